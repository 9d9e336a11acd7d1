/*
 * Shows a paged list of orders requested with status "DISPATCHING", ten rows per page, through an
 * adapter that is given the organ id and a service phone string. It builds one view tree in
 * onCreate and returns that tree from each onCreateView call. Refresh, load-more and taps on the
 * fallback views all end in requestOrders, and the reply reaches onResult. onResult first drops
 * next-page replies that arrive while a refresh is the current action, then replaces or appends
 * rows in orderList, the list the adapter also shows. operationType (2 refresh, 1 load-more) and
 * offset are shared by every step.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.MyOrderAdapter4;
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
 * Registers itself as refresh and load-more listener in bindListeners and as request callback in
 * requestOrders.
 */
public class CarUseRecordWaitSendCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    // 刷新
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button reloadButton;
    private Button reloadNetButton;
    private MyOrderAdapter4 orderAdapter;
    private View headerView;
    private View rootView;

    // 控制标识
    private boolean networkAvailable;
    /**
     * Offset of the page last asked for, moved in steps of 10; 0 is the first page.
     */
    private int offset;

    /**
     * The adapter holds this same instance, so changes are made in place and followed by
     * notifyDataSetChanged.
     */
    private List<MyOrderBean> orderList;
    private String organId;

    // 2: 下拉刷新, 1: 加载更多
    private int operationType = -1;

    /**
     * Set in initData17 and cleared by the first attached result; while set, becoming visible
     * starts a refresh.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once with no parent so that onCreateView can return the same tree each time.
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check,null);

        // initViews must run first, because initData17 and bindListeners use the view fields it
        // sets.
        initViews(rootView);
        initData17();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, so the cached tree is detached from any earlier
        // container before it is returned; otherwise adding it again would throw
        // IllegalStateException.
        ViewParent vp = rootView.getParent();
        if (vp != null) {
            ViewGroup vgNow = (ViewGroup) vp;
            vgNow.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化Views
     * @param view
     */
    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);


        headerView = this.getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);

        reloadButton = (Button) view.findViewById(R.id.loadagain);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
    }

    private void initData17() {
        pendingRefresh = true;
        // The organ id defaults to the empty string when the preference is absent.
        organId = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("organid","");
        orderList = new ArrayList<MyOrderBean>();

        Log.e("gac", "initData");
            operationType = 2;

        // Added before setAdapter; isSelectable false stops the header from acting as a row.
        listView.addHeaderView(headerView, null, false);
        // The adapter is built on orderList itself, so later in-place changes appear after
        // notifyDataSetChanged.
        orderAdapter = new MyOrderAdapter4(this.getActivity(), orderList,organId);

        orderAdapter.setListener(new MyOrderAdapter4.OrderAdapterListener() {});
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
        // Same reset as onRefresh: first page with the pull spinner showing.
        operationType = 2;
        offset = 0;
        // The Thread here is only used as a Runnable: post runs its run() on the UI thread and
        // starts no thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        // Checked on every call; with no network nothing is sent and onResult is not called.
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());

        if (networkAvailable) {
            noNetworkView.setVisibility(View.GONE);
            // Shows the list and refresh layout again in case an earlier result swapped in the
            // empty view.
            showEmptyState(false);
            Map<String, String> parmas = new HashMap<>();
            parmas.put("offset",offset+"");
            // Only the offset and this status are sent; the organ id goes to the adapter, not to
            // the request.
            parmas.put("orderStatusApp","DISPATCHING");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.mvcObtMyApplyListUrl, parmas);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            // Takes back onLoad's step so that a retry asks for the same page: offset 10 becomes
            // 20 in onLoad and is reset to 10 here.
            if (operationType == 1) {
                offset -= 10;
            }
            // Posted after any setRefreshing(true) already posted to the same queue, so the
            // spinner is turned on before this turns it off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefreshing();
                }
            });
        }
    }

    @Override
    public void onLoad() {
        operationType = 1;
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes when the page is shown and no result has come yet; later visits keep the rows
        // already loaded.
        if (isVisibleToUser && pendingRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResult(Map<String, Object> resultData, Map<String, String> headers) {
        try {
            // With null headers or no "offset" entry the guard below is skipped. Example: a
            // refresh sets operationType to 2 while a page-20 reply is still pending; when that
            // reply arrives, "20" is not "0", so only the load-more spinner is stopped and its
            // rows are ignored.
            String reqOffset = headers == null ? null : headers.get("offset");
            if (operationType == 2 && reqOffset != null && !"0".equals(reqOffset)) {
                // A next-page reply that arrives after a refresh started belongs to the old list.
                refreshLayout.setLoading(false);
                return;
            }
            if (this.isAdded()) {// fragment 未附加时不处理结果
                pendingRefresh = false;
                String result = (String) resultData.get("result");
                String msg = (String) resultData.get("message");
                if ("success".equals(result)) {
                                // The "model" string is parsed to a map, and its "applyList" value
                                // is read as a String and parsed again; a failed cast or parse
                                // goes to the catch block.
                                Map<String, Object> map = JsonUtils.toMap((String) resultData.get("model"));
                    String servicePhoneNumber = "";
                   // The service phone value stays empty when absent and is handed to the adapter
                   // only when rows arrive.
                   if(map.get("servicePhoneMap")!=null) {
                       servicePhoneNumber = (String) map.get("servicePhoneMap");
                   }
                     String jsonArrayStr = (String) map.get("applyList");
                              List<MyOrderBean> list = JsonUtils
                                   .fromJson(jsonArrayStr,
                                           new TypeToken<List<MyOrderBean>>() {
                                           });

                    if (list != null && list.size() != 0) {
                        // A refresh replaces all rows; a load-more appends its page after the rows
                        // already shown.
                        if(operationType == 2){
                            orderList.clear();
                            orderList.addAll(list);
                        }else if(operationType == 1) {
                            orderList.addAll(list);
                        }
                        orderAdapter.setCacheKey(servicePhoneNumber);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list; an empty later page keeps the
                        // current rows and shows a no-data toast.
                        if (operationType == 2) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // When no rows remain after a successful reply, the empty view replaces the
                    // list.
                    if(orderList == null || orderList.size() == 0){
                        showEmptyState(true);
                    }
                    finishRefreshing();

                } else {
                    // The message is shown unless it is empty or the literal text "null".
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(getActivity(), msg);
                    }
                    finishRefreshing();
                    if (operationType == 1) {
                        offset -= 10;
                    }
                    // After a failed refresh the empty view is always shown; after a failed
                    // load-more it is shown only if there are no rows.
                    if (operationType != 1 || orderList.isEmpty()) {
                        showEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or cast error is handled like a server failure, but with a generic error
            // toast.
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
     * true leaves only emptyView visible and hides the refresh layout, so pull gestures stop until
     * a tap on emptyView calls startRefresh.
     */
    private void showEmptyState(boolean visible ){
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /***
     * @category 停止下拉刷新或加载更多
     */
    private void finishRefreshing(){
        Log.e("gac", "opertaiontype:"+operationType);
        // Only the spinner for the current operationType is stopped; at -1 neither one is.
        if(operationType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(operationType == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
