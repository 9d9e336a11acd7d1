/*
 * Shows a paged list of the user's orders fetched from myApplyListUrl by offset, with
 * pull-to-refresh, load-more, and empty and no-network views. Loading waits until the tab is
 * visible: setUserVisibleHint starts refreshData once the view exists, or sets pendingLoad so
 * onCreateView starts it. Every request goes through requestOrders. onResult then replaces the
 * list (modes 0 and 2) or appends to it (mode 1), and it rebuilds the adapter each time. loadMode
 * and offset are shared state that onResult and stopRefreshing read, so each entry point sets them
 * before sending. A broadcast with the cancel-finish action triggers a pull-to-refresh.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.OrderListAdapter2;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCarOrderAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button loadAgainButton;
    private Button loadAgainNetButton;
    /**
     * 0 首次加载， 1 加载更多数据，2 刷新
     */
    private int loadMode = -1;
    /**
     * Start index sent as the offset parameter: 0 for the first page, raised by 10 per load-more,
     * so the third page asks for 20.
     */
    private int offset;
    /**
     * List the adapter shows. A first load or refresh replaces it, load-more appends to it in
     * place, and refreshData clears it.
     */
    private List<PersonMyOrderBean> orders;
    private OrderListAdapter2 adapter;
    private boolean hasNetwork;
    private CancelReceiver receiver;
    /**
     * onResult clears this on any answer, success or failure, so later visibility changes do not
     * reload. initViews sets it again when the view is rebuilt.
     */
    private boolean needsLoad = true;
    /**
     * Set when the tab becomes visible before onCreateView has built the views; onCreateView then
     * runs the deferred refresh.
     */
    private boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_driver_myorder_check, container, false);
        initViews(rootView);
        bindListeners();
        // Runs after initViews and bindListeners because refreshData and requestOrders use
        // refreshLayout and the empty and no-network views.
        if (pendingLoad) {
            pendingLoad = false;
            refreshData();
        }
        // Registers once per fragment instance, even if the view is rebuilt, matching the single
        // unregister in onDestroy.
        if (receiver == null) {
            registerCancelReceiver();
        }
        return rootView;
    }

    private void registerCancelReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.zijiacanclefinish");
        receiver = new CancelReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A non-null refreshLayout means onCreateView has run; before that the load is only
            // recorded in pendingLoad.
            if (refreshLayout != null) {
                if (needsLoad) {
                    refreshData();
                }
            } else {
                pendingLoad = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View rootView) {
        needsLoad = true;
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);
        // A new view always starts in first-load mode, which refreshData keeps when the deferred
        // or visible-tab load runs.
        loadMode = 0;
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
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
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    private void reloadData() {
        // Used by the empty and no-network views and their retry buttons to start again in
        // first-load mode at offset 0.
        loadMode = 0;
        offset = 0;
        // The Thread object serves only as a Runnable: post runs its run() on the UI thread and no
        // thread is started. The request below is sent at once, before the posted spinner starts.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    /**
     * Clears the old list and starts again from the first page, but keeps loadMode as it is.
     */
    private void refreshData() {
        offset = 0;
        refreshLayout.setRefreshing(true);
        if (orders != null) {
            orders.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        requestOrders();
    }

    private void requestOrders() {
        // With no network no request is sent; a refresh or load-more indicator is stopped.
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            // Clears any earlier empty or no-network state before sending, so the list and refresh
            // layout are visible again.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // The offset is the only parameter; onLoad and onResult both work with pages of ten.
            params.put("offset", "" + offset);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyListUrl
                    , params);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            stopRefreshing();
        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> header) {
        try {
            // Cleared before the isAdded check, so even a result that arrives after the fragment
            // is detached stops later visibility changes from reloading.
            needsLoad = false;
            if (!isAdded()) {
                return;
            }
            String result = (String) map.get("result");
            String jsonObj = (String) map.get("message");

            // A failed answer shows the server message as a toast unless it is empty or the
            // literal text "null". It then stops the current indicator and switches to the empty
            // view.
            if (!"success".equals(result)) {
                if (!TextUtils.isEmpty(jsonObj) && !TextUtils.equals("null", jsonObj)) {
                    CommonUtils.showToast(getActivity(), jsonObj);
                }

                stopRefreshing();
                setEmptyState(true);
            } else {
                Map<String, Object> model = JsonUtils.jsonToMap((String) map.get("model"));
                // Replaces a missing model so the get calls below work on a map instead of null.
                if (model == null) {
                    model = new HashMap<>();
                    model.put("list", "");
                }
                String driverPhone = "";
                // Stays an empty string when servicePhoneMap is absent; the value is handed to
                // each new adapter.
                if (model.get("servicePhoneMap") != null) {
                    driverPhone = (String) model.get("servicePhoneMap");
                }
                List<PersonMyOrderBean> tempOrders = JsonUtils.fromJson((String) model.get("list"), new TypeToken<List<PersonMyOrderBean>>(){}); //获取所有数据
                // On an empty page, a first load shows the empty view. Load-more or refresh stops
                // both indicators and shows the no-more-data toast, and an empty refresh also
                // shows the empty view. orders is not changed here.
                if (tempOrders == null || tempOrders.size() == 0) {
                    if (loadMode != 1 && loadMode != 2) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        showToast(getString(R.string.notdatemore));
                        if (loadMode == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                // Modes 0 and 2 replace the list; mode 1 appends the page at the end of the
                // existing one.
                if ((loadMode == 0 || loadMode == 2)) {
                    orders = tempOrders;
                } else if (loadMode == 1 && orders != null) {
                    orders.addAll(orders.size(), tempOrders);
                    //判断是否还有数据，如果没有显在脚布局提示没有更多数据
                    if (tempOrders.size() < 10) {
                        refreshLayout.setLoading(false);
                        showToast(getString(R.string.notdatemore));
                    }
                }
                if (orders == null || orders.size() == 0) {
                    //do nothing now
                } else {
                    // The header is added only once, when the list has none yet.
                    if (listView.getHeaderViewsCount() == 0) {
                        System.out.println("------------------");
                        View headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, listView, false);
                        listView.addHeaderView(headerView);
                    }

                    // A new adapter is built for each result, so the listener below is set again
                    // on each one.
                    adapter = new OrderListAdapter2(getActivity(), orders, driverPhone);
                    listView.setAdapter(adapter);
                    // If 20 orders were shown and a page of 10 is appended, the list holds 30 and
                    // the selection is position 20. On a replace both sizes match, so it is 0.
                    listView.setSelection(orders.size() - tempOrders.size()); //定位到当前页面的开始显示的数据条目
                    // The adapter reports when its data becomes empty or non-empty, which switches
                    // between the empty view and the list.
                    adapter.setListener(new OrderListAdapter2.EmptyStateListener() {
                        @Override
                        public void onEmptyChanged(boolean isEmpty) {
                            setEmptyState(isEmpty);
                        }
                    });
                }

                // Ends the indicator of the current mode after the data change is published.
                if (loadMode == 0 || loadMode == 2) {
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or binding ends in the system-error toast and the empty
            // view.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            stopRefreshing();
            setEmptyState(true);
        }
    }

    private void setEmptyState(boolean empty) {
        // Empty also hides the refresh layout, leaving the empty view, whose tap reloads, as the
        // only thing shown.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        // Mode 1 tells onResult to append and tells stopRefreshing to take the offset back on
        // failure.
        loadMode = 1;
        // Advances before the request; stopRefreshing takes it back when the request fails.
        offset = offset + 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the cancel broadcast start again from the first page in mode 2. The
        // request is sent inside the posted runnable, after the spinner is shown.
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));
    }

    /**
     * Stops only the indicator that belongs to the current loadMode, and takes back the offset a
     * failed load-more advanced; a first load (mode 0) leaves its spinner alone.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            offset = offset - 10;
        }
    }

    /**
     * Listens on the activity for the cancel-finish broadcast; registered in onCreateView and
     * removed in onDestroy.
     */
    private class CancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the list from the first page through onRefresh.
            if (intent.getAction().equals("com.zkml.careasyapp.zijiacanclefinish")) {
                onRefresh();
            }
        }
    }
}
