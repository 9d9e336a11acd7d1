/*
 * Shows on a Baidu map where the car of a dispatch order is, and lets the user switch between the
 * order's cars from a popup under the title bar. The order id and the car list arrive in the
 * launching intent, and a bound order service then pushes position updates to a listener. That
 * listener keeps only the selected car's entry, draws its marker or track, and animates the marker
 * along the track on a worker thread that posts each map change to a main-thread Handler.
 * Separately, a location client reports the device's own position; its first valid fix centers the
 * map and is saved to preferences for the next start. Switching cars rebinds the service, and
 * onDestroy unbinds it, stops location, interrupts the animation and drops any posted work.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.service.GongWuMyOrderSeverService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;
import com.obvoto.careasy.dispatchingmodule.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own service connection, map click listener and marker click listener, so
 * binding and unbinding pass this instance.
 */
public class DiaoDuCarLocationActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    private MapView mapView;
    private String orderId;
    private BaiduMap baiduMap;

    /**
     * Launches the screen with the order id and its cars. The list is cast to Serializable, so the
     * caller must pass a List implementation that is serializable, such as ArrayList, or the cast
     * throws ClassCastException.
     */
    public static void start(Context context, String orderId, List<OrderCarListBean> orderCarList){
        Intent intent = new Intent(context, DiaoDuCarLocationActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("str_orderId", orderId);
        bundle.putSerializable("orderCarList", (Serializable) orderCarList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, and the platform code is a
        // static shared value that is set before the base class runs its own onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        OrganSwitchManager.getInstance().applyMode(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_gongwu_car_position);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            orderId = bundle.getString("str_orderId");
            // The first car is preselected, so the title, the filter and the info window all start
            // on index 0.
            orderCarList.addAll((List<OrderCarListBean>) bundle.getSerializable("orderCarList"));
            if(orderCarList != null && orderCarList.size() != 0){
                carNo = orderCarList.get(0).getCarNo();
                selectedCarIndex=0;
            }
        }

        // Order matters here: initViews assigns titleText, and loadDrawables creates
        // arrowComboDrawable, and onSaved needs both. initMap creates mainHandler and baiduMap
        // before location and order updates can arrive and use them.
        initViews();
        loadDrawables();
        onSaved();
        initMap(savedInstanceState);
        startLocation();
        bindOrderIfNeeded();
    }

    /**
     * Builds the car-picker popup and sets the title. When there is exactly one car, the title
     * carries no arrow; otherwise it shows the closed combo arrow.
     */
    private void onSaved(){
        List<String> carNoList = new ArrayList<String>();
        if(orderCarList != null && orderCarList.size() != 0){
            for(int i=0;i<orderCarList.size();i++){
                // Empty car numbers are left out of the list the popup shows.
                if(!JsonUtils.isEmpty(orderCarList.get(i).getCarNo())) {
                    carNoList.add(orderCarList.get(i).getCarNo());
                }
            }
        }
        titleText.setText(carNo);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
        // The popup is focusable and fills the parent, so the shaded area under the list takes
        // taps that close it.
        carPopup = new PopupWindow(mView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        if(orderCarList != null && orderCarList.size() == 1){
            titleText.setCompoundDrawables(null, null, null, null);
        }else {
            titleText.setCompoundDrawables(null, null, arrowComboDrawable, null);
        }
        // A background drawable is set so that outside touches reach the popup and dismiss it.
        carPopup.setBackgroundDrawable(new ColorDrawable());
        carPopup.setOutsideTouchable(true);
        carPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        // Whichever way the popup closes, the title arrow goes back to its closed state.
        carPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(orderCarList != null && orderCarList.size() == 1){
                    titleText.setCompoundDrawables(null, null, null, null);
                }else {
                    titleText.setCompoundDrawables(null, null, arrowComboDrawable, null);
                }
            }
        });

        ListView lvContern = (ListView) mView.findViewById(R.id.lv_selector);
        ShadowLinearLayout llMain = (ShadowLinearLayout) mView.findViewById(R.id.ll_main);
        llMain.setPadding(0, 0, 0, 0);
        PopTitleAdapter popTitleAdapter = new PopTitleAdapter(this, carNoList);
        lvContern.setAdapter(popTitleAdapter);
        lvContern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(orderCarList != null && orderCarList.size() != 0){
                    titleText.setText(StringDefaults.orDash(orderCarList.get(position).getCarNo()));
                    carNo = StringDefaults.orDash(orderCarList.get(position).getCarNo());
                    // The service is rebound only when a different car is picked. The open info
                    // window is hidden, and the no-location toast is re-armed for the new car.
                    // Unbinding stops the service, and rebinding registers a fresh listener, which
                    // then filters by the new carNo.
                    if (selectedCarIndex != position) {
                        if (infoWindow != null) {
                            baiduMap.hideInfoWindow();
                        }
                        noLocationNotified = true;
                        unbindOrderService();
                        bindOrderIfNeeded();
                    }
                }
                selectedCarIndex = position;
                carPopup.dismiss();
            }
        });
        // Tapping the shaded area around the list closes the popup.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carPopup.dismiss();
            }
        });
    }

    /**
     * Bounds are set from each drawable's minimum size, because setCompoundDrawables draws nothing
     * for a drawable that has no bounds.
     */
    private void loadDrawables() {
        arrowDownDrawable = getResources().getDrawable(R.drawable.car_easy_list_control_down_normal);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowComboDrawable = getResources().getDrawable(R.drawable.car_easy_list_control_combo_normal);
        arrowComboDrawable.setBounds(0, 0, arrowComboDrawable.getMinimumWidth(), arrowComboDrawable.getMinimumHeight());
    }

    @Override
    protected void onStart() {
        // The platform code is set again on start and resume, so it holds whenever this screen
        // comes to the front.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onStart();
    }

    @Override
    protected void onResume() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding first stops new position updates from drawing on a map that is about to be
        // destroyed.
        unbindOrderService();
        if(carMarkers != null) {
            for(int i = 0;i<carMarkers.length;i++) {
                if(carMarkers[i] != null){
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        baiduMap.clear();
        mapView.onDestroy();

        stopLocation();

        // Drops pending marker and info window updates; the running animation thread is
        // interrupted first so it stops posting.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        // Passing null removes every pending Runnable that the animation thread has already
        // posted.
        mainHandler.removeCallbacksAndMessages(null);

        carNo = "";
    }

    /**
     * Own-position tracking: bd09ll coordinates match the Baidu map, a fix is requested every 8000
     * ms, and requestLocation asks for one right away instead of waiting for the first interval.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setPriority(1); // 设置定位优先级
        mOption.setProdName("CarEasyRentApp");
        mOption.setScanSpan(8000);
        mOption.setIsNeedAddress(true);
        locationClient.setLocOption(mOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Returns a list with at most one entry: the first position whose car number equals carNo. It
     * returns an empty list when the input is null, when carNo is empty or the text "null", or
     * when no car matches. An empty result makes drawCarPositions show the no-location toast.
     */
    private List<NewOrderCarPositionBean> filterByCarNo(final List<NewOrderCarPositionBean> orderCarPositionBeen) {
        LogUtils.log("zkml", "str_carNo: " + carNo);
        List<NewOrderCarPositionBean> orderCarPositionBeen1 = new ArrayList<>();
        if (orderCarPositionBeen != null) {
            if (!TextUtils.isEmpty(carNo) && !"null".equals(carNo)) {
                for (NewOrderCarPositionBean order : orderCarPositionBeen) {
                    if (carNo.equals(order.getCarno())) {
                        orderCarPositionBeen1.add(order);
                        return orderCarPositionBeen1;
                    }
                }
            }
        }
        return orderCarPositionBeen1;
    }

    /**
     * Sets zoom 15 and the click listeners, and creates the main-thread Handler that animateMarker
     * posts to. The last own position saved by LocationReceiver is read from the user_info_car
     * preferences.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
        SharedPreferences pre = CommonUtils.getSharedPreferences(this,"user_info_car");
        String latStr = pre.getString("mylanStr","");
        String lonStr = pre.getString("mylonStr","");
        // Both saved strings must be non-empty and not the text "null" before parsing. Until a
        // first fix has been saved, the map keeps its default center.
        if (!TextUtils.isEmpty(latStr) && !TextUtils.equals("null", latStr) && !TextUtils.isEmpty(lonStr) && !TextUtils.equals("null", lonStr)) {
            double lat = Double.valueOf(latStr);
            double lon = Double.valueOf(lonStr);
            LatLng ll = new LatLng(lat, lon);
            // Center the map on the last saved own position
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        }
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleBar =(RelativeLayout) findViewById(R.id.rl_top);
        Button btnBack = (Button) findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A title click only opens the picker when the order has other than exactly one car. With
        // a single car, the click does nothing.
        if(orderCarList != null && orderCarList.size() != 1) {
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carPopup != null) {
                        if (carPopup.isShowing()) {
                            if(orderCarList != null && orderCarList.size() == 1){
                                titleText.setCompoundDrawables(null, null, null, null);
                            }else {
                                titleText.setCompoundDrawables(null, null, arrowComboDrawable, null);
                            }
                            carPopup.dismiss();
                        } else {
                            if(orderCarList != null && orderCarList.size() == 1){
                                titleText.setCompoundDrawables(null, null, null, null);
                            }else {
                                titleText.setCompoundDrawables(null, null, arrowDownDrawable, null);
                            }
                            // The popup is as wide as the title bar and drops down right under it.
                            carPopup.setWidth(titleBar.getMeasuredWidth());
                            // On API 24 and later the height is set to the screen height minus the
                            // title bar's bottom edge, so the popup fills the space below the bar.
                            // For example, a 1920 px screen with the bar ending at 200 px gives
                            // 1720 px. Older versions keep the MATCH_PARENT height set when the
                            // popup was built.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Rect visibleFrame = new Rect();
                                titleBar.getGlobalVisibleRect(visibleFrame);
                                int height = titleBar.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                                carPopup.setHeight(height);
                                carPopup.showAsDropDown(titleBar);
                            } else {
                                carPopup.showAsDropDown(titleBar);
                            }
                        }
                    }
                }
            });
        }else{
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Tracking only starts for a real order id. An empty id, or the text "null", leaves the map
     * showing the user's own position only.
     */
    private void bindOrderIfNeeded() {
        if(!TextUtils.isEmpty(orderId) && !TextUtils.equals("null",orderId)) {
            startOrderTracking();
        }
    }

    private void bindOrderService(){
        Intent orderService = new Intent(this, GongWuMyOrderSeverService.class);
        // serviceBound records whether bindService succeeded, and unbindOrderService relies on it
        // to decide whether to unbind.
        serviceBound = bindService(orderService, this, Context.BIND_AUTO_CREATE);
    }

    private void startOrderTracking() {
        bindOrderService();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Car markers get z-index 0, so they pass the -1 check. The info window uses the latest
     * filtered position, sits 47 px above the point, and stays shown across updates while
     * markerClicked is true. Returning true consumes the click.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        int zIndex = marker.getZIndex();
        markerClicked = true;
        if(zIndex != -1) {
            NewOrderCarPositionBean position = positionList.get(0);
            if (!TextUtils.isEmpty(position.getLatitude()) && !TextUtils.isEmpty(position.getLongitude())
                    && positionList != null && positionList.size() != 0) {
                infoWindow = new InfoWindow(
                        createInfoView(positionList.get(0)),
                        new LatLng(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongitude())),
                        -47
                );
                baiduMap.showInfoWindow(infoWindow);
            }
        }
        return true;
    }

    /**
     * A tap on the map hides the info window and clears markerClicked. The next animation frame
     * then keeps it hidden instead of rebuilding it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(infoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        markerClicked = false;
        infoWindow = null;
        System.gc();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's local binder class, so this only works with an
        // in-process bind to that service.
        GongWuMyOrderSeverService.LocalBinder binder = (GongWuMyOrderSeverService.LocalBinder) service;
        if(binder != null){
            binder.setOrderId(orderId);
        }
        if(binder != null) {
            // Each update is handled in three steps: the old markers are removed, the list is
            // filtered to the selected car, and it is drawn. positionList is replaced only after
            // drawCarPositions runs, so during drawing it still holds the previous update, which
            // the time comparison there needs.
            binder.getService().setListener(new GongWuMyOrderSeverService.OrderListener() {
                @Override
                public void onOrderUpdate(List<NewOrderCarPositionBean> orderCarPositionBeen, List<OrderCarBean> orderCarBeen) {
                    // Remove the previous car markers before drawing the update
                    if(carMarkers != null) {
                        for(int i = 0;i<carMarkers.length;i++) {
                            if(carMarkers[i] != null){
                                carMarkers[i].remove();
                            }
                        }
                    }
                    if (orderCarPositionBeen != null) {
                        List<NewOrderCarPositionBean> newOrderCarPositionBeen = filterByCarNo(orderCarPositionBeen);
                        drawCarPositions(newOrderCarPositionBeen);
                        positionList.clear();
                        positionList.addAll(newOrderCarPositionBeen);
                    }
                }
            });
        }
    }



    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Draws the selected car. With more than one GPS point it draws a track and animates the
     * marker along it; with fewer it places a marker at the bean's latitude and longitude. If
     * there is no position to show, a toast appears once, then noLocationNotified stays false
     * until the user picks another car.
     */
    private void drawCarPositions(List<NewOrderCarPositionBean> carPositions) {
        if (carPositions == null || carPositions.size() == 0) {
            if(noLocationNotified) {
                noLocationNotified = false;
                showToast(R.string.nocarlocation);
            }
            return;
        }

        // The array is sized to the filtered list, which holds at most one entry, so only slot 0
        // is used.
        carMarkers = new Marker[carPositions.size()];

        List<LatLng> pointList = new ArrayList<>();

        List gpsList = carPositions.get(0).getGpsList();
        Gson gson = new Gson();
        // A track needs two points; a single point is drawn as the bean's own position.
        if(gpsList != null && gpsList.size() > 1){
            for (int i=0;i<gpsList.size();i++){
                String s = gpsList.get(i).toString();
                // Each GPS entry is a JSON array of [longitude, latitude]
                ArrayList mGPSList = gson.fromJson(s, ArrayList.class);
                // The second element becomes latitude and the first becomes longitude, because
                // LatLng takes latitude first.
                String lng = mGPSList.get(1).toString();
                String lat = mGPSList.get(0).toString();
                double item_lng = Double.parseDouble(lng);
                double item_lat = Double.parseDouble(lat);
                LatLng latLng = new LatLng(item_lng, item_lat);
                pointList.add(latLng);
            }
            PolylineOptions polylineOptions = new PolylineOptions().points(pointList)
                    .width(0)
                    .color(0);
            Polyline mPolyline = (Polyline)baiduMap.addOverlay(polylineOptions);
            MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                    .position(pointList.get(0)).rotate((float) getAngleAt(0, mPolyline));
            if(carMarkers[0] != null) {
                carMarkers[0].remove();
            }
            carMarkers[0] = (Marker) baiduMap.addOverlay(markerOptions);
            carMarkers[0].setZIndex(0);

            // The camera follows the car only on the first draw after the screen opens; later
            // updates leave the user's panning alone.
            if(firstAnimate){
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(pointList.get(0));
                baiduMap.animateMapStatus(mapStatusUpdate);
                firstAnimate = false;
            }

            // The animation runs unless the previous update was for the same car and carried the
            // same non-empty time. For example, two updates for one car both stamped with the same
            // time leave the marker still at the track's first point. A different car, a missing
            // car number or an empty previous list always animates.
            if(positionList != null && positionList.size()!=0){
                if(!JsonUtils.isEmpty(positionList.get(0).getCarno()) && !JsonUtils.isEmpty(carPositions.get(0).getCarno())){
                    if(TextUtils.equals(positionList.get(0).getCarno(),carPositions.get(0).getCarno())){
                        if(!JsonUtils.isEmpty(positionList.get(0).getTime()) && !JsonUtils.isEmpty(carPositions.get(0).getTime())){
                            if(!positionList.get(0).getTime().equals(carPositions.get(0).getTime())){
                                animateMarker(mPolyline, carMarkers[0]);
                            }
                        }
                    }else {
                        animateMarker(mPolyline, carMarkers[0]);
                    }
                }else {
                    animateMarker(mPolyline, carMarkers[0]);
                }
            }else {
                animateMarker(mPolyline, carMarkers[0]);
            }

        }else{
            if(!TextUtils.isEmpty(carPositions.get(0).getLatitude()) && !TextUtils.isEmpty(carPositions.get(0).getLongitude())){
                MarkerOptions markerOption = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                        .position(new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())));
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())));
                if(firstAnimate){
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    firstAnimate = false;
                }
                if(carMarkers[0] != null) {
                    carMarkers[0].remove();
                }
                carMarkers[0] = (Marker) baiduMap.addOverlay(markerOption);
                carMarkers[0].setZIndex(0);
                // An info window is rebuilt at the new position only if one was already open, so
                // updates never open it on their own.
                if(infoWindow != null){
                    infoWindow = null;
                    System.gc();
                    if (carPositions != null && carPositions.size() != 0) {
                        infoWindow = new InfoWindow(
                                createInfoView(carPositions.get(0)),
                                new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())),
                                -47
                        );
                        baiduMap.showInfoWindow(infoWindow);
                    }
                }
            }else {
                if(noLocationNotified) {
                    noLocationNotified = false;
                    showToast(R.string.nocarlocation);
                }
            }
        }
    }

    /**
     * Gives the heading of the track segment that starts at point i. Index i needs a following
     * point, or the method throws; a null polyline gives 0.
     */
    private double getAngleAt(int i, Polyline polyline) {
        double rotate = 0;
        if (polyline != null) {
            if (i + 1 < polyline.getPoints().size()) {
                rotate = getAngle(polyline.getPoints().get(i), polyline.getPoints().get(i + 1));
            } else {
                throw new RuntimeException("index out of bonds");
            }
        }
        return rotate;
    }

    /**
     * Gives the marker heading in degrees from the segment's slope. Due north is 0 and due south
     * is 180. From (lat 0, lon 0) to (lat 1, lon 1), the slope is 1 and atan gives 45°, so the
     * result is 45 − 90 = −45. Heading west to (lat 1, lon −1), the slope is −1 and atan gives
     * −45°, plus 180 for the western half, so the result is −45 + 180 − 90 = 45.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                //上北
                return 0;
            } else {
                //下北
                return 180;
            }
        }

        float deltAngle = 0;
        if (toPoint.longitude < fromPoint.longitude) {
            //第三、四象限
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        return 180 * (radian / Math.PI) + deltAngle - 90;
    }

    /**
     * With latitude = slope × longitude + intercept, this gives the intercept through the point.
     * The animation uses it to get longitude back from each stepped latitude.
     */
    private double getIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * Slope here is latitude change over longitude change. Double.MAX_VALUE stands for a
     * north–south segment, where the longitudes are equal.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
    }

    // Latitude step per animation frame; a vertical line moves by the full step
    private double getStep(double slope) {
        // This is the latitude part of a move of 0.0001 degrees along the line. For slope 1 it is
        // 0.0001 / √2 ≈ 0.0000707. A slope of 0 gives 0, but east–west segments never reach the
        // stepping loop, because their latitudes are equal.
        return slope == Double.MAX_VALUE ? 0.0001 : Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
    }

    /**
     * The time and speed come from the position bean. The driver and car number come from the
     * order car at selectedCarIndex, and are left as laid out if the index is out of range. Speed
     * gets the unit string appended.
     */
    private View createInfoView( NewOrderCarPositionBean carPositionBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.car_easy_re_car_position_infowindow, null);
        TextView tvTime = (TextView)layout.findViewById(R.id.tv_time);
        TextView tvDriver = (TextView) layout.findViewById(R.id.tv_driver);
        TextView tvCar = (TextView) layout.findViewById(R.id.tv_car);
        TextView tvSpeed = (TextView) layout.findViewById(R.id.tv_speed);

        tvTime.setText(StringDefaults.orDash(carPositionBean.getTime()));

        if(orderCarList != null && orderCarList.size() != 0 && selectedCarIndex < (orderCarList.size())){
            tvDriver.setText(StringDefaults.orDash(orderCarList.get(selectedCarIndex).getDriverUserRealName()));
            tvCar.setText(StringDefaults.orDash(orderCarList.get(selectedCarIndex).getCarNo()));
        }
        tvSpeed.setText(StringDefaults.orDash(carPositionBean.getSpeed())+getString(R.string.chesudanwei));

        return layout;
    }

    // Moves the marker along the polyline point by point on a background thread
    public void animateMarker(final Polyline line, final Marker marker) {
        // Only one animation runs at a time. The previous thread is interrupted, and its sleep
        // then throws, which ends it.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        animationThread = new Thread() {
            @Override
            public void run() {
                    // The first posted job refreshes the info window at the track's first point
                    // while a marker is selected and a window is open, and hides it otherwise.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mapView != null) {
                                if (markerClicked) {
                                    if (infoWindow != null) {
                                        infoWindow = null;
                                        System.gc();
                                        LatLng firstLatLng = line.getPoints().get(0);
                                        if (positionList != null && positionList.size() != 0) {
                                            infoWindow = new InfoWindow(
                                                    createInfoView(positionList.get(0)),
                                                    firstLatLng,
                                                    -47
                                            );
                                            baiduMap.showInfoWindow(infoWindow);
                                        }
                                    }
                                }else {
                                    if (infoWindow != null) {
                                        baiduMap.hideInfoWindow();
                                    }
                                }
                            }
                        }
                    });
                // Each segment from point i to point i+1 is walked in turn. The marker first jumps
                // to the segment start, then a main-thread job turns it to face the segment.
                for (int i = 0; i < (line.getPoints().size()-1); i++) {
                    final LatLng startPoint = line.getPoints().get(i);
                    final LatLng endPoint = line.getPoints().get(i+1);
                    marker.setPosition(startPoint);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null)
                            marker.setRotate((float) getAngle(startPoint, endPoint));
                        }
                    });
                    final double slope = getSlope(startPoint, endPoint);
                    //是正向还是反向
                    final boolean isReverse = (startPoint.latitude > endPoint.latitude);

                    final double intercept = getIntercept(slope, startPoint);

                    final double xMoveDistance = isReverse ? getStep(slope) : -1 * getStep(slope);

                    // The loop keeps going while j has not passed the end latitude: j ≤ end for
                    // northbound, j > end for southbound. Segments with no latitude change are
                    // skipped. For example, a north–south segment 0.0002 long steps 0.0001 per
                    // frame, giving about three frames of 500 ms each, subject to floating-point
                    // rounding.
                    for (double j = startPoint.latitude; startPoint.latitude != endPoint.latitude && !((j > endPoint.latitude) ^ isReverse); j = j - xMoveDistance) {
                        LatLng latLng = null;
                        // For a sloped segment, longitude is solved from the line equation. For a
                        // north–south segment, longitude stays at the start value.
                        if(slope != Double.MAX_VALUE){
                            latLng = new LatLng(j, (j - intercept) / slope);
                        }else {
                            latLng = new LatLng(j, startPoint.longitude);
                        }
                        final LatLng finalLatLng = latLng;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    marker.setPosition(finalLatLng);
                                }
                            }
                        });
                        // There is a 500 ms pause per frame. An interrupt from a newer animation
                        // or from onDestroy ends the thread here.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        };
        animationThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state in the same bundle, and gets it back through
        // mapView.onCreate in initMap.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Handles the device's own position fixes, which arrive about every 8 s per the scan span set
     * in startLocation.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lan = location.getLatitude();
                double lon = location.getLongitude();

                latitudeText = String.valueOf(lan);
                longitudeText = String.valueOf(lon);

                // The first non-zero fix is saved, along with the city.
                if (firstLocation && !latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    Map<String, String> pre = new HashMap<String, String>();
                    pre.put("city", location.getCity());
                    pre.put("mylanStr", latitudeText);
                    pre.put("mylonStr", longitudeText);
                    CommonUtils.savePreferences(DiaoDuCarLocationActivity.this,pre,"user_info_car");
                    firstLocation = false;
                }

                if (!latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    ++validLocationCount;
                    myLatLng = new LatLng(lan, lon);

                    // Only the first valid fix recenters the map. Later fixes only update
                    // myLatLng, so the user's panning is kept.
                    if (validLocationCount == 1 && firstCenter) {
                        Map<String, String> pre = new HashMap<String, String>();
                        pre.put("mylanStr", latitudeText);
                        pre.put("mylonStr", longitudeText);
                        CommonUtils.savePreferences(DiaoDuCarLocationActivity.this,pre,"user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                        firstCenter = false;
                    }
                }
            }
        }
    }

    /**
     * The service is unbound only if the bind succeeded, but it is always asked to stop, so it
     * does not outlive this screen.
     */
    private void unbindOrderService() {
        if(serviceBound){
            unbindService(this);
            serviceBound = false;
        }
        Intent orderService = new Intent(this, GongWuMyOrderSeverService.class);
        stopService(orderService);
    }

    /**
     * This runs only if the client was started. The listener is unregistered before stopping, and
     * both references are cleared.
     */
    private void stopLocation(){
        if(locationClient != null && locationClient.isStarted()){
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }
    /**
     * True between a successful bindService and unbindOrderService.
     */
    public boolean serviceBound = false;
    /**
     * Non-null while a car info window is on screen. Updates rebuild the window only when this is
     * set.
     */
    private InfoWindow infoWindow;
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    private boolean firstLocation = true;

    /**
     * Counts fixes with non-zero coordinates; together with firstCenter it limits centering to the
     * first valid fix.
     */
    private int validLocationCount = 0;
    private boolean firstCenter = true;

    private LatLng myLatLng;

    private String latitudeText, longitudeText;
    private PopupWindow carPopup;
    private TextView titleText;
    private Drawable arrowDownDrawable;
    private Drawable arrowComboDrawable;
    private RelativeLayout titleBar;
    private String carNo;
    /**
     * Index into orderCarList of the car shown in the title, which createInfoView uses for the
     * driver and car number.
     */
    private int selectedCarIndex;
    /**
     * Set by a marker tap and cleared by a map tap. It decides whether animation frames reshow or
     * hide the info window.
     */
    private boolean markerClicked = false;

    /**
     * Markers currently on the map for the selected car; onOrderUpdate and onDestroy remove them.
     */
    private Marker[] carMarkers;
    private Handler mainHandler;
    /**
     * The running marker animation, if any. It is replaced on each animateMarker call and
     * interrupted in onDestroy.
     */
    private Thread animationThread;
    private List<OrderCarListBean> orderCarList = new ArrayList<OrderCarListBean>();
    /**
     * The last filtered positions received, holding at most one. Marker taps and animation frames
     * read index 0, and drawCarPositions compares it with the new update.
     */
    private List<NewOrderCarPositionBean> positionList = new ArrayList<NewOrderCarPositionBean>();
    /**
     * Allows one no-location toast. It is reset after showing and re-armed when another car is
     * picked.
     */
    private boolean noLocationNotified= true;
    /**
     * True until the camera has been moved to the car once.
     */
    private boolean firstAnimate=true;

}
