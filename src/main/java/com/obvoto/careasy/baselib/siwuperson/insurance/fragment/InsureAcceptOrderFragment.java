/*
 * Lists insurance orders for the status string given to newInstance, one page of 10 at a time. The
 * layout is inflated once in onCreate; each onCreateView detaches and returns it, attaches
 * listeners and triggers a refresh. Refresh, load-more and the retry views all call requestOrders,
 * whose reply arrives in onResult. loadMode and offset carry state between these steps: mode 2
 * restarts at offset 0 and replaces the rows, mode 1 moves the offset forward by 10 and appends,
 * and finishRefresh reads the mode to stop the matching indicator.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.insurance.adapter.InsureOrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureOrderListBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保险订单列表，按传入的状态筛选
 */
public class InsureAcceptOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback,RefreshLayout.OnLoadListener{


    /**
     * 下拉刷新的布局
     */
    private RefreshLayout refreshLayout;

    /**
     * 显示订单的listView
     */
    private ExtendedListView listView;

    /**
     * 暂无数据布局
     */
    private LinearLayout emptyView;
    /**
     * 暂无网络布局
     */
    private LinearLayout networkErrorLayout;


    /**
     * 重试按钮
     */
    private Button loadAgainButton,loadAgainNetButton;

    /**
     * 数据偏移量
     */
    private int offset;


    /**
     * Assigned in requestOrders from the latest connectivity check.
     */
    private boolean hasNetwork;


    /**
     * 2 marks a full refresh that replaces the rows and 1 marks load-more that appends them; -1
     * lasts only until initPageData runs. finishRefresh and onResult branch on this value.
     */
    private int loadMode=-1;
    /**
     *listView头部
     */
    private View headerView;

    /**
     * Backing rows for the adapter: built in initPageData, cleared on refresh, appended on
     * load-more, each change followed by notifyDataSetChanged.
     */
    private List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> insureOrders ;

    private InsureOrderAdapter adapter;
    private boolean hasData = false;
    /**
     * Taken from the "args" argument in every onCreateView and sent as-is as the insuranceStatus
     * parameter.
     */
    private String insuranceStatus;

