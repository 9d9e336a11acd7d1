/*
 * Shows the driver's allocation tasks that are still in progress, fetched ten at a time from the
 * task list endpoint with status TASKING. Pull-down refresh, pull-up paging, retry taps and the
 * first time the fragment becomes visible all lead to loadTasks, and its response lands in
 * onResult. loadType records which of these started the request, so onResult can replace or append
 * the list and stop the matching spinner. offset is shared state that paging advances and that is
 * rolled back when a page cannot be fetched. Broadcasts about a task starting or ending patch the
 * loaded list in place without a new request, and also adjust the displayed total.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.adapter.DriverTaskAdapter;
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
 * 正在进行的任务的Fragment
 */
public class RentDiaoboCurrentTaskFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout networkErrorLayout;

    /**
     * Loaded tasks. A first-page result replaces this list and each later page grows it, so
     * positions used by the broadcast receiver refer to this list.
     */
    private List<DriverTaskBean> tasks;
    /**
     * Rebuilt on every successful non-empty result and null until the first one, which is why
     * several paths check it before notifying.
     */
    private DriverTaskAdapter adapter;
    private TextView countText;

    //1. 上拉下拉，刷新中；2. 正常刷新；0：默认加载
    private int loadType = -1;
    /**
     * Row offset of the last requested page. It moves in steps of 10, e.g. 0, 10, 20 after two
     * pull-ups, and drops back 10 when a pull-up request fails or is skipped.
     */
    private int offset = 0;


    private View headerView;
    /**
     * True until a request succeeds, so setUserVisibleHint can retry a load that has not completed
     * yet.
     */
    private boolean pendingRefresh = false;

    /**
     * Server total from the last success, decremented locally when a task ends; -1 means no total
     * has been read yet.
     */
    private int totalCount = -1;

    private String areaId;
    private String realName;
    private String isInputWatch;

    /**
     * Static, so every instance sees the value from the latest newInstance call; initListData
     * reads the copy in the arguments first.
     */
    private static int mode = 0;
    private boolean hasNetwork;

    /**
     * Stores mode both in the static field and in the arguments bundle; mode 0 makes the fragment
     * load as soon as its view is created.
     */
    public static RentDiaoboCurrentTaskFragment newInstance(int mode){
        RentDiaoboCurrentTaskFragment.mode = mode;
        RentDiaoboCurrentTaskFragment fragment = new RentDiaoboCurrentTaskFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 变为可见且数据尚未加载成功时刷新
        if (isVisibleToUser) {
            if (pendingRefresh) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.car_easy_current_task, null);
        bindViews(inflate);
        initListData();
        return inflate;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Marks the data as pending and sets loadType to 0 so a first result is treated as an initial
     * load; also registers the broadcast receiver that onDestroy unregisters.
     */
    private void bindViews(View view) {
        pendingRefresh = true;
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);

        Button loadAgain = (Button) view.findViewById(R.id.loadagain);
        Button loadAgainNet = (Button) view.findViewById(R.id.loadagainnet);

        countText = (TextView) view.findViewById(R.id.currenttaskview);

        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);


        loadType = 0;
        setRefreshListeners();
        // The receiver is registered on the activity, so it must be balanced by
        // unregisterTaskReceiver in onDestroy or the activity keeps delivering broadcasts to this
        // fragment.
        registerTaskReceiver();
        //***********************--点击事件--**************************************
        networkErrorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        loadAgainNet.setOnClickListener(this);
        loadAgain.setOnClickListener(this);
        LinearLayout lly = (LinearLayout) view.findViewById(R.id.ll_search);
        lly.setVisibility(View.GONE);
    }


    private void initListData() {
        // Reads the area id, watch flag and applicant name that every DriverTaskAdapter built in
        // onResult receives.
        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        areaId = sp.getString("areaid", "");
        isInputWatch = sp.getString("isinputwatch", "");
        realName = sp.getString("applyUserRealName", "");

        Bundle args = getArguments();
        // Prefers the mode saved in the arguments and falls back to the static field when there
        // are no arguments.
        int fragmentMode = args != null ? args.getInt("mode", mode) : mode;
        // Only mode 0 loads immediately; other modes wait for setUserVisibleHint to find
        // pendingRefresh still true.
        if (fragmentMode == 0){
            onRefresh();
        }

    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * Checks connectivity first. With a network it hides both placeholder views and sends offset
     * plus status TASKING, and RequestTask reports back through onResult.
     */
    private void loadTasks() {
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            emptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> parmasMap = new HashMap<>();
            parmasMap.put("offset", offset + "");
            parmasMap.put("driverTaskStatus", "TASKING");
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.findDriverAllocationTaskListUrl, parmasMap);
        } else {
            // Without a network, the request is skipped; a pull-up that failed here gives back
            // its step of 10, so the same page is requested next time.
            if (loadType == 1) {
                offset = offset - 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void registerTaskReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvoto.careasy.diaobotaskstart.action");
        filter.addAction("com.obvoto.careasy.diaobotaskend.action");
        getActivity().registerReceiver(taskReceiver, filter);
    }

    /**
     * Returns the index of the first task whose order id equals id. Returns -1 for a null or empty
     * list or when nothing matches; used when a broadcast carries no position.
     */
    private int findTaskPosition(String id, List<DriverTaskBean> list) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        String taskId = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrderBaseDTO() != null && !"null".equals(list.get(i).getOrderBaseDTO()))
                taskId = list.get(i).getOrderBaseDTO().getOrderId();
            if (taskId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void unregisterTaskReceiver() {
        getActivity().unregisterReceiver(taskReceiver);
    }

    /**
     * Guards the receiver: a broadcast that arrives before any list or adapter exists, or with an
     * index outside the current list, is ignored.
     */
    private boolean isValidPosition(int position) {
        return tasks != null && adapter != null && position >= 0 && position < tasks.size();
    }

    @Override
    public void onLoadMore() {
        // Advances the offset before requesting, e.g. from 10 to 20; loadTasks and onResult undo
        // this step if the page cannot be fetched.
        loadType = 1;
        offset = offset + 10;
        loadTasks();
    }

    @Override
    public void onRefresh() {
        // The posted object's run method executes on the main thread when refreshLayout processes
        // its queue, so the spinner is shown and the list is cleared there.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadType = 2;
                if (tasks != null) {
                    tasks.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // A refresh always restarts at the first page, and the result replaces tasks
                // because loadType is 2.
                offset = 0;
                loadTasks();
            }
        }));
    }

    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A start broadcast updates one task's car status, and an end broadcast removes the
            // task.
            String action = intent.getAction();
            if ("com.obvoto.careasy.diaobotaskstart.action".equals(action)) {
                String id = intent.getStringExtra("id");
                String status = intent.getStringExtra("status");
                // The sender may supply the list index directly; -1 falls back to searching by the
                // id extra.
                int position = intent.getIntExtra("position", -1);
                if (position == -1) {
                    position = findTaskPosition(id, tasks);
                }
                if (!isValidPosition(position)) {
                    return;
                }
                DriverTaskBean task = tasks.get(position);
                if (task != null) {
                    task.setOrderCarStatus(status);
                    tasks.set(position, task);
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.obvoto.careasy.diaobotaskend.action".equals(action)) {
                String id = intent.getStringExtra("id");
                int position = intent.getIntExtra("position", -1);
                if (position == -1) {
                    position = findTaskPosition(id, tasks);
                }
                if (!isValidPosition(position)) {
                    return;
                }
                tasks.remove(position);
                adapter.notifyDataSetChanged();

                // The local decrement keeps the counter in step without reloading. A value that
                // goes negative, e.g. -1 before any total was read becoming -2, is shown as 0.
                totalCount = totalCount - 1;
                String total = totalCount < 0 ? "0" : totalCount + "";
                countText.setText(total);

                // When the last task is removed, the empty view appears along with the
                // no-more-data message.
                if (tasks != null && tasks.size() == 0) {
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
     * Does the same reset as onRefresh but runs immediately without showing the refresh spinner;
     * the retry views use it.
     */
    private void reloadTasks() {
        loadType = 2;
        if (tasks != null) {
            tasks.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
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
        // Every retry view, on both the empty layout and the network error layout, reloads from
        // the first page.
        int id = v.getId();
        if (id == R.id.linearLayout2) {
            reloadTasks();
        } else if (id == R.id.loadagainnet) {
            reloadTasks();
        } else if (id == R.id.loadagain) {
            reloadTasks();
        } else if (id == R.id.linearLayout3) {
            reloadTasks();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerTaskReceiver, which bindViews calls.
        unregisterTaskReceiver();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> iValue) {
        try {
            // Ignores responses that arrive after the fragment is detached, since getString and
            // the views need an attached fragment.
            if (isAdded()) {
                if ("success".equals(result.get("result").toString())) {
                    pendingRefresh = false;
                    Map<String, Object> model = JsonUtils.parseToMap(result.get("model").toString());
                    // The server's count key is spelled totleCount. A non-empty value is parsed
                    // into totalCount, and the text field shows a dash when it is empty.
                    String totalCounts = model.get("totleCount").toString();
                    if(!TextUtils.isEmpty(StringDefaults.orEmpty(totalCounts))) {
                        totalCount = Integer.valueOf(totalCounts);
                    }
                    countText.setText(StringDefaults.orDash(totalCounts));
                    String totleCounts = model.get("list").toString();
                    List<DriverTaskBean> taskList = JsonUtils.fromJson(totleCounts, new TypeToken<List<DriverTaskBean>>() {
                    });
                    // An empty page ends differently per trigger. After a pull-up it only reports
                    // no more data; after a refresh it shows the empty view and a count of 0; with
                    // loadType 0 it only shows the empty view.
                    if(taskList == null || taskList.size() == 0) {
                        if (loadType == 1 || loadType == 2) {
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                            if (loadType == 1) {
                                showToast(getString(R.string.notdatemore));
                            }
                            if (loadType == 2) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                countText.setText("0");
                            }
                            return;
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // A first page replaces the list and a later page is appended. Fewer than 10
                    // rows means the server has no more, e.g. a page of 4 stops the load-more
                    // footer and shows the message.
                    if (loadType == 0 || loadType == 2) {
                        tasks = taskList;
                    } else if (loadType == 1) {
                        if (tasks != null) {
                            tasks.addAll(tasks.size(), taskList);
                            if (taskList.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    if (tasks != null && tasks.size() != 0) {
                        // A new adapter is built for each result, and the selection moves to the
                        // first new row. After appending 10 rows to 10 the list has 20 and row 10
                        // is selected, while a refresh of 10 selects row 0.
                        adapter = new DriverTaskAdapter(getActivity(), tasks, areaId, isInputWatch, "0", "0", realName);
                        listView.setAdapter(adapter);
                        listView.setSelection(tasks.size() - taskList.size());
                    }

                    if (loadType == 0 || loadType == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadType == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed pull-up gives back its step so the same offset is asked for next
                    // time. Both spinners are stopped and the server message is shown.
                    if (loadType == 1) {
                        offset = offset - 10;
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    showToast(result.get("message").toString());
                }
            }
        } catch (Exception e) {
            // Any parsing problem, such as a missing key in result or model, ends here with a
            // generic data error message.
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
        }
    }
}
