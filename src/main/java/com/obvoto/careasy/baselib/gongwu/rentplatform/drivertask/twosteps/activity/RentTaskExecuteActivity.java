/*
 * Runs a driver's single trip on a map screen. It reads the task passed in the launching intent,
 * tracks the phone's position through the application-wide location helper, and lets the driver
 * start or end the trip, request reassignment and view order details. Location fixes arrive on the
 * listener, are smoothed by filterLocation and handed to the main-thread handler, which moves the
 * start marker and reverse-geocodes the point to keep city and address current. Start and end
 * requests share onResult, which tells them apart by the starting flag set just before each
 * request. A broadcast receiver supplies the car's own coordinates, which feed the end request and
 * the reassignment form, and a popup with order actions is built after a delay once the screen is
 * visible.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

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
import com.baidu.mapapi.search.core.CityInfo;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.ScheduledBusLineModel;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.GpsService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.TaskDetailNavigator;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description 租车平台司机任务执行页面
 */
public class RentTaskExecuteActivity extends BaseRentActivity implements View.OnClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, RequestTask.RequestCallback {
    /**
     * The activity itself, kept as a field so anonymous callbacks and the receiver can pass it
     * where a Context is needed or cast it to Activity for message dialogs.
     */
    private Context context = this;

    //存储采集的点
    private LinkedList<LocationPoint> locationHistory = new LinkedList<LocationPoint>();
    /**
     * Latest accepted phone position from the location listener, or the position restored from
     * saved preferences for a trip already under way; 0 means no fix yet, which searchPoi and the
     * car-position fallbacks test for.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;
    /**
     * Car position taken from the "com.obvoto.careasy.action" broadcast, or filled in from the
     * "carlat"/"carlng" preferences or the phone position when still 0; it is what the end request
     * and the reassignment request send.
     */
    private double carLatitude = 0;
    private double carLongitude = 0;
    /**
     * Set in onStart and cleared in onStop; the delayed popup message only builds the popup while
     * this is true, so a message that fires while the screen is stopped does nothing.
     */
    private boolean visible = false;

    // 地图相关
    private MapView mapView;
    /**
     * Map controller from mapView; every marker below is added to it, and initIntentData clears it
     * before placing a restored start marker.
     */
    private BaiduMap baiduMap;
    /**
     * Marker images created once in initViews and reused for every start, destination-search and
     * car marker placed later.
     */
    private BitmapDescriptor startIcon, midIcon, myTaskIcon;
    private OverlayOptions myOptions, startOptions, midOptions;
    /**
     * Each marker is removed before its replacement is added, so at most one start, one
     * search-result and one car marker shows at a time.
     */
    private Marker startMarker, midMarker, myMarker;
    private LocationUtils locationUtils;
    private LatLng carLatLng, midLatLng;
    /**
     * Receives fixes from the shared location helper on whatever thread it calls back on, and
     * forwards accepted ones to the handler as a modeTwo message so the map is only touched in
     * handleMessage.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 只处理网络定位和离线定位的结果
            if (location != null && (location.getLocType() == 161 || location.getLocType() == 66)) {
                // Obtained from the handler's pool; it is only sent when a bundle comes back, and
                // the same bundle carries the fix under "loc".
                Message message = handler.obtainMessage();
                message.what = CarEasyApiConstants.modeTwo;
                // filterLocation records the fix in the history and may move it in place to the
                // midpoint with the previous point, so the location put in the bundle below is the
                // smoothed one.
                Bundle bundle = filterLocation(location);
                // City and address are refreshed from every accepted fix before the bundle check;
                // city must be non-empty before searchPoi will run a POI search.
                city = location.getCity();
                address = location.getAddrStr();
                Log.e("lyyo", "listener city: " + city);
                if (bundle != null) {
                    bundle.putParcelable("loc", location);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Reverse geocoder shared by the handler and initIntentData; its answer arrives in
     * onGetReverseGeoCodeResult, which overwrites city and address.
     */
    private GeoCoder geoCoder = null;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private ArrayAdapter<String> suggestionAdapter = null;
    private String city;
    private String address;
    /**
     * True between a confirmed start and a confirmed end; set before each request so onResult can
     * tell a start response from an end response, and it also decides whether the reassignment
     * entry is shown in the popup.
     */
    private boolean starting = false;
    private String cityLabel = null;

    /**
     * Read from the "user_info_car" preferences in initViews; only used to choose whether the
     * traffic layer is on.
     */
    private String areaId;//区域ID

    //actionbar控件
    private TextView titleView;//标题控件
    private Button statusButton;//司机状态按钮(开始结束按钮)
    /**
     * Action-bar button that opens and closes the order popup; its label switches between the show
     * and collapse strings as the popup toggles.
     */
    private Button seeTaskButton;

    //popupwindow控件
    private PopupWindow popupWindow;
    private View popupView;
    private LayoutInflater inflater;
    private TextView upAddressView;
    private AutoCompleteTextView downAddressEdit;
    private TextView userPhoneView;
    private LinearLayout gaipaiLayout;
    private ImageView telImage;
    private LinearLayout navLayout;
    private LinearLayout phoneLayout;
    private LinearLayout orderDetailsLayout;
    private LinearLayout busOrderDetailsLayout;

    /**
     * Drop-off address from the task, or an empty string when the task has none; the popup
     * prefills the destination field with it when it is neither empty nor the text "null".
     */
    private String downAddress;
    private String upAddress;
    private String applyUserPhone;
    private String applyUserName;
    /**
     * Order id sent with start, end and reassignment requests and carried in the task start and
     * end broadcasts; stays null when the intent has no order base.
     */
    private String orderId;
    /**
     * Trip state from the task: empty or "WAITSTART" means not started, "START" means driving;
     * onResult sets it to "START" or "END" after a successful request, and showDriverStatusDialog
     * branches on it.
     */
    private String orderCarStatus;
    private String orderCarId;
    /**
     * Intent extra "isgaipai"; the reassignment entry in the popup is visible only when this is
     * "1" and the trip is running.
     */
    private String gaipaiFlag;
    private String orderSn;

