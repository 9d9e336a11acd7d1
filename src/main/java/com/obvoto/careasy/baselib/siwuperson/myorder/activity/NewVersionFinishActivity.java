/*
 * Shows a finished personal car order: for one selected car it fills in the driver, plate,
 * mileage, duration and fee, and draws that car's GPS track on a Baidu map. onCreate reads the
 * OrderBean passed by start, fills the views from the first car in its list, then asks for the
 * track for that car's plate and time range. Each track result that reaches the callback, good or
 * bad, is followed by opening the evaluation screen. Picking another car on the all-cars screen
 * comes back through onActivityResult, which refills the views and asks for that car's track. A
 * Baidu location client runs alongside and saves the user's position in the user_info_car
 * preferences, which initMap reads to center the map.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.TrackListBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人用车已完成页面：展示订单车辆信息及行驶轨迹
 */
public class NewVersionFinishActivity extends BaseActivity {
    private MapView mapView;
    private TextView rightTitle;

    @BindView(R.id.car_no_recycler)
    TextView driverCarcolor;

    @BindView(R.id.is_back)
    TextView driverCarno;

    @BindView(R.id.time_image)
    TextView driverCartype;

    @BindView(R.id.gaipaibeizhu_icon)
    TextView driverName;

    @BindView(R.id.flight_or_train)
    TextView driverStart;

    @BindView(R.id.department_tv)
    TextView evaluateStarTextView;

    @BindView(R.id.apply_note_tv)
    TextView tvSno;

    @BindView(R.id.time_layout)
    TextView tvDian;

    @BindView(R.id.rl_top)
    TextView tvFee;

    @BindView(R.id.showCommonInfo)
    TextView tvAllCar;

    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;

    @BindView(R.id.tv_detail)
    ImageView ivHead;

    @BindView(R.id.take_bus_station_tv)
    RelativeLayout rlAll;

    @BindView(R.id.company_tv)
    RelativeLayout rlEvl;

    @BindView(R.id.user_num_tv)
    RelativeLayout rlFeeDetail;

