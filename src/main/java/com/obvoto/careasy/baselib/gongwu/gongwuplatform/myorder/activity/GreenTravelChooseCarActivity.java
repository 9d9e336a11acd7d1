/*
 * Runs the map screen for one green-travel car order and moves it through three steps. The launch
 * flag picks the step: picking a nearby car ("1"), a car already chosen with a countdown ("2"), or
 * a car in use ("3"). Each step loads data with a RequestTask and redraws car markers on the Baidu
 * map from carPositions. Each marker's z-index equals its position index, so a tapped marker maps
 * back to its car. The step also switches which of four panels is visible. Location callbacks fill
 * the coordinates used by navigation, the panorama, walking-distance search and the start-use
 * request. Start and return bind a service that pushes battery and mileage updates back.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.BatteryAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.StateAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.ui.ChooseCarPanel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCancleUseCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelReturnCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelStartUserCarEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.GreenTravelStartUserCarSeverService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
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

/**
 * Acts as its own ServiceConnection for the car-info service, its own map and marker tap listener,
 * and its own route-plan listener. Of the route results, only walking routes are requested, in
 * showCarDetail.
 */
public class GreenTravelChooseCarActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener {
    //当前定位
    private String city;
    /**
     * Holds the latest fix as text and is rewritten on every location callback, even one where a
     * coordinate is "0.0". startUseCar sends these strings as request parameters, and the first
     * callback also saves them to preferences.
     */
    private String latitude;
    private String longitude;
    /**
     * Set only from fixes whose latitude and longitude strings both differ from "0.0". While it is
     * null, navigation and the panorama show a failure toast, and showCarDetail skips the
     * walking-distance search.
     */
    private LatLng myLatLng;

