/*
 * Shows a pull-to-refresh, load-more list of orders requested with flowStatus START, fetched by
 * row offset in steps of ten. The first load waits until the page becomes visible:
 * setUserVisibleHint loads at once, or sets pendingLoad when the view is not built yet so that
 * onCreateView loads instead. refreshData, retryLoad, onRefresh and onLoad each set offset and
 * loadType and then call requestData. requestData checks the network and sends an async request
 * whose reply arrives in onResult. onResult replaces or appends rows according to loadType,
 * rebuilds the adapter and stops the spinners.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.fragment;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.adapter.GreenCarOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.bean.GreenCarOrderBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
   进行中/已完成etc订单Fragment
 */
public class GrrenCarOrdeDoingFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView, noNetworkView;
    private Button loadAgainButton, loadAgainNetButton;

    /**
     * Row offset sent to the server: onLoad adds 10, and refresh or retry sets it back to 0.
     */
    private int offset;
    /**
     * Rows on screen. A first load or refresh replaces the list, a load-more appends to it, and
     * the adapter is built on this same list, so clearing it empties the view.
     */
    private List<GreenCarOrderBean> orders;
    private GreenCarOrderAdapter adapter;
    private boolean networkAvailable;
    private int loadType = -1;//-1未赋值 0首次加载 1加载更多 2下拉刷新


    /**
     * Stays true until a reply with a model is parsed; setUserVisibleHint loads only while it is
     * true, so coming back to the tab does not refetch.
     */
    private boolean needLoad = true;
    /**
     * Records that the page was shown before its view existed.
     */
    private boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_driver_myorder_check, container, false);
        initViews(view);
        setListeners();

        // Picks up a visibility hint that came before the view was built; without it the first
        // page shown would stay blank.
        if (pendingLoad) {
            refreshData();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager can call this before onCreateView, so a null refreshLayout means there is no
        // view yet.
        if (isVisibleToUser) {
            if (refreshLayout != null) {
                if (needLoad) {
                    refreshData();
                }
            }else{
                pendingLoad = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //初始化控件
    private void initViews(View view) {
        // Reset for each new view, so a recreated view loads again when it is next shown.
        needLoad = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3
        );
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
        // A fresh view starts in first-load mode, so an empty reply shows the empty view instead
        // of a toast.
        loadType = 0;
    }

    //设置监听
    private void setListeners() {
        // Pull-down goes to onRefresh and reaching the list end goes to onLoad.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * A retry is a first load from row 0, so an empty reply shows the empty view again.
     */
    private void retryLoad() {
        loadType = 0;
        offset = 0;
        // Posting a Thread only runs its run() on the UI thread; no thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }

    private void refreshData() {
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        // Empties the visible list before the new request. loadType is left unchanged, so the
        // reply is handled in the mode the last load set.
        if (orders != null) {
            orders.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        requestData();
    }

    /*
   * 请求订单列表
   * */
    private void requestData() {
        // Without a network no request is sent; the spinner is stopped and a load more offset is
        // rolled back.
        networkAvailable = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (networkAvailable) {
            // With false, the list and the refresh layout are shown and the empty view is hidden.
            setLoadingState(false);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            if (loadType == 1) {
                offset -= 10;
            }
            // Posted so that it runs after the setRefreshing(true) the caller queued; stopping the
            // spinner at once would let that later start leave it spinning.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
            return;
        }
        emptyView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();
        // The query sends only the offset and the START status.
        params.put("offset", "" + offset);
        params.put("flowStatus", "START");

        // The reply is delivered to onResult through setCallback.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        Log.e("gac", "Request Message");
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.applyUserPageUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> userMap, Map<String, String> errorMap) {
        try {
            // Ignores replies that come after the fragment is detached, when getString and
            // getActivity could not be used.
            if (isAdded()) {

                // A reply without "model" throws here, and the catch below reports it as a system
                // error.
                Map<String, String> map = JsonUtils.jsonToMap(userMap.get("model").toString());
                needLoad = false;

                // Puts the list key into a null map so that the lookup below does not fail on the
                // map itself.
                if (map == null) {
                    map = new HashMap<String, String>();
                    map.put("selfDrivingApplyList", "");
                }
                List<GreenCarOrderBean> message = JsonUtils.fromJson(map.get("selfDrivingApplyList").toString(), new TypeToken<List<GreenCarOrderBean>>() {
                });
                // With no rows, a load-more or pull-down only stops the spinners and shows the
                // no-more toast, while a first load shows the empty view.
                if (message == null || message.size() == 0) {

                    if (loadType == 1 || loadType == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        showToast(getString(R.string.notdatemore));
                    } else {

                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                } else {

                    // Example: a load-more at offset 10 that returns 4 rows makes orders 14 long;
                    // fewer than 10 rows means the end is reached, so loading stops and the toast
                    // appears.
                    if (loadType == 0 || loadType == 2) {
                        orders = message;
                    } else if (loadType == 1) {
                        if (orders != null) {
                            orders.addAll(orders.size(), message);

                            if (message.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    if (orders != null && orders.size() != 0) {
                        // The header is added only once, since the header count stays above zero
                        // afterwards.
                        if (listView.getHeaderViewsCount() == 0) {
                            System.out.println("------------------");
                            View headerView = getActivity().getLayoutInflater().inflate(
                                    R.layout.car_easy_header, listView, false);
                            listView.addHeaderView(headerView);
                        }
                        // A new adapter is built on every reply with rows. setSelection puts the
                        // first new row at the top: 14 − 4 = 10 after the load-more above, and 0
                        // after a refresh, where orders is the reply itself.
                        adapter = new GreenCarOrderAdapter(getActivity(), orders);
                        listView.setAdapter(adapter);
                        listView.setSelection(orders.size() - message.size());
                    }
                    if (loadType == 0 || loadType == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadType == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, a parse failure included, rolls back a load-more offset, stops both
            // spinners and shows the system-error toast.
            if (loadType == 1) {
                offset -= 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            showToast(getString(R.string.system_error));
        }
    }


    /**
     * true would show only the empty view; the code here always passes false.
     */
    private void setLoadingState(boolean isLoading) {
        emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        // Load-more mode makes onResult append the reply instead of replacing the list.
        loadType = 1;
        // Load more asks for the next ten rows; offset is rolled back if the request fails, but not
        // if it returns empty.
        offset += 10;
        requestData();
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads from row 0 in replace mode; requestData runs inside the posted
        // runnable, after the spinner is set.
        loadType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }
}
