/*
 * Shows a driver's finished commute tasks in a pull-to-refresh list that pages in steps of 10. The
 * first load runs only once. It starts from initData or from setUserVisibleHint, whichever first
 * finds the view built and the page visible, and the loaded flag guards it. Refresh, load-more and
 * the retry views all go through loadData, which sends an asynchronous request carrying the organ
 * and driver ids read from shared preferences. onResult then replaces or extends taskList
 * according to loadMode. Each trigger sets loadMode and offset before its request, because
 * onResult reads them when the response arrives; tapping a row opens the detail screen for that
 * task's id.
 */
package com.obvoto.careasy.drivertask.tongqin.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.activity.CommuteOrderDetailActivity;
import com.obvoto.careasy.drivertask.tongqin.adapter.HistoryTaskAdapter;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinDriverTaskBean;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinListData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史任务界面
 */
public class CommuteHistoryTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
    AdapterView.OnItemClickListener,RequestTask.RequestCallback,RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    /**
     * emptyLayout is shown when a first load or refresh returns no rows, networkErrorLayout when
     * there is no network; both are hidden at the start of each networked request and both retry
     * when tapped.
     */
    private LinearLayout emptyLayout, networkErrorLayout;

    /**
     * beginDate is a yyyy-MM-dd string for one week before onCreate and todayDate comes from
     * DateUtils2; both are fixed in onCreate and handed to loadData by each trigger.
     */
    private String beginDate;
    private String todayDate;

    /**
     * Read from the "user_info_car" preferences in initParams, defaulting to an empty string, and
     * sent as driverId and organId.
     */
    private String applyUserId;
    private String organId;

    private boolean loaded = false;//是否已经加载数据

    /**
     * Null until the first successful response; it is then handed to the adapter through setTasks,
     * and load-more appends to this same list object.
     */
    private List<TongQinDriverTaskBean> taskList;//司机任务数据
    private HistoryTaskAdapter adapter;

    /**
     * onResult branches on this value: 0 and 2 replace the list and 1 appends; both startRefresh
     * and onRefresh use 2.
     */
    private int loadMode = -1;//加载模式标识: 0 首次加载, 1 加载更多, 2 刷新
    /**
     * Paging offset sent with each request; onLoad adds 10, onRefresh resets it to 0, and a failed
     * load-more subtracts the 10 again so the same page is asked for next time.
     */
    private int offset = 0;
    private boolean needReload = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Dates and ids are read before any view exists, so they are ready when the first request
        // is built.
        initParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drivertask_history_task_new, container, false);
    }

    @Override
    protected void initView() {
        initViews(getView());
        // Listeners are set after initViews because setListeners uses refreshLayout, which
        // initViews assigns.
        setListeners();
    }

    @Override
    protected void initData() {
        // Covers the case where the page is already visible when the data hook runs;
        // setUserVisibleHint covers a page that becomes visible later.
        if (getUserVisibleHint() && !loaded) {
            startRefresh();

            loaded = true;
        }
    }

    private void initViews(View mView) {
        needReload = true;

        refreshLayout = (RefreshLayout) mView.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) mView.findViewById(R.id.list);
        emptyLayout = (LinearLayout) mView.findViewById(R.id.linearLayout2);
        networkErrorLayout = (LinearLayout) mView.findViewById(R.id.linearLayout3);
        Button button1 = (Button) mView.findViewById(R.id.loadagain);
        Button button2 = (Button) mView.findViewById(R.id.loadagainnet);

        listView.setCacheColorHint(0); // 当listview的背景为透明图片时，防止拖动时背景为黑色
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
            R.color.color_bule2, R.color.color_bule3);

        // Marks the next result as a first load, though startRefresh sets 2 before its own
        // request.
        loadMode = 0;

        emptyLayout.setOnClickListener(this);
        // button2 is the retry button inside the network error view; onClick handles it like the
        // two layouts.
        button2.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);

        // taskList is null here on first creation; rows reach the adapter later through setTasks
        // in onResult.
        adapter = new HistoryTaskAdapter(getActivity(), taskList,false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static CommuteHistoryTaskFragment newInstance() {
        return new CommuteHistoryTaskFragment();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This may be called before the view is created, so the getView() check leaves the first
        // load to initData in that case.
        if (getView() != null && !loaded && isVisibleToUser) {
            startRefresh();
            loaded = true;
        }
    }

    private void initParams() {
        beginDate = getWeekAgoDate();
        todayDate = DateUtils2.getCurrentDate();

        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        organId = preferences.getString("organid", "");
        applyUserId = preferences.getString("applyUserId", "");
    }

    private void startRefresh() {
        // Posting defers the work to refreshLayout's message queue on the UI thread; the old rows
        // are cleared and the adapter notified before the request so stale tasks vanish while
        // loading.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadMode = 2;
                if (taskList != null) {
                    taskList.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                loadData(beginDate, todayDate);
            }
        }));
    }

    /**
     * Steps the calendar back one week from now and formats the result as yyyy-MM-dd.
     */
    public String getWeekAgoDate() {
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.WEEK_OF_YEAR, -1);
        Date date1 = ca.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date1);
    }

    private void loadData(final String beginDate, final String todayDate) {
        // Without a network only the error view is shown; the spinners are stopped and a load-more
        // offset advance is taken back.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            emptyLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            // Asks only for tasks whose status is END, starting at the current offset, which is
            // sent as a decimal string.
            params.put("driverTaskStatus", "END");
            params.put("organId", organId);
            params.put("driverId", applyUserId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);// 参数传递模式
            // The response arrives asynchronously in onResult, which reads loadMode as it stands
            // at that moment.
            requestTask.setCallback(this);// 设置回调函数
            requestTask.execute(DriverTaskUrls.driverTaskListUrl, params);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset -= 10;
            }
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reload() {
        // Retries with the current loadMode and offset, recomputing the week-ago date rather than
        // using beginDate.
        loadData(getWeekAgoDate(), todayDate);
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
            reload();
        } else if (id == R.id.loadagainnet) {
            reload();
        } else if (id == R.id.linearLayout3) {
            reload();
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Each load-more asks for the next 10 rows: from offset 0 the first onLoad requests 10,
        // the second 20.
        offset += 10;
        loadData(beginDate, todayDate);
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        // Pull-to-refresh restarts paging at the first page, and its result replaces the whole
        // list.
        offset = 0;
        refreshLayout.setRefreshing(true);
        loadData(beginDate, todayDate);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
        // The refresh spinner is stopped first, so it ends whatever the outcome below.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        try {
            // A missing "result" or "model" key throws here and is handled in the catch block like
            // a parse error.
            if ("success".equals(map.get("result").toString())) {
                needReload = false;
                String dataString = map.get("model").toString();
                TongQinListData listData = JsonUtils.getGson().fromJson(dataString, TongQinListData.class);

                if (listData == null) {
                    throw new IllegalStateException("listData is null");
                }

                List<TongQinDriverTaskBean> data = listData.getList();
                // An empty page leaves the list unchanged: modes 0 and 2 show the empty view, and
                // mode 1 only stops loading and tells the user there is no more.
                if (data == null || data.size() == 0) {
                    if (loadMode != 1 && loadMode != 2) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                if (loadMode == 0 || loadMode == 2) {
                    taskList = data;
                } else if (loadMode == 1 && taskList != null) {
                    taskList.addAll(taskList.size(), data);
                    // A page of fewer than 10 rows is taken as the last one; for example 7 rows
                    // after 20 already shown gives 27 rows and the toast.
                    if (data.size() < 10) {
                        refreshLayout.setLoading(false);
                        showToast(getString(R.string.notdatemore));
                    }
                }

                if (taskList != null && taskList.size() != 0) {
                    // Scrolls to the first newly arrived row: with 27 rows of which 7 are new that
                    // is position 20, and for a replacing load it is 0 because all rows are new.
                    listView.setSelection(taskList.size() - data.size());
                    adapter.setTasks(taskList);
                }
                if (loadMode == 0 || loadMode == 2) {
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failure reported by the server shows its message and takes back the load-more
                // offset advance.
                showToast(map.get("message").toString());
                refreshLayout.setLoading(false);
                if (loadMode == 1) {
                    offset -= 10;
                }
            }
        } catch (Exception ex) {
            // Parse and missing-key errors also take back the offset; the toast only appears while
            // the fragment is visible.
            ex.printStackTrace();
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset -= 10;
            }
            if (isVisible())
              showToast(getString(R.string.system_error));
            needReload = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose task has no driverTaskId are not opened.
        TongQinDriverTaskBean task = adapter.getTask(position);

        if (task.getDriverTaskId() == null)
            return;
        CommuteOrderDetailActivity.start(getContext(), task.getDriverTaskId(), false);
    }
}
