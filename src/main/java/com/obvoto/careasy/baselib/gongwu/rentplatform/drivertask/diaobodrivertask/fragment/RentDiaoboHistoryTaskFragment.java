/*
 * Shows the driver's finished allocation tasks for a date range picked from a three-option popup,
 * with the total mileage the server reports for that history. Requests carry a page offset in
 * steps of 10, status FINISHED and a range code held in dateRange. The get*Ago helpers both
 * compute a start date and set that code, so calling one changes what the next request asks for.
 * Pull-down refresh, pull-up paging, range changes and retry taps all end in loadTasks, whose
 * response comes back to onResult, where loadType decides whether the page replaces or extends the
 * list. pendingRefresh lets the fragment retry when it becomes visible after a failed or missing
 * load.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.adapter.RentHistoryTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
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
 * 历史任务的Fragment，用来展示当前用户的派车历史
 */
public class RentDiaoboHistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private TextView alertText, gongliText, spinerText;
    private LinearLayout emptyLayout;
    private LinearLayout networkErrorLayout;
    private View headerView;
    /**
     * startDate and endDate are yyyy-MM-dd strings. dateRange is the code actually sent, and it
     * starts as the one-week range.
     */
    private String startDate, endDate, dateRange = "ONEWEEK";

    /**
     * Static and shared by all instances: newInstance overwrites it, and initListData loads
     * immediately only when it is 1.
     */
    private static int mode = 0;

    private List<DriverTaskBean> tasks;
    private RentHistoryTaskAdapter adapter;

    //1. 上拉下拉，刷新中；2. 正常刷新
    private int loadType = -1;
    /**
     * Row offset of the page being requested: 0 for the first page, plus 10 per pull-up, and minus
     * 10 again when that page fails.
     */
    private int offset = 0;
    private String organId;
    private String serverModel;
    private String ismajor;
    private String areaId;
    private String userRoleType;
    /**
     * Set in bindViews and after a failed response, cleared by a successful one; while it is true,
     * becoming visible reloads.
     */
    private boolean pendingRefresh = false;
    private ConstraintLayout filterlayout;
    private View viewDivider;

    /**
     * Unlike the in-progress list, mode is kept only in the static field and not in an arguments
     * bundle.
     */
    public static RentDiaoboHistoryTaskFragment newInstance(int mode){
        RentDiaoboHistoryTaskFragment.mode = mode;
        return new RentDiaoboHistoryTaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.car_easy_history_task, null);
        bindViews(inflate);
        // initListData must run after bindViews: reloadTasks posts to refreshLayout and reads
        // startDate and endDate set here.
        initListData();
        initBaseViews();
        setFilterListener();
        setRefreshListeners();
        return inflate;
    }


    /**
     * Marks data as pending and sets loadType to 0, so the first response is handled as an initial
     * load that replaces the list.
     */
    private void bindViews(View view) {
        pendingRefresh = true;
        headerView =  getActivity().getLayoutInflater().inflate(R.layout.header, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.list);
        alertText = (TextView) view.findViewById(R.id.msgalert);
        gongliText = (TextView) view.findViewById(R.id.gongli);
        spinerText = (TextView) view.findViewById(R.id.timespinner);
        filterlayout = (ConstraintLayout) view.findViewById(R.id.time_filter_layout);
        viewDivider = view.findViewById(R.id.divider);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);

        Button loadAgain = (Button) view.findViewById(R.id.loadagain);
        Button loadAgainNet = (Button) view.findViewById(R.id.loadagainnet);


        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);


        loadType = 0;
        //***********************--点击事件--**************************************
        emptyLayout.setOnClickListener(this);
        loadAgain.setOnClickListener(this);
        loadAgainNet.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
    }




    private void initBaseViews() {
        // The header row is added once; a recreated view keeps the one already there.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 变为可见且数据尚未加载成功时刷新
        if (isVisibleToUser) {
            if (pendingRefresh) {
                reloadTasks();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The history opens on the one-week range, and getOneWeekAgo also sets dateRange to ONEWEEK.
     */
    private void initListData() {
        startDate = getOneWeekAgo();
        endDate = DateUtils2.getToday();

        // Organization, server model, area, role and major flag are read once here and passed to
        // every RentHistoryTaskAdapter built in onResult.
        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        organId = sp.getString("organid", "");
        serverModel = sp.getString("servermodel", "");
        areaId = sp.getString("areaid", "");
        userRoleType = sp.getString("role_type", "");
        ismajor = sp.getString("ismajor", "");

        if (mode == 1){
            reloadTasks();
        }

    }

    /**
     * Runs on the main thread through refreshLayout's queue. It shows the spinner, empties the
     * current list and requests with the current offset and loadType, which callers such as the
     * range filter reset beforehand.
     */
    private void reloadTasks() {
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                if (tasks != null) {
                    tasks.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                loadTasks(startDate, endDate);
            }
        }));
    }

    /**
     * Options are indexed 0 for one week, 1 for one month and 2 for three months, and this order
     * must match the branches below.
     */
    private void setFilterListener() {
        List<String> options = new ArrayList<String>();
        options.add(getString(R.string.zoneweek));
        options.add(getString(R.string.onemonth));
        options.add(getString(R.string.threemonth));
        final AddressAdapter addressAdapter = new AddressAdapter(getActivity(), options);
        // Preselects the first option, matching the one-week range set in initListData.
        addressAdapter.setData(options, 0);
        final SpinerPopWindow spinerWindow = new SpinerPopWindow(getActivity(), R.layout.car_easy_driver_spinnerwindow_new);
        spinerWindow.setAdapter(addressAdapter);
        spinerWindow.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {

            @Override
            public void onOptionSelected(int pos) {
                if (pos >= 0 && pos <= options.size()) {
                    // The chosen label is shown both on the spinner and in the alert text.
                    String value = options.get(pos);
                    spinerText.setText(value);
                    alertText.setText(value);
                    if (pos == 0) {
                        // Each range starts over at offset 0 with loadType 0, so the response
                        // replaces the list instead of being appended.
                        offset = 0;
                        startDate = getOneWeekAgo();
                        endDate = DateUtils2.getToday();
                        loadType = 0;
                        reloadTasks();
                    } else if (pos == 1) {
                        offset = 0;
                        startDate = getOneMonthAgo();
                        endDate = DateUtils2.getToday();
                        loadType = 0;
                        reloadTasks();
                    } else if (pos == 2) {
                        offset = 0;
                        startDate = getThreeMonthsAgo();
                        endDate = DateUtils2.getToday();
                        loadType = 0;
                        reloadTasks();
                    }
                }
            }
        });

        filterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes the width of the filter row and opens directly under it.
                spinerWindow.setWidth(v.getWidth());
                spinerWindow.showAsDropDown(v);
            }
        });
    }

    /***
     * 三个月以前的今天
     */
    public String getThreeMonthsAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add keeps the day of month where it can and clamps it otherwise, e.g. the 31st
        // goes back to the last day of a shorter month. The result is formatted as yyyy-MM-dd and
        // the range code is set to THREEMONTH.
        c.add(Calendar.MONTH, -3);
        Date monday = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String threeMonthsAgo = df.format(monday);
        dateRange = "THREEMONTH";
        return threeMonthsAgo;
    }

    /***
     * 一个月以前的今天
     */
    public String getOneMonthAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Same computation one month back; the range code becomes ONEMONTH.
        c.add(Calendar.MONTH, -1);
        Date monday = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String preMonday = df.format(monday);
        dateRange = "ONEMONTH";
        return preMonday;
    }

    public String getOneWeekAgo() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Goes back seven days through the week-of-year field; the range code becomes ONEWEEK.
        c.add(Calendar.WEEK_OF_YEAR, -1);
        Date monday = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String preMonday = df.format(monday);
        dateRange = "ONEWEEK";
        return preMonday;
    }

    /**
     * The request carries offset, status FINISHED and the dateRange code. Without a network both
     * spinners stop, the error view shows, and the offset is left as it is.
     */
    private void loadTasks(String startDate, String endDate) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> parmaMap = new HashMap<>();
            parmaMap.put("offset", offset + "");
            parmaMap.put("driverTaskStatus", "FINISHED");
            parmaMap.put("dateSearch", dateRange);

            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.findDriverAllocationTaskListUrl, parmaMap);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reloadWithDateRange() {
        // A retry from the empty or network error view keeps the range chosen in the spinner.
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

    @Override
    public void onClick(View v) {
        // All retry views repeat the last request with the current range, offset and loadType.
        int id = v.getId();
        if (id == R.id.linearLayout2 || id == R.id.loadagain) {
            reloadWithDateRange();
        } else if (id == R.id.loadagainnet) {
            reloadWithDateRange();
        } else if (id == R.id.linearLayout3) {
            reloadWithDateRange();
        }
    }

    @Override
    public void onLoadMore() {
        // The offset only advances when a network is available, so an offline pull-up leaves
        // nothing to undo; e.g. at offset 10 it stays 10 while the error view is shown.
        loadType = 1;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            offset = offset + 10;
        }
        loadTasks(startDate, endDate);
    }

    @Override
    public void onRefresh() {
        // Restarts at the first page; the list is not cleared here but is replaced when the
        // response arrives.
        loadType = 2;
        offset = 0;
        loadTasks(startDate, endDate);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> iValue) {
        try {
            if ("success".equals(result.get("result").toString())) {
                pendingRefresh = false;
                Map<String, Object> model = JsonUtils.parseToMap(result.get("model").toString());
                String totleCounts = model.get("list").toString();
                // Mileage is formatted through MapUtils.formatCoordinate when it parses as a
                // number; otherwise the raw text is shown, still followed by the km label.
                String distance = model.get("historyDriverTaskTotalMile").toString();
                try {
                    double dis = Double.valueOf(distance);
                    distance = MapUtils.formatCoordinate(dis);
                } catch (Exception e) {
                    Log.e("RentHistoryTaskFragment", "postFormComplete: ", e);
                }

                gongliText.setText(distance + getString(R.string.km));
                List<DriverTaskBean> taskList = JsonUtils.fromJson(totleCounts,
                        new TypeToken<List<DriverTaskBean>>() {
                        });
                // For a pull-up or a refresh, an empty page only stops the spinners and reports no
                // more data, leaving the earlier list on screen. For loadType 0 the empty view is
                // shown.
                if (taskList == null || taskList.size() == 0) {
                    if (loadType == 1 || loadType == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        showToast(getString(R.string.notdatemore));
                        return;
                    } else {
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // First-page results replace the list and later pages are appended. Fewer than 10
                // rows, e.g. 7, marks the end and stops the load-more footer.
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
                    // Each result builds a new adapter, and the selection lands on the first newly
                    // added row; e.g. 20 rows after appending 10 selects row 10.
                    adapter = new RentHistoryTaskAdapter(getActivity(), tasks, organId, serverModel, areaId, userRoleType, ismajor);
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
                // A rejected pull-up gives back its 10-row step so the same page can be asked for
                // again.
                if (loadType == 1) {
                    offset = offset - 10;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                showToast(result.get("message").toString());
            }
        } catch (Exception e) {
            // On a parse failure the offset step is also given back and both spinners stop.
            // pendingRefresh is set again, so the next time the fragment becomes visible it
            // reloads.
            e.printStackTrace();
            if (loadType == 1) {
                offset = offset - 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            pendingRefresh = true;
            showToast(getString(R.string.system_error));
        }
    }
}
