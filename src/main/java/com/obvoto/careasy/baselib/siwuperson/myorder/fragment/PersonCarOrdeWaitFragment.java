/*
 * Lists the orders awaiting approval, requested with status NEW_ORDER, with pull-down refresh and
 * pull-up paging in steps of 10. It also restarts from the top whenever a broadcast with the
 * action registered in registerCancleReceiver arrives. Loads flow through formCheckList, which
 * sends the request or shows the offline layout, to onResult, which replaces or extends checkBeans
 * according to refreshMode and binds a new MyOrderWaitAdapter with the service phone string.
 * offset is advanced before a pull-up request, and finishRefreshing moves it back when that
 * request cannot be sent, fails on the server or throws. The receiver is registered on the
 * activity at each view creation and unregistered in onDestroy.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.MyOrderWaitAdapter;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司务用车我的订单审批中
 */

public class PersonCarOrdeWaitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {


    private ExtendedListView elvMyOrdeCheck;
    private MyOrderWaitAdapter adapter;
    /**
     * Current rows. A first load or pull-down replaces them, a pull-up extends them, and an empty
     * pull-down clears them.
     */
    private List <PersonMyOrderBean> checkBeans;
    private LinearLayout emptyView;
    private LinearLayout linearLayout;
    private Button loadagain;
    private Button loadagain_net;
    private boolean hasNetwork;
    /**
     * The one registered receiver. It is kept so it can be unregistered before a new one is
     * registered, and again in onDestroy.
     */
    private Receiver receiver;
    /**
     * True from view creation until a reply arrives. Only then does becoming visible call
     * reloadList.
     */
    private boolean needsReload = true;
    private RefreshLayout swipeMyOrdeRefreshView;
    //当前是上拉还是下拉: 0 初始, 1 上拉加载, 2 下拉刷新
    private int refreshMode = -1;
    /**
     * Row offset of the requested page, changed in steps of 10.
     */
    private int offset ;
    /**
     * Set when the visible hint comes before onCreateView, so the view starts the load once it
     * exists.
     */
    private boolean waitCreat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation so that a recreated view loads again when shown.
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
                // Every retry target restarts as a first load, with mode 0 and offset 0, so the
                // reply replaces the rows.
                refreshMode = 0;
                offset = 0;
                // The Thread is used only as a Runnable. post runs its run() later on the UI
                // thread, and the request below does not wait for it.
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
        // Visibility was reported before the view existed, so the deferred first load runs here.
        if (waitCreat){
            reloadList();
        }
        // Registered each time a view is created; the previous view's receiver is unregistered
        // first, and the last one in onDestroy.
        registerCancleReceiver();
        return v;
    }

    /**
     * 注册刷新列表的广播
     */
    private void registerCancleReceiver() {
        // Only broadcasts with exactly this action reach the receiver. Because it is registered on
        // the activity, it stays active after the view is gone until onDestroy or the next
        // onCreateView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasyapp.personcanclefinish");
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new Receiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread. It restarts the list
     * through onRefresh, as a pull-down at offset 0.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zkml.careasyapp.personcanclefinish")) {
                onRefresh();
            }
        }
    }
    /**
     * Balances the latest registerReceiver call made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Loads the first time the page is shown. With no view yet, it only sets waitCreat, because
     * reloadList needs the refresh layout.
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
        // Sets offset to 0 before anything else, so the reload always asks for the first page.
        offset = 0;
        swipeMyOrdeRefreshView.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeMyOrdeRefreshView.setRefreshing(true);
            }
        }));
        // Clearing the rows and notifying the adapter empties the screen before the request is
        // sent.
        if (checkBeans != null) {
            checkBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        formCheckList();
    }


    /**
     * When online, it sends the NEW_ORDER request at the current offset. When offline, it shows
     * the error layout and calls finishRefreshing, which for a pull-up also moves offset back by
     * 10, for example 20 to 10.
     */
    private void formCheckList() {
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            Map<String, String> allmap = new HashMap<String, String>();
            allmap.put("offset",offset+"");
            allmap.put("personOrderStatusEnum","NEW_ORDER");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyListUrl,allmap);

        } else {
            linearLayout.setVisibility(View.VISIBLE);
            finishRefreshing();
            // Covers mode 0, which finishRefreshing does not handle. The circle started by a retry
            // click or reloadList is stopped here.
            swipeMyOrdeRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    swipeMyOrdeRefreshView.setRefreshing(false);
                }
            });

        }


    }

    //网络请求  获取待审批列表   返回数据进行封装并且显示数据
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
            // On failure, a server message is toasted unless it is empty or the text "null".
            // finishRefreshing stops the indicator and undoes a pull-up's offset step, and the
            // empty state replaces the list in every mode.
            if (!"success".equals(result)) {
                //接口请求失败，返回后台报错信息或者系统异常
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                    CommonUtils.showToast(getActivity(),message);
                }
                finishRefreshing();
                showEmptyState(true);
                return;
            }
            //返回的是个list
            String model = (String) stringObjectMap.get("model");
            // model is a JSON text. Its "list" entry is cast to String and parsed again into
            // beans.
            Map<String, Object> pageMap = JsonUtils.jsonToMap(model);
            //解析不到数据时按空列表处理
            if (pageMap == null) {
                pageMap = new HashMap<String, Object>();
                pageMap.put("list", "");
            }
            //              取得所有的电话号码
            String servicePhoneStr = "";
            // servicePhoneMap is optional; without it, the adapter receives an empty string.
            if (pageMap.get("servicePhoneMap") != null){
                servicePhoneStr = (String) pageMap.get("servicePhoneMap");
            }
            List<PersonMyOrderBean> list1 = JsonUtils.fromJson((String) pageMap.get("list"),
                    new TypeToken<List<PersonMyOrderBean>>() {
                    });
            // An empty page on a pull-up keeps the rows. An empty pull-down, such as the one a
            // broadcast triggers after the last pending order is gone, clears the rows and shows
            // the empty view. An empty first load only shows the empty view.
            if (list1 == null || list1.size() == 0){
                if ((refreshMode == 1 || refreshMode == 2)) {
                    //当前上拉和下拉完成后显示以下布局
                    swipeMyOrdeRefreshView.setLoading(false);
                    swipeMyOrdeRefreshView.setRefreshing(false);
                    showToast(getString(R.string.notdatemore));
                    if (refreshMode == 2){
                        if (checkBeans != null) {
                            checkBeans.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else {
                    swipeMyOrdeRefreshView.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Modes 0 and 2 replace the rows and mode 1 appends. A page of fewer than 10 rows is
            // the last: offset 10 returning 3 rows gives 13 rows and a no-more-data toast.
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
                adapter = new MyOrderWaitAdapter(getActivity(), checkBeans,servicePhoneStr);
                elvMyOrdeCheck.setAdapter(adapter);
                // Restores the scroll position reset by the new adapter. It is 0 after a replace,
                // and 20 after 10 rows are appended to 20, with the header counted as position 0.
                elvMyOrdeCheck.setSelection(checkBeans.size()-list1.size());
            }

            // Stops the indicator that this request started: the refresh circle for modes 0 and 2,
            // and the loading state for mode 1.
            if (refreshMode == 2 || refreshMode == 0) {
                adapter.notifyDataSetChanged();
                swipeMyOrdeRefreshView.setRefreshing(false);
            }else if (refreshMode == 1){
                swipeMyOrdeRefreshView.setLoading(false);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any parsing or binding exception ends here. It stops the indicator, undoes a
            // pull-up's offset step and shows the empty state.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefreshing();
            showEmptyState(true);
        }
    }

    //切换空布局与列表的显示
    private void showEmptyState(boolean showEmpty) {
        // The refresh layout hides with the list, so while empty, a reload comes from the empty
        // view's click or the broadcast.
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        elvMyOrdeCheck.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        swipeMyOrdeRefreshView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);

    }


    //上拉加载
    @Override
    public void onLoad() {
        // Called through the load listener set in onCreateView when the user pulls up. Mode 1
        // makes onResult append the page.
        refreshMode = 1;
        // Advances one page of 10 before the request; finishRefreshing rolls it back if the
        // request fails.
        offset += 10;
        formCheckList();
    }

    @Override
    public void onRefresh() {
        // Used by the pull-down gesture and by the broadcast receiver. formCheckList runs inside
        // the posted runnable, after the refresh circle is set.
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
     * For a pull-up, offset is moved back one page so the same page is requested again, for
     * example 30 back to 20. In mode 0 nothing is stopped here.
     */
    private void finishRefreshing(){
        //判断是否有正在刷新的操作,如果有则停止
        if (refreshMode == 2){
            swipeMyOrdeRefreshView.setRefreshing(false);
        }
        if (refreshMode == 1){
            swipeMyOrdeRefreshView.setLoading(false);
            offset -= 10;
        }
    }
}
