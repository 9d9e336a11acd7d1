/*
 * Shows a car that the user is about to drive on a self-drive order, and how to reach it. The
 * screen fetches the car's details from the server and shows its image, plate, brand, range and a
 * ten-segment battery bar. It plans a route from the user's position to the target: a walking
 * route to the car when flag is "0", or a driving route to the apply address when flag is "1". The
 * detail response and the first location fix from LocationReceiver can arrive in either order, so
 * each side starts the route search only when the other's data is already there. When a power
 * reading is present, a bound service pushes battery and range updates afterward. Buttons open the
 * end-of-use screen, external navigation or a panorama, and an EventBus event from the end screen
 * closes this one.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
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
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.BatteryAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SelfDriverEndCarFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.service.SelfDriverStartUserCarSeverService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.personalcar.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自驾用车 开始用车
 */
public class SelfDriverStartCarActivity extends BaseActivity implements ServiceConnection, OnGetRoutePlanResultListener {

    /**
     * Picks the target for the navigation and panorama buttons. True means the apply address by
     * driving route; false means the car by walking route. It is set from flag when details load,
     * and reset by the find-car dialog buttons.
     */
    private boolean useDrivingRoute;

    private BaiduMap baiduMap;
    /**
     * Car coordinates, as strings, from the detail response; set only in the flag "0" branch.
     * While it is null, navigation and the panorama to the car show the address-failure toast
     * instead.
     */
    private GreenTravelCarPositionBean carPosition;
    /**
     * Parsed from the applyAddressDTO JSON in both flag branches, so the find-car dialog can
     * switch to the apply address even after a walking start; stays null until details load.
     */
    private ApplyAddressBean applyAddress;

    /**
     * "0" selects walking to the car and "1" selects driving to the apply address. Any other value
     * skips both branches, so no target, marker or route is set up.
     */
    private String flag;
    private String orderId;
    private String sn;
    private String applyType;
    private String orderCarId;
    private String carNo;
    private String estimateMile;

    private MapView mapView;

    private RoutePlanSearch routePlanSearch = null;

    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Last location fix that was not reported as 0.0, 0.0; null until the first usable fix. Every
     * route search and navigation action needs it, and each is skipped or refused while it is
     * null.
     */
    private LatLng myLatLng;

    private BitmapDescriptor carIcon;

    /**
     * Always refilled to exactly ten "YES"/"NO" entries, one per battery segment, before it is
     * handed to BatteryAdapter.
     */
    private List<String> energyList = new ArrayList<>();

    /**
     * String forms of the latest fix; they are compared with "0.0" to reject empty fixes and saved
     * to preferences.
     */
    private String longitudeStr;
    private String latitudeStr;

    @BindView(R.id.showyongcheren)
    TextView tvLocation;
    @BindView(R.id.filter_type_layout)
    ImageView ivStartUseCarCar;
    @BindView(R.id.month_rb)
    TextView tvStartUseCarCarBrand;
    @BindView(R.id.filter_type_recycler)
    TextView tvStartUseCarCarno;
    @BindView(R.id.week_rb)
    TextView tvStartUseCarMile;
    @BindView(R.id.filter_time_end_tv)
    LinearLayout llStartUseCarEnergyBattery;
    @BindView(R.id.filter_time_rg)
    NoScrollGridView gvStartUseCarEnergyBattery;
    @BindView(R.id.shurufa)
    BigButton endUseCarSubmit;

    @BindView(R.id.hide)
    LinearLayout llNavigation;
    @BindView(R.id.deal_person_show_tv)
    TextView tvToMyMile;
    @BindView(R.id.text3)
    TextView tvNavigationTip;
    @BindView(R.id.deal_result_show_tv)
    ImageView ivWhole;
    @BindView(R.id.travel_days)
    RelativeLayout rlWhole;

    /**
     * City from the latest fix with its final character removed, e.g. a four-character name keeps
     * its first three. It is passed to the external navigator and stays "" until a fix arrives.
     */
    private String city = "";
    /**
     * Set after launching external navigation to the car, so the find-car dialog appears once when
     * the user comes back to this screen.
     */
    private boolean pendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static platform code is set here and again in onResume, so it holds "GONGWU" every
        // time this screen comes to the front, including before the base class's onCreate runs.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        OrganSwitchManager.getInstance().load(this, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_self_driver_start_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Extras must be read before onSaved, because the detail request sends orderId, orderCarId
        // and carNo; a missing extra is left null.
        if (getIntent() != null) {
            Intent intent = getIntent();
            flag = intent.getStringExtra("flag");
            orderId = intent.getStringExtra("orderId");
            sn = intent.getStringExtra("sn");
            applyType = intent.getStringExtra("applyType");
            orderCarId = intent.getStringExtra("orderCarId");
            carNo = intent.getStringExtra("carNo");
        }