    /**
     * @param insuranceStatus 状态
     * @return a new instance of fragment
     */
    public static InsureAcceptOrderFragment newInstance(String insuranceStatus) {
        InsureAcceptOrderFragment f = new InsureAcceptOrderFragment();
        Bundle args = new Bundle();
        // The key "args" is what onCreateView reads; arguments set this way are kept when the
        // system recreates the fragment.
        args.putString("args", insuranceStatus);
        f.setArguments(args);
        return f;
    }
    /**
     * Created once in onCreate and returned by every onCreateView, so the list view, header and
     * adapter persist across view recreation.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_all_myorder,null);
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, so the reused rootView is removed from its old
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // Must come before initPageData, whose onRefresh call sends the first request with this
        // status.
        insuranceStatus = getArguments().getString("args");
        initListeners();
        initPageData();
        return rootView;
    }


    /**
     * 初始化控件
     * @param view 获得控件
     */
    private void initViews(View view){
        refreshLayout= (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView= (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person,null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
    }

    /**
     * 初始化数据
     */
    private void initPageData() {
        hasData = true;
        CommonUtils.getPreferences(getActivity(), "user_info_car");
        insureOrders = new ArrayList<>();
        // The list view is kept across onCreateView calls, so checking the header count keeps
        // exactly one header; false marks it not selectable.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView,null,false);
        }
        adapter = new InsureOrderAdapter(getActivity(), insureOrders);
        listView.setAdapter(adapter);
        loadMode = 2;
        // Kicks off the first page: offset 0, refresh spinner on, request sent.
        onRefresh();

    }
    /**
     * 初始化监听器
     */
    private void initListeners() {

        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setOnLoadListener(this);
        // The network-error layout, the empty view and the retry button each restart from the
        // first page via reloadData.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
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
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();

            }
        });
    }

    private void reloadData() {
        loadMode = 2;
        offset = 0;
        // The Thread is used only as a Runnable: post queues its run() on the UI thread and starts
        // no thread. requestOrders below runs at once, before that queued call.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    /**
     * 网络请求
     *
     */
    private void requestOrders() {
        // Each request first checks connectivity. Offline, a load-more is rolled back (offset 10
        // went to 20, now returns to 10), so the next try repeats that page; visible rows are left
        // alone.
        if (!(hasNetwork = NetworkUtil.isNetworkAvailable(getActivity()))) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            finishRefresh();
        } else {
            // Exits the empty state so the list and the refresh layout show while waiting for the
            // reply.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            String url = CarEasyApiConstants.carInsuranceByAuthIdAndStatusUrl;
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("insuranceStatus",insuranceStatus);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(url, params);
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void onLoadMore() {
        loadMode = 1;
        // Pages are 10 apart: refresh fetches from 0, the first load-more from 10, the next from
        // 20.
        offset+=10;
        requestOrders();
    }

    /**
     * 下拉刷新监听器
     */
    @Override
    public void onRefresh() {
        // Resets paging so the reply replaces rather than appends. initPageData also calls this
        // directly.
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        requestOrders();
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> header) {
        try {
            // Late replies after detachment are dropped, because getString and getActivity below
            // need the fragment attached.
            if (isAdded()) {
                String result = (String) response.get("result");
                String message = (String) response.get("message");
                // With the literal first, a null result falls into the failure branch instead of
                // throwing.
                if ("success".equals(result)) {
                    String modelStr = (String) response.get("model");

                    // model arrives as a JSON string; its carInsuranceDTOList value is parsed
                    // again into typed rows.
                    Map<String, String> map = JsonUtils.jsonToMap(modelStr);
                    String company = map.get("carInsuranceDTOList");

                    List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> list = JsonUtils.fromJson(company,new TypeToken<List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean>>(){});
                    if (list != null && list.size() != 0) {
                        if (loadMode == 2) {
                            insureOrders.clear();
                            insureOrders.addAll(list);

                        } else if (loadMode == 1) {

                            insureOrders.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On refresh an empty page clears the list; on load-more it only shows a
                        // no-data toast and keeps earlier rows.
                        if (loadMode == 2) {
                            insureOrders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // Whichever branch ran, no rows means the empty state with its tappable retry
                    // views.
                    if (insureOrders == null || insureOrders.size() == 0) {
                        setEmptyState(true);

                        hasData = false;
                    }
                    finishRefresh();
                }else {
                    // The server's message is shown unless it is blank or the text "null".
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                        CommonUtils.showToast(getActivity(),message);
                    }
                    if (loadMode == 1) {
                        offset -= 10;
                    }
                    finishRefresh();
                    // A failed refresh always shows the empty state; a failed load-more only does
                    // so if nothing was loaded yet, keeping existing rows on screen.
                    if (loadMode != 1 || insureOrders.isEmpty()) {
                        setEmptyState(true);
                    }
                }
            }
        }catch (Exception e){
                // Any exception, such as from the casts or JSON parsing, gives a system-error
                // toast, stops the current mode's indicator and shows the empty state.
                e.printStackTrace();
                showToast(getString(R.string.system_error));
            finishRefresh();
            setEmptyState(true);
        }
    }

    /**
     * true reveals the empty view and retry button and hides both the list and the refresh layout,
     * so pulling to refresh is unavailable until a retry tap; false does the reverse.
     */
    private void setEmptyState(boolean s) {
        emptyView.setVisibility(s? View.VISIBLE : View.GONE);
        loadAgainNetButton.setVisibility(s? View.VISIBLE : View.GONE);
        listView.setVisibility(s? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(s? View.GONE : View.VISIBLE);



    }

    /**
     * Stops the spinner for mode 2 or the load-more footer for mode 1; mode -1 touches neither.
     */
    private void finishRefresh(){
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
