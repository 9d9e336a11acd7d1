/*
 * Lists the user's finished ride-hailing orders with the same paging, retry and refresh flow as
 * the in-progress tab, but asks for status "finish". The first load is deferred: initPageData only
 * sets needsRefresh, and setUserVisibleHint or onResume call onRefresh while that flag is set; the
 * first reply that reaches onResult clears it, so later visits do not reload on their own. The
 * fragment also passes itself to the finished-order details activity as its status callback, and
 * onSendSuccess then marks the matching row as paid and finished in place, without a network
 * request. Cancel-success events on the bus reload the list from the first page.
 */
package com.obvoto.careasy.personaltravel.order.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineSendCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderCancleSuccessEvent;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personaltravel.order.activity.OnlineFinishOrderDetailsActivity;
import com.obvoto.careasy.personaltravel.order.adapter.HistoryOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史订单
 *
 */

public class OnlinePersonHistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, OnlineSendCallback, RefreshLayout.OnLoadListener {

    /**
     * Inflated once in onCreate and reused by every onCreateView, so rows survive view recreation.
     */
    private View rootView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    /**
     * Row offset of the requested page, stepping by 10 per load more.
     */
    private int offset;
    private View headerView;

    private String authId;

    private List<OnlineOrderBean> orders;
    private HistoryOrderAdapter historyAdapter;

