/*
 * Runs one refueling order as a series of panels laid over a Baidu map, picking the first panel
 * from the order's status string and whether it is self-drive. Two paths exist: the driver path
 * goes station select, navigation, fueling, arrived, then a finish input dialog; the self-drive
 * path goes station select, payment start, payment, arrived payment, then the same kind of dialog.
 * LocationHelper fixes flow through one callback that caches the first fix, centres the map, moves
 * the location marker and feeds whichever station, navigation or fueling panel exists. Each status
 * change is reported to the static listener stored by launch, ending with "DELETE" when the task
 * is completed. onCreate must build the panels before starting location, because the callback only
 * updates panels that already exist.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoadingDialog;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.StationPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.ArrivedPaymentPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.PaymentPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.PaymentStartPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.SelfFinishInputDialog;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.ArrivedPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.FuelingPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.NavigationPanel;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.rentplatform.executetask.viewmodel.LocationHelper;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineTradeType;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity of execute the task of refueling.
 */
public class RefuelingExecuteTaskActivity extends BaseActivity implements View.OnClickListener {
    /** 地图的原始高度, 开始获取到 */
    private int mapHeight;
    /** 选择加油点时地图的高度 */
    private int expandedMapHeight;
    /**
     * Created in startLocating and stopped in onDestroy, so onDestroy assumes onCreate ran to
     * completion.
     */
    private LocationHelper locationHelper;
    private RefuelingMyOrderBean order;
    /**
     * True until the first fix, which centres the map and replaces any marker placed from the
     * cached location.
     */
    private boolean needsCentering = true;;
    /**
     * Only the first fix is written to preferences; later fixes leave the cache untouched.
     */
    private boolean shouldCacheLocation = true;
    /**
     * Makes the station search run once, on the first fix that arrives while the station panel
     * exists.
     */
    private boolean firstLocate = true;
    private LatLng currentLatLng;
    private String city;
    /**
     * Built once in onCreate from drawables and reused for every marker of its kind.
     */
    private BitmapDescriptor locationIcon;
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;
    /**
     * The single "you are here" marker, first placed from the cached location or the first fix,
     * then moved on every fix.
     */
    private Marker locationMarker;

    private TextView titleView;
    private StationPanel<RelativeLayout> stationPanel;
    private NavigationPanel<RelativeLayout> navigationPanel;
    private FuelingPanel<RelativeLayout> fuelingPanel;
    private ArrivedPanel<RelativeLayout> arrivedPanel;
    private SelfFinishInputDialog<RelativeLayout> finishPanel;
    private PaymentStartPanel<RelativeLayout> paymentStartPanel;
    private PaymentPanel<RelativeLayout> paymentPanel;
    private ArrivedPaymentPanel<RelativeLayout> arrivedPaymentPanel;
    private SelfFinishInputDialog<RelativeLayout> finalPanel;
    private RelativeLayout rootLayout;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * One instance is shared with every panel constructor; onCreate sets its oil id and each fix
     * overwrites its lat, lng and address.
     */
    private ExeTaskStationBean station = new ExeTaskStationBean();

    /**
     * Shared by the navigation and fueling set-up blocks in onLocated, so only whichever of the
     * two panels is present first gets its destination, markers and city set from a fix.
     */
    private boolean panelInitialized = false;
    /**
     * Taken from the order in onCreate, then overwritten by the user's choice on the station
     * panel; it only affects which path resumeTaskState takes.
     */
    private boolean selfDrive = false;

    /**
     * Static because an Intent can only carry serializable or parcelable extras, so the listener
     * is passed outside the Intent; calling launch again replaces it for every instance.
     */
    private static OnStatusChangedListener statusListener;

    /**
     * Limits the location error toast to once per activity instance, whether the failure is "no
     * location" or "invalid location".
     */
    private boolean showLocationError = true;