    private Intent intent;
    private Bundle extras;
    /**
     * Lookup used by onClick to reach the task bean; the strong field below holds the same bean,
     * so get() returns it for as long as the activity exists unless the intent carried no bean.
     */
    private WeakReference<DriverTaskBean> taskRef;
    /**
     * Keeps the task reachable for as long as the activity lives.
     */
    private DriverTaskBean task;
    /**
     * Registered in onCreate and unregistered in onDestroy; both must stay paired or
     * unregisterReceiver throws.
     */
    private ActionReceiver receiver;
    /**
     * Chooses between the two request formats in submitStart and submitEnd and between the two
     * detail layouts in the popup; initIntentData sets it to "FROMGONGWU".
     */
    private String taskSource = "";
    /**
     * Private "location.xml" preferences holding the last car position under "carlat" and "carlng"
     * as floats, written by the receiver and read as a fallback when the fields are 0.
     */
    private SharedPreferences locationPrefs;
    private SharedPreferences.Editor locationEditor;

    /**
     * Rebuilt on each suggestion result and wrapped in a fresh adapter for the destination field.
     */
    private List<String> suggestions;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions = null;
    /**
     * Stations parsed from the bus-station response, numbered from 1 in the order the server
     * listed them.
     */
    private List<ScheduledBusLineModel> stationList;

    /**
     * Main-thread dispatcher: modeOne builds the popup, modeTwo applies a location fix to the map,
     * modeThree starts the background GPS service. Messages are posted with delays from initViews,
     * initIntentData and onStart and removed in onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posted 1800 ms after creation or after onStart; the popup needs the action-bar
            // button from initActionBar and the task fields from initIntentData, both set by then.
            if (msg.what == CarEasyApiConstants.modeOne) {
                //popupwindow延迟显示
                if (visible) {
                    initPopupWindow();
                }
            } else if (msg.what == CarEasyApiConstants.modeTwo) {
                try {
                    // Missing or malformed data falls into the empty catch, so a bad message
                    // leaves the map unchanged.
                    BDLocation location = msg.getData().getParcelable("loc");
                    int isCalculate = msg.getData().getInt("iscalculate");
                    if (location != null) {
                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();

                        // 反Geo搜索
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

                        //起点图标
                        if (startMarker != null) {
                            // Removing the old start marker before adding a new one keeps a single
                            // start point that follows the latest fix.
                            startMarker.remove();
                        }
                        // Before the trip starts the start marker tracks every fix; once started
                        // it is placed one more time and location updates stop, leaving the start
                        // point fixed where the trip began.
                        if (TextUtils.isEmpty(orderCarStatus) || "WAITSTART".equals(orderCarStatus)) {
                            //等待开车状态
                            startOptions = new MarkerOptions().position(latlng).icon(startIcon);
                            startMarker = (Marker) (baiduMap.addOverlay(startOptions));
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
                        } else if (!TextUtils.isEmpty(orderCarStatus) && "START".equals(orderCarStatus)) {
                            //行驶中状态
                            startOptions = new MarkerOptions().position(latlng).icon(startIcon);
                            startMarker = (Marker) (baiduMap.addOverlay(startOptions));
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
                            // Stops the shared helper, so no further modeTwo messages arrive until
                            // something starts it again; the background GPS service takes over
                            // position reporting during the trip.
                            locationUtils.stop();

                            //更新地址
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
                        }
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == CarEasyApiConstants.modeThree) {
                //开启定位服务
                startGpsService();
            }
        }
    };

    /**
     * Setup order matters: initIntentData writes into the title view from initActionBar and uses
     * the map, geocoder, status button and location helper from initViews, so both must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_driver_taskexecute);
        initActionBar();
        initViews();
        initIntentData();
        // The receiver is registered last; it writes to the map and the location editor, which
        // initViews has prepared by now.
        registerActionReceiver();
    }

    /**
     * Installs a custom action-bar layout with a title, a back button wired to onClick and the
     * popup toggle button; the title set here is replaced by the order number in initIntentData.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_taskexecute_title);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getString(R.string.feedback));
        seeTaskButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_seetask);
        Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnTitleBack.setOnClickListener(this);
        //显示自定义view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Creates the map, marker icons, search services and preferences, starts location updates and
     * schedules the first popup build; the view fields set here are used by every later step.
     */
    private void initViews() {
        //所属区域id
        SharedPreferences infoPreferences = CommonUtils.getPreferences(RentTaskExecuteActivity.this, "user_info_car");
        areaId = infoPreferences.getString("areaid", "");
        //标志
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        midIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        myTaskIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_my_task_driver);

        statusButton = (Button) findViewById(R.id.driverstatus);

        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        baiduMap = mapView.getMap();
        baiduMap.clear();
        //地图模式
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启交通图
        if (!TextUtils.isEmpty(areaId) && areaId.equals("0100102109103")) {
            // The traffic layer is turned on only when the stored area id equals the one fixed
            // value tested above; any other or empty area id turns it off.
            baiduMap.setTrafficEnabled(true);
        } else {
            baiduMap.setTrafficEnabled(false);
        }
        // Starts at zoom level 17; later marker updates only move the centre and keep the zoom.
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        // The location helper belongs to the application, so this screen adds and removes its own
        // listener instead of replacing others; onDestroy removes it again.
        locationUtils = ((CarEasyApplication) getApplication()).locationUtils;
        locationUtils.addListener(locationListener);
        Log.e("lyyo", "initview: locservice start");
        locationUtils.start();

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Opened once here together with its editor so the receiver can write the car position
        // without reopening the file on each broadcast.
        locationPrefs = getSharedPreferences("location.xml", Context.MODE_PRIVATE);
        locationEditor = locationPrefs.edit();

        statusButton.setOnClickListener(this);
        // Schedules the first popup build 1800 ms from now; onStart checks hasMessages so it does
        // not queue a second one.
        Message message = new Message();
        message.what = CarEasyApiConstants.modeOne;
        handler.sendMessageDelayed(message, 1800);

        ImageLoader.getInstance();
        imageLoader = ImageLoader.getInstance();
        // Car images in the order details show the placeholder drawable while loading, for an
        // empty URL and on failure, and are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.car_easy_driver_caricon)
                .showImageForEmptyUri(R.drawable.car_easy_driver_caricon)
                .showImageOnFail(R.drawable.car_easy_driver_caricon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();
    }

    /**
     * Copies the task from the intent extras into fields, sets the title to "No." plus the order
     * number and sets the status button for the task state. For a trip already in "START" it
     * restores the saved start position, pins it on the map, stops location updates and schedules
     * the GPS service 1800 ms later. Absent nested fields leave empty strings; with no extras
     * nothing is set and the button keeps its layout text.
     */
    private void initIntentData() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                // Read under the key "taskBean"; the bean is used directly below, so a launch
                // without it fails at getOrderBaseDTO.
                DriverTaskBean bean = extras.getParcelable("taskBean");
                gaipaiFlag = extras.getString("isgaipai");
                task = bean;
                // Both the strong field and the weak reference point to the same bean; the strong
                // field keeps the weak one from clearing.
                taskRef = new WeakReference<DriverTaskBean>(bean);
                String sn = "";
                String applyname = "";
                String applyphone = "";
                String upaddress = "";
                String downaddress = "";

