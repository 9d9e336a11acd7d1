/*
 * Shows the signed-in user's underway ride-hailing orders as a paged list with pull-to-refresh and
 * load-more. onCreate inflates one root view, wires its widgets, seeds an empty list and adapter,
 * and sends the first request; onCreateView then reuses that same view. Pull-to-refresh,
 * load-more, the reload button and the empty and error layouts all lead to loadOrders, which sends
 * a request whose reply comes back in onResult. The loadType and offset fields, shared across
 * these calls, decide whether onResult replaces or appends rows and which spinner
 * resetRefreshState stops. A cancel-success event on the bus reloads the list from the first page.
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
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderCancleSuccessEvent;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personaltravel.order.adapter.OnlineOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进行中
 */

public class OnlinePersonDoingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Inflated once in onCreate and returned from every onCreateView, so the loaded rows and
     * widget state outlive view destruction.
     */
    private View rootView;
    private LinearLayout statusLayout;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    /**
     * Row offset of the page to request: 0 for the first page, then 10, 20, and so on as load more
     * steps it by 10.
     */
    private int offset;
    private View headerView;

    /**
     * Read from preferences in initPageData; an empty string is sent as is when no id is stored.
     */
    private String authId;

    /**
     * Backing list handed to the adapter; it is only changed in place (clear, addAll), so the
     * adapter sees the rows after notifyDataSetChanged.
     */
    private List<OnlineOrderBean> orders;
    private OnlineOrderAdapter orderAdapter;

    /**
     * 2 means refresh (replace rows, stop the pull spinner), 1 means load more (append rows, stop
     * the loading footer); it stays -1 only until initPageData runs.
     */
    private int loadType = -1;
    private boolean networkAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so onCreateView can hand it to whatever container asks for it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_main_gongwu_order_doing, null);
        // Registered in onCreate and again in onCreateView after each view recreation, since
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // initViews must run first because initPageData and bindListeners use the widgets it
        // finds; initPageData already sends the first request before the listeners are bound.
        initViews(rootView);
        initPageData();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnlineOrderCancleSuccessEvent event) {
        // Runs on the main thread, so onRefresh can touch the views directly; the list restarts at
        // offset 0.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }

        // EventBus throws if an object registers twice, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_status);
        // The status filter row is hidden; this tab always asks for underway orders.
        statusLayout.setVisibility(View.GONE);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);

        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);

        reloadButton = (Button) rootView.findViewById(R.id.loadagainnet);

        // Added to the list in initPageData as a non-selectable header.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
    }

    /**
     * 列表相关处理
     */
    private void initPageData() {
        authId = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("auth_id", "");

        this.orders = new ArrayList<>();

        // The header is added before setAdapter, which older ListView versions require; false
        // makes it unselectable.
        listView.addHeaderView(headerView, null, false);
        this.orderAdapter = new OnlineOrderAdapter(getActivity(), orders);
        listView.setAdapter(orderAdapter);

        loadType = 2;
        onRefresh();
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
                // Each of the three retry targets restarts from the first page through
                // startRefresh.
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
        // The posted object's run executes on the UI thread through the view's message queue, so
        // the spinner is switched on after the current layout pass.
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
        // Without a network, only the error layout is shown and no request is made; the refresh
        // state is reset here.
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if(networkAvailable) {
            // The list is made visible again before the request, so old rows stay on screen while
            // loading.
            setEmptyState(false);

            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> param = new HashMap<>();
            param.put("offset", "" + offset);
            // Same endpoint as the history tab, which sends "finish" instead.
            param.put("orderStatus", "underway");
            param.put("authId", authId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.onlineCarFindOrderWithPageV2Url, param);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            if(loadType == 1) {
                // Undoes the +10 from onLoad, for example 10 → 20 → back to 10, so the same page
                // is asked for next time.
                offset -= 10;
            }
            // Posting queues the reset behind the setRefreshing(true) that startRefresh posts
            // first, so the spinner is turned on and then off rather than left spinning.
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
        // Offset is advanced before the request and is rolled back on failure, so a failed
        // page is requested again on the next load more.
        offset += 10;
        loadOrders();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        loadType = 2;
        offset = 0;
        // Called from the refresh gesture or on the main thread, so the spinner is set directly
        // without posting.
        refreshLayout.setRefreshing(true);
        loadOrders();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> param) {
        try {
            // A reply can arrive after the fragment is detached; getActivity and getString would
            // not work then, so nothing is touched.
            if(!isAdded()) {return;}
            String result = (String) resultMap.get("result");
            String message = (String) resultMap.get("message");
            if (!"success".equals(result)) {
                // A server message is shown only when it has real text; the literal string "null"
                // is skipped.
                if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(getActivity(), message);
                }
                resetRefreshState();
                if(loadType == 1) {
                    offset -= 10;
                }
                // A failed refresh, or a failed load more with no rows, swaps the list for the
                // empty view and reload button; a failed load more with rows keeps them visible.
                if(loadType == 2 || orders.size() == 0) {
                    setEmptyState(true);
                }
            } else {
                // "model" holds a JSON object whose "list" field is itself a JSON string of the
                // order array.
                Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resultMap.get("model"));
                String list = (String) modelMap.get("list");
                List<OnlineOrderBean> orderList = JsonUtils.fromJson(list, new TypeToken<List<OnlineOrderBean>>() {
                });

                refreshLayout.setRefreshing(false);
                // An empty page clears the list on refresh, but on load more keeps the rows and
                // only shows a no-data toast.
                if(orderList == null || orderList.size() == 0) {
                    if(loadType == 2) {
                        orders.clear();
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    // Refresh replaces the rows; load more appends the next page after the
                    // existing ones.
                    if(loadType == 2) {
                        orders.clear();
                        orders.addAll(orderList);
                    } else if(loadType == 1){
                        orders.addAll(orderList);
                    }
                    orderAdapter.notifyDataSetChanged();
                }

                // Checked after merging, so an empty refresh result ends with the empty view
                // shown.
                if(orders == null || orders.size() == 0) {
                    setEmptyState(true);
                }

                resetRefreshState();
            }
        } catch (Exception e) {
            // Covers cast, parse and null-map errors alike; the same rollback as the failure
            // branch follows.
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
        // The reload button appears only together with the empty view.
        reloadButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Hiding the whole refresh layout removes pull-to-refresh while empty, so recovery goes
        // through the empty view or reload button clicks.
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新和加载更多都是同一个控件，重置掉状态
     */
    private void resetRefreshState() {
        // Only the indicator matching the current loadType is stopped; with -1 neither is.
        if(loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

}
