/*
 * Shows one car of a dispatched order on a Baidu map and lets the user switch between the order's
 * cars through a popup list under the title bar. onCreate reads the order id, car list and
 * optional deploy sign from the intent, sets the static platform code, builds the views and popup,
 * initialises the map, starts device location and binds GongWuMyOrderSeverService with the order
 * id. The service listener delivers position lists, which are filtered to the selected car number,
 * drawn as one marker (animated along the GPS track when it has two or more points) and kept in
 * carPositions for the info window. Switching cars unbinds and rebinds the service; onDestroy
 * unbinds, removes overlays, stops location and interrupts the animation thread.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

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
import android.view.ViewGroup;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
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
 * 管理员调度 车辆位置
 */

public class RentDiaoDuCarLocationActivity extends BaseActivity implements  ServiceConnection,
        BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * Holds the result of bindService; unbindOrderService only unbinds while it is true and then
     * clears it, so a car switch followed by onDestroy does not unbind twice.
     */
    public  boolean serviceBound = false;
    private BaiduMap baiduMap;
    /**
     * Recreated in drawCarPosition with the size of the filtered list, which holds at most one
     * entry, and only index 0 is ever filled; onOrderUpdate removes the old markers before each
     * redraw.
     */
    private Marker[] carMarkers;
    /**
     * Shown at the title's right while the car popup is open; comboIcon is shown while it is
     * closed and there is more than one car. Both get bounds in loadDrawables because
     * setCompoundDrawables uses the drawables' existing bounds.
     */
    private Drawable dropDownIcon;
    private Drawable comboIcon;
    private PopupWindow carPopup;
    private TextView titleView;
    private RelativeLayout topLayout;
    private MapView mapView;
    private InfoWindow infoWindow;
    /**
     * Created on the main looper in initMap; the animation thread posts all its map and marker
     * updates through it except the initial setPosition, and onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * The most recent track animation; animateMarker interrupts it before starting a new one, and
     * onDestroy interrupts it.
     */
    private Thread animationThread;

    /**
     * Car number of the selected car; filterByCarNo keeps only positions whose car number equals
     * it. It starts as the first car's number and is replaced by the tapped popup entry.
     */
    private String carNo;
    private String orderId;
    /**
     * Index of the selected car in orderCarList; buildInfoWindowView reads the driver and car
     * number at this index, and the popup compares it with the tapped position to detect a real
     * switch.
     */
    private int carIndex;
    /**
     * When it contains "RENT_TOB" the platform code becomes "RENT", otherwise when it contains
     * "RENT" it becomes "SERVICE_CENTER". The RENT_TOB test must come first because "RENT_TOB"
     * also contains "RENT".
     */
    private String deploySign;
    private static final String EXTRA_ORDERID = "str_orderId";
    private static final String EXTRA_ORDERCARLIST = "orderCarList";

    /**
     * The list is cast to Serializable, so the caller must pass a list class that implements it
     * (ArrayList does) or the cast throws ClassCastException. No deploySign is passed, so the
     * platform code is left as it is.
     */
    public static void launch(Context context, String orderId, List<OrderCarListBean> orderCarBeans) {
        Intent intent = new Intent(context, RentDiaoDuCarLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDERID, orderId);
        bundle.putSerializable(EXTRA_ORDERCARLIST, (Serializable) orderCarBeans);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Same as launch but also passes deploySign, which onCreate, onStart and onResume use to pick
     * the platform code.
     */
    public static void launchWithDeploySign(Context context, String orderId, List<OrderCarListBean> orderCarBeans, String deploySign) {
        Intent intent = new Intent(context, RentDiaoDuCarLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deploySign", deploySign);
        bundle.putString(EXTRA_ORDERID, orderId);
        bundle.putSerializable(EXTRA_ORDERCARLIST, (Serializable) orderCarBeans);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_gongwu_car_position);
        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){
            deploySign = bundle.getString("deploySign");
            if(!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT_TOB")) {
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
                OrganSwitchManager.getInstance().applyMode(this, 1);
            } else if (!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT")) {
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                OrganSwitchManager.getInstance().applyMode(this, 2);
            }
            orderId = bundle.getString(EXTRA_ORDERID);
            // orderCarList is created by its field initialiser before onCreate runs, so addAll
            // always has a list to fill.
            orderCarList.addAll((List<OrderCarListBean>) bundle.getSerializable(EXTRA_ORDERCARLIST));
            if(null!=orderCarList && orderCarList.size()!=0){
                // The first car is preselected, so its positions are requested first.
                carNo=orderCarList.get(0).getCarNo();
                carIndex=0;
            }
        }

        // The order matters: initViews finds titleView and mapView, loadDrawables must run before
        // onSaved sets comboIcon on the title, and initMap creates baiduMap and handler before
        // location callbacks or service updates can use them.
        initViews();
        loadDrawables();
        onSaved();
        initMap(savedInstanceState);
        startLocation();
        loadOrderIfPresent();
    }

    /**
     * Builds the car selection popup. Only non-empty car numbers go into the adapter, while clicks
     * index orderCarList directly by list position.
     */
    private void onSaved(){
        List<String> carNoList = new ArrayList<String>();
        if(null!=orderCarList && orderCarList.size()!=0) {
            for (int i = 0; i < orderCarList.size(); i++) {
                if(!JsonUtils.isNullOrEmpty(orderCarList.get(i).getCarNo()))
                    carNoList.add(orderCarList.get(i).getCarNo());
            }
        }
        titleView.setText(carNo);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(com.obvoto.careasy.dispatchingmodule.R.layout.car_easy_rent_pop_title, null);
        // The third argument makes the popup focusable; its width and height are replaced by the
        // title click handler before it is shown.
        carPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);


        // A single car gets no arrow icon because the title click does nothing for it; otherwise
        // the closed-state combo icon is shown.
        if(null!=orderCarList && orderCarList.size()==1){
            titleView.setCompoundDrawables(null, null, null, null);
        }else{
            titleView.setCompoundDrawables(null, null, comboIcon, null);
        }

        // A background is set together with setOutsideTouchable so that a touch outside the popup
        // dismisses it.
        carPopup.setBackgroundDrawable(new ColorDrawable());
        carPopup.setOutsideTouchable(true);
        carPopup.setAnimationStyle(com.obvoto.careasy.dispatchingmodule.R.style.PopupWindowAnimation);
        // Restores the closed-state icon however the popup is dismissed, whether by item tap,
        // container tap or an outside touch.
        carPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null!=orderCarList && orderCarList.size()==1){
                    titleView.setCompoundDrawables(null, null, null, null);
                }else {
                    titleView.setCompoundDrawables(null, null, comboIcon, null);
                }
            }
        });

        ListView selectorListView = (ListView) layout.findViewById(com.obvoto.careasy.dispatchingmodule.R.id.lv_selector);
        ShadowLinearLayout mainLayout = (ShadowLinearLayout) layout.findViewById(com.obvoto.careasy.dispatchingmodule.R.id.ll_main);
        mainLayout.setPadding(0, 0, 0, 0);
        selectorListView.setAdapter(new PopTitleAdapter(this, carNoList));
        // Example with cars A and B and index 0 selected: tapping position 1 sets carNo to B,
        // hides any info window, re-enables the no-location toast, then unbinds and rebinds the
        // service so the next update is filtered to B. Tapping the already selected car only
        // closes the popup.
        selectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(null!=orderCarList && orderCarList.size()!=0) {
                    titleView.setText(StringDefaults.orDash(orderCarList.get(position).getCarNo()));
                    carNo = StringDefaults.orDash(orderCarList.get(position).getCarNo());
                    if(carIndex!=position) {
                        //切换的时候隐藏信息窗口，确保只显示一个信息窗口
                        if (infoWindow != null) {
                            baiduMap.hideInfoWindow();
                        }
                        // Set back to true so the no-location toast can appear once for the newly
                        // selected car.
                        noLocationTipShown = true;
                        unbindOrderService();
                        loadOrderIfPresent();
                    }
                }
                // Updated after the rebind request, but bindService returns at once and
                // onServiceConnected runs later on the main thread, so updates and info windows
                // already use the new index.
                carIndex=position;
                carPopup.dismiss();
            }
        });
        // A tap on the popup's container outside the list items closes the popup.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carPopup.dismiss();
            }
        });
    }

    /**
     * Loads both title icons and gives them their intrinsic size as bounds, which
     * setCompoundDrawables requires.
     */
    private void loadDrawables(){
        dropDownIcon = getResources().getDrawable(com.obvoto.careasy.dispatchingmodule.R.drawable.car_easy_list_control_down_normal);
        dropDownIcon.setBounds(0, 0, dropDownIcon.getMinimumWidth(), dropDownIcon.getMinimumHeight());
        comboIcon = getResources().getDrawable(com.obvoto.careasy.dispatchingmodule.R.drawable.car_easy_list_control_combo_normal);
        comboIcon.setBounds(0, 0, comboIcon.getMinimumWidth(), comboIcon.getMinimumHeight());
    }
    @Override
    protected void onStart() {
        // CarEasyApiConstants.gongwuPlatformCode is a shared static, so it is set again on start
        // and resume with the same rule as onCreate to match this screen's deploySign; without a
        // deploy sign it is left unchanged.
        if (!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT_TOB")) {
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        } else if (!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT")) {
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT_TOB")) {
            CarEasyApiConstants.gongwuPlatformCode = "RENT";
        } else if (!JsonUtils.isNullOrEmpty(deploySign) && deploySign.contains("RENT")) {
            CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
        }
        super.onResume();
        // MapView follows the activity lifecycle: onCreate in initMap, then onResume, onPause,
        // onSaveInstanceState and onDestroy are forwarded here.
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
        // Unbinding first stops further service updates from drawing on the map that is torn down
        // next.
        unbindOrderService();
        if (carMarkers != null) {
            for (int i = 0; i < (carMarkers.length); i++) {
                if (carMarkers[i] != null) {
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        // Clears all remaining overlays, including the track polylines, before the map view is
        // destroyed.
        baiduMap.clear();
        mapView.onDestroy();
        // 退出时销毁定位
        stopLocation();
        // Drops posted marker updates so pending runnables don't touch the destroyed map. The
        // running worker thread is interrupted first so it stops posting.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        carNo = "";

    }
    /**
     * Created in startLocation and stopped and cleared in stopLocation.
     */
    private LocationClient locationClient = null;//定位
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Uses bd09ll coordinates so fixes match the map's coordinates, repeats every 8 seconds and
     * also asks for an immediate fix; results arrive on locationReceiver until stopLocation runs
     * in onDestroy.
     */
    private void startLocation(){
        locationClient= new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置百度坐标系
        option.setPriority(1);
        // 产品名称
        option.setProdName("CarEasyRentApp");
        // 快速连续获取定位信息  8秒获取一次
        option.setScanSpan(1000 * 8);
        // 返回地址信息
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * 根据车牌号，过滤orderCarPositionBeans,需要获取的,否则返回空值
     * @param orderCarPositionBeans 包含所有车辆位置信息
     */
    private List<NewOrderCarPositionBean> filterByCarNo(List<NewOrderCarPositionBean> orderCarPositionBeans) {
        // Returns at most one element: the first bean whose car number equals carNo. For carNo X1
        // and positions [X2, X1, X1] the result holds only the second entry. It is empty when the
        // input is null, carNo is empty or carNo is the literal "null", and drawCarPosition then
        // shows the no-location toast.
        LogUtils.debug("zkml", "str_carNo: " + carNo);
        List<NewOrderCarPositionBean> newOrderCarPositionBeanList = new ArrayList<>();
        if (orderCarPositionBeans != null && !TextUtils.isEmpty(carNo) && !"null".equals(carNo)) {
            for (NewOrderCarPositionBean newOrderCarPositionBean : orderCarPositionBeans) {
                if (carNo.equals(newOrderCarPositionBean.getCarno())) {
                    newOrderCarPositionBeanList.add(newOrderCarPositionBean);
                    return newOrderCarPositionBeanList;
                }
            }
        }else {
            return newOrderCarPositionBeanList;
        }
        return newOrderCarPositionBeanList;
    }


    /**
     * Sets zoom 15, attaches both click listeners and creates the main-looper handler, then
     * centres on the last own position saved in the "user_info_car" preferences by
     * LocationReceiver.
     */
    private void initMap(Bundle bundle){
        // 地图初始化
        mapView.onCreate(this,bundle);
        baiduMap = mapView.getMap();
        MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        handler = new Handler(Looper.getMainLooper());
        //从sharedPreferences获取 上次的我的位置
        SharedPreferences prefs = CommonUtils.getPrefs(this, "user_info_car");
        String mylanStr = prefs.getString("mylanStr", "");
        String mylonStr = prefs.getString("mylonStr", "");
        // Empty values and the literal "null" are skipped; otherwise both strings were written
        // with String.valueOf(double), so Double.valueOf reads them back.
        if(!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double cenlat = Double.valueOf(mylanStr);
            double cenlon = Double.valueOf(mylonStr);
            LatLng latlonPOI = new LatLng(cenlat, cenlon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlonPOI));
        }
    }
    /**
     * 初始化view
     */
    private void initViews() {
        // Finds the map, title and top bar and wires the back button, which finishes the activity.
        mapView= (MapView) findViewById(com.obvoto.careasy.dispatchingmodule.R.id.mymapCoverLayout);
        titleView = (TextView) findViewById(com.obvoto.careasy.dispatchingmodule.R.id.actionbar_title);
        topLayout = (RelativeLayout) findViewById(com.obvoto.careasy.dispatchingmodule.R.id.rl_top);
        Button btBack= (Button) findViewById(com.obvoto.careasy.dispatchingmodule.R.id.btn_title_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //车牌号标题栏点击事件
        if(null!=orderCarList && orderCarList.size()!=1) {
            // This branch is taken for any list size other than one, including zero. A tap toggles
            // the popup, switching between the open-state down icon and the closed-state combo
            // icon.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carPopup != null) {
                        if (carPopup.isShowing()) {
                            if(null!=orderCarList && orderCarList.size()==1){
                                titleView.setCompoundDrawables(null, null, null, null);
                            }else {
                                titleView.setCompoundDrawables(null, null, comboIcon, null);
                            }
                            carPopup.dismiss();
                        } else {
                            if (null != orderCarList && orderCarList.size() == 1) {
                                titleView.setCompoundDrawables(null, null, null, null);
                            } else {
                                titleView.setCompoundDrawables(null, null, dropDownIcon, null);
                            }
                            // The popup takes the top bar's width. On Android 7.0 and newer its
                            // height is the screen height minus the bar's bottom edge; for example
                            // a 1920 px screen with the bar ending at 200 px gives 1720 px. Older
                            // versions keep the MATCH_PARENT height.
                            carPopup.setWidth(topLayout.getMeasuredWidth());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Rect rect = new Rect();
                                topLayout.getGlobalVisibleRect(rect);
                                int h = topLayout.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                                carPopup.setHeight(h);
                                carPopup.showAsDropDown(topLayout);
                            } else {
                                carPopup.showAsDropDown(topLayout);
                            }
                        }
                    }
                }
            });
        }else{
            // With exactly one car there is nothing to choose, so the title ignores taps.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 加载订单以及订单位置信息
     */
    private void loadOrderIfPresent() {
        // The service is only bound when an order id is present and is not the literal "null".
        if (!TextUtils.isEmpty(orderId)&&!TextUtils.equals("null", orderId)) {
           connectOrderService();
        }
    }
    private void connectOrderService() {
        bindOrderService();
    }
    private void bindOrderService() {
        Intent carService = new Intent(this, GongWuMyOrderSeverService.class);
        // BIND_AUTO_CREATE creates the service if needed; the returned flag tells
        // unbindOrderService whether there is a binding to release.
        serviceBound = bindService(carService, this, BIND_AUTO_CREATE);
    }

    /**
     * Set by a marker tap and cleared by a map tap; animateMarker uses it to either rebuild the
     * info window at the track start or hide it.
     */
    private boolean markerClicked = false;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Car markers get z-index 0 in drawCarPosition, so they pass the -1 check and open the
        // info window for carPositions[0] at its stored coordinates. The method returns true,
        // which consumes the tap.
        int zIndex = marker.getZIndex();
        markerClicked=true;
        if(zIndex!=-1) {
            NewOrderCarPositionBean orderCarPositionBean = carPositions.get(0);
            if (TextUtils.isEmpty(orderCarPositionBean.getLatitude()) || TextUtils.isEmpty(orderCarPositionBean.getLongitude())) {
                return true;
            }
            if (carPositions != null && carPositions.size() != 0) {
                View view = buildInfoWindowView(carPositions.get(0));
                infoWindow = new InfoWindow(view, new LatLng(Double.parseDouble(orderCarPositionBean.getLatitude()), Double.parseDouble(orderCarPositionBean.getLongitude())), -47);
                baiduMap.showInfoWindow(infoWindow);
            }
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        markerClicked=false;
        infoWindow = null;
        System.gc();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returns false; POI taps get no handling here.
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        final GongWuMyOrderSeverService.LocalBinder binder = (GongWuMyOrderSeverService.LocalBinder) service;
        if (binder != null) {
            binder.setOrderId(orderId);
        }

        if (binder != null) {
            binder.getService().setListener(new GongWuMyOrderSeverService.OrderListener() {
                @Override
                public void onOrderUpdate(List<NewOrderCarPositionBean> orderCarPositions, List<OrderCarBean> orderCarList) {
                    //应为这个有可能会执行两次，每次获取的经纬度都不同
                    if (carMarkers != null) {
                        for (int i = 0; i < (carMarkers.length); i++) {
                            if (carMarkers[i] != null) {
                                carMarkers[i].remove();
                            }
                        }
                    }

                    // The current list is still the previous one while drawCarPosition runs, so it
                    // can tell a new car or a new time from a repeat; it is replaced only after
                    // drawing. A null update keeps the old positions.
                    if (orderCarPositions != null) {
                        List<NewOrderCarPositionBean> newOrderCarPositionBeans = filterByCarNo(orderCarPositions);
                        drawCarPosition(newOrderCarPositionBeans);
                        carPositions.clear();
                        carPositions.addAll(newOrderCarPositionBeans);
                    }
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
    /**
     * Lets the no-location toast appear once; a car switch sets it back to true.
     */
    private boolean noLocationTipShown = true;
    private List<OrderCarListBean> orderCarList=new ArrayList<OrderCarListBean>();
    /**
     * Last filtered position list, with zero or one entry. It feeds the info window and lets
     * drawCarPosition compare a new update with the previous one.
     */
    private List<NewOrderCarPositionBean> carPositions=new ArrayList<>();
    private boolean firstMove = true;//是否第一次将地图移动到车辆位置
    /**
     * @param carPositions 车辆位置信息
     */
    private void drawCarPosition(List<NewOrderCarPositionBean> carPositions) {
        if (carPositions == null || carPositions.size() == 0) {
            if (noLocationTipShown) {
                noLocationTipShown = false;
                showToast(com.obvoto.careasy.dispatchingmodule.R.string.nocarlocation);
            }
            return;
        }
        carMarkers = new Marker[carPositions.size()];
        List<LatLng> latLngs = new ArrayList<LatLng>();
        // Each track element's toString must be a JSON array with longitude at index 0 and
        // latitude at index 1; for example "[116.40, 39.90]" becomes latitude 39.90 and longitude
        // 116.40.
        List gplist = carPositions.get(0).getGpsList();
        Gson gson = new Gson();
        // A track needs two points; a single point is drawn as the current position.
        if (gplist == null || gplist.size() < 2) {//如果没有position轨迹点则只画当前位置
            if (TextUtils.isEmpty(carPositions.get(0).getLatitude()) ||
                    TextUtils.isEmpty(carPositions.get(0).getLongitude())) {
                if (noLocationTipShown) {
                    noLocationTipShown = false;
                    showToast(com.obvoto.careasy.dispatchingmodule.R.string.nocarlocation);
                }
                return;
            }
            MarkerOptions markerOption = new MarkerOptions()
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(com.obvoto.careasy.dispatchingmodule.R.drawable.car_easy_rent_car_icon_actual))
                    .position(new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())));
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())));
            // The map only follows the car on the first drawn update; later updates leave the
            // camera where the user put it.
            if (firstMove) {
                baiduMap.animateMapStatus(statusUpdate);
                firstMove = false;
            }
            if (carMarkers[0] != null) {
                carMarkers[0].remove();
            }
            carMarkers[0] = (Marker) baiduMap.addOverlay(markerOption);
            // Z-index 0 is what makes onMarkerClick treat this marker as a car.
            carMarkers[0].setZIndex(0);
            // An info window that is already open is rebuilt at the new position with fresh time
            // and speed.
            if (infoWindow != null) {
                infoWindow = null;
                System.gc();
                if (carPositions != null && carPositions.size() != 0) {
                    View view = buildInfoWindowView(carPositions.get(0));
                    infoWindow = new InfoWindow(view, new LatLng(Double.parseDouble(carPositions.get(0).getLatitude()), Double.parseDouble(carPositions.get(0).getLongitude())), -47);
                    baiduMap.showInfoWindow(infoWindow);
                }
            }
            return;
        }
        int len = gplist.size();
        for (int i = 0; i < len; i++) {
            ArrayList<?> gpsPoint = gson.fromJson(gplist.get(i).toString(), ArrayList.class);//解析经纬度数组
            double dlat = Double.parseDouble(gpsPoint.get(1).toString());
            double dlon = Double.parseDouble(gpsPoint.get(0).toString());
            LatLng latlonPOI = new LatLng(dlat, dlon);
            latLngs.add(latlonPOI);//集合处理
        }
        // Width 0 and color 0 (fully transparent) draw nothing visible; the polyline only holds
        // the points that getRotationAt and animateMarker read back.
        PolylineOptions po = new PolylineOptions().points(latLngs).width(0).color(0);//画轨迹  0 0x00000000
        Polyline polyline = (Polyline) baiduMap.addOverlay(po);
        MarkerOptions markerOption = new MarkerOptions()
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(com.obvoto.careasy.dispatchingmodule.R.drawable.car_easy_rent_car_icon_actual))
                .position(latLngs.get(0))
                .rotate((float) getRotationAt(0, polyline));
        if (carMarkers[0] != null) {
            carMarkers[0].remove();
        }
        carMarkers[0] = (Marker) baiduMap.addOverlay(markerOption);
        carMarkers[0].setZIndex(0);
        if (firstMove) {
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLngs.get(0));
            baiduMap.animateMapStatus(statusUpdate);
            firstMove = false;
        }
        //当车牌号相同和时间点不同 刷新车牌小车移动
        if (this.carPositions != null && this.carPositions.size() != 0) {
            //车牌号不同
            if((JsonUtils.isNullOrEmpty(this.carPositions.get(0).getCarno()) ||
                    JsonUtils.isNullOrEmpty(carPositions.get(0).getCarno()) ||
                    !TextUtils.equals(this.carPositions.get(0).getCarno(), carPositions.get(0).getCarno()))
                ){
                // Animates when either car number is missing or the car number changed, for
                // example the first update after a car switch.
                animateMarker(polyline, carMarkers[0]);
            }else{
                //车牌号相同
                //当车牌号相同和时间点不同    刷新车牌小车移动
                if ((!JsonUtils.isNullOrEmpty(this.carPositions.get(0).getTime())
                        && !JsonUtils.isNullOrEmpty(carPositions.get(0).getTime()))
                        && !this.carPositions.get(0).getTime().equals(carPositions.get(0).getTime())) {

                    // For the same car, it only animates when both times are present and differ,
                    // so a repeated update with the same time does not restart the animation.
                    animateMarker(polyline, carMarkers[0]);
                }
            }
        } else {
            // With no previous positions, the first track always animates.
            animateMarker(polyline, carMarkers[0]);
        }
    }
    /**根据点获取图标转的角度*/
    private double getRotationAt(int index, Polyline line) {
          /* 拿到经过的点*/
        if (line != null) {
            // Throws when index is the last point, because a direction needs a following point;
            // drawCarPosition only asks for index 0 of a track with at least two points. A null
            // line gives 0.
            if (index + 1 >= line.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            }
            LatLng startPoint = line.getPoints().get(index);
            LatLng endPoint = line.getPoints().get(index + 1);
            return computeAngle(startPoint, endPoint);
        }
        return 0;
    }

    /**
     * 计算两个位置之间的旋转角度
     */

    private double computeAngle(LatLng startPoint, LatLng endPoint) {
             /* 斜率 */
        double slope = computeSlope(startPoint, endPoint);

        // computeSlope returns Double.MAX_VALUE exactly when the longitudes are equal, so this
        // branch covers straight north or south moves: 0 when latitude rises, otherwise 180. For
        // other slopes, due east (slope 0) gives -90, due west gives 180 - 90 = 90, and north-east
        // with slope 1 gives 45 - 90 = -45.
        if (slope == Double.MAX_VALUE) {/*意味着正北 或者正南 */
            return endPoint.latitude > startPoint.latitude ? 0 : 180;
        }
             /* 判断是否在同一个坐标系中*/
        boolean isInSameQuadrant = endPoint.longitude < startPoint.longitude;

        // The slope here is latitude over longitude, and atan of it is converted to degrees and
        // shifted by -90. The extra 180 is added when moving toward decreasing longitude
        // (westward).
        return (isInSameQuadrant ? 180 : 0) + 180 * (Math.atan(slope) / Math.PI) - 90;
    }

    /**计算截距*/
    private double computeIntercept(double slope, LatLng point) {

        // Gives b in latitude = slope * longitude + b, so animateMarker can work out the longitude
        // for each stepped latitude.
        return point.latitude - slope * point.longitude;
    }

    /**计算斜率 */
    private double computeSlope(LatLng startPoint, LatLng endPoint) {
        // Double.MAX_VALUE marks a north-south segment, which both computeAngle and the animation
        // loop check for.
        return (endPoint.longitude == startPoint.longitude) ? Double.MAX_VALUE :
                (endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude);
    }

    /**计算刻度
     * the smaller the step, the smoother the animation,but the time taken for repaint is needed.
     */
    private double computeStep(double slope) {
        // Returns the latitude part of a 0.0001-long step along the line, for example slope 1
        // gives 0.0001 / √2 ≈ 0.0000707. A north-south segment steps 0.0001 directly. Slope 0
        // gives 0, but such segments have equal latitudes and the loop skips them.
        return slope == (Double.MAX_VALUE) ? 0.0001 : Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
    }

    /**
     * Time and speed come from the position bean, with the speed unit string appended. Driver and
     * car number come from orderCarList at carIndex, only when that index is within the list.
     */
    private View buildInfoWindowView( NewOrderCarPositionBean orderCarPositionBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(com.obvoto.careasy.dispatchingmodule.R.layout.car_easy_re_car_position_infowindow, null);
        TextView time = (TextView) view.findViewById(com.obvoto.careasy.dispatchingmodule.R.id.tv_time);
        TextView driver = (TextView) view.findViewById(com.obvoto.careasy.dispatchingmodule.R.id.tv_driver);
        TextView car = (TextView) view
                .findViewById(com.obvoto.careasy.dispatchingmodule.R.id.tv_car);
        TextView speed = (TextView) view
                .findViewById(com.obvoto.careasy.dispatchingmodule.R.id.tv_speed);
        time.setText(StringDefaults.orDash(orderCarPositionBean.getTime()));
        if (orderCarList != null && orderCarList.size() != 0 && carIndex < orderCarList.size()) {
            driver.setText(StringDefaults.orDash(orderCarList.get(carIndex).getDriverUserRealName()));
            car.setText(StringDefaults.orDash(orderCarList.get(carIndex).getCarNo()));
        }
        speed.setText(StringDefaults.orDash(orderCarPositionBean.getSpeed()) + getString(com.obvoto.careasy.dispatchingmodule.R.string.chesudanwei));
        return view;
    }

    public void animateMarker( final Polyline line, final Marker marker) {
        // Runs first on the main thread: if a marker was tapped and its window is open, the window
        // is rebuilt at the track start; if the window is open without a tap, it is hidden.
        final Runnable r0 = new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    if(markerClicked) {
                        if (infoWindow != null) {
                            infoWindow = null;
                            System.gc();
                            final LatLng startPoint = line.getPoints().get(0);
                            if (carPositions != null && carPositions.size() != 0) {
                                View view = buildInfoWindowView(carPositions.get(0));
                                infoWindow = new InfoWindow(view, startPoint, -47);
                                baiduMap.showInfoWindow(infoWindow);
                            }
                        }
                    }else if(infoWindow != null){
                        baiduMap.hideInfoWindow();
                    }
                }
            }
        };
        // Positions are stepped on a background thread that sleeps 500 ms per step. All marker
        // updates except the initial setPosition are posted to the main-looper handler. Each call
        // starts a new thread and interrupts the previous one.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        animationThread = new Thread() {
            @Override
            public void run() {
                // The info window update is queued before any position steps, so it is handled
                // before the marker starts to move.
                handler.post(r0);
                for (int i = 0; i < line.getPoints().size() - 1; i++) {
                    final LatLng startPoint = line.getPoints().get(i);
                    final LatLng endPoint = line.getPoints().get(i + 1);
                    final Runnable r1 = new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null) {
                                marker.setRotate((float) computeAngle(startPoint, endPoint));
                            }
                        }
                    };
                    marker.setPosition(startPoint);
                    handler.post(r1);
                    double slope = computeSlope(startPoint, endPoint);
                    // 是否向南移动（纬度递减）
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    double intercept = computeIntercept(slope, startPoint);
                    // The loop subtracts this step, so a southward segment uses a positive step
                    // and latitude falls, while a northward one uses a negative step and latitude
                    // rises.
                    double xMoveStep = isReverse ? computeStep(slope) : -1 * computeStep(slope);
                    // Northward, it runs while j ≤ end latitude; southward, while j > end
                    // latitude. Equal latitudes skip it. For example a north-south segment from
                    // 39.9000 to 39.9002 steps by 0.0001 through about three positions, 500 ms
                    // apart.
                    for (double j = startPoint.latitude; startPoint.latitude != endPoint.latitude && !((j > endPoint.latitude) ^ isReverse); j = j - xMoveStep) {
                        LatLng tempPoint;
                        if (slope != Double.MAX_VALUE) {
                            // Solves the line equation for longitude at latitude j, so the point
                            // stays on the segment.
                            tempPoint = new LatLng(j, (j - intercept) / slope);
                        }
                        else {
                            tempPoint = new LatLng(j,startPoint.longitude);
                        }
                        final LatLng finalTempPoint = tempPoint;
                        final Runnable r2 = new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    marker.setPosition(finalTempPoint);
                                }
                            }
                        };
                        handler.post(r2);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt ends the whole animation; one that arrives between
                            // sleeps is still seen, because sleep throws at once when the
                            // interrupt flag is already set.
                            return;
                        }
                    }
                }
            }
        };
        animationThread.start();
    }
    // 定位结果回调
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Called every 8 seconds by locationClient. The first fix always saves the city and
            // coordinates to preferences. The first fix with neither coordinate equal to "0.0"
            // saves the coordinates again and centres the map once.
            if (bdLocation == null)
                return;
            double latitude = bdLocation.getLatitude();// 纬度
            double longitude = bdLocation.getLongitude();// 经度
            latitudeText = String.valueOf(latitude);// 纬度
            longitudeText = String.valueOf(longitude);// 经度
            if (firstLocation) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("city", bdLocation.getCity());
                map.put("mylanStr", latitudeText);
                map.put("mylonStr", longitudeText);
                CommonUtils.saveMapToPrefs(RentDiaoDuCarLocationActivity.this, map, "user_info_car");
                firstLocation = false;
            }

            if (!latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                locationCount++;
                myLatLng = new LatLng(latitude, longitude);
                if (locationCount == 1 && initialCenter) {// 移动至用户当前位置
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mylanStr", latitudeText);
                    map.put("mylonStr", longitudeText);
                    CommonUtils.saveMapToPrefs(RentDiaoDuCarLocationActivity.this, map, "user_info_car");
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                    initialCenter = false;
                }
            }
        }

    }
    /**是否第一次定位*/
    private boolean firstLocation = true;
    /**
     * Counts fixes with both coordinates non-zero; only the first such fix can centre the map.
     */
    private int locationCount = 0;
    /**定位数据*/
    private LatLng myLatLng;
    /**纬度*/
    private String latitudeText;
    /**经度*/
    private String longitudeText;
    /**
     * Cleared after the first centring, so later fixes never move the camera.
     */
    private boolean initialCenter = true;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView keep its own state together with the activity's saved state.
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Unbinds only when a binding exists, then always calls stopService; for a service that is not
     * running, stopService just returns false. Used for car switches and onDestroy.
     */
    private void unbindOrderService() {
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        Intent carService = new Intent(this, GongWuMyOrderSeverService.class);
        stopService(carService);
    }

    /**
     * Does nothing unless the client exists and is running. The listener is unregistered before
     * the client stops, and both are cleared so a second call does nothing.
     */
    private void stopLocation(){
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationReceiver = null;
            locationClient.stop();
            locationClient = null;
        }
    }
}
