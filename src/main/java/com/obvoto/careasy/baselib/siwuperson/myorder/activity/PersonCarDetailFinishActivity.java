/*
 * Shows a finished private-car order, draws the selected car's GPS track on a Baidu map, and
 * handles paying for it. onCreate reads the order bean passed by start(), shows the first car from
 * its car list and then requests the track for that car's plate and time range. Whether the paid
 * panel or the pay panel appears depends on the order DTO's isPay flag. Picking another car on the
 * all-cars screen comes back through onActivityResult, which shows that car and reloads its track.
 * A location listener stores the device's position in the "user_info_car" preferences, and initMap
 * reads that position back to centre the map.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.TrackListBean;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 私车公用-我的用车-查看行车轨迹
 */
public class PersonCarDetailFinishActivity extends BaseActivity {

    /**
     * Each field is filled by ButterKnife.bind in onCreate from the id in its annotation. These
     * ids come from the personalcar module's R class, not from this library's R.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.time_image)
    TextView driverCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
    TextView driverCarcolor;
    @BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
    TextView driverStart;
    @BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
    TextView driverName;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back)
    TextView driverCarno;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
    ImageView ivHead;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
    TextView tvDian;
    @BindView(com.obvoto.careasy.personalcar.R.id.showCommonInfo)
    TextView tvAllCar;
    @BindView(com.obvoto.careasy.personalcar.R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.company_tv)
    RelativeLayout rlEvl;
    @BindView(com.obvoto.careasy.personalcar.R.id.user_num_tv)
    RelativeLayout rlFeeDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_top)
    TextView tvFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.department_tv)
    TextView evaluateStarTextView;
    @BindView(com.obvoto.careasy.personalcar.R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
    TextView tvSno;
    @BindView(com.obvoto.careasy.personalcar.R.id.chejiano)
    TextView tvTime;


    /**
     * Static, so it is shared by every instance of this screen. dismissLoading only touches it
     * when it is non-null.
     */
    private static Dialog loadingDialog;
    private static AnimationDrawable loadingAnimation;

    /**
     * Holds a one-second value that no shown method reads.
     */
    private final int delayMillis = 1000;

    //百度地图
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Set from each successful fix in LocationReceiver and used to animate the map on the first
     * fix.
     */
    private LatLng currentLatLng;
    private String currentLatitude;
    private String currentLongitude;


