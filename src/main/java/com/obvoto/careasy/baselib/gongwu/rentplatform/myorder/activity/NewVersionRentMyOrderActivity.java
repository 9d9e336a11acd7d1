/*
 * Shows one order's details, chosen by the order number, id and status flag passed in the
 * launching intent. onCreate sets the shared platform code, prepares the map, location client,
 * action bar and status area, then requests the order. The response callback keeps the model,
 * numbers the operation log and calls showStatusPicture and fillOrderInfo. fillOrderInfo fills
 * times, people, cars and drivers, places pickup, drop-off and via markers and starts a driving
 * search whose result draws the route. The location listener keeps the latest fix and stores
 * coordinates in preferences, which initMap reads on the next launch to center the map.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionApplyInfoOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the route plan listener: initMap registers this instance, so driving search results
 * come back to onGetDrivingRouteResult.
 */
public class NewVersionRentMyOrderActivity extends BaseActivity implements View.OnClickListener,OnGetRoutePlanResultListener {
    private String orderId;
    /**
     * Status code from the intent, handled for "0" to "6". It picks the label and action bar
     * control in initStatusView. In fillOrderInfo it decides whether requested or dispatched cars
     * are shown and whether order or per-car times are used.
     */
    private String orderFlag;
    private ImageView moreButton;
    private TextView rightTitleView;
    private PopupWindow actionPopup;
    private String orderNo;
    @BindView(R.id.iv_airport)
    HorizontalScrollView hsvPic;
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    /**
     * Set from the response model; a null or empty value hides the picture strip in
     * showStatusPicture.
     */
    private String statusUrl;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.carScrollView)
    TextView tvCar;
    @BindView(R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(cn.udesk.R.id.contentPanel)
    ScrollView scrollView;
    /**
     * 开始年时间数据
     */
    @BindView(R.id.tv_use_car_time)
    TextView tv_start_time_year;
    /**
     * 结束时间数据
     */
    @BindView(R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    /**
     * 司机
     */
    @BindView(R.id.tv_factAttendanceNums)
    TextView tvDriver;
    /**
     * 申请人
     */
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    /**
     * 订单号
     */
    @BindView(R.id.tv_end_time)
    TextView idNo;
    /**
     * 出车时间
     */
    @BindView(R.id.coststr)
    TextView tvStartTime;
    /**
     * 还车时间
     */
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    /**
     * 总时长
     */
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(R.id.iv_flight_number)
    ImageView iv_map;
    /**
     * 人数
     */
    @BindView(R.id.iv_service)
    TextView tvUsernum;
    @BindView(R.id.tv_use_car_hint_time)
    LinearLayout llServiceInfo;
    /**
     * 公务车类型
     */
    @BindView(R.id.rl_use_car_time)
    TextView tvCartype;
    /**
     * 用车事由
     */
    @BindView(R.id.endData)
    TextView tvReason;
    /**
     * JSON text of the model's type-code-to-label map, parsed in fillOrderInfo; the two log maps
     * below are handed unparsed to the log screen.
     */
    private String typeEnumMapStr;
    private String applyLogTypeEnumMapStr;
    private String orderLogTypeEnumMapStr;
    RequestListener glideListener = new RequestListener() {

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {

            LogUtils.logDebug("onException", e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtils.logDebug("onResourceReady", "model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }


    };
    @BindView(R.id.sw_refuse_order)
    MiddleButton btnLeft;
    @BindView(R.id.tv_arrive_time)
    MiddleButton btnMiddle;
    @BindView(R.id.tv_content)
    MiddleButton btnRight;
    /**
     * 底部状态栏
     */
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;

    private RoutePlanSearch routeSearch = null;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Filled by fillOrderInfo from pickup and drop-off coordinates; the driving search runs only
     * when both are non-null.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    private LocationClient locationClient = null;
    private String latitudeStr, longitudeStr;
    private CarLocationListener locationListener = new CarLocationListener();
    /**
     * Location bookkeeping for CarLocationListener: firstLocation and needCityRecord each clear
     * after one write, and locateCount counts fixes that are not zero.
     */
    private boolean firstLocation = true;
    private int locateCount = 0;
    private boolean needCityRecord = true;
    /**
     * Latest fix that is not zero; fillOrderInfo centers the map on it when the order has no
     * pickup coordinates.
     */
    private LatLng currentLatLng;
    /**
     * The whole response model, not only the order, handed to the apply detail screen.
     */
    private Map<String, Object> orderDetail;
    /**
     * 处理截图后的UI线程
     */
    private static Handler mainHandler = new Handler();
    /**
     * 订单操作记录
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the code is already set when the base class starts. The
        // first pair wins when both pairs are present, and the code stays as it was when neither
        // pair is.
        if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appKey)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_myorder_detail);
        ButterKnife.bind(this);
        // Keys match those written by start(); with no extras all three fields stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("mSno");
            orderId = bundle.getString("mOrderId");
            orderFlag = bundle.getString("mFlag");
        }

        // initActionBar must run before initStatusView, which toggles moreButton and
        // rightTitleView assigned there. loadOrderDetail comes last so the map and views exist
        // when the asynchronous result arrives.
        initMap();
        initLocation();
        initActionBar();
        initStatusView();
        loadOrderDetail();
    }

    private void initStatusView() {
       // The order number from the intent is shown at once, before details load.
       idNo.setText(orderNo);
        // "0" and "3" hide the service info block. "0", "1" and "6" show the popup menu button,
        // while the others show the history title. The bottom bar is hidden in every listed case,
        // and an unknown flag leaves the layout as inflated.
        switch (orderFlag) {
            case "0":
                llServiceInfo.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.waitingsendcar));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showMoreButton();
                break;
            case "1":
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.waitjiaocar));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showMoreButton();
                break;
            case "2":   //已完成
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.hascomplete));
                tvState.setTextColor(getResources().getColor(R.color.c3));
                showRightTitle();
                break;
            case "3":   //已拒绝
                llServiceInfo.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.yijujue));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;

            case "4":   //已撤销
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.revoke_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            case "5":
                llServiceInfo.setVisibility(View.VISIBLE);
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.feidanstr));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            case "6":
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.sent_car));
                tvState.setTextColor(getResources().getColor(R.color.c3));
                showMoreButton();
                break;
            default:
                break;
        }
        // Hands over orderDetail, which holds data only after loadOrderDetail's callback has
        // stored the model.
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewVersionApplyInfoOrderDetailActivity.start(NewVersionRentMyOrderActivity.this,orderDetail,orderFlag);
            }
        });
    }

    private void initMap() {
        // Created and given its listener before any search is issued; onDestroy releases it.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // Rounds the map corners by 6dp with transparent fill and stroke.
        GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.transparent), DensityUtils.dpToPx(this, 6), 0, getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(gradientDrawable);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
        // On MOVE the map asks its parents, including the page scroll view, not to intercept, so a
        // drag pans the map instead of scrolling the page. UP and CANCEL hand control back.
        // Returning false lets the map still handle every event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 手指离开屏幕后，重新设置可以滑动
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Reads the coordinates CarLocationListener stored in the same preference file. Both must
        // be present and not the text "null" to recenter; otherwise the map keeps its default
        // center.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String mylanSTr = sp.getString("mylanStr", "");
        String mylonStr = sp.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanSTr) && !TextUtils.equals("null", mylanSTr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)){
            double lana = Double.valueOf(mylanSTr);
            double lona = Double.valueOf(mylonStr);
            LatLng cenpt = new LatLng(lana, lona);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cenpt));
        }

    }

    /**
     * The client polls every 8000 ms in bd09ll coordinates, preferring GPS, and asks for an
     * address so the city can be saved. requestLocation() asks for a fix at once instead of
     * waiting for the first interval. This client is stopped in onDestroy().
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);
        clientOption.setCoorType("bd09ll");
        clientOption.setPriority(LocationClientOption.GpsFirst);
        clientOption.setProdName("CarEasyRentApp");
        clientOption.setScanSpan(8000);
        clientOption.setIsNeedAddress(true);
        locationClient.setLocOption(clientOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Used for the pickup point.
     */
    private void addStartMarker(LatLng point) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Used by fillOrderInfo for the drop-off point.
     */
    private void addMiddleMarker(LatLng point) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Used for each via point that has both coordinates.
     */
    private void addEndMarker(LatLng point) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_jing_normal);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Only drivingSearch is issued in this class, so this and the other empty route callbacks get
     * no results from it.
     */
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
        // The first test passes only for NO_ERROR, since a non-null NO_ERROR already differs from
        // AMBIGUOUS_ROURE_ADDR. Every other code, including an ambiguous address, shows the toast
        // and stops.
        if (result.error != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else {
            showToast(R.string.driver_task_a_route_plan_search);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn; markers placed by fillOrderInfo stay on the map.
            if (result.getRouteLines().get(0) != null) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setRouteLine(result.getRouteLines().get(0));
                overlay.addToMap();
            }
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
        // Sets the shared platform code again before each start, with the same precedence as
        // onCreate, so it matches this screen whenever it comes back.
        if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appKey)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onStart();

    }
    @Override
    protected void onResume() {
        // Same check again before resuming, then the map view gets its own resume call.
        if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appKey)){
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        }else if(!JsonUtils.isNullOrEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isNullOrEmpty(CarEasyApplication.appId)){
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity pause.
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and route search. The listener is unregistered before the client
        // stops, so no fix reaches this activity after it is destroyed.
        mapView.onDestroy();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // Drops the pending share step, which would otherwise run 800 ms later on a finished
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
    }



    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Asynchronous request with only orderId as parameter; the callback below does all the
        // screen filling.
        RequestTask request = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        request.setMethod(0);
        request.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    // Anything but "success" shows the server message and fills nothing.
                    if (!((String) result.get("result")).equals("success")) {
                        showToast(result.get("message").toString());
                        return;
                    }
                    // A missing key here makes toString throw, which the catch below turns into an
                    // error toast and closing the screen.
                    Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());
                    String order = model.get("order").toString();
                         statusUrl = (String) model.get("statusUrl");
                    String reportLogList = model.get("logList").toString();
                    typeEnumMapStr = model.get("typeEnumMap").toString();
                    applyLogTypeEnumMapStr = model.get("applyLogTypeEnumMap").toString();
                    orderLogTypeEnumMapStr = model.get("orderLogTypeEnumMap").toString();
                    TypeToken<List<NewOrderLogBean>> reportLogToken = new TypeToken<List<NewOrderLogBean>>() {
                    };
                    List<NewOrderLogBean> newOrderLogBeans = JsonUtils.fromJson(reportLogList, reportLogToken);
                    //实体
                    Map<String, Object> orderMap = JsonUtils.parseMap(order);
                    // Keeps the full model so the apply detail screen gets every part, not only
                    // the order.
                    orderDetail = model;
                    if (newOrderLogBeans == null || newOrderLogBeans.size() == 0) {

                    } else {
                        // Numbers entries from 1 in list order: three entries get "1", "2" and
                        // "3". They are appended to logList, which is never cleared here.
                        int index = 0;
                        for (int i = 0; i < newOrderLogBeans.size(); i++) {
                            index++;
                            newOrderLogBeans.get(i).setNum(index + "");
                            logList.add(newOrderLogBeans.get(i));
                        }
                    }
                    // The picture is shown first, then the order fields. Errors in fillOrderInfo
                    // are caught inside it, so they do not close the screen.
                    showStatusPicture();
                    fillOrderInfo(orderMap);
                } catch (Exception e) {
                    LogUtils.logError("NewVersionRentMyOrderActivity", e.toString());
                    ToastHelper.getInstance().show(NewVersionRentMyOrderActivity.this, getString(R.string.system_error));
                    finish();
                }
            }
        });
        request.execute(CarEasyApiConstants.reqOrderDetailUrl, params);
    }

    private void showStatusPicture() {
        // Only a URL that is not empty shows the strip, with a rounded 1dp outline.
        if (!JsonUtils.isNullOrEmpty(statusUrl)){
            hsvPic.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.c1), DensityUtils.dpToPx(this, 6), DensityUtils.dpToPx(this, 1), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(gradientDrawable);
            // Loads the image fit to the screen width, with 32dp passed as the size adjustment.
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic ,DensityUtils.dpToPx(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        // The listener is set even when the strip is hidden; a tap opens the operation log screen.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogActivity();
            }
        });
    }

    /**
     * 填充其他数据
     * @param orderMap
     */
    private void fillOrderInfo(Map<String, Object> orderMap) {
       try {
           // An absent list becomes an empty string, and each parsed list is checked for null or
           // empty before it is used below.
           String orderCarStr = (orderMap.get("orderCarList") != null ? orderMap.get("orderCarList").toString() : "");
           String orderCarInfoStr = (orderMap.get("orderCarinfoList") != null ? orderMap.get("orderCarinfoList").toString() : "");
           String orderDriverStr = (orderMap.get("orderDriverInfoList") != null ? orderMap.get("orderDriverInfoList").toString() : "");
           TypeToken<List<OrderCarBean>> orderCarBeanToken = new TypeToken<List<OrderCarBean>>() {
           };
           TypeToken<List<OrderCarinfoListBean>> orderCarinfoListBeanToken = new TypeToken<List<OrderCarinfoListBean>>() {
           };
           TypeToken<List<OrderDriverInfoListBean>> orderDriverInfoListBeanToken = new TypeToken<List<OrderDriverInfoListBean>>() {
           };
           List<OrderCarBean> carBeans = JsonUtils.fromJson(orderCarStr, orderCarBeanToken);
           List<OrderCarinfoListBean> carinfoListBeans = JsonUtils.fromJson(orderCarInfoStr, orderCarinfoListBeanToken);

           List<OrderDriverInfoListBean> driverInfoListBeans = JsonUtils.fromJson(orderDriverStr, orderDriverInfoListBeanToken);
           Map<String, Object> userMap = new HashMap<>();
           //待派车/拒绝状态才选择类型
           if (TextUtils.isEmpty(orderFlag) || TextUtils.equals("null", orderFlag) || !(TextUtils.equals("0", orderFlag) || TextUtils.equals("3" , orderFlag))){

           } else {
               String selectCarType = (String) orderMap.get("selectCarType");
               //选择车型
               if (TextUtils.isEmpty(selectCarType) || TextUtils.equals("null" , selectCarType)){

               } else {
                   //指定车牌号
                   if (TextUtils.equals(selectCarType , "CARNO")){
                       // Joins plates with the R.string.denghao separator and adds none after the
                       // last. A missing plate still adds its separator, so plates A, null, B give
                       // "A<sep><sep>B".
                       String carNos = "";

                       if (carinfoListBeans == null || carinfoListBeans.size() == 0) {

                       } else {
                           for (int i = 0; i < carinfoListBeans.size(); i++) {
                               String carno = carinfoListBeans.get(i).getCarNo();
                               if (TextUtils.isEmpty(carno) || "null".equals(carno)) {
                                   carno = "";
                               }
                               if (i == carinfoListBeans.size() - 1) {
                                   carNos = carNos + carno;
                               } else {
                                   carNos = carNos + carno + getString(R.string.denghao);
                               }
                           }
                       }

                       tvCar.setText(carNos);
                   } else if (TextUtils.equals(selectCarType , "CARTYPE")){//指定车型
                       String cartypes = "";

                       if (carinfoListBeans == null || carinfoListBeans.size() == 0) {

                       } else {
                           for (int i = 0; i < carinfoListBeans.size(); i++) {
                               String cartypeName = carinfoListBeans.get(i).getCartypeName();
                               String cartypeNum = carinfoListBeans.get(i).getCartypeNum();
                               if (TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)) {
                                   cartypeName = "";
                               }
                               if (TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)) {
                                   // A missing count counts as one: type "X" with no count plus
                                   // type "Y" with count "2" gives "X*1<sep>Y*2".
                                   cartypeNum = "1";
                               }
                               if (i == carinfoListBeans.size() - 1) {
                                   cartypes = cartypes + cartypeName + "*" + cartypeNum;
                               } else {
                                   cartypes = cartypes + cartypeName + "*" + cartypeNum + getString(R.string.denghao);
                               }
                           }
                       }

                       tvCar.setText(cartypes);
                   } else if (TextUtils.equals(selectCarType , "BRAND_MODEL")){//指定品牌型号
                       String carbrands = "";

                       if (carinfoListBeans == null || carinfoListBeans.size() == 0) {

                       } else {
                           for (int i = 0; i < carinfoListBeans.size(); i++) {
                               String brandName = carinfoListBeans.get(i).getBrandName();
                               String modelName = carinfoListBeans.get(i).getModelName();
                               String modelNum = carinfoListBeans.get(i).getModelNum();
                               if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                                   brandName = "";
                               }
                               if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                                   modelName = "";
                               }
                               if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
                                   modelNum = "1";
                               }
                               if (i == carinfoListBeans.size() - 1) {
                                   // Brand and model are joined with no space: brand "B", model
                                   // "M", count "2" give "BM*2".
                                   carbrands = carbrands + brandName + modelName + "*" + modelNum;
                               } else {
                                   carbrands = carbrands + brandName + modelName + "*" + modelNum + getString(R.string.denghao);
                               }
                           }
                       }

                       tvCar.setText(carbrands);
                   }

               }

               // A null driver name is added as an empty string. Only an empty or "null" result
               // falls back to "--".
               if (driverInfoListBeans == null || driverInfoListBeans.size() == 0) {

               } else {
                   String names = "";
                   for (int i = 0; i < driverInfoListBeans.size(); i++) {
                       if (i == driverInfoListBeans.size() - 1) {
                           names = names + StringDefaults.orEmpty(driverInfoListBeans.get(i).getDriverName());
                       } else {
                           names = names + StringDefaults.orEmpty(driverInfoListBeans.get(i).getDriverName()) + getString(R.string.denghao);
                       }
                   }

                   if (!TextUtils.isEmpty(names) && !TextUtils.equals("null" , names)){
                       tvDriver.setText(names);
                   } else {
                       tvDriver.setText("--");
                   }
               }

           }

           // Builds plate and driver text from the dispatched cars, for use below only when the
           // flag is neither "0" nor "3".
           if (carBeans == null || carBeans.size() == 0) {

           } else {
               String carno = "";
               String driverInfo = "";
               for (int i = 0; i < carBeans.size(); i++) {
                   String dispatchName = StringDefaults.orEmpty(carBeans.get(i).getDispatchUserRealName());
                   userMap.put(carBeans.get(i).getDispatchUserId(), dispatchName);
                   if (i == carBeans.size() - 1) {
                       // A car with an empty status or "CANCEL" adds nothing, not even a
                       // separator.
                       if (JsonUtils.isNullOrEmpty(carBeans.get(i).getOrderCarStatus()) || TextUtils.equals("CANCEL", carBeans.get(i).getOrderCarStatus())) {
                           carno = carno + "";
                           driverInfo = driverInfo + "";
                       } else {
                           carno = carno + carBeans.get(i).getCarNo();
                           // Driver text is name plus bracketed phone. With no name it is only the
                           // bracketed phone, with no phone only the name, and with neither
                           // nothing on the last car.
                           if (TextUtils.isEmpty(carBeans.get(i).getDriverUserPhone()) || TextUtils.equals("null", carBeans.get(i).getDriverUserPhone())) {
                               if (TextUtils.isEmpty(carBeans.get(i).getDriverUserRealName()) || TextUtils.equals("null", carBeans.get(i).getDriverUserRealName())) {
                                   driverInfo = driverInfo + "";
                               } else {
                                   driverInfo = driverInfo + carBeans.get(i).getDriverUserRealName();
                               }
                           } else {
                               if (TextUtils.isEmpty(carBeans.get(i).getDriverUserRealName()) || TextUtils.equals("null", carBeans.get(i).getDriverUserRealName())) {
                                   driverInfo = driverInfo + getString(R.string.leftbracket) + carBeans.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
                               } else {
                                   driverInfo = driverInfo + carBeans.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + carBeans.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
                               }
                           }
                       }
                   } else {
                       // Cars before the last add a separator after both plate and driver text, so
                       // a trailing separator stays when the last car is skipped.
                       if (JsonUtils.isNullOrEmpty(carBeans.get(i).getOrderCarStatus()) || TextUtils.equals("CANCEL", carBeans.get(i).getOrderCarStatus())) {
                           carno = carno + "";
                           driverInfo = driverInfo + "";
                       } else {
                           carno = carno + carBeans.get(i).getCarNo() + getString(R.string.denghao);
                           if (TextUtils.isEmpty(carBeans.get(i).getDriverUserPhone()) || TextUtils.equals("null", carBeans.get(i).getDriverUserPhone())) {
                               if (TextUtils.isEmpty(carBeans.get(i).getDriverUserRealName()) || TextUtils.equals("null", carBeans.get(i).getDriverUserRealName())) {
                                   driverInfo = driverInfo + getString(R.string.denghao);
                               } else {
                                   driverInfo = driverInfo + carBeans.get(i).getDriverUserRealName() + getString(R.string.denghao);
                               }
                           } else {
                               if (TextUtils.isEmpty(carBeans.get(i).getDriverUserRealName()) || TextUtils.equals("null", carBeans.get(i).getDriverUserRealName())) {
                                   driverInfo = driverInfo + getString(R.string.leftbracket) + carBeans.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + getString(R.string.denghao);
                               } else {
                                   driverInfo = driverInfo + carBeans.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + carBeans.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + getString(R.string.denghao);
                               }
                           }
                       }
                   }
               }
               // Shows dispatched cars for any present flag other than "0" and "3", so the values
               // set above for those flags are kept.
               if (!TextUtils.isEmpty(orderFlag) && !TextUtils.equals("null", orderFlag) && !(TextUtils.equals("0", orderFlag) || TextUtils.equals("3" , orderFlag))) {
                   if (!TextUtils.isEmpty(carno)) {
                       // Drops exactly one character to remove that trailing separator: active car
                       // X followed by a cancelled last car gives "X<sep>", shown as "X".
                       if (carno.endsWith(getString(R.string.denghao))) {
                           carno = carno.substring(0, carno.length() - 1);
                       }
                       tvCar.setText(carno);
                   }
                   if (!TextUtils.isEmpty(driverInfo)) {
                       if (driverInfo.endsWith(getString(R.string.denghao))) {
                           driverInfo = driverInfo.substring(0, driverInfo.length() - 1);
                       }
                       tvDriver.setText(driverInfo);
                   }
               }
           }
           String startTime = "";
           String endTime = "";
           // Every flag except "2" shows the order's planned times; "2" shows the times taken from
           // the cars.
           if (TextUtils.isEmpty(orderFlag) || TextUtils.equals("null", orderFlag) || !TextUtils.equals("2", orderFlag)) {
               if (orderMap.get("startTime") != null) {
                   startTime = orderMap.get("startTime").toString();
               }

               if (orderMap.get("endTime") != null) {
                   endTime = orderMap.get("endTime").toString();
               }
           } else {
               if (carBeans == null || carBeans.size() == 0) {

               } else {

                   // The last car with a time that is not empty wins: start times S1 then S2 leave
                   // S2.
                   for (int i = 0; i < carBeans.size(); i++) {
                       if (!TextUtils.isEmpty(carBeans.get(i).getStartTime()) && !TextUtils.equals("null", carBeans.get(i).getStartTime())) {
                           startTime = carBeans.get(i).getStartTime();
                       }
                       if (!TextUtils.isEmpty(carBeans.get(i).getEndTime()) && !TextUtils.equals("null", carBeans.get(i).getEndTime())) {
                           endTime = carBeans.get(i).getEndTime();
                       }
                   }

               }
           }

           // A missing time shows the placeholder string and clears the year line.
           if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
               tvStartTime.setText(getResources().getString(R.string.nullstr));
               tv_start_time_year.setText("");
           } else {

               // The first segment of the formatted text before "-" is taken as the year. For
               // "Y-M-D h:m" the year view shows Y plus the year suffix and the main view shows
               // "M-D h:m".
               String[] child = DateUtils2.formatDate(startTime).split("-");
               if (child.length > 0){
                   String year = child[0];
                   tv_start_time_year.setText(year + getString(R.string.year));
                   String starTime_not_year = DateUtils2.formatDate(startTime).replace(year+"-", "");
                   tvStartTime.setText(starTime_not_year);
               } else {
                   tv_start_time_year.setText("");
                   tvStartTime.setText(DateUtils2.formatDate(startTime));
               }
           }

           if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
               tvEndTime.setText(getResources().getString(R.string.nullstr));
               tv_end_time_year.setText("");
           } else {
               String[] child = DateUtils2.formatDate(endTime).split("-");
               if (child.length > 0){
                   String year = child[0];
                   tv_end_time_year.setText(year+ getString(R.string.year) );
                   String endTime_not_year = DateUtils2.formatDate(endTime).replace(year+"-","");
                   tvEndTime.setText(endTime_not_year);
               } else {
                   tv_end_time_year.setText("");
                   tvEndTime.setText(DateUtils2.formatDate(endTime));
               }
           }


           String timeSpan = "";
           // If either end is missing the total shows "0" with the hour suffix; otherwise
           // DateUtils2 computes it from both times.
           if (TextUtils.isEmpty(startTime) || "null".equals(startTime) || TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
               timeSpan = "0" + getString(R.string.xiaoshi);
           } else {
               timeSpan = DateUtils2.calcDuration(this, startTime, endTime);
           }
           tvTotalTime.setText(timeSpan);
           // A 100dp corner radius gives the total a pill shape with a 1dp outline.
           GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.white), DensityUtils.dpToPx(this, 100), DensityUtils.dpToPx(this, 1), getResources().getColor(R.color.c11));
           tvTotalTime.setBackgroundDrawable(gradientDrawable);

           String applyUserName = "";
           // Name followed by bracketed phone. A phone with no name shows only the bracketed
           // phone, and neither gives an empty line.
           if (orderMap.get("applyUserRealName") != null) {
               applyUserName = orderMap.get("applyUserRealName").toString();
           }

           if (orderMap.get("applyUserPhone") != null) {
               applyUserName += getString(R.string.leftbracket) + orderMap.get("applyUserPhone").toString() + getString(R.string.rightbracket);
           }
           tvApplyer.setText(applyUserName);

           String nums = "";
           // The count gets the people suffix; an absent count or the text "null" clears the view.
           if (orderMap.get("num") != null) {
               nums = nums + orderMap.get("num").toString();
           }

           if (TextUtils.isEmpty(nums) || "null".equals(nums)) {
               tvUsernum.setText("");
           } else {
               nums = nums + getResources().getString(R.string.ren);
               tvUsernum.setText(nums);
           }

           // Maps the order's type code to its label via the response's type map; an unknown code
           // leaves the label empty.
           Map<String , Object> typeMap = JsonUtils.parseMap(typeEnumMapStr);
           //公务车类型
           String cartype = "";
           if (orderMap.get("type") != null) {
               String type = orderMap.get("type").toString();
               if (typeMap != null && typeMap.get(type) != null) {
                   cartype += typeMap.get(type).toString();
               }
           }
           tvCartype.setText(cartype);


           String reason = "";
           if (orderMap.get("reason") != null) {
               reason = orderMap.get("reason").toString();
           }
           if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
               tvReason.setText("");
           } else {
               tvReason.setText(reason);
           }

           // A complete pickup point centers the map, gets the start marker and becomes startNode.
           // Without one the map centers on the last fix from the location listener.
           String upAddressStr = orderMap.get("upOrderAddressDTO") == null ? "" : orderMap.get("upOrderAddressDTO").toString();
           Map<String, Object> upAddressMap = JsonUtils.parseMap(upAddressStr);
           if (upAddressMap != null) {
               String startLat = "";
               String startLng = "";
               if (upAddressMap.get("lat") != null) {
                   startLat = upAddressMap.get("lat").toString();
               }
               if (upAddressMap.get("lng") != null) {
                   startLng = upAddressMap.get("lng").toString();
               }
               if (TextUtils.isEmpty(startLat) || TextUtils.equals("null", startLat) || TextUtils.isEmpty(startLng) || TextUtils.equals("null", startLng)) {
                   baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
               } else {
                   baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng))));
                   addStartMarker(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng)));
                   startNode = PlanNode.withLocation(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng)));
               }
           } else {
               baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
           }
           // The drop-off point gets a marker and becomes endNode but does not move the map.
           String downAddressStr = orderMap.get("downOrderAddressDTO") == null ? "" : orderMap.get("downOrderAddressDTO").toString();
           Map<String, Object> dowAddressMap = JsonUtils.parseMap(downAddressStr);
           if (dowAddressMap != null) {
               String endAddrLng = "";
               String endAddrLat = "";
               if (dowAddressMap.get("lng") != null) {
                   endAddrLng = dowAddressMap.get("lng").toString();
               }
               if (dowAddressMap.get("lat") != null) {
                   endAddrLat = dowAddressMap.get("lat").toString();
               }
               if (!(TextUtils.isEmpty(endAddrLng) || TextUtils.equals("null", endAddrLng) || TextUtils.isEmpty(endAddrLat) || TextUtils.equals("null", endAddrLat))) {
                   addMiddleMarker(new LatLng(Double.valueOf(endAddrLat), Double.valueOf(endAddrLng)));
                   endNode = PlanNode.withLocation(new LatLng(Double.valueOf(endAddrLat), Double.valueOf(endAddrLng)));
               }
           }
           // Via points missing either coordinate are skipped; the rest become markers and pass-by
           // nodes in list order.
           List<PlanNode> viaEndNodes = new ArrayList<>();
           if (orderMap.get("viaOrderAddressDTOList") != null) {
               String viaAddrAll = orderMap.get("viaOrderAddressDTOList").toString();
               TypeToken<List<OrderAddressBean>> viaAddrToken = new TypeToken<List<OrderAddressBean>>() {
               };
               List<OrderAddressBean> viaAddrBeans = JsonUtils.fromJson(viaAddrAll, viaAddrToken);
               if (viaAddrBeans != null && viaAddrBeans.size() != 0) {
                   for (int i = 0; i < viaAddrBeans.size(); i++) {
                       if ((TextUtils.isEmpty(viaAddrBeans.get(i).getLat()) || TextUtils.equals("null", viaAddrBeans.get(i).getLat())) || (TextUtils.isEmpty(viaAddrBeans.get(i).getLng()) || TextUtils.equals("null", viaAddrBeans.get(i).getLng()))) {

                       } else {
                           PlanNode viaEndNode = PlanNode.withLocation(new LatLng(Double.valueOf(viaAddrBeans.get(i).getLat()), Double.valueOf(viaAddrBeans.get(i).getLng())));
                           viaEndNodes.add(viaEndNode);
                           addEndMarker(new LatLng(Double.valueOf(viaAddrBeans.get(i).getLat()), Double.valueOf(viaAddrBeans.get(i).getLng())));
                       }
                   }
               }
           }
           // The details block is made visible only after all fields above have been filled.
           llAll.setVisibility(View.VISIBLE);

           // The route is searched only with both ends known; the result arrives in
           // onGetDrivingRouteResult.
           if (startNode == null || endNode == null) {

           } else {
               routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(viaEndNodes));
           }

       }catch (Exception e){
           e.printStackTrace();
           showToast(getString(R.string.system_error));
       }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Replaces the default bar with a custom layout holding the title, back button,
            // history text and menu image.
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);

            // 标题
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(getResources().getString(R.string.history));
            // Both right-side controls start hidden, and initStatusView then shows one of them.
            rightTitleView.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.orderdetails));
            moreButton = (ImageView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_image);
            moreButton.setOnClickListener(this);
            moreButton.setVisibility(View.GONE);

            // 返回按钮
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(R.layout.car_easy_order_popw, null);
            // Focusable popup; with a background drawable and outside touches enabled, a tap
            // outside closes it.
            actionPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            actionPopup.setBackgroundDrawable(new ColorDrawable());
            actionPopup.setOutsideTouchable(true);
            actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            LinearLayout llActionList = (LinearLayout) popView.findViewById(R.id.ll_action_list);
            LinearLayout llShare = (LinearLayout) popView.findViewById(R.id.ll_share);
            LinearLayout llMain = (LinearLayout) popView.findViewById(R.id.ll_main);
            // Panel with a white fill, 2dp corners and a 1dp outline.
            GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.white), DensityUtils.dpToPx(getApplicationContext(), 2), DensityUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.bg));
            llMain.setBackgroundDrawable(gradientDrawable);
            // All three popup items go to onClick, which dispatches on view id.
            llMain.setOnClickListener(this);
            llActionList.setOnClickListener(this);
            llShare.setOnClickListener(this);


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightTitleView.setOnClickListener(this);
            // Shows only the custom view, without the default title or home parts.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void openLogActivity() {
        // Passes the numbered log list, both log label maps and a flag that has the log screen
        // show names.
        Intent intent = new Intent(this, RentNewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) logList);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
        bundle.putBoolean("isShowName", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The panel itself only closes the popup; the log item opens the log screen and closes it
        // too.
        if (id == R.id.ll_main) {
            if (actionPopup != null) {
                actionPopup.dismiss();
            }

        } else if (id == R.id.ll_action_list) {
            openLogActivity();
            if (actionPopup != null) {
                actionPopup.dismiss();
            }

        } else if (id == R.id.ll_share) {
            // The map is swapped for its snapshot bitmap in iv_map so that the scroll view capture
            // holds the map image, then the live map is restored.
            final Dialog loadingDialog = CommonUtils.showLoadingDialog(this);
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    // The 800 ms delay gives the swapped image time to be laid out and drawn
                    // before the capture; the loading dialog covers that wait.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            shareScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);

                        }
                    } , 800);

                }
            });

        } else if (id == R.id.acitionbar_right_image) {
            // The menu image toggles the popup, while the history title opens the log screen
            // directly.
            togglePopup();

        } else if (id == R.id.acitionbar_right_title) {
            openLogActivity();

        }
    }
    private void shareScreenshot() {
        // Captures the whole scroll view content and returns a file name; only a name that is not
        // empty is saved.
        String fileName = ScreenShotUtils.getInstance().captureScrollView(this, scrollView);
        if (!JsonUtils.isNullOrEmpty(fileName)) {
            ScreenShotUtils.getInstance().saveScreenshot(this, fileName);
        }
    }
    public class CarLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A coordinate of exactly "0.0" is treated as no fix and ignored for saving and for
            // currentLatLng.
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);

                // The first real fix stores city and coordinates in the preference file that
                // initMap reads on the next launch.
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")){
                    Map<String , String> map = new HashMap<>();
                    map.put("city" , bdLocation.getCity());
                    map.put("mylanStr" , latitudeStr);
                    map.put("mylonStr" , longitudeStr);
                    CommonUtils.saveMap(NewVersionRentMyOrderActivity.this , map , "user_info_car");
                    firstLocation = false;
                }
                // Each real fix updates currentLatLng. On the first counted fix the coordinates
                // are written again without the city, so the same callback does both writes and
                // both flags clear there.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(latitude, longitude);
                    if (locateCount == 1 && needCityRecord) {
                        Map<String, String> map = new HashMap<>();
                        map.put("mylanStr", latitudeStr);
                        map.put("mylonStr", longitudeStr);
                        CommonUtils.saveMap(NewVersionRentMyOrderActivity.this, map, "user_info_car");
                        needCityRecord = false;
                    }
                }
            }
        }

    }
    /**
     * Keeps exactly one right-side control visible: the popup menu button.
     */
    private void showMoreButton() {
        rightTitleView.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * The opposite choice: only the history title is visible.
     */
    private void showRightTitle() {
        rightTitleView.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
    }

    private void togglePopup() {
        if (actionPopup != null){
            if (actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {

                // Width is fixed at 120dp before showing; every SDK level shows it dropped down
                // below the menu button.
                actionPopup.setWidth(DensityUtils.dpToPx(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect rect = new Rect();
                    moreButton.getGlobalVisibleRect(rect);
                    actionPopup.showAsDropDown(moreButton);
                } else {
                    actionPopup.showAsDropDown(moreButton);
                }

            }
        }

    }

    /**
     * Launcher whose extra keys match those read in onCreate. The flag string chooses the status
     * layout, and orderId is the only value sent to the server.
     */
    public static void start (Context context, String ordreNo , String orderId , String orderFlag){
        Intent intent = new Intent(context , NewVersionRentMyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mSno", ordreNo);
        bundle.putString("mOrderId", orderId);
        bundle.putString("mFlag", orderFlag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
