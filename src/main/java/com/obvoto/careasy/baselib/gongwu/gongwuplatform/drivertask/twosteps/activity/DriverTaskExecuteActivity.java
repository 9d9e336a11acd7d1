/*
 * Runs the driver's screen for one task: it reads the task from the launching intent, shows
 * positions on a Baidu map, and lets the driver start or end the task or file a gaipai request
 * through server calls. Two position sources feed it: Baidu fixes arrive through locationListener,
 * are smoothed by filterLocation and drawn by handler, while car coordinates arrive by broadcast
 * in LocationReceiver and are cached in location.xml. The status button opens showStatusDialog,
 * which sets starting and then calls reportTaskStart or reportTaskEnd. Their replies reach
 * onResult, which reads starting to tell a start reply from an end reply. A popup built by
 * showPopupWindow holds the addresses, end-point search and the entries to the detail dialogs.
 * onCreate must run initActionBar and initMap before loadTaskExtras, because loadTaskExtras writes
 * the views and map objects those two create.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseGovActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.ScheduledBusLineModel;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.GpsService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.TaskDetailNavigator;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 司机任务执行界面
 *
 */

public class DriverTaskExecuteActivity extends BaseGovActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener, RequestTask.RequestCallback {

    /**
     * Field initializers run once the instance exists, so this is the activity itself; dialogs and
     * requests below use it as their Context, and showStatusDialog casts it to Activity.
     */
    private Context context = DriverTaskExecuteActivity.this;
    /**
     * Recent Baidu fixes kept by filterLocation for smoothing; the oldest entry is dropped once
     * more than five are held, so the list peaks at six records and each speed estimate uses at
     * most five.
     */
    private LinkedList<LocationRecord> locationHistory = new LinkedList<>();
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Static, like the other markers and overlays below, so one value is shared by every instance
     * of this activity; LocationReceiver replaces it on each car position and onDestroy sets it to
     * null.
     */
    private static Marker driverMarker;
    /**
     * Exactly 0.0 in either coordinate is read as no fix yet: searchPoi skips searching and the
     * car-position fallbacks find no usable value. Start reports and the gongwu end report send
     * these values, so before the first fix they go out as 0.0.
     */
    private double latitude = 0.0;   //百度定位的纬度
    private double longitude = 0.0;  //百度定位的经度
    /**
     * These hold the car position from the "com.obvoto.careasy.action" broadcast. They are also
     * persisted as "carlat"/"carlng" in location.xml for the fallbacks in showStatusDialog and
     * locateCurrent.
     */
    private double carLatitude = 0.0;  //车辆上报坐标纬度
    private double carLongitude = 0.0;  //车辆上报坐标经度
    /**
     * Written by locationListener from each fix and by onGetReverseGeoCodeResult; searchPoi
     * searches only when it is non-empty, so end-point search waits for one of these to supply a
     * city.
     */
    private String city;
    private BitmapDescriptor startIcon, endIcon, driverIcon;
    private static Marker startMarker;
    private static Marker endMarker;
    private static OverlayOptions startOverlay;
    private static OverlayOptions endOverlay;
    private static OverlayOptions driverOverlay;
    private GeoCoder geoCoder = null;
    private TextView startAddressView;
    private PopupWindow popupWindow;
    private AutoCompleteTextView addressInput;
    private TextView phoneView;
    private LinearLayout navLayout, phoneLayout, orderDetailsLayout, gaipaiLayout,busOrderDetailsLayout;
    private ImageView telIcon;
    //搜索
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    /**
     * Rebuilt on every suggestion result and handed to a new ArrayAdapter for addressInput.
     */
    private List<String> suggestions;

    /**
     * Created during field initialization on the main thread, so all three message kinds run
     * there, and only after onCreate returns: modeOne builds the popup, modeTwo draws a smoothed
     * Baidu fix, modeThree restarts the GPS service for a task already underway.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Sent once from initMap with an 1800 ms delay. If activityVisible is false at that
            // moment the message is dropped and the popup is not built, which leaves popup views
            // such as addressInput unassigned.
            if (msg.what == CarEasyApiConstants.modeOne) { //强行弹出popupwindow
                if (activityVisible) {
                    showPopupWindow();
                }
            } else if (msg.what == CarEasyApiConstants.modeTwo) { //百度定位获取坐标，在地图上显示
                // Any exception while handling a fix is swallowed by the empty catch, so one bad
                // fix does not stop later messages from being handled.
                try {
                    BDLocation location = msg.getData().getParcelable("loc");
                    int iscalculate = msg.getData().getInt("iscalculate");
                    if (location != null) {
                        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        //反地理编码获取该坐标的位置
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));

                        // The old start marker is removed before the status check, so for a status
                        // other than empty, WAITSTART or START (for example END) the start marker
                        // disappears and no new one is drawn.
                        if (startMarker != null)
                            startMarker.remove();

                        // Before the task starts, the start marker and the camera follow every
                        // fix. Once status is START, the first fix places the marker and then
                        // stops Baidu updates, so later fixes stop arriving and the marker stays
                        // put.
                        if (TextUtils.isEmpty(orderCarStatus) || "WAITSTART".equals(orderCarStatus)) {
                            startOverlay = new MarkerOptions().position(point).icon(startIcon);
                            startMarker = (Marker) baiduMap.addOverlay(startOverlay);
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                        } else if (!TextUtils.isEmpty(orderCarStatus) && "START".equals(orderCarStatus)) {
                            startOverlay = new MarkerOptions().position(point).icon(startIcon);
                            startMarker = (Marker) baiduMap.addOverlay(startOverlay);
                            //定点移动
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                            locationUtils.stop();
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));

                        }
                    }
                } catch (Exception e) {

                }
            } else if (msg.what == CarEasyApiConstants.modeThree) { //未结束任务，自动恢复
                // Posted by loadTaskExtras 1800 ms after opening a task whose status is already
                // START, so tracking resumes without the driver pressing start again.
                startGpsService();
            }
        }
    };
    private LocationUtils locationUtils;
    private SharedPreferences locationPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set to true just before a start request and to false before an end or gaipai request;
     * onResult reads it to tell a start reply from an end reply, so it has to be set before the
     * request is executed.
     */
    private boolean starting = false;
    /**
     * FROMGONGWU routes start and end to the order-car endpoints with order ids; any other value,
     * including empty, uses the bus endpoints keyed by orderCarId. FROM_RENT also swaps the
     * popup's detail entry for the bus dialog.
     */
    private String taskFlag = "";
    String orderSn;
    String orderCarId;
    private String upAddress;
    private String downAddress;
    private String address;
    /**
     * Holds empty, WAITSTART, START or END as this class uses it; it selects the status dialog,
     * how fixes are drawn and whether onDestroy stops the GPS service. onResult moves it to START
     * or END.
     */
    private String orderCarStatus;
    private String orderId;
    /**
     * Static and toggled by onStart and onStop; only the delayed popup message checks it.
     */
    private static boolean activityVisible = false;
    private String applyUserName;
    private String gaipaiFlag;
    private Button seeTaskButton;
    private TextView titleView;
    private Button statusButton;
    /**
     * onClick reads the task through this reference for the detail views; since task holds the
     * same object strongly, get() returns it whenever loadTaskExtras stored one.
     */
    private WeakReference<DriverTaskBean> taskRef;
    /**
     * Keeps the task reachable for as long as the activity lives.
     */
    private DriverTaskBean task;
    /**
     * Registered in onCreate and unregistered in onDestroy, so car broadcasts reach the map only
     * while the activity exists.
     */
    private LocationReceiver locationReceiver;

