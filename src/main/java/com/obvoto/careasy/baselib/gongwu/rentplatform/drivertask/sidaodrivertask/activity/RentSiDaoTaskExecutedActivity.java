/*
 * Runs the driver's screen for carrying out one rental driver task on a Baidu map, picking a start
 * page or an end page from the task's order car status. While the status is "WAITSTART", location
 * fixes drive a route search from the current position to the geocoded pickup address, and the
 * result fills the distance and time estimates. Starting the task opens a dialog that posts a
 * reading, photos and the current coordinates. On success the status becomes "START", the end page
 * replaces the start page, and pickup, stopovers and drop-off are marked with a route drawn
 * between each consecutive pair. The page builders fill the address fields that the geocoding and
 * route steps later read, and the route callback checks the status again to choose how to draw.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.StopoverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTravelLogMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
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
 * Single activity that holds both task pages; every click from the action bar, the start page and
 * the end page comes back through onClick here.
 */
public class RentSiDaoTaskExecutedActivity extends BaseRentActivity implements View.OnClickListener {

    /**
     * intent中的司导任务bean对象
     */
    private DriverTaskBean taskBean;

    /**
     * Shared parent of both page layouts; each page builder looks it up again, removes the other
     * page's view and inflates its own into it.
     */
    private RelativeLayout rootLayout;

    /**
     * 当前列表的位置
     */
    private int taskPosition;

    /**
     * 开始页控件：
     * 起点，终点
     */
    private RelativeLayout startPageRoot;
    /**
     * Estimate views on the start page; they exist only after showStartPage, and showRouteResult
     * writes into them.
     */
    private TextView estimateDistance;
    private TextView estimateTimeConsuming;
    /**
     * Pickup address text, filled by whichever page builder ran last and read by geocodeUpAddress
     * and buildRoutePoints.
     */
    private String upAddress = null;
    /**
     * Geocoded pickup position; until it is set, later location fixes do not re-plan the route to
     * the pickup.
     */
    private LatLng upLatLng = null;
    /**
     * Drop-off address text, used as the last point in buildRoutePoints.
     */
    private String downAddress = null;

    /**
     * 结束页控件：
     * 经停点
     */
    private List<OrderAddressBean> viaAddresses;
    /**
     * End page view; kept so that showStartPage can remove it if the start page is shown again.
     */
    private RelativeLayout endPageRoot;
    /**
     * Toggle flag for the stopover list button; it starts false and flips after each click.
     */
    private boolean stopoverExpanded = false;

    /**
     * 地图
     */
    private MapView mapView;
    /**
     * Map taken from mapView in initMap; every marker and route overlay is added to it.
     */
    private BaiduMap baiduMap;
    /**
     * Map helper from MapUtil; it follows the current position on each fix and is reset on a pool
     * thread in onDestroy.
     */
    private MapUtil mapManager;
    /**
     * Location source created in initLocation; its listener is the only place that sets
     * currentLatLng.
     */
    private MapViewController locationHelper;
    /**
     * Latest device position; it stays null until the first fix, so the start button refuses to
     * open the dialog before then.
     */
    private LatLng currentLatLng;
    /**
     * True only until the first location fix has been handled, so the camera move and the first
     * geocode or route build happen once.
     */
    private boolean firstLocate = true;
    /**
     * City copied from LocationModel on the first fix and passed to every geocode request to
     * narrow the address search.
     */
    private String city;
    /**
     * Packs the task, a key string and its list position into a Bundle under the keys that
     * loadIntentExtras reads, then starts this activity from the given context.
     */
    public static void launch(Context from, int position, DriverTaskBean task, String key) {
        Intent intent = new Intent(from, RentSiDaoTaskExecutedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("task_bean", task);
        bundle.putString("isGaipai", key);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * The page is chosen before initLocation, because the location callback reads the status and
     * the address fields that the page builders fill in. A status other than "WAITSTART" or
     * "START" shows neither page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with TaskCallHelper before any view is set up.
        TaskCallHelper.getInstance().register(this);
        setContentView(R.layout.car_easy_rent_task_executed_two_steps);
        loadIntentExtras();
        setupActionBar();
        initMap();
        if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
            showStartPage();
        } else if ("START".equals(taskBean.getOrderCarStatus())) {
            showEndPage();
        }
        // Location starts last, so the first fix finds the map, the page views and the addresses
        // already in place.
        initLocation();
    }

