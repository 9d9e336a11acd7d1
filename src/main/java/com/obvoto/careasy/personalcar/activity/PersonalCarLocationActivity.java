/*
 * Shows one personal car on a Baidu map and moves its marker as new positions arrive, while also
 * tracking the device's own location. onCreate reads the car number, sets up the map, binds
 * GetPersonalCarInfoService and starts the LocationClient. Once connected, the service polls for
 * that car and calls back with position lists. Each list becomes a task on the shared thread pool,
 * which compares it with lastPosition and calls updateCarPosition. That method either animates the
 * marker along the reported GPS route or jumps it to the new point, and posts info-window updates
 * to the main-thread handler. onDestroy undoes the binding, the map and the location client.
 */
package com.obvoto.careasy.personalcar.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryListActivity;
import com.obvoto.careasy.personalcar.bean.PersonalCarPositionBean;
import com.obvoto.careasy.personalcar.service.GetPersonalCarInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人车辆位置地图
 */
public class PersonalCarLocationActivity  extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener {

    /**
     * Created in startLocation and set back to null by stopLocation.
     */
    private LocationClient locationClient;

    private BaiduMap baiduMap = null;
    private MapView mapView = null;
    /**
     * Main-looper handler, used by pool-thread code to run map and info-window work on the UI
     * thread; onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * The device's own position, set on each non-zero fix.
     */
    private LatLng myLatLng;
    /**
     * Latest car position parsed from the first bean of an update; only replaced when both
     * coordinates are present and not the literal "null".
     */
    private LatLng carLatLng;
    /**
     * Tags the car marker with "identifying" = "CAR"; created once and reused when the marker is
     * rebuilt.
     */
    private Bundle markerExtraInfo;
    /**
     * Taken from the launching intent; it is both the action bar title and the key passed to
     * startPolling.
     */
    private String carNo;
    /**
     * Text form of the latest fix; String.valueOf(0.0) gives "0.0", which is how an all-zero fix
     * is spotted below.
     */
    private String latitudeStr;
    private String longitudeStr;
    private MapStatus mapStatus;
    private Marker carMarker;

    /**
     * Set to false after the first fix, so city and position are written to "user_info_car" just
     * once from here.
     */
    private boolean saveFirstLocation = true;



    /**
     * 定位当前位置
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Called on each fix, about every 8 seconds per the scan span set in startLocation.
            if (bdLocation != null) {
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                latitudeStr = String.valueOf(lat);
                longitudeStr = String.valueOf(lon);
                //只在第一次定位时保存城市和当前位置
                if (saveFirstLocation) {
                    Map<String, String> infoMap = new HashMap<>();
                    infoMap.put("city", bdLocation.getCity());
                    infoMap.put("mylanStr", latitudeStr);
                    infoMap.put("mylonStr", longitudeStr);
                    CommonUtils.saveToPreferences(PersonalCarLocationActivity.this, infoMap, "user_info_car");
                    saveFirstLocation = false;
                }
                // A fix with either coordinate at exactly zero is treated as no fix: it is not
                // counted and myLatLng is kept.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    // Counts valid fixes only; the map is centred on the first one (count 1) and
                    // never again from this listener.
                    ++locationCount;
                    myLatLng = new LatLng(lat, lon);
                    if (locationCount == 1) {
                        if (centerOnFirstFix) {
                            Map<String, String> infoMap = new HashMap<>();
                            infoMap.put("mylanStr", latitudeStr);
                            infoMap.put("mylonStr", longitudeStr);
                            CommonUtils.saveToPreferences(PersonalCarLocationActivity.this, infoMap, "user_info_car");
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                            centerOnFirstFix = false;
                        }

                    }
                }

            }
        }
    };
    /**
     * Cleared after the first centring, so later fixes do not pull the map away from the car.
     */
    private boolean centerOnFirstFix = true; // center the map on the first valid location fix
    /**
     * The first car update centres the map on the car and checks its status text; later updates
     * skip both.
     */
    private boolean firstUpdate = true;
    /**
     * Cleared once the map has zoomed to the car's first drawn position in updateCarPosition.
     */
    private boolean initialZoom = true;
    /**
     * Records whether bindService succeeded, so unbindService is only called for a live binding.
     */
    private boolean serviceBound;
    private int locationCount = 0;
    /**
     * Together with carMarker, a null value here makes updateCarPosition build a new marker
     * instead of moving the old one.
     */
    private OverlayOptions markerOptions = null;
    /**
     * The first bean of the update being processed on the pool thread.
     */
    private PersonalCarPositionBean currentPosition;
    /**
     * The last bean drawn; used to skip unchanged updates and as the data for every info window.
     */
    private PersonalCarPositionBean lastPosition;

