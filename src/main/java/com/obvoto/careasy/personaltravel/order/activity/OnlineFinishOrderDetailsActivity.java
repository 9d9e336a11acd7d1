/*
 * Shows a finished ride-hailing order: it reads the order id and pay flag from the launching
 * Intent, requests the order, and fills the driver, car and fee views from the first car in the
 * returned list. Selecting a car copies its fields into shared instance state, which later calls
 * reuse for the track request, the evaluation lookup, the fee detail screen, phone calls and
 * sharing. When the pay flag is "NO" the screen shows the pay button and prepares a payment
 * helper; otherwise it shows evaluation and reimbursement entries and asks the server whether the
 * service was already evaluated. A Baidu map is centred on the last location saved in the
 * "user_info_car" preferences, re-centred once by a live fix, and redrawn with start and end
 * markers and a polyline when a track arrives. Send results are passed on to the static callback
 * registered through setStatusCallback.
 */
package com.obvoto.careasy.personaltravel.order.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateResultListener;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.TrackListBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineSendCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.listener.binder.OnlineOrderViewBinder;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineSendCarBean;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.RadiusImageView;
import com.obvoto.careasy.personaltravel.order.helper.OrderPayHelper;
import com.obvoto.careasy.personaltravel.order.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网约车订单完成详情页面
 */

public class OnlineFinishOrderDetailsActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback, OnlineSendCallback {

    /**
     * Starts this screen with the order id under "orderid" and the pay flag under "isPay", the
     * keys loadOrderDetail reads back; a null id shows a data-analysis toast instead and nothing
     * starts. A null isPay is treated like any value other than "NO".
     */
    public static void launch(Context context, String id, String isPay) {
        Intent intent;
        if (id != null) {
            intent = new Intent(context, OnlineFinishOrderDetailsActivity.class);
            intent.putExtra("orderid", id);
            intent.putExtra("isPay", isPay);
            context.startActivity(intent);
        } else {
            CommonUtils.toast(context, context.getString(R.string.dataAnalysis));
        }
    }