        // Created before initLocation and onSaved, because both the detail callback and the
        // location listener may start a search. Results come back to this activity's
        // onGet...RouteResult methods.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        initActionBar();
        //地图初始化
        initMapView();
        // Needs mapView from initMapView, and must run before initLocation, because the location
        // listener animates baiduMap on its first fix.
        initMap(savedInstanceState);
        initLocation();

        // Sent last; its response may come back before or after the first location fix, and the
        // route logic covers both orders.
        onSaved();
    }

    /**
     * Static launcher; each argument becomes a string extra under the key that onCreate reads
     * back. The parameter order (orderId before flag) differs from the extra order.
     */
    public static void start(Context context, String orderId, String flag, String sn, String applyType, String carNo, String orderCarId) {
        Intent intent = new Intent(context, SelfDriverStartCarActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("orderId", orderId);
        intent.putExtra("sn", sn);
        intent.putExtra("applyType", applyType);
        intent.putExtra("carNo", carNo);
        intent.putExtra("orderCarId", orderCarId);
        context.startActivity(intent);
    }

    /**
     * 查询车辆详情
     */
    private void onSaved() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap();
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        params.put("carNo", carNo);
        requestTask.setRequestMode(0);
        // The response needs result == "success". Its model is a JSON string holding
        // CarInfoAndPowerAndMileageDTO, which is itself a JSON string, so it is parsed twice. Any
        // exception here shows the generic system-error toast, and views updated before the
        // failure keep their new values.
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> sessions) {
                try {
                    // A missing result or message key throws inside the try and ends in the
                    // system-error toast rather than a crash.
                    if (!((String) resultMap.get("result")).equals("success")) {
                        showToast(resultMap.get("message").toString());
                    } else {
                        Map<String, Object> resultModelMap = JsonUtils.parseToMap((String) resultMap.get("model"));
                        String carInfoStr = (String) resultModelMap.get("CarInfoAndPowerAndMileageDTO");
                        Map<String, Object> carMap = JsonUtils.parseToMap(carInfoStr);
                        if (null != carMap) {
                            String img = (String) carMap.get("img");
                            if (!JsonUtils.isEmpty(img)) {
                                // The default car drawable serves as both placeholder and error
                                // image, so the view never stays empty while loading or after a
                                // failed load.
                                Glide.with(SelfDriverStartCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivStartUseCarCar);
                            } else {
                                ivStartUseCarCar.setImageResource(R.drawable.car_easy_fast_car);
                            }
                            String carNo = (String) carMap.get("carNo");
                            String color = (String) carMap.get("color");
                            String seatNum = (String) carMap.get("seatNum");
                            // The seat suffix string is appended only when seatNum is present.
                            // Otherwise plate and colour are joined alone, with missing parts as
                            // "".
                            if (!JsonUtils.isEmpty(seatNum)) {
                                tvStartUseCarCarno.setText(StringDefaults.orEmpty(carNo) + StringDefaults.orEmpty(color) + StringDefaults.orEmpty(seatNum) + getString(R.string.zuo));
                            } else {
                                tvStartUseCarCarno.setText(StringDefaults.orEmpty(carNo) + StringDefaults.orEmpty(color) + StringDefaults.orEmpty(seatNum));
                            }
                            String brand = (String) carMap.get("brand");
                            String model = (String) carMap.get("model");
                            tvStartUseCarCarBrand.setText(StringDefaults.orEmpty(brand) + StringDefaults.orEmpty(model));
                            // Builds an outlined background in colour c4, with a 2 dp measure
                            // converted to pixels for this screen, behind the brand text.
                            GradientDrawable brandTextDraw = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.c4), DensityUtils.dpToPx(SelfDriverStartCarActivity.this, 2.0F), 0, getResources().getColor(R.color.c4));
                            tvStartUseCarCarBrand.setBackgroundDrawable(brandTextDraw);

                            // Walking-to-car mode. The old marker is removed first, so a repeated
                            // response does not leave a stale car marker behind the new one.
                            if (!JsonUtils.isEmpty(flag) && TextUtils.equals("0", flag)) {
                                rlWhole.setVisibility(View.VISIBLE);
                                useDrivingRoute = false;
                                tvNavigationTip.setText(getString(R.string.green_travel_to_choose_car));
                                String longitude = (String) carMap.get("longitude");
                                String latitude = (String) carMap.get("latitude");
                                // carPosition is never null after this constructor, so the later
                                // checks hinge on whether its latitude and longitude strings are
                                // empty.
                                carPosition = new GreenTravelCarPositionBean(latitude, longitude);
                                String location = (String) carMap.get("address");
                                tvLocation.setText(StringDefaults.orDash(location));
                                if (null != carPosition) {
                                    carPosition.setLocation(StringDefaults.orEmpty(location));
                                }
                                if (null != marker) {
                                    marker.remove();
                                }
                                // A node is built only if a fix already arrived. Otherwise
                                // LocationReceiver starts the same walking search on its first
                                // valid fix.
                                PlanNode myNode = null;
                                if (null != myLatLng) {
                                    myNode = PlanNode.withLocation(myLatLng);
                                }
                                //终点
                                if (null != carPosition && !JsonUtils.isEmpty(carPosition.getLatitude()) && !JsonUtils.isEmpty(carPosition.getLongitude())) {
                                    // Non-numeric coordinates make Double.valueOf throw. The outer
                                    // catch turns that into the system-error toast, and no route
                                    // or marker is added.
                                    LatLng carLatLng = new LatLng(Double.valueOf(carPosition.getLatitude()), Double.valueOf(carPosition.getLongitude()));
                                    PlanNode carPositionNode = PlanNode.withLocation(carLatLng);
                                    //路线规划
                                    if (null != myNode) {
                                        routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(myNode).to(carPositionNode));
                                    }
                                    MarkerOptions markerOptions = new MarkerOptions().position(carLatLng).icon(carIcon);
                                    if (null != marker) {
                                        marker.remove();
                                    }
                                    // The single car marker is kept in the marker field, so later
                                    // code can remove it before adding another or when switching
                                    // to driving.
                                    marker = (Marker) baiduMap.addOverlay(markerOptions);
                                    marker.setAlpha(1.0F);
                                }
                                // Parsed in walking mode too, so the find-car dialog's OK button
                                // can plan a driving route to the apply address.
                                applyAddress = new Gson().fromJson((String) carMap.get("applyAddressDTO"), ApplyAddressBean.class);
                            } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("1", flag)) {
                                rlWhole.setVisibility(View.VISIBLE);
                                useDrivingRoute = true;
                                tvNavigationTip.setText(getString(R.string.nav));
                                applyAddress = new Gson().fromJson((String) carMap.get("applyAddressDTO"), ApplyAddressBean.class);
                                PlanNode myNode = null;
                                if (null != myLatLng) {
                                    myNode = PlanNode.withLocation(myLatLng);
                                }
                                if (null != applyAddress) {
                                    tvLocation.setText(StringDefaults.orDash(applyAddress.getAddress()));
                                    //终点
                                    if (!JsonUtils.isEmpty(applyAddress.getLat()) && !JsonUtils.isEmpty(applyAddress.getLng())) {
                                        PlanNode applyAddressNode = PlanNode.withLocation(new LatLng(Double.valueOf(applyAddress.getLat()), Double.valueOf(applyAddress.getLng())));
                                        //路线规划
                                        if (null != myNode) {
                                            routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(myNode).to(applyAddressNode));
                                        }
                                    }
                                    if (null != marker) {
                                        marker.remove();
                                    }
                                }
                            }

                            // Kept only to pass on to SelfDriverEndCarActivity when the end-use
                            // button is pressed.
                            estimateMile = (String) carMap.get("estimateMile");

                            String enduranceMileage = (String) carMap.get("enduranceMileage");
                            tvStartUseCarMile.setText(StringDefaults.orDash(enduranceMileage) + getString(R.string.km));

                            String powerRemain = (String) carMap.get("powerRemain");
                            if (!JsonUtils.isEmpty(powerRemain)) {
                                // 每一格代表 10% 电量
                                int level = Integer.valueOf(powerRemain) / 10;
                                llStartUseCarEnergyBattery.setVisibility(View.VISIBLE);
                                // The list is cleared and refilled to ten entries, so a repeated
                                // response never grows it past ten.
                                energyList.clear();
                                for (int i = 0; i < 10; i++) {
                                    energyList.add("YES");
                                }
                                if (energyList != null && energyList.size() != 0) {
                                    int size = energyList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (i < level) {
                                            energyList.set(i, "YES");
                                        } else {
                                            energyList.set(i, "NO");
                                        }
                                    }
                                }
                                BatteryAdapter batteryAdapter = new BatteryAdapter(SelfDriverStartCarActivity.this, energyList);
                                gvStartUseCarEnergyBattery.setAdapter(batteryAdapter);

                                // The service is bound only when the battery bar is shown and all
                                // three order identifiers are non-empty. serviceBound records the
                                // bind result, so onDestroy unbinds only after a successful bind.
                                if (!JsonUtils.isEmpty(orderId) && !JsonUtils.isEmpty(orderCarId) && !JsonUtils.isEmpty(carNo)) {
                                    Intent intent = new Intent(SelfDriverStartCarActivity.this, SelfDriverStartUserCarSeverService.class);
                                    serviceBound = bindService(intent, SelfDriverStartCarActivity.this, Context.BIND_AUTO_CREATE);
                                }

                            } else {
                                // INVISIBLE rather than GONE keeps the battery row's space in the
                                // layout when no power reading comes back.
                                llStartUseCarEnergyBattery.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance().show(SelfDriverStartCarActivity.this, getString(R.string.system_error));
                }
            }
        });
        // Asynchronous; the callback above runs with the response, and nothing on the screen
        // changes until then.
        requestTask.execute(CarEasyApiConstants.logisticCarDetailUrl, params);
    }

    private void initMapView() {
        // Must run before initMap, which dereferences mapView.
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    /**
     * Makes the camera jump to the user's position only on the first valid fix; it is cleared once
     * that animation starts.
     */
    private boolean needAnimateToLocation = true;

    /**
     * Forwards the saved state to the map. It sets zoom 15 and creates the car icon before any
     * marker can be added. It then centres on the coordinates last saved under "user_info_car", so
     * the map starts near the user before a fresh fix arrives.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15.0F).build()));
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual);
        SharedPreferences sharePreFerence = CommonUtils.getSharedPreferences(SelfDriverStartCarActivity.this, "user_info_car");
        String mylanStr = sharePreFerence.getString("mylanStr", "");
        String mylonStr = sharePreFerence.getString("mylonStr", "");
        // Both values must be non-empty and not the literal text "null", which String.valueOf
        // writes when given a null; otherwise Double.valueOf would throw here.
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double lan = Double.valueOf(mylanStr);
            double lon = Double.valueOf(mylonStr);
            LatLng ll = new LatLng(lan, lon);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(status);
        }
    }

    private void initLocation() {

        // GPS is on, and coordinates come in Baidu's bd09ll latitude-longitude system to match the
        // map. A fix arrives about every 8000 ms, with address data so getCity has a value.
        // requestLocation asks for a fix right after start instead of waiting for the first
        // interval.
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
     * Does nothing when there is no action bar. The custom view's back button finishes the screen,
     * and its right-side title opens the order detail for this sn, orderId and applyType.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.serviceing1));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView actionBarRight = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            actionBarRight.setVisibility(View.VISIBLE);
            actionBarRight.setText(getResources().getString(R.string.orderdetails));
            actionBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订单详情
                    SelfDriverOrderDetailActivity.launch(SelfDriverStartCarActivity.this, sn, orderId, "1", applyType);
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Results flagged PERMISSION_UNFINISHED are ignored. On NO_ERROR only the first route line's
     * distance is shown. Below 1000 m it is shown in metres, e.g. 850 gives "850" plus the metre
     * label. Otherwise it is shown in kilometres to two decimals, e.g. 2500 gives "2.50" plus the
     * kilometre label.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result != null) {
            Log.d("mzkml", "result" + result);
        }
        // An empty route list only logs, so the distance label keeps its previous text.
        if (result.error != SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.d("mzkml", "抱歉，未找到结果");
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = result.getRouteLines();
                if (routeLines.size() >= 1) {
                    int distance = routeLines.get(0).getDistance();//距离
                    if (distance < 1000) {
                        tvToMyMile.setText(distance + getString(R.string.midictance));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//实例化对象并且初始化数据
                        String s = decimalFormat.format(distance / 1000.0f);
                        tvToMyMile.setText(s + getString(R.string.gonglistr));
                    }
                } else {
                    Log.d("mzkml route result", "结果数<0");
                }
            }
        }
    }

    /**
     * Required by OnGetRoutePlanResultListener; this screen issues only walking and driving
     * searches.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Same filtering and formatting as the walking handler. Both write to tvToMyMile, so whichever
     * search completes last sets the label.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null) {
            Log.d("mzkml", "result" + result);
        }
        if (result.error != SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.d("mzkml", "抱歉，未找到结果");
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<DrivingRouteLine> routeLines = result.getRouteLines();
                if (routeLines.size() >= 1) {
                    int distance = routeLines.get(0).getDistance();//距离
                    if (distance < 1000) {
                        tvToMyMile.setText(distance + getString(R.string.midictance));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//实例化对象并且初始化数据
                        String s = decimalFormat.format(distance / 1000.0f);
                        tvToMyMile.setText(s + getString(R.string.gonglistr));
                    }
                } else {
                    Log.d("mzkml route result", "结果数<0");
                }
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Receives each fix from locationClient. It keeps the outer city and coordinate fields
     * current, saves the position once, and on the first non-zero fix centres the map and starts
     * the route search if details have already loaded.
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * Guards the one-time save of city and coordinates. This save happens on the very first
         * callback, even one reported as 0.0, 0.0.
         */
        private boolean isFirstCityReport = true;
        /**
         * Counts only fixes not reported as 0.0, 0.0, so the camera move and route search wait for
         * a usable position.
         */
        private int locateCount = 0;

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                city = location.getCity();
                if (!JsonUtils.isEmpty(city)) {
                    // Drops the final character of the city name before it is stored for
                    // navigation. The untrimmed name is what gets saved to preferences below.
                    city = city.substring(0, city.length() - 1);
                } else {
                    city = "";
                }
                double jingDuStr = location.getLatitude();
                double weiDuStr = location.getLongitude();
                latitudeStr = String.valueOf(jingDuStr);
                longitudeStr = String.valueOf(weiDuStr);

                // Saves the city and coordinates to "user_info_car", which initMap reads to centre
                // the map on the next launch.
                if (isFirstCityReport) {
                    Map<String, String> CityParMap = new HashMap<String, String>();
                    CityParMap.put("city", location.getCity());
                    CityParMap.put("mylanStr", latitudeStr);
                    CityParMap.put("mylonStr", longitudeStr);
                    CommonUtils.saveToPrefs(SelfDriverStartCarActivity.this, CityParMap, "user_info_car");
                    isFirstCityReport = false;
                }

                // String.valueOf(0.0) is "0.0", so a fix reported with a zero latitude or
                // longitude is treated as having no position.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount++;
                    myLatLng = new LatLng(jingDuStr, weiDuStr);

                    // Runs once. Later fixes, about every 8 s, only refresh myLatLng for the
                    // navigation and panorama buttons and start no new route search.
                    if (locateCount == 1 && needAnimateToLocation) {
                        Map<String, String> latLonParameter = new HashMap<String, String>();
                        latLonParameter.put("mylanStr", latitudeStr);
                        latLonParameter.put("mylonStr", longitudeStr);
                        CommonUtils.saveToPrefs(SelfDriverStartCarActivity.this, latLonParameter, "user_info_car");

                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(myLatLng);
                        baiduMap.animateMapStatus(mapStatusUpdate);
                        needAnimateToLocation = false;

                        // Mirrors the detail callback's branches. carPosition or applyAddress is
                        // non-null only if the detail response came first; otherwise the callback
                        // starts the search itself.
                        if (!JsonUtils.isEmpty(flag) && TextUtils.equals("0", flag)) {
                            PlanNode myNode = null;
                            if (null != myLatLng) {
                                myNode = PlanNode.withLocation(myLatLng);
                            }
                            //终点
                            PlanNode carPositionNode = null;
                            if (null != carPosition && !JsonUtils.isEmpty(carPosition.getLatitude()) && !JsonUtils.isEmpty(carPosition.getLongitude())) {
                                carPositionNode = PlanNode.withLocation(new LatLng(Double.valueOf(carPosition.getLatitude()), Double.valueOf(carPosition.getLongitude())));
                                //路线规划
                                if (null != myNode) {
                                    routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(myNode).to(carPositionNode));
                                }
                            }
                        } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("1", flag)) {
                            PlanNode myNode = null;
                            if (null != myLatLng) {
                                myNode = PlanNode.withLocation(myLatLng);
                            }
                            //终点
                            if (null != applyAddress && !JsonUtils.isEmpty(applyAddress.getLat()) && !JsonUtils.isEmpty(applyAddress.getLng())) {
                                PlanNode applyAddressNode = PlanNode.withLocation(new LatLng(Double.valueOf(applyAddress.getLat()), Double.valueOf(applyAddress.getLng())));
                                //路线规划
                                if (null != myNode) {
                                    routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(myNode).to(applyAddressNode));

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches by the clicked view's id. The end-use button opens the end screen with
     * estimateMile, while the navigation and panorama buttons pick their target from
     * useDrivingRoute.
     */
    @OnClick({2131758929, 2131758930, 2131757350})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.end_use_car_submit) {
            // SelfDriverEndCarActivity.start takes orderCarId before orderId; the order here
            // matches that.
            SelfDriverEndCarActivity.start(this, flag, orderCarId, orderId, sn, estimateMile);
        } else if (id == R.id.ll_navigation) {
            if (useDrivingRoute) {
                navigateToApplyAddress();
            } else {
                navigateToCar();
            }
        } else if (id == R.id.iv_whole) {
            if (useDrivingRoute) {
                openPanoramaToApplyAddress();
            } else {
                openPanoramaToCar();
            }
        }
    }

    /**
     * Needs both a fix and the apply address; otherwise it shows the address-failure toast. It
     * builds "lat,lng" strings for both ends and passes route type 0, while navigateToCar passes
     * 1.
     */
    private void navigateToApplyAddress() {
        if (null == myLatLng || null == applyAddress) {
            showToast(R.string.get_address_fail);
            return;
        }
        String startLatLng = String.valueOf(myLatLng.latitude) + "," + String.valueOf(myLatLng.longitude);
        String endLatLng = applyAddress.getLat() + "," + applyAddress.getLng();
        openRouteDetail(city, startLatLng, endLatLng, 0);
    }

    private void navigateToCar() {
        if (null == myLatLng || null == carPosition) {
            showToast(R.string.get_address_fail);
            return;
        }

        String startLatLng = String.valueOf(myLatLng.latitude) + "," + String.valueOf(myLatLng.longitude);
        String endLatLng = carPosition.getLatitude() + "," + carPosition.getLongitude();
        // Set after launching the external app, so onResume shows the find-car dialog when the
        // user returns.
        openRouteDetail(city, startLatLng, endLatLng, 1);
        pendingDialog = true;
    }

    /**
     * @param city     当前城市名称
     * @param startLat 起点坐标,纬度和经度之间用","分割
     * @param endLat   终点坐标,纬度和经度之间用","分割
     * @param type     路线类型
     */
    private void openRouteDetail(String city, String startLat, String endLat, int type) {
        // A new navigator is created for each request; the chosen app handles the route plan from
        // there.
        ThirdPartyNavigator navigator = ThirdPartyNavigator.create(this);
        navigator.openRoutePlan(city, startLat, endLat, type);

    }

    /**
     * Needs a fix and the apply address. Empty address coordinates do nothing, with no toast. The
     * panorama screen gets both positions and the address text as its label.
     */
    private void openPanoramaToApplyAddress() {
        if (null == myLatLng || null == applyAddress) {
            showToast(R.string.get_address_fail);
            return;
        }
        if (!JsonUtils.isEmpty(applyAddress.getLat()) && !JsonUtils.isEmpty(applyAddress.getLng())) {
            LatLng applyLatlng = new LatLng(Double.valueOf(applyAddress.getLat()), Double.valueOf(applyAddress.getLng()));
            GreenTravelPanoramaActivity.start(SelfDriverStartCarActivity.this, myLatLng, applyLatlng, applyAddress.getAddress());
        }
    }

    /**
     * Same checks as the apply-address panorama, but it uses the car's coordinates and the car
     * location text taken from the detail response.
     */
    private void openPanoramaToCar() {
        if (null == myLatLng || null == carPosition) {
            showToast(R.string.get_address_fail);
            return;
        }
        if (!JsonUtils.isEmpty(carPosition.getLatitude()) && !JsonUtils.isEmpty(carPosition.getLongitude())) {
            LatLng carLatlng = new LatLng(Double.valueOf(carPosition.getLatitude()), Double.valueOf(carPosition.getLongitude()));
            GreenTravelPanoramaActivity.start(SelfDriverStartCarActivity.this, myLatLng, carLatlng, carPosition.getLocation());
        }
    }

    @Override
    protected void onResume() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
        // The map view's lifecycle has to be forwarded by hand, as in onPause, onDestroy and
        // onSaveInstanceState.
        mapView.onResume();
        // Shown at most once per navigation launch, because the flag is cleared right after.
        if (pendingDialog) {
            showSelfFindCarDialog();
            pendingDialog = false;
        }
    }

    /**
     * Asks the user to choose after they return from navigating to the car. Cancel keeps the
     * walking-to-car target. OK switches to the apply address: it updates the tip and the location
     * text, removes the car marker, and starts a driving search when the fix and coordinates
     * exist. If applyAddress is null, the location text is cleared.
     */
    private void showSelfFindCarDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, dialogView, 1.0F, 0.5F);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button btCancel = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button btOk = (Button) dialogView.findViewById(R.id.bt_sure);

        tvContent.setText(R.string.official_self_find_car_tip);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                useDrivingRoute = false;

            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                useDrivingRoute = true;
                tvNavigationTip.setText(getString(R.string.nav));
                if (null != marker) {
                    marker.remove();
                }

                PlanNode myNode = null;
                if (null != myLatLng) {
                    myNode = PlanNode.withLocation(myLatLng);
                }

                if (null != applyAddress) {
                    tvLocation.setText(StringDefaults.orDash(applyAddress.getAddress()));
                    //终点
                    PlanNode applyAddressNode = null;
                    if (!JsonUtils.isEmpty(applyAddress.getLat()) && !JsonUtils.isEmpty(applyAddress.getLng())) {
                        applyAddressNode = PlanNode.withLocation(new LatLng(Double.valueOf(applyAddress.getLat()), Double.valueOf(applyAddress.getLng())));
                        //路线规划
                        if (null != myNode) {
                            routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(myNode).to(applyAddressNode));
                        }
                    }
                } else {
                    tvLocation.setText("");
                }
            }
        });
    }

    /**
     * The only car overlay on the map. Every path removes it before adding a new one or switching
     * to driving.
     */
    private Marker marker;

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only after a successful bind, then stops the service. Android's stopService does
        // nothing when the service isn't running. Clearing the map before mapView.onDestroy
        // removes the overlays first; the search and location clients are then released, and
        // EventBus is unregistered last.
        super.onDestroy();
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        stopService(new Intent(this, SelfDriverStartUserCarSeverService.class));
        if (null != carIcon) {
            carIcon = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        baiduMap.clear();
        mapView.onDestroy();
        if (null != routePlanSearch) {
            routePlanSearch.destroy();
        }
        releaseLocation();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread. When the end-of-use flow posts SelfDriverEndCarFinishEvent,
     * this screen closes as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelfDriverEndCarFinishEvent event) {
        finish();
    }

    /**
     * Runs only if the client is started. The listener is unregistered before the client stops,
     * and both are nulled, so a second call skips the block.
     */
    private void releaseLocation() {
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * True only after bindService succeeds; onDestroy reads it to decide whether to unbind.
     */
    public boolean serviceBound = false;

    /**
     * The binder is cast to the service's LocalBinder and given the order identifiers. A callback
     * is then registered that, on each data change, rebuilds the battery adapter from the pushed
     * list and rewrites the range text with a dash for missing values.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SelfDriverStartUserCarSeverService.LocalBinder binder = (SelfDriverStartUserCarSeverService.LocalBinder) service;
        if (null != binder) {
            binder.setOrderInfo(orderId, orderCarId, carNo);
        }
        if (null != binder) {
            binder.getCallbackRegistry().setCallback(new SelfDriverStartUserCarSeverService.ServiceCallback() {
                @Override
                public void onDataChanged(List<String> energyBatteryList, String enduranceMileage) {
                    BatteryAdapter batteryAdapter = new BatteryAdapter(SelfDriverStartCarActivity.this, energyBatteryList);
                    gvStartUseCarEnergyBattery.setAdapter(batteryAdapter);
                    tvStartUseCarMile.setText(StringDefaults.orDash(enduranceMileage) + getString(R.string.km));
                }
            });
        }

    }

    /**
     * Nothing is reset here, so serviceBound stays true and onDestroy still calls unbindService.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with mapView.onCreate(this, savedInstanceState), so the map restores its own state
        // when the activity is recreated.
        mapView.onSaveInstanceState(outState);
    }
}
