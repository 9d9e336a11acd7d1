/*
 * Shows the user's current rental orders in a pull-to-refresh list that pages ten rows at a time,
 * filtered by a status picked from a drop-down popup. onCreate inflates one root view that
 * onCreateView reuses, finds the views, builds the popup and adapter, and sends the first request
 * at once. Every load path goes through loadData, which sends offset and orderStatus to the
 * apply-list endpoint: pull, load-more, a status pick, the retry taps and the two EventBus events.
 * onResult then replaces or appends rows according to requestType, and switches between the list,
 * empty and no-network views. requestType, offset, orderStatus and myOrderList are shared by all
 * these calls, so their values when a reply arrives decide how it is merged.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.CancleOrderSuccessEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.MyOrderAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVersionRentDoingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout swipRefreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetLayout;
    private Button btnLoadAgain;

    /**
     * 数据偏移量
     */
    private int offset;

    /*** 订单列表数据 */
    private List<MyOrderBean> myOrderList;

    /*** 订单列表适配器 */
    private MyOrderAdapter listViewAdapter;

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so rows, listeners and
     * the popup survive a rebuilt view.
     */
    private View rootview;

    /**
     * Set from NetworkUtil on each loadData call and read only there.
     */
    private boolean hasNetwork;

    /*** 请求类型 -1 默认 1 加载更多 2 刷新 */
    private int requestType = -1;

    private TextView tvChooseOrderStatus;

    private RelativeLayout rlChooseOrderStatus;

    /**
     * Labels from the rent_order_doing_list array. The position clicked in the popup picks the
     * label shown in tvChooseOrderStatus, and for positions 0 to 4 it also picks the orderStatus
     * sent to the server.
     */
    private String[] showotherlist;

    private PopupWindow pop;

    /**
     * Anchor for the popup. Its measured width becomes the popup width, and on API 24 and up its
     * bottom edge decides the popup height.
     */
    private LinearLayout llOrderStatus;

    /**
     * Sent as orderStatusApp on every request and compared with the echoed value in onResult. It
     * starts as DOING to match the first label, which is shown at start.
     */
    private String orderStatus = "DOING"; // DOING 进行中订单  历史订单 HISTORY

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because no container exists yet; this lets the views, popup
        // and adapter be set up and the first request be sent from onCreate.
        rootview = getActivity().getLayoutInflater().inflate(R.layout.car_easy_main_gongwu_order_doing, null);
        // Registered in onCreate and again in onCreateView after onDestroyView unregistered it,
        // so a fragment whose view is rebuilt still gets refresh events.
        EventBus.getDefault().register(this);
        // getViews must run first because the next three steps use the views it finds. initAdapter
        // comes after the popup because its onRefresh call needs the list, adapter and refresh
        // layout ready.
        getViews(rootview);
        initPopWindow();
        initAdapter();
        bindListeners();
    }

    private void initPopWindow(){
        // Gives the status selector a bordered background built from the bg color, with two dp
        // sizes converted to pixels for this screen.
        GradientDrawable torsDrawable = ShapeUtils.createStrokedShape(0, getResources()
                        .getColor(R.color.bg),
                DensityUtils.dp2px(getActivity(), 2), DensityUtils.dp2px(getActivity(), 1),
                getResources().getColor(R.color.bg));
        rlChooseOrderStatus.setBackgroundDrawable(torsDrawable);
        rlChooseOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择订单（进行中订单 审核订单 派车订单等等）
                if(pop != null){
                    // Toggles: tapping the selector while the popup is open closes it.
                    if(pop.isShowing())
                        pop.dismiss();
                    else{
                        pop.setWidth(llOrderStatus.getMeasuredWidth());
                        // From API 24 the height is set to the space left below the anchor. For
                        // example, a 1920px-tall screen with the anchor's bottom at 400px gives
                        // 1520px. Below 24, the MATCH_PARENT height from the constructor is kept.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Rect visibleBounds = new Rect();
                            llOrderStatus.getGlobalVisibleRect(visibleBounds);
                            int height = llOrderStatus.getResources().getDisplayMetrics().heightPixels - visibleBounds.bottom;
                            pop.setHeight(height);
                            pop.showAsDropDown(llOrderStatus);
                        } else {
                            pop.showAsDropDown(llOrderStatus);
                        }
                    }
                }
            }
        });
        // Copied into a List because PopTitleAdapter takes a list, while the array is kept for
        // label lookup by position.
        showotherlist = getResources().getStringArray(R.array.rent_order_doing_list);
        List<String> datalist = new ArrayList<String>();
        for (String str : showotherlist) {
            datalist.add(str);
        }
        tvChooseOrderStatus.setText(showotherlist[0]);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View partView = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
        // The last argument makes the popup focusable, so it takes touches and key events while
        // shown.
        pop = new PopupWindow(partView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable, even an empty one, lets outside touches and the back key dismiss
        // the popup on older platform versions.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView lv_selector = (ListView) partView.findViewById(R.id.lv_selector);
        ShadowLinearLayout ll_main = (ShadowLinearLayout) partView.findViewById(R.id.ll_main);
        ll_main.setPadding(0,0,0,0);
        PopTitleAdapter adapter = new PopTitleAdapter(getActivity(), datalist);
        lv_selector.setAdapter(adapter);
        lv_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Branches 0 to 4 each set orderStatus, empty the list and redraw it before
                // refreshing, so rows of the old status are not shown while the new request is
                // pending. A position above 4 only changes the label and closes the popup.
                tvChooseOrderStatus.setText(showotherlist[i]);
                if(i == 0){
                    orderStatus = "DOING";
                    if(myOrderList != null){
                        myOrderList.clear();
                    }
                    if(listViewAdapter != null){
                        listViewAdapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }else if(i == 1){
                    orderStatus = "CHECKING";
                    if(myOrderList != null){
                        myOrderList.clear();
                    }
                    if(listViewAdapter != null){
                        listViewAdapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }else if(i == 2){
                    orderStatus = "NEWORDER";
                    if(myOrderList != null){
                        myOrderList.clear();
                    }
                    if(listViewAdapter != null){
                        listViewAdapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }else if(i == 3){
                    orderStatus = "DISPACHED";
                    if(myOrderList != null){
                        myOrderList.clear();
                    }
                    if(listViewAdapter != null){
                        listViewAdapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }else if(i == 4){
                    orderStatus = "SERVICING";
                    if(myOrderList != null){
                        myOrderList.clear();
                    }
                    if(listViewAdapter != null){
                        listViewAdapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }
                // Closes the popup whichever position was picked.
                pop.dismiss();
            }
        });
        // ll_main is the popup's content root, filling the window; a tap on it outside the list
        // rows closes the popup.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    /**
     * Reloads from offset 0 with the current orderStatus, so the edited order shows in its new
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent modifyOrderFinishEvent) {
        //修改完订单成功
        onRefresh();
    }

    /**
     * Same reload after a cancel, so the cancelled order drops out of or updates in the current
     * filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CancleOrderSuccessEvent cancleOrderSuccessEvent) {
        //取消订单成功
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events posted while the view is gone are missed; the next onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootview is returned every time, so it is first removed from any parent left
        // from a previous view. A View can have only one parent, and adding it again would throw.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        // onCreate already registered, and EventBus throws on a second register, so this only
        // registers again after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootview;
    }

    private void getViews(View rootView) {
        llOrderStatus = (LinearLayout) rootView.findViewById(R.id.ll_order_status);
        rlChooseOrderStatus = (RelativeLayout) rootView.findViewById(R.id.rl_choose_order_status);
        tvChooseOrderStatus = (TextView) rootView.findViewById(R.id.tv_choose_order_status);
        //下拉刷新
        swipRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        swipRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        // 记录列表视图
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        // 空视图
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        // The no-network layout that loadData shows when offline; a tap on it retries.
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        // 头部视图
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        btnLoadAgain = (Button) rootView.findViewById(R.id.loadagainnet);
    }

    private void initAdapter() {

        myOrderList = new ArrayList<>();
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false makes it unselectable.
        listView.addHeaderView(headerView, null, false);

        listViewAdapter = new MyOrderAdapter(getActivity(), myOrderList);
        listView.setAdapter(listViewAdapter);
        requestType = 2;
        // The first load starts here, during onCreate, before the view is attached.
        onRefresh();
    }

    private void bindListeners() {

        // A pull-down calls onRefresh, and reaching the list end calls onLoadMore on this
        // fragment.
        swipRefreshLayout.setOnRefreshListener(this);
        swipRefreshLayout.setOnLoadListener(this);
        // All three retry targets go through reloadData, which restarts from the first page.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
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
        btnLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Works like onRefresh, except the spinner start is posted to the refresh layout's queue. The
     * Thread is only passed to post as a Runnable and is never started, so run executes on the UI
     * thread.
     */
    private void reloadData() {
        requestType = 2;
        offset = 0;
        swipRefreshLayout.post(new Thread(new Runnable() {// 显示加载动画
                    @Override
                    public void run() {
                        swipRefreshLayout.setRefreshing(true);
                    }
                }
        ));
        loadData();
    }

    private void loadData() {
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            // Hides the empty state before the request; if offline, the no-network layout is
            // shown and the spinner is stopped.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            // For example, the first refresh sends offset "0" with orderStatusApp "DOING", and
            // after two load-mores offset is "20".
            Map<String, String> paramap = new HashMap<>();
            paramap.put("offset", "" + offset);
            paramap.put("orderStatusApp", orderStatus);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyListV2Url, paramap);
        } else {
            // Offline: no request is sent. finishRefresh is posted after pending UI work and stops
            // whichever indicator requestType names.
            noNetLayout.setVisibility(View.VISIBLE);
            swipRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // The page size is ten, so successive load-mores ask for offsets 0, 10, 20 and so on.
        requestType = 1;
        offset = offset + 10;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and shows the spinner at once, before the request.
        requestType = 2;
        offset = 0;
        swipRefreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> resultNet) {
        // A late answer for a status that is no longer chosen is dropped.
        if (resultNet != null && !orderStatus.equals(resultNet.get("orderStatusApp"))) {
            return;
        }
        try {
            // Replies that arrive after the fragment has left its activity are ignored, because
            // getString and getActivity need an attached fragment.
            if (isAdded()) {
                String flag = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(flag)) {
                    // model is a JSON string whose applyList field is itself a JSON string, so it
                    // is parsed in two steps into MyOrderBean objects.
                    Map<String, Object> modelMap = JsonUtils.parseMap((String) result.get("model"));
                    String myOrderListStr = (String) modelMap.get("applyList");
                    List<MyOrderBean> list = JsonUtils.fromJson(myOrderListStr, new TypeToken<List<MyOrderBean>>() {
                    });
                    swipRefreshLayout.setRefreshing(false);
                    // An empty page during a refresh clears the list. During a load-more it keeps
                    // the shown rows and only shows a no-data toast.
                    if (list == null || list.size() == 0) {
                        // 如果没数据 刷新置零
                        if (requestType == 2) {
                            myOrderList.clear();
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // A refresh replaces all rows and a load-more appends them; any other
                        // requestType adds nothing.
                        if (requestType == 2) {
                            myOrderList.clear();
                            myOrderList.addAll(list);
                        } else if (requestType == 1) {
                            myOrderList.addAll(list);
                        }
                        // 通知数据改变
                        listViewAdapter.notifyDataSetChanged();
                    }
                    // An empty list after refresh switches to the empty view.
                    if (myOrderList == null || myOrderList.size() == 0) {
                        setEmptyState(true);
                    }

                    finishRefresh();
                } else {
                    // Server error: the message is shown unless it is empty or the literal text
                    // "null".
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(getActivity(), message);
                    }
                    finishRefresh();
                    // For example, a failed refresh always shows the empty view with its retry
                    // button, while a failed load-more with 30 rows already shown keeps the list
                    // visible.
                    if (requestType != 1 || myOrderList.isEmpty()) {
                        setEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or updating lands here, such as a missing model or a
            // failed cast. The view is chosen the same way as in the error branch.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefresh();
            if (requestType != 1 || myOrderList.isEmpty()) {
                setEmptyState(true);
            }
        }
    }

    /**
     * true shows the empty view and its retry button and hides the list and refresh layout; false
     * does the reverse.
     */
    private void setEmptyState(boolean bool) {
        // 根据是否为空切换视图
        emptyView.setVisibility(bool ? View.VISIBLE : View.GONE);
        btnLoadAgain.setVisibility(bool ? View.VISIBLE : View.GONE);
        listView.setVisibility(bool ? View.GONE : View.VISIBLE);
        swipRefreshLayout.setVisibility(bool ? View.GONE : View.VISIBLE);

    }

    /**
     * Stops only the indicator for the current kind of request: the pull spinner for a refresh (2)
     * or the footer loading state for a load-more (1). With -1, nothing is stopped.
     */
    private void finishRefresh() {
        // 结束刷新
        if (requestType == 2) {
            swipRefreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            swipRefreshLayout.setLoading(false);
        }
    }
}