    /**
     * Start and end marker icons for drawTrack; both are created once per instance and recycled in
     * onDestroy, so nothing may draw with them after that.
     */
    private BitmapDescriptor locationOnIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_location_on);
    private BitmapDescriptor locationOffIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_location_off);


    private MapView mapView;
    private BaiduMap baiduMap;

    private RelativeLayout callDriverLayout; //联系司机
    private RelativeLayout callCustomLayout; //客服
    private RelativeLayout feeDetailLayout; // 费用明细
    private RelativeLayout evaluateLayout; // 评价
    private RelativeLayout reimburseLayout ;//报销
    private RelativeLayout chatLayout;    // 聊天

    private RelativeLayout shareLayout;

    private TextView payText; // 支付
    /**
     * Exactly "NO" switches the screen into the unpaid layout and the payment flow; any other
     * value, including null, gives the paid layout with evaluation.
     */
    private String isPay; // 是否支付
    private LinearLayout bottomLayout;

    private TextView actionBarTitle;
    private TextView actionBarRightTitle;
    private String orderSn = "";
    private TextView carInfoText; // 车牌号
    private TextView carColorText; // 车辆型号颜色
    private TextView driverNameText; // 司机名字
    private TextView startText; // 评分
    private RadiusImageView carImage; // 车辆图片
    private ImageView driverImage; // 司机头像
    /**
     * These car values are written by fillCarInfo and are the only source for later calls, dialogs
     * and requests, so they describe the car last passed to selectCar, apart from fields that keep
     * an earlier car's value when the new car lacks them.
     */
    private String carImg = ""; // 车辆图片
    private String driverImg = ""; // 司机图片
    private String driverName = ""; // 司机名字
    private String driverScore = "0.0"; //  司机评分
    private String carNo = ""; // 车牌号
    private String driverPhone = ""; // 司机电话
    private String customerPhone = ""; // 客服电话
    private String carColor = ""; // 车辆颜色
    private String carBrand = ""; // 车辆品牌
    private String carModel = ""; // 车辆型号
    private String carTypeName = "";
    private String orderCarFee = "0"; //订单费用
    private String totalMile = "0"; // 行程总计
    private String serviceDuration = ""; // 服务时长
    private String startTime = ""; // 开始时间
    private String endTime = ""; // 结束时间
    private OnlineOrderBean orderBean;
    private String fromApplyPage;

    /**
     * Cars of the loaded order, replaced on each successful load that carries a list; selectCar
     * and onActivityResult index into it.
     */
    private List<OnlineSendCarBean> orderCarList = new ArrayList<>();
    private String orderCarId = "";  // 订单用车id
    /**
     * Order id reported by the selected car, sent to the fee detail and evaluation screens; it is
     * separate from orderId, which comes from the Intent.
     */
    private String bizOrderId = ""; // 订单bizId
    private String orderId; //订单id
    private String driverUserId = ""; // 司机userId
    private String extraText = "";
    private int selectedIndex = 0; // 记录点击选择那辆车
    private TextView feeText;
    private TextView evaluateText;

    /**
     * Static, so one callback is shared by every instance of this screen and stays set after an
     * instance is destroyed; onSendSuccess and onSendFailed forward to it.
     */
    private static OnlineSendCallback statusCallback;
    private ChatHelper chatHelper = new ChatHelper();
    /**
     * Created lazily by startPayment, which runs only on the unpaid path; the pay button does
     * nothing while it is null.
     */
    private OrderPayHelper payManager;

    public static void setStatusCallback(OnlineSendCallback statusCallbacks) {
        statusCallback = statusCallbacks;
    }

    /**
     * Order matters: bindViews must run before refreshChatButton and loadOrderDetail, which change
     * visibility on the bound views, and before initMap, which needs mapView. The order request is
     * sent before location starts, and its reply arrives later through onResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_order_finish_detail);
        ButterKnife.bind(this);
        bindViews();
        refreshChatButton();
        initActionBar();
        loadOrderDetail();
        initMap();
        startLocation();
    }

    /**
     * The chat entry is shown only when ChatHelper accepts the stored user preferences; this also
     * fills userPrefs.
     */
    private void refreshChatButton() {
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        if(chatHelper.isShowDriverPassengersAuth(userPrefs)){
            chatLayout.setVisibility(View.VISIBLE);
        } else{
            chatLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Reads the launch extras and, before any reply arrives, puts the layout into the unpaid
        // or paid state so the buttons already match the flag; the request then carries the stored
        // auth_id and the Intent's order id.
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderid");
            isPay = intent.getStringExtra("isPay");
            fromApplyPage = intent.getStringExtra("isFromApplyPage");
        }

        if(TextUtils.equals("NO", isPay)){
            evaluateLayout.setVisibility(View.GONE);
            reimburseLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            payText.setVisibility(View.VISIBLE);
        } else {
            evaluateLayout.setVisibility(View.VISIBLE);
            reimburseLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            payText.setVisibility(View.GONE);
        }
        String userName = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("authId", userName);
        params.put("orderId", orderId);
        // Type 0 is passed to RequestTask and the reply comes back to this activity's onResult.
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.onlineCarFindOrderByOrderIdUrl, params);
    }

    /**
     * The helper is created once and reused, while init runs on every call; onResult calls this
     * once per successful order reply when isPay is "NO".
     */
    private void startPayment(){
        if (payManager == null && orderBean!= null){
            payManager = new OrderPayHelper(this, orderBean);
        }
        payManager.init();
    }

    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    private String latStr;
    private String lonStr;
    /**
     * firstLocate gates the one-time save of the city; needCenterMap together with locateCount
     * gates the one-time centring of the map.
     */
    private boolean firstLocate = true;
    private int locateCount = 0;
    /**
     * Receives periodic fixes, about every 8 seconds given the scan span set in startLocation, and
     * keeps the latest coordinates both as strings and as currentLatLng.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double mylan = location.getLatitude();
                // 获取经度相关（常用）
                double mylon = location.getLongitude();

                // 在本地存一份
                latStr = String.valueOf(mylan);
                lonStr = String.valueOf(mylon);
                // Only the very first callback stores the city, even when its coordinates are
                // zero; later fixes update latStr and lonStr in memory only, unless they trigger
                // the centring below.
                if (firstLocate) {

                    Map<String, String> stringMap = new HashMap<String, String>();
                    stringMap.put("city", location.getCity());
                    stringMap.put("mylanStr", latStr);
                    stringMap.put("mylonStr", lonStr);
                    CommonUtils.savePreferences(OnlineFinishOrderDetailsActivity.this, stringMap, "user_info_car");
                    firstLocate = false;
                }
                // Zero is filtered by comparing the String.valueOf text, so a fix where either
                // coordinate is exactly 0.0 is ignored; for example a first fix of 0.0,0.0 is
                // saved above but not counted, and a later fix of 31.2,121.4 makes locateCount 1
                // and moves the map there.
                if (!latStr.equals("0.0") && !lonStr.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(mylan, mylon);
                    // needCenterMap turns false after the first centring, so later fixes never
                    // move the map; locateCount keeps growing but only its first value matters
                    // here.
                    if (locateCount == 1 && needCenterMap) {
                        Map<String, String> stringMap = new HashMap<String, String>();

                        stringMap.put("mylanStr", latStr);
                        stringMap.put("mylonStr", lonStr);
                        CommonUtils.savePreferences(OnlineFinishOrderDetailsActivity.this, stringMap, "user_info_car");

                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        needCenterMap = false;
                    }

                }
            }
        }
    }

    private LatLng currentLatLng;
    private boolean needCenterMap = true;
    /**
     * Fixes are requested in Baidu's bd09ll coordinates, the system the Baidu map's LatLng values
     * use. The scan span makes the client report repeatedly rather than once, and requestLocation
     * asks for a first fix right after start.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(1); // 设置定位优先级
        option.setProdName("CarEasyRentApp"); // 设置产品线名称
        option.setScanSpan(8000); // 设置定时定位的时间间隔。单位毫秒
        option.setIsNeedAddress(true); // 设置需要地址信息

        // 设置locationClientOption
        locationClient.setLocOption(option);
        // 注册LocationListener监听器
        locationClient.registerLocationListener(locationListener);
        // 启动定位
        locationClient.start();
        // 开始请求位置
        locationClient.requestLocation();
    }
    /**
     * Handles the order-detail reply. The bottom bar is made visible for any non-null reply. On
     * "success" the model JSON becomes orderBean, and order fields and cars are filled before
     * payment or the evaluation lookup starts, because loadEvaluateRecord reads orderCarId and
     * driverUserId that selectCar(0) sets. Other result codes change nothing beyond the bottom
     * bar.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        if (result != null) {
            String resultCode = (String) result.get("result");
            String message = (String) result.get("message");
            bottomLayout.setVisibility(View.VISIBLE);

            if (!JsonUtils.isBlank(resultCode)) {
                if ("success".equals(resultCode)) {// 获取订单成功
                    orderBean = JsonUtils.fromJson((String) result.get("model"), new TypeToken<OnlineOrderBean>() {});
                    fillOrderInfo(orderBean); // 填充订单信息
                    loadOrderCars(orderBean);// 填充车辆信息
                    if(TextUtils.equals("NO", isPay)) {
                        startPayment(); // 开始支付
                    } else {
                        loadEvaluateRecord(); // 加载评价记录
                    }
                }
            }
        } else {
            // A null reply shows a system-error toast and does not touch the bottom bar.
            CommonUtils.toast(OnlineFinishOrderDetailsActivity.this, getString(R.string.system_error));
        }
    }

    /**
     * 加载评价记录
     */
    private void loadEvaluateRecord(){
        // Asks whether the selected car's service already has an evaluation, using type 2 and its
        // own callback instead of this activity's onResult.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        params.put("userId", driverUserId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> params) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        Map<String, Object> obj = JsonUtils.toMap(result.get("model").toString());
                        String data = obj.get("onlineCarEvaluateRecordDTO").toString();
                        // The record counts as missing when it serialises to "{}", "null" or
                        // nothing; for example "{}" gives hasDone false and the not-yet-evaluated
                        // label, while any other text gives the evaluated label.
                        if("{}".equals(data) || "null".equals(data) || TextUtils.isEmpty(data)){
                            data = "";
                        }
                        boolean hasDone = !TextUtils.isEmpty(data);
                        if(hasDone){
                            evaluateText.setText(getString(R.string.evlthissever1));
                        } else {
                            evaluateText.setText(getString(R.string.evlthissever));
                        }
                    } else {
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as a missing result, model or
                    // record key, ends here with a data-exception toast instead of a crash.
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.onlineCarEvaluateRecordUrl, params);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the "isFromApplyPage" extra was given, so the opening page
        // can tell it should refresh; it is set before the screen finishes, or it is lost.
        if(!JsonUtils.isBlank(fromApplyPage)){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Switches the layout to the same state loadOrderDetail uses for a paid order, opens the
     * evaluation screen at once, and only then forwards the type to the static callback.
     */
    @Override
    public void onSendSuccess(String type) {
        LogUtils.print("zkml", "orderId---->: " + bizOrderId);
        evaluateLayout.setVisibility(View.VISIBLE);
        reimburseLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        payText.setVisibility(View.GONE);
        openEvaluate();
        statusCallback.onSendSuccess(type);
    }

    /**
     * Only logs and forwards; the layout stays in whatever state it was in.
     */
    @Override
    public void onSendFailed() {
        LogUtils.print("zkml", "orderId faild---->: ");
        statusCallback.onSendFailed();
    }

    /**联系司机*/
    private void callDriver() {

        // Dials with the Intent's order id and the selected car's driver phone, which is "" when
        // that car had none.
        OrderPhoneDialer.dialOrderContact(orderId, driverPhone, this);
    }
    /**联系客服*/
    private void callCustom() {
        // customerPhone comes from the order rather than from the selected car, and stays "" when
        // the reply had none.
        CommonUtils.callPhone(StringDefaults.orEmpty(customerPhone), OnlineFinishOrderDetailsActivity.this);
    }
    /**费用明细*/
    private void showFeeDetail() {
        // Uses bizOrderId from the selected car, so the fee detail follows the car chosen in
        // selectCar.
        OnlineFeeDetailActivity.start(OnlineFinishOrderDetailsActivity.this, bizOrderId);
    }
    /**评价*/
    private void evaluate() {
        // Passes the selected car's fields to the evaluation screen; its listener switches the
        // label between evaluated and not-yet-evaluated text, the same choice loadEvaluateRecord
        // makes from the server reply.
        OnlinePersonEvaluateActivity.start(this, new EvaluateResultListener() {
            @Override
            public void onEvaluateResult(boolean hasEvaluate) {
                if(hasEvaluate){
                    evaluateText.setText(getString(R.string.evlthissever1));
                } else {
                    evaluateText.setText(getString(R.string.evlthissever));
                }
            }
        }, orderCarId, orderSn, bizOrderId, driverUserId, driverName, driverScore, driverPhone, carNo);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every id tested here was given this listener in bindViews.
        int id = v.getId();
        if (id == R.id.rl_call_driver) {
            // 联系司机
            callDriver();
        } else if (id == R.id.rl_call_custom) {
            // 联系客服
            callCustom();
        } else if (id == R.id.rl_fee_detail) {
            // 查看费用明细
            showFeeDetail();
        } else if (id == R.id.rl_eva) {
            // 跳转到评价页面
            evaluate();
        } else if (id == R.id.tv_pay) {
            // 支付
            if(payManager != null && orderBean != null){
                // payManager exists only after startPayment ran on the unpaid path, so taps before
                // the order reply, or on a paid order, are ignored.
                payManager.pay();
            }
        } else if(id == R.id.rl_reimbursement){
            showToast(getResources().getString(R.string.developing)); // 功能开发中
        } else if(id == R.id.rl_share_finish){
            // A new dialog is built on each tap from the selected car's data; only the last one is
            // kept, so onDestroy can dismiss it.
            shareDialog = new ShareDialog(this, carNo, driverName, carTypeName, orderId);
            shareDialog.show();
        } else if(id == R.id.rl_chat){
            // Before the order reply arrives, orderBean is null and the chat opens with an empty
            // deploy sign.
            String deploySign = orderBean != null ? orderBean.getDeploySign() : "";
            chatHelper.openOrderChat(OnlineFinishOrderDetailsActivity.this, deploySign, orderSn);
        }
    }

    /**
     * 选择对应车辆
     * @param i
     */
    private void selectCar(int i){
        // i must be a valid index into orderCarList, or get throws. The car fields are filled
        // first because refreshTrack reads carNo, startTime and endTime, which fillCarInfo sets.
        selectedIndex = i;
        fillCarInfo(orderCarList.get(i)); // 填充车辆信息
        refreshTrack(); // 刷新轨迹图
    }
    /**
     * 加载订单信息
     */
    private void fillOrderInfo(OnlineOrderBean dto) {
        // Null fields leave the previous values in place, so orderSn and customerPhone keep their
        // "" defaults when the reply lacks them.
        if (dto != null && dto.getOrderSn() != null) {
            orderSn = dto.getOrderSn();
        }
        if (dto != null && dto.getCustomerServicePhone() != null) {
            customerPhone = dto.getCustomerServicePhone(); // 客服电话
        }
    }

    /**
     * 加载车辆信息
     * @param onlineOrderBean
     */
    private void loadOrderCars(OnlineOrderBean onlineOrderBean){
        // 加载车辆
        if (onlineOrderBean != null && onlineOrderBean.getOrderCarList() != null) {
            // The list is replaced only when the reply carries one; a null list keeps the cars
            // from an earlier load.
            orderCarList.clear();
            orderCarList.addAll(onlineOrderBean.getOrderCarList());
        }
        // With no cars nothing is selected, and the car views keep whatever they showed before.
        if (orderCarList == null || orderCarList.size() == 0) {
            return;
        } else {
            // 车辆信息
            if (onlineOrderBean != null) {
                // The first car is shown by default; onActivityResult can select another one
                // later.
                selectCar(0);
            } else {
                showToast(getString(R.string.dataAnalysis) + ":getPersonApplyOrderDTO is null");
            }
        }

    }
    /**
     * 填充车辆信息
     *
     * @param carDto
     */
    private void fillCarInfo(OnlineSendCarBean carDto) {
        // Copies the car into the instance fields, then renders them. Plate, driver phone, driver
        // name, mileage and both images reset to "" when missing, while car type, times, fee,
        // colour, brand, model and the ids keep the previous car's value.
        if (carDto != null && carDto.getCarNo() != null) {
            carNo = carDto.getCarNo();
        } else {
            carNo = "";
        }
        if (carDto != null && carDto.getDriverUserPhone() != null) {
            driverPhone = carDto.getDriverUserPhone();
        } else {
            driverPhone = "";
        }
        if (carDto != null && carDto.getCarTypeName() != null) {
            carTypeName = carDto.getCarTypeName();
        }
        if (carDto != null && carDto.getStartTime() != null) {
            startTime = carDto.getStartTime();
        }
        if (carDto != null && carDto.getEndTime() != null) {
            endTime = carDto.getEndTime();
        }
        if (carDto != null && carDto.getDriverUserRealName() != null) {
            driverName = carDto.getDriverUserRealName();
        } else {
            driverName = "";
        }
        if (carDto != null && carDto.getTotalMile() != null) {
            totalMile = carDto.getTotalMile();
        } else {
            totalMile = "";
        }
        // Duration runs from the start time to the end-of-service time; without both it shows "0"
        // followed by the hours unit string.
        if (carDto.getStartTime() != null && carDto.getEndServiceTime() != null) {
            serviceDuration = DateUtils2.getDuration(this, carDto.getStartTime(), carDto.getEndServiceTime());
        } else {
            serviceDuration = "0" + getString(R.string.xiaoshi);
        }
        if (carDto != null && carDto.getOrderCarFee() != null) {
            orderCarFee = carDto.getOrderCarFee();
        }
        if (carDto != null && carDto.getDriverUserScore() != null) {
            driverScore = carDto.getDriverUserScore();
            // A blank or "null" score becomes "0.0"; any other text goes through
            // ScoreUtils.formatScore.
            if (TextUtils.isEmpty(driverScore) || "null".equals(driverScore)) {
                driverScore = "0.0";
            } else {
                driverScore = ScoreUtils.formatScore(driverScore);
            }
        } else {
            driverScore = "0.0";
        }

        if (carDto != null && carDto.getCarColor() != null) {
            carColor = carDto.getCarColor();
        }
        if (carDto != null && carDto.getCarBrand() != null) {
            carBrand = carDto.getCarBrand();
        }
        if (carDto != null && carDto.getCarModel() != null) {
            carModel = carDto.getCarModel();
        }

        if (carDto != null && carDto.getDriverImg() != null) {
            driverImg = carDto.getDriverImg();
        } else {
            driverImg = "";
        }
        if (carDto != null && carDto.getCarImg() != null) {
            carImg = carDto.getCarImg();
        } else {
            carImg = "";
        }
        if (carDto != null && carDto.getOrderCarId() != null) {
            orderCarId = carDto.getOrderCarId();
        }
        if (carDto != null && carDto.getOrderId() != null) {
            bizOrderId = carDto.getOrderId();
        }
        if (carDto != null && carDto.getDriverUserId() != null) {
            driverUserId = carDto.getDriverUserId();
        }
        driverNameText.setText(driverName);
        carInfoText.setText(carNo);
        feeText.setText(orderCarFee);// 总费用
        startText.setText(driverScore);
        // 车辆颜色、品牌、型号
        if (!JsonUtils.isBlank(carColor) && (!JsonUtils.isBlank(carBrand) || !JsonUtils.isBlank(carModel))) {
            carColorText.setText(carColor + getString(R.string.dot) + StringDefaults.orEmpty(carBrand) + StringDefaults.orEmpty(carModel));
        } else {
            carColorText.setText(StringDefaults.orEmpty(carColor) + StringDefaults.orEmpty(carBrand) + StringDefaults.orEmpty(carModel));
        }
        // 司机头像
        if (!JsonUtils.isBlank(driverImg)) {
            // Every "https" in the URL is replaced by "http" before loading; the driver photo
            // drawable serves as both placeholder and error image, and the result passes through
            // CircleTransform.
            Glide.with(this).load(driverImg.replace("https", "http")).
                    placeholder(R.drawable.car_easy_driving_driver_photo).error(R.drawable.car_easy_driving_driver_photo).crossFade().
                    diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new BitmapTransformation[]{new com.obvoto.careasy.baselib.view.CircleTransform(this)
            }).into(driverImage);
        } else {
            // Without a URL the default drawable still goes through the same CircleTransform, so
            // both cases are rendered the same way.
            Glide.with(this).load(Integer.valueOf(R.drawable.car_easy_driving_driver_photo))
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new BitmapTransformation[]{new com.obvoto.careasy.baselib.view.CircleTransform(this)
            }).into(driverImage);
        }
        // An empty car image URL shows the default car drawable directly, without a Glide request.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
            // 车辆图片
            Glide.with(this).load(carImg).
                    placeholder(R.drawable.car_easy_fast_car).error(R.drawable.car_easy_fast_car).into(carImage);
        } else {
            carImage.setImageResource(R.drawable.car_easy_fast_car);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Zoom 14 is set without animation first. The map then moves to coordinates saved by an
        // earlier LocationReceiver fix, if both values are present and not the text "null", until
        // a fresh fix re-centres it.
        baiduMap = mapView.getMap();
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(update);
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sharedPreferences.getString("mylanStr", "");
        String mylonStr = sharedPreferences.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr)
                && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double vlat = Double.valueOf(mylanStr);// 纬度
            double vlon = Double.valueOf(mylonStr);// 经度

            LatLng ll = new LatLng(vlat, vlon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        }
    }

    /**
     * The custom view replaces the standard title through DISPLAY_SHOW_CUSTOM. The back button
     * calls finish() directly, so it bypasses onBackPressed and the RESULT_OK set there.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            actionBarTitle = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.person_usecar_finish));
            Button backBtn = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBarRightTitle = actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            actionBarRightTitle.setVisibility(View.VISIBLE);
            actionBarRightTitle.setText(getResources().getString(R.string.orderdetails));

            actionBarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderBean is still null until the order reply arrives, and it is passed on
                    // as it is.
                    OnlineNewVersionPersonOrderDetailActivity.start(OnlineFinishOrderDetailsActivity.this, orderBean, isPay);
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private View dividerView;

    /**
     * Every listener set here points at this activity's onClick, apart from the bottom bar's. This
     * must run before any code that touches these fields, which onCreate ensures by calling it
     * first.
     */
    private void bindViews() {
        chatLayout = (RelativeLayout) findViewById(R.id.rl_chat);
        dividerView =  findViewById(R.id.divide_rva);
        payText = (TextView) findViewById(R.id.tv_pay);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        carInfoText = (TextView) findViewById(R.id.tv_car_info);
        carColorText = (TextView) findViewById(R.id.tv_car_color);
        driverNameText = (TextView) findViewById(R.id.tv_driver);
        startText = (TextView) findViewById(R.id.tv_start);
        carImage = (RadiusImageView) findViewById(R.id.iv_car);
        driverImage = (ImageView) findViewById(R.id.iv_driver);

        callDriverLayout = (RelativeLayout) findViewById(R.id.rl_call_driver);
        callCustomLayout = (RelativeLayout) findViewById(R.id.rl_call_custom);
        feeText = (TextView) findViewById(R.id.tv_fee);
        feeDetailLayout = (RelativeLayout) findViewById(R.id.rl_fee_detail);
        reimburseLayout = (RelativeLayout) findViewById(R.id.rl_reimbursement);
        evaluateLayout = (RelativeLayout) findViewById(R.id.rl_eva);
        evaluateText = (TextView) findViewById(R.id.tv_eva);
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        OnlineOrderViewBinder.bind(this);
        callDriverLayout.setOnClickListener(this);
        callCustomLayout.setOnClickListener(this);
        feeDetailLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        payText.setOnClickListener(this);
        reimburseLayout.setOnClickListener(this);

        shareLayout = findViewById(R.id.rl_share_finish);
        shareLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        // 拦截底部区域的点击
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    private SharedPreferences userPrefs;


    /**
     * 刷新轨迹图
     */
    private void refreshTrack() {
        // The track is looked up by plate number, so a car without one gets no request, and the
        // map keeps its current overlays.
        if(!TextUtils.isEmpty(carNo)){
            loadTrack();
        }
    }


    /**
     * Removes every overlay on the map, which drops the markers and line of a previously drawn
     * track.
     */
    public void onSaved() {
        baiduMap.clear();
    }

    /**
     * 加载轨迹图
     */
    private void loadTrack() {
        // Requests the GPS track of the selected car between its start and end times; the reply is
        // nested as model, then trackList, then gpslist, and each level is parsed from its string
        // form.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("carNo", carNo);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> params) {
                try {
                    if ("success".equals((String) result.get("result"))) {
                        String model = result.get("model").toString();
                        Map<String, Object> infoGsonMap = JsonUtils.toMap(model);
                        Map<String, Object> infoGsonMap2 = JsonUtils.toMap(infoGsonMap.get("trackList").toString());
                        String listStr = infoGsonMap2.get("gpslist").toString();
                        List<TrackListBean.GpslistBean> gpslistBeanList = JsonUtils.fromJson(listStr, new TypeToken<List<TrackListBean.GpslistBean>>() {});
                        // An empty or missing point list shows a no-trace toast and leaves the map
                        // untouched, which also guarantees that drawTrack gets at least one point.
                        if(gpslistBeanList == null || gpslistBeanList.size() == 0){
                            showToast(getString(R.string.no_trace));
                            return;
                        }
                        List<LatLng> tracelist = new ArrayList<>();
                        for (int g = 0; g < gpslistBeanList.size(); g++) {
                            // Latitude and longitude arrive as strings; a single unparsable value
                            // throws, and the catch below drops the whole track.
                            tracelist.add(new LatLng(Double.parseDouble(gpslistBeanList.get(g).getLatitude()), Double.parseDouble(gpslistBeanList.get(g).getLongitude())));
                        }
                        drawTrack(tracelist);
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    // Errors here are only printed, unlike loadEvaluateRecord, which also shows a
                    // toast.
                    e.printStackTrace();
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.applyTaskTrackUrl, params);
    }

    /**
     * 评价
     */
    private void openEvaluate(){
        // Resets the label to not-yet-evaluated before opening the evaluation screen, because
        // onSendSuccess calls this right after switching to the paid layout; the listener then
        // sets the label from the result.
        evaluateText.setText(getString(R.string.evlthissever));
        OnlinePersonEvaluateActivity.start(this, new EvaluateResultListener() {
                    @Override
                    public void onEvaluateResult(boolean hasEvaluate) {
                        if(hasEvaluate){
                            evaluateText.setText(getString(R.string.evlthissever1));
                        } else{
                            evaluateText.setText(getString(R.string.evlthissever));
                        }
                    }
                }, orderCarId, orderSn, bizOrderId, driverUserId, driverName, driverScore, driverPhone, carNo);
    }


    /**
     * 画轨迹
     */
    private void drawTrack(List<LatLng> points) {
        // Clears the old track first, then centres on the first point. Start and end markers use
        // the on and off icons, and with a single point both land on the same spot.
        onSaved();

        // 移动到起点
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(points.get(0)));

        // 添加起点和终点图标
        MarkerOptions option = new MarkerOptions().position(points.get(0)).icon(locationOnIcon).zIndex(9).draggable(true);
        option.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(option);
        MarkerOptions endOption = new MarkerOptions().position(points.get(points.size() - 1)).icon(locationOffIcon).zIndex(9)
                .draggable(true);
        endOption.animateType(MarkerOptions.MarkerAnimateType.drop);
        baiduMap.addOverlay(endOption);

        drawPolyline(points);

    }

    /**
     * 画折线
     *
     * @param points
     */
    private void drawPolyline(List<LatLng> points) {

        BitmapDescriptor customTexture = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_rent_trace_blue_person);
        // Width 10 with the blue trace texture; setDottedLine(false) is applied again on the
        // Polyline that addOverlay returns.
        PolylineOptions ooPolyline = new PolylineOptions().width(10).customTexture(customTexture).points(points)
                .dottedLine(false);
        ((Polyline) baiduMap.addOverlay(ooPolyline)).setDottedLine(false);
    }


    /**
     * The map view is destroyed before super. After that the marker icons are recycled, location
     * updates stop, and an open share dialog is dismissed.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
        locationOnIcon.recycle();
        locationOffIcon.recycle();
        stopLocation();
        if(shareDialog != null){
            shareDialog.dismiss();
        }

    }

    /**
     * Runs only while the client is started; setting the client and listener to null afterwards
     * makes a second call do nothing.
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
     * Handles request code 0 with a "carId" extra. The loop keeps the last car whose non-empty
     * carId matches, and without a match the index stays 0; for example ids [a, b, a] with carId a
     * select index 2, while carId c selects index 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // 接收带回来的车辆id，重新渲染界面并刷新轨迹图
            String strCarId = data.getStringExtra("carId");
            if (orderCarList == null || orderCarList.size() == 0) {
                return;
            } else {
                int index = 0;
                for (int i = 0; i < orderCarList.size(); i++) {
                    if (!TextUtils.isEmpty(orderCarList.get(i).getCarId()) && TextUtils.equals(orderCarList.get(i).getCarId(), strCarId)) {
                        index = i;
                    }
                }
                // 车辆信息
                if (orderBean != null) {
                    // 填充车辆信息
                    selectCar(index);
                    // 刷新轨迹图
                    refreshTrack();
                } else {
                    showToast(getString(R.string.dataAnalysis) + ": mPersonMyOrderBean.getPersonApplyOrderDTO() is null");
                }
            }

        }
    }

    /**
     * Last dialog built in onClick, held only so that onDestroy can dismiss it.
     */
    private ShareDialog shareDialog;

}
