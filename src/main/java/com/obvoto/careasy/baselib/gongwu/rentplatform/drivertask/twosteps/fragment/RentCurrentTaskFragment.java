/*
 * Shows the driver's in-progress (TASKING) task list from a paged server request and keeps it
 * current. Pull-to-refresh, load-more, sort changes, retry clicks, three broadcast actions and
 * ConfiemTaskEvent all lead to loadTaskList, which sends the request through RequestTask with this
 * fragment as callback; onResult then reads the reply. requestMode and offset are the shared
 * state: onRefresh and resetAndLoad set mode 2 and offset 0, onLoadMore sets mode 1 and adds 10,
 * and onResult uses the mode to replace or append rows and to pick which spinner to stop. The
 * total is shown in countText and may be posted as a DriverTaskNumUpdateEvent.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment;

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
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.maintab.driver.bean.DriverTaskNumUpdateEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.ConfiemTaskEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.DriverTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.LoadingView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机进行中任务界面
 */
public class RentCurrentTaskFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RequestTask.RequestCallback ,RefreshLayout.OnLoadListener, LoadingView.OnSortChangedListener{

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LoadingView loadingView;
    private LinearLayout emptyLayout, errorLayout;
    private View headerView;
    private TextView countText;

    /**
     * Set true in initViews and cleared only after a successful reply, so a visible hint reloads
     * until one load succeeds.
     */
    private boolean needReload = false;
    private boolean isNetworkAvailable;
    /**
     * Stays -1 until initViews sets 0; onRefresh then switches it to 2, so it tells onResult
     * whether the reply is a fresh page or an appended one.
     */
    private int requestMode = -1;// 0==初始加载，1==上拉加载更多,2==重置刷新
    /**
     * Start row of the next page, moved in steps of 10 and moved back when a load-more request
     * fails.
     */
    private int offset = 0;
    /**
     * Static, so it is shared by every instance; initUserInfo reads it only when the arguments
     * carry no taskType.
     */
    private static int taskType = 0;
    private DriverTaskAdapter taskAdapter;
    private List<DriverTaskBean> taskList;
    /**
     * Stays -1 until a reply carries a total; the task-end broadcast lowers it locally between
     * replies.
     */
    private int taskCount = -1;
    private String areaId;
    private String inputWatch;
    private String userRealName;
    // 定义查询参数
    private String  dateSort= "";//日期排序
    /**
     * Both sort values are replaced together by onSortChanged.
     */
    private String  startTimeSort= "DESC";//出车时间排序

