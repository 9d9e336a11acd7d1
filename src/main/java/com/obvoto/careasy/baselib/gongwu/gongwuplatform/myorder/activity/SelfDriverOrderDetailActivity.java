/*
 * Shows the details of one self-drive car order and, when the order's status flag allows it, lets
 * the user start using the car. onCreate reads the order number, order id, status flag and apply
 * type from the intent extras. It then sets up the Baidu map and location client, builds the
 * action bar and its popup menu, sets the status views from the flag, and finally requests the
 * order detail from the server. The detail callback fills in the times, applicant, passengers and
 * map markers, and keeps the first car's id and plate for the start-car request. When both a start
 * point and an end point exist, it asks RoutePlanSearch for a driving route, which
 * onGetDrivingRouteResult draws. The location listener keeps the latest fix in fields and in the
 * "user_info_car" preferences, which initMap reads on the next launch to center the map, and two
 * EventBus event types close the screen.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SelfDriverEndCarFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:用车订单订单
 */

public class SelfDriverOrderDetailActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * Primary bottom button. Only showCarButtons makes it visible, which happens only for flag
     * "5". It is labelled with the use-car-now text, and tapping it calls requestStartCar.
     */
    @BindView(R.id.tv_content)
    MiddleButton btnRight;
    /**
     * Secondary bottom button. showCarButtons gives it the cancel text but keeps it hidden, and no
     * click handler is attached to it here.
     */
    @BindView(R.id.sw_refuse_order)
    MiddleButton btnLeft;
    /**
     * Content container that fillOrderDetail makes visible after it has filled in the order
     * fields, whether or not every field had data.
     */
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    //用车人
    @BindView(R.id.splayout)
    TextView tvUser;
    //开始时间
    @BindView(R.id.coststr)
    TextView tvStartTime;
    //结束时间
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    //状态
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    /**
     * Tapping this row opens SelfDriverOrderInfoDetailActivity with the detail model, the flag and
     * the estimated mileage. Before loadOrderDetail succeeds, orderDetail is still null and
     * estimateMile is still empty.
     */
    @BindView(R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    /**
     * Holds the year part split off the formatted start time, followed by the year string
     * resource. It is cleared when no start time is available.
     */
    @BindView(R.id.tv_use_car_time)
    TextView tv_start_time_year;
    /**
     * Holds the year part of the end time, filled the same way as tv_start_time_year.
     */
    @BindView(R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    /**
     * Bottom button bar. It is visible only for flag "5" and is hidden again after a successful
     * start-car request.
     */
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    /**
     * Shows the order number that was passed in as the "idenNo" extra.
     */
    @BindView(R.id.tv_end_time)
    TextView idNo;
    /**
     * Shows the applicant's real name followed by the phone number between the bracket strings,
     * each part only when the detail contains it.
     */
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    /**
     * Tip block that is visible only for flag "0".
     */
    @BindView(R.id.ll_add_colleague)
    LinearLayout llTip;
    //总时间
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    /**
     * Frame around the status image. It is shown with a rounded, bordered background only when
     * statusUrl is non-empty.
     */
    @BindView(R.id.iv_airport)
    HorizontalScrollView hsvPic;
    /**
     * Status image loaded from statusUrl. Tapping it opens the operation log screen.
     */
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;

    /**
     * Shows the map snapshot in place of the MapView while the share screenshot is being captured,
     * and is hidden again afterwards.
     */
    @BindView(R.id.iv_flight_number)
    ImageView iv_map;
    /**
     * The view whose whole content saveScreenshot captures for sharing.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * The whole "model" map from the detail response. It is stored only after the log list has
     * been parsed, and it is passed on unchanged to the info detail screen.
     */
    private Map<String, Object> orderDetail;

    /**
     * The handler is static and bound to the thread that loads this class. Runnables posted from
     * the snapshot callback therefore run on that thread and can reach this activity through the
     * anonymous inner class until they fire or the activity is destroyed.
     */
    private static Handler uiHandler = new Handler();
    /**
     * 申请类型
     */
    private String applyType;
    //订单编号
    private String identityNo;
    /**
     * 订单id
     */
    private String orderId;

    //orderCarList  id
    private String orderCarId;

    /**
     * 订单状态标记
     */
    private String flag;
    /**
     * Action-bar image that toggles the popup menu. It is shown for flags "0", "1" and "5" and
     * hidden for the others.
     */
    private ImageView rightImage;
    /**
     * Menu with the operation-log and share entries. It is built once in initActionBar and toggled
     * by showPopupMenu. It is focusable, and touches outside it dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * 地图
     */
    private MapView mapView;
    /**
     * Map controller taken from mapView. The start, middle and end markers and the driving route
     * overlay are all added to it.
     */
    private BaiduMap baiduMap;
    //路径规划
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Created and started in initLocation. It is stopped in onDestroy after the listener has been
     * unregistered.
     */
    private LocationClient locationClient = null;
    /**
     * Created together with the activity, so that the same instance can be registered in
     * initLocation and unregistered in onDestroy.
     */
    private LocationReceiver locationListener = new LocationReceiver();
    //设备当前位置
    private LatLng currentLatLng;
    /**
     * Latest latitude as text, produced by String.valueOf. A zero coordinate becomes "0.0", which
     * is the text the listener compares against to skip such fixes.
     */
    private String currentLat;
    /**
     * Longitude counterpart of currentLat, compared against "0.0" the same way.
     */
    private String currentLng;
    //是否第一次定位
    private boolean firstLocate = true;
    /**
     * Counts the fixes that have non-zero coordinates. Only when it reaches 1 is the position
     * written to preferences a second time.
     */
    private int locateCount = 0;
    /**
     * Cleared after the first non-zero fix has been saved, so later fixes are not written again
     * even if locateCount were to restart.
     */
    private boolean locationSaved = true;

    /**
     * Operation log entries numbered from 1. loadOrderDetail appends to this list, and
     * openOrderLog passes it to the log screen.
     */
    private List<NewOrderLogBean> orderLogs = new ArrayList<>();
    /**
     * Raw JSON text of applyLogTypeEnumMap from the detail model, forwarded unchanged to the log
     * screen together with orderLogTypeMapStr.
     */
    private String applyLogTypeMapStr;
    private String orderLogTypeMapStr;

    /**
     * Image URL from the detail model. A missing or empty value hides the status image frame.
     */
    private String statusUrl;
    /**
     * History text in the action bar. It is shown for flags "2", "3" and "4", and tapping it opens
     * the operation log.
     */
    private TextView actionBarRightTitle;
    /**
     * Estimated mileage text from the detail model. It stays empty until the detail loads and can
     * become null if the model lacks it.
     */
    String  estimateMile = "";


    /**
     * Starts this screen. carApplyId is stored as the "orderId" extra, which every request here
     * sends. flag must not be null, because updateStateView switches on it, and it should be one
     * of "0" to "5" for the status views to be set.
     */
    public static void launch(Context mContext, String idenNo, String carApplyId, String flag, String applyType) {
        Intent intent = new Intent(mContext, SelfDriverOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applyType", applyType);
        bundle.putString("idenNo", idenNo);
        bundle.putString("orderId", carApplyId);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Global platform code. It is set before super.onCreate and again in onStart and onResume,
        // so it reads "GONGWU" whenever this screen comes to the front, even if another screen
        // changed it in between.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_self_driver_apply_detail);
        // The @BindView fields are null until this call, so nothing that touches them may run
        // earlier.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. Both subscriber methods simply finish the
        // activity.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyType = bundle.getString("applyType");
            identityNo = bundle.getString("idenNo");
            orderId = bundle.getString("orderId");
            flag = bundle.getString("flag");
        }

        // The order of these calls matters. initMap creates routePlanSearch and baiduMap, which
        // fillOrderDetail uses later. initActionBar must run before updateStateView, because
        // showRightImage and showRightTitle use the action bar views it assigns. loadOrderDetail
        // comes last because its callback fills views and the map.
        initMap();
        initLocation();
        initActionBar();
        updateStateView();
        loadOrderDetail();
    }

    /**
     * Maps the flag to status text, colour and visibility. "0" shows the tip and the menu image.
     * "1" shows only the menu image. "2", "3" and "4" show the history text. "5" shows the bottom
     * buttons and the menu image. Any other value leaves the views at their layout defaults, but
     * the order number and the row listener are still set.
     */
    private void updateStateView() {
        idNo.setText(identityNo);
        switch (flag) {
            case "0"://已派车
                llBottom.setVisibility(View.GONE);
                llTip.setVisibility(View.VISIBLE);
                tvState.setText(getString(R.string.sent_car));
                tvState.setTextColor(getResources().getColor(R.color.c3));
                showRightImage();
                break;
            case "1"://待交车
                llBottom.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                tvState.setText(getString(R.string.waitjiaocar));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showRightImage();
                break;
            case "2"://行程完成
                llBottom.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                tvState.setText(getString(R.string.hascomplete));
                tvState.setTextColor(getResources().getColor(R.color.c3));
                showRightTitle();
                break;
            case "3"://已撤回
                llBottom.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                tvState.setText(getString(R.string.revoke_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            case "4"://已作废
                llBottom.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                tvState.setText(getString(R.string.feidanstr));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            case "5"://已派车，可立即用车
                llBottom.setVisibility(View.VISIBLE);
                llTip.setVisibility(View.GONE);
                tvState.setText(getString(R.string.sent_car));
                tvState.setTextColor(getResources().getColor(R.color.c3));
                showCarButtons();
                showRightImage();
                break;
            default:
                break;
        }

        // This listener is attached for every flag. It reads orderDetail and estimateMile when the
        // row is tapped, so it passes whatever has loaded by then.
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfDriverOrderInfoDetailActivity.start(SelfDriverOrderDetailActivity.this, orderDetail,flag,estimateMile);
            }
        });
    }

    /**
     * 显示立即用车按钮
     */
    private void showCarButtons() {
        // Only the right button is shown. The left one gets its text but stays hidden.
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setText(getString(R.string.cancel));
        btnRight.setText(getString(R.string.userCarNow));

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStartCar();
            }
        });
    }

    /**
     * 立即用车
     */
    private void requestStartCar() {
        // The order id and number come from the intent extras. orderCarId is set only after
        // fillOrderDetail has parsed at least one car, so a tap before the detail loads sends
        // null. newVersion is always "2".
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderSn", identityNo);
        map.put("orderCarId", orderCarId);
        map.put("newVersion", "2");
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    // A missing "result" or "message" key throws here. The catch then shows the
                    // data exception toast, and nothing else changes.
                    String result = stringObjectMap.get("result").toString();
                    String message = stringObjectMap.get("message").toString();
                    if (!"success".equals(result)) {
                        showToast(message);
                    } else {
                        // On success the bottom bar is hidden, so the start button can't be
                        // pressed again from this screen. Then SelfDriverStartCarActivity opens,
                        // with carNo taken from the first car entry.
                        llBottom.setVisibility(View.GONE);
                        SelfDriverStartCarActivity.start(SelfDriverOrderDetailActivity.this,
                                orderId, "1", identityNo, applyType, carNo,orderCarId);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.doSelfDriverOrderCarStartUrl, map);
    }

    /**
     * 车牌号
     */
    private String carNo;

    /**
     * 地图初始化
     */
    private void initMap() {
        //初始化路径规划
        routePlanSearch = RoutePlanSearch.newInstance();
        // Route results come back through this activity's onGetDrivingRouteResult. That is why
        // onDestroy destroys routePlanSearch.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // Transparent background with 6 dp rounded corners and no border.
        GradientDrawable bgWeb = ShapeUtils.createShape(0, getResources().getColor(R.color.transparent), DensityUtils.dip2px(this, 6), 0, getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(bgWeb);
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //隐藏比例尺
        mapView.showScaleControl(false);
        //获取地图对象
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom level 14 is set once here. Later map moves only change the center point, so this
        // zoom level is kept.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
        // While a finger moves on the map, the parent is told not to intercept, so panning the map
        // does not scroll the page. Lifting or cancelling gives control back. Returning false
        // leaves every event to the map itself.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // 移动放大地图
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Centers the map on a position that LocationReceiver stored earlier. Both values must be
        // non-empty and must not be the text "null" before Double.valueOf parses them; otherwise
        // the map keeps its default center.
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        String mylanStr = sharedPreferences.getString("mylanStr", "");
        String mylonStr = sharedPreferences.getString("mylonStr", "");
        //设置初始位置，如果用户没有打开定位，就会获取不到经纬度
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double locaLat = Double.valueOf(mylanStr);
            double locaLong = Double.valueOf(mylonStr);
            LatLng latLng = new LatLng(locaLat, locaLong);
            //使用animateMapStatus，产生一个动画缩放，移动到中心点
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 定位
     */
    private void initLocation() {
        // Asks for bd09ll coordinates, GPS first, an 8000 ms interval and address data. start
        // begins the periodic callbacks to locationListener, and requestLocation asks for one fix
        // right away.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption(); //配置定位SDK参数
        option.setOpenGps(true);//打开gps 使用gps之前一定要让用户打开手机gps
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型  gcj02：国测局坐标；  bd09ll：百度经纬度坐标；    bd09：百度墨卡托坐标；  海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setPriority(LocationClientOption.GpsFirst); // gps定位优先
        option.setProdName("CarEasyRentApp"); //设置产品线名称。
        option.setScanSpan(8000); //设置发起定位请求的间隔时间为8000ms。
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要    true：需要（或者说赋值为true）  默认  false：不需要（或者说赋值为false）
        locationClient.setLocOption(option);
        //注册定位监听
        locationClient.registerLocationListener(locationListener);
        //启动长连接，获取定位信息
        locationClient.start();
        //请求一次定位
        locationClient.requestLocation();
    }

    /**
     * 起点-地图覆盖
     */
    private void addStartMarker(LatLng point) {
        // Start marker. The three marker helpers differ only in their drawable, and each adds a
        // new overlay without removing earlier ones.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * 终点-地图覆盖
     */
    private void addEndMarker(LatLng point) {
        // The end marker is built like the start marker but uses the end drawable.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * 添加中间点
     */
    private void addMiddleMarker(LatLng point) {
        // Stop-over marker, added once for each valid via point.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_jing_normal);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }


    /**
     * 起点、终点
     */
    private PlanNode fromNode;
    /**
     * fromNode and toNode are set by fillOrderDetail from the up and down address entries. Route
     * planning runs only when both are non-null.
     */
    private PlanNode toNode;

    /**
     * 步行规划
     *
     * @param result
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    /**
     * 公交规划
     *
     * @param result
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    /**
     * 公交
     *
     * @param result
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Only NO_ERROR gets past this check. A null error or any other code, including an
        // ambiguous address, shows the route failure toast and draws nothing.
        if ((result.error == null) || (result.error != SearchResult.ERRORNO.NO_ERROR) || (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
            showToast(R.string.driver_task_a_route_plan_search);
            return;
        }
        // Only the first route line the search returned is drawn, on top of the markers already on
        // the map.
        if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().get(0) != null) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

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
        // The MapView follows the activity lifecycle: onResume here, onPause in onPause and
        // onDestroy in onDestroy.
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
     * Both events end this screen immediately, without reloading the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyCancleOrderFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelfDriverEndCarFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed share runnable, which was posted with this activity as its token, so
        // it cannot run after the views are gone.
        uiHandler.removeCallbacksAndMessages(this);
        // The listener is unregistered before stop, so no further fixes reach this activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // The map is destroyed before routePlanSearch, and routePlanSearch is destroyed only if
        // initMap created it.
        mapView.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the order by orderId and hands the parsed "order" object to fillOrderDetail. A
     * failure result shows the server message. Any exception closes the screen.
     */
    private void loadOrderDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    // A missing "result", "model", "order", "logList" or enum-map key throws. The
                    // catch then shows the system error toast and finishes the activity. statusUrl
                    // and estimateMile are only cast, so those two may be absent.
                    String result = (String) stringObjectMap.get("result");
                    if (result.equals("success")) {
                        Map<String, Object> model = JsonUtils.jsonToMap(stringObjectMap.get("model").toString());
                        String orderStr = model.get("order").toString();
                        statusUrl = (String) model.get("statusUrl");

                        estimateMile = (String) model.get("estimateMile");
                        String logStr = model.get("logList").toString();
                        applyLogTypeMapStr = model.get("applyLogTypeEnumMap").toString();
                        orderLogTypeMapStr = model.get("orderLogTypeEnumMap").toString();
                        List<NewOrderLogBean> logList = JsonUtils.fromJson(logStr, new TypeToken<List<NewOrderLogBean>>() {
                        });


                        Map<String, Object> orderMap = JsonUtils.jsonToMap(orderStr);
                        orderDetail = model;
                        // Log entries are numbered from 1 in list order; for example, three
                        // entries get "1", "2" and "3". A null or empty list adds nothing.
                        // orderLogs is only appended to, and this request runs only once, from
                        // onCreate.
                        int num = 0;
                        if (logList == null || logList.size() == 0) {

                        } else {
                            for (int i = 0; i < logList.size(); i++) {
                                num++;
                                logList.get(i).setNum(num + "");
                                orderLogs.add(logList.get(i));
                            }
                        }
                        // The status image is set first. fillOrderDetail catches its own
                        // exceptions, so they never reach the catch below.
                        showStatusImage();
                        fillOrderDetail(orderMap);
                    } else {
                        //请求失败
                        showToast(stringObjectMap.get("message").toString());
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance().show(SelfDriverOrderDetailActivity.this, getString(R.string.system_error));
                    SelfDriverOrderDetailActivity.this.finish();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.orderDetailUrl, map);
    }

    private void showStatusImage() {
        if (!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            // Background with a c1 fill, 6 dp corners and a 1 dp c1 border. The image is loaded to
            // fit the screen width less 32 dp.
            GradientDrawable mapBg = ShapeUtils.createShape(0, getResources().getColor(R.color.c1), DensityUtils.dip2px(this, 6), DensityUtils.dip2px(this, 1), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(mapBg);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dip2px(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        // The click listener is attached even when the frame is hidden.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderLog();
            }
        });
    }

    /**
     * Fills in the times, duration, applicant, passengers, markers and route from the order map.
     * It also stores the first car's orderCarId and carNo for requestStartCar.
     */
    private void fillOrderDetail(Map<String, Object> orderMap) {
        try {
            //获取用车列表
            String orderCarStr = orderMap.get("orderCarList") != null ? orderMap.get("orderCarList").toString() : "";
            List<OrderCarBean> orderCarBeans = JsonUtils.fromJson(orderCarStr,
                    new TypeToken<List<OrderCarBean>>() {
                    });


            //获取开始时间
            String startTime = "";
            // 结束时间
            String endTime = "";
            // For flag "2", the times come from the car entries. Each entry with a non-empty value
            // other than "null" overwrites the previous one, so the last such entry wins: if car
            // one has start A and car two has start B, B is shown. All other flags use the order's
            // own startTime and endTime.
            if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag) && TextUtils.equals("2", flag)) {
                if (orderCarBeans == null || orderCarBeans.size() == 0) {

                } else {
                    for (int i = 0; i < orderCarBeans.size(); i++) {
                        //startTime
                        if (!TextUtils.isEmpty(orderCarBeans.get(i).getStartTime()) && !TextUtils.equals
                                ("null", orderCarBeans.get(i).getStartTime())) {
                            startTime = orderCarBeans.get(i).getStartTime();
                        }
                        //endTime
                        if (!TextUtils.isEmpty(orderCarBeans.get(i).getEndTime()) && !TextUtils.equals
                                ("null", orderCarBeans.get(i).getEndTime())) {
                            endTime = orderCarBeans.get(i).getEndTime();
                        }
                    }
                }
            } else {
                if (orderMap.get("startTime") != null) {
                    startTime = orderMap.get("startTime").toString();
                }
                if (orderMap.get("endTime") != null){
                    endTime = orderMap.get("endTime").toString();
                }
            }

            //获取orderCarId
            if (orderCarBeans == null || orderCarBeans.size() == 0) {

            } else {
                // Only the first car entry supplies orderCarId and carNo. Without any cars, both
                // stay null.
                this.orderCarId = orderCarBeans.get(0).getOrderCarId();
                this.carNo = orderCarBeans.get(0).getCarNo();
            }


            // The formatted text is split at "-". The part before the first dash becomes the year
            // label, and every "year-" is removed from the text, so the main label shows only the
            // rest.
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
                tv_start_time_year.setText("");
            } else {
                String startTimeStr = DateUtils2.formatDateTime(startTime);
                String[] startTimeArrays = startTimeStr.split("-");
                if (startTimeArrays.length > 0) {
                    String year = startTimeArrays[0];
                    tv_start_time_year.setText(year + getString(R.string.year));
                    startTimeStr = startTimeStr.replace(year + "-", "");
                    tvStartTime.setText(startTimeStr);
                } else {
                    tv_start_time_year.setText("");
                    tvStartTime.setText(DateUtils2.formatDateTime(startTime));
                }
            }



            // The end time is split the same way as the start time. An empty value or "null" shows
            // the nullstr text and clears the year label.
            if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
                tv_end_time_year.setText("");
            } else {
                String endTimeStr = DateUtils2.formatDateTime(endTime);
                String[] endTimeArrays = endTimeStr.split("-");
                if (endTimeArrays.length > 0) {
                    String year = endTimeArrays[0];
                    tv_end_time_year.setText(year + getString(R.string.year));
                    endTimeStr = endTimeStr.replace(year + "-", "");
                    tvEndTime.setText(endTimeStr);
                } else {
                    tv_end_time_year.setText("");
                    tvEndTime.setText(DateUtils2.formatDateTime(endTime));
                }
            }

            String totalTimeStr = "";
            // A duration is computed only when both raw times exist. Otherwise the text is "0"
            // followed by the xiaoshi string.
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime) && !TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                totalTimeStr = DateUtils2.getDurationText(this, startTime, endTime);
            } else {
                totalTimeStr = "0" + getString(R.string.xiaoshi);
            }
            tvTotalTime.setText(totalTimeStr);
            // Pill-shaped background: white fill, 100 dp corner radius and a 1 dp c11 border.
            GradientDrawable mapBg = ShapeUtils.createShape(0, getResources().getColor(R.color.white),
                    DensityUtils.dip2px(this, 100), DensityUtils.dip2px(this, 1),
                    getResources().getColor(R.color.c11));
            tvTotalTime.setBackgroundDrawable(mapBg);
            String applyUserStr = "";
            //获取申请人
            if (orderMap.get("applyUserRealName") != null) {
                applyUserStr = orderMap.get("applyUserRealName").toString();
            }
            if (orderMap.get("applyUserPhone") != null) {
                applyUserStr = applyUserStr + getString(R.string.leftbracket) + orderMap.get("applyUserPhone").toString() + getString(R.string.rightbracket);
            }
            tvApplyer.setText(applyUserStr);

            //获取地址信息
            String addressStr = orderMap.get("upOrderAddressDTO") != null ? orderMap.get("upOrderAddressDTO")
                    .toString() : "";
            // The up address supplies the start point. With a valid lat and lng, the map centers
            // there, a start marker is added and fromNode is set. Otherwise the map centers on
            // currentLatLng, the last non-zero fix from LocationReceiver.
            Map<String, Object> addressMap = JsonUtils.jsonToMap(addressStr);
            if (addressMap != null) {
                double lat = 0.0, lng = 0.0;
                String startPlaceLan = "";
                String startPlaceLon = "";
                if (addressMap.get("lat") != null) {
                    startPlaceLan = addressMap.get("lat").toString();
                }
                if (addressMap.get("lng") != null) {
                    startPlaceLon = addressMap.get("lng").toString();
                }
                if (!TextUtils.isEmpty(startPlaceLan) && !TextUtils.equals("null", startPlaceLan) && !TextUtils.isEmpty(startPlaceLon) && !TextUtils.equals("null", startPlaceLon)) {
                    //根据经纬度确认当前位置
                    lat = Double.valueOf(startPlaceLan);
                    lng = Double.valueOf(startPlaceLon);
                    LatLng latLng = new LatLng(lat, lng);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    addStartMarker(new LatLng(Double.valueOf(startPlaceLan), Double.valueOf(startPlaceLon)));
                    fromNode = PlanNode.withLocation(new LatLng(Double.valueOf(startPlaceLan), Double.valueOf(startPlaceLon)));
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                }
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }
            // The down address supplies the end marker and toNode. A missing or invalid point
            // leaves toNode null, and route planning is then skipped.
            addressStr = orderMap.get("downOrderAddressDTO") != null ? orderMap.get("downOrderAddressDTO").toString() : "";
            addressMap = JsonUtils.jsonToMap(addressStr);
            if (addressMap != null) {
                String endPlaceLng = "";
                String endPlaceLan = "";
                if (addressMap.get("lng") != null) {
                    endPlaceLng = addressMap.get("lng").toString();
                }
                if (addressMap.get("lat") != null) {
                    endPlaceLan = addressMap.get("lat").toString();
                }
                if (!TextUtils.isEmpty(endPlaceLng) && !TextUtils.equals("null", endPlaceLng) && !TextUtils.isEmpty(endPlaceLan) && !TextUtils.equals("null", endPlaceLan)) {
                    addEndMarker(new LatLng(Double.valueOf(endPlaceLan), Double.valueOf(endPlaceLng)));
                    toNode = PlanNode.withLocation(new LatLng(Double.valueOf(endPlaceLan), Double.valueOf(endPlaceLng)));
                }
            }

            //获取经停点
            List<PlanNode> planNodes = new ArrayList<>();
            // Via points with an empty or "null" lat or lng are skipped. Each valid one becomes
            // both a pass-by node and a middle marker, kept in list order.
            if (orderMap.get("viaOrderAddressDTOList") != null) {
                List<OrderAddressBean> viaOrderAddressBeans = JsonUtils.fromJson(orderMap.get("viaOrderAddressDTOList")
                        .toString(), new TypeToken<List<OrderAddressBean>>() {
                });
                if (viaOrderAddressBeans == null || viaOrderAddressBeans.size() == 0) {

                } else {
                    for (int i = 0; i < viaOrderAddressBeans.size(); i++) {
                        if (TextUtils.isEmpty(viaOrderAddressBeans.get(i).getLat()) || TextUtils.equals("null", viaOrderAddressBeans.get(i).getLat())
                        || TextUtils.isEmpty(viaOrderAddressBeans.get(i).getLng()) || TextUtils.equals("null", viaOrderAddressBeans.get(i).getLng())) {
                            continue;
                        }
                        planNodes.add(PlanNode.withLocation(new LatLng(Double.valueOf(viaOrderAddressBeans.get
                                (i).getLat()), Double.valueOf(viaOrderAddressBeans.get(i).getLng()))));
                        addMiddleMarker(new LatLng(Double.valueOf(viaOrderAddressBeans.get(i).getLat()), Double
                                .valueOf
                                        (viaOrderAddressBeans.get(i).getLng())));
                    }
                }
            }

            StringBuffer buffer = new StringBuffer();
            // The cast expects orderUserList to be a JSON string. A value of any other non-null
            // type throws and ends up in this method's catch.
            List<ApplyUserBean> orderUserList = JsonUtils.fromJson((String) orderMap.get
                            ("orderUserList"),
                    new TypeToken<List<ApplyUserBean>>() {
                    });

            if (orderUserList == null || orderUserList.size() == 0) {

            } else {
                // Names are joined with the denghao separator. The separator is placed only
                // between names that are present, so no trailing separator remains.
                for (int i = 0; i < orderUserList.size(); i++) {
                    if (JsonUtils.isEmpty(orderUserList.get(i).getUserRealName())) {
                        continue;
                    } else {
                        if (buffer.length() > 0) {
                            buffer.append(getString(R.string.denghao));
                        }
                        buffer.append(orderUserList.get(i).getUserRealName());
                    }
                }
            }
            tvUser.setText(buffer.toString());
            // The container becomes visible once parsing has reached this point, even if some of
            // the fields above came out empty.
            llAll.setVisibility(View.VISIBLE);

            //驾车-如果有起点，终点，就可以规划路径
            if (fromNode != null && toNode != null) {
                // Pass-by nodes keep the order of viaOrderAddressDTOList. The search result
                // arrives asynchronously in onGetDrivingRouteResult.
                DrivingRoutePlanOption recentOption = new DrivingRoutePlanOption();
                recentOption.from(fromNode);
                recentOption.to(toNode);
                recentOption.passBy(planNodes);
                //发起路径规划
                routePlanSearch.drivingSearch(recentOption);
            }
        } catch (Exception e) {
            // Any parse or format failure keeps the fields filled so far and shows the system
            // error toast. Unlike loadOrderDetail, this does not close the screen.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showRightImage() {
        // Exactly one of the two action-bar controls is visible at a time. Both helpers need
        // initActionBar to have assigned these views.
        actionBarRightTitle.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void showRightTitle() {
        actionBarRightTitle.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    private void initActionBar() {
        // Uses the framework ActionBar. If there is none, the action-bar views and the popup are
        // never created.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView title = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);

            actionBarRightTitle = (TextView) actionBar.getCustomView().findViewById
                    (R.id.acitionbar_right_title);
            actionBarRightTitle.setText(getResources().getString(R.string.history));
            actionBarRightTitle.setVisibility(View.GONE);

            title.setText(getResources().getString(R.string.orderdetails));
            rightImage = (ImageView) actionBar.getCustomView()
                    .findViewById(R.id.acitionbar_right_image);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            Button btn_back_icon = (Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back);

            LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // In the popup, ll_main closes it, ll_action_list opens the log and ll_share starts
            // the snapshot share. All three are handled in onClick.
            View popView = mLayoutInflater.inflate(R.layout.car_easy_order_popw, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT, true);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            LinearLayout ll_action_list = (LinearLayout) popView.findViewById(R.id
                    .ll_action_list);
            LinearLayout ll_share = (LinearLayout) popView.findViewById(R.id
                    .ll_share);
            LinearLayout ll_main = (LinearLayout) popView.findViewById(R.id.ll_main);
            GradientDrawable grad = ShapeUtils.createShape(0, getResources().getColor(R.color.white), DensityUtils.dip2px(
                    getApplicationContext(), 2), DensityUtils.dip2px(
                    getApplicationContext(), 1), getResources().getColor(R.color.bg));
            ll_main.setBackgroundDrawable(grad);
            ll_main.setOnClickListener(this);
            ll_action_list.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            btn_back_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelfDriverOrderDetailActivity.this.finish();
                }
            });
            actionBarRightTitle.setOnClickListener(this);
            // Only the custom view is displayed; the default title and home display options are
            // cleared.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 打开操作记录
     */
    private void openOrderLog() {
        Intent intent = new Intent(SelfDriverOrderDetailActivity.this, NewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        // orderLogs is an ArrayList, so this cast to Serializable holds.
        bundle.putSerializable("messageInforList", (Serializable) orderLogs);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeMapStr);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeMapStr);
        bundle.putBoolean("isShowName", true);

        // showDuty is true only for the apply type "OWNCOMPANYCAR"; every other value, null
        // included, sends false.
        if(!JsonUtils.isEmpty(applyType) && TextUtils.equals("OWNCOMPANYCAR",applyType)){
            bundle.putBoolean("showDuty",true);
        }else{
            bundle.putBoolean("showDuty",false);
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the popup entries, the action-bar image and the history text,
        // telling them apart by view id.
        int id = v.getId();
        if (id == R.id.ll_main) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.ll_action_list) {/*操作记录*/
            openOrderLog();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.ll_share) {/*分享*/
            // Share flow: the map is replaced by its snapshot bitmap, the scroll view is captured
            // and shared, and then the live map is shown again. The loading dialog stays up until
            // the capture starts.
            final Dialog progressDialog = CommonUtils.showLoadingDialog(SelfDriverOrderDetailActivity.this);
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    // The capture runs 800 ms after the swap, on the uptime clock, so iv_map has
                    // had time to draw the snapshot. This activity is the token that onDestroy
                    // uses to cancel the runnable.
                    uiHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The map is restored only after saveScreenshot returns, so the
                            // captured image shows the snapshot bitmap.
                            saveScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);
                        }
                    }, SelfDriverOrderDetailActivity.this, SystemClock.uptimeMillis() + 800);
                }
            });
        } else if (id == R.id.acitionbar_right_image) {
            showPopupMenu();
        } else if (id == R.id.acitionbar_right_title) {
            openOrderLog();
        }
    }

    // 保存屏幕截图
    private void saveScreenshot() {
        // The captured scroll view is returned as a string. The share step runs only when that
        // string is non-empty.
        String screenshotUrl = ScreenShotUtils.getInstance().captureScrollView(this, scrollView);
        if(!JsonUtils.isEmpty(screenshotUrl)){
            ScreenShotUtils.getInstance().shareImage(SelfDriverOrderDetailActivity.this, screenshotUrl);
        }
    }

    /**
     * 展示菜单
     */
    private void showPopupMenu() {
        // Toggles the menu. A visible popup is dismissed; otherwise it is shown 120 dp wide,
        // anchored below the right image. Both SDK branches anchor it the same way.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.setWidth(DensityUtils.dip2px(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT >= 24) {
                    Rect visibleFrame = new Rect();
                    rightImage.getGlobalVisibleRect(visibleFrame);
                    popupWindow.showAsDropDown(rightImage);
                } else {
                    popupWindow.showAsDropDown(rightImage);
                }
            }
        }
    }

    /**
     * Called on each fix, at the 8000 ms interval. It updates the text coordinates, the map
     * fallback position and the cached preferences.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            } else {
                double lat = bdLocation.getLatitude();//获取纬度信息
                double lon = bdLocation.getLongitude();//获取经度信息
                currentLat = String.valueOf(lat);
                currentLng = String.valueOf(lon);
                // The first callback writes the city and coordinates to "user_info_car", whatever
                // values they carry, zeros included.
                if (firstLocate) {
                    Map<String, String> locationMap = new HashMap<String, String>();
                    locationMap.put("city", bdLocation.getCity());
                    locationMap.put("mylanStr", currentLat);
                    locationMap.put("mylonStr", currentLng);
                    CommonUtils.saveToPreferences(SelfDriverOrderDetailActivity.this, locationMap, "user_info_car");
                    firstLocate = false;
                }
                // A fix with "0.0" in either coordinate leaves currentLatLng unchanged. For
                // example, lat 0.0 with any longitude keeps the previous currentLatLng.
                if (!currentLat.equals("0.0") && !currentLng.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(lat, lon);
                    //缓存定位位置
                    if (locateCount == 1 && locationSaved) {
                        Map<String, String> locationMap = new HashMap<String, String>();
                        locationMap.put("mylanStr", currentLat);
                        locationMap.put("mylonStr", currentLng);
                        CommonUtils.saveToPreferences(SelfDriverOrderDetailActivity.this, locationMap, "user_info_car");
                        locationSaved = false;
                    }
                }
            }
        }
    }
}
