/*
 * Shows one online car order: the order id comes in as an intent extra, and the detail is fetched
 * from the server. When the detail arrives in onResult, it is bound to the views, drawn on the
 * Baidu map according to the order status, and used to set up the help, cancel and rules buttons.
 * Cancelling, raising a help alarm and changing the drop-off address each send their own request
 * with an anonymous callback. A successful address change clears the map and fetches the detail
 * again, so the same onResult path redraws everything. mOrderBean, mPickUpAddress and mDownAddress
 * are filled only by that load, and the map and location updates are torn down in onDestroy.
 */
package com.obvoto.careasy.personaltravel.order.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpLocationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.FinishApplyEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderCancleSuccessEvent;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.alarm.activity.OnlineTravelForHelpActivity;
import com.obvoto.careasy.personaltravel.alarm.activity.OnlineTravelScussActivity;
import com.obvoto.careasy.personaltravel.order.helper.CarTrackHelper;
import com.obvoto.careasy.personaltravel.order.helper.OrderInfoHelper;
import com.obvoto.careasy.personaltravel.order.helper.RouteHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so it can be opened by route path as well as through
 * start(). The activity is its own RequestCallback only for the order-detail request; the other
 * requests use anonymous callbacks.
 */
@Route(path = "/personaltravel/order/activity/OnlineTravelOrderDetailActivity")
public class OnlineTravelOrderDetailActivity extends BaseActivity implements RequestTask.RequestCallback{
    /**
     * Order id read from the launching intent. When it is empty, no request is sent and the screen
     * shows only the map.
     */
    private String mOrderId;
    private MapView mMapView;
    private RouteHelper mRouteHelper;
    private CarTrackHelper mCarTrackHelper;
    /**
     * Pick-up and drop-off addresses taken from OrderInfoHelper after each successful load. They
     * are null until then, and the route, tracking and drop-off change code dereference them.
     */
    private OnlineApplyOrderAddressBean  mPickUpAddress;
    private OnlineApplyOrderAddressBean  mDownAddress;
    /**
     * Cleared after the first location fix, so only that fix recenters the map.
     */
    private boolean mFirstLocate = true;
    private BaiduMap mBaiduMap;
    private LocationModel mLocationModel;
    private RelativeLayout mRlCancelTravel,mRlCancel;
    /**
     * Parsed order detail; null until the detail request succeeds.
     */
    private OnlineOrderBean mOrderBean;

    /**
     * The extra key must match the one onCreate reads back.
     */
    public static void start(Context context, String orderId){
        Intent i = new Intent(context, OnlineTravelOrderDetailActivity.class);
        i.putExtra("mOrderId",orderId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_order_online_detail);
        if (getIntent() != null){
            mOrderId = getIntent().getStringExtra("mOrderId");
        }
        // initViews must run before the detail request because onResult passes mRlCancelTravel to
        // OrderInfoHelper. initMap must run before it because the response draws on mBaiduMap.
        initActionBar();
        initViews();
        initMap();
        loadOrderDetail();
    }

