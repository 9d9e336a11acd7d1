/*
 * Shows the driver's in-progress tasks as a paged list, loaded from the task-list endpoint ten
 * rows at a time with pull-to-refresh and load-more. onRefresh resets the offset to 0 and sets
 * loadMode to 2, onLoad advances the offset and sets loadMode to 1, and loadTasks sends the
 * request with the current offset and sort fields. onResult then reads loadMode to decide whether
 * to replace or append taskList, updates the total count, and in the driver app posts that count
 * on EventBus. The adapter shares taskList and reports status changes back through
 * taskStatusListener, which edits or removes the matching row.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.maintab.driver.bean.DriverTaskNumUpdateEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.FourThreeTaskCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.TaskStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter.DriverTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.LoadingView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在进行中
 */

public class CurrentTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener, LoadingView.OnSortChangedListener {
    /**
     * Built over the root view in initViews; it reports sort changes to onSortChanged and is
     * hidden after a successful result.
     */
    private LoadingView statusHelper;
    /**
     * Stays -1 until the first request; 2 means a refresh that replaces the list, 1 means a
     * load-more that appends to it, and both onResult and resetLoading branch on it.
     */
    private int loadMode = -1;
    /**
     * The same list object is handed to the adapter's constructor, so every change here is
     * followed by notifyDataSetChanged.
     */
    private List<DriverTaskBean> taskList = new ArrayList<>();
    private LinearLayout netErrorLayout;
    private RelativeLayout noOrderLayout;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private DriverTaskAdapter adapter;
    private TextView taskNumView;
    private TextView backView;
    /**
     * Holds the server's "totleCount" as text; the status listener parses it, lowers it and stores
     * it back.
     */
    private String totalCount;
    private String realName;
    private String imUserId;
    private String imPassword;
    ChatHelper helper = new ChatHelper();
    /**
     * False until initViews sets it, so a visibility call before the views exist does nothing; a
     * successful result clears it and a parse failure sets it again.
     */
    private boolean needRefresh = false;
    /**
     * Set by newInstance for the instance it returns.
     */
    private int taskType = 0;
    /**
     * Sent as dateCreatedSort, with an empty string when unset; onSortChanged replaces both sort
     * values.
     */
    private String dateSort = "";
    private String startTimeSort = "DESC";


    private boolean isDriverMode;