    /**
     * The popup currently shown above the car; rebuilt on each position change so it follows the
     * marker.
     */
    private InfoWindow infoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // carNo must be read before the action bar (title) and the service binding (polling key),
        // and the map view found before initMap uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_location);
        readCarNo();
        findMapView();
        initMap(savedInstanceState);
        initActionBar();
        bindCarService();
        startLocation();
    }

    private void initMap(Bundle savedInstanceState) {
        // Passing savedInstanceState lets the map restore the state written in
        // onSaveInstanceState.
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        //点击覆盖物的事件
        baiduMap.setOnMarkerClickListener(this);
        //点击地图的事件
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        // Created here, before any service callback can post to it.
        handler = new Handler(Looper.getMainLooper());
        MapUtils.moveToSavedLocation(baiduMap, this);
    }

    /**
     * The "carNo" extra key must match the one read in readCarNo.
     */
    public static void start(Context context, String carNo) {
        Intent intent = new Intent(context, PersonalCarLocationActivity.class);
        intent.putExtra("carNo", carNo);
        context.startActivity(intent);
    }

    /**
     * 绑定获取车辆信息的服务
     */
    private void bindCarService() {
        boolean bindResult = false;
        Intent locationService = new Intent(this, GetPersonalCarInfoService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected follows
        // when the bind succeeds.
        bindResult = bindService(locationService, this, BIND_AUTO_CREATE);
        serviceBound = bindResult;
    }

    private void readCarNo() {
        // Null if the activity was started without the extra.
        carNo = getIntent().getStringExtra("carNo");
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(carNo);
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void findMapView() {
        mapView = (MapView) findViewById(R.id.bmapView);
    }

    /**
     * 开始定位当前位置
     */
    private void startLocation() {
        // bd09ll asks for coordinates in the same lat/lng system the Baidu map draws in.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        // Scan span in milliseconds: a new fix is delivered roughly every 8 seconds.
        option.setScanSpan(8000);
        // Address data is requested so that getCity can return a value for the saved preferences.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Asks for an immediate fix rather than waiting for the first scan interval.
        locationClient.requestLocation();
    }

    @Override
    public void onMapLoaded() {
        // Only the zoom is set, so the map keeps whatever centre it already has.
        mapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @Override
    protected void onDestroy() {
        // Unbinding first stops further service callbacks from queueing new update tasks.
        unbindCarService();
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        // Clears every overlay, including any helper polyline still on the map.
        baiduMap.clear();
        mapView.onDestroy();
        stopLocation();
        // Drops posted info-window runnables so none touches the map after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * 解绑Service
     */
    private void unbindCarService() {
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        Intent externalIntent = new Intent(PersonalCarLocationActivity.this, GetPersonalCarInfoService.class);
        // Also stops the service as a started service, not only the binding.
        stopService(externalIntent);
    }

    /**
     * 点击地图
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps to the map's default handling.
        return false;
    }

    /**
     * 点击的是某个覆盖物
     *
     * @param marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any marker tap shows lastPosition's data, not data read from the tapped marker; -47
        // lifts the window above the point.
        LatLng ll = marker.getPosition();
        infoWindow = new InfoWindow(createInfoView(lastPosition), ll, -47);
        baiduMap.showInfoWindow(infoWindow);
        // Returning true consumes the tap.
        return true;
    }

    /**
     *  获取车辆相关信息
     * @param bean
     * @return
     */
    private View createInfoView(final PersonalCarPositionBean bean) {
        View popupView = null;
        // Empty or literal "null" coordinates mean the car has no position; a toast is shown and
        // null is returned instead of a view.
        if (TextUtils.isEmpty(bean.getLongitude()) || "null".equals(bean.getLongitude()) || TextUtils.isEmpty(bean.getLatitude()) || "null".equals(bean.getLatitude())) {
            showToast(getString(R.string.nolocation));
        } else {
            popupView = LayoutInflater.from(PersonalCarLocationActivity.this).inflate(R.layout.personal_car_location_window_info, null);
            LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.ll_car_msg);
            linearLayout.setBackgroundResource(R.drawable.bubble_green_big_one);
            ((TextView) popupView.findViewById(R.id.tv_car_no)).setText(StringDefaults.orEmpty(bean.getCarno()));
            ((TextView) popupView.findViewById(R.id.tv_time)).setText(StringDefaults.orEmpty(DateUtils2.formatTime(bean.getTime())));
            ((TextView) popupView.findViewById(R.id.tv_address)).setText(StringDefaults.orEmpty(bean.getLocation()));
            ((TextView) popupView.findViewById(R.id.tv_speed)).setText(StringDefaults.orEmpty(bean.getSpeed()) + "km/h");
            TextView trajectoryView = (TextView) popupView.findViewById(R.id.tv_trajectory);
            StringDefaults.orEmpty(bean.getCarId());
            // Opens the trajectory list for this car and closes the map screen.
            trajectoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCarTrajectoryListActivity.start(PersonalCarLocationActivity.this, bean.getCarno(), bean.getCarId());
                    finish();

                }
            });
        }
        return popupView;

    }

    /**
     * 在调用bindService()方法建立某个服务与Activity的连接时被调用，
     * 该方法可以获取访问Service的IBinder对象，
     * 利用该对象，既可以具体知道当前正在运行哪种服务，
     * 实现与特定服务的交互。
     * @param name
     * @param service
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works for a binder from the same process, which the local binder class
        // implies.
        GetPersonalCarInfoService.InfoLocalBinder mBinder = (GetPersonalCarInfoService.InfoLocalBinder) service;
        if (mBinder != null) {
            mBinder.startPolling(carNo);
        }
        if (mBinder != null) {
            mBinder.getService().setCallback(new GetPersonalCarInfoService.InfoCallback()
            {
                @Override
                public void onInfoUpdate(final List<PersonalCarPositionBean> listMarkersInfo, String numMoving, String titleInfo, String statusInfo) {
                    // While the pool does not exist, a thread is started to create it and this
                    // update is not queued; later updates go to the executor.
                    if (ThreadPoolHolder.executor == null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ThreadPoolHolder.getInstance().initPool();
                            }
                        }).start();
                    } else {
                        ThreadPoolHolder.executor.execute(createUpdateTask(listMarkersInfo));
                    }

                }
            });
        }

    }

    /**
     * 线程池获取车辆信息
     * @param positions
     * @return
     */
    private Runnable createUpdateTask(final List<PersonalCarPositionBean> positions) {
        // Only the first bean in the list is used; the rest are ignored.
        return new Runnable()
        {
            @Override
            public void run() {

                if (positions.get(0) != null) {
                    if ( !TextUtils.isEmpty(StringDefaults.orEmpty(positions.get(0).getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(positions.get(0).getLongitude()))
                            && !"null".equals(positions.get(0).getLatitude()) && !"null".equals(positions.get(0).getLongitude())) {
                        carLatLng = new LatLng(Double.valueOf(positions.get(0).getLatitude()), Double.valueOf(positions.get(0).getLongitude()));
                    }
                    // On the first update, the map is centred on the car if it has coordinates.
                    if (firstUpdate) {
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(positions.get(0).getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(positions.get(0).getLongitude()))
                                && !"null".equals(positions.get(0).getLatitude()) && !"null".equals(positions.get(0).getLongitude())) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(carLatLng));
                        }
                        //状态异常时提示没有定位数据
                        final String status = StringDefaults.orEmpty(positions.get(0).getStatus()).trim();
                        // The status is compared, trimmed, with the exception_status string
                        // resource; a match shows a no-location-data toast.
                        if (status.equals(getResources().getString(R.string.exception_status))) {
                            ToastHelper toastHelper = ToastHelper.getInstance();
                            PersonalCarLocationActivity t2parkActivity = PersonalCarLocationActivity.this;
                            toastHelper.show(t2parkActivity, getString(R.string.no_location_data));
                        }
                        firstUpdate = false;

                    }

                    currentPosition = positions.get(0);
                    // Without a previous position the first bean is drawn at once.
                    if (lastPosition != null) {

                        // A redraw needs a new (or missing) timestamp and non-empty coordinates
                        // that differ as text from the last ones. Example: last (30.1, 120.2, t1),
                        // now (30.1, 120.2, t2): the time differs but the position does not, so
                        // nothing is drawn.
                        if (currentPosition.getTime() == null || !(currentPosition.getTime().equals(lastPosition.getTime()))) {
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(currentPosition.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(currentPosition.getLongitude()))) {
                                {
                                    if (!currentPosition.getLatitude().equals(lastPosition.getLatitude())
                                            || !currentPosition.getLongitude().equals(lastPosition.getLongitude())) {
                                        updateCarPosition(currentPosition);

                                    }
                                }
                            }

                        }


                    } else {
                        updateCarPosition(currentPosition);
                    }
                }


            }
        };

    }

    /**
     * Draws one update. If the bean has a non-empty gpslist, the marker is animated along that
     * route; otherwise it is moved straight to the bean's coordinates.
     */
    private void updateCarPosition(final PersonalCarPositionBean bean) {
        List<LatLng> locations = new ArrayList<>();
        String gpslist = bean.getGpslist();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = null;
        // An empty or "[]" list leaves jsonArray null and takes the direct-move branch below.
        if (!TextUtils.isEmpty(gpslist) && !"[]".equals(gpslist)) {
            JsonElement element = parser.parse(gpslist);
            jsonArray = element.getAsJsonArray();
        }

        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonElement = jsonArray.get(i);
                String childstr = jsonElement.toString();
                JsonElement jsonElement1 = parser.parse(childstr);
                JsonArray jsonArrayChild = jsonElement1.getAsJsonArray();
                // Each entry is a [lon, lat] pair. Example: "[[120.1,30.2],[120.2,30.3]]" gives
                // LatLng(30.2, 120.1) then LatLng(30.3, 120.2).
                String latstr = jsonArrayChild.get(1).toString();
                String lonstr = jsonArrayChild.get(0).toString();
                double lat = Double.parseDouble(latstr);
                double lon = Double.parseDouble(lonstr);
                LatLng point = new LatLng(lat, lon);
                locations.add(point);
            }

            if (locations.size() > 0) {
                LatLng startPoint = locations.get(0);
                LatLng endPoint = locations.get((locations.size() - 1));
                // A route that ends where it starts draws nothing; lastPosition is left unchanged,
                // so the next update is compared with the older bean.
                if (startPoint.latitude == endPoint.latitude && startPoint.longitude == endPoint.longitude) {
                    return;
                }

            }

            final OverlayOptions ooPolyline;

            // Width 0 and ARGB colour 0 keep this polyline from showing; it only holds the points
            // for the heading and the animation, and is removed afterwards.
            ooPolyline = new PolylineOptions().points(locations)
                    .width(0)
                    .color(0);
            Polyline polyline = (Polyline) baiduMap.addOverlay(ooPolyline);

            // 然后更新moving marker的位置
            if (carMarker == null || markerOptions == null) {
                // A new marker starts at the first route point, centred on its anchor and rotated
                // by AngleUtils from the polyline at index 0.
                markerOptions = new MarkerOptions()
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon))
                        .position(locations.get(0))
                        .rotate((float) AngleUtils.getAngle(0, polyline));
                carMarker = (Marker) baiduMap.addOverlay(markerOptions);

                carMarker.setZIndex(-1);
                // Zoom in the map when we first determine the car's position
                if (initialZoom) {
                    // The first zoom targets the bean's own reported coordinates, not the route
                    // start.
                    mapStatus = new MapStatus.Builder().target(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()))).zoom(15).build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    initialZoom = false;
                }
                if (markerExtraInfo == null) {
                    markerExtraInfo = new Bundle();
                    markerExtraInfo.putString("identifying", "CAR");
                }
                carMarker.setExtraInfo(markerExtraInfo);
            } else {
                // An existing marker is only turned here; animateAlongRoute moves it.
                carMarker.setRotate((float) AngleUtils.getAngle(0, polyline));

            }
            // move marker along route ;
            // avoid update UI if activity destroyed
            lastPosition = bean;
            if (!isDestroyed()) {
                // Blocks the calling pool thread for the whole animation, because of the sleeps
                // inside.
                animateAlongRoute(polyline,carMarker);
                if (!isDestroyed()) {
                    polyline.remove();
                }
            }
        } else {
            //把车的最后一个点更新
            lastPosition = bean;
            // With empty coordinates nothing is drawn, though lastPosition has already moved on.
            if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                if (carMarker == null || markerOptions == null) {

                    markerOptions = new MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon))
                            .position(new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude())));
                    carMarker = (Marker) baiduMap.addOverlay(markerOptions);
                    carMarker.setZIndex(-1);
                    // Zoom in the map when we first determine the car's position
                    if (initialZoom) {
                        mapStatus = new MapStatus.Builder().target(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()))).zoom(15).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

                        initialZoom = false;
                    }
                    if (markerExtraInfo == null) {
                        markerExtraInfo = new Bundle();
                        markerExtraInfo.putString("identifying", "CAR");
                    }
                    carMarker.setExtraInfo(markerExtraInfo);

                } else {
                    // An existing marker jumps to the new point with its rotation unchanged.
                    carMarker.setPosition(
                            new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()))
                    );
                }
                // Both branches post the same work: rebuild the popup at the new point on the main
                // thread, so it follows the car even if it was never tapped.
                if (infoWindow != null) {
                    infoWindow = null;
                    System.gc();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            infoWindow = new InfoWindow(createInfoView(bean), new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude())), -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    });

                } else {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            infoWindow = new InfoWindow(createInfoView(bean), new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude())), -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    });


                }
            }
        }
    }

    /**
     * 模拟行侠路线轨迹
     * @param route
     * @param marker
     */
    public void animateAlongRoute(final Polyline route, final Marker marker) {
        // Runs on the caller's thread. For each pair of consecutive points it snaps the marker to
        // the start, posts the heading and popup to the UI thread, then steps toward the end
        // point, 500 ms per step.
        for (int i = 0; i < route.getPoints().size() - 1; i++) {
            if(isDestroyed())
                return;
            final LatLng from = route.getPoints().get(i);
            final LatLng to = route.getPoints().get(i + 1);
            // The marker starts each segment exactly at its first point, whatever rounding the
            // previous walk left.
            marker.setPosition(from);
            handler.post(new Runnable()
            {

                @Override
                public void run() {
                    if (mapView != null) {
                        marker.setRotate((float) bearingOf(from, to));
                        if (infoWindow != null) {
                            infoWindow = null;
                            infoWindow = new InfoWindow(createInfoView(lastPosition), from, -47);
                            baiduMap.showInfoWindow(infoWindow);
                        } else {
                            infoWindow = new InfoWindow(createInfoView(lastPosition), from, -47);
                            baiduMap.showInfoWindow(infoWindow);

                        }

                    }

                }
            });
            // Double.MAX_VALUE stands for a segment with no change in longitude.
            double slope = slopeOf(from, to);

            // Is the slope infinite? (means the next lat lng has the same x value of the
            // current one)
            final boolean isInfiniteSlope = slope == Double.MAX_VALUE;

            // Normalize the lat lng according to the direction of the route
            final boolean isNormalized = from.latitude > to.latitude;

            // Unused for a vertical segment, where the longitude is taken from the start point.
            final double intercept = interceptOf(slope, from);

            // Each step is the latitude part of a 0.0001-degree move along the segment. Example:
            // (30.0, 120.0) to (30.001, 120.001) has slope 1 and a step of about 0.0000707, giving
            // 15 steps, about 7.5 seconds.
            double latStep = stepLength(slope);

            // Going south to north: step the latitude upwards
            if (!isNormalized) {
                latStep *= -1;
            }

            // The loop walks latitude from the start point towards the end point, one latStep at a
            // time. isNormalized ^ (lat > to.latitude) turns true once lat passes to.latitude, and
            // that ends the loop. The step is subtracted, so its sign was flipped above for
            // northbound segments. When both points share a latitude, slope is 0 and stepLength
            // returns 0, so the loop is skipped.
            for (double lat = from.latitude; latStep != 0 && !(isNormalized ^ lat > to.latitude); lat -= latStep) {
                // Avoid update UI when activiy is dead
                if(isDestroyed())
                    return;

                // Copies for use inside the loop body.
                final double finalLat = lat;
                final double finalLng;

                if (!isInfiniteSlope) {
                    // This inverts lat = slope·lon + intercept. It is only reached when slope is
                    // neither zero nor MAX_VALUE.
                    finalLng = (lat - intercept) / slope;
                } else {
                    // Both points share the same longitude
                    finalLng = from.longitude;
                }

                final LatLng update = new LatLng(finalLat, finalLng);

                marker.setPosition(update);

                // The sleep sets the animation speed; an interrupt is printed and the walk carries
                // on.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * For a finite slope this is 0.0001·|sin θ|, where θ is the segment's angle. Example: slope 1
     * gives 0.0001/√2 ≈ 0.0000707; slope 0 gives 0.
     */
    private double stepLength(double slope) {
        if (slope == Double.MAX_VALUE) {
            return 0.0001;
        }
        // The absolute value makes the step non-negative; the caller sets its sign from the
        // direction of travel.
        return Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
    }

    private double interceptOf(double slope, LatLng from) {
        // Solves lat = slope·lon + intercept through the start point. Example: slope 1 at (30,
        // 120) gives -90.
        return from.latitude - from.longitude * slope;
    }

    private double slopeOf(LatLng from, LatLng to) {
        // Latitude change per unit of longitude. Example: (30, 120) to (30.002, 120.001) gives 2.
        return (to.longitude == from.longitude) ? Double.MAX_VALUE : (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    /**
     * Returns degrees for the marker's rotation. Equal longitudes give 0 going north and 180 going
     * south; otherwise it is atan(slope) in degrees plus -90 or +90.
     */
    private double bearingOf(LatLng from, LatLng to) {
        double bearing;

        double slope = slopeOf(from, to);

        if (slope == Double.MAX_VALUE) {
            bearing = to.latitude > from.latitude ? 0 : 180;

        } else {
            double ratio;

            ratio = slope;

            float hdg = -90;
            bearing = Math.atan(ratio);
            // Adds +90 when the latitude change and the slope have opposite signs. Example: to
            // (30.001, 120.001) from (30, 120) gives 45 - 90 = -45; to (30.001, 119.999) gives -45
            // + 90 = 45.
            if ((to.latitude - from.latitude) * ratio < 0) {
                hdg = 90;
            }
            bearing = (180d / Math.PI * bearing);
            bearing = bearing + hdg;
        }

        return bearing;

    }


    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * 覆写onResume函数,在activity执行onResume时需要调用mapView.onResume()实现地图生命周期管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 覆写onPause函数,在activity执行onPause时需要调用mapView. onPause ()实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
         /*
         * MapView除了需要在onCreate时调用MapView.onCreate(Bundle)恢复地图状态外，还需要在onSaveInstanceState(Bundle)
         * 中调用MapView. onSaveInstanceState (Bundle) 保存地图当前的状态。
         */
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // The listener is only unregistered, and the client only stopped, when the client is still
        // running.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }
}