    private void initViews() {
        // Both panels open the same cancel confirmation as the cancel-order button.
        mRlCancelTravel = (RelativeLayout) findViewById(R.id.rl_cancle_travel);
        mRlCancel = (RelativeLayout) findViewById(R.id.rl_cancle);
        mRlCancelTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaved();
            }
        });
        mRlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaved();
            }
        });
    }

    /**
     * Called after each successful load. DISPACH shows cancel and hides help, and RUNNING does the
     * reverse. Any other status leaves the visibility from the layout. Listeners are set again on
     * every reload, replacing the previous ones.
     */
    private void initOrderButtons(){
        RelativeLayout rlRule = (RelativeLayout) findViewById(R.id.rl_rule);
        RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        RelativeLayout rlCancleOrder = (RelativeLayout) findViewById(R.id.rl_cancle_order);
        if (mOrderBean != null){
            if ("DISPACH".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())){
                rlHelp.setVisibility(View.GONE);
                rlCancleOrder.setVisibility(View.VISIBLE);
            }else if ("RUNNING".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())){
                rlHelp.setVisibility(View.VISIBLE);
                rlCancleOrder.setVisibility(View.GONE);
            }
        }
        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAlarm();
            }
        });
        rlCancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaved();
            }
        });
        rlRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Airport pick-up and airport drop-off orders open the rules screen with true, and
                // all other types with false. Nothing happens before the order has loaded.
                if (mOrderBean != null) {
                    if (!JsonUtils.isEmpty(mOrderBean.getType()) && (TextUtils.equals(mOrderBean.getType(), "AIRPORTPICKUPUSECAR") || TextUtils.equals(mOrderBean.getType(), "AIRPORTSENDUSECAR"))) {
                        OnlineCancleRulesActivity.start(OnlineTravelOrderDetailActivity.this, true);
                    } else {
                        OnlineCancleRulesActivity.start(OnlineTravelOrderDetailActivity.this, false);
                    }
                }
            }
        });
    }

    /**
     * Builds the cancel confirmation from the shared logout layout, replacing its button and
     * message texts. Only the confirm button goes on to cancelOrder; the other button just
     * dismisses.
     */
    public void onSaved() {
        View dialogView = View.inflate(this, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView);
        Button confirmExit = (Button) dialog.findViewById(R.id.bt_confirm);
        Button cancelExit = (Button) dialog.findViewById(R.id.bt_switch);
        cancelExit.setText(getResources().getString(R.string.chongzhi));
        TextView textView = (TextView) dialog.findViewById(R.id.tv_show);
        textView.setText(getResources().getString(R.string.cancel_the_order));
        confirmExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder();
            }
        });

        cancelExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the order id with the stored auth id. An empty order id sends nothing.
     */
    private void cancelOrder(){
        if (!JsonUtils.isEmpty(mOrderId)) {
            // The auth id falls back to an empty string when none is stored, and it is still sent.
            SharedPreferences sharedPre = CommonUtils.getPreferences(this, "user_info_car");
            String authId = sharedPre.getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            map.put("orderId",mOrderId);
            RequestTask requestTask = new RequestTask(OnlineTravelOrderDetailActivity.this,null);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> returnData, Map<String, String> messageData) {
                    try {
                        String result = (String) returnData.get("result");
                        String model = (String) returnData.get("message");
                        // On success, an OnlineOrderCancleSuccessEvent and a FinishApplyEvent are
                        // posted for subscribers, then this screen finishes. The server message is
                        // toasted whether or not the cancel succeeded. A null response throws
                        // inside the try and is only logged.
                        if ("success".equals(result)) {
                            EventBus.getDefault().post(new OnlineOrderCancleSuccessEvent());
                            EventBus.getDefault().post(new FinishApplyEvent());
                            finish();
                        }
                        showToast(model);
                    } catch (Exception e) {
                        Log.e("PersonalTravelOrder","postFormComplete: ",e);
                    }
                }
            });
            requestTask.setMethod(0);
            requestTask.execute(CarEasyApiConstants.onlineCarCancelOrderUrl, map);
        }
    }

    /**
     * Queries the alarm endpoint for this order and picks the next screen from the result field
     * inside the returned model. An empty order id sends nothing.
     */
    private void checkAlarm(){
        if (!JsonUtils.isEmpty(mOrderId)) {
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMethod(0);
            Map<String, String> map = new HashMap<>();
            map.put("orderId",mOrderId);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> returnData, Map<String, String> messageData) {
                    try {
                        if (returnData != null) {
                            String result = (String) returnData.get("result");
                            String message = (String) returnData.get("message");
                            LogUtils.debug("PersonalTravelOrder", returnData.toString());
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                String model = (String) returnData.get("model");
                                // The model is a JSON string whose result and alarmId fields
                                // decide which screen opens and with which alarm id.
                                Map<String, Object> map = JsonUtils.parseMap(model);
                                String returnResult = (String) map.get("result");
                                String alarmId = (String) map.get("alarmId");
                                if (!JsonUtils.isEmpty(model)) {
                                    // NO opens the help screen with the order and alarm ids, and
                                    // YES opens the success screen with the alarm id. Any other
                                    // value does nothing.
                                    if ("NO".equals(returnResult)) {
                                        OnlineTravelForHelpActivity.launch(OnlineTravelOrderDetailActivity.this,"",mOrderId,alarmId);
                                    }else if ("YES".equals(returnResult)){
                                        OnlineTravelScussActivity.launch(OnlineTravelOrderDetailActivity.this,"",alarmId);
                                    }
                                }
                            } else {
                                // A message that is empty or is the literal text "null" is
                                // replaced by the generic system error.
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                                    CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, message);
                                }else {
                                    CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, getString(R.string.system_error));
                                }
                            }
                        }else {
                            CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.onlineCarOrderAlarmUrl, map);
        }
    }


    /**
     * Fetches the detail with this activity as the callback, so the response lands in onResult
     * below. It is also reused to refresh the screen after a drop-off change.
     */
    private void loadOrderDetail(){
        if (!JsonUtils.isEmpty(mOrderId)) {
            SharedPreferences sharedPre = CommonUtils.getPreferences(this, "user_info_car");
            String authId = sharedPre.getString("auth_id", "");
            RequestTask requestTask = new RequestTask(this,null);
            requestTask.setCallback(OnlineTravelOrderDetailActivity.this);
            requestTask.setMethod(0);
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            map.put("orderId",mOrderId);
            requestTask.execute(CarEasyApiConstants.onlineCarFindOrderByOrderIdUrl, map);
        }
    }

    /**
     * OrderInfoHelper is initialised and then bound before its addresses are read. Each reload
     * makes a new helper and sets the change-address click again.
     */
    private void showOrderInfo(OnlineOrderBean orderDetail) {
        OrderInfoHelper orderInfoHelper = new OrderInfoHelper(this, orderDetail,mRlCancelTravel);
        orderInfoHelper.init();
        orderInfoHelper.bind();
        mPickUpAddress = orderInfoHelper.getPickUpAddress();
        mDownAddress = orderInfoHelper.getDownAddress();
        RelativeLayout rlChangeDownAddress = (RelativeLayout) findViewById(R.id.rl_change_down_address);
        rlChangeDownAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeDownAddressDialog();
            }
        });
    }

    /**
     * Confirming only opens the location picker; nothing is sent to the server until a location
     * comes back.
     */
    private void showChangeDownAddressDialog(){
        View dialogView = View.inflate(this, R.layout.car_easy_change_down_address, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView,1f,0.5f);
        Button bt_cancle = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) dialogView.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPickUpLocation();
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void openPickUpLocation(){
        String cityName = mDownAddress.getCityName();
        String addressLng = mDownAddress.getLng();
        String addressLat = mDownAddress.getLat();
        // Double.valueOf throws if the drop-off coordinates are not numeric; missing ones leave out
        // the addressLang extra. This relies on the order already being loaded, because
        // mDownAddress is set only in showOrderInfo().
        Intent i = new Intent(this, PickUpLocationActivity.class);
        i.putExtra("upOrDown","down");
        if (!JsonUtils.isEmpty(addressLat) && !JsonUtils.isEmpty(addressLng)) {
            LatLng latLng = new LatLng(Double.valueOf(addressLat), Double.valueOf(addressLng));
            i.putExtra("addressLang",latLng);
        }
        if (!JsonUtils.isEmpty(cityName)) {
            // drop the trailing city suffix character
            if (cityName.contains(getResources().getString(R.string.city_n))) {
                i.putExtra("city", cityName.substring(0, cityName.length() - 1));
            } else {
                i.putExtra("city", cityName);
            }
        }
        // Request code 9 is the one onActivityResult routes to handleLocationResult.
        startActivityForResult(i,9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A picker closed without data is covered by the null check in
        // handleLocationResult.
        switch (requestCode){
            case 9:
                handleLocationResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the picked point as the new drop-off, with type DOWN. lineAddress falls back to the
     * location text when the picker returns none. A missing Lng or Lat is sent as the text "null"
     * because of the string concatenation.
     */
    private void handleLocationResult(Intent data) {
        if (data != null){
            String pickUpLocation = data.getStringExtra("location");
            String addressLng = data.getStringExtra("Lng");
            String addressLat = data.getStringExtra("Lat");
            LatLng pickUpLatLng = data.getParcelableExtra("latng");
            String cityNamePickUp = data.getStringExtra("city");
            String pickUpLineAddress = data.getStringExtra("lineAddress");
            SharedPreferences sharedPre = CommonUtils.getPreferences(this, "user_info_car");
            String authId = sharedPre.getString("auth_id", "");
            String lineAddress = pickUpLineAddress == null ? pickUpLocation : pickUpLineAddress;
            RequestTask requestTask = new RequestTask(this,null);
            Map<String, String> params = new HashMap<>();
            params.put("authId", authId);
            params.put("orderId", mOrderId);
            params.put("address", pickUpLocation);
            params.put("lineAddress",lineAddress);
            params.put("lng", "" + addressLng);
            params.put("lat", "" + addressLat);
            params.put("cityName",cityNamePickUp);
            params.put("type","DOWN");
            requestTask.setMethod(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> returnData, Map<String, String> messageData) {
                    if (returnData != null) {
                        try {
                            String result = (String) returnData.get("result");
                            String message = (String) returnData.get("message");
                            LogUtils.debug("PersonalTravelOrder", returnData.toString());
                            // On success the map is cleared and the detail is loaded again, so
                            // onResult redraws the route and markers from the updated order. The
                            // posted event is the same one the cancel path posts.
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                CommonUtils.showToast(OnlineTravelOrderDetailActivity.this,message);
                                mBaiduMap.clear();
                                loadOrderDetail();
                                EventBus.getDefault().post(new OnlineOrderCancleSuccessEvent());
                            }else {
                                // A failure with no usable message shows nothing here, unlike in
                                // checkAlarm; a null response is also silent.
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                                    CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, getString(R.string.system_error));
                        }
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.doUpdateDownAddressUrl, params);
        }
    }



    /**
     * Setting only DISPLAY_SHOW_CUSTOM hides the default title and home views. That leaves the
     * custom bar, whose back button calls onBackPressed.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.orderdetails));
            Button btBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initMap(){
        mMapView = (MapView) findViewById(R.id.order_detail_map_view);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom 17 is set before any fix arrives; the first location fix only pans the map to the
        // new centre.
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // The listener ignores its arguments and reads the static coordinates on LocationModel
        // instead.
        mLocationModel = new LocationModel(this, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String name, double latitude, double longitude) {
                LatLng latLng = new LatLng(LocationModel.latitude, LocationModel.longitude);
                if (mFirstLocate){
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                    mFirstLocate = false;
                }
            }
        });
        // Location updates keep running until onDestroy stops them.
        mLocationModel.start();
    }

    @Override
    protected void onResume() {
        // The Baidu MapView has to receive the host's resume and pause calls to manage its
        // rendering.
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Needs mOrderBean, so it runs only from onResult. DISPACH, CANCEL and NEWORDER hide map POIs
     * and draw the route. RUNNING draws the route and also tracks the car. Any other status leaves
     * the map without a route.
     */
    private void updateMapByStatus() {
        if ("DISPACH".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())
                || "CANCEL".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())
                || "NEWORDER".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())){
            mBaiduMap.showMapPoi(false);
            drawOrderRoute();
        }else if ("RUNNING".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())){
            drawOrderRoute();
            trackCar();
        }
    }

    /**
     * The previous helper is released first, so a reload does not leave an old route behind. The
     * route is drawn only when both addresses have a latitude and longitude; otherwise the new
     * helper draws nothing. The cancelled flag is applied after the route, markers and zoom.
     */
    private void drawOrderRoute() {
        if (mRouteHelper != null) {
            mRouteHelper.release();
        }
        mRouteHelper = new RouteHelper(this, mBaiduMap);
        if (!JsonUtils.isEmpty(mPickUpAddress.getLat())
                && !JsonUtils.isEmpty(mPickUpAddress.getLng())
                && !JsonUtils.isEmpty(mDownAddress.getLat())
                && !JsonUtils.isEmpty(mDownAddress.getLng())) {
            mRouteHelper.drawRoute(mPickUpAddress, mDownAddress);
            mRouteHelper.addMarkers();
            mRouteHelper.zoomToFit();
            if ("CANCEL".equals(mOrderBean.getOrderBusinessDTO().getOrderStatus())) {
                mRouteHelper.setCancelled(true);
            } else {
                mRouteHelper.setCancelled(false);
            }
        }
    }

    /**
     * Stops any earlier tracker before replacing it. Only the first car in the order list is
     * tracked. A null list, an empty list or a blank car number logs an error and leaves tracking
     * off, although the route is still shown.
     */
    private void trackCar() {
        if (mCarTrackHelper != null) {
            mCarTrackHelper.stop();
        }
        mCarTrackHelper = new CarTrackHelper(this, mMapView);
        if (!JsonUtils.isEmpty(mPickUpAddress.getLat())
                && !JsonUtils.isEmpty(mPickUpAddress.getLng())
                && !JsonUtils.isEmpty(mDownAddress.getLat())
                && !JsonUtils.isEmpty(mDownAddress.getLng())) {
            mCarTrackHelper.showRoute(mPickUpAddress, mDownAddress);
        }
        if (mOrderBean.getOrderCarList() != null) {
            if (mOrderBean.getOrderCarList().size() == 0) {
                Log.e("PersonalTravelOrder", "waiteStart: ", new RuntimeException("mOrderBean.getPersonApplyOrderDTO() is null"));
                return;
            }
            String carNo = mOrderBean.getOrderCarList().get(0).getCarNo();
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(carNo))) {
                mCarTrackHelper.startTracking(carNo);
                return;
            } else {
                Log.e("PersonalTravelOrder", "waiteStart: ", new RuntimeException("carNo is null"));
                return;
            }
        }
        Log.e("PersonalTravelOrder", "waiteStart: ", new RuntimeException("mOrderBean.getPersonApplyOrderDTO() is null"));
    }

    @Override
    protected void onDestroy() {
        // The helpers that draw on the map are stopped before the MapView is destroyed. Location
        // updates are stopped before super.onDestroy.
        if (mCarTrackHelper != null) {
            mCarTrackHelper.stop();
        }
        if (mRouteHelper != null) {
            mRouteHelper.release();
        }
        mMapView.onDestroy();
        mLocationModel.stopLocation();
        super.onDestroy();
    }

    /**
     * Handles only the detail request. showOrderInfo must run before updateMapByStatus because it
     * sets the addresses that route drawing reads. initOrderButtons then adjusts the buttons by
     * status.
     */
    @Override
    public void onResult(Map<String, Object> returnData, Map<String, String> messageData) {
        if (returnData != null) {
            String result = (String) returnData.get("result");
            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                String model = (String) returnData.get("model");
                mOrderBean = JsonUtils.fromJson(model, new TypeToken<OnlineOrderBean>() {
                });
                showOrderInfo(mOrderBean);
                updateMapByStatus();
                initOrderButtons();
            } else {
                // A fixed failure message is shown for an unsuccessful result; a null response
                // shows the system error instead.
                CommonUtils.showToast(OnlineTravelOrderDetailActivity.this, "获取详情信息失败");
            }
        }else {
           CommonUtils.showToast(this,getString(R.string.system_error));
        }
    }
}
