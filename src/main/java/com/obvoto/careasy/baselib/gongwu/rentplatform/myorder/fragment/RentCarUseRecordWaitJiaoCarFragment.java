/*
 * Shows the current user's rental orders in the SERVICING state as a list with pull-to-refresh and
 * load-more paging. The root view is inflated once in onCreate and handed back on each
 * onCreateView, and the first time the page becomes visible it starts a refresh. Refresh, the
 * reload clicks and load-more each set operationType and offset, then call requestData, whose
 * asynchronous reply arrives in onResult. onResult reads operationType to decide whether to
 * replace or append rows, which indicator to stop and whether to undo the offset step, so it
 * always reflects the latest operation started.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.RentOrderAdapter;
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
 *
 * 用车订单-待交车
 *
 */

public class RentCarUseRecordWaitJiaoCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    private Button reloadNetButton;

    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the reference must stay the one the adapter was built with.
     */
    private List<MyOrderBean> orderList;
    private RentOrderAdapter adapter;
    private View rootView;

    /**
     * Row offset sent with each request: 0 for a refresh, moved forward by 10 per load-more and
     * moved back when that page is not appended.
     */
    private int offset;
    // 2：下拉刷新，1：加载更多
    private int operationType = -1;

    private boolean isNetworkAvailable;
    /**
     * Set in initOrderData and cleared once any reply is handled, so becoming visible triggers a
     * refresh only until the first reply arrives.
     */
    private boolean needsRefresh = false;

    private String centerOrganId;
    private String serverModel;
    private String userId;
    private String areaId;
    private String isDiaodu;
    private String law;
    private String organId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here rather than in onCreateView so the list, adapter and loaded rows survive
        // when the fragment's view is torn down and recreated.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        initViews(rootView);
        initOrderData();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInst) {
        // The cached rootView can still be attached to the container from an earlier onCreateView;
        // it is detached first, because adding a view that already has a parent throws.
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
        // Each profile value falls back to an empty string when its key is absent.
        SharedPreferences userSharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        //用户空间信息
        centerOrganId = userSharedPreferences.getString("centerOrganid", "");
        areaId = userSharedPreferences.getString("areaid", "");
        serverModel = userSharedPreferences.getString("servermodel", "");
        userId = userSharedPreferences.getString("id", "");
        isDiaodu = userSharedPreferences.getString("isdiaodu", "");
        organId = userSharedPreferences.getString("organid", "");
        law = userSharedPreferences.getString("law", "");
        orderList = new ArrayList<>();
        Log.e("gac", centerOrganId + ":" + areaId + ":" + serverModel + ":" + userId + " diaodu:" + isDiaodu+" :"+law);
        // Marks the first request as a refresh, so its reply replaces the list and stops the
        // spinner.
        operationType = 2;
        Log.e("gac", "initData");
        // The header is added before setAdapter, which ListView requires on older platform
        // versions; false makes it unselectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new RentOrderAdapter(getActivity(), orderList);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The network error panel, the empty view and the network retry button all start the same
        // full reload from offset 0.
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
        // post runs the Runnable's run on the UI thread after the current layout pass; the Thread
        // object is only used as a Runnable and is not started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }


    //当Fragment可见的时候执行加载事件，也相当于Fragment的生命周期
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If the request could not be sent for lack of network, no reply clears needsRefresh, so
        // the next time the page becomes visible it tries again.
        if (isVisibleToUser&&needsRefresh){
            onRefresh();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestData() {
        // Without a network no request is sent and the spinner or loading footer set by the caller
        // is cleared here.
        isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (isNetworkAvailable) {
            updateEmptyView(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            // offset pages the list and orderStatusApp selects orders in the SERVICING state; the
            // reply comes back through onResult.
            params.put("offset", offset + "");
            params.put("orderStatusApp", "SERVICING");
            RequestTask mTask = new RequestTask(getActivity(), null);
            mTask.setRequestType(2);
            Log.e("gac", "Request Message");
            mTask.setCallback(RentCarUseRecordWaitJiaoCarFragment.this);
            mTask.execute(CarEasyApiConstants.myApplyListV2Url, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // onLoad already moved offset forward; moving it back keeps the next load-more on the
            // same page.
            if (operationType == 1) {
                offset -= 10;
            }
            // Posted so it runs after the setRefreshing(true) that reloadList or onRefresh posted
            // before calling here; a direct call would be undone by that later post and leave the
            // spinner running.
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
        // Page size is fixed at 10, so each load-more moves offset forward by 10 rows; it is
        // rolled back if that page fails, turns out empty or cannot be sent.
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
    public void onResult(Map<String, Object> result, Map<String, String> pageNation) {
        try {
            // Replies can arrive after the fragment is detached, when getActivity and getString
            // are no longer usable, so they are dropped.
            if (!isAdded()) {
                return;
            }

            // Any handled reply, success or not, ends the automatic first refresh.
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
                // A failed refresh always shows the empty view; a failed load-more shows it only
                // when no rows are on screen, so rows already loaded stay visible.
                if (operationType != 1 || orderList.isEmpty()) {
                    updateEmptyView(true);
                }
                return;
            }

            String model = (String) result.get("model");
            // model is a JSON string whose applyList entry is itself a JSON string, parsed a
            // second time into beans.
            Map<String, Object> modelMap = JsonUtils.toMap(model);
            String rows = (String) modelMap.get("applyList");

            List<MyOrderBean> tempList = JsonUtils.fromJson(rows, new TypeToken<List<MyOrderBean>>() {
            });

            // Example: at offset 10, onLoad moves to 20; if that page is empty, offset returns to
            // 10, so the next load-more asks for 20 again. An empty refresh clears the list
            // instead.
            if (tempList == null || tempList.size() == 0) {
                if (operationType == 2) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    offset -= 10;
                    showToast(getString(R.string.no_data));
                }
            } else {

                // A refresh replaces all rows; a load-more appends the new page after the existing
                // ones.
                if (operationType == 2) {
                    orderList.clear();
                    orderList.addAll(tempList);
                } else if (operationType == 1) {
                    orderList.addAll(tempList);
                }
                adapter.notifyDataSetChanged();

                needsRefresh=false;

            }
            // Covers an empty refresh: the list is hidden and the empty view, which reloads on
            // click, takes its place.
            if (orderList == null || orderList.size() == 0) {
                updateEmptyView(true);
            }
            updateRefreshState();


        } catch (Exception e) {
            // Any exception while reading the reply, such as a failed cast or parse, is handled
            // like a server failure but with a generic error toast.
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
     * refreshLayout is hidden along with the list, so pull-to-refresh cannot be reached while
     * empty; reloading goes through the empty view's click listener.
     */
    private void updateEmptyView(boolean orderListEmpty) {
        emptyView.setVisibility(orderListEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(orderListEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(orderListEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator of the current operation type; with the initial -1 it would stop
     * neither.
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
