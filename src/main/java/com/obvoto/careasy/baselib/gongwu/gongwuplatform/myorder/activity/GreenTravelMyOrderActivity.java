/*
 * Shows the detail of one green-travel order. start() packs the display number, order id and
 * status flag into the Intent, and onCreate reads them back, sets up the map, the location client
 * and the custom action bar, then fetches the order. The status flag sets the state text and its
 * color, which action-bar control is visible, and what the apply-detail row opens. When the detail
 * response arrives, bindOrderDetail fills in times, people and addresses, places markers and
 * requests a driving route, which onGetDrivingRouteResult draws. Location fixes update
 * currentLatLng and are stored in the user_info_car preferences, which initMap reads to center the
 * map.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绿色出行订单详情界面
 */
public class GreenTravelMyOrderActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    /** 界面上显示的编号 */
    private String idenNo;
    /** 查看详情的订单id */
    private String orderId;
    /** 绿色出行订单的状态：0：完成；1：待选车；2：已选车；3：服务中 */
    private String flag;

    /**
     * The map view and its BaiduMap are created in initMap, which must run before the detail
     * request so that bindOrderDetail can place markers and move the camera.
     */
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Driving-route search client whose results come back to this activity as the
     * OnGetRoutePlanResultListener; it is destroyed in onDestroy.
     */
    private RoutePlanSearch routeSearch = null;

    /**
     * True until the first location callback, which saves the city and coordinates to preferences
     * and then clears it.
     */
    private boolean firstLocate = true;

    //声明LocationClient类
    private LocationClient locationClient = null;
    //声明LocationListener类
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Latest fix as text, written by MyLocationListener; the value "0.0" in either field marks a
     * fix that is not used for currentLatLng.
     */
    private String latitudeStr;
    private String longitudeStr;

    /**
     * Action-bar text control that opens the operation log; showOrderState shows it, or
     * rightImage, depending on the status flag.
     */
    private TextView rightTitle;
    /**
     * Action-bar image control that toggles actionPopup; it is visible only for the flags that
     * call showRightImage.
     */
    private ImageView rightImage;
    /**
     * Popup menu built once in initActionBar, with entries for the operation log and for sharing.
     */
    private PopupWindow actionPopup;
    /**
     * Image address from the detail response; when it is empty, showOrderPicture hides the picture
     * strip.
     */
    private String statusUrl;
    /**
     * Operation-log entries collected from the detail response, each numbered from 1 in order, and
     * passed whole to the log screen.
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();
    /**
     * Raw JSON text of the two log-type maps from the response, forwarded unchanged to the log
     * screen.
     */
    private String applyLogTypeMap;
    private String orderLogTypeMap;
    /**
     * The whole "model" map of the detail response, not just its "order" part; it stays null until
     * a successful response and is what the apply-detail row passes on.
     */
    private Map<String,Object> orderMap;

    /**
     * View bindings: several field names differ from their view ids, so the id given here decides
     * which view each field controls.
     */
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.coststr)
    TextView tvStartTime;
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(R.id.tv_end_time)
    TextView idNo;
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(R.id.iv_airport)
    HorizontalScrollView hsvPic;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.iv_flight_number)
    ImageView iv_map;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;

    /**
     * Most recent non-zero location fix; it is the fallback camera target when the order has no
     * usable pickup coordinates, and is null until such a fix arrives.
     */
    private LatLng currentLatLng;
    /**
     * Route ends built from the pickup address and the last via address; the driving search runs
     * only when both are set.
     */
    private PlanNode startNode;
    private PlanNode endNode;

    //是否是第一次保存地址信息
    private boolean firstSaveLocation = true;
    //定位的次数
    private int locateCount = 0;
    /**
     * Shared handler for the delayed share step; onDestroy removes everything pending on it, so a
     * share still waiting for its 800 ms delay is dropped.
     */
    private static Handler handler = new Handler();

    /**
     * Builds the launch Intent; onCreate reads back exactly these three extra keys.
     */
    public static void start(Context context, String idenNo, String orderId, String flag) {
        Intent intent = new Intent(context, GreenTravelMyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", idenNo);
        bundle.putString("orderId", orderId);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared static platform code is set before super.onCreate, and again in onStart and
        // onResume, so it holds this value whenever this screen is shown.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.car_easy_green_travel_myorder_detail);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            idenNo = bundle.getString("idenNo");
            orderId = bundle.getString("orderId");
            flag = bundle.getString("flag");
        }
        // Order matters: initActionBar must run before showOrderState, which toggles rightTitle
        // and rightImage, and initMap before loadOrderDetail, whose callback uses baiduMap and
        // routeSearch.
        initMap();
        initLocation();
        initActionBar();
        showOrderState();
        loadOrderDetail();
    }

    /**
     * Maps the status flag to the state text, its color and the visible action-bar control. Flags
     * "0" and "3" open the apply detail with true, flags "1", "2" and "7" with false. A flag
     * outside these five cases leaves the views unchanged.
     */
    private void showOrderState() {
        idNo.setText(idenNo);
        switch (flag){
            case "0" : //绿色出行订单状态：完成
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.finishing));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c3));
                rlApplyDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GreenTravelApplyInfoOrderDetailActivity.launch(GreenTravelMyOrderActivity.this, orderMap, true);
                    }
                });
                // A finished order shows the text control, which opens the log directly, instead
                // of the popup image.
                showRightTitle();
                break;
            case "1" : //待选车
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.green_travel_wait_choose_car));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c5));
                rlApplyDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GreenTravelApplyInfoOrderDetailActivity.launch(GreenTravelMyOrderActivity.this, orderMap, false);
                    }
                });
                showRightImage();
                break;
            case "3" : //正在服务中
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.serviceing1));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c3));
                rlApplyDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GreenTravelApplyInfoOrderDetailActivity.launch(GreenTravelMyOrderActivity.this, orderMap, true);
                    }
                });
                showRightImage();
                break;
            case "2" : //已选车
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.green_travel_haschoose_car));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c3));
                rlApplyDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GreenTravelApplyInfoOrderDetailActivity.launch(GreenTravelMyOrderActivity.this, orderMap, false);
                    }
                });
                showRightImage();
                break;
            case "7" :
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c2));
                rlApplyDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GreenTravelApplyInfoOrderDetailActivity.launch(GreenTravelMyOrderActivity.this, orderMap, false);
                    }
                });
                // Like "0", this case shows the text control rather than the popup image.
                showRightTitle();
                break;
        }
    }

    /**
     * Sets up route search and the map view: zoom 14 with controls hidden, a touch hook for the
     * enclosing ScrollView, and an initial center taken from stored coordinates.
     */
    private void initMap() {
        // 初始化搜索模块，注册事件监听
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(com.obvoto.careasy.personalcar.R.id.mapView);
        mapView.showZoomControls(false);//缩放控制
        //隐藏比例尺
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Clears any overlays so that markers and routes come only from this order.
        baiduMap.clear();

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置普通地图
        MapStatus mMapStatus = new MapStatus.Builder().zoom(14).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        //解决嵌套ScrollView滑动的问题
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Reads the same preference file and keys that MyLocationListener writes. The stored text
        // "null" is treated like an empty value, so the map is only centered when both values are
        // real numbers.
        SharedPreferences userinfo = CommonUtils.getPreferences(this, "user_info_car");
        String latitude = userinfo.getString("mylanStr", "");
        String longitude = userinfo.getString("mylonStr", "");
        if (!TextUtils.isEmpty(latitude) && !TextUtils.equals("null", latitude) &&
                !TextUtils.isEmpty(longitude) && !TextUtils.equals("null", longitude)) {
            double lat = Double.valueOf(latitude);
            double lon = Double.valueOf(longitude);
            LatLng latLng = new LatLng(lat, lon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Starts a location client with GPS on, bd09ll coordinates, addresses included and a fix every
     * 8000 ms; fixes arrive in myListener until onDestroy stops the client.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //可选，默认false,设置是否开启gps定位
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");

        option.setScanSpan(1000 * 8);   // 定位的间隔
        option.setIsNeedAddress(true);//可选，默认false,设置是否需要地址，当true时bdLocation.getAddrStr()可以获得非空的信息
        //设置locationClientOption
        locationClient.setLocOption(option);
        //注册LocationListener监听器
        locationClient.registerLocationListener(myListener);
        //开始定位
        locationClient.start();
        //请求定位
        locationClient.requestLocation();
    }

    /**
     * 添加起点的覆盖物
     * @param startLatLng
     */
    private void addStartMarker(LatLng startLatLng) {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(com.obvoto.careasy.personalcar.R.mipmap.car_easy_map_qi_normal);
        MarkerOptions option = new MarkerOptions()
                .position(startLatLng)
                .icon(mCurrentMarker);
        baiduMap.addOverlay(option);
    }

    /**
     * 添加终点的覆盖物
     * @param viaLatLng
     */
    private void addViaMarker(LatLng viaLatLng) {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(com.obvoto.careasy.personalcar.R.mipmap.car_easy_map_zhong_normal);
        MarkerOptions option = new MarkerOptions()
                .position(viaLatLng)
                .icon(mCurrentMarker);
        baiduMap.addOverlay(option);
    }

    /**
     * 添加途经地点的覆盖物
     * @param endLatLng
     */
    private void addEndMarker(LatLng endLatLng) {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(com.obvoto.careasy.personalcar.R.mipmap.car_easy_map_jing_normal);
        MarkerOptions option = new MarkerOptions()
                .position(endLatLng)
                .icon(mCurrentMarker);
        baiduMap.addOverlay(option);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Draws the first driving route line only when the search reports NO_ERROR; any other error
     * code, or a null error, shows the route-plan failure toast instead.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult.error != null && drivingRouteResult.error ==
                SearchResult.ERRORNO.NO_ERROR
                && drivingRouteResult.error != SearchResult
                .ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.getRouteLines().get(0) != null) {
                DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);
                // The overlay adds the route to the same map that already holds the pickup and via
                // markers.
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(route);
                overlay.addToMap();
            }
        } else {
            showToast(com.obvoto.careasy.personalcar.R.string.driver_task_a_route_plan_search);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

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
     * Releases the map, the route search and the location client, then drops pending handler work
     * such as a share step that has not yet run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        RequestTask task = new RequestTask(this, null);

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> objectMap, Map<String, String> stringStringMap) {
                try {
                    //成功的result是success
                    String result = (String) objectMap.get("result");
                    if (result.equals("success")) {
                        // "model" holds the order JSON, the status image address, the log list and
                        // two log-type maps; missing keys end up in the catch block.
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(objectMap.get("model").toString());
                        String detailMap = modelMap.get("order").toString();
                        statusUrl = (String) modelMap.get("statusUrl");
                        String logMap = modelMap.get("logList").toString();
                        applyLogTypeMap = modelMap.get("applyLogTypeEnumMap").toString();
                        orderLogTypeMap = modelMap.get("orderLogTypeEnumMap").toString();
                        List<NewOrderLogBean> oneLogList = JsonUtils.fromJson(logMap, new TypeToken<List<NewOrderLogBean>>() {
                        });
                        final Map<String, Object> retMap = JsonUtils.jsonToMap(detailMap);
                        orderMap = modelMap;
                        // Numbers entries in response order and appends them to logList: three
                        // entries get "1", "2" and "3". logList is never cleared, so it relies on
                        // this request running once per screen.
                        if (null != oneLogList && oneLogList.size() != 0) {
                            int num = 0;
                            for (int j = 0; j < oneLogList.size(); j++) {
                                num = num + 1;
                                oneLogList.get(j).setNum(num + "");
                                logList.add(oneLogList.get(j));
                            }
                        }
                        // Both run on the parsed data; bindOrderDetail catches its own exceptions
                        // and, unlike this callback, only shows a toast without closing the
                        // screen.
                        showOrderPicture();
                        bindOrderDetail(retMap);
                    } else {
                        showToast(objectMap.get("message").toString());
                    }
                } catch (Exception e) {
                    LogUtils.error("NewVersionMyOrderActivity", e.toString());
                    ToastHelper.getInstance().show(GreenTravelMyOrderActivity.this, getString(com.obvoto.careasy.personalcar.R.string.system_error));
                    finish();
                }
            }
        });
        task.execute(CarEasyApiConstants.orderDetailUrl, params);
    }

    /**
     * Shows the status image strip only when statusUrl has content; the tap handler is set in
     * either case.
     */
    private void showOrderPicture() {
        if (!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dip2px(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderLogList();
            }
        });
    }

    /**
     * 绑定订单数据
     * @param retMap
     */
    private void bindOrderDetail(Map<String, Object> retMap) {
        try {
            String startTime = "";
            String endTime = "";
            String carList = retMap.get("orderCarList") != null ? retMap.get("orderCarList").toString() : "";
            List<OrderCarBean> oneOrderCarList = JsonUtils.fromJson(carList, new TypeToken<List<OrderCarBean>>() {
            });

            //已完成的订单用车辆信息中的开始时间和结束时间，其他状态显示订单信息中的开始和结束时间
            if (!TextUtils.isEmpty(flag) && TextUtils.equals("0", flag)) {
                if (null != oneOrderCarList && oneOrderCarList.size() != 0) {
                    for (int i = 0; i < oneOrderCarList.size(); i++) {
                        if (TextUtils.isEmpty(oneOrderCarList.get(i).getStartTime()) || TextUtils.equals("null", oneOrderCarList.get(i).getStartTime())) {
                        } else {
                            startTime = oneOrderCarList.get(i).getStartTime();
                        }
                        if (TextUtils.isEmpty(oneOrderCarList.get(i).getEndTime()) || TextUtils.equals("null", oneOrderCarList.get(i).getEndTime())) {
                        } else {
                            endTime = oneOrderCarList.get(i).getEndTime();
                        }
                    }
                }
            } else {
                if (null != retMap.get("startTime")) {
                    startTime = retMap.get("startTime").toString();
                }
                if (null != retMap.get("endTime")) {
                    endTime = retMap.get("endTime").toString();
                }
            }
            if ((TextUtils.isEmpty(startTime) || "null".equals(startTime))) {
                tvStartTime.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.nullstr));
            } else {
                tvStartTime.setText(DateUtils2.formatDateTime(startTime));
            }
            if ((TextUtils.isEmpty(endTime) || "null".equals(endTime))) {
                tvEndTime.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.nullstr));
            } else {
                tvEndTime.setText(DateUtils2.formatDateTime(endTime));
            }
            // When either time is missing, the duration shows "0" followed by the hour unit;
            // otherwise DateUtils2 builds the text from both times.
            String spendTime;
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime) || TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                spendTime = "0" + getString(com.obvoto.careasy.personalcar.R.string.xiaoshi);
            } else {
                spendTime = DateUtils2.getDurationText(this, startTime, endTime);
            }
            tvTotalTime.setText(spendTime);
            // Builds "name(phone)" from the bracket strings; with a phone but no name the text is
            // "(phone)", and with neither it is empty.
            String userPhone = "";
            if (null != retMap.get("applyUserRealName")) {
                userPhone = StringDefaults.orEmpty(retMap.get("applyUserRealName").toString());
            }
            if (null != retMap.get("applyUserPhone")) {
                userPhone = userPhone + getString(com.obvoto.careasy.personalcar.R.string.leftbracket) + StringDefaults.orEmpty(retMap.get("applyUserPhone").toString()) + getString(com.obvoto.careasy.personalcar.R.string.rightbracket);
            }
            tvApplyer.setText(userPhone);
            String userRealName = "";
            String orderUserList = (String) retMap.get("orderUserList");
            List<ApplyUserBean> userList = JsonUtils.fromJson(orderUserList, new TypeToken<List<ApplyUserBean>>() {
            });
            // Names are joined with the separator string, which is placed only between non-empty
            // names.
            if (null != userList && userList.size() != 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (!JsonUtils.isEmpty(userList.get(i).getUserRealName())) {
                        if (!TextUtils.isEmpty(userRealName)) {
                            userRealName = userRealName + getString(com.obvoto.careasy.personalcar.R.string.denghao);
                        }
                        userRealName = userRealName + userList.get(i).getUserRealName();

                    }
                }
            }
            tvUser.setText(userRealName);
            // A missing pickup address passes an empty string to jsonToMap; the null check below
            // covers a null result. Without usable pickup coordinates the camera moves to
            // currentLatLng, the latest location fix.
            Map<String, Object> upOrderAddressDTO = JsonUtils.jsonToMap(retMap.get("upOrderAddressDTO") != null ? retMap.get("upOrderAddressDTO").toString() : "");
            if (upOrderAddressDTO != null) {
                String upLat = "";
                String upLng = "";
                if (null != upOrderAddressDTO.get("lat")) {
                    upLat = upOrderAddressDTO.get("lat").toString();
                }
                if (null != upOrderAddressDTO.get("lng")) {
                    upLng = upOrderAddressDTO.get("lng").toString();
                }
                if (!TextUtils.isEmpty(upLat) && !TextUtils.equals("null", upLat) && !TextUtils.isEmpty(upLng) && !TextUtils.equals("null", upLng)) {
                    double slat = Double.valueOf(upLat);
                    double slon = Double.valueOf(upLng);

                    LatLng latLng = new LatLng(slat, slon);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

                    // The same pickup coordinates become the start marker and startNode for the
                    // route search.
                    addStartMarker(new LatLng(Double.valueOf(upLat),Double.valueOf(upLng)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                }
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }
            // Holds the points between start and end. With four usable via addresses, the first
            // three become pass-by nodes and the fourth becomes endNode.
            List<PlanNode> viaPlanNodeList = new ArrayList<>();
            if (null != retMap.get("viaOrderAddressDTOList")) {
                String viaOrderAddressDTOList = retMap.get("viaOrderAddressDTOList").toString();
                List<ApplyAddressBean> viaOrderAddressDTOListBeen = JsonUtils.fromJson(viaOrderAddressDTOList, new TypeToken<List<ApplyAddressBean>>() {
                });
                if (null != viaOrderAddressDTOListBeen && viaOrderAddressDTOListBeen.size() != 0) {
                    for (int m = 0; m < viaOrderAddressDTOListBeen.size(); m++) {
                        // Entries whose lat or lng is missing or "null" are skipped. The index
                        // test compares with the raw list size, so endNode is only set when the
                        // last entry itself has coordinates.
                        if (!TextUtils.isEmpty(viaOrderAddressDTOListBeen.get(m).getLat()) && !TextUtils.equals("null", viaOrderAddressDTOListBeen.get(m).getLat()) && !TextUtils.isEmpty(viaOrderAddressDTOListBeen.get(m).getLng()) && !TextUtils.equals("null", viaOrderAddressDTOListBeen.get(m).getLng())) {
                            if (m == viaOrderAddressDTOListBeen.size() - 1) {
                                addViaMarker(new LatLng(Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLat()), Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLng())));
                                endNode = PlanNode.withLocation(new LatLng(Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLat()), Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLng())));
                            } else {
                                viaPlanNodeList.add(PlanNode.withLocation(new LatLng(Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLat()), Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLng()))));
                                addEndMarker(new LatLng(Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLat()), Double.valueOf(viaOrderAddressDTOListBeen.get(m).getLng())));
                            }
                        }
                    }
                }
            }
            llAll.setVisibility(View.VISIBLE);
            // The route is searched only with both ends known; via points alone draw markers but
            // no route. The result arrives in onGetDrivingRouteResult.
            if (startNode != null && endNode != null) {
                // 设置发起节点、途经点、结束节点
                DrivingRoutePlanOption drivingPlanOption = new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode)
                        .passBy(viaPlanNodeList);
                // 发起驾车规划检索
                routeSearch.drivingSearch(drivingPlanOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(com.obvoto.careasy.personalcar.R.string.system_error));
        }
    }



    /**
     * 自定义标题栏
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.action_bar_back_new_order_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
            rightTitle = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title);
            rightTitle.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.history));
            rightTitle.setVisibility(View.GONE);
            title.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.orderdetails));
            rightImage = (ImageView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.acitionbar_right_image);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View PopView = inflater.inflate(com.obvoto.careasy.personalcar.R.layout.car_easy_order_popw, null);
            // Focusable popup with a background drawable and outside touches enabled, so tapping
            // outside it dismisses it.
            actionPopup = new PopupWindow(PopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            actionPopup.setBackgroundDrawable(new ColorDrawable());
            actionPopup.setOutsideTouchable(true);
            //动画效果
            actionPopup.setAnimationStyle(com.obvoto.careasy.personalcar.R.style.PopupWindowAnimation);
            LinearLayout actionLayout = (LinearLayout) PopView.findViewById(com.obvoto.careasy.personalcar.R.id.ll_action_list);
            LinearLayout llShare = (LinearLayout) PopView.findViewById(com.obvoto.careasy.personalcar.R.id.ll_share);
            LinearLayout llTotal = (LinearLayout) PopView.findViewById(com.obvoto.careasy.personalcar.R.id.ll_main);
            llTotal.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, getResources().getColor(com.obvoto.careasy.personalcar.R.color.white),
                    DensityUtils.dip2px(getApplicationContext(), 2), DensityUtils.dip2px(getApplicationContext(), 1),
                    getResources().getColor(com.obvoto.careasy.personalcar.R.color.bg)));

            llTotal.setOnClickListener(this);
            actionLayout.setOnClickListener(this);
            llShare.setOnClickListener(this);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightTitle.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Opens the operation-log screen with the numbered logList, the two raw log-type map strings
     * and isShowName set to true.
     */
    private void openOrderLogList() {
        Intent intent = new Intent(this, NewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) logList);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeMap);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeMap);
        bundle.putBoolean("isShowName", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Handles the popup and action-bar controls: the popup body dismisses it, the log entry opens
     * the log and dismisses it, the share entry snapshots and shares, the image toggles the popup,
     * and the text opens the log.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.obvoto.careasy.personalcar.R.id.ll_main) {
            if (actionPopup != null) {
                actionPopup.dismiss();
            }
        } else //查看操作记录
            if (i == com.obvoto.careasy.personalcar.R.id.ll_action_list) {
                openOrderLogList();
                if (actionPopup != null) {
                    actionPopup.dismiss();
                }
            } else if (i == com.obvoto.careasy.personalcar.R.id.ll_share) {
                // Sharing swaps the live map for its snapshot bitmap, so that the ScrollView
                // capture contains the map as a plain image view. After 800 ms it closes the
                // loading dialog, captures and shares, then restores the live map.
                final Dialog shareDialog = CommonUtils.showLoadingDialog(this);
                mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        iv_map.setImageBitmap(bitmap);
                        mapView.setVisibility(View.GONE);
                        iv_map.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (shareDialog != null) {
                                    shareDialog.dismiss();
                                }

                                saveMapScreenshot();
                                mapView.setVisibility(View.VISIBLE);
                                iv_map.setVisibility(View.GONE);
                            }
                        }, 800);
                    }
                });
            } else if (i == com.obvoto.careasy.personalcar.R.id.acitionbar_right_image) {
                toggleActionPopup();
            } else if (i == com.obvoto.careasy.personalcar.R.id.acitionbar_right_title) {
                openOrderLogList();
            }

    }

    /**
     * Captures the whole scroll view to a file and shares it only when a non-empty path comes
     * back.
     */
    private void saveMapScreenshot() {
        String path = ScreenShotUtils.getInstance().captureScrollView(this, scrollView);
        if (!JsonUtils.isEmpty(path)) {
            ScreenShotUtils.getInstance().shareImage(this, path);
        }
    }

    private void showRightImage() {
        rightTitle.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void showRightTitle() {
        rightTitle.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * Tapping the image again while the popup is showing closes it; otherwise the popup opens 120
     * dp wide, dropped down below rightImage.
     */
    private void toggleActionPopup() {
        if (actionPopup != null) {
            if (actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {
                actionPopup.setWidth(DensityUtils.dip2px(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    rightImage.getGlobalVisibleRect(visibleFrame);
                    actionPopup.showAsDropDown(rightImage);
                } else {
                    actionPopup.showAsDropDown(rightImage);
                }
            }
        }
    }

    /** 地图定位监听器 */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (null != location) {
                double locationLatitude = location.getLatitude();//纬度
                double locationLongtitude = location.getLongitude();//经度
                latitudeStr = String.valueOf(locationLatitude);
                longitudeStr = String.valueOf(locationLongtitude);
                //首次定位时保存
                if (firstLocate) {
                    //成功定位后保存 当前城市 和 自己的经纬度
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("city", location.getCity());
                    map.put("mylanStr", latitudeStr);
                    map.put("mylonStr", longitudeStr);
                    CommonUtils.saveToPreferences(GreenTravelMyOrderActivity.this, map, "user_info_car");
                    firstLocate = false;
                }
                // Compares the text forms, so only an exact 0.0 is rejected: a fix of 0.0 and
                // 116.4 is skipped, while 39.9 and 116.4 becomes currentLatLng.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount = locateCount + 1;
                    currentLatLng = new LatLng(locationLatitude, locationLongtitude);
                    // locateCount only grows, so this second save happens once, on the first
                    // non-zero fix.
                    if (1 == locateCount && firstSaveLocation) {
                        //保存 自己的经纬度
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("mylanStr", latitudeStr);
                        map.put("mylonStr", longitudeStr);
                        CommonUtils.saveToPreferences(GreenTravelMyOrderActivity.this, map, "user_info_car");
                        firstSaveLocation = false;
                    }
                }
            }
        }
    }
}
