/*
 * Shows a driver one official-car task on a Baidu map and lets the driver start it, in two phases
 * chosen by the task's order-car status. In the waiting phase the activity geocodes the pickup
 * address, routes from the driver's current fix to it and, when the driver taps start, posts the
 * start request, opening a photo and odometer dialog first unless the fetched task attributes turn
 * both off. A successful start flips the status to START, swaps in the in-progress page and
 * geocodes the pickup, each stop and the destination one after another, drawing markers and a
 * driving leg between neighbours. The location callback drives the first geocoding pass, and the
 * status is read again whenever a route result arrives.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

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
import android.view.View.OnClickListener;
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
import com.obvoto.careasy.baselib.base.BaseGovActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.StopoverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.AttrFlags;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean.ApplyInfoVOBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean.SwitchMapBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.GongwuDriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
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
 * 司机执行任务页面
 */

public class DriverTaskExecutedActivity extends BaseGovActivity implements OnClickListener{

    /**
     * Only one of these two pages is in the root layout at a time; each show method removes the
     * other before inflating its own.
     */
    private RelativeLayout startPageLayout, endPageLayout;
    /**
     * Never null after parseIntent, which falls back to an empty bean; its order-car status
     * ("WAITSTART" or "START") picks the page and how route results are drawn.
     */
    private DriverTaskBean driverTask;
    private TextView distanceText, timeText;
    private BaiduMap baiduMap;
    private Marker startMarker;
    private MapView mapView;
    /**
     * Coordinates of the pickup address once geocoding succeeds; later location fixes re-route to
     * it only while it is set and the task is still waiting.
     */
    private LatLng upLatLng;
    /**
     * Latest location fix; startTask reads it for the start coordinates, so the start button
     * refuses to run while it is null.
     */
    private LatLng currentLatLng;
    /**
     * Cleared after the first fix so the camera move and the geocoding pass run once; later fixes
     * only re-plan the route to the pickup point.
     */
    private boolean firstLocation = true;
    private MapUtil mapHelper;
    private MapViewController locationHelper;
    /**
     * The addresses are copied out of the apply info by whichever page is shown; city is taken
     * from LocationModel on the first fix and used to scope every geocode request.
     */
    private String upAddress = null, downAddress = null, city;
    private RelativeLayout rootLayout;
    /**
     * Stops between pickup and destination; showEndPage turns null into an empty list, so
     * prepareAddressList can add it whole.
     */
    private List<OrderAddressBean> viaAddresses;
    /**
     * False while the stop list is expanded; each tap on the toggle icon flips it.
     */
    private boolean viaHidden = false;
    /**
     * Static, so start4 can hand the callback over before the activity exists; the last caller of
     * start4 wins, and every instance shares it.
     */
    private static OrderDetailCallback taskStartCallback;
    private ChatHelper chatHelper = new ChatHelper();
    private boolean chatEnabled;
    private List<GongwuDriverTaskAddAttrsBean> addAttrsList;
    /**
     * Attribute flags compared against "YES"/"NO"; these defaults stay until fetchTaskAttrs
     * answers, so a start tapped before then opens the dialog with photo and odometer shown but
     * neither required.
     */
    private String picRequired = "NO", picEnabled = "YES", meterRequired = "NO", meterEnabled = "YES";
    /**
     * 用户信息缓存（权限相关）
     */
    private SharedPreferences userPrefs;
    /**
     * List position passed in by the caller and echoed back in the start broadcast and to the
     * end-submit screen.
     */
    private int position;
    /**
     * Set false by parseIntent when the switch map says to hide the task path; it gates every
     * marker and route overlay added to the map, while route searches and distance texts still
     * run.
     */
    private boolean isShowOverLays = true;

    /**
     * Stores the callback in the static field before starting the activity, so it is in place when
     * onCreate and later taps read it.
     */
    public static void start4(Context context, int position, DriverTaskBean data, String isGaipai, OrderDetailCallback callBack) {
        Intent it = new Intent(context, DriverTaskExecutedActivity.class);
        Bundle bd = new Bundle();
        bd.putParcelable("task_bean", data);
        bd.putString("isGaipai", isGaipai);
        bd.putInt("position", position);
        it.putExtras(bd);
        taskStartCallback = callBack;
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in dependency order: the task bean is parsed before anything reads
        // it, chatEnabled is set before the start or end page reads it, and location starts last
        // because its first fix geocodes addresses the page has just copied from the bean.
        super.onCreate(savedInstanceState);
        //注册call相关结果监听
        TaskCallHelper.getInstance().register(this);
        setContentView(R.layout.car_easy_gov_task_executed_two_steps);
        parseIntent();
        //初始化ActionBar
        initActionBar();
        //初始化地图
        initMap();
        //初始化用户信息
        initUserInfo();

        //车辆等待开始，则拉取任务属性设置
        if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
            // Runs asynchronously; the flags it sets are only read later, when the driver taps
            // start.
            fetchTaskAttrs();
            //展示司机开始执行的页面
            showStartPage();
        } else if ("START".equals(driverTask.getOrderCarStatus())) {
            showEndPage();
        }

