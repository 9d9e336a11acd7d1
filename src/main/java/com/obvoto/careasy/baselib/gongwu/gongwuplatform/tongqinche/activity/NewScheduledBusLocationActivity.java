/*
 * Shows a scheduled bus line on a Baidu map: the planned route, the recorded trajectory, the
 * station markers, the live bus position and the user's own location. onCreate reads lineId,
 * builds the map, binds ScheduledBusService and requests the trajectory data. The service's
 * polling callback sends ScheduledBusModel updates to updateBusMarker, which redraws the bus and
 * hands a GPS path to a background thread that moves the marker along it through
 * mainThreadhandler. Marker z-indexes double as type tags: -1 is the bus, -2 is the user, and 0
 * and up index into listBus, which onMarkerClick uses to pick the info window.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.actualtime.bean.ActualLocationTraceBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.ScheduledBusService;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the service connection and as the map's marker and click listener, so
 * binding and map callbacks all come back to this instance.
 */
public class NewScheduledBusLocationActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener,BaiduMap.OnMarkerClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private String lineId;
    /**
     * Stations from the response's stationList; a station marker's z-index is its position in this
     * list, and onMarkerClick looks stations up by that index.
     */
    private List<BusLineStationListBean> listBus;
    /**
     * Points from the response's stationLineList, joined into the planned route polyline.
     */
    private List<BusLineStationListBean> stationLineList;
    /**
     * Last model received from the polling service, compared against each new one so the marker is
     * redrawn only when the coordinates change.
     */
    private ScheduledBusModel busModel;
    private Marker busMarker;
    /**
     * Non-null only after the bus marker has been tapped; each bus update rebuilds and re-shows
     * the window only while this is set.
     */
    private InfoWindow mInfoWindow;
    private BitmapDescriptor mOriginIcon;
    private ShadowImageView ibLocation;
    /**
     * Tracks whether the traffic layer is on; flipped by the road condition button.
     */
    private boolean isOpen = false;
    private LocationUtils mLocationUtils;
    private LatLng currentLatLng;
    private Handler mainThreadhandler = new Handler(Looper.getMainLooper());
    /**
     * True until the first polled model arrives, so the map centres on the bus only once.
     */
    private boolean isFirst = true;
    private String speed,miles,drivingtime,direction,startlocation,endlocation,starttime,endtime;
    public boolean isBind = false;
    /**
     * Static, so the user's location marker is shared by every instance of this activity;
     * onDestroy clears it.
     */
    private static Marker mMarker;
    /**
     * True until the first location fix, which is the one saved to preferences and centred on.
     */
    private boolean first = true;
    private List<ActualLocationTraceBean> trajectoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // lineId must be read before binding and loading, since both send it; the map must exist
        // before binding because the polling callback draws on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_new_scheduled_bus_location);
        getValue();
        initActionBar();
        initView();
        bindBusService();
        loadMessage(lineId);
    }

    /**
     * Leaves lineId null when the intent has no extras, and that null is then sent to the service
     * and the request.
     */
    private void getValue() {
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                lineId = bundle.getString("lineId");
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_scheduled_bus_title);
            TextView barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            barTitle.setText(getString(R.string.locationinmap));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ImageView refreshButton = (ImageView) actionBar.getCustomView().findViewById(R.id.refreshButton);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Binds again with the same lineId, overwriting isBind with the result of the
                    // new bindService call.
                    bindBusService();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Sets up the map at zoom 17 and hides its zoom and scale controls, then attaches the location
     * listener and starts location updates.
     */
    private void initView() {
        ibLocation = (ShadowImageView)findViewById(R.id.ib_location);
        ShadowImageView ibRoadCondition = (ShadowImageView)findViewById(R.id.ib_road_condition);

        mapView = (MapView) findViewById(R.id.busCoverLayout);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        // 清除地图上的所有覆盖物
        baiduMap.clear();
        // 设置显示普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置地图显示视角
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(17f);
        baiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

        //设置定位图标
        mOriginIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        //开始定位
        mLocationUtils = ((CarEasyApplication) this.getApplication()).locationUtils;
        // The location utility belongs to the application, so the listener added here is removed
        // again in onDestroy.
        mLocationUtils.addListener(mBDLocationListener);
        mLocationUtils.start();

        // 路况开关
        ibRoadCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen == true){
                    isOpen = false;
                    baiduMap.setTrafficEnabled(false);
                }else{
                    isOpen = true;
                    baiduMap.setTrafficEnabled(true);
                }
            }
        });

        // Reads the position saved by the location listener on an earlier first fix, so the map
        // opens near the user before a new fix arrives.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String lanStr = sp.getString("mylanStr", "");
        String lonStr = sp.getString("mylonStr", "");
        // Both strings must be non-empty and not the literal text "null", which is what a null
        // value looks like after being saved as a string.
        if(!TextUtils.isEmpty(lanStr) && !TextUtils.equals("null",lanStr) && !TextUtils.isEmpty(lonStr) && !TextUtils.equals("null",lonStr)){
            //重新定位前还原保存的用户位置
            double mylan = Double.valueOf(lanStr);
            double mylon = Double.valueOf(lonStr);
            LatLng latLng = new LatLng(mylan,mylon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }

    }

    /**
     * The result of bindService goes into isBind, so unbindBusService only unbinds a binding that
     * was accepted.
     */
    private void bindBusService() {
        Intent intent = new Intent(this, ScheduledBusService.class);
        intent.putExtra("lineId", lineId);
        isBind = bindService(intent, this, BIND_AUTO_CREATE);
    }

    private void unbindBusService() {
        if (isBind) {
            unbindService(this);
            isBind = false;
        }
    }

    /**
     * Asks the trajectory endpoint for the line's data, then draws the planned route, the recorded
     * trajectory and the station markers from the response.
     */
    private void loadMessage(String lineId) {
        Map<String, String> params = new HashMap<>();
        params.put("classLineId", lineId);
        RequestTask task = new RequestTask(NewScheduledBusLocationActivity.this, null);
        task.setMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> pHeader) {
                try {
                    // Only the result value "success" goes on to parse the model; any other value
                    // shows the response's message as a toast.
                    String result = info.get("result").toString();
                    if ("success".equals(result)) {
                        String jsonString = info.get("model").toString();
                        // An empty model or the text "null" means there is nothing to draw, so the
                        // callback ends without a message.
                        if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
                            //车辆轨迹信息
                            Map mapInfo = JsonUtils.jsonToMap(jsonString);
                            // The track part is optional; when it is empty or "null",
                            // trajectoryList keeps its earlier value, which is null on first load.
                            String model = mapInfo.get("track").toString();
                            if(!TextUtils.isEmpty(model) && !"null".equals(model)){
                                Map map = JsonUtils.jsonToMap(model);
                                if (map != null){
                                    // Reads the key "statrlocation" for the start location and the
                                    // key "endlocation" for the end location.
                                    starttime = map.get("starttime").toString();
                                    endtime = map.get("endtime").toString();
                                    startlocation = map.get("statrlocation").toString();
                                    endlocation = map.get("endlocation").toString();
                                    drivingtime = map.get("drivingtime").toString();
                                    miles = map.get("miles").toString();
                                    speed = map.get("speed").toString();
                                    direction = map.get("direction").toString();
                                    // gpslist holds the recorded points, parsed through a
                                    // TypeToken into ActualLocationTraceBean objects.
                                    String trackGpsList = map.get("gpslist").toString();
                                    TypeToken typeToken = new TypeToken<List<ActualLocationTraceBean>>() { };
                                    trajectoryList = (List<ActualLocationTraceBean>) JsonUtils.fromJson(trackGpsList, typeToken);
                                }
                            }
                            // stationLineList and stationList are parsed the same way, each
                            // skipped when it is empty or the text "null".
                            String stationline = mapInfo.get("stationLineList").toString();
                            boolean hasBusList = !TextUtils.isEmpty(stationline);
                            hasBusList &=    !"null".equals(stationline);
                            if (hasBusList) {
                                TypeToken typeToken = new TypeToken<List<BusLineStationListBean>>() {
                                };
                                stationLineList = (List<BusLineStationListBean>) JsonUtils.fromJson(stationline, typeToken);
                            }
                            String model1 = mapInfo.get("stationList").toString();
                            boolean hasNewsList = !TextUtils.isEmpty(model1);
                            hasNewsList &= !"null".equals(model1);
                            if (hasNewsList) {
                                TypeToken typeToken = new TypeToken<List<BusLineStationListBean>>() {
                                };
                                listBus = (List<BusLineStationListBean>) JsonUtils.fromJson(model1, typeToken);
                            }
                            // 绘制计划路线
                            List<LatLng> list = new ArrayList<LatLng>();
                            // Both lines are drawn with the same blue texture; the planned route
                            // goes first, then the recorded trajectory on top of it.
                            if(stationLineList != null) {
                                for (BusLineStationListBean bean : stationLineList) {
                                    LatLng latlng = new LatLng(Double.valueOf(bean.getLat()), Double.valueOf(bean.getLng()));
                                    list.add(latlng);

                                }
                                drawTrace(list);
                            }
                            // 绘制实际轨迹
                            list.clear();
                            // The same list is cleared and refilled with the trajectory points
                            // before the second drawTrace call.
                            if(trajectoryList != null){
                                for(ActualLocationTraceBean actBean : trajectoryList){
                                    LatLng latLng = new LatLng(Double.valueOf(actBean.getLatitude()),
                                            Double.valueOf(actBean.getLongitude()));
                                    list.add(latLng);
                                }
                                drawTrace(list);
                            }

                            // 绘制站点图标
                            drawStationMarkers();

                        }
                    } else {
                        String message = info.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or drawing, such as a missing key or unparsable
                    // coordinate text, ends in the data exception toast.
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.trajectoryUrl, params);
    }


    /**
     * 画站点图标*/
    private void drawStationMarkers(){
        //绘制车站点图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_bus_normal);
        // Each station marker gets its list index as z-index, so the first station has z-index 0
        // and never collides with the -1 and -2 tags used for the bus and the user.
        if(listBus != null){
            for (int index=0;index<listBus.size();index ++){
                MarkerOptions rentOption = new MarkerOptions().position(
                        new LatLng(Double.valueOf(listBus.get(index).getLat()),(Double.valueOf(listBus.get(index).getLng())))).icon(bitmap);
                Marker rentMarker = (Marker) baiduMap.addOverlay(rentOption);
                rentMarker.setZIndex(index);
            }
        }
    }

    /**
     * 画轨迹
     * @param list
     * */
    private void drawTrace(List<LatLng> list){
        // 轨迹用蓝色的图片
        BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
        // A polyline needs at least two points, so a list with zero or one point draws nothing.
        if(list.size() > 1){
            PolylineOptions ooPolyline = new PolylineOptions().width(12).customTexture(mCustomTexture).points(list).dottedLine(false);
            baiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * Builds the bus info window content from the model's time and car number text.
     */
    private View createInfoView(ScheduledBusModel busModel) {
        LayoutInflater inflater = LayoutInflater.from(this);
        //自定义信息窗布局
        View view = inflater.inflate(R.layout.car_easy_rent_station_details, null);
        TextView time = (TextView)view.findViewById(R.id.time);
        TextView carNo = (TextView)view.findViewById(R.id.carNoView);
        time.setText(busModel.getTime());
        carNo.setText(busModel.getCarno());
        return view;
    }

    /**
     * The binder is cast to ScheduledBusService.LocalBinder, so this connection works only with
     * that service's local binder. lineId is set on it before polling starts.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ScheduledBusService.LocalBinder localBinder = (ScheduledBusService.LocalBinder) iBinder;
        localBinder.setLineId(lineId);
        ScheduledBusService service = localBinder.getService();
        service.startPolling(new ScheduledBusService.BusModelListener() {
            @Override
            public void onBusModel(ScheduledBusModel model) {
                // A null model is ignored and does not replace busModel.
                if (model == null) {
                    return;
                }
                // Centres on the first model that has both coordinates; isFirst is cleared even
                // when they are missing, so a later model does not centre the map.
                if (isFirst) {
                    boolean b = ((model.getLatitude() == null) || TextUtils.isEmpty(model.getLatitude()) || (model.getLongitude() == null) || TextUtils.isEmpty(model.getLongitude()));
                    if(!b) {
                        //地图中心位置
                        LatLng center = new LatLng(Double.valueOf(model.getLatitude()), Double.valueOf(model.getLongitude()));
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
                    }
                    isFirst = false;
                }
                // Coordinates are compared as strings, so "39.9" and "39.90" count as a change and
                // trigger a redraw.
                if (busModel == null) {
                    updateBusMarker(model);
                } else if (!TextUtils.equals(busModel.getLatitude(), model.getLatitude()) || !TextUtils.equals(busModel.getLongitude(), model.getLongitude())) {
                    // 位置变化时才更新
                    updateBusMarker(model);
                }
                // busModel is replaced only after updateBusMarker runs, so during the call the
                // field still holds the previous model.
                busModel = model;
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * 更新车辆图标位置
     * @param busModel
     * */
    private void updateBusMarker(ScheduledBusModel busModel) {
        // Draws the bus marker. With no GPS path it uses the model's single point; otherwise it
        // follows the path through animateBusAlongRoute.
        List<LatLng> pointList = new ArrayList<LatLng>();
        //获得GPS的线或者点
        List gpsList = busModel.getGpsList();
        Gson gson = new Gson();
        // With no path, the marker sits at the model's latitude and longitude with no rotation,
        // and the method returns before any animation starts.
        if (gpsList == null || gpsList.size() == 0){
            boolean b = ((busModel.getLatitude() == null) || TextUtils.isEmpty(busModel.getLatitude()) || (busModel.getLongitude() == null) || TextUtils.isEmpty(busModel.getLongitude()));
            if(!b) {
                // Uses Double.parseDouble here where onServiceConnected uses Double.valueOf; both
                // give the same value for valid text.
                LatLng p2 = new LatLng(Double.parseDouble(busModel.getLatitude()), Double.parseDouble(busModel.getLongitude()));
                MarkerOptions markerOptions1 = new MarkerOptions()
                        .flat(true).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                        .position(p2);
                MapStatusUpdate status1 = MapStatusUpdateFactory.newLatLng(p2);
                baiduMap.animateMapStatus(status1);

                //如果busMarker不为空则移除
                if (busMarker != null) {
                    // Only one bus marker is kept; the old one is removed before the new one is
                    // added.
                    busMarker.remove();
                }
                busMarker = (Marker) baiduMap.addOverlay(markerOptions1);
                // The -1 z-index is how onMarkerClick recognises the bus.
                busMarker.setZIndex(-1);


                //已经显示的InfoWindow
                if (mInfoWindow != null) {
                    // The info window is rebuilt at the new point only when one was already open,
                    // so updates never open a window on their own.
                    mInfoWindow = null;
                    System.gc();
                    //重新实例化infoWindow
                    mInfoWindow = new InfoWindow(createInfoView(busModel), p2, -47);
                    //显示InfoWindow作为弹窗
                    baiduMap.showInfoWindow(mInfoWindow);
                }
            }
            return;
        }
        //取出gps线上的点
        for (int i = 0; i < gpsList.size(); i++) {
            // Each GPS entry is a JSON array in longitude, latitude order: for "[116.40, 39.91]",
            // index 1 gives latitude 39.91 and index 0 gives longitude 116.40.
            ArrayList gpsL = gson.fromJson(gpsList.get(i).toString(), ArrayList.class);
            double latitude = Double.parseDouble(gpsL.get(1).toString());
            double longtitude = Double.parseDouble(gpsL.get(0).toString());
            LatLng p2 = new LatLng(latitude, longtitude);
            pointList.add(p2);

        }

        // Width 0 and color 0 hide this polyline; it is added so AngleUtils.getLineAngle and the
        // animation thread can read its points.
        PolylineOptions options = new PolylineOptions().points(pointList)
                .width(0).color(0);
        Polyline mPolyline = (Polyline) baiduMap.addOverlay(options);

        //车辆图标
        MarkerOptions markerOptions = new MarkerOptions()
                .flat(true).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                .position(pointList.get(0))
                .rotate((float) AngleUtils.getLineAngle(0, mPolyline));

        //如果busMarker不为空则移除
        if (busMarker != null) {
            // The new marker starts at the first path point, rotated to the angle of the path's
            // first segment.
            busMarker.remove();
        }
        busMarker = (Marker) baiduMap.addOverlay(markerOptions);
        busMarker.setZIndex(-1);
        // The map centres on the path's first point before the animation thread starts moving the
        // marker away from it.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(pointList.get(0));
        baiduMap.animateMapStatus(status);
        // Each call starts a new thread, so a later update starts another animation while an
        // earlier one may still be running.
        animateBusAlongRoute(mPolyline, busMarker);
    }

    /**
     * 设置marker在路上运动的覆盖物
     *
     * @param polyline
     * @param marker
     */
    public void animateBusAlongRoute(final Polyline polyline, final Marker marker) {
        // Works on a background thread because it sleeps between steps; each move, rotation and
        // info window change is posted to mainThreadhandler.
        new Thread() {
            @Override
            public void run() {
                // Walks each pair of consecutive points as one segment, so a path of n points has
                // n - 1 segments and a single point gives none.
                for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
                    final LatLng startPoint = polyline.getPoints().get(i);
                    final LatLng endPoint = polyline.getPoints().get(i + 1);
                    // Places the marker at the segment's start directly on this thread; the later
                    // steps within the segment go through the handler.
                    marker.setPosition(startPoint);
                    //刷新InfoWindow
                    mainThreadhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null mapView means onDestroy has run, so the posted work skips the
                            // map.
                            if (mapView != null) {
                                // Turns the marker to face the current segment's end point.
                                marker.setRotate((float) AngleUtils.getAngle(startPoint, endPoint));
                                // An open info window is moved to the segment's start point and
                                // rebuilt from the busModel field.
                                if (mInfoWindow != null) {
                                    mInfoWindow = null;
                                    System.gc();
                                    //重新实例化InfoWindow
                                    mInfoWindow = new InfoWindow(createInfoView(busModel), startPoint, -47);
                                    //显示InfoWindow作为弹窗
                                    baiduMap.showInfoWindow(mInfoWindow);
                                }
                            }
                        }
                    });

                    // 移动逻辑
                    double slope = AngleUtils.getSlope(startPoint, endPoint);
                    // 根据直线方程计算， 是否是纵坐标在减少
                    boolean isReduce = startPoint.latitude > endPoint.latitude ? true : false;
                    // 直线在纵轴上的截距
                    double interception = AngleUtils.getInterception(slope, startPoint);
                    // 是否是走直线
                    boolean isStraight = false;
                    // 步长
                    double step;

                    // 做直线运动
                    double latitude = startPoint.latitude;
                    // The steps below follow the line latitude = slope * longitude + interception:
                    // with slope 2 and interception 10, latitude 30 gives longitude (30 - 10) / 2
                    // = 10.
                    double longitude = startPoint.longitude;
                    // 起点经度
                    double longitudeTemp = startPoint.longitude;
                    //获得移动步长，纬度减少时为正
                    step = -1 * AngleUtils.getStep(slope);
                    // The step's sign is chosen from isReduce; each pass subtracts the step from
                    // latitude, moving it toward the end point's latitude.
                    if(isReduce){
                        step = AngleUtils.getStep(slope);
                    }
                    // Double.MAX_VALUE is the slope value that marks a segment along a meridian,
                    // where longitude stays at the starting value instead of coming from the line
                    // equation.
                    if (Double.MAX_VALUE == slope) {
                        isStraight = true;
                    }
                    // Steps in latitude from start toward end; the loop ends once latitude crosses
                    // the end point's latitude. A segment with equal start and end latitude has a
                    // step of 0 and is skipped without moving the marker.
                    while (step != 0 && ((latitude > endPoint.latitude) == isReduce)) {
                        if (isStraight) {
                            // 沿经线移动，经度不变
                            longitude = longitudeTemp;
                        } else {
                            // Solves the line equation for longitude at the current latitude.
                            longitude = (latitude - interception) / slope;
                        }
                        // A new LatLng is made each step because the posted Runnable runs later
                        // and must keep this step's point.
                        final LatLng latLng = new LatLng(latitude, longitude);
                        mainThreadhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    marker.setPosition(latLng);
                                }
                            }
                        });
                        try {
                            // Each step waits 500 ms, so a segment's duration is its step count
                            // times half a second.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        latitude = latitude - step;
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle calls as the Baidu map library expects.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Dispatches on z-index: -1 shows the bus window, -2 (the user's marker) does nothing, and
     * anything else is a station index into listBus. Returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int i = marker.getZIndex();
        if(-1 == i){
            //车辆点击
            boolean b = ((busModel.getLatitude() == null) || TextUtils.isEmpty(busModel.getLatitude()) || (busModel.getLongitude() == null) || TextUtils.isEmpty(busModel.getLongitude()));
            if(!b) {
                mInfoWindow = new InfoWindow(createInfoView(busModel), new LatLng(Double.parseDouble(busModel.getLatitude()), Double.parseDouble(busModel.getLongitude())), -47);
                baiduMap.showInfoWindow(mInfoWindow);
            }
        }else if (-2 == i){
            // Tapping the user's own marker opens nothing.
            return true;
        }else {
            //切换infowindowbody
            LayoutInflater inflater = LayoutInflater.from(this);
            // Station windows reuse the my location layout, hiding its title, divider and progress
            // bar and filling in the station name and exact time.
            View view = inflater.inflate(R.layout.car_easy_rent_my_location, null);
            TextView textView = (TextView)view.findViewById(R.id.title);
            View view1 = view.findViewById(R.id.title_line);
            TextView carlocation = (TextView)view.findViewById(R.id.mycarlocation);
            TextView carlocationdate = (TextView)view.findViewById(R.id.mycardate);
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.firstBar3);
            textView.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            // The marker's z-index picks the station from listBus, matching the order used in
            // drawStationMarkers.
            carlocation.setText(listBus.get(i).getStationName());
            carlocationdate.setText(listBus.get(i).getExactTime());
            progressBar.setVisibility(View.GONE);
            // The window is a local variable, not the mInfoWindow field, so later bus updates do
            // not reopen or move a station window.
            LatLng ll = marker.getPosition();
            //构造出mInfoWindow
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, null);
            //使InfoWindow作为弹窗显示在地图上
            baiduMap.showInfoWindow(mInfoWindow);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on empty map closes the open info window; mInfoWindow keeps its value.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI clicks unhandled.
        return false;
    }
    /**
     * Keeps one marker at the user's location, replacing it on each accepted fix.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes update the marker; other location types are
            // ignored.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // The old marker is removed first so only one user marker exists at a time.
                if (mMarker != null) {
                    mMarker.remove();
                }
                double lan = location.getLatitude();
                double lon= location.getLongitude();
                currentLatLng = new LatLng(lan, lon);
                MarkerOptions mMarkerOptions = new MarkerOptions().position(currentLatLng).icon(mOriginIcon);
                mMarker = (Marker) baiduMap.addOverlay(mMarkerOptions);
                // The -2 z-index is how onMarkerClick recognises and ignores the user's marker.
                mMarker.setZIndex(-2);
                mMarker.setPosition(currentLatLng);
                // Only the first fix is saved and centred on; later fixes just move the marker, so
                // the user's own panning is not undone.
                if(first){
                    //记录用户最新位置
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("mylanStr",String.valueOf(lan));
                    dataMap.put("mylonStr",String.valueOf(lon));
                    // Writes the keys that initView reads, so the next launch starts centred near
                    // this position.
                    CommonUtils.savePreferences(NewScheduledBusLocationActivity.this,dataMap,"user_info_car");
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                    first = false;
                }
                if (currentLatLng != null) {
                    // The listener is set again on every fix; it reads currentLatLng when clicked,
                    // so the button centres on the latest fix.
                    ibLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Tears down in the reverse order of setup: unbind the service, stop location updates,
        // then destroy the map.
        super.onDestroy();
        unbindBusService();
        // The listener is removed before stop because the location utility belongs to the
        // application and outlives this activity.
        mLocationUtils.removeListener(mBDLocationListener);
        mLocationUtils.stop();
        if (mapView != null){
            // activity 销毁时同时销毁地图控件
            mapView.onDestroy();
            // Setting mapView to null is the signal that posted animation Runnables check before
            // touching the map.
            mapView = null;
        }
        // The static marker is cleared so it does not hold a marker from this activity's destroyed
        // map.
        if(null != mMarker) {
            mMarker = null;
        }
    }
}
