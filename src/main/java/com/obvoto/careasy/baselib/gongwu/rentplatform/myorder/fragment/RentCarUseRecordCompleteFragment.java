/*
 * Shows a paged list of orders from the myApplyListV2Url service, filtered to FINISHED, with
 * pull-down reload and load-more. onCreate builds one root view, its adapter and its listeners,
 * and onCreateView returns that same view. The first reload waits for visibility: needRefresh
 * starts true, and a reload runs from setUserVisibleHint or from onCreate once the fragment is
 * visible. Any response clears the flag, and onResult replaces or extends the orders list
 * according to loadMode.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.CompletedOrderAdapter;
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

public class RentCarUseRecordCompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Tag for this fragment's request and refresh log lines.
     */
    public static String logTag = "RecordComplete";
    private View headerView;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout netErrorLayout;
    private CompletedOrderAdapter adapter;
    private View rootView;
    private Button loadAgainButton;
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

    /**
     * Passed to the adapter once; later code only clears it or adds to it in place.
     */
    private List<MyOrderBean> orders;
    private Button loadAgainNetButton;
    private boolean hasNetwork;

    /**
     * True from initOrderData until a response arrives while attached; while it is true, each time
     * the page becomes visible starts a reload.
     */
    private boolean needRefresh = false;

    private String organId;
    private String userId;
    private String serverModel;
    private String centerOrganId;
    private String areaId;
    private String diaoduFlag;
    private String legalFlag ;




    /**
     * A visibility hint set before onCreate found needRefresh still false and loaded nothing, so
     * this check starts the first reload once the views exist and the fragment is visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        bindViews(rootView);
        initOrderData();
        bindListeners();
        if (getUserVisibleHint() && needRefresh) {
            onRefresh();
        }
    }

    /**
     * Removed from any earlier parent first, since a view with a parent cannot be added to a new
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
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
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);
        loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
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

        // Only sets the mode; no request starts here, the first one comes from setUserVisibleHint,
        // or onCreate when already visible.
        loadMode = 2;
        Log.e("gac", "initData");
        // Added before setAdapter and marked not selectable, so taps on the header are ignored.
        listView.addHeaderView(headerView, null, false);
        adapter = new CompletedOrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
            netErrorLayout.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            map.put("orderStatusApp", "FINISHED");
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e(logTag, "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myApplyListV2Url, map);
        }else{
            netErrorLayout.setVisibility( View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted, so it runs after any setRefreshing(true) queued just before it and leaves
            // the indicator off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
    }


    @Override
    public void onLoadMore() {
        loadMode = 1;
        // Pages are 10 rows long; the offset is restored if the request fails or finds no
        // network.
        offset += 10;
        requestData();
    }

    /**
     * This can run before onCreate; needRefresh is still false then, so no views are touched.
     * After the first response, coming back to this page no longer reloads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && needRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The spinner is turned on through post, so it shows on a later UI pass after requestData.
     * When offline, the finishRefresh posted there runs after it.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        Log.e(logTag, "onRefresh");
        offset = 0;
        requestData();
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
                if (loadMode == 1) {
                    offset -= 10;
                }
                finishRefresh();
                // A failed reload always shows the empty view; a failed load-more shows it only
                // when no rows are loaded, so rows already on screen stay.
                if (loadMode != 1 || orders.isEmpty()) {
                    showEmptyState(true);
                }

            } else {
                String model = (String) result.get("model");
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                List<MyOrderBean> dataList = JsonUtils.fromJson(modelMap.get("applyList"), new TypeToken<List<MyOrderBean>>(){});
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
            // Unlike the failure branch, an exception shows the empty view even when earlier rows
            // are loaded.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            if (loadMode == 1) {
                offset -= 10;
            }
            finishRefresh();
            showEmptyState(true);
        }
    }

    /**
     * The refresh layout hides with the list, so there is no pull-down while the list is empty;
     * reloads then come from the click listeners in bindListeners.
     */
    private void showEmptyState(boolean isShowEmpty) {
        emptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        listView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for loadMode: the spinner for a reload, the footer loader for
     * load-more.
     */
    private void finishRefresh() {
        Log.e("gac", "opertaiontype:"+loadMode);
        if(loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

}
