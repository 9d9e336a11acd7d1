/*
 * Displays an order whose cars have been dispatched: a network request loads the order header and
 * car list, a bound tracking service pushes car positions and per-car received flags, and each car
 * is drawn as a rotated marker that a background thread walks along its GPS trail by posting to a
 * main-looper handler. A location client marks the user and saves coordinates to the
 * "user_info_car" preferences, which initMap reads to centre the map. Every car list is reordered
 * so the passed carNo comes first, and a marker's z-index doubles as its list index.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.GongWuMyOrderSeverService;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：租车已经派车页面
 */
public class RentNewOrderCarDetailStartActivity extends BaseActivity implements ServiceConnection
        , BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    @BindView(com.obvoto.careasy.personalcar.R.id.map)
    ShadowImageView ibLocation;
    @BindView(com.obvoto.careasy.personalcar.R.id.viewTrack)
    RelativeLayout ivCall;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
    ImageView ivHead;
    @BindView(com.obvoto.careasy.personalcar.R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back_tv)
    RelativeLayout rlDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
    TextView tvSno;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_empty)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.note_tv)
    TextView tvUpPlace;
    @BindView(com.obvoto.careasy.personalcar.R.id.confirm)
    TextView tvDownPlace;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
    TextView tvDian;
    @BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
    TextView driverName;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back)
    TextView driverCarno;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_image)
    TextView driverCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
    TextView driverStart;
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
    TextView driverCarcolor;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_reason_tv)
    RelativeLayout tvAllCar;
    /**
     * Shown or hidden once in onSaved, depending on whether chatHelper reports chat as enabled for
     * the stored user preferences.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.person_phone_image)
    RelativeLayout rlChat;

    /**
     * Passes flag and orderId as extras; flag "0" or "1" chooses the title, the order-detail
     * status and the detail link, and any other value leaves those unset.
     */
    public static void start(Context context, String orderId, String flag) {
        Intent intent = new Intent(context, RentNewOrderCarDetailStartActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Also passes carNo, which the reorder helpers use to move that car to the front of every
     * list; without this extra, getStringExtra returns null and no reordering happens.
     */
    public static void startWithCarNo(Context context, String orderId, String carNo, String flag) {
        Intent intent = new Intent(context, RentNewOrderCarDetailStartActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("orderId", orderId);
        intent.putExtra("carNo", carNo);
        context.startActivity(intent);
    }


    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView titleView;

    private Handler handler;
    private TextView rightTitle;
    private BitmapDescriptor locationIcon;
    private Marker locationMarker;
    /**
     * One marker per entry of the latest position list, rebuilt by drawCarMarkers on each service
     * update; slot i carries z-index i, which onMarkerClick reads back as an index into
     * carPositions.
     */
    private Marker[] carMarkers;
    /**
     * Holds the result of bindService, so unbindTrackingService calls unbindService only after a
     * bind that succeeded.
     */
    public boolean isServiceBound = false;
    private String orderId;
    private String flag;
    private String orderSn = "";
    private String carImageUrl = "";
    private String driverName2 = "";
    /**
     * Stays "0.0" when the car's score is empty or the literal "null"; otherwise it holds the
     * value formatted by ScoreUtils.
     */
    private String driverScore = "0.0";
    private String carNo2 = "";
    private String carModelText = "";
    private String carColor = "";
    private String driverPhone = "";
    private String startTime = "";
    private String upAddress = "";
    private String downAddress = "";
    /**
     * Read from the order detail and passed with orderSn to chatHelper when the chat entry is
     * tapped.
     */
    private String deploySign;
    private List<OrderCarBean> orderCars = new ArrayList<>();
    /**
     * True when the selected car's receivePeople is "YES"; while true, info windows are hidden
     * instead of shown, both on marker click and during animation.
     */
    private boolean isReceived;
    /**
     * Makes the map centre on the first car drawn only once, whichever branch of drawCarMarkers
     * reaches it first.
     */
    private boolean isFirstFix = true;
    private LocationClient locationClient = null;
    private LatLng currentLatLng;
    private LocationReceiver locationListener = new LocationReceiver();
    private SharedPreferences userPrefs;
    /**
     * Makes the first fix, even one at 0.0, write city and coordinates to preferences exactly
     * once.
     */
    private boolean needSaveLocation = true;
    private String longitudeStr;
    private String latitudeStr;
    /**
     * Counts only non-zero fixes; the map recentres on the user when this count is 1 and never
     * again.
     */
    private int fixCount = 0;
    private boolean isFirstMapCenter = true;
    private LatLng targetLatLng;
    /**
     * Both stay "--" until a driving-route search succeeds; createInfoView shows its spinner
     * instead of the text only while both are still "--".
     */
    private String distanceKm = "--";
    private String durationText = "--";
    /**
     * Latest position list from the service, reordered with carNo first. It is assigned only after
     * drawCarMarkers runs, so during drawing it still holds the previous update for timestamp
     * comparison.
     */
    private List<NewOrderCarPositionBean> carPositions;
    /**
     * Received-state list from the service, reordered the same way; onMarkerClick reads it at the
     * index found in orderCars, so both lists rely on sharing one order.
     */
    private List<OrderCarBean> receivedCars;
    private InfoWindow infoWindow;
    /**
     * Z-index of the last tapped marker, starting at 0; an animation pass shows its info window
     * only for the car at this index.
     */
    private int selectedIndex = 0;
    private String selectedCarNo = "";
    /**
     * Set false by a map tap and true again by a marker tap; while false, animation passes leave
     * the info window alone.
     */
    private boolean allowInfoWindow = true;
    private String carNo;
    /**
     * Lets only the first service update choose the initial selected car and info window.
     */
    private boolean isFirstResponse = true;
    private ChatHelper chatHelper = new ChatHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Chooses the shared static platform code before super.onCreate runs: RENT when
        // placeholderTextC and placeholderTextD are both non-empty, otherwise SERVICE_CENTER when
        // placeholderTextB and appId are. If neither pair is filled, the code keeps its old value
        // and applyMode is not called.
        if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.placeholderTextD)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
            OrganSwitchManager.getInstance().applyMode(this, 1);
        }else if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
            OrganSwitchManager.getInstance().applyMode(this, 2);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gongwu_car_start_detail);
        // Binding comes first because onSaved uses rlChat and initViews uses ibLocation.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        orderId = intent.getStringExtra("orderId");
        carNo = intent.getStringExtra("carNo");
        // The calls below depend on their order: initViews finds mapView before initMap uses it,
        // initActionBar creates rightTitle before the detail callback shows it, and initMap
        // creates the handler that location, animation and route search all need.
        onSaved();
        initViews();
        initActionBar();
        initMap(savedInstanceState);
        startLocation();
        // The detail request and the service binding run independently, so either may respond
        // first; the service listener reorders orderCars again for that reason.
        loadOrderDetail();
        loadIfOrderIdPresent();

    }

    // 根据用户配置显示或隐藏聊天入口
    private void onSaved() {
        // The same "user_info_car" preferences that store the location; chatHelper decides from
        // them whether the chat row is visible.
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        if (chatHelper.isChatEnabled(userPrefs)) {
            rlChat.setVisibility(View.VISIBLE);
        } else {
            rlChat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Repeats the platform-code selection on every start and resume without calling applyMode,
        // so the static field holds this screen's value whenever it comes back to the front.
        if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.placeholderTextD)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.placeholderTextD)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if (!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onResume();
        // The map view's lifecycle is forwarded by hand here and in onPause, onSaveInstanceState
        // and onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding first, then stopping the service, means the listener receives no updates while
        // the map below is being torn down.
        unbindTrackingService();
        if (locationMarker != null) {
            locationMarker = null;
        }
        // Removes each car overlay and clears its slot so the markers are not used after the map
        // is cleared.
        if (carMarkers != null) {
            for (int i = 0; i < carMarkers.length; i++) {
                if (carMarkers[i] != null) {
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        baiduMap.clear();
        mapView.onDestroy();
        // A null mapView is the signal that animation runnables check, so those still posted by
        // background threads return without touching the destroyed map.
        mapView = null;
        stopLocation();
        // Drops pending animation steps and the 5-second route-search task; threads that are still
        // sleeping can post again later, and those posts are stopped by the mapView check.
        handler.removeCallbacksAndMessages(null);
        // Clearing carNo stops any later reorder from moving cars to the front.
        carNo = "";
    }

    private void startLocation() {
        // 设置定位参数
        locationClient = new LocationClient(this);
        // Requests bd09ll coordinates, a repeat fix every 8000 ms and address data, so
        // location.getCity is filled when the receiver saves it; requestLocation asks for a fix
        // right away instead of waiting a full interval.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true); // 打开GPS
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        mOption.setPriority(1);
        mOption.setProdName("CarEasyRentApp"); // 设置产品线名称
        mOption.setScanSpan(8000); // 设置定时定位的时间间隔。单位毫秒
        mOption.setIsNeedAddress(true);
        locationClient.setLocOption(mOption);
        // 注册位置监听器
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    //把传过来的carno放在列表前面
    private List<OrderCarBean> moveSelectedCarFirst(List<OrderCarBean> originOrderCarList) {
        // Move the car whose carNo matches the passed one to the first position
        if (originOrderCarList != null && !TextUtils.isEmpty(carNo) &&
                !"null" .equals(carNo)) {

            // Changes the given list in place and returns the same list, moving only the first
            // match. For example, [A, B, C] with carNo "C" becomes [C, A, B]. Nothing happens when
            // carNo is empty or the literal "null".
            for (OrderCarBean orderCarBean : originOrderCarList) {
                if (carNo.equals(orderCarBean.getCarNo())) {
                    originOrderCarList.remove(orderCarBean);
                    originOrderCarList.add(0, orderCarBean);
                    // Leaving right after the remove is required, because continuing a for-each
                    // over a list changed by remove throws ConcurrentModificationException.
                    break;
                }
            }
        }
        return originOrderCarList;
    }


    //把传过来的carno放在列表前面
    private List<NewOrderCarPositionBean> moveSelectedPositionFirst(List<NewOrderCarPositionBean> carPositions) {
        // Move the car whose carNo matches the passed one to the first position
        LogUtils.log("zkml", "str_carNo: " + carNo);
        // Same front-move as moveSelectedCarFirst, but it matches getCarno on position entries, so
        // a car keeps the same index in orderCars and carPositions.
        if (carPositions != null && !TextUtils.isEmpty(carNo) &&
                !"null" .equals(carNo)) {
            for (NewOrderCarPositionBean carPositionBean : carPositions) {
                if (carNo.equals(carPositionBean.getCarno())) {
                    carPositions.remove(carPositionBean);
                    carPositions.add(0, carPositionBean);
                    break;
                }
            }
        }
        return carPositions;
    }

    private void loadOrderDetail() {
        // Request type 0 with a single orderId parameter; the callback parses the reply, and any
        // exception there, such as a missing key, ends in the catch and shows the generic
        // system-error toast.
        RequestTask task = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> resCode) {
                try {
                    if (((String) res.get("result")).equals("success")) {
                        // The model field holds a JSON string whose "order" member is again parsed
                        // into a map, so the order's keys are read two levels down.
                        Map<String, Object> m = JsonUtils.jsonToMap(JsonUtils.jsonToMap(res.get("model").toString()).get("order").toString());

                        // The anonymous TypeToken subclass keeps the generic element type, so each
                        // entry becomes an OrderCarBean rather than a raw map.
                        List<OrderCarBean> tempOrderCarList = JsonUtils.fromJson(m.get("orderCarList").toString(), new TypeToken<List<OrderCarBean>>() {
                        });
                        //把选中的司机的carno放在第一条
                        List<OrderCarBean> orderCarBeanslist = moveSelectedCarFirst(tempOrderCarList);

                        // Replaces the contents of the existing list rather than the list itself.
                        orderCars.clear();
                        orderCars.addAll(orderCarBeanslist);
                        fillOrderInfo(m);
                        showFirstCar();
                        // The order-detail link and the whole layout stay hidden until a
                        // successful response has filled them.
                        rightTitle.setVisibility(View.VISIBLE);
                        rlAll.setVisibility(View.VISIBLE);
                    } else {
                        showToast(res.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.reqOrderDetailUrl, params);
    }

    /**
     * Each toString call throws NullPointerException when its key is absent, and the caller's
     * catch turns that into the error toast; deploySign is only cast, so a missing value leaves it
     * null.
     */
    private void fillOrderInfo(Map<String, Object> m) {
        deploySign = (String) m.get("deploySign");
        orderSn = m.get("orderSn").toString();
        tvSno.setText(orderSn);
        startTime = m.get("startTime").toString();
        // The server can send the literal "null", which is treated the same as an empty string and
        // shows the nullstr resource.
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)){
            tvStartTime.setText(getResources().getString(R.string.nullstr));
        }else {
            tvStartTime.setText(DateUtils2.formatDateTime(startTime));
        }
        // The pick-up address arrives as a JSON object; only its "address" member is shown, and an
        // unparseable value becomes an empty string, which displays nullstr.
        upAddress = m.get("upOrderAddressDTO").toString();
        Map<String, Object> map1 = JsonUtils.jsonToMap(upAddress);
        if (null != map1) {
            upAddress = map1.get("address").toString();
        }else {
            upAddress = "";
        }
        if (TextUtils.isEmpty(upAddress)){
            tvUpPlace.setText(getString(R.string.nullstr));
        }else{
            tvUpPlace.setText(upAddress);
        }


        // Same handling as the pick-up address, applied to the drop-off address.
        downAddress = m.get("downOrderAddressDTO").toString();
        Map<String, Object> map2 = JsonUtils.jsonToMap(downAddress);
        if (null != map2) {
            downAddress = map2.get("address").toString();
        }else {
            downAddress = "";
        }
        if (TextUtils.isEmpty(downAddress)){
            tvDownPlace.setText(getString(R.string.nullstr));
        }else{
            tvDownPlace.setText(downAddress);
        }


    }

    private void showFirstCar() {
        // With no cars the driver card keeps its layout text, because nothing is written to it.
        if (null == orderCars || orderCars.size() == 0){
            return;
        }else {
            OrderCarBean orderCarBean = orderCars.get(0);
            showCarInfo(orderCarBean);
        }
    }

    private void showCarInfo(OrderCarBean orderCarBean) {
        // The "all cars" row appears only when the order has more than one car.
        if (orderCars.size() == 1) {
            tvAllCar.setVisibility(View.GONE);
        } else {
            tvAllCar.setVisibility(View.VISIBLE);
        }
        // Car number, driver name and phone keep their previous values when the new car lacks
        // them, while colour, model and image are reset; showing a car without a number therefore
        // still displays the last car's number.
        if (orderCarBean != null && orderCarBean.getCarNo() != null) {
            carNo2 = orderCarBean.getCarNo();
        }
        if (orderCarBean != null && orderCarBean.getDriverUserRealName() != null) {
            driverName2 = orderCarBean.getDriverUserRealName();
        }
        if (orderCarBean != null && orderCarBean.getDriverUserPhone() != null) {
            driverPhone = orderCarBean.getDriverUserPhone();
        }
        if (orderCarBean != null && orderCarBean.getCarColor() != null) {
            carColor = orderCarBean.getCarColor();
            tvDian.setVisibility(View.VISIBLE);
        } else {
            carColor = "";
            tvDian.setVisibility(View.GONE);
        }
        // Brand and model are joined without a separator; for example brand "X" and model "Y" show
        // as "XY".
        if (orderCarBean != null && orderCarBean.getCarBrand() != null) {
            carModelText = orderCarBean.getCarBrand();
        } else {
            carModelText = "";
        }
        if (orderCarBean != null && orderCarBean.getCarModel() != null) {
            carModelText = carModelText + orderCarBean.getCarModel();
        }
        // A null score leaves driverScore at its previous value; an empty or "null" score shows
        // "0.0".
        if (orderCarBean != null && orderCarBean.getDriverUserScore() != null) {
            driverScore = orderCarBean.getDriverUserScore();
            if (TextUtils.isEmpty(driverScore) || "null".equals(driverScore)){
                driverScore = "0.0";
            }else {
                driverScore = ScoreUtils.formatScore(driverScore);
            }
        }
        if (orderCarBean != null && orderCarBean.getCarImg() != null){
            carImageUrl = orderCarBean.getCarImg();
        }else {
            carImageUrl = "";
        }
        driverName.setText(driverName2);
        driverCarno.setText(carNo2);
        driverCartype.setText(carModelText);
        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);
        // An empty or "null" image URL shows the default car drawable; otherwise Glide loads the
        // URL with "https" replaced by "http", using the same drawable as placeholder and on
        // error.
        if (TextUtils.isEmpty(carImageUrl) || "null".equals(carImageUrl)){
            ivHead.setImageResource(R.drawable.car_easy_fast_car);
        }else {
            Glide.with(this)
                    .load(carImageUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_fast_car)
                    .error(R.drawable.car_easy_fast_car)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivHead);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        // Starts at zoom level 15; the map click and marker click listeners registered here drive
        // info-window selection.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        // The handler is created here on the main looper, so initMap must run before the location
        // client, the service updates or any route search can post to it.
        handler = new Handler(Looper.getMainLooper());
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        SharedPreferences preferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        // Coordinates saved by an earlier fix; "mylanStr" is read as latitude and "mylonStr" as
        // longitude, and Double.valueOf throws on a value that is not numeric.
        String str_mylanStr = preferences.getString("mylanStr", "");
        String str_mylonStr = preferences.getString("mylonStr", "");
        if (!TextUtils.isEmpty(str_mylonStr) && !TextUtils.equals("null", str_mylonStr)
                && !TextUtils.isEmpty(str_mylanStr) && !TextUtils.equals("null", str_mylanStr)) {
            // 显示的中心
            double mylatitudetitude = Double.valueOf(str_mylanStr);
            double mylongtitude = Double.valueOf(str_mylonStr);
            LatLng caoara = new LatLng(mylatitudetitude, mylongtitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(caoara));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            titleView = ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title));
            // flag "0" shows the dispatched title and flag "1" the in-service title; any other
            // flag leaves the title as the layout defines it.
            if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")){
                titleView.setText(getResources().getString(R.string.haspaiche));
            }else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")){
                titleView.setText(getResources().getString(R.string.serviceing1));
            }
            ((Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            rightTitle = ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.acitionbar_right_title));
            // Hidden here and shown only by a successful detail load, so orderSn is filled before
            // this link can be tapped.
            rightTitle.setVisibility(View.GONE);
            rightTitle.setText(getResources().getString(R.string.orderdetails));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order list with status "6" for flag "0" and "1" for flag "1";
                    // other flags make the tap do nothing.
                    if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")){
                        NewVersionRentMyOrderActivity.start(RentNewOrderCarDetailStartActivity.this, orderSn, orderId, "6");
                    }else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")){
                        NewVersionRentMyOrderActivity.start(RentNewOrderCarDetailStartActivity.this, orderSn, orderId, "1");
                    }
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        // mapView is found by id rather than bound, so it has to be set here before initMap calls
        // mapView.onCreate.
        mapView = findViewById(R.id.mymapCoverLayout);
        ibLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before the first non-zero fix there is no current position, so the tap does
                // nothing.
                if (currentLatLng != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
            }
        });
    }

    private void loadIfOrderIdPresent() {
        // Without a usable orderId the tracking service is never bound, so no markers or positions
        // appear.
        if (TextUtils.isEmpty(orderId) || TextUtils.equals("null", orderId)) {
            return;
        }
        startTrackingService();
    }

    private void bindTrackingService() {
        Intent intent = new Intent(this, GongWuMyOrderSeverService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the returned flag decides
        // whether onDestroy unbinds.
        isServiceBound = bindService(intent, this, BIND_AUTO_CREATE);
    }

    private void startTrackingService() {
        bindTrackingService();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Car markers carry their list index as z-index and the user marker carries -1, so a tap
        // on the user marker is consumed without any change.
        int index = marker.getZIndex();
        selectedIndex = index;
        allowInfoWindow = true;
        if (index == -1) {
            return true;
        }
        String clickCarNo = "";
        // The car number comes from the tapped position entry, with empty or "null" treated as no
        // number.
        if (!TextUtils.isEmpty(carPositions.get(index).getCarno()) && !TextUtils.equals("null", carPositions.get(index).getCarno())) {
            clickCarNo = carPositions.get(index).getCarno();
        }

        // Finds the tapped car in orderCars; the last match wins, and with no match it falls back
        // to index 0, the first car.
        int jjj = 0;
        if (null != orderCars && orderCars.size() != 0){
            for (int i = 0; i < orderCars.size(); i++) {
                if (!TextUtils.isEmpty(orderCars.get(i).getCarNo())
                        && !TextUtils.equals("null", orderCars.get(i).getCarNo())
                        && TextUtils.equals(clickCarNo, orderCars.get(i).getCarNo())) {
                    jjj = i;
                }
            }
        }else {
            jjj = 0;
        }

        if (null != orderCars && orderCars.size() != 0) {
            //单击marker的赋值
            OrderCarBean orderCarBean = orderCars.get(jjj);
            showCarInfo(orderCarBean);
        }

        selectedCarNo = clickCarNo;

        // receivedCars is read at the index found in orderCars. A receivePeople of "YES" marks the
        // car received, any other non-empty value clears it, and an empty or "null" value leaves
        // isReceived unchanged.
        if (receivedCars != null && receivedCars.size() != 0){
            OrderCarBean orderCarBean1 = receivedCars.get(jjj);
            if (orderCarBean1 != null && !TextUtils.isEmpty(orderCarBean1.getReceivePeople())
                    && !TextUtils.equals("null", orderCarBean1.getReceivePeople())){
                if (TextUtils.equals("YES", orderCarBean1.getReceivePeople())){
                    isReceived = true;
                }else {
                    isReceived = false;
                }
            }
        }

        // Checked before showing the window, because the z-index may point past a list that a
        // later update has shortened.
        if (carPositions == null || index >= carPositions.size()) {
            return true;
        }
        showInfoWindowAt(index);

        return true;
    }

    private void showInfoWindowAt(int index) {
        // A position without coordinates gets no window; otherwise the window is built with route
        // index 0, so a route search starts for it.
        NewOrderCarPositionBean carPositionBean = carPositions.get(index);
        if (TextUtils.isEmpty(carPositionBean.getLatitude()) || TextUtils.isEmpty(carPositionBean.getLongitude())) {
            return;
        }
        View infoView = createInfoView(carPositionBean, 0);
        LatLng mTargetLatLng = new LatLng(Double.parseDouble(carPositionBean.getLatitude()), Double.parseDouble(carPositionBean.getLongitude()));
        // Offset -47 along y from the car's position; the window is built even when the car is
        // received but is only shown when it is not.
        infoWindow = new InfoWindow(infoView, mTargetLatLng, -47);
        if (!isReceived) {
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the window and blocks the animation from bringing it back until a marker is tapped
        // again.
        baiduMap.hideInfoWindow();
        allowInfoWindow = false;
        System.gc();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only when the service returns its LocalBinder in this process; the order
        // id is set before the listener so the service knows which order to report.
        GongWuMyOrderSeverService.LocalBinder binder = (GongWuMyOrderSeverService.LocalBinder) service;
        if (binder != null) {
            binder.setOrderId(orderId);
        }
        if (binder != null) {
            binder.getService().setListener(new GongWuMyOrderSeverService.OrderListener() {
                @Override
                public void onOrderUpdate(List<NewOrderCarPositionBean> mCarPositions, List<OrderCarBean> mReceivedCars) {
                    // Old markers are removed before drawing. When an update carries no positions,
                    // they stay removed and carPositions keeps the previous list.
                    if (carMarkers != null) {
                        for (int i = 0; i < carMarkers.length; i++) {
                            if (carMarkers[i] != null) {
                                carMarkers[i].remove();
                            }

                        }
                    }

                    List<NewOrderCarPositionBean> carPosition;
                    if (mCarPositions != null) {
                        //把选中的carno放在第一个
                        List<NewOrderCarPositionBean> newOrderCarPositionBeans = moveSelectedPositionFirst(mCarPositions);
                        // Reapplying the move to orderCars leaves it unchanged once the car is
                        // already first, since the match at index 0 is removed and reinserted
                        // there.
                        List<OrderCarBean> orderCarBeanslist = moveSelectedCarFirst(orderCars);
                        orderCars = orderCarBeanslist;
                        // Drawing runs before carPositions is replaced, so drawCarMarkers compares
                        // the new timestamps with the previous update's list.
                        drawCarMarkers(newOrderCarPositionBeans);
                        carPosition = newOrderCarPositionBeans;
                        carPositions = carPosition;
                    }


                    if (mReceivedCars != null) {
                        //把选中的carno放在第一个
                        List<OrderCarBean> receivedCarsLiist = moveSelectedCarFirst(mReceivedCars);
                        receivedCars = receivedCarsLiist;

                        if (receivedCars != null && receivedCars.size() != 0){
                            for (int i = 0; i < receivedCars.size(); i++){
                                if (!TextUtils.isEmpty(receivedCars.get(i).getCarNo())
                                        && !TextUtils.equals("null", receivedCars.get(i).getCarNo())
                                        && TextUtils.equals(selectedCarNo, receivedCars.get(i).getCarNo())){
                                    OrderCarBean orderCarBeann = receivedCars.get(i);
                                    if (orderCarBeann != null && !TextUtils.isEmpty(orderCarBeann.getReceivePeople())
                                            && !TextUtils.equals("null", orderCarBeann.getReceivePeople())) {
                                        if (TextUtils.equals("YES", orderCarBeann.getReceivePeople())) {
                                            isReceived = true;
                                        } else {
                                            isReceived = false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //第一辆车显示到列表头上的那辆车
                    if (isFirstResponse){
                        // On the first update the first position entry becomes the selection, and
                        // its window is shown only if no carNo was passed or that entry matches
                        // it. For example, carNo "A" with positions [B, C] clears the selection
                        // and shows no window.
                        isFirstResponse = false;
                        if (allowInfoWindow && null != carPositions && carPositions.size() != 0){
                            selectedCarNo = carPositions.get(0).getCarno();
                            if (selectedCarNo == null){
                                selectedCarNo = "";
                            }
                            LogUtils.log("zkml", "carno: " + carNo + " clickCarNo: " + selectedCarNo);
                            if (TextUtils.isEmpty(carNo) || "null".equals(carNo) || selectedCarNo.equals(carNo)){
                                showInfoWindowAt(0);
                            }else{
                                selectedCarNo = "";
                            }
                        }

                        // With an empty selection nothing matches, so the card falls back to the
                        // first car in orderCars.
                        int jjj = 0;
                        if (null != orderCars && orderCars.size() != 0){
                            for (int i = 0; i < orderCars.size(); i++) {
                                if (!TextUtils.isEmpty(orderCars.get(i).getCarNo())
                                        && !TextUtils.equals("null", orderCars.get(i).getCarNo())
                                        && TextUtils.equals(selectedCarNo, orderCars.get(i).getCarNo())) {
                                    jjj = i;
                                }
                            }
                        }else {
                            jjj = 0;
                        }

                        // carPositions is checked here because the service may send no
                        // positions with its first update.
                        if (null != orderCars && orderCars.size() != 0 &&
                                null != carPositions && carPositions.size() != 0 &&
                                !TextUtils.isEmpty(carPositions.get(0).getLatitude()) &&
                                !TextUtils.isEmpty(carPositions.get(0).getLongitude())) {
                            // The driver card switches to the selected car only when the first
                            // position has coordinates, matching the car whose window was just
                            // shown.
                            LogUtils.log("zkml", "jjjjj: " + jjj);
                            OrderCarBean orderCarBean = orderCars.get(jjj);
                            showCarInfo(orderCarBean);
                        }

                    }
                }
            });
        }
    }

    /**
     * Leaves isServiceBound unchanged, so onDestroy still calls unbindService after a disconnect.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void drawCarMarkers(List<NewOrderCarPositionBean> carPositions) {
        if (carPositions == null) {
            return;
        }
        // The array is rebuilt on every update with one slot per position entry, so the slot
        // checks below only ever find null.
        carMarkers = new Marker[carPositions.size()];
        for (int i = 0; i < carPositions.size(); i++) {
            List<LatLng> points = new ArrayList<>();
            // Each GPS entry is a JSON array read as [longitude, latitude], index 0 first; Gson
            // turns the numbers into Doubles, which are parsed back from their string form.
            List<Object> list = carPositions.get(i).getGpsList();
            Gson gson = new Gson();
            if (list != null && list.size() != 0) {
                for (int j = 0; j < list.size(); j++) {
                    ArrayList<Object> pointEntity = gson.fromJson(list.get(j).toString(), ArrayList.class);
                    double latitude = Double.parseDouble(pointEntity.get(1).toString());
                    double longitude = Double.parseDouble(pointEntity.get(0).toString());
                    LatLng gpsLocation = new LatLng(latitude, longitude);
                    points.add(gpsLocation);
                }

                // A zero-width, transparent polyline carries the trail's points, so the animation
                // and computeRotationAt can read them from the map overlay.
                PolylineOptions options = new PolylineOptions().points(points).width(0).color(Color.TRANSPARENT);
                Polyline polyline = (Polyline) baiduMap.addOverlay(options);
                MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                        .position(points.get(0))
                        .rotate(points.size() > 1 ? (float) computeRotationAt(0, polyline) : 0f);
                if (carMarkers[i] != null) {
                    carMarkers[i].remove();
                }
                carMarkers[i] = (Marker) baiduMap.addOverlay(markerOptions);
                // The z-index is the list position, which onMarkerClick uses to find this car.
                carMarkers[i].setZIndex(i);
                if (isFirstFix) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(points.get(0));
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    isFirstFix = false;
                }

                // A car is animated when there is no earlier snapshot, when its index is beyond
                // the earlier list, or when its time differs from the earlier one at the same
                // index. A missing time on either side, or an unchanged time, leaves the marker
                // still at the trail's first point.
                if (this.carPositions != null && this.carPositions.size() != 0) {
                    if (i > this.carPositions.size() - 1) {
                        animateMarkerAlongRoute(polyline, carMarkers[i], i);
                    } else {
                        if (!JsonUtils.isNullOrEmpty(this.carPositions.get(i).getTime()) &&
                                !JsonUtils.isNullOrEmpty(carPositions.get(i).getTime())) {
                            if (!this.carPositions.get(i).getTime().equals(carPositions.get(i).getTime())) {
                                animateMarkerAlongRoute(polyline, carMarkers[i], i);
                            }
                        }
                    }
                } else {
                    animateMarkerAlongRoute(polyline, carMarkers[i], i);
                }
            } else {//当前点,不进行动画显示,防止不必要的绘制
                // Without a trail the marker is placed at the reported position with no animation;
                // it is skipped entirely when either coordinate is null.
                if (carPositions.get(i).getLatitude() != null && carPositions.get(i).getLongitude() != null) {
                    MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                            .position(new LatLng(Double.parseDouble(carPositions.get(i).getLatitude()), Double.parseDouble(carPositions.get(i).getLongitude())));
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(carPositions.get(i).getLatitude()), Double.parseDouble(carPositions.get(i).getLongitude())));
                    if (isFirstFix) {
                        baiduMap.animateMapStatus(mapStatusUpdate);
                        isFirstFix = false;
                    }

                    if (carMarkers[i] != null) {
                        carMarkers[i].remove();
                    }
                    carMarkers[i] = (Marker) baiduMap.addOverlay(markerOptions);
                    carMarkers[i].setZIndex(i);

                    // A received car gets its info window hidden on every update.
                    if (isReceived){
                        baiduMap.hideInfoWindow();
                    }

                }
            }
        }
    }

    // 取折线上第index段的方向角
    private double computeRotationAt(int index, Polyline polyline) {
        double angle;
        if (polyline != null) {
            // Segment index needs a point at index + 1; a null polyline yields 0 degrees.
            if (index + 1 >= polyline.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            }
            angle = computeAngle(polyline.getPoints().get(index), polyline.getPoints().get(index + 1));
        } else {
            angle = 0.0;
        }
        return angle;
    }

    private double computeAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = computeSlope(fromPoint, toPoint);
        // A segment with no longitude change is treated as pure north or south: 0 when latitude
        // rises, otherwise 180, including no movement at all.
        if (slope == Double.MAX_VALUE) {
            return toPoint.latitude > fromPoint.latitude ? 0 : 180;
        }
        float deltAngle = 0;
        // A westward motion runs against the direction atan reports, so the angle is flipped by 180.
        if (toPoint.longitude < fromPoint.longitude) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        // This is atan(slope) in degrees, plus 180 when the motion runs west, minus 90. Example:
        // slope 1 with latitude rising gives 45 + 0 - 90 = -45; slope 1 with latitude falling
        // gives 45 + 180 - 90 = 135. Slope -1 with latitude rising gives -45 + 180 - 90 = 45.
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    private double computeIntercept(double slope, LatLng point) {
        // Gives b in latitude = slope × longitude + b, which the animation uses to turn each
        // stepped latitude back into a longitude.
        return point.latitude - slope * point.longitude;
    }

    private double computeSlope(LatLng fromPoint, LatLng toPoint) {
        // Slope is Δlatitude / Δlongitude; Double.MAX_VALUE marks a segment with no longitude
        // change, and every caller checks for it.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    private double computeStepLength(double slope) {
        if (slope != Double.MAX_VALUE) {
            // Returns 0.0001 × |sin θ| for the segment's angle θ, so moving along the line
            // advances about 0.0001 degrees per step. For slope 1 this is 0.0001 / √2 ≈ 0.0000707.
            // Slope 0 returns 0, which makes the animation loop skip horizontal segments.
            double derta = 0.0001 * slope / Math.sqrt(1 + slope * slope);
            return Math.abs(derta);
        }
        return 0.0001;
    }

    public void animateMarkerAlongRoute(final Polyline polyline, final Marker marker, final int index) {
        // Each call starts its own thread, and calls for different cars or later updates run at
        // the same time with no cancellation; every posted runnable checks mapView before touching
        // the map.
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapView == null) {
                            return;
                        }
                        if (!allowInfoWindow) {
                            return;
                        }
                        // The window is only refreshed when one already exists, so an animation
                        // never creates the first window; that happens on marker tap or on the
                        // first update.
                        if (infoWindow != null) {
                            infoWindow = null;
                            System.gc();
                        } else {
                            return;
                        }
                        LatLng fromPoint = polyline.getPoints().get(0);
                        View infoView = createInfoView(carPositions.get(index), 0);
                        infoWindow = new InfoWindow(infoView, fromPoint, -47);

                        // Shown only for the car the user last selected, and hidden for a received
                        // car.
                        if (!isReceived) {
                            if (selectedIndex == index) {
                                baiduMap.showInfoWindow(infoWindow);
                            }
                        } else {
                            baiduMap.hideInfoWindow();
                        }

                    }
                });

                // For each segment the marker jumps to its start with the segment's heading, then
                // steps along it.
                for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
                    final LatLng fromPoint = polyline.getPoints().get(i);
                    final LatLng toPoint = polyline.getPoints().get(i + 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView == null) {
                                return;
                            }
                            marker.setPosition(fromPoint);
                            marker.setRotate((float) computeAngle(fromPoint, toPoint));
                        }
                    });
                    double slope = computeSlope(fromPoint, toPoint);
                    boolean isReverse = (fromPoint.latitude > toPoint.latitude);
                    double intercept = computeIntercept(slope, fromPoint);
                    // Moving south gives a positive step, which is subtracted so latitude falls;
                    // moving north negates it so latitude rises. Either way the loop walks from
                    // the start latitude toward the end.
                    double stepLength = isReverse ? computeStepLength(slope) : -1 * computeStepLength(slope);

                    int delayMills = 500;
                    // The loop runs while the step is non-zero and latitude stays on the same side
                    // of the target as at the start. Each pass posts one position update and
                    // sleeps 500 ms. Example: a
                    // latitude gap of 0.001 with a vertical segment takes 10 steps, about 5
                    // seconds.
                    for (double latitude = fromPoint.latitude; stepLength != 0 && (latitude > toPoint.latitude) == isReverse; latitude = latitude - stepLength) {
                        LatLng point;
                        if (slope != Double.MAX_VALUE) {
                            // Longitude comes from the line equation, (latitude − intercept) /
                            // slope; a vertical segment keeps the start longitude.
                            point = new LatLng(latitude, (latitude - intercept) / slope);
                        } else {
                            point = new LatLng(latitude, fromPoint.longitude);
                        }
                        final LatLng finalPoint = point;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView == null) {
                                    return;
                                }
                                marker.setPosition(finalPoint);
                            }
                        });
                        try {
                            // Sleeping on this background thread paces the posted positions 500 ms
                            // apart without blocking the UI.
                            Thread.sleep(delayMills);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Receives fixes from the location client every 8 seconds; it draws the user marker, records
     * currentLatLng for route searches and the locate button, and saves coordinates for initMap to
     * use next time.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);
                // The first fix, even an invalid one, saves city and coordinates once; later fixes
                // do not write these keys again.
                if (needSaveLocation) {
                    Map<String, String> params_map = new HashMap<>();
                    params_map.put("city", location.getCity());
                    params_map.put("mylanStr", latitudeStr);
                    params_map.put("mylonStr", longitudeStr);
                    CommonUtils.saveToSharedPreferences(RentNewOrderCarDetailStartActivity.this, params_map, "user_info_car");
                    needSaveLocation = false;
                }

                // A 0.0 coordinate is treated as no fix, so the marker is not moved and fixCount
                // is not increased.
                if (latitudeStr.equals("0.0") || longitudeStr.equals("0.0")) {
                    return;
                }
                if (null != locationMarker) {
                    locationMarker.remove();
                }
                fixCount++;
                currentLatLng = new LatLng(latitude, longitude);
                MarkerOptions lmarkerOptions = new MarkerOptions().position(currentLatLng)
                        .icon(locationIcon);
                locationMarker = (Marker) baiduMap.addOverlay(lmarkerOptions);
                // Z-index -1 tells onMarkerClick this is the user marker, not a car.
                locationMarker.setZIndex(-1);
                locationMarker.setPosition(currentLatLng);

                // The first valid fix saves the coordinates and centres the map once; car drawing
                // may have centred it earlier, and this moves it again.
                if (fixCount == 1 && isFirstMapCenter) {
                    Map<String, String> params_map = new HashMap<>();
                    params_map.put("mylanStr", latitudeStr);
                    params_map.put("mylonStr", longitudeStr);
                    CommonUtils.saveToSharedPreferences(RentNewOrderCarDetailStartActivity.this, params_map, "user_info_car");
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                    isFirstMapCenter = false;
                }
            }
        }
    }

    private void stopLocation() {
        // Only a started client is stopped; the listener is unregistered before the client stops,
        // and both references are cleared.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void unbindTrackingService() {
        // Unbinds only after a successful bind, then always stops the service.
        if (isServiceBound) {
            unbindService(this);
            isServiceBound = false;
        }
        stopService(new Intent(this, GongWuMyOrderSeverService.class));
    }

    public void clickBottom(View view) {

    }

    @OnClick({2131757202, 2131757197, 2131757195, 2131757189})
    public void onViewClicked(View view) {
        // Dispatches by view id; each branch reads fields that the detail load or a marker tap
        // set, so empty values are possible before the load finishes.
        int i = view.getId();
        if (i == R.id.rl_call_driver) {
            // ACTION_DIAL only opens the dialer with the number filled in, and is skipped while no
            // driver phone is known.
            if (!TextUtils.isEmpty(driverPhone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + driverPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } else if (i == R.id.rl_detail) {
            Intent intent = new Intent(this, RentNewMyOrderCompleteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("idenNo", orderSn);
            bundle.putString("applyId", orderId);
            // flag "0" sends status "2" and flag "1" sends status "3"; any other flag sends no
            // status.
            if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")){
                bundle.putString("status", "2");
            }else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")){
                bundle.putString("status", "3");
            }
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (i == R.id.rl_all_car) {
            // Copies each order car's display fields into DriverMessageBean objects, in the
            // current orderCars order, for the all-cars screen.
            List<DriverMessageBean> orderCarList = new ArrayList<>();
            if (null != orderCars && orderCars.size() != 0){
                for (int i1 = 0; i1 < orderCars.size(); i1++){
                    DriverMessageBean driverMessageBean = new DriverMessageBean();
                    driverMessageBean.setCarColor(orderCars.get(i1).getCarColor());
                    driverMessageBean.setCarBrand(orderCars.get(i1).getCarBrand());
                    driverMessageBean.setCarModel(orderCars.get(i1).getCarModel());
                    driverMessageBean.setDriverUserAvatarUrl(orderCars.get(i1).getDriverUserAvatarUrl());
                    driverMessageBean.setDriverUserScore(orderCars.get(i1).getDriverUserScore());
                    driverMessageBean.setCarNo(orderCars.get(i1).getCarNo());
                    driverMessageBean.setDriverUserRealName(orderCars.get(i1).getDriverUserRealName());
                    driverMessageBean.setCarId(orderCars.get(i1).getCarId());
                    driverMessageBean.setOrderCarStatus(orderCars.get(i1).getOrderCarStatus());
                    orderCarList.add(driverMessageBean);
                }
            }

            Intent intent = new Intent(this, RentNewOrderAllCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFinished", false);
            // The ArrayList is passed through the bundle as a Serializable.
            bundle.putSerializable("orderCarList", (Serializable) orderCarList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == R.id.rl_chat) {
            // Uses deploySign and orderSn from the order detail, so both are null or empty if the
            // detail has not loaded.
            chatHelper.openOrderChat(this,deploySign,orderSn);
        }
    }

    private View createInfoView(NewOrderCarPositionBean carPositionBean, int index) {
        // Also stores the car position in targetLatLng, the field that the route search's end
        // point comes from.
        targetLatLng = new LatLng(Double.valueOf(carPositionBean.getLatitude()), Double.valueOf(carPositionBean.getLongitude()));
        View view = LayoutInflater.from(RentNewOrderCarDetailStartActivity.this)
                .inflate(R.layout.car_easy_service_actual_time, null);

        TextView hour = view.findViewById(R.id.hour);//拿到预约司机返回来显示到地图上
        TextView distance = view.findViewById(R.id.distance);
        ProgressWheel interpolated = view.findViewById(R.id.interpolated);
        LinearLayout ll_content = view.findViewById(R.id.ll_content);
        distance.setText(getString(R.string.yue) + distanceKm + getString(R.string.kilometer));
        hour.setText(durationText);
        // Shows a spinner while both values are still "--", meaning no route search has succeeded
        // yet; otherwise it shows the last known distance and time at once.
        if (TextUtils.equals(distanceKm, "--") && TextUtils.equals(durationText, "--")){
            interpolated.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }else {
            interpolated.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        // Every caller passes 0, so each new info view also schedules a route search that may
        // update its text.
        if (index == 0) {
            searchRouteDuration(routePlanSearch, distance, hour, targetLatLng, interpolated, ll_content);
        }
        return view;
    }

    private void searchRouteDuration(final RoutePlanSearch routePlanSearch, final TextView distance, final TextView hour, final LatLng targetLatLng, final ProgressWheel interpolated, final LinearLayout ll_content) {
        // Runs 5000 ms later on the main handler, using currentLatLng as the start, so it depends
        // on a location fix having arrived by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                    @Override
                    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    }

                    @Override
                    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                    }

                    @Override
                    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                        // The search object is destroyed on the first result, since each info view
                        // creates its own.
                        routePlanSearch.destroy();
                        // A null error or any error other than NO_ERROR shows "--" placeholders
                        // and returns; the spinner is not hidden in that case.
                        if (null == drivingRouteResult.error || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                            distance.setText(getString(R.string.yue) + "--" + getString(R.string.kilometer));
                            hour.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
                            return;
                        }
                        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (drivingRouteResult.getRouteLines().get(0) != null) {
                                // getDistance is in metres and the division is integer, so 2500 m
                                // shows as "2"; both values are saved for the next info view.
                                distanceKm = drivingRouteResult.getRouteLines().get(0).getDistance() / 1000 + "";
                                durationText = DateUtils2.formatDuration(RentNewOrderCarDetailStartActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration());
                                distance.setText(getString(R.string.yue) + drivingRouteResult.getRouteLines().get(0).getDistance() / 1000 + getString(R.string.kilometer));
                                hour.setText(DateUtils2.formatDuration(RentNewOrderCarDetailStartActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration()));
                                interpolated.setVisibility(View.GONE);
                                ll_content.setVisibility(View.VISIBLE);
                            } else {
                                distance.setText(getString(R.string.yue) + "--" + getString(R.string.kilometer));
                                hour.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
                            }
                        }
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                    }
                });
                PlanNode stNode = PlanNode.withLocation(currentLatLng);
                PlanNode enNode = PlanNode.withLocation(targetLatLng);
                // When the search cannot be started, the object is destroyed at once and the view
                // keeps its current text.
                if (!routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode))) {
                    routePlanSearch.destroy();
                }
            }
        }, 5000);
    }

}
