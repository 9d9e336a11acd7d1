/*
 * Drives a Baidu map for a commute shuttle task. It shows the device's own position and, while the
 * task status is WAITSTART, a driving route from there to the task's start site. It draws the
 * line's stations and recorded track from task details, and follows the live bus position
 * delivered by TongQinTaskService. initMap must run before startLocationTracking or any drawing,
 * since both use baiduMap and startSiteLatLng that it sets. Service updates run on a worker thread
 * that updates status and moves the bus marker step by step, posting UI work to the main handler.
 * pauseRefresh and resumeRefresh gate that flow, and destroy tears everything down.
 */
package com.obvoto.careasy.drivertask.tongqin.map;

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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.AngleUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.drivertask.tongqin.bean.BusPositionBean;
import com.obvoto.careasy.drivertask.tongqin.bean.LineShiftTimeBean;
import com.obvoto.careasy.drivertask.tongqin.bean.SingleShiftTrackBean;
import com.obvoto.careasy.drivertask.tongqin.bean.TongqinTaskDetailsBean;
import com.obvoto.careasy.drivertask.tongqin.service.TongQinTaskService;

import java.util.ArrayList;
import java.util.List;

/**
 * 通勤订单里程追踪
 *
 */

public class BusTrackMapController implements ServiceConnection,
        BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    private static final String TAG = BusTrackMapController.class.getSimpleName();

    /**
     * Cast from the Context given to the constructor; used for inflation, resources, toasts and to
     * bind, unbind and stop the service.
     */
    private BaseActivity activity;

    /**
     * Assigned only in initMap; every drawing path reads it, so initMap must come first.
     */
    private BaiduMap baiduMap;

    private MapView mapView;

    /**
     * Created by startLocationTracking; destroy stops it without a null check.
     */
    private LocationModel locationProvider;

    /**
     * Supplies the start site, the status checks and the station and track lists; replaced by
     * updateTaskDetails, while service updates overwrite only its status.
     */
    private TongqinTaskDetailsBean taskDetails;

    /**
     * Both rebuild paths below run only when this is already non-null, each replacing it with a
     * fresh window at the new position.
     */
    private InfoWindow infoWindow;

    /**
     * Latest device fix and its address text; submitDispatch needs both to be set.
     */
    private LatLng currentLocation;
    /**
     * Parsed once in initMap; stays null if parsing fails, which disables the start marker and the
     * route search.
     */
    private LatLng startSiteLatLng;
    private String address;

    /**
     * Both markers are added on the first WAITSTART fix and removed by clearOverlays.
     */
    private Marker currentMarker;
    private Marker startMarker;

    /**
     * Only one planned route is kept on the map, because drawRouteLine removes the previous
     * overlay before adding a new one.
     */
    private DrivingRouteOverlay routeOverlay;

    private RouteCallback routeCallback;

    /**
     * Station list and recorded track, both taken from taskDetails; the drawing methods read them
     * without null checks.
     */
    private List<LineShiftTimeBean> lineShiftTimes;
    private List<SingleShiftTrackBean> trackList;

    /**
     * Set in onServiceConnected; pauseRefresh and resumeRefresh forward polling state only once
     * this is non-null.
     */
    private TongQinTaskService.LocalBinder serviceBinder;

    /**
     * Result of bindService; destroy unbinds only when true and then resets it.
     */
    public boolean isBound = false;

    private String driverTaskId;

    /**
     * Reused for each drawBusPosition call: cleared first, then filled from that sample's gpslist.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    /**
     * 第一次定位
     */
    private boolean isFirstLocate = true;
    /**
     * 第一次公交车移动
     */
    private boolean isFirstBusMove = true;

    /**
     * 定位汽车的位置
     */
    private Marker busMarker;
    /**
     * Non-null together with busMarker once the bus marker exists; checking both selects moving
     * the marker over creating a new one.
     */
    private OverlayOptions busMarkerOptions = null;
    /**
     * Tagged "CAR", created once and reused for every bus marker.
     */
    private Bundle busExtraInfo;

    /**
     * 是否需要将公交车居中
     */
    private boolean needsInitialCenter = true;

    /**
     * 信息窗口View
     */
    private View infoView;

    /**
     * 显示小时钟进度
     */
    private ProgressWheel progressWheel;

    /**
     * Looked up once, when infoView is first inflated.
     */
    private TextView hourText, distanceText;

    private LinearLayout contentLayout;

    /**
     * Last parsed bus coordinate, set from service updates and in createInfoView; used to center
     * the map on the first update.
     */
    private LatLng busLatLng;

    /**
     * Worker-thread code posts UI work here; destroy drops anything still queued.
     */
    private Handler mainHandler;

    /**
     * When false, onDetailsLoaded drops incoming details; toggled by pauseRefresh and
     * resumeRefresh.
     */
    private boolean refreshEnabled = true;
    /**
     * currentBusPosition is the latest sample; lastBusPosition is the last one drawn, compared
     * with the next to skip repeats.
     */
    private BusPositionBean currentBusPosition;
    private BusPositionBean lastBusPosition;


    /**
     * Requires activity to be a BaseActivity, or the cast throws ClassCastException, and details
     * to be non-null, since its track list is read at once. Only the zoom buttons are changed
     * here; the map itself is first used in initMap.
     */
    public BusTrackMapController(Context activity, MapView mapView,
                                 TongqinTaskDetailsBean details) {
        this.activity = (BaseActivity) activity;
        this.mapView = mapView;
        this.mapView.showZoomControls(false);
        // Bound to the main looper so that runnables posted from the pool thread run on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());

        taskDetails = details;
        trackList = taskDetails.getLineTrackAppList();
    }

    public void setRouteCallback(RouteCallback callback) {
        this.routeCallback = callback;
    }

    /**
     * Gets the map, registers this object for map and marker clicks, and parses the start site
     * from the task details.
     */
    public void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        if (taskDetails != null) {
            // Example: latitude "31.2" with longitude "abc" makes the second parse throw, so
            // startSiteLatLng stays null and no start marker or route is drawn.
            double startLat = 0, startLng = 0;
            try {
                startLat = Double.parseDouble(taskDetails.getStartSiteLatitude());
                startLng = Double.parseDouble(taskDetails.getStartSiteLongitude());
                startSiteLatLng = new LatLng(startLat, startLng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on empty map closes the shown info window.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning true consumes POI taps, so they have no further effect.
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes marker taps; the "identifying" tags set on markers are not read
        // in this method.
        return true;
    }

    /**
     * 开始定位当前的位置
     */
    public void startLocationTracking() {
        // Each fix updates address and currentLocation. The first fix centers the map and, for a
        // WAITSTART task, adds the driver marker tagged "ME", the start marker and a route search.
        // Later fixes repeat the route search while the task is still WAITSTART, otherwise remove
        // the route, and move the driver marker.
        locationProvider = new LocationModel(activity, new MapViewController.LocationListener() {
            @Override
            public void onLocationChanged(String loc, double lat, double lng) {
                address = loc;

                currentLocation = new LatLng(lat, lng);

                // Example: a first fix at WAITSTART adds two markers and starts one search; a
                // later fix after the status changed removes the route overlay, but the start
                // marker stays until clearOverlays.
                if (isFirstLocate) {
                    // 如果是第一次定位,标记当前的位置
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLocation));
                    // 判断如果是任务处于待执行状态,标记当前的位置,以及路线
                    if ("WAITSTART".equals(taskDetails.getStatus())) {
                        // 绘制当前的位置
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_schedulebus_icon);

                        MarkerOptions options = new MarkerOptions().position(currentLocation).icon(bitmap);
                        currentMarker = (Marker) baiduMap.addOverlay(options);

                        Bundle bundle = new Bundle();
                        bundle.putString("identifying", "ME");
                        currentMarker.setExtraInfo(bundle);

                        // 绘制起点
                        BitmapDescriptor start = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_scd_normal);
                        // startSiteLatLng is null when the start coordinates failed to parse, so
                        // the start marker and the route search are both skipped then.
                        if (startSiteLatLng != null) {
                            MarkerOptions startOptions = new MarkerOptions().position(startSiteLatLng).icon(start);
                            startMarker = (Marker) baiduMap.addOverlay(startOptions);

                            // 搜索驾驶路线
                            searchDrivingRoute(currentLocation, startSiteLatLng);
                        }
                    }

                    // Cleared whatever the status, so later fixes never add markers even if the
                    // status becomes WAITSTART afterwards.
                    isFirstLocate = false;
                } else {
                    // 已经定位过了
                    if (startSiteLatLng != null && "WAITSTART".equals(taskDetails.getStatus())) {
                        // 搜索驾驶路线
                        searchDrivingRoute(currentLocation, startSiteLatLng);
                    } else {
                        if (routeOverlay != null) {
                            routeOverlay.removeFromMap();
                        }
                    }

                    // currentMarker exists only if the first fix saw WAITSTART.
                    if (currentMarker != null) {
                        currentMarker.setPosition(currentLocation);
                    }
                }
            }
        });
        // Starts delivering fixes to the listener above; destroy stops them.
        locationProvider.start();
    }

    // 搜索路线从start到end的驾驶路线
    public void searchDrivingRoute(LatLng start, LatLng end) {
        // Each call creates its own RoutePlanSearch and destroys it after the driving result
        // arrives or when the request is not sent, so every search object serves one request.
        final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
                //步行结果回调
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult arg0) {
                //公交结果回调
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
                //换乘结果回调
            }

            // Only a NO_ERROR result is drawn, and only if the status is still WAITSTART, since
            // the status can change between request and response; any other outcome shows a toast.
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult r) {
                //驾车结果回调
                if (r.error != null && r.error == SearchResult.ERRORNO.NO_ERROR) {

                    // 任务等待执行时候才绘制执行路线
                    if ("WAITSTART".equals(taskDetails.getStatus())) {
                        drawRouteLine(r);
                    }

                } else {
                    CommonUtils.showToast(activity, R.string.driver_task_a_route_plan_search);
                }
                mSearch.destroy();
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
                //室内路线结果回调
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult arg0) {
                //骑行路线结果回调
            }
        });

        // 执行请求,搜索驾驶路线
        PlanNode startNode = PlanNode.withLocation(start);
        PlanNode endNode = PlanNode.withLocation(end);

        // drivingSearch returns false when the request is not sent; no callback follows then, so
        // the search is destroyed here.
        if (!mSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode))) {
            mSearch.destroy();
        }
    }


    /**
     * Replaces the old route overlay, passes the whole result to routeCallback, then draws only
     * the first route line of that result.
     */
    private void drawRouteLine(DrivingRouteResult r) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        if (routeCallback != null) {
            routeCallback.onRouteResult(r);
        }

        routeOverlay = new DrivingRouteOverlay(baiduMap);
        routeOverlay.setRouteLine(r.getRouteLines().get(0));
        routeOverlay.addToMap();
    }

    /**
     * 提交调度给驾车导航页面,传递参考车牌号,乘车人,和手机号
     *
     * @param licensePlate    车的牌照号
     * @param passengerName   乘车人姓名
     * @param passengerMobile 乘车人的手机号
     */
    public void submitDispatch(String licensePlate,
                               String passengerName, String passengerMobile) {
        // Needs both a fix and a non-empty address. The coordinates are handed over as decimal
        // strings built by concatenation, so 31.2 becomes "31.2".
        if (currentLocation != null && !TextUtils.isEmpty(address)) {
            ThirdPartyNavigator.create(activity)
                    .launchNavigationByText(
                            ""+currentLocation.latitude,//当前经纬度
                            ""+currentLocation.longitude,
                            address,//导航地址
                            passengerName,
                            passengerMobile,
                            licensePlate);

        } else {
            CommonUtils.showToast(activity, R.string.driver_task_a_route_plan_search_fail);
        }
    }

    /**
     * 绘制通勤线路站点
     */
    private void drawLineStations() {
        // Requires lineShiftTimes to be non-null, which updateTaskDetails ensures by setting it
        // just before the call. Each station with both coordinates gets a label marker rendered
        // from an inflated view, tagged with its site id. The anchor of 0.5, 0.0 pins the top
        // center of the label to the point, so the label sits below the station.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // 绘制线路站点
        int count = lineShiftTimes.size();
        for (int i = 0; i < count; i++) {
            LineShiftTimeBean lineShiftTimeBean = lineShiftTimes.get(i);
            String longitudeStr = StringDefaults.orEmpty(lineShiftTimeBean.getLineSiteLongitude());
            String latitudeStr = StringDefaults.orEmpty(lineShiftTimeBean.getLineSiteLatitude());
            // Stations missing a coordinate are skipped. The start and end icons depend on list
            // index, so if the first entry lacks coordinates, no start icon is drawn at all.
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {

                View view = layoutInflater.inflate(R.layout.drivertask_bus_line_station_view, null);
                ((TextView) view.findViewById(R.id.site_name))
                        .setText(lineShiftTimeBean.getLineSiteName());

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr)))
                        .anchor(0.5f, 0.0f)
                        .icon(bitmap);

                Marker marker = (Marker) baiduMap.addOverlay(options);
                Bundle bundle = new Bundle();
                bundle.putString("identifying", lineShiftTimeBean.getLineSiteId());
                marker.setExtraInfo(bundle);

                // 单独绘制起点和终点
                if (i == 0) {
                    // 起点
                    BitmapDescriptor start = BitmapDescriptorFactory.fromResource(
                            R.drawable.car_easy_map_qi_normal);
                    MarkerOptions startOptions = new MarkerOptions()
                            .position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr)))
                            .icon(start);
                    baiduMap.addOverlay(startOptions);
                } else if (i == count - 1) {
                    // 终点
                    BitmapDescriptor end = BitmapDescriptorFactory.fromResource(
                            R.drawable.car_easy_map_zhong_normal);
                    MarkerOptions endOptions = new MarkerOptions()
                            .position(new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr)))
                            .icon(end);
                    baiduMap.addOverlay(endOptions);
                }
            }
        }
    }

    /*
     * 绘制历史轨迹
     */
    private void drawTrackPolyline() {
        // Requires trackList to be non-null. Entries missing a coordinate are dropped, and the
        // line is drawn only with more than two valid points, so two points draw nothing.
        List<LatLng> points = new ArrayList<>();
        for (SingleShiftTrackBean shiftTrack : trackList) {
            if (shiftTrack != null && !JsonUtils.isBlank(shiftTrack.getLatitude()) && !JsonUtils.isBlank(shiftTrack.getLongitude())) {
                points.add(new LatLng(Double.valueOf(shiftTrack.getLatitude()), Double.valueOf(shiftTrack.getLongitude())));
            }
        }

        if (points.size() > 2) {
            OverlayOptions mOverlayOptions = new PolylineOptions().width(12)
                    .color(activity.getResources().getColor(R.color.track_line)).points(points);

            baiduMap.addOverlay(mOverlayOptions);
        }
    }


    /*
     * 清除覆盖物
     */
    public void clearOverlays() {
        // 清除当前位置的重复
        if (currentMarker != null) {
            // Only the driver marker, start marker and route are removed here; stations, track
            // line and bus marker stay until baiduMap.clear in destroy.
            currentMarker.remove();
        }

        // 清除开始位置的重复
        if (startMarker != null) {
            startMarker.remove();
        }

        // 清除驾车导航路线
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    /**
     * Null input is ignored. Otherwise it replaces the held details, removes the driver, start and
     * route overlays, then draws the track and the stations from the new lists.
     */
    public void updateTaskDetails(TongqinTaskDetailsBean tongqinTaskDetailsBean) {
        if (tongqinTaskDetailsBean != null) {
            this.taskDetails = tongqinTaskDetailsBean;

            clearOverlays();

            trackList = taskDetails.getLineTrackAppList();

            //绘制历史轨迹
            drawTrackPolyline();

            lineShiftTimes = this.taskDetails.getLineShiftTimeAppList();
            drawLineStations();
        }
    }

    /**
     * 绑定公交车轨迹服务
     *
     * @param driverTaskId 公交车轨迹的driverTaskId
     */
    public void bindTrackingService(String driverTaskId) {
        // 通知刷新,设置信息给服务
        this.driverTaskId = driverTaskId;

        // The id is stored for onServiceConnected and also put in the intent as "driver_task_id";
        // BIND_AUTO_CREATE creates the service if it is not running.
        Intent intent = new Intent(activity, TongQinTaskService.class);
        intent.putExtra("driver_task_id", driverTaskId);
        isBound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast to LocalBinder requires the service to run in the same process. Passes the
        // stored task id and registers a details callback; every delivered details object goes to
        // the pool, unless refreshEnabled is false.
        serviceBinder = (TongQinTaskService.LocalBinder) iBinder;
        if (serviceBinder != null) {
            // 设置任务id
            serviceBinder.setTaskId(driverTaskId);

            // 设置回调方法
            serviceBinder.getService().setDetailsCallback(new TongQinTaskService.DetailsCallback() {
                @Override
                public void onDetailsLoaded(TongqinTaskDetailsBean taskDetails) {
                    if (!refreshEnabled) {
                        return;
                    }

                    // 放到线程池中执行
                    if (ThreadPoolHolder.executor == null) {
                        // When the pool is not set up yet, a one-off thread initializes it and
                        // then runs this update directly on that same thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ThreadPoolHolder.getInstance().init();
                                createTaskUpdateRunnable(taskDetails).run();
                            }
                        }).start();
                    } else {
                        ThreadPoolHolder.executor.execute(createTaskUpdateRunnable(taskDetails));
                    }
                }
            });


        }
    }

    /**
     * Runs off the main thread. It copies the new status into taskDetails, which the location and
     * route code read, and posts the details to routeCallback on the main thread. Then it takes
     * the first entry of the position list as the current bus sample.
     */
    private Runnable createTaskUpdateRunnable(final TongqinTaskDetailsBean runnableDetails) {
        return new Runnable() {
            @Override
            public void run() {
                final TongqinTaskDetailsBean details = runnableDetails;
                if (details != null) {
                    //更新当前任务状态在taskDetails
                    if(taskDetails != null){
                        taskDetails.setStatus(details.getStatus());
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (routeCallback != null) {
                                routeCallback.onTaskDetailsUpdated(details);
                            }
                        }
                    });

                    List<BusPositionBean> positions = details.getPostionList();
                    // Only the first position of the list is used.
                    BusPositionBean busPositionBean = positions.get(0);
                    if (busPositionBean != null) {
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLatitude()))
                                && !TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLongitude()))) {

                            // busLatLng is set only when both coordinates are present.
                            busLatLng = new LatLng(Double.valueOf(busPositionBean.getLatitude()),
                                    Double.valueOf(busPositionBean.getLongitude()));
                            refreshInfoView();
                        }

                        // 如果需要当前的位置进行屏幕居中
                        if (needsInitialCenter) {
                            // The initial centering is tried once: needsInitialCenter is cleared
                            // even if the first sample lacks coordinates.
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLatitude()))
                                    && !TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLongitude()))) {
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(busLatLng));
                            }

                            needsInitialCenter = false;
                        }
                        currentBusPosition = busPositionBean;

                        // 当前公交定位信息不为空 OR 上次到当前的经纬度,或者定位不同都需要重新回执
                        if (lastBusPosition != null) {
                            // A sample is skipped if its time equals the last drawn time, if its
                            // latitude or the last longitude is empty, or if both coordinates
                            // match; && binds tighter than ||, so the last pair is one condition.
                            // Example: last 31.20/121.40 at t1 and current 31.20/121.40 at t2 is
                            // skipped; current 31.21/121.40 at t2 is drawn.
                            if ((currentBusPosition.getTime() != null && currentBusPosition.getTime().equals(lastBusPosition.getTime()))
                                    || TextUtils.isEmpty(StringDefaults.orEmpty(currentBusPosition.getLatitude()))
                                    || TextUtils.isEmpty(StringDefaults.orEmpty(lastBusPosition.getLongitude()))
                                    || (currentBusPosition.getLatitude().equals(lastBusPosition.getLatitude()))
                                    && currentBusPosition.getLongitude().equals(lastBusPosition.getLongitude())) {

                                // 如果当前的时间跟就的时间重复,直接忽略,否则开始绘制定位信息.
                                return;
                            }
                            drawBusPosition(currentBusPosition);
                        } else {
                            // With no previous sample, the first one is drawn.
                            drawBusPosition(currentBusPosition);
                        }
                    }
                }
            }
        };
    }

    /**
     * Nothing is reset here; serviceBinder keeps referring to the old binder.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * 绘公交车的位置
     *
     * @param busPositionBean
     */
    private void drawBusPosition(BusPositionBean busPositionBean) {
        // Two paths exist. With no gpslist, the marker is set at the sample's own coordinates.
        // Otherwise the gpslist entries become trackPoints and the marker is animated along them.
        // lastBusPosition is updated on the first path every time, and on the second only when the
        // first and last points differ.
        trackPoints.clear();

        //画轨迹
        List gpslist = busPositionBean.getGpslist();
        Gson gson = new Gson();
        if (gpslist == null || gpslist.size() == 0) {
            lastBusPosition = busPositionBean;
            // Coordinates are parsed here only when both are non-empty.
            if (!TextUtils.isEmpty(busPositionBean.getLatitude())
                    && !TextUtils.isEmpty(busPositionBean.getLongitude())) {

                // isFirstBusMove is shared with the track path below, so the map centers only on
                // the first bus sample drawn by either path.
                if (isFirstBusMove) {
                    baiduMap.animateMapStatus(
                            MapStatusUpdateFactory.newLatLng(
                                    new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())))
                    );
                    isFirstBusMove = false;
                }

                // 绘制汽车的位置,如果之前已经绘制好的汽车位置,就不在绘制了
                if (busMarker != null && busMarkerOptions != null) {
                    busMarker.setPosition(
                            new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())));
                } else {
                    busMarkerOptions = new MarkerOptions()
                            .flat(true).anchor(0.5f, 0.5f).icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.car_easy_rent_new_schedulebus_icon))
                            .position(
                                    new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())));
                    busMarker = (Marker) baiduMap.addOverlay(busMarkerOptions);

                    if (busExtraInfo == null) {
                        busExtraInfo = new Bundle();
                        busExtraInfo.putString("identifying", "CAR");
                    }

                    busMarker.setExtraInfo(busExtraInfo);
                }

                // The window is rebuilt on the main thread, where its view is inflated; -47 is
                // passed as the window's y offset.
                if (infoWindow != null) {
                    infoWindow = null;

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            infoWindow = new InfoWindow(createInfoView(busPositionBean),
                                    new LatLng(Double.parseDouble(busPositionBean.getLatitude()), Double.parseDouble(busPositionBean.getLongitude())), -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    });

                }
            }

            return;
        }

        // Each gpslist entry is parsed by Gson as a JSON array, with index 0 read as longitude and
        // index 1 as latitude. Example: [121.40, 31.20] yields LatLng(31.20, 121.40). Entries with
        // a blank value are skipped.
        for (int i = 0; i < gpslist.size(); i++) {
            ArrayList gpsStr = gson.fromJson(gpslist.get(i).toString(), ArrayList.class);
            if (gpsStr == null || gpsStr.size() < 1 || JsonUtils.isBlank(gpsStr.get(1).toString()) || JsonUtils.isBlank(gpsStr.get(0).toString())) {
                continue;
            }

            double latitude = Double.parseDouble(gpsStr.get(1).toString());
            double longitude = Double.parseDouble(gpsStr.get(0).toString());
            LatLng trackTemp = new LatLng(latitude, longitude);
            trackPoints.add(trackTemp);
        }

        // If the first and last parsed points are equal, nothing is drawn or moved, and
        // lastBusPosition keeps its old value.
        boolean isSamePoint = false;
        if (trackPoints.size() > 0) {
            LatLng startLatLng = trackPoints.get(0);
            LatLng endlatLng = trackPoints.get(trackPoints.size() - 1);
            if ((startLatLng.latitude == endlatLng.latitude) && (startLatLng.longitude == endlatLng.longitude)) {
                isSamePoint = true;
            }
        }
        if (!isSamePoint) {
            //画路线
            OverlayOptions mOverlayOptions = new PolylineOptions().points(trackPoints).width(0)
                    .color(0);
            // Width 0 and color 0, which is fully transparent in ARGB, make this polyline a path
            // for the rotation and the move animation rather than a visible line.
            Polyline mPolyline = (Polyline) baiduMap.addOverlay(mOverlayOptions);

            // 绘制汽车的位置,如果之前已经绘制好的汽车位置,就不在绘制了
            if (busMarker != null && busMarkerOptions != null) {
                // computeRotation with index 0 supplies the heading. An existing marker is only
                // rotated, while a new marker starts at the first track point with that rotation.
                busMarker.setRotate((float) AngleUtils.computeRotation(0, mPolyline));
            } else {
                busMarkerOptions = new MarkerOptions()
                        .flat(true).anchor(0.5f, 0.5f).icon(
                                BitmapDescriptorFactory.fromResource(
                                        R.drawable.car_easy_rent_new_schedulebus_icon))
                        .position(trackPoints.get(0))
                        .rotate((float) AngleUtils.computeRotation(0, mPolyline));
                busMarker = (Marker) baiduMap.addOverlay(busMarkerOptions);

                if (busExtraInfo == null) {
                    busExtraInfo = new Bundle();
                    busExtraInfo.putString("identifying", "CAR");
                }

                busMarker.setExtraInfo(busExtraInfo);
            }

            if (isFirstBusMove) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(trackPoints.get(0));
                baiduMap.animateMapStatus(u);
                isFirstBusMove = false;
            }

            // Recorded before the animation so that the next sample is compared against this one.
            lastBusPosition = busPositionBean;

            // moveMarkerAlong sleeps between steps, so this call blocks the worker thread until
            // the whole path has been traversed.
            moveMarkerAlong(mPolyline, busMarker);
        }
    }


    /**
     * Inflates the info layout once and caches infoView with its child views; later calls reuse
     * that view and only update busLatLng. Without coordinates it shows a toast and returns the
     * cached view, which is null if nothing was inflated yet.
     */
    private View createInfoView(BusPositionBean busPositionBean) {
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLongitude()))
                && !TextUtils.isEmpty(StringDefaults.orEmpty(busPositionBean.getLatitude()))) {

            busLatLng = new LatLng(Double.valueOf(busPositionBean.getLatitude()), Double.valueOf(busPositionBean.getLongitude()));
            if (infoView == null) {
                infoView = LayoutInflater.from(activity)
                        .inflate(R.layout.car_easy_service_actual_time, null);

                progressWheel = (ProgressWheel) infoView.findViewById(R.id.interpolated);
                contentLayout = (LinearLayout) infoView.findViewById(R.id.ll_content);
                hourText = (TextView) infoView.findViewById(R.id.hour);
                distanceText = (TextView) infoView.findViewById(R.id.distance);

                // 更新视图
                refreshInfoView();
            }
        } else {
            CommonUtils.showToastText(activity, activity.getString(R.string.nolocation));
        }
        return infoView;
    }

    private void refreshInfoView() {
    }

    /**
     * Turns the segment slope, in degrees of latitude per degree of longitude, into a marker
     * rotation. Segments with equal longitude give 0 going north and 180 going south. Otherwise it
     * is atan(slope) in degrees minus 90, plus 180 heading west. Example: (0,0) to (1,1) gives
     * slope 1, atan 45, 45 − 90 = −45, factor 0, so −45.
     */
    private double calcBearing(LatLng fromLatLng, LatLng toLatLng) {
        double slope = calcSlope(fromLatLng, toLatLng);
        double bearing;
        if (slope == Double.MAX_VALUE) {
            bearing = toLatLng.latitude > fromLatLng.latitude ? 0d : 180d;
        } else {
            int factor = toLatLng.longitude < fromLatLng.longitude ? 180 : 0;
            bearing = ((Math.atan(slope) / Math.PI * 180) - 90) + factor;
        }
        return bearing;
    }


    /**
     * Intercept b of latitude = slope × longitude + b through the given point; for example, slope
     * 2 at latitude 3, longitude 1 gives 1.
     */
    private double calcIntercept(double slope, LatLng latlng) {
        return latlng.latitude - slope * latlng.longitude;
    }

    /**
     * Double.MAX_VALUE marks equal longitudes, where the slope is undefined; callers test for that
     * exact value.
     */
    private double calcSlope(LatLng fromLatLng, LatLng toLatLnt) {
        if (toLatLnt.longitude == fromLatLng.longitude) {
            return Double.MAX_VALUE;
        }
        return (toLatLnt.latitude - fromLatLng.latitude) / (toLatLnt.longitude - fromLatLng.longitude);
    }

    /**
     * Latitude change per step so that each step covers 0.0001 degrees along the segment, since
     * |slope|/sqrt(1+slope²) is the latitude share of a unit length. Example: slope 1 gives about
     * 0.0000707. Segments with equal longitude step by the full 0.0001.
     */
    private double calcStep(double slope) {
        if (slope != Double.MAX_VALUE) {
            return Math.abs(0.0001 * slope / Math.sqrt(1 + slope * slope));
        }
        return 0.0001;
    }

    /**
     * 沿路线的各点依次移动标记
     *
     * @param polyline 移动的路线
     * @param marker   公交车标记
     */
    public void moveMarkerAlong(Polyline polyline, Marker marker) {

        // Handles each consecutive point pair in turn: it jumps the marker to the segment start,
        // sets its heading, posts an info window update, then steps along the segment by latitude
        // with a 150 ms sleep per step.
        for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
            final LatLng fromLatLng = polyline.getPoints().get(i);
            LatLng toLatLng = polyline.getPoints().get(i + 1);

            marker.setPosition(fromLatLng);
            marker.setRotate((float) calcBearing(fromLatLng, toLatLng));

            // The window is recreated at the segment start on the main thread, and only if one
            // already exists.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null && infoWindow != null) {
                        infoWindow = null;

                        View view = createInfoView(currentBusPosition);
                        if (view != null) {
                            infoWindow = new InfoWindow(view, fromLatLng, -47);
                            baiduMap.showInfoWindow(infoWindow);
                        }
                    }

                }
            });

            double slope = calcSlope(fromLatLng, toLatLng);
            double intercept = calcIntercept(slope, fromLatLng);

            // isReverse means moving south; step is then positive so that j -= step lowers
            // latitude, and it is negative when moving north.
            boolean isReverse = (fromLatLng.latitude > toLatLng.latitude);

            double step = (isReverse) ? calcStep(slope) : -1 * calcStep(slope);

            // Stops on reaching or crossing the target latitude, and longitude comes from the line
            // equation solved for longitude. Example: (0,0) to (0.0002,0.0002) gives slope 1,
            // intercept 0, and positions at 0, about 0.0000707 and 0.0001414 before crossing. A
            // segment with equal latitudes takes no steps.
            for (double j = fromLatLng.latitude; j != toLatLng.latitude && (j > toLatLng.latitude) == isReverse; j -= step) {
                if (slope != Double.MAX_VALUE) {
                    //公式：latitude - lontitude*slope-intercept =0
                    marker.setPosition(new LatLng(j, (j - intercept) / slope));
                } else {
                    marker.setPosition(new LatLng(j, fromLatLng.longitude));
                }

                // 在散播驾驶点的时候应该停顿
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始刷新对途中服务的请求
     */
    public void resumeRefresh() {
        // Resumes handling delivered details and, once connected, switches service polling back
        // on.
        refreshEnabled = true;
        if (serviceBinder != null) {
            serviceBinder.getService().setPolling(refreshEnabled);
        }
    }

    /**
     * 暂停向通勤服务请求刷新
     */
    public void pauseRefresh() {
        // Makes onDetailsLoaded drop new details and, once connected, switches service polling
        // off.
        refreshEnabled = false;
        if (serviceBinder != null) {
            serviceBinder.getService().setPolling(refreshEnabled);
        }
    }

    /**
     * 销毁map
     */
    public void destroy() {
        // Requires startLocationTracking and initMap to have run, since locationProvider and
        // baiduMap are used without checks. Unbinds only if bound, stops the service, then clears
        // every overlay on the map.
        locationProvider.stopLocation();
        if (isBound) {
            activity.unbindService(BusTrackMapController.this);
            isBound = false;
        }
        activity.stopService(new Intent(activity, TongQinTaskService.class));
        baiduMap.clear();
        if (mainHandler != null) {
            // Drops queued info window and callback posts so that none of them runs after
            // teardown.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 接收搜索路线的回调
     */
    public interface RouteCallback {
        /**
         * route search result callback
         *
         * @param drivingRouteResult route result
         */
        void onRouteResult(DrivingRouteResult drivingRouteResult);

        /**
         * callback when tongqin task details updated
         *
         * @param details tongqin task details updated
         */
        void onTaskDetailsUpdated(TongqinTaskDetailsBean details);
    }
}