    /**
     * Marker bitmaps are created once per instance and recycled in onDestroy, so they must not be
     * used after the screen is destroyed.
     */
    private BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);//起点
    private BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);//终点

    private TextView actionBarTitle;
    private PersonMyOrderBean orderBean;
    /**
     * Fields that hold text default to an empty string and are refreshed by showCarInfo for the
     * selected car. The same values are passed on to the evaluation screen.
     */
    private String applySn = "";
    private String driverAvatarUrl = "";//司机头像路径
    private String driverRealName = "";//司机姓名
    /**
     * Always kept as a formatted score string; "0.0" is the fallback when the score is absent or
     * the text "null".
     */
    private String driverScore = "0.0";//司机评分
    private String carNo = "";//车牌号码
    private String driverPhone = "";//司机电话号码
    private String carTypeName = "";//车类型
    private String carColor = "";//色颜色
    private String carBrand = "";//牌代号
    private String carModel = "";//型代号
    private String startTime = "";//始时间
    private String endTime = "";//束时间
    /**
     * The fee of the selected car. It is shown in two views, and it is also sent as the payment
     * amount.
     */
    private String orderFee = "0";
    private String totalMile = "0";
    private String durationText = "";

    /**
     * Filled from the order bean by initOrderCars, then indexed by position in showPayedOrder,
     * showUnpaidOrder and onActivityResult.
     */
    private List<PersonMyOrderBean.OrderCarListBean> orderCarList = new ArrayList<>();
    private String orderCarId = "";
    private String orderId = "";
    private String driverUserId = "";
    /**
     * Tracks the single Alipay checkbox: it starts true, and each tap on the checkbox flips it.
     * The pay button refuses to send a request while it is false.
     */
    private boolean payWayChecked = true;
    /**
     * The index of the car currently shown, so the payment poll can redisplay the same car as
     * paid.
     */
    private int selectedCarIndex = 0;


    // 定位
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Makes the first callback, even one with zero coordinates, save the city and the coordinates
     * once.
     */
    private boolean firstLocate = true;
    /**
     * Counts only the fixes in which neither coordinate equals "0.0"; the map is centred when this
     * reaches 1.
     */
    private int locateCount = 0;
    private boolean centerOnFirstFix = true;

    /**
     * Static, so the listener given to the most recent successful start() call is the one notified
     * after payment, even across instances.
     */
    private static FinishListener finishListener;

    /**
     * Launches the screen with the order serialized under "personMyOrderBean". With a null bean it
     * shows a parse-error message instead, and leaves the stored listener unchanged.
     */
    public static void start(Context context, PersonMyOrderBean bean, FinishListener listener) {
        if (bean != null) {
            finishListener = listener;
            Intent intent = new Intent(context, PersonCarDetailFinishActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("personMyOrderBean", bean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            CommonUtils.showMessage(context, context.getString(R.string.dataAnalysis)+":PersonMyOrderBean is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a set order. initViews must come before initOrderCars and
        // initMap, because showCarInfo uses phoneImage and initMap uses mapView. initOrderCars
        // sets carNo, which loadTrackIfCarKnown checks before it requests the track.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_car_location);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // If the intent has no extras, orderBean stays null. In that case the car list stays
            // empty, no car is shown, and no track request is made.
            orderBean = (PersonMyOrderBean) bundle.getSerializable("personMyOrderBean");
        }
        initViews();
        initActionBar();
        showApplySn();
        initOrderCars();
        initMap();
        loadTrackIfCarKnown();
        //init location
        startLocation();

    }

    /**
     * Starts continuous location updates in bd09ll coordinates, with GPS on and addresses
     * included. Each result arrives in LocationReceiver.onReceiveLocation.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption locOption = new LocationClientOption();
        locOption.setOpenGps(true);//打开GPS
        locOption.setCoorType("bd09ll");//设置坐标类型
        locOption.setPriority(1);
        locOption.setProdName("CarEasyRentApp");
        // The scan span is 8000 ms, so fixes keep arriving about every eight seconds until
        // stopLocation runs.
        locOption.setScanSpan(8000);

        locOption.setIsNeedAddress(true);// 地址
        locationClient.setLocOption(locOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();

        // 请求定位数据
        locationClient.requestLocation();
    }

    /**
     * Shows the car at position in the paid panel and hides the pay panel. The position must be a
     * valid index into orderCarList.
     */
    private void showPayedOrder(int position) {
        selectedCarIndex = position;
        showCarInfo(orderCarList.get(position));
        findViewById(R.id.payed).setVisibility(View.VISIBLE);
        findViewById(R.id.waitePay).setVisibility(View.GONE);
    }


    /**
     * Shows the car at position in the pay panel. Each call installs new click listeners, which
     * replace the ones set for the previous car.
     */
    private void showUnpaidOrder(int position) {
        selectedCarIndex = position;
        showCarInfo(orderCarList.get(position));
        findViewById(R.id.waitePay).setVisibility(View.VISIBLE);
        findViewById(R.id.payed).setVisibility(View.GONE);

        final ImageView alipayCheckView = (ImageView) findViewById(R.id.checkPayWayAlipay);
        final TextView payActionView = (TextView) findViewById(R.id.payAction);

        alipayCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWayChecked == true) {
                    payWayChecked = false;
                    alipayCheckView.setBackgroundResource(R.drawable.choose_checkbox);

                } else {
                    payWayChecked = true;
                    alipayCheckView.setBackgroundResource(R.drawable.choose_checkbox_selected);
                }
            }
        });
        // The button label is built as the confirm text, the fee and the currency unit, for
        // example the confirm text followed by "120" and the unit when orderFee is "120".
        payActionView.setText(getString(R.string.confirm_payment)+orderFee+getString(R.string.yuan));

        payActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs the Alipay option to be ticked; otherwise only a toast is shown.
                if (payWayChecked == false) {
                    showToast(R.string.no_pay_way);
                    return;
                }

                if (orderBean.getPersonApplyOrderDTO() != null) {
                    Map<String, String> parmas = new HashMap<>();
                    // The request carries the order id, the current orderFee as the amount, the
                    // device IP from getLocalIp (which may be null) and the fixed channel ALIPAY.
                    parmas.put("orderId", orderBean.getPersonApplyOrderDTO().getOrderId());
                    parmas.put("amount", orderFee);
                    parmas.put("clientIp", getLocalIp());
                    parmas.put("channel", "ALIPAY");
                    RequestTask doPayTask = new RequestTask(PersonCarDetailFinishActivity.this, null);

                    doPayTask.setRequestMode(0);
                    doPayTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> errMsgs) {
                            String payMessage = null;
                            try {
                                // On success, the pay payload is read from the nested "payjson"
                                // key of the model JSON. On failure, the server's message is
                                // shown. Any parse error, including a missing key, lands in the
                                // catch and shows a data-analysis toast.
                                if ("success".equals(result.get("result").toString())) {
                                    // 获取支付的信息
                                    payMessage = JsonUtils.toMap(result.get("model").toString()).get("payjson").toString();
                                    if (payMessage == null) {
                                        showToast(R.string.pay_json_error);
                                        return;
                                    }
                                } else {
                                    String message = result.get("message").toString();
                                    showToast(message);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(R.string.dataAnalysis);
                            }
                            if (TextUtils.isEmpty(payMessage) || "null".equals(payMessage)) {

                            } else {
                            }
                        }
                    });
                    doPayTask.execute(CarEasyApiConstants.doPayUrl, parmas);
                } else {
                    showToast(getString(R.string.dataAnalysis)+":getPersonApplyOrderDTO is null");
                }
            }
        });
    }

    /**
     * Walks every network interface and each of its addresses in enumeration order, skipping
     * loopback addresses. It returns the second remaining address. For example, if the first
     * interface yields a loopback address, an IPv6 address and an IPv4 address, the IPv4 one is
     * returned. It returns null when fewer than two are found or when listing the interfaces
     * throws.
     */
    private String getLocalIp() {
        try {
            // 返回第二个非回环地址
            int count = 0;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        count++;
                        if (count == 2) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("chucan", ex.toString());
        }
        return null;
    }

    /**
     * A missing bean or apply number leaves applySn as "", so the view is cleared rather than left
     * unset.
     */
    private void showApplySn() {
        if (orderBean != null) {
            if (orderBean.getApplySn() != null) {
                applySn = orderBean.getApplySn();
            }
        }
        tvSno.setText(applySn);
    }

    /**
     * Copies the bean's car list, hides the "all cars" entry when there is exactly one car, and
     * shows car 0 as paid or unpaid depending on isPay being exactly "YES". With no cars, nothing
     * is displayed and carNo stays "", so no track request is made.
     */
    private void initOrderCars() {
        if (orderBean != null) {
            if (orderBean.getOrderCarList() != null) {
                orderCarList.clear();
                orderCarList.addAll(orderBean.getOrderCarList());
            }
        }
        if (orderCarList != null && orderCarList.size() != 0) {
            if (orderCarList.size() == 1) {
                tvAllCar.setVisibility(View.GONE);
            } else {
                tvAllCar.setVisibility(View.VISIBLE);
            }
            if (orderBean.getPersonApplyOrderDTO() != null) {
                if ("YES".equals(orderBean.getPersonApplyOrderDTO().getIsPay())) {
                    //paid
                    showPayedOrder(0);
                } else {
                    showUnpaidOrder(0);
                }
            } else {
                showToast(getString(R.string.dataAnalysis)+":getPersonApplyOrderDTO is null");
            }
        }
    }

    /**
     * Copies the car's fields into the activity's fields and then refreshes every car view. Some
     * fields (plate, phone, driver name, mileage, avatar, score) reset when the value is missing.
     * Others (type, brand, model, start and end times, fee, colour and the ids) keep the value
     * from the previously shown car.
     */
    private void showCarInfo(PersonMyOrderBean.OrderCarListBean curOrderCar) {
        if (curOrderCar != null && curOrderCar.getCarNo() != null) {
            carNo = curOrderCar.getCarNo();
        } else {
            carNo = "";
        }
        if (curOrderCar != null && curOrderCar.getDriverUserPhone() != null) {
            driverPhone = curOrderCar.getDriverUserPhone();
            // The phone icon is grey when the car has no phone number. The click handler reads
            // driverPhone when it is tapped, so it always dials the number of the car shown last.
            phoneImage.setImageResource(R.drawable.car_easy_phone_grcx_normal);
        } else {
            driverPhone = "";
            phoneImage.setImageResource(R.drawable.car_easy_phone_grcx_gray);

        }
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(driverPhone) && !"null".equals(driverPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        if (curOrderCar != null && curOrderCar.getCarTypeName() != null) {
            carTypeName = curOrderCar.getCarTypeName();
        }
        if (curOrderCar != null && curOrderCar.getCarBrand() != null) {
            carBrand = curOrderCar.getCarBrand();
        }
        if (curOrderCar != null && curOrderCar.getCarModel() != null) {
            carModel = curOrderCar.getCarModel();
        }
        if (curOrderCar != null && curOrderCar.getStartTime() != null) {
            startTime = curOrderCar.getStartTime();
        }
        if (curOrderCar != null && curOrderCar.getEndTime() != null) {
            endTime = curOrderCar.getEndTime();
        }
        if (curOrderCar != null && curOrderCar.getDriverUserRealName() != null) {
            driverRealName = curOrderCar.getDriverUserRealName();
        } else {
            driverRealName = "";
        }
        if (curOrderCar != null && curOrderCar.getTotalMile() != null) {
            totalMile = curOrderCar.getTotalMile();
        } else {
            totalMile = "";
        }
        // A duration is only computed when hours, start time and end time are all present.
        // Otherwise the fallback is "0" followed by the hour unit string.
        if (curOrderCar != null && curOrderCar.getHours() != null && curOrderCar.getStartTime() != null && curOrderCar.getEndTime() != null) {
            durationText = DateUtils2.formatDuration(this, curOrderCar.getStartTime(), curOrderCar.getEndTime());
        } else {
            durationText = "0"+getString(R.string.xiaoshi);
        }
        if (curOrderCar != null && curOrderCar.getOrderCarFee() != null) {
            orderFee = curOrderCar.getOrderCarFee();
        }
        if (curOrderCar != null && curOrderCar.getDriverUserScore() != null) {
            driverScore = curOrderCar.getDriverUserScore();
            // The score is only passed through ScoreUtils when it is non-empty and not the text
            // "null". For example, a null score or the text "null" both end up as "0.0".
            if (!TextUtils.isEmpty(driverScore) && !"null".equals(driverScore)) {
                driverScore = ScoreUtils.formatScore(driverScore);
            } else {
                driverScore = "0.0";
            }
        } else {
            driverScore = "0.0";
        }
        if (curOrderCar != null && curOrderCar.getCarColor() != null) {
            carColor = curOrderCar.getCarColor();
            // The separator dot is shown only when the car has a colour.
            tvDian.setVisibility(View.VISIBLE);
        } else {
            tvDian.setVisibility(View.GONE);
        }

        if (curOrderCar != null && curOrderCar.getDriverUserAvatarUrl() != null) {
            driverAvatarUrl = curOrderCar.getDriverUserAvatarUrl();
        } else {
            driverAvatarUrl = "";
        }
        if (curOrderCar != null && curOrderCar.getOrderCarId() != null) {
            orderCarId = curOrderCar.getOrderCarId();
        }
        if (curOrderCar != null && curOrderCar.getOrderId() != null) {
            orderId = curOrderCar.getOrderId();
        }
        if (curOrderCar != null && curOrderCar.getDriverUserId() != null) {
            driverUserId = curOrderCar.getDriverUserId();
        }

        driverName.setText(driverRealName);
        driverCarno.setText(carNo);
        driverCartype.setText(carBrand+" "+carModel);
        tvMile.setText(totalMile);
        tvTime.setText(durationText);
        tvFee.setText(orderFee);
        TextView tv_fee = (TextView) findViewById(R.id.needPayNum);
        tv_fee.setText(orderFee);
        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);
        if (TextUtils.isEmpty(driverAvatarUrl)||"null".equals(driverAvatarUrl)) {
            ivHead.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        }else {
            Glide.with(this).load(driverAvatarUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivHead);
        }

    }

    /**
     * 初始化位置控件
     */
    private void initMap() {
        // Sets zoom level 14, then, if both cached coordinates exist and are not the text "null",
        // moves the map to them. The cache is written by LocationReceiver, so on a first run the
        // map keeps its default centre until the first fix.
        baiduMap = mapView.getMap();

        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(14.0F);
        baiduMap.setMapStatus(status);

        SharedPreferences preferences = CommonUtils.getPreferences(PersonCarDetailFinishActivity.this,
                "user_info_car");
        String mylanStr = preferences.getString("mylanStr", "");
        String mylonStr = preferences.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double curLatitude = Double.valueOf(mylanStr);
            double curLongtitude = Double.valueOf(mylonStr);
            LatLng currentLatLng = new LatLng(curLatitude, curLongtitude);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(currentLatLng);
            baiduMap.animateMapStatus(u);
        }
    }

    /**
     * Replaces the action bar with a custom title layout whose back button finishes the activity.
     * Nothing is done if the activity has no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.person_usecar_finish));
            Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            //注册按钮点击事件
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        phoneImage = (ImageView) findViewById(R.id.phoneImageView);
    }

    /**
     * The track query is keyed by plate number, so it is skipped when the selected car has none.
     */
    private void loadTrackIfCarKnown() {
        if (!TextUtils.isEmpty(carNo)) {
            loadTrack();
        }
    }

    private ImageView phoneImage;

    /**
     * Removes every overlay from the map, so a new track does not stack on top of an earlier one.
     */
    public void onSaved() {
        baiduMap.clear();
    }


    /**
     * Posts the plate and time range, then parses the reply in stages. The model JSON holds
     * "trackList", which holds "gpslist", which Gson turns into point beans. The latitude and
     * longitude strings of each point are parsed into LatLng values in list order and drawn.
     */
    private void loadTrack() {
        RequestTask task = new RequestTask(this, null);

        Map<String, String> params = new HashMap<>();
        params.put("carNo", carNo);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errMsgs) {
                try {
                    if ("success".equals((String) result.get("result"))) {


                        String model = JsonUtils.toMap(result.get("model").toString()).get("trackList").toString();
                        //  轨迹List
                        String gpslist = JsonUtils.toMap(model).get("gpslist").toString();
                        //普通list对象
                        List<TrackListBean.GpslistBean> trackOnList = JsonUtils.fromJson(gpslist, new TypeToken<List<TrackListBean.GpslistBean>>(){});

                        // 判断是否获取到轨迹list
                        if (trackOnList == null || trackOnList.size() == 0) {
                            showToast(getString(R.string.no_trace));
                            return;
                        }

                        List<LatLng> points = new ArrayList<LatLng>();
                        for (int i = 0; i < trackOnList.size(); i++) {
                            points.add(new LatLng(Double.parseDouble(trackOnList.get(i).getLatitude()),
                                    Double.parseDouble(trackOnList.get(i).getLongitude())));
                        }
                        // 开始画轨迹图
                        drawTrack(points);

                    } else {
                        String errorMessage = result.get("message").toString();
                        showToast(errorMessage);
                    }

                } catch (Exception e) {

                    // Any parse failure, including a non-numeric coordinate, is only logged, and
                    // the map keeps whatever was drawn before.
                    e.printStackTrace();
                } finally {
                    // 让评论显示出来
                    if (orderBean.getPersonApplyOrderDTO() != null) {
                        if ("YES".equals(orderBean.getPersonApplyOrderDTO().getIsPay())) {
                            PersonEvaluateActivity.start(PersonCarDetailFinishActivity.this,
                                    new EvaluateResultListener() {
                                        @Override
                                        public void onEvaluateResult(boolean isGood) {
                                            if (isGood) {
                                                evaluateStarTextView.setText(getString(R.string.evlthissever1));
                                            } else {
                                                evaluateStarTextView.setText(getString(R.string.evlthissever));
                                            }
                                        }
                                    }, orderCarId, applySn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo);
                        }
                    } else {
                        showToast(getString(R.string.dataAnalysis)+":getPersonApplyOrderDTO is null");
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.applyTaskTrackUrl, params);
    }

    /**
     *  百度地图画轨迹
     */
    private void drawTrack(List<LatLng> points) {
        // The map is cleared and centred on the first point. The first point gets the start marker
        // and the last gets the end marker, so a one-point track puts both markers in the same
        // place.
        onSaved();
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(points.get(0));
        baiduMap.animateMapStatus(status);
        // The markers use z-index 9, can be dragged, and drop in with an animation.
        MarkerOptions startMarker = new MarkerOptions().position(points.get(0)).icon(startMarkerIcon).zIndex(9).draggable(true);
        startMarker.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(startMarker);
        MarkerOptions endMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(endMarkerIcon).zIndex(9).draggable(true);
        endMarker.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(endMarker);
        // 添加路线点

        drawPolyline(points);

    }

    private void drawPolyline(List<LatLng> points) {
        PolylineOptions polylineOption = new PolylineOptions().width(10).color(0xAAFF0000).points(points);

        Polyline polylineArrows = (Polyline) baiduMap.addOverlay(polylineOption);

        polylineArrows.setDottedLine(false);

    }


    /**
     * mapView.onDestroy runs before super.onDestroy, which keeps the map lifecycle tied to the
     * activity. Afterwards the marker bitmaps are recycled and location updates are stopped.
     */
    @Override
    protected void onDestroy() {

        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();

        startMarkerIcon.recycle();
        endMarkerIcon.recycle();

        stopLocation();

    }

    /**
     * The client is only stopped and released when it reports that it has started. The listener is
     * unregistered before the client is stopped.
     */
    private void stopLocation() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.unRegisterLocationListener(locationListener);

                locationListener = null;
                locationClient.stop();
                locationClient = null;
            }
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
     * A single handler for the three bound views, told apart by id. tv_all_car opens the car
     * picker with request code 0, and rl_evl opens the evaluation screen. rl_fee_detail matches
     * neither branch and does nothing.
     */
    @OnClick({2131757187, 2131757191, 2131757192})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_all_car) {
            Intent allIntent = new Intent(PersonCarDetailFinishActivity.this,
                    PersonAllCarActivity.class);
            Bundle bundle = new Bundle();
            // The whole car list is passed as a Serializable, and the picker returns the chosen
            // car's id.
            bundle.putSerializable("orderCarList", (Serializable) orderCarList);
            allIntent.putExtras(bundle);
            startActivityForResult(allIntent, 0);
        } else if (id != R.id.rl_fee_detail && id == R.id.rl_evl) {
            // The callback updates the evaluation label: one text for a good rating and another
            // text otherwise.
            PersonEvaluateActivity.start(PersonCarDetailFinishActivity.this,
                    new EvaluateResultListener() {
                        @Override
                        public void onEvaluateResult(boolean isGood) {
                            if (isGood) {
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
        // Only a result for request code 0 with resultCode -1 (Activity.RESULT_OK) and data is
        // handled. The returned "carId" picks the car to show.
        if (requestCode == 0 && resultCode == -1 && data != null) {
            String carId = data.getStringExtra("carId");
            if (orderCarList != null && orderCarList.size() != 0) {

                // The last car whose non-empty carId equals the returned id wins. If none matches,
                // car 0 is shown.
                int selectIndex = 0;
                for (int i = 0; i < orderCarList.size(); i++) {

                    if (!TextUtils.isEmpty(orderCarList.get(i).getCarId()) && TextUtils
                            .equals(orderCarList.get(i).getCarId(), carId)) {
                        selectIndex = i;
                    }
                }
                if (orderBean.getPersonApplyOrderDTO() != null) {
                    if ("YES".equals(orderBean.getPersonApplyOrderDTO().getIsPay())) {
                        showPayedOrder(selectIndex);
                    } else {
                        showUnpaidOrder(selectIndex);
                    }

                    // Reloads the track for the newly selected car. The map is cleared only when
                    // the reply has points to draw, so an empty or failed reply leaves the old
                    // track visible.
                    loadTrackIfCarKnown();
                } else {
                    showToast(getString(R.string.dataAnalysis)+": mPersonMyOrderBean.getPersonApplyOrderDTO() is null");
                }
            }
        }
    }

    /**
     * Each tick increments pollCount, and only ticks 1, 3 and 7 query the payment status. The
     * query is posted to the UI thread because TimerTask runs on the timer's own thread. For
     * example, ticks 2, 4, 5 and 6 only increment the counter.
     */
    private Timer pollTimer = new Timer();
    // 第1、3、7次计时时查询支付结果
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            pollCount++;

            if (pollCount == 1 || pollCount == 3 || pollCount == 7) {
                PersonCarDetailFinishActivity.this.runOnUiThread(queryPayRunnable);
            }
        }
    };

    private int pollCount = 0;


    /**
     * Stops any loading UI, then cancels and drops both the timer and its task. A cancelled Timer
     * cannot be reused, so a fresh one would be needed to poll again.
     */
    private void stopPolling() {
        dismissLoading();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }


    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Asks the server for the order and reads isPay from the nested "personApplyOrderDTO" in the
     * model. This needs orderBean and its DTO to be non-null.
     */
    private void queryPayStatus() {
        // 验证支付的结果
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", orderBean.getPersonApplyOrderDTO().getOrderId());
        RequestTask task = new RequestTask(PersonCarDetailFinishActivity.this, null);
        task.setRequestMode(3);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errMsgs) {
                if ("success".equals(result.get("result").toString())) {
                    String model = JsonUtils.toMap(result.get("model").toString()).get("personApplyOrderDTO").toString();
                    String isPay = JsonUtils.toMap(model).get("isPay").toString();
                    // Once paid: polling stops, the current car is redrawn as paid, the static
                    // listener is told the order finished, and the evaluation screen opens.
                    if ("YES".equals(isPay)) {
                        //pay success
                        stopPolling();
                        showPayedOrder(selectedCarIndex);
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                        // 让评论显示出来
                        PersonEvaluateActivity.start(PersonCarDetailFinishActivity.this,
                                new EvaluateResultListener() {
                                    @Override
                                    public void onEvaluateResult(boolean isGood) {
                                        if (isGood) {
                                            evaluateStarTextView.setText(getString(R.string.evlthissever1));
                                        } else {
                                            evaluateStarTextView.setText(getString(R.string.evlthissever));
                                        }
                                    }
                                }, orderCarId, applySn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo);
                    } else {
                        //pay fail
                        if (pollCount >= 7) {
                            stopPolling();
                            findViewById(R.id.paying).setVisibility(View.GONE);
                            findViewById(R.id.pay_delay).setVisibility(View.VISIBLE);
                            TextView callBtn = (TextView) findViewById(R.id.payAction);
                            callBtn.setText(getString(R.string.call_customer_service_phone_hotline));
                            callBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + getString(R.string.phonekefu)));
                                    startActivity(intent);
                                }
                            });

                        }
                    }
                } else {
                    String message = result.get("message").toString();
                    showToast(message);
                }
            }
        });
        task.execute(CarEasyApiConstants.reqOrderInfoUrl, parmas);
    }

    /**
     * A field so that the timer task can post the same instance to the UI thread on each query
     * tick.
     */
    private final Runnable queryPayRunnable = new Runnable() {
        public void run() {
            queryPayStatus();
        }
    };

    /**
     * Receives fixes from the LocationClient started in startLocation.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {

                double mlat = location.getLatitude();
                double mlon = location.getLongitude();

                // The coordinates are kept as strings, both for the preferences and for the "0.0"
                // checks below.
                currentLatitude = String.valueOf(mlat);
                currentLongitude = String.valueOf(mlon);

                // The first callback stores the city and coordinates under the "user_info_car"
                // preferences read by initMap, even when the coordinates are zero.
                if (firstLocate) {
                    Map<String, String> saveLocationMap = new HashMap<>();
                    saveLocationMap.put("city", location.getCity());
                    saveLocationMap.put("mylanStr",currentLatitude);
                    saveLocationMap.put("mylonStr",currentLongitude);
                    CommonUtils.savePreferences(PersonCarDetailFinishActivity.this,saveLocationMap,  "user_info_car");
                    firstLocate = false;
                }

                // A latitude of "0.0" is treated as a failed fix and ignored. A non-zero latitude
                // with a longitude of "0.0" is also ignored, since neither branch runs. So a fix
                // counts only when both coordinates are non-zero.
                if (currentLatitude.equals("0.0")) {
                    // location error

                } else if (!currentLongitude.equals("0.0")) {
                    // location success

                    locateCount++;
                    currentLatLng = new LatLng(mlat, mlon);

                    // Only the first good fix re-saves the coordinates and moves the map there.
                    // Clearing centerOnFirstFix keeps later fixes from moving the view away from a
                    // drawn track.
                    if (locateCount == 1 && centerOnFirstFix) {
                        Map<String, String> savePersonLocationMap = new HashMap<String, String>();
                        savePersonLocationMap.put("mylanStr", currentLatitude);
                        savePersonLocationMap.put("mylonStr", currentLongitude);
                        CommonUtils.savePreferences(PersonCarDetailFinishActivity.this, savePersonLocationMap, "user_info_car");

                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
                        baiduMap.animateMapStatus(u);
                        centerOnFirstFix = false;
                    }
                }
            }
        }
    }
}
