/*
 * Shows orders with orderStatusApp "CHECKING" as a paged list, with pull-to-refresh and load-more.
 * onCreate builds the view and the adapter and sets refresh mode, but only
 * setUserVisibleHint(true) starts the first load, while needsRefresh is true. onRefresh posts both
 * the spinner start and the request to the UI queue. The adapter reports empty-state changes back
 * through setViewState. operationType (2 for refresh, 1 for load-more) and offset are shared
 * between requestOrders and onResult; offset moves in steps of 10 and is stepped back when a
 * load-more fails.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.MyOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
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

//待初审
public class CarUseRecordWaitCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private Button reloadButton;
    private Button reloadNetButton;
    private LinearLayout emptyView;
    private LinearLayout reloadLayout;
    private boolean hasNetwork;

    /**
     * operationType is 2 for a refresh and 1 for a next-page load. onResult and finishRefresh read
     * it when the response comes back.
     */
    private int operationType = -1;
    /**
     * offset is the page start sent to the server. For example, one onLoad makes it 10, and a
     * failure returns it to 0.
     */
    private int offset;
    //data
    private String centerOrganId;
    private String serverModel;
    private String userId;
    private String areaId;
    private String diaodu;
    private String law;
    private String organId;

    private View rootView;

    /**
     * needsRefresh is true from initData16 until the first response that arrives while attached.
     * Only setUserVisibleHint reads it; onCreate does not check visibility, so a hint delivered
     * before onCreate loads nothing until the hint is set to true again.
     */
    private boolean needsRefresh = false;

    private MyOrderAdapter adapter;
    private List<MyOrderBean> orderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once in onCreate without a parent. initViews must run first, because
        // initData16 uses listView and headerView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        initViews(rootView);
        initData16();
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is reused, so it is detached from any earlier parent, because a view
        // can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) v.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        reloadButton = (Button) v.findViewById(R.id.loadagain);
    }

    private void initData16() {
        needsRefresh = true;

        //数据初始化
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        centerOrganId = sp.getString("centerOrganid", "");
        areaId = sp.getString("areaid", "");
        serverModel = sp.getString("servermodel", "");
        userId = sp.getString("id", "");
        diaodu = sp.getString("isdiaodu", "");
        organId = sp.getString("organid", "");
        law = sp.getString("law", "");

        orderList = new ArrayList<>();
        Log.e("gac", centerOrganId + ":" + areaId + ":" + serverModel + ":" + userId + " diaodu:" + diaodu + " :" + law);

        listView.addHeaderView(headerView, null, false);
        // The adapter holds orderList itself, so onResult changes the rows by editing that list
        // and then calling notifyDataSetChanged.
        adapter = new MyOrderAdapter(getActivity(), orderList, organId, userId, areaId, centerOrganId, serverModel, law);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        adapter.setEmptyListener(new MyOrderAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                setViewState(isEmpty);
            }
        });

        // Only the mode is set here; no request is sent until setUserVisibleHint.
        operationType = 2;
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    private void reloadData() {
        operationType = 2;
        //更新状态
        //请求
        offset = 0;
        // Only run is called on the UI thread; the Thread object itself is never started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        //访问服务器
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            setViewState(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            //创建一个请求消息
            Map<String, String> map = new HashMap<>();
            map.put("offset",offset+"");
            // For example, the first page sends offset "0" with orderStatusApp "CHECKING".
            map.put("orderStatusApp", "CHECKING");

            RequestTask rtask = new RequestTask(getActivity(), null);
            rtask.setRequestType(2);
            Log.e("gac", "Request Message");
            rtask.setCallback(this);
            String cmd = CarEasyApiConstants.mvcObtMyApplyListUrl;
            rtask.execute(cmd, map);///接口请求参数列表
        } else {
            reloadLayout.setVisibility(View.VISIBLE);
            // This undoes the +10 from onLoad; for example, 10 goes back to 0.
            if (operationType == 1) {
                offset -= 10;
            }
            // This is posted so that it runs after any queued setRefreshing(true); a direct call
            // would be undone by that start and leave the spinner on.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loading waits for the fragment to become visible. A hint set to false does nothing.
        if (isVisibleToUser && needsRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLoad() {
        //更新状态
        operationType = 1;
        //请求
        offset += 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        operationType = 2;
        //请求
        offset = 0;
        // offset is reset now, but both the spinner start and the request run later from the UI
        // queue, in that order.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));
    }


    @Override
    public void onResult(Map<String, Object> result, Map<String, String> tag) {
        try {
            if (isAdded()) {
                // needsRefresh is cleared on any response while attached, so later visible hints
                // do not reload.
                needsRefresh = false;
                String response = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(response)) {
                    Map<String, Object> fromJson = JsonUtils.jsonToMap((String) result.get("model"));
                    List<MyOrderBean> listFilter = JsonUtils.fromJson((String) fromJson.get("applyList"),
                            new TypeToken<List<MyOrderBean>>() {
                            });

                    refreshLayout.setRefreshing(false);
                    // An empty refresh clears the rows. An empty load-more keeps the rows it has
                    // and shows the no_data toast.
                    if (listFilter == null || listFilter.size() == 0) {
                        if (operationType == 2) {
                            orderList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        if (operationType == 2) {
                            orderList.clear();
                            orderList.addAll(listFilter);
                        } else if (operationType == 1) {
                            orderList.addAll(listFilter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (orderList == null || orderList.size() == 0) {
                        setViewState(true);
                    }
                    finishRefresh();
                } else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message))
                        CommonUtils.showToast(getActivity(), message);

                    finishRefresh();
                    // A failed load-more steps offset back so the same page is asked for next
                    // time; for example, 20 goes back to 10.
                    if (operationType == 1) {
                        offset -= 10;
                    }
                    // The empty view is shown for a failed refresh, or for a failed load-more that
                    // left no rows.
                    if (operationType != 1 || orderList.isEmpty()) {
                        setViewState(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or parse, follows the same rules as the error
            // branch.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefresh();
            if (operationType == 1) {
                offset -= 10;
            }
            if (operationType != 1 || orderList.isEmpty()) {
                setViewState(true);
            }
        }
    }

    /**
     * Both the list and the pull layout are hidden when empty; the empty-view click is wired to
     * reloadData, so it brings them back.
     */
    private void setViewState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the indicator that matches operationType is stopped: refreshing for 2, loading for 1.
     */
    private void finishRefresh() {
        if (operationType == 2) {
            refreshLayout.setRefreshing(false);
        }

        if (operationType == 1) {
            refreshLayout.setLoading(false);
        }
    }

}
