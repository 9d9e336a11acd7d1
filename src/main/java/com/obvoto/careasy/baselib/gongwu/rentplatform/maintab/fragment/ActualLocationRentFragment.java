/*
 * Shows a Baidu map for a logged-in user's followed rental line, with the user's own GPS position,
 * the line's recorded trace fetched from the server, and a live bus marker fed by a bound
 * ScheduledBusService. onCreateView builds the views, the map and a LocationClient that reports to
 * LocationReceiver every 5 seconds. onStart reads the followed line id from preferences, requests
 * the trace and binds the service. The service callback moves or animates the bus through
 * updateBusMarker, while drawTrace clears the map and redraws the trace and the bus. Marker taps
 * are routed by z-index: -1 own position, 0 bus, 1 trace start, 2 trace end, and each opens an
 * InfoWindow.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.actualtime.bean.ActualLocationTraceBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.ScheduledBusService;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 租车平台 实时定位界面
* **/
public class ActualLocationRentFragment extends BaseFragment implements ServiceConnection, BaiduMap.OnMapClickListener,BaiduMap.OnMarkerClickListener {

    /**
     * The marker fields are static, so every instance of this fragment shares them, and onDestroy
     * nulls locationMarker and busMarker. Each marker's z-index also tells onMarkerClick what kind
     * it is: -1 for own position, 0 for bus, 1 for start and 2 for end.
     */
    private static Marker locationMarker;// 定位的图标
    private static Marker busMarker;// 车的图标
    private static Marker startMarker;// 起点的图标
    private static Marker endMarker;// 终点的图标
    private BaiduMap baiduMap;// 百度地图
    private MapView mapView;// 地图view

    /**
     * Hold the latest fix as text from String.valueOf(double). A value of "0.0" in either one
     * marks the fix as unusable, and onMarkerClick passes both to the reverse-geocode task.
     */
    private String latitudeText;
    private String longitudeText;
    private String addressText;

    private View rootView;

    private BitmapDescriptor locationIcon;// 定位的图标

    private LocationClient locationClient = null;// 定位的对象
    /**
     * Counts accepted fixes since the last line change. onStart resets it to 0, and the camera
     * follows only the fix that makes it 1, and only while firstCamera is still true.
     */
    private int locationCount = 0;

    private LocationReceiver locationListener = new LocationReceiver();// 定位的监听
    private ShadowImageView locateButton;

    private ShadowImageView trafficButton;

    private boolean trafficOn;// 路况开关
    /**
     * Most recent model from the service. The next update is compared against it to skip redraws
     * when the coordinates are unchanged, drawTrace redraws it after clearing the map, and the bus
     * popups read it.
     */
    private ScheduledBusModel lastBusModel;// 最后一个车的对象
    /**
     * Holds the result of bindService, and each unbindService call in this class is guarded by it.
     */
    private boolean serviceBound = false;
    /**
     * Stays true until the first non-zero fix has been saved, together with its city, to the
     * "user_info_car" preferences.
     */
    private boolean firstLocation = true;

    /**
     * Points from the last successful trajectory response. drawTrace iterates over them, so they
     * must be set before drawTrace runs.
     */
    private List<ActualLocationTraceBean> traceBeans;

    private String authId;
    private String isLoggedIn;

    /**
     * Lets only the first service update center the camera on the bus; it is not reset when the
     * followed line changes.
     */
    private boolean firstBusUpdate = true;
    private boolean firstCamera = true;
    /**
     * When non-null, the bus popup is open, and updateBusMarker and animateMarker then rebuild it
     * at the bus's new position.
     */
    private InfoWindow busInfoWindow;

