/*
 * Shows the live position of one car, picked from a list of car numbers, on a Baidu map. onCreate
 * reads "sn", "applyId" and "carNos" from the extras, fills a spinner and sets up the map.
 * Choosing a car clears the map, unbinds and stops ActualTimeWaitJiaoCarService, then binds it
 * again when applyId and the car number are both non-empty. On connection the activity gives the
 * binder the car and apply id and registers a listener whose points go to updateLocation.
 * updateLocation either drops a marker on a single point, or draws the received track and starts a
 * worker thread that moves the marker along it through the main-thread handler. lastPoint and
 * mInfoWindow are shared by the listener, the click handlers and that thread.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.library.service.ActualTimeWaitJiaoCarService;

import java.util.ArrayList;
import java.util.List;

public class CarCurrentLocationActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    private MapView mapView;
    private String serialNumber;
    private String applyId;
    private List<String> carNos;
    private Spinner carSpinner;
    private String selectedCarNo;
    /**
     * Holds the result of bindService, so stopTracking only unbinds when a binding was made.
     */
    public boolean isServiceBound = false;

    private BaiduMap baiduMap;
    /**
     * Created on the main looper; the animation thread posts every marker and info-window change
     * through it so they run on the UI thread.
     */
    private Handler handler;
    private Marker marker;
    private InfoWindow mInfoWindow;
    /**
     * The newest point from the service. It is used to skip repeated positions and supplies the
     * data for every info window.
     */
    private PointBean lastPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_car_listlocation);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serialNumber = bundle.getString("sn");
            applyId = bundle.getString("applyId");
            carNos = bundle.getStringArrayList("carNos");
        }

        // carNos is kept non-null so initCarSpinner can size its array from it without a check.
        if (null == carNos) {
            carNos = new ArrayList<>();
        }

        // initViews has to come first, because initCarSpinner and initMap use carSpinner and
        // mapView.
        initViews();
        onSaved();
        initCarSpinner();
        initMap(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();

        //创建一个比例尺
        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
        // Zoom 15 is set once, before any point arrives. Later updates only recenter with
        // newLatLng, which keeps the current zoom.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        handler = new Handler(Looper.getMainLooper());
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            //自定义布局
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.clwzxx));
            Button back = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CarCurrentLocationActivity.this.finish();
                }
            });
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews(){
        mapView = (MapView)findViewById(R.id.mymapCoverLayout);
        carSpinner = (Spinner)findViewById(R.id.spcars);
    }

    private void refreshLocation () {
        Log.d("tracker", "length mApplyId: "+applyId+" mSelectCarNo: "+selectedCarNo);
        // When either value is empty, no service is bound and the map gets no points.
        if (!TextUtils.isEmpty(applyId) && !TextUtils.isEmpty(selectedCarNo)) {
            startTracking();
            Log.d("tracker", "length mApplyId: "+applyId+" mSelectCarNo: "+selectedCarNo);
        }
    }

    private void initCarSpinner() {

        // The car numbers are copied into an array so the listener can index it by spinner
        // position.
        final String[] carNoArray = new String[carNos.size()];
        int i = 0;
        for (String carNo : carNos) {
            carNoArray[i] = carNo;
            i++;
        }

        Log.d("tracker", "length211111111111: ");
        // With no car numbers the spinner gets no adapter and selectedCarNo stays null. No
        // listener is set, so tracking never starts.
        if (carNoArray == null || carNoArray.length == 0) {
            return;
        }
        Log.d("tracker", "length222222222: ");
        ArrayAdapter<String> startAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, carNoArray);
        // Defaults to the first car, so selectedCarNo is set before any selection callback.
        // onCreate never calls refreshLocation itself; tracking starts from onItemSelected.
        selectedCarNo = carNoArray[0];
        startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carSpinner.setAdapter(startAdapter);
        startAdapter.notifyDataSetChanged();
        carSpinner.setSelection(0);
        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The field is set before rebinding because onServiceConnected reads selectedCarNo
                // at connect time. The old overlays and binding are dropped first so points for
                // the previous car stop reaching the map.
                selectedCarNo = carNoArray[position];
                baiduMap.clear();
                stopTracking();
                refreshLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindTrackService () {
        Log.d("tracker", "length startService: ");
        Intent serviceIntent = new Intent(this, ActualTimeWaitJiaoCarService.class);
        // The activity is itself the ServiceConnection, so the binder arrives in
        // onServiceConnected. bindService returns false when it cannot bind.
        isServiceBound = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    private void startTracking () {
        bindTrackService();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The window content always comes from lastPoint, not from the clicked marker. The -47
        // offset lifts it above the marker position.
        LatLng ll = marker.getPosition();

        //创建InfoWindow，传入 view， 地理坐标， y 轴偏移量

        mInfoWindow = new InfoWindow(createInfoView(this.lastPoint), ll, -47);
        baiduMap.showInfoWindow(mInfoWindow);

        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Builds the pop-up only when both coordinates are non-empty and not the text "null";
     * otherwise it shows a toast and returns null. Each text field is set only when its value is
     * non-empty, so the layout's own text remains for missing values. Speed is placed between the
     * currentspeed and chesudanwei strings.
     */
    private View createInfoView(PointBean pointBean) {
        View myView = null;
        if (null == myView) {

            if (!TextUtils.isEmpty(pointBean.getLongitude()) && !"null".equals(pointBean.getLongitude())
                    && !TextUtils.isEmpty(pointBean.getLatitude())
                    && !"null".equals(pointBean.getLatitude())) {

                myView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.car_easy_car_single_mappop, null);

                TextView carNo = (TextView) myView.findViewById(R.id.carNo);
                TextView carlocation = (TextView) myView.findViewById(R.id.carlocation);
                TextView cardate = (TextView) myView.findViewById(R.id.cardate);
                TextView carspeed = (TextView) myView.findViewById(R.id.carspeed);
                if (!TextUtils.isEmpty(pointBean.getCarno())) {

                    carNo.setText(pointBean.getCarno());
                }
                if (!TextUtils.isEmpty(pointBean.getLocation())) {
                    carlocation.setText(pointBean.getLocation());
                }
                if (!TextUtils.isEmpty(pointBean.getTime())) {
                    cardate.setText(pointBean.getTime());
                }
                if (!TextUtils.isEmpty(pointBean.getSpeed())) {
                    carspeed.setText(getString(R.string.currentspeed) + pointBean.getSpeed()+getString(R.string.chesudanwei));
                }
            } else {
                showToast(getString(R.string.nolocation));
            }
        }
        return myView;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Setting mInfoWindow to null switches off the pop-up refresh in updateLocation and
        // animateMarker, which rebuild the window only while it is non-null.
        baiduMap.hideInfoWindow();
        mInfoWindow = null;
        System.gc();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // false leaves POI clicks to the map's default handling.
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder s) {
        // The cast assumes the service returns its LocalBinder. setCarInfo receives the car
        // selected at the moment of connection.
        ActualTimeWaitJiaoCarService.LocalBinder binder = (ActualTimeWaitJiaoCarService.LocalBinder) s;
        if (binder != null) {
            binder.setCarInfo(selectedCarNo, applyId);
        }

        if (binder != null) {
            // Repeats are detected by comparing the coordinate strings, not numbers. For example,
            // "31.2" and "31.20" count as a move and redraw the map.
            binder.getService().setListener(new ActualTimeWaitJiaoCarService.PointListener() {
                @Override
                public void onPointReceived(PointBean pointBean) {
                    if (pointBean != null) {
                        if (lastPoint == null) {
                            //第一次，更新地图位置
                            updateLocation(pointBean);
                        } else if (TextUtils.equals(lastPoint.getLatitude(), pointBean.getLatitude()) && TextUtils.equals(lastPoint.getLongitude(), pointBean.getLongitude())) {
                            //点没变，不更新地图
                        } else {
                            updateLocation(pointBean);
                        }
                        // Stored even when the position did not change, so info windows show the
                        // newest time and speed.
                        lastPoint = pointBean;
                    }
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * gpslist is a JSON array of two-element arrays, read as [longitude, latitude]. For example,
     * "[[116.40,39.90],[116.41,39.91]]" becomes LatLng(39.90,116.40) and LatLng(39.91,116.41).
     * Without a track, only the current point is marked.
     */
    private void updateLocation(PointBean pointBean) {
        List<LatLng> list = new ArrayList<>();
        String gpslist = pointBean.getGpslist();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = null;
        // An empty string and "[]" both count as "no track" and are never handed to the parser.
        if (TextUtils.isEmpty(gpslist) || "[]".equals(gpslist)) {
            jsonArray = null;
        } else {
            jsonArray = jsonParser.parse(gpslist).getAsJsonArray();
        }
        if (jsonArray == null || jsonArray.size() == 0) {
            //没有历史轨迹，直接显示当前点
            if (pointBean.getLatitude() != null && pointBean.getLongitude() != null) {
                // Double.parseDouble throws NumberFormatException for non-numeric coordinate text.
                MarkerOptions markerOptions = new MarkerOptions().flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.car_easy_rent_car_icon_actual))
                        .position(new LatLng(Double.parseDouble(pointBean.getLatitude()), Double.parseDouble(pointBean.getLongitude())));
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(pointBean.getLatitude()), Double.parseDouble(pointBean.getLongitude())));
                baiduMap.animateMapStatus(mapStatusUpdate);

                // The previous marker is removed so the map shows only one car marker.
                if (marker != null) {
                    marker.remove();
                }
                marker = (Marker) baiduMap.addOverlay(markerOptions);
                marker.setZIndex(-1);

                // The pop-up is rebuilt only if one is already open, so an open window follows the
                // new point.
                if (mInfoWindow != null) {
                    mInfoWindow = null;
                    System.gc();
                    mInfoWindow = new InfoWindow(createInfoView(pointBean), new LatLng(Double.parseDouble(pointBean.getLatitude()), Double.parseDouble(pointBean.getLongitude())), -47);
                    baiduMap.showInfoWindow(mInfoWindow);
                }

            }

        } else {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is re-parsed from its JSON text to get the inner pair as an array.
                JsonArray array = jsonParser.parse(jsonArray.get(i).toString()).getAsJsonArray();
                double latitude = Double.parseDouble(array.get(1).toString());
                double longitude = Double.parseDouble(array.get(0).toString());
                list.add(new LatLng(latitude, longitude));
            }
            int color;
            int width;

            PolylineOptions ooPolyline;
            // A fully transparent colour with width 0 draws nothing visible. The polyline only
            // carries the points that computeRotation and animateMarker read.
            color = 0x00000000;
            width = 0;
            //设置属性
            ooPolyline = new PolylineOptions().points(list).width(width).color(color);
            //画出折线图
            Polyline mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);

            // The marker starts at the first track point, turned toward the second. A one-point
            // track makes computeRotation throw, because index 0 has no following point.
            MarkerOptions markerOptions = new MarkerOptions().flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.car_easy_rent_car_icon_actual))
                    .position(list.get(0))
                    .rotate((float) computeRotation(0, mPolyline));
            if (marker != null) {
                marker.remove();
            }
            marker = (Marker) baiduMap.addOverlay(markerOptions);
            marker.setZIndex(-1);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(list.get(0));
            baiduMap.animateMapStatus(mapStatusUpdate);
            //拿到覆盖物执行动画
            animateMarker(mPolyline, marker);
        }
    }

    /**
     * Returns 0 for a null polyline. Otherwise it gives the bearing from point index to index+1,
     * throwing when index+1 is past the last point.
     */
    private double computeRotation(int index, Polyline mPolyline) {
        double rotation = 0;
        if (mPolyline != null) {
            if (index + 1 >= mPolyline.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            }
            LatLng startPosition = mPolyline.getPoints().get(index);
            LatLng endPoint = mPolyline.getPoints().get(index + 1);
            rotation = computeBearing(startPosition, endPoint);
        }
        return rotation;
    }

    /**
     * Converts the latitude/longitude slope into a marker angle in degrees. Equal longitudes give
     * 0 when heading to higher latitude and 180 otherwise. Otherwise the angle is atan(slope) in
     * degrees, plus 180 when the latitude change and slope have opposite signs, minus 90. Example:
     * (0,0) to (1,1) gives slope 1, 45-90 = -45; (0,0) to (-1,-1) gives 45+180-90 = 135.
     */
    private double computeBearing(LatLng start, LatLng end) {
        // 角度
        double rotation;

        double mSlope = computeSlope(start, end);

        // 计算斜率出错，即：斜率不存在
        if (mSlope == Double.MAX_VALUE) {
            // 箭头向下
            if (end.latitude > start.latitude) {
                rotation = 0;
            } else { // 箭头向上
                rotation = 180;
            }
        } else {

            rotation = Math.atan(mSlope) / Math.PI * 180;

            // 判断箭头朝向
            if (((end.latitude - start.latitude) * mSlope) < 0) {
                rotation += 180;
            }

            rotation -= 90;
        }

        return rotation;
    }

    /**
     * The intercept b of the line latitude = slope * longitude + b through point.
     */
    private double computeIntercept(double mSlope, LatLng point) {
        return point.latitude - (mSlope * point.longitude);
    }

    /**
     * Double.MAX_VALUE stands for an undefined slope (equal longitudes); computeBearing and
     * computeStep test for it.
     */
    private double computeSlope(LatLng start, LatLng end) {
        // 斜率：y 轴差值比上 x 轴差值
        // {纬度：y 轴 latitude，经度：x 轴 longitude}
        return (end.longitude == start.longitude) ? Double.MAX_VALUE : ((end.latitude - start.latitude) / (end.longitude - start.longitude));
    }

    /**
     * The latitude step per frame: the latitude part of a 0.0001-degree move along the line,
     * 0.0001*|m|/sqrt(1+m²). With equal longitudes the full 0.0001 is used. Slope 1 gives about
     * 0.0000707; slope 0 gives 0.
     */
    private double computeStep(double mSlope) {
        if (mSlope == Double.MAX_VALUE) {
            return 0.0001;
        } else {
            return Math.abs((0.0001 * mSlope) / Math.sqrt(1 + mSlope * mSlope));
        }
    }

    /**
     * Each call starts a new thread that walks every polyline segment. The shown code keeps no
     * reference to the thread, so it runs until the last segment is done.
     */
    public void animateMarker(Polyline mPolyline, Marker mMarker) {
        //开启子线程
        new Thread() {
            @Override
            public void run() {
                // One pass per pair of neighbouring points, so n points give n-1 segments.
                for (int i = 0; i < mPolyline.getPoints().size() - 1; i++) {
                    boolean isUp;
                    final LatLng start = mPolyline.getPoints().get(i);
                    final LatLng end = mPolyline.getPoints().get(i + 1);
                    //设置当前帧数的覆盖物的坐标
                    mMarker.setPosition(start);
                    //根据两个点设置覆盖物旋转角度
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted work checks mapView before touching the marker.
                            if (mapView != null) {
                                mMarker.setRotate((float) computeBearing(start, end));
                                // An open pop-up is rebuilt at each segment start, using
                                // lastPoint's data at the segment's first point.
                                if (mInfoWindow != null) {
                                    mInfoWindow = null;
                                    System.gc();
                                    mInfoWindow = new InfoWindow(createInfoView(lastPoint), start, -47);
                                    baiduMap.showInfoWindow(mInfoWindow);
                                }
                            }
                        }
                    });

                    // 计算当前两个点之间的斜率
                    double mSlope = computeSlope(start, end);

                    // 是否向纬度减小的方向移动
                    if (start.latitude > end.latitude) {
                        // isUp means latitude decreases along this segment.
                        isUp = true;
                    } else {
                        isUp = false;
                    }

                    // 计算两个点之间的直线方程的截距
                    double mIntercept = computeIntercept(mSlope, start);
                    // 根据斜率计算步进值
                    double mStep = computeStep(mSlope);
                    // 迭代开始位置
                    double iterStartLatitude = start.latitude;
                    // The loop subtracts mStep, which starts positive, so it is negated when
                    // latitude must increase.
                    if (!isUp) {
                        // 反向步进
                        mStep = -1 * mStep;
                    }
                    // 开始移动覆盖物; a segment with equal start and end latitude has a step of 0
                    // and is skipped.
                    while (mStep != 0 && isUp == (iterStartLatitude > end.latitude)) {
                        LatLng iterLatLng;
                        // Longitude comes from the line equation, (lat - b) / m. Example: slope 1
                        // and b 0 at latitude 0.5 give longitude 0.5.
                        if (mSlope != Double.MAX_VALUE) {
                            // 根据直线方程得到移动坐标
                            iterLatLng = new LatLng(iterStartLatitude, (iterStartLatitude - mIntercept) / mSlope);
                        } else {
                            // 经度相同，沿纬度方向移动
                            iterLatLng = new LatLng(iterStartLatitude, start.longitude);
                        }
                        final LatLng newLatLng = iterLatLng;
                        // The position is computed on the worker thread but applied on the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    mMarker.setPosition(newLatLng);
                                }
                            }
                        });
                        // One step every 500 ms. Example: a segment rising 0.001 degrees at slope
                        // 1 takes about 15 steps, about 7.5 seconds.
                        try {
                            //每隔0.5秒移动一次位置
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the loop keeps stepping.
                            e.printStackTrace();
                        }
                        // 更新迭代步进
                        iterStartLatitude -= mStep;
                    }
                }
            }
        }.start();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's lifecycle calls itself.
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
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Unbinds only when a binding was recorded, then calls stopService either way.
     */
    private void stopTracking () {
        if(isServiceBound) {
            unbindService(this);
            // Clearing the flag stops a second call from unbinding again; unbindService throws
            // IllegalArgumentException for a connection that is not registered.
            this.isServiceBound = false;
        }
        Intent serviceIntent = new Intent(this, ActualTimeWaitJiaoCarService.class);
        stopService(serviceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracking stops before the map is released.
        stopTracking();
        mapView.onDestroy();
        baiduMap.clear();
    }
}
