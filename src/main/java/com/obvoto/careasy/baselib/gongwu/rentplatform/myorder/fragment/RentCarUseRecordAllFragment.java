/*
 * Shows a paged list of orders from the myApplyListV2Url service, with pull-down reload and
 * load-more. onCreate builds one root view, reads user fields from shared preferences, sets up the
 * adapter and starts a first reload at once. onCreateView returns that same view. Each load goes
 * through requestData, which sends the current offset, and onResult replaces or extends the orders
 * list according to loadMode.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.RentAllOrderAdapter;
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

public class RentCarUseRecordAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View rootView;
    private View headerView;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout netErrorLayout;
    private RentAllOrderAdapter adapter;
    /**
     * 2 is a reload from offset 0 that replaces the rows, and 1 is the next page added to them;
     * the value is -1 only until initOrderData sets it.
     */
    private int loadMode = -1;
    /**
     * Row offset sent to the server; a load-more adds 10 and a failed or offline one takes it
     * back, e.g. 20 goes to 30 and back to 20.
     */
    private int offset;

    private Button loadAgainButton;
    /**
     * Passed to the adapter once; later code only clears it or adds to it, then calls
     * notifyDataSetChanged.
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

    private boolean needRefresh = false;


    /**
     * Views and data are built once per instance, not in onCreateView, so rows survive view
     * re-creation. bindViews must come first because initOrderData uses listView and headerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_all_myorder, null);
        bindViews(rootView);
        initOrderData();
        bindListeners();
    }

    /**
     * The view is removed from any earlier parent first, since a view that still has a parent
     * cannot be added to a new container.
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


    /**
     * 初始化数据
     */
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
        Log.e("chucan", "header add success");
        // Added before setAdapter and marked not selectable, so taps on the header are ignored.
        listView.addHeaderView(headerView, null, false);
        adapter = new RentAllOrderAdapter(getActivity(), orders, organId, userId, areaId, centerOrganId, serverModel, legalFlag);
        listView.setAdapter(adapter);

        Log.e("gac", "initData");
        // The adapter reports when its rows become empty or not, and this switches the same views
        // that a load does.
        adapter.setListener(new RentAllOrderAdapter.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                showEmptyState(isEmpty);
            }
        });
        // The first reload starts here, without waiting for the fragment to become visible.
        loadMode = 2;
        onRefresh();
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
     * setRefreshing(true) is queued with post, so it takes effect after requestData below has
     * already run.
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
     * With a network, this hides the empty and error views and sends offset, and the answer
     * arrives through onResult. Without one, nothing is sent: the error view shows, a load-more
     * gives back its 10 and the indicator is stopped.
     */
    private void requestData() {
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility( View.GONE );
            netErrorLayout.setVisibility( View.GONE );
            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac", "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myApplyListV2Url, map);
        }else{
            netErrorLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted rather than called, so it runs after a setRefreshing(true) that retryLoad
            // queued earlier and leaves the spinner off.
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
        // The offset goes up before the request and is rolled back when it fails, so a failed
        // page is asked again on the next load-more, e.g. 10 fails, then 10 is asked.
        offset += 10;
        requestData();
    }



    /**
     * Also called from initOrderData; unlike retryLoad, it turns the spinner on directly.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        requestData();
    }

    /**
     * A failure or an exception stops the indicator, gives back a load-more's 10 and shows the
     * empty view unless rows remain. On success the applyList field inside the JSON model either
     * replaces the rows or is added to them.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> req) {
        try {
            // Stops here once the fragment is detached, since getActivity and getString need an
            // attached fragment.
            if (!isAdded()) {
                return;
            }
            // Read from the request, not the field, because a newer reload may already have reset
            // offset to 0 while this answer was pending.
            String reqOffset = req == null ? null : req.get("offset");
            if (loadMode == 2 && reqOffset != null && !"0".equals(reqOffset)) {
                // A next-page response that arrives after a reload started belongs to the old list.
                refreshLayout.setLoading(false);
                return;
            }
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
                // when no rows are loaded, e.g. 20 rows already on screen stay.
                if (loadMode != 1 || orders.isEmpty()) {
                    showEmptyState(true);
                }
            } else {
                String model = (String) result.get("model");
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                // An exception from either parse step lands in the catch block, which handles it
                // like a failed request.
                List<MyOrderBean> dataList = JsonUtils.fromJson(modelMap.get("applyList"), new TypeToken<List<MyOrderBean>>(){});
                refreshLayout.setRefreshing(false);
                // 加载成功
                if (dataList != null && dataList.size() != 0) {
                    if (loadMode == 2) {
                        orders.clear();
                        orders.addAll(dataList);
                    } else if (loadMode == 1) {
                        orders.addAll(dataList);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty reload clears the old rows; an empty load-more keeps them and shows
                    // a toast.
                    if (loadMode == 2){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }
                if(orders == null || orders.size() ==0 ) {
                    showEmptyState(true);
                    needRefresh = false;
                }
                finishRefresh();
            }
        } catch (Exception e) {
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
     * reloads then come from the click listeners set in bindListeners.
     */
    private void showEmptyState(boolean isShowEmpty) {
        emptyView.setVisibility( isShowEmpty ? View.VISIBLE : View.GONE);
        loadAgainNetButton.setVisibility( isShowEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for loadMode: the spinner for a reload, the footer loader for
     * load-more; a value of -1 stops neither.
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
