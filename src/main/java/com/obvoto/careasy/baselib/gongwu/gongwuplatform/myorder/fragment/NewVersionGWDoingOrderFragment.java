/*
 * Shows a paged list of the user's in-progress orders, filtered by a status picked from a dropdown
 * popup. One view is inflated in onCreate and cached. The popup, pull-to-refresh, load-more, the
 * reload views and the EventBus order events all lead into onRefresh, loadMore or reload. Those
 * set loadMode and nowPageNum and then call requestData. requestData sends offset and the current
 * statusString to the apply-list endpoint, and onResult either replaces or extends presentList
 * depending on loadMode. Because the same list object backs the adapter, each change is followed
 * by notifyDataSetChanged, and stopRefreshing uses loadMode to stop the matching indicator.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.MyOrderAdapter2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.CancleOrderSuccessEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCancleUseCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelReturnCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelStartUserCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SelfDriverEndCarFinishEvent;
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

/**
 * Description: 订单列表
 */
public class NewVersionGWDoingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    //加载方式：1加载更多，2刷新
    private int loadMode = -1;

    //adapter
    private MyOrderAdapter2 adapter;
    /**
     * The same instance is handed to the adapter in initData19 and never replaced, so it is only
     * changed in place with clear and addAll, followed by notifying the adapter.
     */
    private List<MyOrderBean> presentList;
    // 刷新布局
    private RefreshLayout refreshLayout;
    // 列表
    private ExtendedListView listView;
    // header
    private View headerView;
    // 当前偏移量
    private int nowPageNum;
    // 根布局
    private View cacheView;
    // 空数据
    private LinearLayout emptyview;
    // 无网络
    private LinearLayout noNetworkView;
    // 重新加载按钮
    private Button reloadButton;
    // 是否有网络
    private boolean isNetwork;
    //上面选择框状态
    private String statusString = "DOING";
    //上面状态筛选
    private LinearLayout statusLayout;
    //上面状态筛选
    private RelativeLayout statusChooseContainer;
    //状态的文本
    private TextView statusTextView;
    //状态数组
    private String[] statusStringArray;
    //上面选择框
    private PopupWindow popupWindow;

    /**
     * The whole view is built here rather than in onCreateView, so it survives view recreation.
     * bindViews must run first because initStateChoose, initData19 and bindAction all use the
     * fields it sets. initData19 also sends the first request, so the adapter exists before any
     * onResult arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; onCreateView returns this same object every time instead of
        // inflating again.
        cacheView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_main_gongwu_order_doing, null);
        // The subscriber is registered in onCreate and again in onCreateView, and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        bindViews(cacheView);

        initStateChoose();

        initData19();
        bindAction();
    }

    /**
     * Styles the status selector, builds the popup list from the gongwu_order_doing_list string
     * array and wires item clicks to change statusString. The first array entry is shown at start,
     * which matches the default status DOING.
     */
    private void initStateChoose() {
        GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.bg)
                , DensityUtils.dip2px(getActivity(), 2.0F), DensityUtils.dip2px(getActivity(), 1.0F), getResources().getColor(R.color.bg));
        statusChooseContainer.setBackgroundDrawable(gradientDrawable);
        statusChooseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned further down in this method, before any click can be
                // handled; each click toggles the popup between shown and dismissed.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // The popup width follows the status bar's measured width so the dropdown
                        // lines up under it.
                        popupWindow.setWidth(statusLayout.getMeasuredWidth());
                        // Below API 24 the popup is shown with the size it was created with. From
                        // API 24 on, its height is cut to the space between the status bar's
                        // bottom edge and the bottom of the screen. For example, heightPixels 1920
                        // and rect.bottom 400 give h = 1520.
                        if (Build.VERSION.SDK_INT < 24) {
                            popupWindow.showAsDropDown(statusLayout);
                        } else {
                            Rect rect = new Rect();
                            statusLayout.getGlobalVisibleRect(rect);
                            int h = statusLayout.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                            popupWindow.setHeight(h);
                            popupWindow.showAsDropDown(statusLayout);
                        }
                    }
                }
            }
        });

        statusStringArray = getResources().getStringArray(R.array.gongwu_order_doing_list);
        List<String> titleList = new ArrayList<>();
        for (String s : statusStringArray) {
            titleList.add(s);
        }
        statusTextView.setText(statusStringArray[0]);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.car_easy_rent_pop_title, null);
        // The popup is focusable, has a blank ColorDrawable background and allows outside touches,
        // so tapping outside it or pressing back dismisses it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        ListView listView = (ListView) popView.findViewById(R.id.lv_selector);
        ShadowLinearLayout ll_pop_container = (ShadowLinearLayout) popView.findViewById(R.id.ll_main);
        ll_pop_container.setPadding(0, 0, 0, 0);
        listView.setAdapter(new PopTitleAdapter(getActivity(), titleList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusTextView.setText(statusStringArray[position]);
                // Positions 0 to 6 map to fixed status codes that are sent as orderStatusApp, so
                // they must stay in the same order as the string array. Each branch clears the old
                // rows and notifies the adapter before onRefresh, so orders of the previous status
                // are not shown while the new request runs. A position above 6 only changes the
                // label and closes the popup.
                if (position == 0) {
                    statusString = "DOING";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 1) {
                    statusString = "CHECKING";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 2) {
                    statusString = "BEDISPATCH";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 3) {
                    statusString = "WAITSELECT";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 4) {
                    statusString = "DISPATCHED";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 5) {
                    statusString = "SELECTED";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                } else if (position == 6) {
                    statusString = "SERVICING";
                    if (presentList != null) {
                        presentList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }
                popupWindow.dismiss();
            }
        });
        // A tap on the container around the list closes the popup without changing the status.
        ll_pop_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //自驾结单成功后通知刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelfDriverEndCarFinishEvent event) {
        // Each of these subscribers restarts the list at offset 0 for the current status.
        // ThreadMode.MAIN delivers them on the UI thread, which onRefresh needs because it touches
        // views.
        onRefresh();
    }

    //修改订单后通知刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        onRefresh();
    }

    //取消订单后通知刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CancleOrderSuccessEvent event) {
        onRefresh();
    }

    //绿色出行已取车刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GreenTravelStartUserCarEvent event) {
        onRefresh();
    }

    //绿色出行已还车刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GreenTravelReturnCarEvent event) {
        onRefresh();
    }

    //绿色出行取消订单刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GreenTravelCancleUseCarEvent event) {
        onRefresh();
    }

    //修改取消订单刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyCancleOrderFinishEvent event) {
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration check in onCreateView, so events posted between this
        // call and the next onCreateView do not reach this subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to the container from the previous view lifecycle.
        // It is detached first, because adding a view that already has a parent throws an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) cacheView.getParent();
        if (parent != null) {
            parent.removeView(cacheView);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return cacheView;
    }

    /**
     * Looks up every view the fragment uses in the cached layout. The header is inflated
     * separately and is added to the list in initData19.
     */
    private void bindViews(View view) {
        statusLayout = (LinearLayout) view.findViewById(R.id.ll_order_status);
        statusChooseContainer = (RelativeLayout) view.findViewById(R.id.rl_choose_order_status);
        statusTextView = (TextView) view.findViewById(R.id.tv_choose_order_status);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyview = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
    }

    /**
     * Connects presentList to the adapter and starts the first load.
     */
    private void initData19() {

        presentList = new ArrayList<>();
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false makes the header unselectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new MyOrderAdapter2(getActivity(), presentList);
        listView.setAdapter(adapter);
        // 加载菊花
        loadMode = 2;
        onRefresh();
    }

    private void bindAction() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The no-network view, the empty view and the reload button all call reload, which
        // restarts at offset 0.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // 重新加载
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Does the same reset as onRefresh, but turns the indicator on through a posted task. post
     * only calls the Thread's run method as a Runnable, so setRefreshing runs on the UI thread and
     * no new thread is started.
     */
    private void reload() {
        loadMode = 2;
        nowPageNum = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();

    }

    /**
     * Callers set loadMode and nowPageNum before calling this. The request carries nowPageNum as
     * offset and statusString as orderStatusApp, and the answer comes back through onResult
     * because this fragment is set as the callback.
     */
    private void requestData() {

        isNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (isNetwork) {
            // Brings the list back in case an earlier response left the empty state showing.
            showEmptyState(false);//数据显示函数
            emptyview.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            // 访问网络，获取数据
            Map<String, String> params = new HashMap<String, String>();
            params.put("offset", nowPageNum+"");
            params.put("orderStatusApp",statusString);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.mvcObtMyApplyListUrl, params);

        } else {
            // Without network the refresh or loading indicator set by the caller is stopped
            // here.
            noNetworkView.setVisibility(View.VISIBLE);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });

        }
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {

        // The offset advances by one page of 10. For example, after a refresh at 0, two load-more
        // calls request offsets 10 and then 20.
        loadMode = 1;
        nowPageNum += 10;
        requestData();
    }

    @Override
    public void onRefresh() {

        // Offset 0 together with loadMode 2 makes onResult replace the whole list instead of
        // appending to it.
        loadMode = 2;
        nowPageNum = 0;
        refreshLayout.setRefreshing(true);
        requestData();

    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        // A late answer for a status that is no longer chosen is dropped.
        if (map1 != null && !statusString.equals(map1.get("orderStatusApp"))) {
            return;
        }
        try {
            // isAdded keeps getString and getActivity from being used after the fragment has left
            // its activity, where they would throw.
            if (isAdded()) {
                String result = (String) map.get("result");
                String msg = (String) map.get("message");
                if ("success".equals(result)) {

                    // The model field is itself a JSON string. Inside it, applyList is a further
                    // JSON string that is parsed into order beans.
                    Map<String, Object> dataMap = JsonUtils.jsonToMap((String) map
                            .get("model"));
                    // servicePhone stays empty unless servicePhoneMap is present, and the value is
                    // passed to the adapter through setOrganId.
                    String servicePhone = "";
                    if(dataMap.get("servicePhoneMap") != null) {
                        servicePhone = (String) dataMap.get("servicePhoneMap");
                    }
                    List<MyOrderBean> list = JsonUtils.fromJson(
                            (String) dataMap.get("applyList"),
                            new TypeToken<List<MyOrderBean>>() {
                            });
                    refreshLayout.setRefreshing(false);
                    // When rows come back, a refresh replaces the list and a load more appends to
                    // it. When no rows come back, a refresh clears the list, while a load more
                    // keeps the existing rows and shows a no-data toast.
                    if (null != list && list.size() != 0) {
                        if (loadMode == 2) {
                            presentList.clear();
                            presentList.addAll(list);
                        } else if (loadMode == 1) {
                            presentList.addAll(list);
                        }
                        adapter.setOrganId(servicePhone);
                        adapter.notifyDataSetChanged();
                    } else {

                        if (loadMode == 2) {
                            presentList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }

                    }
                    // The empty state is shown whenever the list ends up empty, for example after
                    // a refresh that returns no rows.
                    if (presentList == null || presentList.size() == 0) {
                        showEmptyState(true);
                    }
                    stopRefreshing();
                } else {
                    // A message that is blank or the literal text null is not shown to the user.
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null",msg)) {
                        CommonUtils.showMessage(getActivity(),msg);
                    }
                    stopRefreshing();
                    // A failed load more keeps showing the rows already loaded. A failed refresh,
                    // or any failure with no rows to show, switches to the empty view.
                    if (loadMode != 1 || presentList == null || presentList.size() == 0) {
                        showEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or updating is reported as a system error and then
            // handled the same way as a failed response.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            stopRefreshing();
            if (loadMode != 1 || presentList == null || presentList.size() == 0) {
                showEmptyState(true);
            }
        }
    }

    //切换空视图和列表的显示
    private void showEmptyState(boolean empty) {

        // The refresh layout is hidden together with the list. While the list is empty, the user
        // retries through the empty view or the reload button instead of pulling down.
        emptyview.setVisibility(empty ? View.VISIBLE : View.GONE);
        reloadButton.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    //结束刷新和加载
    private void stopRefreshing() {
        // Only the indicator that matches the current mode is stopped. With the initial loadMode
        // of -1, neither branch runs.
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

}