    /**
     * Runs for every fix from the shared LocationUtils; city and address are taken from the raw
     * fix before smoothing, while the map gets the smoothed position through the handler.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are used. Any other location type never
            // reaches the handler or updates city and address.
            if (null != bdLocation && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)) { //获取经纬度
                Message msg = handler.obtainMessage();
                msg.what = CarEasyApiConstants.modeTwo;
                // filterLocation may overwrite bdLocation's coordinates with a midpoint, and that
                // same object is then put into the bundle, so the handler draws the smoothed
                // position.
                Bundle loc = filterLocation(bdLocation);
                city = bdLocation.getCity();
                address = bdLocation.getAddrStr();
                Log.e("lyyo", "listener city: " + city);
                if (loc != null) {
                    loc.putParcelable("loc", bdLocation);
                    msg.setData(loc);
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * The order matters: initActionBar and initMap create the title view, map, geocoder, status
     * button and LocationUtils that loadTaskExtras uses, and the receiver registered last writes
     * through prefsEditor and baiduMap, which initMap sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_driver_taskexecute);
        initActionBar();
        initMap();
        loadTaskExtras();
        registerLocationReceiver();
    }

    /**
     * Replaces the action bar with a custom view; the titleView and seeTaskButton found here are
     * written later by loadTaskExtras and showPopupWindow.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_taskexecute_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.feedback));
            seeTaskButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_seetask);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initMap() {
        SharedPreferences preferences = CommonUtils.getPreferences(context, "user_info_car");
        // This local holds the stored areaid and is used only for the traffic-layer choice; it is
        // not the city field used for searches.
        String city = preferences.getString("areaid", "");

        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        driverIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_my_task_driver);

        statusButton = (Button) findViewById(R.id.driverstatus);

        mapView = (MapView) findViewById(R.id.bmapView);

        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();

        // Clears every overlay before any marker exists, so the map starts empty for this task.
        baiduMap.clear(); //清除地图上所有覆盖物

        // Next, the traffic layer is turned on only when the stored areaid equals one fixed code;
        // an empty or any other value turns it off.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //开启交通图
        if (!TextUtils.isEmpty(city) && city.equals("0100102109103")){
            baiduMap.setTrafficEnabled(true);
        }else{
            baiduMap.setTrafficEnabled(false);
        }

        // Fixed zoom 17; later camera moves change only the center.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(17).build()));

        // LocationUtils is shared through the application, so the listener is added here and
        // removed in onDestroy; start() begins fixes. The geocoder is created a few lines later,
        // which is still in time because fixes reach geoCoder only through handler messages, and
        // those run on the main thread after onCreate returns.
        locationUtils = ((CarEasyApplication)getApplication()).locationUtils;
        locationUtils.addListener(locationListener);
        locationUtils.start();

        //POI
        poiSearch = PoiSearch.newInstance();
        // Results come back through this activity's callbacks: POI searches in onGetPoiResult,
        // suggestions in onGetSuggestionResult, reverse geocodes in onGetReverseGeoCodeResult.
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        //地理编码
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // location.xml is where LocationReceiver stores the car position; the editor is kept in a
        // field so each broadcast can reuse it.
        locationPrefs = getSharedPreferences("location.xml", Context.MODE_PRIVATE);
        prefsEditor = locationPrefs.edit();

        statusButton.setOnClickListener(this);
        Message msg = new Message();
        msg.what = CarEasyApiConstants.modeOne;
        // The popup is built 1800 ms later rather than immediately, through the modeOne message
        // handled above.
        handler.sendMessageDelayed(msg, 1800);  //延迟弹出popupwindow
    }

    /**
     * Copies the task from the "taskBean" extra into fields and sets the initial status UI. Code
     * past the order-entry check dereferences taskBean directly, so the extras are expected to
     * carry a non-null bean.
     */
    private void loadTaskExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                DriverTaskBean taskBean = extras.getParcelable("taskBean");
                if (taskBean != null && taskBean.getApplyInfoVO() != null){
                    String orderEntry = taskBean.getApplyInfoVO().getOrderEntry();
                    // Tasks from these two order entries hide the see-task button, so the popup
                    // cannot be opened from the action bar for them.
                    if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)){
                        if (seeTaskButton != null)
                            seeTaskButton.setVisibility(View.GONE);
                    }
                }

                // Only "1" makes the gaipai entry visible, and only once the task is started; see
                // showPopupWindow.
                gaipaiFlag = extras.getString("isgaipai");
                task = taskBean;
                taskRef = new WeakReference<>(taskBean);
                // These locals shadow the fields of the same names and are copied into them below;
                // a missing applyInfo leaves the addresses and the name as empty strings.
                String orderSn = taskBean.getOrderSn();

                String userName = "";
                String upAddress = "";
                String downAddress = "";

                DriverTaskBean.ApplyInfoVOBean applyInfo = taskBean.getApplyInfoVO();
                if (applyInfo != null) {
                    userName = applyInfo.getApplyUserRealName();
                    applyInfo.getApplyUserPhone();
                    upAddress = applyInfo.getUpAddress();
                    downAddress = applyInfo.getDownAddress();
                }

                this.orderSn = orderSn;
                this.orderCarId = taskBean.getOrderCarId();
                this.upAddress = upAddress;
                this.downAddress = downAddress;
                // This status decides the branch below: empty or WAITSTART means not started;
                // START restores the in-progress state; any other value leaves starting false and
                // the button text as the layout set it.
                this.orderCarStatus = taskBean.getOrderCarStatus(); //WAITSTART,START
                this.orderId = taskBean.getOrderId();
                this.applyUserName = userName;
                this.taskFlag = taskBean.getTaskFlag();
                titleView.setText("No." + orderSn);
                if (!TextUtils.isEmpty(orderCarStatus) && !"WAITSTART".equals(orderCarStatus)) {
                    if (!TextUtils.isEmpty(orderCarStatus) && !"null".equals(orderCarStatus) && "START".equals(orderCarStatus)) { //任务已开始，使用本地缓存的坐标
                        SharedPreferences preferences = CommonUtils.getPreferences(context, "user_info_car");
                        String lng_cache = preferences.getString("longitude", "");
                        String lat_cache = preferences.getString("latitude", "");
                        // These cached coordinates are saved by onResult when a start succeeds, so
                        // reopening a running task draws the start marker at that saved position
                        // without waiting for a fix.
                        if (!TextUtils.isEmpty(lat_cache) && !TextUtils.isEmpty(lng_cache)) { //定位可能延迟，先填写缓存的坐标
                            latitude = Double.parseDouble(lat_cache);
                            longitude = Double.parseDouble(lng_cache);
                            LatLng point = new LatLng(latitude, longitude);
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                            startOverlay = new MarkerOptions().position(point).icon(startIcon);
                            // Clearing the whole map first removes any overlay an early fix drew;
                            // stopping LocationUtils then keeps later fixes from moving this
                            // marker.
                            baiduMap.clear();
                            if (startMarker != null) {
                                startMarker.remove();
                            }
                            startMarker = (Marker) baiduMap.addOverlay(startOverlay);
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                            locationUtils.stop();
                        }

                        // Treats the task as running: the button offers ending, and the delayed
                        // modeThree message restarts the GPS service.
                        starting = true;
                        statusButton.setText(R.string.endstrnow);
                        Message msg = new Message();
                        msg.what = CarEasyApiConstants.modeThree;
                        handler.sendMessageDelayed(msg, 1800);
                    }
                } else {
                    // Empty or WAITSTART: not started, so the button offers starting, and for
                    // WAITSTART showStatusDialog opens the start dialog.
                    starting = false;
                    statusButton.setText(R.string.startstrnow);
                }
            }
        }
    }

    /**
     * Requests the stations of a bus order with request mode 1 and the given progress bar, posting
     * the order id as "id". On success the "station" value is split into numbered entries starting
     * at 1; on any other result the server message is toasted.
     */
    private void loadStations(String orderId, final ListView listView, ProgressBar progressBar) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        RequestTask requestTask = new RequestTask(this, progressBar);
        requestTask.setMode(1);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> requestResultMap, Map<String, String> tips) {
                @SuppressWarnings("unchecked")
                String resultInfo = requestResultMap.get("result").toString();
                String message = requestResultMap.get("message").toString();
                if (!TextUtils.isEmpty(resultInfo) && TextUtils.equals("success", resultInfo)) {
                    // A null parse result is replaced by an empty map, so a missing or unparseable
                    // model just yields no stations.
                    Map<String,String> resultMapModel = JsonUtils.toMap(requestResultMap.get("model").toString());
                    if (resultMapModel == null){
                        resultMapModel = new HashMap<>();
                    }
                    final String stationsArray = resultMapModel.get("station") != null ? resultMapModel.get("station").toString() : "";
                    List<ScheduledBusLineModel> scheduledBusLineModels = new ArrayList<>();
                    if (!TextUtils.isEmpty(stationsArray)){
                    	// The pipe is escaped because split takes a regex, where a bare | would
                    	// split at every position. Example: "A|B|C" gives entries numbered "1" A,
                    	// "2" B and "3" C; an empty string gives none.
                    	String[] stations = stationsArray.split("\\|");
                    	for (int i = 0; i < stations.length; i++) {
							ScheduledBusLineModel scheduledBusLineModel = new ScheduledBusLineModel();
							scheduledBusLineModel.setNum(""+(i+1));
							scheduledBusLineModel.setLocationname(stations[i]);
							scheduledBusLineModels.add(scheduledBusLineModel);
						}
                    }
                } else {
                    showToast(message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.busStationInfoUrl, params);
    }

    private void registerLocationReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.obvoto.careasy.action"); //只有持有相同的action的接受者才能接收此广播
        locationReceiver = new LocationReceiver();
        // From API 33 the registration passes RECEIVER_NOT_EXPORTED so other apps cannot deliver
        // to this receiver; earlier releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationReceiver, myIntentFilter);
        }
    }

    private void unregisterLocationReceiver() {
        // Paired with the single registration in onCreate; called once from onDestroy.
        unregisterReceiver(locationReceiver);
    }

    //记录内存中的位置历史，并对当前定位点做平滑处理
    private Bundle filterLocation(BDLocation curr) { //增加过滤规则
        Bundle loc = new Bundle();
        // With fewer than two stored fixes there is nothing to compare against, so the fix is only
        // recorded.
        if (locationHistory.isEmpty() || locationHistory.size() < 2) { //初始化的情况
            LocationRecord currRecord = new LocationRecord();
            currRecord.location = curr;
            currRecord.timestamp = System.currentTimeMillis();
            loc.putInt("iscalculate", 0);
            locationHistory.add(currRecord);
        } else { //根据最近的几个点粗略算出当前的速度，如果在合理常量里面，取平均值
            // Trimming before the loop keeps it at no more than five records, so
            // ScaleFactors.factors is read at indices 0 to 4, index 0 being the oldest record
            // kept.
            if (locationHistory.size() > 5) {  //去除first
                locationHistory.removeFirst();
            }
            double total_velocity = 0.0;
            LatLng p1;
            LatLng p2 = new LatLng(curr.getLatitude(), curr.getLongitude());
            for (int i = 0; i < locationHistory.size(); i++) {
                p1 = new LatLng(locationHistory.get(i).location.getLatitude(), locationHistory.get(i).location.getLongitude());
                double distance = DistanceUtil.getDistance(p1, p2);   //计算两个经纬度之间的距离
                // Elapsed time runs from each stored record to now, not between neighbouring
                // records, so for the same distance an older record contributes a smaller speed.
                long timeInt = System.currentTimeMillis() - locationHistory.get(i).timestamp;   //时间间隔
                // DistanceUtil gives metres and timeInt is milliseconds, so each term is metres
                // per millisecond divided by 1000, times a weight. Example: 10 m away after 1000
                // ms gives 10 / 1000 / 1000 = 0.00001 before weighting.
                total_velocity += (distance / timeInt / 1000.0) * ScaleFactors.factors[i];
            }
            // Smoothing applies only when the weighted sum lies strictly between 0.00000999 and
            // 0.00005: a sum of 0.00002 smooths, a jump giving 0.001 is left alone. If timeInt is
            // 0 the term becomes Infinity, or NaN when the distance is also 0, and both fail this
            // test, giving iscalculate 0.
            if (total_velocity > 0.00000999 && total_velocity < 0.00005) {
                // Midpoint of the last stored fix and the current one, e.g. longitudes 116.000 and
                // 116.002 give 116.001. Because the smoothed fix is what gets stored, the next
                // average starts from it.
                double longitude = (locationHistory.get(locationHistory.size() - 1).location.getLongitude() + curr.getLongitude()) / 2.0;
                double latitude = (locationHistory.get(locationHistory.size() - 1).location.getLatitude() + curr.getLatitude()) / 2.0;
                curr.setLongitude(longitude);
                curr.setLatitude(latitude);
                loc.putInt("iscalculate", 1);
            } else {
                loc.putInt("iscalculate", 0);
            }

            LocationRecord currRecord = new LocationRecord();
            currRecord.location = curr;
            currRecord.timestamp = System.currentTimeMillis();
            locationHistory.add(currRecord);
        }
        return loc;
    }

    /**
     * Builds the popup content and its listeners but does not show it; the see-task button toggles
     * it. It runs once per modeOne message and assigns addressInput, gaipaiLayout and the other
     * popup view fields that later callbacks such as onGetSuggestionResult write to.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.car_easy_driver_task_popupwindow, null);
        startAddressView = (TextView) view.findViewById(R.id.et_qi);
        addressInput = (AutoCompleteTextView) view.findViewById(R.id.et_zhong);
        phoneView = (TextView) view.findViewById(R.id.userphone);
        gaipaiLayout = (LinearLayout) view.findViewById(R.id.gaipai);
        telIcon = (ImageView) view.findViewById(R.id.tel);

        navLayout = (LinearLayout) view.findViewById(R.id.nav);
        phoneLayout = (LinearLayout) view.findViewById(R.id.phone);
        orderDetailsLayout = (LinearLayout) view.findViewById(R.id.orderdetails);
        busOrderDetailsLayout =(LinearLayout)view.findViewById(R.id.busorderdetails);

        // Full width and content height, and focusable so addressInput can take keyboard input.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // phoneView shows the applicant's name copied by loadTaskExtras.
        phoneView.setText(applyUserName);
        if (seeTaskButton != null) {
            seeTaskButton.setText(R.string.seetask);
        }

        //区分不同任务来源的详情
        if (!TextUtils.isEmpty(taskFlag) && TextUtils.equals("FROM_RENT", taskFlag)){
            orderDetailsLayout.setVisibility(View.GONE);
            busOrderDetailsLayout.setVisibility(View.VISIBLE);
        }else{
            orderDetailsLayout.setVisibility(View.VISIBLE);
            busOrderDetailsLayout.setVisibility(View.GONE);
        }


        // seeTaskButton is set only when initActionBar found an action bar; its listener is
        // replaced each time the popup is rebuilt and toggles the popup open and closed.
        seeTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    seeTaskButton.setText(R.string.seetask);
                    popupWindow.dismiss();
                } else {
                    // A missing destination, after StringDefaults.orEmpty, only raises a toast;
                    // the popup still opens so the driver can type one.
                    if (TextUtils.isEmpty(StringDefaults.orEmpty(downAddress))) {
                        showToast(getString(R.string.downpleaseinput));
                    }

                    // While the task is not started the gaipai entry keeps the visibility it
                    // already has, starting with the layout's default.
                    if (starting) {
                        gaipaiLayout.setVisibility("1".equals(gaipaiFlag) ? View.VISIBLE : View.GONE);
                    }

                    seeTaskButton.setText(R.string.shouqi);
                    popupWindow.showAsDropDown(arg0);
                }
            }


        });

        // Runs for every dismissal, including the toggle above and the dismiss in the gaipai
        // reply, so the button text stays in step with the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 关闭时恢复按钮文字
            @Override
            public void onDismiss() {
                seeTaskButton.setText(R.string.seetask);
            }
        });


        // The watcher is attached before downAddress is filled in below, so prefilling the
        // destination fires one search and can place the end marker without any typing.
        addressInput.addTextChangedListener(new TextWatcher() {   //依据城市上下文，搜索

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchPoi(addressInput, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        navLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        orderDetailsLayout.setOnClickListener(this);
        busOrderDetailsLayout.setOnClickListener(this);
        telIcon.setOnClickListener(this);
        gaipaiLayout.setOnClickListener(this);

        // The literal string "null" is treated like an empty address, and the nullstr text is
        // shown instead.
        if (!TextUtils.isEmpty(upAddress) && !"null".equals(upAddress)) {
            startAddressView.setText(upAddress);
        } else {
            startAddressView.setText(getString(R.string.nullstr));
        }
        if (!TextUtils.isEmpty(downAddress) && !"null".equals(downAddress)) {
            addressInput.setText(downAddress);
            // Puts the cursor at the end of the prefilled destination.
            addressInput.setSelection(downAddress.length());
        }
    }

    /**
     * Runs a city POI search for the input's text on a new thread; results come back through
     * onGetPoiResult. Nothing happens until a Baidu fix has set both coordinates, and the thread
     * does nothing while city is empty.
     */
    private void searchPoi(final EditText input, CharSequence s) {
        if (longitude == 0.0 || latitude == 0.0) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Log.e("lyyo", "city2: " + city);
                if (!TextUtils.isEmpty(city)) {
                    // The keyword is read from input when the thread runs, not from s, so fast
                    // typing can search for newer text than the change that triggered it.
                    poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(input.getText().toString()));
                }
            }
        }.start();
    }

    /**
     * Started after a successful start reply and by the modeThree resume; stopped after a
     * successful end reply, or in onDestroy while the status is START.
     */
    private void startGpsService() {
        Intent intent = new Intent();
        intent.setClass(context, GpsService.class);
        startService(intent);
    }

    private void stopGpsService() {
        Intent intent = new Intent();
        intent.setClass(context, GpsService.class);
        stopService(intent);
    }

    /**
     * Sends the start request with the latest Baidu fix, formatted by string concatenation, so
     * 39.9 becomes "39.9" and no fix sends "0.0". Mode 0 with no progress bar; the reply goes to
     * onResult, which must already see starting as true.
     */
    private void reportTaskStart() {

        // FROMGONGWU tasks post the order ids and newVersion 1 to the order-car start URL; others
        // post orderCarId as driverLogId to the bus start URL.
        if (!TextUtils.isEmpty(taskFlag) && TextUtils.equals("FROMGONGWU", taskFlag)) {
            Map<String, String> doOrderCarStart = new HashMap<>();
            doOrderCarStart.put("startLng", "" + longitude);
            doOrderCarStart.put("startLat", "" + latitude);
            doOrderCarStart.put("orderId", orderId);
            doOrderCarStart.put("orderSn", orderSn);
            doOrderCarStart.put("orderCarId", orderCarId);
            doOrderCarStart.put("newVersion", "1");

            RequestTask doOrderCarStartTask = new RequestTask(context, null);
            doOrderCarStartTask.setMode(0);
            doOrderCarStartTask.setCallback(this);
            doOrderCarStartTask.execute(CarEasyApiConstants.doOrderCarStartUrl, doOrderCarStart);
        } else {
            Map<String, String> doStartTask = new HashMap<>();
            doStartTask.put("startLng", "" + longitude);
            doStartTask.put("startLat", "" + latitude);
            doStartTask.put("driverLogId", orderCarId);
            doStartTask.put("startWatch", "");

            RequestTask doStartTaskTask = new RequestTask(context, null);
            doStartTaskTask.setMode(0);
            doStartTaskTask.setCallback(this);
            doStartTaskTask.execute(CarEasyApiConstants.busDoStartTaskUrl, doStartTask);

        }
    }

    /**
     * Sends the end request. The gongwu branch uses the Baidu fix and the given endWatch and
     * finishImgs; the bus branch uses the car position resolved by showStatusDialog and always
     * sends an empty endWatch. Callers in this class pass empty strings.
     */
    private void reportTaskEnd(String endWatch, String finishImgs) {
        if (!TextUtils.isEmpty(taskFlag) && TextUtils.equals("FROMGONGWU", taskFlag)) {
            Map<String, String> doOrderCarEnd = new HashMap<>();
            doOrderCarEnd.put("orderId", orderId);
            doOrderCarEnd.put("orderSn", orderSn);
            doOrderCarEnd.put("orderCarId", orderCarId);
            doOrderCarEnd.put("endLng", "" + longitude);
            doOrderCarEnd.put("endLat", "" + latitude);
            doOrderCarEnd.put("endWatch", endWatch);
            doOrderCarEnd.put("finishImgs", finishImgs);
            doOrderCarEnd.put("newVersion", "1");

            RequestTask doOrderCarEndTask = new RequestTask(context, null);
            doOrderCarEndTask.setMode(0);
            doOrderCarEndTask.setCallback(this);
            doOrderCarEndTask.execute(CarEasyApiConstants.doOrderCarEndUrl, doOrderCarEnd);
        } else {
            Map<String, String> doEndTask = new HashMap<>();
            doEndTask.put("endLng", "" + carLongitude);
            doEndTask.put("endLat", "" + carLatitude);
            doEndTask.put("driverLogId", orderCarId);
            doEndTask.put("endWatch", "");

            RequestTask doEndTaskTask = new RequestTask(context, null);
            doEndTaskTask.setMode(0);
            doEndTaskTask.setCallback(this);
            doEndTaskTask.execute(CarEasyApiConstants.busDoEndTaskUrl, doEndTask);
        }
    }

    /**
     * Opens the confirmation dialog for the current status: START asks to end the task, WAITSTART
     * asks to start it; any other status, including empty, opens nothing.
     */
    private void showStatusDialog() {
        if ("START".equals(orderCarStatus)) {
            View view = View.inflate(context, R.layout.car_easy_common_end_dialog, null);
            final Dialog dialog = CommonUtils.showDialog(context, view, 1.0f, 0.5f);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
            Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
            tv_content.setText(getString(R.string.rightnowjiaoche));
            bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //如果当前坐标是0，0，先取缓存坐标，再取百度定位坐标
                    if (carLatitude == 0.0 || carLongitude == 0.0) {
                        // Fallback order when no broadcast has set the car position: the copy
                        // cached in location.xml, then the Baidu fix. The cache is a float, so
                        // only about seven significant digits survive, e.g. 116.403972 comes back
                        // near 116.40397.
                        carLatitude = locationPrefs.getFloat("carlat", 0.0f);
                        carLongitude = locationPrefs.getFloat("carlng", 0.0f);
                        if (carLatitude == 0.0 || carLongitude == 0.0) {
                            carLatitude = latitude;
                            carLongitude = longitude;
                        }
                    }

                    // Cleared before the request so onResult handles the reply as an end reply.
                    starting = false;
                    reportTaskEnd("", "");
                }
            });
        } else if ("WAITSTART".equals(orderCarStatus)) {
            View view = View.inflate(context, R.layout.car_easy_common_end_dialog, null);
            final Dialog dialog = CommonUtils.showDialog((Activity) context, view, 1.0f, 0.5f);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
            Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
            tv_content.setText(getString(R.string.kaichenow));
            bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Set before the request so onResult handles the reply as a start reply; the
                    // status becomes START only once that reply succeeds.
                    starting = true;
                    reportTaskStart();
                }
            });
        }

    }

    /**
     * Resolves the car position with the same fallbacks as the end dialog, then fills the given
     * field with an address looked up off the main thread through MapUtils; the progress bar shows
     * until the lookup returns. With no position at all it only toasts.
     */
    private void locateCurrent(final ProgressBar loadingProgressBar, final EditText location) {
        //如果当前坐标是0，0，先取缓存坐标，再取百度定位坐标
        if (carLatitude == 0.0 || carLongitude == 0.0) {
            carLatitude = locationPrefs.getFloat("carlat", 0.0f);
            carLongitude = locationPrefs.getFloat("carlng", 0.0f);
            if (carLatitude == 0.0 || carLongitude == 0.0) {
                carLatitude = latitude;
                carLongitude = longitude;
            }
        }

        if (carLatitude != 0.0 && carLongitude != 0.0) {

            AsyncTask<String, Void, String> addressAsyncTask = new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... params) {
                    String latitude = params[0];
                    String longitude = params[1];

                    // Runs on a background thread; the arguments arrive as latitude then
                    // longitude, in the order passed to execute below.
                    return MapUtils.parseFormattedAddress(MapUtils.fetchGeocodeResponse(latitude, longitude));
                }

                @Override
                protected void onPostExecute(String address) {
                    showAddress(address);
                }

                private void showAddress(String address) {
                    loadingProgressBar.setVisibility(View.GONE);
                    location.setText(address);
                }

            };
            // Coordinates are passed as decimal strings, e.g. "39.9" and "116.4".
            addressAsyncTask.execute("" + carLatitude, "" + carLongitude);

        } else {
            showToast(getString(R.string.locationnowing));
        }
    }

    /**
     * Shows the gaipai form, filling the location at once and again when the locate icon is
     * tapped. Confirm sends the car position, order id, location text, reason and remark; on a
     * success or fail reply the popup is dismissed and the server message toasted.
     */
    private void showGaipaiDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_gaipai_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view, 1.0f, 0.5f);
        final EditText location = (EditText) view.findViewById(R.id.gaipai_location);
        final EditText reason = (EditText) view.findViewById(R.id.gaipaireason);
        final EditText remark = (EditText) view.findViewById(R.id.gaipaibeizhu);
        LinearLayout dingweiIcon = (LinearLayout) view.findViewById(R.id.dingweilocationicon);
        final ProgressBar loadingProgressBar = (ProgressBar) view.findViewById(R.id.progreeelocation);
        Button cancleButton = (Button) view.findViewById(R.id.cancel_button);
        Button confirmButton = (Button) view.findViewById(R.id.confirm_button);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        locateCurrent(loadingProgressBar, location);

        dingweiIcon.setOnClickListener(new View.OnClickListener() { //重新定位
            @Override
            public void onClick(View v) {
                locateCurrent(loadingProgressBar, location);
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a missing position, location or reason
                // closes the form and shows a toast; the driver has to reopen it.
                dialog.dismiss();

                String locationStr = location.getText().toString().trim();
                String reasonStr = reason.getText().toString().trim();
                String remarkStr = remark.getText().toString().trim();

                if (carLatitude == 0.0 || carLongitude == 0.0) {
                    showToast(getString(R.string.locationnowing));
                    return;
                }

                if (TextUtils.isEmpty(locationStr)) {
                    showToast(getString(R.string.mylocation));
                    return;
                }

                if (TextUtils.isEmpty(reasonStr)) {
                    showToast(getString(R.string.gaipaireason));
                    return;
                }

                // Cleared although this request has its own callback; any later start or end reply
                // that reaches onResult will be handled as an end reply.
                starting = false;

                Map<String, String> gaipaiMap = new HashMap<>();
                gaipaiMap.put("longitude", "" + carLongitude);
                gaipaiMap.put("latitude", "" + carLatitude);
                gaipaiMap.put("id", orderId);
                gaipaiMap.put("endwatch", "");
                gaipaiMap.put("location", locationStr);
                gaipaiMap.put("gaipaireason", reasonStr);
                gaipaiMap.put("gaipaibeizhu", remarkStr);

                RequestTask gaipaiRequestTask = new RequestTask(context, null);
                gaipaiRequestTask.setMode(0);
                gaipaiRequestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> requestResultMap, Map<String, String> tips) {
                        String result = (String) requestResultMap.get("result");
                        String message = (String) requestResultMap.get("message");
                        if ("success".equals(result)) {
                            popupWindow.dismiss();
                            CommonUtils.showToast(context, message);
                        } else if ("fail".equals(result)) {
                            popupWindow.dismiss();
                            CommonUtils.showToast(context, message);
                        }
                    }
                });
                gaipaiRequestTask.execute(CarEasyApiConstants.applyGaipaiUrl, gaipaiMap);
            }
        });
    }

    /**
     * Fills the bus order dialog from the given task; a missing applyInfo leaves the time, person,
     * phone and addresses empty. Stations are fetched only for FROM_RENT tasks, the only ones
     * whose popup shows the entry leading here.
     */
    private void showBusOrderDialog(DriverTaskBean item) {
        View view = View.inflate(context, R.layout.car_easy_driver_orderbusdetails_dilog, null);
        final Dialog dialog = CommonUtils.showDialog(context, view, 1.0f, 1.0f);
        TextView sn_name = (TextView) dialog.findViewById(R.id.sn_name);
        ImageView carimg_float = (ImageView) dialog.findViewById(R.id.carimg);
        TextView carno_name = (TextView) dialog.findViewById(R.id.carno_name);

        TextView usercartime = (TextView) view.findViewById(R.id.usercartime);
        TextView usercarperson = (TextView) view.findViewById(R.id.usercarperson);
        TextView userpersonphone = (TextView) view.findViewById(R.id.userpersonphone);
        TextView upplace = (TextView) view.findViewById(R.id.upplace);
        TextView downplace = (TextView) view.findViewById(R.id.downplace);

        ListView listview = (ListView) view.findViewById(R.id.listView);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.failedprogress);
        TextView confirm_button = (TextView) view.findViewById(R.id.confirm_button);

        String orderSn = item.getOrderSn();

        String startTime = "";
        String applyUserRealName = "";
        String applyUserPhone = "";
        String upAddress = "";
        String downAddress = "";
        DriverTaskBean.ApplyInfoVOBean applyInfo = item.getApplyInfoVO();
        if (applyInfo != null) {
            startTime = applyInfo.getStartTime();
            applyUserRealName = applyInfo.getApplyUserRealName();
            applyUserPhone = applyInfo.getApplyUserPhone();
            upAddress = applyInfo.getUpAddress();
            downAddress = applyInfo.getDownAddress();
        }

        sn_name.setText(orderSn);

        String imgUrl = item.getImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The car image loads asynchronously and is cropped to a circle; the default car icon
            // shows while loading and on failure. An empty URL keeps the layout's image.
            Glide.with(this).load(imgUrl).placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon).bitmapTransform(new Transformation[]{new CircleTransform(this)}).into(carimg_float);
        }

        carno_name.setText(item.getCarNo());
        usercartime.setText(startTime);
        usercarperson.setText(applyUserRealName);
        userpersonphone.setText(applyUserPhone);
        upplace.setText(upAddress);
        downplace.setText(downAddress);

        if (!TextUtils.isEmpty(taskFlag) && TextUtils.equals("FROM_RENT", taskFlag)) {
            loadStations(orderId, listview, progressBar);
        }

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Dispatches clicks from the back button, the status button and the popup entries; the phone
     * and tel views have no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.driverstatus) {
            showStatusDialog();
        } else if (id == R.id.phone || id == R.id.tel) {
            // 电话按钮不做处理
        } else if (id == R.id.orderdetails) {
            if (taskRef.get() != null) {
                TaskDetailNavigator.open(this, taskRef.get());
            }

        }else if (id ==R.id.busorderdetails){
            if (taskRef.get() != null) {
                showBusOrderDialog(taskRef.get());
            }
        } else if (id == R.id.gaipai) {
            showGaipaiDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Removes the location listener first so no new fixes arrive, destroys the search objects,
     * then drops pending handler messages so a delayed popup or GPS restart cannot run after
     * destruction. The static fields nulled below start empty for the next instance. The GPS
     * service is stopped only if the task is still START; a successful end has already stopped it.
     */
    @Override
    protected void onDestroy() {
        locationUtils.removeListener(locationListener);
        locationUtils.stop();
        poiSearch.destroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (startOverlay != null) {
            startOverlay = null;
        }
        if (endOverlay != null) {
            endOverlay = null;
        }
        if (driverOverlay != null) {
            driverOverlay = null;
        }
        if (driverMarker != null) {
            driverMarker = null;
        }
        if (startMarker != null) {
            startMarker = null;
        }
        unregisterLocationReceiver();
        if ("START".equals(orderCarStatus))
            stopGpsService();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told about the activity's resume and pause as the map SDK expects;
        // StatService pairs resume with pause for page statistics.
        mapView.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStart() {
        // Marks the screen visible for the delayed popup message; onStop clears it.
        activityVisible = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        activityVisible = false;
        super.onStop();
    }


    /**
     * Places the end marker at the first POI of a successful search, replacing the previous one. A
     * null or not-found result toasts; a successful but empty result and any other error code
     * change nothing.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast(getString(R.string.noresult));
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult.getAllPoi() == null || poiResult.getAllPoi().size() == 0) {
                return;
            }
            if (endMarker != null)
                endMarker.remove();
            if ((poiResult.getAllPoi().get(0)).location != null) {
                LatLng latLngEnd = (poiResult.getAllPoi().get(0)).location; //终点
                endOverlay = new MarkerOptions().position(latLngEnd).icon(endIcon);
                endMarker = (Marker) baiduMap.addOverlay(endOverlay);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngEnd)); //移动到当前中心位置
            }
            return;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Any error code toasts the no-result text; otherwise the place name and address are
        // toasted.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast(getString(R.string.noresult));
        } else {
            showToast(poiDetailResult.getName() + ": " + poiDetailResult.getAddress());
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result or suggestion list is ignored. addressInput has to exist already, which
        // holds once the popup has been built.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        suggestions = new ArrayList<String>();
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Null keys are skipped; the suggestions keep the SDK's order.
            if (info.key != null)
                suggestions.add(info.key);
        }
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, suggestions);
        addressInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Runs for each reverse geocode requested by fixes and by the START restore; every failure
        // toasts, and each success refreshes city, which searchPoi needs.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast(getString(R.string.noresult));
            return;
        }
        city = reverseGeoCodeResult.getAddressDetail().city;
        address = reverseGeoCodeResult.getAddress();
    }

    /**
     * Handles start and end replies alike and tells them apart only by starting. A start success
     * starts the GPS service, caches the fix, stops Baidu updates, sets START and broadcasts; an
     * end success stops the service, sets END, broadcasts and finishes. A fail result only toasts,
     * leaving status and button unchanged; any other result value does nothing.
     */
    @Override
    public void onResult(Map<String, Object> requestResultMap, Map<String, String> tips) { //处理开始/结束任务的请求结果
        if (starting) {
            String result = (String) requestResultMap.get("result");
            String message = (String) requestResultMap.get("message");
            if ("success".equals(result)) {
                startGpsService();
                Map<String, String> loc = new HashMap<>();
                loc.put("longitude", "" + longitude);
                loc.put("latitude", "" + latitude);
                // These saved coordinates are what loadTaskExtras draws when a START task is
                // reopened.
                CommonUtils.savePreferences(context, loc, "user_info_car");
                locationUtils.stop();
                // From now on the status button opens the end dialog.
                orderCarStatus = "START";
                statusButton.setText(R.string.endstrnow);
                CommonUtils.showToast(context, message);
                Intent action = new Intent("com.obvoto.careasy.taskstart.action");
                action.putExtra("status", "START");
                action.putExtra("id", orderId);
                // Broadcast with status START and the order id under "id".
                sendBroadcast(action);
            } else if ("fail".equals(result)) {
                CommonUtils.showToast(context, message);
            }
        } else {
            String result = (String) requestResultMap.get("result");
            String message = (String) requestResultMap.get("message");
            if ("success".equals(result)) {
                stopGpsService();
                orderCarStatus = "END";
                statusButton.setText(R.string.startstrnow);
                CommonUtils.showToast(context, message);

                Intent action = new Intent("com.obvoto.careasy.taskend.action");
                action.putExtra("id", orderId);
                sendBroadcast(action);
                // finish closes the screen after a completed task; onDestroy then sees END and
                // leaves the GPS service alone.
                finish();
            } else if ("fail".equals(result)) {
                CommonUtils.showToast(context, message);
            }
        }
    }

    /**
     * One fix plus the wall-clock time in ms when it was recorded; filterLocation measures elapsed
     * time from it.
     */
    private static class LocationRecord {

        BDLocation location;
        long timestamp;
    }
    /**
     * Takes car coordinates from broadcasts of the app's own action, caches them in location.xml,
     * and moves the driver marker and camera to them.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.obvoto.careasy.action".equals(action)) {

                    try {
                        // Both extras are strings. A missing or non-numeric value throws into the
                        // catch below; if only longitude fails, carLatitude has already changed
                        // while nothing is cached or drawn.
                        carLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
                        carLongitude = Double.parseDouble(intent.getStringExtra("longitude"));

                        prefsEditor.putFloat("carlat", (float) carLatitude);
                        prefsEditor.putFloat("carlng", (float) carLongitude);
                        // commit writes synchronously on the receiving thread; the stored floats
                        // are what the end and gaipai fallbacks read when carLatitude or
                        // carLongitude is still 0.0.
                        prefsEditor.commit();

                        LatLng point = new LatLng(carLatitude, carLongitude);
                        if (driverMarker != null)
                            driverMarker.remove();
                        driverOverlay = new MarkerOptions().position(point).icon(driverIcon);
                        driverMarker = (Marker) baiduMap.addOverlay(driverOverlay);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point)); //移动到当前中心位置
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
