/*
 * Shows a paged list of orders fetched with isHistory set to YES, with pull-to-refresh and
 * load-more. onCreate builds the root view and the list once but sends no request. Instead,
 * initList sets pendingLoad, and setUserVisibleHint calls onRefresh when the fragment becomes
 * visible while pendingLoad is still true. A refresh sets loadMode to 2 and offset to 0, and a
 * load-more sets loadMode to 1 and adds 10 to offset. loadOrders sends the request, and onResult
 * replaces or appends rows in the orders list the adapter shares. onResult clears pendingLoad, so
 * the first load repeats on later visibility until a reply reaches an attached fragment.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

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
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.OrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVersionPersonHistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Built once in onCreate and returned again by each onCreateView.
     */
    private View rootView;
    private ExtendedListView listView;
    /**
     * Shared with the adapter, so it is only cleared or appended in place and then notified.
     */
    private List<OrderBean> orders;
    private RefreshLayout refreshLayout;
    /**
     * 2 means refresh (replace the rows) and 1 means load-more (append). It is -1 until initList
     * sets it.
     */
    private int loadMode = -1;
    private boolean networkAvailable;
    private OrderAdapter adapter;
    /**
     * Row offset sent to the server, in steps of 10.
     */
    private int offset;
    /**
     * True from initList until the first reply is handled by an attached fragment. While it is
     * true, becoming visible starts a refresh.
     */
    private boolean pendingLoad = false;
    private View headerView;
    private LinearLayout networkErrorView;
    private LinearLayout emptyView;
    private Button reloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created here, before onCreateView, so initList and the listeners have
        // them.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        initViews(rootView);
        initList();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView may still be attached from an earlier view creation. A view has only one
        // parent, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) v.findViewById(R.id.linearLayout3);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);

        reloadButton = (Button) v.findViewById(R.id.loadagainnet);
    }

    private void initList() {
        // Set only here, after the views exist. Before onCreate it stays false, so an earlier
        // visibility call never reaches onRefresh with null views.
        pendingLoad = true;
        orders = new ArrayList<>();
        loadMode = 2;
        // The header is added before the adapter and is not selectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new OrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        // Nothing is loaded yet, because the first request waits for setUserVisibleHint.
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // All three views run the same full reload from offset 0.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
    }

    private void reloadFromStart() {
        loadMode = 2;
        offset = 0;
        // The Thread is only used as a Runnable and is never started. The spinner starts on a
        // later pass of the UI thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadOrders();
    }

    private void loadOrders() {
        // Checked again on each load.
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (networkAvailable) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            // Same endpoint and offset paging as NewVersionPersonDoingOrderFragment. Only
            // isHistory differs, and here it is YES.
            map.put("isHistory", "YES");
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            // The reply is delivered to onResult.
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myApplyWithPageUrl, map);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                // Takes back the 10 added by onLoad, since no page was requested.
                offset -= 10;
            }
            // Posted, so it runs after the spinner start that onRefresh and reloadFromStart post.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });
        }
    }


    @Override
    public void onLoad() {
        loadMode = 1;
        // The offset moves forward before the request. It is moved back on a failure reply or a
        // missing network, but not on an empty page.
        offset += 10;
        loadOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // With no network there is no reply, so pendingLoad stays true and the next time the
        // fragment becomes visible it tries again.
        if (isVisibleToUser && pendingLoad) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        // The reset happens after the spinner post is queued but before loadOrders, so the request
        // still starts at 0.
        offset = 0;
        loadOrders();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> params) {
        try {
            // A reply for a detached fragment is ignored entirely, leaving pendingLoad and the
            // indicators as they were.
            if (isAdded()) {
                // Cleared for any reply handled here, whether success or failure.
                pendingLoad = false;
                String result = (String) map.get("result");
                String msg = (String) map.get("message");
                if ("success".equals(result)) {
                    // model must be a JSON string with a list field holding the orders array. A
                    // value of another type throws ClassCastException and ends in the catch.
                    String data = (String) map.get("model");
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(data);
                    String list = (String) modelMap.get("list");
                    List<OrderBean> orderBeanList = JsonUtils.fromJson(list, new TypeToken<List<OrderBean>>() {
                    });
                    // The spinner is stopped only by stopRefreshing further down in this branch.
                    if (null == orderBeanList || orderBeanList.size() == 0) {
                        if (loadMode == 2) {
                            // An empty reload clears the list and notifies the adapter. The
                            // empty view set below is then shown.
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty load-more keeps the rows already shown and only shows a
                            // toast.
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // For example, 10 rows shown plus a load-more page of 10 gives 20 rows,
                        // while a refresh would leave only the new page.
                        if (loadMode == 2) {
                            orders.clear();
                            orders.addAll(orderBeanList);
                        } else if (loadMode == 1) {
                            orders.addAll(orderBeanList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Shows the empty view whenever the list ends up with no rows.
                    if (orders == null || orders.size() == 0) {
                        setEmptyState(true);
                    }
                    stopRefreshing();
                } else {
                    // The message is skipped when it is empty or the literal text "null".
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg))
                        CommonUtils.showMessage(getActivity(),msg);
                    // A failed load-more rolls back the offset and keeps the existing rows. The
                    // empty state appears after a failed refresh, or after a failed load-more when
                    // no rows exist.
                    if (loadMode == 1) {
                        offset -= 10;
                    }
                    stopRefreshing();
                    if (loadMode != 1 || orders.isEmpty()) {
                        setEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a bad cast, lands here. It shows an
            // error toast, rolls back the load-more offset, stops the indicator, and shows the
            // empty state unless a load-more left rows on screen.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            if (loadMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
            if (loadMode != 1 || orders.isEmpty()) {
                setEmptyState(true);
            }
        }
    }

    /**
     * true hides the list and refresh layout and shows the empty view, and false does the reverse.
     * reloadButton visibility is not changed here.
     */
    private void setEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator matching loadMode. With -1 it stops neither.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