                // orderId, orderCarStatus and orderCarId are only assigned inside this block, so
                // an order without a base DTO leaves them null and the status button shows the
                // start text.
                DriverTaskBean.OrderBaseDTOBean orderBaseModelBean = bean.getOrderBaseDTO();
                if (orderBaseModelBean != null) {
                    if (orderBaseModelBean.getOrderSn() != null) {
                        sn = orderBaseModelBean.getOrderSn();
                    }
                    if (orderBaseModelBean.getApplyUserRealName() != null) {
                        applyname = orderBaseModelBean.getApplyUserRealName();
                    }
                    if (orderBaseModelBean.getApplyUserPhone() != null) {
                        applyphone = orderBaseModelBean.getApplyUserPhone();
                    }
                    DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderModelBean = orderBaseModelBean.getUpOrderAddressDTO();
                    if (upOrderModelBean != null) {
                        if (upOrderModelBean.getAddress() != null) {
                            upaddress = upOrderModelBean.getAddress();
                        }
                    }
                    DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderModelBean = orderBaseModelBean.getDownOrderAddressDTO();
                    if (downOrderModelBean != null) {
                        if (downOrderModelBean.getAddress() != null) {
                            downaddress = downOrderModelBean.getAddress();
                        }
                    }
                    if (orderBaseModelBean.getOrderId() != null) {
                        orderId = orderBaseModelBean.getOrderId();
                    }
                    orderCarStatus = bean.getOrderCarStatus();
                    orderCarId = bean.getOrderCarId();
                }

                orderSn = sn;
                upAddress = upaddress;
                downAddress = downaddress;
                applyUserPhone = applyphone;
                applyUserName = applyname;
                // Assigned here whatever the intent contains, so submitStart, submitEnd and the
                // popup follow the "FROMGONGWU" branches for tasks opened through this path.
                taskSource = "FROMGONGWU";

