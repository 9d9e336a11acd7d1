/*
 * Lists the orders in progress, requested with status USE_CAR_START, with pull-down refresh and
 * pull-up paging in steps of 10. Every load goes through formCheckList, which sends the request or
 * shows the network error layout. onResult then reads refreshMode to decide whether the page
 * replaces or extends checkBeans. The reply can also carry a servicePhoneMap string, which is
 * passed to each new MyOrderDoingAdapter. refreshMode and offset must be set before formCheckList
 * runs, since both are read again when the reply arrives.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.MyOrderDoingAdapter;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单进行中
 */

public class PersonCarOrdeStartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {


    private ExtendedListView elvMyOrdeCheck;
    private MyOrderDoingAdapter adapter;
    /**
     * Current rows. A first load or pull-down replaces them with the new page, a pull-up extends
     * them, and they are handed to a fresh adapter on each reply.
     */
    private List <PersonMyOrderBean> checkBeans;
    private LinearLayout emptyView;
    private LinearLayout linearLayout;
    private Button loadagain;
    private Button loadagain_net;
    private boolean hasNetwork;
    /**
     * True from view creation until the first reply. While it is true, becoming visible triggers
     * reloadList; after that, the loaded rows stay.
     */
    private boolean needsReload = true;
    private RefreshLayout swipeMyOrdeRefreshView;
    //当前是上拉还是下拉: 0 初始, 1 上拉加载, 2 下拉刷新
    private int refreshMode = -1;
    /**
     * Row offset sent to the server. onLoad adds 10, and the retry handlers and pull-down set it
     * to 0.
     */
    private int offset ;
    /**
     * Remembers a visible hint that came before onCreateView, so the first load starts once the
     * views exist.
     */
    private boolean waitCreat;

