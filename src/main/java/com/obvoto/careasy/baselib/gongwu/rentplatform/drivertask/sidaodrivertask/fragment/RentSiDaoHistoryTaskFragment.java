/*
 * Shows the driver's finished tasks for a chosen period in a pull-to-refresh list that also loads
 * more, along with their total mileage. The period comes from a popup with one week, one month and
 * three months; each getter returns a start date and also sets dateSearch, which is the period the
 * request sends together with offset and status FINISHED. offset and requestType work as in the
 * in-progress list: 0 is the first load or a filter change, 1 is load-more, and 2 is a pull
 * refresh. onResult replaces or appends rows and rebuilds the adapter. pendingRefresh is set in
 * initViews and cleared on success, and an exception sets it again, so becoming visible reloads
 * until data arrives.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.adapter.RentSiDaoHistoryTaskAdapter;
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
 * 租用 历史
 */
public class RentSiDaoHistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private TextView msgAlertView;
    /**
     * Shows the server's total mileage with the km suffix.
     */
    private TextView mileageView;
    /**
     * Shows the label of the selected period, as msgAlertView does.
     */
    private TextView timeSpinnerView;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private View headerView;
    private List<DriverTaskBean> taskList;
    private RentSiDaoHistoryTaskAdapter adapter;
    private String organId;
    private String serverModel;
    private String areaId;
    private String roleType;
    private String isMajor;
    private String dateFrom;
    private String currentDate;
    /**
     * 0 is the first load or a filter change, 1 is load-more, 2 is a pull refresh; onResult
     * branches on it.
     */
    private int requestType = -1;
    private int offset = 0;
    private boolean pendingRefresh = false;//刷新表示是否有效
    public static String useCarTypeMap;
    /**
     * Starts as ONEWEEK to match the first dateFrom; each period getter overwrites it.
     */
    private String dateSearch = "ONEWEEK";
    private ConstraintLayout timeFilterLayout;
    private View dividerView;


    /**
     * Written by newInstance and read in initPreferencesAndDates; being static, the latest
     * newInstance call applies to every instance.
     */
    private static int fragmentType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.car_easy_history_task, null);

        // Views must exist first, because initPreferencesAndDates may call reloadTasks, which
        // posts to refreshLayout.
        initViews(v);

        initPreferencesAndDates();
        initBase();
        initTimeFilter();

        // Listeners are bound last, once every view and the filter are set up.
        bindRefreshListeners();
        return v;
    }



    private void initBase() {
        // The header row is added once; a recreated view keeps the one already there.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
    }

    private void initViews(View v) {
        pendingRefresh = true;
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.header, null);
        refreshLayout = (RefreshLayout) v
                .findViewById(R.id.swipe_container);
        listView = (ExtendedListView) v.findViewById(R.id.list);
        msgAlertView = (TextView) v.findViewById(R.id.msgalert);
        mileageView = (TextView) v.findViewById(R.id.gongli);
        timeSpinnerView = (TextView) v.findViewById(R.id.timespinner);
        timeFilterLayout =(ConstraintLayout) v.findViewById(R.id.time_filter_layout);
        dividerView = v.findViewById(R.id.divider);

        emptyLayout = (LinearLayout) v
                .findViewById(R.id.linearLayout2);
        loadingLayout = (LinearLayout) v
                .findViewById(R.id.linearLayout3);
        Button emptyBtn = (Button)v.findViewById(R.id.loadagain);
        Button emptyNetBtn = (Button)v.findViewById(R.id.loadagainnet);

        listView.setCacheColorHint(Color.TRANSPARENT);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        // Marks the first request as kind 0, so an empty result shows the empty view.
        requestType = 0;

        emptyLayout.setOnClickListener(this);
        emptyNetBtn.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
    }


    public static RentSiDaoHistoryTaskFragment newInstance(int mType) {
        // The type is kept only in the static field and is not put into arguments.
        fragmentType = mType;
        return new RentSiDaoHistoryTaskFragment();
    }

    private void bindRefreshListeners() {
        // 刷新监听
        refreshLayout.setOnRefreshListener(this);
        // 加载监听
        refreshLayout.setOnLoadListener(this);
    }

    //可见状态变化时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Until a successful response clears pendingRefresh, each time the page becomes visible it
        // reloads.
        if (isVisibleToUser && pendingRefresh) {
            reloadTasks();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //一开始获取共享的数据信息
    private void initPreferencesAndDates() {
        //获取一周前的时间
        dateFrom = getOneWeekAgo();
        //初始化当前时间
        currentDate = DateUtils2.getCurrentDate();


        SharedPreferences sharedPreferences = CommonUtils
                .getSharedPreferences(this.getActivity(),
                        "user_info_car");
        //当前用户隶属部门组织id
        organId = sharedPreferences.getString("organid",
                "");
        serverModel = sharedPreferences.getString("servermodel",
                "");
        areaId = sharedPreferences.getString("areaid",
                "");
        //用车角色
        roleType = sharedPreferences.getString("role_type", "");
        isMajor = sharedPreferences.getString("ismajor", "");

        // Only type 1 loads at once; other types wait for the visibility reload.
        if(fragmentType == 1){
            reloadTasks();
        }
    }

    private void reloadTasks(){
        // Posted to refreshLayout's UI thread; the Thread serves only as a Runnable. offset and
        // requestType keep whatever values callers set.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

                // Stale rows are cleared before the request so the old period's tasks vanish at
                // once.
                if(taskList != null){
                    taskList.clear();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }

                //加载历史任务
                loadTasks(dateFrom, currentDate);

            }
        }));

    }

    /**
     * 初始化时间筛选条件
     */
    private void initTimeFilter(){

        // The list order fixes the positions the listener checks: 0 is one week, 1 is one month, 2
        // is three months.
        final List<String> options = new ArrayList<>();
        options.add(getString(R.string.zoneweek));
        options.add(getString(R.string.onemonth));
        options.add(getString(R.string.threemonth));
        final AddressAdapter mAdapter = new AddressAdapter(getActivity(),options);
        mAdapter.setData(options, 0);
        final SpinerPopWindow window = new SpinerPopWindow(getActivity(), R.layout.car_easy_driver_spinnerwindow_new);
        window.setAdapter(mAdapter);
        window.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                if(position >= 0 && position <= options.size()){
                    String spinerItem = options.get(position);
                    timeSpinnerView.setText(spinerItem);
                    msgAlertView.setText(spinerItem);
                    if(position == 0){
                        //查询起始日期从一周前开始
                        offset= 0;
                        dateFrom = getOneWeekAgo();
                        currentDate = DateUtils2.getCurrentDate();
                        requestType = 0;
                        reloadTasks();
                    }else if(position == 1){
                        offset= 0;
                        dateFrom = getOneMonthAgo();
                        currentDate = DateUtils2.getCurrentDate();
                        requestType = 0;
                        reloadTasks();

                    }else if(position == 2){
                        offset= 0;
                        dateFrom = getThreeMonthsAgo();
                        currentDate = DateUtils2.getCurrentDate();
                        requestType = 0;
                        reloadTasks();
                    }
                }
            }
        });

        timeFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens below the filter row with the same width.
                window.setWidth(v.getWidth());
                window.showAsDropDown(v);
            }
        });
    }


    /**
     * 最近三个月
     * @return String
     */
    public String getThreeMonthsAgo(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day to the target month, so 31 May minus three months gives the last
        // day of February.
        calendar.add(Calendar.MONTH, -3);
        Date dateMonthsAgo = calendar.getTime();
        // Formats in the default time zone, for example 2 March gives the text yyyy-MM-dd with its
        // digits filled in.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateMonthsAgoInFormat = dateFormat.format(dateMonthsAgo);
        // This side effect, not the returned date, decides the period the next request sends.
        dateSearch = "THREEMONTH";
        return dateMonthsAgoInFormat;
    }

    /**
     * 最近一月
     * @return String
     */
    public String getOneMonthAgo(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        Date dateMonthsAgo = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateMonthsAgoInFormat = dateFormat.format(dateMonthsAgo);
        dateSearch = "ONEMONTH";
        return dateMonthsAgoInFormat;
    }

    /**
     * 获取一周时间的字符串
     * @return String
     */
    public String getOneWeekAgo(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves back exactly seven days, for example a Wednesday to the Wednesday before.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        Date dateWeekAgo = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateWeekAgoInFormat = dateFormat.format(dateWeekAgo);
        dateSearch = "ONEWEEK";
        return  dateWeekAgoInFormat;
    }

    private void loadTasks(String startDate, String EndDate) {
        boolean netWorkOpen = NetworkUtil.isNetworkAvailable(this.getActivity());
        if (netWorkOpen) {
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("driverTaskStatus", "FINISHED");
            // The period goes to the server as the dateSearch value.
            params.put("dateSearch", dateSearch);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMethod(2);
            requestTask.setCallback(this);
            requestTask
                    .execute(CarEasyApiConstants.bizTravelFindDriverTaskListUrl,
                            params);

        } else {
            // When offline, the clickable loading layout is shown and the spinners stop; for
            // load-more the offset goes back by 10, for example from 30 to 20.
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (requestType == 1) {
                offset = offset - 10;
            }
        }
    }

    /**
     * 再次加载数据
     */
    private void reloadWithCurrentFilter(){
        // A retry from the empty or no-network view queries the period currently selected.
        this.loadTasks(dateFrom, currentDate);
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
            reloadWithCurrentFilter();

        } else if (id == R.id.loadagainnet) {
            //重新加载
            reloadWithCurrentFilter();

        } else if (id == R.id.linearLayout3) {
            //重新加载
            reloadWithCurrentFilter();

        }
    }

    @Override
    public void onLoad() {
        requestType = 1;
        // For example, offset 10 becomes 20 and asks for the third page.
        offset = offset + 10;
        //加载历史任务
        loadTasks(dateFrom, currentDate);
    }

    @Override
    public void onRefresh() {
        // Rows are not cleared first; onResult replaces the list when rows arrive.
        requestType = 2;
        offset = 0;
        //加载历史任务
        loadTasks(dateFrom, currentDate);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
                if ("success".equals(result.get("result").toString())) {
                    pendingRefresh = false;//刷新成功
                    // A missing model, list, useCarTypeMap or historyDriverTaskTotalMile key
                    // throws and reaches the system_error handler below.
                    final Map<String, Object> resultRows = JsonUtils.getObjectAsMap(result.get("model").toString());
                    String json = resultRows.get("list").toString();
                    useCarTypeMap = resultRows.get("useCarTypeMap").toString();
                    String gongliStr = resultRows.get("historyDriverTaskTotalMile").toString();
                    try {
                        // If the value cannot be parsed as a number, the inner catch keeps the raw
                        // string and it is shown as it is.
                        gongliStr = MapUtils.formatCoordinate(Double.valueOf(gongliStr));
                    } catch (Exception e) {
                    }
                    mileageView.setText(gongliStr + getString(R.string.km));

                    final List<DriverTaskBean> tmpList = JsonUtils.fromJsonWithGoogle(json, new TypeToken<List<DriverTaskBean>>() {});
                    //tmpList 历史任务数据
                    if (tmpList != null && tmpList.size() != 0) {
                        if(requestType == 0 || requestType == 2){
                            // The first load, a filter change and a refresh replace the list;
                            // load-more appends to it.
                            taskList = tmpList;
                        }else if(requestType == 1){
                            if(taskList != null){
                                taskList.addAll(taskList.size(), tmpList);
                                // Fewer than 10 rows means the last page, so loading stops with a
                                // toast that there is no more data.
                                if(tmpList.size() < 10){
                                    refreshLayout.setLoading(false);
                                    showToast(getString(R.string.notdatemore));
                                }
                            }
                        }

                        if (taskList != null && taskList.size() != 0) {
                            // The adapter is rebuilt each time; the selection keeps the scroll in
                            // place, for example 30 rows after appending 10 selects row 20.
                            adapter = new RentSiDaoHistoryTaskAdapter(this.getActivity(), taskList, organId, serverModel, areaId, roleType, isMajor);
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
                        // requestType 0 comes from the first load or a filter change; an empty
                        // result then shows the empty view and stops the spinner.
                        if(requestType != 1 && requestType != 2){
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                        }else{
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                } else {
                    // A non-success response only shows the server's message.
                    showToast(result.get("message").toString());
                }

        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the next visibility change reloads again.
            pendingRefresh = true;
            showToast(getString(R.string.system_error));
        }
    }
}
