/*
 * Shows the driver's finished tasks for a chosen period of one week, one month or three months,
 * with a total mileage line, pull-to-refresh and ten-row load-more paging. Each load goes through
 * loadTasks, which posts the offset, the FINISHED status, the dateRange key and any sort fields
 * through a RequestTask that calls back into onResult. The fields loadMode and offset carry the
 * state between the request and its callback: mode 2 replaces the list from offset 0, mode 1
 * appends the next page, and either failure path takes back a load-more step. Loads start when the
 * fragment becomes visible, when a period or sort is chosen, when a ConfiemTaskEvent arrives on
 * the EventBus, and from the retry views.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.DriverTaskHistoryAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.ConfiemTaskEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.LoadingView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史任务显示
 */

public class HistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener, LoadingView.OnSortChangedListener {
    /**
     * 加载数据记录 初始化  下拉刷新  加载更多
     */
    private int loadMode = -1;

    /**
     * Row offset sent to the server, in steps of 10: onLoad adds 10, refreshes and period changes
     * reset it to 0.
     */
    private int offset = 0;
    /**
     * Stays false until initViews sets it, so setUserVisibleHint never touches views before they
     * exist. It is cleared after a parsed result and set again when parsing fails, so making the
     * tab visible again retries a failed load.
     */
    private boolean needsLoad = false;
    /**
     * Period key sent as dateSearch; it is set only as a side effect of the getOneWeekAgo,
     * getOneMonthAgo and getThreeMonthsAgo helpers.
     */
    private String dateRange = "ONEWEEK";
    private String startDate;
    private String endDate;
    private String roleType;
    /**
     * Sort fields are sent only when non-empty; onSortChanged replaces both, and start time sorts
     * descending until then.
     */
    private String createdSort = "";
    private String startTimeSort = "DESC";
    private String organId;
    private String serverModel;
    private String areaId;
    private String isMajor;
    private boolean prefFlag;

    /**
     * Supplies the sort choices through onSortChanged and is told to finish loading after each
     * result that parses.
     */
    private LoadingView loadMoreHelper;

    private View headerView;
    private List<DriverTaskBean> taskList;
    private DriverTaskHistoryAdapter taskAdapter;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout loadFailLayout;
    private LinearLayout netErrorLayout;

