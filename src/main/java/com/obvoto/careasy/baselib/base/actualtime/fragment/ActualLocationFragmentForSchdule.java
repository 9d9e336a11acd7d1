/*
 * Shows a scheduled bus line on a map: its planned route, its recorded track, its boarding
 * stations, the bus's live position and the user's own location. onCreateView builds the map,
 * starts a location client that reports about every 5 seconds, and registers a "clickfollow"
 * receiver. onStart reads the login state and the stored line id. When the line changes, it clears
 * the map, fetches the line data and binds ScheduledBusService, whose polling listener moves the
 * bus marker, sometimes animating it along a point list on a background thread. Marker z-index
 * tells marker kinds apart for taps: -1 is the bus, -2 is my location, and 0 or more is an index
 * into stationList. onStop unbinds the service and onDestroy releases the map, the location client
 * and the receiver.
 */
package com.obvoto.careasy.baselib.base.actualtime.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;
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

/**
 * Implements ServiceConnection so the fragment itself is passed to bindService and unbindService,
 * and the map listeners so marker taps and empty-map taps land in onMarkerClick and onMapClick.
 */
public class ActualLocationFragmentForSchdule extends BaseFragment implements ServiceConnection, BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener {
    /**
     * Static, so one reference is shared by every instance of this fragment; each accepted
     * location fix replaces it, and onDestroy drops it.
     */
    private static Marker myLocationMarker;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Bound to the main looper so that marker moves computed on the animation thread are applied
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShadowImageView locationButton;
    /**
     * Non-null means the bus info window is open; bus updates and the animation rebuild it at each
     * new position while it is set, and onMapClick and onStop null it to stop that.
     */
    private InfoWindow infoWindow;
    private LatLng myLatLng;
    private Marker busMarker;
    /**
     * True until the first bus model arrives after a bind, which centers the map on the bus once;
     * onStop sets it back so the next bind centers again.
     */
    private boolean firstBusUpdate = true;
    private boolean trafficEnabled; //路况是否打开
    /**
     * Line currently drawn and polled; onStart compares the stored line id against it to choose
     * between reload, rebind and unbind.
     */
    private String lineId;
    /**
     * Points from track.gpslist in the line data, drawn as a second polyline after the planned
     * route.
     */
    private List<ActualLocationTraceBean> traceList;
    /**
     * Boarding stations; a station's position in this list becomes its marker's z-index, which
     * onMarkerClick uses to look it up.
     */
    private List<BusLineStationListBean> stationList;
    /**
     * Turning points of the planned route, joined in order into the route polyline.
     */
    private List<BusLineStationListBean> stationLineList;
    /**
     * Last model delivered by the service; it is null before the first delivery and after onStop,
     * which the bus-tap branch reports with a toast.
     */
    private ScheduledBusModel scheduledBusModel;
    /**
     * Holds the result of bindService and guards every unbindService call, so the connection is
     * not unbound twice.
     */
    public boolean serviceBound = false;
    private View rootView;
    /**
     * True until the first non-zero location fix, which saves the position and centers the map; it
     * stays false for the fragment's lifetime.
     */
    private boolean mapCentered = true;
    /**
     * Kept as strings because the geocoding task for the my-location tap takes them as its two
     * string parameters.
     */
    private String myLatitude;
    private String myLongitude;//我的位置
    private String carAddress;
    private BitmapDescriptor locationIcon; // 我的标签
    private LocationClient locationClient = null;
    /**
     * Counts accepted non-zero fixes; only the fix that brings it to 1 can save and center, and
     * onStart resets it when the line changes.
     */
    private int locationCount = 0;

