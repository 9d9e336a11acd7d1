/*
 * Shows the driver's in-progress tasks in a pull-to-refresh list that also loads more rows, filled
 * by a paged request for tasks with status TASKING. Three entry points share offset and
 * requestType: loadPreferences starts the first load (requestType 0), onRefresh restarts at offset
 * 0 (requestType 2), and onLoad moves forward by 10 (requestType 1). onResult then replaces or
 * appends rows and rebuilds the adapter. A broadcast receiver, registered in initViews and
 * unregistered in onDestroy, changes the list in place: a start broadcast updates a task's status,
 * and an end broadcast removes the task and lowers the total count. pendingRefresh is set true
 * only in initViews and cleared by a successful response, so becoming visible reloads only after
 * views exist and before data has arrived.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.adapter.SiDaoTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:进行中(司导)
 */
public class RentSiDaoCurrentTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private View headerView;
    private List<DriverTaskBean> taskList;
    private SiDaoTaskAdapter adapter;
    private String areaId;
    private String isInputWatch;
    private String applyUserRealName;
    private boolean networkAvailable;
    /**
     * Request kind read by onResult: 0 is the first load, 1 is load-more and 2 is refresh; -1
     * holds only until initViews runs.
     */
    private int requestType = -1;
    /**
     * Start row sent to the server, stepping in tens; a failed load-more moves it back by 10, so a
     * retry asks for the same page again.
     */
    private int offset = 0;
    private boolean pendingRefresh = false;//刷新表示是否有效
    /**
     * Static, so every instance shares the raw useCarTypeMap string from the latest successful
     * response.
     */
    public static String useCarTypeMap;
    private TextView totalCountView;//总个数的View
    /**
     * Stays -1 until a response carries a count; end broadcasts lower it, and the display clamps
     * it at 0.
     */
    private int totalCount = -1;//总共多少条数据

    /**
     * 任务开始和结束监听
     */
    private BroadcastReceiver taskStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.obvoto.careasy.sidaotaskstart.action".equals(action)) {
                String ordercarId = intent.getStringExtra("id");
                String status = intent.getStringExtra("status");
                // The sender may omit position, and the default of -1 then sends the lookup
                // through the order id.
                int tempPos = intent.getIntExtra("position", -1);
                int positionNum = -1;
                //未传position时为-1
                if (tempPos == -1) {
                    //通过orderId获取所在位置的算法
                    positionNum = findPositionById(ordercarId, taskList);
                } else {
                    positionNum = tempPos;
                }
                // taskList is null before the first non-empty response, and an id that is not
                // found gives -1, so both cases stop here.
                if (taskList == null || positionNum < 0 || positionNum >= taskList.size()) {
                    return;
                }
                DriverTaskBean bean = taskList.get(positionNum);
                if (bean != null) {
                    bean.setOrderCarStatus(status);
                    taskList.set(positionNum, bean);
                    // The adapter is built in the same onResult step that first assigns taskList,
                    // so it exists whenever the guard above passes.
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.obvoto.careasy.sidaotaskend.action".equals(action)){
                String ordercarId = intent.getStringExtra("id");
                int tempPos = intent.getIntExtra("position", -1);
                int positionNum = -1;
                //未传position时为-1
                if (tempPos == -1) {
                    //通过orderId获取所在位置的算法
                    positionNum = findPositionById(ordercarId, taskList);
                } else {
                    positionNum = tempPos;
                }
                if (taskList == null || positionNum < 0 || positionNum >= taskList.size()) {
                    return;
                }
                taskList.remove(positionNum);
                adapter.notifyDataSetChanged();

                // For example, a count of 3 becomes 2; if no count has arrived yet, -1 becomes -2
                // and the view shows 0.
                totalCount = totalCount - 1;
                String totalCountStr = ((totalCount < 0 ? 0 : totalCount) + "");
                totalCountView.setText(totalCountStr);

                // Removing the last row swaps the list for the empty view and stops any refresh
                // spinner.
                if (taskList != null && taskList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                    showToast(getString(R.string.notdatemore));
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * Static and written by newInstance, so it only holds the last value; each instance reads its
     * own type from its arguments in loadPreferences.
     */
    private static int fragmentType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.car_easy_current_task, null);

        // initViews must come first, because loadPreferences may call onRefresh, which posts to
        // refreshLayout.
        initViews(v);
        loadPreferences();
        return v;
    }

    //可见状态变化时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Each time the page becomes visible before a successful response, it requests again.
        if (isVisibleToUser && pendingRefresh) {
            this.onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the permission result before the base class handles it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews(View v) {
        pendingRefresh = true;
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.header, null);
        refreshLayout = (RefreshLayout) v
                .findViewById(R.id.swipe_container);
        listView = (ExtendedListView) v.findViewById(R.id.list);
        emptyLayout = (LinearLayout) v
                .findViewById(R.id.linearLayout2);
        loadingLayout = (LinearLayout) v
                .findViewById(R.id.linearLayout3);
        Button emptyBtn = (Button)v.findViewById(R.id.loadagain);
        Button emptyNetBtn = (Button)v.findViewById(R.id.loadagainnet);
        totalCountView = (TextView) v.findViewById(R.id.currenttaskview);

        listView.setCacheColorHint(Color.TRANSPARENT);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        // Marks the coming request from loadPreferences as the first load.
        requestType = 0;

        bindRefreshListeners();
        // The receiver is registered on the hosting activity and stays active until onDestroy
        // unregisters it.
        registerTaskReceiver();
        loadingLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        // The empty layout, the no-network button and the loading layout all lead to onClick,
        // which reloads.
        emptyNetBtn.setOnClickListener(this);

        //搜索隐藏起来
        LinearLayout searchLayout = (LinearLayout) v.findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.GONE);

    }


    /**
     * The type is kept in the fragment's arguments, so fragments created earlier keep their own.
     */
    public static RentSiDaoCurrentTaskFragment newInstance(int mType) {
        fragmentType = mType;
        RentSiDaoCurrentTaskFragment fragment = new RentSiDaoCurrentTaskFragment();
        Bundle args = new Bundle();
        // The type is also stored in the arguments, so it is still there when the fragment is
        // recreated from its arguments.
        args.putInt("fragmentType", mType);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPreferences() {
        SharedPreferences sharedPreferences = CommonUtils
                .getSharedPreferences(this.getActivity(),
                        "user_info_car");
        // These preference values are passed unchanged into every SiDaoTaskAdapter that onResult
        // builds.
        areaId = sharedPreferences.getString("areaid",
                "");
        isInputWatch = sharedPreferences.getString("isinputwatch",
                "");
        applyUserRealName = sharedPreferences.getString("applyUserRealName", "");


        // The static value is used only when there are no arguments; only type 0 loads now, and
        // other types wait for the visibility refresh.
        int type = getArguments() != null ? getArguments().getInt("fragmentType", fragmentType) : fragmentType;
        if(type == 0){
            this.onRefresh();
        }

    }

    private void bindRefreshListeners() {
        // 刷新监听
        refreshLayout.setOnRefreshListener(this);
        // 加载监听
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * 调用接口加载任务数据
     */
    private void loadTasks() {
        networkAvailable = NetworkUtil.isNetworkAvailable(this.getActivity());
        if (networkAvailable) {

            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            // Sent as a decimal string, for example "20" for the third page.
            params.put("offset", offset + "");
            params.put("driverTaskStatus", "TASKING");

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMethod(2);
            // The response arrives in onResult, which branches on requestType.
            requestTask.setCallback(this);
            requestTask
                    .execute(CarEasyApiConstants.bizTravelFindDriverTaskListUrl,
                            params);

        } else {
            // When offline, the clickable loading layout is shown and both spinners stop; for
            // load-more the offset goes back, for example from 20 to 10.
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (requestType == 1) {
                offset = offset - 10;
            }
        }
    }

    /**
     * 注册接收者
     */
    private void registerTaskReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvoto.careasy.sidaotaskstart.action");
        filter.addAction("com.obvoto.careasy.sidaotaskend.action");
        this.getActivity().registerReceiver(taskStatusReceiver, filter);
    }

    //根据orderId来查找在list里的position
    private int findPositionById(String ordercarId, List<DriverTaskBean> theList) {
        // A null or empty list, or an id that matches no row, returns -1.
        if (theList != null && theList.size() != 0) {
            String id = "";
            for (int i = 0; i < theList.size(); i++) {
                if (theList.get(i).getOrderBaseDTO() != null && !"null".equals(theList.get(i).getOrderBaseDTO())) {
                    id = theList.get(i).getOrderBaseDTO().getOrderId();
                }
                // The id of each row is compared with the broadcast's id, and the first match
                // wins.
                if (id.equals(ordercarId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 取消接收者注册
     */
    private void unregisterTaskReceiver(){
        this.getActivity().unregisterReceiver(taskStatusReceiver);
    }


    @Override
    public void onLoad() {
        requestType = 1;
        // For example, offset 0 becomes 10 and asks for rows 10 to 19.
        offset = offset + 10;
        loadTasks();
    }

    @Override
    public void onRefresh() {
        // Posting queues the work on refreshLayout's UI thread, so setRefreshing runs once the
        // view is attached; the Thread is only used as a Runnable and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestType = 2;
                // 清除原有内容
                if (taskList != null) {
                    // Old rows are cleared at once so they do not stay on screen while the request
                    // is in flight.
                    taskList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                offset = 0;

                loadTasks();
            }
        }));
    }

    /**
     * 重新加载页面
     */
    private void reloadTasks(){
        // Does the same reset as onRefresh, but runs at once and without showing the refresh
        // spinner.
        requestType = 2;
        // 清除原有内容
        if (taskList != null) {
            taskList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;

        networkAvailable = NetworkUtil.isNetworkAvailable(this.getActivity());

        loadTasks();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLayout2) {
            //重新加载
            reloadTasks();

        } else if (id == R.id.loadagainnet) {
            //重新加载
            reloadTasks();

        } else if (id == R.id.linearLayout3) {
            //重新加载
            reloadTasks();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerTaskReceiver; the activity is still reachable at this point in
        // onDestroy.
        unregisterTaskReceiver();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
            // Responses that arrive after the fragment is detached are dropped, since getString
            // and the views need an activity.
            if (isAdded ()) {
                // A missing result, model, list, totleCount or useCarTypeMap key throws here and
                // reaches the data_exception toast below.
                if ("success".equals(result.get("result").toString())) {
                    pendingRefresh = false;//刷新成功
                    final Map<String, Object> resultRows = JsonUtils.getObjectAsMap(result.get("model").toString());

                    //获取数据总条数并且设置显示界面
                    String totalCountStr = resultRows.get("totleCount").toString();
                    // The count is parsed only when it is non-empty, while the view shows 0 for an
                    // empty value.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(totalCountStr))) {
                        totalCount = Integer.valueOf(totalCountStr);
                    }
                    totalCountView.setText(StringDefaults.orZero(totalCountStr));

                    String json = resultRows.get("list").toString();
                    useCarTypeMap = resultRows.get("useCarTypeMap").toString();

                    final List<DriverTaskBean> tmpList = JsonUtils.fromJsonWithGoogle(json, new TypeToken<List<DriverTaskBean>>() {});
                    //tmpList:正在进行中的任务
                    if (tmpList != null && tmpList.size() != 0) {
                        // The first load and a refresh replace the list; load-more appends to it.
                        if(requestType == 0 || requestType == 2){
                            taskList = tmpList;
                        }else if(requestType == 1){
                            if(taskList != null){
                                taskList.addAll(taskList.size(), tmpList);
                                // A page with fewer than 10 rows is the last one, so load-more
                                // stops and the user is told there is no more data.
                                if(tmpList.size() < 10){
                                    refreshLayout.setLoading(false);
                                    showToast(getString(R.string.notdatemore));
                                }
                            }
                        }

                        if (taskList != null && taskList.size() != 0) {
                            // The adapter is rebuilt each time; the selection keeps the scroll in
                            // place, for example 20 rows after appending 10 selects row 10, and a
                            // refresh selects row 0.
                            adapter = new SiDaoTaskAdapter(this.getActivity(), taskList, areaId, isInputWatch, "0", "0", applyUserRealName);
                            listView.setAdapter(adapter);
                            listView.setSelection(taskList.size() - tmpList.size());
                        }

                        if(requestType == 0 || requestType == 2){
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        }else if(requestType == 1){
                            refreshLayout.setLoading(false);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty page shows the empty view on the first load, only a toast on
                        // load-more, and the empty view with a count of 0 on refresh.
                        if(requestType != 1 && requestType != 2){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                            if(requestType == 1){
                                showToast(getString(R.string.notdatemore));
                            }
                            if(requestType == 2){
                                emptyLayout.setVisibility(View.VISIBLE);
                                totalCountView.setText("0");
                            }
                        }
                    }
                } else {
                    // A non-success response stops both spinners, moves a load-more offset back
                    // and shows the server's message, while pendingRefresh stays set.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (requestType == 1) {
                        offset = offset - 10;
                    }
                    showToast(result.get("message").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
        }
    }
}
