/*
 * Shows one finished order's car details and its recorded route on a Baidu map. onCreate reads the
 * order id and flag from the intent, sets up the chat row, map and action bar, then sends the
 * order-detail request and starts location updates. A successful response fills orderCarList,
 * trackList and the fee-detail map, and computeTotalFee sums the fees and hands the first car to
 * showOrderCar. The first track is drawn by drawTrack as start and end markers plus a polyline.
 * The location listener keeps latitude and longitude current for submitConfirm, and caches
 * coordinates in the "user_info_car" preferences, which initMapStatus reads to place the map on a
 * later opening. onActivityResult switches the shown car and route after the all-cars screen
 * returns.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Activity;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionFeeDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.TrackListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单完成页面
 */

public class RentNewOrderCarDetailFinishActivity extends BaseActivity {

    /**
     * Toggled opposite to submit in showOrderCar and submitConfirm, so whenever one of the two is
     * made visible the other is hidden.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_user_company_tv)
    View divide_eva;//分割
    /**
     * Right action-bar text: stays GONE until the order request succeeds, then opens the order
     * screen with idenNo and orderIdExtra.
     */
    private TextView rightTitle;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
    ImageView ivHead;//司机头像
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
    TextView driverCarcolor;//车颜色
    @BindView(com.obvoto.careasy.personalcar.R.id.department_tv)
    TextView evaluateStarTextView;
    /**
     * Preferences file "user_info_car", read here only to decide chat visibility; the same file
     * also holds the cached map coordinates.
     */
    private SharedPreferences userPrefs;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
    TextView tvSno;//订单号
    @BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
    TextView driverName;//司机姓名
    @BindView(com.obvoto.careasy.personalcar.R.id.usercarlong_dialog)
    TextView tvMile;//行程
    @BindView(com.obvoto.careasy.personalcar.R.id.chejiano)
    TextView tvTime;//使用时长
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_top)
    TextView tvFee;//使用金额
    @BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
    TextView driverStart;//司机评分
    @BindView(com.obvoto.careasy.personalcar.R.id.time_image)
    TextView driverCartype;//车辆类型
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_qianpidialog)
    TextView tvTotalFee;//总额
    private TextView actionBarTitle;//actionBar
    @BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
    TextView tvDian;//车辆颜色前的分隔点
    /**
     * Shown only when the order has more than one car (set in computeTotalFee); its click leads to
     * the all-cars screen.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_reason_tv)
    RelativeLayout tvAllCar;//全部用车
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back)
    TextView driverCarno;//车牌号
    /**
     * Hidden in onCreate when flag is "1" or "0"; any other flag leaves its layout visibility
     * unchanged.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.company_tv)
    RelativeLayout rlEvl;
    @BindView(com.obvoto.careasy.personalcar.R.id.user_num_tv)
    RelativeLayout rlFeeDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back_tv)
    RelativeLayout rlDetail;
    /**
     * Visible only when task-end confirmation is enabled and the shown car has no confirmation
     * mark yet.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;//确认总结按钮
    @BindView(com.obvoto.careasy.personalcar.R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    /**
     * Visibility comes from chatHelper in initChatButton; its click opens the order chat.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.person_phone_image)
    RelativeLayout rlChat;

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Both icons are created when the activity is constructed, reused by every drawTrack call, and
     * recycled in onDestroy, so they must not be used after that.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);

    /**
     * orderSn comes from the order response; taskEndConfirmFlag is read once per response;
     * applyConfirmExceptional is overwritten for each car passed to showOrderCar.
     */
    private String orderSn = "", taskEndConfirmFlag, applyConfirmExceptional;//订单号   taskEndConfirmFlag 任务结束后是否需申请人确认（YES：需确认）   applyConfirmExceptional 申请人确认标记
    /**
     * Keyed by orderCarId; only the value "YES" shows the fee-detail row. Stays null until the
     * first successful response, and while null showOrderCar leaves that row untouched.
     */
    private Map<String, Object> showFeeDetailMap;//各订单车辆是否显示费用明细 (YES：显示)
    private String organId = "";
    private String flag, driverAvatarUrl = "", driverRealName = "";
    /**
     * driverScore falls back to "0.0" when the car has no usable score.
     */
    private String driverScore = "0.0", idenNo, carNo = "", driverPhone = "", orderId, orderIdExtra, carColor = "", carBrandModel = "";//driverScore 平均分
    private String orderCarFee = "0";//单次用车费用
    /**
     * computeTotalFee adds each car's fee onto this value; with a start of 0.00 and fees "12.5"
     * and "30", it ends at 42.5.
     */
    private Double totalFee = 0.00;//总计
    private String totalMile = "0";//行程
    private String duration = "";//使用时长

    /**
     * deploySign is per car and goes to the fee-detail screen; deploySignOrder is per order and
     * goes to the chat.
     */
    private String deploySign = "", deploySignOrder;
    private String carId = "";//车辆id
    private String billPriceType = "";//计价方式
    private String orderCarId = "";//订单车辆id
    private String applyOrderId = "";//订单id
    private String driverUserId = "";//司机id


    /**
     * Same list instance for the whole activity: loadOrderData clears and refills it. Element 0 is
     * the car shown first, and onActivityResult and submitConfirm search it by carId and
     * orderCarId.
     */
    private List<OrderCarBean> orderCarList = new ArrayList<OrderCarBean>();//所有车辆信息
    /**
     * Replaced with the parsed list on each response; entry 0 is drawn on load, and other entries
     * are matched to a car by car number.
     */
    private List<TrackListBean> trackList = new ArrayList<TrackListBean>();//所有车辆轨迹
    /**
     * Decides chat-row visibility from the stored user preferences and opens the order chat.
     */
    private ChatHelper chatHelper = new ChatHelper();

    /**
     * 打开订单完成页面
     */
    public static void openDetail(Context context, String orderId, String flag) {
        // Without an idenNo extra, idenNo stays null in onCreate, and the right-title click
        // forwards that null.
        Intent intent = new Intent(context, RentNewOrderCarDetailFinishActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }


    /**
     * 打开订单完成页面并携带订单编号
     */
    public static void openDetailWithIdenNo(Context context, String idenNo, String orderId, String flag) {
        // Same extras as openDetail plus idenNo, which the right-title click passes on to the
        // order screen.
        Intent intent = new Intent(context, RentNewOrderCarDetailFinishActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("flag", flag);
        intent.putExtra("idenNo", idenNo);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public void clickBottom(View view) {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ButterKnife.bind needs the content view set, initChatButton needs
        // the bound rlChat, and initMapStatus needs mapView from initMapView. initActionBar must
        // run before the request callback calls rightTitle.setVisibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gongwu_car_location);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // orderId and orderIdExtra read the same extra; orderId goes to the detail request,
        // orderIdExtra to the right-title action.
        orderId = intent.getStringExtra("orderId");
        flag = intent.getStringExtra("flag");
        idenNo = intent.getStringExtra("idenNo");
        orderIdExtra = intent.getStringExtra("orderId");
        initChatButton();
        initMapView();
        initMapStatus();
        initActionBar();
        // Example: flag "1" or "0" hides the evaluation row; a null flag, "null" or "2" matches
        // neither branch.
        if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag) && TextUtils.equals("1", flag)) {
            rlEvl.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag) && TextUtils.equals("0", flag)) {
            rlEvl.setVisibility(View.GONE);
        }
        // The request is asynchronous, so location updates start at once and the views fill in
        // when the callback arrives.
        loadOrderData();
        startLocation();

    }

    /**
     * Chat row is shown or hidden purely by chatHelper's check of the stored user info.
     */
    private void initChatButton() {
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        boolean visible = chatHelper.isShowDriverPassengersAuth(userPrefs);
        if (visible) {
            rlChat.setVisibility(View.VISIBLE);
        } else {
            rlChat.setVisibility(View.GONE);
        }
    }


    /**
     * Created in startLocation and released and set to null in stopLocation.
     */
    private LocationClient locationClient = null;
    private MyLocationListener locationListener = new MyLocationListener();
    /**
     * String forms of the latest fix; both stay null until the listener's first callback, and
     * submitConfirm refuses to send without them.
     */
    private String latitude;
    private String longitude;

    /**
     * Asks for bd09ll coordinates with GPS first and the address included, because the listener
     * stores location.getCity(). requestLocation asks for a fix right after start instead of
     * waiting for the first interval.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置坐标类型
        option.setPriority(LocationClientOption.GpsFirst);//GPS优先
        option.setProdName("CarEasyRentApp");
        // With an 8000 ms span the listener runs repeatedly, and each call overwrites latitude and
        // longitude, so submitConfirm sends the most recent fix.
        option.setScanSpan(8000);//设置定位时间间隔
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    /**
     * Last non-zero fix received by the listener; the local variable of the same name in
     * initMapStatus does not set it.
     */
    private LatLng currentLocation;
    /**
     * 是否首次定位
     */
    private boolean firstLocate = true;
    /**
     * Counts only non-zero fixes; the map is recentered when it reaches 1.
     */
    private int locateCount = 0;
    /**
     * Starts true and is cleared after the single recenter, so later fixes never move the map.
     */
    private boolean mapCentered = true;

    /**
     * Sets zoom level 14 first, then centers on the coordinates cached by an earlier listener run,
     * if both are present and not "null". The cached strings come from String.valueOf(double), so
     * Double.valueOf can parse them.
     */
    private void initMapStatus() {
        baiduMap = mapView.getMap();
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14f);
        baiduMap.setMapStatus(update);
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        String lanStr = preferences.getString("mylanStr", "");
        String lonStr = preferences.getString("mylonStr", "");
        if (!TextUtils.isEmpty(lanStr) && !TextUtils.equals("null", lanStr) && !TextUtils.isEmpty(lonStr) && !TextUtils.equals("null", lonStr)) {
            double lanCurrent = Double.valueOf(lanStr);
            double lonCurrent = Double.valueOf(lonStr);
            LatLng currentLocation = new LatLng(lanCurrent, lonCurrent);//根据缓存坐标移动地图到一个合适的位置
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLocation));
        }


    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // getActionBar can return null; then rightTitle stays null and the request callback's
        // rightTitle call throws into its catch block.
        ActionBar mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            actionBarTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.person_usecar_finish));
            Button mBtncancle = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            mBtncancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Kept hidden so the order-screen link only appears once loadOrderData has succeeded.
            rightTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setVisibility(View.GONE);
            rightTitle.setText(getResources().getString(R.string.orderdetails));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "2" and idenNo go straight to the order screen; idenNo is null when
                    // opened through openDetail.
                    NewVersionRentMyOrderActivity.start(RentNewOrderCarDetailFinishActivity.this, idenNo, orderIdExtra, "2");
                }
            });
            // Shows only the custom view, so the platform title and home elements are not drawn.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 请求订单详情数据
     */
    private void loadOrderData() {
        // Sends orderId to the order-detail URL in request mode 0; the result arrives in onResult,
        // where every view update for this screen happens.
        RequestTask mRequestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        mRequestTask.setRequestMode(0);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> msg, Map<String, String> header) {
                try {
                    String result = (String) msg.get("result");
                    // On failure only the server message is shown; the lists, fee and map keep
                    // their previous state and rightTitle stays hidden.
                    if (!"success".equals(result)) {
                        showToast(msg.get("message").toString());
                        return;
                    } else {
                        // The model JSON carries the confirm flag, an order object (orderCarList,
                        // orderSn, organId, deploySign), trackList and showFeeDetailEntryMap. A
                        // missing key read with toString throws and lands in the catch below.
                        Map<String, Object> map = JsonUtils.parseToMap(msg
                                .get("model").toString());
                        // Set before computeTotalFee, because showOrderCar reads it to decide the
                        // submit button.
                        taskEndConfirmFlag = (String) map.get("enableTaskEndThenApplyUserConfirmFunction");
                        String orderJson = map.get("order").toString();//订单
                        String trackJson = map.get("trackList").toString();//地图轨迹
                        Map<String, Object> map1 = JsonUtils.parseToMap(orderJson);
                        String orderCarListJson = map1.get("orderCarList").toString();
                        orderSn = map1.get("orderSn").toString();
                        organId = map1.get("organId").toString();
                        deploySignOrder = (String) map1.get("deploySign");
                        tvSno.setText(orderSn);
                        //是否显示费用明细	String
                        String showFeeDetailEntryMapJson = (String) map.get("showFeeDetailEntryMap");
                        // Also parsed before computeTotalFee, since showOrderCar uses it for the
                        // fee-detail row.
                        showFeeDetailMap = JsonUtils.parseToMap(showFeeDetailEntryMapJson);
                        List<OrderCarBean> orderCarListBean = JsonUtils.fromJson(orderCarListJson, new TypeToken<List<OrderCarBean>>() {
                        });
                        TypeToken<List<TrackListBean>> typeToken = new TypeToken<List<TrackListBean>>() {
                        };
                        trackList = JsonUtils.fromJson(trackJson, typeToken);

                        // Clears and refills instead of reassigning, so the same list object stays
                        // in use by onViewClicked and onActivityResult.
                        orderCarList.clear();
                        orderCarList.addAll(orderCarListBean);
                        // Also displays the first car; showOrderCar depends on the flag and fee
                        // map set above.
                        computeTotalFee();
                        rightTitle.setVisibility(View.VISIBLE);
                        rlAll.setVisibility(View.VISIBLE);
                        // On load only trackList entry 0 is drawn, whichever car it belongs to.
                        // Each point's latitude and longitude strings go through
                        // Double.parseDouble, and a non-numeric value throws into the catch.
                        if (trackList != null && trackList.size() != 0) {
                            List<TrackListBean.GpslistBean> gpslistBeens = trackList.get(0).getGpslist();
                            //循环遍历
                            if (gpslistBeens != null && gpslistBeens.size() != 0) {
                                List<LatLng> latLngList = new ArrayList<>();
                                for (int j = 0; j < gpslistBeens.size(); j++) {
                                    LatLng latLng = new LatLng(Double.parseDouble(gpslistBeens.get(j).getLatitude()), Double.parseDouble(gpslistBeens.get(j).getLongitude()));
                                    latLngList.add(latLng);
                                }
                                drawTrack(latLngList);
                            } else {
                                showToast(getString(R.string.no_trace));
                            }
                        } else {
                            showToast(getString(R.string.no_trace));
                        }
                    }
                } catch (Exception e) {
                    // Any parse, cast or null error shows the generic system-error toast; views
                    // set before the error keep their new values.
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }

            }
        });
        mRequestTask.execute(CarEasyApiConstants.reqOrderDetailUrl, params);
    }

    /**
     * 计算总费用
     */
    private void computeTotalFee() {
        // With no cars it returns before touching the total, the all-cars row or the shown car.
        if (orderCarList == null || orderCarList.size() == 0) {
            return;
        }
        for (int i = 0; i < orderCarList.size(); i++) {
            if (orderCarList.get(i) != null) {
                if (orderCarList.get(i).getOrderCarFee() != null) {
                    // Cars whose fee is null are skipped; a non-numeric fee string throws
                    // NumberFormatException out to loadOrderData's catch.
                    totalFee += Double.parseDouble(orderCarList.get(i).getOrderCarFee());
                }
            }
        }
        tvTotalFee.setText(ScoreUtils.formatAmount(totalFee));
        // Example: one car hides the all-cars row, two or more show it.
        if (orderCarList.size() == 1) {
            tvAllCar.setVisibility(View.GONE);
        } else {
            tvAllCar.setVisibility(View.VISIBLE);
        }
        // The first car is the one shown by default; a null element still works, because
        // showOrderCar checks for null before each read.
        showOrderCar(orderCarList.get(0));
    }

    /**
     * Copies each bean field into the activity fields with a fallback, writes the text views, then
     * sets the submit button and fee-detail row for this car. submitConfirm and the fee-detail and
     * order-detail clicks read these fields, so they act on whichever car was shown last.
     */
    private void showOrderCar(OrderCarBean orderCarBean) {
        if (orderCarBean != null && orderCarBean.getCarNo() != null) {
            carNo = orderCarBean.getCarNo();
        } else {
            carNo = "";
        }
        if (orderCarBean != null && orderCarBean.getDriverUserPhone() != null) {
            driverPhone = orderCarBean.getDriverUserPhone();
        } else {
            driverPhone = "";
        }
        // The dot before the color shows only when a color string exists.
        if (orderCarBean != null && orderCarBean.getCarColor() != null) {
            carColor = orderCarBean.getCarColor();
            tvDian.setVisibility(View.VISIBLE);
        } else {
            carColor = "";
            tvDian.setVisibility(View.GONE);
        }
        String carBrand = "";
        String carMolde = "";
        if (orderCarBean != null && orderCarBean.getCarBrand() != null) {
            carBrand = orderCarBean.getCarBrand();
        }
        if (orderCarBean != null && orderCarBean.getCarModel() != null) {
            carMolde = orderCarBean.getCarModel();
        }
        // Brand and model are joined with no separator: brand "A" and model "B" display as "AB".
        carBrandModel = carBrand + carMolde;
        if (orderCarBean != null && orderCarBean.getDriverUserRealName() != null) {
            driverRealName = orderCarBean.getDriverUserRealName();
        } else {
            driverRealName = "";
        }
        if (orderCarBean != null && orderCarBean.getTotalMile() != null) {
            totalMile = orderCarBean.getTotalMile();
        } else {
            totalMile = "";
        }

        // Needs hours, start and end to be non-null, though only start and end feed
        // DateUtils2.getDuration; otherwise it shows "0" followed by the hours unit string.
        if (orderCarBean != null && orderCarBean.getHours() != null && orderCarBean.getStartTime() != null && orderCarBean.getEndTime() != null) {
            duration = DateUtils2.getDuration(this, orderCarBean.getStartTime(), orderCarBean.getEndTime());
        } else {
            duration = "0" + getString(R.string.xiaoshi);
        }


        if (orderCarBean != null && orderCarBean.getOrderCarFee() != null) {
            orderCarFee = orderCarBean.getOrderCarFee();
        } else {
            orderCarFee = "";
        }

        if (orderCarBean != null && orderCarBean.getDriverUserAvatarUrl() != null) {
            driverAvatarUrl = orderCarBean.getDriverUserAvatarUrl();
        } else {
            driverAvatarUrl = "";
        }
        // Example: null, "" or "null" all give "0.0"; any other string is formatted by
        // ScoreUtils.formatScore.
        if (orderCarBean != null && orderCarBean.getDriverUserScore() != null) {
            driverScore = orderCarBean.getDriverUserScore();
            if (!TextUtils.isEmpty(driverScore) && !"null".equals(driverScore)) {
                driverScore = ScoreUtils.formatScore(driverScore);
            } else {
                driverScore = "0.0";
            }
        } else {
            driverScore = "0.0";
        }
        // Unlike the fields above, these keep their previous value when the bean's value is null,
        // so after a car switch they can still hold the earlier car's ids.
        if (orderCarBean != null && orderCarBean.getOrderCarId() != null) {
            orderCarId = orderCarBean.getOrderCarId();
        }
        if (orderCarBean != null && orderCarBean.getOrderId() != null) {
            applyOrderId = orderCarBean.getOrderId();
        }
        if (orderCarBean != null && orderCarBean.getDriverUserId() != null) {
            driverUserId = orderCarBean.getDriverUserId();
        }
        if (orderCarBean != null && orderCarBean.getCarId() != null) {
            carId = orderCarBean.getCarId();
        }
        if (orderCarBean != null && orderCarBean.getBillPriceType() != null) {
            billPriceType = orderCarBean.getBillPriceType();
        }
        if (orderCarBean != null && orderCarBean.getDeploySign() != null) {
            deploySign = orderCarBean.getDeploySign();
        }
        driverName.setText(driverRealName);
        driverCarno.setText(carNo);
        driverCartype.setText(carBrandModel);
        tvMile.setText(totalMile);
        tvTime.setText(duration);
        tvFee.setText(orderCarFee);
        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);
        // String.replace swaps every "https" in the URL for "http". The default driver icon is
        // used as the placeholder, on load error, and when there is no URL.
        if (!TextUtils.isEmpty(driverAvatarUrl) && !"null".equals(driverAvatarUrl)) {
            Glide.with(this).load(driverAvatarUrl.replace("https", "http")).placeholder(R.drawable.car_easy_order_driver_ico).error(R.drawable.car_easy_order_driver_ico).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.car_easy_order_driver_ico);
        }
        //判断是否显示提交总结按钮

        if (orderCarBean != null) {
            //获取申请人确认标记
            applyConfirmExceptional = orderCarBean.getApplyUserConfirmExceptional();
            //如果总结功能打开则按钮可见，否则隐藏
            if (!JsonUtils.isEmpty(taskEndConfirmFlag) && TextUtils.equals(taskEndConfirmFlag, "YES")) {
                //如果无上报返回值则显示可编辑的按钮
                if (JsonUtils.isEmpty(applyConfirmExceptional)) {
                    // Example: flag "YES" with an empty confirmation mark shows the button. After
                    // submitConfirm sets the mark to "YES", showing that car again hides it.
                    submit.setVisibility(View.VISIBLE);
                    divide_eva.setVisibility(View.GONE);
                } else {
                    //如果已上报则隐藏按钮
                    submit.setVisibility(View.GONE);
                    divide_eva.setVisibility(View.VISIBLE);
                }
            } else {
                // Any flag other than exactly "YES", including null, hides the button and shows
                // the divider.
                submit.setVisibility(View.GONE);
                divide_eva.setVisibility(View.VISIBLE);
            }
        }

        // Looks up the shown car's orderCarId; a missing key or any value other than "YES" hides
        // the row.
        if (orderCarBean != null && showFeeDetailMap != null) {
            if (showFeeDetailMap.get(orderCarId) != null) {
                String feeDetailsFlag = (String) showFeeDetailMap.get(orderCarId);
                if (!JsonUtils.isEmpty(feeDetailsFlag) && TextUtils.equals(feeDetailsFlag, "YES")) {
                    rlFeeDetail.setVisibility(View.VISIBLE);
                } else {
                    rlFeeDetail.setVisibility(View.GONE);
                }
            } else {
                rlFeeDetail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 地图清空数据
     */
    public void onSaved() {
        // Removes every overlay, markers and polyline alike. drawTrack calls it before drawing,
        // and onActivityResult calls it when the new car has no route.
        baiduMap.clear();
    }

    /**
     * 画轨迹
     */
    private void drawTrack(List<LatLng> gpslistLatlng) {
        // Needs a non-empty list because of get(0). Both callers check for that, and a single
        // point puts the start and end markers at the same place.
        onSaved();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(gpslistLatlng.get(0)));
        // The markers use zIndex 9 and a drop animation; animateType is set on the same options
        // object through the cast, so it applies to the overlay added next.
        OverlayOptions options = new MarkerOptions().position(gpslistLatlng.get(0)).icon(startIcon).zIndex(9).draggable(true);
        MarkerOptions mo = (MarkerOptions) options;
        mo.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(options);
        options = new MarkerOptions().position(gpslistLatlng.get(gpslistLatlng.size() - 1)).icon(endIcon).zIndex(9).draggable(true);
        mo = (MarkerOptions) options;
        mo.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(options);
        drawPolyline(gpslistLatlng);
    }

    /**
     * 画轨迹线
     */
    private void drawPolyline(List<LatLng> gpslistLatlng) {
        //绘制历史轨迹
        BitmapDescriptor customTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
        // The route is drawn as a solid 10-wide line textured with the purple trace drawable,
        // through the points in list order.
        OverlayOptions ooPolyline = new PolylineOptions().
                width(10).
                customTexture(customTexture).
                points(gpslistLatlng).
                dottedLine(false);
        Polyline mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
    }

    /**
     * mapView.onDestroy handles the map's lifecycle; the icons are recycled afterwards, and
     * stopLocation unregisters the listener so no fixes arrive for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();
        startIcon.recycle();
        endIcon.recycle();

        stopLocation();
    }

    /**
     * Only acts when the client was started; it unregisters before stopping and drops both
     * references.
     */
    private void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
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
     * ButterKnife routes clicks on the six listed views here; the method then branches on the
     * clicked view's id.
     */
    @OnClick({com.obvoto.careasy.personalcar.R.id.apply_reason_tv, com.obvoto.careasy.personalcar.R.id.user_num_tv, com.obvoto.careasy.personalcar.R.id.company_tv, com.obvoto.careasy.personalcar.R.id.is_back_tv, com.obvoto.careasy.personalcar.R.id.et_detail_address, com.obvoto.careasy.personalcar.R.id.person_phone_image})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rl_all_car) {
            // Copies only the display fields and carId of each car into serializable beans for the
            // all-cars screen, which is also told the order is finished.
            List<DriverMessageBean> orderCarList1 = new ArrayList<DriverMessageBean>();
            if (orderCarList != null && orderCarList.size() != 0) {
                for (int i = 0; i < orderCarList.size(); i++) {
                    DriverMessageBean orderCarBean = new DriverMessageBean();
                    orderCarBean.setCarColor(orderCarList.get(i).getCarColor());
                    orderCarBean.setCarBrand(orderCarList.get(i).getCarBrand());
                    orderCarBean.setCarModel(orderCarList.get(i).getCarModel());
                    orderCarBean.setDriverUserAvatarUrl(orderCarList.get(i).getDriverUserAvatarUrl());
                    orderCarBean.setDriverUserScore(orderCarList.get(i).getDriverUserScore());
                    orderCarBean.setCarNo(orderCarList.get(i).getCarNo());
                    orderCarBean.setDriverUserRealName(orderCarList.get(i).getDriverUserRealName());
                    //车id
                    orderCarBean.setCarId(orderCarList.get(i).getCarId());
                    orderCarBean.setOrderCarStatus(orderCarList.get(i).getOrderCarStatus());
                    orderCarList1.add(orderCarBean);
                }
            }
            Intent intent = new Intent(this, RentNewOrderAllCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFinished", true);
            bundle.putSerializable("orderCarList", (Serializable) orderCarList1);
            intent.putExtras(bundle);
            // Request code 0 is what onActivityResult checks before switching cars.
            startActivityForResult(intent, 0);
        } else if (id == R.id.rl_fee_detail) {
            //费用明细
            NewVersionFeeDetailActivity.start(RentNewOrderCarDetailFinishActivity.this, deploySign, orderCarId, organId, carId, billPriceType);
        } else if (id == R.id.rl_evl) {
            //评价

        } else if (id == R.id.rl_detail) {
            //订单详情
            Intent intent = new Intent(this, RentNewMyOrderCompleteActivity.class);
            // The order-detail screen gets orderSn as idenNo, the shown car's order id, and the
            // fixed status "4".
            Bundle bundle = new Bundle();
            bundle.putString("idenNo", orderSn);
            bundle.putString("applyId", applyOrderId);
            bundle.putString("status", "4");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.submit) {
            // Reports the task end for the car currently shown.
            submitConfirm();
        } else if (id == R.id.rl_chat) {
             // Chat uses the order-level deploySignOrder and orderSn, not the shown car's values.
             chatHelper.openOrderChat(this,deploySignOrder,orderSn);

        }
    }

    /**
     * 从全部车辆页面返回后，切换显示所选车辆及其轨迹
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 0 with RESULT_OK and data. Without cars it does nothing, and a result
        // with no data leaves the screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String carId = data.getStringExtra("carId");
                // position defaults to 0 when the extra is absent; it selects the car whose
                // details are shown.
                int position = data.getIntExtra("position", 0);
                if (orderCarList == null || orderCarList.size() == 0) {
                    return;
                }
                // index is the last car whose carId equals the returned carId, or 0 when none
                // matches; it selects whose route is drawn.
                int index = 0;
                for (int i = 0; i < orderCarList.size(); i++) {
                    if (!TextUtils.isEmpty(orderCarList.get(i).getCarId()) && TextUtils.equals(orderCarList.get(i).getCarId(), carId)) {
                        index = i;
                    }
                }
                // -1 means no track shares that car's number. Example: track car numbers [X, Y]
                // and the car's number Y give 1.
                int position2 = -1;
                if (trackList != null && trackList.size() != 0) {
                    for (int j = 0; j < trackList.size(); j++) {
                        if (TextUtils.equals(orderCarList.get(index).getCarNo(), trackList.get(j).getCarno())) {
                            position2 = j;
                        }
                    }
                }
                // Details come from position, while the route below comes from the track matched
                // through index.
                showOrderCar(orderCarList.get(position));
                if (trackList != null && trackList.size() != 0) {
                    // Clears the map so the previously shown car's route does not stay visible
                    // under another car's details.
                    if (position2 == -1) {
                        showToast(getString(R.string.no_trace));
                        onSaved();
                        return;
                    } else {
                        List<TrackListBean.GpslistBean> gpslistBeens = trackList.get(position2).getGpslist();
                        if (gpslistBeens != null && gpslistBeens.size() != 0) {
                            List<LatLng> latLngList = new ArrayList<>();
                            for (int j = 0; j < gpslistBeens.size(); j++) {
                                LatLng latLng = new LatLng(Double.parseDouble(gpslistBeens.get(j).getLatitude()), Double.parseDouble(gpslistBeens.get(j).getLongitude()));
                                latLngList.add(latLng);
                            }
                            drawTrack(latLngList);
                        } else {
                            showToast(getString(R.string.no_trace));
                            onSaved();
                            return;
                        }
                    }
                } else {
                    // With no tracks at all, the map is cleared and the no-trace toast is shown.
                    onSaved();
                    showToast(getString(R.string.no_trace));
                }

            }


        }
    }

    /**
     * 前提条件:任务结束 确认总结按钮显示
     * 提交任务结束确认
     */
    private void submitConfirm() {
        // Until the listener has stored a latitude, the request is not sent and a location-failure
        // toast is shown instead.
        if (JsonUtils.isEmpty(latitude) && JsonUtils.isEmpty(latitude)) {
            showToast(R.string.location_fail_msg);
            return;
        }
        // Sends the shown car's orderCarId with the latest fix to the end-task confirmation URL.
        RequestTask mRequestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderCarId", orderCarId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        mRequestTask.setRequestMode(0);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> msg, Map<String, String> header) {
                try {
                    String result = (String) msg.get("result");
                    String message = (String) msg.get("message");
                    // The server message is shown for both success and failure.
                    showToast(message);
                    // On failure the button is shown again, so the user can retry.
                    if (!"success".equals(result)) {
                        submit.setVisibility(View.VISIBLE);
                        divide_eva.setVisibility(View.GONE);
                        return;
                    } else {
                        submit.setVisibility(View.GONE);
                        divide_eva.setVisibility(View.VISIBLE);
                        // Marks the matching car as confirmed, so showOrderCar keeps the button
                        // hidden if the user switches back to it; it stops at the first match.
                        if (orderCarList != null && orderCarList.size() != 0) {
                            for (int i = 0; i < orderCarList.size(); i++) {
                                if (!JsonUtils.isEmpty(orderCarList.get(i).getOrderCarId()) && TextUtils.equals(orderCarList.get(i).getOrderCarId(), orderCarId)) {
                                    orderCarList.get(i).setApplyUserConfirmExceptional("YES");
                                    return;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }

            }
        });
        mRequestTask.execute(CarEasyApiConstants.doConfirmEndTaskUrl, params);
    }

    /**
     * Called on every fix, about every 8 s. It stores the coordinates, caches the first fix with
     * its city, skips zero coordinates, and centers the map once on the first non-zero fix.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double locationLatitude = location.getLatitude();//纬度
                double locationLongitude = location.getLongitude();//经度
                latitude = String.valueOf(locationLatitude);
                longitude = String.valueOf(locationLongitude);
                // Runs before the zero check, so the first callback is cached even when it reports
                // 0.0.
                if (firstLocate) {
                    Map<String, String> params = new HashMap<>();
                    params.put("city", location.getCity());
                    params.put("mylanStr", latitude);
                    params.put("mylonStr", longitude);
                    CommonUtils.savePreferences(RentNewOrderCarDetailFinishActivity.this, params, "user_info_car");
                    firstLocate = false;
                }
                // String.valueOf(0.0) is "0.0", so this catches a zero latitude or longitude; such
                // fixes are not counted and do not move the map.
                if (latitude.equals("0.0") || longitude.equals("0.0")) {
                    return;
                }
                locateCount++;
                currentLocation = new LatLng(locationLatitude, locationLongitude);
                // Holds only on the first non-zero fix, which re-caches the coordinates for
                // initMapStatus and centers the map once.
                if (locateCount == 1 && mapCentered) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mylanStr", latitude);
                    params.put("mylonStr", longitude);
                    CommonUtils.savePreferences(RentNewOrderCarDetailFinishActivity.this, params, "user_info_car");
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLocation));
                    mapCentered = false;
                }

            }

        }
    }

}