    @Override
    protected void onResume() {
        // The MapView is told about lifecycle changes before the superclass call, as the map SDK
        // expects.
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
        // The map view is destroyed first; the helper reset then runs on the shared thread pool,
        // and only if that pool has been created.
        mapView.onDestroy();
        if (locationHelper != null) {
            locationHelper.onDestroy();
        }
        if (ThreadPoolHolder.executor != null) {
            ThreadPoolHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mapManager != null) {
                        mapManager.reset();
                    }
                }
            });
        }
        super.onDestroy();
    }

    /**
     * 获取页面跳转带过来的 intent 参数
     */
    private void loadIntentExtras() {
        // Reads the task and its list position; taskBean stays null if the extras are missing, and
        // later code dereferences it without a check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            taskBean = extras.getParcelable("task_bean");
            taskPosition = extras.getInt("position");
        }
        if (taskBean == null) {
        }
    }

    /**
     * Route overlay from the start page; showRouteResult and showEndPage remove it from the map
     * before anything replaces it.
     */
    private DrivingRouteOverlay routeOverlay;
    /**
     * Marker at the pickup point; showEndPage removes it before the end page redraws all points.
     */
    private Marker startMarker;

    /**
     * Puts a custom title view in the action bar whose order-detail and back buttons both report
     * to onClick.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_gov_task_execute_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.order_detail_small_btn)).setOnClickListener(this);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(this);

            // Only the custom view is displayed, which hides the default title and home items.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    /**
     * 初始化设置地图
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        //创建一个管理器
        mapManager = MapUtil.create();
        // The MapUtil helper is bound to the view before baiduMap is taken from it.
        mapManager.init(mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    /**
     * Builds the location controller whose callback tracks the position, moves the map, and on the
     * first fix starts geocoding or route plotting according to the status.
     */
    private void initLocation() {
        locationHelper = new MapViewController(this, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String city, double latitude, double longitude) {
                currentLatLng = new LatLng(latitude, longitude);
                // If the shared pool does not exist yet, this fix only starts a thread that
                // creates it, and the map follow waits until a later fix finds the executor.
                if (ThreadPoolHolder.executor == null) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ThreadPoolHolder.getInstance().init();
                                }
                            }).start();
                } else {
                    ThreadPoolHolder.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mapManager.moveTo(currentLatLng, true);
                        }
                    });
                }

                // On the first fix only, geocoding or point plotting starts if a city is known.
                // firstLocate turns false either way, so an empty city on that first fix means
                // neither step runs from here.
                if (firstLocate) {
                    //定位图层自动定位、跟随
                    locationHelper.moveCamera(currentLatLng);
                    if (!TextUtils.isEmpty(LocationModel.city)) {
                        RentSiDaoTaskExecutedActivity.this.city = LocationModel.city;
                        if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
                            geocodeUpAddress();
                        } else if ("START".equals(taskBean.getOrderCarStatus())) {
                            buildRoutePoints();
                        }
                    }

                    firstLocate = false;
                } else if (upLatLng != null && "WAITSTART".equals(taskBean.getOrderCarStatus())){
                    searchDrivingRoute(currentLatLng, upLatLng);
                }
            }
        });
        // The controller is bound to the map view before loadRoute is called.
        locationHelper.bindMapView(mapView);
        locationHelper.loadRoute();
    }

    /**
     * Builds the start page from the task bean: passenger name with call buttons, car picture,
     * order and car data, start time, pickup address and placeholder estimates.
     */
    private void showStartPage() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

        // Removes a previously shown end page so that the two pages never overlap in rootLayout.
        if (endPageRoot != null) {
            rootLayout.removeView(endPageRoot);
        }

        // The third argument true attaches the inflated page to rootLayout, so the lookup that
        // follows finds it there.
        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_start_page, rootLayout, true);
        startPageRoot = (RelativeLayout) rootLayout.findViewById(R.id.start_page_root_rl);

        String userName = null, orderNo = null, startTime = null;
        DrawableTextView userNameView = (DrawableTextView) startPageRoot.findViewById(R.id.user_info_dtv);
        DrawableTextView rightUserNameView = (DrawableTextView) startPageRoot.findViewById(R.id.tv_user);
        DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean = taskBean.getOrderBaseDTO();
        if (orderBaseDTOBean != null) {
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = orderBaseDTOBean.getUpOrderAddressDTO();
            if (upOrderAddressDTOBean != null && upOrderAddressDTOBean.getAddress() != null) {
                upAddress = upOrderAddressDTOBean.getAddress();
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = orderBaseDTOBean.getDownOrderAddressDTO();
            if (downOrderAddressDTOBean != null && downOrderAddressDTOBean.getAddress() != null) {
                downAddress = downOrderAddressDTOBean.getAddress();
            }
            orderNo = orderBaseDTOBean.getOrderSn();
            if (orderBaseDTOBean != null) {
                userName = orderBaseDTOBean.getApplyUserRealName();
                // Phone number is kept in a field because the two call listeners below read it
                // when they are tapped.
                this.userPhone = orderBaseDTOBean.getApplyUserPhone();
            }
            startTime = orderBaseDTOBean.getStartTime();
        }
        userNameView.setText(StringDefaults.orDash(userName));
        userNameView.setTopDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(userPhone), RentSiDaoTaskExecutedActivity.this);
            }
        });
        rightUserNameView.setText(StringDefaults.orDash(userName));
        rightUserNameView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(userPhone), RentSiDaoTaskExecutedActivity.this);
            }
        });

        ImageView carImageView = (ImageView) startPageRoot.findViewById(R.id.car_img_iv);
        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTOBean = taskBean.getCarBaseDTO();
        if (carBaseDTOBean != null && carBaseDTOBean.getImgUrl() != null) {
            imgUrl = carBaseDTOBean.getImgUrl();
        }
        // If the car has an image URL, Glide loads it with "https" replaced by "http"; if not, a
        // bundled car icon is shown.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
            Glide.with(this).load(imgUrl.replace("https", "http")).into(carImageView);
        } else {
            carImageView.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        RelativeLayout topLayout = (RelativeLayout) startPageRoot.findViewById(R.id.top);
        topLayout.setOnClickListener(this);
        ((TextView) startPageRoot.findViewById(R.id.order_sn_tv)).setText(StringDefaults.orDash(orderNo));
        ((TextView) startPageRoot.findViewById(R.id.car_no_tv)).setText(StringDefaults.orDash(taskBean.getCarNo()));
        ((TextView) startPageRoot.findViewById(R.id.car_type_tv)).setText(StringDefaults.orDash(taskBean.getCarTypeName()));
        LinearLayout middleLayout = (LinearLayout) startPageRoot.findViewById(R.id.middle_ll);
        middleLayout.setOnClickListener(this);
        TextView timeInfoTextView = (TextView) startPageRoot.findViewById(R.id.time_info_tv);
        // Inserts the start time into the reminder string and passes the text, the start time and
        // color c1 to SpanUtils.highlight; without a start time a dash is shown.
        if (!TextUtils.isEmpty(startTime)) {
            timeInfoTextView.setText(SpanUtils.highlight(StringDefaults.orDash(getResources().getString(R.string.driver_task_time_reminder, startTime)), startTime, getResources().getColor(R.color.c1)));
        } else {
            timeInfoTextView.setText("--");
        }
        ((TextView) startPageRoot.findViewById(R.id.start_address_tv)).setText(StringDefaults.orDash(upAddress));
        estimateDistance = ((TextView) startPageRoot.findViewById(R.id.estimate_distance_tv));
        estimateTimeConsuming = ((TextView) startPageRoot.findViewById(R.id.estimate_time_consuming_tv));
        // Placeholders hold a dash until showRouteResult writes real values.
        estimateDistance.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
        estimateTimeConsuming.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")) + "min");

        BigButton bottomButton = (BigButton) startPageRoot.findViewById(R.id.start_task_btn);
        bottomButton.setOnClickListener(this);
    }

    /**
     * Builds the end page: clears the start page's marker, route and view, then shows pickup,
     * drop-off, a collapsible stopover list and the finish button.
     */
    private void showEndPage() {

        // The pickup marker and the route to it belong to the start page, and buildRoutePoints
        // draws its own markers afterwards.
        if (startMarker != null) {
            startMarker.remove();
        }

        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

        if (startPageRoot != null) {
            rootLayout.removeView(startPageRoot);
        }

        LayoutInflater.from(this).inflate(R.layout.car_easy_gov_task_executed_two_steps_end_page, rootLayout, true);
        endPageRoot = (RelativeLayout) rootLayout.findViewById(R.id.end_task_root);

        LinearLayout topLayout = (LinearLayout)endPageRoot.findViewById(R.id.top_ll);
        topLayout.setOnClickListener(this);
        final TextView upPlaceView = (TextView) endPageRoot.findViewById(R.id.top_up_place);
        final NoScrollListView stopoverListView = (NoScrollListView) endPageRoot.findViewById(R.id.stopover_list_view);
        final TextView downPlaceView = (TextView) endPageRoot.findViewById(R.id.top_down_place);
        final ImageView showOrHideButton = (ImageView) endPageRoot.findViewById(R.id.stopover_show_or_hide_button);
        final BigButton finishButton = (BigButton) endPageRoot.findViewById(R.id.to_finish_btn);
        final ImageView travelLogView = (ImageView) endPageRoot.findViewById(R.id.iv_travel_log);

        // The travel log icon is hidden, so its click branch in onClick is not reached from this
        // page.
        travelLogView.setVisibility(View.GONE);

        DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean = taskBean.getOrderBaseDTO();
        if (orderBaseDTOBean != null) {
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = orderBaseDTOBean.getUpOrderAddressDTO();
            if (upOrderAddressDTOBean != null && upOrderAddressDTOBean.getAddress() != null)
                upAddress = upOrderAddressDTOBean.getAddress();
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = orderBaseDTOBean.getDownOrderAddressDTO();
            if (downOrderAddressDTOBean != null && downOrderAddressDTOBean.getAddress() != null) {
                downAddress = downOrderAddressDTOBean.getAddress();
            }
            viaAddresses = orderBaseDTOBean.getViaOrderAddressDTOList();
        }

        // A missing stopover list becomes empty, so buildRoutePoints can call addAll without a
        // null check.
        if (viaAddresses == null) {
            viaAddresses = new ArrayList<>();
        }

        upPlaceView.setText(upAddress);
        downPlaceView.setText(downAddress);

        showOrHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is true the list is shown with one icon, otherwise it is hidden
                // with the other; the flag flips after each click, so the first click hides the
                // list.
                if (stopoverExpanded) {
                    showOrHideButton.setImageResource(R.drawable.car_easy_tj_ss_normal);
                    stopoverListView.setVisibility(View.VISIBLE);
                } else {
                    showOrHideButton.setImageResource(R.drawable.car_easy_tj_zk_normal);
                    stopoverListView.setVisibility(View.GONE);
                }
                stopoverExpanded = !stopoverExpanded ? true : false;
            }
        });

        // The toggle button is INVISIBLE rather than GONE when there are no stopovers, so it still
        // takes its space in the layout.
        if (viaAddresses.size() > 0) {// 有经停点
            showOrHideButton.setVisibility(View.VISIBLE);
            stopoverListView.setAdapter(new StopoverAdapter(this, viaAddresses));
        } else {// 没有经停点
            showOrHideButton.setVisibility(View.INVISIBLE);
        }

        // 完成任务
        finishButton.setOnClickListener(this);
        // 跳转行程记录
        travelLogView.setOnClickListener(this);
    }

    /**
     * 获取起点对应的 LatLng 对象
     */
    private void geocodeUpAddress() {
        // Geocodes the pickup address in the current city; a successful result stores upLatLng,
        // adds the pickup marker and searches the route from the current position.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(upAddress))) {
            //发起检索
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult res) {
                    // Any failure, such as an error code or no location, leaves upLatLng null, so
                    // later fixes do not re-plan the route.
                    if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR && res.getLocation() != null) {
                        upLatLng = res.getLocation();
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_scd_normal);
                        MarkerOptions option = new MarkerOptions()
                                .position(upLatLng)
                                .icon(bitmapDescriptor);
                        // The marker is kept so that showEndPage can remove it.
                        startMarker = (Marker) (baiduMap.addOverlay(option));
                        searchDrivingRoute(currentLatLng, upLatLng);
                    }
                    // The geocoder is destroyed after each result, whether or not it succeeded,
                    // because each call creates a new one.
                    geoCoder.destroy(); //搜索以后销毁
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {

                }
            });
            // Without a city set, the option carries a null city.
            geoCoder.geocode(new GeoCodeOption().city(city).address(upAddress));
        } else {
            showToast(R.string.driver_task_up_place_is_null);
        }
    }

    /**
     * 显示查询到的从当前位置到起点的路线
     */
    private void showRouteResult(DrivingRouteResult drivingRouteLine) {
        // Replaces the previous route rather than stacking routes, since this runs again on every
        // later location fix.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        if (drivingRouteLine.getRouteLines().get(0) != null) {
            // Distance is taken from the first route line and divided by 1000 in integer
            // arithmetic, so 12345 m shows as 12; the duration is formatted by DateUtils2.
            estimateDistance.setText(getString(R.string.estimate_distance, "" +
              drivingRouteLine.getRouteLines().get(0).getDistance() / 1000));
            estimateTimeConsuming.setText(getString(R.string.estimate_time_consuming,
              DateUtils2.formatDuration(this,
                drivingRouteLine.getRouteLines().get(0).getDuration())));
        } else {
            estimateDistance.setText(getString(R.string.estimate_distance, StringDefaults.orDash("")));
            estimateTimeConsuming.setText(getString(R.string.estimate_time_consuming, StringDefaults.orDash("")));
        }

        // The overlay is kept in the routeOverlay field so that the next call or showEndPage can
        // remove it.
        routeOverlay = new DrivingRouteOverlay(baiduMap);
        routeOverlay.setData(drivingRouteLine.getRouteLines().get(0));
        routeOverlay.addToMap();
    }

    /**
     * 两点间查询路线成功后，绘制两点间路线
     */
    private void drawRouteLine(DrivingRouteResult drivingRouteLine) {
        // Draws one segment between two task points into a new local overlay; nothing removes
        // these, so all segments stay on the map together.
        if (drivingRouteLine.getRouteLines().get(0) != null) {
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
            routeOverlay.setData(drivingRouteLine.getRouteLines().get(0));
            routeOverlay.addToMap();
        }
    }

    /**
     * Builds the ordered list of pickup, stopovers and drop-off, then plots it one point at a
     * time. viaAddresses must already be set by showEndPage.
     */
    private void buildRoutePoints() {
        //搜索起点、经停点、终点
        List<OrderAddressBean> points = new ArrayList<>();
        OrderAddressBean start = new OrderAddressBean();
        start.setAddress(upAddress);
        points.add(start);
        // The stopover beans from the task go into the list itself, so coordinates that are
        // geocoded later are written back onto those beans.
        points.addAll(viaAddresses);
        OrderAddressBean end = new OrderAddressBean();
        end.setAddress(downAddress);
        points.add(end);
        // Example with one stopover: size 3, so index 0 gets the start marker, index 1 a stopover
        // marker and a route 0→1, and index 2 the end marker and a route 1→2.
        markStopovers(0, points.size(), points);
    }

    /**
     * 获取经停点对应的 LatLng 对象
     */
    private void markStopovers(final int index, final int size, final List<OrderAddressBean> points) {
        // A point that already has coordinates is plotted at once and the chain moves on
        // synchronously; otherwise geocoding continues the chain from its callback, which keeps
        // the points in order.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(points.get(index).getLat())) && !TextUtils.isEmpty(StringDefaults.orEmpty(points.get(index).getLng()))) {
            addStopMarker(index, size, points);
            // The chain ends at size - 1, the drop-off point.
            if (index < size - 1) {
                markStopovers(index + 1, size, points);
            }
        } else {
            geocodeAddress(index, size, points);
        }
    }

    /**
     * 根据地址获取经纬度
     */
    private void geocodeAddress(final int index, final int size, final List<OrderAddressBean> points) {
        // A point with no address is skipped without a marker, and the chain moves to the next
        // index.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(points.get(index).getAddress()))) {
            //发起检索
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult res) {
                    // On failure a toast names the address, the point is left without coordinates,
                    // and the next segment search skips it because the check in addStopMarker sees
                    // empty values.
                    if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (res.getLocation() != null) {
                            points.get(index).setLat("" + res.getLocation().latitude);
                            points.get(index).setLng("" + res.getLocation().longitude);
                            addStopMarker(index, size, points);
                        } else {
                            showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + points.get(index).getAddress());
                        }
                    } else {
                        showToast(getString(R.string.driver_task_a_route_plan_search_fail) + "：" + points.get(index).getAddress());
                    }

                    // The next point is processed only after this result arrives, so the geocode
                    // requests run one after another.
                    if (index < size - 1) {
                        markStopovers(index + 1, size, points);
                    }
                    geoCoder.destroy(); //搜索以后销毁
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {

                }
            });
            geoCoder.geocode(new GeoCodeOption().city(city).address(points.get(index).getAddress()));
        } else if (index < size - 1) {
            markStopovers(index + 1, size, points);
        }
    }

    /**
     * Adds the marker for one point, using the start icon for index 0, the end icon for size - 1
     * and the stopover icon otherwise. For every index above 0 it also searches the route from the
     * previous point.
     */
    private void addStopMarker(int index, int size, List<OrderAddressBean> points) {
        if (index > 0) { // 起点之后的点，并绘制与前一点之间的路线
            BitmapDescriptor bitmapDescriptor;
            if (index == size - 1) {// 终点
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
                MarkerOptions option = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(points.get(index).getLat()), Double.valueOf(points.get(index).getLng())))
                        .icon(bitmapDescriptor);
                baiduMap.addOverlay(option);
            } else {// 经停点
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_jing_normal);
                MarkerOptions option = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(points.get(index).getLat()), Double.valueOf(points.get(index).getLng())))
                        .icon(bitmapDescriptor);
                baiduMap.addOverlay(option);

            }
            // The previous point may lack coordinates after a failed geocode, so all four values
            // are checked before any Double parsing.
            String lat1 = StringDefaults.orEmpty(points.get(index - 1).getLat());
            String lng1 = StringDefaults.orEmpty(points.get(index - 1).getLng());
            String lat2 = StringDefaults.orEmpty(points.get(index).getLat());
            String lng2 = StringDefaults.orEmpty(points.get(index).getLng());
            if (!TextUtils.isEmpty(lat1) && !TextUtils.isEmpty(lng1) && !TextUtils.isEmpty(lat2) && !TextUtils.isEmpty(lng2)) {
                searchDrivingRoute(new LatLng(Double.valueOf(points.get(index - 1).getLat()), Double.valueOf(points.get(index - 1).getLng())),
                  new LatLng(Double.valueOf(points.get(index).getLat()), Double.valueOf(points.get(index).getLng())));
            }
        } else {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(points.get(index).getLat()), Double.valueOf(points.get(index).getLng())))
                    .icon(bitmapDescriptor);
            // The start marker is stored so that showEndPage can remove it on a later page switch.
            startMarker = (Marker) (baiduMap.addOverlay(option));
        }
    }

    /**
     * 根据两点查询路线
     */
    private void searchDrivingRoute(LatLng startPoint, LatLng endPoint) {
        //创建路线规划的实例
        RoutePlanSearch mRouteSearch = RoutePlanSearch.newInstance();
        // Creates a new route search for each pair of points; the result callback destroys it, and
        // only the driving result is handled.
        mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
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
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteLine) {
                mRouteSearch.destroy(); //搜索以后销毁
                // A missing or non-success error code only shows a toast, so nothing is drawn for
                // that pair.
                if (drivingRouteLine.error == null || drivingRouteLine.error != SearchResult.ERRORNO.NO_ERROR) {
                    CommonUtils.showToast(RentSiDaoTaskExecutedActivity.this, R.string.driver_task_a_route_plan_search);
                    return;
                }
                // The status is read when the result arrives: before the task starts the result
                // replaces the single pickup route and fills the estimates, and after it starts
                // each result adds a segment.
                if ("WAITSTART".equals(taskBean.getOrderCarStatus())) {
                    showRouteResult(drivingRouteLine);
                } else if ("START".equals(taskBean.getOrderCarStatus())){
                    drawRouteLine(drivingRouteLine);
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        PlanNode startNode = PlanNode.withLocation(startPoint);
        PlanNode endNode = PlanNode.withLocation(endPoint);
        mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
    }

    /**
     * Passenger phone number, set in showStartPage and read by both call listeners.
     */
    String userPhone;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The start dialog opens only after the first location fix, because the start request
        // sends currentLatLng.
        if (id == R.id.start_task_btn) { // 开始执行任务
            if (currentLatLng != null) {
                showStartTaskDialog();
            } else {
                CommonUtils.showToast(this, R.string.task_start_hint);
            }
        } else if (id == R.id.order_detail_small_btn) { // 查看订单详情
            openOrderDetail();
        } else if (id == R.id.to_finish_btn) { // 完成任务
            // Hands the order id, order number and order car id, plus the list position, to the
            // end submit screen.
            RentSiDaoDriverTaskEndSubmitActivity.start(this, taskPosition, taskBean.getOrderBaseDTO().getOrderId(), taskBean.getOrderBaseDTO().getOrderSn(),taskBean.getOrderCarId());
        } else if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.iv_travel_log) {
            RentTravelLogMainActivity.start(this, taskBean.getOrderCarId(), taskBean.getOrderId());
        }

    }

    /**
     * Opens order details, passing "SIDAO" and a flag set only when the product type is
     * "ONLINE_CAR_SERVICE".
     */
    private void openOrderDetail() {
        boolean isPersonalCarRequest = false;
        if (taskBean != null) {
            isPersonalCarRequest = "ONLINE_CAR_SERVICE".equals(taskBean.getOrderBaseDTO().getProductType());
        }

        RentOrderDetailActivity.start(this, taskBean, true, isPersonalCarRequest, "SIDAO", false);
    }

    /**
     * Builds the start dialog with a numeric reading field and a photo grid. Confirming checks the
     * upload state and the required fields, then posts the start request; on success the activity
     * switches to the end page.
     */
    private void showStartTaskDialog() {
        final ImageGridManager imageGridManager;
        View dialogView = View.inflate(this, R.layout.car_easy_driver_task_start_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1.0F, 0.5f);
        ImageView cancelView = (ImageView) dialogView.findViewById(R.id.cancel_iv);
        final EditText carNumber = (EditText) dialogView.findViewById(R.id.current_stopwatch_number);
        // The reading field gets input filters from DecimalInputUtils, built with the arguments 7
        // and 2.
        carNumber.setFilters(DecimalInputUtils.decimalInputFilters(carNumber, 7, 2));

        NoScrollGridView pictrueGridView = (NoScrollGridView) dialogView.findViewById(R.id.picgridview);
        BigButton okButton = (BigButton) dialogView.findViewById(R.id.mid_btn_sure);

        imageGridManager = ImageGridManager.newInstance(this, pictrueGridView, 5, R.drawable.car_easy_photo_add_normal);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While isAllUploaded() returns true, confirming only shows the
                // upload-not-finished message and returns.
                if (imageGridManager.isAllUploaded()) {
                    CommonUtils.showMessage(RentSiDaoTaskExecutedActivity.this
                            , RentSiDaoTaskExecutedActivity.this.getString(R.string.upload_not_finished));
                    return;
                }

                ArrayList<SingleImage> images = imageGridManager.getUploadedImages();

                // Uploaded image paths are joined by commas with none at the end; three images a,
                // b and c become "a,b,c", and no images give an empty string.
                StringBuilder builder = new StringBuilder();
                if (images != null && images.size() > 0) {
                    int length = images.size();
                    for (int ii = 0; ii < length; ii++) {
                        builder.append(images.get(ii).getUploadedPath());
                        if (ii < length - 1) {
                            builder.append(",");
                        }
                    }
                }

                // The reading and the photos are required only when their flags equal "YES"; with
                // the default "NO" an empty value is sent as is.
                if ("YES".equals(numberRequired) && TextUtils.isEmpty(carNumber.getText().toString().trim())) {
                    RentSiDaoTaskExecutedActivity.this.showToast(RentSiDaoTaskExecutedActivity.this.getString(R.string.inputplease)
                            + RentSiDaoTaskExecutedActivity.this.getString(R.string.carmabiaoshustr));
                } else if ("YES".equals(photoRequired) && TextUtils.isEmpty(builder.toString())) {
                    RentSiDaoTaskExecutedActivity.this.showToast(RentSiDaoTaskExecutedActivity.this.getString(R.string.please_upload_image));
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("startWatchPicStr", builder.toString());
                    map.put("startWatch", carNumber.getText().toString().trim());
                    map.put("orderId", taskBean.getOrderBaseDTO().getOrderId());
                    map.put("orderSn", taskBean.getOrderBaseDTO().getOrderSn());
                    map.put("orderCarId", taskBean.getOrderCarId());
                    // currentLatLng is non-null here because the dialog only opens after a
                    // location fix.
                    map.put("startLng", "" + currentLatLng.longitude);
                    map.put("startLat", "" + currentLatLng.latitude);
                    map.put("newVersion","2");
                    // Loading mode 0 is set on the request before it runs.
                    final RequestTask task = new RequestTask(RentSiDaoTaskExecutedActivity.this, null);
                    task.setLoadingMode(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> returnMap, Map<String, String> extra) {
                            dialog.dismiss();
                            try {
                                // A missing "result" or "message" entry makes toString throw; the
                                // catch turns that into the data exception toast, and the dialog
                                // is already dismissed.
                                String result = returnMap.get("result").toString();
                                String message = returnMap.get("message").toString();
                                if (!"success".equals(result)) {
                                    showToast(message);
                                } else {
                                    // The status must be "START" before buildRoutePoints, because
                                    // the route callback reads it to draw segments instead of
                                    // replacing the pickup route. showEndPage must also run first
                                    // so that viaAddresses is not null.
                                    taskBean.setOrderCarStatus("START");
                                    showEndPage();
                                    buildRoutePoints();
                                    // Broadcasts the new status with the order id and list
                                    // position, so a listening list screen can update that row.
                                    Intent intent = new Intent("com.obvoto.careasy.sidaotaskstart.action");
                                    intent.putExtra("status", "START");
                                    intent.putExtra("id", taskBean.getOrderBaseDTO().getOrderId());
                                    intent.putExtra("position", taskPosition);
                                    sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                showToast(R.string.data_exception);
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.bizTravelDoOrderCarStartUrl, map);
                }

            }
        });
    }
    /**
     * Flags read by the start dialog; a value of "YES" makes the photos required.
     */
    private String photoRequired = "NO";
    /**
     * When set to "YES", the start dialog requires a non-empty reading.
     */
    private String numberRequired = "NO";
}
