/*
 * Shows a finished green-travel order. It loads the order detail from the server, fills a car
 * summary card from the order's first car, draws the first track's GPS points on a Baidu map as a
 * line with start and end markers, and then opens the evaluation screen. At the same time a Baidu
 * location client reports position fixes. The first valid fix is stored in the "user_info_car"
 * preferences, which initMap reads the next time the screen is created, and that fix also centers
 * the map once. onDestroy tears down the map, the marker bitmaps and the location client.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.TrackListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateResultListener;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绿色出行行程完成界面
 */

public class GreenTravelFinishActivity extends BaseActivity {

    /**
     * orderId and serialNumber come from the launch extras "orderId" and "sn", and both are passed
     * on to the order-detail and evaluation screens.
     */
    private String orderId;
    private String serialNumber;
    private BaiduMap baiduMap;
    private LatLng currentLatLng;
    private MapView mapView;
    /**
     * Marker bitmaps are created once per instance and recycled in onDestroy, so they must not be
     * used after that.
     */
    private BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory.fromResource(
            R.drawable.car_easy_map_qi_normal);
    private BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory.fromResource(
            R.drawable.car_easy_map_zhong_normal);
    private String carImageUrl = "";
    private String carNo = "";
    private String carBrandModel = "";
    /**
     * These "0" defaults show only until bindOrderCar runs, which replaces a missing value with an
     * empty string rather than "0".
     */
    private String orderCarFee = "0";
    private String totalMile = "0";
    private String duration = "";
    /**
     * orderCarList is cleared and refilled in place by the detail callback, while trackList is
     * replaced wholesale and can become null if parsing returns null.
     */
    private List<OrderCarBean> orderCarList = new ArrayList<>();
    private List<TrackListBean> trackList = new ArrayList<>();
    /**
     * Car identifiers handed to the evaluation screen; orderCarId is only overwritten when the
     * bound car has one, so otherwise it keeps its previous value.
     */
    private String orderCarId = "";
    private String carId = "";
    private TextView titleView;
    private TextView rightTitleView;
    private LocationClient locationClient = null;
    /**
     * Created with the field so it exists before startLocation registers it; releaseLocation sets
     * it to null.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * firstLocation gates the preference write that includes the city, locationCount counts only
     * fixes with both coordinates non-zero, and centerOnFirstFix lets the map follow the device
     * only on the first such fix.
     */
    private boolean firstLocation = true;
    private int locationCount = 0;
    private boolean centerOnFirstFix = true;
    /**
     * Last reported coordinates as text from String.valueOf, so a zero coordinate reads "0.0",
     * which the receiver treats as no fix.
     */
    private String latitudeStr;
    private String longitudeStr;