                titleView.setText("No." + sn);
                //根据状态，显示司机按钮的文字
                if (!TextUtils.isEmpty(orderCarStatus) && !"WAITSTART".equals(orderCarStatus)) {
                    // Statuses other than empty, "WAITSTART" and "START" match neither branch, so
                    // starting stays false and the button keeps its layout text.
                    if (!TextUtils.isEmpty(orderCarStatus) && !"null".equals(orderCarStatus) && "START".equals(orderCarStatus)) {
                        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
                        String mylngstr = sp.getString("longitude", "");
                        // These are the coordinates onResult saved when the start request
                        // succeeded, so a reopened running trip shows its original starting point;
                        // empty values skip the marker and leave location updates running.
                        String mylatstr = sp.getString("latitude", "");
                        Log.e("lyyo", "mylngstr: " + mylngstr + " mylatstr: " + mylatstr);
                        if (!TextUtils.isEmpty(mylatstr) && !TextUtils.isEmpty(mylngstr)) {
                            // parseDouble is not guarded here, so a non-numeric stored value
                            // throws out of onCreate.
                            currentLatitude = Double.parseDouble(mylatstr);
                            currentLongitude = Double.parseDouble(mylngstr);
                            LatLng latlng = new LatLng(currentLatitude, currentLongitude);
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

                            startOptions = new MarkerOptions().position(latlng).icon(startIcon);
                            // Clearing the map also drops any marker the location handler may
                            // already have placed before the restored start marker goes on.
                            baiduMap.clear();
                            if (startMarker != null) {
                                startMarker.remove();
                            }
                            startMarker = (Marker) (baiduMap.addOverlay(startOptions));
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
                            // Stopping updates keeps later fixes from moving the restored start
                            // marker, matching the "START" branch in the handler.
                            locationUtils.stop();
                        }

                        //正在行驶中
                        starting = true;
                        statusButton.setText(R.string.endstrnow);
                        // Starts the background GPS service 1800 ms later through modeThree so a
                        // running trip keeps reporting after the screen reopens.
                        Message msg = new Message();
                        msg.what = CarEasyApiConstants.modeThree;
                        handler.sendMessageDelayed(msg, 1800);
                    }
                } else {
                    // Empty or "WAITSTART" status: the next tap on the status button opens the
                    // start confirmation.
                    starting = false;
                    statusButton.setText(R.string.startstrnow);
                }
            }
        }
    }

    /**
     * Requests the station list for an order with the given progress bar and, on success, parses
     * the "station" field into numbered models. Any result other than "success" shows the server
     * message as a toast.
     */
    private void loadBusStations(String orderId, final ListView listView, final ProgressBar progressBar) {
        String url = CarEasyApiConstants.busStationInfoUrl;
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);

        RequestTask requestTask = new RequestTask(RentTaskExecuteActivity.this, progressBar);
        requestTask.setMode(1);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                // Both keys are read with toString, so a response map missing "result" or
                // "message" throws here.
                String result = map.get("result").toString();
                String message = map.get("message").toString();

                if (!TextUtils.isEmpty(result) && TextUtils.equals("success", result)) {
                    String resultModel = map.get("model").toString();
                    Map maps = JsonUtils.jsonToMap(resultModel);
                    if (maps == null) {
                        maps = new HashMap<String, String>();
                    }
                    String station = maps.get("station") != null ? maps.get("station").toString() : "";

                    List<ScheduledBusLineModel> stationList = new ArrayList<>();
                    if (!TextUtils.isEmpty(station)) {
                        // Stations are separated by a literal "|" (escaped for the regex); "A|B|C"
                        // gives three models numbered "1", "2" and "3" with names A, B and C, and
                        // an empty station string gives an empty list.
                        String[] stations = station.split("\\|");
                        for (int i = 0; i < stations.length; i++) {
                            ScheduledBusLineModel busLineModel = new ScheduledBusLineModel();
                            busLineModel.setNum("" + (i + 1));
                            busLineModel.setLocationname(stations[i]);
                            stationList.add(busLineModel);
                        }
                    }
                    // The list is kept on the activity and only handed on for display when it
                    // holds at least one station.
                    RentTaskExecuteActivity.this.stationList = stationList;
                    if (RentTaskExecuteActivity.this.stationList != null && RentTaskExecuteActivity.this.stationList.size() != 0) {
                        showStations(RentTaskExecuteActivity.this.stationList, listView);
                    }
                } else {
                    ToastHelper.getInstance().show(RentTaskExecuteActivity.this, message);
                }
            }
        });
        requestTask.execute(url, map);
    }

    // 注册广播接收器
    private void registerActionReceiver() {
        // Listens only for "com.obvoto.careasy.action", the car-position broadcast handled by
        // ActionReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvoto.careasy.action");
        receiver = new ActionReceiver();
        // From API 33 a runtime-registered receiver must declare whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, while older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // 注销广播接收器
    private void unregisterActionReceiver() {
        // Called once from onDestroy; a second call for the same receiver would throw
        // IllegalArgumentException.
        unregisterReceiver(receiver);

    }


    /**
     * Smooths a fix against up to five earlier fixes and records it. The first two fixes are
     * stored unchanged with "iscalculate" 0. From the third on, each stored point's distance to
     * the new fix is divided by the elapsed milliseconds and by 1000, weighted by
     * ScaleFactors.factors at the same index and summed; when the sum falls strictly between the
     * two bounds the fix is moved to the midpoint with the last stored point and "iscalculate" is
     * 1. The returned bundle is never null.
     */
    private Bundle filterLocation(BDLocation location) {
        Bundle bundle = new Bundle();
        if (!locationHistory.isEmpty() && locationHistory.size() >= 2) {
            // The history grows to six entries and is trimmed back to five before the loop, so the
            // loop index runs from 0 to at most 4 and ScaleFactors.factors needs at least five
            // entries.
            if (locationHistory.size() > 5) {
                locationHistory.removeFirst();
            }
            double dSum = 0;
            for (int i = 0; i < locationHistory.size(); i++) {
                double dTemp = DistanceUtil.getDistance(new LatLng(locationHistory.get(i).location.getLatitude(), locationHistory.get(i).location.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
                double dTime = (double) (System.currentTimeMillis() - locationHistory.get(i).time);
                // DistanceUtil.getDistance returns metres, so a point 10 m away recorded 1000 ms
                // ago contributes 10 / 1000 / 1000 = 0.00001 before weighting.
                double dVelocity = dTemp / dTime / 1000.0;

                double tempA = ScaleFactors.factors[i];
                dSum += dVelocity * tempA;
            }
            // Only a weighted sum inside this band triggers averaging; sums at or outside either
            // bound keep the raw fix.
            if (dSum > 9.99e-06 && dSum < 0.00005) {
                // Midpoint of the newest stored point and the new fix: longitudes 116.0 and 116.2
                // give 116.1, and latitude is treated the same way.
                double filter = (locationHistory.get(locationHistory.size() - 1).location.getLongitude() + location.getLongitude()) / 2;
                double filter2 = (locationHistory.get(locationHistory.size() - 1).location.getLatitude() + location.getLatitude()) / 2;
                location.setLongitude(filter);
                location.setLatitude(filter2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }
            // The stored point is the same BDLocation object that was adjusted above, so later
            // comparisons use the smoothed position, timestamped now.
            LocationPoint point = new LocationPoint();
            point.location = location;
            point.time = System.currentTimeMillis();
            locationHistory.add(point);
        } else {
            // With fewer than two stored points there is nothing to compare, so the fix is stored
            // as received.
            LocationPoint point = new LocationPoint();
            point.location = location;
            point.time = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(point);
        }
        return bundle;
    }

    /**
     * Inflates the order popup, wires its buttons to onClick, makes the action-bar button toggle
     * it and prefills pick-up and drop-off addresses. It runs from the delayed modeOne message and
     * replaces any earlier popup and its view fields.
     */
    private void initPopupWindow() {
        //实例化一个LayoutInflater对象
        inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.car_easy_driver_task_popupwindow, null);

        upAddressView = (TextView) popupView.findViewById(R.id.et_qi);
        downAddressEdit = (AutoCompleteTextView) popupView.findViewById(R.id.et_zhong);
        userPhoneView = (TextView) popupView.findViewById(R.id.userphone);
        gaipaiLayout = (LinearLayout) popupView.findViewById(R.id.gaipai);
        telImage = (ImageView) popupView.findViewById(R.id.tel);
        navLayout = (LinearLayout) popupView.findViewById(R.id.nav);
        phoneLayout = (LinearLayout) popupView.findViewById(R.id.phone);
        orderDetailsLayout = (LinearLayout) popupView.findViewById(R.id.orderdetails);
        busOrderDetailsLayout = (LinearLayout) popupView.findViewById(R.id.busorderdetails);

        //创建
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable popup responds to the back key and outside
        // touches as PopupWindow expects on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Touches outside do not dismiss the popup; it closes through the toggle button or the
        // back key, and the dismiss listener resets the button label either way.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        userPhoneView.setText(applyUserName);
        if (seeTaskButton != null) {
            seeTaskButton.setText(R.string.seetask);
        }
        // Chooses which details entry is visible: "FROM_RENT" shows the bus details row, any other
        // source shows the order details row.
        if (!TextUtils.isEmpty(taskSource) && TextUtils.equals("FROM_RENT", taskSource)) {
            orderDetailsLayout.setVisibility(View.GONE);
            busOrderDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            orderDetailsLayout.setVisibility(View.VISIBLE);
            busOrderDetailsLayout.setVisibility(View.GONE);
        }

        // Toggles the popup below the action-bar button; opening it warns when no drop-off address
        // is set but still opens.
        seeTaskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    seeTaskButton.setText(R.string.seetask);
                    popupWindow.dismiss();
                } else {
                    if (TextUtils.isEmpty(downAddress) || "null".equals(downAddress)) {
                        showToast(getString(R.string.downpleaseinput));
                    }


                    // The reassignment row's visibility is only changed while the trip is running;
                    // otherwise it keeps the visibility from the layout or from the last time it
                    // was set.
                    if (starting) {
                        //正在行程中
                        if (!TextUtils.isEmpty(gaipaiFlag) && "1".equals(gaipaiFlag)) {
                            gaipaiLayout.setVisibility(View.VISIBLE);
                        } else {
                            gaipaiLayout.setVisibility(View.GONE);
                        }
                    }
                    seeTaskButton.setText(R.string.shouqi);
                    popupWindow.showAsDropDown(v);
                }
            }
        });

        // Resets the button label however the popup closes, including the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                seeTaskButton.setText(R.string.seetask);
            }
        });
        // The watcher is added before the destination is prefilled below, so the prefill itself
        // triggers a POI search.
        downAddressEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence query, int arg1, int arg2, int arg3) {
                // Every text change starts a city POI search; results arrive in onGetPoiResult and
                // move the search-result marker.
                searchPoi(downAddressEdit, query);
            }
        });

        navLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        orderDetailsLayout.setOnClickListener(this);
        busOrderDetailsLayout.setOnClickListener(this);
        telImage.setOnClickListener(this);
        gaipaiLayout.setOnClickListener(this);

        //初始化内容
        if (!TextUtils.isEmpty(upAddress) && !"null".equals(upAddress)) {
            // Empty or the text "null" shows the placeholder string instead.
            upAddressView.setText(upAddress);
        } else {
            upAddressView.setText(getString(R.string.nullstr));
        }
        // Setting the text fires the watcher and starts a search for the stored drop-off address;
        // the cursor is then moved to the end of the text.
        if (!TextUtils.isEmpty(downAddress) && !"null".equals(downAddress)) {
            downAddressEdit.setText(downAddress);
            downAddressEdit.setSelection(downAddress.length());
        }
    }

    /**
     * Runs a city POI search on a new thread, once a fix has set a nonzero position and a city is
     * known. The keyword is read from the field when the thread runs, and the answer comes back
     * through onGetPoiResult.
     */
    private void searchPoi(final EditText editText, CharSequence query) {
        if (currentLongitude != 0 && currentLatitude != 0) {
            //使用POI搜索服务
            new Thread() {
                @Override
                public void run() {
                    Log.e("lyyo", "city2: " + city);
                    if (!TextUtils.isEmpty(city)) {
                        poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(editText.getText().toString()));
                    }
                }
            }.start();
        }
    }

    /**
     * Started after a successful start request and when a running trip is reopened; stopped after
     * a successful end and in onDestroy when the status is still "START".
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
     * Sends the start request; both branches use this activity as callback, so the answer is
     * handled in onResult, which relies on starting already being true. The "FROMGONGWU" form
     * sends order identifiers, the other form sends the current phone position and orderCarId as
     * driverLogId.
     */
    private void submitStart() {
        if ((!TextUtils.isEmpty(taskSource) && TextUtils.equals("FROMGONGWU", taskSource))) {
            String url = CarEasyApiConstants.doOrderCarStartV2Url;
            Map<String, String> map = new HashMap<>();

            map.put("orderId", orderId);
            map.put("orderSn", orderSn);
            map.put("orderCarId", orderCarId);
            map.put("newVersion", "1");

            // A null progress view means no progress indicator is tied to this request.
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(url, map);
        } else {
            String url = CarEasyApiConstants.busDoStartTaskUrl;
            Map<String, String> map = new HashMap<>();
            map.put("startLng", currentLongitude + "");
            map.put("startLat", currentLatitude + "");
            map.put("driverLogId", orderCarId);
            map.put("startWatch", "");

            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(url, map);
        }
    }

    /**
     * Sends the end request with the odometer text and a comma-separated list of uploaded picture
     * paths; the other form sends the car position instead. The answer goes to onResult with
     * starting already false.
     */
    private void submitEnd(String watchNum, String pictures) {
        if ((!TextUtils.isEmpty(taskSource) && TextUtils.equals("FROMGONGWU", taskSource))) {
            String url = CarEasyApiConstants.doOrderCarEndV2Url;
            Map<String, String> map = new HashMap<>();

            map.put("orderId", orderId);
            map.put("orderSn", orderSn);
            map.put("orderCarId", orderCarId);
            map.put("driverHandWatch", watchNum);
            map.put("driverHandWatchPicStr", pictures);
            map.put("newVersion", "1");

            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(url, map);
        } else {
            // Non-"FROMGONGWU" tasks end with the car coordinates, which the caller has filled in
            // with fallbacks before calling.
            String url = CarEasyApiConstants.busDoEndTaskUrl;
            Map<String, String> map = new HashMap<>();

            map.put("endLng", carLongitude + "");
            map.put("endLat", carLatitude + "");
            map.put("driverLogId", orderCarId);
            map.put("endWatch", "");

            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(url, map);
        }
    }


    //司机状态dialog
    private void showDriverStatusDialog() {
        // Opens the dialog for the current trip state. For "START" it shows an end form with an
        // odometer field and an image grid; for "WAITSTART" a yes/no start confirmation. Any other
        // status, such as "END", opens nothing.
        if ("START".equals(orderCarStatus)) {
            final View view = View.inflate(context, R.layout.car_easy_driver_finish_dialog, null);
            final Dialog dialog = CommonUtils.createSizedDialog(context, view, 1f, 0.5f);
            final EditText stopwatchEditText = (EditText) view.findViewById(R.id.stopwatch_et);
            // DecimalInputUtils builds the input filters with the arguments 7 and 2 for this
            // field.
            stopwatchEditText.setFilters(DecimalInputUtils.decimalInputFilters(stopwatchEditText, 7, 2));
            NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R.id.picgridview);

            // The grid is created with a limit argument of 5 and the add-photo drawable; it
            // handles picking and uploading, and the confirm button reads its results.
            final ImageGridManager imageGridManager = ImageGridManager.newInstance(this, noScrollGridView, 5, R.drawable.car_easy_photo_add_normal);
            BigButton confirm = (BigButton) view.findViewById(R.id.submit);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing confirm while uploads are pending shows a message and keeps the
                    // dialog open, so only completed upload paths are ever sent.
                    if (imageGridManager.isUploading()) {
                        // 未全部上传完毕,在等待一下
                        CommonUtils.showMessage(RentTaskExecuteActivity.this, getString(R.string.upload_not_finished));
                    } else {
                        ArrayList<SingleImage> uploadedImages = imageGridManager.getUploadedImages();
                        // Joins upload paths with commas and no trailing comma: paths a, b and c
                        // give "a,b,c", and no pictures give an empty string.
                        StringBuilder sb = new StringBuilder();
                        final int size = uploadedImages.size();
                        for (int i = 0; i < size; i++) {
                            SingleImage singleImage = uploadedImages.get(i);
                            sb.append(singleImage.getUploadedPath());
                            if (i < size - 1) {
                                // 不是最后一个
                                sb.append(",");
                            }
                        }

                        dialog.dismiss();

                        // Fallback chain for the end position: the broadcast value, then the saved
                        // "carlat"/"carlng" floats, then the phone position; all three can still
                        // be 0.
                        if (carLatitude == 0 || carLongitude == 0) {
                            carLatitude = locationPrefs.getFloat("carlat", 0);
                            carLongitude = locationPrefs.getFloat("carlng", 0);
                            if (carLatitude == 0 || carLongitude == 0) {
                                carLatitude = currentLatitude;
                                carLongitude = currentLongitude;
                            }
                        }
                        // Cleared before the request so onResult handles the response as an end
                        // result.
                        starting = false;
                        //向后台传结束
                        submitEnd(stopwatchEditText.getText().toString().trim(), sb.toString());
                    }
                }
            });
        } else if (!TextUtils.isEmpty(orderCarStatus) && "WAITSTART".equals(orderCarStatus)) {
            // Start confirmation; only "yes" sends the request.
            final View view = View.inflate(context, R.layout.car_easy_common_end_dialog, null);
            final Dialog dialog = CommonUtils.showSizedDialog((Activity) context, view, 1f, 0.5f);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            Button no = (Button) view.findViewById(R.id.bt_cancle);
            Button yes = (Button) view.findViewById(R.id.bt_sure);

            content.setText(getString(R.string.kaichenow));
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Set before submitStart so onResult treats the response as a start result.
                    starting = true;
                    //向后台传开始
                    submitStart();
                }
            });
        }
    }

    /**
     * Fills the reassignment location field with an address for the car position, using the same
     * fallback chain as the end form. If no position is known it shows a toast; otherwise it
     * geocodes off the main thread and shows the progress bar while working.
     */
    private void locateCurrent(final ProgressBar progressBar, final EditText gaipai_location) {
        if (carLatitude == 0 || carLongitude == 0) {
            carLatitude = locationPrefs.getFloat("carlat", 0);
            carLongitude = locationPrefs.getFloat("carlng", 0);
            if (carLatitude == 0 || carLongitude == 0) {
                carLatitude = currentLatitude;
                carLongitude = currentLongitude;
            }
        }

        if (carLatitude == 0 || carLongitude == 0) {
            showToast(getString(R.string.locationnowing));
        } else {
            // Latitude and longitude are passed as strings in that order; geocode reads them as
            // params[0] and params[1], and onPostExecute writes the parsed address into the field
            // on the main thread.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    return geocode(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    showResult(result);
                }

                // MapUtils fetches the geocoding response for the coordinates and parses the
                // formatted address from it.
                protected String geocode(String... lanlng) {
                    String url = MapUtils.fetchGeocodeResponse(lanlng[0], lanlng[1]);
                    return MapUtils.parseFormattedAddress(url);
                }

                protected void showResult(String result) {
                    progressBar.setVisibility(View.GONE);
                    gaipai_location.setText(result);
                }

                @Override
                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }.execute(carLatitude + "", carLongitude + "");
        }
    }

    //改派dialog
    private void showGaipaiDialog() {
        // Reassignment form: an address filled from the car position, a required reason and an
        // optional remark. The address is looked up when the form opens and again when the
        // location icon is tapped.
        final View view = View.inflate(RentTaskExecuteActivity.this, R.layout.car_easy_common_gaipai_dialog, null);
        final Dialog diaog = CommonUtils.showSizedDialog(this, view, 1f, 0.5f);
        final EditText gaipai_location = (EditText) view.findViewById(R.id.gaipai_location);
        final EditText gaipai_reason = (EditText) view.findViewById(R.id.gaipaireason);
        final EditText gaipai_beizhu = (EditText) view.findViewById(R.id.gaipaibeizhu);

        final LinearLayout location_icon = (LinearLayout) view.findViewById(R.id.dingweilocationicon);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progreeelocation);
        Button gaipai_cancel = (Button) view.findViewById(R.id.cancel_button);
        Button gaipai_confirm = (Button) view.findViewById(R.id.confirm_button);

        gaipai_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaog.dismiss();
            }
        });

        // Starts the lookup as soon as the dialog opens, so the field usually holds an address
        // before the driver types.
        locateCurrent(progressBar, gaipai_location);

        location_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locateCurrent(progressBar, gaipai_location);
            }
        });

        gaipai_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation, so a missing field closes the form
                // with a toast and the driver must reopen it.
                diaog.dismiss();
                String location = gaipai_location.getText().toString().trim();
                String reason = gaipai_reason.getText().toString().trim();
                String beizhu = gaipai_beizhu.getText().toString().trim();
                // Requires a known car position; locateCurrent has already applied the fallbacks,
                // so 0 here means neither a broadcast, saved value nor phone fix was available.
                if (carLatitude == 0 || carLongitude == 0) {
                    showToast(getString(R.string.locationnowing));
                } else {
                    if (TextUtils.isEmpty(location)) {
                        showToast(getString(R.string.mylocation));
                    } else if (TextUtils.isEmpty(reason)) {
                        showToast(getString(R.string.gaipaireason));
                    } else {
                        // Sets starting to false before sending; this request uses its own
                        // callback below, so onResult is not involved.
                        starting = false;
                        String url = CarEasyApiConstants.applyGaipaiUrl;
                        Map<String, String> map = new HashMap<>();
                        map.put("longitude", carLongitude + "");
                        map.put("latitude", carLatitude + "");
                        map.put("id", orderId);
                        map.put("endwatch", "");
                        map.put("location", location);
                        map.put("gaipaireason", reason);
                        map.put("gaipaibeizhu", beizhu);

                        RequestTask requestTask = new RequestTask(RentTaskExecuteActivity.this.context, null);
                        requestTask.setMode(0);
                        // Success and failure both close the order popup and show the server's
                        // message; any other result value leaves the popup open.
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                                String result = (String) map.get("result");
                                String message = (String) map.get("message");
                                if ("success".equals(result)) {
                                    popupWindow.dismiss();
                                    CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);

                                } else if ("fail".equals(result)) {
                                    popupWindow.dismiss();
                                    CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);
                                }
                            }
                        });
                        requestTask.execute(url, map);
                    }
                }
            }
        });
    }

    /**
     * Fills a titled dialog with the order number, car image and plate, time, applicant, phone and
     * both addresses from the task; fields the task lacks show as empty. For "FROM_RENT" tasks it
     * also requests the station list for the list view.
     */
    private void showBusOrderDetails(DriverTaskBean taskBean) {
        final View detailsView = View.inflate(context, R.layout.car_easy_driver_orderbusdetails_dilog, null);
        final Dialog dialog = CommonUtils.showTitledDialog(context, detailsView, getString(R.string.orderdetails));
        // The first three views are looked up through the dialog, the rest through the inflated
        // view; both find views in the same content.
        final TextView sn = (TextView) dialog.findViewById(R.id.sn_name);
        final ImageView carimg = (ImageView) dialog.findViewById(R.id.carimg);
        final TextView carno = (TextView) dialog.findViewById(R.id.carno_name);

        final TextView usercartime = (TextView) detailsView.findViewById(R.id.usercartime);
        final TextView usercarperson = (TextView) detailsView.findViewById(R.id.usercarperson);
        final TextView userpersonphone = (TextView) detailsView.findViewById(R.id.userpersonphone);
        final TextView upplace = (TextView) detailsView.findViewById(R.id.upplace);
        final TextView downplace = (TextView) detailsView.findViewById(R.id.downplace);
        final ListView listView = (ListView) detailsView.findViewById(R.id.listView);

        final ProgressBar progressBar = (ProgressBar) detailsView.findViewById(R.id.failedprogress);
        Button confirm = (Button) detailsView.findViewById(R.id.confirm_button);


        String snString = "";
        String carno_name = taskBean.getCarNo();
        String carimg_url = "";
        String usecartime = "";
        String usecarperson_name = "";
        String userpersonphone_phone = "";
        String upplace_address = "";
        String downplace_address = "";

        DriverTaskBean.OrderBaseDTOBean orderBaseModelBean = taskBean.getOrderBaseDTO();
        if (orderBaseModelBean != null) {
            if (orderBaseModelBean.getStartTime() != null) {
                usecartime = orderBaseModelBean.getStartTime();
            }
            if (orderBaseModelBean.getApplyUserRealName() != null) {
                usecarperson_name = orderBaseModelBean.getApplyUserRealName();
            }
            if (orderBaseModelBean.getApplyUserPhone() != null) {
                userpersonphone_phone = orderBaseModelBean.getApplyUserPhone();
            }
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderModelBean = orderBaseModelBean.getUpOrderAddressDTO();
            if (upOrderModelBean != null) {
                if (upOrderModelBean.getAddress() != null) {
                    upplace_address = upOrderModelBean.getAddress();
                }
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderBaseModelBean = orderBaseModelBean.getDownOrderAddressDTO();
            if (downOrderBaseModelBean != null) {
                if (downOrderBaseModelBean.getAddress() != null) {
                    downplace_address = downOrderBaseModelBean.getAddress();
                }
            }
            if (orderBaseModelBean.getOrderSn() != null) {
                snString = orderBaseModelBean.getOrderSn();
            }
        }
        sn.setText(snString);

        DriverTaskBean.CarBaseDTOBean carBaseModelBean = taskBean.getCarBaseDTO();
        if (carBaseModelBean != null) {
            if (carBaseModelBean.getImgUrl() != null) {
                carimg_url = carBaseModelBean.getImgUrl();
            }
        }
        // The image is only requested for a non-empty URL; otherwise the view keeps its layout
        // drawable.
        if (!TextUtils.isEmpty(carimg_url)) {
            imageLoader.displayImage(carimg_url, carimg, displayOptions);
        }
        carno.setText(carno_name);
        usercartime.setText(usecartime);
        usercarperson.setText(usecarperson_name);
        userpersonphone.setText(userpersonphone_phone);
        upplace.setText(upplace_address);
        downplace.setText(downplace_address);

        if (!TextUtils.isEmpty(taskSource) && TextUtils.equals("FROM_RENT", taskSource)) {
            loadBusStations(orderId, listView, progressBar);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //初始化站点列表
    private void showStations(List<ScheduledBusLineModel> stationList, ListView listView) {

    }

    /**
     * Central click dispatcher for the back button, the status button and the popup rows; the
     * popup rows only reach here once initPopupWindow has set this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_title_back) {
            finish();
        } else if (view.getId() == R.id.driverstatus) {
            showDriverStatusDialog();
        } else if (view.getId() == R.id.nav || view.getId() == R.id.phone || view.getId() == R.id.tel) {

        } else if (view.getId() == R.id.orderdetails) {
            // The weak reference is null-checked before use; the bean is handed to the task detail
            // screen.
            if (taskRef.get() != null) {
                TaskDetailNavigator.openTaskDetail(this, taskRef.get());
            }
        } else if (view.getId() == R.id.busorderdetails) {
            if (taskRef.get() != null) {
                showBusOrderDetails(taskRef.get());
            }
        } else if (view.getId() == R.id.gaipai) {
            //改派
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
     * Releases everything in reverse dependency order: the location listener and updates, the
     * three search services, pending handler messages, the map view, marker references and the
     * receiver. The GPS service is stopped only when the trip is still "START"; after a successful
     * end onResult has already stopped it.
     */
    @Override
    protected void onDestroy() {
        Log.e("lyyo", "ondestory");
        // The listener is removed from the shared helper before stopping it so no fix reaches this
        // destroyed screen.
        locationUtils.removeListener(locationListener);
        locationUtils.stop();
        poiSearch.destroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        // Drops pending popup, location and GPS-start messages so none runs against released views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            // The map view must be destroyed explicitly and the field nulled so no later lifecycle
            // call reaches it.
            mapView.onDestroy();
            mapView = null;
        }
        if (startOptions != null) {
            startOptions = null;
        }
        if (midOptions != null) {
            midOptions = null;
        }
        if (myOptions != null) {
            myOptions = null;
        }
        if (myMarker != null) {
            myMarker = null;
        }
        if (startMarker != null) {
            startMarker = null;
        }
        unregisterActionReceiver();

        if (!TextUtils.isEmpty(orderCarStatus) && !"null".equals(orderCarStatus) && "START".equals(orderCarStatus)) {
            //关闭定位服务
            stopGpsService();
        }
        super.onDestroy();
    }

    /**
     * MapView needs the activity's resume and pause forwarded to it, and StatService records page
     * visits from the same pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPause(this);
    }

    /**
     * Marks the screen visible and, when the popup has not been built and no build message is
     * queued, schedules one for 1800 ms later. Example: if the screen stopped before the first
     * message fired, that message did nothing, so returning here queues a new one.
     */
    @Override
    protected void onStart() {
        Log.e("lyyo", "onStart");
        // Flag read by the delayed popup message. It belongs to this instance only.
        visible = true;
        if (popupWindow == null && !handler.hasMessages(CarEasyApiConstants.modeOne)) {
            handler.sendEmptyMessageDelayed(CarEasyApiConstants.modeOne, 1800);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("lyyo", "onStop");
        // A popup-build message that fires while stopped is ignored until onStart queues another.
        visible = false;
        super.onStop();
    }

    //poi
    @Override
    public void onGetPoiResult(PoiResult result) {

        // Handles the POI search started by searchPoi: a null result or "not found" shows a toast;
        // a success places the search-result marker on the first POI and centres the map there; an
        // ambiguous keyword collects the suggested cities into a string that is only logged; other
        // error codes do nothing.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast(getString(R.string.noresult));
            return;
        }
        Log.e("lyyo", "onGetPoiResult begin if");
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.e("lyyo", "onGetPoiResult: " + result.getAllPoi());

            if (null != result && result.getAllPoi() != null && result.getAllPoi().size() != 0) {
                // The previous search-result marker is removed first so only the latest
                // destination shows.
                if (midMarker != null) {
                    midMarker.remove();
                }
                // 将该POI显示到地图上
                midLatLng = result.getAllPoi().get(0).location;
                // POIs without a location leave the map as it is after the old marker's removal.
                if (midLatLng != null) {
                    Log.e("lyyo", "onGetPoiResult zhonglatlng " + midLatLng.latitude + " - " + midLatLng.longitude);
                    midOptions = new MarkerOptions().position(midLatLng).icon(midIcon);
                    midMarker = (Marker) (baiduMap.addOverlay(midOptions));
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(midLatLng));
                }
            }
            Log.e("lyyo", "onGetPoiResult end ");
            return;
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds a string of the form prefix, city names each followed by a comma, then the
            // search-result text.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += getString(R.string.searchresult);
            Log.e("lyyo", "city strInfo: " + strInfo);
            return;
        }

    }

    //地理编码查询
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    //反地理编码查询
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Any error shows a toast and leaves city and address as they were; success overwrites
        // both, and city feeds the next searchPoi call.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast(getString(R.string.noresult));
        } else {
            city = result.getAddressDetail().city;
            address = result.getAddress();
            Log.e("lyyo", "city onreverse: " + city);
        }
    }

    /**
     * Shows the POI's name and address as a toast on success, or the no-result text on error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast(getString(R.string.noresult));
        } else {
            showToast(result.getName() + ": " + result.getAddress());
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    /**
     * Replaces the destination field's adapter with the suggestion keys, skipping null keys; a
     * null result or suggestion list leaves the field unchanged.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        suggestions = new ArrayList<String>();
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            if (info.key != null) {
                suggestions.add(info.key);
            }
        }
        suggestionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, suggestions);
        downAddressEdit.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Shared callback for start and end requests, told apart by starting. A successful start
     * begins GPS reporting, saves the phone position, stops location updates, sets status "START"
     * and broadcasts the start; a successful end stops GPS reporting, sets "END", broadcasts the
     * end and closes the screen. "fail" only shows the message, and other result values do
     * nothing.
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        if (starting) {
            //司机点击开始后从后台返回的结果
            String result = (String) map.get("result");
            String message = (String) map.get("message");
            if ("success".equals(result)) {
                //由后台上传司机的位置
                startGpsService();

                // These saved coordinates are what initIntentData reads to restore the start
                // marker if this trip is reopened.
                Map<String, String> carMsgMap = new HashMap<>();
                carMsgMap.put("longitude", currentLongitude + "");
                carMsgMap.put("latitude", currentLatitude + "");
                CommonUtils.savePreferences(RentTaskExecuteActivity.this.context, carMsgMap, "user_info_car");

                // The start position is now fixed, so location updates stop and the start marker
                // stays where the trip began.
                locationUtils.stop();
                orderCarStatus = "START";
                statusButton.setText(R.string.endstrnow);
                CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);
                //发一个广播，通知任务开始
                Intent intent2 = new Intent("com.obvoto.careasy.taskstart.action");
                // The start broadcast carries "status" = "START" and the order id under "id"; the
                // end broadcast carries only the id.
                intent2.putExtra("status", "START");
                intent2.putExtra("id", orderId);
                sendBroadcast(intent2);

            } else if ("fail".equals(result)) {
                CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);
            }
        } else {
            //司机点击结束后从后台返回的结果
            String result = (String) map.get("result");
            String message = (String) map.get("message");
            if ("success".equals(result)) {
                //关闭定位服务
                stopGpsService();
                // After this the status dialog opens nothing, since it only reacts to "START" and
                // "WAITSTART".
                orderCarStatus = "END";
                statusButton.setText(R.string.startstrnow);
                CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);
                Intent intent2 = new Intent("com.obvoto.careasy.taskend.action");
                intent2.putExtra("id", orderId);
                sendBroadcast(intent2);
                // The screen closes after a successful end, which runs onDestroy; the status is
                // "END" by then, so onDestroy does not stop the GPS service again.
                finish();

            } else if ("fail".equals(result)) {
                CommonUtils.showMessage((Activity) RentTaskExecuteActivity.this.context, message);
            }
        }
    }

    /**
     * One entry in the smoothing history: the fix and the System.currentTimeMillis time at which
     * filterLocation stored it.
     */
    class LocationPoint {
        public BDLocation location;
        public long time;
    }

    /**
     * Takes the car position from the app's "com.obvoto.careasy.action" broadcast, saves it to the
     * "location.xml" preferences and moves the car marker to it, centring the map.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.obvoto.careasy.action")) {
                    try {
                        // Missing extras or non-numeric strings throw inside the try and are
                        // swallowed, so nothing is saved and the marker stays where it was.
                        carLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
                        carLongitude = Double.parseDouble(intent.getStringExtra("longitude"));
                        // SharedPreferences has no double type, so the values are stored as float;
                        // values read back later keep only about seven significant digits.
                        locationEditor.putFloat("carlat", (float) carLatitude);
                        locationEditor.putFloat("carlng", (float) carLongitude);
                        locationEditor.commit();

                        carLatLng = new LatLng(carLatitude, carLongitude);
                        // 将车的"我"显示到地图上
                        if (myMarker != null) {
                            // Replaces the previous car marker so a single car marker follows the
                            // broadcasts.
                            myMarker.remove();
                        }
                        myOptions = new MarkerOptions().position(carLatLng).icon(myTaskIcon);
                        myMarker = (Marker) (baiduMap.addOverlay(myOptions));
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(carLatLng));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
