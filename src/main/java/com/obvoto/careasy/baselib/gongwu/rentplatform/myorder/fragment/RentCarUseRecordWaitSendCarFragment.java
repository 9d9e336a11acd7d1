/*
 * Shows the current user's rental orders in the DISPATCHING state as a list with pull-to-refresh
 * and load-more paging. The root view is built once in onCreate and reused by onCreateView, and
 * the first time the page becomes visible it refreshes. Every path sets operationType and offset
 * before requestData sends the request; onResult reads both to replace or append rows and to stop
 * the matching indicator. The adapter also gets the organ id and reports changes through an update
 * listener, which shows the empty view once the shared list has no rows.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment;

import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.WaitSendCarAdapter;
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
 * 出租车模块里我的用车记录--派车中
 *
 *
 */

public class RentCarUseRecordWaitSendCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    private Button reloadNetButton;

    /**
     * Passed to the adapter and changed in place, so the adapter and the emptiness check in its
     * update listener see the same rows.
     */
    private List<MyOrderBean> orderList;
    private WaitSendCarAdapter adapter;
    private View rootView;

    /**
     * Row offset sent with each request: 0 for a refresh, moved forward by 10 per load-more.
     */
    private int offset;
    // 2：下拉刷新，1：加载更多
    private int operationType = -1;

    private boolean isNetworkAvailable;
    /**
     * Set in initOrderData and cleared once a reply is handled, so only the first visible moment
     * before any reply triggers a refresh.
     */
    private boolean needsRefresh = false;

    private String organId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once here so loaded rows survive when the fragment's view is recreated.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        initViews(rootView);
        initOrderData();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInst) {
        // Detaches the cached view from an earlier container, since a view that already has a
        // parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);

    }

    private void initOrderData() {
        needsRefresh=true;
        SharedPreferences userSharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        //用户空间信息
        organId = userSharedPreferences.getString("organid", "");
        orderList = new ArrayList<>();
        Log.e("gac", "initData");
        operationType = 2;

        // The header is added before setAdapter, as ListView requires on older platform versions.
        listView.addHeaderView(headerView, null, false);
        adapter = new WaitSendCarAdapter(getActivity(), orderList, organId);
        // Called by the adapter; only when the list has become empty does the empty view replace
        // the list, otherwise the views are left as they are.
        adapter.setListener(new WaitSendCarAdapter.UpdateListener() {
            @Override
            public void onUpdate() {
                if (orderList == null || orderList.size() == 0) {
                    updateEmptyView(true);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The network error panel, the empty view and the network retry button all reload from
        // offset 0 as a refresh.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadList();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
    }

    private void reloadList() {
        operationType = 2;
        offset = 0;
        // post runs the Runnable's run on the UI thread once layout allows; the Thread object is
        // not started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }

    private void requestData() {
        isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (isNetworkAvailable) {
            // Without a network the caller's spinner or footer is stopped below.
            networkErrorLayout.setVisibility(View.GONE);
            updateEmptyView(false);
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            // DISPATCHING selects orders still being dispatched; the reply is delivered to
            // onResult.
            params.put("orderStatusApp", "DISPATCHING");
            RequestTask mTask = new RequestTask(getActivity(), null);
            mTask.setRequestType(2);
            Log.e("gac", "Request Message");
            mTask.setCallback(RentCarUseRecordWaitSendCarFragment.this);
            mTask.execute(CarEasyApiConstants.myApplyListV2Url, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // Undoes the step onLoad already took, so the next load-more asks for the same page.
            if (operationType == 1) {
                offset -= 10;
            }
            // Posted so it runs after the spinner start that the caller posted, instead of being
            // undone by it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateRefreshState();
                }
            });
        }
    }

    @Override
    public void onLoad() {
        operationType = 1;
        // Page size is fixed at 10, so each load-more moves offset forward by 10 rows.
        this.offset += 10;
        requestData();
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
        this.offset = 0;
        requestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // needsRefresh stays set if the first request was never sent, so a later visibility
        // retries.
        if (isVisibleToUser&&needsRefresh){
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> pageNation) {
        try {
            // Replies that arrive after the fragment is detached are dropped before any view or
            // resource is touched.
            if (!isAdded()) {
                return;
            }
            // Example: a load-more for offset 10 is pending and the user pulls down, so
            // operationType becomes 2 and offset 0; the reply carrying offset 10 is then
            // discarded, only its loading footer is stopped, and the refresh reply fills the list.
            String reqOffset = pageNation == null ? null : pageNation.get("offset");
            if (operationType == 2 && reqOffset != null && !"0".equals(reqOffset)) {
                // A next-page reply that arrives after a refresh started belongs to the old list.
                refreshLayout.setLoading(false);
                return;
            }
            // Any reply that gets this far ends the automatic first refresh.
            needsRefresh=false;

            String res = (String) result.get("result");
            String message = (String) result.get("message");
            if (!"success".equals(res)) {
                // The server message is shown unless it is empty or the literal text null.
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(getActivity(), message);
                }
                updateRefreshState();
                if (operationType == 1) {
                    offset -= 10;
                }
                // A failed refresh shows the empty view; a failed load-more does so only when no
                // rows are shown.
                if (operationType != 1 || orderList.isEmpty()) {
                    updateEmptyView(true);
                }
                return;
            }
            String model = (String) result.get("model");
            // The applyList value is itself a JSON string and is parsed a second time into beans.
            Map<String, Object> modelMap = JsonUtils.toMap(model);
            String rows = (String) modelMap.get("applyList");

            List<MyOrderBean> tempList = JsonUtils.fromJson(rows, new TypeToken<List<MyOrderBean>>() {
            });
            // An empty refresh clears the rows; an empty load-more only shows a no-data toast.
            if (tempList == null || tempList.size() == 0) {
                if (operationType == 2) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(getString(R.string.no_data));
                }
            } else {
                // A refresh replaces all rows; a load-more appends the page after the existing
                // ones.
                if (operationType == 2) {
                    orderList.clear();
                    orderList.addAll(tempList);
                } else if (operationType == 1) {
                    orderList.addAll(tempList);
                }
                adapter.notifyDataSetChanged();
            }

            // An empty list is replaced by the empty view, whose click reloads.
            if (orderList == null || orderList.size() == 0) {
                updateEmptyView(true);
            }

            updateRefreshState();

        } catch (Exception e) {
            // Any exception while reading the reply is handled like a server failure, with a
            // generic error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            updateRefreshState();
            if (operationType == 1) {
                offset -= 10;
            }
            if (operationType != 1 || orderList.isEmpty()) {
                updateEmptyView(true);
            }
        }
    }


    /**
     * Hiding refreshLayout too means pull-to-refresh is unavailable while empty; reloading goes
     * through the empty view's click listener.
     */
    private void updateEmptyView(boolean orderListEmpty) {
        emptyView.setVisibility(orderListEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(orderListEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(orderListEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator of the current operation type; with -1 it stops neither.
     */
    private void updateRefreshState() {
        Log.e("gac", "opertaiontype:" + operationType);
        if (operationType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (operationType == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