    /**
     * Passed into each new DriverTaskAdapter.
     */
    private boolean hasPermission;
    ChatHelper helper = new ChatHelper();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view=inflater.inflate(R.layout.car_easy_current_task,null);
        // initViews must run first, because initUserInfo may call onRefresh, which posts to
        // refreshLayout.
        initViews(view);
        initUserInfo();
        return view;

    }


    /*监听ConfiemTaskEvent事件广播*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ConfiemTaskEvent event){
        // The event's contents are never read; any non-null event reloads from offset 0.
        if(event != null){
            onRefresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        // The helper gets the result before super, so its own permission callbacks run first.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static RentCurrentTaskFragment newInstance(int _taskType) {
        // Each instance keeps its own type in its arguments; the static taskType only holds the
        // last value. Only a value of 0 makes initUserInfo load the list at once. Other
        // values wait for setUserVisibleHint.
        taskType = _taskType;
        RentCurrentTaskFragment fragment = new RentCurrentTaskFragment();
        Bundle args = new Bundle();
        args.putInt("taskType", _taskType);
        fragment.setArguments(args);
        return fragment;
    }


    private void initViews(View view) {
        // Lets the first setUserVisibleHint(true) after the view is built trigger a load.
        needReload = true;
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header,null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);

        Button loadAgainButton = (Button)view.findViewById(R.id.loadagain);
        Button loadAgainNetButton = (Button)view.findViewById(R.id.loadagainnet);
        countText = (TextView) view.findViewById(R.id.currenttaskview);

        // A colour of 0 is fully transparent.
        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        // Initial mode; the first onRefresh replaces it with 2.
        requestMode = 0;
        setRefreshListeners();
        // The receiver is registered on the activity and stays registered until onDestroy.
        registerTaskReceiver();
        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        loadAgainNetButton.setOnClickListener(this);
        // Hidden by onResult once a reply has been handled.
        loadingView = new LoadingView(view,true);
        loadingView.setOnSortChangedListener(this);

    }

    private void initUserInfo(){
        SharedPreferences user_info = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        areaId = user_info.getString("areaid", "");
        inputWatch = user_info.getString("isinputwatch", "");
        userRealName = user_info.getString("applyUserRealName","");
        // The permission flag is read once here and handed to each adapter built later.
        hasPermission = helper.isShowDriverPassengersAuth(user_info);
        // The argument written by newInstance takes priority; the static value is only a fallback.
        int type = getArguments() != null ? getArguments().getInt("taskType", taskType) : taskType;
        if(type == 0){
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //重新加载数据
        if (isVisibleToUser && needReload) {
            // After one successful load, needReload is false, so switching tabs no longer reloads.
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    private void loadTaskList() {
        // With no network, only the error layout is shown. No request is made, and the spinners
        // are stopped.
        isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        // Both placeholders are hidden before the request, so the reply decides which one shows
        // again.
        if (isNetworkAvailable) {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            // The server gets the offset as a decimal string, e.g. "20" for the third page.
            params.put("offset", offset+"");
            params.put("driverTaskStatus","TASKING");
            // An empty sort is still sent as an empty string, so both sort keys are always present
            // in the request.
            if(!TextUtils.isEmpty(dateSort)){
                params.put("dateCreatedSort", dateSort);
            }else{
                params.put("dateCreatedSort", "");
            }
            if(!TextUtils.isEmpty(startTimeSort)){
                params.put("startTimeSort", startTimeSort);
            }else{
                params.put("startTimeSort", "");
            }
            params.put("driverTaskMode", CarEasyApplication.defaultMode);
            // The reply arrives in onResult through the callback set below.
            RequestTask task = new RequestTask(getActivity(), null);
            task.setType(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.findDriverTaskListUrl, params);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // Undoes the step taken by onLoadMore, e.g. offset 10 goes back to 0, so the next pull
            // retries the same page.
            if (requestMode == 1) {
                offset = offset - 10;
            }
        }
    }

    private void registerTaskReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.obvoto.careasy.taskstart.action");
        filter.addAction("com.obvoto.careasy.taskend.action");
        filter.addAction("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");
        getActivity().registerReceiver(taskReceiver, filter);
    }

    private void unregisterTaskReceiver() {
        getActivity().unregisterReceiver(taskReceiver);
    }

    /**
     * Every handled action ends in onRefresh; exceptions are only printed so the receiver never
     * throws.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            try {
                if("com.obvoto.careasy.taskstart.action".equals(action)){//行程开始广播
                    onRefresh();
                }else if("com.obvoto.careasy.taskend.action".equals(action)){//行程结束的广播
                    try {
                        onRefresh();

                        // The count is lowered by hand right after starting a refresh; when the
                        // reply arrives, onResult overwrites it with the server total.
                        taskCount = taskCount - 1;
                        // The display is clamped at 0, e.g. a count of -1 before any reply becomes
                        // -2 and shows "0", but the posted event carries the unclamped value.
                        countText.setText((taskCount < 0 ? 0 : taskCount) + "");
                        if(CommonUtils.isShowDriverTaskCount()){
                            DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                            event.setCount(taskCount);
                            EventBus.getDefault().post(event);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(action)){
                    //获取广播里的消息类型
                    String msgType = intent.getStringExtra("msgType");
                    // Only these two message types reload the list; every other message is
                    // ignored.
                    if("2".equals(msgType) || "4".equals(msgType)){
                        onRefresh();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /*上拉加载更多的逻辑*/
    @Override
    public void onLoadMore() {
        // Moving the offset before the request is why the failure paths subtract 10 again.
        requestMode = 1;
        offset = offset + 10;
        loadTaskList();
    }

    @Override
    public void onRefresh() {
        // post runs the Runnable on the main thread after pending view work; the Thread object is
        // only used as a Runnable, so no new thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestMode = 2;
                // Clearing the old rows first keeps the list from showing stale tasks while the
                // new page loads.
                if (taskList != null) {
                    taskList.clear();
                }

                if (taskAdapter != null)
                    taskAdapter.notifyDataSetChanged();

                offset = 0;
                refreshLayout.setRefreshing(true);
                loadTaskList();
            }
        }));
    }


    /**
     * Does the same reset as onRefresh, but runs at once instead of posting, and leaves the
     * refresh spinner off.
     */
    private void resetAndLoad() {
        requestMode = 2;
        if (taskList != null) {
            taskList.clear();
        }
        if (taskAdapter != null)
            taskAdapter.notifyDataSetChanged();
        offset = 0;
        isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        loadTaskList();
    }

    @Override
    public void onClick(View view) {
        // The empty layout, the retry button and the error layout all trigger the same reset and
        // reload.
        if (view.getId() == R.id.linearLayout2) {
            resetAndLoad();
        } else if (view.getId() == R.id.loadagainnet) {
            resetAndLoad();
        } else if (view.getId() == R.id.linearLayout3) {
            resetAndLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerTaskReceiver in initViews; the receiver is removed from the same
        // activity.
        unregisterTaskReceiver();
        // Balances the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(Map<String, Object> content, Map<String, String> options) {
        try {
            // A reply that arrives after the fragment has been detached is ignored, apart from
            // hiding loadingView.
            if (isAdded()) {
                // Any missing key or non-string shape below throws. The outer catch turns that
                // into the data_exception toast. A result other than "success" stops the spinners,
                // hides loadingView, shows the server message and returns early.
                if (!"success".equals(content.get("result").toString())) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    if (requestMode == 1) {
                        offset = offset - 10;
                    }
                    showToast(content.get("message").toString());
                    return;
                }
                //数据已加载，无需再次重新加载
                needReload = false;
                Map<String, Object> model = JsonUtils.toMap(content.get("model").toString());
                //赋值总个数
                String totaCount = model.get("totleCount").toString();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(totaCount))) {
                    taskCount = Integer.valueOf(totaCount);
                    if(CommonUtils.isShowDriverTaskCount()){
                        DriverTaskNumUpdateEvent event = new DriverTaskNumUpdateEvent();
                        event.setCount(taskCount);
                        EventBus.getDefault().post(event);
                    }
                }

                // countText shows the raw total string through StringDefaults.orDash, not the
                // parsed taskCount.
                countText.setText(StringDefaults.orDash(totaCount));
                List<DriverTaskBean> beanList = JsonUtils.fromJsonToken(model.get("list").toString(),
                        new TypeToken<List<DriverTaskBean>>() {
                        });
                //初始化数据
                if (beanList == null || beanList.size() == 0) {//数据为0 的情况
                    // With no rows, mode 1 shows the no-more-data toast and mode 2 shows the empty
                    // layout with a count of 0. Mode 0 only shows the empty layout and leaves the
                    // spinners as they are.
                    if (requestMode == 1 || requestMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (requestMode == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (requestMode == 2) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            countText.setText("0");
                        }
                    } else
                        emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    if (requestMode == 0 || requestMode == 2) {//初始化数据逻辑
                        // A fresh page replaces the list object itself, so earlier rows are
                        // dropped.
                        taskList = beanList;
                    } else if(requestMode == 1 && taskList != null){
                        //加载更多逻辑
                        taskList.addAll(taskList.size(), beanList);
                        // A page shorter than 10 rows is treated as the last one, e.g. 7 rows
                        // stops loading and shows the no-more-data toast.
                        if (beanList.size() < 10) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }

                    if (taskList != null && taskList.size() != 0) {
                        //设置列表显示的数据
                        taskAdapter = new DriverTaskAdapter(getActivity(), taskList, areaId, inputWatch, "0", "0",userRealName,hasPermission);
                        listView.setAdapter(taskAdapter);
                        // Scrolls to the first new row: after appending 10 rows to 10, the
                        // position is 20 − 10 = 10; after a refresh it is 0.
                        listView.setSelection(taskList.size() - beanList.size());
                    }

                    // startOrderCarVO is parsed as one task and marked in the adapter as the
                    // selected task.
                    DriverTaskBean bean = JsonUtils.fromJson(model.get("startOrderCarVO").toString(),DriverTaskBean.class);

                    //设置选定的Task
                    if (taskAdapter != null) {
                        taskAdapter.setSelectedTask(bean);
                    }


                    // Each mode stops only its own spinner: refresh for 0 and 2, load-more for 1.
                    if (requestMode == 0 || requestMode == 2) {
                        taskAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (requestMode == 1) {
                        refreshLayout.setLoading(false);
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reached on success, and also when the fragment is not added, so the loading overlay
            // never stays up.
            if (loadingView != null) {
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing key, cast or parse failure in the reply ends here as a generic
            // data-error toast.
            showToast(getString(R.string.data_exception));
        }
    }

    @Override
    public void onSortChanged(String sort1,String sort2) {
        // sort1 becomes the date-created order and sort2 the start-time order, and the list then
        // reloads from offset 0.
        dateSort= sort1;
        startTimeSort=sort2;
        onRefresh();
    }


}
