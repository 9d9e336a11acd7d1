/*
 * Plays back a recorded car trip on a Baidu map. onCreate reads the trip bean and car ids from the
 * Intent, builds the header list and the map, then requests the trip's GPS points for the bean's
 * start and end time; the first returned track becomes gpsList, which is turned into routePoints
 * on the main looper and drawn as a polyline with start and end markers. Pressing play submits a
 * Runnable to the shared ThreadPoolHolder executor that walks the car marker along routePoints,
 * interpolating inside each segment and pacing it by frameDelayMs, while a Timer refreshes the
 * speed and time labels from gpsList[playIndex]. playIndex, playStopped, routePoints and
 * frameDelayMs are shared between that worker thread and the main thread; pausing sets playStopped
 * and rebuilds routePoints from playIndex so the next play resumes there. A location client runs
 * alongside, saving the device's first usable fix to preferences and centring the map on it once.
 */
package com.obvoto.careasy.personalcar.activity.trajectory;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.constant.TrackUrls;
import com.obvoto.careasy.personalcar.adapter.TrackDetailAdapter;
import com.obvoto.careasy.personalcar.bean.PersonalCarTrackBean;
import com.obvoto.careasy.view.scrolllayout.ScrollLayout;
import com.obvoto.careasy.view.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 轨迹回放
 */

public class PersonalCarTrajectoryShowActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * Read from the Intent; sent with the track request and shown in the action bar title.
     */
    private String carNo;
    private String carId;
    private String trackMiles;
    /**
     * Gives the start and end time for the track request and is handed to TrackDetailAdapter for
     * the list below the header.
     */
    private PersonalCarTrackBean trackBean;
    private BaiduMap baiduMap;

    private LocationClient locationClient;
    private boolean firstLocation = true;

    private ContentListView trackListView;
    private TrackDetailAdapter trackAdapter;
    private ProgressBar progressBar;
    /**
     * Counts usable (non-zero) fixes; only the first one can recentre the map.
     */
    private int locateCount = 0;
    /**
     * Number of segments the marker has finished, used as an index into gpsList; advanced on the
     * main thread, read by the label timer, and reset to 0 when playback reaches the end.
     */
    private int playIndex = 0;
    /**
     * Size of gpsList after a successful load; while it is 0 the play button does nothing.
     */
    private int pointCount;
    private LatLng currentLatLng;
    /**
     * Period of the Timer that refreshes the speed and time labels.
     */
    private int playIntervalMs = 1000;
    /**
     * Map zoom truncated to an int when the screen is built; playback zooms to baseZoom + 2 and
     * restores baseZoom at the end, and a value of 0 skips the zoom-in.
     */
    private int baseZoom = 0;
    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // 保存定位点
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                // String.valueOf(0.0) gives "0.0", so the string checks below drop any fix where
                // either coordinate is exactly zero.
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                // The city and position are saved to "user_info_car" once, from the first
                // non-zero fix.
                if (firstLocation && !latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    Map<String, String> userMap = new HashMap<>();
                    userMap.put("city", location.getCity());
                    userMap.put("mylanStr", latitudeText);
                    userMap.put("mylonStr", longitudeText);
                    CommonUtils.saveToPreferences(PersonalCarTrajectoryShowActivity.this, userMap, "user_info_car");
                    firstLocation = false;
                }
                // Each usable fix updates currentLatLng, but only the first one, while followCar
                // is still true, stores the position and pans the map; clearing followCar keeps
                // later fixes every 8 seconds from moving the map.
                if (!latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(latitude, longitude);
                    if (locateCount == 1 && followCar) {
                        Map<String, String> userMap = new HashMap<>();
                        userMap.put("mylanStr", latitudeText);
                        userMap.put("mylonStr", longitudeText);
                        CommonUtils.saveToPreferences(PersonalCarTrajectoryShowActivity.this, userMap, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        followCar = false;
                    }
                }
            }
        }

    };
    private ScrollLayout scrollLayout;
    private Marker carMarker;
    private Marker routeMarker;
    private TextView speedText;
    private TextView timeText;
    private boolean followCar = true;
    private boolean playStopped = false;
    private RadioGroup speedGroup;
    private RadioButton speedFastRadio;
    private RadioButton normalSpeedRadio;
    private RadioButton slowSpeedRadio;
    private String latitudeText;
    private String longitudeText;
    private TextView playTextView;
    // 每段轨迹播放的最短间隔(毫秒)
    private int frameDelayMs = 80;
    private Handler mainHandler;
    /**
     * Tag Bundle ("identifying" = "CAR") attached to the car marker; built once and reused.
     */
    private Bundle markerExtraInfo;
    /**
     * Stays null until the car marker is first created; with carMarker it decides whether
     * createPlaybackTask reuses the marker or builds it.
     */
    private OverlayOptions carOverlayOptions = null;
    /**
     * Ensures the map is centred on the route start only the first time the car marker is created.
     */
    private boolean firstCenter = true;
    /**
     * Drives the speed and time labels during playback; cancelled on pause, at the end of the
     * route and in onDestroy.
     */
    private Timer playTimer;

    /**
     * The extra keys here must match the ones read back in readIntentExtras.
     */
    public static void launch(Context context, PersonalCarTrackBean trackBean, String carNo, String carId,String trackMiles) {
        Intent intent = new Intent(context, PersonalCarTrajectoryShowActivity.class);
        intent.putExtra("PersonalCarTrackBean", trackBean);
        intent.putExtra("carNo",carNo);
        intent.putExtra("carId",carId);
        intent.putExtra("TrackMiles",trackMiles);
        context.startActivity(intent);
    }

    /**
     * Runs from onCreate after the views and the map exist, since it needs trackListView and
     * baiduMap; the zoom is captured before playback changes it.
     */
    private void onSaved() {
        trackAdapter = new TrackDetailAdapter(this, trackBean, trackMiles);
        trackListView.setAdapter(trackAdapter);
        baseZoom = (int) baiduMap.getMapStatus().zoom;
        loadTrackData();

    }

    private Map<String, String> requestParams = new HashMap<>();

    //获取轨迹信息
    private void loadTrackData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // requestParams is a reused field, so it is cleared before each request.
            requestParams.clear();
            requestParams.put("carNo", carNo);
            requestParams.put("carId", carId);
            requestParams.put("offset","0");
            requestParams.put("startTime", trackBean.getStartTime());
            requestParams.put("endTime", trackBean.getEndTime());
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> map1) {
                    try {
                        // A missing "result" or "model" key or malformed JSON throws and ends in
                        // the catch below, which shows the data-exception toast.
                        String result = map.get("result").toString();
                        String desc = (String) map.get("message");
                        if ("success".equals(result)) {

                            Map<String, String> mapModel = JsonUtils.toMap(
                                    map.get("model").toString());
                            String strListGps = mapModel.get("trackList").toString();
                            TypeToken<List<PersonalCarTrackBean>> listType = new TypeToken<List<PersonalCarTrackBean>>() {
                            };
                            List<PersonalCarTrackBean> carTrackBeans = JsonUtils.fromJson(strListGps, listType);
                            // Only the first entry of trackList is played; an empty list or a
                            // first entry with no GPS points shows the data-exception toast and
                            // leaves pointCount at 0.
                            if (carTrackBeans.size() > 0 && !carTrackBeans.get(0).getGpsList().isEmpty()) {
                                gpsList = carTrackBeans.get(0).getGpsList();
                                pointCount = gpsList.size();
                                progressBar.setMax(gpsList.size());
                                // Posting to mainHandler runs the conversion and the drawing on
                                // the main looper, whichever thread delivers the callback.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < pointCount; i++) {
                                            LatLng latLng = new LatLng(Double.parseDouble(gpsList.get(i).getLatitude()), Double.parseDouble(gpsList.get(i).getLongitude()));
                                            routePoints.add(latLng);
                                        }
                                        drawRoute(routePoints);
                                    }
                                });
                            } else {
                                showToast(getString(R.string.data_exception));
                            }
                        } else {
                            // The server message is shown unless it is empty or the literal text
                            // "null".
                            if (!TextUtils.isEmpty(desc) && !TextUtils.equals("null", desc)) {
                                showToast(desc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }

                }

            });
            requestTask.execute(TrackUrls.trackListUrl, requestParams);
        } else {
            // No network: the request is not sent and pointCount stays 0.
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * Points still to be played: the full route after loading, only the points from playIndex
     * onward after a pause, and the full route again after playback ends.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Raw GPS records of the first track; the source of the route coordinates and of the speed and
     * time labels.
     */
    private List<PersonalCarTrackBean.GpsListBean> gpsList = new ArrayList<>();

    /**
     * With one point the marker is placed there and the progress bar filled at once; with more,
     * the walk runs on the shared executor.
     */
    private void startPlayback(final List<LatLng> allLatLngs) {
        if (allLatLngs.size() > 0) {
            if (allLatLngs.size() == 1) {
                carMarker.setPosition(allLatLngs.get(0));
                progressBar.setProgress(gpsList.size());
                playTextView.setText(getString(R.string.track_play));
            } else {
                // When the shared executor does not exist yet, this call only starts its
                // initialization on a new thread and submits nothing; playback begins on a later
                // call once ThreadPoolHolder.executor is set.
                if (ThreadPoolHolder.executor == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolHolder.getInstance().init();
                        }
                    }).start();
                } else {
                    // Passes the routePoints field, which is the same list onClick hands to this
                    // method.
                    ThreadPoolHolder.executor.execute(createPlaybackTask(routePoints));
                }
            }

        }
    }
    /**
     * Order matters: readIntentExtras supplies carNo for the title and trackBean for the adapter,
     * and initViews and initMapView must run before onSaved uses the list and the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_trajectory_show);
        readIntentExtras();
        initViews();
        initMapView(savedInstanceState);
        setupActionBar();
        onSaved();
        initLocation();
    }


    /**
     * Start and end marker icons, created with the activity and recycled in onDestroy.
     */
    BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.personal_car_easy_map_qi_normal);
    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.personal_car_easy_map_zhong_normal);

    private void readIntentExtras() {
        carNo = getIntent().getStringExtra("carNo");
        carId =getIntent().getStringExtra("carId");
        trackMiles = getIntent().getStringExtra("TrackMiles");
        trackBean = (PersonalCarTrackBean) getIntent().getSerializableExtra("PersonalCarTrackBean");
    }

    /**
     * Replaces the action bar with a custom view titled carNo plus the track-detail text, whose
     * back button acts like the system back key.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(carNo + getString(R.string.track_detail));
            ((Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersonalCarTrajectoryShowActivity.this.onBackPressed();
                        }
                    });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * mainHandler is created here and must exist before the track request's callback posts to it.
     */
    private void initMapView(Bundle savedInstanceState) {
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapView().showZoomControls(false);

        baiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getBaiduMap();
        mainHandler = new Handler(Looper.getMainLooper());
    }
    private LinearLayout scrollLl;
    /**
     * The map area and the scroll layout's maximum offset are both half the screen width; the
     * progress bar, labels, speed radios and play button live in a header view added to the list.
     */
    private void initViews() {

        int screenWidth = DensityUtils.getScreenWidth(this);
        View headView = LayoutInflater.from(this).inflate(R.layout.track_back_play_header, null, false);
        ((RelativeLayout) findViewById(R.id.rl_map)).getLayoutParams().height = screenWidth / 2;
        trackListView = (ContentListView) findViewById(R.id.track_des);
        progressBar = (ProgressBar) headView.findViewById(R.id.progressBarHorizontal);
        // 轨迹回放
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        // 设置显示的最小偏移量
        scrollLayout.setMinOffset(0);
        // 设置显示的最大偏移量
        scrollLayout.setMaxOffset(screenWidth / 2);
        // 设置是否退出
        scrollLayout.setIsSupportExit(false);
        scrollLayout.setMode(0);
        scrollLl = (LinearLayout) headView.findViewById(R.id.scroll_ll);
        speedText = (TextView) headView.findViewById(R.id.current_speed);
        timeText = (TextView) headView.findViewById(R.id.track_time);
        speedGroup = (RadioGroup) headView.findViewById(R.id.speed_setting);
        speedFastRadio = (RadioButton) headView.findViewById(R.id.speed_fast);
        normalSpeedRadio = (RadioButton) headView.findViewById(R.id.speed_normal);
        // Checked before the listener is registered at the next lines, so no callback fires and
        // frameDelayMs keeps its initial 80, which matches normal speed.
        normalSpeedRadio.setChecked(true);
        slowSpeedRadio = (RadioButton) headView.findViewById(R.id.speed_slow);
        playTextView = (TextView) headView.findViewById(R.id.track_play);
        speedGroup.setOnCheckedChangeListener(this);
        playTextView.setOnClickListener(this);
        scrollLl.setOnClickListener(this);

        trackListView.addHeaderView(headView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.speed_fast) {//快
            if (speedFastRadio.isChecked()) {
                frameDelayMs = 40;
            }
        } else if (checkedId == R.id.speed_normal) {//中
            if (normalSpeedRadio.isChecked()) {
                frameDelayMs = 80;
            }
        } else if (checkedId == R.id.speed_slow) {//慢
            if (slowSpeedRadio.isChecked()) {
                frameDelayMs = 120;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scroll_ll) {
            if (scrollLayout.getLastFlingStatus() == ScrollLayout.Status.OPENED) {
                scrollLayout.scrollToClose();
            } else {
                scrollLayout.scrollToOpen();
            }

        } else if (id == R.id.track_play) {
            if (pointCount == 0) {
                return;
            }

            // Any running label timer is cancelled first, so at most one timer runs at a time.
            if (playTimer != null) {
                playTimer.cancel();
            }
            if (TextUtils.equals(getString(R.string.track_play), playTextView.getText())) {
                //重新播放放大进度
                if (baseZoom != 0) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(baseZoom + 2).build()));
                }
                playStopped = false;
                // routePoints holds only the remaining points after a pause, so playback resumes
                // where it stopped.
                startPlayback(routePoints);
                playTextView.setText(getString(R.string.track_pause));

                playTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs every playIntervalMs starting at once; a null or "0" speed
                                // is skipped, so the label keeps the last non-zero value.
                                String speed = gpsList.get(playIndex).getSpeed();
                                if (speed != null && (!speed.trim().equals("0")) ) {
                                    speedText.setText(speed);
                                }
                                timeText.setText(gpsList.get(playIndex).getDaqtime());
                            }
                        });


                    }
                };
                playTimer.schedule(timerTask, 0, playIntervalMs);


            } else if (TextUtils.equals(getString(R.string.track_pause), playTextView.getText())) {
                // The worker loops poll playStopped and break at their next check.
                if (ThreadPoolHolder.executor != null) {
                    playStopped = true;
                }
                // Example: with 10 points paused at playIndex 4, routePoints becomes points 4 to
                // 9, so the next play starts from point 4.
                routePoints.clear();
                for (int i = playIndex; i < pointCount; i++) {
                    LatLng latLng = new LatLng(Double.parseDouble(gpsList.get(i).getLatitude()), Double.parseDouble(gpsList.get(i).getLongitude()));
                    routePoints.add(latLng);
                }
                playTextView.setText(getString(R.string.track_play));
            }
        }
    }

    /**
     * Needs a non-empty list; loadTrackData only calls it after checking that the GPS list has
     * points. clear() removes every overlay before redrawing.
     */
    private void drawRoute(List<LatLng> list) {
        baiduMap.clear();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(list.get(0)));
        MarkerOptions ooA = new MarkerOptions().position(list.get(0)).icon(startIcon).zIndex(9).draggable(true);
        ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
        routeMarker = (Marker) baiduMap.addOverlay(ooA);
        // z-index is set after adding: start 0, end 1, while the car marker uses 2 to stay on top;
        // routeMarker ends up referring to the end marker.
        routeMarker.setZIndex(0);

        MarkerOptions ooB = new MarkerOptions().position(list.get(list.size() - 1)).icon(endIcon).zIndex(9).draggable(true);
        ooB.animateType(MarkerOptions.MarkerAnimateType.grow);

        routeMarker = (Marker) baiduMap.addOverlay(ooB);
        routeMarker.setZIndex(1);

        // 添加路线(轨迹)
        BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .customTexture(mRedTexture)
                .points(list)
                .dottedLine(false);
        baiduMap.addOverlay(polylineOptions);
    }


    /**
     * Requests bd09ll coordinates with GPS on, a fix every 8000 ms and the address, whose city is
     * saved on the first fix; the listener is registered before start, and requestLocation asks
     * for an immediate fix.
     */
    private void initLocation() {
        // 定位初始化
        locationClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps

        option.setCoorType("bd09ll"); // 设置坐标类型

        option.setPriority(1); // 设置定位优先级

        option.setProdName("FleetTrackClient"); // 设置产品线名称

        option.setScanSpan(8000); // 设置定位间隔时间

        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);

        locationClient.registerLocationListener(locationListener);

        locationClient.start();
        locationClient.requestLocation();

    }

    /**
     * Cancels the timer, clears overlays, recycles the icons and removes pending main-thread
     * posts, so queued marker and label updates do not run after the activity is gone; the worker
     * loops stop through isFinishing.
     */
    @Override
    protected void onDestroy() {
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
        baiduMap.clear();
        startIcon.recycle();
        endIcon.recycle();
        stopLocation();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Runs on the executor thread. The polyline, added with width and colour both 0, holds the
     * points that movePlaybackMarker walks and that AngleUtils uses for the rotation.
     */
    private Runnable createPlaybackTask(final List<LatLng> routePoints) {
        return new Runnable() {
            @Override
            public void run() {
                final Polyline polyline;
                int pointDis = 0;
                PolylineOptions route = new PolylineOptions()
                        .points(routePoints)
                        .width(pointDis)
                        .color(pointDis);
                polyline = (Polyline) baiduMap.addOverlay(route);
                // On later runs the existing marker is reused and only rotated; the first run
                // builds a flat marker anchored at its centre on the first route point.
                if (carMarker != null && carOverlayOptions != null) {
                    carMarker.setRotate((float) AngleUtils.getAngle(0, polyline));
                } else {
                    carOverlayOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon)).position(routePoints.get(0)).rotate((float) AngleUtils.getAngle(pointDis, polyline));
                    carMarker = (Marker) baiduMap.addOverlay(carOverlayOptions);
                    carMarker.setZIndex(2);
                    if (firstCenter) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(routePoints.get(0)));
                        firstCenter = false;
                    }
                    if (markerExtraInfo == null) {
                        markerExtraInfo = new Bundle();
                        markerExtraInfo.putString("identifying", "CAR");
                    }
                    carMarker.setExtraInfo(markerExtraInfo);
                }
                // Skips the walk when the activity is finishing or a pause arrived while the
                // marker was being set up.
                if (!isFinishing() && !playStopped) {
                    movePlaybackMarker(polyline, carMarker);
                }
            }
        };
    }

    /**
     * For each segment from point i to i + 1 the marker jumps to the start, a main-thread update
     * is posted, the marker is slid along the segment, and the thread sleeps for whatever is left
     * of frameDelayMs.
     */
    public void movePlaybackMarker(Polyline polyline, Marker marker) {

        for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
            long starTime = System.currentTimeMillis();
            if (isFinishing() || playStopped) {
                break;
            }
            final LatLng from = polyline.getPoints().get(i);
            final LatLng to = polyline.getPoints().get(i + 1);
            marker.setPosition(from);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // 将地图地点定位到车子
                    if (baiduMap != null) {

                        try {
                            Point pointMapCenterPoint = baiduMap.getMapStatus().targetScreen;
                            Point pointLatest = baiduMap.getProjection().toScreenLocation(from);
                            // targetScreen is the map centre in screen pixels, so twice its
                            // coordinates is the visible extent; example: centre (540, 800) and a
                            // point at x = 1200 > 1080 makes the map pan to it.
                            if (pointLatest.x < 0 || pointLatest.x > pointMapCenterPoint.x * 2 || pointLatest.y < 0 || pointLatest.y > pointMapCenterPoint.y * 2) {
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(from));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // playIndex keeps counting from where a pause left it, since routePoints
                        // then starts at that index.
                        playIndex++;
                        progressBar.setProgress(playIndex);
                        marker.setRotate((float) calcBearing(from, to));
                        // End of route: with 10 points there are 9 segments, so playIndex reaches
                        // 9; after a pause at 4 the 6 remaining points give 5 more segments and 4
                        // + 5 = 9 too. Everything is then reset so the next play starts from the
                        // beginning.
                        if (playIndex == pointCount - 1) {
                            if (playTimer != null) {
                                playTimer.cancel();
                            }
                            speedText.setText(gpsList.get(pointCount - 1).getSpeed());
                            timeText.setText(gpsList.get(pointCount - 1).getDaqtime());
                            progressBar.setProgress(gpsList.size());
                            playIndex = 0;
                            routePoints.clear();
                            for (int k = 0; k < pointCount; k++) {
                                routePoints.add(new LatLng(Double.parseDouble(gpsList.get(k).getLatitude()), Double.parseDouble(gpsList.get(k).getLongitude())));
                            }
                            playTextView.setText(getString(R.string.track_play));
                            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(baseZoom).build()));

                        }
                    }
                }
            });
            // The segment is treated as the line latitude = slope × longitude + intercept, and the
            // marker is moved by stepping latitude.
            double slope = calcSlope(from, to);
            boolean downComing = from.latitude > to.latitude;
            double intercept = calcIntercept(slope, from);
            // The step is positive when heading south, so subtracting it lowers the latitude, and
            // negative when heading north, so the latitude rises.
            double xMoveDistance = downComing ? calcLatStep(slope) : -1 * calcLatStep(slope);
            // 按纬度逐步插值移动车辆，步长为0时(同纬度)不插值
            for (double j = from.latitude; xMoveDistance != 0 && !((j > to.latitude) ^ downComing); j = j - xMoveDistance) {
                if (isFinishing() || playStopped) {
                    break;
                }
                LatLng latLng;
                if (slope != Double.MAX_VALUE) {
                    // Longitude is found by solving the line for the current latitude; when both
                    // points share a longitude the slope is Double.MAX_VALUE and the longitude
                    // stays fixed.
                    latLng = new LatLng(j, (j - intercept) / slope);
                } else {
                    latLng = new LatLng(j, from.longitude);
                }
                marker.setPosition(latLng);
            }
            // Example: with frameDelayMs 80 and a segment that took 30 ms the thread sleeps 50 ms;
            // at 90 ms it does not sleep.
            long stopTime = System.currentTimeMillis();
            long costTime = stopTime - starTime;
            long sleepTime = frameDelayMs - costTime;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the latitude part of a 0.0001-degree step along the line, since slope / sqrt(1 +
     * slope²) is the sine of its angle; slope 1 gives about 0.0000707, slope 0 gives 0 and a
     * vertical line the full 0.0001.
     */
    private double calcLatStep(double slope) {
        if (slope == Double.MAX_VALUE) {
            return 0.0001;
        }
        return Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
    }

    /**
     * Solves latitude = slope × longitude + b for b at the from point; it is not used when the
     * slope is Double.MAX_VALUE.
     */
    private double calcIntercept(double slope, LatLng from) {
        return from.latitude - from.longitude * slope;
    }

    /**
     * 求斜率大小
     */
    private double calcSlope(LatLng from, LatLng to) {
        // Double.MAX_VALUE marks equal longitudes, where the ratio would divide by zero.
        double slope;
        if (to.longitude == from.longitude) {
            slope = Double.MAX_VALUE;
        } else {
            slope = (to.latitude - from.latitude) / (to.longitude - from.longitude);
        }
        return slope;
    }

    /**
     * 计算方向角，正北0度
     */
    private double calcBearing(LatLng from, LatLng to) {
        // Examples: due north gives 0, due south 180, due east (slope 0) gives 0 + 0 − 90 = −90,
        // due west 180 − 90 = 90, and north-east with slope 1 gives 45 − 90 = −45.
        double slope = calcSlope(from, to);
        double bearing;
        if (slope == Double.MAX_VALUE) {
            if (to.latitude > from.latitude) {
                bearing = 0f;
            } else {
                bearing = 180f;
            }
        } else {
            if (to.longitude < from.longitude) {
                bearing = 180f;
            } else {
                bearing = 0f;
            }
            bearing += Math.atan(slope) / Math.PI * 180 - 90;
        }

        return bearing;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only while the client is started and then nulls both the listener and the client, so a
     * second call does nothing.
     */
    private void stopLocation() {
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

}