    /**
     * Entry point used by callers; the order travels as a serializable extra under
     * "refuelingMyOrderBean" and the listener goes into the static field before the activity
     * starts.
     */
    public static void launch(Context context, RefuelingMyOrderBean order, OnStatusChangedListener listener) {
        statusListener = listener;

        Intent intent = new Intent(context, RefuelingExecuteTaskActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("refuelingMyOrderBean", order);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra or missing order yields an empty bean, so later getters run on defaults
        // instead of a null order.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            order = (RefuelingMyOrderBean) extras.getSerializable("refuelingMyOrderBean");
        }

        if (null == order) {
            order = new RefuelingMyOrderBean();
        }

        // 是否是自驾
        selfDrive = "YES".equals(order.getSelfDrive());

        LogUtils.debug("zkml", "onCreate goSelf: " + selfDrive + " status: " + order.getStatus());

        // Must come before the icons, views and map are looked up, since all of them come from
        // this layout.
        setContentView(R.layout.refueling_execute_task);

        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);

        // Copied into the shared station bean so the panels can see which oil id the order has.
        station.setOilId(order.getOilId());

        setupActionBar();
        // rootLayout has to be set before setupMap, which posts a height measurement to it, and
        // before resumeTaskState, which attaches panels to it.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

        // The map must exist before restoreSavedLocation adds a marker and before any panel is
        // given baiduMap.
        setupMap(savedInstanceState);
        restoreSavedLocation();

        initNoop();

        // Runs before startLocating so that stationPanel, when chosen, exists and can show its
        // loading state and receive fixes.
        resumeTaskState();

