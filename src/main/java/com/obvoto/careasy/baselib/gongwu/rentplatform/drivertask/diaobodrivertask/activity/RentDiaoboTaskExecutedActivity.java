/*
 * Runs the driver's screen for one transfer-type rental task. It shows a Baidu map with either a
 * pre-start page or an in-progress page, chosen by the task's order-car status. For a WAITSTART
 * task it loads requirement flags from the server and geocodes the pickup once the first location
 * fix arrives. It then draws a driving route from the driver to the pickup and refreshes it on
 * later fixes; confirming the start dialog posts the meter reading, photos and position, then
 * switches the status to START. For a START task it lists pickup, stopovers and destination,
 * resolves each point's coordinates in order, and draws a marker per point plus a route leg
 * between neighbours.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.StopoverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTravelLogMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtil;
import com.obvoto.careasy.baselib.library.utils.SpanUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every phase-dependent branch compares driverTask.getOrderCarStatus() with the literals WAITSTART
 * and START; any other status builds neither page, and the location callback then neither geocodes
 * nor plans stops.
 */
public class RentDiaoboTaskExecutedActivity extends BaseRentActivity implements View.OnClickListener {

    /**
     * Parcelled task received through start(); its order-car status is rewritten to START after a
     * successful start request, which changes how later route results are handled.
     */
    private DriverTaskBean driverTask;
    /**
     * Estimate labels of the start page; assigned in showStartPage and written by showEstimate, so
     * they are only filled while the start page has been built.
     */
    private TextView distanceText, timeText;
    private MapView mapView;

    /**
     * Pickup and destination addresses copied from the order by whichever page builder runs; both
     * stay null when the order lacks them.
     */
    private String upAddress = null;
    /**
     * Geocoded pickup position; while it is null, later location fixes draw no route to the
     * pickup.
     */
    private LatLng upAddressLatLng = null;
    private String downAddress = null;

    private MapViewController mapController;
    private BaiduMap baiduMap;
    /**
     * Pickup marker in the start phase, or the first-point marker in the in-progress phase;
     * showEndPage removes it before building its page.
     */
    private Marker startMarker;
    /**
     * Latest fix from MapViewController; null until the first fix arrives, which is why the start
     * button refuses to open the dialog before then.
     */
    private LatLng currentLocation;
    private MapUtil mapUtil;
    /**
     * Cleared after the first fix, so the pickup geocode or the stop planning is started at most
     * once per screen; later fixes only redraw the pickup route.
     */
    private boolean firstLocate = true;
    /**
     * City used to scope geocoding; copied from LocationModel.city on the first fix, and only when
     * that value is non-empty.
     */
    private String city;

    /**
     * Attribute list filled by loadAttrs and read only to derive meterRequired.
     */
    private List<DriverTaskAddAttrsBean> attrs;
    /**
     * Stopover beans from the order, replaced by an empty list when absent so planStopovers can
     * add them all. planStopovers puts these same bean objects into its point list and writes
     * geocoded coordinates into them.
     */
    private List<OrderAddressBean> stopovers;
    private RelativeLayout rootLayout, startPageLayout, endPageLayout;
    /**
     * Read by the stopover button after it sets the icon and list visibility, then inverted, so
     * each click acts on the value left by the previous one.
     */
    private boolean stopoverExpanded = false;
    /**
     * The single route overlay of the start phase; kept so each new estimate removes the previous
     * line instead of stacking them.
     */
    private DrivingRouteOverlay routeOverlay;


    private String imageRequired = "NO";//是否必须上传照片，YES/NO

    private String meterRequired = "NO";//required flag

    /**
     * Phone of the first order user, filled by showStartPage and read by both dial listeners when
     * they are tapped.
     */
    String userPhone;

    /**
     * Position passed by the caller; forwarded to the end-submit screen and placed in the start
     * broadcast.
     */
    private int position;