    /**
     * The adapter calls this with a new status and an order car id. A non-empty status other than
     * "NULL" marks the row START and makes it the current bean, while an empty or null status
     * removes the row and lowers the count.
     */
    private FourThreeTaskCallback taskStatusListener = new FourThreeTaskCallback() {
        @Override
        public void onServiceStatusChanged(String status, String orderCarId) {
            for (int i = 0; i < taskList.size(); i++) {
                // The search stops at the first matching id, so at most one row changes per call.
                if (taskList.get(i).getOrderCarId().equals(orderCarId)) {
                    taskList.get(i).setOrderCarServiceStatus(status);
                    if (!"NULL".equals(status) && !TextUtils.isEmpty(status)) {
                        taskList.get(i).setOrderCarStatus("START");
                        adapter.setCurrentBean(taskList.get(i));
                    }

                    // For example, with totalCount "5" and an empty status, the count becomes "4",
                    // the label shows 4, and the row is removed.
                    if (TextUtils.isEmpty(status)) {
                        // Takes one off the current count and keeps it, so each removal lowers it.
                        // Throws if no load has set totalCount yet.
                        int totalStatus = Integer.valueOf(totalCount) - 1;
                        totalCount = totalStatus + "";
                        taskNumView.setText(totalStatus + "");
                        // Removing by index is safe because the loop breaks straight after.
                        taskList.remove(i);
                        adapter.setCurrentBean(null);

                        // Only the driver app posts the lowered count, matching what onResult does
                        // after a load.
                        if (CommonUtils.isDriverApp()) {
                            DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                            event.setCount(totalStatus);
                            EventBus.getDefault().post(event);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }

            }
        }
    };
    /**
     * Row offset sent to the server: 0 for the first page, then 10, 20 and so on.
     */
    private int offset = 0;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to PermissionHelper first, then to the default handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_driver_task_version_a_current_task, container,false);
        // initViews must run first, because initListData may call onRefresh, which uses
        // refreshLayout and listView.
        initViews(view);
        initListData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This covers tabs that are not type 0, which skip the initial load and wait until they
        // become visible.
        if (isVisibleToUser && needRefresh) {//可见且尚未成功加载过时刷新
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The type is stored in an instance field, not in the fragment's arguments, so it is not restored
     * if the system recreates the fragment.
     */
    public static CurrentTaskFragment newInstance(int type) {
        CurrentTaskFragment fragment = new CurrentTaskFragment();
        fragment.taskType = type;
        return fragment;
    }


    private void initViews(View view) {
        needRefresh = true;
        backView = (TextView) view.findViewById(R.id.tv_task_back);
        // The back button is shown only in the driver app.
        if (CommonUtils.isDriverApp()) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        noOrderLayout = (RelativeLayout) view.findViewById(R.id.no_order_linear);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error);
        netErrorLayout.setOnClickListener(this);
        Button btnAgain = (Button) view.findViewById(R.id.load_again);
        btnAgain.setOnClickListener(this);
        backView.setOnClickListener(this);
        taskNumView = (TextView) view.findViewById(R.id.task_num);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        statusHelper = new LoadingView(view, true);
        statusHelper.setOnSortChangedListener(this);

    }

    private void initListData() {
        // Reads the user's name and IM details from the "user_info_car" preferences; a missing key
        // gives an empty string.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        realName = sp.getString("applyUserRealName", "");
        imUserId = sp.getString("imUserId", "");
        imPassword = sp.getString("imPassword", "");
        isDriverMode = helper.isDriverMode(sp);

        // The adapter receives the shared list, the status listener, the user's real name and the
        // driver-mode flag.
        adapter = new DriverTaskAdapter(getActivity(), taskList, taskStatusListener, realName,isDriverMode);
        listView.setAdapter(adapter);
        // Only type 0 loads at once; other types load on their first visible hint while
        // needRefresh is true.
        if (taskType == 0) {
            onRefresh();
        }
    }


    private void loadTasks() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            noOrderLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            // The task status is fixed to TASKING, the sort fields are always sent (empty when
            // unset), and the mode comes from the application default.
            params.put("offset", offset + "");
            params.put("driverTaskStatus", "TASKING");
            if (!TextUtils.isEmpty(dateSort)){
                params.put("dateCreatedSort", dateSort);
            }else {
                params.put("dateCreatedSort", "");
            }
            if (!TextUtils.isEmpty(startTimeSort)){
                params.put("startTimeSort", startTimeSort);
            }else {
                params.put("startTimeSort", "");
            }
            params.put("driverTaskMode", CarEasyApplication.defaultMode);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            // The response comes back to this fragment's onResult.
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.findDriverTaskListUrl, params);
        } else {
            // With no network the refresh or load spinner is stopped here.
            resetLoading();
            showState(2);
        }

    }

    @Override
    public void onClick(View v) {
        // The retry button and the error layout both reload from the first page.
        if (v.getId() == R.id.load_again) {
            onRefresh();
        } else if (v.getId() == R.id.net_error) {
            onRefresh();
        } else if (v.getId() == R.id.tv_task_back) {
            requestBack();
        }
    }

    /**
     * Posts to the wait-check endpoint with no parameters and shows any message from the server as
     * a toast. If reading the result throws, a data-exception toast is shown, and the list is not
     * reloaded here.
     */
    private void requestBack() {
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try {
                    String result = (String) map.get("result");
                    String message = (String) map.get("message");
                    if (!JsonUtils.isEmpty(message)) {
                        showToast(message);
                    }
                    if ("success".equals(result)) {

                    }
                } catch (Exception e) {
                    Log.e("CurrentTaskFragment", "postFormComplete: ", e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.doWaitCheckOrderCarUrl);
    }

    @Override
    public void onRefresh() {
        // Sets the offset to 0 so a refresh always asks for the first page.
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        loadTasks();
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Advances one page of 10 before the request; a failed load steps it back.
        offset += 10;
        refreshLayout.setLoading(true);
        loadTasks();
    }

    /**
     * 0 hides both the empty and the error layouts, 1 shows the empty layout, 2 shows the
     * network-error layout; any other value changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                noOrderLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);
                break;
            case 1:
                noOrderLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                break;
            case 2:
                noOrderLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Undoes the offset step of a failed load-more so a retry asks for the same page; for example,
     * offset 20 after onLoad goes back to 10. A refresh keeps offset 0.
     */
    private void resetLoading() {
        if (loadMode == 1) {
            offset -= 10;
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        // The response can arrive after the fragment is detached, when views and getString can no
        // longer be used.
        if (!isAdded()) {
            return;
        }

        try {
            // On a failed result the spinner is reset.
            if (!"success".equals(map.get("result").toString())) {
                resetLoading();
                Object message = map.get("message");
                if (message != null) {
                    showToast(message.toString());
                }
            } else {
                // Set before parsing; a parse exception below sets it back.
                needRefresh = false;
                // The model carries the status label map, the total count, the started task and
                // the page list; a missing key throws and lands in the catch below.
                Map model = JsonUtils.toMap(map.get("model").toString());
                Map statusLabels = JsonUtils.toMap(model.get("orderCarServiceStatusMap").toString());
                // Status labels from the server are passed on to TaskStatusLabels before any rows
                // are shown.
                TaskStatusLabels.fillLabels(getActivity(), statusLabels);
                totalCount = model.get("totleCount").toString();
                taskNumView.setText(totalCount);
                if (CommonUtils.isDriverApp()) {
                    DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                    event.setCount(Integer.valueOf(totalCount));
                    EventBus.getDefault().post(event);
                }

                // The started task is read from its own field, apart from the paged list, and
                // becomes the adapter's current bean.
                DriverTaskBean bean = JsonUtils.parseObject(model.get("startOrderCarVO").toString(), DriverTaskBean.class);
                if (adapter != null) {
                    adapter.setCurrentBean(bean);
                }
                String list = model.get("list").toString();
                // The strings "[]", "null" and an empty string all mean the server sent no rows.
                if (!"[]".equals(list) && !TextUtils.isEmpty(list) && !"null".equals(list)) {
                    List<DriverTaskBean> taskListData = JsonUtils.parseByType(list, new TypeToken<List<DriverTaskBean>>() {
                    });
                    if (taskListData != null && taskListData.size() > 0) {
                        showState(0);
                        if (loadMode == 2) {
                            taskList.clear();
                            taskList.addAll(taskListData);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        } else if (loadMode == 1) {
                            // A page shorter than 10 means the last page; its rows are still
                            // appended after the toast.
                            if(taskListData.size() < 10){
                                showToast(getString(R.string.notdatemore));
                            }
                            refreshLayout.setLoading(false);
                            int start = taskList.size();
                            taskList.addAll(start, taskListData);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty parsed page clears the list on refresh; on load-more the list
                        // is kept and the empty layout shows only if nothing was loaded before.
                        if (loadMode == 2) {
                            taskList.clear();
                            refreshLayout.setRefreshing(false);
                            showState(1);
                            adapter.notifyDataSetChanged();
                        } else if (loadMode == 1) {
                            refreshLayout.setLoading(false);
                            if(taskList == null || taskList.size() == 0){
                                showState(1);
                            }else{
                                showToast(getString(R.string.notdatemore));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // With no list string, load-more keeps the current rows, and refresh clears
                    // them and shows the empty layout.
                    if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                        showToast(getString(R.string.notdatemore));
                        adapter.notifyDataSetChanged();
                    } else if (loadMode == 2) {
                        taskList.clear();
                        refreshLayout.setRefreshing(false);
                        showState(1);
                        adapter.notifyDataSetChanged();
                    }
                }
                // This runs only on the success path; failures leave the LoadingView as it is.
                if (statusHelper != null) {
                    statusHelper.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setting this again makes the next visible hint retry, and resetLoading steps back a
            // failed load-more offset.
            needRefresh = true;
            resetLoading();
            showToast(getString(R.string.data_exception));
        }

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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSortChanged(String dateSort, String startTimeSort) {
        this.dateSort = dateSort;
        this.startTimeSort = startTimeSort;
        onRefresh();
    }
}