    /**
     * Filled by requestTraceLine from the trajectory model; the start and end place and time fill
     * the popups of the start and end markers.
     */
    private String startTime;
    private String endTime;
    private String startPlace;
    private String endPlace;
    private String drivingTime;
    private String miles;
    private String speed;
    private String direction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up first, because initMap uses mapView and initLocation wires
        // trafficButton.
        rootView = inflater.inflate(R.layout.car_easy_rent_actualtime, container, false);
        initViews();
        initMap();
        initLocation();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Login state and auth id are read again on every start, so a login or a change of
        // followed line made elsewhere takes effect when the screen returns.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        authId = sp.getString("auth_id", "");
        isLoggedIn = sp.getString("islogin", "false");
        String followedLineId = FontSizeStore.getInstance().getFollowedLineId(authId);
        Log.i("followedLineId",followedLineId);
        if ("true".equals(isLoggedIn)) {
            // The trace is reloaded and the service bound only when the followed line differs from
            // the one already shown. lastLineId is kept across onStart calls, so returning to the
            // screen with the same line does not redraw it. If the line is empty, any
            // existing binding is dropped.
            if (!TextUtils.isEmpty(followedLineId)&&!followedLineId.equals(lastLineId)) {
                lastLineId = followedLineId;
                // Clearing removes the old line's trace and markers before the new trace arrives
                // asynchronously.
                baiduMap.clear();
                locationCount = 0;
                requestTraceLine(followedLineId);
                // The line id goes to the service as the "lineId" extra, and any earlier binding
                // is dropped before binding with the new intent.
                Intent intent = new Intent(getActivity(), ScheduledBusService.class);
                intent.putExtra("lineId", followedLineId);
                if (serviceBound) {
                    getActivity().unbindService(this);
                }
                serviceBound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            }else if (TextUtils.isEmpty(followedLineId) && serviceBound) {
                getActivity().unbindService(this);
                serviceBound = false;
            }
        }
    }

    @Override
    public void onResume() {
        // MapView needs the fragment's lifecycle forwarded to it; onPause and onDestroy make the
        // matching calls.
        mapView.onResume();
        super.onResume();
    }

    private void initViews() {
        mapView = (MapView) rootView.findViewById(R.id.mymapCoverLayout);
        locateButton = (ShadowImageView) rootView.findViewById(R.id.ib_location);
        trafficButton = (ShadowImageView) rootView.findViewById(R.id.ib_road_condition);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map starts at zoom 15, and later camera moves in this class change only the center.
        MapStatus ms = new MapStatus.Builder().zoom(15).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        locationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        // Re-centers on the last position saved by LocationReceiver so the map is placed before
        // the first fix arrives. The literal text "null" is rejected as well as empty values, and
        // a non-numeric string would make Double.valueOf throw NumberFormatException.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String mylanStr = sp.getString("mylanStr", "");
        String mylonStr = sp.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr)
                && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double latitude = Double.valueOf(mylanStr);
            double longtitude = Double.valueOf(mylonStr);
            LatLng point = new LatLng(latitude, longtitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    private void initLocation() {
        // An earlier client is stopped and its listener detached before a new one replaces it, so
        // repeated calls do not leave two clients reporting.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setPriority(LocationClientOption.GpsFirst);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(5000);// 5s定位一次
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);// 设置定位参数
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Asks for a fix right after start instead of waiting for the first 5-second scan.
        locationClient.requestLocation();
        // 交通状况的监听
        trafficButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // trafficOn mirrors the traffic layer's state, and each tap flips both together.
                if (trafficOn) {
                    baiduMap.setTrafficEnabled(false);
                    trafficOn = false;

                } else {
                    baiduMap.setTrafficEnabled(true);
                    trafficOn = true;

                }
            }
        });
    }

    private void requestTraceLine(String classId) {
        // Sends classLineId to trajectoryUrl through RequestTask with request type 2; the callback
        // parses the response and redraws the trace.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("classLineId", classId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> info) {
                try {
                    // Only a "success" result whose model is neither empty nor the text "null" is
                    // used, and any other response is dropped without a message. A missing key
                    // makes toString throw, which lands in the catch and shows the data-exception
                    // toast.
                    if ("success".equals(result.get("result").toString())) {
                        String modelString = result.get("model").toString();
                        if (!TextUtils.isEmpty(modelString) && !"null".equals(modelString)) {
                            Map<String, Object> modelMap = JsonUtils.jsonToMap(modelString);
                            startTime = modelMap.get("starttime").toString();
                            endTime = modelMap.get("endtime").toString();
                            startPlace = modelMap.get("statrlocation").toString();
                            endPlace = modelMap.get("endlocation").toString();
                            drivingTime = modelMap.get("drivingtime").toString();
                            miles = modelMap.get("miles").toString();
                            speed = modelMap.get("speed").toString();
                            direction = modelMap.get("direction").toString();
                            String gpsListString = modelMap.get("gpslist").toString();
                            // The anonymous TypeToken subclass keeps the List's element type, so
                            // the gps list parses into ActualLocationTraceBean objects rather than
                            // plain maps.
                            TypeToken<List<ActualLocationTraceBean>> token = new TypeToken<List<ActualLocationTraceBean>>() {
                            };
                            traceBeans = JsonUtils.fromJson(gpsListString, token);
                            drawTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.trajectoryUrl, param);
    }

    private void drawTrace() {
        // clear() also removes the bus and own-position markers. The bus is therefore redrawn from
        // lastBusModel, and the own-position marker comes back only with the next location fix.
        baiduMap.clear();
        if (lastBusModel != null) {
            updateBusMarker(lastBusModel);
        }
        LatLng points;
        List<LatLng> pointList = new ArrayList<>();
        for (ActualLocationTraceBean bean : traceBeans) {
            // Coordinates arrive as strings. A non-numeric value throws here, and the catch in
            // requestTraceLine reports it.
            double latitude = Double.valueOf(bean.getLatitude());
            double longitude = Double.valueOf(bean.getLongitude());
            points = new LatLng(latitude, longitude);
            pointList.add(points);
        }

        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
        MarkerOptions markerOptions = null;
        MarkerOptions endMarkerOptions = null;
        BitmapDescriptor startText = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_map_qi);
        BitmapDescriptor endText = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_map_zhong);
        // The start and end markers and the camera move need at least two points; with zero or one
        // point, only the polyline is added. The start marker gets z-index 1 and the end marker 2,
        // which onMarkerClick uses to pick the popup.
        if (pointList.size() > 1) {
            markerOptions = new MarkerOptions()
                    .position(pointList.get(0))
                    .icon(startText);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pointList.get(0)));
            endMarkerOptions = new MarkerOptions()
                    .position(pointList.get(pointList.size() - 1))
                    .icon(endText);

            startMarker = (Marker) (baiduMap.addOverlay(markerOptions));
            startMarker.setZIndex(1);
            endMarker = (Marker) (baiduMap.addOverlay(endMarkerOptions));
            endMarker.setZIndex(2);
        }
        // The trace is a line of width 20, textured with the blue trace image and drawn through
        // every parsed point in order.
        OverlayOptions ooPolyline = new PolylineOptions().width(20)
                .customTexture(mBlueTexture).points(pointList).dottedLine(false);
        // 添加在地图中
        baiduMap.addOverlay(ooPolyline);
    }

    /**
     * 定位
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Runs on each fix, about every 5 seconds. A fix whose latitude or longitude text is
            // "0.0" is neither saved nor drawn.
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                // Only the first usable fix saves the city name; later fixes never write it again.
                if (firstLocation && !latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("city", location.getCity());
                    param.put("mylanStr", latitudeText);
                    param.put("mylonStr", longitudeText);
                    CommonUtils.saveToPreferences(getActivity(), param, "user_info_car");
                    firstLocation = false;
                }
                if (!latitudeText.equals("0.0") && !longitudeText.equals("0.0")) {
                    // The own-position marker is removed and added again on every fix rather than
                    // moved, and its z-index of -1 marks it for onMarkerClick.
                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    locationCount++;
                    final LatLng point = new LatLng(latitude, longitude);

                    MarkerOptions options = new MarkerOptions()
                            .position(point).icon(locationIcon);
                    locationMarker = (Marker) (baiduMap.addOverlay(options));
                    locationMarker.setZIndex(-1);
                    locationMarker.setPosition(point);
                    // Saves the coordinates and centers the camera only on the first accepted fix.
                    // For example, after onStart resets locationCount, the next fix brings it to
                    // 1, but firstCamera is already false, so the camera stays where it is.
                    if (locationCount == 1 && firstCamera) {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("mylanStr", latitudeText);
                        param.put("mylonStr", longitudeText);
                        CommonUtils.saveToPreferences(getActivity(), param, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                        firstCamera = false;
                    }

                    if (point != null) {
                        // The locate button is bound again on every fix, so a tap pans to the
                        // latest accepted position rather than the first one.
                        locateButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                            }
                        });
                    }

                }
            }
        }
    }

    private void releaseLocation(){
        // Only a client that has been started is stopped, and the client and listener are dropped
        // after it stops.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The z-index set when each marker was added selects the popup. Returning true consumes
        // the click, whichever branch ran.
        int zindex = marker.getZIndex();
        if (zindex==-1) {
            final View carlocationView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_rent_my_location, null);
            final TextView carLoatiton = (TextView) carlocationView.findViewById(R.id.mycarlocation);
            final TextView carDate = (TextView) carlocationView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) carlocationView.findViewById(R.id.firstBar3);
            // Reverse geocoding runs off the main thread. doInBackground fetches and parses the
            // address for the current latitudeText and longitudeText, and onPostExecute hides the
            // progress bar, fills the view and shows it as an InfoWindow at offset -47 from the
            // marker.
            new AsyncTask<String, Integer, String>() {
                protected String doInBackground(String... params) {
                    return geocode(params);
                }


                protected void onPostExecute(String address) {
                    showAddress(address);
                }

                protected String geocode(String... params) {
                    String result = MapUtils.fetchGeocodeResponse(params[0], params[1]);
                    return MapUtils.parseFormattedAddress(result);
                }

                protected void showAddress(String address) {
                    progressBar.setVisibility(View.GONE);
                    addressText = address;
                    carLoatiton.setText(addressText);
                    // The date shown is the time of the tap in yyyy-MM-dd HH:mm format, not the
                    // time of the fix.
                    String date = DateUtils2.formatCurrentTime("yyyy-MM-dd HH:mm");
                    carDate.setText(date);
                    LatLng cur = marker.getPosition();
                    // 根据坐标点，更新UI
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(carlocationView), cur, -47, null);
                    baiduMap.showInfoWindow(mInfoWindow);
                }

                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }.execute(latitudeText, longitudeText);
        } else if (zindex == 0) {
            // 点击车

            if(!TextUtils.isEmpty(lastBusModel.getLatitude()) && !TextUtils.isEmpty(lastBusModel.getLongitude())) {
                // The bus popup is anchored at the last model's coordinates, and it is kept in
                // busInfoWindow so that later updates rebuild it at the new position.
                busInfoWindow = new InfoWindow(buildBusInfoView(lastBusModel), new LatLng(Double.parseDouble(lastBusModel.getLatitude()), Double.parseDouble(lastBusModel.getLongitude())), -47);
                baiduMap.showInfoWindow(busInfoWindow);
            }

        }else if (zindex == 1) {
            // 起点标志
            final View carlocationView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_rent_my_location, null);
            final TextView title = (TextView) carlocationView.findViewById(R.id.title);
            final TextView carLoatiton = (TextView) carlocationView.findViewById(R.id.mycarlocation);
            final TextView carDate = (TextView) carlocationView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) carlocationView.findViewById(R.id.firstBar3);
            // The start and end popups reuse the own-location layout with a title, and the
            // progress bar is hidden because these popups need no lookup.
            title.setText(getString(R.string.start_position));
            carLoatiton.setText(startPlace);
            carDate.setText(startTime);
            progressBar.setVisibility(View.GONE);
            LatLng cur = marker.getPosition();
            // 根据坐标点，更新UI
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(carlocationView), cur, -47, null);
            baiduMap.showInfoWindow(mInfoWindow);
        }else if (zindex == 2){
            // 终点标志
            final View carlocationView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_rent_my_location, null);
            final TextView title = (TextView) carlocationView.findViewById(R.id.title);
            final TextView carLoatiton = (TextView) carlocationView.findViewById(R.id.mycarlocation);
            final TextView carDate = (TextView) carlocationView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) carlocationView.findViewById(R.id.firstBar3);
            title.setText(getString(R.string.end_position));
            carLoatiton.setText(endPlace);
            carDate.setText(endTime);
            progressBar.setVisibility(View.GONE);
            LatLng cur = marker.getPosition();
            // 根据坐标点，更新UI
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(carlocationView), cur, -47, null);
            baiduMap.showInfoWindow(mInfoWindow);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap anywhere on the map closes the open popup.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps unhandled by this fragment.
        return false;
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ScheduledBusService.LocalBinder to reach the service object; from
        // then on, polling delivers each bus model to the listener below.
        ScheduledBusService.LocalBinder binder = (ScheduledBusService.LocalBinder) service;
        ScheduledBusService scheduledBusService = binder.getService();
        scheduledBusService.startPolling(new ScheduledBusService.BusModelListener() {
            @Override
            public void onBusModel(ScheduledBusModel model) {
                if (model != null) {
                    // Only the first non-null model moves the camera here, and only if it has both
                    // coordinates; later moves come from updateBusMarker.
                    if (firstBusUpdate) {
                        if (!TextUtils.isEmpty(model.getLatitude()) && model.getLatitude() != null && !TextUtils.isEmpty(model.getLongitude()) && model.getLongitude() != null) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(model.getLatitude()), Double.valueOf(model.getLongitude()))));
                        }
                        firstBusUpdate = false;
                    }
                    // The marker is redrawn for the first model, or when the latitude or longitude
                    // text differs from the previous model. For example, two updates both at
                    // "30.1","120.2" leave the marker untouched, even if their gps lists differ.
                    // lastBusModel is replaced either way, so popups show the newest time and car
                    // number.
                    if (lastBusModel == null) {
                        updateBusMarker(model);
                    } else if (!TextUtils.equals(lastBusModel.getLatitude(), model.getLatitude()) || !TextUtils.equals(lastBusModel.getLongitude(), model.getLongitude())) {
                        updateBusMarker(model);
                    }
                    lastBusModel = model;
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Id of the line whose trace and binding are current. It starts empty, so the first non-empty
     * followed line always loads.
     */
    private String lastLineId = "";

    @Override
    public void onDestroy() {
        LogUtils.debug("zkml", "ondestory connect2");
        // Unbinds, destroys the map and clears the static markers, because static fields outlive
        // this instance.
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
        if (null != mapView) {
            mapView.onDestroy();
            mapView = null;
        }
        if (null != locationMarker) {
            locationMarker = null;
        }
        if (null != busMarker) {
            busMarker = null;
        }
        // 停止定位服务
        releaseLocation();
        super.onDestroy();
    }

    /**
     * 界面暂停的时候调用
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    private void updateBusMarker(ScheduledBusModel model) {
        List<LatLng> points = new ArrayList<LatLng>();
        // The gps list is turned back into JSON and parsed into raw ArrayLists. Each element is
        // itself parsed from its toString form, for example "[120.2, 30.1]", read as longitude at
        // index 0 and latitude at index 1, which gives LatLng(30.1, 120.2).
        String gpslist = model.getGpsList() == null ? "" : new Gson().toJson(model.getGpsList());
        Gson gson = new Gson();
        ArrayList<Object> list = null;
        if (!TextUtils.isEmpty(gpslist) && !"[]".equals(gpslist)) {
            list = gson.fromJson(gpslist, ArrayList.class);
        }
        // With two or more points, the bus is animated along them. With zero or one point, it
        // falls back to a static marker at the model's own coordinates.
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                ArrayList<Object> subList = gson.fromJson(list.get(i).toString(), ArrayList.class);
                double latitude = Double.parseDouble(subList.get(1).toString());
                double longitude = Double.parseDouble(subList.get(0).toString());
                points.add(new LatLng(latitude, longitude));
            }
            // The polyline has zero width and zero colour and holds the path, so its points can be
            // read by AngleUtils for the first rotation and by animateMarker.
            OverlayOptions lineOptions = new PolylineOptions().points(points).width(0).color(0);
            Polyline overlay = (Polyline) baiduMap.addOverlay(lineOptions);
            MarkerOptions busOption = new MarkerOptions().flat(true)
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                    .position(points.get(0)).rotate((float) AngleUtils.getPolylineAngle(0, overlay));

            // The previous bus marker is removed before the new one is added, so only one bus icon
            // is on the map, and z-index 0 tags it for onMarkerClick.
            if (busMarker != null) {
                busMarker.remove();
            }
            busMarker = (Marker) (baiduMap.addOverlay(busOption));
            busMarker.setZIndex(0);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(points.get(0));
            baiduMap.animateMapStatus(mapStatusUpdate);
            animateMarker(overlay, busMarker);
        } else {
            // Fallback for a gps list that is missing, empty or has a single point. A model
            // without both coordinates changes nothing on the map.
            if (!TextUtils.isEmpty(model.getLatitude()) && model.getLatitude() != null && !TextUtils.isEmpty(model.getLongitude()) && model.getLongitude() != null) {
                MarkerOptions options = new MarkerOptions()
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                        .position(new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())));
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())));
                baiduMap.animateMapStatus(mapStatusUpdate);
                if (busMarker != null) {
                    busMarker.remove();
                }
                busMarker = (Marker) (baiduMap.addOverlay(options));
                busMarker.setZIndex(0);
                // An open bus popup is rebuilt at the new position with the new model's time and
                // car number; a closed popup stays closed.
                if (busInfoWindow != null) {
                    busInfoWindow = null;
                    System.gc();
                    busInfoWindow = new InfoWindow(buildBusInfoView(model), new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())), -47);
                    baiduMap.showInfoWindow(busInfoWindow);
                }

            }
        }
    }

    /**
     * Carries marker and popup changes from the animation thread to the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Moves the marker along each polyline segment on a background thread. For each segment, it
     * posts a jump to the segment's start with the segment's heading, then steps the latitude
     * toward the end, placing the marker on the line through both points. Posted updates are
     * skipped once onDestroy has nulled mapView.
     */
    public void animateMarker(final Polyline polyline, final Marker marker) {
        new Thread(){
            @Override
            public void run() {
                // A polyline of n points gives n-1 segments; for example, 3 points give segments
                // 0→1 and 1→2.
                for(int j = 0; j < polyline.getPoints().size() - 1; j++) {
                    final LatLng from = polyline.getPoints().get(j);
                    final LatLng to = polyline.getPoints().get(j + 1);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (mapView != null) {
                                marker.setPosition(from);
                                marker.setRotate((float) AngleUtils.getAngle(from, to));
                                // The open popup follows each segment's start and is rebuilt from
                                // lastBusModel.
                                if (busInfoWindow != null) {
                                    busInfoWindow = null;
                                    System.gc();
                                    busInfoWindow = new InfoWindow(buildBusInfoView(lastBusModel), from, -47);
                                    baiduMap.showInfoWindow(busInfoWindow);
                                }
                            }
                        }
                    });
                    double slope = AngleUtils.getSlope(from, to);
                    // 是不是正向的标示
                    boolean isYReverse = (from.latitude > to.latitude);
                    double offsetx = AngleUtils.getInterception(slope, from);
                    double moveDistance = isYReverse ? AngleUtils.getMoveDistance(slope) : (-1 * AngleUtils.getMoveDistance(slope));
                    // The loop ends once y passes to.latitude; on a rising segment, the <= lets a
                    // step land exactly on the end latitude.
                    for(double y = from.latitude;
                        isYReverse ? y > to.latitude : y <= to.latitude;
                        y -= moveDistance) {
                        final LatLng lat;
                        if(slope != Double.MAX_VALUE && slope != 0) {
                            // Longitude is solved from y on the line through from with this slope
                            // and intercept, as (y - offsetx) / slope. For a slope of zero or
                            // Double.MAX_VALUE, the division is skipped and longitude stays at
                            // from.longitude.
                            lat = new LatLng(y, (y - offsetx) / slope);
                        } else {
                            lat = new LatLng(y, from.longitude);
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (mapView != null) {
                                    marker.setPosition(lat);
                                }
                            }
                        });
                        try {
                            // The 500 ms pause per step sets the animation speed; for example, a
                            // segment that takes 10 steps lasts about 5 seconds.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A zero slope gives a zero step, so y never moves; the body runs once.
                        if (moveDistance == 0) {
                            break;
                        }
                    }
                }
            }
        }.start();
    }

    private View buildBusInfoView(ScheduledBusModel model) {
        // Inflates a new station-details view on each call, filled with the model's time and car
        // number. Each popup rebuild builds its InfoWindow from a fresh view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_rent_station_details, null);
        TextView tvTime = (TextView) view.findViewById(R.id.time);
        TextView tvCarNo = (TextView) view.findViewById(R.id.carNoView);
        tvTime.setText(model.getTime());
        tvCarNo.setText(model.getCarno());
        return view;
    }


}