    /**
     * needsReload is reset so that a recreated view loads again. Mode 0 makes the first reply
     * replace the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        needsReload = true;
        View v = inflater.inflate(R.layout.car_easy_driver_myorder_check, container, false);

        swipeMyOrdeRefreshView = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        swipeMyOrdeRefreshView.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        swipeMyOrdeRefreshView.setOnRefreshListener(this);
        swipeMyOrdeRefreshView.setOnLoadListener(this);
        refreshMode = 0;

        elvMyOrdeCheck = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        //检查网络链接
        loadagain_net = (Button) v.findViewById(R.id.loadagainnet);
        //网络错误重新加载
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error layout, the empty view and the retry button all restart as a first
                // load, with mode 0 and offset 0.
                refreshMode = 0;
                offset = 0;
                // The Thread serves only as a Runnable. post runs it later on the UI thread, while
                // formCheckList sends the request at once.
                swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        swipeMyOrdeRefreshView.setRefreshing(true);
                    }
                }));
                formCheckList();
            }
        });
        //暂无数据加载
        loadagain = (Button) v.findViewById(R.id.loadagain);
        //   暂无数据重新加载
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMode = 0;
                offset = 0;
                swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        swipeMyOrdeRefreshView.setRefreshing(true);
                    }
                }));
                formCheckList();
            }
        });
        //         网络错误重新加载
        loadagain_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMode = 0;
                offset = 0;
                swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        swipeMyOrdeRefreshView.setRefreshing(true);
                    }
                }));
                formCheckList();
            }
        });


        // The page became visible before the view was built, so the deferred load runs now.
        if (waitCreat){
            reloadList();
        }

        return v;
    }


    /**
     * Loads the first time the page is shown. With no view yet, it only sets waitCreat, because
     * reloadList touches the refresh layout.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser){
            if (swipeMyOrdeRefreshView != null){
                if (needsReload){
                    reloadList();
                }
            }else {
                waitCreat = true;
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    //显示刷新状态,清空当前列表后重新请求
    private void reloadList() {
        swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeMyOrdeRefreshView.setRefreshing(true);
            }
        }));
        // Emptying the rows and notifying the current adapter clears the screen before the request
        // is sent.
        if (checkBeans != null) {
            checkBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        formCheckList();
    }


    private void formCheckList() {
        // Offline, the network error layout is shown and a spinner that is already running is
        // stopped here.
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        // Hides the empty and error layouts and shows the list again before the request. The
        // status value selects orders in progress from the shared list URL.
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            Map<String, String> allmap = new HashMap<String, String>();
            allmap.put("offset",offset+"");
            allmap.put("personOrderStatusEnum","USE_CAR_START");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyListUrl,allmap);

        } else {
            // offset keeps the value onLoad advanced it to, for example 10 after a first pull-up
            // from 0.
            linearLayout.setVisibility(View.VISIBLE);
            swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
                @Override
                public void run() {
                    swipeMyOrdeRefreshView.setRefreshing(false);
                    swipeMyOrdeRefreshView.setLoading(false);
                }
            }));

        }


    }

    //网络请求  获取订单列表   返回数据进行封装并且显示数据
    @Override
    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> postType) {

        // needsReload is cleared before the isAdded check. A detached fragment returns without
        // touching views or getActivity().
        try {
            needsReload = false;
            if (!isAdded()) {
                return;
            }
            String result = (String) stringObjectMap.get("result");
            String message = (String) stringObjectMap.get("message");
            // On failure, a server message is shown unless it is empty or the text "null". The
            // empty state replaces the list except after a failed pull-up, which keeps the rows
            // already listed.
            if (!"success".equals(result)) {
                //接口请求失败，返回后台报错信息或者系统异常
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                    CommonUtils.showToast(getActivity(),message);
                }
                finishRefreshing();
                if (refreshMode != 1) {
                    showEmptyState(true);
                }
                return;
            }
            //返回的是个list
            String model = (String) stringObjectMap.get("model");
            // model is a JSON text. Its "list" entry is cast to String and parsed again into beans
            // below.
            Map<String, Object> pageMap = JsonUtils.jsonToMap(model);
            //解析不到数据时按空列表处理
            if (pageMap == null) {
                pageMap = new HashMap<String, Object>();
                pageMap.put("list", "");
            }
            //              取得所有的电话号码
            String servicePhoneStr = "";
            // servicePhoneMap is optional; without it, the adapter gets an empty string.
            if (pageMap.get("servicePhoneMap") != null){
                servicePhoneStr = (String) pageMap.get("servicePhoneMap");
            }
            List<PersonMyOrderBean> list1 = JsonUtils.fromJson((String) pageMap.get("list"),
                    new TypeToken<List<PersonMyOrderBean>>() {
                    });
            // When the page is empty on a pull-up or pull-down, the current rows stay and a
            // no-more-data toast is shown. On a first load, only the empty view is made visible
            // and the list is not hidden.
            if (list1 == null || list1.size() == 0){
                if ((refreshMode == 1 || refreshMode == 2)) {
                    //当前上拉和下拉完成后显示以下布局
                    swipeMyOrdeRefreshView.setLoading(false);
                    swipeMyOrdeRefreshView.setRefreshing(false);
                    showToast(getString(R.string.notdatemore));
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeMyOrdeRefreshView.setRefreshing(false);
                }
                return;
            }
            // Modes 0 and 2 replace the rows and mode 1 appends. A page of fewer than 10 rows
            // marks the end: 7 rows after offset 10 give 17 rows and a no-more-data toast.
            if (refreshMode == 2 || refreshMode == 0) {
                checkBeans = list1;
            } else if (refreshMode == 1){
                if (checkBeans != null) {
                    checkBeans.addAll(checkBeans.size(), list1);
                    if (list1.size()<10) {
                        swipeMyOrdeRefreshView.setLoading(false);
                        showToast(getString(R.string.notdatemore));
                    }
                }
            }

            if (checkBeans != null && checkBeans.size() !=0) {
                //设置头布局
                if (elvMyOrdeCheck.getHeaderViewsCount() == 0) {
                    System.out.println("------------------");
                    View headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, elvMyOrdeCheck, false);
                    elvMyOrdeCheck.addHeaderView(headerView);
                }
                adapter = new MyOrderDoingAdapter(getActivity(), checkBeans,servicePhoneStr);
                elvMyOrdeCheck.setAdapter(adapter);
                // Restores the position lost by setting a new adapter. It is 0 for a replaced list
                // and 10 after a second page of 10 is appended to the first, counting the header
                // as position 0.
                elvMyOrdeCheck.setSelection(checkBeans.size()-list1.size());
            }
            // Stops the indicator of this request's mode after the rows are bound.
            if (refreshMode == 2 || refreshMode == 0) {
                adapter.notifyDataSetChanged();
                swipeMyOrdeRefreshView.setRefreshing(false);
            }else if (refreshMode == 1){
                swipeMyOrdeRefreshView.setLoading(false);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any parsing or binding exception ends here and shows the empty state, whatever was
            // listed before.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            //判断是否有正在刷新的操作,如果有则停止
            finishRefreshing();
            showEmptyState(true);

        }
    }

    //切换空布局与列表的显示
    private void showEmptyState(boolean showEmpty) {
        // The refresh layout is hidden with the list, so while the empty state shows, the only way
        // to reload is a click on the empty view.
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        elvMyOrdeCheck.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        swipeMyOrdeRefreshView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);

    }



    //上拉加载
    @Override
    public void onLoad() {
        // A pull-up asks for the next page of 10. onResult appends that page because refreshMode
        // is 1.
        refreshMode = 1;
        offset += 10;
        formCheckList();
    }

    @Override
    public void onRefresh() {
        // A pull-down resets to the first page. formCheckList is called inside the posted
        // runnable, so it runs on the UI thread after this method returns.
        refreshMode = 2;
        offset = 0;
        swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeMyOrdeRefreshView.setRefreshing(true);
                formCheckList();
            }
        }));
    }
    /**
     * Stops the indicator that matches the current mode. offset is not changed.
     */
    private void finishRefreshing(){
        //判断是否有正在刷新的操作,如果有则停止
        if (refreshMode == 2){
            swipeMyOrdeRefreshView.setRefreshing(false);
        }
        if (refreshMode == 1){
            swipeMyOrdeRefreshView.setLoading(false);
        }
    }

}
