/*
 * Runs one driver task screen from start to settlement: the driver starts the task, reaches the
 * pickup point (four-step mode only), picks up the passenger, reaches the destination, and then
 * submits fees, photos, a remark and signatures. The string orderServiceStatus is the shared
 * state. onCreate normalizes it and lays out the panels from it. Each successful server call moves
 * it forward and animates the panels, while the bottom button's text decides which call a tap
 * makes. The first valid location fix draws the pickup, destination and stopover markers and a
 * driving route, and later fixes recenter the camera once a thread pool is ready.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentIndexListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.FourThreeTaskCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter.AddressStopoverAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter.DriverTaskAttrsAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.helper.StatusButtonBuilder;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.helper.StatusButtonStyler;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.location.LocationHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentConfirmTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.MissMealFeeCalculator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.WritePaintView1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机任务执行界面
 */

public class ExecuteTaskActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, RentIndexListener {

    /**
     * 顶部布局
     */
    private RelativeLayout topLayout;
    /**
     * 底部状态按钮
     */
    private TextView bottomButton;
    /**
     * 任务发起
     */
    private LinearLayout startMissionTop;
    /**
     * 右上角title显示乘车人姓名
     */
    private DrawableTextView actionBarRightTitle;
    /**
     * Filled by fillTaskInfo from the car image URL, or with the default car icon when the URL is
     * empty or the text "null".
     */
    private ImageView carPic;
    /**
     * Shows the snno label followed by the order number, or only the label when the number is
     * empty or "null".
     */
    private AlwaysMarqueeTextView orderSnView;
    private TextView carTypeView;
    private TextView carNoView;
    /**
     * Shows the pickup address text; it keeps its layout text when that address is empty or
     * "null".
     */
    private TextView topUpPlaceView;
    /**
     * 目的地文本
     */
    private TextView topDownPlaceView;

    /**
     * Shows showAddressList, so only the first stopover appears until toggleStopovers expands it.
     */
    private NoScrollListView stopoverListView;
    /**
     * Set INVISIBLE rather than GONE when the order has no stopovers, so the toggle's space in the
     * top panel is kept.
     */
    private ImageView stopoverToggle;
    /**
     * Set by fillPlaceInfo from the order base. It stays null in END_SERVICE, which never calls
     * fillPlaceInfo, so in that status showUpPlace draws nothing and searchRoute returns at once.
     */
    private DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddress;
    /**
     * Destination from the order base. searchRoute requires it to be non-null even when it only
     * plans the route from the driver to the pickup point.
     */
    private DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddress;
    /**
     * Created only when the order has at least one stopover; toggleStopovers only logs an error
     * while it is null.
     */
    private AddressStopoverAdapter stopoverAdapter;
    /**
     * Full stopover list from the server. It feeds the numbered map markers and is the source
     * toggleStopovers copies into showAddressList when expanding.
     */
    private List<OrderAddressBean> viaAddressList;

    private int startTopHeight;
    /**
     * Target height of the top panel when animating to the passenger view. measureAndLayout leaves
     * the measured height of rlWithPassengerTop here.
     */
    private int passengerHeight;
    /**
     * Holds the middle panels. Its height is animated between stages, and animateToServicing hides
     * it once the passenger is on board.
     */
    private RelativeLayout middleRelative;
    private LinearLayout startMissionMiddle;
    private int startMiddleHeight;
    private TextView startArriveTimeView;
    private TextView startUseCarPlaceView;
    private DrawableTextView userView;
    private DrawableTextView tvUserView;
    private ImageView ivChat;
    private ImageView ivChatEnd;
    private TextView pickUpDistanceView;
    private TextView pickUpTimeView;
    private RelativeLayout arriveAtUpPlaceLayout;
    /**
     * Measured height of the arrive-at-pickup panel, used as the middle target by
     * animateToFourStep.
     */
    private int arriveMiddleHeight;
    private TextView arriveAtUpPlaceStartTime;
    private TextView arriveAtUpPlaceUpPlace;
    /**
     * Measured height of the passenger-pickup panel, used as the middle target by
     * animateToThreeStep and animateToReady.
     */
    private int withPassengerMiddleHeight;
    private LinearLayout withPassengerTop;
    private RelativeLayout rlWithPassengerTop;
    private LinearLayout withPassengerMiddle;
    private TextView withPassengerUserName;
    /**
     * Measured after the first layout pass, then set to 0 by animateToServicing, so the middle
     * container shrinks down to its padding alone.
     */
    private int arriveDestHeight;
    private LinearLayout arriveAtDestinationMiddle;
    private LinearLayout submitLayout;
    /**
     * Measured height of the submit panel. animateEndLayout slides that panel up from this offset
     * and moves the bottom button up by the same amount.
     */
    private int submitHeight;
    /**
     * Require and show flags for the note field as "YES" or "NO". loadAttrsData overwrites them
     * when the settings response arrives.
     */
    private String noteRequireFlag = "NO";
    private String noteShowFlag = "YES";

    /**
     * Created in initMap and stopped in onDestroy. It reports a fix every 5000 ms to
     * locationListener.
     */
    private LocationHelper locationHelper;
    private RecyclerView addAttrsRecycler;
    /**
     * Created by setupAttrsList only once the task is in END_SERVICE. submitTask refuses to run
     * while it is null, and missed-meal data is pushed into it whenever it exists.
     */
    private DriverTaskAttrsAdapter attrsAdapter;
    /**
     * Settings rows parsed in loadAttrsData. Show and require flags are looked up in it by display
     * name, and the mileage and note rows are filtered out before the list adapter is built from
     * it.
     */
    private List<DriverTaskAddAttrsBean> addAttrs;
    private LinearLayout showTaskMileLayout;
    private TextView taskMilesView;
    private View showTaskMileLineView;
    private ImageView ivCheck;
    private ContainsEmojiEditText remarkEdit;
    /**
     * Gets its click listener only through bindSubmitClick, either when the screen opens in
     * END_SERVICE or after finishService succeeds.
     */
    private BigButton submitButton;
    private BaiduMap baiduMap;
    /**
     * Static, so launch can hand it over without putting it in the intent. Each launch replaces
     * the callback that any open instance would use. notifyAndExit reports status changes to it.
     */
    private static FourThreeTaskCallback fourThreeCallback;
    private MapView mapView;
    /**
     * Pickup coordinate. It is parsed from the order's lat/lng strings or found by geocoding the
     * pickup address, and it stays null until one of these succeeds.
     */
    private LatLng upLatLng;

    private LatLng downLatLng;
    /**
     * 地图标记的层级
     */
    private final int zIndexStart = -1;
    /**
     * addEndMarker gives the destination marker this value. These z-index fields are compile-time
     * constants, which lets onMarkerClick use them as case labels.
     */
    private final int zIndexMid = -2;
    private final int zIndexEnd = -3;

    /**
     * Start and end dates from the settings list, at index 0 and 1. submitTask reads them only
     * when the travel-date row is shown.
     */
    private String[] travelDates;
    private SharedPreferences prefs;
    /**
     * Set by initChatPrefs before bindViews runs, because bindViews reads it to show or hide both
     * chat icons.
     */
    private boolean chatEnabled;

    private ChatHelper chatHelper = new ChatHelper();
    /**
     * Hidden when the settings say photos are not shown; loadAttrsData sets its visibility.
     */
    private LinearLayout showPicLayout;
    /**
     * Hidden when loadAttrsData finds the note show flag set to "NO".
     */
    private LinearLayout showNoteLayout;


