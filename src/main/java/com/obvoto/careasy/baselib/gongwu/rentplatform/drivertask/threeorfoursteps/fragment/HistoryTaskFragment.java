/*
 * Shows the driver's finished tasks for a chosen date range, pages them in steps of 10, and shows
 * a total mileage label. onCreateView wires the views, sets a one-week range, installs the range
 * popup and the refresh listeners, then attaches the adapter over the shared taskList. Refresh,
 * load-more, range choice, sort change and first visibility all post work that sets loadState and
 * offset and then calls requestTaskList. Each response comes back to onResult, which reads
 * loadState to decide whether to replace the list or append to it. The static refreshMode set by
 * newInstance decides whether the first load starts in onCreateView or waits for
 * setUserVisibleHint.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment;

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
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter.DriverTaskHistoryAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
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

/**
 * 历史任务
 */

public class HistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener,
        LoadingView.OnSortChangedListener {

    private RefreshLayout refreshLayout;//下拉刷新、上拉加载控件
    private ExtendedListView listView;
    private DriverTaskHistoryAdapter adapter;

    private TextView timeSpinner, mileageText;
    private ConstraintLayout timeFilterLayout;
    private View divider;
    private String startDate;
    private String endDate;

    private LinearLayout emptyLayout;
    private LinearLayout networkErrorLayout;
    private LoadingView loadingView;

    /**
     * Request phase: -1 before the views exist, 0 after setup or a range pick, 1 while a next page
     * is requested, 2 while page one is requested. onResult changes the list only for 1 and 2.
     */
    private int loadState = -1;
    /**
     * Row offset sent to the server. A refresh sets it to 0 and each load-more adds 10, so two
     * load-mores after a refresh send 10 and then 20.
     */
    private int offset = 0;
    private List<DriverTaskBean> taskList = new ArrayList<DriverTaskBean>();
    /**
     * Set in initViews and cleared by the first onResult, so becoming visible triggers at most one
     * automatic load per view.
     */
    private boolean pendingRefresh = false;
    /**
     * Static, so it is shared by every instance. Each onCreateView reads the value stored by the
     * latest newInstance call.
     */
    private static int refreshMode = 0;
    /**
     * Sent as dateSearch. It is rewritten as a side effect of each getXxxStart call, so calling
     * one of those also changes the range of the next request.
     */
    private String dateRange = "ONEWEEK";
    private String dateCreatedSort = "";
    /**
     * Sort keys are sent only when non-empty. Start time descends by default until onSortChanged
     * replaces both keys.
     */
    private String startTimeSort = "DESC";

    /**
     * initViews must run first because initPageData and setupRefresh use refreshLayout.
     * initPageData may call onRefresh, which only posts to refreshLayout, so the request runs
     * after this method has also set the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.car_easy_driver_task_version_a_history_task, container, false);
        initViews(v);
        initPageData();
        initDateFilter();
        setupRefresh();
        setupAdapter();
        return v;
    }

    private void initViews(View v) {
        // Arms the first automatic load that setUserVisibleHint performs once the page is shown.
        pendingRefresh = true;

        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) v.findViewById(R.id.list);
        timeSpinner = (TextView) v.findViewById(R.id.timespinner);
        timeFilterLayout = (ConstraintLayout) v.findViewById(R.id.time_filter_layout);
        mileageText = (TextView) v.findViewById(R.id.gongli);
        divider = v.findViewById(R.id.divider);
        emptyLayout = (LinearLayout) v.findViewById(R.id.linearLayout2);
        networkErrorLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        Button loadAgainButton = (Button) v.findViewById(R.id.loadagainnet);
        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        loadState = 0;
        emptyLayout.setOnClickListener(this);
        loadAgainButton.setOnClickListener(this);

        networkErrorLayout.setOnClickListener(this);

        // Sort changes made in this view come back through onSortChanged.
        loadingView = new LoadingView(v, true);
        loadingView.setOnSortChangedListener(this);
    }

    /**
     * The mode goes into a static field rather than into arguments. A value of 1 makes the next
     * created view start loading in onCreateView.
     */
    public static HistoryTaskFragment newInstance(int mode) {
        refreshMode = mode;
        return new HistoryTaskFragment();
    }


    private void setupAdapter() {
        adapter = new DriverTaskHistoryAdapter(getActivity(), taskList);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);//设置下拉刷新
        refreshLayout.setOnLoadListener(this);//设置底部加载
    }

    /**
     * Before onCreateView, pendingRefresh is still false, so refreshLayout is never used while it
     * is null. After the first result, later visibility changes do not reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && pendingRefresh) {
            onRefresh();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the default one-week window ending today. getOneWeekStart also resets dateRange to
     * ONEWEEK.
     */
    private void initPageData() {
        startDate = getOneWeekStart();
        endDate = DateUtils2.getCurrentDate();

        if (refreshMode == 1) {
            onRefresh();
        }
    }

    /**
     * Same steps as onRefresh. Posting defers the request to the UI thread queue, after the caller
     * has set loadState to 0.
     */
    private void postRefreshTask() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadState = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                requestTaskList(startDate, endDate);
            }
        });
    }


    /**
     * The popup lists three options whose positions 0, 1 and 2 map to one week, one month and
     * three months. Position 0 starts selected to match the default range.
     */
    private void initDateFilter() {
        final ArrayList<String> str = new ArrayList<>();
        str.add(getString(R.string.zoneweek));
        str.add(getString(R.string.onemonth));
        str.add(getString(R.string.threemonth));

        final AddressAdapter adapter = new AddressAdapter(getActivity(), str);
        adapter.setItems(str, 0);
        final SpinerPopWindow window = new SpinerPopWindow(getActivity());
        window.setAdapter(adapter);
        window.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int index) {
                if (index >= 0 && index <= str.size()) {
                    final String time = str.get(index);
                    timeSpinner.setText(time);
                    // Each branch resets offset, recomputes the start date (which also sets
                    // dateRange) with today as the end, and then posts a refresh that switches
                    // loadState to 2.
                    if (index == 0) {//刷新一周数据
                        offset = 0;
                        startDate = getOneWeekStart();
                        endDate = DateUtils2.getCurrentDate();
                        loadState = 0;
                        postRefreshTask();
                    } else if (index == 1) {//刷新一个月的数据
                        offset = 0;
                        startDate = getOneMonthStart();
                        endDate = DateUtils2.getCurrentDate();
                        loadState = 0;
                        postRefreshTask();
                    } else if (index == 2) {//刷新3个月的数据
                        offset = 0;
                        startDate = getThreeMonthStart();
                        endDate = DateUtils2.getCurrentDate();
                        loadState = 0;
                        postRefreshTask();
                    }
                }
            }
        });

        timeFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup takes the divider's width and opens directly under it.
                window.setWidth(divider.getWidth());
                window.showAsDropDown(divider);
            }
        });
    }

    /**
     * Steps back three calendar months. Calendar clamps the day to the length of the target month,
     * and the result is formatted as yyyy-MM-dd in the default time zone.
     */
    public String getThreeMonthStart() {
        Date date = new Date();// 取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -3);// 3个月
        Date d = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String threeDate = formatter.format(d);
        dateRange = "THREEMONTH";
        return threeDate;
    }

    /**
     * Same as the three-month case but one month back. It sets dateRange to ONEMONTH.
     */
    public String getOneMonthStart() {
        Date date = new Date();// 取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);// 1个月
        Date d = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String oneDate = formatter.format(d);
        dateRange = "ONEMONTH";
        return oneDate;
    }

    /**
     * Subtracting one WEEK_OF_YEAR gives the same weekday seven days earlier, not the start of a
     * week.
     */
    public String getOneWeekStart() {
        Date date = new Date();// 取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.WEEK_OF_YEAR, -1);// 一周
        Date monday = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String oneDate = formatter.format(monday);
        dateRange = "ONEWEEK";
        return oneDate;
    }

    /**
     * The offline path hides both indicators and shows the error layout. The online path hides the
     * empty and error layouts before it sends the request.
     */
    private void requestTaskList(final String startDate, final String endDate) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) { // 没有可用网络的时候，显示网络错误布局

            // Clears the refreshing and loading indicators and steps back the offset of a page
            // that was not fetched.
            if (loadState == 1) {
                offset = offset - 10;
                loadState = 0;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            networkErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);

        // The server receives the range as the dateSearch key, together with the offset, the
        // FINISHED status, the sorts and the app-wide mode.
        final Map<String, String> mapParams = new HashMap();
        mapParams.put("offset", offset + "");
        mapParams.put("driverTaskStatus", "FINISHED");
        Log.i("HistoryTaskFragment", "execute mDateSearch: " + dateRange);
        mapParams.put("dateSearch", dateRange);

        if (!TextUtils.isEmpty(dateCreatedSort)) {
            mapParams.put("dateCreatedSort", dateCreatedSort);
        }
        if (!TextUtils.isEmpty(startTimeSort)) {
            mapParams.put("startTimeSort", startTimeSort);
        }
        mapParams.put("driverTaskMode", CarEasyApplication.defaultMode);

        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestType(2);
        // The response is delivered to onResult on this fragment.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.findDriverTaskListUrl, mapParams);
    }

    /**
     * 重新加载数据
     */
    private void reloadTaskList() {
        // The range shown in the spinner is kept; loadState and offset keep their last values.
        requestTaskList(startDate, endDate);
    }

    /**
     * The empty view, the retry button and the error view all re-run the request with the current
     * loadState and offset.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.linearLayout2 ) {
            reloadTaskList();
        } else if (viewId == R.id.loadagainnet) {
            reloadTaskList();
        } else if (viewId == R.id.linearLayout3) {
            reloadTaskList();
        }
    }

    /**
     * Advances offset before the request, which assumes a page size of 10; for example 0 becomes
     * 10. An offline check in requestTaskList undoes the step.
     */
    @Override
    public void onLoadMore() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadState = 1;
                offset = offset + 10;
                refreshLayout.setLoading(true);
                requestTaskList(HistoryTaskFragment.this.startDate, HistoryTaskFragment.this.endDate);
            }
        });

    }

    /**
     * Setting loadState to 2 with offset 0 makes onResult replace the list rather than append to
     * it.
     */
    @Override
    public void onRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadState = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                requestTaskList(HistoryTaskFragment.this.startDate, HistoryTaskFragment.this.endDate);
            }
        });
    }

    /**
     * Any missing key or malformed JSON throws into the outer catch, which shows a system-error
     * toast instead of updating the list.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> mapParams) {
        try {
            // Cleared on any delivered result so that the next visibility change does not reload.
            pendingRefresh = false;
            Map resultmap = JsonUtils.jsonToMap(result.get("model").toString());
            String listStr = resultmap.get("list").toString();

            Log.i("HistoryTaskFragment", "postFormComplete: listStr: " + listStr);

            String gongli = resultmap.get("historyDriverTaskTotalMile").toString();

            try {
                // The mileage is formatted through MapUtils.formatCoordinate. If the value is not
                // a number, the raw string is shown.
                gongli = MapUtils.formatCoordinate(Double.valueOf(gongli));
            } catch (Exception e) {
                Log.e("HistoryTaskFragment", "postFormComplete: ", e);
            }

            mileageText.setText(gongli + getString(R.string.km));
            // The list counts as empty if it is "[]", blank or the text "null". A refresh then
            // clears the list and shows the empty view, while a load-more only stops its indicator
            // and toasts that there is no more data.
            if ("[]".equals(listStr) || TextUtils.isEmpty(listStr) || "null".equals(listStr)) {
                //数据加载完毕  显示已经空的文字
                if (loadState == 2) {
                    taskList.clear();
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    if (loadState == 1) {
                        refreshLayout.setLoading(false);
                        showToast(getString(R.string.notdatemore));
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                List<DriverTaskBean> nextTaskList = JsonUtils.fromJson(listStr, new TypeToken<List<DriverTaskBean>>() {
                });

                // This covers JSON that parses to null or to no rows, with the same handling as
                // above.
                if (nextTaskList == null || nextTaskList.size() == 0) {
                    //数据加载完毕  显示已经空的文字
                    if (loadState == 2) {
                        taskList.clear();
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (loadState == 1) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A refresh replaces the old rows. A load-more appends the new rows at the
                    // end.
                    if (loadState == 2) {
                        taskList.clear();
                        taskList.addAll(nextTaskList);
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (loadState == 1) {
                            taskList.addAll(taskList.size(), nextTaskList);
                            refreshLayout.setLoading(false);
                            adapter.notifyDataSetChanged();
                            // A page shorter than 10 means the end has been reached; for example,
                            // 7 rows are appended and then the no-more toast is shown.
                            if (nextTaskList.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }

                    }
                }
            }
            // The sort view is reset only after a result is handled without an exception.
            if (loadingView != null) {
                loadingView.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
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

    /**
     * An empty key leaves that sort out of the request. The list reloads from page one.
     */
    @Override
    public void onSortChanged(String dateCreatedSort, String startTimeSort) {
        this.dateCreatedSort = dateCreatedSort;
        this.startTimeSort = startTimeSort;
        onRefresh();
    }
}
