/*
 * Shows the driver's finished tasks for a chosen date range, in pages of ten, with the total
 * mileage above the list. The first load runs in onCreateView when mode is 1, and otherwise in
 * setUserVisibleHint the first time the tab is shown while pendingRefresh is still true. Filter
 * changes, pull-to-refresh, load-more and the retry views each set offset and loadType before
 * calling loadTasks, which sends the request. onResult, the request callback, reads loadType to
 * decide whether the page replaces or extends the list and how an empty page is reported.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.RentHistoryTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finished two-step rent driver tasks of the last week, month or three months, with the total mileage.
 */
public class RentHistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Order must match the spinner options built in setFilterListener, because the selected
     * position indexes this array directly; the chosen string is sent as dateSearch.
     */
    private static final String[] DATE_RANGES = {"ONEWEEK", "ONEMONTH", "THREEMONTH"};

    /**
     * 1 means load at view creation; any other value waits for the tab to become visible.
     */
    private int mode;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private TextView alertText, gongliText, spinerText;
    private View filterLayout;
    private LinearLayout emptyLayout;
    private LinearLayout networkErrorLayout;
    /**
     * Starts on the first range, which matches option 0 of the spinner.
     */
    private String dateRange = DATE_RANGES[0];
    private List<DriverTaskBean> tasks;
    private RentHistoryTaskAdapter adapter;
    /**
     * 0 is the first load, a filter change or a retry, 1 is load-more and 2 is pull-to-refresh;
     * onResult uses it to choose between appending and replacing, and between a toast and the
     * empty view.
     */
    private int loadType = 0;
    /**
     * Paging start sent to the server; it grows by 10 on each load-more and goes back to 0 on
     * every other kind of load.
     */
    private int offset = 0;
    /**
     * Stays true until a response parses, so later visibility changes do nothing after a good
     * load; a parse failure sets it back to true so the next time the tab is shown it retries.
     */
    private boolean pendingRefresh = true;
    /**
     * Read once from preferences and handed unchanged to every adapter built in onResult.
     */
    private String organId, serverModel, areaId, userRoleType, ismajor;
    private boolean chatEnabled;

    /**
     * mode 1 loads as soon as the view is created; otherwise the list loads when the tab becomes visible.
     */
    public static RentHistoryTaskFragment newInstance(int mode) {
        RentHistoryTaskFragment fragment = new RentHistoryTaskFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments mode is 0, so the list waits for setUserVisibleHint.
        mode = getArguments() != null ? getArguments().getInt("mode") : 0;
        View view = inflater.inflate(R.layout.car_easy_history_task, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.list);
        alertText = (TextView) view.findViewById(R.id.msgalert);
        gongliText = (TextView) view.findViewById(R.id.gongli);
        spinerText = (TextView) view.findViewById(R.id.timespinner);
        filterLayout = view.findViewById(R.id.time_filter_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        Button loadAgainNet = (Button) view.findViewById(R.id.loadagainnet);
        listView.setCacheColorHint(0);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        emptyLayout.setOnClickListener(this);
        loadAgainNet.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // Each missing preference reads as an empty string.
        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        organId = sp.getString("organid", "");
        serverModel = sp.getString("servermodel", "");
        areaId = sp.getString("areaid", "");
        userRoleType = sp.getString("role_type", "");
        ismajor = sp.getString("ismajor", "");
        chatEnabled = new ChatHelper().isShowDriverPassengersAuth(sp);
        setFilterListener();
        if (mode == 1) {
            reloadTasks();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The framework can call this before onCreateView, when refreshLayout is still null and
        // reloadTasks would fail, so that case is skipped and the mode 1 path or a later call does
        // the load.
        if (isVisibleToUser && pendingRefresh && refreshLayout != null) {
            reloadTasks();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setFilterListener() {
        // Same order as DATE_RANGES, because the selected index is used for both.
        final List<String> options = new ArrayList<String>();
        options.add(getString(R.string.zoneweek));
        options.add(getString(R.string.onemonth));
        options.add(getString(R.string.threemonth));
        AddressAdapter addressAdapter = new AddressAdapter(getActivity(), options);
        addressAdapter.setData(options, 0);
        final SpinerPopWindow spinerWindow = new SpinerPopWindow(getActivity(), R.layout.car_easy_driver_spinnerwindow_new);
        spinerWindow.setAdapter(addressAdapter);
        spinerWindow.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int pos) {
                // Ignores positions outside the three options, so DATE_RANGES is never indexed out
                // of range.
                if (pos >= 0 && pos < options.size()) {
                    spinerText.setText(options.get(pos));
                    alertText.setText(options.get(pos));
                    dateRange = DATE_RANGES[pos];
                    // A new range starts from the first page with loadType 0, so the result
                    // replaces the list and an empty result shows the empty view.
                    offset = 0;
                    loadType = 0;
                    reloadTasks();
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the drop-down as wide as the filter row that was tapped.
                spinerWindow.setWidth(v.getWidth());
                spinerWindow.showAsDropDown(v);
            }
        });
    }

    private void reloadTasks() {
        // Posting defers the work until the current UI message is done, for example after
        // onCreateView has returned, so the spinner and list are changed on a view that is already
        // attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Clears the rows of the old range before the request; tasks is null until the
                // first successful page.
                if (tasks != null) {
                    tasks.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                loadTasks();
            }
        });
    }

    private void loadTasks() {
        // Both the empty and the error views are hidden before a request so that neither stays
        // visible beside fresh results.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // With offset 20 the server is asked for the third block of ten.
            params.put("offset", offset + "");
            params.put("driverTaskStatus", "FINISHED");
            params.put("dateSearch", dateRange);
            params.put("driverTaskMode", CarEasyApplication.defaultMode);
            RequestTask task = new RequestTask(getActivity(), null);
            // Request mode 2 is passed as given, with the fragment as callback.
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.findDriverTaskListUrl, params);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // Takes back the 10 added by onLoadMore, so a retry asks for the same page; for
            // example 20 goes back to 10.
            if (loadType == 1) {
                offset = offset - 10;
            }
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The empty view, the retry button and the error view all restart from the first page as a
        // normal load.
        if (id == R.id.linearLayout2 || id == R.id.loadagainnet || id == R.id.linearLayout3) {
            offset = 0;
            loadType = 0;
            loadTasks();
        }
    }

    @Override
    public void onLoadMore() {
        // For example offset 0 becomes 10, asking for the second page, which onResult then
        // appends.
        loadType = 1;
        offset = offset + 10;
        loadTasks();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks again for the first page; unlike loadType 0, an empty result gives
        // a toast instead of the empty view.
        loadType = 2;
        offset = 0;
        loadTasks();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // Both spinners stop on every response, whether it succeeds or fails.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        try {
            // A failure from the server shows its message and leaves the list and pendingRefresh
            // as they were.
            if (!"success".equals(result.get("result"))) {
                showToast(String.valueOf(result.get("message")));
                return;
            }
            pendingRefresh = false;
            Map<String, Object> model = JsonUtils.parseToMap(result.get("model").toString());
            // If the mileage is missing or not numeric, the parse below throws, the error is
            // logged and the unformatted text is shown with the km suffix.
            String distance = String.valueOf(model.get("historyDriverTaskTotalMile"));
            try {
                distance = MapUtils.formatCoordinate(Double.valueOf(distance));
            } catch (Exception e) {
                Log.e("RentHistoryTaskFragment", "onResult: ", e);
            }
            gongliText.setText(distance + getString(R.string.km));
            List<DriverTaskBean> taskList = JsonUtils.fromJson(String.valueOf(model.get("list")),
                    new TypeToken<List<DriverTaskBean>>() {
                    });
            // An empty page on load-more or refresh only shows a toast and keeps the current rows;
            // on a first load it shows the empty view.
            if (taskList == null || taskList.isEmpty()) {
                if (loadType == 1 || loadType == 2) {
                    showToast(getString(R.string.notdatemore));
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Load-more appends the page; fewer than 10 rows means there is nothing further, for
            // example 4 rows give the end-of-data toast.
            if (loadType == 1 && tasks != null) {
                tasks.addAll(taskList);
                if (taskList.size() < 10) {
                    showToast(getString(R.string.notdatemore));
                }
            } else {
                // Every other case, including load-more before any list exists, replaces the list
                // with this page.
                tasks = taskList;
            }
            // A new adapter is built on each page, with the same user values.
            adapter = new RentHistoryTaskAdapter(getActivity(), tasks, organId, serverModel, areaId, userRoleType, ismajor, chatEnabled);
            listView.setAdapter(adapter);
            // Scrolls to the first new row: after appending 4 rows to 10 the list has 14 rows and
            // the selection is 10; after a replace it is 0.
            listView.setSelection(tasks.size() - taskList.size());
        } catch (Exception e) {
            Log.e("RentHistoryTaskFragment", "onResult: ", e);
            pendingRefresh = true;
            showToast(getString(R.string.system_error));
        }
    }
}
