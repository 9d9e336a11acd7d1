/*
 * Lists a car's driving tracks page by page for a date range, with the total mileage for that
 * range shown above the list. refreshFromStart resets the offset, rebuilds the shared
 * requestParams map with the car number and the date range (the filter's dates, or the default
 * last week), and issues the track-list and mileage requests. onLoadMore moves the offset forward
 * by 5 and sends the track request again with the same map. loadMode records whether the pending
 * track request is a pull-to-refresh or a load-more, and onResult uses it to replace or append
 * rows and to stop the matching indicator. The filter popup reports a chosen range through
 * onFilterSelected, which rejects ranges over 90 days and restarts from the first page.
 */
package com.obvoto.careasy.personalcar.activity.trajectory;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterData;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.constant.TrackUrls;
import com.obvoto.careasy.personalcar.adapter.TrackListAdapter;
import com.obvoto.careasy.personalcar.bean.PersonalCarTrackBean;
import com.obvoto.careasy.personalcar.view.PersonalCarFilterPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the handler for pull-to-refresh, load-more, view clicks, popup dismissal, track-list
 * request results and filter selection.
 */
public class PersonalCarTrajectoryListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, PopupWindow.OnDismissListener, RequestTask.RequestCallback,
        RefreshLayout.OnLoadListener,
        PersonalCarFilterPopupWindow.FilterCallback {

    private LinearLayout networkErrorView;
    private LinearLayout emptyView;
    private RefreshLayout refreshLayout;
    private ExtendedListView trackList;
    private List<PersonalCarTrackBean> tracks = new ArrayList<>();
    private TrackListAdapter trackAdapter;

    private TextView mileageText, filterTimeText;
    private ImageView filterArrow;

    private String carNo;
    private String carId;

    private FilterData filterData;

    private String defaultStartTime, defaultEndTime;

    /**
     * Compared against DOWN_REFRESH (2) and LOAD_MORE (1), declared further down. The field's
     * default of 0 lasts only until the first refreshFromStart in onCreate sets 2.
     */
    private int loadMode; //0,初始状态，1上拉加载更多，2下拉刷新

    /**
     * Row offset sent with each track request: 0 after a refresh, plus 5 per load-more, and minus
     * 5 again when that load-more fails.
     */
    private int offset = 0;

    /**
     * Shared by the track and mileage requests. refreshFromStart clears it and puts the car number
     * and dates; loadTracks adds carId, offset and haveGps on every call, so these keys stay in
     * the map for later requests.
     */
    private Map<String, String> requestParams = new HashMap<>();
    //筛选弹窗
    private PersonalCarFilterPopupWindow filterPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_trajectory_list);
        // Extras must be read before the action bar shows carNo and before the adapter is built.
        // Default dates must exist before initViews creates the popup, and refreshFromStart needs
        // the views from initViews.
        readIntentExtras();
        initDefaultDates();
        setupActionBar();
        initViews();
        initAdapter();
        refreshFromStart();
    }

    private void readIntentExtras() {
        carNo = getIntent().getStringExtra("carNo");
        carId = getIntent().getStringExtra("carId");
    }

    public static void start(Context context, String carNo, String carId) {
        Intent intent = new Intent(context, PersonalCarTrajectoryListActivity.class);
        intent.putExtra("carNo", carNo);
        intent.putExtra("carId", carId);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.personal_car_action_bar_back_login);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(carNo);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The start is the same weekday one week back and the end is today, both formatted as
     * yyyy-MM-dd.
     */
    private void initDefaultDates() {

        Calendar calendar1 = Calendar.getInstance();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.WEEK_OF_YEAR, -1);

        defaultStartTime = DateUtils2.formatDate("yyyy-MM-dd", calendar2.getTime());
        defaultEndTime = DateUtils2.formatDate("yyyy-MM-dd", calendar1.getTime());

    }

    private void initViews() {
        networkErrorView = (LinearLayout) findViewById(R.id.net_error);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        trackList = (ExtendedListView) findViewById(R.id.list);
        mileageText = (TextView) findViewById(R.id.trajectory_mileage);
        filterTimeText = (TextView) findViewById(R.id.filter_time);
        filterArrow = (ImageView) findViewById(R.id.filter_image);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        // The popup is given the default range as its initial dates.
        filterPopup = new PersonalCarFilterPopupWindow(this, defaultStartTime, defaultEndTime);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        filterTimeText.setOnClickListener(this);
        // filterData is still null at this point.
        filterPopup.setFilterData(filterData);
        filterPopup.setCallback(this);
        filterPopup.setOnDismissListener(this);
    }

    @Override
    public void onRefresh() {
        refreshFromStart();
    }

    private void loadTracks() {

        if (NetworkUtil.isNetworkAvailable(this)) {
            toggleEmptyState(false);
            networkErrorView.setVisibility(View.GONE);
            // Puts are made on the map that refreshFromStart filled, so the date keys from the
            // last refresh go along with each load-more.
            requestParams.put("carId", carId);
            requestParams.put("offset", offset + "");
            requestParams.put("haveGps", "NO");
            RequestTask requestTask = new RequestTask(PersonalCarTrajectoryListActivity.this, null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(this);
            // Without network the error view is shown and a pending spinner or load indicator is
            // stopped.
            requestTask.execute(TrackUrls.trackListUrl, requestParams);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            // Only the indicator that belongs to the current mode is stopped.
            if (loadMode == DOWN_REFRESH) {
                refreshLayout.setRefreshing(false);
            }
            if (loadMode == LOAD_MORE) {
                refreshLayout.setLoading(false);
                // Undoes the step made in onLoadMore, so the next load-more asks for the same page
                // again.
                offset -= 5;
            }
        }
    }

    private void toggleEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        trackList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // The refresh layout is hidden with the list, so pull-to-refresh is unavailable while the
        // empty view shows; tapping the empty view refreshes instead.
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        // The adapter holds the same tracks list, so changes to tracks appear after a notify.
        trackAdapter = new TrackListAdapter(this, tracks, carNo, carId);
        trackList.setAdapter(trackAdapter);
    }


    private void refreshFromStart() {
        offset = 0;
        loadMode = DOWN_REFRESH;
        // The work is posted to the refresh layout's message queue, so it runs after the current
        // call returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestParams.clear();
                requestParams.put("carNo", carNo);
                requestParams.put("fromApp", "YES");
                // A filter is used only when both its dates are non-empty; otherwise the one-week
                // default applies. Each day is widened to full days, so a start date D becomes "D
                // 00:00:00" and an end date E becomes "E 23:59:59".
                if (filterData != null) {
                    if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                        requestParams.put("startTime", filterData.getStartTime() + " 00:00:00");
                        requestParams.put("endTime", filterData.getEndTime() + " 23:59:59");
                    } else {
                        requestParams.put("startTime", defaultStartTime + " 00:00:00");
                        requestParams.put("endTime", defaultEndTime + " 23:59:59");
                    }
                } else {
                    requestParams.put("startTime", defaultStartTime + " 00:00:00");
                    requestParams.put("endTime", defaultEndTime + " 23:59:59");
                }
                // loadTracks runs first and adds carId, offset and haveGps to the map, so the
                // mileage request carries those keys as well when the network is available.
                loadTracks();
                loadMileage();
            }
        });
    }

    /**
     * Without a network it does nothing; loadTracks already shows the error view and stops the
     * indicators.
     */
    private void loadMileage() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            RequestTask requestTask = new RequestTask(PersonalCarTrajectoryListActivity.this, null);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                    try {
                        String response = result.get("result").toString();
                        String info = (String) result.get("message");
                        if ("success".equals(response)) {
                            //请求成功
                            Map<String, Object> modelMap = JsonUtils.parseMap(result.get("model").toString());
                            String consumptionStr = modelMap.get("mile").toString();
                            // Skips a value that is empty or the text "null", leaving the previous
                            // mileage text in place.
                            if (!TextUtils.isEmpty(consumptionStr) && !TextUtils.equals("null", consumptionStr)) {
                                mileageText.setText(getString(R.string.trajectory_mileage) + consumptionStr + "公里");
                            }
                        } else {
                            // A mileage failure shows the empty view only while no tracks are
                            // loaded.
                            if (!TextUtils.isEmpty(info) && !TextUtils.equals("null", info)) {
                                showToast(info);
                            }
                            if (loadMode == DOWN_REFRESH) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (loadMode == LOAD_MORE) {
                                refreshLayout.setLoading(false);
                            }
                            toggleEmptyState(tracks.isEmpty());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                }
            });

            requestTask.execute(TrackUrls.trackMilesUrl, requestParams);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.empty_view) {
            refreshFromStart();

        } else if (viewId == R.id.net_error) {
            refreshFromStart();

        } else if (viewId == R.id.filter_time) {
            if (filterPopup != null) {
                // Opening the popup colors the filter text and turns the arrow up; onDismiss puts
                // both back.
                filterPopup.showWithFilter(filterData, v);
                filterTimeText.setTextColor(getResources().getColor(R.color.c5));
                filterArrow.setImageResource(R.mipmap.car_easy_tab_rank_up);
            }

        }
    }


    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
            String response = (String) result.get("result");
            String info = (String) result.get("message");
            // Only the exact string "success" counts as a successful reply; a missing result is
            // treated as a failure.
            if ("success".equals(response)) {
                //请求成功
                Map<String, Object> modelMap = JsonUtils.parseMap(result.get("model").toString());
                List<PersonalCarTrackBean> tmpTracks = JsonUtils.fromJson(modelMap.get("trackList").toString(), new TypeToken<List<PersonalCarTrackBean>>() {
                });

                if (tmpTracks == null || tmpTracks.size() == 0) {
                    // Both modes stop both indicators. An empty refresh clears the old rows and
                    // shows the empty view.
                    if (loadMode == LOAD_MORE || loadMode == DOWN_REFRESH) {
                        //当前是加载更多或者刷新状态，到达底部了，没有更多数据了
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == LOAD_MORE) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == DOWN_REFRESH) {
                            tracks.clear();
                            if (trackAdapter != null) {
                                trackAdapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached only when loadMode is neither refresh nor load-more, for example
                        // its initial value of 0.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;//数据全部加载完毕，或者无数据
                }

                // A refresh replaces all rows with the new page, while a load-more appends the new
                // page after the existing rows.
                if (loadMode == DOWN_REFRESH && tracks != null) {//刷新
                    tracks.clear();
                    tracks.addAll(tmpTracks);
                } else if (loadMode == LOAD_MORE && tracks != null) {//加载更多
                    tracks.addAll(tmpTracks);
                }
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                    trackAdapter.notifyDataSetInvalidated();
                }
                toggleEmptyState(false);
                // Mode 0 also stops the refresh spinner, which covers a result arriving before any
                // mode was set.
                if (loadMode == DOWN_REFRESH || loadMode == 0) {
                    refreshLayout.setRefreshing(false);
                } else if (loadMode == LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            } else {
                if (!TextUtils.isEmpty(info) && !TextUtils.equals("null", info)) {
                    showToast(info);
                }
                // On failure only the indicator for the current mode is stopped. A failed load-more
                // steps the offset back and keeps the rows, otherwise the empty view is shown.
                if (loadMode == DOWN_REFRESH) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadMode == LOAD_MORE) {
                    refreshLayout.setLoading(false);
                    offset -= 5;
                } else {
                    toggleEmptyState(true);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * Values stored in loadMode to tell a pull-to-refresh from a load-more.
     */
    private static final int DOWN_REFRESH = 2;
    private static final int LOAD_MORE = 1;


    @Override
    public void onLoadMore() {
        loadMode = LOAD_MORE;
        // Assumes a page size of 5. The offset is stepped back if the load fails.
        offset += 5;
        loadTracks();
    }

    @Override
    public void onFilterSelected(FilterData filter) {
        // A null or empty filter resets the label and arrow, drops the saved filter and reloads
        // the default week.
        if (filter == null || filter.isEmpty()) {
            filterTimeText.setActivated(false);
            filterArrow.setImageResource(R.mipmap.car_easy_tab_rank_down);
            filterData = null;
            refreshFromStart();
        } else {
            // Ranges up to 90 days are accepted. A 91-day range shows a warning and returns before
            // the refresh and the clear below, so the old filter and rows are kept.
            long intervalDay = DateUtils2.daysBetween(filter.getStartTime(), filter.getEndTime());
            if (intervalDay > 90) {
                CommonUtils.showToast(this, getString(R.string.pick_time_90_warning));
                return;
            }
            filterTimeText.setActivated(true);
            filterData = filter;
            refreshFromStart();

        }
        // Runs after refreshFromStart has only posted the request, so the list is emptied before
        // new data arrives. The adapter is notified of the change.
        tracks.clear();
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        // Guards against a dismiss that arrives before initViews has found the arrow.
        if (filterArrow != null) {
            filterArrow.setImageResource(R.mipmap.car_easy_tab_rank_down);
            filterTimeText.setTextColor(getResources().getColor(R.color.txtcolor2));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the rows and drops the adapter before the base class tears down the activity.
        if (tracks != null) {
            tracks.clear();
        }
        trackAdapter = null;


        super.onDestroy();
    }
}
