/*
 * Shows a paged list of orders from the myApplyListV2Url service, filtered to CHECKING, with
 * pull-down reload and load-more. onCreate builds one root view, its adapter and its listeners,
 * and onCreateView returns that same view; no request is sent there. Loads start from
 * setUserVisibleHint while needRefresh is true, which lasts until the first response, or from
 * pull-down, load-more and retry. onResult replaces or extends the orders list according to
 * loadMode.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.RentMyOrderAdapter;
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

public class RentCarUseRecordWaitCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View rootView;
    private View headerView;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout netErrorLayout;
    private RentMyOrderAdapter adapter;
    /**
     * 2 is a reload from offset 0 that replaces the rows, and 1 is the next page added to them;
     * the value is -1 only until initOrderData runs.
     */
    private int loadMode = -1;
    /**
     * Row offset sent to the server; load-more adds 10 and a failed one takes it back, e.g. 10
     * goes to 20 and back to 10.
     */
    private int offset;

    private Button loadAgainButton;
    /**
     * Passed to the adapter once; later code only clears it or adds to it in place.
     */
    private List<MyOrderBean> orders;
    private Button loadAgainNetButton;
    private boolean hasNetwork;



    private String organId;
    private String userId;
    private String serverModel;
    private String centerOrganId;
    private String areaId;
    private String diaoduFlag;
    private String legalFlag ;
    /**
     * True from initOrderData until a response arrives while attached; while it is true, becoming
     * visible starts a reload.
     */
    private boolean needRefresh=false;


    /**
     * No request starts here; the first reload comes from setUserVisibleHint or from the user's
     * pull-down or retry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        bindViews(rootView);
        initOrderData();
        bindListeners();
    }

    /**
     * Removed from any earlier parent first, since a view with a parent cannot be added to a new
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void bindViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);
    }



    private void initOrderData() {
        needRefresh = true;
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        centerOrganId = sp.getString("centerOrganid", "");
        areaId = sp.getString("areaid", "");
        serverModel = sp.getString("servermodel", "");
        userId = sp.getString("id", "");
        diaoduFlag = sp.getString("isdiaodu", "");
        organId = sp.getString("organid", "");
        legalFlag = sp.getString("law", "");
        orders = new ArrayList<>();

        Log.e("gac", centerOrganId +":"+areaId +":"+ serverModel +":"+ userId+" diaodu:"+diaoduFlag+" :"+legalFlag);
        // Added before setAdapter and marked not selectable, so taps on the header are ignored.
        listView.addHeaderView(headerView, null, false);
        adapter = new RentMyOrderAdapter(getActivity(), orders, organId, userId, areaId, centerOrganId, serverModel, legalFlag);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        // The adapter reports when its rows become empty or not, and this switches the same views
        // that a load does.
        adapter.setEmptyListener(new RentMyOrderAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                showEmptyState(isEmpty);
            }
        });


        loadMode = 2;
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        netErrorLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        } );
        emptyView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        } );
        loadAgainNetButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        } );

    }

    /**
     * setRefreshing(true) is queued with post, so it takes effect after requestData below has run.
     */
    private void retryLoad() {
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }

    /**
     * With a network, this hides the empty and error views and sends offset plus the status
     * filter. Without one, nothing is sent: the error view shows, a load-more gives back its 10
     * and the indicator stops.
     */
    private void requestData() {
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility( View.GONE );
            netErrorLayout.setVisibility( View.GONE );

            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            map.put("orderStatusApp", "CHECKING");
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac", "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myApplyListV2Url, map);
        }else{
            netErrorLayout.setVisibility( View.VISIBLE );
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted, so it runs after any setRefreshing(true) queued before it and leaves the
            // indicator off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
    }

    /**
     * needRefresh is still false if this runs before initOrderData, so no views are touched then.
     * After the first response, coming back here no longer reloads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && needRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        // The offset goes up in steps of 10 and is rolled back if the request fails.
        offset += 10;
        requestData();
    }

    /**
     * loadMode and offset change at once, but the spinner and requestData both run in the posted
     * runnable on a later UI pass, so the request is sent after the caller returns.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> req) {
        try {
            if (!isAdded()) {
                return;
            }
            // Cleared on any answer, success or failure, so later visibility changes stop starting
            // reloads.
            needRefresh = false;
            String s = (String) result.get("result");
            String message = (String) result.get("message");
            // Anything but exactly "success", including a missing result, counts as a failure.
            if(!"success".equals(s)) {
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showMessage(getActivity(), message);
                }
                finishRefresh();
                if (loadMode == 1) {
                    offset -= 10;
                }
                // A failed reload always shows the empty view; a failed load-more shows it only
                // when no rows are loaded, so rows already on screen stay.
                if (loadMode != 1 || orders.isEmpty()) {
                    showEmptyState(true);
                }

            } else {
                String model = (String) result.get("model");
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                List<MyOrderBean> dataList = JsonUtils.fromJson(modelMap.get("applyList"), new TypeToken<List<MyOrderBean>>(){});
                // On success the pull-down spinner stops at once, whatever loadMode is;
                // finishRefresh below also stops the footer loader for load-more.
                refreshLayout.setRefreshing(false);
                // 加载成功
                if (dataList == null || dataList.size() ==0) {
                    if(loadMode == 2){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2){
                        orders.clear();
                        orders.addAll(dataList);
                    } else if (loadMode == 1){
                        orders.addAll(dataList);
                    }
                    adapter.notifyDataSetChanged();
                }
                // This makes a reload with no rows show the empty view.
                if(orders == null || orders.size() ==0 ){
                    showEmptyState(true);
                }
                finishRefresh();
            }
        } catch (Exception e) {
            // Takes the same steps as the failure branch, after a system-error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefresh();
            if (loadMode == 1) {
                offset -= 10;
            }
            if (loadMode != 1 || orders.isEmpty()) {
                showEmptyState(true);
            }
        }
    }

    /**
     * The refresh layout hides with the list, so there is no pull-down while the list is empty;
     * reloads then come from the click listeners in bindListeners.
     */
    private void showEmptyState(boolean isShowEmpty) {
        emptyView.setVisibility( isShowEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for loadMode: the spinner for a reload, the footer loader for
     * load-more.
     */
    private void finishRefresh() {
        if(loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }


}
