/*
 * Shows a paged list of orders requested with status "SERVICING" from the apply-list endpoint, ten
 * rows per page. The view tree is built once in onCreate and handed back by each onCreateView
 * call. Pull-to-refresh, load-more and taps on the empty or no-network views all lead to
 * requestOrders, which sends the current offset; onResult then merges the rows into orderList, the
 * list the adapter also shows. operationType records whether the latest action was a refresh (2)
 * or a load-more (1). It decides whether rows replace or append, whether offset is rolled back,
 * and which spinner finishRefreshing stops.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderServiceAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh, load-more and request callback; bindListeners registers the first two
 * and requestOrders registers the third on each request.
 */
public class CarUseRecordWaitJiaoCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    // 刷新
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button reloadButton;
    private Button reloadNetButton;
    private OrderServiceAdapter orderAdapter;
    private View headerView;
    private View rootView;

    // 控制标识
    private boolean networkAvailable;
    /**
     * Row offset of the page last asked for, always a multiple of 10 here; 0 means the first page.
     */
    private int offset;

    /**
     * The adapter is built on this same instance, so rows are changed in place and
     * notifyDataSetChanged is called; replacing the list would leave the adapter showing the old
     * one.
     */
    private List<MyOrderBean> orderList;

    // 2: 下拉刷新, 1: 加载更多
    private int operationType = -1;
    private String centerOrganId;
    private String areaId;
    private String serverModel;
    private String userId;
    private String diaoduFlag;
    private String organId;
    private String law;

    /**
     * True from initData18 until the first result arrives while attached; while true, becoming
     * visible starts a refresh.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once without a parent so the same tree survives view re-creation; getActivity
        // must be non-null at this point.
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);

        // Order matters: initViews fills the view fields that initData18 and bindListeners then
        // use.
        initViews(rootView);
        initData18();
        bindListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView still attached to an earlier
        // container is removed first; adding it again as it is would throw IllegalStateException.
        ViewParent vp = rootView.getParent();
        if (vp != null) {
            ViewGroup vgNow = (ViewGroup) vp;
            vgNow.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化Views
     *
     * @param view
     */
    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);

        headerView = this.getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);

        reloadButton = (Button) view.findViewById(R.id.loadagain);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
    }
    private void initData18() {
        pendingRefresh = true;
        // Missing keys default to the empty string; these values are only logged here and not sent
        // with the request.
        SharedPreferences spf = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        centerOrganId = spf.getString("centerOrganid", "");
        areaId = spf.getString("areaid", "");
        serverModel = spf.getString("servermodel", "");
        userId = spf.getString("id", "");
        diaoduFlag = spf.getString("isdiaodu", "");
        organId = spf.getString("organid", "");
        law = spf.getString("law", "");
        orderList = new ArrayList<MyOrderBean>();
        Log.e("gac", centerOrganId + ":" + areaId + ":" + serverModel + ":" + userId + " diaodu:" + diaoduFlag + " :" + law);
        operationType = 2;
        Log.e("gac", "initData");
        // The header is added before setAdapter, and isSelectable false keeps it from acting as a
        // clickable row.
        listView.addHeaderView(headerView, null, false);
        orderAdapter = new OrderServiceAdapter(this.getActivity(), orderList);
        listView.setAdapter(orderAdapter);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    // 从第一页重新加载
    private void startRefresh() {
        // Same steps as onRefresh: back to the first page with the pull spinner showing.
        operationType = 2;
        offset = 0;
        // post only calls run() on this Thread object as a Runnable on the UI thread; no thread is
        // started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes when the page is shown and no result has come yet; after the first result,
        // showing it again does not reload.
        if (isVisibleToUser && pendingRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestOrders() {
        // Checked for every request; with no network nothing is sent and no onResult follows.
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (networkAvailable) {
            // Brings the list and refresh layout back in case an earlier empty result hid them.
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> parmas = new HashMap<>();
            parmas.put("offset", offset + "");
            parmas.put("orderStatusApp", "SERVICING");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.mvcObtMyApplyListUrl, parmas);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            // Posted behind the setRefreshing(true) that onRefresh or startRefresh posted to the
            // same queue, so the spinner is turned on before it is turned off rather than left
            // spinning.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefreshing();
                }
            });
            // Undoes onLoad's step so the next attempt asks for the same page: offset 20 becomes
            // 30 in onLoad and goes back to 20 here.
            if (operationType == 1) {
                offset -= 10;
            }
        }
    }

    @Override
    public void onLoad() {
        operationType = 1;
        // Each page is ten rows: offset 0, then 10, then 20. The offset is rolled back if the
        // request fails, returns no rows or cannot be sent.
        offset += 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        operationType = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        offset = 0;
        requestOrders();
    }

    @Override
    public void onResult(Map<String, Object> resultData, Map<String, String> headers) {
        try {
            if (this.isAdded()) {// fragment 未附加时不处理结果
                pendingRefresh = false;
                String result = (String) resultData.get("result");
                String msg = (String) resultData.get("message");
                if ("success".equals(result)) {
                    // The reply's "model" is a JSON string; its "applyList" value is read as a
                    // String and parsed a second time into beans. A failed cast or parse goes to
                    // the catch block.
                    Map<String, Object> map = JsonUtils.toMap((String) resultData.get("model"));
                    String jsonArrayStr = (String) map.get("applyList");
                    List<MyOrderBean> list = JsonUtils
                            .fromJson(jsonArrayStr,
                                    new TypeToken<List<MyOrderBean>>() {
                                    });
                    if (list != null && list.size() != 0) {
                        // operationType is read when the result arrives: a refresh replaces all
                        // rows, while a load-more appends the new page after the rows already
                        // shown.
                        if (operationType == 2) {
                            orderList.clear();
                            orderList.addAll(list);
                        } else if (operationType == 1) {
                            orderList.addAll(list);
                        }
                        orderAdapter.notifyDataSetChanged();
                        pendingRefresh = false;
                    } else {
                        // An empty first page clears the list; an empty next page keeps the rows,
                        // undoes the step (30 back to 20) and shows a no-data toast.
                        if (operationType == 2) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            offset -= 10;
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // After a successful reply, the empty view replaces the list whenever no rows
                    // remain, for example after a refresh that returns zero rows.
                    if(orderList == null || orderList.size() == 0){
                        showEmptyState(true);
                    }
                    finishRefreshing();

                } else {
                    // The server message is shown only when it is non-empty and not the literal
                    // text "null".
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(getActivity(), msg);
                    }
                    finishRefreshing();
                    if (operationType == 1) {
                        offset -= 10;
                    }
                    // A failed refresh always shows the empty view; a failed load-more keeps the
                    // rows on screen unless there are none.
                    if (operationType != 1 || orderList.isEmpty()) {
                        showEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or cast errors get the same handling as a server failure, but with a generic
            // error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefreshing();
            if (operationType == 1) {
                offset -= 10;
            }
            if (operationType != 1 || orderList.isEmpty()) {
                showEmptyState(true);
            }
        }
    }

    /**
     * true shows only emptyView and hides both the list and the refresh layout, so pull gestures
     * stop working; tapping emptyView then calls startRefresh.
     */
    private void showEmptyState(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /***
     * @category 停止下拉刷新或加载更多
     */
    private void finishRefreshing() {
        Log.e("gac", "opertaiontype:" + operationType);
        // Stops only the spinner that matches operationType; while it is still -1, neither spinner
        // is stopped.
        if (operationType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (operationType == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