    /**
     * The bound views feed four panels: car list/detail, chosen car with countdown, car in use,
     * and empty state. The field names and the resource ids they bind do not share wording, so
     * trace a view by its field name.
     */
    @BindView(R.id.start_location_show_tv)
    RelativeLayout rlCarDetail;
    @BindView(R.id.deal_time_show_tv)
    RelativeLayout rlChooseCar;
    @BindView(R.id.filter_time_start_tv)
    RelativeLayout rlStartUseCarDetail;
    @BindView(R.id.iv_answer_head)
    RelativeLayout rlReturnCarDetail;
    @BindView(R.id.start_location_tv)
    RelativeLayout rlFindCar;
    @BindView(R.id.warning_date_show_tv)
    RelativeLayout rlCancleCar;
    @BindView(R.id.barrier2)
    LinearLayout llToChooseCar;
    @BindView(R.id.trajectory_tv)
    LinearLayout llNoDate;
    @BindView(R.id.deal_result_tv)
    BigButton cancle;
    @BindView(R.id.et_detail_address)
    BigButton submit;
    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(R.id.showyongcheren)
    TextView tvLocation;
    @BindView(R.id.deal_person_show_tv)
    TextView tvToMyMile;
    @BindView(R.id.deal_person_tv)
    TextView tvStartFee;
    @BindView(R.id.deal_time_tv)
    TextView tvOutFee;
    @BindView(R.id.et_car_number)
    TextView tvCarBrand;
    @BindView(R.id.tv_choose_time)
    TextView tvLocationMsg;
    @BindView(R.id.answerContent)
    TextView tvRenturnCarMile;
    @BindView(R.id.tv_num)
    TextView tvReturnCarBrand;
    @BindView(R.id.rl_top)
    TextView tvFee;
    @BindView(R.id.rl_have_data)
    TextView tvReturnCarCarno;
    @BindView(R.id.cannel_button)
    TextView tvReturnCarLockCar;
    @BindView(R.id.type_tv)
    TextView tvReturnCarOpenCar;
    @BindView(R.id.filter_time_tv)
    TextView tvReturnCarFindCar;
    @BindView(R.id.status_show_tv)
    NoScrollGridView gvEnergyBattery;
    @BindView(R.id.deal_result)
    NoScrollGridView gvState;
    @BindView(R.id.deal_result_show_tv)
    ImageView ivWhole;
    @BindView(R.id.buy_ticket_tv)
    ImageView ivCar;
    @BindView(R.id.attach_num)
    ImageView ivFee;
    @BindView(R.id.tv_sumfee)
    ImageView ivReturnCarCar;
    @BindView(R.id.filter_type_layout)
    ImageView ivStartUseCarCar;
    @BindView(R.id.filterListView)
    ImageView ivReturnCar;
    /**
     * Filled in initActionBar from the custom action bar layout, not by ButterKnife. Both stay
     * null when getActionBar() returns null, and every later setText or setVisibility call on them
     * depends on that lookup having succeeded.
     */
    private TextView titleView, rightTitleView;
    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.warning_date_tv)
    TextView tvSecond;
    @BindView(R.id.blank_view)
    TextView tvMinute;
    /**
     * Looked up in initMapView rather than bound. The Baidu MapView must receive the activity
     * lifecycle calls, which onResume, onPause, onSaveInstanceState and onDestroy below forward in
     * that pairing.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * One icon shared by every car marker. It is created in initMap, so any marker load has to
     * come after initMap in onCreate.
     */
    private BitmapDescriptor carIcon;
    /**
     * Parallel to carPositions: slot i holds the marker drawn for carPositions.get(i). A slot is
     * null when that entry had no coordinates. Each marker's z-index is set to i, which
     * onMarkerClick reads back as the selected index.
     */
    private Marker[] carMarkers;
    @BindView(R.id.end_time_show_tv)
    BigButton startUseCarSubmit;
    @BindView(R.id.filter_time_rg)
    NoScrollGridView gvStartUseCarEnergyBattery;
    @BindView(R.id.ll_answer)
    NoScrollGridView gvRenturnCarEnergyBattery;
    @BindView(R.id.filter_type_recycler)
    TextView tvStartUseCarCarno;
    @BindView(R.id.month_rb)
    TextView tvStartUseCarCarBrand;
    @BindView(R.id.week_rb)
    TextView tvStartUseCarMile;

    /**
     * organId and the two applyUser values come from preferences in loadUserPrefs. carId and carNo
     * are set by showCarDetail or by the step 2 and 3 loads. vin and terminalOrderId come from
     * server responses. Lock, unlock, find, start and return requests send whatever values these
     * hold at tap time.
     */
    private String organId, applyUserId, applyUserRealName, vin, carId, carNo, terminalOrderId;

    /**
     * These are per instance. They are read from the launch intent and are read by every
     * request on this screen.
     */
    private String orderSn;
    private String orderId;

    /**
     * Points to the "user_info_car" preferences file. initMap and the location listener open the
     * same file again to read and write the last known coordinates.
     */
    private SharedPreferences userPrefs;

    /**
     * "1", "2" or "3" selects the step in onCreate and the title in initActionBar. Any other
     * value, or none, loads nothing and sets no title. Tapping the right title overwrites it with
     * timerHelper.getState().
     */
    private String flag;

    /**
     * Created in startLocation and set back to null in stopLocation. It stays non-null when
     * stopLocation finds that the client was never started.
     */
    private LocationClient locationClient = null;

    /**
     * Created with the activity and registered in startLocation. stopLocation sets it to null
     * after unregistering, so it cannot be registered again later in this instance.
     */
    private LocationReceiver locationListener = new LocationReceiver();

    /**
     * onCreate sets it from the flag. Each marker tap then overwrites it with
     * timerHelper.isIdle(), and only that later value decides whether the tap opens car details.
     */
    private boolean autoShowDetail = true;

    /**
     * Holds the views of the three car panels plus the countdown and the current step. Its views
     * are bound in onCreate before any request is sent, so callbacks can use it safely.
     */
    private ChooseCarPanel timerHelper = new ChooseCarPanel();
    //算路
    private RoutePlanSearch routeSearch = null;


    /**
     * 服务连接
     */
    public boolean serviceBound = false;
    /**
     * The current car positions. loadNearbyCars replaces it with the server list, while steps 2
     * and 3 replace it with a single entry built from the order's own coordinates.
     */
    private List<GreenTravelCarPositionBean> carPositions = new ArrayList<>();

    /**
     * True until the first location callback, which writes the city and raw coordinates to
     * preferences once and then clears it.
     */
    private boolean needSaveLocation = true;
    /**
     * Counts fixes with non-zero coordinates. Together with firstLocate, it limits recentering the
     * map to the first usable fix, so later 8-second updates do not move the view.
     */
    private int locateCount = 0;
    private boolean firstLocate =true;
    /**
     * -1 means no car is selected. It becomes 0 when a load yields one car, or the marker's
     * z-index on a tap. Navigation and the panorama read carPositions at this index.
     */
    private int selectedIndex = -1;

    /**
     * orderId and orderSn are passed as intent extras, so each instance keeps the values from its
     * own launch.
     */
    public static void launch(Context context, String orderId, String ordersn, String s){
        // The third argument becomes the "flag" extra read in onCreate, so the caller picks the
        // starting step with "1", "2" or "3".
        Intent intent = new Intent(context, GreenTravelChooseCarActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderSn", ordersn);
        intent.putExtra("flag",s);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared static platform code is set before super.onCreate, so the base activity's
        // creation already sees "GONGWU". onResume sets it again each time this screen returns to
        // the foreground.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        OrganSwitchManager.getInstance().load(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_choose_car_detail);
        ButterKnife.bind(this);

        // The extras are read before initActionBar, because the title choice there depends on
        // flag. They are also read before any request, because every request is keyed by orderId
        // or orderSn.
        if(getIntent()!=null){
            flag = getIntent().getStringExtra("flag");
            orderId = getIntent().getStringExtra("orderId");
            orderSn = getIntent().getStringExtra("orderSn");
        }
        loadUserPrefs();

        // Created before any load can reach showCarDetail, which calls walkingSearch on it.
        // Registering this activity as the listener routes the results to onGetWalkingRouteResult.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        initActionBar();
        // Runs after initActionBar because titleView is passed in here. Called before that, the
        // panel would receive a null title view.
        timerHelper.bindChooseCarViews(this, flag, titleView, cancle, gvEnergyBattery, tvMile, tvCarBrand, ivCar, tvCarno, gvState,
                tvStartFee, tvOutFee, submit, rlCarDetail, llToChooseCar, tvLocation, tvToMyMile, tvLocationMsg, ivWhole, rlChooseCar);
        timerHelper.setListLayout(llNoDate);
        timerHelper.bindTimerViews(gvStartUseCarEnergyBattery, tvStartUseCarMile, tvStartUseCarCarBrand, tvStartUseCarCarno, tvMinute, tvSecond, rlCancleCar, rlFindCar, startUseCarSubmit, rlStartUseCarDetail, ivStartUseCarCar);
        timerHelper.bindSummaryViews(gvRenturnCarEnergyBattery, tvRenturnCarMile, ivFee, tvFee, ivReturnCarCar, tvReturnCarCarno, tvReturnCarBrand, ivReturnCar, tvReturnCarLockCar, tvReturnCarOpenCar, tvReturnCarFindCar, rlReturnCarDetail);

        // initMapView must run before initMap, which calls mapView.onCreate. The map must also
        // exist before startLocation, because the first usable fix calls
        // baiduMap.animateMapStatus.
        initMapView();
        initMap(savedInstanceState);
        startLocation();


        // Only one branch runs. Step "1" loads nearby cars with details opening on tap, while
        // steps "2" and "3" load the order's own car and turn automatic details off.
        if (!JsonUtils.isEmpty(flag) && TextUtils.equals("1", flag)) {
            autoShowDetail = true;
            loadNearbyCars();
        } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("2", flag)) {
            autoShowDetail = false;
            loadStartUseCarInfo();
        } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("3", flag)) {
            autoShowDetail = false;
            loadReturnCarInfo();

        }
    }
    /**
     * Ten "YES"/"NO" cells for the battery grid, reused by every step. confirmChooseCar and
     * startUseCar pass it to timerHelper as is, so it holds whatever the last load or detail view
     * computed.
     */
    private List<String> energyLevels = new ArrayList<>();
    /**
     * Rebuilt in showCarDetail with the oil type (only when carExtendDTO is present) followed by
     * the seat count, then shown by StateAdapter.
     */
    private List<String> carInfoItems = new ArrayList<>();

    /**
     * 有车流程中加载的信息
     */
    private void loadReturnCarInfo() {
        // Loads the in-use car for orderId. It draws one marker at the car's position, fills the
        // return panel and binds the update service. Type 0 is the same request type used by every
        // call on this screen.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultDataMap, Map<String, String> status) {
                try {
                    final String result = (String) resultDataMap.get("result");
                    // A missing "result" value throws here; the catch below turns that into the
                    // system-error toast instead of a crash.
                    if (result.equals("success")) {
                        String model = (String) resultDataMap.get("model");
                        Map<String, Object> map = JsonUtils.toMap(model);
                        // The list built below always has one entry, so index 0 is the only valid
                        // selection for navigation and the panorama.
                        selectedIndex = 0;

                        String longitude = (String) map.get("longitude");
                        String latitude = (String) map.get("latitude");

                        // Wraps the order's single position in a list so the marker code below
                        // matches loadNearbyCars. The null and size checks after it always pass.
                        List<GreenTravelCarPositionBean> list = new ArrayList<>();
                        list.add(new GreenTravelCarPositionBean(latitude, longitude));
                        if (list != null && list.size() != 0) {
                            carPositions.clear();
                            carPositions.addAll(list);
                        }
                        // Old markers are removed from the map before the array is replaced.
                        // Otherwise they would stay drawn with no reference left to remove them.
                        if (carMarkers != null) { // clear exist markers
                            for (int i = 0; i < carMarkers.length; i++) {
                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                            }
                        }
                        if (carPositions != null && carPositions.size() != 0) {
                            carMarkers = new Marker[carPositions.size()];
                            for (int i = 0; i < carPositions.size(); i++) {
                                // An entry with a blank latitude or longitude gets no marker and
                                // leaves a null slot, which the removal loops skip.
                                if (carPositions.get(i) == null || JsonUtils.isEmpty(carPositions.get(i).getLatitude()) ||
                                        JsonUtils.isEmpty(carPositions.get(i).getLongitude())) {
                                    continue;
                                }
                                LatLng point = new LatLng(Double.valueOf(carPositions.get(i).getLatitude()), Double.valueOf(carPositions.get(i).getLongitude()));
                                //构建MarkerOption，用于在地图上添加Marker
                                MarkerOptions option = new MarkerOptions()
                                        .position(point)
                                        .icon(carIcon);

                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                                carMarkers[i] = (Marker) baiduMap.addOverlay(option);
                                // The z-index is the link between a tapped marker and its entry in
                                // carPositions; onMarkerClick reads it back as selectedIndex.
                                carMarkers[i].setZIndex(i);
                                carMarkers[i].setAlpha(1f);
                            }
                        }

                        terminalOrderId = (String)map.get("terminalOrderId");

                        // carBaseDTO arrives as a JSON string inside the model, so it is parsed
                        // again. carBusinessDTO is nested one level deeper still and supplies the
                        // vin.
                        Map<String, Object> carBaseMap = JsonUtils.toMap((String) map.get("carBaseDTO"));
                        if (carBaseMap != null) {
                            carNo = (String) carBaseMap.get("carNo");
                            carId = (String) carBaseMap.get("carId");
                            Map<String, Object> carBusiness = JsonUtils.toMap((String) carBaseMap.get("carBusinessDTO"));
                            if (carBusiness != null) {
                                vin = (String) carBusiness.get("vin");
                            }
                            tvReturnCarBrand.setText(StringDefaults.orEmpty((String) carBaseMap.get("brand")) + StringDefaults.orEmpty((String) carBaseMap.get("model")));
                            tvReturnCarCarno.setText(StringDefaults.orEmpty((String) carBaseMap.get("carNo")));

                            // The same image URL is loaded into all three panel images, so
                            // switching panels later shows the same car. With no URL, all three
                            // get the default drawable.
                            String img = (String) carBaseMap.get("img");
                            if (!JsonUtils.isEmpty(img)) {
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivCar);
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivStartUseCarCar);
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivReturnCarCar);
                            } else {
                                ivCar.setImageResource(R.drawable.car_easy_fast_car);
                                ivStartUseCarCar.setImageResource(R.drawable.car_easy_fast_car);
                                ivReturnCarCar.setImageResource(R.drawable.car_easy_fast_car);
                            }
                        }

                        String remainMileage = (String) map.get("remainMileage");
                        tvRenturnCarMile.setText(StringDefaults.orDash(remainMileage) + getString(R.string.km));

                        String powerS = (String) map.get("power");
                        int power = 0;
                        if (!JsonUtils.isEmpty(powerS)) {
                            // Power is divided by ten into whole cells, rounding down. For
                            // example, "73" gives 7, so cells 0-6 are "YES" and 7-9 "NO". "100" or
                            // more fills all ten cells, and a non-numeric value throws into the
                            // catch below.
                            power = Integer.valueOf(powerS) / 10;
                        }
                        // The list is first padded to exactly ten entries, then every cell is
                        // overwritten by comparing its index with power.
                        energyLevels.clear();
                        for (int i=0; i<10; i++) {
                            energyLevels.add("YES");
                        }
                        if (energyLevels != null && energyLevels.size() != 0) {
                            for (int i=0; i<energyLevels.size(); i++) {
                                if (i < power) {
                                    energyLevels.set(i, "YES");
                                } else {
                                    energyLevels.set(i, "NO");
                                }
                            }
                        }

                        BatteryAdapter batteryAdapter = new BatteryAdapter(GreenTravelChooseCarActivity.this, energyLevels);
                        gvRenturnCarEnergyBattery.setAdapter(batteryAdapter);
                        // Of the four panels, only the return panel is shown. The right title
                        // appears only now that order data has loaded.
                        rightTitleView.setVisibility(View.VISIBLE);
                        rlChooseCar.setVisibility(View.GONE);
                        rlCarDetail.setVisibility(View.GONE);
                        rlStartUseCarDetail.setVisibility(View.GONE);
                        rlReturnCarDetail.setVisibility(View.VISIBLE);

                        // 绑定服务，定时更新车辆信息
                        if (!TextUtils.isEmpty(carId) && !TextUtils.equals("null", carId)) {
                            // Binds only when carId is non-empty and not the text "null".
                            // onServiceConnected hands carId to the binder. serviceBound keeps the
                            // result of bindService so that onDestroy unbinds only a binding that
                            // was made.
                            Intent service = new Intent(GreenTravelChooseCarActivity.this, GreenTravelStartUserCarSeverService.class);
                            serviceBound = bindService(service, GreenTravelChooseCarActivity.this, Service.BIND_AUTO_CREATE);
                        }

                    } else {
                        // A failed result shows the server message. A null message throws here and
                        // ends in the system-error toast instead.
                        showToast(resultDataMap.get("message").toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("GreenTravelChooseCarActivity", e.toString());
                    ToastHelper.getInstance().show(GreenTravelChooseCarActivity.this, getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.afterOrderCarInfoUrl, params);
    }

    /**
     * 已选车加载的信息
     */
    private void loadStartUseCarInfo() {
        // Loads the chosen-but-unstarted car for orderId. Marker and battery handling match
        // loadReturnCarInfo; in addition it restores the countdown from remainTime and shows the
        // chosen-car panel.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultDataMap, Map<String, String> status) {
                try {
                    final String result = (String) resultDataMap.get("result");
                    if (result.equals("success")) {
                        String model = (String) resultDataMap.get("model");
                        Map<String, Object> map = JsonUtils.toMap(model);
                        selectedIndex = 0;

                        String longitude = (String) map.get("longitude");
                        String latitude = (String) map.get("latitude");

                        List<GreenTravelCarPositionBean> list = new ArrayList<>();
                        list.add(new GreenTravelCarPositionBean(latitude, longitude));
                        if (list != null && list.size() != 0) {
                            carPositions.clear();
                            carPositions.addAll(list);
                        }
                        if (carMarkers != null) { // clear exist markers
                            for (int i = 0; i < carMarkers.length; i++) {
                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                            }
                        }
                        if (carPositions != null && carPositions.size() != 0) {
                            carMarkers = new Marker[carPositions.size()];
                            for (int i = 0; i < carPositions.size(); i++) {
                                if (carPositions.get(i) == null || JsonUtils.isEmpty(carPositions.get(i).getLatitude()) ||
                                        JsonUtils.isEmpty(carPositions.get(i).getLongitude())) {
                                    continue;
                                }
                                LatLng point = new LatLng(Double.valueOf(carPositions.get(i).getLatitude()), Double.valueOf(carPositions.get(i).getLongitude()));
                                //构建MarkerOption，用于在地图上添加Marker
                                MarkerOptions option = new MarkerOptions()
                                        .position(point)
                                        .icon(carIcon);

                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                                carMarkers[i] = (Marker) baiduMap.addOverlay(option);
                                carMarkers[i].setZIndex(i);
                                carMarkers[i].setAlpha(1f);
                            }
                        }

                        terminalOrderId = (String) map.get("terminalOrderId");


                        String remainMileage = (String) map.get("remainMileage");
                        tvStartUseCarMile.setText(StringDefaults.orDash(remainMileage) + getString(R.string.km));

                        // remainTime is read as seconds and its sign is dropped. For example,
                        // "-125" gives 125, which is 2 minutes 5 seconds. A null or non-numeric
                        // value throws into the catch, so nothing below is shown.
                        String remainTimeS = (String) map.get("remainTime");
                        int remainTime = Math.abs(Integer.valueOf(remainTimeS));
                        int minute = remainTime / 60;
                        int second = remainTime - minute * 60;

                        // The countdown never starts above 30:00. For example, "2000" seconds is
                        // 33 minutes 20 seconds and is shown as 30:00.
                        if (minute >=30) {
                            minute=30;
                            second=0;
                        }

                        Map<String, Object> carBaseMap = JsonUtils.toMap((String) map.get("carBaseDTO"));
                        if (carBaseMap != null) {
                            carNo = (String) carBaseMap.get("carNo");
                            carId = (String) carBaseMap.get("carId");
                            Map<String, Object> carBusiness = JsonUtils.toMap((String) carBaseMap.get("carBusinessDTO"));
                            if (carBusiness != null) {
                                vin = (String) carBusiness.get("vin");
                            }
                            tvStartUseCarCarBrand.setText(StringDefaults.orEmpty((String) carBaseMap.get("brand")) + StringDefaults.orEmpty((String) carBaseMap.get("model")));
                            tvStartUseCarCarno.setText(StringDefaults.orEmpty((String) carBaseMap.get("carNo")));

                            String img = (String) carBaseMap.get("img");
                            if (!JsonUtils.isEmpty(img)) {
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivCar);
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivStartUseCarCar);
                                Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivReturnCarCar);
                            } else {
                                ivCar.setImageResource(R.drawable.car_easy_fast_car);
                                ivStartUseCarCar.setImageResource(R.drawable.car_easy_fast_car);
                                ivReturnCarCar.setImageResource(R.drawable.car_easy_fast_car);
                            }

                            // 更新计时
                            timerHelper.setTime(minute, second);
                            // Runs after setTime, so counting starts from the restored value. Both
                            // calls sit inside the carBaseMap check, so no countdown starts when
                            // carBaseDTO is missing.
                            timerHelper.startCountdown();
                        }

                        String powerS = (String) map.get("power");
                        int power = 0;
                        if (!JsonUtils.isEmpty(powerS)) {
                            power = Integer.valueOf(powerS) / 10;
                        }

                        energyLevels.clear();
                        for (int i=0; i<10; i++) {
                            energyLevels.add("YES");
                        }
                        if (energyLevels != null && energyLevels.size() != 0) {
                            for (int i=0; i<energyLevels.size(); i++) {
                                if (i < power) {
                                    energyLevels.set(i, "YES");
                                } else {
                                    energyLevels.set(i, "NO");
                                }
                            }
                        }
                        // The battery grid uses the same ten-cell rule as the other steps. Only
                        // the chosen-car panel is then made visible.
                        BatteryAdapter batteryAdapter = new BatteryAdapter(GreenTravelChooseCarActivity.this, energyLevels);
                        gvStartUseCarEnergyBattery.setAdapter(batteryAdapter);
                        rightTitleView.setVisibility(View.VISIBLE);
                        rlChooseCar.setVisibility(View.GONE);
                        rlCarDetail.setVisibility(View.GONE);
                        rlStartUseCarDetail.setVisibility(View.VISIBLE);
                        rlReturnCarDetail.setVisibility(View.GONE);

                    } else {
                        showToast(resultDataMap.get("message").toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("GreenTravelChooseCarActivity", e.toString());
                    ToastHelper.getInstance().show(GreenTravelChooseCarActivity.this, getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.afterSelectedCarInfoUrl, params);
    }

    private void loadUserPrefs() {
        // Each missing key defaults to an empty string, so the requests below send "" rather than
        // null for these fields.
        userPrefs = CommonUtils.getPrefs(this, "user_info_car");
        organId = userPrefs.getString("organid", "");
        applyUserId = userPrefs.getString("applyUserId", "");
        applyUserRealName = userPrefs.getString("applyUserRealName", "");
    }

    /**
     * Public so the countdown owner can call it when time runs out. It returns the screen to the
     * nearby-car list by reloading positions for organId.
     */
    public void onCountdownFinished(){
        loadNearbyCars();
    }

    /**
     * 未选车时加载的信息
     */
    private void loadNearbyCars() {
        // Fetches the car positions for the user's organisation and redraws one marker per usable
        // entry. It shows the empty-state view when the list has none, and opens details straight
        // away when exactly one car is returned.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("organId", organId);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultDataMap, Map<String, String> status) {
                try {
                    final String result = (String) resultDataMap.get("result");
                    if (result.equals("success")) {
                        String model = (String) resultDataMap.get("model");
                        Map<String, Object> map = JsonUtils.toMap(model);

                        // The car list is itself a JSON string inside the model and is parsed into
                        // beans with a Gson TypeToken.
                        model = (String) map.get("selectCarLocationVOList");
                        List<GreenTravelCarPositionBean> list = JsonUtils.fromJson(model, new TypeToken<List<GreenTravelCarPositionBean>>(){});
                        // An empty or null list from the server clears the previous carPositions,
                        // so no old markers are redrawn below.
                        carPositions.clear();
                        if (list != null && list.size() != 0) {
                            carPositions.addAll(list);
                        }
                        if (carMarkers != null) { // clear exist markers
                            for (int i = 0; i < carMarkers.length; i++) {
                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                            }
                        }
                        // The empty-state view is shown when this load returned no positions.
                        if (carPositions != null && carPositions.size() != 0) {
                            // The empty-state view is hidden before markers are drawn, and shown
                            // in the else branch when the load returned nothing.
                            llNoDate.setVisibility(View.GONE);
                            carMarkers = new Marker[carPositions.size()];
                            for (int i = 0; i < carPositions.size(); i++) {
                                if (carPositions.get(i) == null || JsonUtils.isEmpty(carPositions.get(i).getLatitude()) ||
                                        JsonUtils.isEmpty(carPositions.get(i).getLongitude())) {
                                    continue;
                                }
                                LatLng point = new LatLng(Double.valueOf(carPositions.get(i).getLatitude()), Double.valueOf(carPositions.get(i).getLongitude()));
                                //构建MarkerOption，用于在地图上添加Marker
                                MarkerOptions option = new MarkerOptions()
                                        .position(point)
                                        .icon(carIcon);
                                if (carMarkers[i] != null) {
                                    carMarkers[i].remove();
                                }
                                carMarkers[i] = (Marker) baiduMap.addOverlay(option);
                                carMarkers[i].setZIndex(i);
                                carMarkers[i].setAlpha(1f);
                            }
                            // With exactly one car there is nothing to pick, so index 0 is
                            // selected and its details are loaded without a tap. With two or more
                            // cars, selectedIndex keeps its previous value.
                            if (carPositions.size() == 1) {
                                selectedIndex=0;
                                if (carPositions != null && selectedIndex < carPositions.size()) {
                                    showCarDetail(selectedIndex);
                                }
                            }
                        } else {
                            llNoDate.setVisibility(View.VISIBLE);
                        }
                        // The order-details link is revealed after any successful load, including
                        // one that returned no cars.
                        rightTitleView.setVisibility(View.VISIBLE);
                    } else {
                        showToast(resultDataMap.get("message").toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("GreenTravelChooseCarActivity", e.toString());
                    ToastHelper.getInstance().show(GreenTravelChooseCarActivity.this, getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.greenLogisticFindCarPositionUrl, params);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Asks for GPS and Baidu bd09ll coordinates, matching the map's coordinate system. A scan
        // span of 8000 ms makes the listener fire about every 8 seconds, and address data is
        // requested so getCity has a value. requestLocation asks for a fix right away instead of
        // waiting for the first interval.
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
     *  初始化mapview
     */
    private void initMapView() {
        // Must run before initMap and the lifecycle overrides, all of which call methods on
        // mapView.
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    /**
     * 初始化map
     */
    private void initMap(Bundle savedInstanceState) {
        // Starts at zoom level 15 and registers tap listeners. If an earlier run saved coordinates
        // under mylanStr/mylonStr, it centers there before the first fix arrives.
        mapView.onCreate(this, savedInstanceState);

        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15.0f).build()));

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual);

        SharedPreferences spPre = CommonUtils.getPrefs(this, "user_info_car");
        String mylanStr = spPre.getString("mylanStr", "");
        String mylonStr = spPre.getString("mylonStr", "");
        // Both saved strings must be non-empty and not the text "null"; a non-numeric value would
        // throw from Double.valueOf.
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double lantitude = Double.valueOf(mylanStr);
            double longtitude = Double.valueOf(mylonStr);
            LatLng latlng = new LatLng(lantitude, longtitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
        }
    }

    private void initActionBar() {
        // Installs the custom bar with a back button that calls finish and a right link to order
        // details. With no action bar, nothing here runs.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            //1.自定义一个布局
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            //2.为返回键和标题填充内容 //2.1标题
            titleView= (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // Steps "2" and "3" share the same title string; step "1" gets the choose-car title.
            if (!JsonUtils.isEmpty(flag) && TextUtils.equals("1", flag)) {
                titleView.setText(getResources().getString(R.string.green_travel_choose_car));
            } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("2", flag)) {
                titleView.setText(getResources().getString(R.string.green_travel_haschoose_car));
            } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("3", flag)) {
                titleView.setText(getResources().getString(R.string.green_travel_haschoose_car));
            }

            Button leftButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // Hidden until a load succeeds, so order details cannot be opened before the order
            // data is on screen.
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setText(getResources().getString(R.string.orderdetails));
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The step is read from timerHelper when the link is tapped, not from the
                    // launch flag, so it matches what the user currently sees. Its value picks the
                    // code passed to the order page.
                    flag = timerHelper.getState();
                    if (!JsonUtils.isEmpty(flag) && TextUtils.equals("1", flag)) {
                        GreenTravelMyOrderActivity.start(GreenTravelChooseCarActivity.this, orderSn, orderId, "1");
                    } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("2", flag)) {
                        GreenTravelMyOrderActivity.start(GreenTravelChooseCarActivity.this, orderSn, orderId, "2");
                    } else if (!JsonUtils.isEmpty(flag) && TextUtils.equals("3", flag)) {
                        GreenTravelMyOrderActivity.start(GreenTravelChooseCarActivity.this, orderSn, orderId, "3");
                    }
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    @Override
    protected void onResume() {
        // Sets the platform code again before the base class resumes, then forwards the resume to
        // the map view.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the map view after the base class has paused.
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onDestroy() {
        // The service binding is released first and then the service is stopped. Then the
        // countdown is reset, markers removed, the map cleared before its view is destroyed, route
        // search freed and location updates stopped.
        super.onDestroy();
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        stopService(new Intent(this, GreenTravelStartUserCarSeverService.class));
        timerHelper.reset();

        if (carIcon != null){
            carIcon = null;
        }
        // Each marker is removed from the map and its slot cleared before baiduMap.clear drops any
        // remaining overlays.
        if (carMarkers != null) {
            for (int i = 0; i < carMarkers.length; i++) {
                if (carMarkers[i] != null) {
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        baiduMap.clear();
        mapView.onDestroy();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        stopLocation();
    }

    private void stopLocation() {
        // Runs only for a started client. The listener is unregistered before stop, so no further
        // callbacks reach this activity.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @OnClick({R.id.iv_return_car_car, R.id.iv_return_car, R.id.tv_return_car_lock_car,
            R.id.tv_return_car_open_car, R.id.tv_return_car_find_car, R.id.iv_car,
            R.id.cancle, R.id.submit, R.id.ll_to_choose_car, R.id.iv_whole,
            R.id.rl_cancle_car, R.id.rl_find_car, R.id.iv_start_use_car_car, R.id.start_use_car_submit})
    public void onClick(View view) {
        // The ids handled here are the layout ids named in @OnClick. iv_return_car_car, iv_car and
        // iv_start_use_car_car match no action branch, so those taps do nothing.
        int id = view.getId();
        if (id == R.id.iv_return_car_car) {
        } else if (id == R.id.iv_return_car) {
            returnCar();
        } else if (id == R.id.tv_return_car_lock_car) {
            lockCar();
        } else if (id == R.id.tv_return_car_open_car) {
            unlockCar();
        } else if (id == R.id.tv_return_car_find_car) {
            findCar();
        } else if (id != R.id.iv_car) {
            if (id == R.id.cancle) {
                cancelOrder();
            } else if (id == R.id.submit) {
                confirmChooseCar();
            } else if (id == R.id.ll_to_choose_car) {

                navigateToCar();
            } else if (id == R.id.iv_whole) {
                // The panorama needs both the user's position and a car position; it then reads
                // the entry at selectedIndex and opens only when that entry has both coordinates.
                if (myLatLng == null || carPositions == null || carPositions.size() == 0 ) {
                    showToast(R.string.get_address_fail);
                } else {
                    if (carPositions.get(selectedIndex) != null && !JsonUtils.isEmpty(carPositions.get(selectedIndex).getLatitude()) &&
                            !JsonUtils.isEmpty(carPositions.get(selectedIndex).getLongitude())) {
                        LatLng carLatlng = new LatLng(Double.valueOf(carPositions.get(selectedIndex).getLatitude()), Double.valueOf(carPositions.get(selectedIndex).getLongitude()));
                        GreenTravelPanoramaActivity.start(this, myLatLng, carLatlng, carPositions.get(selectedIndex).getLocation());
                    }
                }
            } else if (id == R.id.rl_cancle_car) {
                // Cancelling during the countdown goes through timerHelper's dialog, not
                // cancelOrder, and passes orderId and orderSn along.
                timerHelper.showCancelDialog(this, orderId, orderSn);
            } else if (id == R.id.rl_find_car) {
                findCar();
            } else if (id != R.id.iv_start_use_car_car) {
                if (id == R.id.start_use_car_submit) {
                    startUseCar();
                }
            }
        }
    }

    /**
     * 开始用车
     */
    private void startUseCar() {

        // A toast replaces the request when latitude is still empty, which means no location
        // callback has arrived yet.
        if (JsonUtils.isEmpty(latitude) && JsonUtils.isEmpty(latitude)) {
            showToast(R.string.location_fail_msg);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("carId", carId);
            params.put("orderSn", orderSn);
            params.put("orderId", orderId);
            params.put("terminalOrderId", terminalOrderId);

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                    String result = (String) resultMap.get("result");
                    String message = (String) resultMap.get("message");
                    if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                        // On success, an event is posted on the default EventBus and the screen
                        // switches to the in-use panel. The countdown is reset before the battery
                        // grid is shown there.
                        EventBus.getDefault().post(new GreenTravelStartUserCarEvent());

                        titleView.setText(getString(R.string.userCarNow));
                        rlChooseCar.setVisibility(View.GONE);
                        rlCarDetail.setVisibility(View.GONE);
                        rlStartUseCarDetail.setVisibility(View.GONE);
                        rlReturnCarDetail.setVisibility(View.VISIBLE);


                        timerHelper.reset();
                        timerHelper.showCarGrid(energyLevels);

                        // 绑定服务，定时更新车辆信息
                        if (!TextUtils.isEmpty(orderId) && !TextUtils.equals("null", orderId)) {
                            // Binds only when orderId is non-empty and not the text "null". The
                            // binder is still given carId in onServiceConnected.
                            Intent service = new Intent(GreenTravelChooseCarActivity.this, GreenTravelStartUserCarSeverService.class);
                            serviceBound = bindService(service, GreenTravelChooseCarActivity.this, Service.BIND_AUTO_CREATE);
                        }
                    } else if (!JsonUtils.isEmpty(message)){
                        CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doStartUseCarUrl, params);
        }
    }

    /**
     * 上锁
     */
    private void lockCar() {
        // Lock, unlock and find send the same six parameters and handle the response the same way;
        // only the URL differs.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("carNo", carNo);
        params.put("userId", applyUserId);
        params.put("realName", applyUserRealName);
        params.put("vin", vin);
        params.put("terminalOrderId", terminalOrderId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    // Success shows the server message in a result dialog. On failure a message is
                    // shown only when the server sent one, so a bare failure is silent.
                    CommonUtils.showResultDialog(GreenTravelChooseCarActivity.this, true, "" + message, false);
                } else if (!JsonUtils.isEmpty(message)){
                    CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.lockCarUrl, params);
    }

    /**
     * 解锁
     */
    private void unlockCar() {
        // Uses the vin and terminalOrderId set by the latest load or by confirmChooseCar. Tapped
        // before either is set, it sends null for them.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("carNo", carNo);
        params.put("userId", applyUserId);
        params.put("realName", applyUserRealName);
        params.put("vin", vin);
        params.put("terminalOrderId", terminalOrderId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    CommonUtils.showResultDialog(GreenTravelChooseCarActivity.this, true, "" + message, false);
                } else if (!JsonUtils.isEmpty(message)){
                    CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.unLockCarUrl, params);
    }

    /**
     * 找车
     */
    private void findCar() {
        // Also reached from the rl_find_car row on the countdown panel, so find works in both the
        // chosen and in-use steps.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("carNo", carNo);
        params.put("userId", applyUserId);
        params.put("realName", applyUserRealName);
        params.put("vin", vin);
        params.put("terminalOrderId", terminalOrderId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    CommonUtils.showResultDialog(GreenTravelChooseCarActivity.this, true, "" + message, false);
                } else if (!JsonUtils.isEmpty(message)){
                    CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.whistlingFindCarUrl, params);
    }

    /**
     * 选择车
     */
    private void confirmChooseCar() {
        // Reserves the car whose carId and carNo were stored by the last showCarDetail call, so it
        // should only be reachable from the detail panel.
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("carNo", carNo);
        params.put("orderSn", orderSn);
        params.put("orderId", orderId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) resultMap.get("model");
                    Map<String, Object> map = JsonUtils.toMap(model);
                    if (map != null) {
                        // vin and terminalOrderId from the response replace earlier values and are
                        // needed by the lock, unlock, find and return requests that follow.
                        vin = (String) map.get("vin");
                        terminalOrderId = (String) map.get("terminalOrderId");
                    }

                    EventBus.getDefault().post(new GreenTravelStartUserCarEvent());

                    titleView.setText(getString(R.string.userCarNow));
                    rlChooseCar.setVisibility(View.GONE);
                    rlCarDetail.setVisibility(View.GONE);
                    rlStartUseCarDetail.setVisibility(View.VISIBLE);
                    rlReturnCarDetail.setVisibility(View.GONE);

                    // Hands the markers, positions and selection to timerHelper so the countdown
                    // panel refers to the same car.
                    timerHelper.setMarkers(carMarkers, carPositions, selectedIndex);
                    // A new reservation always starts from 30:00, the same cap applied when
                    // loadStartUseCarInfo restores a countdown.
                    timerHelper.showCountdown(energyLevels, 30, 0);
                    timerHelper.startCountdown();
                } else if (!JsonUtils.isEmpty(message)){
                    CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.selectedCarUrl, params);
    }

    /**
     * 还车
     */
    private void returnCar() {
        // Shows a confirmation dialog. The left button confirms the return and the right button
        // cancels, which is the reverse of cancelOrder's layout.
        View dialogLayoutView = View.inflate(this, R.layout.car_easy_common_title_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogLayoutView, 1.0f, 0.5f);
        Button left_bt = (Button) dialogLayoutView.findViewById(R.id.bt_cancle);
        Button right_bt = (Button) dialogLayoutView.findViewById(R.id.bt_sure);
        left_bt.setText(R.string.green_travel_return_car);
        left_bt.setTextColor(getResources().getColor(R.color.c8));
        right_bt.setText(R.string.cancel);
        right_bt.setTextColor(getResources().getColor(R.color.c1));
        right_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        left_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The return request sends orderId, terminalOrderId and carId. On success it posts
                // a return event before showing the result dialog.
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("terminalOrderId", terminalOrderId);
                params.put("carId", carId);

                RequestTask requestTask = new RequestTask(GreenTravelChooseCarActivity.this, null);
                requestTask.setType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            EventBus.getDefault().post(new GreenTravelReturnCarEvent());
                            CommonUtils.showResultDialog(GreenTravelChooseCarActivity.this, true, "" + message, true);
                        } else if (!JsonUtils.isEmpty(message)){
                            CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.returnCarUrl, params);
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Asks for confirmation before cancelling. Here the right button confirms and the left one
        // only dismisses.
        View dialogLayoutView = View.inflate(this, R.layout.car_easy_common_title_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogLayoutView, 1.0f, 0.5f);
        TextView title_tv = (TextView) dialogLayoutView.findViewById(R.id.tv_title);
        TextView content_tv = (TextView) dialogLayoutView.findViewById(R.id.tv_content);
        Button left_bt = (Button) dialogLayoutView.findViewById(R.id.bt_cancle);
        Button right_bt = (Button) dialogLayoutView.findViewById(R.id.bt_sure);

        title_tv.setText(R.string.cancle_order);
        content_tv.setText(R.string.green_travel_cancle_car_msg);
        left_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                // The cancel request sends an empty remark with the order id. On success it posts
                // the cancel event before showing the result dialog.
                params.put("remark", "");

                RequestTask requestTask = new RequestTask(GreenTravelChooseCarActivity.this, null);
                requestTask.setType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> status) {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            EventBus.getDefault().post(new GreenTravelCancleUseCarEvent());
                            CommonUtils.showResultDialog(GreenTravelChooseCarActivity.this, true, "" + message, true);

                        } else if (!JsonUtils.isEmpty(message)){
                            CommonUtils.showMessage(GreenTravelChooseCarActivity.this, "" + message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.cancelUseCarUrl, params);
            }
        });
    }

    /**
     * 调用第三方出行软件去车的位置
     */
    private void navigateToCar() {
        // Requires a usable fix and at least one car position. It then reads the entry at
        // selectedIndex as the destination.
        if (myLatLng == null || carPositions == null || carPositions.size() == 0 ) {
            showToast(R.string.get_address_fail);
        } else {
            // Both endpoints are formatted as "lat,lng", for example "39.9,116.4", which is the
            // string form startNavigation hands to the navigator.
            String fromLocation = String.valueOf(myLatLng.latitude) + "," + String.valueOf(myLatLng.longitude);
            String toLocation = carPositions.get(selectedIndex).getLatitude() + "," + carPositions.get(selectedIndex).getLongitude();
            startNavigation(city, fromLocation, toLocation);
        }
    }

    /**
     * 启动导航
     */
    private void startNavigation(String startCity, String fromLocation, String toLocation) {
        // Opens an external route plan from the user's position to the car. The city comes from
        // the location callback with its last character removed.
        ThirdPartyNavigator navigator = ThirdPartyNavigator.create(this);
        navigator.openRoutePlan(startCity, fromLocation, toLocation, 1);
    }

    /**
     * Taps on empty map areas are not handled; the listener is registered in initMap only to
     * satisfy the interface.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * show distance between cars and owner
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Receives the walking route requested in showCarDetail and writes the distance of the
        // first route to tvToMyMile. Errors and empty results leave the text unchanged.
        if (walkingRouteResult != null) {
            Log.d("mzkml", "result" + walkingRouteResult);
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
        } else if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("mzkml", "抱歉，未找到结果");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.getRouteLines().size() >= 1) {
                //获取路径规划数据,(以返回的第一条数据为例)
                int disMeter = walkingRouteResult.getRouteLines().get(0).getDistance();
                // Under 1000 m the distance is shown in whole metres. From 1000 m up it is shown
                // in kilometres with two decimals, for example 1500 gives "1.50".
                if (disMeter < 1000) {
                    tvToMyMile.setText(disMeter + getString(R.string.midictance));
                } else {
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvToMyMile.setText(df.format(disMeter / 1000f) + getString(R.string.gonglistr));
                }
            } else {
                Log.d("mzkml route result", "结果数<0");
                return;
            }
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Transit, mass-transit, driving, indoor and biking results are never requested here, so these
     * callbacks stay empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is told which car to poll. Its listener then overwrites the in-use panel's
        // battery grid and mileage with each update the service pushes.
        GreenTravelStartUserCarSeverService.LocalBinder binder = (GreenTravelStartUserCarSeverService.LocalBinder) service;
        if (binder != null) {
            binder.setCarId(carId);
        }

        if (binder != null) {
            binder.getService().setListener(new GreenTravelStartUserCarSeverService.RemainInfoListener() {
                @Override
                public void onRemainInfo(List<String> energyBatteries, String mile) {
                    BatteryAdapter batteryAdapter = new BatteryAdapter(GreenTravelChooseCarActivity.this, energyBatteries);
                    gvRenturnCarEnergyBattery.setAdapter(batteryAdapter);
                    tvRenturnCarMile.setText(StringDefaults.orDash(mile) + getString(R.string.km));
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map view saves its own state alongside the activity's; initMap restores it through
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Details open on a tap only while timerHelper reports idle, so tapping markers during the
        // countdown or use does not replace the panel.
        autoShowDetail = timerHelper.isIdle();
        // Tapping the already selected marker does nothing, which avoids repeating the detail
        // request.
        if (selectedIndex != marker.getZIndex()) {
            selectedIndex = marker.getZIndex();
            if (autoShowDetail && carPositions != null && selectedIndex < carPositions.size()) {
                showCarDetail(selectedIndex);
            }
        }
        // Returning true consumes the tap, so the map does not also handle the click.
        return true;
    }

    /**
     * Fetches one car's details, fills the list panel and starts the walking-distance search. It
     * hides all four panels first and shows the list and detail panels again only on success.
     */
    private void showCarDetail(final int index) {
        rlChooseCar.setVisibility(View.GONE);
        rlCarDetail.setVisibility(View.GONE);
        rlStartUseCarDetail.setVisibility(View.GONE);
        rlReturnCarDetail.setVisibility(View.GONE);
        if (carPositions.get(index) != null) {
            // carNo and carId are stored before the request returns, so confirmChooseCar uses this
            // car even if the detail request later fails.
            carNo = carPositions.get(index).getCarNo();
            carId = carPositions.get(index).getCarId();

            RequestTask requestTask = new RequestTask(this, null);
            Map<String, String> params = new HashMap<>();
            params.put("carId", carId);
            requestTask.setType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultDataMap, Map<String, String> status) {
                    try {
                        final String result = (String) resultDataMap.get("result");
                        if (result.equals("success")) {
                            // The model is converted with toString before parsing, so a null model
                            // throws into the catch here.
                            Map<String, Object> map = JsonUtils.toMap(resultDataMap.get("model").toString());
                            Map<String, Object> carBaseMap = JsonUtils.toMap((String) map.get("carBaseDTO"));

                            carInfoItems.clear();
                            if (carBaseMap != null) {
                                tvCarno.setText(StringDefaults.orEmpty((String)carBaseMap.get("carNo")));
                                tvCarBrand.setText(StringDefaults.orEmpty((String)carBaseMap.get("brand")) + StringDefaults.orEmpty((String)carBaseMap.get("model")));
                                String img = (String) carBaseMap.get("img");
                                if (!JsonUtils.isEmpty(img)) {
                                    Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivCar);
                                    Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivStartUseCarCar);
                                    Glide.with(GreenTravelChooseCarActivity.this).load(img).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(ivReturnCarCar);
                                } else {
                                    ivCar.setImageResource(R.drawable.car_easy_fast_car);
                                    ivStartUseCarCar.setImageResource(R.drawable.car_easy_fast_car);
                                    ivReturnCarCar.setImageResource(R.drawable.car_easy_fast_car);
                                }

                                Map<String, Object> carExtendMap = JsonUtils.toMap((String) carBaseMap.get("carExtendDTO"));
                                if (carExtendMap != null) {
                                    carInfoItems.add(StringDefaults.orDash((String) carExtendMap.get("oilType")));
                                }
                                carInfoItems.add(StringDefaults.orDash((String) carBaseMap.get("seatNum")) + getString(R.string.zuo));
                            }

                            // The car's coordinates are needed both for the walking search and to
                            // show the detail panel at all. Without them the panels stay hidden
                            // after a successful response.
                            LatLng otherLatLng = null;
                            if (carPositions.get(index) != null && !JsonUtils.isEmpty(carPositions.get(index).getLatitude()) &&
                                    !JsonUtils.isEmpty(carPositions.get(index).getLongitude())) {
                                otherLatLng = new LatLng(Double.valueOf(carPositions.get(index).getLatitude()),
                                        Double.valueOf(carPositions.get(index).getLongitude()));
                            }

                            PlanNode startNode = null;
                            if (myLatLng != null) {
                                startNode = PlanNode.withLocation(myLatLng);
                            }
                            if (otherLatLng != null) {
                                PlanNode endNode = PlanNode.withLocation(otherLatLng);
                                if (startNode != null) {
                                    // The search runs only when a usable fix exists. Its result
                                    // arrives later in onGetWalkingRouteResult, so tvToMyMile may
                                    // update after the panel is visible.
                                    routeSearch.walkingSearch(new WalkingRoutePlanOption()
                                            .from(startNode)
                                            .to(endNode));
                                }

                                tvLocation.setText(StringDefaults.orEmpty(carPositions.get(index).getLocation()));
                                tvLocationMsg.setText("示例大街东段");
                                String remainMileage = (String) map.get("remainMileage");
                                tvMile.setText(StringDefaults.orDash(remainMileage) + getString(R.string.km));

                                String powerS = (String) map.get("power");
                                int power = 0;
                                if (!JsonUtils.isEmpty(powerS)) {
                                    // Uses the same ten-cell rule as the other steps: for example,
                                    // "45" fills 4 cells.
                                    power = Integer.valueOf(powerS) / 10;
                                }

                                energyLevels.clear();
                                for (int i=0; i<10; i++) {
                                    energyLevels.add("YES");
                                }
                                if (energyLevels != null && energyLevels.size() != 0) {
                                    for (int i=0; i<energyLevels.size(); i++) {
                                        if (i < power) {
                                            energyLevels.set(i, "YES");
                                        } else {
                                            energyLevels.set(i, "NO");
                                        }
                                    }
                                }

                                BatteryAdapter batteryAdapter = new BatteryAdapter(GreenTravelChooseCarActivity.this, energyLevels);
                                gvEnergyBattery.setAdapter(batteryAdapter);

                                StateAdapter stateAdapter = new StateAdapter(GreenTravelChooseCarActivity.this, carInfoItems);
                                gvState.setAdapter(stateAdapter);

                                rlChooseCar.setVisibility(View.VISIBLE);
                                rlCarDetail.setVisibility(View.VISIBLE);
                                rlStartUseCarDetail.setVisibility(View.GONE);
                                rlReturnCarDetail.setVisibility(View.GONE);
                                // The timer panel is reset whenever a new car is shown, so the
                                // list step starts with no running countdown.
                                timerHelper.reset();
                            }
                        } else {
                            showToast(resultDataMap.get("message").toString());
                        }
                    } catch (Exception e) {
                        LogUtils.e("GreenTravelChooseCarActivity", e.toString());
                        ToastHelper.getInstance().show(GreenTravelChooseCarActivity.this, getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.greenLogisticCarInfoUrl, params);
        }
    }
    //定位监听
    public class LocationReceiver implements BDLocationListener {
        /**
         * Each callback stores the trimmed city and the coordinate strings. It persists the first
         * result once and moves the map to the first fix with non-zero coordinates.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                city = bdLocation.getCity();
                if(!JsonUtils.isEmpty(city)){
                    // Drops the last character of the city name; for example, a six-character name
                    // becomes five. A blank city becomes "".
                    city = city.substring(0, city.length() - 1);
                }else{
                    city = "";
                }
                double lantitude = bdLocation.getLatitude();
                double longtitude = bdLocation.getLongitude();
                latitude = String.valueOf(lantitude);
                longitude = String.valueOf(longtitude);
                // Runs on the first callback only, before the zero check, so the untrimmed city
                // name and the raw coordinates are saved as received.
                if (needSaveLocation) {
                    Map<String, String> privateMap = new HashMap<>();
                    privateMap.put("city", bdLocation.getCity());
                    privateMap.put("mylanStr", latitude);
                    privateMap.put("mylonStr", longitude);
                    CommonUtils.savePrefs(GreenTravelChooseCarActivity.this, privateMap, "user_info_car");
                    needSaveLocation = false;
                }
                // A fix with either coordinate printed as "0.0" is left out of myLatLng and the
                // counter.
                if (latitude.equals("0.0") || longitude.equals("0.0")) {
                } else {
                    locateCount++;
                    myLatLng = new LatLng(lantitude, longtitude);
                    // Recenters the map on the first usable fix and saves it for initMap to reuse
                    // next time. Later fixes only update myLatLng.
                    if (locateCount == 1 && firstLocate) {
                        Map<String, String> lloaMap = new HashMap<>();
                        lloaMap.put("mylanStr", latitude);
                        lloaMap.put("mylonStr", longitude);
                        CommonUtils.savePrefs(GreenTravelChooseCarActivity.this, lloaMap, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                        firstLocate = false;
                    }
                }
            }
        }
    }
}
