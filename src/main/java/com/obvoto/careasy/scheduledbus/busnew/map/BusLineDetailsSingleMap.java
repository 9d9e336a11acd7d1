/*
 * Drives a Baidu map screen for one scheduled bus shift: it draws the route track and station
 * markers, follows the user's own position, and shows the live bus position pushed by a bound
 * shift service. Callers construct it, call initMap, then startLocation, updateData and
 * startShiftService, and finally destroy to stop location, unbind and stop the service, and
 * release the route searches. Each loaded shift model flows from the service listener into
 * handleShiftModel, which hands a task to ThreadPoolHolder's pool; that task refreshes the shared
 * station list and redraws or animates the bus marker. Driving-route searches run on the main
 * thread through routePlanTask and fill the distance and duration strings read by the car info
 * window and getStats. Marker taps are routed by the "identifying" string stored in each marker's
 * extra Bundle.
 */
package com.obvoto.careasy.scheduledbus.busnew.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLinePanoramaActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusPositionBean;
import com.obvoto.careasy.scheduledbus.busnew.adapter.ShiftAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTimeBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTrackBean;
import com.obvoto.careasy.scheduledbus.service.NewScheduleBusShiftService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the ServiceConnection for the shift service and as the map's click and marker-click
 * listener; the map listeners are registered in initMap and the connection in startShiftService.
 */