    @BindView(R.id.chejiano)
    TextView tvTime;
    /**
     * Set by LocationReceiver on every fix that is not 0.0 and read only there, to center the map
     * on the first such fix.
     */
    private LatLng currentLatLng;
    private BaiduMap baiduMap;
    /**
     * String forms of the latest fix, written for every non-null location, 0.0 ones included; the
     * receiver compares them with "0.0" to spot invalid fixes.
     */
    private String latitudeStr, longitudeStr;
    /**
     * Both marker icons are built once per activity and recycled in onDestroy.
     */
    private BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);//起点图标
    private BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);//终点图标
    private TextView actionBarTitle;
    private OrderBean orderBean;
    /**
     * Display values for the selected car; fillOrderInfo overwrites them, and requestTrack and the
     * evaluation screen read them.
     */
    private String applySn = "";
    private String driverAvatarUrl = "";
    private String driverRealName = "";
    private String driverScore = "0.0";
    private String carNo = "";
    private String driverPhone = "";
    private String carColor = "";
    private String carBrand = "";
    private String carModel = "";
    private String orderFee = "0";
    private String totalMile = "0";
    private String usedHours = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * Cars of the order, copied from the OrderBean; showOrderCar and onActivityResult index into
     * this list, and it is handed to the all-cars screen.
     */
    private List<PersonalOrderPaicheBean> orderCarList = new ArrayList<>();
    private String orderCarId = "";
    private String orderId = "";
    private String driverUserId = "";
    private int selectedIndex = 0;

    /**
     * A null bean shows the dataAnalysis message instead of opening the screen, so the activity is
     * only started with a bean in its extras.
     */
    public static void start(Context context, OrderBean personMyOrderBean) {
        if (null != personMyOrderBean) {
            Intent mIntent = new Intent(context, NewVersionFinishActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("personMyOrderBean", personMyOrderBean);
            mIntent.putExtras(mBundle);
            context.startActivity(mIntent);
        } else {
            CommonUtils.showMessage(context, context.getString(R.string.dataAnalysis));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_car_location);
        ButterKnife.bind(this);
        // The order of the calls below matters: findMapView must run before initMap, which calls
        // mapView.getMap(), and initOrderCars must run before loadTrackIfCarNo, because carNo is
        // only set when a car is shown.
        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {
            orderBean = mBundle.getParcelable("personMyOrderBean");
        }

        findMapView();

        initActionBar();

        showApplySn();

        initOrderCars();

        initMap();

        loadTrackIfCarNo();

        startLocation();
    }

    /**
     * Stays null until startLocation runs and becomes null again after stopLocation.
     */
    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();

    /**
     * Asks for GPS-assisted fixes in bd09ll coordinates, with address data, so the receiver can
     * read the city.
     */
    private void startLocation() {

        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        // A scan span of 8000 ms gives repeated callbacks about every 8 seconds, until
        // stopLocation runs in onDestroy.
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * selectedIndex must be within orderCarList. The paid view is shown and the
     * waiting-for-payment view hidden for every car shown here.
     */
    private void showOrderCar(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        fillOrderInfo(orderCarList.get(selectedIndex));
        findViewById(R.id.payed).setVisibility(View.VISIBLE);
        findViewById(R.id.waitePay).setVisibility(View.GONE);
    }

    /**
     * When the bean or its applySn is missing, the empty default is shown.
     */
    private void showApplySn() {
        if (null != orderBean && null != orderBean.getApplySn()) {
            applySn = orderBean.getApplySn();
        }
        tvSno.setText(applySn);
    }

    /**
     * If orderBean or its car list is null, orderCarList stays empty and no car is shown, so carNo
     * stays empty and no track is requested. A non-empty list can only come from orderBean, which
     * is why orderBean is dereferenced below without a null check.
     */
    private void initOrderCars() {
        if (null != orderBean && null != orderBean.getOrderCarList()) {
            orderCarList.clear();
            orderCarList.addAll(orderBean.getOrderCarList());
        }
        if (null != orderCarList && orderCarList.size() != 0) {
            // The all-cars link is hidden when the order has only one car, since there is nothing
            // to switch to.
            if (orderCarList.size() == 1) {
                tvAllCar.setVisibility(View.GONE);
            } else {
                tvAllCar.setVisibility(View.VISIBLE);
            }

            if (null != orderBean.getPersonApplyOrderDTO()) {
                showOrderCar(0);
            } else {
                showToast(getString(R.string.dataAnalysis) + ":getPersonApplyOrderDTO is null");
            }
        }
    }

    /**
     * Copies one car's fields into the activity fields and the views. carNo, driverPhone,
     * driverRealName, totalMile and driverAvatarUrl reset to "" when missing. Brand, model, start
     * and end times, fee, color and the three ids keep whatever value an earlier car left.
     */
    private void fillOrderInfo(PersonalOrderPaicheBean orderCar) {
        if (null != orderCar && null != orderCar.getCarNo()) {
            carNo = orderCar.getCarNo();
        } else {
            carNo = "";
        }
        if (null != orderCar && null != orderCar.getDriverUserPhone()) {
            driverPhone = orderCar.getDriverUserPhone();
        } else {
            driverPhone = "";
        }
        if (null != orderCar && null != orderCar.getCarBrand()) {
            carBrand = orderCar.getCarBrand();
        }
        if (null != orderCar && null != orderCar.getCarModel()) {
            carModel = orderCar.getCarModel();
        }
        if (null != orderCar && null != orderCar.getStartTime()) {
            startTime = orderCar.getStartTime();
        }
        if (null != orderCar && null != orderCar.getEndTime()) {
            endTime = orderCar.getEndTime();
        }
        if (null != orderCar && null != orderCar.getDriverUserRealName()) {
            driverRealName = orderCar.getDriverUserRealName();
        } else {
            driverRealName = "";
        }

        if (null != orderCar && null != orderCar.getTotalMile()) {
            totalMile = orderCar.getTotalMile();
        } else {
            totalMile = "";
        }

        // The duration is computed from the start and end times, and getHours only has to be
        // non-null. When any of the three is missing, the text is "0" followed by the hour unit
        // string.
        if (null != orderCar && null != orderCar.getHours() && null != orderCar.getStartTime() && null != orderCar.getEndTime()) {
            usedHours = DateUtils2.getDuration(this, orderCar.getStartTime(), orderCar.getEndTime());
        } else {
            usedHours = "0" + getString(R.string.xiaoshi);
        }
        if (null != orderCar && null != orderCar.getOrderCarFee()) {
            orderFee = orderCar.getOrderCarFee();
        }
        // A missing, empty or literal "null" score shows as "0.0"; any other value goes through
        // ScoreUtils.formatScore.
        if (null != orderCar && null != orderCar.getDriverUserScore()) {
            driverScore = orderCar.getDriverUserScore();
            if (!TextUtils.isEmpty(driverScore) && !"null".equals(driverScore)) {
                driverScore = ScoreUtils.formatScore(driverScore);
            } else {
                driverScore = "0.0";
            }
        } else {
            driverScore = "0.0";
        }

        // The separator view is shown only when the car has a color. A missing color hides it but
        // leaves carColor at its earlier value.
        if (null != orderCar && null != orderCar.getCarColor()) {
            carColor = orderCar.getCarColor();
            tvDian.setVisibility(View.VISIBLE);
        } else {
            tvDian.setVisibility(View.GONE);
        }

        if (null != orderCar && null != orderCar.getDriverUserAvatarUrl()) {
            driverAvatarUrl = orderCar.getDriverUserAvatarUrl();
        } else {
            driverAvatarUrl = "";
        }
        if (null != orderCar && null != orderCar.getOrderCarId()) {
            orderCarId = orderCar.getOrderCarId();
        }
        if (null != orderCar && null != orderCar.getOrderId()) {
            orderId = orderCar.getOrderId();
        }
        if (null != orderCar && null != orderCar.getDriverUserId()) {
            driverUserId = orderCar.getDriverUserId();
        }

        driverName.setText(driverRealName);
        driverCarno.setText(carNo);
        driverCartype.setText(carBrand + " " + carModel);
        tvMile.setText(totalMile);
        tvTime.setText(usedHours);
        tvFee.setText(orderFee);
        ((TextView) findViewById(R.id.needPayNum)).setText(orderFee);

        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);

        // The literal string "null" counts as no avatar. Otherwise every "https" in the URL
        // becomes "http" before Glide loads it, and the default drawable is used both as the
        // placeholder and on load error.
        if (!TextUtils.isEmpty(driverAvatarUrl) && !"null".equals(driverAvatarUrl)) {
            Glide.with(this).load(driverAvatarUrl.replace("https", "http")).placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        }
    }

    /**
     * Sets zoom level 14, then centers on the position saved earlier by LocationReceiver, if one
     * is stored. This runs before any fix arrives, so it uses a previous session's value or
     * nothing.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(msu);
        SharedPreferences sh = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sh.getString("mylanStr", "");
        String mylonStr = sh.getString("mylonStr", "");
        //将地图定位到我的当前位置
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr)
                && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double dmyLat = Double.valueOf(mylanStr);
            double dmyLon = Double.valueOf(mylonStr);

            LatLng start = new LatLng(dmyLat, dmyLon);
            MapStatusUpdate msu0 = MapStatusUpdateFactory.newLatLng(start);
            baiduMap.animateMapStatus(msu0);
        }

    }


    /**
     * Uses a custom action bar view: the back button finishes the activity and the right title
     * opens the order detail screen for the same OrderBean. Nothing happens when the activity has
     * no action bar.
     */
    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.person_usecar_finish));
            final Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(getResources().getString(R.string.orderdetails));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NewVersionPersonOrderDetailActivity.open(NewVersionFinishActivity.this, orderBean);
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void findMapView() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    /**
     * 如果车牌号不为空,则去请求轨迹
     */
    private void loadTrackIfCarNo() {
        // With an empty plate no track request is made, so the evaluation screen, which opens from
        // the request callback, does not open either.
        if (!TextUtils.isEmpty(carNo)) {
            requestTrack();
        }
    }

    /**
     * Clears every overlay on the map, so the markers and polyline of an earlier track go too.
     */
    public void onSaved() {
        baiduMap.clear();
    }

    /**
     * Asks for the GPS points of carNo between startTime and endTime. When the request succeeds,
     * the track is drawn; otherwise the server's message is shown.
     */
    private void requestTrack() {
        RequestTask mRequestTask = new RequestTask(this, null);
        Map<String, String> mScheduleParams = new HashMap<String, String>();
        mScheduleParams.put("carNo", carNo);
        mScheduleParams.put("startTime", startTime);
        mScheduleParams.put("endTime", endTime);

        mRequestTask.setMode(0);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {

                try {
                    // The response is a map whose "result" is "success" on success; then "model"
                    // holds JSON with trackList.gpslist, an array of points with latitude and
                    // longitude strings.
                    String code = (String) result.get("result");
                    String str;
                    if ("success".equals(code)) {
                        str = result.get("model").toString();
                        Map<String, Object> resultMap = JsonUtils.toMap(str);

                        Map listMapData = JsonUtils.toMap(resultMap.get("trackList").toString());
                        String listStr = listMapData.get("gpslist").toString();
                        List<TrackListBean.GpslistBean> listData = JsonUtils.fromJson(listStr,
                                new TypeToken<List<TrackListBean.GpslistBean>>() {
                                }
                        );
                        // An empty or missing point list shows the no-trace message, and the map
                        // is left as it was.
                        if (listData == null || listData.size() == 0) {
                            showToast(getString(R.string.no_trace));
                            return;
                        }
                        List<LatLng> latLngList = new ArrayList<>();
                        for (int i = 0; i < listData.size(); i++) {
                            // Coordinates come as strings. A value that does not parse throws
                            // NumberFormatException, which the catch below prints, and no track is
                            // drawn.
                            LatLng latLng = new LatLng(Double.parseDouble(listData.get(i).getLatitude()), Double.parseDouble(listData.get(i).getLongitude()));
                            latLngList.add(latLng);
                        }
                        drawTrack(latLngList);
                    } else {
                        // On failure the server's "message" is shown. A missing message throws,
                        // and the catch below handles it.
                        String msg = result.get("message").toString();
                        showToast(msg);
                        return;
                    }

                } catch (Exception e) {
                    // Any parse or cast error ends here after printing its stack trace; the
                    // finally block still runs.
                    e.printStackTrace();
                } finally {
                    // The finally block runs after both return statements and after exceptions, so
                    // the evaluation screen opens after every handled result, with the selected
                    // car's values.
                    if (null != orderBean.getPersonApplyOrderDTO()) {
                        PersonEvaluateActivity.start(NewVersionFinishActivity.this, new EvaluateResultListener() {
                            @Override
                            public void onEvaluateResult(boolean isResultOK) {
                                if (isResultOK) {
                                    evaluateStarTextView.setText(getString(R.string.evlthissever1));
                                } else {
                                    evaluateStarTextView.setText(getString(R.string.evlthissever));
                                }
                            }
                        }, orderCarId, applySn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo);
                    } else {
                        showToast(getString(R.string.dataAnalysis) + ":getPersonApplyOrderDTO is null");
                    }
                }
            }
        });
        mRequestTask.execute(CarEasyApiConstants.applyTaskTrackUrl, mScheduleParams);
    }

    /**
     * 获取轨迹后绘制轨迹
     *
     * @param list
     */
    private void drawTrack(List<LatLng> list) {
        // The list must hold at least one point; requestTrack makes sure of this before calling.
        onSaved(); //移除上一次地图上的轨迹

        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(list.get(0)));
        MarkerOptions ooA = new MarkerOptions().position(list.get(0)).icon(startMarkerIcon).zIndex(9).draggable(true);
        ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(ooA);

        // The end marker uses the last point; with a single point, both markers sit at the same
        // position.
        MarkerOptions ooB = new MarkerOptions().position(list.get(list.size() - 1)).icon(endMarkerIcon).zIndex(9).draggable(true);
        ooB.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(ooB);

        drawPolyline(list);
    }

    private void drawPolyline(List<LatLng> list) {
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(list);
        ((Polyline) baiduMap.addOverlay(ooPolyline)).setDottedLine(false);
    }


    /**
     * Frees the map view, the two marker bitmaps and the location client, so nothing may draw
     * markers or take fixes after this.
     */
    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();
        startMarkerIcon.recycle();
        endMarkerIcon.recycle();
        stopLocation();
    }

    private void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);
            // Runs only while the client is started; afterwards both references are null, so a
            // second call does nothing.
            locationReceiver = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The all-cars link opens a picker for request code 0, which onActivityResult handles; the
     * evaluation row opens the evaluation screen for the selected car.
     */
    @OnClick({R.id.tv_all_car, R.id.rl_evl, R.id.rl_fee_detail})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_all_car) {
            Intent intent = new Intent(this, PersonAllCarActivity.class);
            Bundle bundle = new Bundle();
            // orderCarList is always the ArrayList built at field init, so the cast to
            // Serializable succeeds.
            bundle.putSerializable("orderCarList", (Serializable) orderCarList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else if (id == R.id.rl_evl) {
            PersonEvaluateActivity.start(this, new EvaluateResultListener() {
                @Override
                public void onEvaluateResult(boolean isResultOK) {
                    if (isResultOK) {
                        evaluateStarTextView.setText(getString(R.string.evlthissever1));
                    } else {
                        evaluateStarTextView.setText(getString(R.string.evlthissever));
                    }
                }
            }, orderCarId, applySn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the all-cars picker with a carId are handled; any other result is
        // ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            String carId = data.getStringExtra("carId");
            if (null != orderCarList && orderCarList.size() != 0) {
                int showIndex = 0;
                // The loop does not stop at the first match, so the last match wins, and index 0
                // is used when no car matches. For example, ids [A, B, A] with carId A give 2, and
                // carId C gives 0.
                for (int i = 0; i < orderCarList.size(); i++) {
                    if (!TextUtils.isEmpty(orderCarList.get(i).getCarId())) {
                        if (TextUtils.equals(orderCarList.get(i).getCarId(), carId)) {
                            showIndex = i;
                        }
                    }
                }

                // Shows the chosen car and requests its track again, which clears the old overlays
                // before drawing.
                if (null != orderBean.getPersonApplyOrderDTO()) {
                    showOrderCar(showIndex);
                    loadTrackIfCarNo();
                } else {
                    showToast(getString(R.string.dataAnalysis) + ": mPersonMyOrderBean.getPersonApplyOrderDTO() is null");
                }
            }
        }
    }

    /**
     * 定位回调：保存当前位置，并在第一次有效定位时将地图居中
     */
    public class LocationReceiver implements BDLocationListener {
        /**
         * True until the first non-zero fix has been saved together with the city.
         */
        private boolean firstLocation = true;
        /**
         * Counts non-zero fixes. Only the first one centers the map and saves the position a
         * second time.
         */
        private int validLocationCount = 0;
        private boolean firstCentering = true;

        /**
         * 百度地图定位监听
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double latitude;
            double longitude;

            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // String.valueOf(0.0) is "0.0", so an exact zero coordinate matches the checks
                // below.
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);

                // Only the first callback with non-zero coordinates writes the city together with
                // the coordinates; later callbacks never update the city.
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("city", bdLocation.getCity());
                    map.put("mylanStr", latitudeStr);
                    map.put("mylonStr", longitudeStr);
                    CommonUtils.saveMap(NewVersionFinishActivity.this, map, "user_info_car");
                    firstLocation = false;
                }

                // Coordinates of exactly 0.0 are skipped as invalid fixes; the first-location save
                // above skips them as well, so a 0.0 pair is not stored under mylanStr and mylonStr.
                if (latitudeStr.equals("0.0") || longitudeStr.equals("0.0")) {
                    return;
                }
                ++validLocationCount;
                currentLatLng = new LatLng(latitude, longitude);

                //第一次获取得到地址时，居中到这个位置
                if (validLocationCount == 1 && firstCentering) {
                    //将地图定位到我的当前位置
                    Map<String, String> map = new HashMap<>();
                    map.put("mylanStr", latitudeStr);
                    map.put("mylonStr", longitudeStr);
                    // Saves the position again, under the same keys initMap reads, then moves the
                    // map to it. The move can replace the centering on the track's first point
                    // made by drawTrack.
                    CommonUtils.saveMap(NewVersionFinishActivity.this, map, "user_info_car");

                    MapStatusUpdate msuF = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(msuF);
                    firstCentering = false;
                }


            }
        }

    }

}
