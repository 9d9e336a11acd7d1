/*
 * Shows a driver's commute task while it is running, with a map and one of two pages over it: a
 * start page before the task begins and an end page once it has started. onCreate reads the task
 * id and list position from the launching Intent and requests the task details; the reply's status
 * decides which page is shown and creates the BusTrackMapController that draws on the map view.
 * Confirming start or stop in a dialog posts to the server. On success the activity either
 * switches to the end page or closes, and it broadcasts the new state with the position so another
 * screen can update its row. The controller calls back with route estimates for the start page and
 * refreshed details for the end page's passenger count and station list.
 */
package com.obvoto.careasy.drivertask.tongqin.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.SpanUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.adapter.StationListAdapter2;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;
import com.obvoto.careasy.drivertask.tongqin.bean.TongqinTaskDetailsBean;
import com.obvoto.careasy.drivertask.tongqin.map.BusTrackMapController;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements RouteCallback so the map controller can push route estimates and refreshed task
 * details back into whichever page is on screen.
 */
public class CommuteTaskExecutedActivity extends BaseRentActivity implements View.OnClickListener,
        BusTrackMapController.RouteCallback {

    private static final String TAG = "TaskExecutedActivity";

    /**
     * Container that receives the inflated start or end page on top of the map; only one page is
     * attached at a time.
     */
    private FrameLayout rootView;
    private MapView mapView;
    /**
     * Set only once the start page is inflated; onRouteResult uses a non-null value as its sign
     * that the estimate fields exist.
     */
    private StartPageHolder startPage;
    /**
     * Set only once the end page is inflated; showStartPage uses it to find and remove the old
     * page view.
     */
    private EndPageHolder endPage;
    /**
     * Null until the task details have loaded, which is why every lifecycle method and the nav
     * click check it first.
     */
    private BusTrackMapController presenter;

    /**
     * Null until loadTaskDetails parses a successful reply; the page builders read it without
     * further null checks.
     */
    private TongqinTaskDetailsBean taskDetails;
    /**
     * Created only on the end page, so onTaskDetailsUpdated ignores updates that arrive before
     * that page exists.
     */
    private StationListAdapter2 stationAdapter;

    private String driverTaskId;
    /**
     * The caller's list position, or -1 when the Intent has none; it is only echoed back in the
     * start and end broadcasts.
     */
    private int position;

    /**
     * Launches this screen. The extra keys here must match the ones readIntent reads.
     */
    public static void start(Context context, int position, String driverTaskId) {
        Intent starter = new Intent(context, CommuteTaskExecutedActivity.class);
        starter.putExtra("driver_task_id", driverTaskId);
        starter.putExtra("position", position);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivertask_task_executed_activity);
        readIntent();
        initActionBar();
        initViews();
        loadTaskDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The map view gets its resume before the controller restarts its refresh, so refreshing
        // happens on a live map.
        if (mapView != null) {
            mapView.onResume();
        }
        if (presenter != null) {
            presenter.resumeRefresh();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Refresh is paused in onStop rather than onPause, so it keeps running while the activity
        // is only partly hidden.
        if (presenter != null) {
            presenter.pauseRefresh();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the map view it draws on is destroyed.
        if (presenter != null) {
            presenter.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        driverTaskId = intent.getStringExtra("driver_task_id");
        // -1 stands for a missing position.
        position = intent.getIntExtra("position", -1);
        // finish() only schedules the close; onCreate still goes on to set up the views and
        // request details with the null id.
        if (driverTaskId == null) {
            finish();
        }
    }

    private void initActionBar() {
        // The custom bar layout holds a details button and a back button, and both route through
        // this activity's onClick.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_gov_task_execute_title);
            TextView textView = actionBar.getCustomView().findViewById(R.id.order_detail_small_btn);
            textView.setText(R.string.drivertask_details);
            textView.setOnClickListener(this);

            Button backBtn = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        mapView = findViewById(R.id.map_view);
        rootView = findViewById(R.id.root_view);
    }

    private void initPresenter() {
        presenter = new BusTrackMapController(this, mapView, taskDetails);
        presenter.initMap();
        presenter.startLocationTracking();
        presenter.setRouteCallback(this);
    }

    /**
     * The presenter is built on every status, even the one that ends in finish(), because both
     * pages rely on it. "WAITSTART" shows the start page, "START" shows the end page, and any
     * other status closes the screen.
     */
    private void showPageForStatus(String status) {
        if (taskDetails != null) {
            initPresenter();
            if ("WAITSTART".equals(status)) {
                showStartPage();
            } else if ("START".equals(status)) {
                showEndPage();
            } else {
                finish();
            }
        }
    }

    private void showStartPage() {
        // Removing the end page first keeps one page in the container; on a first load endPage is
        // still null.
        if (endPage != null) {
            rootView.removeView(endPage.pageView);
        }
        View view = LayoutInflater.from(this).inflate(R.
                layout.drivertask_task_executed_start_page, rootView, false);
        rootView.addView(view);
        startPage = new StartPageHolder(view);
        startPage.startTaskButton.setOnClickListener(this);
        // Missing text fields fall back through StringDefaults.orDash, so a partial record still
        // fills every label.
        startPage.shiftNameText.setText(StringDefaults.orDash(taskDetails.getLineShiftName()));
        startPage.navButton.setOnClickListener(this);
        String url = StringDefaults.orEmpty(taskDetails.getImgUrl());
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url.replace("https","http")).into(startPage.carImage);
        } else {
            startPage.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        startPage.topLayout.setOnClickListener(this);
        startPage.orderSnText.setText(StringDefaults.orDash(taskDetails.getLineBaseName()));
        startPage.carNoText.setText(StringDefaults.orDash(taskDetails.getCarNo()));
        String brand = StringDefaults.orDash(taskDetails.getBrand());
        String color = StringDefaults.orDash(taskDetails.getColor());
        startPage.carTypeText.setText(color + " " + brand);
        startPage.middleLayout.setOnClickListener(this);
        String time = "--";
        // The expected arrival time comes from the first entry of the shift time list; a null
        // list, an empty list or a null first entry leaves "--".
        if (taskDetails.getLineShiftTimeAppList() != null &&
                !taskDetails.getLineShiftTimeAppList().isEmpty()
                && taskDetails.getLineShiftTimeAppList().get(0) != null) {
            time = StringDefaults.orDash(taskDetails.getLineShiftTimeAppList()
                    .get(0).getExpectArrivalTime());
        }
        // The time is highlighted inside the formatted reminder sentence using color c4.
        startPage.timeInfoText.setText(SpanUtils.highlight(getResources().getString(R.string.driver_task_time_reminder, time), time,
                getResources().getColor(R.color.c4)));
        startPage.startAddressText.setText(StringDefaults.orDash(taskDetails.getStartSiteName()));
        // The distance label starts with a placeholder; onRouteResult replaces it when the
        // controller returns a route.
        startPage.estimateDistanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
        // The estimated time starts from the line's stored duration and is later replaced by the
        // route's duration.
        startPage.estimateTimeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash(taskDetails.getLineDuration())));
    }

    private void showEndPage() {
        // Removes the start page so that the switch after a successful start leaves only the end
        // page attached.
        if (startPage != null) {
            rootView.removeView(startPage.pageView);
        }
        DensityUtils.getScreenWidth(this);
        View view = LayoutInflater.from(this).inflate(R.
                layout.drivertask_task_executed_end_page, rootView, false);
        rootView.addView(view);
        endPage = new EndPageHolder(view);

        endPage.finishButton.setOnClickListener(this);
        endPage.startStationText.setText(StringDefaults.orDash(taskDetails.getStartSiteName()));
        // The end station is the lineSiteName of the last entry in the shift time list; an empty
        // or null list shows "--".
        if(taskDetails.getLineShiftTimeAppList() != null && !taskDetails.getLineShiftTimeAppList().isEmpty()) {
            String lineSiteName = taskDetails.getLineShiftTimeAppList()
                    .get(taskDetails.getLineShiftTimeAppList().size() - 1).getLineSiteName();
            endPage.endStationText.setText(StringDefaults.orDash(lineSiteName));
        } else {
            endPage.endStationText.setText("--");
        }
        // Must run after endPage is assigned, because updateTakeInfo returns early while endPage
        // is null.
        updateTakeInfo(taskDetails);
        endPage.expandView.setOnClickListener(this);
        endPage.listContainer.setOnClickListener(this);

        // The adapter is built from the same list used for the end station, and
        // onTaskDetailsUpdated later swaps its items.
        stationAdapter = new StationListAdapter2(this, taskDetails.getLineShiftTimeAppList());
        endPage.stationListView.setAdapter(stationAdapter);
        // The controller gets the current details first, and tracking is bound to this task only
        // once the end page is up, so the start page never binds it.
        presenter.updateTaskDetails(taskDetails);
        presenter.bindTrackingService(driverTaskId);
    }

    /**
     * Formats the taken and total passenger counts into one sentence and colours the taken number
     * by attendance rate. For example, "95.5" is above 90 and uses c2; "90" is not strictly above
     * and uses color_3DCC6D.
     */
    private void updateTakeInfo(TongqinTaskDetailsBean task) {
        if (task == null || endPage == null) {
            return;
        }
        String passengerNum = StringDefaults.orDash(task.getPassengerNum());
        String passengerCount = StringDefaults.orDash(task.getPassengerCount());
        String takeNumDes = getString(R.string.drivertask_take_info, passengerNum, passengerCount);
        String rate = StringDefaults.orEmpty(task.getAttendanceRate());
        double rateD = 0.0;
        try {
            // An empty or unparsable rate throws here and leaves rateD at 0.0, which selects the
            // second colour.
            rateD = Double.parseDouble(rate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int color;
        if (rateD > 90.0) {
            color = getResources().getColor(R.color.c2);
        } else {
            color = getResources().getColor(R.color.color_3DCC6D);
        }

        // Only the first match of the passenger number inside the sentence is given the colour, by
        // SpanUtils.highlight.
        endPage.takeInfoText.setText(SpanUtils.highlight(takeNumDes, passengerNum, color));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, because the action bar, both pages and the expand toggle all
        // share this one listener.
        int viewId = v.getId();
        if (viewId == R.id.start_task_btn) {
            showStartTaskDialog();
        } else if (viewId == R.id.order_detail_small_btn) {
            openOrderDetail();
        } else if (viewId == R.id.to_finish_btn) {
            showStopTaskDialog();
        } else if (viewId == R.id.btn_title_back) {
            onBackPressed();
        } else if (viewId == R.id.nav) {
            if (presenter != null) {
                // Sends the start site's name and coordinates to the controller for navigation;
                // before details load the presenter is null and the tap does nothing.
                presenter.submitDispatch(taskDetails.getStartSiteName(),
                        taskDetails.getStartSiteLatitude(),
                        taskDetails.getStartSiteLongitude());
            }
        } else if (viewId == R.id.expand_view) {
            // Expanding sizes the container to the list's full content height, and collapsing
            // restores the fixed px420 height. The expanded flag lives in the holder, so each new
            // end page starts collapsed.
            if (!endPage.expanded) {
                ViewGroup.LayoutParams layoutParams = endPage.listContainer.getLayoutParams();
                // the page scrolls, so the list gets the height of all its rows
                endPage.stationListView.measure(View.MeasureSpec.makeMeasureSpec(endPage.listContainer.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
                layoutParams.height = endPage.stationListView.getMeasuredHeight();
                endPage.listContainer.setLayoutParams(layoutParams);
                endPage.expanded = true;
            } else {

                ViewGroup.LayoutParams layoutParams = endPage.listContainer.getLayoutParams();
                // Collapsing uses the px420 dimension resource, so the collapsed height is set in
                // resources, not in code.
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.px420);
                endPage.listContainer.setLayoutParams(layoutParams);

                endPage.expanded = false;
            }
        }
    }

    private void showStartTaskDialog() {
        View inflate = View.inflate(this, R.layout.car_easy_common_dialog, null);
        // The dialog view is inflated first so its content text and buttons can be looked up and
        // wired after the dialog is shown.
        final Dialog dialog = CommonUtils.showCustomDialog(this, inflate, 1, 0.5f);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        Button bt_cancle = inflate.findViewById(R.id.bt_cancle);
        Button bt_sure = inflate.findViewById(R.id.bt_sure);
        bt_sure.setText(R.string.confirm);
        tv_content.setText(R.string.drivertask_start_task_confirm);

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the request starts keeps the dialog from staying open behind
                // the request's loading state.
                dialog.dismiss();
                startTask();
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog layout as the start confirmation; only the message text and the request it
     * triggers differ.
     */
    private void showStopTaskDialog() {
        View inflate = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(this, inflate, 1, 0.5f);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        Button bt_cancle = inflate.findViewById(R.id.bt_cancle);
        Button bt_sure = inflate.findViewById(R.id.bt_sure);
        bt_sure.setText(R.string.confirm);
        tv_content.setText(R.string.drivertask_stop_task_confirm);

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopTask();
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the task id to the start URL. On "success" the end page replaces the start page in
     * this same activity, and a START broadcast carries the id and position to listeners.
     */
    private void startTask() {
        Map<String, String> params = new HashMap<>();
        params.put("driverTaskId", driverTaskId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setLoadingMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try {
                    // Both "result" and "message" are read before the check, so a reply missing
                    // either key throws, lands in the catch and shows the data-exception toast.
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    if (!"success".equals(result)) {
                        showToast(message);
                    } else {
                        showEndPage();
                        Intent in = new Intent("com.obvoto.careasy.tongqin.taskstart.action");
                        // The broadcast uses the same "driver_task_id" and "position" keys as the
                        // launch Intent.
                        in.putExtra("status", "START");
                        in.putExtra("driver_task_id", driverTaskId);
                        in.putExtra("position", position);
                        sendBroadcast(in);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverTaskUrls.driverStartTaskUrl, params);
    }

    /**
     * Posts the task id to the end URL. On "success" an end broadcast goes out and the screen
     * closes; on failure the server's message is shown and the page stays.
     */
    private void stopTask() {
        Map<String, String> params = new HashMap<>();
        params.put("driverTaskId", driverTaskId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setLoadingMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try {
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    if (!"success".equals(result)) {
                        showToast(message);
                    } else {
                        Intent endIntent = new Intent("com.obvoto.careasy.tongqin.taskend.action");
                        // This broadcast carries the task id under "id", not "driver_task_id" as
                        // the start broadcast does.
                        endIntent.putExtra("id", driverTaskId);
                        endIntent.putExtra("position", position);
                        sendBroadcast(endIntent);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverTaskUrls.driverEndTaskUrl, params);
    }

    private void openOrderDetail() {
        // Opens the order details in read-only mode (the true flag) for the same task.
        if (driverTaskId != null) {
            CommuteOrderDetailActivity.start(this, driverTaskId, true);
        }
    }

    /**
     * Requests the task details once, from onCreate. The page and the map controller are both
     * created from the reply, so nothing map-related exists until it arrives.
     */
    private void loadTaskDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("driverTaskId", driverTaskId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setLoadingMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        // "message" is read only on failure, so a successful reply may omit it.
                        String message = map.get("message").toString();
                        showToast(message);
                    } else {
                        // The "model" entry holds the details as JSON text, which the shared Gson
                        // instance turns into the bean.
                        String detailStr = map.get("model").toString();
                        TongqinTaskDetailsBean detailsBean = JsonUtils.getGson()
                                .fromJson(detailStr, TongqinTaskDetailsBean.class);
                        if (detailsBean == null) {
                            // A null result is turned into an exception so it shares the catch
                            // block's data-exception toast with every other parse failure.
                            throw new IllegalStateException("detailsBean is null");
                        }
                        taskDetails = detailsBean;
                        showPageForStatus(taskDetails.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(DriverTaskUrls.driverTaskInfoUrl, params);
    }

    @Override
    public void onTaskDetailsUpdated(TongqinTaskDetailsBean task) {
        if (task != null && task.getLineShiftTimeAppList() != null && stationAdapter != null) {
            updateTakeInfo(task);
            stationAdapter.setItems(task.getLineShiftTimeAppList());
        }
    }


    @Override
    public void onRouteResult(DrivingRouteResult result) {
        if (startPage != null && result != null) {
            if(result.getRouteLines() != null && !result.getRouteLines().isEmpty()
                    && result.getRouteLines().get(0) != null) {
                // The distance is divided by 1000; with an integer distance, for example 2500
                // becomes 2.
                startPage.estimateDistanceText.setText(getString(R.string.estimate_distance, ("") + (result.getRouteLines().get(0).getDistance()/1000)));
                // The route's duration is shown through DateUtils2.formatDuration instead of the
                // line's stored duration.
                startPage.estimateTimeText.setText(getString(R.string.estimate_time_consuming, DateUtils2.formatDuration(this, result.getRouteLines().get(0).getDuration())));
            }else {
                // When no route is usable, both fields are set to "--".
                startPage.estimateDistanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("--")));
                startPage.estimateTimeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("--")));
            }

        }
    }

    /**
     * Holds the views of one inflated start page, looked up once. pageView is kept so the whole
     * page can be removed from the root container later.
     */
    public static class StartPageHolder {
        public View pageView;
        public RelativeLayout pageRootLayout;
        public TextView timeInfoText;
        public ImageView carImage;
        public TextView orderSnText;
        public TextView carNoText;
        public TextView carTypeText;
        public TextView shiftNameText;
        public RelativeLayout topLayout;
        public Button navButton;
        public TextView startAddressText;
        public TextView estimateDistanceText;
        public TextView estimateTimeText;
        public LinearLayout middleLayout;
        public BigButton startTaskButton;

        public StartPageHolder(View view) {
            pageView = view;
            carImage = view.findViewById(R.id.car_img_iv);
            orderSnText = view.findViewById(R.id.order_sn_tv);
            carNoText = view.findViewById(R.id.car_no_tv);
            carTypeText = view.findViewById(R.id.car_type_tv);
            shiftNameText = view.findViewById(R.id.shift_name_tv);
            topLayout = view.findViewById(R.id.top);
            navButton = view.findViewById(R.id.nav);
            timeInfoText = view.findViewById(R.id.time_info_tv);
            startAddressText = view.findViewById(R.id.start_address_tv);
            estimateDistanceText = view.findViewById(R.id.estimate_distance_tv);
            estimateTimeText = view.findViewById(R.id.estimate_time_consuming_tv);
            middleLayout = view.findViewById(R.id.middle_ll);

            startTaskButton = view.findViewById(R.id.start_task_btn);
            pageRootLayout = view.findViewById(R.id.start_page_root_rl);
        }
    }

    /**
     * Holds the views of one inflated end page. expanded is set to false in the constructor and
     * then flipped by the expand toggle, so each newly built end page starts collapsed.
     */
    public static class EndPageHolder {
        public boolean expanded;
        public View pageView;
        public TextView startStationText;
        public ImageView directorImage;
        public TextView endStationText;
        public TextView takeInfoText;
        public ListView stationListView;
        public BigButton finishButton;
        public ImageView travelLogImage;
        public RelativeLayout endTaskRoot;
        public ConstraintLayout listContainer;
        public View expandView;
        public ConstraintLayout infoLayout;

        public EndPageHolder(View view) {
            expanded = false;
            pageView = view;
            startStationText = view.findViewById(R.id.start_station_tv);
            directorImage = view.findViewById(R.id.director_image);
            endStationText = view.findViewById(R.id.end_station_tv);
            takeInfoText = view.findViewById(R.id.take_info_tv);
            stationListView = view.findViewById(R.id.station_list_view);
            finishButton = view.findViewById(R.id.to_finish_btn);
            travelLogImage = view.findViewById(R.id.iv_travel_log);
            endTaskRoot = view.findViewById(R.id.end_task_root);
            listContainer = view.findViewById(R.id.list_container);
            expandView = view.findViewById(R.id.expand_view);
            infoLayout = view.findViewById(R.id.info_layout);
        }
    }

}