    /**
     * 启动任务执行界面
     *
     * @param context 上下文
     * @param bean    任务bean
     */
    public static void launch(Context context, DriverTaskBean bean, FourThreeTaskCallback callback, OrderDetailCallback detailCallback) {
        Intent intent = new Intent(context, ExecuteTaskActivity.class);
        Bundle bundle = new Bundle();
        // The task travels as a Parcelable under "taskBean". onCreate reads it back under the same
        // key and falls back to an empty bean when it is absent.
        bundle.putParcelable("taskBean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Both callbacks go into static fields after startActivity is called. onCreate does not
        // read them; they are used later by notifyAndExit, the start-task results and submitTask.
        fourThreeCallback = callback;
        orderDetailCallback = detailCallback;
    }

    /**
     * Created in bindViews on the main thread, so anything posted to it runs there. The location
     * path uses it to move the camera back onto the UI thread.
     */
    private Handler uiHandler;

    /**
     * Wraps the post of mapRefreshTask in a task for the thread pool. The pool thread only posts,
     * and mapUtil.moveTo then runs on uiHandler's thread.
     */
    private Runnable createPostTask() {
        return new Runnable() {
            @Override
            public void run() {
                uiHandler.post(mapRefreshTask);
            }
        };
    }


    //手写签名
    private LinearLayout showNullView;
    private LinearLayout handWriteSwitchLayout;
    private TextView showHandwriteBtn;
    private LinearLayout handwriteLayout;
    /**
     * Signature pads. submitTask saves a pad's bitmap to a file only when its getFlag() is true
     * and sends that file path; otherwise it sends an empty path.
     */
    private WritePaintView1 driverHandView;
    private WritePaintView1 userHandView;
    private TextView driverClearBtn;
    private TextView userClearBtn;
    /**
     * Kept so that the bitmap saved by submitTask can be recycled after the submit succeeds.
     */
    private Bitmap driverHandBitmap;
    private String driverHandSignPath;
    private Bitmap userHandBitmap;
    private String userHandSignPath;


    /**
     * 定位信息
     */
    private String city;
    /**
     * Address text of the last valid fix. navigateToPickup and the driver-to-pickup route both
     * require it to be non-empty.
     */
    private String address;
    /**
     * Latest valid fix. It is null until the first fix, so navigation fails and the pickup route
     * is skipped before then. city comes from the same fix and is needed for every geocoding and
     * route step.
     */
    private LatLng locationLatLng;
    /**
     * Created in initMap. refreshMap clears its markers, mapRefreshTask moves the camera with it,
     * and onDestroy resets it.
     */
    private MapUtil mapUtil;
    /**
     * True when DriverTaskChecker reports every settings row hidden. If photos, mileage and note
     * are also hidden, the empty view is shown.
     */
    private boolean allAttrsHidden;
    /**
     * Scrolled to the bottom when the signature pads are expanded.
     */
    private NestedScrollView driverScrollView;
    /**
     * Decides how callUser places the call; the value "ONLINE_CAR_SERVICE" sends it through
     * OrderPhoneDialer.
     */
    private String productType;


    //***********************************************************************  生命周期始

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.car_easy_driver_task_version_a_execute_task);
        // Runs before any map code, so routePlanVisible already holds the stored setting when the
        // first markers and routes are drawn.
        readRoutePlanSetting();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            taskBean = extras.getParcelable("taskBean");
        }
        // An absent task becomes an empty bean, so later calls on taskBean itself do not throw.
        // getOrderBaseDTO can still return null, and the methods that use it check for that.
        if (taskBean == null) {
            taskBean = new DriverTaskBean();
        }
        // A blank or "null" status becomes "NULL". The status is later used in String switches,
        // which throw on a null value, and "NULL" has its own case in each of them.
        if (TextUtils.isEmpty(taskBean.getOrderCarServiceStatus()) || "null".equals(taskBean.getOrderCarServiceStatus())) {
            taskBean.setOrderCarServiceStatus("NULL");
        }
        orderServiceStatus = taskBean.getOrderCarServiceStatus();
        // Must run before initByServiceStatus. It sets hasUser, userRealName, userPhone and
        // orderBase, which the fill methods and the animations read.
        setupActionBar();
        // The following steps keep this order. chatEnabled is set before bindViews, which reads
        // it. bindViews runs before loadAttrsData, whose response writes into the bound views.
        // Layout comes before measuring. The map starts last, because its first location fix needs
        // upOrderAddress from the fill step.
        initChatPrefs();
        // 绑定界面控件
        bindViews();
        // 填充属性列表
        loadAttrsData();
        // 根据当前状态初始化状态及布局
        initByServiceStatus();
        // 测量并初始化界面布局
        measureAndLayout();
        // 初始化百度地图及定位
        initMap();
    }

    /**
     * 读取是否隐藏司机端路线规划
     */
    private void readRoutePlanSetting() {
        // "YES" 表示需要隐藏
        String hide = CommonUtils.getPreferences(this, "user_info_car").getString("enableHideDriverRoutePlan", "");
        // Only the exact value "YES" hides route markers and overlays; a missing value or any
        // other value keeps them visible. Route searches still run while hidden, so the distance
        // and time are still filled in.
        if (!JsonUtils.isBlank(hide) && TextUtils.equals("YES", hide)) {
            //需要隐藏
            routePlanVisible = false;
        } else {
            routePlanVisible = true;
        }
    }

    /**
     * 是否显示司机与乘车人聊天
     */
    private void initChatPrefs() {
        // Uses the same "user_info_car" preferences as readRoutePlanSetting.
        prefs = CommonUtils.getPreferences(this, "user_info_car");
        chatEnabled = chatHelper.isShowDriverPassengersAuth(prefs);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be given the activity's resume and pause calls so it can start and stop its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the activity is torn down. The map clean-up runs on
        // the UI thread.
        locationHelper.stop();
        if (mapUtil != null) {
            mapUtil.reset();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    //***********************************************************************  生命周期终

    /**
     * 设置actionbar
     */
    private void setupActionBar() {
        // Without an action bar this returns before orderBase, hasUser, userRealName, productType
        // and userPhone are set. hasUser then stays false, and every place that makes
        // actionBarRightTitle visible checks hasUser first, so the unset title view is not
        // touched.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.car_easy_driver_task_version_a_exe_action_bar);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.currenttask));
        actionBarRightTitle = (DrawableTextView) actionBar.getCustomView().findViewById(R.id.actionbar_right_title);
        actionBarRightTitle.setOnClickListener(this);

        // callUser also reads the root order id from orderBase.
        orderBase = taskBean.getOrderBaseDTO();
        if (orderBase == null) {
            hasUser = false;
            actionBarRightTitle.setVisibility(View.GONE);
        } else {
            if (orderBase.getOrderUserList() == null || orderBase.getOrderUserList().isEmpty()) {
                hasUser = false;
                actionBarRightTitle.setVisibility(View.GONE);
            } else {
                // Only the first passenger in the list is used for the name and the phone. An
                // empty list is treated like a missing one.
                DriverTaskBean.OrderUserBean bean = orderBase.getOrderUserList().get(0);
                userRealName = bean.getUserRealName();
                // productType is set here only when there is at least one passenger; fillTaskInfo
                // sets it again in the NULL status.
                productType = orderBase.getProductType();
                // Server text fields may hold the literal "null". That value is treated like an
                // empty one here and throughout the screen.
                if (!TextUtils.isEmpty(userRealName) && !"null".equals(userRealName)) {
                    hasUser = true;
                    actionBarRightTitle.setText(userRealName);
                } else {
                    hasUser = false;
                    actionBarRightTitle.setVisibility(View.GONE);
                }
                // The phone is kept even when the name is missing. dialPhone shows a toast if the
                // phone is empty or "null".
                userPhone = bean.getUserPhone();
            }
        }
        Button leftButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through notifyAndExit(true), which calls onBackPressed. The back arrow and
                // the system back key therefore end the screen and notify fourThreeCallback the
                // same way.
                notifyAndExit(true);
            }
        });
        // Shows only the custom view, replacing the default title and icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        // Created first, so it is bound to the main looper before initMap starts the location
        // updates that post to it.
        uiHandler = new Handler();
        showNullView = (LinearLayout) findViewById(R.id.showNullView);
        mapView = (MapView) findViewById(R.id.mapView);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 吃内部点击事件
            }
        });
        startMissionTop = (LinearLayout) findViewById(R.id.start_mission_top);
        carPic = (ImageView) findViewById(R.id.car_pic);
        orderSnView = (AlwaysMarqueeTextView) findViewById(R.id.order_sn);
        carTypeView = (TextView) findViewById(R.id.car_type);
        carNoView = (TextView) findViewById(R.id.car_no);
        ((TextView) findViewById(R.id.detail)).setOnClickListener(this);
        topUpPlaceView = (TextView) findViewById(R.id.top_up_place);
        topDownPlaceView = (TextView) findViewById(R.id.top_down_place);
        stopoverListView = (NoScrollListView) findViewById(R.id.stopover_list_view);
        stopoverToggle = (ImageView) findViewById(R.id.stopover_show_or_hide_button);
        stopoverToggle.setOnClickListener(this);
        addAttrsRecycler = (RecyclerView) findViewById(R.id.lv_addAttrs);

        middleRelative = (RelativeLayout) findViewById(R.id.middle_relative);
        middleRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 吃内部点击事件
            }
        });
        startMissionMiddle = (LinearLayout) findViewById(R.id.start_mission_middle);
        startMissionMiddle.setOnClickListener(this);
        startArriveTimeView = (TextView) findViewById(R.id.start_arrive_time);
        startUseCarPlaceView = (TextView) findViewById(R.id.start_use_car_place);
        userView = (DrawableTextView) findViewById(R.id.user);
        //对乘客发起聊天-START
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        if (chatEnabled) {
            ivChat.setVisibility(View.VISIBLE);
        } else {
            ivChat.setVisibility(View.GONE);
        }
        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings are sent when there is no order base. Orders of type "ONLINECAR"
                // open the chat with the order's deploy sign; all others use one of two fixed
                // signs, chosen by CommonUtils.isCustomMode().
                String orderNo = "";
                String deploySign = "";
                String orderType = "";
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
                if (orderBaseDTO != null) {
                    orderNo = orderBaseDTO.getOrderSn();
                    deploySign = orderBaseDTO.getDeploySign();
                    orderType = orderBaseDTO.getOrderType();
                }
                if ("ONLINECAR".equals(orderType)) {
                    chatHelper.openOrderChat(ExecuteTaskActivity.this, deploySign, orderNo);
                } else {
                    if (CommonUtils.isCustomMode()) {
                        chatHelper.openOrderChat(ExecuteTaskActivity.this, CarEasyApiConstants.customChatSign, orderNo);
                    } else {
                        chatHelper.openOrderChat(ExecuteTaskActivity.this, CarEasyApiConstants.defaultChatSign, orderNo);
                    }
                }
            }
        });
        //对乘客发起聊天-END

        tvUserView = (DrawableTextView) findViewById(R.id.tv_user);
        pickUpDistanceView = (TextView) findViewById(R.id.pick_up_person_distance);
        pickUpTimeView = (TextView) findViewById(R.id.pick_up_person_time_consuming);
        arriveAtUpPlaceLayout = (RelativeLayout) findViewById(R.id.arrive_at_up_place);
        arriveAtUpPlaceStartTime = (TextView) findViewById(R.id.arrive_at_up_place_start_time);
        arriveAtUpPlaceUpPlace = (TextView) findViewById(R.id.arrive_at_up_place_up_place);
        ((Button) findViewById(R.id.nav)).setOnClickListener(this);
        withPassengerTop = (LinearLayout) findViewById(R.id.with_passenger_top);
        rlWithPassengerTop = (RelativeLayout) findViewById(R.id.rl_with_passenger_top);
        //对乘客发起聊天-START
        ivChatEnd = (ImageView) findViewById(R.id.iv_chat_end);
        if (chatEnabled) {
            ivChatEnd.setVisibility(View.VISIBLE);
        } else {
            ivChatEnd.setVisibility(View.GONE);
        }
        // Same chat launch as ivChat, for the icon shown in the passenger panel.
        ivChatEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNo = "";
                String deploySign = "";
                String orderType = "";
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
                if (orderBaseDTO != null) {
                    orderNo = orderBaseDTO.getOrderSn();
                    deploySign = orderBaseDTO.getDeploySign();
                    orderType = orderBaseDTO.getOrderType();
                }
                if ("ONLINECAR".equals(orderType)) {
                    chatHelper.openOrderChat(ExecuteTaskActivity.this, deploySign, orderNo);
                } else {
                    if (CommonUtils.isCustomMode()) {
                        chatHelper.openOrderChat(ExecuteTaskActivity.this, CarEasyApiConstants.customChatSign, orderNo);
                    } else {
                        chatHelper.openOrderChat(ExecuteTaskActivity.this, CarEasyApiConstants.defaultChatSign, orderNo);
                    }
                }
            }
        });
        //对乘客发起聊天-END

        withPassengerMiddle = (LinearLayout) findViewById(R.id.with_passenger_middle);
        withPassengerUserName = (TextView) findViewById(R.id.with_passenger_user_name);

        withPassengerMiddle.setOnClickListener(this);
        arriveAtDestinationMiddle = (LinearLayout) findViewById(R.id.arrive_at_destination_middle);
        arriveAtDestinationMiddle.setOnClickListener(this);
        bottomButton = (TextView) findViewById(R.id.bottom_button);
        // Every bottom-button tap goes to onBottomButtonClick, which chooses the action from the
        // button's current text.
        bottomButton.setOnClickListener(this);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        NoScrollGridView picGridView = (NoScrollGridView) findViewById(R.id.picgridview);
        //设置gridview显示的图片数量
        int maxPicNumber = 5;
        // Up to 5 images for the end-of-task voucher; submitTask joins their uploaded paths. The
        // start-task dialogs create their own separate grid managers.
        imageGridManager = ImageGridManager.newInstance(this, picGridView, maxPicNumber, R.drawable.car_easy_photo_add_normal);
        remarkEdit = (ContainsEmojiEditText) findViewById(R.id.remark);
        submitButton = (BigButton) findViewById(R.id.submit);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 吃内部点击事件
            }
        });
        // 司机端手写签名
        handWriteSwitchLayout = (LinearLayout) findViewById(R.id.showHandWriteBySwitch);
        driverClearBtn = (TextView) findViewById(R.id.driverClear);
        userClearBtn = (TextView) findViewById(R.id.userpersonClear);
        driverScrollView = (NestedScrollView) this.findViewById(R.id.driverScrollView);
        // Toggle for the signature pads; its clicks reach toggleHandwrite through onClick.
        showHandwriteBtn = (TextView) findViewById(R.id.showhandwrite);
        handwriteLayout = (LinearLayout) findViewById(R.id.showhandwriteLayout);
        driverHandView = (WritePaintView1) this.findViewById(R.id.driverhand_view);
        userHandView = (WritePaintView1) findViewById(R.id.userpersonhand_view);

        showNoteLayout = (LinearLayout) findViewById(R.id.showNoteView);
        showPicLayout = (LinearLayout) findViewById(R.id.showPicView);
        showHandwriteBtn.setOnClickListener(this);
        driverClearBtn.setOnClickListener(this);
        userClearBtn.setOnClickListener(this);

        // 业务里程
        showTaskMileLayout = (LinearLayout) findViewById(R.id.showTaskMileView);
        // Receives the mileage from the settings response, with the small-kilometre unit appended.
        taskMilesView = (TextView) findViewById(R.id.taskmiles);
        showTaskMileLineView = findViewById(R.id.showTaskMileLineView);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        // Opens the mileage explanation dialog through onClick.
        ivCheck.setOnClickListener(this);

        if ("YES".equals(CarEasyApplication.pendingToken)) {
            //暂时隐藏
            handWriteSwitchLayout.setVisibility(View.GONE);
        } else {
            handWriteSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts true and is overwritten by readRoutePlanSetting in onCreate. When it is false, no
     * markers and no route overlays are drawn.
     */
    private boolean routePlanVisible = true;

    private void initMap() {
        // Zoom and scale controls are hidden; the camera is moved by location fixes instead.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Initial zoom level of 17, used until the first fix recenters the camera.
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        // mapUtil must exist before location starts. The first fix calls refreshMap and later
        // fixes run mapRefreshTask, and both use it.
        mapUtil = MapUtil.create();
        mapUtil.init(mapView);

        locationHelper = LocationHelper.create(this);
        // Location reports every 5000 ms. The first valid fix draws the map contents, and each
        // later fix recenters the camera once the thread pool is ready.
        locationHelper.registerListener(locationListener).setScanSpan(5000).start();
    }

    private void navigateToPickup() {
        // Needs a current fix, the pickup coordinate and the pickup address object. If any of them
        // is missing, the route-failure toast is shown instead of navigation.
        if (locationLatLng == null || upLatLng == null || upOrderAddress == null) {
            showToast(R.string.driver_task_a_route_plan_search_fail);
            return;
        }
        // The fix's address text is passed as the origin name, so an empty address also blocks
        // navigation.
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.driver_task_a_route_plan_search_fail);
            return;
        }
        //调用第三方导航
        ThirdPartyNavigator.create(this)
                .launchNavigation(locationLatLng.latitude, locationLatLng.longitude,
                        address, upLatLng.latitude, upLatLng.longitude, upOrderAddress.getAddress());
    }

    /**
     * Moves the camera to the latest fix. It runs on the UI thread through uiHandler, once for
     * each location fix after the pool is ready, so a manual pan lasts only until the next fix.
     */
    Runnable mapRefreshTask = new Runnable() {
        @Override
        public void run() {
            mapUtil.moveTo(locationLatLng, true);
        }
    };

    /**
     * Clears every overlay, including markers, route lines and info windows, then redraws starting
     * from the pickup point. It is called on the first fix and after servicing starts, when the
     * route must change from driver-to-pickup to pickup-to-destination.
     */
    private void refreshMap() {
        baiduMap.clear();
        mapUtil.clearMarker();
        showMapPlaces();
    }

    /**
     * 规划驾车路线
     * 未开始服务时：起点为司机当前位置，终点为上车地点
     * 服务阶段：起点为上车地点，终点为目的地
     */
    private void searchRoute() {
        // Both address objects must exist in every status, even though only the pickup is used for
        // the driver-to-pickup route.
        if (this.upOrderAddress == null) {
            Log.e("ExecuteTaskActivity", "initRoutePlanSearch: mUpOrderAddressDTO can not be null");
            return;
        }
        if (this.downOrderAddress == null) {
            Log.e("ExecuteTaskActivity", "initRoutePlanSearch: mDownOrderAddressDTO can not be null");
            return;
        }
        // NULL and NO_SERVICE plan from the current fix to the pickup point (the else branch
        // below). READY_SERVICE, SERVICING and END_SERVICE plan from pickup to destination. Any
        // other status plans nothing.
        if (!("NO_SERVICE".equals(orderServiceStatus) || "NULL".equals(orderServiceStatus))) {
            if ("READY_SERVICE".equals(orderServiceStatus) || "SERVICING".equals(orderServiceStatus) || "END_SERVICE".equals(orderServiceStatus)) {
                // The search itself uses coordinates, but the city and both address texts must
                // still be present; otherwise only an error is logged.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(downOrderAddress.getAddress())
                        || "null".equals(downOrderAddress.getAddress())
                        || TextUtils.isEmpty(upOrderAddress.getAddress())
                        || "null".equals(upOrderAddress.getAddress())) {
                    Log.e("ExecuteTaskActivity", "initRoutePlanSearch: " +
                            "mLocationCity/mDownOrderAddressDTO.getAddress()/mUpOrderAddressDTO.getAddress() is null");
                } else {
                    // A new search object is created for each call and destroyed in its own result
                    // callback after the result has been handled.
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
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
                            // The combined test passes only for NO_ERROR. Any other code, or a
                            // null error, shows the route-failure toast.
                            if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                                    // Only the first route line is drawn. The overlay is built
                                    // even when routePlanVisible is false, but it is shown only
                                    // when that flag is true.
                                    overlay.setRoute(drivingRouteResult.getRouteLines().get(0));
                                    if (routePlanVisible) {
                                        overlay.show();
                                    }
                                }
                            } else {
                                showToast(R.string.driver_task_a_route_plan_search);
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

                    // upLatLng and downLatLng are used as showUpPlace and showDownPlace left them;
                    // showDownPlace calls this method only after assigning downLatLng.
                    PlanNode planNodeStart = PlanNode.withLocation(upLatLng);
                    PlanNode planNodeEnd = PlanNode.withLocation(downLatLng);
                    routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(planNodeStart).to(planNodeEnd));
                }
            }
        } else {
            // The pickup route needs the fix's city and address text and the pickup address text.
            // If any is missing, only an error is logged and the distance and time views keep
            // their current text.
            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address) || TextUtils.isEmpty(upOrderAddress.getAddress())
                    || "null".equals(upOrderAddress.getAddress())) {
                Log.e("ExecuteTaskActivity", "initRoutePlanSearch: mLocationCity/mLocationAddress/mUpOrderAddressDTO.getAddress() is null");
            } else {
                if (upLatLng == null) {
                    Log.i("ExecuteTaskActivity", "initRoutePlanSearch: mUpLatLng is null");
                } else {
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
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
                            if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    if ((drivingRouteResult.getRouteLines().get(0) != null)) {
                                        Log.i("ExecuteTaskActivity", "onGetDrivingRouteResult: getDistance():" + drivingRouteResult.getRouteLines().get(0).getDistance());
                                        // Distance is in metres and is divided as an int, so the
                                        // kilometre figure is truncated: 2750 m shows as 2 and 800
                                        // m as 0. The duration is formatted by
                                        // DateUtils2.formatDuration.
                                        pickUpDistanceView.setText(getString(R.string.yue) + drivingRouteResult.getRouteLines().get(0).getDistance() / 1000 + getString(R.string.kilometer));
                                        Log.i("ExecuteTaskActivity", "onGetDrivingRouteResult: getDuration():" + drivingRouteResult.getRouteLines().get(0).getDuration());
                                        pickUpTimeView.setText(getString(R.string.driver_task_a_use_time) + DateUtils2.formatDuration(ExecuteTaskActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration()));

                                    } else {
                                        // When the first route line is null, both views show "--"
                                        // placeholders.
                                        pickUpDistanceView.setText(getString(R.string.yue) + "--" + getString(R.string.kilometer));
                                        pickUpTimeView.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
                                    }
                                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                                    overlay.setRoute(drivingRouteResult.getRouteLines().get(0));
                                    if (routePlanVisible) {
                                        overlay.show();
                                    }
                                }
                            } else {
                                showToast(R.string.driver_task_a_route_plan_search);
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

                    //目前是起点
                    PlanNode planNodeStart = PlanNode.withLocation(locationLatLng);
                    PlanNode planNodeEnd = PlanNode.withLocation(upLatLng);
                    routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(planNodeStart).to(planNodeEnd));
                }
            }

        }

    }

    /**
     * Map drawing starts from the pickup point. showUpPlace goes on to the destination and
     * stopovers only when the service has started.
     */
    private void showMapPlaces() {
        showUpPlace();
    }


    /**
     * Gets the pickup coordinate from the stored lat/lng or by geocoding, adds the start marker,
     * and then either plans the driver-to-pickup route (NULL or NO_SERVICE) or continues to
     * showDownPlace. With geocoding, that continuation runs in the asynchronous callback.
     */
    private void showUpPlace() {
        if (upOrderAddress != null) {
            String uLat = upOrderAddress.getLat();
            String uLng = upOrderAddress.getLng();
            //判断经纬度是否为 空
            if (TextUtils.isEmpty(uLat) || TextUtils.isEmpty(uLng)
                    || "null".equals(uLat) || "null".equals(uLng)) {
                //经纬度为空
                try {
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(upOrderAddress.getAddress())
                            || "null".equals(upOrderAddress.getAddress())) {
                        Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: mLocationCity is null or mUpOrderAddressDTO.getAddress() is null");
                        return;
                    }
                    // A new GeoCoder is created for each lookup and destroyed first thing in its
                    // callback; the result object is still read after that.
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            geoCoder.destroy();
                            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                upLatLng = geoCodeResult.getLocation();

                                Log.i("ExecuteTaskActivity", "showUpPlaceOnMapAnalyze: 2");
                                addStartMarker(upLatLng);

                                // A failed lookup draws no marker and does not continue to the
                                // route or the destination.
                                if ("NULL".equals(orderServiceStatus) || "NO_SERVICE".equals(orderServiceStatus)) {
                                    //判断是否可以显示 路线规划 当前位置不为null 并且目标地点不为  null
                                    if (upLatLng != null) {
                                        //路线规划
                                        searchRoute();
                                    }

                                } else {
                                    showDownPlace();
                                }
                            }
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            // This code requests no reverse geocoding, so this callback has
                            // nothing to handle.
                            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                            }
                        }
                    });
                    // The city and the address text form the lookup; the result arrives in
                    // onGetGeoCodeResult above.
                    geoCoder.geocode(new GeoCodeOption().city(city).address(upOrderAddress.getAddress()));
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: ", e);
                }
            } else {
                try {
                    // Double.valueOf throws on a malformed string. The catch below logs the error,
                    // and nothing more is drawn or planned in this pass.
                    upLatLng = new LatLng(Double.valueOf(uLat), Double.valueOf(uLng));
                    Log.i("ExecuteTaskActivity", "showUpPlaceOnMapAnalyze: 1");
                    addStartMarker(upLatLng);
                    // Same branching as the geocoded path: before service, plan the route to
                    // pickup; otherwise continue to the destination.
                    if ("NO_SERVICE".equals(orderServiceStatus) || "NULL".equals(orderServiceStatus)) {
                        //判断是否可以显示 路线规划 当前位置不为null 并且目标地点不为  null
                        if (upLatLng != null) {
                            //路线规划
                            searchRoute();
                        }

                    } else {
                        showDownPlace();
                    }
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: ", e);
                }
            }
        }
    }


    /**
     * Only the first valid fix redraws the map; the flag is cleared right after that refresh.
     */
    private boolean firstLocation = true;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location only shows a toast; the next report is handled normally.
            if (location == null) {
                showToast(R.string.locationFirst);
                return;
            }
            // These type codes return before any state changes, so city, address and
            // locationLatLng keep the previous fix's values.
            int locType = location.getLocType();
            // 定位失败时不处理
            if (locType == 62 || locType == 63 || locType == 67 || locType == 167 || locType == 0) {
                return;
            }
            // The city and address feed geocoding, the route checks and navigation.
            city = location.getCity();
            address = location.getAddrStr();
            locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The first valid fix triggers the full map draw, which needs the city for geocoding.
            if (firstLocation) {
                refreshMap();
                firstLocation = false;
            }
            // Before the pool exists, this fix only starts a thread that initializes the pool and
            // skips the camera move. Later fixes hand the move to the pool.
            if (ThreadPoolHolder.executor == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPoolHolder.getInstance().init();
                    }
                }).start();
            } else {
                // The pool thread posts mapRefreshTask to uiHandler, so moveTo runs on the main
                // thread.
                ThreadPoolHolder.executor.execute(createPostTask());
            }
        }
    };

    /**
     * Gets a coordinate the same two ways as showUpPlace: from the stored lat/lng, or by geocoding
     * the destination address within the fix's city. Either way, the end marker, the stopover
     * markers and a route search follow.
     */
    private void showDownPlace() {
        if (downOrderAddress != null) {
            String downLat = downOrderAddress.getLat();
            String downLng = downOrderAddress.getLng();
            if (TextUtils.isEmpty(downLat) || TextUtils.isEmpty(downLng)
                    || "null".equals(downLat) || "null".equals(downLng)) {
                //经纬度为空

                try {
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(downOrderAddress.getAddress())
                            || "null".equals(downOrderAddress.getAddress())) {
                        Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: mLocationCity is null or mUpOrderAddressDTO.getAddress() is null");
                        return;
                    }
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            geoCoder.destroy();
                            // Only a successful lookup draws anything; after a failure, neither
                            // the stopovers nor the route appear.
                            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                downLatLng = geoCodeResult.getLocation();
                                addEndMarker(downLatLng);
                                showStopoverPlaces();
                                //判断并路线规划
                                searchRoute();
                            }

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                            }
                        }
                    });
                    geoCoder.geocode(new GeoCodeOption().city(city).address(downOrderAddress.getAddress()));
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: ", e);
                }
            } else {
                try {
                    // A malformed lat or lng throws here. The catch logs it and skips the marker,
                    // the route and the stopovers.
                    downLatLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
                    addEndMarker(downLatLng);
                    //判断并路线规划
                    if (downLatLng != null || upLatLng != null) {
                        //判断是否可以显示 路线规划 当前位置不为null 并且目标地点不为  null
                        searchRoute();
                    }
                    showStopoverPlaces();

                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: ", e);
                }
            }
        }
    }

    /**
     * Draws a numbered marker for each stopover with usable coordinates. Entries with empty or
     * "null" coordinates are skipped but still use up their index, so labels match list positions:
     * if the second stopover has no coordinates, the third is still labelled 3. One malformed
     * coordinate throws and ends the loop for the stopovers after it.
     */
    private void showStopoverPlaces() {
        if (viaAddressList != null) {
            try {
                int listSize = viaAddressList.size();
                for (int i = 0; i < listSize; i++) {
                    OrderAddressBean addressBean = viaAddressList.get(i);
                    String lat = addressBean.getLat();
                    String lng = addressBean.getLng();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
                            && !"null".equals(lat) && !"null".equals(lng)) {
                        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                        // Stopovers get z-indexes -100, -101 and so on, so they never clash with
                        // the start and end values of -1, -2 and -3. The number drawn on each
                        // marker is the stopover's sequence number, starting at 1.
                        addStopoverMarker(latLng, -100 - i, addressBean.getAddress());
                    }
                }
            } catch (Exception e) {
                Log.e("ExecuteTaskActivity", "showPlaceInBaiduMap: ", e);
            }
        }
    }


    /**
     * The icon is built in every case, but the marker is added only when routePlanVisible is true.
     * addOverlay returns an overlay, which is cast to Marker so its z-index can be set.
     */
    private void addStartMarker(LatLng latLng) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        if (routePlanVisible) {
            //标记起点
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon));
            // onMarkerClick recognizes the pickup marker by this z-index of -1.
            marker.setZIndex(zIndexStart);
        }
    }

    /**
     * Same pattern as addStartMarker, using the destination icon.
     */
    private void addEndMarker(LatLng latLng) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        if (routePlanVisible) {
            //标记终点
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon));
            marker.setZIndex(zIndexMid);
        }
    }

    /**
     * Inflates the stopover layout, writes the sequence number into it and turns it into a bitmap
     * icon for the marker.
     */
    private void addStopoverMarker(LatLng latLng, int zIndex, String address) {
        View mapIcon = LayoutInflater.from(this).inflate(R.layout.car_easy_driver_task_version_a_stopover_marker, null);
        TextView textView = (TextView) mapIcon.findViewById(R.id.textView);
        // Turns the z-index back into a 1-based number: -100 gives 1 and -101 gives 2.
        textView.setText("" + (-99 - zIndex));
        // The inflated view is never attached to a window, so captureView measures and lays it out
        // itself.
        Bitmap bitmap = captureView(mapIcon);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);

        if (routePlanVisible) {
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon));
            bitmap.recycle();
            marker.setZIndex(zIndex);
            // Each stopover also opens an info window with its address text; an empty or "null"
            // address opens none.
            showInfoWindow(address, latLng);
        }
    }

    /**
     * UNSPECIFIED specs let the view take its natural size. It must be laid out at the origin with
     * that size before the drawing cache can hold a bitmap of it.
     */
    private Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Required by OnMapClickListener; taps on the map do nothing here.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves point-of-interest clicks to the map's default handling.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int markerIndex = marker.getZIndex();
        switch (markerIndex) {
            case zIndexStart:
                break;
            case zIndexMid:
                break;
            case zIndexEnd:
                break;
            default:
                break;
        }
        // Returning false leaves every marker click to the map's default handling.
        return false;
    }

    private void showInfoWindow(String text, LatLng latLng) {
        if (TextUtils.isEmpty(text) || "null".equals(text) || latLng == null) {
            return;
        }
        // The last argument is the window's vertical offset from the point, in pixels.
        InfoWindow mInfoWindow = new InfoWindow(createInfoView(text), latLng, -47);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Builds the detached view the info window shows; only its text is set.
     */
    private View createInfoView(String text) {
        View mapIcon = LayoutInflater.from(this).inflate(R.layout.car_easy_driver_task_version_a_info_window_show, null);
        TextView textView = (TextView) mapIcon.findViewById(R.id.textView);
        textView.setText(text);
        return mapIcon;
    }

    /**
     * 用车人 用车单号 派单时间等界面填充
     * 设置用车人
     */
    private void fillTaskInfo() {
        // Runs only in the NULL status. hasUser comes from setupActionBar, so that method must
        // have run first. Without a passenger, both name views are hidden and never get the call
        // listener.
        if (hasUser) {
            userView.setText(userRealName);
            tvUserView.setText(userRealName);
            userView.setOnClickListener(this);
            tvUserView.setOnClickListener(this);
        } else {
            userView.setVisibility(View.GONE);
            tvUserView.setVisibility(View.GONE);
        }
        //车辆信息
        DriverTaskBean.CarBaseDTOBean carInfo = taskBean.getCarBaseDTO();

        if (carInfo != null) {
            //车辆图片
            String carPicUrl = carInfo.getImgUrl();
            if (!TextUtils.isEmpty(carPicUrl) && !"null".equals(carPicUrl)) {
                // Every "https" in the URL is replaced by "http" before Glide loads it. The
                // default car icon serves as both the placeholder and the error image.
                carPicUrl = carPicUrl.replace("https", "http");
                Glide.with(this).load(carPicUrl).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(carPic);
            } else {
                carPic.setImageResource(R.drawable.car_easy_driver_caricon);
            }
            //设置车辆型号
            if (!"null".equals(carInfo.getColor()) && !TextUtils.isEmpty(carInfo.getColor())) {
                if (!"null".equals(carInfo.getBrand()) && !TextUtils.isEmpty(carInfo.getBrand())) {
                    carTypeView.setText(carInfo.getColor() + " " + carInfo.getBrand());
                } else {
                    carTypeView.setText(carInfo.getColor());
                }
            } else {
                if (!"null".equals(carInfo.getBrand()) && !TextUtils.isEmpty(carInfo.getBrand())) {
                    carTypeView.setText(carInfo.getBrand());
                } else {
                    carTypeView.setText("");
                }
            }
        }
        //车牌号
        carNoView.setText(taskBean.getCarNo());
        // orderBase is assigned here too, so it is set even when setupActionBar returned early
        // without an action bar.
        orderBase = taskBean.getOrderBaseDTO();
        if (orderBase != null) {
            productType = orderBase.getProductType();
            String orderSn = orderBase.getOrderSn();
            if (!TextUtils.isEmpty(orderSn) && !"null".equals(orderSn)) {
                orderSnView.setText(getString(R.string.snno) + orderBase.getOrderSn());
            } else {
                orderSnView.setText(getString(R.string.snno));
            }

            //发车时间
            String startTime = orderBase.getStartTime();
            Log.i("ExecuteTaskActivity", "initData: startTime" + startTime);
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                // Shown as month-day hour:minute; an empty or "null" start time gives "-- --".
                startArriveTimeView.setText(DateUtils2.formatDate("MM-dd HH:mm", DateUtils2.parseDate(startTime)));
            } else {
                startArriveTimeView.setText("-- --");
            }

            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean mUpOrderAddressDTO = orderBase.getUpOrderAddressDTO();
            if (mUpOrderAddressDTO != null) {
                if (!TextUtils.isEmpty(mUpOrderAddressDTO.getAddress()) && !"null".equals(mUpOrderAddressDTO.getAddress())) {
                    startUseCarPlaceView.setText(mUpOrderAddressDTO.getAddress());
                } else {
                    // With no pickup text, the field is hidden rather than left blank.
                    startUseCarPlaceView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 顶部地点信息及途经点列表
     */
    private void fillPlaceInfo() {
        // Sets the three address fields the map code depends on. It is called for NULL,
        // NO_SERVICE, READY_SERVICE and SERVICING but not for END_SERVICE, so in END_SERVICE no
        // markers or routes are drawn.
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            upOrderAddress = orderBaseDTO.getUpOrderAddressDTO();
            if (upOrderAddress != null) {
                if (!TextUtils.isEmpty(upOrderAddress.getAddress()) && !"null".equals(upOrderAddress.getAddress())) {
                    topUpPlaceView.setText(upOrderAddress.getAddress());
                    arriveAtUpPlaceUpPlace.setText(upOrderAddress.getAddress());
                } else {
                    arriveAtUpPlaceUpPlace.setVisibility(View.GONE);
                }
            }
            //显示目的地
            downOrderAddress = orderBaseDTO.getDownOrderAddressDTO();
            if (downOrderAddress != null) {
                String downAddressAddress = downOrderAddress.getAddress();
                if (!TextUtils.isEmpty(downAddressAddress) && !"null".equals(downAddressAddress)) {
                    topDownPlaceView.setText(downAddressAddress);
                }
            }
            // The list starts collapsed to the first stopover; the toggle expands it.
            viaAddressList = orderBaseDTO.getViaOrderAddressDTOList();
            if (viaAddressList != null && viaAddressList.size() > 0) {
                showAddressList.add(viaAddressList.get(0));
                stopoverAdapter = new AddressStopoverAdapter(this, showAddressList);
                stopoverListView.setAdapter(stopoverAdapter);
            } else {
                stopoverToggle.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.e("ExecuteTaskActivity", "setPlaceData: orderBaseDTO is null");
        }
    }

    /**
     * Fills the arrive-at-pickup panel with the formatted start time and the pickup address, using
     * the same empty and "null" rules as fillTaskInfo.
     */
    private void fillStartTimeInfo() {
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = taskBean.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            String startTime = orderBaseDTO.getStartTime();
            Log.i("ExecuteTaskActivity", "initData: startTime" + startTime);
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                arriveAtUpPlaceStartTime.setText(DateUtils2.formatDate("MM-dd HH:mm", DateUtils2.parseDate(startTime)));
            } else {
                arriveAtUpPlaceStartTime.setText("-- --");
            }

            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean mUpOrderAddressDTO = orderBaseDTO.getUpOrderAddressDTO();
            if (mUpOrderAddressDTO != null) {
                if (!TextUtils.isEmpty(mUpOrderAddressDTO.getAddress()) && !"null".equals(mUpOrderAddressDTO.getAddress())) {
                    arriveAtUpPlaceUpPlace.setText(mUpOrderAddressDTO.getAddress());
                } else {
                    arriveAtUpPlaceUpPlace.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the passenger panel's name, or "--" when there is none.
     */
    private void fillUserName() {
        if (!TextUtils.isEmpty(userRealName) && !"null".equals(userRealName)) {
            withPassengerUserName.setText(userRealName);
        } else {
            withPassengerUserName.setText("--");
        }
    }

    private void placeholderStep() {
        // as a placeholder
    }

    /**
     * A size of 1 or less counts as collapsed. With 3 stopovers the list shows 1, a tap shows 3,
     * and the next tap shows 1 again. With exactly one stopover, each tap reloads the same single
     * row but still switches the icon.
     */
    private void toggleStopovers() {
        if (showAddressList != null && stopoverAdapter != null) {
            if (showAddressList.size() <= 1) {
                stopoverToggle.setImageResource(R.drawable.car_easy_tj_ss_normal);
                showAddressList.clear();
                // showAddressList is the adapter's own list, so it is changed in place and then
                // redrawn by notifyDataSetChanged.
                showAddressList.addAll(viaAddressList);

            } else {
                stopoverToggle.setImageResource(R.drawable.car_easy_tj_zk_normal);
                showAddressList.clear();
                showAddressList.add(viaAddressList.get(0));
            }
            stopoverAdapter.notifyDataSetChanged();
        } else {
            Log.e("ExecuteTaskActivity", "stopoverShowOrHide: mShowOrderAddressBeanList is null or mStopoverAdapter is null");
        }
    }


    private String userPhone;
    private DriverTaskBean.OrderBaseDTOBean orderBase;

    /**
     * Online car service orders go through OrderPhoneDialer with the root order id and the
     * passenger phone. Any other product type, or a blank one, dials the phone directly.
     */
    private void callUser() {
        if (!JsonUtils.isBlank(productType)) {
            if ("ONLINE_CAR_SERVICE".equals(productType)) {
                // orderBase is non-null here, because productType is only ever set from it.
                OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), userPhone, this);
            } else {
                dialPhone();
            }
        } else {
            dialPhone();
        }

    }

    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. An empty or "null" phone shows a toast instead.
        if (!TextUtils.isEmpty(userPhone) && !"null".equals(userPhone)) {
            Uri data = Uri.parse("tel:" + userPhone);
            Intent intent = new Intent(Intent.ACTION_DIAL, data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showToast(R.string.phone_num_is_null);
        }
    }


    /**
     * true表示有单个或者多个乘车人，false表示无乘车人信息
     */
    private boolean hasUser = false;
    /**
     * The list the stopover adapter shows; toggleStopovers refills it in place.
     */
    private List<OrderAddressBean> showAddressList = new ArrayList<>();
    /**
     * The photo and meter flags keep these defaults until loadAttrsData returns. A start tap
     * before then opens the start dialog with both parts shown.
     */
    private String photoRequired = "NO";//默认不需要上传图片
    private String photoShow = "YES";//默认显示图片上传
    private String meterRequired = "NO";//默认不需要上传码表数
    private String meterShow = "YES";//默认显示码表数
    private String taskMileShow = "NO";//默认不显示业务里程

    /**
     * Fills the panels and sets the static layout for the current status. Only the two named modes
     * are handled; with any other mode, nothing is filled or laid out here. Panels are made
     * INVISIBLE, not GONE, so measureAndLayout can still read their heights afterwards.
     * END_SERVICE skips the fill methods and shows only the submit panel.
     */
    private void initByServiceStatus() {
        Log.i("ExecuteTaskActivity", "initShowByOrderServiceStatus   CarEasyApplication.STEP_MODE: " + CarEasyApplication.defaultMode);
        Log.i("ExecuteTaskActivity", "initShowByOrderServiceStatus  mOrderServiceStatusStr: " + orderServiceStatus);
        if ("FOUR_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
            // The String switch relies on onCreate having replaced a null status with "NULL".
            switch (orderServiceStatus) {
                case "NULL": {
                    applyNullLayout();
                    fillTaskInfo();
                    fillPlaceInfo();
                    fillStartTimeInfo();
                    fillUserName();
                    placeholderStep();
                    break;
                }
                case "NO_SERVICE": {
                    fillPlaceInfo();
                    fillStartTimeInfo();
                    fillUserName();
                    placeholderStep();
                    // Four-step NO_SERVICE means driving to the pickup point: the arrive-at-pickup
                    // panel and the status_four button text.
                    applyNoServiceLayout();
                    break;
                }
                case "READY_SERVICE": {
                    fillPlaceInfo();
                    fillUserName();
                    placeholderStep();
                    applyReadyLayout();
                    break;
                }
                case "SERVICING": {
                    fillPlaceInfo();
                    placeholderStep();
                    applyServicingLayout();
                    break;
                }
                case "END_SERVICE": {
                    applyEndLayout();
                    // In END_SERVICE, the settings list itself is built when the loadAttrsData
                    // response arrives.
                    bindSubmitClick();
                    break;
                }
                default:
                    showToast(getString(R.string.driver_task_a_order_service_status_error));
                    break;
            }

        } else if ("THREE_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
            //三步模式没有准备服务状态，按未开始服务处理
            if ("READY_SERVICE".equals(orderServiceStatus)) {
                // This rewrite also decides what searchRoute plans (driver to pickup) and which
                // case applyThreeStepVisibility takes.
                orderServiceStatus = "NO_SERVICE";
            }
            switch (orderServiceStatus) {
                case "NULL": {
                    applyNullLayout();
                    fillTaskInfo();
                    fillPlaceInfo();
                    fillStartTimeInfo();
                    fillUserName();
                    placeholderStep();
                    break;
                }
                case "NO_SERVICE": {
                    fillPlaceInfo();
                    fillUserName();
                    placeholderStep();
                    // Three-step NO_SERVICE goes straight to the passenger-pickup panel and the
                    // status_two button.
                    applyReadyLayout();
                    break;
                }
                case "SERVICING": {
                    fillPlaceInfo();
                    placeholderStep();
                    applyServicingLayout();
                    break;
                }
                case "END_SERVICE": {
                    applyEndLayout();
                    bindSubmitClick();
                    break;
                }
                default:
                    showToast(getString(R.string.driver_task_a_order_service_status_error));
                    break;
            }

        }
    }

    /**
     * The posted task runs after the first layout pass, when measured heights are valid. INVISIBLE
     * panels still have a measured height, unlike GONE ones, so every panel height is captured
     * here before the mode-specific pass switches the unused panels to GONE.
     */
    private void measureAndLayout() {
        startMissionTop.post(new Runnable() {
            @Override
            public void run() {
                //在这里初始化每个界面的高度，从而实现各种动画交互
                startTopHeight = startMissionTop.getMeasuredHeight();
                passengerHeight = withPassengerTop.getMeasuredHeight();
                passengerHeight = rlWithPassengerTop.getMeasuredHeight();
                startMiddleHeight = startMissionMiddle.getMeasuredHeight();
                arriveMiddleHeight = arriveAtUpPlaceLayout.getMeasuredHeight();
                withPassengerMiddleHeight = withPassengerMiddle.getMeasuredHeight();
                arriveDestHeight = arriveAtDestinationMiddle.getMeasuredHeight();
                submitHeight = submitLayout.getMeasuredHeight();
                if ("FOUR_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
                    applyFourStepVisibility();
                } else if ("THREE_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
                    applyThreeStepVisibility();
                }
            }
        });
    }

    /**
     * Sets the final visibility for each status in four-step mode, matching what the animations
     * leave behind. GONE lets the containers shrink to the panels that remain.
     */
    private void applyFourStepVisibility() {
        switch (orderServiceStatus) {
            case "NULL":
                startMissionTop.setVisibility(View.VISIBLE);
                withPassengerTop.setVisibility(View.GONE);
                rlWithPassengerTop.setVisibility(View.GONE);
                startMissionMiddle.setVisibility(View.VISIBLE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "NO_SERVICE":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.VISIBLE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "READY_SERVICE":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            // In SERVICING no middle panel stays visible, matching animateToServicing, which
            // collapses the middle area.
            case "SERVICING":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "END_SERVICE":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                // END_SERVICE keeps only the passenger top and the submit panel; applyEndLayout
                // has already hidden the top and middle containers themselves.
                submitLayout.setVisibility(View.VISIBLE);
                break;
            default:
                showToast(getString(R.string.driver_task_a_order_service_status_error));
                break;
        }
    }

    /**
     * 三步模式下根据服务状态设置各布局的显示
     */
    private void applyThreeStepVisibility() {
        // No READY_SERVICE case is needed, because initByServiceStatus has already turned that
        // status into NO_SERVICE in this mode.
        switch (orderServiceStatus) {
            case "NULL":
                startMissionTop.setVisibility(View.VISIBLE);
                withPassengerTop.setVisibility(View.GONE);
                rlWithPassengerTop.setVisibility(View.GONE);
                startMissionMiddle.setVisibility(View.VISIBLE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "NO_SERVICE":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                // The passenger-pickup panel appears directly, because three-step mode has no
                // arrive-at-pickup stage.
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "SERVICING":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
            case "END_SERVICE":
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
            default:
                showToast(getString(R.string.driver_task_a_order_service_status_error));
                break;
        }
    }


    //业务里程说明弹框
    private void showMileageDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
        final Dialog dialog = CommonUtils.createCenterDialog(this, dialogView, 1f, 0f);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(R.string.yewulicheng);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        TextView button = (TextView) dialogView.findViewById(R.id.iv_clickOk);
        ((TextView) dialogView.findViewById(R.id.showcontent)).setText(getString(R.string.yewulichengalert));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler for every view that registered this activity as its listener; the two name
        // views and the action-bar title all call the passenger.
        int id = v.getId();
        //底部按钮
        if (id == R.id.bottom_button) {
            onBottomButtonClick();
        } else if (id == R.id.detail) {
            openOrderDetail();
        } else if (id == R.id.stopover_show_or_hide_button) {
            toggleStopovers();
        } else if (id == R.id.user) {
            //电话联系乘车人
            callUser();
        } else if (id == R.id.tv_user) {
            callUser();
        } else if (id == R.id.actionbar_right_title) {
            callUser();
        } else if (id == R.id.nav) {
            navigateToPickup();
        } else if (id == R.id.showhandwrite) {
            toggleHandwrite();
        } else if (id == R.id.driverClear) {
            clearDriverHand();
        } else if (id == R.id.userpersonClear) {
            clearUserHand();
        } else if (id == R.id.iv_check) {
            //业务公里说明弹框
            showMileageDialog();
        }
    }

    /**
     * Missed-meal settings. loadAttrsData fills it first, and the result of the missed-meals
     * screen replaces it; submitTask reads it for the fee.
     */
    DriverMissMeal missMeal;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理传过来的漏餐数
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String missMealStr = data.getStringExtra("missed_meals");
            missMeal = JsonUtils.fromJson(missMealStr, DriverMissMeal.class);
            String missMealFee = MissMealFeeCalculator.calculateMissMealFee(missMeal);
            missMeal.setMissMealFee(missMealFee);
            if (attrsAdapter != null) {
                attrsAdapter.setMissMeal(missMeal);
            }
        }
    }

    private void openOrderDetail() {
        // Passed on to the detail screen; only an order type of exactly "ONLINECAR" sets it to
        // true.
        boolean isOnlineCar = false;
        if (taskBean != null) {
            DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean = taskBean.getOrderBaseDTO();
            // A null order base is treated as not an online-car order.
            if (orderBaseDTOBean != null && "ONLINECAR".equals(orderBaseDTOBean.getOrderType())) {
                //说明是网约车
                isOnlineCar = true;
            }
        }
        OrderDetailActivity.start(this, taskBean, true, isOnlineCar, false, null);
    }

    private void onBottomButtonClick() {
        // The button text acts as the step marker. status_one starts the task in the current mode,
        // status_four reports arrival at pickup, status_two starts the service, and status_three
        // ends it. Each success path sets the next text, so renaming one of these strings changes
        // which call a tap makes; text that matches none of them does nothing.
        if (getString(R.string.driver_task_a_exe_status_one).equals(bottomButton.getText().toString().trim())) {
            if ("FOUR_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
                startFourStepTask();
            } else if ("THREE_STEP_MODE".equals(CarEasyApplication.defaultMode)) {
                startThreeStepTask();
            }

        } else if (getString(R.string.driver_task_a_exe_status_four).equals(bottomButton.getText().toString().trim())) {
            arriveAtPickup();
        } else if (getString(R.string.driver_task_a_exe_status_two).equals(bottomButton.getText().toString().trim())) {
            startServicing();
        } else if (getString(R.string.driver_task_a_exe_status_three).equals(bottomButton.getText().toString().trim())) {
            finishService();
        }
    }

    private void startFourStepTask() {
        // Without an order base there is no order id or number to send, so only a data-error toast
        // is shown.
        if (taskBean.getOrderBaseDTO() == null) {
            showToast(R.string.dataerror);
            return;
        }
        //不需要显示图片上传与码表数
        if ("NO".equals(photoShow) && "NO".equals(meterShow)) {
            // With both photo and meter hidden, the start request is sent at once. Otherwise a
            // dialog collects the meter reading and photos first.
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
            params.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
            params.put("orderCarId", taskBean.getOrderCarId());
            // newVersion "2" is sent with every start request, in both modes and both branches.
            params.put("newVersion", "2");

            RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {

                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                    try {
                        // A missing result or message key throws here and ends in the
                        // data_exception toast.
                        String result = resultMap.get("result").toString();
                        String message = resultMap.get("message").toString();
                        if ("success".equals(result)) {
                            // After a start in four-step mode, NO_SERVICE means driving to the
                            // pickup point. animateToFourStep sets the status_four text that the
                            // next tap matches.
                            orderServiceStatus = "NO_SERVICE";
                            animateToFourStep();
                            if (orderDetailCallback != null) {
                                orderDetailCallback.onRefresh();
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                        showToast(R.string.data_exception);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, params);
        } else {

            View dialogView = View.inflate(this, R.layout.car_easy_driver_task_start_task_dialog, null);
            final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1.0f, 0.5f);
            ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.cancel_iv);
            //输入的码表数 最多7位整数 2位小数
            final EditText mab = (EditText) dialogView.findViewById(R.id.current_stopwatch_number);
            // The filter limits the reading to 7 integer digits and 2 decimal digits, for example
            // 1234567.89.
            mab.setFilters(DecimalInputUtils.decimalInputFilters(mab, 7, 2));

            //码表数据以及 拍照
            LinearLayout showMabLayout = (LinearLayout) dialogView.findViewById(R.id.showmabView);
            LinearLayout showPicLayout = (LinearLayout) dialogView.findViewById(R.id.showPicView);
            TextView showMbAlertView = (TextView) dialogView.findViewById(R.id.showMbAlertView);
            // Each part of the dialog is shown unless its show flag is exactly "NO", so a missing
            // flag counts as shown.
            if ("NO".equals(photoShow)) {
                showPicLayout.setVisibility(View.GONE);
            } else {
                showPicLayout.setVisibility(View.VISIBLE);
            }
            if ("NO".equals(meterShow)) {
                showMabLayout.setVisibility(View.GONE);
                showMbAlertView.setVisibility(View.GONE);
            } else {
                showMabLayout.setVisibility(View.VISIBLE);
                showMbAlertView.setVisibility(View.VISIBLE);
            }

            NoScrollGridView picGridView = (NoScrollGridView) dialogView.findViewById(R.id.picgridview);


            BigButton buttonSure = (BigButton) dialogView.findViewById(R.id.mid_btn_sure);

            // The dialog's own image grid, separate from imageGridManager, which serves the
            // end-of-task submit.
            final ImageGridManager imageGridManagers = ImageGridManager.newInstance(ExecuteTaskActivity.this, picGridView, 5, R.drawable.car_easy_photo_add_normal);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirming is blocked while any image is still uploading.
                    if (imageGridManagers.isUploading()) {
                        CommonUtils.showMessage(ExecuteTaskActivity.this, getString(R.string.upload_not_finished));
                        return;
                    }
                    ArrayList<SingleImage> images = imageGridManagers.getSelectedImages();
                    StringBuilder sb = new StringBuilder();
                    int size = images.size();
                    // Uploaded paths are joined with commas: three images give "a,b,c", and no
                    // images give an empty string.
                    for (int i = 0; i < size; i++) {
                        sb.append(images.get(i).getUploadedPath());
                        if (i < size - 1) {
                            sb.append(",");
                        }
                    }
                    // A required check applies only when its flag is exactly "YES". An empty
                    // trimmed reading or no photos stops here with a toast, and the dialog stays
                    // open.
                    if ("YES".equals(meterRequired) && TextUtils.isEmpty(mab.getText().toString().trim())) {
                        showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                        return;
                    }
                    if ("YES".equals(photoRequired) && TextUtils.isEmpty(sb.toString())) {
                        showToast(getString(R.string.please_upload_image));
                        return;
                    }


                    Map<String, String> params = new HashMap<String, String>();
                    // The reading and the photos are sent even when empty, as empty strings.
                    params.put("startWatchPicStr", sb.toString());
                    params.put("startWatch", mab.getText().toString().trim());
                    params.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
                    params.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
                    params.put("orderCarId", taskBean.getOrderCarId());
                    params.put("newVersion", "2");


                    RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
                    requestTask.setType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {

                        @Override
                        public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                            // The dialog closes as soon as any response arrives, successful or
                            // not.
                            dialog.dismiss();
                            try {
                                String result = resultMap.get("result").toString();
                                String message = resultMap.get("message").toString();
                                if ("success".equals(result)) {
                                    orderServiceStatus = "NO_SERVICE";
                                    animateToFourStep();
                                    if (orderDetailCallback != null) {
                                        orderDetailCallback.onRefresh();
                                    }
                                } else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, params);
                }

            });
        }
    }

    /**
     * 三步模式
     * 开始任务
     */
    private void startThreeStepTask() {
        // Same request and dialog as startFourStepTask. The differences are that success animates
        // to the three-step pickup panel, and showMbAlertView stays GONE in both branches.
        if (taskBean.getOrderBaseDTO() == null) {
            showToast(R.string.dataerror);
            return;
        }
        //不需要显示图片上传与码表数
        if ("NO".equals(photoShow) && "NO".equals(meterShow)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
            params.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
            params.put("orderCarId", taskBean.getOrderCarId());
            params.put("newVersion", "2");

            RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {

                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                    try {
                        String result = resultMap.get("result").toString();
                        String message = resultMap.get("message").toString();
                        if ("success".equals(result)) {
                            // In three-step mode, NO_SERVICE is followed directly by picking up
                            // the passenger; animateToThreeStep sets the status_two text.
                            orderServiceStatus = "NO_SERVICE";
                            animateToThreeStep();
                            if (orderDetailCallback != null) {
                                orderDetailCallback.onRefresh();
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                        showToast(R.string.data_exception);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, params);
        } else {

            View dialogView = View.inflate(this, R.layout.car_easy_driver_task_start_task_dialog, null);
            final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1.0f, 0.5f);

            ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.cancel_iv);
            //输入的码表数 最多7位整数 2位小数
            final EditText mab = (EditText) dialogView.findViewById(R.id.current_stopwatch_number);
            mab.setFilters(DecimalInputUtils.decimalInputFilters(mab, 7, 2));
            NoScrollGridView picGridView = (NoScrollGridView) dialogView.findViewById(R.id.picgridview);

            //码表数据以及 拍照
            LinearLayout showMabLayout = (LinearLayout) dialogView.findViewById(R.id.showmabView);
            LinearLayout showPicLayout = (LinearLayout) dialogView.findViewById(R.id.showPicView);
            TextView showMbAlertView = (TextView) dialogView.findViewById(R.id.showMbAlertView);
            if ("NO".equals(photoShow)) {
                showPicLayout.setVisibility(View.GONE);
            } else {
                showPicLayout.setVisibility(View.VISIBLE);
            }
            if ("NO".equals(meterShow)) {
                showMabLayout.setVisibility(View.GONE);
                showMbAlertView.setVisibility(View.GONE);
            } else {
                showMabLayout.setVisibility(View.VISIBLE);
                showMbAlertView.setVisibility(View.GONE);
            }

            BigButton buttonSure = (BigButton) dialogView.findViewById(R.id.mid_btn_sure);

            final ImageGridManager imageGridManagers = ImageGridManager.newInstance(ExecuteTaskActivity.this, picGridView, 5, R.drawable.car_easy_photo_add_normal);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imageGridManagers.isUploading()) {
                        CommonUtils.showMessage(ExecuteTaskActivity.this, getString(R.string.upload_not_finished));
                        return;
                    }
                    ArrayList<SingleImage> images = imageGridManagers.getSelectedImages();
                    StringBuilder sb = new StringBuilder();
                    int size = images.size();
                    for (int i = 0; i < size; i++) {
                        sb.append(images.get(i).getUploadedPath());
                        if (i < size - 1) {
                            sb.append(",");
                        }
                    }
                    if ("YES".equals(meterRequired) && TextUtils.isEmpty(mab.getText().toString().trim())) {
                        showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                        return;
                    }
                    if ("YES".equals(photoRequired) && TextUtils.isEmpty(sb.toString())) {
                        showToast(getString(R.string.please_upload_image));
                        return;
                    }


                    Map<String, String> params = new HashMap<String, String>();
                    params.put("startWatchPicStr", sb.toString());
                    params.put("startWatch", mab.getText().toString().trim());
                    params.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
                    params.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
                    params.put("orderCarId", taskBean.getOrderCarId());
                    params.put("newVersion", "2");


                    RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
                    requestTask.setType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {

                        @Override
                        public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                            dialog.dismiss();
                            try {
                                String result = resultMap.get("result").toString();
                                String message = resultMap.get("message").toString();
                                if ("success".equals(result)) {
                                    orderServiceStatus = "NO_SERVICE";
                                    animateToThreeStep();
                                    if (orderDetailCallback != null) {
                                        orderDetailCallback.onRefresh();
                                    }
                                } else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                                showToast(R.string.data_exception);
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doOrderCarStartV2Url, params);
                }

            });


        }
    }


    /**
     * 已到达用车地点
     */
    private void arriveAtPickup() {
        // Sends only the order car id. Success moves to READY_SERVICE and swaps the middle panel;
        // unlike the start step, it does not refresh orderDetailCallback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderCarId", taskBean.getOrderCarId());
        RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        orderServiceStatus = "READY_SERVICE";
                        animateToReady();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.reachReadyAddressUrl, params);
    }

    /**
     * 已接乘车人，开始服务
     */
    private void startServicing() {
        // Sends only the order car id. Success sets SERVICING before refreshMap, so the redraw
        // goes through showDownPlace and plans the pickup-to-destination route.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderCarId", taskBean.getOrderCarId());
        RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        orderServiceStatus = "SERVICING";
                        animateToServicing();
                        refreshMap();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.receivePassengersUrl, params);
    }

    /**
     * 到达目的地，结束服务
     */
    private void finishService() {
        // Success sets END_SERVICE, shows the submit panel, enables its button and builds the
        // settings list from addAttrs. It then passes the current missMeal to the new adapter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderCarId", taskBean.getOrderCarId());
        RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        orderServiceStatus = "END_SERVICE";
                        animateEndLayout();
                        bindSubmitClick();
                        setupAttrsList();
                        if (attrsAdapter != null) {
                            attrsAdapter.setMissMeal(missMeal);
                        }
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.reachEndAddressUrl, params);
    }

    /**
     * 通知任务状态变化，needExit 为 true 时退出界面
     */
    private void notifyAndExit(boolean needExit) {
        // onBackPressed also calls this method with needExit false. The back button in the action
        // bar calls it with true, so the callback is left to fire from inside onBackPressed.
        if (needExit) {
            onBackPressed();
            return;
        }
        // Reached only with needExit false, which is how onBackPressed calls it. The callback gets
        // the status at that moment, which is null after a successful submit.
        if (fourThreeCallback != null) {
            fourThreeCallback.onServiceStatusChanged(orderServiceStatus, taskBean.getOrderCarId());
        }
        if (needExit) {
            onBackPressed();
        }
    }

    /**
     * Static layout for a task not yet started. The start panels are shown, all others are
     * INVISIBLE so they can still be measured, and the bottom button is styled in the status-one
     * colour.
     */
    private void applyNullLayout() {
        startMissionTop.setVisibility(View.VISIBLE);
        withPassengerTop.setVisibility(View.INVISIBLE);
        rlWithPassengerTop.setVisibility(View.INVISIBLE);
        startMissionMiddle.setVisibility(View.VISIBLE);
        arriveAtUpPlaceLayout.setVisibility(View.INVISIBLE);
        withPassengerMiddle.setVisibility(View.INVISIBLE);
        arriveAtDestinationMiddle.setVisibility(View.INVISIBLE);
        submitLayout.setVisibility(View.INVISIBLE);
        statusStyler.applyStyle(bottomButton,
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor),
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor),
                (int) getResources().getDimension(R.dimen.px240),
                0,
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor));
    }

    /**
     * Animates from the start panels to the driving-to-pickup panels over 500 ms. The top height
     * moves to passengerHeight while the passenger top fades in and the start top fades out. The
     * middle height moves to arriveMiddleHeight while the arrival panel fades in. The status_four
     * text is set before the animation starts.
     */
    private void animateToFourStep() {
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_four));
        //任务进行中
        if (hasUser) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        }
        // Starts from the top panel's current measured height, so the change begins from whatever
        // the panel shows now.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(topLayout.getMeasuredHeight(), passengerHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                topLayout.setLayoutParams(params);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rlWithPassengerTop, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(startMissionTop, "alpha", 1f, 0f);
        // Measured panel heights exclude the container's padding, so the padding is added to each
        // animated value. For example, a 300 px panel with 20 px top and bottom padding ends at
        // 340 px.
        int middleLayoutRemainVerticalHeight = middleRelative.getPaddingTop() + middleRelative.getPaddingBottom();
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(middleRelative.getMeasuredHeight(), arriveMiddleHeight);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(arriveAtUpPlaceLayout, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(startMissionMiddle, "alpha", 1f, 0f);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int tempValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = middleRelative.getLayoutParams();
                params.height = tempValue + middleLayoutRemainVerticalHeight;
                middleRelative.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        // All six animators start together and share the 500 ms duration.
        animatorSet.play(valueAnimator).with(objectAnimator2).with(objectAnimator3)
                .with(valueAnimator2).with(objectAnimator4).with(objectAnimator5);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.VISIBLE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                // The top panel returns to WRAP_CONTENT after the animation, so later content
                // changes can resize it. The middle container keeps the fixed height it was
                // animated to.
                ViewGroup.LayoutParams params1 = topLayout.getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topLayout.setLayoutParams(params1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At the start, both the old and the new panels are visible, so the fades overlap.
                startMissionTop.setVisibility(View.VISIBLE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.VISIBLE);
                arriveAtUpPlaceLayout.setVisibility(View.VISIBLE);
                withPassengerMiddle.setVisibility(View.GONE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
        // The button's own change runs through StatusButtonStyler with the same 500 ms duration.
        StatusButtonBuilder builder = StatusButtonBuilder.create()
                .setDuration(500L)
                .setCornerRadius((int) getResources().getDimension(R.dimen.px18))
                .setWidth((int) getResources().getDimension(R.dimen.px984))
                .setHeight((int) getResources().getDimension(R.dimen.px144))
                .setBackgroundColor(getResources().getColor(R.color.driver_task_a_exe_status_one_nor))
                .setIcon(null)
                .setText(getString(R.string.driver_task_a_exe_status_four))
                .setTextColor(getResources().getColor(R.color.driver_task_a_exe_status_one_nor));
        statusStyler.applyBuilder(builder);
    }

    /**
     * Same transition as animateToFourStep, except that the middle target is
     * withPassengerMiddleHeight, the passenger-pickup panel fades in, and the button moves to
     * status_two.
     */
    private void animateToThreeStep() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(topLayout.getMeasuredHeight(), passengerHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                topLayout.setLayoutParams(params);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rlWithPassengerTop, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(startMissionTop, "alpha", 1f, 0f);
        int middleLayoutRemainVerticalHeight = middleRelative.getPaddingTop() + middleRelative.getPaddingBottom();
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(middleRelative.getMeasuredHeight(), withPassengerMiddleHeight);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(withPassengerMiddle, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(startMissionMiddle, "alpha", 1f, 0f);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int tempValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = middleRelative.getLayoutParams();
                params.height = tempValue + middleLayoutRemainVerticalHeight;
                middleRelative.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(valueAnimator).with(objectAnimator2).with(objectAnimator3)
                .with(valueAnimator2).with(objectAnimator4).with(objectAnimator5);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startMissionTop.setVisibility(View.GONE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
                ViewGroup.LayoutParams params1 = topLayout.getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topLayout.setLayoutParams(params1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startMissionTop.setVisibility(View.VISIBLE);
                withPassengerTop.setVisibility(View.VISIBLE);
                rlWithPassengerTop.setVisibility(View.VISIBLE);
                startMissionMiddle.setVisibility(View.VISIBLE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
        StatusButtonBuilder builder = StatusButtonBuilder.create()
                .setDuration(500L)
                .setCornerRadius((int) getResources().getDimension(R.dimen.px18))
                .setWidth((int) getResources().getDimension(R.dimen.px984))
                .setHeight((int) getResources().getDimension(R.dimen.px144))
                .setBackgroundColor(getResources().getColor(R.color.driver_task_a_exe_status_two_nor))
                .setIcon(null)
                .setText(getString(R.string.driver_task_a_exe_status_two))
                .setTextColor(getResources().getColor(R.color.driver_task_a_exe_status_two_nor));
        statusStyler.applyBuilder(builder);
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_two));
        if (hasUser) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both for static button styles (applyStyle) and for animated button changes
     * (applyBuilder).
     */
    StatusButtonStyler statusStyler = new StatusButtonStyler();

    /**
     * Static four-step layout for driving to the pickup point, used when the screen opens in
     * NO_SERVICE. The button gets the status_four text and the fixed size below.
     */
    private void applyNoServiceLayout() {
        if (hasUser) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        }
        startMissionTop.setVisibility(View.VISIBLE);
        withPassengerTop.setVisibility(View.INVISIBLE);
        rlWithPassengerTop.setVisibility(View.INVISIBLE);
        startMissionMiddle.setVisibility(View.INVISIBLE);
        arriveAtUpPlaceLayout.setVisibility(View.VISIBLE);
        withPassengerMiddle.setVisibility(View.INVISIBLE);
        arriveAtDestinationMiddle.setVisibility(View.INVISIBLE);
        submitLayout.setVisibility(View.INVISIBLE);
        statusStyler.applyStyle(bottomButton,
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor),
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor),
                (int) getResources().getDimension(R.dimen.px18),
                0,
                getResources().getColor(R.color.driver_task_a_exe_status_one_nor));
        //绘制按钮的长度和宽度变化
        ViewGroup.LayoutParams layoutParams = bottomButton.getLayoutParams();
        // These are the same size resources the animated transitions use, so opening in this
        // status matches the end of an animation.
        layoutParams.width = (int) getResources().getDimension(R.dimen.px984);
        layoutParams.height = (int) getResources().getDimension(R.dimen.px144);
        bottomButton.setLayoutParams(layoutParams);
        //设置底部按钮的初始文字
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_four));
    }

    /**
     * Swaps the arrival panel for the passenger-pickup panel in the middle area only; the top
     * panel is unchanged. Over 500 ms the middle height moves to withPassengerMiddleHeight plus
     * padding, and the button becomes status_two.
     */
    private void animateToReady() {
        int middleLayoutRemainVerticalHeight = middleRelative.getPaddingTop() + middleRelative.getPaddingBottom();
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(middleRelative.getMeasuredHeight(), withPassengerMiddleHeight);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int tempValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = middleRelative.getLayoutParams();
                params.height = tempValue + middleLayoutRemainVerticalHeight;
                middleRelative.setLayoutParams(params);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(withPassengerMiddle, "alpha", 0f, 1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(arriveAtUpPlaceLayout, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.VISIBLE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
            }
        });
        animatorSet.play(valueAnimator2).with(objectAnimator2).with(objectAnimator3);
        animatorSet.start();

        StatusButtonBuilder builder = StatusButtonBuilder.create()
                .setDuration(500L)
                .setCornerRadius((int) getResources().getDimension(R.dimen.px18))
                .setWidth((int) getResources().getDimension(R.dimen.px984))
                .setHeight((int) getResources().getDimension(R.dimen.px144))
                .setBackgroundColor(getResources().getColor(R.color.driver_task_a_exe_status_two_nor))
                .setIcon(null)
                .setText(getString(R.string.driver_task_a_exe_status_two))
                .setTextColor(getResources().getColor(R.color.driver_task_a_exe_status_two_nor));
        statusStyler.applyBuilder(builder);
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_two));
        if (hasUser) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static layout for the passenger-pickup stage, used for four-step READY_SERVICE and
     * three-step NO_SERVICE.
     */
    private void applyReadyLayout() {
        startMissionTop.setVisibility(View.INVISIBLE);
        withPassengerTop.setVisibility(View.VISIBLE);
        rlWithPassengerTop.setVisibility(View.VISIBLE);
        startMissionMiddle.setVisibility(View.INVISIBLE);
        arriveAtUpPlaceLayout.setVisibility(View.INVISIBLE);
        withPassengerMiddle.setVisibility(View.VISIBLE);
        arriveAtDestinationMiddle.setVisibility(View.INVISIBLE);
        submitLayout.setVisibility(View.INVISIBLE);
        statusStyler.applyStyle(bottomButton,
                getResources().getColor(R.color.driver_task_a_exe_status_two_nor),
                getResources().getColor(R.color.driver_task_a_exe_status_two_nor),
                (int) getResources().getDimension(R.dimen.px18),
                0,
                getResources().getColor(R.color.driver_task_a_exe_status_two_nor));
        //绘制按钮的长度和宽度变化
        ViewGroup.LayoutParams layoutParams = bottomButton.getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(R.dimen.px984);
        layoutParams.height = (int) getResources().getDimension(R.dimen.px144);
        bottomButton.setLayoutParams(layoutParams);
        //设置底部按钮的初始文字
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_two));
    }

    /**
     * Collapses the middle container. With a target of 0 only the padding is left, the passenger
     * panel fades out, and at the end the container becomes GONE. The button moves to
     * status_three.
     */
    private void animateToServicing() {
        arriveDestHeight = 0;
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(middleRelative.getMeasuredHeight(), arriveDestHeight);
        int middleLayoutRemainVerticalHeight = middleRelative.getPaddingTop() + middleRelative.getPaddingBottom();
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int tempValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = middleRelative.getLayoutParams();
                params.height = tempValue + middleLayoutRemainVerticalHeight;
                middleRelative.setLayoutParams(params);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(withPassengerMiddle, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                middleRelative.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startMissionMiddle.setVisibility(View.GONE);
                arriveAtUpPlaceLayout.setVisibility(View.GONE);
                withPassengerMiddle.setVisibility(View.VISIBLE);
                arriveAtDestinationMiddle.setVisibility(View.GONE);
            }
        });
        animatorSet.play(valueAnimator2).with(objectAnimator2);
        animatorSet.start();

        StatusButtonBuilder builder = StatusButtonBuilder.create()
                .setDuration(500L)
                .setCornerRadius((int) getResources().getDimension(R.dimen.px18))
                .setWidth((int) getResources().getDimension(R.dimen.px984))
                .setHeight((int) getResources().getDimension(R.dimen.px144))
                .setBackgroundColor(getResources().getColor(R.color.driver_task_a_exe_status_three_nor))
                .setIcon(null)
                .setText(getString(R.string.driver_task_a_exe_status_three))
                .setTextColor(getResources().getColor(R.color.driver_task_a_exe_status_three_nor));
        statusStyler.applyBuilder(builder);
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_three));
    }

    /**
     * Static layout when the screen opens in SERVICING; the visibility pass in measureAndLayout
     * then hides the middle panels, as the animation would.
     */
    private void applyServicingLayout() {
        startMissionTop.setVisibility(View.VISIBLE);
        withPassengerTop.setVisibility(View.INVISIBLE);
        rlWithPassengerTop.setVisibility(View.INVISIBLE);
        startMissionMiddle.setVisibility(View.INVISIBLE);
        arriveAtUpPlaceLayout.setVisibility(View.INVISIBLE);
        withPassengerMiddle.setVisibility(View.INVISIBLE);
        arriveAtDestinationMiddle.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.INVISIBLE);
        statusStyler.applyStyle(bottomButton,
                getResources().getColor(R.color.driver_task_a_exe_status_three_nor),
                getResources().getColor(R.color.driver_task_a_exe_status_three_nor),
                (int) getResources().getDimension(R.dimen.px18),
                0,
                getResources().getColor(R.color.driver_task_a_exe_status_three_nor));
        //绘制按钮的长度和宽度变化
        ViewGroup.LayoutParams layoutParams = bottomButton.getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(R.dimen.px984);
        layoutParams.height = (int) getResources().getDimension(R.dimen.px144);
        bottomButton.setLayoutParams(layoutParams);
        //设置底部按钮的初始文字
        bottomButton.setText(getString(R.string.driver_task_a_exe_status_three));
    }

    /**
     * Hides the top, middle and bottom-button containers entirely, leaving only the submit panel.
     */
    private void applyEndLayout() {
        topLayout.setVisibility(View.GONE);
        middleRelative.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the submit button active. It is called on entering END_SERVICE, either when the screen
     * opens or after finishService succeeds.
     */
    private void bindSubmitClick() {
        submitButton.setClickable(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask();
            }
        });
    }

    /**
     * 初始化附加属性列表
     */
    private void setupAttrsList() {
        // Builds the settings list adapter from addAttrs and the task start time, with a 0.9 dp
        // gap below each row. This activity is the adapter's meal listener, so missed-meal taps
        // come back through onIndexChanged.
        addAttrsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dipToPx(ExecuteTaskActivity.this, 0.9f);
            }
        });
        // Uses addAttrs as loadAttrsData left it, already without the mileage and note rows.
        attrsAdapter = new DriverTaskAttrsAdapter(addAttrs, ExecuteTaskActivity.this, taskBean.getStartTime());
        attrsAdapter.setMealListener(this);
        addAttrsRecycler.setAdapter(attrsAdapter);
    }

    /**
     * Fetches the end-of-task settings once, from onCreate, whatever the status. The response sets
     * the missed-meal config, the mileage text, and the photo, meter, note and mileage flags and
     * their layouts. It builds the list only if the task is already in END_SERVICE.
     */
    private void loadAttrsData() {
        // 12 is only the initial capacity of the map.
        Map<String, String> params = new HashMap<>(12);
        params.put("newVersion", "5");
        params.put("orderCarId", taskBean.getOrderCarId());

        RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        //请求结果
                        Map<String, Object> resultModel = JsonUtils.toMap(resultMap.get("model").toString());
                        //添加属性字符串
                        String attrStr = resultModel.get("list").toString();
                        // toString on a missing key throws. The catch turns that into the
                        // data_exception toast, and the flags below keep their previous values.
                        String missMealStr = resultModel.get("driverMissMealCnfDTO").toString();
                        if (!JsonUtils.isBlank(missMealStr)) {
                            missMeal = JsonUtils.fromJson(missMealStr, DriverMissMeal.class);
                        }

                        String actualMile = (String) resultModel.get("mile");
                        if (TextUtils.isEmpty(actualMile) || "null".equals(actualMile)) {
                            // A missing mileage shows as 0 with the small-kilometre unit.
                            taskMilesView.setText("0" + getString(R.string.small_kilometer));
                        } else {
                            taskMilesView.setText(actualMile + getString(R.string.small_kilometer));
                        }

                        TypeToken<List<DriverTaskAddAttrsBean>> typeToken = new TypeToken<List<DriverTaskAddAttrsBean>>() {
                        };
                        addAttrs = JsonUtils.fromJson(attrStr, typeToken);
                        allAttrsHidden = DriverTaskChecker.allAttrsHidden(addAttrs);
                        //上传凭证是否必填、是否显示
                        Object mapResult = resultModel.get("uploadImgCnfMap");
                        // The nested config is converted through its string form; a null entry
                        // leads to the defaults below.
                        Map<String, Object> uploadImgCnfMap = mapResult == null ? null : JsonUtils.toMap(mapResult.toString());
                        if (uploadImgCnfMap != null) {
                            // isShow is read only when isRequire is present; otherwise photos
                            // default to not required and shown.
                            if (uploadImgCnfMap.get("isRequire") != null) {
                                photoRequired = (String) uploadImgCnfMap.get("isRequire");
                                photoShow = (String) uploadImgCnfMap.get("isShow");
                            } else {
                                photoRequired = "NO";
                                photoShow = "YES";

                            }
                        } else {
                            photoRequired = "NO";
                            photoShow = "YES";
                        }

                        // The meter flags are found by matching the row's display name to the
                        // localized string resource.
                        meterRequired = DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.carmabiaoshustr));
                        meterShow = DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.carmabiaoshustr));
                        if ("NO".equals(photoShow)) {
                            showPicLayout.setVisibility(View.GONE);
                        } else {
                            showPicLayout.setVisibility(View.VISIBLE);
                        }

                        //控件note的显示
                        noteRequireFlag = DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.driver_task_a_note));
                        noteShowFlag = DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.driver_task_a_note));
                        if ("NO".equals(noteShowFlag)) {
                            showNoteLayout.setVisibility(View.GONE);
                        } else {
                            showNoteLayout.setVisibility(View.VISIBLE);
                        }

                        //业务里程显示
                        taskMileShow = DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.drivertask_taskmile));
                        if ("NO".equals(taskMileShow)) {
                            showTaskMileLayout.setVisibility(View.GONE);
                            showTaskMileLineView.setVisibility(View.GONE);
                        } else {
                            showTaskMileLayout.setVisibility(View.VISIBLE);
                            showTaskMileLineView.setVisibility(View.VISIBLE);
                        }

                        //过滤掉业务里程和备注属性
                        addAttrs = DriverTaskChecker.filterAttrsExcluding(addAttrs, getString(R.string.drivertask_taskmile), getString(R.string.driver_task_a_note));
                        //根据任务所在的状态 是否需要展示
                        if ("END_SERVICE".equals(orderServiceStatus)) {
                            setupAttrsList();
                        }
                        if (attrsAdapter != null) {
                            attrsAdapter.setMissMeal(missMeal);
                        }
                        // The empty view is shown only when every row, the photos, the mileage and
                        // the note are all hidden.
                        if (allAttrsHidden && "NO".equals(photoShow)
                                && "NO".equals(taskMileShow) && "NO".equals(noteShowFlag)) {
                            showNullView.setVisibility(View.VISIBLE);
                        } else {
                            showNullView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.findEndTaskCnfListUrl, params);
    }

    //上传图片凭证使用的 图片
    private ImageGridManager imageGridManager;
    /**
     * Each granted toggle flips this flag. When it is false, the pads are hidden and it becomes
     * true. When it is true, the pads are shown, it becomes false, and the scroll view moves to
     * the bottom.
     */
    private boolean handwriteExpanded;


    /**
     * 提交任务结束信息
     */
    private void submitTask() {
        // The adapter exists only after the END_SERVICE setup, so submitting earlier shows the
        // data-exception toast.
        if (attrsAdapter == null) {
            showToast(R.string.data_exception);
            return;
        }


        //上传图片凭证使用的 图片
        if (imageGridManager.isUploading()) {
            CommonUtils.showMessage(this, getString(R.string.upload_not_finished));
            return;
        }
        // Uploaded voucher paths are joined with commas, as in the start dialogs.
        ArrayList<SingleImage> images = imageGridManager.getSelectedImages();
        StringBuilder sb = new StringBuilder();
        int size = images.size();
        for (int i = 0; i < size; i++) {
            sb.append(images.get(i).getUploadedPath());
            if (i < size - 1) {
                sb.append(",");
            }
        }


        //司机手写签名
        if (driverHandView.getFlag()) {
            // A pad's bitmap is saved to a file only when getFlag() is true, and the file's
            // absolute path is sent; otherwise an empty string is sent. This runs before any field
            // validation, so a rejected submit still writes the files.
            driverHandBitmap = driverHandView.getCachebBitmap();
            File driverImgFile = BitmapFileUtils.saveBitmap(driverHandBitmap, "driverHandWriteImage");
            driverHandSignPath = driverImgFile.getAbsolutePath();
        } else {
            driverHandSignPath = "";
        }
        //用车人手写签名
        if (userHandView.getFlag()) {
            userHandBitmap = userHandView.getCachebBitmap();
            File userImgFile = BitmapFileUtils.saveBitmap(userHandBitmap, "userpersonHandWriteImage");
            userHandSignPath = userImgFile.getAbsolutePath();
        } else {
            userHandSignPath = "";
        }


        //备注
        String remark = remarkEdit.getText().toString().trim();
        // Rows the driver filled in, keyed by Integer; each field below is looked up in it by
        // display name.
        HashMap<Integer, DriverTaskAddAttrsBean> checkAttrsMap = attrsAdapter.getAttrsMap();

        Map<String, String> params = new HashMap<>();
        params.put("orderCarId", taskBean.getOrderCarId());

        // 派车单号 => orderCarSn
        LogUtils.log("zkml", "====派车单号: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.snd_car_number)));
        // Each settings field below follows the same rule. It is skipped entirely when not shown.
        // When it is shown and required, empty content stops the submit with an input-please
        // toast. Otherwise its content is sent under its own key. Fields are checked in this fixed
        // order, so the first missing one is the one reported.
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.snd_car_number)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.snd_car_number)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.snd_car_number)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.snd_car_number));
                return;
            }
            params.put("orderCarSn", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.snd_car_number)).getContent());
        }

        // 码表数 => driverHandWatch
        LogUtils.log("zkml", "====码表数: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.carmabiaoshustr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.carmabiaoshustr)))) {
            // A required meter reading must parse and be above zero: "12.5" is sent, "0" gives the
            // over-zero toast, and "abc" gives the invalid-number toast.
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.carmabiaoshustr)))) {
                String driverHandWatchStr = DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.carmabiaoshustr)).getContent();
                if (TextUtils.isEmpty(driverHandWatchStr)) {
                    showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                    return;
                }
                try {
                    double driverHandWatch = Double.parseDouble(driverHandWatchStr);
                    if (driverHandWatch > 0) {
                        params.put("driverHandWatch", driverHandWatchStr);
                    } else {
                        showToast(getString(R.string.carmabiaoshustr_over_zero));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast(getString(R.string.carmabiaoshustr_invalid));
                    e.printStackTrace();
                    return;
                }
            } else {
                // When the reading is not required, it is sent as entered, without parsing.
                params.put("driverHandWatch", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.carmabiaoshustr)).getContent());
            }
        }

        // 路桥费 roadFeeStr
        LogUtils.log("zkml", "====路桥费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.luqiaofeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.luqiaofeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.luqiaofeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.luqiaofeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.luqiaofeistr));
                return;
            }
            params.put("roadFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.luqiaofeistr)).getContent());
        }

        // 停车费 stopFeeStr
        LogUtils.log("zkml", "====停车费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.tingchefeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.tingchefeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.tingchefeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.tingchefeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.tingchefeistr));
                return;
            }
            params.put("stopFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.tingchefeistr)).getContent());
        }

        // 加油费 addOilFeeStr
        LogUtils.log("zkml", "====加油费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.jiayoufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.jiayoufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.jiayoufeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.jiayoufeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.jiayoufeistr));
                return;
            }
            params.put("addOilFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.jiayoufeistr)).getContent());
        }

        // 洗车费 washCarFeeStr
        LogUtils.log("zkml", "====洗车费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.xichefeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.xichefeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.xichefeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.xichefeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.xichefeistr));
                return;
            }
            params.put("washCarFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.xichefeistr)).getContent());
        }

        // 差旅费 travelFeeStr
        LogUtils.log("zkml", "====差旅费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.chailvfeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.chailvfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.chailvfeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.chailvfeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.chailvfeistr));
                return;
            }
            params.put("travelFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.chailvfeistr)).getContent());
        }

        // 劳务费 labourFeeStr
        LogUtils.log("zkml", "====劳务费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.laowufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.laowufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.laowufeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.laowufeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.laowufeistr));
                return;
            }
            params.put("labourFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.laowufeistr)).getContent());
        }

        // 加班费 overtimeWorkFeeStr
        LogUtils.log("zkml", "====加班费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.jiabanfeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.jiabanfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.jiabanfeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.jiabanfeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.jiabanfeistr));
                return;
            }
            params.put("overtimeWorkFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.jiabanfeistr)).getContent());
        }
        // 餐饮费 diningFeeStr
        LogUtils.log("zkml", "====餐饮费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.canyinfeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.canyinfeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.canyinfeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.canyinfeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.canyinfeistr));
                return;
            }
            params.put("diningFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.canyinfeistr)).getContent());
        }
        // 住宿费 accommodationFeeStr
        LogUtils.log("zkml", "====住宿费: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.zhusufeistr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.zhusufeistr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.zhusufeistr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.zhusufeistr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.zhusufeistr));
                return;
            }
            params.put("accommodationFeeStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.zhusufeistr)).getContent());
        }


        // 出差天数 travelDaysStr
        LogUtils.log("zkml", "====出差天数: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.chuchaidaysstr)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.chuchaidaysstr)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.chuchaidaysstr)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.chuchaidaysstr)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.chuchaidaysstr));
                return;
            }
            params.put("travelDaysStr", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.chuchaidaysstr)).getContent());
        }

        // 出差日期 travelStartTime/travelEndTime
        // 出差开始时间和出差结束时间 在显示时才读取，必填时再校验
        LogUtils.log("zkml", "====出差日期: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.date_travel)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.date_travel)))) {
            // Both dates come from the adapter. When required, two blanks give one message, and a
            // single blank gives the start or end message. When not required, whatever exists is
            // sent through StringDefaults.orEmpty.
            travelDates = attrsAdapter.getSelectedDates();
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.date_travel)))
                    && JsonUtils.isBlank(travelDates[0])
                    && JsonUtils.isBlank(travelDates[1])) {
                showToast(getString(R.string.please_select_actual_travel_days));
                return;
            } else if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.date_travel)))
                    && JsonUtils.isBlank(travelDates[0])) {
                showToast(getString(R.string.select_start_time_business));
                return;
            } else if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.date_travel)))
                    && JsonUtils.isBlank(travelDates[1])) {
                showToast(getString(R.string.select_end_time_business));
                return;
            } else {
                params.put("travelStartTime", StringDefaults.orEmpty(travelDates[0]));
                params.put("travelEndTime", StringDefaults.orEmpty(travelDates[1]));
            }
        }

        // 实际出差地点 actualMile
        LogUtils.log("zkml", "====实际出差地点: " + DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.actual_trip)));
        if ("YES".equals(DriverTaskChecker.getShowFlag(addAttrs, getString(R.string.actual_trip)))) {
            if ("YES".equals(DriverTaskChecker.getRequireFlag(addAttrs, getString(R.string.actual_trip)))
                    && TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.actual_trip)).getContent())) {
                showToast(getString(R.string.inputplease) + getString(R.string.actual_trip));
                return;
            }
            params.put("actualMile", DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.actual_trip)).getContent());
        }

        // 漏餐费
        String missMealFee = "0";
        if (missMeal != null) {
            if ("YES".equals(missMeal.getSettleWithTimes())) {
                missMealFee = missMeal.getMissMealFee();
                params.put("missBreakfastCount", "" + missMeal.getMissBreakfastNum());
                params.put("missLunchCount", "" + missMeal.getMissLunchNum());
                params.put("missDinnerCount", "" + missMeal.getMissDinnerNum());
            } else {
                missMealFee = DriverTaskChecker.findAttrByDesc(this, checkAttrsMap, getString(R.string.drivertask_missed_meals)).getContent();
            }
        }
        //兼容部分属性没有数据的问题
        missMealFee = JsonUtils.isBlank(missMealFee) ? "0" : missMealFee;
        params.put("missMealFee", missMealFee);

        // 图片
        LogUtils.log("zkml", "====图片: " + photoRequired + " pic-->" + sb.toString());
        // The photo check runs last, after every field has passed. Failing it shows a toast and
        // sends nothing.
        if ("YES".equals(photoRequired) && TextUtils.isEmpty(sb.toString())) {
            showToast(getString(R.string.please_upload_image));
        } else {
            params.put("driverHandWatchPicStr", sb.toString());
            //手写签名
            params.put("driverHandSign", driverHandSignPath);
            params.put("useCarPersonHandSign", userHandSignPath);

            params.put("newVersion", "4");

            params.put("remark", remark);

            RequestTask requestTask = new RequestTask(ExecuteTaskActivity.this, null);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {

                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                    try {
                        String result = resultMap.get("result").toString();
                        String message = resultMap.get("message").toString();
                        if ("success".equals(result)) {
                            //bitmap的销毁
                            BitmapFileUtils.recycleBitmap(driverHandBitmap);
                            BitmapFileUtils.recycleBitmap(userHandBitmap);
                            // The status is set to null before notifyAndExit, so fourThreeCallback
                            // receives null for a finished task.
                            orderServiceStatus = null;
                            showToast(message);
                            //通知刷新列表
                            notifyAndExit(true);
                            // notifyAndExit(true) has already gone through onBackPressed. When
                            // debugEnabled is set, the confirm screen is then launched for the
                            // same order car.
                            if (CarEasyApplication.debugEnabled) {
                                RentConfirmTaskActivity.launch(ExecuteTaskActivity.this, taskBean.getOrderCarId());
                            }
                            //关闭订单详情
                            if (orderDetailCallback != null) {
                                // The detail screen is told to close as well.
                                orderDetailCallback.onFinish();
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("ExecuteTaskActivity", "postFormComplete: ", e);
                        showToast(R.string.data_exception);
                    }
                }
            });

            requestTask.execute(CarEasyApiConstants.driverSubmitFeeAndRemarkUrl, params);
        }
    }

    /**
     * Switches to the submit panel over 500 ms. The top panel's height falls to 0 and the submit
     * panel slides up from submitHeight into place. The bottom button moves up by submitHeight
     * while fading out, then becomes GONE.
     */
    private void animateEndLayout() {
        startMissionMiddle.setVisibility(View.GONE);
        arriveAtUpPlaceLayout.setVisibility(View.GONE);
        withPassengerMiddle.setVisibility(View.GONE);
        arriveAtDestinationMiddle.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(topLayout.getMeasuredHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                topLayout.setLayoutParams(params);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(submitLayout, "translationY", submitHeight, 0f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(bottomButton, "translationY", 0f, -submitHeight);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(bottomButton, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomButton.setVisibility(View.GONE);
            }
        });
        animatorSet.play(valueAnimator).with(objectAnimator2).with(objectAnimator3)
                .with(objectAnimator4);
        animatorSet.play(objectAnimator2).with(objectAnimator3).
                with(objectAnimator4);
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the status is then reported to the callback with
        // needExit false.
        super.onBackPressed();
        notifyAndExit(false);
    }

    /**
     * 开关展开手写
     */
    private void toggleHandwrite() {
        //在需要的地方判断是否已经获取到了权限
        PermissionHelper.requestPermissions2(this, 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    // Storage permissions are requested on every tap; a denial changes nothing.
                    @Override
                    public void onGranted() {
                        if (handwriteExpanded) {
                            handwriteExpanded = false;
                            handwriteLayout.setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(
                                    R.drawable.car_easy_list_control_combo_normal);
                            // setCompoundDrawables needs explicit bounds, so the drawable's
                            // minimum size is set first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                            showHandwriteBtn.setCompoundDrawables(null, null, drawable, null);
                            // Posted so the scroll happens after the newly visible pads have been
                            // laid out.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    driverScrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        } else {
                            handwriteExpanded = true;
                            handwriteLayout.setVisibility(View.GONE);
                            Drawable drawable = getResources().getDrawable(
                                    R.drawable.car_easy_list_control_down_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                            showHandwriteBtn.setCompoundDrawables(null, null, drawable, null);
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });

    }

    /**
     * 清除司机画布
     */
    private void clearDriverHand() {
        driverHandView.clearCanvas();
    }

    /**
     * 清除乘车人画布
     */
    private void clearUserHand() {
        userHandView.clearCanvas();
    }

    /**
     * 当前执行的任务
     */
    private DriverTaskBean taskBean;
    /**
     * 订单车辆服务状态: NULL / NO_SERVICE / READY_SERVICE / SERVICING / END_SERVICE
     */
    private String orderServiceStatus;
    /**
     * 乘车人姓名
     */
    private String userRealName;

    /**
     * Static like fourThreeCallback and set by launch. It receives onRefresh after a task start
     * and onFinish after a successful submit.
     */
    private static OrderDetailCallback orderDetailCallback;

    /**
     * 打开漏餐费填写界面
     */
    @Override
    public void onIndexChanged(int position) {
        // missMeal is sent as JSON, and Gson writes "null" when it has not been loaded yet.
        // onActivityResult matches request code 123.
        Intent intent = new Intent(this, MissedMealsFeeActivity.class);
        intent.putExtra("missed_meals", new Gson().toJson(missMeal));
        startActivityForResult(intent, 123);
    }
}