    /**
     * 广播接收者(点击“跟随”后广播消息  清除班车标记)
     */
    private BroadcastReceiver clickFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("clickfollow")) {
                if (busMarker != null) {
                    busMarker.remove();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated before initMapView and startLocation because both, and the
        // location listener, read views found in rootView.
        rootView = inflater.inflate(R.layout.car_easy_rent_new_scheduled_bus_location, container, false);
        // Must run before startLocation: the listener uses baiduMap, locationButton and
        // locationIcon, which are set here.
        initMapView();
        startLocation();
        // Paired with unregisterClickFollowReceiver in onDestroy.
        registerClickFollowReceiver();
        return rootView;
    }

    /**
     * 根据线路id获取线路数据-获取拐点和地图线路总单
     */
    private void loadLineData(String lineId) {
        Map<String, String> params = new HashMap<>();
        params.put("classLineId", lineId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        // Mode value is passed as given to RequestTask.
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try {
                    // A missing "result" key throws inside the try, so it ends in the
                    // data_exception toast rather than a crash.
                    if ("success".equals(map.get("result").toString())) {
                        String busLineList = map.get("model").toString();
                        // An empty model or the literal string "null" ends the handler quietly:
                        // nothing is drawn and no toast is shown.
                        if (!TextUtils.isEmpty(busLineList) && !"null".equals(busLineList)) {
                            Map<String, String> busLineListMap = JsonUtils.toMap(busLineList);
                            // All three lists are reset first, so a section missing from this
                            // response leaves its list null instead of the previous line's data.
                            traceList = null;
                            stationLineList = null;
                            stationList = null;
                            //轨迹列表数据处理
                            String trackStr = busLineListMap.get("track").toString();
                            // Each section (track, turning points, stations) is parsed on its own;
                            // a missing or "null" section only skips its own drawing.
                            if (!TextUtils.isEmpty(trackStr) && !"null".equals(trackStr)) {
                                Map<String, String> trackMap = JsonUtils.toMap(trackStr);
                                if (trackMap != null) {
                                    String gpslist = trackMap.get("gpslist").toString();
                                    TypeToken<List<ActualLocationTraceBean>> actualLocationTraceTypeToken = new TypeToken<List<ActualLocationTraceBean>>() {
                                    };
                                    traceList = JsonUtils.fromJson(gpslist, actualLocationTraceTypeToken);
                                }
                            }

                            //==========拐点站点数据处理
                            String stationLineListStr = busLineListMap.get("stationLineList").toString();
                            if (!TextUtils.isEmpty(stationLineListStr) & !"null".equals(stationLineListStr)) {
                                TypeToken<List<BusLineStationListBean>> stationLineListTypeToken = new TypeToken<List<BusLineStationListBean>>() {
                                };
                                stationLineList = JsonUtils.fromJson(stationLineListStr, stationLineListTypeToken);
                            }

                            //==========上下车站点数据处理
                            String stationListStr = busLineListMap.get("stationList").toString();
                            if (!TextUtils.isEmpty(stationListStr) & !"null".equals(stationListStr)) {
                                TypeToken<List<BusLineStationListBean>> stationListTypeToken = new TypeToken<List<BusLineStationListBean>>() {
                                };
                                stationList = JsonUtils.fromJson(stationListStr, stationListTypeToken);
                            }

                            // One list is reused: it is filled with route points and drawn, then
                            // cleared and filled with track points and drawn again.
                            List<LatLng> pointList = new ArrayList<>();
                            //路线总单数据
                            if (stationLineList != null) {
                                for (BusLineStationListBean stationDetail : stationLineList) {
                                    // Coordinates come as strings; a non-numeric value throws
                                    // NumberFormatException, which the catch below turns into the
                                    // data_exception toast, and overlays added before that point
                                    // stay on the map.
                                    pointList.add(new LatLng(Double.valueOf(stationDetail.getLat()), Double.valueOf(stationDetail.getLng())));
                                }
                                drawRoute(pointList);
                            }
                            //实时定位数据
                            pointList.clear();
                            if (traceList != null) {
                                for (ActualLocationTraceBean tracker : traceList) {
                                    pointList.add(new LatLng(Double.valueOf(tracker.getLatitude()), Double.valueOf(tracker.getLongitude())));
                                }
                                drawRoute(pointList);
                            }
                            // Markers go on after both polylines, each tagged with its stationList
                            // index.
                            addStationMarkers();
                        }
                    } else {
                        // When result is anything but "success", the server's own message is
                        // shown.
                        String message = map.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.trajectoryUrl, params);
    }

    /**
     * 画线总单
     */
    private void drawRoute(List<LatLng> otherGd) {
        BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(
            R.drawable.car_easy_rent_trace_blue);

        if (otherGd.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(12)
                .customTexture(mCustomTexture).points(otherGd).dottedLine(false);
            baiduMap.addOverlay(ooPolyline);
        }

    }


    @Override
    public void onStart() {
        // Decides what to do with the line each time the fragment becomes visible. Only a
        // logged-in user ("islogin" is "true") gets any action. Example: stored id "A" with lineId
        // null leads to a clear, a reload and a bind. Stored "A" equal to lineId but unbound, as
        // after onStop, only rebinds and keeps the drawn overlays. An empty stored id while bound
        // leads to an unbind, a clear, and lineId set to null.
        super.onStart();

        //加载线路信息
        SharedPreferences userInfoCar = CommonUtils.getSharedPreferences(getActivity(),"user_info_car");
        String authId = userInfoCar.getString("auth_id", "");
        String isLogin=userInfoCar.getString("islogin","false");

        // The store is read with the auth id as key, and the value is used as the line id.
        String lineIdFContent = FontSizeStore.getInstance().get(authId);
        if("true".equals(isLogin)){
            if (!TextUtils.isEmpty(lineIdFContent) && !lineIdFContent.equals(lineId)) {
                lineId = lineIdFContent;
                // Clears the old line's overlays, including the bus and location markers, before
                // the new line's data is drawn.
                baiduMap.clear();
                locationCount=0;
                loadLineData(lineIdFContent);

                Intent intent = new Intent(getActivity(), ScheduledBusService.class);
                intent.putExtra("lineId", lineIdFContent);
                // The service gets the line id as an extra; polling itself starts in
                // onServiceConnected.
                serviceBound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            }else if((TextUtils.isEmpty(lineIdFContent)||"null".equals(lineId))&&serviceBound){
                getActivity().unbindService(this);
                serviceBound = false;
                baiduMap.clear();
                lineId=null;
            }else if(!TextUtils.isEmpty(lineIdFContent) && lineIdFContent.equals(lineId) && !serviceBound){
                Intent intent = new Intent(getActivity(), ScheduledBusService.class);
                intent.putExtra("lineId", lineIdFContent);
                serviceBound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * 注册广播接收者clickfollow
     */
    private void registerClickFollowReceiver() {
        // Only "clickfollow" broadcasts reach clickFollowReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clickfollow");
        getActivity().registerReceiver(clickFollowReceiver, intentFilter);
    }

    /**
     * 取消注册广播接收者
     */
    private void unregisterClickFollowReceiver() {
        getActivity().unregisterReceiver(clickFollowReceiver);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 定位初始化
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates are the map SDK's own system, so fixes can be placed on the map
        // without conversion.
        option.setCoorType("bd09ll");
        option.setPriority(LocationClientOption.GpsFirst);
        option.setProdName("CarEasyRentApp");
        // Periodic mode: a fix about every 5000 ms, each passed to locationListener.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener); // 设置定位监听
        locationClient.start();
        // Asks for a fix right away instead of waiting for the first scan interval.
        locationClient.requestLocation();
    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        locationButton = (ShadowImageView) rootView.findViewById(R.id.ib_location);
        ShadowImageView roadConditionButton = (ShadowImageView) rootView.findViewById(R.id.ib_road_condition);
        mapView = (MapView) rootView.findViewById(R.id.busCoverLayout);
        // Hides the zoom and scale controls.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 普通地图
        // Starts at zoom level 17.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build())); // 地图缩放大小

        // 我的标签 图标
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);

        roadConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the map's traffic layer are flipped together, so the next tap
                // always does the opposite.
                if (trafficEnabled) {
                    baiduMap.setTrafficEnabled(false);
                    trafficEnabled = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    trafficEnabled = true;
                }
            }
        });

        //用户上一次登陆时候位置，如果有
        SharedPreferences userInfoCar = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String mylanStr = userInfoCar.getString("mylanStr", "");
        String mylonStr = userInfoCar.getString("mylonStr", "");

        // Both strings must be non-empty and not "null". They are written by locationListener on
        // the first fix, so a later launch opens near the last known position before a new fix
        // arrives.
        if(!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null",mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null",mylonStr)) {
            double latitude = Double.valueOf(mylanStr);
            double longitude = Double.valueOf(mylonStr);
            LatLng cenpt = new LatLng(latitude, longitude);  //设定中心点坐标
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(cenpt); //实例化一个地图更新对象
            baiduMap.animateMapStatus(msu);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; visibility changes are handled in onStart and onStop.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 接触绑定车辆service
     */
    private void unbindBusService() {
        // The guard lets onStop call this whether or not onStart managed to bind.
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //通过下标判断点击的是点击的是车还是定位点，-1为车，-2为定位点，其他为站点
        int index = marker.getZIndex();
        if (index == -1) {//点击车
            // Needs a model with non-empty, non-"null" coordinates; until the service has
            // delivered one, a toast is shown instead.
            if (scheduledBusModel == null || TextUtils.isEmpty(scheduledBusModel.getLatitude()) || "null".equals(scheduledBusModel.getLatitude()) || TextUtils.isEmpty(scheduledBusModel.getLongitude()) || "null".equals(scheduledBusModel.getLongitude())) {
                showToast(getString(R.string.data_have_not_get));
            } else {
                // Setting infoWindow also turns on its rebuild in later bus updates; -47 is the
                // window's vertical offset from the marker point.
                infoWindow = new InfoWindow(createInfoView(scheduledBusModel), new LatLng(Double.parseDouble(scheduledBusModel.getLatitude()), Double.parseDouble(scheduledBusModel.getLongitude())), -47);
                baiduMap.showInfoWindow(infoWindow);
            }
        } else if (index == -2) {
            // The address for my own position is looked up off the UI thread. The progress bar
            // shows in onPreExecute and hides once the result arrives.
            final View infoView = this.getActivity().getLayoutInflater().inflate(R.layout.car_easy_rent_my_location, null);
            final TextView mycarlocation = (TextView) infoView.findViewById(R.id.mycarlocation);
            final TextView mycardate = (TextView) infoView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) infoView.findViewById(R.id.firstBar3);
            AsyncTask<String, Object, String> asyntask = new AsyncTask<String, Object, String>() {
                @Override
                protected String doInBackground(String... params) {

                    // Receives myLatitude as params[0] and myLongitude as params[1], in the order
                    // given to execute below.
                    String address = MapUtils.fetchGeocodeResponse(params[0], params[1]);
                    address = MapUtils.parseFormattedAddress(address);

                    return address;
                }

                @Override
                protected void onPostExecute(String address) {
                    showAddress(address);
                }

                protected void showAddress(String address) {
                    progressBar.setVisibility(View.GONE);
                    carAddress = address;
                    mycarlocation.setText(carAddress);
                    String date = DateUtils2.formatCurrentTime("yyyy-MM-dd HH:mm");
                    mycardate.setText(date);
                    LatLng ll = marker.getPosition();
                    // The view is turned into a bitmap for the window, so it is filled in
                    // completely before this call.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), ll, -47, null);
                    baiduMap.showInfoWindow(mInfoWindow);
                }

                @Override
                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            };
            asyntask.execute(myLatitude, myLongitude);
        }else if(index >= 0 && stationList != null && stationList.get(index) != null){//站点详情信息
            final View stationView = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_rent_my_location, null);
            final TextView title = (TextView) stationView.findViewById(R.id.title);
            final View title_line = stationView.findViewById(R.id.title_line);
            final TextView mycarlocation = (TextView) stationView.findViewById(R.id.mycarlocation);
            final TextView mycardate = (TextView) stationView.findViewById(R.id.mycardate);
            final ProgressBar progressBar = (ProgressBar) stationView.findViewById(R.id.firstBar3);

            title.setVisibility(View.GONE);
            title_line.setVisibility(View.GONE);
            mycarlocation.setText(stationList.get(index).getStationName());
            mycardate.setText(stationList.get(index).getExactTime());
            progressBar.setVisibility(View.GONE);

            LatLng ll = marker.getPosition();
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(stationView), ll, -47, null);
            baiduMap.showInfoWindow(mInfoWindow);
        }

        // Every marker tap is reported as handled, including taps that match no branch.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes any window; nulling infoWindow stops bus updates from reopening
        // the bus window.
        baiduMap.hideInfoWindow();
        infoWindow = null;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // POI taps are not consumed.
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only for a LocalBinder, i.e. the service running in this process.
        ScheduledBusService.LocalBinder binder = (ScheduledBusService.LocalBinder) service;
        binder.getService().startPolling(new ScheduledBusService.BusModelListener() {
            @Override
            public void onBusModel(ScheduledBusModel busModel) {
                if (busModel != null) {
                    // On the first non-null model after a bind, the map is centered on the bus if
                    // both coordinates are non-empty.
                    if (firstBusUpdate) {
                        if (!TextUtils.isEmpty(busModel.getLatitude()) && busModel.getLatitude() != null && !TextUtils.isEmpty(busModel.getLongitude()) && busModel.getLongitude() != null) {
                            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(busModel.getLatitude()), Double.valueOf(busModel.getLongitude())));
                            baiduMap.animateMapStatus(msu);
                        }

                        firstBusUpdate = false;
                    }
                    // The marker is drawn from the incoming model before the field is replaced, so
                    // the bus-tap branch reads the previous model until this call returns.
                    showBusPosition(busModel);
                    scheduledBusModel = busModel;
                }
            }
        });
    }

    /**
     * 设置站点Marker
     */
    private void addStationMarkers() {
        if(stationList!=null){
            // One descriptor is shared by every station marker.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_bus_normal);
            int size = stationList.size();
            for (int i = 0; i < size; i++) {
                OverlayOptions markerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(stationList.get(i).getLat()), Double.valueOf(stationList.get(i).getLng()))).icon(bitmapDescriptor);
                Marker marker = (Marker) (baiduMap.addOverlay(markerOptions));
                // The z-index links the marker back to stationList.get(i) in onMarkerClick.
                marker.setZIndex(i);
            }
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("zkml", "ondestory connect3");
        // The service is released before the map goes away.
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling mapView makes the animation's posted runnables skip their marker updates
            // from here on.
            mapView = null;
        }
        if (myLocationMarker != null) {
            myLocationMarker = null;
        }
        if (busMarker != null) {
            busMarker = null;
        }

        // Location and the receiver are stopped last, after the map is gone.
        stopLocation(); // 关闭定位
        unregisterClickFollowReceiver();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Acts only on a started client.
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }


    @Override
    public void onStop() {
        // Invisible fragments stop polling; lineId is kept, so onStart's third branch rebinds the
        // same line.
        super.onStop();
        firstBusUpdate = true;
        scheduledBusModel = null;
        unbindBusService();
        baiduMap.hideInfoWindow();
        infoWindow = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView is paused and resumed in step with the fragment.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    private View createInfoView(ScheduledBusModel scheduledBusModel) {
        // Builds the bus window from the model's time and car number.
        View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_rent_station_details, null);

        TextView time = (TextView) infoView.findViewById(R.id.time);
        TextView carNo = (TextView) infoView.findViewById(R.id.carNoView);

        time.setText(scheduledBusModel.getTime());
        carNo.setText(scheduledBusModel.getCarno());

        return infoView;
    }


    /**
     * 计算并转换班车位置
     */
    private void showBusPosition(ScheduledBusModel scheduledBusModel) {
        // Two paths. With fewer than two GPS entries, the bus is shown at the model's single
        // coordinate. Otherwise each entry is parsed into a point, an invisible polyline holds the
        // path, and the marker is animated along it.
        List<LatLng> points = new ArrayList<>();
        List<?> gpslist = scheduledBusModel.getGpsList();
        Gson gson = new Gson();
        if (gpslist == null || gpslist.size() < 2) {
            //如果平台没有返回GpsList，而是返回了当前班车的位置的经纬度，我们使用这个经纬度
            Log.d("scheduleBus", "------one position3------");
            // Without both coordinates the method returns having drawn nothing, and the old bus
            // marker stays.
            if(!TextUtils.isEmpty(scheduledBusModel.getLatitude()) && scheduledBusModel.getLatitude() != null && !TextUtils.isEmpty(scheduledBusModel.getLongitude()) && scheduledBusModel.getLongitude() != null ){
                OverlayOptions op1 = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.car_easy_rent_new_schedulebus_icon)).position(new LatLng(Double.parseDouble(scheduledBusModel.getLatitude()),Double.parseDouble(scheduledBusModel.getLongitude())));

                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(scheduledBusModel.getLatitude()),Double.parseDouble(scheduledBusModel.getLongitude())));
                baiduMap.animateMapStatus(msu);
                // The previous marker is removed first so only one bus icon is on the map.
                if(busMarker != null){
                    busMarker.remove();
                }
                busMarker = (Marker) (baiduMap.addOverlay(op1));
                busMarker.setZIndex(-1);
                // 信息窗口已打开时按新位置重新显示
                if (infoWindow != null) {
                    infoWindow = null;
                    System.gc();
                    infoWindow = new InfoWindow(createInfoView(scheduledBusModel), new LatLng(Double.parseDouble(scheduledBusModel.getLatitude()),Double.parseDouble(scheduledBusModel.getLongitude())), -47);
                    baiduMap.showInfoWindow(infoWindow);
                }
            }
            return ;
        }
        for (int i = 0; i < gpslist.size(); i++) {
            String objectStr = gpslist.get(i).toString();
            Log.d("scheduleBus", "objectStr: " + objectStr);
            // Each entry is a JSON pair in longitude, latitude order. Example: "[116.40,39.91]"
            // parses to numbers, so index 1 gives latitude 39.91 and index 0 gives longitude
            // 116.40.
            ArrayList LatLng = gson.fromJson(objectStr, ArrayList.class);
            double latitude = Double.parseDouble(LatLng.get(1).toString());
            double longtude = Double.parseDouble(LatLng.get(0).toString());
            LatLng latlng = new LatLng(latitude, longtude);
            points.add(latlng);
        }

        // 添加透明Polyline, 作为小车移动路线
        OverlayOptions op = new PolylineOptions().points(points).width(0).color(Color.TRANSPARENT);
        final Polyline polyline = (Polyline) (baiduMap.addOverlay(op));

        //展示
        MarkerOptions op1 = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(
                R.drawable.car_easy_rent_new_schedulebus_icon)).position(points.get(0));

        // 设置小车角度
        op1.rotate((float) (AngleUtils.getPolylineAngle(0, polyline)));
        if(busMarker != null){
            busMarker.remove();
        }
        busMarker = (Marker) (baiduMap.addOverlay(op1));
        // -1 marks this marker as the bus for onMarkerClick.
        busMarker.setZIndex(-1);

        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(points.get(0));
        baiduMap.animateMapStatus(msu);
        animateBusAlongRoute(polyline, busMarker);
    }

    /*****
     * 小车移动
     *
     * @param polyline 小车移动路线
     * @param marker   小车标记
     */
    public void animateBusAlongRoute(final Polyline polyline, final Marker marker) {

        // Runs on its own thread because it sleeps between steps; every map change is posted to
        // mainHandler.
        new Thread() {
            @Override
            public void run() {
                // 小车移动过的轨迹
                for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
                    final LatLng start = polyline.getPoints().get(i);
                    final LatLng end = polyline.getPoints().get(i + 1);
                    // Snaps the marker to the segment start and turns it toward the segment end.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null) {
                                marker.setPosition(start);
                                // 不断改变小车的角度
                                marker.setRotate((float) (AngleUtils.getAngle(start, end)));
                                if (infoWindow != null) {
                                    infoWindow = null;
                                    System.gc();
                                    infoWindow = new InfoWindow(createInfoView(scheduledBusModel), start, -47);
                                    baiduMap.showInfoWindow(infoWindow);
                                }
                            }

                        }
                    });
                    // 匀速移动
                    double slope = AngleUtils.getSlope(start, end);
                    // 是不是正向的标示
                    boolean isReverse = (start.latitude > end.latitude);

                    double intercept = AngleUtils.getInterception(slope, start);

                    double xMoveDistance = isReverse ? AngleUtils.getXMoveDistance(slope) : -1
                            * AngleUtils.getXMoveDistance(slope);


                    // Runs until j passes the end latitude. Example: from 30.000 to 30.003 (not
                    // reversed), it continues while j ≤ 30.003; reversed from 30.003 to 30.000, it
                    // continues while j > 30.000.
                    for (double j = start.latitude; !((j > end.latitude) ^ isReverse); j = j
                            - xMoveDistance) {
                        final LatLng tmp;
                        // A slope of Double.MAX_VALUE or 0 cannot be solved for longitude, so the
                        // start longitude is kept.
                        if (slope != Double.MAX_VALUE && slope != 0) {
                            tmp = new LatLng(j, (j - intercept) / slope);
                        } else {
                            tmp = new LatLng(j, start.longitude);
                        }

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After onDestroy has nulled mapView, the update is skipped.
                                if (mapView != null) {
                                    marker.setPosition(tmp);
                                }
                            }
                        });

                        try {
                            // 每点间的平移时间
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A zero slope gives a zero step, so j never moves; the body runs once.
                        if (xMoveDistance == 0) {
                            break;
                        }

                    }
                }
            }
        }.start();

    }


    //基准点
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Network, offline and GPS fix types are handled.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                if (myLocationMarker != null) {
                    myLocationMarker.remove();
                }

                double latitude = location.getLatitude(); // 纬度
                double longitude = location.getLongitude(); // 经度
                myLongitude = String.valueOf(longitude);
                myLatitude = String.valueOf(latitude);
                myLatLng = new LatLng(latitude, longitude);

                // The button recenters on whatever myLatLng holds when tapped; it does nothing
                // until the first accepted fix sets this listener.
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng)); // 回到我的位置标记点
                    }
                });


                // String.valueOf(0.0) gives "0.0", so a coordinate of exactly zero is treated as
                // no fix. The old marker has already been removed above, and no new one is added.
                if (myLatitude.equals("0.0") || myLongitude.equals("0.0")) {

                } else {
                    if (myLocationMarker != null) {
                        myLocationMarker.remove();
                    }

                    locationCount++;
                    MarkerOptions markerOptions = new MarkerOptions().position(myLatLng).icon(locationIcon);
                    // 添加我的位置Marker
                    myLocationMarker = (Marker) (baiduMap.addOverlay(markerOptions));
                    // -2 marks this marker as my location for onMarkerClick.
                    myLocationMarker.setZIndex(-2);
                    myLocationMarker.setPosition(myLatLng);
                    // Only on the first accepted fix: the position is saved under the keys
                    // initMapView reads on the next launch, and the map is centered on it.
                    if (locationCount == 1 && mapCentered) {
                        Map<String, String> userInfoCar = new HashMap<>();
                        userInfoCar.put("mylanStr", myLatitude);
                        userInfoCar.put("mylonStr", myLongitude);
                        CommonUtils.saveSharedPreferences(getActivity(), userInfoCar, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                        mapCentered = false;
                    }
                    if (myLatLng != null) {
                        locationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng)); // 回到我的位置标记点
                            }
                        });
                    }
                }

            }
        }
    };
}
