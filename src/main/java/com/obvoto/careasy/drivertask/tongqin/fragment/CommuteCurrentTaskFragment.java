/*
 * Lists the driver's commute tasks that are still waiting to start, fetching them from the task
 * list endpoint ten at a time, using the organ and driver ids read from preferences. A pull-down
 * calls onRefresh, which empties the list and requests offset 0; reaching the end calls onLoad,
 * which moves the offset on by 10. onResult merges each page according to LOAD_MODE and updates
 * the count label and the empty and network panels. A broadcast receiver, registered in initView
 * and unregistered in onDestroy, patches the list in place: a started task gets its new status, an
 * ended task is removed and the count drops by one. Message broadcasts of type "2" or "4" trigger
 * a full refresh.
 */
package com.obvoto.careasy.drivertask.tongqin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.maintab.driver.bean.DriverTaskNumUpdateEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.drivertask.tongqin.activity.CommuteOrderDetailActivity;
import com.obvoto.careasy.drivertask.tongqin.adapter.CurrentTaskAdapter;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinDriverTaskBean;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前任务Fragment
 */
public class CommuteCurrentTaskFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private TextView currenttaskview;//分配任务数目
    private ExtendedListView list;//任务列表
    private RefreshLayout swipeContainer;//刷新
    private TextView textViewshow;//没有请求到数据
    private Button loadagain;
    private LinearLayout linearLayout2;//没有数据时显示
    private TextView textViewshow2;//网络中断
    private Button loadagainnet;//重新加载
    private LinearLayout linearLayout3;//网络中断时显示

    /**
     * Built in initView over taskBeenList itself; once onResult swaps in the response list,
     * setTasks hands the new list over.
     */
    private CurrentTaskAdapter adapter;

    /**
     * Makes the first automatic load happen once, whichever of initData or setUserVisibleHint sees
     * the fragment visible first; later loads come from refresh, load-more, clicks and broadcasts.
     */
    private boolean dataLoaded = false;//是否已加载数据
    /**
     * 0 is set in initView, 1 by onLoad (append a page) and 2 by onRefresh or resetAndReload
     * (replace the list); onResult branches on it, and it stays -1 until initView runs.
     */
    private int LOAD_MODE = -1;//加载方式
    /**
     * Sent as "offset" and moved in steps of 10; a load-more that fails or cannot be sent takes
     * the 10 back. For example, two loads give 20, and a failed third goes from 30 back to 20, so
     * the next onLoad asks for 30 again.
     */
    private int refashIndex = 0;//分页偏移量

    /**
     * In modes 0 and 2, onResult replaces this reference with the response list; the receiver
     * indexes into whichever list is current.
     */
    private List<TongQinDriverTaskBean> taskBeenList = new ArrayList<>();
    /**
     * Server total, -1 until the first successful response; taskend broadcasts decrement it
     * locally.
     */
    private int countStart = -1;//任务总数
    /**
     * Both ids come from loadPreferences, default to "" when absent, and are sent as driverId and
     * organId.
     */
    private String applyUserId;
    private String organId;

    public static CommuteCurrentTaskFragment newInstance() {
        return new CommuteCurrentTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() is available for the preferences
        // lookup.
        loadPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drivertask_current_task, container, false);
    }

    @Override
    protected void initView() {
        // Views can only be looked up after onCreateView has returned the inflated root.
        View root = getView();
        currenttaskview = (TextView) root.findViewById(R.id.currenttaskview);
        list = (ExtendedListView) root.findViewById(R.id.list);
        swipeContainer = (RefreshLayout) root.findViewById(R.id.swipe_container);
        textViewshow = (TextView) root.findViewById(R.id.textViewshow);
        loadagain = (Button) root.findViewById(R.id.loadagain);
        linearLayout2 = (LinearLayout) root.findViewById(R.id.linearLayout2);
        textViewshow2 = (TextView) root.findViewById(R.id.textViewshow2);
        loadagainnet = (Button) root.findViewById(R.id.loadagainnet);
        linearLayout3 = (LinearLayout) root.findViewById(R.id.linearLayout3);
        swipeContainer.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        LOAD_MODE = 0;
        // The adapter starts out sharing taskBeenList, so clearing it in onRefresh and notifying
        // empties the visible rows.
        adapter = new CurrentTaskAdapter(getContext(), taskBeenList, false);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this); // 设置列表的监听事件.
        bindListeners();

        // 注册广播接收器
        registerTaskReceiver();
    }

    @Override
    protected void initData() {
        // Covers the fragment being visible already when it is created; setUserVisibleHint covers
        // it becoming visible later.
        if (getUserVisibleHint() && !dataLoaded) {
            onRefresh();
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当 Fragment 可见且未加载数据时，加载数据
        if (getView() != null && !dataLoaded && isVisibleToUser) {
            onRefresh();
            dataLoaded = true;
        }
    }

    // 取固定的用户信息
    private void loadPreferences() {
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        applyUserId = preferences.getString("applyUserId", "");
        organId = preferences.getString("organid", "");
    }

    private void bindListeners() {

        // 重新加载
        loadagainnet.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        // 设置手动刷新的监听用的
        swipeContainer.setOnRefreshListener(this);
        // 设置下拉加载更多的监听
        swipeContainer.setOnLoadListener(this);
    }

    private void requestTasks() {
        // Offline: shows the network panel and stops both indicators, so pull-down or load-more
        // does not spin forever.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", refashIndex + "");
            // The status is fixed, so the request only lists tasks that have not started.
            map.put("driverTaskStatus", "WAITSTART");
            map.put("organId", organId);
            map.put("driverId", applyUserId);

            HttpRequestTask task = new HttpRequestTask(getActivity(), null);
            task.setRequestType(2);
            // The response comes back through onResult on this fragment.
            task.setOnResultListener(this);
            task.execute(DriverTaskUrls.driverTaskListUrl, map);
        } else {
            linearLayout3.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(false);
            swipeContainer.setLoading(false);
            if (LOAD_MODE == 1) {
                // Undoes the advance made in onLoad, so the page that could not be fetched is
                // requested again.
                refashIndex -= 10;
            }
        }
    }

    // 注册广播接收器
    private void registerTaskReceiver() {
        IntentFilter filter = new IntentFilter();
        // 任务开始
        filter.addAction("com.obvoto.careasy.tongqin.taskstart.action");
        // 任务结束
        filter.addAction("com.obvoto.careasy.tongqin.taskend.action");

        filter.addAction("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");

        getActivity().registerReceiver(taskReceiver, filter);
    }

    // 广播接收器
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        // Keeps the list in step with task changes made elsewhere, without a round trip to the
        // server.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvoto.careasy.tongqin.taskstart.action".equals(intent.getAction())) {

                String driverTaskId = intent.getStringExtra("driver_task_id");
                String status = intent.getStringExtra("status");
                int position = intent.getIntExtra("position", -1);

                // A position sent with the broadcast is used as given and only range-checked; the
                // id lookup runs only when no position was sent.
                if (position == -1) {
                    position = findTaskIndex(driverTaskId, taskBeenList);
                }
                // 列表中没有该任务时不处理
                if (position < 0 || position >= taskBeenList.size()) {
                    return;
                }

                TongQinDriverTaskBean bean = taskBeenList.get(position);

                if (bean != null) {
                    bean.setStatus(status);
                    // The same object is stored back; setSelectedTask then marks the task whose
                    // status just changed.
                    taskBeenList.set(position, bean);
                    // 通知适配器更新
                    adapter.setSelectedTask(bean);
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.obvoto.careasy.tongqin.taskend.action".equals(intent.getAction())) {
                String driverTaskId = intent.getStringExtra("driver_task_id");
                int position = intent.getIntExtra("position", -1);

                if (position == -1) {
                    position = findTaskIndex(driverTaskId, taskBeenList);
                }
                // 列表中没有该任务时不处理
                if (position < 0 || position >= taskBeenList.size()) {
                    return;
                }

                taskBeenList.remove(position);

                // The removed task may have been the selected one, so the selection is cleared.
                adapter.setSelectedTask((TongQinDriverTaskBean) null);

                adapter.notifyDataSetChanged();

                // Count 3 becomes 2 and shows "2". If no response has arrived yet, -1 becomes -2
                // but the label shows "0"; the event carries the unclamped value.
                countStart--;
                String countText = (countStart < 0 ? 0 : countStart) + "";
                currenttaskview.setText(countText);

                if (CommonUtils.isTaskNumSyncEnabled()) {
                    DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                    event.setCount(countStart);
                    EventBus.getDefault().post(event);
                }

                // Removing the last task shows the empty panel and a toast saying there is no more
                // data.
                if (taskBeenList != null && taskBeenList.size() == 0) {
                    linearLayout2.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    showToast(getString(R.string.notdatemore));
                } else {
                    linearLayout2.setVisibility(View.GONE);
                }

            } else if ("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String msgType = intent.getStringExtra("msgType");
                // Only message types "2" and "4" reload; every other type is ignored.
                if ("2".equals(msgType) || "4".equals(msgType)) {
                    onRefresh();
                }
            }
        }
    };

    /**
     * A linear scan that returns the first matching index, or -1 for a null or empty list, no
     * match, or a null driverTaskId.
     */
    private int findTaskIndex(String driverTaskId, List<TongQinDriverTaskBean> taskBeenList) {

        if (taskBeenList == null || taskBeenList.size() == 0) {
            return -1;
        }

        String replyIdStr = "";
        for (int i = 0; i < taskBeenList.size(); i++) {
            // A null entry reuses the previous entry's id, and a null id never matches.
            if (taskBeenList.get(i) != null) {
                replyIdStr = taskBeenList.get(i).getDriverTaskId();
            }
            if (replyIdStr != null && replyIdStr.equals(driverTaskId)) {
                return i;
            }
        }
        return -1;
    }

    private void unregisterTaskReceiver() {
        getActivity().unregisterReceiver(taskReceiver);
    }

    @Override
    public void onLoad() {
        // The offset moves on before the request is sent; requestTasks and onResult take it back
        // by 10 on failure.
        LOAD_MODE = 1;
        refashIndex += 10;
        requestTasks();
    }

    //刷新和加载
    @Override
    public void onRefresh() {
        // The reset is posted to the view's queue and runs on the UI thread after the current
        // work, including when it is called from the receiver or setUserVisibleHint.
        swipeContainer.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);//首次加载动态显示滑动
                LOAD_MODE = 2;
                if (taskBeenList != null) {
                    // The shared list is cleared and the adapter notified before the request, so
                    // old rows disappear at once.
                    taskBeenList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Every refresh restarts paging at offset 0.
                refashIndex = 0;
                swipeContainer.setRefreshing(true);//首次加载动态显示滑动
                requestTasks();
            }
        }));
    }

    // 重置列表并重新加载
    private void resetAndReload() {
        // Does the same reset as onRefresh, but right away and without turning on the refresh
        // indicator; the panel clicks use it.
        LOAD_MODE = 2;
        if (taskBeenList != null) {
            taskBeenList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refashIndex = 0;
        requestTasks();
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
        // The empty panel, the network panel and its button all run the same reset and reload.
        int viewId = v.getId();
        // 没有数据重新加载
        if (viewId == R.id.linearLayout2) {
            resetAndReload();
            // 网络中断重新加载
        } else if (viewId == R.id.loadagainnet) {
            resetAndReload();
            //重新加载
        } else if (viewId == R.id.linearLayout3) {
            resetAndReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the activity does not keep delivering
        // broadcasts to a destroyed fragment.
        unregisterTaskReceiver();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // Any exception in here, such as a missing key dereferenced by toString, a parse error or
        // the explicit null check, ends up in the catch, which stops both indicators.
        try {
            // Results that arrive after the fragment is detached are dropped, because getString
            // and the views need it attached.
            if (isAdded()) {
                String resultStr = result.get("result").toString();
                if ("success".equals(resultStr)) {
                    String model = result.get("model").toString();
                    TongQinListData listData = JsonUtils.getGson().fromJson(model, TongQinListData.class);
                    if (listData == null) {
                        throw new IllegalStateException("listData is null");
                    } else {
                        // The server total replaces any local decrements made by taskend
                        // broadcasts.
                        countStart = listData.getTotleCount();
                        if (CommonUtils.isTaskNumSyncEnabled()) {
                            DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                            event.setCount(countStart);
                            EventBus.getDefault().post(event);
                        }

                        currenttaskview.setText(StringDefaults.orDash(countStart + ""));
                        List<TongQinDriverTaskBean> curList = listData.getList();

                        if (curList != null && curList.size() != 0) {
                            switch (LOAD_MODE) {
                                case 0:
                                    // Mode 0 and 2 take over the response list, so the adapter no
                                    // longer shares the old list until setTasks runs below.
                                    taskBeenList = listData.getList();
                                    break;

                                case 1:
                                    if (taskBeenList != null) {
                                        taskBeenList.addAll(taskBeenList.size(), curList);
                                        // Fewer than 10 rows means this was the last page; for
                                        // example, 7 rows stop loading and show the no-more-data
                                        // toast.
                                        if (curList.size() < 10) {
                                            swipeContainer.setLoading(false);
                                            showToast(getString(R.string.notdatemore));
                                        }
                                    }
                                    break;
                                case 2:
                                    taskBeenList = listData.getList();
                                    break;
                            }
                            if (taskBeenList != null && taskBeenList.size() != 0) {
                                adapter.setTasks(taskBeenList);
                                // Scrolls to the first row of the new page: with 10 rows loaded
                                // and 10 more appended, the size is 20 and row 10 is selected. In
                                // the replace modes this gives 0.
                                list.setSelection(taskBeenList.size() - curList.size());
                            }
                            // 通知界面刷新
                            switch (LOAD_MODE) {
                                case 0:
                                case 2:
                                    adapter.notifyDataSetChanged();
                                    swipeContainer.setRefreshing(false);
                                    break;
                                case 1:
                                    swipeContainer.setLoading(false);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        } else {

                            // On an empty page, mode 0 (or -1) only shows the empty panel. Mode 1
                            // keeps the current rows and toasts that there is no more data. Mode 2
                            // shows the empty panel and resets the count label to "0".
                            switch (LOAD_MODE) {
                                default:
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                case 2:
                                    swipeContainer.setLoading(false);
                                    swipeContainer.setRefreshing(false);
                                    if (LOAD_MODE == 1) {
                                        showToast(getString(R.string.notdatemore));
                                    }
                                    if (LOAD_MODE == 2) {
                                        linearLayout2.setVisibility(View.VISIBLE);
                                        currenttaskview.setText("0");
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // On a server-reported failure both indicators stop, a load-more gives its
                    // page offset back, and the server's message is shown.
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    if (LOAD_MODE == 1) {
                        refashIndex -= 10;
                    }
                    String message = result.get("message").toString();
                    showToast(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }
            // The error toast is only shown while the fragment is visible.
            if (isVisible()) {
                showToast(getString(R.string.system_error));
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a driver task id do nothing when tapped; otherwise the detail screen opens
        // for that id.
        TongQinDriverTaskBean taskBean = adapter.getTask(position);
        if (taskBean.getDriverTaskId() != null) {
            CommuteOrderDetailActivity.start(getContext(), taskBean.getDriverTaskId(), true);
        }
    }
}
