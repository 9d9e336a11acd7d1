/*
 * Shows a finished official-use car order. On creation it reads the order id and flags from the
 * launching intent, sets up the map, action bar and chat entry, then requests the order detail and
 * starts Baidu location updates. The detail response fills orderCarList and trackList.
 * showOrderCars sums the fees and hands the first car to bindCarInfo, which copies that car's
 * fields into the shared driver and car fields and decides whether the submit button appears.
 * Those shared fields feed the later requests and screens: evaluation, fee detail, chat and the
 * two end-of-use confirmations chosen by submitEndMode. Picking another car from the all-car list
 * rebinds that car and redraws its matched track.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.R2;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.TrackListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrderCarDetailFinishActivity extends BaseActivity {

    @BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
    ImageView ivHead;
    @BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
    TextView driverName;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back)
    TextView driverCarno;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_image)
    TextView driverCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
    TextView tvDian;
    @BindView(com.obvoto.careasy.personalcar.R.id.user_num_tv)
    RelativeLayout rlFeeDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.department_tv)
    TextView evaluateStarTextView;
    @BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
    TextView driverStart;
    @BindView(com.obvoto.careasy.personalcar.R.id.chejiano)
    TextView tvTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_top)
    TextView tvFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
    TextView tvSno;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_qianpidialog)
    TextView tvTotalFee;
    @BindView(com.obvoto.careasy.personalcar.R.id.is_back_tv)
    RelativeLayout rlDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
    TextView driverCarcolor;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_user_company_tv)
    View divide_eva;//操作按钮上面的分割线
    @BindView(com.obvoto.careasy.personalcar.R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.company_tv)
    RelativeLayout rlEvl;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_reason_tv)
    RelativeLayout tvAllCar;
    @BindView(com.obvoto.careasy.personalcar.R.id.person_phone_image)
    RelativeLayout rlChat;

    private BaiduMap baiduMap;
    private MapView mapView;
    private TextView titleView;
    private TextView rightTitleView;

    private BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
    private BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);

    private String orderSn = "";        //订单编号
    private String orderId;             //订单Id
    private String flag;
    private String detailOrderId;       //用于初始化订单详情的id
    private String organId = "";        //订单组织Id
    private String orderCarFee = "0";   //单车费用
    private String totalMile = "0";     //行驶里程
    private String durationText = "";      //用车总时长
    private String applyType;
    private String idenNo;
    private String phone;
    private int role;
    private String flowStatus;
    private Double totalFee = 0.0;//用车总费用
    private List<OrderCarBean> orderCarList = new ArrayList<>();//用车车辆列表
    private List<TrackListBean> trackList = new ArrayList<>();//轨迹列表
    private String orderCarId = "";//车辆订单Id
    private String driverUserId = "";//司机Id
    private String needApplyUserConfirm ;//订单是否需要申请人确认
    private String applyConfirmExceptional;//申请人确认异常
    private String openAppConfirmEnd;//用车结束是否让申请人确认
    private Map<String, Object> showFeeDetailEntryMap;//用车费用明细入口
    private LatLng currentLatLng;//当前位置
    private String currentLatitude;//当前纬度
    private String currentLongitude;//当前经度
    private boolean shouldCenterMap = true;
    private String feeDeploySign = "";
    private String carId = "";
    private String billPriceType = "";
    private SharedPreferences userInfoPrefs;
    private ChatHelper chatUtil = new ChatHelper();
    private String orderType = "";

    /**
     * Starts this screen with only orderId and flag. Role, phone, flow status, apply type and
     * idenNo are not put in the bundle, so onCreate reads them as null (role as 0), and the
     * order-details shortcut then passes null for idenNo, flowStatus and applyType.
     */
    public static void launch(Context from, String orderId, String flag) {
        Intent intent = new Intent(from, NewOrderCarDetailFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        from.startActivity(intent);
        return;
    }
    /**
     * Carries the same orderId and flag as launch plus role, phone, flow status, apply type and
     * idenNo. applyId is stored under the orderId key, which onCreate reads into both orderId and
     * detailOrderId.
     */
    public static void launchWithDetails(Context from, String idenNo, String applyId, String flag, String flowStatus, String applyType, String phone, int role) {
        Intent intent = new Intent(from, NewOrderCarDetailFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", applyId);
        bundle.putString("flag", flag);
        bundle.putInt("role",role);
        bundle.putString("phone",phone);
        bundle.putString("flowstatus",flowStatus);
        bundle.putString("applyType",applyType);
        bundle.putString("idenNo",idenNo);
        bundle.putString("orderId",applyId);
        intent.putExtras(bundle);
        from.startActivity(intent);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gongwu_car_location);
        ButterKnife.bind(this);
        // With no extras every field read here stays unset, and loadOrderDetail puts a null
        // orderId into its request map.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            orderId = b.getString("orderId");
            flag = b.getString("flag");
            role = b.getInt("role");
            phone = b.getString("phone");
            flowStatus = b.getString("flowstatus");
            applyType = b.getString("applyType");
            idenNo = b.getString("idenNo");
            detailOrderId = b.getString("orderId");

        }
        // The init calls run in this order because initMap reads mapView, which initMapAndSubmit
        // looks up. The submit text set there is only a default that bindCarInfo may replace.
        initChatButton();
        initMapAndSubmit();
        initMap();
        initActionBar();

        // rlEvl is made visible for flag "1" or "0". For any other flag, including "2", it keeps
        // the visibility the layout gives it.
        if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag) && TextUtils.equals("1", flag)){
            rlEvl.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag) && TextUtils.equals("0", flag)){
            rlEvl.setVisibility(View.VISIBLE);
        }

        NewOrderCarDetailFinishActivity.this.loadOrderDetail();
        // Location fixes fill currentLatitude and currentLongitude, which confirmExceptional needs
        // before it will send a request.
        initLocation();
    }

    public void clickBottom(View view) {
    }

    /**
     * The chat entry is shown only when ChatHelper allows driver-passenger chat for the user
     * stored in the user_info_car preferences. The preferences handle is kept in userInfoPrefs.
     */
    private void initChatButton() {
        userInfoPrefs = CommonUtils.getPreferences(this, "user_info_car");
        if (chatUtil.isShowDriverPassengersAuth(userInfoPrefs)) {
            rlChat.setVisibility(View.VISIBLE);
        } else {
            rlChat.setVisibility(View.GONE);
        }
    }

    private void initLocation() {
        locationClient = new LocationClient(NewOrderCarDetailFinishActivity.this);
        // The coordinate type bd09ll is Baidu's latitude/longitude system, so fixes can be placed
        // on the BaiduMap without conversion.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型

        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        // A scan span of 8 * 1000 = 8000 ms asks for a new fix every eight seconds until
        // stopLocation runs. requestLocation asks for one fix at once after start.
        option.setScanSpan(8 * 1000);
        option.setIsNeedAddress(true);//需要地址信息
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();// 启动定位sdk
        locationClient.requestLocation();
    }

    /**
     * mapView is looked up by id, not bound through ButterKnife, so initMap must run after this
     * method.
     */
    private void initMapAndSubmit() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        submit.setText(getString(R.string.submit_travel_end));
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        // The map zooms to level 14, then centres on the last position that LocationReceiver saved
        // in user_info_car, if there is one. Both stored strings must be present, must not be the
        // text "null", and must parse as doubles, or Double.valueOf throws NumberFormatException.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);
        SharedPreferences userPref = CommonUtils.getPreferences(NewOrderCarDetailFinishActivity.this, "user_info_car");
        String mylanStr = userPref.getString("mylanStr", "");
        String mylonStr = userPref.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double mylanStr_d = Double.valueOf(mylanStr);
            double mylonStr_d = Double.valueOf(mylonStr);
            LatLng center = new LatLng(mylanStr_d, mylonStr_d);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar the method returns here, and titleView and rightTitleView stay
        // null.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

        titleView.setText(getResources().getString(R.string.person_usecar_finish));
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewOrderCarDetailFinishActivity.this.finish();
            }
        });

        rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        // The order-details shortcut stays hidden until loadOrderDetail succeeds, so orderEntry is
        // already filled when it can be tapped.
        rightTitleView.setVisibility(View.GONE);
        rightTitleView.setText(getResources().getString(R.string.orderdetails));
        rightTitleView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            // Flag "2" opens the self-drive order detail. Any other flag opens the general order
            // view with the orderEntry read from the detail response.
            if (!JsonUtils.isEmpty(flag) && TextUtils.equals(flag, "2")) {
                SelfDriverOrderDetailActivity.launch(NewOrderCarDetailFinishActivity.this, idenNo, detailOrderId, "2", applyType);
            } else {
                NewVersionMyOrderActivity.launch(NewOrderCarDetailFinishActivity.this, idenNo, detailOrderId, "2", flowStatus, applyType, "", 1, false,orderEntry);
            }
        }

        });

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    /**
     * 功能描述：获取订单详情
     */
    private void loadOrderDetail() {
        // Posts orderId to orderDetailUrl. On result "success" the model JSON holds the
        // confirmation flags, the order and the track list. Any other result shows the server
        // message. A missing key makes toString throw, and the catch turns that into the
        // system-error toast.
        RequestTask myTask = new RequestTask(NewOrderCarDetailFinishActivity.this, null);
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("orderId", orderId);
        myTask.setRequestType(0);
        myTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    String result = (String) stringObjectMap.get("result");
                    if ("success".equals(result)) {
                        Map<String, Object> map = JsonUtils.toMap(stringObjectMap.get("model").toString());
                        // These two flags and orderType must be set before showOrderCars, because
                        // bindCarInfo reads them to decide the submit button.
                        openAppConfirmEnd = (String)map.get("isOpenAppApplicantConfirmOrderCarEnd");
                        needApplyUserConfirm = (String)map.get("isNeedApplyUserConfirmOrderCar");
                        String orderStr = map.get("order").toString();
                        String traceStr = map.get("trackList").toString();
                        Map<String, Object> order2 = JsonUtils.toMap(orderStr);
                        String orderCarListString = order2.get("orderCarList").toString();
                        // deploySign is read twice: into deploySign, used for chat, and into
                        // feeDeploySign, used for the fee-detail screen.
                        deploySign = (String) order2.get("deploySign");
                        orderEntry = (String) order2.get("orderEntry");
                        orderSn = order2.get("orderSn").toString();
                        organId = order2.get("organId").toString();
                        feeDeploySign = (String) order2.get("deploySign");
                        orderType = (String) order2.get("orderType");
                        tvSno.setText(orderSn);
                        // The fee-detail entry map is keyed by orderCarId and must also be in
                        // place before showOrderCars runs.
                        String showFeeDetailEntryMapString = (String) map.get("showFeeDetailEntryMap");
                        showFeeDetailEntryMap = JsonUtils.toMap(showFeeDetailEntryMapString);
                        //订单用车列表
                        List<OrderCarBean> orderCarList1 = JsonUtils.fromJson(orderCarListString, new TypeToken<List<OrderCarBean>>() {
                        });
                        //订单轨迹列表
                        TypeToken<List<TrackListBean>> typeToken = new TypeToken<List<TrackListBean>>() {
                        };
                        trackList = JsonUtils.fromJson(traceStr, typeToken);
                        // orderCarList is cleared and refilled rather than replaced. A null parse
                        // result leaves it empty, and showOrderCars then returns without binding
                        // any car.
                        orderCarList.clear();
                        if(orderCarList1!=null)
                            orderCarList.addAll(orderCarList1);

                        // After this call the shared driver and car fields hold the first car's
                        // values, which the evaluation launch below passes on.
                        showOrderCars();//显示车辆的信息
                        //显示详情信息
                        rightTitleView.setVisibility(View.VISIBLE);
                        rlAll.setVisibility(View.VISIBLE);

                        //绘制轨迹
                        if (trackList !=null && trackList.size()!=0) {
                            // Only the first track is drawn here, and it is not matched to the
                            // first car by number. onActivityResult does that matching for a car
                            // picked from the list.
                            List<TrackListBean.GpslistBean> gpslist = trackList.get(0).getGpslist();
                            if(gpslist == null || gpslist.size() == 0){
                                showToast(getString(R.string.no_trace));
                                // With an empty point list the evaluation screen is started here
                                // and the method returns, so the start further down is not
                                // reached. The evaluation screen opens once on every success path.
                                EvaluateActivity.start(NewOrderCarDetailFinishActivity.this, new EvaluateResultListener() {
                                    @Override
                                    public void onEvaluateResult(boolean successful) {
                                        if (successful) {
                                            evaluateStarTextView.setText(getString(R.string.evlthissever1));
                                        } else {
                                            evaluateStarTextView.setText(getString(R.string.evlthissever));
                                        }
                                    }
                                }, orderCarId, orderSn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo, organId);
                                return;
                            }
                            List<LatLng> pointLatLngs = new ArrayList<>();
                            // Each point's latitude and longitude are strings. A non-numeric one
                            // makes parseDouble throw, which ends in the system-error toast before
                            // anything is drawn.
                            for (int i = 0; i < gpslist.size(); i++) {
                                double lanjie = Double.parseDouble(gpslist.get(i).getLatitude());
                                double lonjie = Double.parseDouble(gpslist.get(i).getLongitude());
                                pointLatLngs.add(new LatLng(lanjie, lonjie));
                            }
                            drawTrack(pointLatLngs);
                        } else {
                            showToast(getString(R.string.no_trace));
                        }

                        // The listener sets the evaluation label to evlthissever1 when the
                        // evaluation succeeds and to evlthissever otherwise.
                        EvaluateActivity.start(NewOrderCarDetailFinishActivity.this, new EvaluateResultListener() {
                            @Override
                            public void onEvaluateResult(boolean successful) {
                                if (successful) {
                                    evaluateStarTextView.setText(getString(R.string.evlthissever1));
                                } else {
                                    evaluateStarTextView.setText(getString(R.string.evlthissever));
                                }
                            }
                        }, orderCarId, orderSn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo, organId);

                    } else {
                        showToast(stringObjectMap.get("message").toString());
                    }
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                    showToast(getString(R.string.system_error));
                }

            }
        });
        myTask.execute(CarEasyApiConstants.orderDetailUrl, bodyParams);


    }

    /**
     * 功能描述：显示车辆的信息
     */
    private void showOrderCars() {
        // With no cars the method returns without touching the total, the all-cars entry or the
        // car views.
        if (orderCarList == null || orderCarList.size() == 0)
            return;
        //订单车辆列表：将所有车辆综合费用进行相加
        for (int i = 0; i < orderCarList.size(); i++) {
            if (orderCarList.get(i) == null ||orderCarList.get(i).getOrderCarFee()==null) {
                continue;
            }
            // totalFee starts at 0.0 and is only added to here. Cars with a null fee are skipped.
            // For fees "12.5" and "30" the total is 42.5 before ScoreUtils.formatDouble formats
            // it. A non-numeric fee throws into the caller's catch.
            totalFee = totalFee + Double.parseDouble(orderCarList.get(i).getOrderCarFee());
        }
        tvTotalFee.setText(ScoreUtils.formatDouble(totalFee));
        // The all-cars entry appears only when the order has two or more cars.
        if (orderCarList.size() == 1) {
            tvAllCar.setVisibility(View.GONE);
        } else if (orderCarList.size() > 1) {
            tvAllCar.setVisibility(View.VISIBLE);
        }
        //显示第一辆车的信息
        bindCarInfo(orderCarList.get(0));
    }

    /**
     * 功能描述：车辆绑定显示
     */
    private void bindCarInfo(OrderCarBean orderCar) {

        // Each display field falls back to an empty string, "0.0" or a zero-hour text when the car
        // or its value is null, so the text views are never given null from here.
        if (orderCar == null || orderCar.getCarNo() == null) {
            carNo = "";
        } else {
            carNo = orderCar.getCarNo();
        }

        if (orderCar == null || orderCar.getDriverUserPhone() == null) {
            driverPhone = "";
        } else {
            driverPhone = orderCar.getDriverUserPhone();
        }

        // With no colour, the separator dot is hidden and carColor is cleared.
        if (orderCar == null || orderCar.getCarColor() == null) {
            carColor = "";
            tvDian.setVisibility(View.GONE);
        } else {
            carColor = orderCar.getCarColor();
            tvDian.setVisibility(View.VISIBLE);
        }
        String brand = orderCar == null || orderCar.getCarBrand() == null ? "" : orderCar.getCarBrand();
        String models = orderCar == null || orderCar.getCarModel() == null ? "" : orderCar.getCarModel();
        // Brand and model are joined with no separator: brand "B" and model "M" give "BM".
        carBrandModel = brand + models;
        if (orderCar == null || orderCar.getDriverUserRealName() == null) {
            driverRealName = "";
        } else {
            driverRealName = orderCar.getDriverUserRealName();
        }

        if (orderCar == null || orderCar.getTotalMile() == null) {
            totalMile = "";
        } else {
            totalMile = orderCar.getTotalMile();
        }
        // Hours is only checked for null. The text shown is computed by DateUtils2 from the start
        // and end times.
        if (orderCar == null || orderCar.getHours() == null || orderCar.getStartTime() == null || orderCar.getEndTime() == null) {
            durationText = "0" + getString(R.string.xiaoshi);
        } else {
            durationText = DateUtils2.getDurationText(this, orderCar.getStartTime(), orderCar.getEndTime());
        }

        if (orderCar == null || orderCar.getOrderCarFee() == null) {
            orderCarFee = "";
        } else {
            orderCarFee = orderCar.getOrderCarFee();
        }

        if (orderCar == null || orderCar.getDriverUserAvatarUrl() == null) {
            driverAvatarUrl = "";
        } else {
            driverAvatarUrl = orderCar.getDriverUserAvatarUrl();
        }

        // A score that is null, empty or the text "null" shows as "0.0". Any other score goes
        // through ScoreUtils.formatScore.
        if (orderCar == null || orderCar.getDriverUserScore() == null) {
            driverScore = "0.0";
        } else {
            driverScore = orderCar.getDriverUserScore();
            if (TextUtils.isEmpty(driverScore) || "null".equals(driverScore)) {
                driverScore = "0.0";
            }else {
                driverScore = ScoreUtils.formatScore(driverScore);
            }
        }
        // Unlike the display fields, these four ids are overwritten only when the new car has
        // them. A car that lacks one keeps the value from the previously bound car, and that value
        // is then sent to the evaluation, fee-detail and confirmation requests.
        if (orderCar != null && orderCar.getOrderCarId() != null) {
            orderCarId = orderCar.getOrderCarId();
        }
        if (orderCar != null && orderCar.getCarId() != null) {
            carId = orderCar.getCarId();
        }
        if (orderCar != null && orderCar.getDriverUserId() != null) {
            driverUserId = orderCar.getDriverUserId();
        }
        if (orderCar != null && orderCar.getBillPriceType() != null) {
            billPriceType = orderCar.getBillPriceType();
        }
        driverName.setText(driverRealName);
        driverCarno.setText(carNo);
        driverCartype.setText(carBrandModel);
        tvMile.setText(totalMile);
        tvTime.setText(durationText);
        tvFee.setText(orderCarFee);
        driverStart.setText(driverScore);
        driverCarcolor.setText(carColor);
        // The avatar URL has "https" replaced by "http" before loading. Glide shows the default
        // driver icon while loading and on error, and an empty or "null" URL shows that icon
        // directly.
        if (!TextUtils.isEmpty(driverAvatarUrl) && !"null".equals(driverAvatarUrl)) {
            Glide.with(NewOrderCarDetailFinishActivity.this).load(driverAvatarUrl.replace("https", "http")).placeholder(R.drawable.car_easy_order_driver_ico).error(R.drawable.car_easy_order_driver_ico).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.car_easy_order_driver_ico);
        }

        //当前公用是否需要用车结束后，让申请人确认
        if (orderCar != null ) {
            applyConfirmExceptional = orderCar.getApplyUserConfirmExceptional();
            if (JsonUtils.isEmpty(openAppConfirmEnd) || !TextUtils.equals(openAppConfirmEnd, "YES")) {
                if (JsonUtils.isEmpty(orderType) || TextUtils.equals(orderType, "OWNCOMPANYCAR")) {
                    submit.setVisibility(View.GONE);
                    divide_eva.setVisibility(View.VISIBLE);
                } else {
                    if (JsonUtils.isEmpty(needApplyUserConfirm) || !TextUtils.equals(needApplyUserConfirm, "YES")) {
                        submit.setVisibility(View.GONE);
                        divide_eva.setVisibility(View.VISIBLE);
                    } else {
                        if (JsonUtils.isEmpty(applyConfirmExceptional)) {
                            submitEndMode = false;
                            submit.setText(getString(R.string.submit_travel_end));
                            submit.setVisibility(View.VISIBLE);
                            divide_eva.setVisibility(View.GONE);
                        } else {
                            submit.setVisibility(View.GONE);
                            divide_eva.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (JsonUtils.isEmpty(applyConfirmExceptional)) {
                  submitEndMode = true;
                  submit.setText(getString(R.string.submit_end));
                  submit.setVisibility(View.VISIBLE);
                  divide_eva.setVisibility(View.GONE);
                } else {
                  submit.setVisibility(View.GONE);
                  divide_eva.setVisibility(View.VISIBLE);
                }
            }
        }


        //判断是是否需要查看用车明细
        if (orderCar != null && showFeeDetailEntryMap != null) {
            // The fee-detail row shows only when the map has this car's orderCarId mapped to
            // "YES". When the map itself is null, the row keeps its previous visibility.
            if (showFeeDetailEntryMap.get(orderCarId) != null) {
                String temp = (String) showFeeDetailEntryMap.get(orderCarId);
                if (!JsonUtils.isEmpty(temp) && TextUtils.equals(temp, "YES")) {
                    rlFeeDetail.setVisibility(View.VISIBLE);
                } else {
                    rlFeeDetail.setVisibility(View.GONE);
                }
            } else {
                rlFeeDetail.setVisibility(View.GONE);
            }
        }
    }

    //是否是完成用车
    private boolean submitEndMode;

    /**
     * Removes every overlay from the map, including the markers and polyline drawn by drawTrack.
     */
    public void onSaved() {
        baiduMap.clear();
    }
    /**
     * 画轨迹
     */
    private void drawTrack(List<LatLng> trackPointLatLng) {
        // Needs a non-empty list, because it reads the first element. The old track is cleared
        // first and the map centres on the first point. The start marker goes on the first point
        // and the end marker on the last, so a one-point track puts both markers on the same spot.
        onSaved();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(trackPointLatLng.get(0)));
        MarkerOptions ooStart = new MarkerOptions().position(trackPointLatLng.get(0)).icon(startMarkerIcon).zIndex(9).draggable(true);
        ooStart.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(ooStart);
        MarkerOptions ooEnd = new MarkerOptions().position(trackPointLatLng.get(trackPointLatLng.size() - 1)).icon(endMarkerIcon).zIndex(9).draggable(true);
        ooEnd.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(ooEnd);
        drawPolyline(trackPointLatLng);
    }

    private void drawPolyline(List<LatLng> trackPointLatLng) {
        // A new texture descriptor is created on every draw. The line is 10 pixels wide and solid
        // rather than dotted.
        BitmapDescriptor bt = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
        PolylineOptions polylineOverlay = new PolylineOptions().width(10).customTexture(bt).points(trackPointLatLng).dottedLine(false);
        Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOverlay);
    }

    /**
     * These driver and car fields are written by bindCarInfo and passed to every EvaluateActivity
     * launch.
     */
    private String driverAvatarUrl = ""; //司机头像
    private String driverRealName = ""; //司机姓名
    private String driverScore = "0.0"; //司机评分
    private String carNo = ""; //车牌号
    private String driverPhone = "";//司机电话
    private String carBrandModel = "";//品牌车型
    private String carColor = ""; //车颜色

    @Override
    protected void onDestroy() {
        // Releases the map view first, then after the superclass recycles the two marker icons,
        // and finally stops location updates so no more fixes arrive.
        mapView.onDestroy();
        super.onDestroy();
        startMarkerIcon.recycle();
        endMarkerIcon.recycle();
        stopLocation();

    }

    private void stopLocation() {
        // Only a started client is stopped. The listener is unregistered and both references are
        // set to null, so a second call does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);//取消注册定位监听器
            locationReceiver = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * Created in initLocation and released by stopLocation.
     */
    private LocationClient locationClient = null;// 声明LocationClient
    private LocationReceiver locationReceiver = new LocationReceiver();

    public class LocationReceiver implements BDLocationListener {

        /**
         * Every fix updates currentLatitude and currentLongitude, which confirmExceptional sends.
         * The first fix with non-zero coordinates saves city and coordinates.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {//定位成功后都会回调此方法
            if (location == null) {
                return;
            } else {
                double lan = location.getLatitude();
                double lon = location.getLongitude();
                currentLatitude = String.valueOf(lan);
                currentLongitude = String.valueOf(lon);
                // The first fix with non-zero coordinates stores the city and coordinates in
                // user_info_car. initMap reads these to centre the map when the screen next opens.
                if (isFirstLocation && !currentLatitude.equals("0.0") && !currentLongitude.equals("0.0")) {
                    Map<String,String> values = new HashMap<>();
                    values.put("city", location.getCity());
                    values.put("mylanStr", currentLatitude);
                    values.put("mylonStr", currentLongitude);
                    CommonUtils.savePreferences(NewOrderCarDetailFinishActivity.this, values, "user_info_car");
                    isFirstLocation = false;
                }
                // A 0.0 coordinate is treated as no fix. It is not counted and does not move the
                // map, though currentLatitude and currentLongitude already hold "0.0".
                if (currentLatitude.equals("0.0") || currentLongitude.equals("0.0")) {
                    return;
                }

                // Only the first non-zero fix can centre the map and save the coordinates again.
                // On the second fix locationCount is 2 and that block is skipped, so later fixes
                // only update currentLatLng and the current latitude and longitude.
                locationCount++;
                currentLatLng= new LatLng(lan, lon);
                if (locationCount == 1) {
                    if (shouldCenterMap) {
                        Map<String,String> value = new HashMap<>();
                        value.put("mylanStr", currentLatitude);
                        value.put("mylonStr", currentLongitude);
                        CommonUtils.savePreferences(NewOrderCarDetailFinishActivity.this, value, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        shouldCenterMap = false;
                    }

                }
            }
        }
    }

    /**
     * isFirstLocation guards the city save, and locationCount counts non-zero fixes only.
     */
    private boolean isFirstLocation = true;
    private int locationCount = 0;


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filled by loadOrderDetail and passed to the order view by the action-bar shortcut.
     */
    private String orderEntry;

    /**
     * Filled by loadOrderDetail and passed to ChatHelper when the order chat is opened.
     */
    private String deploySign;//权限标志

    /**
     * 页面点击事件
     */
    @OnClick({R2.id.rl_all_car, R2.id.rl_fee_detail, R2.id.rl_detail, R2.id.rl_evl, R2.id.submit, R2.id.rl_chat})
    public void onViewClicked(View view) {
        // The annotation uses R2 ids because ButterKnife needs constant ids in a library module.
        // This handler compares against R ids at run time.
        int i = view.getId();
        //所有车辆
        if (i == R.id.rl_all_car) {
            //构建所有车辆的列表
            List<DriverMessageBean> carList = new ArrayList<>();

            if (orderCarList != null && orderCarList.size() != 0) {
                for (int j = 0; j < orderCarList.size(); j++) {
                    // Copies a subset of each car's fields into a DriverMessageBean so the list
                    // can go into the bundle as Serializable. The list keeps the order of
                    // orderCarList, because onActivityResult uses the returned position as an
                    // index into orderCarList.
                    DriverMessageBean driverMessageBean = new DriverMessageBean();
                    driverMessageBean.setCarColor(orderCarList.get(j).getCarColor());
                    driverMessageBean.setCarBrand(orderCarList.get(j).getCarBrand());
                    driverMessageBean.setCarModel(orderCarList.get(j).getCarModel());
                    driverMessageBean.setDriverUserAvatarUrl(orderCarList.get(j).getDriverUserAvatarUrl());
                    driverMessageBean.setDriverUserScore(orderCarList.get(j).getDriverUserScore());
                    driverMessageBean.setCarNo(orderCarList.get(j).getCarNo());
                    driverMessageBean.setDriverUserRealName(orderCarList.get(j).getDriverUserRealName());
                    driverMessageBean.setCarId(orderCarList.get(j).getCarId());
                    driverMessageBean.setOrderCarStatus(orderCarList.get(j).getOrderCarStatus());
                    carList.add(driverMessageBean);
                }
            }
            Intent intent = new Intent(NewOrderCarDetailFinishActivity.this, NewOrderAllCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderCarList", (Serializable) carList);
            bundle.putBoolean("isFinished",true);
            intent.putExtras(bundle);
            // Request code 0 is handled in onActivityResult, which rebinds the picked car.
            startActivityForResult(intent, 0);
        }
        //用车费用明细
        else if (i == R.id.rl_fee_detail) {
            //用车费用明细入口
            NewVersionFeeDetailActivity.start(NewOrderCarDetailFinishActivity.this, feeDeploySign, orderCarId, organId, carId, billPriceType);
        }
        //评价
        else if (i ==R.id.rl_evl) {
            // Uses the ids and driver fields of the currently bound car, so it follows the car
            // last chosen in the picker.
            EvaluateActivity.start(NewOrderCarDetailFinishActivity.this, new EvaluateResultListener() {
                @Override
                public void onEvaluateResult(boolean successful) {
                    if (successful) {
                        evaluateStarTextView.setText(getString(R.string.evlthissever1));
                    } else {
                        evaluateStarTextView.setText(getString(R.string.evlthissever));
                    }
                }
            }, orderCarId, orderSn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo, organId);
        }
        //车辆详情
        else if (i ==R.id.rl_detail) {
            Intent intent = new Intent(NewOrderCarDetailFinishActivity.this, NewMyOrderCompleteActivity.class);
            Bundle bundle = new Bundle();
            // The order serial number is sent under the idenNo key, and status is fixed at "4".
            bundle.putString("idenNo", orderSn);
            bundle.putString("applyId", orderId);
            bundle.putString("status", "4");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        //结束用车、完成用车
        else if (i ==R.id.submit) {
            // submitEndMode, set by bindCarInfo, picks the request: confirmExceptional sends the
            // location, submitCarConfirm does not.
            if(submitEndMode){
                confirmExceptional();
            } else {
                submitCarConfirm();
            }
        }
        //聊天
        else if ( i == R.id.rl_chat) {
            // deploySign and orderSn both come from the detail response.
            chatUtil.openOrderChat(NewOrderCarDetailFinishActivity.this, deploySign, orderSn);
        }
    }

    /**
     * 功能描述：用车结束确认异常
     */
    private void confirmExceptional() {
        // Stops with a location-failure toast while currentLatitude is still empty, that is,
        // before any fix. A fix of "0.0" has already been stored at that point and passes this
        // check.
        if (JsonUtils.isEmpty(currentLatitude) && JsonUtils.isEmpty(currentLatitude)) {
            showToast(R.string.location_fail_msg);
            return;
        }
        RequestTask myTask = new RequestTask(NewOrderCarDetailFinishActivity.this, null);
        Map<String, String> bodyParams = new HashMap<>();
        // Sends detailOrderId, the bound car's orderCarId and the current coordinates to
        // doConfirmFromApplicantUrl.
        bodyParams.put("orderId", detailOrderId);
        bodyParams.put("orderCarId", orderCarId);
        bodyParams.put("longitude", currentLongitude);//经度
        bodyParams.put("latitude", currentLatitude);//纬度
        myTask.setRequestType(0);
        myTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    String result = (String) stringObjectMap.get("result");
                    String message = (String) stringObjectMap.get("message");
                    // The server message is shown whatever the result. On success the submit
                    // button is hidden and the divider shown; otherwise the button stays visible
                    // so the request can be sent again.
                    showToast(message);
                    if ("success".equals(result)) {
                        submit.setVisibility(View.GONE);
                        divide_eva.setVisibility(View.VISIBLE);
                    } else {
                        submit.setVisibility(View.VISIBLE);
                        divide_eva.setVisibility(View.GONE);

                    }
                    // 循环查找，改变车辆结束状态，保存申请人确认结束，不让申请结束用车按钮点击
                    if (orderCarList == null || orderCarList.size() == 0)
                        return;
                    // Whatever the result, the bound car in orderCarList is marked with
                    // applyUserConfirmExceptional "YES". Rebinding that car through the picker
                    // then keeps the submit button hidden.
                    for (int i = 0; i < orderCarList.size(); i++) {
                        if (JsonUtils.isEmpty(orderCarList.get(i).getOrderCarId())) continue;
                        if (TextUtils.equals(orderCarList.get(i).getOrderCarId(), orderCarId)) {
                            orderCarList.get(i).setApplyUserConfirmExceptional("YES");
                            break;
                        }
                    }
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }

        });
        myTask.execute(CarEasyApiConstants.doConfirmFromApplicantUrl, bodyParams);
    }
    /**
     * 功能描述：申请人确认用车结束
     */
    private void submitCarConfirm() {
        // Follows the same flow as confirmExceptional but sends no coordinates and posts to
        // doConfirmFromApplyUserUrl. It also marks the bound car with "YES" after any result.
        RequestTask myTask = new RequestTask(NewOrderCarDetailFinishActivity.this, null);
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("orderCarId", orderCarId);
        bodyParams.put("orderId", detailOrderId);
        myTask.setRequestType(0);
        myTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    String result = (String) stringObjectMap.get("result");
                    String message = (String) stringObjectMap.get("message");
                    showToast(message);
                    if ("success".equals(result)) {
                      submit.setVisibility(View.GONE);
                      divide_eva.setVisibility(View.VISIBLE);
                    } else {
                      submit.setVisibility(View.VISIBLE);
                      divide_eva.setVisibility(View.GONE);
                    }
                    // 循环查找，改变车辆结束状态，保存申请人确认结束，不让申请结束用车按钮点击
                    if (orderCarList == null || orderCarList.size() == 0)
                        return;
                    for (int i = 0; i < orderCarList.size(); i++) {
                        if (JsonUtils.isEmpty(orderCarList.get(i).getOrderCarId())) continue;
                        if (TextUtils.equals(orderCarList.get(i).getOrderCarId(), orderCarId)) {
                            orderCarList.get(i).setApplyUserConfirmExceptional("YES");
                            break;
                        }
                    }
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }

        });
        myTask.execute(CarEasyApiConstants.doConfirmFromApplyUserUrl, bodyParams);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the all-car picker started from onViewClicked. A cancelled result
            // or a null intent is ignored.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        return;
                    // The picker returns both a carId and a list position. The track and the
                    // details shown both come from position.
                    int position = data.getIntExtra("position", 0);
                    if (orderCarList == null || orderCarList.size() == 0) {
                        return;
                    }
                    // tracePolyIndex stays -1 when no track's carno equals the picked car's carNo.
                    // If several tracks match, the last one wins.
                    int tracePolyIndex = -1;
                    //绘制轨迹
                    if (trackList != null && trackList.size() != 0) {
                        for (int j = 0; j < trackList.size(); j++) {
                            if (TextUtils.equals(orderCarList.get(position).getCarNo(), trackList.get(j).getCarno())) {
                                tracePolyIndex = j;
                            }
                        }
                    }
                    // The picked car is bound and the evaluation screen opened before the track is
                    // checked, so both happen even when no track is found.
                    bindCarInfo(orderCarList.get(position));
                    EvaluateActivity.start(NewOrderCarDetailFinishActivity.this, new EvaluateResultListener() {
                        @Override
                        public void onEvaluateResult(boolean successful) {
                            if (successful) {
                                evaluateStarTextView.setText(getString(R.string.evlthissever1));
                            } else {
                                evaluateStarTextView.setText(getString(R.string.evlthissever));
                            }
                        }
                    }, orderCarId, orderSn, orderId, driverUserId, driverRealName, driverScore, driverPhone, carNo, organId);

                    if (trackList != null && trackList.size() != 0) {
                        // When there is no matching track, or it has no points, the map is cleared
                        // so the previous car's track does not stay on screen.
                        if (tracePolyIndex == -1) {
                            showToast(getString(R.string.no_trace));
                            onSaved();
                            return;
                        }
                        List<TrackListBean.GpslistBean> gpslist = trackList.get(tracePolyIndex).getGpslist();
                        if (gpslist == null || gpslist.size() == 0) {
                            showToast(getString(R.string.no_trace));
                            onSaved();
                            return;
                        }
                        List<LatLng> pointLatLngs = new ArrayList<>();
                        for (int j = 0; j < gpslist.size(); j++) {
                            double lanjie = Double.parseDouble(gpslist.get(j).getLatitude());
                            double lonjie = Double.parseDouble(gpslist.get(j).getLongitude());
                            pointLatLngs.add(new LatLng(lanjie, lonjie));
                        }
                        drawTrack(pointLatLngs);
                    } else {
                        onSaved();
                        showToast(getString(R.string.no_trace));
                    }
                } else {
                    return;
                }
                break;

            default:
                break;
        }
    }

}