    /**
     * Packs the task bean, the isGaipai string and the position into extras and starts this screen
     * from the given context; initIntentData reads back task_bean and position.
     */
    public static void start(Context context, int position, DriverTaskBean driverTaskBean, String isGaiPai) {
        Intent intent = new Intent(context, RentDiaoboTaskExecutedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("task_bean", driverTaskBean);
        bundle.putString("isGaipai", isGaiPai);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the TaskCallHelper singleton before any view is set up.
        TaskCallHelper.getInstance().register(RentDiaoboTaskExecutedActivity.this);
        setContentView(R.layout.car_easy_rent_task_executed_two_steps);
        // Order matters here. The task must be read before the pages are built, and the map must
        // exist before a page removes markers or overlays. initLocation comes last because its
        // callback reads the status, addresses and stopovers the page builders fill in.
        initIntentData();
        initActionBar();
        initMap();
        if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
            // The requirement flags load in the background; until they arrive the start dialog
            // treats photos and the meter reading as optional, since both flags start as NO.
            loadAttrs();
            showStartPage();
        } else if ("START".equals(driverTask.getOrderCarStatus())) {
            showEndPage();
        }
        initLocation();
    }

    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to the MapView, as the Baidu map SDK expects of the
        // activity hosting it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Map view and location controller are torn down first. The MapUtil reset is handed to the
        // shared executor, and it is skipped entirely when that executor was never created.
        mapView.onDestroy();
        if (mapController != null) {
            mapController.onDestroy();
        }
        if (ThreadPoolHolder.executor != null) {
            ThreadPoolHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mapUtil != null) {
                        mapUtil.reset();
                    }
                }
            });
        }
        super.onDestroy();
    }

    /**
     * Reads the task and position written by start(); a missing bean is logged with an exception
     * for its stack trace rather than thrown.
     */
    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            driverTask = extras.getParcelable("task_bean");
            position = extras.getInt("position");
        }
        if (driverTask == null) {
            Log.e("TaskExecutedActivity", "initIntent: ", new IllegalArgumentException("data error,mDriverTaskBean is null"));
        }
    }

    /**
     * Replaces the action bar with a custom title view whose order-detail and back buttons route
     * through this activity's onClick; nothing is done when the window has no action bar.
     */
    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_gov_task_execute_title);
            TextView smallBtn = bar.getCustomView().findViewById(R.id.order_detail_small_btn);
            smallBtn.setOnClickListener(this);
            Button backBtn = bar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * MapUtil wraps the same MapView that baiduMap comes from, so markers added through baiduMap
     * and camera moves made through mapUtil act on one map.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        mapUtil = MapUtil.create();
        mapUtil.init(mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }

    /**
     * Creates the location controller, binds it to the map view and calls loadRoute. Every
     * geocode, stop plan and route redraw on this screen starts from the listener defined here.
     */
    private void initLocation() {
        mapController = new MapViewController(this, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String cityStr, double latitude, double longitude) {
                // Stored first because geocodeUpAddress and drawRoute read currentLocation as the
                // route start.
                currentLocation = new LatLng(latitude, longitude);
                // Without an executor, the pool is initialised on a plain thread and this fix's
                // mapUtil move is skipped; from the next fix on, the move runs on the pool.
                if (ThreadPoolHolder.executor == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolHolder.getInstance().init();
                        }
                    }).start();
                } else {
                    ThreadPoolHolder.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mapUtil.moveTo(currentLocation, true);
                        }
                    });
                }
                // On the first fix the camera is centred and, given a city, either the pickup is
                // geocoded (WAITSTART) or all stops are planned (START). firstLocate is cleared
                // even when the city was empty, so in that case neither lookup is attempted on
                // later fixes.
                if (firstLocate) {
                    mapController.moveCamera(currentLocation);
                    if (!TextUtils.isEmpty(LocationModel.city)) {
                        city = LocationModel.city;
                        if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
                            geocodeUpAddress();
                        } else if ("START".equals(driverTask.getOrderCarStatus())) {
                            planStopovers();
                        }
                    }
                    firstLocate = false;
                } else {
                    // Later fixes in the start phase redraw the driver-to-pickup route;
                    // showEstimate removes the old overlay, so only the newest route remains on
                    // the map.
                    if (upAddressLatLng != null) {
                        if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
                            drawRoute(currentLocation, upAddressLatLng);
                        }
                    }
                }
            }

        });
        mapController.bindMapView(mapView);
        mapController.loadRoute();
    }

    /**
     * Builds the start page inside root_rl, first removing an earlier end page so the two never
     * coexist. It then fills the user, car, order, time and pickup fields from the task.
     */
    private void showStartPage() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (endPageLayout != null) {
            rootLayout.removeView(endPageLayout);
        }
        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_start_page, rootLayout, true);
        startPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.start_page_root_rl);
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = null;
        String startTime = null, orderNo = null;
        DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTO;
        DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTO;
        DrawableTextView userInfo = startPageLayout.findViewById(R.id.user_info_dtv);
        DrawableTextView userPhoneTv = startPageLayout.findViewById(R.id.tv_user);
        String userName = null;
        // Addresses, order number, first user and start time are read only when the order DTO is
        // present; otherwise each stays null and orDash supplies the displayed text.
        orderBaseDTO = driverTask.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            upOrderAddressDTO = orderBaseDTO.getUpOrderAddressDTO();
            if (upOrderAddressDTO != null && upOrderAddressDTO.getAddress() != null) {
                upAddress = upOrderAddressDTO.getAddress();
            }
            downOrderAddressDTO = orderBaseDTO.getDownOrderAddressDTO();
            if (downOrderAddressDTO != null && downOrderAddressDTO.getAddress() != null) {
                downAddress = downOrderAddressDTO.getAddress();
            }
            orderNo = orderBaseDTO.getOrderSn();
            // Only the first entry of the order user list is used for name and phone; a null first
            // entry is skipped just like an empty list.
            if (orderBaseDTO.getOrderUserList() != null && !orderBaseDTO.getOrderUserList().isEmpty()
                    && orderBaseDTO.getOrderUserList().get(0) != null) {
                DriverTaskBean.OrderBaseDTOBean.OrderUserBean user = orderBaseDTO.getOrderUserList().get(0);
                userName = user.getUserRealName();
                userPhone = user.getUserPhone();
            }
            startTime = orderBaseDTO.getStartTime();
        }
        userInfo.setText(StringDefaults.orDash(userName));
        // Captured as final so both drawable click listeners can read it; it may be null, which
        // both listeners check before asking for the product type.
        final DriverTaskBean.OrderBaseDTOBean finalOrderBaseDTO = orderBaseDTO;
        userInfo.setTopDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                //拨打预约人电话
                String type = finalOrderBaseDTO != null ? finalOrderBaseDTO.getProductType() : null;
                // ONLINE_CAR_SERVICE orders dial through OrderPhoneDialer with the root order id.
                // Any other type, or a type that isEmptyJson reports as empty, dials userPhone
                // directly, with orEmpty guarding a null phone.
                if (!JsonUtils.isEmptyJson(type)) {
                    if ("ONLINE_CAR_SERVICE".equals(type)) {
                        OrderPhoneDialer.dialOrderContact(finalOrderBaseDTO.getRootOrderId(), userPhone, RentDiaoboTaskExecutedActivity.this);
                    } else {
                        CommonUtils.dialPhone(StringDefaults.orEmpty(userPhone), RentDiaoboTaskExecutedActivity.this);
                    }
                } else {
                    CommonUtils.dialPhone(StringDefaults.orEmpty(userPhone), RentDiaoboTaskExecutedActivity.this);
                }

            }
        });
        userPhoneTv.setText(StringDefaults.orDash(userName));
        // Same dialing rule as the user info view, attached to the right drawable of the second
        // text view.
        userPhoneTv.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                //拨打预约人电话
                String type = finalOrderBaseDTO != null ? finalOrderBaseDTO.getProductType() : null;
                if (!JsonUtils.isEmptyJson(type)) {
                    if ("ONLINE_CAR_SERVICE".equals(type)) {
                        OrderPhoneDialer.dialOrderContact(finalOrderBaseDTO.getRootOrderId(), userPhone, RentDiaoboTaskExecutedActivity.this);
                    } else {
                        CommonUtils.dialPhone(StringDefaults.orEmpty(userPhone), RentDiaoboTaskExecutedActivity.this);
                    }
                } else {
                    CommonUtils.dialPhone(StringDefaults.orEmpty(userPhone), RentDiaoboTaskExecutedActivity.this);
                }

            }
        });
        //设置车辆
        ImageView carImgIv = startPageLayout.findViewById(R.id.car_img_iv);
        //先获取车辆图片url
        String imgUrl = "";
        // imgUrl starts as an empty string, so a missing car DTO or URL falls through to the
        // bundled car icon.
        DriverTaskBean.CarBaseDTOBean carBaseDTOBean = driverTask.getCarBaseDTO();
        if (carBaseDTOBean != null && carBaseDTOBean.getImgUrl() != null) {
            imgUrl = carBaseDTOBean.getImgUrl();
        }
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
            // String.replace swaps every occurrence of https with http, not only the scheme,
            // before Glide loads the URL into the image view.
            Glide.with(this).load(imgUrl.replace("https","http")).into(carImgIv);
        } else {
            carImgIv.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        RelativeLayout topPartRl = startPageLayout.findViewById(R.id.top);
        topPartRl.setOnClickListener(this);
        TextView orderNumTv = startPageLayout.findViewById(R.id.order_sn_tv);
        orderNumTv.setText(StringDefaults.orDash(orderNo));
        TextView carNoTv = startPageLayout.findViewById(R.id.car_no_tv);
        TextView carTypeTv = startPageLayout.findViewById(R.id.car_type_tv);
        carNoTv.setText(StringDefaults.orDash(driverTask.getCarNo()));
        carTypeTv.setText(StringDefaults.orDash(driverTask.getCarTypeName()));

        LinearLayout middle = startPageLayout.findViewById(R.id.middle_ll);
        middle.setOnClickListener(this);
        TextView keyTimeToGoTv = startPageLayout.findViewById(R.id.time_info_tv);
        // The start time is formatted into the reminder text and then highlighted in colour c1;
        // orDash is applied to the whole formatted string, not to the time alone.
        String timeToGoTxt = getResources().getString(R.string.driver_task_time_reminder, startTime);
        keyTimeToGoTv.setText(SpanUtils.highlight(StringDefaults.orDash(timeToGoTxt),
                startTime, getResources().getColor(R.color.c1)));
        TextView startAddressTv = startPageLayout.findViewById(R.id.start_address_tv);
        startAddressTv.setText(StringDefaults.orDash(upAddress));
        distanceText = startPageLayout.findViewById(R.id.estimate_distance_tv);
        timeText = startPageLayout.findViewById(R.id.estimate_time_consuming_tv);
        // Placeholders until a route result arrives; the time placeholder gets a literal min
        // suffix, while showEstimate later writes the formatted duration without it.
        distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
        timeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")) + "min");
        BigButton startTaskBtn = startPageLayout.findViewById(R.id.start_task_btn);
        startTaskBtn.setOnClickListener(this);
    }

    /**
     * Switches to the in-progress page. It clears the start-phase marker and route, removes the
     * start page, inflates the end page, and reads the addresses and stopovers again from the
     * order.
     */
    private void showEndPage() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (startPageLayout != null) {
            rootLayout.removeView(startPageLayout);
        }
        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_end_page, rootLayout, true);
        endPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.end_task_root);

        LinearLayout endPageUpContainer = endPageLayout.findViewById(R.id.top_ll);
        endPageUpContainer.setOnClickListener(this);
        TextView upPlaceTv = endPageLayout.findViewById(R.id.top_up_place);
        final NoScrollListView stopoverListView = endPageLayout.findViewById(R.id.stopover_list_view);
        TextView downPlaceTv = endPageLayout.findViewById(R.id.top_down_place);
        final ImageView stopoverShowOrHideBtn = endPageLayout.findViewById(R.id.stopover_show_or_hide_button);
        BigButton toFinishBtn = endPageLayout.findViewById(R.id.to_finish_btn);
        ImageView showTravelLogBtn = endPageLayout.findViewById(R.id.iv_travel_log);
        // The travel log button is hidden here, so the iv_travel_log branch of onClick runs only
        // if the button is made visible again.
        showTravelLogBtn.setVisibility(View.GONE);
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO;
        orderBaseDTO = driverTask.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTO = orderBaseDTO.getUpOrderAddressDTO();
            if (upOrderAddressDTO != null && upOrderAddressDTO.getAddress() != null) {
                upAddress = upOrderAddressDTO.getAddress();
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTO = orderBaseDTO.getDownOrderAddressDTO();
            if (downOrderAddressDTO != null && downOrderAddressDTO.getAddress() != null) {
                downAddress = downOrderAddressDTO.getAddress();
            }
            stopovers = orderBaseDTO.getViaOrderAddressDTOList();
        }
        // Guarantees a non-null list for planStopovers, which calls addAll on it.
        if (stopovers == null) {
            stopovers = new ArrayList<>();
        }
        upPlaceTv.setText(upAddress);
        downPlaceTv.setText(downAddress);
        // Sets list visibility and icon from the current stopoverExpanded value, then inverts that
        // value for the next click.
        stopoverShowOrHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stopoverExpanded) {
                    stopoverShowOrHideBtn.setImageResource(R.drawable.car_easy_tj_ss_normal);
                    stopoverListView.setVisibility(View.VISIBLE);
                } else {
                    stopoverShowOrHideBtn.setImageResource(R.drawable.car_easy_tj_zk_normal);
                    stopoverListView.setVisibility(View.GONE);
                }
                stopoverExpanded = !stopoverExpanded;
            }
        });
        // With no stopovers, the toggle is made INVISIBLE, so it keeps its layout space, and the
        // list gets no adapter.
        if (stopovers.size() > 0) {
            stopoverShowOrHideBtn.setVisibility(View.VISIBLE);
            stopoverListView.setAdapter(new StopoverAdapter(this, stopovers));
        } else {
            stopoverShowOrHideBtn.setVisibility(View.INVISIBLE);
        }
        toFinishBtn.setOnClickListener(this);
        showTravelLogBtn.setOnClickListener(this);
    }

    /**
     * Geocodes the pickup address within the current city. On success it stores upAddressLatLng,
     * drops the pickup marker and requests a route from currentLocation, which the location
     * callback has already set. The GeoCoder is destroyed after its one result, success or not,
     * and an empty pickup address only shows a toast.
     */
    private void geocodeUpAddress() {
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(upAddress))) {
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    // A failed search and a success without a location both show the same failure
                    // toast with the address appended.
                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (geoCodeResult.getLocation() != null) {
                            upAddressLatLng = geoCodeResult.getLocation();
                            BitmapDescriptor startPin = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_scd_normal);
                            MarkerOptions startOp = new MarkerOptions().position(upAddressLatLng).icon(startPin);
                            startMarker = (Marker) baiduMap.addOverlay(startOp);
                            drawRoute(currentLocation, upAddressLatLng);
                        } else {
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                    }
                    geoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                }
            });
            // The request is scoped to city, which the first-fix branch sets from LocationModel
            // before calling this method.
            geoCoder.geocode(new GeoCodeOption().city(city).address(upAddress));

        } else {
            showToast(R.string.driver_task_up_place_is_null);
        }
    }

    /**
     * Replaces the start-phase route with the first route line of the result and writes its
     * distance and duration into the estimate labels. Distance is integer metres divided by 1000,
     * so 8765 m is shown as 8.
     */
    private void showEstimate(DrivingRouteResult drivingRouteResult) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        if (drivingRouteResult.getRouteLines().get(0) != null) {
            distanceText.setText(getString(R.string.estimate_distance, "" + drivingRouteResult.getRouteLines().get(0).getDistance() / 1000));
            timeText.setText(getString(R.string.estimate_time_consuming, DateUtils2.formatDuration(this, drivingRouteResult.getRouteLines().get(0).getDuration())));
        } else {
            distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
            timeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")));
        }
        // A fresh overlay is built for each result and kept in routeOverlay, so the next call can
        // remove it.
        routeOverlay = new DrivingRouteOverlay(baiduMap);
        routeOverlay.setRouteLine(drivingRouteResult.getRouteLines().get(0));
        routeOverlay.addToMap();
    }

    /**
     * In-progress legs are drawn as new overlays that are not kept in any field, so each leg stays
     * on the map alongside the others.
     */
    private void drawEndRoute(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult.getRouteLines().get(0) != null) {
            DrivingRouteOverlay endRoute = new DrivingRouteOverlay(baiduMap);
            endRoute.setRouteLine(drivingRouteResult.getRouteLines().get(0));
            endRoute.addToMap();
        }
    }


    /**
     * Builds the ordered point list (pickup, stopovers, destination) and walks it from index 0.
     * With two stopovers the list holds 4 points and lastPosition is 4. Index 0 gets the
     * first-point icon, indices 1 and 2 the middle icon, and index 3 the last-point icon. This
     * must run after showEndPage, which fills stopovers; the pickup and destination beans carry
     * only the address set here.
     */
    private void planStopovers() {
        List<OrderAddressBean> aStopovers = new ArrayList<>();
        OrderAddressBean bean = new OrderAddressBean();
        bean.setAddress(upAddress);
        aStopovers.add(bean);
        aStopovers.addAll(stopovers);
        bean = new OrderAddressBean();
        bean.setAddress(downAddress);
        aStopovers.add(bean);
        handleStop(0, aStopovers.size(), aStopovers);
    }

    //处理经停点
    private void handleStop(final int position, final int lastPosition, final List<OrderAddressBean> aStopovers) {
        Log.i("TaskExecutedActivity", "taskStartGeoCoder position: " + position);
        // A point missing either coordinate is geocoded, and the walk resumes from that callback.
        // A point with both coordinates goes straight to its marker, and the walk recurses
        // synchronously to the next index, up to lastPosition - 1.
        if (TextUtils.isEmpty(StringDefaults.orEmpty(aStopovers.get(position).getLat()))
                || TextUtils.isEmpty(StringDefaults.orEmpty(aStopovers.get(position).getLng()))) {
            geocodeStop(position, lastPosition, aStopovers);
        } else {
            //如果已经拥有经纬度就不再请求
            addStopMarker(position, lastPosition, aStopovers);
            if (position < lastPosition - 1) {
                handleStop(position + 1, lastPosition, aStopovers);
            }
        }
    }

    //通过地址获取经纬度
    private void geocodeStop(final int position, final int lastPosition, final List<OrderAddressBean> aStopovers) {
        Log.i("TaskExecutedActivity", "viaGeoCoder position: " + position);
        // An empty address sends no request and does not call handleStop, so the walk ends at this
        // point and later points get no marker or leg.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(aStopovers.get(position).getAddress()))) {
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (geoCodeResult.getLocation() != null) {
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult latitude: " + geoCodeResult.getLocation().latitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult longitude: " + geoCodeResult.getLocation().longitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult position: " + position);
                            // Coordinates are written back into the bean as strings, so that
                            // addStopMarker for the next point can read this one as its leg start.
                            aStopovers.get(position).setLat(geoCodeResult.getLocation().latitude + "");
                            aStopovers.get(position).setLng(geoCodeResult.getLocation().longitude + "");
                            addStopMarker(position, lastPosition, aStopovers);
                        } else {
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + aStopovers.get(position).getAddress());
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + aStopovers.get(position).getAddress());
                    }
                    // The walk advances whether or not this lookup succeeded. A failed point gets
                    // no marker, and the next point's leg is skipped by addStopMarker's
                    // empty-coordinate check.
                    if (position < lastPosition - 1) {
                        handleStop(position + 1, lastPosition, aStopovers);
                    }
                    geoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                }
            });
            geoCoder.geocode(new GeoCodeOption().city(city).address(aStopovers.get(position).getAddress()));
        }
    }

    /**
     * Index 0 gets the first-point marker, which is kept in startMarker; index lastPosition - 1
     * gets the last-point icon, and other indices get the middle icon. For every index above 0, a
     * driving leg from the previous point is requested once both points have non-empty
     * coordinates. That holds only if the previous point was resolved earlier in the walk.
     */
    private void addStopMarker(int position, int lastPosition, final List<OrderAddressBean> aStopovers) {
        if (position > 0) {
            if (position == lastPosition - 1) {
                BitmapDescriptor stopPin = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
                MarkerOptions opt = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(aStopovers.get(position).getLat()), Double.valueOf(aStopovers.get(position).getLng()))).icon(stopPin);
                baiduMap.addOverlay(opt);
            } else {
                BitmapDescriptor stopPin = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_jing_normal);
                MarkerOptions opt = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(aStopovers.get(position).getLat()), Double.valueOf(aStopovers.get(position).getLng()))).icon(stopPin);
                baiduMap.addOverlay(opt);
            }
            String beginLat = StringDefaults.orEmpty(aStopovers.get(position - 1).getLat());
            String beginLng = StringDefaults.orEmpty(aStopovers.get(position - 1).getLng());
            String finishLat = StringDefaults.orEmpty(aStopovers.get(position).getLat());
            String finishLng = StringDefaults.orEmpty(aStopovers.get(position).getLng());
            if (!TextUtils.isEmpty(beginLat) && !TextUtils.isEmpty(beginLng)
                    && !TextUtils.isEmpty(finishLat) && !TextUtils.isEmpty(finishLng)) {
                drawRoute(new LatLng(Double.valueOf(aStopovers.get(position - 1).getLat()), Double.valueOf(aStopovers.get(position - 1).getLng())),
                        new LatLng(Double.valueOf(aStopovers.get(position).getLat()), Double.valueOf(aStopovers.get(position).getLng())));
            }
        } else {
            BitmapDescriptor startPin = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
            MarkerOptions startOp = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(aStopovers.get(position).getLat()), Double.valueOf(aStopovers.get(position).getLng()))).icon(startPin);
            startMarker = (Marker) baiduMap.addOverlay(startOp);
        }
    }

    /**
     * 绘制路线
     *
     * @param latLng1 起点
     * @param latLng2 终点
     */
    private void drawRoute(LatLng latLng1, LatLng latLng2) {
        // 初始化搜索模块，注册事件监听
        final RoutePlanSearch search = RoutePlanSearch.newInstance();
        // Each call makes its own RoutePlanSearch, destroyed after its driving result. The result
        // is routed by the task status at the moment it arrives: WAITSTART replaces the estimate
        // route, while START adds another leg.
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            // Only driving results are handled; the other callbacks are required by the listener
            // interface and left empty.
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
                // A null error code is treated the same as a failed search and only shows a toast.
                if (drivingRouteResult.error == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    CommonUtils.showToast(RentDiaoboTaskExecutedActivity.this, R.string.driver_task_a_route_plan_search);
                } else {
                    if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
                        showEstimate(drivingRouteResult);
                    } else if ("START".equals(driverTask.getOrderCarStatus())) {
                        drawEndRoute(drivingRouteResult);
                    }
                }
                search.destroy();
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });
        // 设置起终点信息
        PlanNode stNode = PlanNode.withLocation(latLng1);
        PlanNode enNode = PlanNode.withLocation(latLng2);
        search.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start_task_btn) {
            // Starting needs a location fix, because the start request sends the longitude and
            // latitude of currentLocation.
            if (currentLocation != null) {
                showStartTaskDialog();
            } else {
                CommonUtils.showToast(this, R.string.task_start_hint);
            }
        } else if (i == R.id.order_detail_small_btn) {
            openOrderDetail();
        } else if (i == R.id.to_finish_btn) {
            // Passes position, order id, order sn and order car id to the end-submit screen.
            RentDiaoboDriverTaskEndSubmitActivity.start(this, position, driverTask.getOrderBaseDTO().getOrderId(), driverTask.getOrderBaseDTO().getOrderSn(), driverTask.getOrderCarId());
        } else if (i == R.id.btn_title_back) {
            finish();
        } else if (i == R.id.iv_travel_log) {
            RentTravelLogMainActivity.start(this, driverTask.getOrderCarId(), driverTask.getOrderId());
        }
    }

    /**
     * Opens the order detail screen with a flag that is true only for ONLINE_CAR_SERVICE products,
     * plus the DIAOBO type string and fixed booleans.
     */
    private void openOrderDetail() {
        boolean onlineType = false;
        if (driverTask != null && driverTask.getOrderBaseDTO() != null) {
            onlineType = "ONLINE_CAR_SERVICE".equals(driverTask.getOrderBaseDTO().getProductType());
        }
        RentOrderDetailActivity.start(RentDiaoboTaskExecutedActivity.this, driverTask, true, onlineType, "DIAOBO", false);
    }



    /**
     * Shows the centred start dialog with a meter field, a photo grid and a confirm button.
     * Confirming checks the input against meterRequired and imageRequired, then posts the start
     * request.
     */
    private void showStartTaskDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_driver_task_start_task_dialog, null);
        final Dialog dialog = CommonUtils.showCenterDialog(this, dialogView, 1, 0.5f);
        ImageView cancelIv = dialogView.findViewById(R.id.cancel_iv);
        final EditText meterRead = dialogView.findViewById(R.id.current_stopwatch_number);
        meterRead.setFilters(DecimalInputUtils.decimalInputFilters(meterRead, 7, 2));
        NoScrollGridView picGridview = dialogView.findViewById(R.id.picgridview);
        BigButton sureBtn = dialogView.findViewById(R.id.mid_btn_sure);
        final ImageGridManager imageManager = ImageGridManager.newInstance(this, picGridview, 5, R.drawable.car_easy_photo_add_normal);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the grid reports an upload in progress, confirm only shows a message and
                // sends nothing.
                if (imageManager.isUploading()) {
                    CommonUtils.showMessage(RentDiaoboTaskExecutedActivity.this, getString(R.string.upload_not_finished));
                } else {
                    //处理图片
                    ArrayList<SingleImage> images = imageManager.getUploadedImages();
                    // Uploaded paths are joined with commas and no trailing separator: three
                    // images give path1,path2,path3, and none gives an empty string.
                    StringBuilder sb = new StringBuilder();
                    if (images != null && images.size() > 0) {
                        int n = images.size();
                        for (int i = 0; i < n; i++) {
                            sb.append(images.get(i).getUploadedPath());
                            if (i < n - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    // The meter check runs first, so when both inputs are required and missing,
                    // only the meter toast is shown.
                    if ("YES".equals(meterRequired) && TextUtils.isEmpty(meterRead.getText().toString().trim())) {
                        showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                    } else if ("YES".equals(imageRequired) && TextUtils.isEmpty(sb.toString())) {
                        showToast(getString(R.string.please_upload_image));
                    } else {
                        // Form body for the start call; the reading is trimmed, and the position
                        // comes from currentLocation, which onClick ensured was non-null.
                        Map<String, String> postData = new HashMap<>();
                        postData.put("startWatchPicStr", sb.toString());
                        postData.put("startWatch", meterRead.getText().toString().trim());
                        postData.put("orderId", driverTask.getOrderBaseDTO().getOrderId());
                        postData.put("orderSn", driverTask.getOrderBaseDTO().getOrderSn());
                        postData.put("orderCarId", driverTask.getOrderCarId());
                        postData.put("startLng", currentLocation.longitude + "");
                        postData.put("startLat", currentLocation.latitude + "");
                        postData.put("newVersion", "2");
                        //开始任务
                        RequestTask task = new RequestTask(RentDiaoboTaskExecutedActivity.this, null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> respData, Map<String, String> headers) {
                                // The dialog closes on any response before it is parsed, so a
                                // failure leaves the driver on the start page to try again.
                                dialog.dismiss();
                                // A missing result or message key throws here and lands in the
                                // catch, which logs the error and shows a data-error toast.
                                try {
                                    String result = respData.get("result").toString();
                                    String message = respData.get("message").toString();
                                    if (!"success".equals(result)) {
                                        showToast(message);
                                    } else {
                                        // On success the local status becomes START first, because
                                        // showEndPage, planStopovers and later route callbacks all
                                        // branch on it. planStopovers follows showEndPage, which
                                        // supplies the stopovers list.
                                        driverTask.setOrderCarStatus("START");
                                        showEndPage();
                                        planStopovers();
                                        // Announces the start through a broadcast carrying the new
                                        // status, the order id and this task's list position.
                                        Intent intent = new Intent("com.obvoto.careasy.diaobotaskstart.action");
                                        intent.putExtra("status", "START");
                                        intent.putExtra("id", driverTask.getOrderBaseDTO().getOrderId());
                                        intent.putExtra("position", position);
                                        sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("TaskExecutedActivity", "postFormComplete: ", e);
                                    showToast(R.string.data_exception);
                                }
                            }
                        });
                        // Posted to the allocation start endpoint; the callback above handles the
                        // response.
                        task.execute(CarEasyApiConstants.doAllocationTaskStartUrl, postData);
                    }
                }
            }
        });
    }

    /**
     * 加载任务附加数据，主要用于获取各属性的校验标识信息
     */
    private void loadAttrs() {
        // Requests the end-task configuration list with isAllocation set to YES and derives the
        // two requirement flags from it.
        final Map<String, String> loadPostData = new HashMap<>(12);
        loadPostData.put("isAllocation", "YES");
        RequestTask threeStepEndTaskTask = new RequestTask(this, null);
        threeStepEndTaskTask.setMode(0);
        threeStepEndTaskTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> respData, Map<String, String> headers) {
                try {
                    String result = respData.get("result").toString();
                    String message = respData.get("message").toString();
                    if ("success".equals(result)) {
                        // The model entry is converted back to a string and parsed as a map; its
                        // list entry is then parsed into attribute beans through a TypeToken.
                        Map<String, Object> model = JsonUtils.toMap(respData.get("model").toString());
                        String attrsJsonStr = model.get("list").toString();
                        TypeToken<List<DriverTaskAddAttrsBean>> typeToken = new TypeToken<List<DriverTaskAddAttrsBean>>() {
                        };
                        attrs = JsonUtils.fromJson(attrsJsonStr, typeToken);
                        //处理是否上传照片
                        Map<String, Object> imageCfgMap = JsonUtils.toMap(model.get("uploadImgCnfMap").toString());
                        // A missing config map and a missing isRequire key both leave
                        // imageRequired as NO; a present value is cast to String, and a non-string
                        // value would throw into the catch.
                        if (imageCfgMap != null) {
                            if (imageCfgMap.get("isRequire") != null) {
                                imageRequired = (String) imageCfgMap.get("isRequire");
                            } else {
                                imageRequired = "NO";
                            }
                        } else {
                            imageRequired = "NO";
                        }
                        // DriverTaskChecker derives meterRequired from the attributes and the
                        // meter label string; the dialog treats only the exact value YES as
                        // required.
                        meterRequired = DriverTaskChecker.getRequireFlag(attrs, getString(R.string.carmabiaoshustr));
                    }
                } catch (Exception e) {
                    Log.e("TaskExecutedActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        // Called from onCreate for WAITSTART tasks only, so START tasks never load these flags.
        threeStepEndTaskTask.execute(CarEasyApiConstants.findEndTaskCnfListUrl, loadPostData);
    }
}
