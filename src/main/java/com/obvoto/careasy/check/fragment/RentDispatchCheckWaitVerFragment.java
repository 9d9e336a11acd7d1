/*
 * Shows a paged list of orders requested with dispatchCheckStatus NEW_DISPATCH_CHECK and reloads
 * it from the start whenever a NewCheckFinishEvent arrives on the default EventBus. The fragment
 * registers in onCreateView and unregisters in onDestroyView, so it receives events only while its
 * view exists. Requests go through requestOrders with the item offset in mPage, which onLoad
 * raises by 10 and onRefresh and reload reset to 0; onResult replaces or extends orders according
 * to loadMode and binds a new adapter after each non-empty page. The first load is posted from
 * onCreateView.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.UseCarVerifyAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理待审核订单
 */
public class RentDispatchCheckWaitVerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    /**
     * Null until the first non-empty refresh, which makes it the list parsed from that response;
     * load-more appends to it.
     */
    private List<OrderBaseBean> orders;
    private UseCarVerifyAdapter adapter;
    private Button loadAgainButton;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    /**
     * 1 for load-more, 2 for refresh or reload; onResult and the no-network branch read it.
     */
    private int loadMode = -1;
    /**
     * Item offset sent to the server, in steps of 10.
     */
    private int mPage = 0;

    public RentDispatchCheckWaitVerFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initViews(view);
        bindListeners();

        // The Thread serves only as a Runnable: post runs its run method on the UI thread and no
        // new thread starts. This performs the first load in refresh mode.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                mPage = 0;
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));


        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        // Each delivered event reloads the list from offset 0 on the main thread.
        if (event != null) {
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("okhttp", "UseCarWaitVerFragment");
        }
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainButton = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
    }

    /**
     * Empties the list before anything else so stale rows disappear; only the spinner is posted,
     * and the request starts right away.
     */
    private void reload() {
        loadMode = 2;
        if (orders != null) {
            orders.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mPage = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("offset", "" + mPage);
            requestMap.put("dispatchCheckStatus", "NEW_DISPATCH_CHECK");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.pageOrder4DispatchCheckUrl, requestMap);

        } else {
            // Without a network, a load-more step is undone and both spinners are stopped from a
            // post on the UI thread.
            noNetworkLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                mPage = mPage - 10;
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        mPage = mPage + 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        if (orders != null) {
            orders.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mPage = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> responseMap, Map<String, String> headerMap) {
        // The result field is not checked here; the model is parsed directly, and any failure goes
        // to the catch.
        try {
            if (isAdded()) {
                String model = responseMap.get("model").toString();
                Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                Log.d("lyyo", "modelMap: " + modelMap);
                if (modelMap == null) {
                    modelMap = new HashMap<>();
                    modelMap.put("list", "");
                }
                String dataList = modelMap.get("list").toString();
                String statusName = modelMap.get("typeEnumMap").toString();
                List<OrderBaseBean> datas = JsonUtils.fromJson(dataList, new TypeToken<List<OrderBaseBean>>() {
                });
                // Empty page: load-more undoes its step and reports no more data, while refresh
                // shows the empty view over the already cleared list.
                if (datas == null || datas.size() == 0) {
                    if (loadMode == 1 || loadMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            mPage = mPage - 10;
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Refresh keeps the parsed list object itself as orders.
                    if (loadMode == 0 || loadMode == 2) {
                        orders = datas;
                    } else if (loadMode == 1) {
                        if (orders != null) {
                            orders.addAll(orders.size(), datas);
                            // A page with fewer than 10 rows is taken as the last one, so loading
                            // stops and the user is told.
                            if (datas.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    if (orders == null || orders.size() == 0) {
                    } else {
                        if (this.listView.getHeaderViewsCount() == 0) {
                        }
                        // A new adapter is bound after every non-empty response, with that
                        // response's typeEnumMap value.
                        adapter = new UseCarVerifyAdapter(getActivity(), orders, statusName);
                        this.listView.setAdapter(adapter);
                    }
                    if (loadMode == 0 || loadMode == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the first new row: with 20 rows shown and 10 added,
                        // orders.size() is 30 and the selection goes to 20.
                        this.listView.setSelection(orders.size() - datas.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes a load-more step and stops both spinners so the list can be pulled again.
            if (loadMode == 1) {
                mPage = mPage - 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            showToast(getString(R.string.system_error));
        }
    }

    private void setLoadingState(boolean status) {
        // true shows only the empty view; false hides it and shows the list and refresh layout.
        emptyView.setVisibility(status ? View.VISIBLE : View.GONE);
        listView.setVisibility(status ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(status ? View.GONE : View.VISIBLE);
    }
}
