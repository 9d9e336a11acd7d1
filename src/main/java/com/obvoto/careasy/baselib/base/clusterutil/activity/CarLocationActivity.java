/*
 * Shows one car's live position on a Baidu map, plus the device's own location. onCreate reads the
 * area, sign and car number from the intent. It then sets up the map and action bar, binds
 * GetSingleCarMessageService and starts periodic device location. Once bound, the service is told
 * to start tracking, and each PointBean it reports is handed to a pool thread that drops repeated
 * times or positions and calls drawTrack. drawTrack either walks the car marker along the point's
 * GPS list, sleeping on that worker thread, or places it directly, and posts info-window refreshes
 * to the main-thread handler.
 */
package com.obvoto.careasy.baselib.base.clusterutil.activity;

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
import com.google.gson.JsonParser;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.base.clusterutil.service.GetSingleCarMessageService;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLocationActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener
        , BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener {


    //百度定位
    private LocationClient locationClient;
    /**
     * Latest device coordinates as strings, written on every fix; the literal "0.0" marks a fix
     * without a usable position.
     */
    private String myLatitude;
    private String myLongitude;
    /**
     * Lets only the first fix save city and coordinates to the "user_info_car" prefs, even if that
     * fix is zero.
     */
    private boolean isFirstLocation = true;
    private boolean isFirstMove = true;
    /**
     * Counts fixes with non-zero coordinates; only the first of them centres the map on the
     * device.
     */
    private int locationCount = 0;
    private LatLng myLatLng;

    private String areaId;
    private String sign;
    private String carNo;
    private String belongSource;

    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * Cleared after the first car point so the map pans to the car at most once.
     */
    private boolean isFirstCarLocate = true;
    private MapStatus mapStatus;
    private Bundle markerExtras;
    /**
     * Point last passed through drawTrack; the duplicate filter compares against it and info
     * windows show its data.
     */
    private PointBean lastPoint;
    private PointBean latestPoint;
    private LatLng carPosition;
    /**
     * Set together with carMarker on first creation; drawTrack checks both to choose between
     * updating and creating the marker.
     */
    private OverlayOptions markerOptions = null;
    private Marker carMarker;
    /**
     * Ensures the zoom-15 jump to the car happens only when the marker is first created.
     */
    private boolean isFirstZoom = true;
    //为了attachview 提交infoview
    private InfoWindow infoWindow;
    /**
     * Main-looper handler, so the pool thread can post UI work; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler;

    //获取车辆位置服务
    private boolean isServiceBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_location_activity);
        // Extras are read first because initActionBar shows carNo and onServiceConnected passes
        // all three to the service.
        readIntentExtras();
        // mapView must be found before initMap calls onCreate on it.
        initMapView();
        initMap(savedInstanceState);
        initActionBar();
        // belongSource is loaded before binding so it is set when onServiceConnected calls
        // startTracking.
        onSaved();
        // Started last because the location listener animates baiduMap, which initMap creates.
        startLocation();
    }

    private void initMap(Bundle bundle) {
        mapView.onCreate(this, bundle);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        // Created here, so onDestroy's removeCallbacksAndMessages depends on initMap having run.
        handler = new Handler(Looper.getMainLooper());
        MapUtils.moveToSavedLocation(baiduMap, this);
    }

    /**
     * Passes only area, sign and car number; belongSource comes from prefs in onSaved instead.
     */
    public static void start2(Context context, String areaId, String sign,
                               String carNo) {
        Intent intent = new Intent(context, CarLocationActivity.class);
        intent.putExtra("areaId", areaId);
        intent.putExtra("sign",sign);
        intent.putExtra("carNo", carNo);
        context.startActivity(intent);
    }

    private void onSaved() {
        belongSource = CommonUtils.getPrefs(this, "user_info_car").getString("belongSource", "");
        //绑定获取后台车辆消息的服务
        isServiceBound = bindService(new Intent(this, GetSingleCarMessageService.class), this, BIND_AUTO_CREATE);
    }

    private void readIntentExtras() {
        areaId = getIntent().getStringExtra("areaId");
        sign = getIntent().getStringExtra("sign");
        carNo = getIntent().getStringExtra("carNo");
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(carNo);
            ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.bmapView);
    }

    private void startLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1);// 设置定位优先级
        option.setProdName("CarEasyRentApp");// 设置产品线名称
        // 8000 ms scan span makes the listener fire about every eight seconds; requestLocation
        // below asks for an immediate first result.
        option.setScanSpan(8 * 1000);// 设置定时定位的时间间隔。单位毫秒
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onMapLoaded() {
        // Sets zoom 15 without a target, keeping whatever centre the map already has.
        mapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @Override
    protected void onDestroy() {
        // Unbinding and stopping the service first ends the stream of new points before the map is
        // cleared.
        unbindCarService();
        if (carMarker != null){
            carMarker.remove();
            carMarker = null;
        }
        baiduMap.clear();
        mapView.onDestroy();
        stopLocation();
        // Drops posted info-window runnables so none run against a destroyed map.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 解绑服务
     */
    private void unbindCarService(){
        //判断是否绑定了service，如果绑定了，解绑并stop
        if (isServiceBound){
            unbindService(this);
            // Reset so a second call will not unbind again; stopService still runs every time.
            isServiceBound = false;
        }
        //无论如何都要 stopService
        stopService(new Intent(this, GetSingleCarMessageService.class));
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng ll = marker.getPosition();
        // Uses lastPoint rather than data tied to the clicked marker, offset -47 pixels
        // vertically; returning true consumes the click.
        infoWindow = new InfoWindow(createInfoView(lastPoint), ll, -47);
        baiduMap.showInfoWindow(infoWindow);
        return true;
    }

    private View createInfoView(PointBean item) {
        View view = null;
        // Needs both coordinates non-empty and not the text "null"; otherwise a toast is shown and
        // null is returned.
        if (!TextUtils.isEmpty(item.getLongitude()) && !"null".equals(item.getLongitude()) && !TextUtils.isEmpty(item.getLatitude()) && !"null".equals(item.getLatitude())) {
            view = LayoutInflater.from(this).inflate(R.layout.car_easy_car_location_view, null);
            view.findViewById(R.id.ll_car_msg).setBackgroundResource(R.drawable.bubble_green_big_one);
            ((TextView) view.findViewById(R.id.tv_car_no)).setText(StringDefaults.orEmpty(item.getCarno()));
            ((TextView) view.findViewById(R.id.tv_time)).setText(StringDefaults.orEmpty(DateUtils2.formatTime(item.getTime())));
            ((TextView) view.findViewById(R.id.tv_address)).setText(StringDefaults.orEmpty(item.getLocation()));
            ((TextView) view.findViewById(R.id.tv_speed)).setText(StringDefaults.orEmpty(item.getSpeed()) + "km/h");
            view.findViewById(R.id.tv_trajectory).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            showToast(getString(R.string.nolocation));
        }
        return view;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        GetSingleCarMessageService.LocalBinder binder = ((GetSingleCarMessageService.LocalBinder) service);
        if (binder != null){
            // Tracking must start with the intent extras and prefs value; the listener set next
            // receives each point the service reports.
            binder.startTracking(areaId, belongSource, sign,carNo);
        }
        if (binder != null){
            binder.getService().setListener(new GetSingleCarMessageService.PointListener() {
                @Override
                public void onPointReceived(final PointBean point) {
                    // Without a pool, this point only starts pool creation on a new thread and is
                    // not queued; later points go to the pool.
                    if (ThreadPoolHolder.pool == null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ThreadPoolHolder.getInstance().initPool();
                            }
                        }).start();
                    } else {
                        ThreadPoolHolder.pool.execute(createUpdateTask(point));
                    }
                }
            });
        }
    }

    /**
     * Runs on a pool thread. With lastPoint time "10:00", a new point at "10:00" is skipped; a new
     * time with the same lat and lon strings is skipped too; otherwise drawTrack runs. A null time
     * always passes the time check.
     */
    private Runnable createUpdateTask(final PointBean point) {
        return new Runnable() {
            @Override
            public void run() {
                if (point != null){
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(point.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(point.getLongitude()))) {
                        // carPosition keeps its previous value when either coordinate is empty.
                        carPosition = new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude()));
                    }
                    //首次定位到车辆
                    if (isFirstCarLocate) {
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(point.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(point.getLongitude()))) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(carPosition));
                        }
                        // Cleared even when the first point has no coordinates, so no later point
                        // pans the map here.
                        isFirstCarLocate = false;
                    }

                    //记录最新收到的点
                    latestPoint = point;
                    //如果没有上一个点，证明是首次接收到点，直接画就行
                    if (lastPoint != null){
                        if (latestPoint.getTime() == null || !latestPoint.getTime().equals(lastPoint.getTime())){
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(latestPoint.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(latestPoint.getLongitude()))) {
                                //位置有变化时才重新绘制
                                if (!latestPoint.getLatitude().equals(lastPoint.getLatitude()) || !latestPoint.getLongitude().equals(lastPoint.getLongitude())) {
                                    drawTrack(latestPoint);
                                }
                            }
                        }
                    }else {
                        // First point ever, so there is nothing to compare against.
                        drawTrack(latestPoint);
                    }
                }
            }
        };
    }

    /**
     * gpslist is a JSON array of [longitude, latitude] pairs: "[[120.1,30.2],[120.2,30.3]]" gives
     * LatLng(30.2,120.1) then LatLng(30.3,120.2).
     */
    private void drawTrack(final PointBean point) {
        List<LatLng> points = new ArrayList<>();
        String GPSList = point.getGpslist();
        JsonArray array = null;
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        if (!TextUtils.isEmpty(GPSList) && !"[]".equals(GPSList)) {
            array = parser.parse(GPSList).getAsJsonArray();
        }
        if (array != null && array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
                JsonArray array1 = parser.parse(array.get(i).toString()).getAsJsonArray();
                double lat = Double.parseDouble(array1.get(1).toString());// 纬度
                double lon = Double.parseDouble(array1.get(0).toString());// 经度
                final LatLng point1 = new LatLng(lat, lon);
                points.add(point1);
            }
            if (points.size() > 0){
                LatLng heardPoint = points.get(0);
                LatLng tailPoint = points.get(points.size() - 1);
                // A track whose first and last points match, including a single pair, returns
                // without moving the marker or updating lastPoint.
                if (heardPoint.latitude == tailPoint.latitude && heardPoint.longitude == tailPoint.longitude){
                    return;
                }
            }

            // The polyline holds the track points for AngleUtils and the marker walk, and is
            // removed once the walk ends.
            OverlayOptions polylineOptions = new PolylineOptions()
                    .points(points)
                    .width(0)
                    .color(0);
            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);

            // An existing marker is only turned; a new one starts at the first track point, drawn
            // below other overlays with z-index -1.
            if (carMarker != null && markerOptions != null) {
                carMarker.setRotate((float) AngleUtils.getAngle(0, polyline));
            } else {
                markerOptions = new MarkerOptions()
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon))
                        .position(points.get(0))
                        .rotate((float) AngleUtils.getAngle(0, polyline));
                carMarker = (Marker) baiduMap.addOverlay(markerOptions);
                carMarker.setZIndex(-1);
                //如果是第一次收到车的位置，移到合适的地图范围中
                if (isFirstZoom) {

                    mapStatus = new MapStatus.Builder().target(new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude()))).zoom(15).build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    isFirstZoom = false;
                }
                if (markerExtras == null) {
                    markerExtras = new Bundle();
                    // Tags the car marker with "identifying" = "CAR" in its extra info; the bundle
                    // is reused for later markers.
                    markerExtras.putString("identifying", "CAR");
                }
                carMarker.setExtraInfo(markerExtras);
            }
            // Set before the walk so the info windows posted during it show this point.
            lastPoint = point;
            // 页面未销毁时沿轨迹移动车辆
            if (!isDestroyed()){
                // Blocks this pool thread for the whole walk, about 500 ms per step.
                moveMarkerAlongTrack(polyline, carMarker);
                if (!isDestroyed()) {
                    polyline.remove();
                }
            }
        } else {
            // No usable track: lastPoint is still updated even if the point's coordinates are
            // empty.
            lastPoint = point;
            if (!TextUtils.isEmpty(point.getLatitude()) && !TextUtils.isEmpty(point.getLongitude())) {
                if (carMarker != null && markerOptions != null){
                    carMarker.setPosition(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())));
                }else {
                    markerOptions = new MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon))
                            .position(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())));
                    carMarker = (Marker) baiduMap.addOverlay(markerOptions);
                    carMarker.setZIndex(-1);
                    //如果是第一次收到车的位置，移到合适的地图范围中
                    if (isFirstZoom) {

                        mapStatus = new MapStatus.Builder().target(new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude()))).zoom(15).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                        isFirstZoom = false;
                    }
                    if (markerExtras == null) {
                        markerExtras = new Bundle();
                        markerExtras.putString("identifying", "CAR");
                    }
                    carMarker.setExtraInfo(markerExtras);
                }

                // Both branches post the same refresh; the old window reference is dropped first
                // when one exists.
                if (infoWindow != null){
                    infoWindow = null;
                    System.gc();
                    //没有轨迹时刷新信息窗
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            infoWindow = new InfoWindow(createInfoView(point), new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())), -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    });
                }else {
                    //没有轨迹时刷新信息窗
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            infoWindow = new InfoWindow(createInfoView(point), new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())), -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    });
                }
            }
        }
    }

    /**
     * For each segment, the marker jumps to the segment start, a main-thread post turns it and
     * reopens the info window, then latitude steps toward the end with longitude from the line
     * equation. Example: (30.0,120.0) to (29.999,120.001) gives slope -1, intercept 150, step
     * ≈0.0000707, 15 steps over 7.5 s.
     */
    public void moveMarkerAlongTrack(final Polyline polyline, final Marker marker) {

        for (int i = 0; i < polyline.getPoints().size() - 1 && !isDestroyed(); i ++){
            final LatLng start = polyline.getPoints().get(i);
            final LatLng end = polyline.getPoints().get(i + 1);
            marker.setPosition(start);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null) {
                        marker.setRotate((float) calcAngle(start, end));
                        if (infoWindow != null){
                            infoWindow = null;
                            infoWindow = new InfoWindow(createInfoView(lastPoint), start, -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }else {
                            infoWindow = new InfoWindow(createInfoView(lastPoint), start, -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    }
                }
            });
            double slope = calcSlope(start, end);// 算出路线的斜率
            double moveStep = calcStep(slope);
            // Moving south keeps moveStep positive so j decreases; moving north negates it so j
            // increases.
            boolean forward = start.latitude > end.latitude;
            double intercept = calcIntercept(slope, start);
            if (!forward) {
                moveStep *= -1;
            }
            // A horizontal segment has slope 0 and step 0, so the loop is skipped and the marker
            // jumps to the next segment start.
            for (double j = start.latitude; moveStep != 0 && (j > end.latitude) == forward && !isDestroyed(); j -= moveStep) {
                if (slope != Double.MAX_VALUE){
                    marker.setPosition(new LatLng(j, (j - intercept) / slope));
                }else {
                    marker.setPosition(new LatLng(j, start.longitude));
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 根据点获取图标转的角度
    private double calcAngle(final LatLng fromPoint, final LatLng toPoint) {
        // Slope is latitude change over longitude change, so atan gives the heading from east.
        // Heading east with slope 0 yields 0+0-90 = -90; north-east with slope 1 yields -45.
        double slope = calcSlope(fromPoint, toPoint);
        double angle = 0f;
        // Vertical (or identical points): north gives 0, anything else 180.
        if (slope == Double.MAX_VALUE){
            if (toPoint.latitude > fromPoint.latitude){//↑
                angle = 0;
            }else {//↓
                angle = 180;
            }
            return angle;
        }
        // Adds 180 for westward travel, because atan only covers -90 to 90 degrees.
        float delAngle = toPoint.longitude < fromPoint.longitude ? 180 : 0;
        double deg = Math.atan(slope) / Math.PI * 180;
        angle = delAngle + deg - 90;
        return angle;
    }

    private double calcSlope(final LatLng fromPoint, final LatLng toPoint) {
        // Double.MAX_VALUE is the vertical sentinel checked by calcAngle, calcStep and the walk.
        if (toPoint.longitude == fromPoint.longitude){
            //出现了垂直的情况
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    private double calcIntercept(final double slope, final LatLng point) {
        // Solves latitude = slope * longitude + intercept for the segment start.
        return point.latitude - point.longitude * slope;// 算出路线的截距
    }

    // 根据斜率算出每次移动的纬度步长
    private double calcStep(final double slope) {
        // Equals 0.0001 * |sin(atan(slope))|, so each step covers about 0.0001 degrees along the
        // line; slope 1 gives ≈0.0000707.
        return slope != Double.MAX_VALUE ? Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope)) : 0.0001;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs each activity lifecycle call passed on to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves map state into the same bundle that initMap passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lanStr = location.getLatitude();
                double lonStr = location.getLongitude();
                myLatitude = String.valueOf(lanStr);
                myLongitude = String.valueOf(lonStr);
                // Saves city and coordinates once, even from a zero fix; the block below saves
                // again once a real position arrives.
                if (isFirstLocation) {
                    Map<String, String> map = new HashMap<>();
                    map.put("city", location.getCity());
                    map.put("mylanStr", myLatitude);
                    map.put("mylonStr", myLongitude);
                    CommonUtils.saveToPrefs(CarLocationActivity.this, map, "user_info_car");
                    isFirstLocation = false;
                }
                if (!myLatitude.equals("0.0") && !myLongitude.equals("0.0")) {
                    locationCount++;
                    myLatLng = new LatLng(lanStr, lonStr);
                    // Only the first non-zero fix saves coordinates and pans the map; later fixes
                    // just refresh myLatLng.
                    if (locationCount == 1) {
                        if (isFirstMove) {
                            Map<String, String> map = new HashMap<>();
                            map.put("mylanStr", myLatitude);
                            map.put("mylonStr", myLongitude);
                            CommonUtils.saveToPrefs(CarLocationActivity.this, map, "user_info_car");
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                            isFirstMove = false;
                        }
                    }
                }
            }
        }
    };

    private void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            // Nulled after unregistering so the anonymous listener is no longer held; runs only if
            // the client was started.
            this.locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }
}
