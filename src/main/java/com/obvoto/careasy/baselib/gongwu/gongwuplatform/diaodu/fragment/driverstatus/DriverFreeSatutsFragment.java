/*
 * Shows a paged, pull-to-refresh list of drivers whose status is FREE for the user's organisation.
 * The organisation id is read once from the stored gongwu JSON. Every request then goes through
 * requestData, which posts offset, organId and status to the driver-status endpoint and passes the
 * reply to onResult. loadMode and offset are shared state: onRefresh and reload set mode 2 and
 * offset 0, while onLoad sets mode 1 and advances offset by 10. Each failure path during a
 * load-more steps offset back, so the next load-more asks for the same page again.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.driverstatus;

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

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DriverInfoAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.PublicCarDriverInfo;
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
 * 司机的空闲状态下的Fragment
 */
public class DriverFreeSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener{

    public static String logTag = DriverFreeSatutsFragment.class.getName();

    private ExtendedListView listView;

    private RefreshLayout refreshLayout;

    private LinearLayout emptyView;

    private LinearLayout networkErrorLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps working on the same object.
     */
    private List<PublicCarDriverInfo.UserBaseDTOListBean> driverList;

    private DriverInfoAdapter adapter;

    /**
     * Row offset sent to the server, moving in steps of 10: 0, 10, 20 on successive load-mores,
     * and back by 10 when a load-more fails.
     */
    private int offset;

    private Button reloadButton;

    private Button reloadNetButton;

    private View headerView;

    // 2: refresh, 1: load more
    private int loadMode = -1;

    /**
     * Stays empty when no gongwu JSON is stored, and becomes null if the stored map has no organId
     * key.
     */
    private String organId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before initPageData, because it sets the adapter and starts the
        // first refresh through refreshLayout.
        initViews(view);
        initPageData();
        initListeners();
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,R.color.color_bule,R.color.color_bule2,  R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView=getActivity(). getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

    }

    private void initPageData() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String gongwuJson = sp.getString("str_gongwu", "");
        if (!TextUtils.isEmpty(gongwuJson)) {
            Map<String, Object> resultMap = JsonUtils.jsonToMap(gongwuJson);
            if (resultMap != null) {
                organId = (String) resultMap.get("organId");
            }
        }
        driverList = new ArrayList<>();
        listView.getHeaderViewsCount();
        // No row click listener is passed here, so the adapter gets null as its third argument.
        adapter = new DriverInfoAdapter(getActivity(), driverList, null);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        loadMode = 2;

        // Called directly rather than through the swipe gesture, so the first page loads as soon
        // as the view is created.
        this.onRefresh();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The error layout, the empty view and both reload buttons all trigger the same full
        // refresh from offset 0.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();

            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();


            }
        });
    }
    /**
     * 网络出错重新加载
     */
    private void reload() {

        loadMode = 2;
        offset = 0;
        // Only the spinner change is queued on the view's message queue; requestData below runs at
        // once.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        }));

        requestData();
    }

    /**
     * With no network nothing is sent; the loading indicator is stopped and the error layout is
     * shown.
     */
    private void requestData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            // The list is shown before the request; onResult switches to the empty view only if
            // the list ends up with no rows.
            setViewState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

                Map<String, String> params = new HashMap<String, String>();
                params.put("offset", offset + "");
                params.put("organId",organId);
                params.put("status","FREE");

                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setRequestType(2);
                Log.e("gac", "Request Message");
                requestTask.setCallback(this);
                requestTask.execute(CarEasyApiConstants.doDriverStatusUrl, params);



        } else {

            networkErrorLayout.setVisibility(View.VISIBLE);
            // onLoad has already advanced offset, so it is stepped back: 10 becomes 0 again and
            // the next load-more retries that page.
            if (loadMode == 1) offset -= 10;
            finishRefresh();
        }
    }

    /**
     * INVISIBLE hides the views but keeps their space in the layout.
     */
    private void setViewState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Advanced before the request so that requestData sends the next page; every failure path
        // in onResult and requestData undoes it.
        offset += 10;
        Log.e(logTag, "onLoad");

        requestData();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;

        // Unlike reload, the request here is sent from inside the posted runnable, after the
        // spinner has been turned on.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();

            }
        }));

    }

    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> reqParams) {
        // Replies that arrive after the fragment is detached are dropped, because getString and
        // the views need an attached fragment.
        if (!isAdded())return;

        Log.e(logTag, "ResultMap:" + resultObj.toString());

        String resultStatus = (String) resultObj.get("result");


        if (!TextUtils.isEmpty(resultStatus)) {
            if (resultStatus.equals("success")) {

                // model holds JSON text, which is parsed into a map; its userBaseDTOList entry is
                // then turned back into text by toString and parsed into driver beans.
                String reqResultStr = resultObj.get("model").toString();
                Log.e(logTag, "reqResultStr:"+reqResultStr);
                Map<String, Object> requestMap = JsonUtils.jsonToMap(reqResultStr);

                List<PublicCarDriverInfo.UserBaseDTOListBean> tempList = JsonUtils.fromJson(requestMap.get("userBaseDTOList").toString(),
                        new TypeToken<List<PublicCarDriverInfo.UserBaseDTOListBean>>() {
                        });


                // An empty page on refresh clears the list. On load-more it means there are no
                // further rows, so offset goes back by 10, for example from 20 to 10.
                if (tempList == null || tempList.size() == 0) {
                    if (loadMode == 2) {
                        Log.e(logTag, "refresh clear");
                        driverList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e(logTag, "onload no data");
                        offset -= 10;
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2) {
                        driverList.clear();
                        driverList.addAll(tempList);
                    } else if (loadMode == 1) {
                        driverList.addAll(tempList);
                    }

                    adapter.notifyDataSetChanged();
                }

                // After an empty refresh the empty view replaces the list.
                if (driverList == null || driverList.size() == 0) {
                    setViewState(true);
                }

                finishRefresh();

            } else {
                // A non-success reply on load-more keeps the current list visible, while on
                // refresh it shows the server message and the empty view.
                if (loadMode == 1) {
                    CommonUtils.showToast(getActivity(), getString(R.string.nomoredrivers));
                    offset -= 10;
                    finishRefresh();
                    setViewState(false);
                } else {

                    CommonUtils.showToast(getActivity(), resultObj.get("message").toString());

                    finishRefresh();

                    setViewState(true);

                }
            }
        } else {
            // A reply with no result field is treated as a system error, and the empty view is
            // shown.
            CommonUtils.showToast(getActivity(), getString(R.string.systemerror));
            if (loadMode == 1) offset -= 10;
            finishRefresh();
            setViewState(true);
        }
    }

    /**
     * Only the indicator that matches loadMode is stopped; while loadMode is still -1, neither is
     * stopped.
     */
    private void finishRefresh() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call, so Baidu Mobile Statistics can time this
        // page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
