/*
 * Drives a rental driver's task screen on a Baidu map. The screen has two stages, picked by the
 * task's order car status: a start page for "WAITSTART" and an end page for "START". onCreate
 * reads the task from the intent, builds the map and the chosen page, and then starts location
 * updates. The first location fix either geocodes the pickup address or walks through pickup, via
 * stops and drop-off in order, adding markers and driving-route requests between neighbouring
 * points. Starting the task posts order ids and the current position to the server, possibly after
 * a dialog for odometer reading and photos whose show and required flags come from loadTaskAttrs.
 * On success the status becomes "START", the end page replaces the start page, and the list screen
 * is told by broadcast or event.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.StopoverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.ConfiemTaskEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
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

public class RentTaskExecutedActivity extends BaseRentActivity implements View.OnClickListener {

    /**
     * Phone of the first entry in the order's user list, filled by showStartPage and read by both
     * dial listeners there.
     */
    String driverPhone;
    private RelativeLayout rootLayout;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout startPageLayout;
    private RelativeLayout endPageLayout;

    /**
     * Static, so it is shared by every instance and replaced by each start() call; it is handed to
     * the end-submit screen and called after a successful task start.
     */
    private static OrderDetailCallback taskCallback;
    private TextView distanceText;
    private TextView timeText;
    private String city;
    private DriverTaskBean taskBean;
    private MapViewController locationHelper;
    private DrivingRouteOverlay routeOverlay;
    /**
     * Read from the "position" extra; -1 makes a successful start post an EventBus event instead
     * of sending the broadcast.
     */
    private int taskPosition;
    /**
     * Pickup and drop-off text, copied from the order DTO by whichever page is built;
     * geocodeUpAddress and geocodeAllStops read them later, so a page must be built before the
     * first location fix.
     */
    private String upAddress = null;
    private String downAddress = null;

    /**
     * Read before it is flipped in the stopover button listener, so the icon and list visibility
     * follow the state from before the click.
     */
    private boolean stopoverExpanded = false;
    /**
     * Cleared after the first location callback, so camera move and geocoding run once, even when
     * no city was known at that time.
     */
    private boolean firstLocation = true;
    /**
     * Via stops from the order, set in showEndPage and replaced by an empty list when null, so
     * geocodeAllStops can addAll it without a check.
     */
    private List<OrderAddressBean> viaAddressList;
    private List<DriverTaskAddAttrsBean> addAttrsList;
    /**
     * These four "YES"/"NO" flags keep these defaults until loadTaskAttrs replaces them; with
     * showPicFlag at "YES", startTask opens the dialog.
     */
    private String uploadImgRequired = "NO";
    private String showPicFlag = "YES";
    private String meterInputRequired = "NO";
    private String meterShowFlag = "YES";

    private ChatHelper chatHelper = new ChatHelper();
    private boolean chatEnabled;
    private MapUtil mapHelper;
    /**
     * Geocoded pickup position; once set, later location fixes in the waiting state re-plan the
     * route from the current position to it.
     */
    private LatLng upLatLng = null;
    /**
     * Latest device position from the location listener; the start button refuses to start the
     * task while it is null, because the start request sends it.
     */
    private LatLng startLatLng;
    /**
     * False hides markers and route overlays, but distance and time estimates are still computed.
     */
    private boolean showRoute = true;
    /**
     * Marker of the pickup point or of the first stop; showEndPage removes it when switching
     * pages.
     */
    private Marker startMarker;
    private SharedPreferences userPrefs;

    /**
     * Packs the task, position and flag into the intent bundle and keeps the callback in the
     * static field rather than in the bundle.
     */
    public static void start(Context context, int position, DriverTaskBean task, String isGaipai, OrderDetailCallback callback) {
        Intent intent = new Intent(context, RentTaskExecutedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("task_bean", task);
        bundle.putString("isGaipai", isGaipai);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        taskCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate's order matters: flags and intent data are read before the pages use them, and
        // initLocation comes last so that upAddress and viaAddressList are already filled when the
        // first fix triggers geocoding. A status other than "WAITSTART" or "START" builds neither
        // page.
        TaskCallHelper.getInstance().register(this);
        setContentView(R.layout.car_easy_rent_task_executed_two_steps);
        loadRoutePlanFlag();
        readIntent();
        initActionBar();
        initMap();
        loadChatPermission();
        if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
            // Loaded asynchronously; until its reply arrives, startTask works with the default
            // flags.
            loadTaskAttrs();
            showStartPage();
        } else if ("START".equals(taskBean.getOrderCarStatus())) {
            showEndPage();
        }
        initLocation();
    }

    /**
     * Only the exact value "YES" hides the route; a missing key reads as "" and keeps it shown.
     */
    private void loadRoutePlanFlag() {
        SharedPreferences preferences = CommonUtils.getPrefs(this, "user_info_car");
        String enableHideDriverRoutePlan = preferences.getString("enableHideDriverRoutePlan", "");

        if (!JsonUtils.isEmpty(enableHideDriverRoutePlan) && TextUtils.equals("YES", enableHideDriverRoutePlan)) {
            showRoute = false;
        } else {
            showRoute = true;
        }
    }

    /**
     * The prefs are kept in userPrefs; chatEnabled decides whether the chat icons on both pages
     * are visible.
     */
    private void loadChatPermission() {
        userPrefs = CommonUtils.getPrefs(this, "user_info_car");
        chatEnabled = chatHelper.isShowDriverPassengersAuth(userPrefs);
    }

    @Override
    protected void onResume() {
        // MapView lifecycle calls are forwarded so the map pauses, resumes and frees itself with
        // the activity.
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
        mapView.onDestroy();
        if (null != locationHelper) {
            locationHelper.onDestroy();
        }

        // mapHelper is reset on the shared pool thread when the pool exists; when the pool is null
        // no reset is scheduled.
        if (null != ThreadPoolHolder.pool) {
            ThreadPoolHolder.pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (mapHelper != null) {
                        mapHelper.reset();
                    }
                }
            });
        }

        super.onDestroy();
    }

    /**
     * 读取意图携带数据
     */
    private void readIntent() {
        // taskBean and taskPosition stay null and 0 when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            taskBean = bundle.getParcelable("task_bean");
            taskPosition = bundle.getInt("position");
        }
        // The exception is only logged, not thrown, so execution goes on.
        if (null == taskBean) {
            Log.e("TaskExecutedActivity", "initIntent: ",
                    new IllegalArgumentException("data error," + "mDriverTaskBean is null"));
        }
    }

    /**
     * 设置标题
     */
    private void initActionBar() {
        // Both title buttons are wired to this activity's onClick, which tells them apart by view
        // id.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_gov_task_execute_title);

            actionBar.getCustomView().findViewById(R.id.order_detail_small_btn).setOnClickListener(this);

            actionBar.getCustomView().findViewById(R.id.btn_title_back).setOnClickListener(this);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        // MapUtil is set up on the same MapView whose BaiduMap then gets the normal map type.
        mapHelper = MapUtil.create();
        //初始化地图
        mapHelper.init(mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initLocation(){
        // Each fix stores the position, moves the map marker and, while waiting to start, may
        // re-plan the route to the pickup.
        locationHelper = new MapViewController(this, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String locationType, double latitude, double longitude) {
                startLatLng = new LatLng(latitude, longitude);
                // When the pool has not been created yet, it is started on a new thread and this
                // fix skips moving the map; later fixes use the pool.
                if (ThreadPoolHolder.pool == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolHolder.getInstance().ensureStarted();
                        }
                    }).start();
                } else {
                    ThreadPoolHolder.pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            mapHelper.moveTo(startLatLng, true);
                        }
                    });
                }

                // First fix only: the camera is centred and geocoding is chosen by status, but
                // only when LocationModel.city is known, because geocoding is scoped to that city.
                if (firstLocation) {
                    locationHelper.moveCamera(startLatLng);
                    if (!TextUtils.isEmpty(LocationModel.city)) {
                        city = LocationModel.city;
                        if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
                            geocodeUpAddress();
                        } else if ("START".equals(taskBean.getOrderCarStatus())) {
                            geocodeAllStops();
                        }
                    }
                    firstLocation = false;
                } else if (null != upLatLng) {
                    if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
                        searchRoute(startLatLng, upLatLng);
                    }
                }
            }
        });
        locationHelper.bindMapView(mapView);
        // The listener above is registered before location loading begins, so the first fix
        // reaches it.
        locationHelper.loadRoute();
    }

    /**
     * 进入任务规划页
     * startPageLayout：任务开始的背景图层
     */
    private void showStartPage() {
        // Any end page is removed before the start layout is inflated into the root, so the two
        // pages never stack.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (endPageLayout != null) {
            rootLayout.removeView(endPageLayout);
        }
        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_start_page,
                rootLayout, true);
        startPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.start_page_root_rl);
        // Two views show the same user name; one dials via its top drawable, the other via its
        // right drawable.
        final DrawableTextView userLeftText = (DrawableTextView) startPageLayout.findViewById(R.id.user_info_dtv);
        final DrawableTextView userRightText = (DrawableTextView) startPageLayout.findViewById(R.id.tv_user);
        ImageView chatView = (ImageView) startPageLayout.findViewById(R.id.iv_chat);
        if (chatEnabled) {
            chatView.setVisibility(View.VISIBLE);
        } else {
            chatView.setVisibility(View.GONE);
        }
        // Chat target: an "ONLINECAR" order type uses the order's own deploy sign, otherwise a
        // constant is chosen by online mode; the order id is "" when the DTO is null.
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = "";
                String deploySign = "";
                String productType = "";
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
                if (orderBaseDTO != null) {
                    orderId = orderBaseDTO.getOrderSn();
                    deploySign = orderBaseDTO.getDeploySign();
                    productType = orderBaseDTO.getOrderType();
                }
                if ("ONLINECAR".equals(productType)) {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, deploySign, orderId);
                } else if (CommonUtils.isOnlineMode()) {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, CarEasyApiConstants.onlineDeploySign, orderId);
                } else {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, CarEasyApiConstants.defaultDeploySign, orderId);
                }
            }
        });
        //初始化用车人
        String orderSn = null;

        String userRealName = null;
        String startTime = null;
        // Kept final because the dial listeners below read its product type and root order id at
        // click time.
        final DriverTaskBean.OrderBaseDTOBean orderBase = taskBean.getOrderBaseDTO();
        if (orderBase != null) {
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddress = orderBase.getUpOrderAddressDTO();
            if (upOrderAddress != null) {
                if (upOrderAddress.getAddress() != null) {
                    // Only non-null addresses overwrite the fields, so a missing DTO leaves them
                    // null and the views show a dash.
                    upAddress = upOrderAddress.getAddress();
                }
            }

            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddress = orderBase.getDownOrderAddressDTO();
            if (downOrderAddress != null) {
                if (downOrderAddress.getAddress() != null) {
                    downAddress = downOrderAddress.getAddress();
                }
            }

            orderSn = orderBase.getOrderSn();

            if (null != orderBase.getOrderUserList()) {
                // Only the first user in the list supplies the shown name and the phone number.
                DriverTaskBean.OrderBaseDTOBean.OrderUserBean user = orderBase.getOrderUserList().get(0);
                if (user != null) {
                    userRealName = user.getUserRealName();
                    driverPhone = user.getUserPhone();
                }
            }

            startTime = orderBase.getStartTime();
        }
        userLeftText.setText(StringDefaults.orDash(userRealName));
        userRightText.setText(StringDefaults.orDash(userRealName));

        // An "ONLINE_CAR_SERVICE" product goes through OrderPhoneDialer with the root order id;
        // any other or empty product type calls the stored phone directly, with "" when it is
        // null.
        userLeftText.setTopDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                String productType = orderBase.getProductType();
                if (!JsonUtils.isEmpty(productType)) {
                    if ("ONLINE_CAR_SERVICE".equals(productType)) {
                        OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), driverPhone, RentTaskExecutedActivity.this);
                    } else {
                        CommonUtils.callPhone(StringDefaults.orEmpty(driverPhone), RentTaskExecutedActivity.this);
                    }
                } else {
                    CommonUtils.callPhone(StringDefaults.orEmpty(driverPhone), RentTaskExecutedActivity.this);
                }
            }
        });
        // Same dial rule as the listener above, attached to the right drawable of the second name
        // view.
        userRightText.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                String productType = orderBase.getProductType();
                if (!JsonUtils.isEmpty(productType)) {
                    if ("ONLINE_CAR_SERVICE".equals(productType)) {
                        OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), driverPhone, RentTaskExecutedActivity.this);
                    } else {
                        CommonUtils.callPhone(StringDefaults.orEmpty(driverPhone), RentTaskExecutedActivity.this);
                    }
                } else {
                    CommonUtils.callPhone(StringDefaults.orEmpty(driverPhone), RentTaskExecutedActivity.this);
                }
            }
        });
        ImageView carImgView = (ImageView) startPageLayout.findViewById(R.id.car_img_iv);
        String carImgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = taskBean.getCarBaseDTO();
        if (carBaseDTO != null) {
            if (carBaseDTO.getImgUrl() != null) {
                carImgUrl = carBaseDTO.getImgUrl();
            }
        }
        // With a url, Glide loads it after "https" is replaced by "http" in the string; without
        // one the default car icon is shown.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImgUrl))) {
            Glide.with(this).load(carImgUrl.replace("https", "http")).into(carImgView);
        } else {
            carImgView.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        RelativeLayout topView = (RelativeLayout) startPageLayout.findViewById(R.id.top);
        topView.setOnClickListener(this);
        TextView orderSnView = (TextView) startPageLayout.findViewById(R.id.order_sn_tv);
        orderSnView.setText(StringDefaults.orDash(orderSn));
        TextView carNoView = (TextView) startPageLayout.findViewById(R.id.car_no_tv);
        carNoView.setText(StringDefaults.orDash(taskBean.getCarNo()));
        TextView carTypeView = (TextView) startPageLayout.findViewById(R.id.car_type_tv);
        carTypeView.setText(StringDefaults.orDash(taskBean.getCarTypeName()));

        LinearLayout middleLayout = (LinearLayout) startPageLayout.findViewById(R.id.middle_ll);
        middleLayout.setOnClickListener(this);

        //初始化起始时间
        TextView timeInfoView = (TextView) startPageLayout.findViewById(R.id.time_info_tv);
        // The start time is inserted into the reminder text and then highlighted in colour c1
        // inside it.
        String timeTips = getResources().getString(R.string.driver_task_time_reminder, startTime);
        timeInfoView.setText(SpanUtils.highlight(StringDefaults.orDash(timeTips), startTime,
                getResources().getColor(R.color.c1)));
        TextView startPointView = (TextView) startPageLayout.findViewById(R.id.start_address_tv);
        startPointView.setText(StringDefaults.orDash(upAddress));
        distanceText = (TextView) startPageLayout.findViewById(R.id.estimate_distance_tv);
        timeText = (TextView) startPageLayout.findViewById(R.id.estimate_time_consuming_tv);
        // Dashes fill the estimates until showDrivingRoute receives a route; the time placeholder
        // gets a "min" suffix here only.
        distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
        timeText.setText(getString(R.string.estimate_time_consuming,
                StringDefaults.orDash("")) + "min");
        BigButton startBtn = (BigButton) startPageLayout.findViewById(R.id.start_task_btn);
        startBtn.setOnClickListener(this);
    }

    /**
     * 进入任务结束页，开始任务点击事件完成后，回调
     */
    private void showEndPage() {
        // Markers and the route from the waiting stage are cleared first, because the end stage
        // draws its own markers and legs.
        if (startMarker != null) {
            startMarker.remove();
        }
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        // The start page is swapped out for the end layout in the same root container.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (startPageLayout != null) {
            rootLayout.removeView(startPageLayout);
        }
        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_end_page,
                rootLayout, true);
        endPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.end_task_root);
        LinearLayout topLayout = (LinearLayout)
                endPageLayout.findViewById(R.id.top_ll);
        topLayout.setOnClickListener(this);

        final TextView upPlaceView = (TextView) endPageLayout.findViewById(R.id.top_up_place);
        final NoScrollListView stopoverListView =
                (NoScrollListView) endPageLayout.findViewById(R.id.stopover_list_view);
        final TextView downPlaceView = (TextView) endPageLayout.findViewById(R.id.top_down_place);
        final ImageView stopoverBtn = (ImageView)
                endPageLayout.findViewById(R.id.stopover_show_or_hide_button);
        BigButton toFinishBtn = (BigButton) endPageLayout.findViewById(R.id.to_finish_btn);
        ImageView ivTravelLog = (ImageView) endPageLayout.findViewById(R.id.iv_travel_log);
        // The travel log icon is made visible in code and opens the travel log screen through
        // onClick.
        ivTravelLog.setVisibility(View.VISIBLE);
        ImageView ivChatEnd = (ImageView) endPageLayout.findViewById(R.id.iv_chat_end);
        if (chatEnabled) {
            ivChatEnd.setVisibility(View.VISIBLE);
        } else {
            ivChatEnd.setVisibility(View.GONE);
        }
        // Same chat target rule as on the start page.
        ivChatEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = "";
                String deploySign = "";
                String productType = "";
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
                if (orderBaseDTO != null) {
                    orderId = orderBaseDTO.getOrderSn();
                    deploySign = orderBaseDTO.getDeploySign();
                    productType = orderBaseDTO.getOrderType();
                }
                if ("ONLINECAR".equals(productType)) {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, deploySign, orderId);
                } else if (CommonUtils.isOnlineMode()) {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, CarEasyApiConstants.onlineDeploySign, orderId);
                } else {
                    chatHelper.openOrderChat(RentTaskExecutedActivity.this, CarEasyApiConstants.defaultDeploySign, orderId);
                }
            }
        });

        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddress = orderBaseDTO.getUpOrderAddressDTO();
            if (upOrderAddress != null) {
                if (upOrderAddress.getAddress() != null) {
                    upAddress = upOrderAddress.getAddress();
                }
            }

            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddress = orderBaseDTO.getDownOrderAddressDTO();
            if (downOrderAddress != null) {
                if (downOrderAddress.getAddress() != null) {
                    downAddress = downOrderAddress.getAddress();
                }
            }

            // May be null from the DTO; it is replaced by an empty list just below.
            viaAddressList = orderBaseDTO.getViaOrderAddressDTOList();
        }
        if (viaAddressList == null) {
            viaAddressList = new ArrayList<>();
        }
        upPlaceView.setText(upAddress);
        downPlaceView.setText(downAddress);
        // When the flag is false, a click hides the list, shows the expand icon and sets the flag
        // to true; the next click shows the list again and sets it back to false.
        stopoverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stopoverExpanded) {
                    stopoverBtn.setImageResource(R.drawable.car_easy_tj_ss_normal);
                    stopoverListView.setVisibility(View.VISIBLE);
                } else {
                    stopoverBtn.setImageResource(R.drawable.car_easy_tj_zk_normal);
                    stopoverListView.setVisibility(View.GONE);
                }
                stopoverExpanded = !stopoverExpanded;
            }
        });
        // With no via stops the toggle becomes INVISIBLE, so it keeps its space in the layout; the
        // adapter is only set when there are stops.
        if (viaAddressList.size() > 0) {
            stopoverBtn.setVisibility(View.VISIBLE);
            stopoverListView.setAdapter(new StopoverAdapter(this, viaAddressList));
        } else {
            stopoverBtn.setVisibility(View.INVISIBLE);
        }
        toFinishBtn.setOnClickListener(this);
        ivTravelLog.setOnClickListener(this);
    }

    /**
     * 获取坐标出发地
     */
    private void geocodeUpAddress() {
        // A one-time GeoCoder resolves the pickup text within the current city and is destroyed
        // inside its own callback after either outcome.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(upAddress))) {
            final GeoCoder upGeoCoder = GeoCoder.newInstance();
            upGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (null != geoCodeResult.getLocation()) {
                            // The stored position lets later location fixes re-plan; the route is
                            // requested even when showRoute hides the marker, so the estimates
                            // still appear.
                            upLatLng = geoCodeResult.getLocation();
                            BitmapDescriptor bd = BitmapDescriptorFactory.
                                    fromResource(R.drawable.car_easy_map_scd_normal);
                            MarkerOptions ooA = new MarkerOptions().position(upLatLng).icon(bd);
                            if (showRoute) {
                                startMarker = (Marker) baiduMap.addOverlay(ooA);
                            }
                            searchRoute(startLatLng, upLatLng);
                        } else {
                            // A failed geocode shows the failure text followed by the address, and
                            // no route is requested.
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                    }
                    upGeoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    //不关心
                }
            });
            upGeoCoder.geocode(new GeoCodeOption().city(city).address(upAddress));
        } else {
            // Without a pickup address nothing is geocoded, so upLatLng stays null and no route is
            // ever planned on this page.
            showToast(R.string.driver_task_up_place_is_null);
        }
    }

    /**
     * 显示驾车路线
     * @param drivingRouteResult 驾车路线
     */
    private void showDrivingRoute(DrivingRouteResult drivingRouteResult) {
        // The previous overlay is removed first, so repeated location fixes replace the route
        // instead of stacking copies.
        if (null != routeOverlay) {
            routeOverlay.removeFromMap();
        }
        if (null != drivingRouteResult.getRouteLines().get(0)) {
            // The first route line is used; its distance in metres is divided by 1000 in integer
            // maths, e.g. 12345 becomes "12".
            distanceText.setText(getString(R.string.estimate_distance,
                    "" + drivingRouteResult.getRouteLines().get(0).getDistance()/1000));
            timeText.setText(getString(R.string.estimate_time_consuming,
                    DateUtils2.formatDuration(this, drivingRouteResult.getRouteLines().get(0).getDuration())));
        } else {
            distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
            timeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")));
        }
        // The overlay is built and kept even when showRoute is false, so the next call can still
        // remove it.
        routeOverlay = new DrivingRouteOverlay(baiduMap);
        routeOverlay.setRoute(drivingRouteResult.getRouteLines().get(0));
        if (showRoute) {
            routeOverlay.addToMap();
        }
    }

    /**
     * 显示驾车路线
     * @param drivingRouteResult 驾车路线
     */
    private void drawDrivingRoute(DrivingRouteResult drivingRouteResult) {
        // Used in the started stage: each leg gets its own overlay, which is not stored, so all
        // legs stay drawn together.
        if (null != drivingRouteResult.getRouteLines().get(0)) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
            drivingRouteOverlay.setRoute(drivingRouteResult.getRouteLines().get(0));
            if (showRoute) {
                drivingRouteOverlay.addToMap();
            }
        }
    }

    /**
     * Builds the ordered stop list: pickup, then the via stops, then drop-off. With two via stops
     * that gives four entries, indexes 0 to 3. The pickup and drop-off beans carry only an
     * address, so they are always geocoded.
     */
    private void geocodeAllStops() {
        List<OrderAddressBean> addresses = new ArrayList<>();
        OrderAddressBean upAddressBean = new OrderAddressBean();
        upAddressBean.setAddress(upAddress);
        addresses.add(upAddressBean);
        addresses.addAll(viaAddressList);
        OrderAddressBean downAddressBean = new OrderAddressBean();
        downAddressBean.setAddress(downAddress);
        addresses.add(downAddressBean);
        geocodeStopsFrom(0, addresses.size(), addresses);
    }

    /**
     * sc路线规划
     */
    private void geocodeStopsFrom(int position, final int totalStops, final List<OrderAddressBean> addresses) {
        Log.i("TaskExecutedActivity", "taskStartGeoCoder position: " + position);

        if (!TextUtils.isEmpty(StringDefaults.orEmpty(addresses.get(position).getLat()))
                && !TextUtils.isEmpty(StringDefaults.orEmpty(addresses.get(position).getLng()))) {
            addStopMarker(position, totalStops, addresses);
            if (position < totalStops - 1) {//长度为1到长度为2
                geocodeStopsFrom(position + 1, totalStops, addresses);
            }
        } else {
            geocodeViaAddress(position, totalStops, addresses);
        }
    }

    /**
     * Resolves one stop's address within the current city and writes latitude and longitude back
     * into the list as strings, so addStopMarker and the next leg can read them.
     */
    private void geocodeViaAddress(final int position, final int totalStops, final List<OrderAddressBean> addresses) {
        Log.i("TaskExecutedActivity", "viaGeoCoder position: " + position);
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(addresses.get(position).getAddress()))) {
            final GeoCoder viaGeoCoder = GeoCoder.newInstance();
            viaGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (null != geoCodeResult.getLocation()) {
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult latitude: "
                                    + geoCodeResult.getLocation().latitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult longitude: "
                                    + geoCodeResult.getLocation().longitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult position: " + position);
                            addresses.get(position).setLat("" + geoCodeResult.getLocation().latitude);
                            addresses.get(position).setLng("" + geoCodeResult.getLocation().longitude);
                            addStopMarker(position, totalStops, addresses);
                        } else {
                            // A failure only shows a toast; the chain still moves on, and the
                            // following leg is skipped because this stop keeps no coordinates.
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail)
                                    + "：" + addresses.get(position).getAddress());
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail)
                                + "：" + addresses.get(position).getAddress());
                    }
                    // The chain continues from inside the callback, so only one geocode request is
                    // pending at a time.
                    if (position < totalStops - 1) {//长度为1到长度为2
                        geocodeStopsFrom(position + 1, totalStops, addresses);
                    }
                    viaGeoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                }
            });
            viaGeoCoder.geocode(new GeoCodeOption().city(city).address(addresses.get(position).getAddress()));
        } else if (position < totalStops - 1) {
            geocodeStopsFrom(position + 1, totalStops, addresses);
        }
    }

    /**
     * Chooses the icon by position: 0 gets the start icon, which is kept in startMarker,
     * totalStops - 1 gets the end icon and anything between gets the via icon. For position > 0 it
     * also requests the driving leg from the previous stop when both stops have coordinates. With
     * three stops: 0 start marker; 1 via marker and leg 0→1; 2 end marker and leg 1→2.
     */
    private void addStopMarker(int position, int totalStops, List<OrderAddressBean> addresses) {
        if (position > 0) {//位置为1或者位置2
            if (position == totalStops - 1) { //总拐点数量 .总拐点数量长度为2,2 - 1 等于位置1
                BitmapDescriptor ddBitmap =
                        BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
                MarkerOptions ooDd = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(addresses.get(position).getLat()),
                                Double.valueOf(addresses.get(position).getLng())))
                        .icon(ddBitmap);
                if (showRoute) {
                    baiduMap.addOverlay(ooDd);
                }
            } else {
                BitmapDescriptor jgBitmap =
                        BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_jing_normal);
                MarkerOptions ooJg = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(addresses.get(position).getLat()),
                                Double.valueOf(addresses.get(position).getLng())))
                        .icon(jgBitmap);
                if (showRoute) {
                    baiduMap.addOverlay(ooJg);
                }
            }
            String lastStartLatString = StringDefaults.orEmpty(addresses.get(position - 1).getLat());
            String lastStartLngString = StringDefaults.orEmpty(addresses.get(position - 1).getLng());
            String lastEndLatString = StringDefaults.orEmpty(addresses.get(position).getLat());
            String lastEndLngString = StringDefaults.orEmpty(addresses.get(position).getLng());
            // All four coordinate strings must be non-empty before parsing, because a stop whose
            // geocode failed has none.
            if (!TextUtils.isEmpty(lastStartLatString)
                    && !TextUtils.isEmpty(lastStartLngString)
                    && !TextUtils.isEmpty(lastEndLatString)
                    && !TextUtils.isEmpty(lastEndLngString)) {

                searchRoute(
                    new LatLng(Double.valueOf(addresses.get(position - 1).getLat()),
                        Double.valueOf(addresses.get(position - 1).getLng())),
                    new LatLng(Double.valueOf(addresses.get(position).getLat()),
                        Double.valueOf(addresses.get(position).getLng()))
                );
            }

        } else {//位置为零
            BitmapDescriptor qdBitmap =
                    BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
            MarkerOptions ooQd = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(addresses.get(position).getLat()),
                            Double.valueOf(addresses.get(position).getLng())))
                    .icon(qdBitmap);
            if (showRoute) {
                startMarker = (Marker) baiduMap.addOverlay(ooQd);
            }
        }
    }

    /**
     * 搜索路线
     * @param from  起点
     * @param to 终点
     */
    private void searchRoute(LatLng from, LatLng to) {
        // A one-time search that is destroyed after its driving result arrives. Only drivingSearch
        // is issued, so the other result callbacks stay empty.
        final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        //http 回调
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
                //查询路线成功
                if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
                        showDrivingRoute(drivingRouteResult);
                    } else if ("START".equals(taskBean.getOrderCarStatus())) {
                        drawDrivingRoute(drivingRouteResult);
                    }

                } else {
                    CommonUtils.showToast(RentTaskExecutedActivity.this, R.string.driver_task_a_route_plan_search);
                }
                routePlanSearch.destroy();
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        PlanNode stNode = PlanNode.withLocation(from);
        PlanNode enNode = PlanNode.withLocation(to);
        routePlanSearch.drivingSearch(
                new DrivingRoutePlanOption().from(stNode).
                        to(enNode));
    }

    @Override
    public void onClick(View view) {

        // Dispatches every click wired to this activity by view id; ids with no branch do nothing.
        int id = view.getId();
        if (id == R.id.start_task_btn) {
            // 判断起始点有效性
            if (startLatLng != null) {
                startTask();
            } else {
                CommonUtils.showToast(this, R.string.task_start_hint);
            }

        } else if (id == R.id.order_detail_small_btn) {
            openOrderDetail();

        } else if (id == R.id.to_finish_btn) {
            // Hands the order ids, order car id, start time and the shared callback to the
            // end-submit screen.
            RentDriverTaskEndSubmitActivity.start(this, taskPosition,
                    taskBean.getOrderBaseDTO().getOrderId(), taskBean.getOrderBaseDTO().getOrderSn(),
                    taskBean.getOrderCarId(),
                    taskBean.getStartTime(),
                    taskCallback);

        } else if (id == R.id.btn_title_back) {
            this.finish();
        } else if (id == R.id.iv_travel_log) {
            RentTravelLogMainActivity.start(this, taskBean.getOrderCarId(), taskBean.getOrderId());
        }
    }

    /**
     * 查看订单详情
     */
    private void openOrderDetail() {
        // Online status comes from the product type "ONLINE_CAR_SERVICE"; a null task leaves it
        // false.
        boolean isOnLineOrder = false;
        if (taskBean != null) {
            isOnLineOrder = "ONLINE_CAR_SERVICE".equals(taskBean.getOrderBaseDTO().getProductType());
        }
        RentOrderDetailActivity.start(this, taskBean, true, isOnLineOrder, "", false);
    }

    /**
     * 开始任务
     */
    private void startTask() {
        // When both the photo and the odometer show flags are "NO", the start request is posted at
        // once; otherwise a dialog first collects the shown inputs. With the defaults the dialog
        // is used.
        final String showMabFlag = showPicFlag;
        String flag = meterShowFlag;
        if ("NO".equals(showMabFlag) && "NO".equals(flag)) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
            map.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
            map.put("orderCarId", taskBean.getOrderCarId());
            map.put("startLng", "" + startLatLng.longitude);
            map.put("startLat", "" + startLatLng.latitude);
            // Direct path: only ids and the current coordinates are sent, with no odometer or
            // photo fields.
            map.put("newVersion", "2");

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> options) {

                    try {
                        // A reply missing "result" or "message" throws here and ends in the
                        // data-exception toast.
                        String status = result.get("result").toString();
                        String errorMessage = result.get("message").toString();
                        if (!"success".equals(status)) {
                            showToast(errorMessage);
                        } else {
                            // The status is set before anything else because searchRoute's
                            // callback reads it to draw legs with drawDrivingRoute. showEndPage
                            // runs before geocodeAllStops because it fills viaAddressList and
                            // clears the waiting-stage overlays.
                            taskBean.setOrderCarStatus("START");
                            showEndPage();
                            geocodeAllStops();
                            // A real list position is announced by broadcast with status, order id
                            // and position; -1 posts a ConfiemTaskEvent instead.
                            if (taskPosition != -1) {
                                Intent intent = new Intent("com.obvoto.careasy.taskstart.action");
                                intent.putExtra("status", "START");
                                intent.putExtra("id", taskBean.getOrderBaseDTO().getOrderId());
                                intent.putExtra("position", taskPosition);
                                sendBroadcast(intent);
                            } else {
                                ConfiemTaskEvent event = new ConfiemTaskEvent();
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                            // The shared callback lets the caller refresh after the start.
                            if (taskCallback != null) {
                                taskCallback.onRefresh();
                            }
                        }
                    } catch (Exception error) {
                        Log.e("TaskExecutedActivity", "postFormComplete: ", error);
                        showToast(R.string.data_exception);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, map);
        } else {
            // Dialog path: the odometer and photo sections are shown or hidden by the same flags
            // that chose this path.
            final View view = View.inflate(RentTaskExecutedActivity.this, R.layout.car_easy_driver_task_start_task_dialog, null);
            final Dialog dialog = CommonUtils.createDialog(RentTaskExecutedActivity.this, view, 1.0f, 0.5f);
            ImageView cancelIV = (ImageView) view.findViewById(R.id.cancel_iv);
            final EditText mileageText = (EditText) view.findViewById(R.id.current_stopwatch_number);
            mileageText.setFilters(DecimalInputUtils.decimalInputFilters(mileageText, 7, 2));

            NoScrollGridView picGridView = (NoScrollGridView) view.findViewById(R.id.picgridview);

            final LinearLayout showMabLayout = (LinearLayout) view.findViewById(R.id.showmabView);
            final LinearLayout showPicLayout = (LinearLayout) view.findViewById(R.id.showPicView);
            final TextView showMabAlertView = (TextView) view.findViewById(R.id.showMbAlertView);

            // Only "NO" hides a section, so a null or any other flag value leaves it visible.
            if ("NO".equals(showPicFlag)) {
                showPicLayout.setVisibility(View.GONE);
            } else {
                showPicLayout.setVisibility(View.VISIBLE);
            }
            if ("NO".equals(meterShowFlag)) {
                showMabLayout.setVisibility(View.GONE);
                showMabAlertView.setVisibility(View.GONE);
            } else {
                showMabLayout.setVisibility(View.VISIBLE);
                showMabAlertView.setVisibility(View.VISIBLE);
            }
            BigButton sureBtn = (BigButton) view.findViewById(R.id.mid_btn_sure);

            final ImageGridManager imageGridManager = ImageGridManager.newInstance(RentTaskExecutedActivity.this, picGridView, 5, R.drawable.car_easy_photo_add_normal);

            // Cancel only closes the dialog; nothing is sent.
            cancelIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageGridManager.isAllUploaded()) {
                        CommonUtils.showMessage(RentTaskExecutedActivity.this, getString(R.string.upload_not_finished));
                    } else {
                        // Uploaded paths are joined with commas and no trailing comma, e.g. three
                        // images give "a,b,c"; with no images the string stays empty.
                        ArrayList<SingleImage> dataList = imageGridManager.getUploadedImages();
                        StringBuilder uploadedPicPath = new StringBuilder(); //图片url之间用","分开
                        if (dataList != null && dataList.size() > 0) {
                            int length = dataList.size();
                            for (int i = 0; i < length; i++) {
                                uploadedPicPath.append(dataList.get(i).getUploadedPath());
                                if (i < length - 1) {
                                    uploadedPicPath.append(",");
                                }
                            }
                        }
                        // Only checked when the odometer is required: the trimmed text must be
                        // present and parse to a positive number, so "0" and "-3" are rejected,
                        // "abc" gives the invalid-value toast and "12.5" passes.
                        if ("YES".equals(meterInputRequired)) {
                            String mileageStr = mileageText.getText().toString().trim();
                            if (TextUtils.isEmpty(mileageStr)) {
                                showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                                return;
                            }
                            try {
                                double mileage = Double.parseDouble(mileageStr);
                                if (mileage <= 0) {
                                    showToast(getString(R.string.carmabiaoshustr_over_zero));
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                showToast(getString(R.string.carmabiaoshustr_invalid));
                                e.printStackTrace();
                                return;
                            }
                        }
                        // When photos are required, at least one uploaded path must exist.
                        if ("YES".equals(uploadImgRequired) && TextUtils.isEmpty(uploadedPicPath.toString())) {
                            showToast(getString(R.string.please_upload_image));
                            return;
                        }
                        // Photo and odometer fields are added only when their sections were shown,
                        // so hidden inputs are never sent.
                        HashMap<String,Object> map = new HashMap<>();
                        //区分里程表读数和启动地点图片
                        if ("YES".equals(showPicFlag)) {
                            map.put("startWatchPicStr", uploadedPicPath.toString());
                        }
                        if ("YES".equals(meterShowFlag)) {
                            map.put("startWatch", mileageText.getText().toString().trim());
                        }
                        map.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
                        map.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
                        map.put("orderCarId", taskBean.getOrderCarId());
                        map.put("startLng", "" + startLatLng.longitude);
                        map.put("startLat", "" + startLatLng.latitude);
                        map.put("newVersion", "2");

                        RequestTask requestTask = new RequestTask(RentTaskExecutedActivity.this, null);
                        requestTask.setMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> options) {
                                // The dialog is closed on every reply, including failures, before
                                // the result is read.
                                dialog.dismiss();
                                try {
                                    String status = result.get("result").toString();
                                    String errorMessage = result.get("message").toString();
                                    if (!"success".equals(status)) {
                                        showToast(errorMessage);
                                    } else {
                                        // Same success sequence as the direct path: status, end
                                        // page, stop geocoding, then notification and callback.
                                        taskBean.setOrderCarStatus("START");
                                        showEndPage();
                                        geocodeAllStops();
                                        if (taskPosition != -1) {
                                            Intent intent = new Intent("com.obvoto.careasy.taskstart.action");
                                            intent.putExtra("status", "START");
                                            intent.putExtra("id", taskBean.getOrderBaseDTO().getOrderId());
                                            intent.putExtra("position", taskPosition);
                                            sendBroadcast(intent);
                                        } else {
                                            ConfiemTaskEvent event = new ConfiemTaskEvent();
                                            org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                        }
                                        if (taskCallback != null) {
                                            taskCallback.onRefresh();
                                        }
                                    }
                                } catch (Exception error) {
                                    Log.e("TaskExecutedActivity", "postFormComplete: ", error);
                                    showToast(R.string.data_exception);
                                }
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, map);
                    }
                }
            });
        }
    }

    /**
     * 获取任务开始时需要填写的附加信息
     */
    private void loadTaskAttrs() {
        // Asks the server for the extra inputs for this order car; the reply's model holds a
        // "list" of attribute beans and an "uploadImgCnfMap" with the photo settings.
        Map<String,Object> condition = new HashMap<>(12);
        condition.put("newVersion", "4");
        condition.put("orderCarId", taskBean.getOrderCarId());

        RequestTask taskRequest = new RequestTask(this, null);
        taskRequest.setMode(0);
        taskRequest.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> options) {

                try {
                    String status = result.get("result").toString();
                    String errorMessage = result.get("message").toString();
                    // A non-success reply leaves all four flags at their current values without a
                    // message.
                    if ("success".equals(status)) {
                        Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());
                        String dataListStr = model.get("list").toString();
                        TypeToken<List<DriverTaskAddAttrsBean>> listType = new TypeToken<List<DriverTaskAddAttrsBean>>() {
                        };
                        addAttrsList = JsonUtils.fromJson(dataListStr, listType);
                        Map<String, Object> uploadImgCnfModel = JsonUtils.parseMap(model.get("uploadImgCnfMap").toString());
                        if (null != uploadImgCnfModel) {
                            // When "isRequire" is present, "isShow" is read as well; a missing
                            // "isShow" leaves showPicFlag null, which startTask treats as shown.
                            // Without "isRequire" the defaults are restored.
                            if (null != uploadImgCnfModel.get("isRequire")) {
                                uploadImgRequired = (String) uploadImgCnfModel.get("isRequire");
                                showPicFlag = (String) uploadImgCnfModel.get("isShow");
                            } else {
                                uploadImgRequired = "NO";
                                showPicFlag = "YES";
                            }
                        } else {
                            uploadImgRequired = "NO";
                            showPicFlag = "YES";
                        }

                        // The odometer flags come from the attribute whose label matches the
                        // odometer string resource, as worked out by DriverTaskChecker.
                        meterInputRequired = DriverTaskChecker.getRequireFlag(addAttrsList,
                                getString(R.string.carmabiaoshustr));
                        meterShowFlag = DriverTaskChecker.getShowFlag(addAttrsList,
                                getString(R.string.carmabiaoshustr));
                    }
                } catch (Exception error) {
                    Log.e("TaskExecutedActivity", "postFormComplete: ", error);
                    showToast(R.string.data_exception);
                }
            }
        });
        taskRequest.execute(CarEasyApiConstants.findEndTaskCnfListUrl, condition);
    }


}
