/*
 * Runs one refueling order through its execution steps on a Baidu map screen. start() passes the
 * order in the intent and the status listener through a static field. onCreate then picks the
 * first panel from the order status, or opens the self-drive completion form when the not-execute
 * flag isn't "NO". Panels chain through their callbacks: station picker, start picker, paying
 * panel and finish form on the station path; station picker, oil card panel, arrive panel and
 * completion form on the self-drive path. A repeating location listener feeds the shared station
 * bean, map markers and open panels, with one-shot boolean flags limiting some steps to the first
 * qualifying fix.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoadingDialog;
import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StationPicker;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.selfdrive.ArrivePanel;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.selfdrive.OilCardPayPanel;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.finishinput.SelfFinishInputUi;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.finishinput2.FinishInputView;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.station.PayingPanel;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.station.StartPicker;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.viewmodel.LocationHelper;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油执行任务入口
 */
public class RefuelingExecuteTaskActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Created in startLocating and stopped in onDestroy; every fix it delivers drives the marker,
     * station bean and panel updates below.
     */
    private LocationHelper locator;//百度位置管理器

    private BaiduMap baiduMap;//百度地图

    private MapView mapView;//百度地图view

    /**
     * Stays 0 until the runnable posted in initMap measures the root layout; it is the full height
     * restored after a station is chosen and the base that the picker offset is subtracted from.
     */
    private int mapHeight;//地图原高度

    /**
     * Recomputed on each picker offset change as mapHeight minus the offset.
     */
    private int mapContentHeight;//地图可视高度

    private RelativeLayout rootLayout;//根布局

    private TextView titleView;//title

    /**
     * Null until the first fix; every marker drawn in the location callback is placed from it.
     */
    private LatLng currentLatLng;//当前经纬度

    private BitmapDescriptor locationIcon;//定位标志

    private BitmapDescriptor startMarkerIcon;//地图起点标志

    private BitmapDescriptor endMarkerIcon;//地图终点标志

    /**
     * May first come from the cached position in loadSavedLocation; the first live fix replaces
     * it, and each later fix moves it.
     */
    private Marker locationMarker;//地图定位点标志

    /**
     * Never null after onCreate, because a blank bean stands in when the extra is absent, so later
     * getters are called without null checks on the order itself.
     */
    private RefuelingMyOrderBean order;//执行订单

    /**
     * Shared by reference with every panel; onCreate sets its oil id from the order's apply-order
     * id, and each fix overwrites its lat, lng and address, so panels read the newest position
     * from it.
     */
    private ExeTaskStationBean station = new ExeTaskStationBean();//加油站实体

    /**
     * Static so start() can hand it over before any instance exists; a later launch replaces it,
     * and onDestroy clears it only when the screen is finishing.
     */
    private static StatusListener statusListener;//订单状态改变监听

    /**
     * Makes loadStations run only on the first fix that arrives while a station picker exists;
     * later fixes just update the picker's location.
     */
    private boolean firstLocate = true;//首次定位成功

    /**
     * Set once start and end markers are drawn for either the start picker or the paying panel, so
     * later fixes neither add duplicate overlays nor call show() again.
     */
    private boolean markersAdded = false;//地图点标记初始化

    /**
     * Cleared by the first fix, which centers the map on it and swaps in the live location marker.
     */
    private boolean firstMapCenter = true;//初次地图定位到当前位置

    /**
     * True until the first fix has been written to the "user_info_car" preferences, so that write
     * and the completion form's address refresh happen once per screen.
     */
    private boolean cityPending = true;//等待城市信息加载

    /**
     * Province name from the latest fix, passed to the station search and to the start and paying
     * panels.
     */
    private String city;

    private StationPicker<RelativeLayout> stationPicker;//加油站选择

    private StartPicker<RelativeLayout> startPicker;//出发

    private PayingPanel<RelativeLayout> payPanel;//加油付款

    private FinishInputView<RelativeLayout> finishPanel;//完成加油

    private OilCardPayPanel<RelativeLayout> oilCardPayPanel;//自驾出发

    private ArrivePanel<RelativeLayout> arrivePanel;//到达加油点

    private SelfFinishInputUi<RelativeLayout> completePanel;//完成加油 自驾

    /**
     * Bundles the flag and the serializable order into the extras; the listener skips the intent
     * and goes into the static field, so it must be set before startActivity creates the screen.
     */
    public static void start(Context context, String notExecute,
                             RefuelingMyOrderBean bean, StatusListener listener) {
        Intent intent = new Intent(context, RefuelingExecuteTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("not_execute", notExecute);
        bundle.putSerializable("refuelingMyOrderBean", bean);
        intent.putExtras(bundle);
        statusListener = listener;
        context.startActivity(intent);
    }


    /**
     * Taken from the order in onCreate, then overwritten by the station picker: picking a POI sets
     * false, manual input sets true.
     */
    private boolean selfDrive = false;//是否是自驾

    /**
     * "NO" resumes the order's status flow; any other value, or null when the intent carried no
     * extras, opens the self-drive completion form directly.
     */
    private String notExecuteFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_execute_task);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (RefuelingMyOrderBean) bundle.getSerializable("refuelingMyOrderBean");
            notExecuteFlag = bundle.getString("not_execute", "NO");
        }
        if (order == null) {
            order = new RefuelingMyOrderBean();
        }
        // Only the exact text "YES" selects the self-drive path; null or any other value selects
        // the station path.
        selfDrive = "YES".equals(order.getIsSelfDrive());

        // Icons are decoded before loadSavedLocation, which needs locationIcon to draw the cached
        // marker.
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
        station.setOilId(order.getApplyOrderId());
        initActionBar();
        // Must be found before initMap, which posts its height measurement on this layout, and
        // before any panel attaches to it.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        // Map first, then the cached position that draws on baiduMap, then the first panel, and
        // locating last so the first fix already sees the panel fields set.
        initMap(savedInstanceState);
        loadSavedLocation();
        if ("NO".equals(notExecuteFlag)) {
            dispatchStatus();
        } else {
            showCompletePanel();
        }
        startLocating();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Locating is stopped and the station picker released before the map view itself is
        // destroyed.
        if (locator != null) {
            locator.stop();
        }
        if (stationPicker != null) {
            stationPicker.release();
        }
        // Cleared only when the screen closes; a screen recreated after a rotation keeps it.
        if (isFinishing()) {
            statusListener = null;
        }
        // The loading dialog instance obtained for this context is released on every destroy, not
        // only when finishing.
        LoadingDialog.getInstance(this).release();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化地图
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        // Forwarding savedInstanceState to the map view lets it restore its own state when the
        // screen is recreated.
        mapView = (MapView) findViewById(R.id.baidu_map_view);
        mapView.onCreate(this, savedInstanceState);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Returning false from both handlers leaves marker and POI taps to the map's default
        // behaviour; plain map taps are ignored.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Only the zoom level is fixed here; the center comes from the cached position or the
        // first live fix.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17f).build()));
        // Posted because the layout has not been measured yet during onCreate; until it runs,
        // mapHeight reads 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                mapHeight = rootLayout.getMeasuredHeight();
            }
        });
    }

    /**
     * 加载定位缓存
     */
    private void loadSavedLocation() {
        // Reads the position that the first fix of an earlier screen saved under "mylanStr" and
        // "mylonStr", so the map shows an approximate spot before a live fix.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String lat = sp.getString("mylanStr", "");
        String lng = sp.getString("mylonStr", "");
        // Both empty values and the literal text "null" count as no cached position, and then
        // nothing is drawn.
        if (!TextUtils.isEmpty(lat)
                && !TextUtils.equals("null", lat)
                && !TextUtils.isEmpty(lng)
                && !TextUtils.equals("null", lng)) {
            double latCache = Double.valueOf(lat);
            double lngCache = Double.valueOf(lng);
            LatLng saved = new LatLng(latCache, lngCache);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(saved));
            OverlayOptions locationOptions = new MarkerOptions()
                    .position(saved)
                    .icon(locationIcon);
            locationMarker = (Marker) baiduMap.addOverlay(locationOptions);
        }
    }

    /**
     * 根据订单状态展示对应界面
     */
    private void dispatchStatus() {
        // Both branches map EXAMINED, SETOUT and ARRIVE to flags 0, 1 and 2; any other status
        // leaves -1 and shows no panel, and a null status makes the string switch throw
        // NullPointerException.
        if (selfDrive) {
            int flag = -1;
            switch (order.getStatus()) {
                case "EXAMINED":
                    flag = 0;
                    break;
                case "SETOUT":
                    flag = 1;
                    break;
                case "ARRIVE":
                    flag = 2;
                    break;
            }
            // Self-drive resumes at the arrive panel or the completion form; the station path at
            // the paying panel or the finish form. EXAMINED shows the station picker on both
            // paths.
            switch (flag) {
                case 0:
                    showStationPicker();
                    break;
                case 1:
                    showArrivePanel();
                    break;
                case 2:
                    showCompletePanel();
                    break;
            }
        } else {
            int flag = -1;
            switch (order.getStatus()) {
                case "EXAMINED":
                    flag = 0;
                    break;
                case "SETOUT":
                    flag = 1;
                    break;
                case "ARRIVE":
                    flag = 2;
                    break;
            }
            switch (flag) {
                case 0:
                    showStationPicker();
                    break;
                case 1:
                    showPayingPanel();
                    break;
                case 2:
                    showFinishPanel();
                    break;
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // A station picker exists here only when dispatchStatus chose EXAMINED; it is reset before
        // a fresh locator starts feeding it.
        if (stationPicker != null) {
            stationPicker.reset();
        }
        locator = LocationHelper.create(this, 3000);
        locator.setListener(new LocationHelper.LocationListener() {
            @Override
            public void onLocationReceived(String provincename, double latitude, double lontitude, String address) {
                // Every fix overwrites the city, the current position and the shared station
                // bean's coordinates and address before any panel is touched.
                city = provincename;
                currentLatLng = new LatLng(latitude,lontitude);
                station.setLat(latitude);
                station.setLng(lontitude);
                station.setAddress(address);

                // The first fix is saved to the preferences that loadSavedLocation reads, and an
                // open completion form is told to refresh now that the station bean holds an
                // address.
                if (cityPending) {
                    Map<String, String> locationMap = new HashMap<>();
                    locationMap.put("city", city);
                    locationMap.put("mylanStr", String.valueOf(latitude));
                    locationMap.put("mylonStr", String.valueOf(lontitude));
                    com.obvoto.careasy.baselib.library.utils.CommonUtils.savePreferences(RefuelingExecuteTaskActivity.this, locationMap, "user_info_car");
                    cityPending = false;
                    if (completePanel != null) {
                        completePanel.refreshStationAddress();
                    }
                }
                if (firstMapCenter) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                    firstMapCenter = false;
                    OverlayOptions locationOptions = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(locationIcon);
                    // Any marker made from the cache is removed before the live marker replaces it.
                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    locationMarker = (Marker) baiduMap.addOverlay(locationOptions);
                }
                if (locationMarker != null) {
                    locationMarker.setPosition(currentLatLng);
                }
                // First fix: load page 1 of stations around the position; every fix, including the
                // first, then passes the new position to the picker.
                if (stationPicker != null) {
                    if (firstLocate) {
                        firstLocate = false;
                        stationPicker.loadStations(city, currentLatLng, 1);
                    }
                    stationPicker.updateLocation(currentLatLng);
                }
                // Runs on the first fix after the start picker exists. The start marker sits at
                // the current position; the end marker sits at the picked POI or, without one, at
                // the order's stored start coordinates. The picker is shown only here, so it stays
                // hidden until a fix arrives.
                if (!markersAdded && startPicker != null) {
                    if (order.getPoiInfo() != null) {
                        startPicker.setStartLatLng(order.getPoiInfo().location);

                        OverlayOptions startOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startMarkerIcon);
                        baiduMap.addOverlay(startOptions);

                        OverlayOptions endOptions = new MarkerOptions()
                                .position(order.getPoiInfo().location)
                                .icon(endMarkerIcon);
                        baiduMap.addOverlay(endOptions);
                    } else {
                        if (!JsonUtils.isEmpty(order.getStartLatitude())
                                    && !JsonUtils.isEmpty(order.getStartLongitude())) {
                            // The start marker is added before parsing, so if either coordinate is
                            // not a number the map keeps it with no end marker and the picker gets
                            // a null target.
                            try {
                                String startLatStr = order.getStartLatitude();
                                String startLngStr = order.getStartLongitude();
                                OverlayOptions startOptions = new MarkerOptions()
                                        .position(currentLatLng)
                                        .icon(startMarkerIcon);
                                baiduMap.addOverlay(startOptions);

                                LatLng startLatLng = new LatLng(Double.valueOf(startLatStr), Double.valueOf(startLngStr));
                                OverlayOptions endOptions = new MarkerOptions()
                                        .position(startLatLng)
                                        .icon(endMarkerIcon);
                                baiduMap.addOverlay(endOptions);
                                startPicker.setStartLatLng(startLatLng);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                startPicker.setStartLatLng((LatLng) null);
                            }
                        } else {
                            startPicker.setStartLatLng((LatLng) null);
                        }
                    }
                    startPicker.updateCity(city, currentLatLng);
                    startPicker.setInteractive(true);
                    startPicker.show();
                    markersAdded = true;
                }
                // Same drawing for the paying panel; because markersAdded is shared, it runs only
                // when the start picker branch has not already drawn the markers.
                if (!markersAdded && payPanel != null) {
                    if (order.getPoiInfo() != null) {
                        payPanel.setStartLatLng(order.getPoiInfo().location);

                        OverlayOptions startOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startMarkerIcon);
                        baiduMap.addOverlay(startOptions);

                        OverlayOptions endOptions = new MarkerOptions()
                                .position(order.getPoiInfo().location)
                                .icon(endMarkerIcon);
                        baiduMap.addOverlay(endOptions);
                    } else {
                        if (!JsonUtils.isEmpty(order.getStartLatitude())
                                && !JsonUtils.isEmpty(order.getStartLongitude())) {
                            try {
                                String startLatStr = order.getStartLatitude();
                                String startLngStr = order.getStartLongitude();
                                OverlayOptions startOptions = new MarkerOptions()
                                        .position(currentLatLng)
                                        .icon(startMarkerIcon);
                                baiduMap.addOverlay(startOptions);

                                LatLng startLatLng = new LatLng(Double.valueOf(startLatStr), Double.valueOf(startLngStr));
                                OverlayOptions endOptions = new MarkerOptions()
                                        .position(startLatLng)
                                        .icon(endMarkerIcon);
                                baiduMap.addOverlay(endOptions);
                                payPanel.setStartLatLng(startLatLng);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                payPanel.setStartLatLng((LatLng) null);
                            }
                        } else {
                            payPanel.setStartLatLng((LatLng) null);
                        }
                    }
                    payPanel.updateCity(city, currentLatLng);
                    payPanel.setInteractive(true);
                    payPanel.show();
                    markersAdded = true;
                }
            }
            // Failed and invalid fixes both go to the single toast, which appears at most once per
            // screen.
            @Override
            public void onLocationFailed() {
                showLocationError();
            }

            @Override
            public void onLocationInvalid() {
                showLocationError();
            }
        });
        locator.init();
        locator.start();
    }

    private boolean showLocError = true;//位置错误toast标志

    /**
     * 显示位置错误toast
     */
    private void showLocationError() {
        // The flag is never reset, so later location errors stay silent.
        if (showLocError) {
            showToast(R.string.car_easy_refueling_execute_loc_error);
            showLocError = false;
        }
    }

    /**
     * init titlebar
     */
    private void initActionBar() {
        // The title is left empty here; each show method sets the title for its own step.
        final ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText("");
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the custom back button is handled; it closes the screen without reporting a status
        // change.
        if (i == R.id.btn_title_back) {
            finish();
        }
    }

    /**
     * 展示选择加油站
     */
    private void showStationPicker() {
        // Created only for EXAMINED orders; startLocating resets it and the first fix starts its
        // station search.
        titleView.setText(getString(R.string.car_easy_refueling_execute_choose_company));
        stationPicker = new StationPicker<>(this, station);
        stationPicker.attachTo(rootLayout);
        stationPicker.setStationListener(poiSelectListener);
        // As the panel slides, the map is shrunk to the space above it: with mapHeight 1600 and
        // offset 600 the map becomes 1000 pixels tall.
        stationPicker.setHeightListener(new StationPicker.HeightListener() {
            @Override
            public void onOffsetChanged(int offset) {
                mapContentHeight = mapHeight - offset;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                params.height = mapContentHeight;
                if (mapView != null) {
                    mapView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 选取加油站信息监听
     */
    private StationPicker.StationListener poiSelectListener = new StationPicker.StationListener() {
        // Restores the full map height, stores the picked POI on the order, where the marker code
        // and the paying panel's address read it, then moves to the start picker.
        @Override
        public void onPoiSelected(PoiInfo selected) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.height = mapHeight;
            mapView.setLayoutParams(params);
            order.setPoiInfo(selected);
            selfDrive = false;
            stationPicker.hide();
            showStartPicker();
        }

        // Manual input switches to the self-drive path without storing a POI; the map height is
        // restored the same way.
        @Override
        public void onManualInput() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.height = mapHeight;
            mapView.setLayoutParams(params);
            selfDrive = true;
            stationPicker.hide();
            showOilCardPayPanel();
        }
    };

    /**
     * 展示出发
     */
    private void showStartPicker() {
        // The picker is attached but not shown; the next location fix draws the markers and calls
        // show().
        titleView.setText(getString(R.string.car_easy_refueling_execute_start_off));
        startPicker = new StartPicker<>(this, order.getPoiInfo(), station);
        startPicker.attachTo(rootLayout);
        startPicker.setMap(baiduMap);
        startPicker.setListener(new StartPicker.StartListener() {
            @Override
            public void onConfirm() {
                startPicker.hide();
                // Dropped so that a later fix does not show the hidden picker again; the paying
                // panel then gets the markers only if the picker had not drawn them yet.
                startPicker = null;
                showPayingPanel();
            }
        });
    }

    /**
     * 展示到达加油点
     */
    private void showPayingPanel() {
        // Marks the order SETOUT locally and tells the caller before the panel is built.
        order.setStatus("SETOUT");
        if (statusListener != null) {
            statusListener.onStatusChange("SETOUT");
        }
        titleView.setText(getString(R.string.exe_refueling_task_arrive));
        String card = "";
        String payType = "";
        // For oil card payment the card number is appended to the trade type label with no
        // separator; other pay types show only the label.
        if ("OILCARD".equals(order.getPayType())) {
            if (!JsonUtils.isEmpty(order.getCardNo())) {
                card = order.getCardNo();
            }
            payType = TradeTypeLookup.getTradeTypeText(this, order.getPayType());
            payType += card;
        } else {
            payType = TradeTypeLookup.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getPayType());
        }
        // The panel's address is the picked POI's address when there is one, otherwise the order's
        // stored start address.
        if (order.getPoiInfo() == null) {
            payPanel = new PayingPanel<>(
                    this, order.getStartAddress(), payType, order.getOilAmount(),
                    OilTypeLookup.getInstance().getDesc(order.getOilType()), station
            );
        } else {
            payPanel = new PayingPanel<>(
                    this, order.getPoiInfo().address, payType, order.getOilAmount(),
                    OilTypeLookup.getInstance().getDesc(order.getOilType()), station
            );
        }
        payPanel.attachTo(rootLayout);
        payPanel.setMap(baiduMap);
        // Only a completed slide matters: the panel is dismissed and the finish form follows;
        // progress and cancel do nothing.
        payPanel.setSlipListener(new SlideRightButton.SlipFinishListener() {
            @Override
            public void onSlipProgress() {

            }

            @Override
            public void onSlipCancel() {

            }

            @Override
            public void onSlipSuccess() {
                payPanel.dismiss();
                showFinishPanel();
            }
        });

    }

    /**
     * 展示完成加油
     */
    private void showFinishPanel() {
        // Reports SETOUT again on entry; on success the caller gets DELETE and the screen closes,
        // and on failure the form stays open.
        titleView.setText(getString(R.string.exe_refueling_task_finish));
        if (order != null) {
            if (order != null && statusListener != null) {
                statusListener.onStatusChange("SETOUT");
            }
            finishPanel = new FinishInputView<>(this, station, order);
            finishPanel.setListener(new FinishInputView.FinishResultListener() {
                @Override
                public void onSuccess() {
                    if (statusListener != null) {
                        statusListener.onStatusChange("DELETE");
                    }
                    finish();
                }

                @Override
                public void onFailure() {

                }
            });
            finishPanel.attachTo(rootLayout);
        }
    }

    /**
     * 展示自驾出发
     */
    private void showOilCardPayPanel() {
        // Self-drive departure step; unlike the paying panel it reports no status change, which
        // the arrive panel does after confirmation.
        titleView.setText(getString(R.string.car_easy_refueling_execute_start_off));
        String card = "";
        String payType = "";
        if ("OILCARD".equals(order.getPayType())) {
            if (!JsonUtils.isEmpty(order.getCardNo())) {
                card = order.getCardNo();
            }
            payType = TradeTypeLookup.getTradeTypeText(this, order.getPayType());
            payType += card;
        } else {
            payType = TradeTypeLookup.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getPayType());
        }
        oilCardPayPanel = new OilCardPayPanel<>(
                this, payType, order.getOilAmount(),
                OilTypeLookup.getInstance().getDesc(order.getOilType()), station
        );
        oilCardPayPanel.setPayListener(new OilCardPayPanel.PayListener() {
            @Override
            public void onConfirm() {
                oilCardPayPanel.hide();
                showArrivePanel();
            }
        });
        oilCardPayPanel.attachTo(rootLayout);
    }

    /**
     * 展示到达加油点 自驾
     */
    private void showArrivePanel() {
        // Same SETOUT update and pay type text as showPayingPanel; a completed slide dismisses
        // this panel and opens the completion form.
        order.setStatus("SETOUT");
        if (statusListener != null) {
            statusListener.onStatusChange("SETOUT");
        }
        titleView.setText(getString(R.string.exe_refueling_task_arrive));
        String card = "";
        String payType = "";
        if ("OILCARD".equals(order.getPayType())) {
            if (!JsonUtils.isEmpty(order.getCardNo())) {
                card = order.getCardNo();
            }
            payType = TradeTypeLookup.getTradeTypeText(this, order.getPayType());
            payType += card;
        } else {
            payType = TradeTypeLookup.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getPayType());
        }
        arrivePanel = new ArrivePanel<>(
                this, payType, order.getOilAmount(),
                OilTypeLookup.getInstance().getDesc(order.getOilType()), station
        );
        arrivePanel.attachTo(rootLayout);
        arrivePanel.setSlipListener(new SlideRightButton.SlipFinishListener() {
            @Override
            public void onSlipProgress() {

            }

            @Override
            public void onSlipCancel() {

            }

            @Override
            public void onSlipSuccess() {
                arrivePanel.dismiss();
                showCompletePanel();
            }
        });
    }

    /**
     * 完成加油自驾
     */
    private void showCompletePanel() {
        // Reached from the arrive panel, from dispatchStatus for ARRIVE, or directly from onCreate
        // when the flag isn't "NO"; success reports DELETE and closes, failure keeps the form.
        titleView.setText(getString(R.string.exe_refueling_task_finish));
        if (order != null) {
            if (order != null && statusListener != null) {
                statusListener.onStatusChange("SETOUT");
            }
            completePanel = new SelfFinishInputUi<>(this, station, order);
            completePanel.setFinishListener(new SelfFinishInputUi.FinishListener() {
                @Override
                public void onSuccess() {
                    if (statusListener != null) {
                        statusListener.onStatusChange("DELETE");
                    }
                    finish();
                }

                @Override
                public void onFailure() {

                }
            });
            // Stored in completePanel so the first location fix can ask it to refresh the station
            // address.
            completePanel.attachView(rootLayout);
        }
    }

    /**
     * 订单状态改变回调
     */
    public interface StatusListener {
        /**
         * This screen sends only "SETOUT" while an order is in progress and "DELETE" after a
         * finish form reports success.
         */
        void onStatusChange(String status);
    }
}
