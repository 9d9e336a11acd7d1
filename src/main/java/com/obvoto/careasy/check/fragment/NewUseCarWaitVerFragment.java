/*
 * Shows a paged list of use-car applications waiting for a check and lets the user switch between
 * the own-organ list and the outside-organ list. Refresh, load-more, reload taps and a
 * NewCheckFinishEvent all set the shared loadMode and offset and then call requestData.
 * requestData sends one RequestTask to one of two URLs, chosen by ownOrgan, with this fragment as
 * the callback. onResult then reads the "model" map, updates the tab counts, and either replaces
 * or appends to orderList before rebuilding the adapter. The EventBus registration in onCreateView
 * is paired with the unregister in onDestroyView.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.callback.UseCarCheckCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.adapter.UseCarVerifyAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the callback for every RequestTask it starts, so onResult reads the current
 * loadMode and offset at the time the response arrives, not the values from when the request was
 * sent.
 */
public class NewUseCarWaitVerFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView, reloadLayout;
    private Button reloadButton;

    private List<ApplyBaseBean> orderList;
    private UseCarVerifyAdapter2 adapter;
    /**
     * -1 until the first request is sent. 2 means a full refresh from offset 0, and 1 means a
     * load-more that appends; onResult also treats 0 like 2. With -1 or 0, an empty response only
     * shows the empty view.
     */
    private int loadMode = -1;
    private int offset = 0;//分页加载的页数  每次+10

    /**
     * initViews hides organStatusLayout and shows topStatusLayout, so the two tabs are the visible
     * switch. The popup anchored to organStatusLayout performs the same switch between organs.
     */
    private LinearLayout organStatusLayout,topStatusLayout;
    private RelativeLayout chooseOrganLayout;
    private TextView chooseOrganText,leftTab,rightTab;
    /**
     * Item 0 selects the own-organ list and item 1 the outside-organ list; any other index only
     * changes the label.
     */
    private String[] checkItems;
    private PopupWindow popupWindow;
    /**
     * Chooses which URL requestData calls. Every switch clears orderList before refreshing, so
     * rows from the two sources are never mixed.
     */
    private boolean ownOrgan = true;


    //listview的头部
    private View headerView;

    /**
     * Passed to each UseCarVerifyAdapter2 built in onResult. The anonymous body overrides nothing.
     */
    private UseCarCheckCallback itemListener = new UseCarCheckCallback() {
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        initViews(view);
        // Must run after initViews, because it uses chooseOrganLayout, chooseOrganText and
        // organStatusLayout.
        initOrganPopup();
        initListeners();
        // The Thread object is only used as a Runnable, so post runs it on the UI thread once the
        // layout is attached. It is not run on a new thread, which is why it may touch the views
        // directly.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                loadMode = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
        // The view was inflated with attachToRoot false, so it normally has no parent; the check
        // clears a parent only if one is present.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeAllViewsInLayout();
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent( NewCheckFinishEvent event){
        // Any non-null event causes a full reload from offset 0, which discards the rows loaded so
        // far.
        if(event != null){
            reloadData();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initOrganPopup(){
        // Builds a stroked shape whose fill and stroke both use R.color.bg, with a 2 dp radius and
        // a 1 dp stroke converted to pixels.
        GradientDrawable bgShape = ShapeUtils.createStrokedShape(0,getResources().getColor(R.color.bg),
                DensityUtils.dpToPx(getActivity(),2),DensityUtils.dpToPx(getActivity(),1),getResources().getColor(R.color.bg));
        chooseOrganLayout.setBackgroundDrawable(bgShape);
        chooseOrganLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow != null){
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else{
                        // Makes the popup as wide as its anchor's last measured width.
                        popupWindow.setWidth(organStatusLayout.getMeasuredWidth());
                        if (Build.VERSION.SDK_INT >= 24) { // android 7.0以上
                            Rect visibleFrame = new Rect();
                            organStatusLayout.getGlobalVisibleRect(visibleFrame);
                            // From API 24 on, the height is the screen space below the anchor's
                            // visible bottom edge. For example, a 1920 px screen with the anchor
                            // ending at 400 px gives 1520 px. Older versions keep the MATCH_PARENT
                            // height from the constructor.
                            int height = organStatusLayout.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                            popupWindow.setHeight(height);
                            popupWindow.showAsDropDown(organStatusLayout);
                        } else {
                            popupWindow.showAsDropDown(organStatusLayout);
                        }
                    }
                }
            }
        });
        checkItems = getResources().getStringArray(R.array.check_gongwu_check_list);
        List<String> titles = new ArrayList<>();
        // Copies the string array into a list for PopTitleAdapter, keeping the same order so that
        // list position i matches checkItems[i].
        for (String task : checkItems
                ) {
            titles.add(task);
        }
        // Assumes the array has at least one entry, since index 0 is the initial label.
        chooseOrganText.setText(checkItems[0]);
        View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.car_easy_rent_pop_title, null);
        // The final true makes the popup focusable, so it takes key and touch input while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A background drawable is set so that the outside-touch setting below can dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        //设置pop窗口可以获得焦点，点击外部区域可以关闭pop窗口
        popupWindow.setOutsideTouchable(true);

        //设置窗口显示和消失动画
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView popListView = (ListView) contentView.findViewById(R.id.lv_selector);
        ShadowLinearLayout ll_main = (ShadowLinearLayout) contentView.findViewById(R.id.ll_main);
        ll_main.setPadding(0,0,0,0);
        popListView.setAdapter(new PopTitleAdapter(getActivity(), titles));
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row, which indexes checkItems directly. Rows 0 and 1 repeat the
                // tab logic: set ownOrgan, clear the list, then refresh.
                chooseOrganText.setText(checkItems[i]);
                if(0 == i) {
                    ownOrgan = true;
                    if(orderList != null){
                        orderList.clear();
                    }
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }else if(1 == i){
                    ownOrgan = false;
                    if(orderList != null){
                        orderList.clear();
                    }
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }
                // Dismissed after any row, including indexes beyond 1 that change nothing but the
                // label.
                popupWindow.dismiss();
            }
        });

        // A tap on the padding area around the list closes the popup without changing the
        // selection.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only logs when the fragment becomes visible; it does not trigger a load.
            Log.i("okhttp", "UseCarWaitVerFragment");
        }
    }


    private void initViews(View view) {

        topStatusLayout = (LinearLayout) view.findViewById(R.id.ll_top_status);
        leftTab = (TextView) view.findViewById(R.id.tv_left);
        rightTab = (TextView) view.findViewById(R.id.tv_right);
        // The tab bar is forced visible and the organ selector is hidden, whatever the layout file
        // declares.
        topStatusLayout.setVisibility(View.VISIBLE);

        organStatusLayout = (LinearLayout) view.findViewById(R.id.ll_organ_status);
        organStatusLayout.setVisibility(View.GONE);
        chooseOrganLayout = (RelativeLayout) view.findViewById(R.id.rl_choose_organ_status);
        chooseOrganText = (TextView) view.findViewById(R.id.tv_choose_organ_status);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadButton = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The reload layout, the empty view and the reload button all call reloadData, so any of
        // them restarts paging from offset 0.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen tab gets colour c1 and the other gets c9. Rows are cleared at once so
                // the old source's rows vanish before the new response arrives.
                leftTab.setTextColor(getResources().getColor(R.color.c1));
                rightTab.setTextColor(getResources().getColor(R.color.c9));
                ownOrgan = true;
                if(orderList != null){
                    orderList.clear();
                }
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onRefresh();
            }
        });

        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTab.setTextColor(getResources().getColor(R.color.c1));
                leftTab.setTextColor(getResources().getColor(R.color.c9));
                ownOrgan = false;
                if(orderList != null){
                    orderList.clear();
                }
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onRefresh();
            }
        });
    }

    /**
     * Same reset as onRefresh, except that only the spinner is posted here and the request is sent
     * immediately, before the spinner appears.
     */
    private void reloadData() {
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        loadMode = 2;
        if (orderList != null)
            orderList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }

    /**
     * Without a network, only the reload layout is shown and no request is sent. A load-more
     * gives back the page step it added to the offset.
     */
    private void requestData() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Passing false hides the empty view and shows the list and refresh layout, before the
            // response decides what to show.
            setLoadingVisible(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<String, String>();
            //分页需要的参数
            params.put("offset", offset + "");
            // hasCheck is always sent as the literal "NO", and offset is sent as a decimal string
            // such as "20".
            params.put("hasCheck", "NO");
            RequestTask rt = new RequestTask(getActivity(), null);
            // Request mode 2 is set on every request from this fragment.
            rt.setRequestMode(2);
            rt.setCallback(this);
            if (ownOrgan) {
                rt.execute(CarEasyApiConstants.OWN_ORGAN_WAIT_CHECK_URL, params);
            }else{
                rt.execute(CarEasyApiConstants.OUT_ORGAN_WAIT_CHECK_URL, params);
            }

        } else {
            reloadLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted, as reloadData turns the spinner on through a post that runs later.
            refreshLayout.post(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        }

    }

    @Override
    public void onLoadMore() {
        // The offset grows by one page before the request, for example from 0 to 10 on the first
        // load-more. The no-network, empty-result and exception paths each subtract it back.
        loadMode = 1;
        offset += 10;
        requestData();

    }


    @Override
    public void onRefresh() {

        // Resets paging to the first page and clears the shown rows. Both the spinner and the
        // request are posted, so they run on the UI thread after pending layout work.
        loadMode = 2;
        if (orderList != null)
            orderList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> msg, Map<String, String> headers) {

        try {
            // Views and getString need an attached fragment; a response that arrives after detach
            // is ignored, apart from the final log.
            if (isAdded()) {
                Object temp = msg.get("model");
                // A missing "model" entry throws a NullPointerException here, which the catch
                // below turns into the system-error toast.
                Map<String, String> modelMap = JsonUtils.jsonToMap(temp.toString());
                Log.d("lyyo", "modelMap: " + modelMap);
                // A body that does not parse is treated as an empty checkList, so the code below
                // takes the empty branch instead of failing.
                if (modelMap == null) {
                    modelMap = new HashMap<>();
                    modelMap.put("checkList", "");
                }

                String inOrderCount = modelMap.get("inOrderCount");
                String outOrderCount = modelMap.get("outOrderCount");
                // Empty counts fall back to "0". For example, an inOrderCount of "3" produces the
                // own-organ label followed by 3 inside the bracket strings.
                if(JsonUtils.isEmptyValue(inOrderCount)){
                    inOrderCount = "0";
                }
                if(JsonUtils.isEmptyValue(outOrderCount)){
                    outOrderCount = "0";
                }
                leftTab.setText(getString(R.string.own_organ) + getString(R.string.leftbracket) + inOrderCount + getString(R.string.rightbracket));
                rightTab.setText(getString(R.string.out_organ) + getString(R.string.leftbracket) + outOrderCount + getString(R.string.rightbracket));
                String result = modelMap.get("checkList").toString();
                String typeEnumMap = modelMap.get("typeEnumMap");
                String checkFlag = modelMap.get("isUseApplyUploadAttach");
                boolean isUseApplyAttach = false;
                // Only the exact value "YES" enables attachments; an empty value or the text
                // "null" leaves the flag false.
                if (!TextUtils.isEmpty(checkFlag) && !TextUtils.equals("null", checkFlag)) {
                    if (TextUtils.equals(checkFlag, "YES")) {
                        isUseApplyAttach = true;
                    }
                }
                List<ApplyBaseBean> applyBaseList = JsonUtils
                        .jsonToObject(result, new TypeToken<List<ApplyBaseBean>>() {
                        });
                // No rows came back. A load-more keeps the current rows, gives back its page step
                // and shows the no-more-data toast. A refresh, whose list was already cleared,
                // shows the empty view.
                if (null == applyBaseList || applyBaseList.size() == 0) {

                    if (loadMode == 1 || loadMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            offset -= 10;
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (loadMode == 0 || loadMode == 2) {//正常刷新或者无条件刷新
                        // A refresh replaces the list with the parsed one rather than copying it,
                        // so later load-more calls append to this same list.
                        orderList = applyBaseList;

                    } else if (loadMode == 1) {//加载更多
                        // If no list exists yet, the page is dropped, but the offset keeps its
                        // added step.
                        if (orderList != null) {
                            orderList.addAll(orderList.size(), applyBaseList);

                            // Fewer than 10 rows marks the last page; for example, 7 rows stops
                            // loading and shows the no-more-data toast.
                            if (applyBaseList.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }

                    }

                    if (null != orderList && orderList.size() != 0) {
                        if (listView.getHeaderViewsCount() == 0) {
                        }
                        // A new adapter is built for each non-empty result, so typeEnumMap and the
                        // attachment flag from the latest response always apply.
                        adapter = new UseCarVerifyAdapter2(getActivity(), orderList, itemListener, typeEnumMap, isUseApplyAttach);
                        listView.setAdapter(adapter);
                    }

                    if (loadMode == 0 || loadMode == 2) {//正常刷新或者无条件刷新
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {//加载更多
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the first newly appended row. For example, 10 old rows plus
                        // 10 new rows gives 20, and the list selects index 10.
                        listView.setSelection(orderList.size() - applyBaseList.size());
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset -= 10;
            }
            showToast(getString(R.string.system_error));
        }
        // Logs the list size after every response that finds a list, including ignored or failed
        // ones.
        if (null != orderList) {
            Log.e("UseCarWaitVerFragment", "postFormComplete tempItems.size(): " + orderList.size());
        }

    }

    /**
     * true shows only the empty view and hides the list and refresh layout; false does the
     * reverse. Here it is only called with false.
     */
    private void setLoadingVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

}
