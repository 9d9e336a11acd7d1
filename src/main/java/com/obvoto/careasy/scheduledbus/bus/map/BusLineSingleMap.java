/*
 * Drives a Baidu map for one scheduled bus line. It draws the line's recorded track and station
 * markers, follows the user's own location, and moves a bus marker using positions pushed by a
 * bound ScheduleBusShiftService. The host calls initMap first, then startLocating, updateData and
 * bindShiftService, and finally release. Each schedule update from the service refills the station
 * list on the main thread, requests a driving route that yields distance and duration, and
 * animates the bus marker along its GPS trail on a pool thread. Marker taps are routed by the
 * "identifying" string in each marker's extra bundle: "ME", "CAR" or a station id.
 */
package com.obvoto.careasy.scheduledbus.bus.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLinePanoramaActivity;
import com.obvoto.careasy.scheduledbus.bus.adapter.StationAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusPositionBean;
import com.obvoto.careasy.scheduledbus.bus.bean.ScheduleEntityBean;
import com.obvoto.careasy.scheduledbus.bus.bean.TrackBean;
import com.obvoto.careasy.scheduledbus.service.ScheduleBusShiftService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实时地图管理类
 */

public class BusLineSingleMap implements android.content.ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    /**
     * Written on every schedule update by showLeftSeats without a null check, so setSeatsText must
     * be called before the service starts delivering data.
     */
    private TextView seatsText;
    /**
     * Created on the first location fix while followMe is true; each later fix only moves it.
     */
    private Marker myMarker;
    private BaseActivity activity;
    private MapView mapView;
    private boolean followMe = true;//是否需要把地图移到自己的位置并添加自己的标记
    /**
     * Set in onServiceConnected; it is used there to pass the ids and register the schedule
     * listener.
     */
    private ScheduleBusShiftService.ScheduleBusShiftBinder shiftBinder;
    /**
     * Holds the return value of bindService; release unbinds only while this is true, then resets
     * it.
     */
    public boolean isBound = false;
    /**
     * Bound to the main looper so that pool-thread work can post map, adapter and info-window
     * changes back to the UI thread.
     */
    private Handler mainHandler;
    /**
     * Stored by bindShiftService so that onServiceConnected, which runs later, can hand both ids
     * to the binder.
     */
    private String shiftIndex;
    private String busLineId;
    /**
     * Shared by the marker, route and station-count code. Schedule updates clear and refill this
     * same list on the main thread rather than replacing the reference.
     */
    private List<ScheduleEntityBean> stations;
    /**
     * Set by updateData and read only by drawTrackPolyline.
     */
    private List<TrackBean> trackPoints;
    private StationAdapter stationAdapter;
    /**
     * Null until initMap runs; nearly every other method dereferences it.
     */
    private BaiduMap baiduMap;
    private LocationModel locationService;
    private String currentAddress;
    /**
     * One-shot flag: the first bus position with coordinates pans the map to the bus, then the
     * flag is cleared.
     */
    private boolean needsInitialCenter = true;
    /**
     * A second one-shot flag, owned by updateBusPosition, that pans to the first drawn bus point.
     */
    private boolean needsCarCenter = true;
    /**
     * Latest own position; it stays null until the first fix, and the station "go" button refuses
     * to navigate while it is null.
     */
    private LatLng myLocation;
    /**
     * Written both by the position updater and by buildBusInfoView. routeUpdater uses it as the
     * route target when no endStationLocation was chosen.
     */
    private LatLng busLocation;//定位到车的位置
    /**
     * Created once on the first drawn position; later positions move or rotate this same marker.
     */
    private Marker busMarker;
    /**
     * Rebuilt from the bean's gpslist on every updateBusPosition call.
     */
    private List<LatLng> trackLatLngs = new ArrayList<>();
    private OverlayOptions busMarkerOptions = null;
    private BusPositionBean lastBusPosition;// 上次获得数据的busPosition对象（为了判断是否需要更新车的位置）
    /**
     * The most recent position received, including ones skipped as unchanged; the bus info window
     * is built from it.
     */
    private BusPositionBean currentBusPosition;
    /**
     * Inflated once and reused for every bus info window; the route callback updates its text
     * views in place.
     */
    private View actualTimeView;
    private ProgressWheel loadingWheel;
    private LinearLayout contentLayout;
    private TextView hourText;
    private TextView distanceText;
    /**
     * Created lazily on the first routeUpdater run and destroyed in release.
     */
    private RoutePlanSearch routeSearch;
    private LatLng favoriteStationLocation; //我要乘车的站点
    private LatLng endStationLocation;//用首站或最后一个站点作为目标点
    private TextView summaryText;
    private String formattedName;
    /**
     * The "--" sentinel here and in lastDuration means no route result yet; buildBusInfoView shows
     * a spinner while both hold it.
     */
    private String lastDistance = "--";//路线距离（公里）
    private String lastDuration = "--";//路线大约时间
    /**
     * Non-null only while the bus info window is showing. Position updates check it to decide
     * whether to rebuild that window at the bus's new point.
     */
    private InfoWindow currentInfoWindow;
    /**
     * Holds the window for the own-location or station marker; bus position updates never touch
     * it.
     */
    private InfoWindow stationInfoWindow;
    /**
     * Count of stations between the last passed station and the favorite one, or "--" when
     * unknown; stays null until updateStationDistance first runs with a summary view set.
     */
    private String stationDistanceNo;
    /**
     * Created once and reused, so every bus marker carries "CAR" as its identifier.
     */
    private Bundle carInfoBundle;


    /**
     * The context is cast to BaseActivity, so only a BaseActivity may be passed here.
     */
    public BusLineSingleMap(Context context, MapView mapView, List<ScheduleEntityBean> stations) {
        this.activity = (BaseActivity) context;
        this.mapView = mapView;
        this.stations = stations;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Hands the host a listener that triggers a new route calculation whenever the station adapter
     * reports a collection change.
     */
    public StationAdapter.OnCollectionChangeListener getStationAdapterListener() {
        return stationAdapterListener;
    }

    /**
     * Must run before any other method here, because it fetches the BaiduMap that all drawing and
     * listener code uses.
     */
    public void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes whichever info window is open, bus or station.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning true consumes POI taps, so they do nothing on this map.
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without an extra bundle or identifier are ignored, but the click is still
        // consumed.
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            String identifying = extraInfo.getString("identifying");
            if (!TextUtils.isEmpty(identifying)) {
                if ("ME".equals(identifying)) {
                    //显示当前位置
                    currentInfoWindow = null;
                    // currentInfoWindow is cleared first so that bus position updates, which only
                    // rebuild when it is non-null, do not replace this window with the bus window.
                    // The -47 is the window's vertical offset from the marker.
                    stationInfoWindow = new InfoWindow(buildMeInfoView(), marker.getPosition(), -47);
                    baiduMap.showInfoWindow(stationInfoWindow);
                } else if ("CAR".equals(identifying)) {
                    //显示车
                    View busInfo = buildBusInfoView(currentBusPosition);
                    // buildBusInfoView can return null when the bus has no coordinates and the
                    // shared view was never inflated; in that case no window is shown.
                    if (busInfo != null) {
                        currentInfoWindow = new InfoWindow(busInfo, marker.getPosition(), -47);
                        baiduMap.showInfoWindow(currentInfoWindow);
                    }
                } else {
                    //显示站点信息
                    for (ScheduleEntityBean station : stations) {
                        // Linear search by station id; a marker whose id matches no current
                        // station shows nothing.
                        if (identifying.equals(station.getIdClassLineStation())) {
                            currentInfoWindow = null;
                            stationInfoWindow = new InfoWindow(buildStationInfoView(station), marker.getPosition(), -47);
                            baiduMap.showInfoWindow(stationInfoWindow);
                            break;
                        }
                    }
                }
            }

        }
        // Always consumes the tap, so the map's own default marker handling never runs.
        return true;
    }

    /**
     * 开始定位 添加自己的定位标记 地图自动跳到自己位置
     */
    public void startLocating() {
        // The callback keeps currentAddress and myLocation current for the own-location window and
        // for station navigation.
        locationService = new LocationModel(activity, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String address, double lat, double lng) {
                //自己的地址
                currentAddress = address;
                myLocation = new LatLng(lat, lng);
                // Only the first fix pans the map and adds the marker; followMe is then cleared so
                // later fixes just move the marker.
                if (followMe) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
                    //添加标记
                    BitmapDescriptor mapMarker = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
                    //标记点坐标
                    OverlayOptions markerOptions = new MarkerOptions().position(myLocation).icon(mapMarker);
                    //添加标记到画布
                    myMarker = (Marker) baiduMap.addOverlay(markerOptions);
                    //添加状态到标记点
                    Bundle bundle = new Bundle();
                    bundle.putString("identifying", "ME");
                    myMarker.setExtraInfo(bundle);
                    followMe = false;
                } else if (myMarker != null) {
                    myMarker.setPosition(myLocation);
                } else {
                    // If followMe was cleared but no marker exists, re-arm the flag so the next
                    // fix adds the marker and pans again.
                    followMe = true;
                }
            }
        });
        locationService.start();
    }

    private View buildMeInfoView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.car_easy_map_marker_info, null);
        TextView markerInfo = (TextView) view.findViewById(R.id.tv);
        // Shows the last address reported by the location service, which is null before the first
        // fix.
        markerInfo.setText(currentAddress);
        return view;
    }

    private View buildStationInfoView(final ScheduleEntityBean station) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.car_easy_bus_line_station_info_windows, null);
        TextView stationNameTv = (TextView) view.findViewById(R.id.station_name_tv);
        TextView stationTimeTv = (TextView) view.findViewById(R.id.station_time_tv);
        TextView stationUpTv = (TextView) view.findViewById(R.id.station_up_tv);
        TextView stationGoTv = (TextView) view.findViewById(R.id.station_go_tv);
        stationNameTv.setText(station.getNameClassLineStation());
        stationTimeTv.setText(station.getArrivalTime());
        //do up
        stationUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the panorama screen at the station's stored coordinates and name.
                BusLinePanoramaActivity.start(activity, station.getStationEntity().getLatitude(), station.getStationEntity().getLongitude(), station.getStationEntity().getName());
            }
        });
        //do go
        stationGoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs both a position fix and an address; otherwise a route-failure
                // toast is shown.
                if (myLocation == null || TextUtils.isEmpty(currentAddress)) {
                    CommonUtils.showToast(activity, R.string.driver_task_a_route_plan_search_fail);
                } else {
                    // Hands the own coordinates, converted to strings, plus the station's
                    // coordinates and name to the external navigator.
                    ThirdPartyNavigator.create(activity).launchNavigationByText(myLocation.latitude+"", myLocation.longitude+"", currentAddress,
                            station.getStationEntity().getLatitude(), station.getStationEntity().getLongitude(), station.getName());
                }
            }
        });
        return view;
    }

    /**
     * 添加站点marker
     */
    private void addStationMarkers() {
        // One generic station view is inflated, and a bitmap is taken from it for each
        // intermediate station.
        View view = LayoutInflater.from(activity).inflate(R.layout.car_easy_bus_line_station_view, null);
        //默认第一个是起点最后一个是终点
        int stationSize = stations.size();
        for (int i = 0; i < stationSize; i++) {
            ScheduleEntityBean station = stations.get(i);
            String longitudeStr = StringDefaults.orEmpty(station.getStationEntity().getLongitude());
            String latitudeStr = StringDefaults.orEmpty(station.getStationEntity().getLatitude());
            // Stations without coordinates are skipped, but i still counts them, so the first/last
            // checks below use list positions rather than drawn positions.
            if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
                //没有经纬度过滤
                continue;
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr))).icon(bitmap);
            // A station is the start when its sortNo is "0" or it is first in the list. With 5
            // stations the end icon goes to sortNo "4" or index 4.
            if (station.getSortNo().equals("0") || i == 0) {
                //起始站
                BitmapDescriptor mapMarker = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
                markerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr))).icon(mapMarker);
            } else if (station.getSortNo().equals((stationSize - 1 + ""))|| i == stationSize - 1) {

                BitmapDescriptor mapMarker = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
                markerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr))).icon(mapMarker);
            }
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            //添加状态到标记点
            Bundle bundle = new Bundle();
            // The station id becomes the marker identifier, so onMarkerClick can find the station
            // again.
            bundle.putString("identifying", station.getIdClassLineStation());
            marker.setExtraInfo(bundle);
        }
    }

    /**
     * 设置轨迹
     */
    private void drawTrackPolyline() {
        // Track entries that are null or lack a latitude or longitude are dropped before drawing.
        List<LatLng> latLngs = new ArrayList<>();
        for (TrackBean bean : trackPoints) {
            if (bean != null && !JsonUtils.isNullOrEmpty(bean.getLatitude()) && !JsonUtils.isNullOrEmpty(bean.getLongitude())) {
                latLngs.add(new LatLng(Double.valueOf(bean.getLatitude()).doubleValue(), Double.valueOf(bean.getLongitude()).doubleValue()));
            }
        }
        // At least three valid points are needed; a track of two points draws nothing.
        if (latLngs.size() > 2) {
            PolylineOptions polylineOptions = new PolylineOptions().width(12).color(activity.getResources().getColor(R.color.c1)).points(latLngs);
                //画线
                baiduMap.addOverlay(polylineOptions);
        }

    }

    /**
     * Track is drawn before the station markers, so the markers sit above the line; the route
     * update is posted and runs after this returns.
     */
    public void updateData(List<TrackBean> track, List<ScheduleEntityBean> stations, StationAdapter mAdapter) {
        trackPoints = track;
        this.stations = stations;
        stationAdapter = mAdapter;
        drawTrackPolyline();
        addStationMarkers();
        requestRouteUpdate();
    }

    private void updateStationDistance() {
        //数据源更改了重新算走了多少站
        if (summaryText != null && stations.size() > 0) {
            ScheduleEntityBean favoriteStation = null;
            ScheduleEntityBean lastPassedStation = null;
            ScheduleEntityBean preStation = null;
            String lastPassName = null;
            // The last passed station is one marked isOver whose successor is not; if the list has
            // several such changes, the later one wins. The favorite station is the last one
            // flagged "true".
            for (ScheduleEntityBean station : stations) {
                if (preStation != null && "true".equals(preStation.getIsOver())) {
                    //上一站isover为true 当前的isover为false才生效
                    if (!"true".equals(station.getIsOver())) {
                        lastPassedStation = preStation;
                        lastPassName = lastPassedStation.getNameClassLineStation();
                    }
                }
                if ("true".equals(station.getFav())) {
                    //拿到我要乘坐的站点
                    favoriteStation = station;
                }
                preStation = station;

            }
            // With no such change, a finished first station means the whole line is treated as
            // passed, so the last station is used; otherwise the first station is.
            if (TextUtils.isEmpty(lastPassName) && stations != null && stations.size() > 0) {
                //看下首站
                if ("true".equals(stations.get(0).getIsOver())) {
                    lastPassName = stations.get(stations.size() - 1).getNameClassLineStation();
                    lastPassedStation = stations.get(stations.size() - 1);
                } else {
                    lastPassName = stations.get(0).getNameClassLineStation();
                    lastPassedStation = stations.get(0);
                }
            }

            stationDistanceNo = "--";

            // The count is the absolute sortNo difference; for example, favorite 5 and last passed
            // 2 give "3".
            if (favoriteStation != null && lastPassedStation != null) {
                try {
                    // A non-numeric sortNo throws, is logged, and leaves the count at "--".
                    int i = Integer.valueOf(favoriteStation.getSortNo());
                    int j = Integer.valueOf(lastPassedStation.getSortNo());
                    stationDistanceNo = Math.abs(i - j) + "";
                } catch (Exception e) {
                    Log.e("BusLineDetailsSingleMap", "onGetDrivingRouteResult: ", e);
                }
            }
            LogUtils.debug("=====================1111111" + lastDistance);
        }
    }

    /**
     * 获取到线路的一些情况
     */
    public HashMap<String, String> getLineSummary() {
        // Returns a snapshot under the keys "mLastDistance" and "mStationDisNo"; later route
        // results do not change an already returned map.
        HashMap<String, String> summary = new HashMap<>();
        summary.put("mLastDistance", lastDistance);
        summary.put("mStationDisNo", stationDistanceNo);

        return summary;
    }

    /**
     * 绑定班次服务 监听位置变化
     */
    public void bindShiftService(String shiftIndex, String busLineId) {
        this.shiftIndex = shiftIndex;
        this.busLineId = busLineId;

        Intent intent = new Intent(activity, ScheduleBusShiftService.class);
        intent.putExtra("shiftIndex", shiftIndex);
        intent.putExtra("busLineId", busLineId);

        // BIND_AUTO_CREATE starts the service if needed; the ids also travel in the intent extras.
        isBound = activity.bindService(intent, this, android.content.Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {

        shiftBinder = (ScheduleBusShiftService.ScheduleBusShiftBinder) iBinder;

        if (shiftBinder != null) {
            // The ids are pushed again through the binder because this connection may attach to an
            // already running service.
            shiftBinder.setIds(shiftIndex, busLineId);
            shiftBinder.getService().setListener(new ScheduleBusShiftService.ScheduleListener() {
                @Override
                public void onScheduleLoaded(BusPositionBean busPosition, List<ScheduleEntityBean> scheduleEntityBeenNew, String leftCapacity) {
                    // While paused, updates are dropped rather than queued; the next one after
                    // resume carries fresh data.
                    if (updatesEnabled) {
                        //显示剩余座位、更新list、更新车的位置以及路线
                        showLeftSeats(leftCapacity);
                        // The first update that finds no executor only starts pool initialisation
                        // on a new thread, and that update is not processed; later updates run
                        // once the executor exists.
                        if (ThreadPoolHolder.executor == null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ThreadPoolHolder.getInstance().initPool();
                                }
                            }).start();
                        } else {
                            Log.i("BusLineDetailsSingleMap", "onDataChange onServiceConnected  running---- ");
                            // Position and station work runs off the UI thread because
                            // animateMarker sleeps between steps.
                            ThreadPoolHolder.executor.execute(createPositionUpdater(busPosition, scheduleEntityBeenNew));
                        }
                    }
                }
            });
        }
    }

    private void showLeftSeats(String leftCapacity) {
        // An empty value or "0" shows the no-seats text; any other value, such as "3", is
        // formatted into the seats string.
        if (!TextUtils.isEmpty(leftCapacity) && !"0".equals(leftCapacity)) {
            String x = String.format(activity.getString(R.string.left_some_seats), leftCapacity);
            seatsText.setText(x);
        } else {
            seatsText.setText(activity.getString(R.string.left_no_seats));
        }
    }

    /**
     * Runs on a pool thread. Station list changes are posted to the main thread, while the marker
     * work runs here.
     */
    private Runnable createPositionUpdater(final BusPositionBean busPosition, final List<ScheduleEntityBean> scheduleEntityBeanList) {
        return new Runnable() {
            @Override
            public void run() {
                Log.i("BusLineDetailsSingleMap", "run: bus+++++++");
                if (scheduleEntityBeanList != null) {
                    // The list refill and notifyDataSetChanged run together on the main thread, so
                    // the adapter is never notified off the UI thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stations.clear();
                            stations.addAll(scheduleEntityBeanList);
                            stationAdapter.notifyDataSetChanged();
                        }
                    });
                }
                if (busPosition != null) {
                    // A position with both coordinates updates busLocation and requests a new
                    // route, even when the marker itself is not redrawn below.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(busPosition.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(busPosition.getLongitude()))) {
                        busLocation = new LatLng(Double.valueOf(busPosition.getLatitude()), Double.valueOf(busPosition.getLongitude()));
                        requestRouteUpdate();
                    }
                    if (needsInitialCenter) {//第一次定位 移动到车的位置
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(busPosition.getLatitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(busPosition.getLongitude()))) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(busLocation));
                        }
                        needsInitialCenter = false;
                    }
                    currentBusPosition = busPosition;
                    // Drawing is skipped when the timestamp repeats, when a coordinate is missing,
                    // or when the coordinates match the last drawn position; lastBusPosition
                    // therefore keeps the last drawn position.
                    if (lastBusPosition != null) {
                        if (currentBusPosition.getTime() != null && currentBusPosition.getTime().equals(lastBusPosition.getTime())) {
                            return;
                        }
                        if (TextUtils.isEmpty(StringDefaults.orEmpty(currentBusPosition.getLatitude())) || TextUtils.isEmpty(StringDefaults.orEmpty(lastBusPosition.getLongitude()))) {
                            return;
                        }
                        if (currentBusPosition.getLatitude().equals(lastBusPosition.getLatitude()) && currentBusPosition.getLongitude().equals(lastBusPosition.getLongitude())) {
                            return;
                        }
                        updateBusPosition(currentBusPosition);
                    } else {
                        updateBusPosition(currentBusPosition);
                    }
                }

            }
        };
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Uses the gpslist trail when present, to animate along it; otherwise it places the marker at
     * the single reported coordinate.
     */
    private void updateBusPosition(final BusPositionBean busPositionBean) {
        trackLatLngs.clear();
        List gpslist = busPositionBean.getGpslist();
        Gson gson = new Gson();
        if (gpslist != null && gpslist.size() != 0) {
            for (int i = 0; i < gpslist.size(); i++) {
                // Each entry is parsed as a JSON array with longitude at index 0 and latitude at
                // index 1, so "[116.40,39.91]" becomes LatLng(39.91, 116.40).
                ArrayList gps = gson.fromJson(gpslist.get(i).toString(), ArrayList.class);
                if (gps != null && gps.size() >= 1) {
                    if (!JsonUtils.isNullOrEmpty(gps.get(1).toString()) && !JsonUtils.isNullOrEmpty(gps.get(0).toString())) {
                        double latitude = Double.parseDouble(gps.get(1).toString());
                        double longitude = Double.parseDouble(gps.get(0).toString());
                        trackLatLngs.add(new LatLng(latitude, longitude));
                    }
                }
            }
            if (trackLatLngs.size() > 0) {
                LatLng first = trackLatLngs.get(0);
                LatLng last = trackLatLngs.get(trackLatLngs.size() - 1);
                // A trail that starts and ends at the same point is not drawn, and lastBusPosition
                // is not updated, so the same data may be tried again.
                if (first.latitude == last.latitude && first.longitude == last.longitude) {
                    return;
                }
            }
            // Width 0 and a transparent colour keep this polyline invisible; it only gives
            // AngleUtils and animateMarker an ordered point list and is removed afterwards.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .points(trackLatLngs)
                    .width(0)
                    .color(Color.TRANSPARENT);
            Polyline mVirtureRoad = (Polyline) baiduMap.addOverlay(polylineOptions);
            // The marker is created at the trail's first point and rotated to the angle AngleUtils
            // computes for segment 0; an existing marker is only rotated, and animateMarker moves
            // it.
            if (busMarker == null || busMarkerOptions == null) {
                busMarkerOptions = new MarkerOptions().flat(true)
                        .anchor(.5f, .5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                        .position(trackLatLngs.get(0))
                        .rotate((float) AngleUtils.getAngle(0, mVirtureRoad));
                busMarker = (Marker) baiduMap.addOverlay(busMarkerOptions);
                if (carInfoBundle == null) {
                    carInfoBundle = new Bundle();
                    carInfoBundle.putString("identifying", "CAR");
                }
                busMarker.setExtraInfo(carInfoBundle);
            } else {
                busMarker.setRotate((float) AngleUtils.getAngle(0, mVirtureRoad));
            }
            if (needsCarCenter) {
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(trackLatLngs.get(0));
                baiduMap.animateMapStatus(msUpdate);
                needsCarCenter = false;
            }
            // Recorded before the animation, so an update arriving during the animation is
            // compared with this position.
            lastBusPosition = busPositionBean;
            // animateMarker blocks this thread until every segment has been walked, so the
            // invisible line is removed only afterwards.
            animateMarker(mVirtureRoad, busMarker);
            mVirtureRoad.remove();
        } else {
            // Without a trail, the position is recorded first; if it lacks coordinates, nothing
            // else happens.
            lastBusPosition = busPositionBean;
            if (!TextUtils.isEmpty(busPositionBean.getLatitude()) && !TextUtils.isEmpty(busPositionBean.getLongitude())) {
                if (needsCarCenter) {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(busPositionBean.getLatitude()),Double.parseDouble(busPositionBean.getLongitude())));
                    baiduMap.animateMapStatus(msUpdate);
                    needsCarCenter = false;
                }
                if (busMarker == null || busMarkerOptions == null) {
                    busMarkerOptions = new MarkerOptions().flat(true)
                            .anchor(.5f, .5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon))
                            .position(new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())));
                    busMarker = (Marker) baiduMap.addOverlay(busMarkerOptions);
                    if (carInfoBundle == null) {
                        carInfoBundle = new Bundle();
                        carInfoBundle.putString("identifying", "CAR");
                    }
                    busMarker.setExtraInfo(carInfoBundle);
                } else {
                    busMarker.setPosition(new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())));
                }
                //infowindow存在时再去更新
                if (currentInfoWindow != null) {
                    currentInfoWindow = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentInfoWindow = new InfoWindow(buildBusInfoView(busPositionBean), new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())), -47);
                            baiduMap.showInfoWindow(currentInfoWindow);

                        }
                    });
                }
            }
        }

    }

    private View buildBusInfoView(BusPositionBean busPositionBean) {
        // With no coordinates a toast is shown, and whatever view was inflated earlier is
        // returned, which may be null.
        if (TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLongitude())) || TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLatitude()))) {
            CommonUtils.showToastMessage(activity, activity.getString(R.string.nolocation));
        } else {
            busLocation = new LatLng(Double.valueOf(busPositionBean.getLatitude()), Double.valueOf(busPositionBean.getLongitude()));

            // Inflation, initial text and the spinner choice happen only once; later calls return
            // the same view, and the route callback refreshes its text.
            if (actualTimeView == null) {
                actualTimeView = LayoutInflater.from(activity).inflate(R.layout.car_easy_service_actual_time, null);
                loadingWheel = (ProgressWheel) actualTimeView.findViewById(R.id.interpolated);
                contentLayout = (LinearLayout) actualTimeView.findViewById(R.id.ll_content);
                hourText = (TextView) actualTimeView.findViewById(R.id.hour);
                distanceText = (TextView) actualTimeView.findViewById(R.id.distance);
                distanceText.setText(activity.getString(R.string.yue) + lastDistance + activity.getString(R.string.kilometer));
                hourText.setText(lastDuration);
                if (TextUtils.equals(lastDistance, "--") && TextUtils.equals(lastDuration, "--")) {
                    //显示正在计算路程
                    loadingWheel.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    loadingWheel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                // A route request is made only on first inflation, to fill the new view; the route
                // callback replaces the spinner with the result.
                requestRouteUpdate();
            }
        }
        return actualTimeView;
    }

    public void setFormattedName(String formattedName) {
        // Stored through orDash, so a missing name becomes a dash.
        this.formattedName = StringDefaults.orDash(formattedName);
    }

    /**
     * Until this is set, updateStationDistance does nothing and stationDistanceNo stays unset.
     */
    public void setSummaryText(TextView distanceText) {
        summaryText = distanceText;
    }

    private void requestRouteUpdate() {
        // Posting keeps route searches on the main thread even when requested from the pool
        // thread, and lets them run in request order.
        mainHandler.post(routeUpdater);
    }

    /**
     * 每次取到最新站点就用这个方法更新时间和距离
     */
    private Runnable routeUpdater = new Runnable() {
        @Override
        public void run() {
            // Finds the favorite station and the route target from the current station list, then
            // starts a driving search from the favorite to that target; results arrive in
            // onGetDrivingRouteResult.
            ScheduleEntityBean favoriteStationEntity = null;
            // The search and its listener are created once and reused for every later run.
            if (routeSearch == null) {
                routeSearch = RoutePlanSearch.newInstance();
                OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
                    @Override
                    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                    }

                    @Override
                    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                    }

                    @Override
                    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                        // Only a NO_ERROR result updates the figures; any other result, or an
                        // empty first route, resets both to "--".
                        if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (drivingRouteResult.getRouteLines().get(0) != null) {
                                // Distance is divided by 1000 before conversion; with an integer
                                // distance such as 12500 metres this gives "12".
                                lastDistance = drivingRouteResult.getRouteLines().get(0).getDistance() / 1000 + "";
                                lastDuration = DateUtils2.formatDuration(activity, drivingRouteResult.getRouteLines().get(0).getDuration());
                            } else {
                                lastDistance = "--";
                                lastDuration = "--";
                            }
                        } else {
                            lastDistance = "--";
                            lastDuration = "--";
                        }
                        // The open bus view is refreshed in place and the spinner replaced with
                        // the figures.
                        if (actualTimeView != null) {
                            distanceText.setText(activity.getString(R.string.bus_car_info_window, lastDistance));
                            hourText.setText(lastDuration);
                            loadingWheel.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);

                        }
                        // The station count is recomputed after every route result, successful or
                        // not.
                        updateStationDistance();
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                    }
                };
                routeSearch.setOnGetRoutePlanResultListener(listener);
            }
            String finalStationName = null;
            ScheduleEntityBean preStationEntity = null;
            // Same scan as updateStationDistance: finalStationName is the last passed station, and
            // the favorite is the last station flagged "true".
            for (ScheduleEntityBean entity : stations) {
                if (preStationEntity != null && "true".equals(preStationEntity.getIsOver())) {
                    //上一站isover为true 当前的isover为false才生效
                    if (!"true".equals(entity.getIsOver())) {
                        finalStationName = preStationEntity.getNameClassLineStation();
                    }
                }
                if ("true".equals(entity.getFav())) {
                    //拿到我要乘坐的站点
                    favoriteStationEntity = entity;
                }
                preStationEntity = entity;

            }
            if (favoriteStationEntity != null && favoriteStationEntity.getStationEntity() != null && !JsonUtils.isNullOrEmpty(favoriteStationEntity.getStationEntity().getLatitude())
                    && !JsonUtils.isNullOrEmpty(favoriteStationEntity.getStationEntity().getLongitude())) {
                // This is only ever assigned, so with no favorite in the current list the previous
                // favorite location stays in use.
                favoriteStationLocation = new LatLng(Double.valueOf(favoriteStationEntity.getStationEntity().getLatitude()), Double.valueOf(favoriteStationEntity.getStationEntity().getLongitude()));
            }
            ScheduleEntityBean firstStationEnitity = null;
            // Reset on each run, so the target falls back to busLocation whenever no station
            // target is chosen below.
            endStationLocation = null;
            // A station target is chosen only when no passed-to-pending change exists: the last
            // station if the first is finished, otherwise the first.
            if (stations.size() > 0 && TextUtils.isEmpty(finalStationName) && stations != null && stations.size() > 0) {
                if ("true".equals(stations.get(0).getIsOver())) {
                    //第一站已结束 用最后一站
                    firstStationEnitity = stations.get(stations.size() - 1);
                } else {
                    firstStationEnitity = stations.get(0);
                }
            }
            if (firstStationEnitity != null && firstStationEnitity.getStationEntity() != null
                    && !JsonUtils.isNullOrEmpty(firstStationEnitity.getStationEntity().getLatitude()) && !JsonUtils.isNullOrEmpty(firstStationEnitity.getStationEntity().getLongitude())) {
                endStationLocation = new LatLng(Double.valueOf(firstStationEnitity.getStationEntity().getLatitude()), Double.valueOf(firstStationEnitity.getStationEntity().getLongitude()));
            }
            // For example, with a favorite set, the bus known and a passed station found,
            // endStationLocation is null and the route runs from the favorite to the bus.
            if (favoriteStationLocation != null && (busLocation != null || endStationLocation != null)) {
                PlanNode stNode = PlanNode.withLocation(favoriteStationLocation);
                PlanNode enNode = PlanNode.withLocation(endStationLocation == null ? busLocation : endStationLocation);
                routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
            } else {
                // Without a favorite location or any target, no search runs; lastDistance keeps
                // its old value and only the station count is recomputed.
                updateStationDistance();
            }
        }
    };

    private StationAdapter.OnCollectionChangeListener stationAdapterListener = new StationAdapter.OnCollectionChangeListener() {
        @Override
        public void onCollectionChanged() {
            // A change in the station adapter is handled like new data: the route and the counts
            // are recomputed.
            requestRouteUpdate();
        }
    };


    private double computeBearing(LatLng currentPoint, LatLng nextPoint) {
        // Angle in degrees, computed from the slope in latitude/longitude space and passed
        // straight to Marker.setRotate.
        double bearing = 0f;
        double m = computeSlope(currentPoint, nextPoint);

        if (m == Double.MAX_VALUE) {// 垂直
            // Equal longitudes give 0 when moving north and 180 when moving south.
            bearing = nextPoint.latitude > currentPoint.latitude ? 0 : 180;
        } else {
            // For example, m = 1 gives 45 - 90 = -45. The next check adds 180 when the next point
            // lies at a smaller longitude, since Δlat·m = Δlat²/Δlng is negative only then.
            bearing = Math.atan(m) / Math.PI * 180 - 90;
            //看看下一点的位置 调整角度
            if ((nextPoint.latitude - currentPoint.latitude) * m < 0) {
                // With m of 0 the product is 0, so a purely east or west segment gets -90 in both
                // directions.
                bearing += 180;
            }
        }

        return bearing;
    }

    private double computeIntercept(double m, LatLng p) {
        // The intercept b of the line latitude = m·longitude + b; animateMarker solves it back for
        // longitude at each step.
        return p.latitude - p.longitude * m;
    }

    private double computeSlope(LatLng currentPoint, LatLng nextPoint) {
        // Double.MAX_VALUE stands for a vertical segment with equal longitudes, which callers test
        // for before using the slope.
        return currentPoint.longitude == nextPoint.longitude ? Double.MAX_VALUE : (nextPoint.latitude - currentPoint.latitude) / (nextPoint.longitude - currentPoint.longitude);
    }

    /**
     * 根据斜率，判断当前点应该往纬度增长还是减小，计算纬度增减的幅度。（幅度过小会影响效率，幅度过大会影响效果）
     */
    private double computeStepSize(double m) {
        // The latitude share of a 0.0001-degree step along the line: |m|/√(1+m²)·0.0001. For
        // example, m = 1 gives about 0.0000707, a vertical line the full 0.0001, and m = 0 gives
        // 0.
        return m == Double.MAX_VALUE ? 0.0001 : Math.abs(0.0001 * m / Math.sqrt(1 + m * m));
    }

    /**
     * Walks each segment of the hidden polyline: snaps the marker to the segment start, rotates
     * it, then steps latitude toward the next point with a 150 ms pause per step. It blocks its
     * thread, so it must not run on the main thread.
     */
    public void animateMarker(Polyline mVirtureRoad, Marker busMarker) {

        for (int i = 0; i < mVirtureRoad.getPoints().size() - 1; i++) {
            final LatLng currentPoint = mVirtureRoad.getPoints().get(i);
            final LatLng nextPoint = mVirtureRoad.getPoints().get(i + 1);

            busMarker.setPosition(currentPoint);
            busMarker.setRotate((float) computeBearing(currentPoint, nextPoint));
            // At each segment start the open bus window, if any, is rebuilt at that point on the
            // main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null && currentInfoWindow != null) {
                        currentInfoWindow = null;
                        View view = buildBusInfoView(currentBusPosition);
                        if (view != null) {
                            currentInfoWindow = new InfoWindow(view, currentPoint, -47);
                            baiduMap.showInfoWindow(currentInfoWindow);
                        }
                    }

                }
            });
            double m = computeSlope(currentPoint, nextPoint);

            // True when heading south; the step is then positive and is subtracted, so latitude
            // falls toward the target. Going north, the negative step raises it.
            boolean isEnd = currentPoint.latitude > nextPoint.latitude;

            double latitude = currentPoint.latitude;
            double longitude = currentPoint.longitude;
            double b = computeIntercept(m, currentPoint);
            // For example, a Δlat of 0.001 with m = 1 takes about 14 steps of 0.0000707, roughly
            // 2.1 seconds.
            double stepSize = isEnd ? computeStepSize(m) : -1 * computeStepSize(m);

            // Loops until latitude crosses nextPoint's latitude. A segment with equal latitudes at
            // both ends has a step of 0 and is skipped, so the marker jumps straight to the next
            // point's turn.
            while (stepSize != 0 && (latitude > nextPoint.latitude) == isEnd) {
                // The longitude comes from the line equation; on a vertical segment the starting
                // longitude is kept.
                busMarker.setPosition(m != Double.MAX_VALUE ? new LatLng(latitude, (latitude - b) / m) : new LatLng(latitude, longitude));
                latitude -= stepSize;

                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Checked only in the service listener; both toggles just flip it.
     */
    private boolean updatesEnabled = true;

    public void resumeUpdates() {
        updatesEnabled = true;
    }

    public void pauseUpdates() {
        updatesEnabled = false;
    }

    /**
     * Assumes startLocating and initMap have run, since locationService and baiduMap are
     * dereferenced without checks.
     */
    public void release() {
        locationService.stopLocation();
        if (isBound) {
            activity.unbindService(this);
            isBound = false;
        }
        Intent service = new Intent(activity, ScheduleBusShiftService.class);
        // Stops the service after unbinding, so it does not outlive this map even if it was also
        // started elsewhere.
        activity.stopService(service);
        if (routeSearch != null) {
            routeSearch.destroy();
            routeSearch = null;
        }
        // Removes every overlay, including markers and the track, but the marker fields still hold
        // their old references.
        baiduMap.clear();
    }

    public void setSeatsText(TextView seatsText) {
        this.seatsText = seatsText;
    }
}
