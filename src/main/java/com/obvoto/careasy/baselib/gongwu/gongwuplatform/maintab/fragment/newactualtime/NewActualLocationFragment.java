/*
 * Shows a Baidu map with the user's own position and live markers for a set of cars.
 * LocationReceiver gets repeated fixes from the LocationClient, saves the first fix to preferences
 * and redraws the own-position marker, which has z-index -1. From onStart, once the user is logged
 * in, the fragment binds NewActualTimeService, whose listener pushes car lists. Each push removes
 * the old car overlays and calls drawCars, which places one marker per car and animates it along
 * its GPS path on a background thread that posts updates to the main thread. Marker clicks use the
 * z-index to pick the user's own info window (-1) or a car's window (its list index).
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.fragment.newactualtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.DiaoduActualTimeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.service.NewActualTimeService;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the service connection and the map's click listener, so car lists, marker taps and map
 * taps all arrive in this one object.
 */
public class NewActualLocationFragment extends BaseFragment implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    private View rootView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor locationIcon;
    private String currentLatitude, currentLongitude;
    private String currentAddress;
    private ShadowImageView locateButton;
    private ShadowImageView roadConditionButton;
    private boolean trafficEnabled;
    /**
     * Indexed like cars. Each marker's z-index is set to that index so onMarkerClick can find its
     * car.
     */
    private Marker[] carMarkers;
    /**
     * Parallel to carMarkers and holds one invisible path per car. A slot stays null for a car
     * that has no GPS list.
     */
    private Polyline[] carPolylines;
    private List<DiaoduActualTimeBean> cars;
    /**
     * The list from the previous push. drawCars compares it index by index with cars and does not
     * animate a car whose latitude and longitude strings are unchanged.
     */
    private List<DiaoduActualTimeBean> previousCars;
    /**
     * Set when a car's window is shown. While it is non-null, drawCars and the animation rebuild
     * it with fresh data.
     */
    private InfoWindow infoWindow;
    //当前定位地址对应的经纬度
    private LatLng currentLatLng;
    //定位相关
    private LocationClient locationClient = null;
    /**
     * Static, so it is shared by every instance of this fragment. Its z-index of -1 marks it as
     * the user's own position for onMarkerClick.
     */
    private static Marker locationMarker;
    /**
     * Reset to zero in onStart each time the service is bound again.
     */
    private int locateCount = 0;    //目的 保证第一次进入时 默认中心点为当前位置
    private LocationReceiver locationListener = new LocationReceiver();
    private boolean serviceBound = false;
    /**
     * Cleared after the first fix is written to preferences, so only one fix per fragment instance
     * also stores the city.
     */
    private boolean needSaveLocation = true;
    /**
     * Together with locateCount == 1, this limits recentering on the own position to a single
     * time.
     */
    private boolean needCenterOnLocation = true;

    /**
     * The animation thread posts every marker change through this handler, so overlays are only
     * touched on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared after the first car with a path has centred the map, so later pushes do not move the
     * camera.
     */
    private boolean needCenterOnCars = true;
    /**
     * Binding happens once per instance. If the user is not logged in, it stays true and onStart
     * tries again next time.
     */
    private boolean needBindService = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews finds mapView, which initMap needs, and roadConditionButton,
        // which initLocation wires to baiduMap.
        rootView = inflater.inflate(R.layout.car_easy_rent_actualtime, container, false);
        initViews();
        initMap();
        initLocation();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The login flag is stored as a string, so only the exact text "true" counts as logged in.
        String isLogin = CommonUtils.getPreferences(getActivity(), "user_info_car").getString("islogin", "false");
        Log.d("zkml", "isLogin: " + isLogin);
        if (needBindService && "true".equals(isLogin)) {
            // Clearing removes every overlay, including the own-position marker, before the new
            // binding starts sending car lists.
            baiduMap.clear();
            locateCount = 0;
            // Drops any earlier connection first, so only one binding is held. serviceBound keeps
            // bindService's result so onDestroy unbinds only when a bind succeeded.
            if (serviceBound) {
                getActivity().unbindService(this);
                serviceBound = false;
            }
            Intent intent = new Intent(getActivity(), NewActualTimeService.class);
            serviceBound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            needBindService = false;
        }
    }

    @Override
    public void onResume() {
        // The MapView needs the host's lifecycle calls forwarded to it; onPause and onDestroy do
        // the same.
        mapView.onResume();
        super.onResume();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        mapView = rootView.findViewById(R.id.mymapCoverLayout);
        locateButton = rootView.findViewById(R.id.ib_location);
        roadConditionButton = rootView.findViewById(R.id.ib_road_condition);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the first valid fix has set currentLatLng.
                if (currentLatLng != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                }

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only defers to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //去掉缩放控件
        mapView.showZoomControls(false);
        //去掉比例尺
        mapView.showScaleControl(false);

        // Map type, zoom 15 and both listeners are set before any overlay is added.
        baiduMap = mapView.getMap();
        baiduMap.clear();
        //普通地图模式 ,MAP_TYPE_NONE 空白地图,MAP_TYPE_SATELLITE 卫星地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //缩放地图级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        // These keys are written by LocationReceiver. If both hold a number, for example "31.2"
        // and "121.4", the map starts centred there until a live fix arrives. An empty value or
        // the text "null" skips this step.
        String mylanStr = sp.getString("mylanStr", "");
        String mylonStr = sp.getString("mylonStr", "");
        if(!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null",mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null",mylonStr)) {
            double mylat = Double.valueOf(mylanStr);
            double mylon = Double.valueOf(mylonStr);
            LatLng point = new LatLng(mylat,mylon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // GPS-first fixes in bd09ll coordinates every 5000 ms, with address details so getCity has
        // a value. Each fix reaches locationListener.onReceiveLocation.
        locationClient = new LocationClient(getActivity());

        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(LocationClientOption.GpsFirst); // 设置定位优先级
        option.setProdName("CarEasyRentApp"); // 设置产品线名称。
        option.setScanSpan(5000); // 设置定时定位的时间间隔。单位毫秒
        option.setIsNeedAddress(true); // 设置是否需要地址信息

        //设置定位条件
        locationClient.setLocOption(option);
        //注册定位监听
        locationClient.registerLocationListener(locationListener);
        //启动定位
        locationClient.start();
        //请求定位
        locationClient.requestLocation();

        //开启/关闭实时路况
        roadConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag tracks the map's traffic layer, which starts off, so each tap flips it.
                if (trafficEnabled) {
                    baiduMap.setTrafficEnabled(false);
                    trafficEnabled = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    trafficEnabled = true;
                }
            }
        });

    }

    //停止定位
    private void stopLocation() {
        // Acts only while the client is started, then nulls both the client and the listener, so a
        // second call does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The z-index is the dispatch key: -1 is the own-position marker, and 0 to n-1 are car
        // indices set in drawCars.
        int zIndex = marker.getZIndex();
        if(zIndex == -1) {
            //点击自己位置
            final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            final View infoView = layoutInflater.inflate(R.layout.car_easy_rent_my_location, null);
            final TextView addressView = (TextView) infoView.findViewById(R.id.mycarlocation);
            final TextView dateView = (TextView) infoView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) infoView.findViewById(R.id.firstBar3);

            // Reverse geocoding runs off the main thread. onPreExecute shows the spinner, and
            // onPostExecute fills and shows the window back on the main thread.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return fetchAddress((String[]) params);
                }

                @Override
                protected void onPostExecute(Object obj) {
                    showAddress((String) obj);
                }

                protected String fetchAddress(String... params) {
                    // Passes latitude and then longitude to MapUtils.fetchGeocodeResponse and
                    // pulls the readable address out of the response with parseFormattedAddress.
                    return MapUtils.parseFormattedAddress(MapUtils.fetchGeocodeResponse(params[0], params[1]));
                }

                protected void showAddress(String obj) {
                    progressBar.setVisibility(View.GONE);
                    // Keeps the latest looked-up address in currentAddress as well as showing it.
                    currentAddress = obj;
                    addressView.setText(currentAddress);
                    String date = DateUtils2.getCurrentTime("yyyy-MM-dd HH:mm");
                    dateView.setText(date);
                    LatLng ll = marker.getPosition();
                    // The view is turned into a bitmap and given a null listener, so this window
                    // only displays text and does not react to taps inside it.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), ll, -47, null);
                    baiduMap.showInfoWindow(mInfoWindow);
                }

                @Override
                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }.execute(new String[]{currentLatitude, currentLongitude});
        } else {
            // The bounds check matters because cars may have been replaced by a shorter list since
            // the marker was drawn.
            if(zIndex >= 0 && cars != null && zIndex < cars.size()) {
                DiaoduActualTimeBean car = cars.get(zIndex);
                // The window is anchored at the car's reported coordinates, not at the marker's
                // current animated position.
                if(!TextUtils.isEmpty(car.getLatitude()) && !"null".equals(car.getLatitude()) && !TextUtils.isEmpty(car.getLongitude()) && !"null".equals(car.getLongitude())){
                    infoWindow = new InfoWindow(buildInfoView(car) ,new LatLng(Double.parseDouble(car.getLatitude()),
                            Double.parseDouble(car.getLongitude())) , - 47);
                    baiduMap.showInfoWindow(infoWindow);
                }
            }
        }
        // Returning true consumes the tap, so the map does not also handle it.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map hides whichever window is open, whether it belongs to the user or to
        // a car.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps to the map's default handling.
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to the service's LocalBinder to get the service object directly. Each
        // new connection registers a fresh listener.
        NewActualTimeService.LocalBinder mLocalBinder = (NewActualTimeService.LocalBinder) binder;
        NewActualTimeService service = mLocalBinder.getService();
        service.setListener(new NewActualTimeService.PositionListListener() {
            @Override
            public void onPositionList(List<DiaoduActualTimeBean> actuallist) {
                // Old markers and paths are removed before drawing, because drawCars allocates new
                // arrays and would lose track of them.
                if(carMarkers != null) {
                    for (int k = 0; k < carMarkers.length; k++) {
                        if(carMarkers[k] != null) {
                            carMarkers[k].remove();
                        }
                    }
                }
                if(carPolylines != null) {
                    for (int k = 0; k < carPolylines.length; k++) {
                        if(carPolylines[k] != null) {
                            carPolylines[k].remove();
                        }
                    }
                }
                // With a null list the old overlays are still removed, but cars and previousCars
                // keep their earlier values. previousCars is updated only after drawCars, so
                // drawCars compares against the list from the push before.
                if(actuallist != null) {
                    cars = actuallist;
                    drawCars();
                    previousCars = actuallist;
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onDestroy() {
        // Teardown order: unbind the service, destroy the map, drop marker references, stop
        // location updates, then call super.
        LogUtils.debug("zkml","ondestory connect1");
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationMarker != null) {
            locationMarker = null;
        }
        if (carMarkers != null) {
            for (int i = 0; i < carMarkers.length; i++) {
                if (carMarkers[i] != null) {
                    //清除Marker
                    carMarkers[i].remove();
                    carMarkers[i] = null;
                }
            }
        }
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    //--------------------------------

    private void drawCars() {
        // An empty or null list returns early and leaves no car overlays, since the listener has
        // already removed them.
        if (cars == null || cars.size() == 0) {
            return;
        }
        // Both arrays are rebuilt at the list's size for each push.
        carMarkers = new Marker[cars.size()];
        carPolylines = new Polyline[cars.size()];
        for (int i = 0, n = cars.size() ; i < n  ; i++) {
            List<LatLng> latLngList = new ArrayList<>();
            DiaoduActualTimeBean car = cars.get(i);
            // Each GPS entry's text is parsed by Gson as a JSON array of [longitude, latitude].
            // For example, "[121.47, 31.23]" becomes LatLng(31.23, 121.47).
            List carPositionList = car.getGpslist();
            Gson gson =  JsonUtils.getGson();
            if(carPositionList != null && carPositionList.size() != 0) {
                for (int j = 0, m = carPositionList.size(); j < m; j++) {
                    Object positionObject = carPositionList.get(j);
                    ArrayList arrayList = gson.fromJson(positionObject.toString(), ArrayList.class);
                    double lat = Double.parseDouble(arrayList.get(1).toString());
                    double lon = Double.parseDouble(arrayList.get(0).toString());
                    LatLng tempLatlng = new LatLng(lat, lon);
                    latLngList.add(tempLatlng);
                }
                // An invisible polyline of width 0 and transparent color. It exists only so
                // AngleUtils can read the path points and the initial heading.
                PolylineOptions polylineOptions = new PolylineOptions()
                        .points(latLngList)
                        .width(0)
                        .color(Color.TRANSPARENT);
                // The path overlay is stored so the listener can remove it on the next push.
                Polyline mPolyline = (Polyline) baiduMap.addOverlay(polylineOptions);
                carPolylines[i] = mPolyline;
                // A flat car icon centred on the first GPS point and rotated to the heading of the
                // first segment, as given by AngleUtils.getPolylineAngle(0, ...).
                MarkerOptions unNormalLine_Marker = new MarkerOptions()
                        .flat(true).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.car_easy_rent_car_icon_actual))
                        .position(latLngList.get(0))
                        .rotate((float) AngleUtils.getPolylineAngle(0, mPolyline));
                if(carMarkers[i] != null) {
                    carMarkers[i].remove();
                }
                carMarkers[i] = (Marker) baiduMap.addOverlay(unNormalLine_Marker);
                // The z-index equals the list index, which onMarkerClick uses to look up the car.
                carMarkers[i].setZIndex(i);

                // Only the first car drawn with a path moves the camera, and only on the first
                // push.
                if (needCenterOnCars) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLngList.get(0));
                    baiduMap.animateMapStatus(update);
                    needCenterOnCars = false;
                }
                // The animation runs when there is no previous list, when this index is past the
                // end of the previous list, or when both lists have non-empty coordinates that
                // differ. If the strings are equal the marker stays on its first point. If either
                // car has an empty coordinate, nothing runs.
                if(previousCars != null && previousCars.size() != 0) {
                    if(i<= previousCars.size() - 1) {
                        if (!TextUtils.isEmpty(previousCars.get(i).getLatitude()) && previousCars.get(i).getLatitude() != null && !TextUtils.isEmpty(previousCars.get(i).getLongitude()) && previousCars.get(i).getLongitude() != null
                            && !TextUtils.isEmpty(cars.get(i).getLatitude()) && cars.get(i).getLatitude() != null && !TextUtils.isEmpty(cars.get(i).getLongitude()) && cars.get(i).getLongitude() != null) {
                          if(previousCars.get(i).getLatitude().equals(cars.get(i).getLatitude()) && previousCars.get(i).getLongitude().equals(cars.get(i).getLongitude())) {

                            } else {
                              moveMarkerAlongRoute(mPolyline, carMarkers[i], i);
                            }
                        }
                    } else {
                        moveMarkerAlongRoute(mPolyline, carMarkers[i], i);
                    }
                } else {
                    moveMarkerAlongRoute(mPolyline, carMarkers[i], i);
                }
            } else {
                 // A car without a GPS list gets a static marker at its reported coordinates and
                 // no path. Any open info window is replaced by one for this car.
                 if(!TextUtils.isEmpty(car.getLatitude()) && !"null".equals(car.getLatitude()) && !TextUtils.isEmpty(car.getLongitude()) && !"null".equals(car.getLongitude())) {
                    MarkerOptions unNoRoadMarker = new MarkerOptions()
                            .flat(true).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.car_easy_rent_car_icon_actual))
                            .position(new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude())));
                     if(carMarkers[i] != null) {
                         carMarkers[i].remove();
                     }
                    carMarkers[i] = (Marker) baiduMap.addOverlay(unNoRoadMarker);
                    carMarkers[i].setZIndex(i);
                    if(infoWindow != null) {
                        infoWindow = null;
                        infoWindow = new InfoWindow(buildInfoView(car) ,new LatLng(Double.parseDouble(car.getLatitude()),
                                Double.parseDouble(car.getLongitude())) , - 47);
                        baiduMap.showInfoWindow(infoWindow);
                    }
                 }

            }
        }

    }

    //坐标标点移动方法
    public void moveMarkerAlongRoute(final Polyline lineOverlay, final Marker curMarker, final int index) {
        // Each call starts its own thread, so every animated car has its own loop. All map changes
        // are posted to mainHandler.
        new Thread() {
            @Override
            public void run() {
                // Walks consecutive point pairs, so a path with a single point runs no segments
                // and the marker stays where it was placed.
                for (int j = 0; j < lineOverlay.getPoints().size() - 1; j++) {
                    final LatLng startPoint = lineOverlay.getPoints().get(j);
                    final LatLng endPoint = lineOverlay
                            .getPoints().get(j + 1);
                    // Snaps to the start of each segment first. This call is posted to the main
                    // thread like the other updates.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null) {
                                curMarker.setPosition(startPoint);
                                //refresh marker's rotate
                                curMarker
                                        .setRotate((float) AngleUtils.getAngle(startPoint,
                                                endPoint));
                                // Rebuilds the open window at each segment start so it follows the
                                // moving car, using the car found at this index in cars.
                                if(infoWindow != null && index < cars.size()) {
                                    infoWindow = null;
                                    System.gc();
                                    // Reads cars at the time the post runs. If a newer shorter
                                    // list has replaced cars, an out-of-range index is skipped.
                                    infoWindow = new InfoWindow(buildInfoView(cars.get(index)), startPoint, -47);
                                    baiduMap.showInfoWindow(infoWindow);
                                }
                            }
                        }
                    });
                    // The segment is treated as a straight line in latitude/longitude. isReverse
                    // sets whether latitude steps downward or upward toward the end point.
                    double slope = AngleUtils.getSlope(startPoint, endPoint);
                    // 起点纬度是否大于终点纬度
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    double intercept = AngleUtils.getInterception(slope, startPoint);
                    double xMoveDistance = isReverse ? AngleUtils.getMoveDistance(slope) : -1 * AngleUtils
                            .getMoveDistance(slope);
                    // Steps the latitude from start toward end and stops once it passes the end.
                    // For example, with start 31.20 and end 31.21, the loop runs while the
                    // latitude is at most 31.21. A segment with equal start and end latitudes
                    // skips the loop, and the marker only snaps to the next start.
                    for (double j2 = startPoint.latitude; startPoint.latitude != endPoint.latitude && !((j2 > endPoint.latitude) ^ isReverse); j2 = j2
                            - xMoveDistance) {
                        LatLng tempPoint;
                        // The Double.MAX_VALUE slope is handled as a straight north-south line, so
                        // longitude stays fixed.
                        if (slope == Double.MAX_VALUE) {
                            tempPoint = new LatLng(j2, startPoint.longitude);
                        } else {
                            // Solves latitude = slope × longitude + intercept for longitude at the
                            // current latitude.
                            tempPoint = new LatLng(j2, (j2 - intercept) / slope);
                        }
                        final LatLng finalTempPoint = tempPoint;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //refresh marker's position
                                if (mapView == null) {
                                    return;
                                }
                                curMarker.setPosition(finalTempPoint);
                            }
                        });
                        try {
                            // One step every 500 ms, so the step size from
                            // AngleUtils.getMoveDistance sets how fast the car appears to move.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt is printed and the walk goes on with the next step.
                            e.printStackTrace();
                        }
                    }
                }
            }

        }.start();

    }
    //生成InfoWindow的视图
    private View buildInfoView(final DiaoduActualTimeBean bean) {
        // Builds the car window: plate number, a dial button for the driver, and the distance from
        // the user's own position.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_diaodu_actual_time, null);
        TextView carNo = (TextView) view.findViewById(R.id.carNo);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        ImageView phoneImage = (ImageView) view.findViewById(R.id.phone);
        carNo.setText(bean.getCarno());
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getDriverUserPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The distance is only shown after a valid own fix. DistanceUtil returns metres, and a
        // zero distance leaves the text empty.
        if(currentLatLng != null) {
            Double distanceDouble = DistanceUtil.getDistance(currentLatLng, new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude())));
            if (distanceDouble > 0) {
                // Under 100 m it is shown in metres, otherwise in kilometres, both with up to two
                // decimals in the default locale. For example, 1534.567 m becomes 1.534567 km,
                // shown as "1.53".
                if (distanceDouble < 100) {
                    NumberFormat format = NumberFormat.getInstance();
                    format.setMaximumFractionDigits(2);
                    String strDis =  format.format(distanceDouble);
                    distance.setText(getString(R.string.distance) + strDis + getString(R.string.meter));
                } else {
                    distanceDouble = distanceDouble / 1000;
                    NumberFormat format = NumberFormat.getInstance();
                    format.setMaximumFractionDigits(2);
                    String strDis =  format.format(distanceDouble);
                    distance.setText(getString(R.string.distance) + strDis + getString(R.string.kilometer));
                }
            }
        }

        return view;
    }

    //-----------------------------

    public class LocationReceiver implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null){
                // The coordinates are kept as strings because the own-position geocoding task
                // takes them as String parameters.
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                currentLatitude = String.valueOf(lat);
                currentLongitude = String.valueOf(lon);
                //正常模式下，只保存一次
                if (needSaveLocation){
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("city", bdLocation.getCity());
                    hashMap.put("mylanStr", currentLatitude);
                    hashMap.put("mylonStr", currentLongitude);
                    CommonUtils.savePreferences(getActivity(), hashMap, "user_info_car");
                    needSaveLocation = false;
                }

                // String.valueOf(0.0) gives "0.0", so a fix with either coordinate exactly zero
                // updates the strings but not the marker or currentLatLng.
                if (!currentLatitude.equals("0.0") && !currentLongitude.equals("0.0")){
                    //移除旧的定位Marker后重新添加
                    if(locationMarker != null) {
                        locationMarker.remove();
                    }
                    locateCount ++;
                    currentLatLng = new LatLng(lat,lon);
                    MarkerOptions currentLocationPoint = new MarkerOptions().position(currentLatLng).icon(locationIcon);
                    locationMarker = (Marker) baiduMap.addOverlay(currentLocationPoint);
                    // The z-index of -1 lets onMarkerClick tell this marker apart from car
                    // markers.
                    locationMarker.setZIndex(-1);
                    locationMarker.setPosition(currentLatLng);
                    // The first valid fix centres the map on the user and overwrites the saved
                    // coordinates that initMap reads next time.
                    if (locateCount == 1 && needCenterOnLocation){      //第一次进入时 中心点为当前位置地址
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("mylanStr", currentLatitude);
                        hashMap.put("mylonStr", currentLongitude);
                        CommonUtils.savePreferences(getActivity(), hashMap, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        needCenterOnLocation = false;
                    }

                }
            }

        }
    }
}