    /**
     * 2 is refresh (replace rows), 1 is load more (append rows); -1 until initPageData.
     */
    private int loadType = -1;
    private boolean networkAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        EventBus.getDefault().register(this);
        initViews(rootView);
        initPageData();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers again when the view is recreated, guarded by isRegistered.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnlineOrderCancleSuccessEvent event) {
        // Delivered on the main thread; reloads history from the first page.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view may still belong to the old container, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        // Static hand-off: payment results from the details activity arrive in onSendSuccess and
        // onSendFailed on this fragment.
        OnlineFinishOrderDetailsActivity.setStatusCallback(this);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);

        reloadButton = (Button) rootView.findViewById(R.id.loadagainnet);
    }

    /**
     * 列表相关处理
     */
    private void initPageData() {
        authId = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("auth_id", "");

        // Unlike the in-progress tab, no request is sent here; the flag makes the first visibility
        // or resume do the first load.
        needsRefresh = true;
        this.orders = new ArrayList<>();

        loadType = 2;
        // Header added before setAdapter, as older ListView versions require; not selectable.
        listView.addHeaderView(headerView, null, false);
        this.historyAdapter = new HistoryOrderAdapter(getActivity(), orders);
        listView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 设置监听器
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
    }

    /**
     * 开始刷新
     */
    private void startRefresh(){
        loadType = 2;
        offset = 0;
        // setRefreshing runs later on the UI thread through the view's queue, after the current
        // layout pass.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadOrders();
    }

    /**
     * 网络请求，并根据结果更新UI
     */
    private void loadOrders() {
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if(networkAvailable) {
            setEmptyState(false);

            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> param = new HashMap<>();
            param.put("offset", "" + offset);
            // "finish" selects completed orders from the same paged endpoint.
            param.put("orderStatus", "finish");
            param.put("authId", authId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.onlineCarFindOrderWithPageV2Url, param);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // Rolls back onLoad's +10, so the failed page is asked for again.
            if(loadType == 1) {
                offset -= 10;
            }
            // Queued behind any pending setRefreshing(true) post, so the spinner ends up off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    resetRefreshState();
                }
            });
        }
    }

    //加载更多
    @Override
    public void onLoad() {
        loadType = 1;
        // Offset steps by 10 items per page and is rolled back on failure.
        offset += 10;
        loadOrders();
    }

    /**
     * Declared with false, but this initializer runs before onCreate, so initPageData's true wins;
     * it stays true until the first reply reaches onResult, success or failure.
     */
    private boolean needsRefresh = false;
    /**
     * Set the first time the tab is shown; onResume reloads only after that and only while
     * needsRefresh is still true.
     */
    private boolean hasBeenVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If this runs before onCreate, needsRefresh is still false and refreshLayout unset, so no
        // load starts; hasBeenVisible is still recorded and onResume then does the first load.
        if(isVisibleToUser) {
            //可见时刷新数据
            if(needsRefresh) {
                onRefresh();
            }
            hasBeenVisible = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the case where the tab became visible before its views existed; once any reply
        // clears needsRefresh, resuming no longer reloads.
        if(hasBeenVisible && needsRefresh) {
            onRefresh();
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        loadType = 2;
        // Posted so the spinner appears even when called before the layout is drawn, for example
        // from setUserVisibleHint.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        offset = 0;
        loadOrders();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> param) {
        try {
            if(!isAdded()) {return;}
            // Cleared before the result is checked, so a failed first load also stops the
            // automatic reload.
            needsRefresh = false;
            String result = (String) resultMap.get("result");
            String message = (String) resultMap.get("message");
            if (!"success".equals(result)) {
                if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(getActivity(), message);
                }
                resetRefreshState();
                if(loadType == 1) {
                    offset -= 10;
                }
                // A failed refresh, or failed load more with no rows, shows the empty view;
                // existing rows otherwise stay.
                if(loadType == 2 || orders.size() == 0) {
                    setEmptyState(true);
                }
            } else {
                // "model" is a JSON object whose "list" field holds the order array as a JSON
                // string.
                Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resultMap.get("model"));
                String list = (String) modelMap.get("list");
                List<OnlineOrderBean> orderList = JsonUtils.fromJson(list, new TypeToken<List<OnlineOrderBean>>() {
                });
                // An empty page clears rows on refresh; on load more the rows stay and a no-data
                // toast is shown.
                if(orderList == null || orderList.size() == 0) {
                    if(loadType == 2) {
                        orders.clear();
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    // Refresh replaces the rows, load more appends them.
                    if(loadType == 2) {
                        orders.clear();
                        orders.addAll(orderList);
                    } else if(loadType == 1){
                        orders.addAll(orderList);
                    }
                    historyAdapter.notifyDataSetChanged();
                }

                // Checked after merging, so an empty first page shows the empty view.
                if(orders == null || orders.size() == 0) {
                    setEmptyState(true);
                }

                resetRefreshState();
            }
        } catch (Exception e) {
            // Parse, cast and null-map errors get the same rollback and empty-state handling as a
            // failed reply.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            resetRefreshState();
            if(loadType == 1) {
                offset -= 10;
            }
            if(loadType == 2 || orders.size() == 0) {
                setEmptyState(true);
            }
        }
    }

    /**
     * 设置列表的状态
     * @param isEmpty
     */
    private void setEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // Hiding the refresh layout also disables pull-to-refresh; clicks on the empty view
        // restart the load.
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新和加载更多都是同一个控件，重置掉状态
     */
    private void resetRefreshState() {
        // Only the indicator matching loadType is stopped; with -1 neither is.
        if(loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onSendSuccess(String resultMap) {
        LogUtils.log("zkml", "result222: " + resultMap);
        // Nothing can match when the id is empty or no rows are loaded, so it returns early.
        if(TextUtils.isEmpty(resultMap) || orders == null || orders.size() == 0) return;

        for (int i = 0; i < orders.size(); i++) {
            OnlineOrderBean o = orders.get(i);
            if (resultMap.equals(o.getOrderId())) {
                // The row's business object is changed in place and the adapter redrawn; set
                // stores the same object back. The loop stops at the first match, so a repeated id
                // updates only its first row.
                o.getOrderBusinessDTO().setIsPay("YES");
                o.getOrderBusinessDTO().setOrderStatus("USECARFINISH");
                orders.set(i, o);
                historyAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onSendFailed() {
        // Failure is only logged; rows stay as they are.
        LogUtils.log("zkml", "orderId faild-2222--->: ");
    }
}