        //初始化定位模块
        initLocation();
    }

    /**
     * 初始化用户信息（主要是权限）
     */
    private void initUserInfo() {
        // chatEnabled decides whether the chat icon on either page is visible.
        userPrefs = CommonUtils.getPrefs(this, "user_info_car");
        chatEnabled = chatHelper.isShowDriverPassengersAuth(userPrefs);
    }

    @Override
    protected void onResume() {
        // MapView needs its lifecycle forwarded by hand, so resume, pause and destroy are passed
        // on alongside the activity's own.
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
        if (locationHelper != null) {
            locationHelper.onDestroy();
        }

        // mapHelper.reset is handed to the shared pool instead of running here; if the pool was
        // never created the reset is skipped.
        if (ThreadPoolHolder.executor != null) {
            ThreadPoolHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mapHelper != null) mapHelper.reset();
                }
            });
        }

        super.onDestroy();
    }

    /**
     * 解析数据
     */
    private void parseIntent() {
        // Missing extras leave driverTask null, which the next check replaces with an empty bean
        // so later getters have an object to call.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            driverTask = bundle.getParcelable("task_bean");
            position = bundle.getInt("position");
        }
        if (driverTask == null) {
            Log.e("TaskExecutedActivity", "initIntent: ", new IllegalArgumentException("data error" + ",mDriverTaskBean is null"));
            driverTask = new DriverTaskBean();
        }
        if (driverTask != null) {
            SwitchMapBean switchMapBean = driverTask.getSwitchMap();
            if (switchMapBean != null){
                // Only an exact "YES" hides the overlays; a blank value, any other text or a
                // missing switch map keeps them shown.
                String hiddenDriverTaskPath = switchMapBean.getHiddenDriverTaskPath();
                if (!JsonUtils.isBlank(hiddenDriverTaskPath)){
                    if (TextUtils.equals("YES",hiddenDriverTaskPath)){
                        //是否隐藏司机开始、结束等路线规划、路径起始、结束、途经地
                        isShowOverLays = false;
                    }
                }
            }
        }
    }

    /**
     * 初始化顶部标题栏
     */
    private void initActionBar() {
        // If the window has no ActionBar, the title, detail button and back button are never
        // wired.
        ActionBar actionBar = getActionBar();
        //系统顶部栏初始化
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_gov_task_execute_title);
            //加载查看申请单点击事件
            TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.order_detail_small_btn);
            // Both title views share the activity's onClick, which tells them apart by view id.
            tv.setOnClickListener(this);
            //加载返回按钮的点击事件
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        // mapHelper is kept for the camera moves made on each fix and for the reset in onDestroy.
        mapHelper = MapUtil.create();
        mapHelper.init(mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    /**
     * 初始化定位模块
     */
    private void initLocation() {
        locationHelper = new MapViewController(this, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String city, double currentLatitude, double currentLongitude) {
                // Each fix replaces currentLatLng before any other step, so the route searches
                // below and startTask use the newest point.
                currentLatLng = new LatLng(currentLatitude, currentLongitude);
                // If the shared pool does not exist yet, this fix only starts its initialization
                // on a new thread and skips the camera move; later fixes use the pool.
                if (ThreadPoolHolder.executor == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolHolder.getInstance().initialize();
                        }
                    }).start();
                } else {
                    ThreadPoolHolder.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mapHelper.moveTo(currentLatLng, true);
                        }
                    });
                }
                // The camera move and geocoding happen on the first fix only; if
                // LocationModel.city is empty then, firstLocation is still cleared, so no later
                // fix begins the geocoding pass.
                if (firstLocation) {
                    //将百度地图移动到当前定位点
                    locationHelper.moveCamera(currentLatLng);
                    if (!TextUtils.isEmpty(LocationModel.city)) {
                        DriverTaskExecutedActivity.this.city = LocationModel.city;
                        //等待开始页
                        if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
                            geocodeUpAddress();
                        }
                        //执行中页
                        else if ("START".equals(driverTask.getOrderCarStatus())) {
                            prepareAddressList();
                        }
                    }
                    firstLocation = false;
                }
                //如果第一次定位之后，获取所有点的经纬度， 再次定位的时候只规划到第一个点的路径就好
                else {
                    // Re-routing on later fixes covers the waiting phase only; in the START phase
                    // the legs drawn on the first pass are left as they are.
                    if (upLatLng != null && "WAITSTART".equals(driverTask.getOrderCarStatus())) {
                        searchDrivingRoute(currentLatLng, upLatLng);
                    }
                }
            }
        });
        // The map view is bound before loadRoute is called on the location helper.
        locationHelper.bindMapView(mapView);
        locationHelper.loadRoute();
    }

    /**
     * 展示司机等待开始执行的页面
     */
    private void showStartPage() {
        // rootLayout is looked up again on every page switch; the end page's view is removed so
        // the two pages do not stack.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (endPageLayout != null) {
            rootLayout.removeView(endPageLayout);
        }

        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_start_page, rootLayout, true);
        startPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.start_page_root_rl);
        // time stays null when the bean has no apply info, and the reminder text and highlight are
        // then built from null.
        String time = null;
        ApplyInfoVOBean applyInfoVO = driverTask.getApplyInfoVO();
        if(applyInfoVO != null){
            //开始页面的操作
            time = applyInfoVO.getStartTime();
            upAddress = applyInfoVO.getUpAddress();
            downAddress = applyInfoVO.getDownAddress();
            //中途地
            viaAddresses = applyInfoVO.getViaAddress();
        }

        //整个顶部的点击事件 跳转到详情页面
        RelativeLayout top = (RelativeLayout) startPageLayout.findViewById(R.id.top);
        top.setOnClickListener(this);

        ImageView carImg = (ImageView) startPageLayout.findViewById(R.id.car_img_iv);
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(driverTask.getImg()))) {
            // Any "https" in the image URL is turned into "http" before Glide loads it; an empty
            // URL falls back to the bundled car icon.
            Glide.with(this).load(driverTask.getImg().replace("https", "http")).into(carImg);
        } else {
            carImg.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        TextView orderNumTv = (TextView) startPageLayout.findViewById(R.id.order_sn_tv);
        orderNumTv.setText(driverTask.getOrderSn());

        TextView carNumTv = (TextView) startPageLayout.findViewById(R.id.car_no_tv);
        carNumTv.setText(StringDefaults.orDash(driverTask.getCarNo()));
        //车型
        TextView carTypeTv = (TextView) startPageLayout.findViewById(R.id.car_type_tv);
        carTypeTv.setVisibility(View.GONE);
        final DrawableTextView userInfoDtv = (DrawableTextView) startPageLayout.findViewById(R.id.user_info_dtv);
        final DrawableTextView userName = (DrawableTextView) startPageLayout.findViewById(R.id.tv_user);

        //聊天按钮
        ImageView chatIv = (ImageView) startPageLayout.findViewById(R.id.iv_chat);
        if (chatEnabled) {
            chatIv.setVisibility(View.VISIBLE);
        } else {
            chatIv.setVisibility(View.GONE);
        }
        // The chat listener is attached even when the icon is hidden; it opens the chat for this
        // order by order number and deploy sign.
        chatIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = driverTask.getOrderSn();
                String gid = driverTask.getDeploySign();
                chatHelper.openOrderChat(DriverTaskExecutedActivity.this, gid, orderNo);
            }
        });
        // Only the first passenger in the list is shown, and both views dial that passenger's
        // phone when their drawable is tapped.
        if (driverTask.getOrderUserList() != null && !driverTask.getOrderUserList().isEmpty()
                && driverTask.getOrderUserList().get(0) != null) {
            final OrderUserBean orderUserBean = driverTask.getOrderUserList().get(0);
            userInfoDtv.setText(StringDefaults.orDash(orderUserBean.getUserRealName()));
            userName.setText(StringDefaults.orDash(orderUserBean.getUserRealName()));
            userInfoDtv.setTopDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(orderUserBean.getUserPhone()), DriverTaskExecutedActivity.this);
                }
            });
            userName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(orderUserBean.getUserPhone()), DriverTaskExecutedActivity.this);
                }
            });
        } else {
            userInfoDtv.setText(StringDefaults.orDash(""));
            userName.setText(StringDefaults.orDash(""));
        }

        //中间的点击事件
        LinearLayout middleLayout = (LinearLayout) startPageLayout.findViewById(R.id.middle_ll);
        middleLayout.setOnClickListener(this);
        TextView timeInfoTv = (TextView) startPageLayout.findViewById(R.id.time_info_tv);
        // The reminder sentence is built with the start time and the time substring is coloured,
        // so a start time of "09:30" is highlighted wherever it occurs in the sentence.
        timeInfoTv.setText(SpanUtils.highlight(StringDefaults.orDash(getResources().getString(R.string.driver_task_time_reminder, time)), time, getResources().getColor(R.color.c1)));

        TextView startAddTv = (TextView) startPageLayout.findViewById(R.id.start_address_tv);
        startAddTv.setText(StringDefaults.orDash(upAddress));
        //预估距离
        distanceText = (TextView) startPageLayout.findViewById(R.id.estimate_distance_tv);
        //预估时长
        timeText = (TextView) startPageLayout.findViewById(R.id.estimate_time_consuming_tv);
        // Placeholders stay until drawStartRoute fills in the distance and duration from the first
        // route result.
        distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
        timeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")) + "min");

        BigButton startTaskBtn = (BigButton) startPageLayout.findViewById(R.id.start_task_btn);
        startTaskBtn.setOnClickListener(this);
    }

    /**
     * Builds the in-progress page: the waiting phase's pickup marker and route are removed first,
     * then the end layout is inflated in place of the start layout.
     */
    private void showEndPage() {
        //清除开始地点的marker
        if (startMarker != null) {
            // startMarker may come from the waiting phase's pickup geocode; it is removed here,
            // while other markers already on the map stay.
            startMarker.remove();
        }
        //清除导航路线
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        if (startPageLayout != null) {
            rootLayout.removeView(startPageLayout);
        }

        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_end_page, rootLayout, true);

        endPageLayout = (RelativeLayout) rootLayout.findViewById(R.id.end_task_root);
        TextView upPlaceTv = (TextView) endPageLayout.findViewById(R.id.top_up_place);
        final NoScrollListView stopoverListView = (NoScrollListView) endPageLayout.findViewById(R.id.stopover_list_view);
        TextView downPlaceTv = (TextView) endPageLayout.findViewById(R.id.top_down_place);
        final ImageView showOrHideImg = (ImageView) endPageLayout.findViewById(R.id.stopover_show_or_hide_button);

        ImageView chatEndIv = (ImageView) endPageLayout.findViewById(R.id.iv_chat_end);
        if (chatEnabled) {
            chatEndIv.setVisibility(View.VISIBLE);
        } else {
            chatEndIv.setVisibility(View.GONE);
        }
        chatEndIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = driverTask.getOrderSn();
                String gid = driverTask.getDeploySign();
                chatHelper.openOrderChat(DriverTaskExecutedActivity.this, gid, orderNo);
            }
        });
        BigButton finishBtn = (BigButton) endPageLayout.findViewById(R.id.to_finish_btn);

        // When the bean has no apply info, the addresses set earlier by showStartPage are kept
        // instead of being cleared.
        ApplyInfoVOBean applyInfoVO = driverTask.getApplyInfoVO();
        if(applyInfoVO != null){
            //上车地、目的地、途经地
            upAddress = applyInfoVO.getUpAddress();
            downAddress = applyInfoVO.getDownAddress();
            viaAddresses = applyInfoVO.getViaAddress();
        }
        // Guarantees a non-null list for the size check below and for prepareAddressList, which
        // adds it whole.
        if (viaAddresses == null) viaAddresses = new ArrayList<>();
        upPlaceTv.setText(upAddress);
        downPlaceTv.setText(downAddress);

        // viaHidden starts false, so the first tap hides the list and switches to the expand icon,
        // and the next tap shows it again.
        showOrHideImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viaHidden) { // 当前为收起状态，展开途经地列表
                    showOrHideImg.setImageResource(R.drawable.car_easy_tj_ss_normal);
                    stopoverListView.setVisibility(View.VISIBLE);
                } else {
                    showOrHideImg.setImageResource(R.drawable.car_easy_tj_zk_normal);
                    stopoverListView.setVisibility(View.GONE);
                }
                viaHidden = !viaHidden;
            }
        });

        //如果途经点集合大于0 则显示出来路线 否则不显示
        if (viaAddresses.size() > 0) {
            showOrHideImg.setVisibility(View.VISIBLE);
            StopoverAdapter adapter = new StopoverAdapter(this, viaAddresses);
            stopoverListView.setAdapter(adapter);
        } else {
            showOrHideImg.setVisibility(View.INVISIBLE);
        }
        finishBtn.setOnClickListener(this);
    }

    /**
     * 获取起始点的经纬度
     */
    private void geocodeUpAddress() {
        // A null or empty pickup address skips geocoding and shows a toast, so no pickup marker or
        // route appears in the waiting phase.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(upAddress))) {
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    // The pickup marker and the route search need both a NO_ERROR result and a
                    // location; either failure shows the same toast with the address.
                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (geoCodeResult.getLocation() != null) {
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult: mApplyUpLocation: " + upAddress);
                            upLatLng = geoCodeResult.getLocation();
                            BitmapDescriptor startBd = BitmapDescriptorFactory
                                    .fromResource(R.drawable.car_easy_map_scd_normal);
                            //当前用车地点的地址
                            MarkerOptions startMo = new MarkerOptions().position(upLatLng).icon(startBd);
                            if (isShowOverLays){
                                // The pickup marker is kept in startMarker so showEndPage can
                                // remove it when the task starts.
                                startMarker = (Marker) baiduMap.addOverlay(startMo);
                            }

                            //绘制司机出发到申请人起始地的路线
                            searchDrivingRoute(currentLatLng, upLatLng);
                        } else {
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + upAddress);
                    }
                    // Each GeoCoder serves one request and is destroyed in its own callback, after
                    // the result has been handled.
                    geoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                }
            });
            Log.i("TaskExecutedActivity", "waiteStartGeoCoder mApplyUpLocation: " + upAddress);
            geoCoder.geocode(new GeoCodeOption().city(city).address(upAddress));
        } else {
            showToast(R.string.driver_task_up_place_is_null);
        }
    }

    /**
     * driver出发到上车点的路线
     */
    private void drawStartRoute(DrivingRouteResult drivingRouteResult) {
        // The previous route is removed first, so the re-routing on later fixes keeps one
        // driver-to-pickup route on the map.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        if (drivingRouteResult.getRouteLines().get(0) != null) {
            // The distance is divided by 1000 before it is shown; an integer distance of 2500
            // gives "2", as the remainder is dropped.
            distanceText.setText(getString(R.string.estimate_distance, drivingRouteResult.getRouteLines().get(0).getDistance()
                    / 1000 + ""));
            // The duration is formatted by DateUtils2 with this activity as the context.
            String dur = DateUtils2.formatDuration(DriverTaskExecutedActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration());
            timeText.setText(getString(R.string.estimate_time_consuming, dur));
        } else {
            distanceText.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
            timeText.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")));
        }
        // The overlay is kept in the field so the next route or showEndPage can remove it, and it
        // is stored even when isShowOverLays leaves it off the map.
        routeOverlay = new DrivingRouteOverlay(baiduMap);
        routeOverlay.setRouteLine(drivingRouteResult.getRouteLines().get(0));
        if (isShowOverLays){
            routeOverlay.addToMap();
        }

    }

    private DrivingRouteOverlay routeOverlay;
    /**
     * 从起点到终点的路线
     */
    private void drawEndRoute(DrivingRouteResult drivingRouteResult) {
        // Each leg gets its own overlay that is not kept in the routeOverlay field, so every leg
        // of the stop chain stays on the map next to the others.
        if (drivingRouteResult.getRouteLines().get(0) != null) {
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
            routeOverlay.setRouteLine(drivingRouteResult.getRouteLines().get(0));
            if (isShowOverLays){
                routeOverlay.addToMap();
            }
        }
    }

    /**
     * 准备途经点集合
     */
    private void prepareAddressList() {
        // The list always holds at least two entries, pickup first and destination last, so
        // addStopMarker gives index 0 the start icon and the last index the end icon.
        List<OrderAddressBean> allAddressList = new ArrayList<>();
        OrderAddressBean leaveData = new OrderAddressBean();
        leaveData.setAddress(upAddress);
        allAddressList.add(leaveData);
        allAddressList.addAll(viaAddresses);
        OrderAddressBean downData = new OrderAddressBean();
        downData.setAddress(downAddress);
        allAddressList.add(downData);
        // With one stop the list is pickup, stop, destination and size is 3; the walk visits index
        // 0, then 1 and 2, drawing legs 0 to 1 and 1 to 2.
        geocodeStopovers(0, allAddressList.size(), allAddressList);
    }

    /**
     * Walks the list one index per call; each step either uses stored coordinates at once or waits
     * for a geocode callback before going to position + 1, so indices are handled strictly in
     * order.
     */
    private void geocodeStopovers(final int position, final int size, final List<OrderAddressBean> addressList) {
        Log.i("TaskExecutedActivity", "taskStartGeoCoder position: " + position);
        //如果集合中的途经地已经含有经纬度，则直接获取就好，不用进行解析
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(addressList.get(position).getLat()))
                && !TextUtils.isEmpty(StringDefaults.orEmpty(addressList.get(position).getLng()))) {
            addStopMarker(position, size, addressList);
            // The recursion ends after the last index; since every step advances by one, a list of
            // size n takes n steps.
            if ((position + 1) < size) {
                geocodeStopovers(position + 1, size, addressList);
            }
        }
        //如果集合中的途经地不含经纬度，则需要进行解析一下，然后绑定到集合中，即调用  geocodeViaAddress(position, size, addressList);
        else {
            // If a point has no coordinates and a blank address, geocodeViaAddress skips it and
            // the walk goes on with the next point.
            geocodeViaAddress(position, size, addressList);
        }
    }

    private void geocodeViaAddress(final int position, final int size, final List<OrderAddressBean> addressList) {
        Log.i("TaskExecutedActivity", "viaGeoCoder position: " + position);
        // A blank address neither geocodes nor gets a marker or leg; the walk jumps straight to
        // the next point.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(addressList.get(position)
                .getAddress()))) {
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (geoCodeResult.getLocation() != null) {
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult latitude: " + geoCodeResult.getLocation().latitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult longitude: " + geoCodeResult.getLocation().longitude);
                            Log.i("TaskExecutedActivity", "onGetGeoCodeResult position: " + position);
                            // Coordinates are written back into the shared list as strings, so the
                            // next index's addStopMarker can read this point as the previous end
                            // of its leg.
                            addressList.get(position).setLat(geoCodeResult.getLocation().latitude + "");
                            addressList.get(position).setLng(geoCodeResult.getLocation().longitude + "");
                            addStopMarker(position, size, addressList);
                        } else {
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + addressList.get(position).getAddress());
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + addressList.get(position).getAddress());
                    }
                    // The walk moves on whether the geocode succeeded or failed; a failed point
                    // keeps empty coordinates, so the leg from it and the leg to it are both
                    // skipped by addStopMarker.
                    if ((position + 1) < size) {
                        geocodeStopovers(position + 1, size, addressList);
                    }
                    geoCoder.destroy();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                }
            });
            // Each stop is geocoded within the city set on the first fix.
            geoCoder.geocode(new GeoCodeOption().city(city).address(addressList.get(position).getAddress()));
        } else if ((position + 1) < size) {
            geocodeStopovers(position + 1, size, addressList);
        }
    }

    /**
     * 添加停靠点，形成路线
     */
    private void addStopMarker(int position, int size, List<OrderAddressBean> addressList) {
        if (position > 0) {
            // The last index gets the end icon and the ones between get the stop icon; with size
            // 4, indices 1 and 2 are stops and 3 is the end.
            if (position == size - 1) {
                BitmapDescriptor endBd = BitmapDescriptorFactory.fromResource(R
                        .drawable.car_easy_map_zhong_normal);
                MarkerOptions startMo = new MarkerOptions().position(
                        new LatLng(Double.valueOf(addressList.get(position).getLat()),
                                Double.valueOf(addressList.get(position).getLng()))).icon(endBd);
                if (isShowOverLays){
                    baiduMap.addOverlay(startMo);
                }
            } else {
                BitmapDescriptor endBd = BitmapDescriptorFactory.fromResource(R
                        .drawable.car_easy_map_jing_normal);
                MarkerOptions startMo = new MarkerOptions().position(
                        new LatLng(Double.valueOf(addressList.get(position).getLat()),
                                Double.valueOf(addressList.get(position).getLng()))).icon(endBd);
                if (isShowOverLays){
                    baiduMap.addOverlay(startMo);
                }
            }
            // The leg is planned from the previous point only when both ends have coordinates; if
            // index 1 failed to geocode, legs 0 to 1 and 1 to 2 are both skipped.
            String last_lat = StringDefaults.orEmpty(addressList.get(position - 1).getLat());
            String last_lng = StringDefaults.orEmpty(addressList.get(position - 1).getLng());
            String now_lat = StringDefaults.orEmpty(addressList.get(position).getLat());
            String now_lng = StringDefaults.orEmpty(addressList.get(position).getLng());
            if (!TextUtils.isEmpty(last_lat)
                    && !TextUtils.isEmpty(last_lng)
                    && !TextUtils.isEmpty(now_lat)
                    && !TextUtils.isEmpty(now_lng)) {
                searchDrivingRoute(
                        new LatLng(Double.valueOf(
                                addressList.get(position - 1).getLat()),
                                Double.valueOf(addressList.get(
                                        position - 1).getLng())),
                        new LatLng(Double.valueOf(addressList.get(
                                position).getLat()), Double
                                .valueOf(addressList.get(position).getLng())));
            }
        } else {
            BitmapDescriptor startBd = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_easy_map_qi_normal);
            MarkerOptions startMo = new MarkerOptions()
                    .position(
                            new LatLng(Double.valueOf(addressList.get(position)
                                    .getLat()), Double.valueOf(addressList.get(
                                    position).getLng()))).icon(startBd);
            if (isShowOverLays){
                // The start marker is kept in startMarker like the waiting phase's pickup marker.
                startMarker = (Marker) baiduMap.addOverlay(startMo);
            }

        }
    }

    /**
     * 绘制行程路线
     */
    private void searchDrivingRoute(LatLng userCarAddressLng, LatLng goalAddressLng) {
        // A new RoutePlanSearch is made per call and destroyed in its driving callback, so several
        // searches, one per leg, can run at once.
        final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();

        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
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
                // The status is read when the result arrives, not when the search was made, so a
                // result that lands after the task has started is drawn as a leg.
                if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    //车辆等待开始
                    if ("WAITSTART".equals(driverTask.getOrderCarStatus())) {
                        //出发到接人点的路线
                        drawStartRoute(drivingRouteResult);
                    }
                    //车辆开始
                    else if ("START".equals(driverTask.getOrderCarStatus())) {
                        drawEndRoute(drivingRouteResult);
                    }
                } else {
                    // Any failed search, including the ones for single legs, shows the same toast.
                    CommonUtils.showToast(DriverTaskExecutedActivity.this, R.string.driver_task_a_route_plan_search);
                }
                routePlanSearch.destroy();
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        routePlanSearch.setOnGetRoutePlanResultListener(listener);

        PlanNode stNode = PlanNode.withLocation(userCarAddressLng);
        PlanNode enNode = PlanNode.withLocation(goalAddressLng);
        DrivingRoutePlanOption mDrivingRoutePlanOption = (new DrivingRoutePlanOption()).from(stNode).to(enNode);
        routePlanSearch.drivingSearch(mDrivingRoutePlanOption);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start_task_btn) {
            // Starting needs a location fix, because the request sends currentLatLng as the start
            // coordinates.
            if (currentLatLng != null) {
                //司机开始任务
                startTask();
            } else {
                CommonUtils.showToast(this, R.string.task_start_hint);
            }
        } else if (i == R.id.order_detail_small_btn) {
            DriverTaskOrderDetailActivity.start(this, driverTask, true, false);

        } else if (i == R.id.to_finish_btn) {
            // The shared static callback is handed on to the end-submit screen together with the
            // list position.
            DriverTaskEndSubmitActivity.launch(this, position, driverTask.getOrderId(), driverTask.getOrderSn(), driverTask.getOrderCarId(), taskStartCallback);
        } else if (i == R.id.btn_title_back) {
            finish();
        }
    }

    /**
     * 司机开始任务
     */
    private void startTask() {
        // Only when both photo and odometer are turned off does the request go out without a
        // dialog; with the default flags the dialog is shown.
        if ("NO".equals(picEnabled) && "NO".equals(meterEnabled)) {
            Map<String, String> params = new HashMap<>();
            params.put("startLng", currentLatLng.longitude + "");     //车辆出发时的经度
            params.put("startLat", currentLatLng.latitude + "");    //车辆出发时的纬度
            params.put("orderId", driverTask.getOrderId());         //申请的id
            params.put("orderSn", driverTask.getOrderSn());         //订单编号
            params.put("orderCarId", driverTask.getOrderCarId());             //用车的id
            // The same fields, plus the optional photo and odometer values, are sent by the dialog
            // path below.
            params.put("newVersion", "1");
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                    try {
                        // A missing result or message makes toString throw, which the catch turns
                        // into a data-exception toast.
                        String reslut = response.get("result").toString();
                        String message = response.get("message").toString();
                        if ("success".equals(reslut)) {
                            // The status is changed before showEndPage and prepareAddressList,
                            // because route results read it to choose leg drawing and the location
                            // callback reads it to stop re-routing to the pickup.
                            driverTask.setOrderCarStatus("START");
                            //刷新当前的页面
                            showEndPage();
                            prepareAddressList();

                            //发送开始任务的广播信号
                            Intent intent = new Intent("com.obvoto.careasy.taskstart.action");
                            intent.putExtra("status", "START");
                            intent.putExtra("id", driverTask.getOrderId());
                            intent.putExtra("position", position);
                            sendBroadcast(intent);

                            if (taskStartCallback != null) {
                                taskStartCallback.onRefresh();
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("TaskExecutedActivity", "postFormComplete: ", e);
                        showToast(R.string.data_exception);
                    }
                }
            });
            //调用开始做任务的接口
            requestTask.execute(CarEasyApiConstants.doOrderCarStartUrl, params);
        } else {
            View dialogWindow = View.inflate(this, R.layout.car_easy_driver_task_start_task_dialog, null);
            // The dialog stays open until cancel or a successful start; failed checks and failed
            // requests leave it showing.
            final Dialog dialog = CommonUtils.showDialog(this, dialogWindow, 1f, 0.5f);
            ImageView imgCancle = (ImageView) dialogWindow.findViewById(R.id.cancel_iv);
            // 输入当前的起始迈表读数
            final EditText currentStopwatchNumber = (EditText) dialogWindow.findViewById(R.id.current_stopwatch_number);
            currentStopwatchNumber.setFilters(DecimalInputUtils.decimalInputFilters(currentStopwatchNumber, 7, 2));
            NoScrollGridView picGridView = (NoScrollGridView) dialogWindow.findViewById(R.id.picgridview);
            BigButton sure = (BigButton) dialogWindow.findViewById(R.id.mid_btn_sure);
            LinearLayout showmabView = (LinearLayout) dialogWindow.findViewById(R.id.showmabView);
            LinearLayout showPicView = (LinearLayout) dialogWindow.findViewById(R.id.showPicView);
            TextView showMbAlertView = (TextView) dialogWindow.findViewById(R.id.showMbAlertView);
            // Each section is shown only when its attribute is enabled; "required" is checked
            // separately when the driver confirms.
            if ("NO".equals(picEnabled)) {
                showPicView.setVisibility(View.GONE);
            } else {
                showPicView.setVisibility(View.VISIBLE);
            }

            if ("NO".equals(meterEnabled)) {
                showmabView.setVisibility(View.GONE);
                showMbAlertView.setVisibility(View.GONE);
            } else {
                showmabView.setVisibility(View.VISIBLE);
                showMbAlertView.setVisibility(View.VISIBLE);
            }
            final ImageGridManager imageGridManager = ImageGridManager.newInstance(this, picGridView, 5, R.drawable.car_easy_photo_add_normal);
            //关闭对话框
            imgCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming is refused while any image is still uploading, so the joined path
                    // list holds finished uploads only.
                    if (imageGridManager.isUploading()) {
                        CommonUtils.showMessage(DriverTaskExecutedActivity.this, getString(R.string.upload_not_finished));
                    } else {
                        final ArrayList<SingleImage> temp = imageGridManager.getUploadedImages();
                        StringBuilder sb = new StringBuilder();
                        // Uploaded paths are joined with "|" and no trailing separator, so three
                        // uploads a, b and c give "a|b|c" and none gives an empty string.
                        for (int i = 0, len = temp.size(); i < len; i++) {
                            sb.append(temp.get(i).getUploadedPath());
                            //图片之间用" | "链接起来
                            if (i < len - 1) {
                                sb.append("|");
                            }
                        }
                        // The reading is validated only when required: it must be non-empty, parse
                        // as a double and be above zero, so "0" and "-3" are rejected; when
                        // enabled but not required, the trimmed text is sent as typed, even if
                        // empty.
                        if ("YES".equals(meterRequired)) {
                            String nowMeterCount = currentStopwatchNumber.getText().toString().trim();
                            if (TextUtils.isEmpty(nowMeterCount)) {
                                showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                                return;
                            } else {
                                try {
                                    double mdb = Double.parseDouble(nowMeterCount);
                                    if (mdb <= 0) {
                                        showToast(getString(R.string.carmabiaoshustr_over_zero));
                                        return;
                                    }
                                } catch (NumberFormatException e) {
                                    showToast(getString(R.string.carmabiaoshustr_invalid));
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                        // A required photo is checked only after the odometer checks have passed.
                        if ("YES".equals(picRequired) && TextUtils.isEmpty(sb.toString())) {
                            showToast(getString(R.string.please_upload_image));
                        } else {
                            Map<String, String> params = new HashMap<>();
                            // Photo and odometer values are sent only for enabled attributes, so a
                            // disabled field is left out of the request.
                            if ("YES".equals(picEnabled)) {
                                params.put("nowWatchPic", sb.toString());
                            }
                            if ("YES".equals(meterEnabled)) {
                                params.put("nowWatch", currentStopwatchNumber.getText().toString().trim());
                            }
                            params.put("startLng", currentLatLng.longitude + "");     //车辆出发时的经度
                            params.put("startLat", currentLatLng.latitude + "");    //车辆出发时的纬度
                            params.put("orderId", driverTask.getOrderId());              //订单的id
                            params.put("orderSn", driverTask.getOrderSn());         //订单编号
                            params.put("orderCarId", driverTask.getOrderCarId());              //用车的id
                            params.put("newVersion", "1");
                            RequestTask requestTask = new RequestTask(DriverTaskExecutedActivity.this, null);
                            requestTask.setRequestType(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                                    try {
                                        String reslut = response.get("result").toString();
                                        String message = response.get("message").toString();
                                        if ("success".equals(reslut)) {

                                            // The dialog is dismissed only on success; on a
                                            // failure result the server message is shown and the
                                            // driver can retry.
                                            dialog.dismiss();
                                            driverTask.setOrderCarStatus("START");
                                            //刷新当前的页面
                                            showEndPage();
                                            prepareAddressList();

                                            //发送开始任务的广播信号
                                            Intent intent = new Intent("com.obvoto.careasy.taskstart.action");
                                            intent.putExtra("status", "START");
                                            intent.putExtra("id", driverTask.getOrderId());
                                            intent.putExtra("position", position);
                                            sendBroadcast(intent);

                                            if (taskStartCallback != null) {
                                                taskStartCallback.onRefresh();
                                            }
                                        } else {
                                            showToast(message);
                                        }
                                    } catch (Exception e) {
                                        Log.e("TaskExecutedActivity", "postFormComplete: ", e);
                                        showToast(R.string.data_exception);
                                    }
                                }
                            });
                            //调用开始做任务的接口
                            requestTask.execute(CarEasyApiConstants.doOrderCarStartUrl, params);
                        }
                    }
                }
            });


        }
    }

    /**
     * 拉取任务属性
     */
    private void fetchTaskAttrs() {
        // Asks for the attributes of the start step of this car order; the answer sets the four
        // flags that startTask reads.
        Map<String, String> params = new HashMap<>(12);
        params.put("type", "BY_START");
        params.put("orderCarId", driverTask.getOrderCarId());
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String reslut = response.get("result").toString();
                    response.get("message").toString();
                    if ("success".equals(reslut)) {
                        // The model is turned into a map, and its cnfList entry is parsed again
                        // into attribute beans.
                        Map<String, Object> modelMap = JsonUtils.toMap(response.get("model").toString());
                        String cnfListString = modelMap.get("cnfList").toString();
                        TypeToken<List<GongwuDriverTaskAddAttrsBean>> typeToken = new TypeToken<List<GongwuDriverTaskAddAttrsBean>>() {
                        };
                        addAttrsList = JsonUtils.fromJson(cnfListString, typeToken);
                        // Flags are looked up by the localized labels of the photo-upload and
                        // odometer-reading strings, so they depend on those resource texts.
                        picRequired = AttrFlags.findRequired(addAttrsList, getString(R.string.shangchuantupic));
                        picEnabled = AttrFlags.findEnabled(addAttrsList, getString(R.string.shangchuantupic));
                        meterRequired = AttrFlags.findRequired(addAttrsList, getString(R.string.carmabiaoshustr));
                        meterEnabled = AttrFlags.findEnabled(addAttrsList, getString(R.string.carmabiaoshustr));
                    }
                } catch (Exception e) {
                    Log.e("TaskExecutedActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.findTaskCnfListUrl, params);
    }
}