public class BusLineDetailsSingleMap implements
        ServiceConnection ,BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    private BaseActivity context;
    private MapView mapView;
    private List<SingleShiftTimeBean> stationList;
    /**
     * Holds the result of bindService in startShiftService; destroy calls unbindService only while
     * this is true and then resets it.
     */
    public boolean bound = false;
    /**
     * Reused buffer for the GPS points of the latest bus position; cleared at the start of every
     * drawCarPosition call.
     */
    private List<LatLng> routePoints = new ArrayList<LatLng>();
    private List<SingleShiftTrackBean> trackList;
    /**
     * Gate checked first in handleShiftModel; enableUpdates and disableUpdates toggle it and
     * forward the value to the service when connected.
     */
    private boolean shouldUpdate = true;
    /**
     * True until the own-location marker exists; set back to true if the marker is found missing,
     * so the next fix recreates it.
     */
    private boolean firstLocate = true;
    private LatLng myLatLng;
    /**
     * Last position actually drawn; createCarUpdateTask compares against it to skip redundant
     * redraws, and switchShift clears it so the new shift's first position is always drawn.
     */
    private BusPositionBean lastBusPosition;
    private Handler handler;
    private BaiduMap baiduMap;
    private String currentLocationName;
    private Marker myMarker;
    private InfoWindow carInfoWindow;
    private InfoWindow stationInfoWindow;
    /**
     * Latest bus position received, used to rebuild the car info window during animation and on
     * marker taps.
     */
    private BusPositionBean busPosition;
    /**
     * Both strings stay "--" until a car driving search succeeds; createCarInfoView shows the
     * progress wheel while both are still "--".
     */
    private String distanceValue = "--";
    private String durationText = "--";
    /**
     * Set in onServiceConnected; while null, switchShift and the enable/disable calls only update
     * local fields.
     */
    private NewScheduleBusShiftService.NewScheduleBusShiftBinder shiftBinder;
    /**
     * Car info view inflated once by createCarInfoView and reused; the car route callback writes
     * into its text views.
     */
    private View actualTimeView;
    private ProgressWheel progressWheel;
    private LinearLayout contentLayout;
    private TextView hourText;
    private TextView distanceText;
    private String shiftIndex;
    private String busLineId;
    /**
     * One-shot flags: the camera centres on the bus only for the first position received and the
     * first one drawn.
     */
    private boolean firstCarPosition = true;
    private boolean firstCarMove = true;
    /**
     * Non-null together with carMarker once a bus marker has been created; drawCarPosition needs
     * both to move the existing marker instead of adding a new one.
     */
    private OverlayOptions carMarkerOptions = null;
    private TextView seatCountView;
    private ShiftModelListener shiftListener;
    /**
     * Kilometre string from the favourite-station search, exposed through getStats.
     */
    private String lastDistance = "--";
    /**
     * Number of stops between the current and favourite stations; null until
     * computeStationDistance first runs on a non-empty list.
     */
    private String stationDistanceNo;

    /**
     * Posts instead of running directly so route searches and view updates happen on the main
     * thread even when called from a pool thread.
     */
    private void planRoute() {
        handler.post(routePlanTask);
    }

    /**
     * Returns a marker rotation in degrees from the lat/lng slope of the segment. Same-longitude
     * segments give 0 heading north and 180 heading south. Otherwise atan of the slope in degrees
     * minus 90, plus 180 when moving west. Example: start (lat 0, lng 0) to (1, 1) has slope 1,
     * giving 45 - 90 = -45; to (1, -1) has slope -1, giving -45 - 90 + 180 = 45.
     */
    private double computeBearing(LatLng startPoint, LatLng endPoint) {
        double slope = computeSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        double bearing = (Math.atan(slope) / Math.PI) * 180 - 90;
        if (endPoint.longitude < startPoint.longitude) {
            bearing = 180 + bearing;
        }
        return bearing;
    }

    /**
     * Offset b of the line lat = slope * lng + b through the point; for slope 2 through lat 5, lng
     * 1 it is 3.
     */
    private double computeIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * Latitude change per unit of longitude; Double.MAX_VALUE marks a same-longitude segment, and
     * callers test for it by equality.
     */
    private double computeSlope(LatLng startPoint, LatLng endPoint) {
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        } else {
            return (endPoint.latitude - startPoint.latitude)/(endPoint.longitude - startPoint.longitude);
        }
    }

    /**
     * Latitude moved per animation step, the latitude share of a 0.0001-degree step along the
     * line: for slope 1 it is 0.0001 / 1.414, about 0.0000707. A slope of 0 gives a step of 0, but
     * then both latitudes are equal and the animation loop never runs.
     */
    private double computeStepSize(double slope) {
        if (slope != Double.MAX_VALUE) {
            return Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
        } else {
            return 2*0.00005;  //default step on latitude
        }
    }

    /**
     * Walks each consecutive pair of polyline points: snaps the marker to the segment start and
     * rotates it, posts an info-window refresh to the main thread, then steps the latitude toward
     * the end point, solving longitude from the line equation and sleeping 150 ms per step. The
     * calling thread is held for the whole walk; drawCarPosition calls it from the pool task.
     */
    public void animateCar(Polyline polyline, final Marker carMarker){
        for (int i = 0; i < polyline.getPoints().size()-1; i++) {

            final LatLng startPoint = polyline.getPoints().get(i);
            final LatLng endPoint = polyline.getPoints().get(i+1);

            carMarker.setPosition(startPoint);
            carMarker.setRotate((float) computeBearing(startPoint, endPoint));

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The window is rebuilt only if it is currently shown (carInfoWindow
                    // non-null), so the animation never opens it by itself.
                    if(mapView != null && carInfoWindow != null) {
                        //重设汽车InfoWindow
                        carInfoWindow = null;
                        View carInfoView = createCarInfoView(busPosition);
                        if(carInfoView != null) {
                            // Every info window in this class uses the same -47 y offset from its
                            // point.
                            carInfoWindow = new InfoWindow(carInfoView, startPoint, -47);
                            baiduMap.showInfoWindow(carInfoWindow);
                        }
                    }
                }
            });

            double slope = computeSlope(startPoint, endPoint);
            double stepSize = computeStepSize(slope);

            // stepSize is always subtracted, so it is negated for northward segments to make
            // latitude grow. Example: from lat 0 to lat 1 with slope 1, the step becomes
            // -0.0000707 and latitude rises until it reaches 1.
            boolean decreasing = false;
            if (startPoint.latitude > endPoint.latitude) {
                decreasing = true;
            }

            double intercept = computeIntercept(slope, startPoint);

            double latitude = startPoint.latitude;
            double longitude = startPoint.longitude;

            if (!decreasing) {
                stepSize = stepSize * -1;
            }

            // The loop stops as soon as latitude passes the end point, so the marker may stop just
            // short of it before the next segment snaps it to that segment's start.
            while (decreasing ? latitude > endPoint.latitude : latitude < endPoint.latitude) {
                if (slope != Double.MAX_VALUE) {
                    // Longitude from lng = (lat - b) / slope; on same-longitude segments the start
                    // longitude is kept.
                    longitude = (latitude - intercept) / slope;
                } else {
                    longitude = startPoint.longitude;
                }
                carMarker.setPosition(new LatLng(latitude, longitude));

                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                latitude = latitude - stepSize;

            }
        }
    }

    /**
     * Replans both driving routes when the adapter reports a favourite change; createCarUpdateTask
     * also calls it after refreshing the station list.
     */
    private ShiftAdapter.FavoriteChangeListener adapterListener = new ShiftAdapter.FavoriteChangeListener() {
        @Override
        public void onFavoriteChanged() {
            planRoute();
        }
    };
    private ShiftAdapter shiftAdapter;

    /**
     * The context must be a BaseActivity because of the cast. The handler uses the main looper so
     * work posted from pool threads touches views and the map on the UI thread.
     */
    public BusLineDetailsSingleMap(Context context, MapView mapView, List<SingleShiftTimeBean> stationList) {
        this.context = (BaseActivity) context;
        this.mapView = mapView;
        this.stationList = stationList;
        handler = new Handler(Looper.getMainLooper());
    }

    public void setShiftListener(ShiftModelListener listener) {
        shiftListener = listener;
    }

    public ShiftAdapter.FavoriteChangeListener getAdapterListener() {
        return adapterListener;
    }

    /**
     * Must run before any method that uses baiduMap; sets click listeners, turns on traffic and
     * starts at zoom 17.
     */
    public void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setTrafficEnabled(true);
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing carInfoWindow stops the animation and drawCarPosition from reopening the car
        // window after the user dismissed it.
        carInfoWindow = null;
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return true;
    }

    /**
     * Dispatches on the marker's "identifying" value: "ME" shows the current place name, "CAR"
     * shows bus distance and time, any other value is matched against station site ids. Taps with
     * no Bundle or an empty value do nothing. Returns true for every marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            String identifying = extraInfo.getString("identifying");
            if (!TextUtils.isEmpty(identifying)) {
                if ("ME".equals(identifying)) {
                    // The own-location window reuses stationInfoWindow, and carInfoWindow is
                    // cleared so car refreshes do not replace it.
                    carInfoWindow = null;
                    View infoView = createMeInfoView();
                    stationInfoWindow = new InfoWindow(infoView, marker.getPosition(), -47);
                    baiduMap.showInfoWindow(stationInfoWindow);
                } else if("CAR".equals(identifying)) {
                    View carInfoView = createCarInfoView(busPosition);
                    if(carInfoView != null) {
                        carInfoWindow = new InfoWindow(carInfoView, marker.getPosition(), -47);
                        baiduMap.showInfoWindow(carInfoWindow);
                    }
                } else {
                    // Start and end icon markers share their station's Bundle, so tapping them
                    // opens the same station window; an id with no matching station opens nothing.
                    for (SingleShiftTimeBean item : stationList) {
                        if (identifying.equals(item.getLineSiteId())) {
                            carInfoWindow = null;
                            stationInfoWindow = new InfoWindow(createStationInfoView(item), marker.getPosition(), -47);
                            baiduMap.showInfoWindow(stationInfoWindow);
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void startLocation() {
        // Creates the location helper that destroy later stops, so startLocation must run before
        // destroy. Each fix stores the place name and LatLng used by route planning, the ME window
        // and navigation.
        locationHelper = new LocationModel(context, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String transName, double latitude, double longitude) {
                currentLocationName = transName;
                myLatLng = new LatLng(latitude, longitude);

                // The first fix centres the map and adds the ME marker; later fixes only move it.
                if (firstLocate) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
                    OverlayOptions option = new MarkerOptions().position(myLatLng).icon(bitmap);
                    myMarker = (Marker) baiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putString("identifying", "ME");
                    myMarker.setExtraInfo(bundle);

                    firstLocate = false;
                } else if (myMarker != null){
                    myMarker.setPosition(myLatLng);
                } else {
                    firstLocate = true;
                }
            }
        });
        locationHelper.start();

    }

    /**
     * Shows the place name from the most recent location fix.
     */
    private View createMeInfoView() {
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.car_easy_map_marker_info, null);
        TextView nameText = (TextView) infoWindow.findViewById(R.id.tv);
        nameText.setText(currentLocationName);
        return infoWindow;
    }

    /**
     * Builds a station window with name and arrival time; the up action opens the panorama at the
     * station, and the go action starts third-party navigation from the user's position, or shows
     * a failure toast while no position or place name is known.
     */
    private View createStationInfoView(final SingleShiftTimeBean station) {
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.car_easy_bus_line_station_info_windows, null);
        TextView nameText = (TextView) infoWindow.findViewById(R.id.station_name_tv);
        TextView timeText = (TextView) infoWindow.findViewById(R.id.station_time_tv);
        TextView upText = (TextView) infoWindow.findViewById(R.id.station_up_tv);
        TextView goText = (TextView) infoWindow.findViewById(R.id.station_go_tv);
        nameText.setText(station.getLineSiteName());
        timeText.setText(station.getArrivalTime());
        upText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLinePanoramaActivity.start(context, station.getLineSiteLatitude(), station.getLineSiteLongitude(), station.getLineSiteName());
            }
        });
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a position and a non-empty place name are required because navigation is
                // launched with a named start point.
                if (myLatLng != null && !TextUtils.isEmpty(currentLocationName)) {
                    ThirdPartyNavigator.create(context).launchNavigationByText(myLatLng.latitude + "",
                            myLatLng.longitude + "", currentLocationName,
                            station.getLineSiteLatitude(), station.getLineSiteLongitude(), station.getLineSiteName());
                } else {
                    CommonUtils.showToast(context, R.string.driver_task_a_route_plan_search_fail );
                }
            }
        });
        return infoWindow;
    }

    /**
     * Adds one text marker per station that has both coordinates; the first and last stations by
     * list index also get start and end icon markers at the same point. Example: three stations
     * with coordinates give three text markers plus two icon markers. A first or last station
     * without coordinates gets neither.
     */
    private void addStationMarkers() {
        LayoutInflater inflater = LayoutInflater.from(context);
        int size = stationList.size();
        for (int i=0;  i<size; i++) {
            SingleShiftTimeBean item = stationList.get(i);
            String lng = StringDefaults.orEmpty(item.getLineSiteLongitude());
            String lat = StringDefaults.orEmpty(item.getLineSiteLatitude());
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {

                //添加站点覆盖物 点
                Bundle extraInfo = new Bundle();
                extraInfo.putString("identifying",item.getLineSiteId());
                View markerView = inflater.inflate(R.layout.car_easy_bus_line_station_view,null);
                TextView siteName = (TextView) markerView.findViewById(R.id.site_name);
                siteName.setText(item.getLineSiteName());
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
                // Coordinates are stored as strings and parsed with Double.valueOf; non-numeric
                // text throws NumberFormatException.
                OverlayOptions overlayOptions = new MarkerOptions().position(new LatLng(Double.valueOf(lat), Double.valueOf(lng))).icon(bitmapDescriptor);
                Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
                marker.setExtraInfo(extraInfo);

                //添加站点覆盖物 起点终点
                if (i == 0) {
                    BitmapDescriptor qidianBitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.car_easy_map_qi_normal);
                    OverlayOptions option = new MarkerOptions().position(new LatLng(Double.valueOf(lat), Double.valueOf(lng))).icon(qidianBitmap);
                    Marker sitemarker = (Marker) baiduMap.addOverlay(option);
                    sitemarker.setExtraInfo(extraInfo);
                } else if (i == size - 1) {
                    BitmapDescriptor zhongdianBitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.car_easy_map_zhong_normal);
                    OverlayOptions option = new MarkerOptions().position(new LatLng(Double.valueOf(lat), Double.valueOf(lng))).icon(zhongdianBitmap);
                    Marker sitemarker = (Marker) baiduMap.addOverlay(option);
                    sitemarker.setExtraInfo(extraInfo);
                }
            }
        }
    }

    /**
     * Builds a dotted, arrow-textured polyline from the track points that have both coordinates,
     * every point using texture index 0 of the single texture; nothing is drawn unless more than
     * two valid points remain.
     */
    private void drawTrackLine() {
        List<LatLng> points = new ArrayList<LatLng>();
        List<BitmapDescriptor> textureList=new ArrayList<BitmapDescriptor>();
        textureList.add(BitmapDescriptorFactory.fromResource(R.drawable.schedulebus_line_arrow1));
        List<Integer> textureIndexs=new ArrayList<Integer>();

        for (SingleShiftTrackBean pointBean : trackList) {
            if (pointBean != null && !JsonUtils.isBlank(pointBean.getLineSiteLatitude()) && !JsonUtils.isBlank(pointBean.getLineSiteLongitude())) {
                LatLng ll = new LatLng(Double.valueOf(pointBean.getLineSiteLatitude()), Double.valueOf(pointBean.getLineSiteLongitude()));
                points.add(ll);
                textureIndexs.add(0);
            }
        }
        if(points .size() > 2){
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(16)
                    .dottedLine(true)
                    .customTextureList(textureList)
                    .textureIndex(textureIndexs)
                    .points(points);
            baiduMap.addOverlay(mOverlayOptions);

        }
    }

    /**
     * Replaces both lists, draws the track and station markers, then queues route planning; each
     * call adds new overlays without clearing earlier ones.
     */
    public void updateData(List<SingleShiftTrackBean> trackList, List<SingleShiftTimeBean> stationList, ShiftAdapter adapter) {
        this.trackList = trackList;
        this.stationList = stationList;
        shiftAdapter = adapter;
        drawTrackLine();
        addStationMarkers();
        planRoute();
    }

    /**
     * Takes the last station flagged isOver "YES" as current and the last flagged fav "YES" as
     * favourite, and stores the absolute index difference. Example: stations 0 to 3 over and the
     * favourite at 6 give "3". If either is missing the result is "--"; an empty or null list
     * leaves the previous value unchanged.
     */
    private void computeStationDistance() {
        SingleShiftTimeBean favStation = null;
        if(stationList != null && stationList.size() > 0){
            int currIndex = 0;
            int favIndex = 0;
            int index = 0;
            SingleShiftTimeBean currStation = null;
            for(SingleShiftTimeBean itemSiteTimeBean: stationList){
                if("YES".equals(itemSiteTimeBean.getIsOver())){
                    currIndex = index;
                    currStation = itemSiteTimeBean;
                }
                if("YES".equals(itemSiteTimeBean.getFav())){
                    favIndex = index;
                    favStation = itemSiteTimeBean;
                }
                index++;
            }
            stationDistanceNo = "--";
            if(favStation != null && currStation != null){
                stationDistanceNo = "" + Math.abs(favIndex - currIndex);
            }

        }
    }

    /**
     * Returns a new map each call, keyed "mLastDistance" and "mStationDisNo".
     */
    public HashMap<String,String> getStats() {
        HashMap<String,String> stats = new HashMap<>();
        stats.put("mLastDistance",lastDistance);
        stats.put("mStationDisNo",stationDistanceNo);
        return stats;
    }

    /**
     * Binds with BIND_AUTO_CREATE, passing the ids as extras; bound records whether binding
     * started.
     */
    public void startShiftService(String shiftIndex, String busLineId) {
        this.shiftIndex = shiftIndex;
        this.busLineId = busLineId;
        Intent intent = new Intent(context,NewScheduleBusShiftService.class);
        intent.putExtra("shiftIndex", this.shiftIndex);
        intent.putExtra("busLineId", this.busLineId);
        bound = context.bindService(intent,this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clearing lastBusPosition forces the next position to be drawn; ids go to the binder if
     * connected, otherwise onServiceConnected sends the stored ones.
     */
    public void switchShift(String shiftIndex, String busLineId) {
        lastBusPosition = null;
        this.shiftIndex = shiftIndex;
        this.busLineId = busLineId;
        if (shiftBinder != null) {
            shiftBinder.setIds(this.shiftIndex, this.busLineId);
        }
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Sends the current ids first, then registers the listener that feeds each loaded model
        // into handleShiftModel.
        shiftBinder = (NewScheduleBusShiftService.NewScheduleBusShiftBinder) service;
        if (shiftBinder!= null) {
            shiftBinder.setIds(this.shiftIndex, this.busLineId);
            shiftBinder.getService().setListener(new NewScheduleBusShiftService.ShiftListener() {
                @Override
                public void onShiftLoaded(SingleShiftModel singleShiftModel) {
                    handleShiftModel(singleShiftModel);
                }
            });
        }
    }

    /**
     * Drops models while updates are disabled or when the shift DTO is missing; otherwise notifies
     * the listener and updates the seat text. If the shared pool does not exist yet, it is started
     * on a new thread and this model's car update is not scheduled; later models run
     * createCarUpdateTask on the pool. Only the first car position is used, and an empty position
     * list still refreshes stations. setSeatCountView must be called before the first model
     * arrives.
     */
    public void handleShiftModel(SingleShiftModel singleShiftModel) {
        if (!shouldUpdate || singleShiftModel.getShiftDTO() == null) {
            return;
        }
        if (shiftListener != null) {
            shiftListener.onModelUpdated(singleShiftModel);
        }
        updateSeatCount(singleShiftModel.getShiftDTO().getSpareSeatCount());
        if(ThreadPoolHolder.pool == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolHolder.getInstance().start();
                }
            });
            thread.start();
        }else{
            Log.i("BusLineDetailsSingleMap", "onDataChange onServiceConnected  running---- ");
            if (singleShiftModel.getCarPosition() != null && singleShiftModel.getShiftDTO().getLineShiftTimeAppList() != null) {
                if(!singleShiftModel.getCarPosition().isEmpty()){
                    ThreadPoolHolder.pool.execute(createCarUpdateTask(singleShiftModel.getCarPosition().get(0),singleShiftModel.getShiftDTO().getLineShiftTimeAppList()));
                }else{
                    ThreadPoolHolder.pool.execute(createCarUpdateTask(null,singleShiftModel.getShiftDTO().getLineShiftTimeAppList()));
                }
            }
        }
    }

    /**
     * Empty or "0" shows the no-seats text; any other value is formatted in, so "5" fills the
     * left_some_seats template with 5.
     */
    private void updateSeatCount(String spareSeatCount) {
        if (TextUtils.isEmpty(spareSeatCount) || "0".equals(spareSeatCount)) {
            seatCountView.setText(context.getString(R.string.left_no_seats));
        } else {
            String info = String.format(context.getString(R.string.left_some_seats), spareSeatCount);
            seatCountView.setText(info);
        }
    }

    /**
     * Runs on a pool thread. It posts the station list refresh to the main thread, then, for a
     * position with coordinates, stores carLatLng and replans; a position without coordinates
     * removes the bus marker and resets its options so the next valid position creates a fresh
     * marker.
     */
    private Runnable createCarUpdateTask(final BusPositionBean item, final List<SingleShiftTimeBean> stationList) {
        return new Runnable() {

            @Override
            public void run() {
                if(stationList != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is refilled in place, so the field keeps the same list
                            // object that routePlanTask and marker taps iterate.
                            BusLineDetailsSingleMap.this.stationList.clear();
                            BusLineDetailsSingleMap.this.stationList.addAll(stationList);
                            if (shiftAdapter != null) {
                                adapterListener.onFavoriteChanged();
                            }
                            shiftAdapter.notifyDataSetChanged();
                        }
                    });
                }
                if(item != null) {
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(item.getLatitude()))
                            && !TextUtils.isEmpty(StringDefaults.orEmpty(item.getLongitude()))) {
                        carLatLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
                        planRoute();
                    }else{
                        if (carMarker != null) {
                            carMarker.remove();
                            carMarker = null;
                            carMarkerOptions = null;
                        }
                    }
                    // The camera centres on the bus once; the flag is cleared even when that first
                    // position has no coordinates.
                    if(firstCarPosition){
                        if(!TextUtils.isEmpty(StringDefaults.orEmpty(item.getLatitude()))
                                &&!TextUtils.isEmpty(StringDefaults.orEmpty(item.getLongitude()))){
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(carLatLng));
                        }
                        firstCarPosition = false;
                    }
                    busPosition = item;
                    // Redraws only when the time differs (or is null) and the coordinates changed.
                    // Example: last at 10:00 lat 30.1 and new at 10:01 lat 30.2 is drawn; the same
                    // time, or a new time with identical coordinates, is skipped.
                    if(lastBusPosition != null){
                        if((busPosition.getTime() == null || !busPosition.getTime().equals(lastBusPosition.getTime()))
                                && !TextUtils.isEmpty(StringDefaults.orEmpty(busPosition.getLatitude()))
                                && !TextUtils.isEmpty(StringDefaults.orEmpty(lastBusPosition.getLongitude()))
                                && (!busPosition.getLatitude().equals(lastBusPosition.getLatitude()) || !busPosition.getLongitude().equals(lastBusPosition.getLongitude()))){
                            drawCarPosition(busPosition);
                        }

                    }else{
                        drawCarPosition(busPosition);
                    }

                }


            }
        };
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Has two modes. With a GPS list it builds an invisible polyline from the points, sets or
     * creates the bus marker, and animates along it. Without one it places the marker at the
     * reported coordinates, rotated by the reported direction, and refreshes an open info window.
     */
    private void drawCarPosition(final BusPositionBean item) {
        routePoints.clear();
        List gpslist = item.getGpslist();
        Gson gson = new Gson();
        if (gpslist != null && gpslist.size() != 0) {
            for (int i = 0; i < gpslist.size(); i++) {
                // Each entry is parsed as a JSON array with longitude at index 0 and latitude at
                // index 1, so an entry [120.1, 30.2] becomes LatLng(30.2, 120.1).
                ArrayList data = gson.fromJson(gpslist.get(i).toString(), ArrayList.class);
                if (data != null && data.size() >= 1) {
                    if(!JsonUtils.isBlank(data.get(1).toString()) &&  !JsonUtils.isBlank(data.get(0).toString())) {
                        double latitude = Double.parseDouble(data.get(1).toString());
                        double longitude = Double.parseDouble(data.get(0).toString());
                        routePoints.add(new LatLng(latitude, longitude));
                    }
                }
            }
            // A track whose first and last points match counts as no movement and returns before
            // lastBusPosition is updated, so the next update is compared with the older position.
            if (routePoints.size()>0&&routePoints.get(0).latitude == routePoints.get(routePoints.size()-1).latitude &&
                    routePoints.get(0).longitude == routePoints.get(routePoints.size()-1).longitude){
                return;
            }
            // Width 0 and colour 0 make the line invisible; it is added so AngleUtils and
            // animateCar can read its points.
            PolylineOptions polylineOptions = new PolylineOptions().points(routePoints)
                    .width(0)
                    .color(0x0);

            Polyline polyline = (Polyline)baiduMap.addOverlay(polylineOptions);
            // For an existing marker only the rotation changes here; the position is moved by
            // animateCar.
            if(carMarker != null && carMarkerOptions != null){
                carMarker.setRotate((float)AngleUtils.calculateRotation(0,polyline));
            }else {
                BitmapDescriptor bitmap ;
                // A status of 静止 selects the static bus icon; the icon is chosen only when the
                // marker is created, so later status changes do not change it.
                if ("静止".equals(item.getStatus())) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.schedulebus_map_gwyc_bus_static);
                } else {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.schedulebus_map_gwyc_bus);
                }
                //精确计算车的角度
                carMarkerOptions = new MarkerOptions()
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(bitmap)
                        .position(routePoints.get(0))
                        .rotate((float) AngleUtils.calculateRotation(0, polyline));

                carMarker = (Marker) baiduMap.addOverlay(carMarkerOptions);

                //把车的信息放进marker里面
                if(carExtraInfo == null){
                    carExtraInfo = new Bundle();
                    carExtraInfo.putString("identifying", "CAR");
                }
                carMarker.setExtraInfo(carExtraInfo);

            }

            // Centres on the first track point only for the first drawn track.
            if(firstCarMove){
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(routePoints.get(0));
                baiduMap.animateMapStatus(status);
                firstCarMove = false;
            }
            // Recorded before the animation starts so the next update compares against this
            // position.
            lastBusPosition = item;
            animateCar(polyline,carMarker);
        }else{
            lastBusPosition = item;
            // Uses raw getters here; null or empty coordinates skip placing the marker but
            // lastBusPosition is still updated.
            if(!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude()) ){
                if(firstCarMove){
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(item.getLatitude()),Double.parseDouble(item.getLongitude())));
                    baiduMap.animateMapStatus(status);
                    firstCarMove = false;
                }
                if (carMarker != null && carMarkerOptions != null){
                    carMarker.setPosition(new LatLng(Double.parseDouble(item.getLatitude()),Double.parseDouble(item.getLongitude())));
                    carMarker.setRotate(AngleUtils.parseDirection(item.getDirection()));
                }else {
                    BitmapDescriptor bitmap ;
                    if ("静止".equals(item.getStatus())) {
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.schedulebus_map_gwyc_bus_static);
                    } else {
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.schedulebus_map_gwyc_bus);
                    }
                    carMarkerOptions = new MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(bitmap)
                            .rotate(AngleUtils.parseDirection(item.getDirection()))
                            .position(new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude())));
                    carMarker = (Marker) baiduMap.addOverlay(carMarkerOptions);
                    //把车的信息放进marker里面
                    if (carExtraInfo == null) {
                        carExtraInfo = new Bundle();
                        carExtraInfo.putString("identifying", "CAR");
                    }
                    carMarker.setExtraInfo(carExtraInfo);
                }

                //没有轨迹&&infowindow显示时需手动更新infowindow
                //infowindow显示时需总是最新的数据
                if(carInfoWindow != null){
                    carInfoWindow = null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread with the fresh item's coordinates, since
                            // this method is reached from the pool thread.
                            carInfoWindow = new InfoWindow(createCarInfoView(item), new LatLng(Double.parseDouble(item.getLatitude()),Double.parseDouble(item.getLongitude())), -47);
                            baiduMap.showInfoWindow(carInfoWindow);
                        }
                    });

                }
            }
        }
    }

    private Bundle carExtraInfo;

    private LatLng carLatLng;
    private RoutePlanSearch carRouteSearch;
    private RoutePlanSearch stationRouteSearch;

    private String lineName;

    /**
     * Updates carLatLng from the item, then inflates the view only once, seeding it with the
     * current distance and duration and showing the progress wheel while both are "--", and queues
     * route planning so the car search fills it. Later calls return the cached view without
     * touching its text, which the route callback keeps current. Without coordinates it shows an
     * alert and returns the cached view, which is still null before the first inflation; callers
     * check for null.
     */
    private View createCarInfoView(BusPositionBean item) {
        if(!TextUtils.isEmpty(StringDefaults.orEmpty(item.getLongitude())) && !TextUtils.isEmpty(StringDefaults.orEmpty(item.getLatitude()))) {
            carLatLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
            if(actualTimeView == null) {
                actualTimeView = LayoutInflater.from(context).inflate(R.layout.car_easy_service_actual_time, null);
                progressWheel = (ProgressWheel) actualTimeView.findViewById(R.id.interpolated);
                contentLayout = (LinearLayout) actualTimeView.findViewById(R.id.ll_content);
                hourText = (TextView) actualTimeView.findViewById(R.id.hour);
                distanceText = (TextView) actualTimeView.findViewById(R.id.distance);
                distanceText.setText(context.getString(R.string.yue) + distanceValue + context.getString(R.string.kilometer));
                hourText.setText(durationText);
                if(TextUtils.equals(distanceValue,"--") && TextUtils.equals(durationText,"--")) {
                    progressWheel.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }else{
                    progressWheel.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }

                //创建infowindow时重规划距离
                planRoute();
            }
        }else {
            CommonUtils.showAlert(this.context, context.getString(R.string.nolocation));
        }

        return actualTimeView;
    }

    public void setLineName(String lineName) {
        this.lineName = StringDefaults.orDash(lineName);

    }

    private TextView statusView;

    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    /**
     * Lazily creates two RoutePlanSearch instances, once each, and reuses them on later runs. The
     * car search goes from the user's position to the bus and feeds the info window. The station
     * search goes from the favourite station to the last station if finished, else to the bus,
     * else to the first station, and its result feeds lastDistance and the stop count.
     */
    private Runnable routePlanTask = new Runnable() {
        @Override
        public void run() {
            if (carRouteSearch == null) {
                carRouteSearch =
                        RoutePlanSearch.newInstance();
                carRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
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
                        // Uses the first route line: distance in metres divided by 1000 to one
                        // decimal, so 12345 m gives "12.3", and the duration is formatted by
                        // DateUtils2; any error resets both to "--".
                        if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (drivingRouteResult.getRouteLines().get(0) != null) {
                                float size = drivingRouteResult.getRouteLines().get(0).getDistance() * 1.0f / 1000;
                                distanceValue = String.format("%.1f", size);
                                durationText = DateUtils2.formatDuration(context, drivingRouteResult.getRouteLines().get(0).getDuration());
                            } else {
                                distanceValue = "--";
                                durationText = "--";
                            }
                        } else {
                            distanceValue = "--";
                            durationText = "--";
                        }
                        // Updates the cached view only if it was inflated, hiding the wheel even
                        // after a failure so "--" is shown.
                        if (actualTimeView != null) {
                            distanceText.setText(context.getString(R.string.bus_car_info_window, distanceValue));
                            hourText.setText(durationText);
                            progressWheel.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                    }
                });
            }
            if(stationRouteSearch == null) {
                stationRouteSearch =

                        RoutePlanSearch.newInstance();
                stationRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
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
                        if (drivingRouteResult.error != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (drivingRouteResult.getRouteLines().get(0) != null) {
                                float size = drivingRouteResult.getRouteLines().get(0).getDistance() * 1.0f / 1000;
                                lastDistance = String.format("%.1f", size);
                            } else {
                                lastDistance = "--";
                            }
                        } else {
                            lastDistance = "--";
                        }

                        // The stop count is recomputed after every station search result,
                        // successful or not.
                        computeStationDistance();
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                    }
                });
            }
            SingleShiftTimeBean lastOverItem = null;
            SingleShiftTimeBean favItem = null;

            for (SingleShiftTimeBean item : stationList) {
                if (lastOverItem != null) {
                    if ("YES".equals(lastOverItem.getIsOver()) &&
                            !"YES".equals(item.getIsOver())) {
                        lastOverItem.getLineSiteName();
                    }
                }
                // The last station flagged as favourite becomes the start of the station search.
                if ("YES".equals(item.getFav())) {
                    favItem = item;
                }
                lastOverItem = item;
            }

            // startLatLng keeps its previous value when no valid favourite is found, since the
            // field persists across runs.
            if (favItem != null && !JsonUtils.isBlank(favItem.getLineSiteLatitude())  && !JsonUtils.isBlank(favItem.getLineSiteLongitude())) {
                startLatLng = new LatLng(Double.valueOf(favItem.getLineSiteLatitude()), Double.valueOf(favItem.getLineSiteLongitude()));
            }
            // End point choice: the last station if it is over, otherwise the bus position,
            // otherwise the first station; endLatLng also persists when no branch sets it.
            if(stationList != null && stationList.size() > 0) {
                if("YES".equals(stationList.get(stationList.size() - 1).getIsOver())) {
                    if (stationList.get(stationList.size() - 1) != null && !JsonUtils.isBlank(stationList.get(stationList.size() - 1).getLineSiteLatitude()) && !JsonUtils.isBlank(stationList.get(stationList.size() - 1).getLineSiteLongitude())) {
                        endLatLng = new LatLng(Double.valueOf(stationList.get(stationList.size() - 1).getLineSiteLatitude()), Double.valueOf(stationList.get(stationList.size() - 1).getLineSiteLongitude()));
                    }
                }else{
                    if(carLatLng != null){
                        endLatLng = carLatLng;
                    }else {
                        if (stationList.get(0) != null && !JsonUtils.isBlank(stationList.get(0).getLineSiteLatitude()) && !JsonUtils.isBlank(stationList.get(0).getLineSiteLongitude())) {
                            endLatLng = new LatLng(Double.valueOf(stationList.get(0).getLineSiteLatitude()), Double.valueOf(stationList.get(0).getLineSiteLongitude()));
                        }
                    }
                }
            }
            // The car search needs both the user's position and a known bus position.
            if(myLatLng != null && carLatLng != null) {
                PlanNode carStartNode = PlanNode.withLocation(myLatLng);
                PlanNode carEndNode = PlanNode.withLocation(carLatLng);
                carRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(carStartNode).to(carEndNode));
            }
            if(startLatLng != null && endLatLng != null) {
                PlanNode startNode = PlanNode.withLocation(startLatLng);
                PlanNode endNode = PlanNode.withLocation(endLatLng);
                stationRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
            }else{
                // Without both station-search ends, only the stop count is refreshed.
                computeStationDistance();
            }
        }
    };

    private LatLng startLatLng;
    private LatLng endLatLng;
    private Marker carMarker;

    /**
     * Sets the flag and forwards it to the service if connected.
     */
    public void enableUpdates() {
        shouldUpdate = true;
        if (shiftBinder != null) {
            shiftBinder.getService().setEnabled(shouldUpdate);
        }
    }

    public void disableUpdates() {
        shouldUpdate = false;
        if (shiftBinder != null) {
            shiftBinder.getService().setEnabled(shouldUpdate);
        }
    }

    /**
     * Needs initMap and startLocation to have run first. Stops location, unbinds if bound, stops
     * the service, drops queued route plans, destroys both searches and clears every map overlay.
     */
    public void destroy() {
        locationHelper.stopLocation();
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        Intent intent = new Intent(context,NewScheduleBusShiftService.class);
        context.stopService(intent);
        // Removes only queued runs of routePlanTask; tasks already handed to the pool are not
        // affected.
        handler.removeCallbacks(routePlanTask);
        if (carRouteSearch != null) {
            carRouteSearch.destroy();
            carRouteSearch = null;
        }
        if (stationRouteSearch != null) {
            stationRouteSearch.destroy();
            stationRouteSearch = null;
        }
        baiduMap.clear();
    }

    /**
     * Created in startLocation and stopped in destroy.
     */
    private LocationModel locationHelper;

    public void setSeatCountView(TextView seatCountView) {
        this.seatCountView = seatCountView;
    }

    /**
     * Receives each model that passes the shouldUpdate and shift DTO checks, before the seat text
     * and bus position are updated.
     */
    public interface ShiftModelListener {
        void onModelUpdated(SingleShiftModel model);
    }
}
