/*
 * Shows a paged list of orders fetched with isHistory set to NO, with pull-to-refresh and
 * load-more. The root view is built once in onCreate, which also starts the first refresh, and
 * onCreateView hands that same view back each time. A refresh or reload sets loadMode to 2 and
 * offset to 0, and a load-more sets loadMode to 1 and adds 10 to offset. Both go through
 * loadOrders, whose request answers in onResult. onResult replaces or appends rows in the orders
 * list the adapter shares, toggles the empty state, and uses loadMode to choose which indicator to
 * stop and whether to take the offset back.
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
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.OrderListAdapter;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVersionPersonDoingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so the same view tree and
     * its rows survive view recreation.
     */
    private View rootView;
    /**
     * The adapter holds this same list, so it is only cleared or appended in place and then
     * notified. Reassigning it would leave the adapter showing the old list.
     */
    private List<OrderBean> orders;
    /**
     * Row offset sent to the server, in steps of 10: 0 for a refresh, then 10, 20 and so on for
     * each load-more.
     */
    private int offset;
    /**
     * 2 means refresh (replace the rows) and 1 means load-more (append). It is -1 only until
     * initList sets it, and with -1 stopRefreshing stops nothing.
     */
    private int loadMode = -1;
    private View headerView;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private OrderListAdapter adapter;
    private boolean networkAvailable;
    private LinearLayout networkErrorView;
    private LinearLayout statusLayout;
    private LinearLayout emptyView;
    private Button reloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent so the views exist before onCreateView, because initList
        // and the first request need them.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_main_gongwu_order_doing, null);
        initViews(rootView);
        // Must follow initViews because it uses listView, headerView and refreshLayout, and it
        // sends the first request.
        initList();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept rootView may still sit in the container of an earlier view creation. A view can
        // have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View v) {
        statusLayout = (LinearLayout) v.findViewById(R.id.ll_order_status);
        // Hidden here and never shown again by this class.
        statusLayout.setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadButton = (Button) v.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
    }

    private void initList() {
        orders = new ArrayList<>();
        // The header is added before the adapter is set, and false makes it unselectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new OrderListAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        // onRefresh sets loadMode and offset again, so the first request starts at offset 0.
        loadMode = 2;
        onRefresh();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The error view, the empty view and the reload button all trigger the same full reload
        // from offset 0.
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
        // The Thread is never started. post only uses it as a Runnable, so setRefreshing runs on a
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
        // Checked again on every load. The field is only read here.
        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (networkAvailable) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            // For example, after a refresh and two load-mores the request carries "20".
            map.put("offset", offset + "");
            map.put("isHistory", "NO");
            // The reply comes back through onResult, since this fragment is the callback.
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myApplyWithPageUrl, map);
        } else {
            // With no network no request is sent. A load-more takes back the offset added by
            // onLoad, and the indicator stops.
            networkErrorView.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted, so it runs after the spinner start that reloadFromStart posts.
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
        // The offset moves forward before the request, and nothing resets it if the page comes
        // back empty.
        offset += 10;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        // Unlike reloadFromStart, the spinner is started directly here rather than posted.
        refreshLayout.setRefreshing(true);
        loadOrders();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> params) {
        try {
            // A reply can arrive after the fragment is detached, when getString and getActivity
            // can no longer be used. Such a reply is dropped and no indicator is stopped.
            if (isAdded()) {
                // The reply must hold result and message strings and a model string whose JSON has
                // a list field with the orders array. A value of another type throws
                // ClassCastException and ends in the catch below.
                String result = (String) map.get("result");
                String msg = (String) map.get("message");
                if ("success".equals(result)) {
                    String data = (String) map.get("model");
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(data);
                    String list = (String) modelMap.get("list");
                    List<OrderBean> orderBeanList = JsonUtils.fromJson(list, new TypeToken<List<OrderBean>>() {
                    });
                    // Stops the pull spinner whatever loadMode is, before stopRefreshing below
                    // handles the load-more indicator.
                    refreshLayout.setRefreshing(false);
                    if (null == orderBeanList || orderBeanList.size() == 0) {
                        if (loadMode == 2) {
                            // An empty reload clears the list and notifies the adapter. The empty
                            // view set below hides it.
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty load-more keeps the rows already shown and only shows a
                            // toast.
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // A refresh replaces the rows, and a load-more appends the page after
                        // them. For example, 10 rows plus a page of 10 gives 20.
                        if (loadMode == 2) {
                            orders.clear();
                            orders.addAll(orderBeanList);
                        } else if (loadMode == 1) {
                            orders.addAll(orderBeanList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // This fires whenever the list ends up with no rows, such as after an empty
                    // refresh.
                    if (orders == null || orders.size() == 0) {
                        setEmptyState(true);
                    }
                    stopRefreshing();
                } else {
                    // The message is shown unless it is empty or the literal text "null".
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg))
                        CommonUtils.showMessage(getActivity(),msg);
                    stopRefreshing();
                    // A failed load-more takes back the 10 added by onLoad and keeps the rows on
                    // screen. A failed refresh shows the empty state even if rows were loaded
                    // before.
                    if (loadMode == 1) {
                        offset -= 10;
                    } else {
                        setEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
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
     * true shows the empty view and reload button and hides the list and refresh layout, and false
     * does the reverse. The network error view is handled separately in loadOrders.
     */
    private void setEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        reloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator that belongs to the current loadMode: the spinner for a refresh,
     * the loading footer for a load-more.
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
