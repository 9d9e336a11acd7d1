/*
 * Shows the user's orders from mvcObtMyApplyListUrl as a paged list, with pull-to-refresh and
 * load-more; the request sends only an offset and no status filter. onCreate inflates the root
 * view once, builds the adapter from the "user_info_car" preferences and starts the first refresh
 * right away; onCreateView hands back that same view each time. The fields operationType (2 for
 * refresh, 1 for load-more) and offset are shared between requestOrders and onResult. onResult
 * uses operationType to decide whether to replace or append rows and which spinner to stop. Offset
 * moves in steps of 10 and is stepped back when a load-more fails.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderListAdapter;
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

//全部
public class CarUseRecordAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private Button reloadButton;
    private Button reloadNetButton;
    private LinearLayout emptyView;
    private LinearLayout reloadLayout;
    private boolean hasNetwork;

    /**
     * operationType is -1 until initData14 sets it to 2, and it must be set before requestOrders
     * runs, because onResult and finishRefresh branch on it.
     */
    private int operationType = -1;
    /**
     * offset is the page start sent to the server. For example, two onLoad calls take it from 0 to
     * 20, and a failed load takes it back to 10 so that the same page is asked for again.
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
     * needsRefresh is set in initData14 and cleared only when a successful response leaves the
     * list empty; nothing else in this class reads it.
     */
    private boolean needsRefresh = false;

    private OrderListAdapter adapter;
    private List<MyOrderBean> orderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in onCreate without a parent so that it exists before onCreateView.
        // initViews must run before initData14, which uses listView, refreshLayout and headerView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_all_myorder, null);
        initViews(rootView);
        initData14();
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned each time, so it is first removed from any earlier parent;
        // a view can have only one parent.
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

    private void initData14() {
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
        Log.e("chucan", "header add success");
        listView.addHeaderView(headerView, null, false);
        // The adapter holds orderList itself, so onResult changes the rows by editing that list
        // and then calling notifyDataSetChanged.
        adapter = new OrderListAdapter(getActivity(), orderList, organId, userId, areaId, centerOrganId, serverModel, law);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        adapter.setListener(new OrderListAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                setViewState(isEmpty);
            }
        });

        operationType = 2;
        // The first load starts here in onCreate, whether or not the fragment is visible.
        onRefresh();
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
        // post wraps a Thread, but only its run method is called, on the UI thread; no new thread
        // is started.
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
            // Only the offset is sent. For example, the third page is sent as "20".
            map.put("offset",offset+"");

            RequestTask rtask = new RequestTask(getActivity(), null);
            rtask.setRequestType(2);
            Log.e("gac", "Request Message");
            rtask.setCallback(this);
            String url = CarEasyApiConstants.mvcObtMyApplyListUrl;
            rtask.execute(url, map);///接口请求参数列表
        } else {
            reloadLayout.setVisibility(View.VISIBLE);
            // onLoad has already added 10, so this undoes the step; for example, 20 goes back to
            // 10.
            if (operationType == 1) offset -= 10;
            // This is posted because reloadData posts setRefreshing(true) just before calling this
            // method. Stopping at once would run before that queued start and leave the spinner
            // on.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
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
        // Unlike reloadData, the spinner is started directly, not posted.
        refreshLayout.setRefreshing(true);
        requestOrders();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> tag) {
        try {
            // tag may be null. reqOffset is the "offset" entry of tag; a value such as "10" while
            // operationType is 2 makes the response be dropped.
            String reqOffset = tag == null ? null : tag.get("offset");
            if (operationType == 2 && reqOffset != null && !"0".equals(reqOffset)) {
                // A next-page response that arrives after a reload started belongs to the old list.
                refreshLayout.setLoading(false);
                return;
            }
            // Responses that arrive after the fragment is detached are skipped entirely, because
            // getString and the view calls below need an attached fragment.
            if (isAdded()) {
                String response = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(response)) {
                    // "model" is a JSON string. Its servicePhoneMap entry is read as a String and
                    // passed to adapter.setCacheKey; it stays "" when that entry is absent.
                    Map<String, Object> fromJson = JsonUtils.jsonToMap((String) result.get("model"));
                    String phone = "";
                    if (fromJson.get("servicePhoneMap") != null) {
                        phone = (String) fromJson.get("servicePhoneMap");
                    }
                    List<MyOrderBean> listFilter = JsonUtils.fromJson((String) fromJson.get("applyList"),
                            new TypeToken<List<MyOrderBean>>() {
                            });

                    refreshLayout.setRefreshing(false);
                    // When a page comes back empty, a refresh clears the rows, but a load-more
                    // keeps the rows it has and only shows the no_data toast.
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
                        adapter.setCacheKey(phone);
                        adapter.notifyDataSetChanged();
                    }
                    // orderList is created in initData14, so in practice only the size test
                    // matters here. An empty list switches to the empty view and clears
                    // needsRefresh.
                    if (orderList == null || orderList.size() == 0) {
                        setViewState(true);
                        needsRefresh = false;
                    }
                    finishRefresh();
                } else {
                    // The server message is shown only when it is neither empty nor the literal
                    // text "null".
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message))
                        CommonUtils.showToast(getActivity(), message);

                    finishRefresh();
                    if (operationType == 1) offset -= 10;
                    // A failed refresh, or a failed load-more with no rows, shows the empty view;
                    // a failed load-more that still has rows keeps the list visible.
                    if (operationType == 2 || orderList.isEmpty())
                        setViewState(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefresh();
            if (operationType == 1) offset -= 10;
            if (operationType == 2 || orderList.isEmpty())
                setViewState(true);
        }
    }

    /**
     * In the empty state the refreshLayout is hidden too, so pulling is not possible; a click on
     * the empty view or on reloadNetButton reaches reloadData instead.
     */
    private void setViewState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        reloadNetButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the indicator that matches the current operationType is stopped: refreshing for 2,
     * loading for 1.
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