    private TextView msgAlertView;
    private TextView mileageView;
    ChatHelper dataHelper = new ChatHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy. If the view is recreated without the
        // fragment being destroyed, the existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //布局
        View view = inflater.inflate(R.layout.car_easy_history_task_new,null);
        //初始化布局控件
        initViews(view);
        //加载用户信息相关
        loadUserInfo();
        //初始化tab下的view
        initView();
        //初始化spinner切换条件
        initSpinner();
        //监听
        setListeners();
        return view;
    }

    private void initViews(View view) {
        // Arms the first load, which setUserVisibleHint starts once the tab is shown.
        needsLoad = true;
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.list);
        msgAlertView = (TextView) view.findViewById(R.id.msgalert);
        mileageView = (TextView) view.findViewById(R.id.gongli);
        timeSpinnerView = (TextView) view.findViewById(R.id.timespinner);
        timeFilterLayout = (ConstraintLayout) view.findViewById(R.id.time_filter_layout);
        dividerView = view.findViewById(R.id.divider);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        Button loadagainView = (Button) view.findViewById(R.id.loadagain);
        Button loadagainnetView = (Button) view.findViewById(R.id.loadagainnet);
        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        // Startup mode; startRefresh sets loadMode to 2 before its request, so the first load is
        // handled as a refresh.
        loadMode = 0;
        //点击重新获取数据
        loadFailLayout.setOnClickListener(this);
        loadagainnetView.setOnClickListener(this);
        loadagainView.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);

        loadMoreHelper = new LoadingView(view,true);
        loadMoreHelper.setOnSortChangedListener(this);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * Loads only when the tab becomes visible and there is no successful result yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && needsLoad) {
            startRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void loadUserInfo() {

        // Also sets dateRange to ONEWEEK, which matches the first spinner entry that the adapter
        // marks as selected.
        startDate = getOneWeekAgo();
        endDate = DateUtils2.getCurrentDate();
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        organId = sharedPreferences.getString("organid", "");
        serverModel = sharedPreferences.getString("servermodel", "");
        areaId = sharedPreferences.getString("areaid", "");
        roleType = sharedPreferences.getString("role_type", "");
        isMajor = sharedPreferences.getString("ismajor", "");
        prefFlag = dataHelper.getFlag(sharedPreferences);
    }

    /**
     * Posted to the refresh layout so it runs on the UI thread after the current work. Unlike
     * onRefresh, it also turns on the refreshing indicator before clearing the list and loading
     * from offset 0.
     */
    private void startRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                if (taskList != null) {
                    taskList.clear();
                }
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
                offset = 0;
                refreshLayout.setRefreshing(true);
                loadTasks(startDate, endDate);
            }
        });
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. Any non-null event
     * reloads from the first page, without showing the refreshing indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ConfiemTaskEvent event){
        if (event != null) {
            onRefresh();
        }
    }

    private ConstraintLayout timeFilterLayout;

    private TextView timeSpinnerView;
    private View dividerView;

    private void initSpinner() {
        final List<String> options = new ArrayList<>();

        options.add(getString(R.string.zoneweek));
        options.add(getString(R.string.onemonth));
        options.add(getString(R.string.threemonth));
        AddressAdapter adapter = new AddressAdapter(getActivity(), options);
        adapter.setData(options, 0);
        final SpinerPopWindow window = new SpinerPopWindow(getActivity(), R.layout.car_easy_driver_spinnerwindow_new);
        window.setAdapter(adapter);
        window.setOnItemSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int pos) {
                // Positions map to the three options in order: 0 for one week, 1 for one month, 2
                // for three months. Each branch resets the period dates and dateRange and then
                // reloads through startRefresh.
                if (pos >= 0 && pos <= options.size()) {
                    String value = options.get(pos);
                    timeSpinnerView.setText(value);
                    msgAlertView.setText(value);
                    if (pos == 0) {
                        offset = 0;
                        startDate = getOneWeekAgo();
                        endDate = DateUtils2.getCurrentDate();
                        loadMode = 0;
                        startRefresh();
                    } else if (pos == 1) {
                        offset = 0;
                        startDate = getOneMonthAgo();
                        endDate = DateUtils2.getCurrentDate();
                        loadMode = 0;
                        startRefresh();
                    } else if (pos == 2) {
                        offset = 0;
                        startDate = getThreeMonthsAgo();
                        endDate = DateUtils2.getCurrentDate();
                        loadMode = 0;
                        startRefresh();
                    }
                }
            }
        });
        timeFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down is sized to the divider's current width and anchored under it.
                window.setWidth(dividerView.getWidth());
                window.showAsDropDown(dividerView);
            }
        });
    }

    /**
     * 加载3个月前的日期
     */
    public String getThreeMonthsAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar moves back whole months and clamps the day to the end of a shorter month.
        c.add(Calendar.MONTH, -3);
        Date threeMonthsAgo = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // This side effect, not the returned date, chooses the period the server filters on.
        dateRange = "THREEMONTH";
        return format.format(threeMonthsAgo);
    }


    /**
     * 获取一个月前的日期
     */
    public String getOneMonthAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, -1);
        Date oneMonthAgo = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        dateRange = "ONEMONTH";
        return format.format(oneMonthAgo);
    }

    public String getOneWeekAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Goes back seven days through WEEK_OF_YEAR, which also crosses year boundaries.
        c.add(Calendar.WEEK_OF_YEAR, -1);
        Date oneWeekAgo = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        dateRange = "ONEWEEK";
        return format.format(oneWeekAgo);
    }

    private void loadTasks(String startDate, String endDate) {
        // With no network, only the error layout is shown. The refreshing and loading indicators
        // are cleared on this path.
        if (NetworkUtil.isNetworkAvailable(getActivity()))

        {
            loadFailLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);

            Map<String, Object> params = new HashMap<>();
            // Sent as a string; with offset 20 the server is asked for rows from the 21st.
            params.put("offset", offset + "");
            params.put("driverTaskStatus", "FINISHED");
            // The period comes from dateRange, so the helper that last ran decides which tasks are
            // returned.
            params.put("dateSearch", dateRange);
            if (!TextUtils.isEmpty(createdSort))
                params.put("dateCreatedSort", createdSort);
            if (!TextUtils.isEmpty(startTimeSort))
                params.put("startTimeSort", startTimeSort);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            // GONGWU and any unknown platform code use the driver task list URL; RENT and
            // SERVICE_CENTER use the bus driver task list URL.
            if(TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode,"GONGWU")){
                requestTask.execute(CarEasyApiConstants.driverTaskListUrl, params);
            } else if(TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode,"RENT")){
                requestTask.execute(CarEasyApiConstants.busDriverTaskListUrl, params);
            }else if(TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode,"SERVICE_CENTER")){
                requestTask.execute(CarEasyApiConstants.busDriverTaskListUrl, params);
            }else {
                requestTask.execute(CarEasyApiConstants.driverTaskListUrl, params);
            }
        } else

        {
            netErrorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // Undoes the step from onLoad so the next attempt asks for the same page: offset 20
            // becomes 30 in onLoad, then goes back to 20 here.
            if (loadMode == 1) {
                offset -= 10;
            }
        }

        }

    /**
     * This reloads with the current startDate, so dateRange keeps the period selected in the
     * spinner.
     */
    private void reloadTasks() {
        loadMode = 2;
        if (taskList != null) {
            taskList.clear();
        }
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
        offset = 0;
        loadTasks(startDate, endDate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The whole fail and no-network layouts and their retry buttons all reload from the first page
     * with the current period and sort.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.linearLayout2) {
            reloadTasks();
        } else if(id == R.id.loadagainnet) {
            reloadTasks();
        } else if(id == R.id.loadagain) {
            reloadTasks();
        }
        else if(id == R.id.linearLayout3) {
            reloadTasks();
        }
    }

    /**
     * Moves to the next page of 10 rows: with 20 rows shown, offset becomes 30. The result is
     * appended in onResult.
     */
    @Override
    public void onLoad() {
        loadMode = 1;
        offset += 10;
        loadTasks(startDate, endDate);
    }

    /**
     * Clears the rows at once so stale tasks are not shown while the first page is requested
     * again.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        if (taskList != null) {
            taskList.clear();
        }
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
        offset = 0;
        loadTasks(startDate, endDate);
    }

    /**
     * Expects a model JSON holding driverTaskList and historyDriverTaskTotalMile. A missing model
     * or key makes toString throw, which falls into the outer catch and shows the fail layout.
     */
    @Override
    public void onResult(Map<String, Object> sr, Map<String, String> headers) {
        try {
            // Cleared before parsing and set back to true in the catch, so it stays false only
            // when the result parses.
            needsLoad = false;

            Map resultMap = JsonUtils.toMap(sr.get("model").toString());

            String taskListData = resultMap.get("driverTaskList").toString();
            String totalTaskGongli = resultMap.get("historyDriverTaskTotalMile").toString();

            try {
                // Formats the mileage through MapUtils when it parses as a double; otherwise the
                // raw server text is shown.
                totalTaskGongli = MapUtils.formatCoordinate(Double.valueOf(totalTaskGongli));
            } catch (Exception e) {
                Log.e("HistoryTaskFragment", "postFormComplete: ", e);
            }

            mileageView.setText(totalTaskGongli + getString(R.string.km));

            List<DriverTaskBean> driverTaskList = JsonUtils.fromJson(taskListData, new TypeToken<List<DriverTaskBean>>() {
            });

            // An empty page stops both indicators. Load-more shows a no-more-data toast, while a
            // refresh or startup load shows the fail layout.
            if (driverTaskList == null || driverTaskList.size() == 0) {
                if (loadMode == 1 || loadMode == 2) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    if (loadMode == 1) {
                        showToast(getString(R.string.notdatemore));
                    }
                    if (loadMode == 2) {
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Startup and refresh replace the list with the new page, and load-more appends to
                // the existing list.
                if (loadMode == 0 || loadMode == 2) {
                    taskList = driverTaskList;
                } else if (loadMode == 1) {
                    if (taskList != null) {
                        taskList.addAll(taskList.size(), driverTaskList);
                        // A page shorter than 10 rows is taken as the last one, so the user is
                        // told there is no more data.
                        if (driverTaskList.size() < 10) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                }

                if (taskList == null || taskList.size() == 0) {
                } else {
                    // A new adapter is built on every non-empty result, with the user settings
                    // read in loadUserInfo.
                    taskAdapter = new DriverTaskHistoryAdapter(getActivity(), taskList,
                            organId, serverModel, areaId, roleType, isMajor, prefFlag);
                    listView.setAdapter(taskAdapter);
                    // Scrolls to the first new row. After a refresh both sizes match, giving 0;
                    // after 20 rows plus a page of 10, it gives 20.
                    listView.setSelection(taskList.size() - driverTaskList.size());
                }
                if (loadMode == 0 || loadMode == 2) {
                    taskAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                    taskAdapter.notifyDataSetChanged();
                }
            }
            // Reached only when parsing did not throw; the catch path stops just the refresh
            // indicators.
            if (loadMoreHelper !=null){
                loadMoreHelper.finishLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed parse re-arms the load on visibility, takes back the load-more step and
            // shows the fail layout.
            needsLoad = true;
            if (loadMode == 1) {
                offset -= 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            loadFailLayout.setVisibility(View.VISIBLE);
            LogUtils.error("HistoryTaskFragment", "HistoryTaskFragment:" + e.toString());
        }
    }
    /**
     * Stores both sort values before reloading, so loadTasks sends them from the first page.
     */
    @Override
    public void onSortChanged(String createdSort, String startTimeSort) {
        this.createdSort = createdSort;
        this.startTimeSort = startTimeSort;
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
