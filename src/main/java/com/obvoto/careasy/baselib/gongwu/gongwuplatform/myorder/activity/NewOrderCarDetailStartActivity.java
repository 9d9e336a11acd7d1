/*
 * Shows the cars of one order on a map, with a bottom panel for one car and its driver.
 * queryOrderDetail fetches the order over HTTP and fills the panel with the first car. The bound
 * order service pushes car positions and car statuses to a listener. That listener redraws one
 * marker per car and starts a worker thread per moved car, which posts position steps to a
 * main-looper handler. Taps on a marker choose the car shown in the panel and open an info window
 * with driving distance and time from the device's own location fix. onCreate must call
 * initMapView before initMap, and initMap before any service callback, because those steps create
 * mapView and the handler that later steps use.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.map.OverlayOptions;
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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the ServiceConnection passed to bindService and unbindService, and it is
 * registered in initMap as the map's click and marker-click listener.
 */
public class NewOrderCarDetailStartActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * Made visible in the order-detail callback only after the server answers with success.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    /**
     * Shows carColor from showCarInfo.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
    TextView driverCarcolor;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
    ImageView ivHead;
    @BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
    TextView driverName;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back)
    TextView driverCarno;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_image)
    TextView driverCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
    TextView driverStart;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
    TextView tvDian;

    @BindView(com.obvoto.careasy.personalcar.R.id.person_phone_image)
    RelativeLayout rlChat;

    @BindView(com.obvoto.careasy.personalcar.R.id.is_back_tv)
    RelativeLayout rlDetail;

    @BindView(com.obvoto.careasy.personalcar.R.id.viewTrack)
    RelativeLayout rl_call_driver;


    /**
     * True when the car chosen last has receivePeople "YES". While it is true, info windows are
     * built but not shown, or are hidden.
     */
    private boolean isReceived;
    /**
     * One marker per entry of the latest positions list. Each marker's z-index equals its array
     * index, and onMarkerClick reads that z-index back to look up carPositions.
     */
    private Marker[] carMarkers;
    /**
     * Main-looper handler created in initMap; animation threads and the delayed route search post
     * through it, so every map change runs on the UI thread.
     */
    private Handler handler;
    @BindView(com.obvoto.careasy.personalcar.R.id.map)
    ShadowImageView ibLocation;

    private BitmapDescriptor locationIcon;
    /**
     * Last positions list from the service, reordered so the selected plate comes first. Its
     * indices match the marker z-indices set in drawCarMarkers.
     */
    private List<NewOrderCarPositionBean> carPositions;
    /**
     * Latest device fix that was non-zero on both axes; null until one arrives. It is the start of
     * the driving-route search.
     */
    private LatLng currentLatLng;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Car coordinate of the info window built last.
     */
    private LatLng tempLatLng;
    /**
     * Last info window built; animateMarker rebuilds a window only while this is non-null.
     */
    private InfoWindow infoWindow;
    /**
     * Read from "str_orderId". It is sent with the order-detail request and handed to the service
     * binder, and the service is not bound when it is empty or the text "null".
     */
    private String orderId;
    /**
     * "0" or "1"; it picks the action-bar title, the status passed to the detail screen and the
     * arguments of the order-details button. Any other value leaves all three unset.
     */
    private String flag;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_reason_tv)
    RelativeLayout tvAllCar;

    //装载车辆信息
    private List<OrderCarBean> receiveCarList;
    /**
     * Cars from the order-detail response. It is cleared and refilled on each success, with the
     * selected plate moved first; element 0 fills the panel first.
     */
    private List<OrderCarBean> orderCarList = new ArrayList<>();
    private TextView rightTitleView;
    /**
     * Both come from the order-detail response; deploySign and orderSn open the chat, and
     * orderEntry is passed to the order-details screen.
     */
    private String deploySign, orderEntry;
    private SharedPreferences userInfoPrefs;
    private Marker locationMarker;
    private boolean isTravelHelper = false;
    private int role;
    /**
     * Caller-supplied values from startWithDetails, passed on unchanged when the order-details
     * title button is pressed.
     */
    private String phone, sno, orderIdExtra, flowStatus, applyType;

    /**
     * 跳转本类的方式
     *
     * @param mContext 跳转起始
     * @param mOrderId 订单标识
     */
    public static void startWithOrderId(Context mContext, String mOrderId, String mFlag) {
        Intent intent = new Intent(mContext, NewOrderCarDetailStartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mFlag", mFlag);
        bundle.putString("str_orderId", mOrderId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * orderIdExtra is stored under both "str_orderId" and "mOrderId". The first key drives the
     * detail query and the service; the second is passed on by the order-details button when the
     * screen is not opened as travel helper.
     */
    public static void startWithDetails(Context mContext,
                                        String sno,
                                        String orderIdExtra,
                                        String flag,
                                        String flowStatus,
                                        String applyType,
                                        String phone,
                                        int role) {
        Intent intent = new Intent(mContext, NewOrderCarDetailStartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mFlag", flag);
        bundle.putString("str_orderId", orderIdExtra);
        bundle.putInt("mRole", role);
        bundle.putString("mPhone", phone);
        bundle.putString("mFlowStatus", flowStatus);
        bundle.putString("mApplyType", applyType);
        bundle.putString("mSno", sno);
        bundle.putString("mOrderId", orderIdExtra);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Sets isTravelHelper and stores the plate as "str_carNo". It becomes selectedCarNo, and that
     * car is moved to the front of every car and position list.
     */
    public static void startTravelHelper(Context mContext,
                                         String orderIdExtra,
                                         String carNo,
                                         String flag) {
        Intent intent = new Intent(mContext, NewOrderCarDetailStartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTravelHelper", true);
        bundle.putString("mFlag", flag);
        bundle.putString("str_orderId", orderIdExtra);
        bundle.putString("str_carNo", carNo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    //底部数据
    private String orderSn = "";
    private String carImageUrl = "";
    private String driverRealName = "";
    /**
     * Starts as "0.0" and is replaced only when a car carries a non-empty score, so a car without
     * a score keeps the previous car's value.
     */
    private String driverScore = "0.0";
    private String carNo = "";
    private String carModelText = "";
    private String carColor = "";
    private String driverPhone = "";
    private String startTime = "";

    private String upAddress = "";
    private String downAddress = "";
    /**
     * Plate to list first; it counts as absent when empty or the text "null".
     */
    private String selectedCarNo;  //  选中车辆车牌号让其率先展示

    public void clickBottom(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared static platform code is set before super.onCreate and again in onStart and
        // onResume, so it is restored whenever this screen comes back to the front.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        OrganSwitchManager.getInstance().applyMode(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gongwu_car_start_detail);
        ButterKnife.bind(this);
        // Extras absent from the launch leave the string fields null, role 0 and isTravelHelper
        // false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("mFlag");
            orderId = bundle.getString("str_orderId");
            flag = bundle.getString("mFlag");
            orderId = bundle.getString("str_orderId");
            role = bundle.getInt("mRole");
            phone = bundle.getString("mPhone");
            flowStatus = bundle.getString("mFlowStatus");
            applyType = bundle.getString("mApplyType");
            sno = bundle.getString("mSno");
            orderIdExtra = bundle.getString("mOrderId");
            isTravelHelper = bundle.getBoolean("isTravelHelper");
            flag = bundle.getString("mFlag");
            orderId = bundle.getString("str_orderId");
            selectedCarNo = bundle.getString("str_carNo");
        }

        // Runs after ButterKnife.bind because it changes the visibility of the bound rlChat.
        onSaved();
        //布局
        initMapView();
        initActionBar();
        initMap(savedInstanceState);
        //定位
        initLocation();

        // Runs after initActionBar because the success callback makes rightTitleView visible.
        queryOrderDetail();
        bindOrderServiceIfNeeded();
    }


    /**
     * Loads the user_info_car preferences and shows the chat entry only when chatHelper allows it
     * for them.
     */
    private void onSaved() {
        userInfoPrefs = CommonUtils.getPreferences(this, "user_info_car");
        if (chatHelper.isShowDriverPassengersAuth(userInfoPrefs)) {
            rlChat.setVisibility(View.VISIBLE);
        } else {
            rlChat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onStart();
    }

    @Override
    protected void onResume() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
        // The map view gets the activity's resume and pause calls so it can run and stop its
        // rendering.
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

    /**
     * Unbinds first so the service listener stops calling in, then clears markers and the map.
     * Removing the handler callbacks drops any pending route search and marker moves, and
     * animation threads that are already running stop at their next step.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        unbindOrderService();
        if (locationMarker != null) {
            locationMarker = null;
        }
        if (carMarkers != null) {
            for (int i = 0; i < carMarkers.length; i++) {
                if (carMarkers[i] != null) {
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        baiduMap.clear(); // 消除所有Overlay
        mapView.onDestroy();
        stopLocating();
        handler.removeCallbacksAndMessages(null); // 避免内存泄露

        selectedCarNo = "";
    }

    /**
     * Makes sure the camera jumps to a car only once, on the first marker drawn.
     */
    private boolean firstMoveCamera = true;

    /**
     * Written on the main thread and read by the animation worker threads, hence volatile; once
     * true, those loops and their posted runnables stop.
     */
    private volatile boolean destroyed = false;

    private LocationClient locationClient = null;

    /**
     * 定位接口
     */
    private MyLocationListener locationListener = new MyLocationListener();

    /**
     * On each fix the coordinates are kept as strings. The first fix stores city and coordinates
     * in preferences; later fixes that are non-zero on both axes replace the location marker. The
     * first such fix also recenters the map once and saves the coordinates again.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                double locationLatitude = bdLocation.getLatitude();
                double locationLongitude = bdLocation.getLongitude();
                latitude = String.valueOf(locationLatitude);
                longitude = String.valueOf(locationLongitude);
                if (firstLocate) {
                    Map<String, String> map = new HashMap<>();
                    map.put("city", bdLocation.getCity());
                    map.put("mylanStr", latitude);
                    map.put("mylonStr", longitude);
                    CommonUtils.savePreferences(NewOrderCarDetailStartActivity.this, map, "user_info_car");
                    firstLocate = false;
                }
                // A fix whose latitude or longitude prints as "0.0" does not move the marker and
                // is not used as a route start.
                if (!latitude.equals("0.0") && !longitude.equals("0.0")) {
                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    // Counts only accepted non-zero fixes; the recenter below needs count 1.
                    locateCount++;
                    currentLatLng = new LatLng(locationLatitude, locationLongitude);
                    OverlayOptions options = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(locationIcon);
                    //在地图上添加Marker，并显示
                    locationMarker = (Marker) baiduMap.addOverlay(options);
                    // Z-index -1 keeps onMarkerClick from treating the location marker as a car,
                    // since car markers use indices 0 and up.
                    locationMarker.setZIndex(-1);
                    locationMarker.setPosition(currentLatLng);
                    //第一次定位放到地图中央，后面就不动
                    if (locateCount == 1 && shouldAnimateLocation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("mylanStr", latitude);
                        map.put("mylonStr", longitude);
                        CommonUtils.savePreferences(NewOrderCarDetailStartActivity.this, map, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        shouldAnimateLocation = false;
                    }

                }
            }
        }
    }

    private boolean firstLocate = true;
    private String latitude, longitude;
    private int locateCount = 0; //定位次数计数
    private boolean shouldAnimateLocation = true; //记录是否需要移动定位到屏幕中间

    /**
     * GPS is on, coordinates come back as "bd09ll", and a fix arrives every 8000 ms. The address
     * must be requested for getCity to be filled on the first fix, and requestLocation asks for
     * one straight away.
     */
    private void initLocation() {
        // 定位初始化
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Reorders in place and returns the same list. The first car whose plate equals selectedCarNo
     * is removed and reinserted at index 0; for example [A, B, C] with C selected becomes [C, A,
     * B]. The break stops the for-each right after the list is changed, which would otherwise
     * throw ConcurrentModificationException. No match, a null list or no selection leaves the list
     * as it was.
     */
    private List<OrderCarBean> moveSelectedCarFirst(List<OrderCarBean> orderCarList) {
        if (orderCarList != null && (!TextUtils.isEmpty(selectedCarNo) && !"null".equals(selectedCarNo))) {
            for (OrderCarBean orderCarBean : orderCarList) {
                if (selectedCarNo.equals(orderCarBean.getCarNo())) {
                    orderCarList.remove(orderCarBean);
                    orderCarList.add(0, orderCarBean);
                    break;
                }
            }
        }
        return orderCarList;
    }

    /**
     * Same reordering as moveSelectedCarFirst, matched on getCarno, so positions and cars put the
     * selected plate at index 0 alike.
     */
    private List<NewOrderCarPositionBean> moveSelectedPositionFirst(List<NewOrderCarPositionBean> positionBeans) {
        LogUtils.debug("zkml", "str_carNo: " + selectedCarNo);
        if (positionBeans != null && (!TextUtils.isEmpty(selectedCarNo) && !"null".equals(selectedCarNo))) {
            for (NewOrderCarPositionBean positionBean : positionBeans) {
                if (selectedCarNo.equals(positionBean.getCarno())) {
                    positionBeans.remove(positionBean);
                    positionBeans.add(0, positionBean);
                    break;
                }
            }
        }
        return positionBeans;
    }

    /**
     * Sends the order id and handles the reply in the callback. A result other than "success"
     * shows the server message. On success the JSON is unwrapped as model, then order, then
     * orderCarList; the cars are reordered, the order fields filled, and the first car shown. Any
     * exception on the way, such as a missing key whose toString hits null, shows the system-error
     * toast.
     */
    private void queryOrderDetail() {
        RequestTask task = new RequestTask(this, null);
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        task.setDialogMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> cookies) {

                try {
                    String res = (String) result.get("result");
                    if (!res.equals("success")) {
                        String message = result.get("message").toString();
                        showToast(message);
                    } else {
                        Object object = result.get("model");
                        String model = object.toString();
                        Map<String, Object> orderMap = JsonUtils.parseToMap(model);
                        String orderStr = orderMap.get("order").toString();
                        Map<String, Object> order = JsonUtils.parseToMap(orderStr);
                        String carStr = order.get("orderCarList").toString();
                        List<OrderCarBean> orderCars = JsonUtils.fromJson(carStr, new TypeToken<List<OrderCarBean>>() {
                        });
                        // The list object is cleared and refilled rather than replaced, so
                        // references to orderCarList elsewhere see the new cars.
                        orderCarList.clear();
                        if (orderCars != null) {
                            orderCars = moveSelectedCarFirst(orderCars);
                            orderCarList.addAll(orderCars);
                        }
                        fillOrderInfo(order);

                        showFirstCar();
                        rightTitleView.setVisibility(View.VISIBLE);
                        rlAll.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.orderDetailUrl, map);
    }


    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
    TextView tvSno;

    @BindView(com.obvoto.careasy.personalcar.R.id.confirm)
    TextView tvDownPlace;

    @BindView(com.obvoto.careasy.personalcar.R.id.note_tv)
    TextView tvUpPlace;

    /**
     * 填充订单信息
     *
     * @param order
     */
    private void fillOrderInfo(Map<String, Object> order) {
        orderEntry = (String) order.get("orderEntry");
        deploySign = (String) order.get("deploySign");

        orderSn = order.get("orderSn").toString();
        tvSno.setText(orderSn);

        startTime = order.get("startTime").toString();
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
            tvStartTime.setText(DateUtils2.formatDateTime(startTime));
        } else {
            tvStartTime.setText(getResources().getString(R.string.nullstr));
        }

        upAddress = order.get("upOrderAddressDTO").toString();
        Map<String, Object> upmap = JsonUtils.parseToMap(upAddress);
        if (upmap != null) {
            upAddress = upmap.get("address").toString();
        } else {
            upAddress = "";
        }
        if (!TextUtils.isEmpty(upAddress)) {
            tvUpPlace.setText(upAddress);
        } else {
            tvUpPlace.setText(getString(R.string.nullstr));
        }

        downAddress = order.get("downOrderAddressDTO").toString();
        Map<String, Object> downmap = JsonUtils.parseToMap(downAddress);
        if (downmap != null) {
            downAddress = downmap.get("address").toString();
        } else {
            downAddress = "";
        }
        if (!TextUtils.isEmpty(downAddress)) {
            tvDownPlace.setText(downAddress);
        } else {
            tvDownPlace.setText(getString(R.string.nullstr));
        }
    }

    /**
     * 显示首辆车的信息
     */
    private void showFirstCar() {
        if (orderCarList == null || orderCarList.size() == 0) {
            return;
        }
        OrderCarBean orderCarBean = orderCarList.get(0);

        showCarInfo(orderCarBean);
    }

    /**
     * 填充车辆 司机信息
     */
    private void showCarInfo(OrderCarBean orderCarBean) {
        String type = "";
        if (orderCarList.size() == 1) {
            tvAllCar.setVisibility(View.GONE);
        } else {
            tvAllCar.setVisibility(View.VISIBLE);
        }

        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getCarNo())) {
            carNo = orderCarBean.getCarNo();
        } else {
            carNo = "";
        }

        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getDriverUserRealName())) {
            driverRealName = orderCarBean.getDriverUserRealName();
        } else {
            driverRealName = "";
        }
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getDriverUserPhone())) {
            driverPhone = orderCarBean.getDriverUserPhone();
        } else {
            driverPhone = "";
        }
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getCarColor())) {
            carColor = orderCarBean.getCarColor();
            tvDian.setVisibility(View.VISIBLE);
        } else {
            carColor = "";
            tvDian.setVisibility(View.GONE);
        }
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getCarBrand())) {
            carModelText = orderCarBean.getCarBrand();
        } else {
            carModelText = "";
        }
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getCarModel())) {
            type = orderCarBean.getCarModel();
        } else {
            type = "";
        }
        carModelText = carModelText + type;
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getDriverUserScore())) {
            driverScore = orderCarBean.getDriverUserScore();
            // The score check is reached only with a non-empty score; the text "null" becomes
            // "0.0", and any other value goes through ScoreUtils.formatScore.
            if (TextUtils.isEmpty(driverScore) || "null".equals(driverScore)) {
                driverScore = "0.0";
            } else {
                driverScore = ScoreUtils.formatScore(driverScore);
            }
        }
        if (orderCarBean != null && !TextUtils.isEmpty(orderCarBean.getCarImg())) {
            carImageUrl = orderCarBean.getCarImg();
        } else {
            carImageUrl = "";
        }

        driverName.setText(driverRealName);
        driverCarno.setText(carNo);
        driverCartype.setText(carModelText);
        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);
        if (!TextUtils.isEmpty(carImageUrl) && !"null".equals(carImageUrl)) {
            Glide.with(this).load(carImageUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_fast_car)
                    .error(R.drawable.car_easy_fast_car)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.car_easy_fast_car);
        }

    }

    /**
     * Sets zoom 15, registers this activity for marker and map clicks, and creates the handler. If
     * preferences hold coordinates from an earlier fix that are neither empty nor the text "null",
     * the map first centers there until a fresh fix arrives.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        handler = new Handler(Looper.getMainLooper());

        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);

        SharedPreferences userInfo = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = userInfo.getString("mylanStr", "");
        String mylonStr = userInfo.getString("mylonStr", "");
        if (!(TextUtils.isEmpty(mylanStr)) && !(TextUtils.equals("null", mylanStr)) && !(TextUtils.isEmpty(mylonStr)) && !(TextUtils.equals("null", mylonStr))) {
            double latitude = Double.valueOf(mylanStr);
            double longitude = Double.valueOf(mylonStr);
            LatLng gpsData = new LatLng(latitude, longitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(gpsData));
        }
    }

    private TextView titleText;

    /**
     * The right-hand title button stays hidden until order detail loads. On click, flag "0" opens
     * order details with status "6" and the caller's phone and role. Flag "1" sends status "1", an
     * empty phone and role 1. Travel-helper launches pass orderSn and orderId; other launches pass
     * the sno and orderIdExtra extras. Any other flag does nothing.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        //自定义操作view
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            View customView = actionBar.getCustomView();
            titleText = (TextView) customView.findViewById(R.id.actionbar_title);
            if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")) {
                titleText.setText(getResources().getString(R.string.haspaiche));
            } else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")) {
                titleText.setText(getResources().getString(R.string.serviceing1));
            }

            Button back = (Button) customView.findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            rightTitleView = (TextView) customView.findViewById(R.id.acitionbar_right_title);
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setText(getResources().getString(R.string.orderdetails));
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")) {
                        if (isTravelHelper) {
                            NewVersionMyOrderActivity.launch(NewOrderCarDetailStartActivity.this, orderSn, orderId, "6", flowStatus, applyType, phone, role, true, orderEntry);
                        } else {
                            NewVersionMyOrderActivity.launch(NewOrderCarDetailStartActivity.this, sno, orderIdExtra, "6", flowStatus, applyType, phone, role, false, orderEntry);
                        }
                    } else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")) {
                        if (isTravelHelper) {
                            NewVersionMyOrderActivity.launch(NewOrderCarDetailStartActivity.this, orderSn, orderId, "1", flowStatus, applyType, "", 1, true, orderEntry);
                        } else {
                            NewVersionMyOrderActivity.launch(NewOrderCarDetailStartActivity.this, sno, orderIdExtra, "1", flowStatus, applyType, "", 1, false, orderEntry);
                        }
                    }
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Finds the map view. Until the first accepted fix, the location button does nothing.
     */
    private void initMapView() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        ibLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLatLng != null)
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }
        });
    }

    /**
     * Without a usable order id the service is never bound, so no markers are drawn.
     */
    private void bindOrderServiceIfNeeded() {
        if (TextUtils.isEmpty(orderId) || TextUtils.equals("null", orderId)) return;
        startOrderService();
    }

    private void bindOrderService() {
        Intent intent = new Intent(this, GongWuMyOrderSeverService.class);
        // Records whether binding succeeded, so unbindOrderService only unbinds a live binding.
        serviceBound = bindService(intent, this, BIND_AUTO_CREATE);
    }

    private void startOrderService() {
        bindOrderService();
    }

    /**
     * Z-index of the car marker tapped last; animateMarker shows its refreshed window only for the
     * marker at this index.
     */
    private int currentZIndex = 0;
    /**
     * Plate of the car whose status sets isReceived on each service update.
     */
    private String clickedCarNo = "";
    /**
     * True after a marker tap and false after a map tap. While false, animations do not refresh
     * the info window, and the first service callback does not open one.
     */
    private boolean markerClickable = true;

    /**
     * Marker z-index -1, the device marker, is ignored. Otherwise the z-index indexes
     * carPositions, and its plate is searched in orderCarList; the last match wins and no match
     * falls back to index 0. For example, z-index 2 with plate "B" in carPositions and
     * orderCarList [A, B] shows car B. Returns true so the map does not handle the tap further.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int zIndex = marker.getZIndex();
        currentZIndex = zIndex;
        markerClickable = true;
        String carno = "";
        if (zIndex != -1) {
            if (!TextUtils.isEmpty(carPositions.get(zIndex).getCarno()) && !TextUtils.equals("null", carPositions.get(zIndex).getCarno())) {
                carno = carPositions.get(zIndex).getCarno();
            } else {
                carno = "";
            }
            int carnoZindex = 0;
            if (orderCarList != null && orderCarList.size() != 0) {
                for (int i = 0; i < orderCarList.size(); i++) {
                    if (!TextUtils.isEmpty(orderCarList.get(i).getCarNo()) && !TextUtils.equals("null", orderCarList.get(i).getCarNo())) {
                        // 车牌号相同时,取下标
                        if (TextUtils.equals(carno, orderCarList.get(i).getCarNo())) {
                            carnoZindex = i;
                        }
                    }

                }
            }
            if (orderCarList != null && orderCarList.size() != 0) {
                showCarInfo(orderCarList.get(carnoZindex));
            }

            clickedCarNo = carno;

            // 判断是否已收车
            if (receiveCarList != null && receiveCarList.size() != 0) {
                // The index found in orderCarList is reused on receiveCarList. "YES" sets
                // isReceived, any other real value clears it, and an empty or "null" value leaves
                // it as it was.
                OrderCarBean carBean = receiveCarList.get(carnoZindex);
                if (carBean != null && !TextUtils.isEmpty(carBean.getReceivePeople()) && !TextUtils.equals("null", carBean.getReceivePeople())) {
                    if (TextUtils.equals("YES", carBean.getReceivePeople())) {
                        isReceived = true;
                    } else {
                        isReceived = false;
                    }
                }
            }


            // The window opens only when the z-index is still within the current positions list.
            if (carPositions != null && zIndex < carPositions.size()) {
                //还得看是否已收车
                showInfoWindowAt(zIndex);
            }
        }

        return true;
    }

    /**
     * Builds the window at the car's reported coordinates with a y-offset of -47 and keeps it in
     * infoWindow even when the car is received, so animations can refresh it later. It is shown
     * only when the car is not received. Passing 0 always starts the route query.
     */
    private void showInfoWindowAt(int currentZIndex) {
        NewOrderCarPositionBean positionBean = carPositions.get(currentZIndex);
        if (!TextUtils.isEmpty(positionBean.getLatitude()) && !TextUtils.isEmpty(positionBean.getLongitude())) {
            LatLng pt = new LatLng(Double.parseDouble(positionBean.getLatitude()), Double.parseDouble(positionBean.getLongitude()));
            infoWindow = new InfoWindow(buildInfoWindowView(positionBean, 0), pt, -47);
            if (!isReceived) {
                baiduMap.showInfoWindow(infoWindow);
            }
        }
    }

    /**
     * Makes the auto-selection below run on the first service update only.
     */
    private boolean firstServiceCallback = true;


    @Override
    public void onMapClick(LatLng latLng) {
        // Hiding the window and clearing markerClickable keeps running animations from reopening
        // it.
        baiduMap.hideInfoWindow();
        markerClickable = false;
        System.gc();// 进行清理
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps unhandled here.
        return false;
    }

    /**
     * Hands the order id to the service and registers the update listener. On each update, old
     * markers are removed, positions and cars are reordered, and new markers are drawn. Only after
     * drawing is carPositions replaced, because drawCarMarkers compares each new timestamp with
     * the previous list to decide whether to animate. The status list then updates isReceived for
     * clickedCarNo.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        GongWuMyOrderSeverService.LocalBinder binder = (GongWuMyOrderSeverService.LocalBinder) iBinder;
        if (binder != null) {
            binder.setOrderId(orderId);
        }

        if (binder != null) {
            binder.getService().setListener(new GongWuMyOrderSeverService.OrderListener() {
                @Override
                public void onOrderUpdate(List<NewOrderCarPositionBean> positions, List<OrderCarBean> carList) {
                    // Old markers are removed before drawCarMarkers allocates a new array sized to
                    // the new list.
                    if (carMarkers != null) {// 每次更新前移除旧的marker
                        for (int i = 0; i < carMarkers.length; i++) {
                            if (carMarkers[i] != null) {
                                carMarkers[i].remove();
                            }
                        }
                    }

                    if (positions != null) {//车辆位置信息
                        positions = moveSelectedPositionFirst(positions);
                        if (orderCarList != null)
                            orderCarList = moveSelectedCarFirst(orderCarList);
                        drawCarMarkers(positions);
                        carPositions = positions;
                    }


                    if (carList != null) {//车辆状态信息
                        receiveCarList = carList;
                        receiveCarList = moveSelectedCarFirst(receiveCarList);
                        if (receiveCarList != null && receiveCarList.size() != 0) {
                            for (int i = 0; i < receiveCarList.size(); i++) {
                                if (!TextUtils.isEmpty(receiveCarList.get(i).getCarNo()) && !TextUtils.equals("null", receiveCarList.get(i).getCarNo())) {
                                    if (TextUtils.equals(clickedCarNo, receiveCarList.get(i).getCarNo())) {
                                        OrderCarBean carBean = receiveCarList.get(i);
                                        if (carBean != null && !TextUtils.isEmpty(carBean.getReceivePeople()) && !TextUtils.equals("null", carBean.getReceivePeople())) {
                                            if (TextUtils.equals("YES", carBean.getReceivePeople())) {
                                                isReceived = true;
                                            } else {
                                                isReceived = false;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }


                    // 首次回调时显示选中车辆的信息
                    if (firstServiceCallback) {
                        firstServiceCallback = false;
                        if (markerClickable && (carPositions != null && carPositions.size() != 0) && receiveCarList != null) {
                            String carno = carPositions.get(0).getCarno();
                            clickedCarNo = carno;
                            LogUtils.debug("zkml", "carno: " + selectedCarNo + " clickCarNo: " + clickedCarNo);
                            if (!TextUtils.isEmpty(selectedCarNo) && !"null".equals(selectedCarNo)) {
                                if (!clickedCarNo.equals(selectedCarNo)) {
                                    clickedCarNo = "";
                                } else {
                                    showInfoWindowAt(0);
                                }
                            } else {
                                showInfoWindowAt(0);
                            }
                        }
                        int carnoZindex = 0;
                        if (orderCarList != null && orderCarList.size() != 0) {
                            for (int i = 0; i < orderCarList.size(); i++) {
                                if (!TextUtils.isEmpty(orderCarList.get(i).getCarNo()) && !TextUtils.equals("null", orderCarList.get(i).getCarNo())) {
                                    // 车牌号相同时,取下标
                                    if (TextUtils.equals(clickedCarNo, orderCarList.get(i).getCarNo())) {
                                        carnoZindex = i;
                                    }
                                }

                            }
                        }
                        if (orderCarList != null && orderCarList.size() != 0 && carPositions != null && carPositions.size() != 0) {
                            // This step runs only when the positions branch above has set a
                            // non-empty carPositions.
                            NewOrderCarPositionBean positionBean = carPositions.get(0);
                            if (!TextUtils.isEmpty(positionBean.getLatitude()) && !TextUtils.isEmpty(positionBean.getLongitude())) {
                                LogUtils.debug("zkml", "jjjjj: " + carnoZindex);
                                OrderCarBean orderCarBean = orderCarList.get(carnoZindex);
                                showCarInfo(orderCarBean);
                            }
                        }
                    }

                }

            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * For each position, a non-empty GPS track becomes a polyline of points, and the marker starts
     * at the first point, rotated toward the second. Each track entry is a JSON array of longitude
     * then latitude, so "[120.5,30.2]" becomes LatLng(30.2, 120.5). Positions without a track get
     * a fixed marker at their latitude and longitude. Each marker's z-index is its list index.
     */
    private void drawCarMarkers(List<NewOrderCarPositionBean> positions) {
        if (positions != null) {
            carMarkers = new Marker[positions.size()];
            for (int position = 0; position < positions.size(); position++) {
                List<LatLng> points = new ArrayList<>();
                List gpsList = positions.get(position).getGpsList();
                Gson gson = new Gson();
                if (gpsList != null && gpsList.size() != 0) {

                    for (int i = 0; i < gpsList.size(); i++) {
                        ArrayList arrayList = gson.fromJson(gpsList.get(i).toString(), ArrayList.class);
                        double latitude = Double.parseDouble(arrayList.get(1).toString());
                        double longitude = Double.parseDouble(arrayList.get(0).toString());
                        LatLng cirLatLng = new LatLng(latitude, longitude);
                        points.add(cirLatLng);
                    }

                    OverlayOptions poptions = new PolylineOptions()
                            .points(points)
                            .width(0)//轨迹宽度为0
                            .color(0);//轨迹颜色为0

                    // The polyline holds the points for angleAtIndex and animateMarker; the track
                    // needs at least two points, or angleAtIndex throws.
                    Polyline polyline = (Polyline) baiduMap.addOverlay(poptions);

                    MarkerOptions options = new MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                            .position(points.get(0))
                            .rotate((float) angleAtIndex(0, polyline));
                    if (carMarkers[position] != null) {
                        carMarkers[position].remove();
                    }
                    carMarkers[position] = (Marker) baiduMap.addOverlay(options);
                    carMarkers[position].setZIndex(position);
                    if (firstMoveCamera) {
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(points.get(0));
                        baiduMap.animateMapStatus(mapStatusUpdate);
                        firstMoveCamera = false;
                    }
                    // carPositions still holds the previous update here. A car animates when the
                    // old and new times at its index are both non-empty and differ, or when it has
                    // no previous entry at all. For example, previous time "t1" and new time "t1"
                    // leave the marker still at the track's first point.
                    if ((carPositions != null && carPositions.size() != 0)) {
                        if (position <= carPositions.size() - 1) {
                            if (!JsonUtils.isEmpty(carPositions.get(position).getTime())
                                    && !JsonUtils.isEmpty(positions.get(position).getTime())
                                    && !carPositions.get(position).getTime().equals(positions.get(position).getTime())) {
                                animateMarker(polyline, carMarkers[position], position);
                            }
                        } else {
                            animateMarker(polyline, carMarkers[position], position);
                        }
                    } else {
                        animateMarker(polyline, carMarkers[position], position);
                    }
                } else {
                    if (positions.get(position).getLatitude() != null && positions.get(position).getLongitude() != null) {

                        OverlayOptions options = new MarkerOptions()
                                .flat(true)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                                .position(new LatLng(Double.parseDouble(positions.get(position).getLatitude()), Double.parseDouble(positions.get(position).getLongitude())));
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(positions.get(position).getLatitude()), Double.parseDouble(positions.get(position).getLongitude())));
                        if (firstMoveCamera) {
                            baiduMap.animateMapStatus(mapStatusUpdate);
                            firstMoveCamera = false;
                        }
                        if (carMarkers[position] != null) {
                            carMarkers[position].remove();
                        }
                        carMarkers[position] = (Marker) baiduMap.addOverlay(options);
                        carMarkers[position].setZIndex(position);
                        // A car drawn without a track that is received also hides any open info
                        // window.
                        if (isReceived) {
                            baiduMap.hideInfoWindow();
                        }
                    }

                }
            }
        }
    }


    /**
     * Rotation for the segment from point index to index+1. A null polyline gives 0, and index+1
     * must be a valid point.
     */
    private double angleAtIndex(int index, Polyline polyline) {
        double azimuth = 0.0;
        if (polyline != null) {
            if (index + 1 >= polyline.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            } else {
                azimuth = bearing(polyline.getPoints().get(index), polyline.getPoints().get(index + 1));
            }
        }
        return azimuth;
    }

    /**
     * Turns the segment direction into a marker rotation in degrees: a vertical segment gives 0
     * going north and 180 going south; otherwise atan(slope) in degrees, plus 180 when the
     * segment runs west, minus 90.
     */
    private double bearing(LatLng src, LatLng dest) {
        double slope = slope(src, dest);
        if (slope == Double.MAX_VALUE) {
            if (dest.latitude > src.latitude) {
                return 0;
            }
            return 180;
        }
        double inverseSlope = (dest.longitude < src.longitude) ? 180 : 0;
        // For example, slope 1 heading east gives 45 + 0 - 90 = -45; the same slope heading west
        // gives 45 + 180 - 90 = 135.
        return Math.atan(slope) / Math.PI * 180 + inverseSlope - 90;
    }

    /**
     * Solves latitude = slope * longitude + intercept for the intercept; a point at latitude 2 and
     * longitude 1 with slope 3 gives -1.
     */
    private double yIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * Latitude change over longitude change; equal longitudes return Double.MAX_VALUE as the
     * marker of a vertical segment, which bearing and stepSize test for. For example, from (0, 0)
     * to (1, 1) the slope is 1.
     */
    private double slope(LatLng src, LatLng dest) {
        if (dest.longitude == src.longitude) {
            return Double.MAX_VALUE;
        }
        return (dest.latitude - src.latitude) / (dest.longitude - src.longitude);
    }

    /**
     * Gives the latitude part of a step 0.0001 long along the line, as 0.0001·|m|/√(1+m²). Slope 1
     * gives about 0.0000707, a vertical segment 0.0001, and slope 0 gives 0. With 0, the walk in
     * animateMarker skips that segment, and the marker jumps to the next segment's start.
     */
    private double stepSize(double slope) {
        if (slope != Double.MAX_VALUE) {
            double stepSize = 0.0001 * slope;
            stepSize = stepSize / Math.sqrt(1 + slope * slope);
            if (stepSize < 0) {
                stepSize *= -1;
            }
            return stepSize;
        }
        return 0.0001;

    }

    /**
     * 把marker之间设置匀速连续移动
     */
    public void animateMarker(final Polyline polyline, final Marker marker, final int position) {
        new Thread() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The window is rebuilt only when one already exists and the user has not
                        // tapped the empty map since.
                        if (mapView != null && markerClickable) {
                            if (infoWindow != null) {
                                infoWindow = null;
                                System.gc();
                                // The rebuilt window sits at the track's first point. It is shown
                                // only for the marker the user tapped last and only while the car
                                // is not received; otherwise any window is hidden.
                                LatLng currentPoint = polyline.getPoints().get(0);
                                infoWindow = new InfoWindow(buildInfoWindowView(carPositions.get(position), 0), currentPoint, -47);
                                if (!isReceived) {
                                    if (currentZIndex == position) {
                                        baiduMap.showInfoWindow(infoWindow);
                                    }
                                } else {
                                    baiduMap.hideInfoWindow();
                                }
                            }
                        }
                    }
                });

                for (int i = 0; i < polyline.getPoints().size() - 1 && !destroyed; i++) {
                    final LatLng src = polyline.getPoints().get(i);
                    final LatLng dest = polyline.getPoints().get(i + 1);
                    // Posted to the main thread together with the rotation, like the positions inside the loop.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null && !destroyed) {
                                marker.setPosition(src);
                                marker.setRotate((float) bearing(src, dest));
                            }
                        }
                    });
                    double slope = slope(src, dest);
                    //判断是从下往上走还是上下走
                    boolean isInverse = (src.latitude > dest.latitude);

                    double intercept = yIntercept(slope, src);
                    double s = stepSize(slope);
                    // Signs the step so that j -= s moves toward dest: a positive s lowers the
                    // latitude when heading south, and a negated s raises it when heading north.
                    if (isInverse) {
                        s *= 1;
                    } else {
                        s *= -1;
                    }

                    // Heading north the walk continues while j ≤ dest latitude; heading south it
                    // continues while j > dest latitude. A zero step skips the segment.
                    for (double j = src.latitude; !destroyed && s != 0 && ((j > dest.latitude) ^ isInverse) != true; j -= s) {
                        LatLng latLng;
                        if (slope != Double.MAX_VALUE) {
                            // Longitude comes from the line through src: (latitude - intercept) /
                            // slope. A vertical segment keeps the start longitude.
                            latLng = new LatLng(j, (j - intercept) / slope);
                        } else {
                            latLng = new LatLng(j, src.longitude);
                        }
                        final LatLng finalLatLng = latLng;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null && !destroyed) {
                                    marker.setPosition(finalLatLng);
                                }
                            }
                        });
                        // A 500 ms pause sets the pace of the marker's movement; an interrupt is
                        // logged and the walk goes on.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state together with the activity's.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Set from bindService's result and cleared on unbind.
     */
    public boolean serviceBound = false;

    private void unbindOrderService() {
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        // stopService is called whether or not a binding existed.
        stopService(new Intent(this, GongWuMyOrderSeverService.class));
    }

    private void stopLocating() {
        // Runs only for a started client; the listener is unregistered before stop, and both
        // references are then dropped.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * Dial opens the phone dialer with the driver's number and does nothing when none is known.
     * Detail opens the completed-order screen with status "2" for flag "0" and "3" for flag "1".
     * All cars copies each car into a DriverMessageBean list with isFinished false. Chat uses
     * deploySign and orderSn from order detail.
     */
    @OnClick({com.obvoto.careasy.personalcar.R.id.viewTrack, com.obvoto.careasy.personalcar.R.id.is_back_tv, com.obvoto.careasy.personalcar.R.id.apply_reason_tv, com.obvoto.careasy.personalcar.R.id.person_phone_image})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_call_driver) {  // 联系司机
            if (TextUtils.isEmpty(driverPhone)) {
                return;
            }
            Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        } else if (view.getId() == R.id.rl_detail) { // 订单详情
            Intent intent3 = new Intent(this, NewMyOrderCompleteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("idenNo", orderSn);
            bundle.putString("applyId", orderId);
            if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "0")) {
                bundle.putString("status", "2");
            } else if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "1")) {
                bundle.putString("status", "3");
            }
            intent3.putExtras(bundle);
            startActivity(intent3);
        } else if (view.getId() == R.id.rl_all_car) {  //查看全部车辆
            List<DriverMessageBean> dataList = new ArrayList<>();

            if (orderCarList != null && orderCarList.size() != 0) {
                for (int i = 0; i < orderCarList.size(); i++) {
                    DriverMessageBean messageBean = new DriverMessageBean();
                    messageBean.setCarColor(orderCarList.get(i).getCarColor());
                    messageBean.setCarBrand(orderCarList.get(i).getCarBrand());
                    messageBean.setCarModel(orderCarList.get(i).getCarModel());
                    messageBean.setDriverUserAvatarUrl(orderCarList.get(i).getDriverUserAvatarUrl());
                    messageBean.setDriverUserScore(orderCarList.get(i).getDriverUserScore());
                    messageBean.setCarNo(orderCarList.get(i).getCarNo());
                    messageBean.setDriverUserRealName(orderCarList.get(i).getDriverUserRealName());
                    messageBean.setCarId(orderCarList.get(i).getCarId());
                    messageBean.setOrderCarStatus(orderCarList.get(i).getOrderCarStatus());
                    dataList.add(messageBean);
                }
            }
            Intent intent1 = new Intent(this, NewOrderAllCarActivity.class);

            Bundle bundle = new Bundle();
            // dataList is an ArrayList, which is Serializable, so the cast lets the whole list
            // travel in the bundle.
            bundle.putSerializable("orderCarList", (Serializable) dataList);
            bundle.putBoolean("isFinished", false);
            intent1.putExtras(bundle);
            startActivity(intent1);

        } else if (view.getId() == R.id.rl_chat) {//聊天

            chatHelper.openOrderChat(this, deploySign, orderSn);
        }
    }

    /**
     * Inflates a fresh view each time and fills it with the last known distance and duration. The
     * progress wheel shows only while both are still "--". A new RoutePlanSearch is created on
     * every call, and the route query starts only for index 0, the value passed by
     * showInfoWindowAt and animateMarker.
     */
    private View buildInfoWindowView(final NewOrderCarPositionBean positionBean, int currentZindex) {
        tempLatLng = new LatLng(Double.valueOf(positionBean.getLatitude()), Double.valueOf(positionBean.getLongitude()));

        View mInfoWindowView = LayoutInflater.from(this).inflate(R.layout.car_easy_service_actual_time, null);
        final ProgressWheel progressWheel = (ProgressWheel) mInfoWindowView.findViewById(R.id.interpolated);
        final LinearLayout linearLayout = (LinearLayout) mInfoWindowView.findViewById(R.id.ll_content);

        final TextView hour = (TextView) mInfoWindowView.findViewById(R.id.hour);
        final TextView distance = (TextView) mInfoWindowView.findViewById(R.id.distance);
        distance.setText(getString(R.string.yue) + distanceKm + getString(R.string.kilometer));
        hour.setText(durationText);

        if (!TextUtils.equals(distanceKm, "--") || !TextUtils.equals(durationText, "--")) {
            progressWheel.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            progressWheel.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        if (currentZindex == 0) {
            queryDrivingRoute(search, distance, hour, tempLatLng, progressWheel, linearLayout);
        }
        return mInfoWindowView;
    }

    /**
     * Route results shared by all windows; they stay "--" until a driving search succeeds, and
     * later windows show them at once.
     */
    private String distanceKm = "--";
    private String durationText = "--";

    private void queryDrivingRoute(final RoutePlanSearch search,
                                   final TextView distance,
                                   final TextView time,
                                   final LatLng tempLatLng,
                                   final ProgressWheel progressWheel,
                                   final LinearLayout linearLayout) {
        // The driving search starts 5 seconds later, from currentLatLng (this device) to the car.
        // If no location fix has arrived by then, the search is skipped and the cached values are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentLatLng == null) {
                    progressWheel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    search.destroy();
                    return;
                }
                search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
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
                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        // Errors leave both texts at "--" and do not change the progress wheel.
                        if (result.error == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                            distance.setText(getString(R.string.yue) + "--" + getString(R.string.kilometer));
                            time.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
                        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (result.getRouteLines().get(0) != null) {
                                // The first route line's distance in metres divided by 1000; with
                                // the SDK's integer metres, 2500 becomes "2".
                                distanceKm = result.getRouteLines().get(0).getDistance() / 1000 + "";
                                durationText = DateUtils2.formatDuration(NewOrderCarDetailStartActivity.this, result.getRouteLines().get(0).getDuration());
                                distance.setText(getString(R.string.yue) + result.getRouteLines().get(0).getDistance() / 1000 + getString(R.string.kilometer));
                                time.setText(DateUtils2.formatDuration(NewOrderCarDetailStartActivity.this, result.getRouteLines().get(0).getDuration()));
                            } else {
                                distance.setText(getString(R.string.yue) + "--" + getString(R.string.kilometer));
                                time.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
                            }
                            progressWheel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);

                        }
                        // Every driving result releases the search object that was created for its
                        // window.
                        search.destroy();
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                    }
                });
                PlanNode stNode, enNode;
                // The route runs from the device's latest fix to the car, as a driving route.
                stNode = PlanNode.withLocation(currentLatLng);
                enNode = PlanNode.withLocation(tempLatLng);
                search.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            }
        }, 5 * 1000);

    }

    @BindView(com.obvoto.careasy.personalcar.R.id.ll_empty)
    TextView tvStartTime;

    /**
     * Used by onSaved to decide whether chat is shown and by the chat click to open the order's
     * chat.
     */
    private ChatHelper chatHelper = new ChatHelper();
}