    /**
     * The extras keys here must match the ones read in onCreate; "sn" ends up in serialNumber.
     */
    public static void start(Context context, String orderId, String sn) {
        Intent intent = new Intent(context, GreenTravelFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("sn", sn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * ButterKnife.bind in onCreate fills these fields through the generated binding class, so they
     * are null before that call and after unbinding.
     */
    @BindView(R.id.userpersonnum_dialog)
    TextView tv_carno;
    @BindView(R.id.tv_car_no)
    TextView tv_brand;
    @BindView(R.id.buy_ticket_tv)
    ImageView iv_car;
    @BindView(R.id.rl_top)
    TextView tv_fee;
    @BindView(R.id.user_num_tv)
    RelativeLayout rl_fee_detail;
    @BindView(R.id.usercarlong_dialog)
    TextView tv_mile;
    @BindView(R.id.apply_phone)
    TextView tv_hour;
    @BindView(R.id.tv_location)
    TextView tv_eva;
    @BindView(R.id.rl_start_location)
    RelativeLayout rl_eva;
    @BindView(R.id.take_bus_station_tv)
    RelativeLayout rl_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_location);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras both ids stay null and orderId is sent as a null request parameter.
        if(bundle != null) {
            orderId = bundle.getString("orderId");
            serialNumber = bundle.getString("sn");
        }
        // Order matters: initMap dereferences the mapView set by bindMapView, and the detail
        // callback uses rightTitleView from initActionBar, so both run before the request is sent.
        bindMapView();
        initMap();
        initActionBar();
        requestOrderDetail();
        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        locationClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        // "bd09ll" asks for coordinates in Baidu's own latitude/longitude system, the one the map
        // overlays use, so fixes can be placed without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        // A scan span of 8000 ms makes the client report fixes periodically, about every eight
        // seconds, until releaseLocation stops it.
        option.setScanSpan(8000);
        option.setIsNeedAddress(true); // 需要返回地址信息
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        // Asks for a fix right away instead of waiting for the first periodic one.
        locationClient.requestLocation();
    }

    /**
     * 绑定地图View
     */
    private void bindMapView() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        // Zoom 14 is set before any centering, and later position animations keep this zoom.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(zoom);
        // "mylanStr" and "mylonStr" are written by LocationReceiver; "mylanStr" holds the latitude
        // and goes first into LatLng.
        SharedPreferences userinfo = CommonUtils.getPreferences(this, "user_info_car");
        String myJingdu = userinfo.getString("mylanStr", "");
        String myWeidu = userinfo.getString("mylonStr", "");
        // Stored text that is empty or the literal "null" skips centering and leaves the map at
        // its default position.
        if (!TextUtils.isEmpty(myJingdu) && !TextUtils.equals("null", myJingdu) && !TextUtils.isEmpty(myWeidu) && !TextUtils.equals("null", myWeidu)) {
            double latStr = Double.valueOf(myJingdu);
            double lonStr = Double.valueOf(myWeidu);
            LatLng latLng = new LatLng(latStr, lonStr);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.person_usecar_finish));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // Hidden until the order detail loads successfully, so the order-detail link appears
            // only after a successful request.
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setText(getResources().getString(R.string.orderdetails));
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the activity's ids at click time, which hold the values from the
                    // launch extras.
                    GreenTravelMyOrderActivity.start(GreenTravelFinishActivity.this, GreenTravelFinishActivity.this.serialNumber,
                            GreenTravelFinishActivity.this.orderId, "0");
                }
            });
            // DISPLAY_SHOW_CUSTOM alone replaces the default title and home layout with the custom
            // view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // The response must carry "result" equal to "success", otherwise its "message"
                    // is shown; a missing key or malformed JSON below throws and ends in the
                    // system-error toast.
                    if("success".equals((String)map.get("result"))) {
                        // The model is nested JSON (model, then order, then orderCarList, plus
                        // model, then trackList), and each level is turned back into text with
                        // toString and parsed again.
                        Map<String, Object> modelJson = JsonUtils.jsonToMap(map.get("model").toString());
                        String orderString = modelJson.get("order").toString();
                        String trackString = modelJson.get("trackList").toString();
                        Map<String, Object> orderMap = JsonUtils.jsonToMap(orderString);
                        String orderCarListSting = orderMap.get("orderCarList").toString();
                        List<OrderCarBean> orderCarList = JsonUtils.fromJson(orderCarListSting, new TypeToken<List<OrderCarBean>>(){});
                        GreenTravelFinishActivity.this.trackList = JsonUtils.fromJson(trackString, new TypeToken<List<TrackListBean>>(){});
                        // Clearing before addAll drops cars from any earlier load while keeping
                        // the same list object that bindFirstOrderCar reads.
                        GreenTravelFinishActivity.this.orderCarList.clear();
                        if(orderCarList != null) {
                            GreenTravelFinishActivity.this.orderCarList.addAll(orderCarList);
                        }
                        // Binding runs before the track branch, so carNo, carId, orderCarId and
                        // carImageUrl passed to the evaluation screen below already hold the first
                        // car's values.
                        bindFirstOrderCar();
                        rightTitleView.setVisibility(View.VISIBLE);
                        rl_all.setVisibility(View.VISIBLE);
                        // Only the first track is drawn; for example three GPS entries become
                        // three LatLng points for showTrack, and a non-numeric latitude throws
                        // NumberFormatException, which the catch below reports.
                        if(trackList != null && trackList.size() != 0) {
                            List<TrackListBean.GpslistBean> gpslistBeanList = GreenTravelFinishActivity.this.trackList.get(0).getGpslist();
                            if(gpslistBeanList != null && gpslistBeanList.size() != 0) {
                                List<LatLng> pointList = new ArrayList<>();
                                for(int index = 0; index < gpslistBeanList.size(); index++) {
                                    pointList.add(new LatLng(Double.parseDouble(gpslistBeanList.get(index).getLatitude()),
                                            Double.parseDouble(gpslistBeanList.get(index).getLongitude())));
                                }
                                showTrack(pointList);
                            } else {
                                // Empty or null point list: toast, open evaluation, then return so
                                // the shared launch below does not open it a second time.
                                showToast(getString(R.string.no_trace));
                                GreenTravelEvaluateActivity.start(GreenTravelFinishActivity.this, new EvaluateResultListener() {
                                    @Override
                                    public void onEvaluateResult(boolean isEvaluated) {
                                        if(isEvaluated) {
                                            tv_eva.setText(getString(R.string.evlthissever1));
                                        } else {
                                            tv_eva.setText(getString(R.string.evlthissever));
                                        }
                                    }
                                }, orderCarId, orderId, carNo, serialNumber, carId, carImageUrl);
                                return;
                            }
                        } else {
                            // No tracks at all: toast, then fall through to the same evaluation
                            // launch used after a drawn track.
                            showToast(getString(R.string.no_trace));
                        }
                        // On every successful path the evaluation screen opens exactly once, after
                        // the map work; its callback sets tv_eva to the evaluated or
                        // not-yet-evaluated label.
                        GreenTravelEvaluateActivity.start(GreenTravelFinishActivity.this, new EvaluateResultListener() {
                            @Override
                            public void onEvaluateResult(boolean isEvaluated) {
                                if(isEvaluated) {
                                    tv_eva.setText(getString(R.string.evlthissever1));
                                } else {
                                    tv_eva.setText(getString(R.string.evlthissever));
                                }
                            }
                        }, orderCarId, orderId, carNo, serialNumber, carId, carImageUrl);
                    } else {
                        showToast(map.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        // The mode and callback are set before execute, and the result arrives in onResult above.
        requestTask.execute(CarEasyApiConstants.orderDetailUrl, params);
    }

    /**
     * 显示选中调度单车辆的订单详情,默认展示第一辆车的信息
     */
    private void bindFirstOrderCar() {
        // Only the first car is shown; with no cars the card keeps its earlier or default values.
        if(orderCarList != null && orderCarList.size() != 0) {
            bindOrderCar(orderCarList.get(0));
        }
    }

    /**
     * 绑定调度车辆
     */
    private void bindOrderCar(OrderCarBean orderCar) {

        // Each value falls back on its own, so a car with some null fields still fills the rest;
        // for example brand "X" with a null model gives carBrandModel "X".
        if(orderCar != null && orderCar.getCarNo() != null) {
            carNo = orderCar.getCarNo();
        } else {
            carNo = "";
        }
        if(orderCar != null && orderCar.getCarId() != null) {
            carId = orderCar.getCarId();
        } else {
            carId = "";
        }
        carBrandModel = (orderCar != null && orderCar.getCarBrand() != null ? orderCar.getCarBrand() : "")
                + (orderCar != null && orderCar.getCarModel() != null ? orderCar.getCarModel() : "");
        if(orderCar != null && orderCar.getTotalMile() != null) {
            totalMile = orderCar.getTotalMile();
        } else {
            totalMile = "";
        }
        // Duration text needs hours, start and end all non-null, though only start and end go to
        // getDurationText; otherwise it reads "0" followed by the hours unit string.
        if(orderCar != null && orderCar.getHours() != null && orderCar.getStartTime() != null && orderCar.getEndTime() != null) {
            duration = DateUtils2.getDurationText(this, orderCar.getStartTime(), orderCar.getEndTime());
        } else {
            duration = "0" + getString(R.string.xiaoshi);
        }
        if(orderCar != null && orderCar.getOrderCarFee() != null) {
            orderCarFee = orderCar.getOrderCarFee();
        } else {
            orderCarFee = "";
        }
        // There is no else branch, so a null id leaves orderCarId unchanged.
        if(orderCar != null && orderCar.getOrderCarId() != null) {
            orderCarId = orderCar.getOrderCarId();
        }
        if(orderCar != null && orderCar.getCarImg() != null) {
            carImageUrl = orderCar.getCarImg();
        } else {
            carImageUrl = "";
        }
        // A non-empty URL loads through Glide with the default car image as placeholder and error
        // fallback, and an empty one sets that image directly.
        if(!TextUtils.isEmpty(StringDefaults.orEmpty(carImageUrl))) {
            Glide.with(GreenTravelFinishActivity.this).load(carImageUrl).placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(iv_car);
        } else {
            iv_car.setImageResource(R.drawable.car_easy_fast_car);
        }
        tv_carno.setText(carNo);
        tv_brand.setText(carBrandModel);
        tv_mile.setText(totalMile);
        tv_hour.setText(duration);
        tv_fee.setText(orderCarFee);
    }

    /**
     * Removes every overlay on the map, markers and polylines alike.
     */
    public void onSaved(){
        //清除地图上的点
        baiduMap.clear();
    }

    /**
     * 显示订单轨迹
     */
    private void showTrack(List<LatLng> list) {
        // Clearing first keeps a redraw from stacking on earlier markers and lines. The list must
        // be non-empty because index 0 is read; the caller checks this.
        onSaved();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(list.get(0));
        // Centers on the start point; the first location fix also animates the map, so whichever
        // arrives last decides the view.
        baiduMap.animateMapStatus(mapStatusUpdate);
        //绘制轨迹起点
        OverlayOptions option_one = new MarkerOptions()
                .position(list.get(0))
                .icon(startMarkerIcon).zIndex(9).draggable(true);
        ((MarkerOptions)option_one).animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(option_one);
        //绘制轨迹终点
        option_one = new MarkerOptions()
                .position(list.get(list.size() - 1))
                .icon(endMarkerIcon).zIndex(9).draggable(true);
        ((MarkerOptions)option_one).animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(option_one);
        //绘制轨迹
        drawPolyline(list);
    }

    /**
     * 绘制轨迹线
     */
    private void drawPolyline(List<LatLng> list) {
        BitmapDescriptor realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
        // Width 10 with a texture bitmap and dottedLine false draws one solid textured line
        // through all points in list order.
        OverlayOptions overlayOptions = new PolylineOptions().width(10).customTexture(realtimeBitmap).points(list).dottedLine(false);
        Overlay mPolyline = baiduMap.addOverlay(overlayOptions);
    }

    @Override
    protected void onDestroy() {
        // mapView.onDestroy runs before super.onDestroy, and the marker bitmaps are recycled only
        // after the map is destroyed.
        mapView.onDestroy();
        super.onDestroy();
        startMarkerIcon.recycle();
        endMarkerIcon.recycle();
        releaseLocation();
    }

    private void releaseLocation() {
        // Only a started client is torn down, and its listener is unregistered before the client
        // is stopped.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);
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

    @OnClick(R.id.rl_start_location)
    public void onViewClicked(View view) {
        // Only a click whose id equals rl_eva opens evaluation; the callback switches tv_eva
        // between the two evaluate labels.
        if (view.getId() == R.id.rl_eva) {
            GreenTravelEvaluateActivity.start(GreenTravelFinishActivity.this, new EvaluateResultListener() {
                @Override
                public void onEvaluateResult(boolean isEvaluated) {
                    if(isEvaluated) {
                        tv_eva.setText(getString(R.string.evlthissever1));
                    } else {
                        tv_eva.setText(getString(R.string.evlthissever));
                    }
                }
            }, orderCarId, orderId, carNo, serialNumber, carId, carImageUrl);
        }
    }

    /**
     * Handles fixes from the client registered in startLocation: it stores coordinates in
     * preferences and centers the map once.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and leaves all counters unchanged.
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);
                //存储
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    Map<String, String> userMap = new HashMap<>();
                    userMap.put("city", location.getCity());
                    userMap.put("mylanStr", latitudeStr);
                    userMap.put("mylonStr", longitudeStr);
                    CommonUtils.savePreferences(GreenTravelFinishActivity.this, userMap, "user_info_car");
                    firstLocation = false;
                }
                // Both coordinates must differ from "0.0"; for example a fix at latitude 0.0 gives
                // "0.0" and is skipped entirely, not counted.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    ++locationCount;
                    currentLatLng = new LatLng(latitude, longitude);
                    // On the first counted fix the coordinates are saved again without the city
                    // and the map animates to the device; afterwards only currentLatLng and the
                    // counter change.
                    if (locationCount == 1 && centerOnFirstFix) {
                        Map<String, String> userMap = new HashMap<>();
                        userMap.put("mylanStr", latitudeStr);
                        userMap.put("mylonStr", longitudeStr);
                        CommonUtils.savePreferences(GreenTravelFinishActivity.this, userMap, "user_info_car");
                        // 定位到当前地点
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        centerOnFirstFix = false;
                    }
                }
            }
        }
    }
}
