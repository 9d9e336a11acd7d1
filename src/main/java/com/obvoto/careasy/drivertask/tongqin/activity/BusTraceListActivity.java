/*
 * Shows a driver task's recorded GPS track on a Baidu map and colours each stretch by the service
 * status of its points. onCreate finds the map view, centres it on a position cached in the
 * "user_info_car" preferences, starts a location client, and then requests the track for the id
 * that start() put in the intent. The request callback turns the returned gpsList into LatLng
 * points. drawMarkers clears the map, places start and end markers, and hands off to drawTrace,
 * which adds one textured polyline per status group. The first usable location fix of a run is
 * written back to the same preferences, so the next launch centres there.
 */
package com.obvoto.careasy.drivertask.tongqin.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewTraceBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity expects an "id" extra, which is the driver task id; without it the map is centred
 * but no track request is made.
 */
public class BusTraceListActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private String traceId;
    /**
     * After drawMarkers this holds only the last marker added, which is the end marker; the start
     * marker reference is overwritten.
     */
    private Marker marker;
    /**
     * These hold the latest fix as text from String.valueOf, and are compared against "0.0" to
     * skip fixes with a zero coordinate.
     */
    private String latitudeStr;
    private String longitudeStr;
    private LatLng currentLatLng;
    /**
     * The marker icons are created once with the activity and recycled in onDestroy, so nothing
     * can draw with them after that.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
    private TextView titleText;
    private BitmapDescriptor squareIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_sqr_normal);
    /**
     * Set to true whenever a map status change finishes; nothing in this class sets it back to
     * false.
     */
    private boolean mapChanged = false;
    /**
     * Becomes true only after a non-empty track has been received and handed to drawMarkers.
     */
    private boolean hasTrace = false;
    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * firstLocation controls saving the first non-zero fix with its city. firstMove controls
     * centring the map on the first non-zero fix.
     */
    private boolean firstLocation = true;
    /**
     * Counts fixes where neither coordinate is zero; only the fix that makes it 1 can move the
     * map.
     */
    private int locationCount = 0;
    private boolean firstMove = true;

    /**
     * The id is sent to the server as driverTaskId by requestTrace.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, BusTraceListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivertask_bus_trace_activity);
        Intent intent = getIntent();
        if (intent != null) {
            traceId = intent.getStringExtra("id");
        }
        // The order matters: initMap reads mapView, so initViews must run first, and the location
        // receiver animates baiduMap, so initMap must run before initLocation starts delivering
        // fixes.
        initViews();
        initActionBar();
        initMap();
        initLocation();
        loadTrace();
    }

    private void initLocation() {
        //初始化定位
        locationClient = new LocationClient(this);
        // bd09ll matches the Baidu map's coordinate system, so fixes can be placed on the map
        // without conversion; setIsNeedAddress(true) is what lets the receiver read
        // location.getCity() for the saved city.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  // 打开gps
        option.setCoorType("bd09ll");    // 设置坐标类型
        option.setPriority(1); // 设置定位优先级
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);//设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        // Asks for a fix straight after start instead of waiting for the first 8000 ms interval.
        locationClient.requestLocation();
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        //调整地图级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(msu);
        //设置地图的状态监听事件
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //记录地图状态已变化
                mapChanged = true;

            }
        });
        //设置地图中心点位
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        String mylatitude = sharedPreferences.getString("mylanStr", "");
        String mylongitude = sharedPreferences.getString("mylonStr", "");
        // 有存储的经纬度时用它作为地图中心
        if (!TextUtils.isEmpty(mylatitude) && !TextUtils.equals("null", mylatitude) && !TextUtils.isEmpty(mylongitude) && !TextUtils.equals("null", mylongitude)) {
            double latitude = Double.valueOf(mylatitude);
            double longitude = Double.valueOf(mylongitude);
            LatLng latLng = new LatLng(latitude, longitude);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            // This only moves the centre; the zoom level of 14 set above is kept.
            baiduMap.animateMapStatus(mapStatusUpdate);
        }


    }

    /**
     * Replaces the action bar content with a custom layout that has a title and a back button; the
     * back button simply finishes the activity.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(com.obvoto.careasy.baselib.R.layout.action_bar_back_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.baselib.R.id.actionbar_title);
            titleText.setText(getResources().getString(com.obvoto.careasy.baselib.R.string.clwzxx));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.baselib.R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Showing only the custom view hides the default title and home areas.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        mapView = (MapView) findViewById(com.obvoto.careasy.baselib.R.id.mymapCoverLayout);
    }

    private void loadTrace() {
        if (!TextUtils.isEmpty(traceId)) {
            requestTrace(traceId);
        }
    }

    /**
     * Removes every overlay, so a redraw starts from an empty map.
     */
    public void onSaved() {
        baiduMap.clear();
    }

    //获取地图轨迹
    private void requestTrace(String driverTaskId) {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> param = new HashMap<>();
        param.put("driverTaskId", driverTaskId);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // If "result" is missing, the cast value is null and equals throws; the catch
                    // below turns that into the data_exception toast.
                    String result = (String) map.get("result");
                    if (result.equals("success")) {
                        //成功
                        String model = map.get("model").toString();
                        Log.d("zkml", "lenthg: " + model);
                        // "model" is a JSON string; its gpsList field is turned back into text and
                        // parsed again as a list of NewTraceBean.
                        Map<String, Object> listMap = JsonUtils.jsonToMap(model);
                        String gpsList = listMap.get("gpsList").toString();
                        List<NewTraceBean> gpsListBeens = JsonUtils.fromJson(gpsList, new TypeToken<List<NewTraceBean>>() {
                        });
                        // With no points the map is left as it was and hasTrace stays false.
                        if (gpsListBeens == null || gpsListBeens.size() == 0) {
                            showToast(getString(com.obvoto.careasy.baselib.R.string.no_trace));
                        } else {
                            hasTrace = true;
                            List<LatLng> points = new ArrayList<LatLng>();
                            for (int i = 0; i < gpsListBeens.size(); i++) {
                                // A latitude or longitude that doesn't parse throws here, before
                                // any overlay is drawn, and the catch shows the data_exception
                                // toast.
                                LatLng point = new LatLng(Double.parseDouble(gpsListBeens.get(i).getLatitude()), Double.parseDouble(gpsListBeens.get(i).getLongitude()));
                                points.add(point);
                            }
                            drawMarkers(points, gpsListBeens);
                        }
                    } else {
                        //失败
                        showToast(map.get("message").toString());
                    }
                } catch (Exception e) {
                    // Any exception from parsing or drawing ends here, so a partly drawn map can
                    // be left if drawTrace fails midway.
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverTaskUrls.driverTaskTrackUrl, param);
    }


    /**
     * The caller ensures points is non-empty. With a single point, the start and end markers sit
     * on the same spot.
     */
    private void drawMarkers(List<LatLng> points, List<NewTraceBean> mList) {

        onSaved();
        MarkerOptions options = new MarkerOptions().position(points.get(0)).icon(startIcon).zIndex(9).draggable(true);
        options.animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(options);
        // The zIndex of 9 from the options is overridden after adding: start gets 0 and end gets
        // 1, so the end marker draws on top when the two overlap.
        marker.setZIndex(0);
        MarkerOptions options1 = new MarkerOptions().position(points.get(points.size() - 1)).icon(endIcon).zIndex(9).draggable(true);
        options1.animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(options1);
        marker.setZIndex(1);
        drawTrace(points, mList);
    }

    /**
     * Sorts points by gpsType: NO_SERVICE and READY_SERVICE go to the free group (red), SERVICING
     * to purple, and END_SERVICE to blue. Points with any other type are left out unless no point
     * has a known type. Each group keeps list order even when points of other statuses fall
     * between them.
     */
    private void drawTrace(List<LatLng> points, List<NewTraceBean> mList) {
        List<LatLng> freePoints = new ArrayList<LatLng>();
        List<LatLng> servicePoints = new ArrayList<LatLng>();
        List<LatLng> endPoints = new ArrayList<LatLng>();
        for (int i = 0; i < mList.size(); i++) {
            LatLng point = new LatLng(Double.parseDouble(mList.get(i).getLatitude()), Double.parseDouble(mList.get(i).getLongitude()));
            if (!TextUtils.isEmpty(mList.get(i).getGpsType()) && !TextUtils.equals("null", mList.get(i).getGpsType()) && TextUtils.equals(mList.get(i).getGpsType(), "NO_SERVICE")) {//空闲
                freePoints.add(point);
            }
            if (!TextUtils.isEmpty(mList.get(i).getGpsType()) && !TextUtils.equals("null", mList.get(i).getGpsType()) && TextUtils.equals(mList.get(i).getGpsType(), "READY_SERVICE")) {//空闲
                freePoints.add(point);
            }
            if (!TextUtils.isEmpty(mList.get(i).getGpsType()) && !TextUtils.equals("null", mList.get(i).getGpsType()) && TextUtils.equals(mList.get(i).getGpsType(), "SERVICING")) {//执行中
                servicePoints.add(point);
            }
            if (!TextUtils.isEmpty(mList.get(i).getGpsType()) && !TextUtils.equals("null", mList.get(i).getGpsType()) && TextUtils.equals(mList.get(i).getGpsType(), "END_SERVICE")) {//服务结束
                endPoints.add(point);
            }
        }
        // With no recognised status at all, the whole track is drawn as one purple line built from
        // points.
        if (freePoints.size() == 0 && servicePoints.size() == 0 && endPoints.size() == 0) {//轨迹点都没有状态，则将所有的轨迹点画到紫色线上面
            BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
            PolylineOptions ooPolyline = new PolylineOptions().width(10).customTexture(mCustomTexture).points(points).dottedLine(false);
            baiduMap.addOverlay(ooPolyline);
        } else {
            // Each group gets the first point of the next later group appended, so adjacent
            // coloured lines meet. A polyline needs at least two points, so a lone point is
            // doubled. For example, free [A,B], servicing [C,D] and end [E] give red A,B,C, then
            // purple C,D,E, then blue E,E.
            if (freePoints.size() != 0) {//画红色线
                // A single free point is joined to the first servicing point, or else to the first
                // end point, or else doubled, so the line always has two points.
                if (freePoints.size() == 1) {
                    if (servicePoints.size() != 0) {
                        freePoints.add(servicePoints.get(0));
                    }
                    if (servicePoints.size() == 0 && endPoints.size() != 0) {
                        freePoints.add(endPoints.get(0));
                    }

                    if (servicePoints.size() == 0 && endPoints.size() == 0) {
                        freePoints.add(freePoints.get(0));
                    }

                } else {
                    if (servicePoints.size() != 0) {//防止轨迹线断裂
                        freePoints.add(servicePoints.get(0));
                    }
                    if (servicePoints.size() == 0 && endPoints.size() != 0) {
                        freePoints.add(endPoints.get(0));
                    }
                }

                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(com.obvoto.careasy.baselib.R.drawable.car_easy_rent_trace_red);
                PolylineOptions ooPolyline = new PolylineOptions().width(10).customTexture(mCustomTexture).points(freePoints).dottedLine(false);
                baiduMap.addOverlay(ooPolyline);
            }

            // A single servicing point is joined to the first end point or doubled; a longer run
            // only gets the end-point join.
            if (servicePoints.size() != 0) {//画紫色线
                if (servicePoints.size() == 1) {
                    if (endPoints.size() != 0) {
                        servicePoints.add(endPoints.get(0));
                    } else {
                        servicePoints.add(servicePoints.get(0));
                    }
                } else {
                    //防止轨迹线断裂
                    if (endPoints.size() != 0) {
                        servicePoints.add(endPoints.get(0));
                    }
                }


                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(com.obvoto.careasy.baselib.R.drawable.car_easy_rent_trace_purple);
                PolylineOptions ooPolyline = new PolylineOptions().width(10).customTexture(mCustomTexture).points(servicePoints).dottedLine(false);
                baiduMap.addOverlay(ooPolyline);
            }


            // The end group is last, so there is nothing to join it to; a single point is doubled
            // to make a two-point line.
            if (endPoints.size() != 0) {//画蓝色线
                if (endPoints.size() == 1) {
                    endPoints.add(endPoints.get(0));
                }
                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(com.obvoto.careasy.baselib.R.drawable.car_easy_rent_trace_blue);
                PolylineOptions ooPolyline = new PolylineOptions().width(10).customTexture(mCustomTexture).points(endPoints).dottedLine(false);
                baiduMap.addOverlay(ooPolyline);
            }
        }


    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the icons are recycled, so no map rendering uses them
        // afterwards.
        mapView.onDestroy();
        super.onDestroy();
        startIcon.recycle();
        endIcon.recycle();
        squareIcon.recycle();
        if (marker != null)
            marker = null;
        // Stops the 8-second location updates so the receiver no longer touches baiduMap after the
        // map view is destroyed.
        stopLocation();

    }

    private void stopLocation() {
        // 退出时销毁定位
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationReceiver = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 定位接口
     */
    public class LocationReceiver implements BDLocationListener {
        /**
         * 接收异步返回的定位结果，参数是BDLocation类型参数
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called for the immediate request and then about every 8000 ms while the client runs.
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);
                // The first non-zero fix is saved with its city. That lets initMap centre on it
                // next time.
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    Map<String, String> prefMap = new HashMap<String, String>();
                    prefMap.put("city", location.getCity());
                    prefMap.put("mylanStr", latitudeStr);
                    prefMap.put("mylonStr", longitudeStr);
                    CommonUtils.savePreferences(BusTraceListActivity.this, prefMap, "user_info_car");
                    //不再需要第一次定位了
                    firstLocation = false;
                }
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locationCount++;
                    //记录当前所在位置
                    currentLatLng = new LatLng(latitude, longitude);
                    // The first non-zero fix is saved again without the city and the map is
                    // centred on it. For example, a first fix of (0.0, 114.3) is skipped; the next
                    // fix of (30.5, 114.3) is saved twice and centres the map; any later fix only
                    // updates currentLatLng.
                    if (locationCount == 1) {
                        if (firstMove) {
                            Map<String, String> prefMap = new HashMap<String, String>();
                            prefMap.put("mylanStr", latitudeStr);
                            prefMap.put("mylonStr", longitudeStr);
                            CommonUtils.savePreferences(BusTraceListActivity.this, prefMap, "user_info_car");
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                            baiduMap.animateMapStatus(mapStatusUpdate);
                            firstMove = false;
                        }
                    }
                }

            }
        }

    }
}