        startLocating();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // MapView has to receive the activity lifecycle calls itself; resume and pause are
        // forwarded here, and create and destroy elsewhere.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 停止定位
        locationHelper.stop();
        // Only the station select state creates stationPanel, so it is null on every other path.
        if (null != stationPanel) {
            stationPanel.release();
        }
        // Cleared only when the screen closes; a screen recreated after a rotation keeps it.
        if (isFinishing()) {
            statusListener = null;
        }
        // 关闭进度框
        LoadingDialog.getInstance(this).release();
        // 释放地图
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save state to restore the mapview.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize the mapView.
     * 初始化地图.
     * @param savedInstanceState The saved instance state.
     */
    private void setupMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.baidu_map_view);
        // Passing the saved bundle lets the map restore what onSaveInstanceState stored into it.
        mapView.onCreate(this, savedInstanceState);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Returning false keeps the map's default marker click handling; the map click listener
        // does nothing.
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
        // Starts at zoom level 17 before any position is known; the centre is set later from the
        // cache or a fix.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17.0F).build()));

        // The root height is only known after layout, so it is read in a posted runnable;
        // mapHeight stays 0 until that runs.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                mapHeight = rootLayout.getMeasuredHeight();
            }
        });
    }

    private void restoreSavedLocation() {
        // Reads the coordinates that onLocated stores under the same preference file and keys.
        SharedPreferences prefs = CommonUtils.getPreferences(this, "user_info_car");
        String sLat = prefs.getString("mylanStr", "");
        String sLng = prefs.getString("mylonStr", "");

        // The literal "null" is rejected as well as empty, since String.valueOf on a null value
        // would have stored that text.
        if (!TextUtils.isEmpty(sLat) && !TextUtils.equals("null", sLat)
                && !TextUtils.isEmpty(sLng) && !TextUtils.equals("null", sLng)) {
            double dbLat = Double.valueOf(sLat);
            double dbLng = Double.valueOf(sLng);

            LatLng lastLatLng = new LatLng(dbLat, dbLng);
            // Puts the map and marker at the last cached position so something is shown before the
            // first fix arrives.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lastLatLng));

            MarkerOptions markerOptions = new MarkerOptions().position(lastLatLng).icon(locationIcon);
            locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
        }
    }

    /**
     * 恢复之前保存的状态.
     */
    private void resumeTaskState() {
        // 恢复之前的状态
        int status;
        // Both branches map the same three status strings to 0, 1 and 2; any other status leaves
        // the screen showing no panel.
        if (selfDrive) {
            switch (order.getStatus()) {
                case "APPROVE":
                    status = 0;
                    break;
                case "GOFUEL":
                    status = 1;
                    break;
                case "ARRIVESATAION":
                    status = 2;
                    break;
                default:
                    status = -1;
                    break;
            }

            // Self-drive resumes on the payment path: 0 is station select, 1 the payment panel, 2
            // the arrived payment panel.
            switch (status) {
                case 0:
                    // 选择加油点
                    showStationSelect();
                    break;
                case 1:
                    // 加油中
                    showPayment();
                    break;
                case 2:
                    // 办理支付
                    showArrivedPayment();
                    break;
                default:
                    break;
            }
        } else {
            // Driver orders resume on the navigation path, but status 1 goes straight to fueling
            // and skips the navigation panel.
            switch (order.getStatus()) {
                case "APPROVE":
                    status = 0;
                    break;
                case "GOFUEL":
                    status = 1;
                    break;
                case "ARRIVESATAION":
                    status = 2;
                    break;
                default:
                    status = -1;
                    break;
            }

            switch (status) {
                case 0:
                    // 选择加油点
                    showStationSelect();
                    break;
                case 1:
                    // 加油中
                    showFueling();
                    break;
                case 2:
                    // 点击完成
                    showArrived();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Start locating and update the map and panels with each located position.
     * 开始定位, 并根据定位结果更新地图和面板.
     */
    private void startLocating() {
        // Only set when resumeTaskState chose station select, which is why that call comes first
        // in onCreate.
        if (null != stationPanel) {
            stationPanel.showLoading();
        }

        // The second argument is passed to LocationHelper unchanged; its unit and meaning are
        // defined there.
        locationHelper = LocationHelper.create(RefuelingExecuteTaskActivity.this, 3000);
        locationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(String sCity, double dbLat, double dbLng, String address) {
                city = sCity;
                currentLatLng = new LatLng(dbLat, dbLng);
                // Every fix overwrites the shared station bean, so panels holding it read the
                // newest position and address.
                station.setLat(dbLat);
                station.setLng(dbLng);
                station.setAddress(address);

                // 保存位置信息到本地
                if (shouldCacheLocation) {
                    // Stores the city and coordinates from the first fix; restoreSavedLocation
                    // reads them on the next launch.
                    Map<String, String> params = new HashMap<>();
                    params.put("city", city);
                    params.put("mylanStr", String.valueOf(dbLat));
                    params.put("mylonStr", String.valueOf(dbLng));
                    CommonUtils.saveMapToPreferences(RefuelingExecuteTaskActivity.this, params, "user_info_car");
                    shouldCacheLocation = false;
                }

                // On the first fix the marker is removed and added again at the live position,
                // replacing any marker placed from the cache.
                if (needsCentering) {
                    // 聚焦当前位置
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                    needsCentering = false;
                    MarkerOptions options = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(locationIcon);
                    // Guards the case where no cached location existed, so there is no marker from
                    // restoreSavedLocation to remove.
                    if (null != locationMarker) {
                        locationMarker.remove();
                    }
                    locationMarker = (Marker) baiduMap.addOverlay(options);
                }

                // Runs on every fix, including the first, so the marker follows each new position.
                if (null != locationMarker) {
                    locationMarker.setPosition(currentLatLng);
                }

                // 第一次定位时检索
                if (null != stationPanel) {
                    // The search runs once for the first fix; later fixes only update the panel's
                    // location.
                    if (firstLocate) {
                        firstLocate = false;
                        stationPanel.search(city, currentLatLng, 1);
                    }

                    // Called on every fix so the panel always has the current position.
                    stationPanel.setLocation(currentLatLng);
                }

                // 第一次初始化导航相关
                if (!panelInitialized && null != navigationPanel) {

                    // The destination comes from the station picked in this session, or else from
                    // the order's point text, or else is null.
                    if (null != order.getPoiInfo()) {
                        navigationPanel.setDestination(order.getPoiInfo().location);
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startIcon);
                        baiduMap.addOverlay(markerOptions);

                        MarkerOptions options = new MarkerOptions()
                                .position(order.getPoiInfo().location)
                                .icon(endIcon);
                        baiduMap.addOverlay(options);

                    } else if (!TextUtils.isEmpty(order.getOilOrganPoint()) && !"null".equals(order.getOilOrganPoint())) {
                        // The point text is split at the comma, with the first part taken as
                        // latitude and the second as longitude; for example "31.2,121.4" becomes
                        // LatLng(31.2, 121.4).
                        String[] temp = order.getOilOrganPoint().split(",");
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startIcon);
                        baiduMap.addOverlay(markerOptions);

                        LatLng destLocation = new LatLng(Double.valueOf(temp[0]), Double.valueOf(temp[1]));
                        MarkerOptions options = new MarkerOptions()
                                .position(destLocation)
                                .icon(endIcon);
                        baiduMap.addOverlay(options);
                        navigationPanel.setDestination(destLocation);

                    } else {
                        // The cast picks the LatLng overload of setDestination for a null value.
                        navigationPanel.setDestination((LatLng) null);
                    }
                    // The start marker and city use the fix that triggered set-up, so later fixes
                    // do not move the start marker.
                    navigationPanel.setCityAndLocation(city, currentLatLng);
                    navigationPanel.setRecenter(true);
                    navigationPanel.show();
                    // After this the fueling block below is skipped for all later fixes, even when
                    // a fueling panel is created afterwards.
                    panelInitialized = true;
                }

                // Reached when the task resumes at fueling without a navigation panel; its
                // fallback destination is the order's start point, not the oil organ point.
                if (!panelInitialized && null != fuelingPanel) {

                    if (null != order.getPoiInfo()) {
                        fuelingPanel.setDestination(order.getPoiInfo().location);
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startIcon);
                        baiduMap.addOverlay(markerOptions);

                        MarkerOptions options = new MarkerOptions()
                                .position(order.getPoiInfo().location)
                                .icon(endIcon);
                        baiduMap.addOverlay(options);

                    } else if (!TextUtils.isEmpty(order.getStartPoint()) && !"null".equals(order.getStartPoint())) {
                        // Parsed the same way as the oil organ point above: the first part is
                        // latitude, the second longitude.
                        String[] temp = order.getStartPoint().split(",");
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(startIcon);
                        baiduMap.addOverlay(markerOptions);

                        LatLng destLocation = new LatLng(Double.valueOf(temp[0]), Double.valueOf(temp[1]));
                        MarkerOptions options = new MarkerOptions()
                                .position(destLocation)
                                .icon(endIcon);
                        baiduMap.addOverlay(options);
                        fuelingPanel.setDestination(destLocation);

                    } else {
                        fuelingPanel.setDestination((LatLng) null);
                    }
                    // Uses the same position as the start marker placed above, so the start marker
                    // and the panel agree.
                    fuelingPanel.setCityAndLocation(city, RefuelingExecuteTaskActivity.this.currentLatLng);
                    fuelingPanel.setRecenter(true);
                    fuelingPanel.show();
                    panelInitialized = true;
                }

            }

            @Override
            public void onNoLocation() {
                showLocationError();
            }

            @Override
            public void onInvalidLocation() {
                showLocationError();
            }
        });
        // configure runs before start, after the callback is set, so no fix can arrive without a
        // callback to handle it.
        locationHelper.configure();
        locationHelper.start();
    }

    private void showLocationError() {
        // The flag clears after the first toast, so repeated location failures stay silent.
        if (showLocationError) {
            showToast(R.string.car_easy_refueling_execute_loc_error);
            showLocationError = false;
        }
    }

    private void setupActionBar() {
        // The custom view gives the title text and back button; if there is no action bar,
        // titleView stays null even though every show method sets its text.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText("");
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and it closes the screen without
        // reporting any status.
        if (view.getId() == R.id.btn_title_back) {
            finish();
        }
    }

    private void initNoop() {
    }

    /**
     * Station select UI.
     * 加油点选择界面.
     */
    private void showStationSelect() {
        titleView.setText(getString(R.string.car_easy_refueling_execute_choose_company));
        // A new panel is built each time this runs and shares the station bean, which supplies the
        // oil id and the live position.
        stationPanel = new StationPanel<>(this, station);
        stationPanel.attachTo(rootLayout);
        stationPanel.setStationListener(stationPanelListener);
        // The map is shrunk so it ends where the panel begins: with mapHeight 1800 and a panel of
        // 700, the map becomes 1100 tall.
        stationPanel.setHeightListener(new StationPanel.HeightListener() {
            @Override
            public void onHeightMeasured(int height) {
                // Uses the height captured by the posted runnable in setupMap; if the panel is
                // measured before that runnable runs, mapHeight is still 0.
                expandedMapHeight = mapHeight - height;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                params.height = expandedMapHeight;
                mapView.setLayoutParams(params);
            }
        });
    }

    /**
     * 站点选择事件回调.
     */
    private StationPanel.StationListener stationPanelListener = new StationPanel.StationListener() {
        // The map goes back to its full measured height, the chosen POI is stored on the order so
        // later panels and markers use its location and address, and the driver path continues
        // with navigation.
        @Override
        public void onStationSelected(PoiInfo poi) {
            // 切换界面
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            params.height = mapHeight;
            mapView.setLayoutParams(params);
            // 设置选中点
            order.setPoiInfo(poi);
            // Selecting a station forces the driver path no matter what the order said.
            selfDrive = false;
            // 关闭选择界面
            stationPanel.detach();
            // 开始导航
            showStartOff();

            LogUtils.debug("zkml", "================");
        }

        // Choosing self-drive restores the map height and moves to the payment path without
        // setting a POI on the order.
        @Override
        public void onGoToSelf() {
            // 切换界面
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            params.height = mapHeight;
            mapView.setLayoutParams(params);
            // 自驾
            selfDrive = true;
            // 关闭选择界面
            stationPanel.detach();
            // 展示支付起始界面
            showPaymentStart();

            LogUtils.debug("zkml", "++++++++++++++");
        }
    };

    /**
     * Shows the navigation panel for the chosen POI; its start button replaces it with the fueling
     * panel.
     */
    private void showStartOff() {
        titleView.setText(getString(R.string.car_easy_refueling_execute_start_off));
        // Built after onStationSelected has stored the POI, so the order's POI is set here.
        navigationPanel = new NavigationPanel<>(this, order.getPoiInfo(), station);
        navigationPanel.attachTo(rootLayout);
        navigationPanel.setMap(baiduMap);
        navigationPanel.setListener(new NavigationPanel.NavigationPanelListener() {
            @Override
            public void onStartOff() {
                navigationPanel.dismiss();
                // 开始加油
                showFueling();
            }
        });
    }

    /**
     * Fueling panel.
     * 加油面板.
     */
    private void showFueling() {
        // Status is updated on the order and reported before the panel is built, both when reached
        // from navigation and when resumed.
        order.setStatus("GOFUEL");
        if (null != statusListener) {
            statusListener.onStatusChanged("GOFUEL");
        }

        titleView.setText(getString(R.string.exe_refueling_task_arrive));
        String tradeTypeText;
        // For oil card payment the card number is appended to the type text; an empty or "null"
        // number adds nothing, so "type text" plus "1234" shows both.
        if ("OIL_CARD".equals(order.getCheckTradeType())) {
            String cardNo = order.getCardNo();
            if (TextUtils.isEmpty(cardNo) || "null".equals(cardNo)) {
                cardNo = "";
            }
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType()) + cardNo;
        } else {
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType());
        }

        // The panel shows the chosen POI's address when there is one, and otherwise the order's
        // start address, which covers resumed orders.
        if (null == order.getPoiInfo()) {
            fuelingPanel = new FuelingPanel<>(RefuelingExecuteTaskActivity.this,
                    order.getStartAddress(),
                    tradeTypeText,
                    order.getApplyOilFee(),
                    NameDesUtil.getInstance().getDescByName(order.getApplyOilType()),
                    station);
        } else {
            fuelingPanel = new FuelingPanel<>(RefuelingExecuteTaskActivity.this,
                    order.getPoiInfo().address,
                    tradeTypeText,
                    order.getApplyOilFee(),
                    NameDesUtil.getInstance().getDescByName(order.getApplyOilType()),
                    station);
        }
        fuelingPanel.attachTo(rootLayout);
        fuelingPanel.setMap(baiduMap);
        // Only a completed slide moves on; progress and cancel do nothing, and reset puts the
        // slider back first.
        fuelingPanel.setListener(new SlideRightButton.SlipFinishListener() {
            @Override
            public void onSlipProgress() {

            }

            @Override
            public void onSlipSuccess() {
                fuelingPanel.reset();
                // 加油完成
                showArrived();
            }

            @Override
            public void onSlipCancel() {

            }
        });
    }

    /**
     * Panel to finish the refueling.
     * 加油完成面板.
     */
    private void showArrived() {
        // Marks the order as arrived and reports it before drawing the arrived panel; resume sends
        // status 2 straight here.
        order.setStatus("ARRIVESATAION");
        if (null != statusListener) {
            statusListener.onStatusChanged("ARRIVESATAION");
        }

        titleView.setText(getString(R.string.exe_refueling_task_finish));
        String tradeTypeText;
        if ("OIL_CARD".equals(order.getCheckTradeType())) {
            String cardNo = order.getCardNo();
            if (TextUtils.isEmpty(cardNo) || "null".equals(cardNo)) {
                cardNo = "";
            }
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType()) + cardNo;
        } else {
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType());
        }

        // Address falls back to the order's start address when no POI was chosen, as in
        // showFueling.
        if (null == order.getPoiInfo()) {
            arrivedPanel = new ArrivedPanel<>(RefuelingExecuteTaskActivity.this,
                    order.getStartAddress(),
                    tradeTypeText,
                    order.getApplyOilFee(),
                    NameDesUtil.getInstance().getDescByName(order.getApplyOilType()));
        } else {
            arrivedPanel = new ArrivedPanel<>(RefuelingExecuteTaskActivity.this,
                    order.getPoiInfo().address,
                    tradeTypeText,
                    order.getApplyOilFee(),
                    NameDesUtil.getInstance().getDescByName(order.getApplyOilType()));
        }
        arrivedPanel.attachTo(rootLayout);
        arrivedPanel.setListener(new ArrivedPanel.ArrivedPanelListener() {
            @Override
            public void onConfirm() {
                showFinish();
            }
        });
    }

    /**
     * 最终完成界面.
     */
    private void showFinish() {
        // Driver path end step; the same title is shown as on the arrived panel.
        titleView.setText(getString(R.string.exe_refueling_task_finish));
        // The order is never null here, since onCreate replaces a missing one with an empty bean.
        if (null != order) {
            finishPanel = new SelfFinishInputDialog<>(RefuelingExecuteTaskActivity.this, station, order);
            finishPanel.setCallback(new SelfFinishInputDialog.FinishCallback() {
                @Override
                public void onSuccess() {
                    if (null != statusListener) {
                        statusListener.onStatusChanged("DELETE");
                    }
                    finish();
                }

                @Override
                public void onFailure() {

                }
            });
            // On success the listener gets "DELETE" and the screen closes; on failure nothing
            // happens and the screen stays on this step.
            finishPanel.show(null);
        }
    }

    /**
     * 开始支付界面.
     */
    private void showPaymentStart() {
        // First panel of the self-drive path; it sends no status change, so the order keeps its
        // current status until showPayment.
        titleView.setText(getString(R.string.car_easy_refueling_execute_start_off));

        String tradeTypeText;
        if ("OIL_CARD".equals(order.getCheckTradeType())) {
            String cardNo = order.getCardNo();
            if (TextUtils.isEmpty(cardNo) || "null".equals(cardNo)) {
                cardNo = "";
            }
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType()) + cardNo;
        } else {
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType());
        }
        // Receives the shared station bean but, unlike the driver panels, no address.
        paymentStartPanel = new PaymentStartPanel<>(this,
                tradeTypeText,
                order.getApplyOilFee(),
                NameDesUtil.getInstance().getDescByName(order.getApplyOilType()),
                station);
        // Confirm dismisses this panel before the payment panel is attached.
        paymentStartPanel.setListener(new PaymentStartPanel.PaymentStartPanelListener() {
            @Override
            public void onConfirm() {
                paymentStartPanel.dismiss();
                showPayment();
            }
        });
        // Attached after the listener is set, unlike most other panels, which attach first.
        paymentStartPanel.attachTo(rootLayout);
    }

    /**
     * 支付界面.
     */
    private void showPayment() {
        // Reached from payment start or on resume at status 1 of the self-drive path; it reports
        // the same "GOFUEL" status as the driver path.
        order.setStatus("GOFUEL");
        if (null != statusListener) {
            statusListener.onStatusChanged("GOFUEL");
        }

        titleView.setText(getString(R.string.exe_refueling_task_arrive));

        String tradeTypeText;
        if ("OIL_CARD".equals(order.getCheckTradeType())) {
            String cardNo = order.getCardNo();
            if (TextUtils.isEmpty(cardNo) || "null".equals(cardNo)) {
                cardNo = "";
            }
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType()) + cardNo;
        } else {
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType());
        }

        paymentPanel = new PaymentPanel<>(this,
                tradeTypeText,
                order.getApplyOilFee(),
                NameDesUtil.getInstance().getDescByName(order.getApplyOilType()),
                station);
        paymentPanel.attachTo(rootLayout);
        // Only a completed slide moves on to the arrived payment panel; reset first returns the
        // slider.
        paymentPanel.setListener(new SlideRightButton.SlipFinishListener() {
            @Override
            public void onSlipProgress() {

            }

            @Override
            public void onSlipSuccess() {
                paymentPanel.reset();
                showArrivedPayment();
            }

            @Override
            public void onSlipCancel() {

            }
        });
    }


    private void showArrivedPayment() {
        // Self-drive counterpart of showArrived, reporting the same "ARRIVESATAION" status.
        order.setStatus("ARRIVESATAION");
        if (null != statusListener) {
            statusListener.onStatusChanged("ARRIVESATAION");
        }

        titleView.setText(getString(R.string.exe_refueling_task_finish));

        String tradeTypeText;
        if ("OIL_CARD".equals(order.getCheckTradeType())) {
            String cardNo = order.getCardNo();
            if (TextUtils.isEmpty(cardNo) || "null".equals(cardNo)) {
                cardNo = "";
            }
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType()) + cardNo;
        } else {
            tradeTypeText = GasolineTradeType.getTradeTypeText(RefuelingExecuteTaskActivity.this, order.getCheckTradeType());
        }

        arrivedPaymentPanel = new ArrivedPaymentPanel<>(this,
                tradeTypeText,
                order.getApplyOilFee(),
                NameDesUtil.getInstance().getDescByName(order.getApplyOilType()));
        arrivedPaymentPanel.attachTo(rootLayout);
        // Confirm opens the final input dialog; this panel is not dismissed first.
        arrivedPaymentPanel.setListener(new ArrivedPaymentPanel.ArrivedPaymentPanelListener() {
            @Override
            public void onConfirm() {
                showFinalStep();
            }
        });
    }

    /**
     * 显示填单界面.
     */
    private void showFinalStep() {
        // Self-drive end step, built the same way as showFinish.
        titleView.setText(getString(R.string.exe_refueling_task_finish));
        if (null != order) {
            finalPanel = new SelfFinishInputDialog<>(this, station, order);
            // Success reports "DELETE" to the listener and closes the screen; failure leaves the
            // user on this step.
            finalPanel.setCallback(new SelfFinishInputDialog.FinishCallback() {
                @Override
                public void onSuccess() {
                    if (null != statusListener) {
                        statusListener.onStatusChanged("DELETE");
                    }
                    finish();
                }

                @Override
                public void onFailure() {

                }
            });
            finalPanel.show(null);
        }
    }

    /**
     * 订单状态变化或订单需要移除时回调.
     */
    public interface OnStatusChangedListener {
        /**
         * @param cmd 新的订单状态, 或 "DELETE"
         */
        public void onStatusChanged(String cmd);
    }
}
