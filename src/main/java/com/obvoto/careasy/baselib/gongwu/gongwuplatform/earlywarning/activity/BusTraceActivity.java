/*
 * Shows one vehicle's GPS track for a time window on a Baidu map. onCreate reads the query values
 * from the Intent and the area id from the "user_info_car" preferences, then builds the map,
 * starts location updates and requests the track. The request callback unpacks the nested JSON
 * into NewTraceBean points; showTrace clears the map, places start and end markers and hands off
 * to drawPolylines, which colours the line by each point's gpsType. The location listener writes
 * the device's position back to the same preferences, and initMap reads it on the next launch to
 * centre the map.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewTraceBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusTraceActivity extends BaseActivity {
    /**
     * These five values come from the Intent extras written by start() and are sent unchanged as
     * request parameters.
     */
    private String startTime;
    private String endTime;
    private String carNo;
    private String idCard;
    private String organNo;

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView titleView;

    /**
     * Set only from a location fix with non-zero coordinates.
     */
    private LatLng currentLatLng;
    private String latitudeStr, longitudeStr;

    /**
     * The icon bitmaps are created once per instance and recycled in onDestroy, so they must not
     * be used after that.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_qi_normal);
    private BitmapDescriptor middleIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_zhong_normal);
    private BitmapDescriptor squareIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_sqr_normal);

    /**
     * Holds whichever marker was added last; after showTrace this is the end marker.
     */
    private Marker marker;

    /**
     * Becomes true after the first map status change finishes.
     */
    private boolean mapReady = false;
    private boolean mapInitialized = false;

    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * isFirstLocation gates the one-time preference write of the city, locationCount counts fixes
     * with non-zero coordinates, and moveToLocation lets the map be re-centred only once.
     */
    private boolean isFirstLocation = true;
    private int locationCount = 0;
    private boolean moveToLocation = true;
    /**
     * Read from preferences in onCreate and sent with the trace request; it is "" when nothing was
     * saved.
     */
    private String areaId;


    /**
     * Puts the five strings under the same keys that onCreate reads back; any of them may be null
     * and is passed through as null.
     */
    public static void start(Context context, String startTime, String endTime, String carNo, String idCard, String orgNo) {
        Intent i = new Intent(context, BusTraceActivity.class);
        i.putExtra("startTime", startTime);
        i.putExtra("endTime", endTime);
        i.putExtra("carNo", carNo);
        i.putExtra("idCard", idCard);
        i.putExtra("organNo", orgNo);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_warning_bus_trace_activity);
        Intent intent = getIntent();
        if (intent != null) {
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            carNo = intent.getStringExtra("carNo");
            idCard = intent.getStringExtra("idCard");
            organNo = intent.getStringExtra("organNo");
        }
        // The areaId lookup returns "" if the key was never written.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        areaId = sharedPreferences.getString("areaId", "");
        // Order matters: initViews assigns mapView, which initMap dereferences, and the location
        // listener calls baiduMap, so initMap must run before initLocation starts delivering
        // fixes.
        initViews();
        initActionBar();
        initMap();
        initLocation();
        loadData();
    }

    /**
     * Configures the Baidu location client with GPS enabled, a fix every 8000 ms and address data,
     * which supplies the city saved on the first fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);

        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // start() begins periodic updates; requestLocation() asks for a fix right away instead of
        // waiting for the first scan interval.
        locationClient.requestLocation();
    }

    private void initMap() {
        this.baiduMap = this.mapView.getMap();

        // Starts at zoom level 14; the centre is moved below only if a saved position exists.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapReady = true;
            }
        });

        // mylanStr and mylonStr are written by LocationReceiver. They are checked for empty and
        // for the literal "null" because Double.valueOf would throw on either.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sharedPreferences.getString("mylanStr", "");
        String mylonStr = sharedPreferences.getString("mylonStr", "");

        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            LatLng savedLatLng = new LatLng(Double.valueOf(mylanStr), Double.valueOf(mylonStr));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(savedLatLng));
        }
    }

    private void initActionBar() {
        ActionBar bar = this.getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            // The title shows the car number, or a fixed string resource when none was passed.
            if (JsonUtils.isEmpty(carNo)) {
                titleView.setText(getResources().getString(R.string.clwzxx));
            } else {
                titleView.setText(carNo);
            }
            // The back button closes this screen with finish().
            Button back = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
    }

    private void loadData() {
        requestTrace();
    }

    /**
     * Removes every overlay (markers and polylines), so each new trace replaces the previous one
     * rather than piling on top of it.
     */
    public void onSaved() {
        baiduMap.clear();
    }

    private void requestTrace() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("carNo", carNo);
        params.put("idCard", idCard);
        params.put("organNo", organNo);
        params.put("areaId", areaId);
        // The parameter map carries every query value, including areaId, to the track URL.
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> resultCode) {
                try {
                    // Any result other than "success" shows the server's message as a toast and
                    // draws nothing.
                    if (!((String) result.get("result")).equals("success")) {
                        showToast(result.get("message").toString());
                    } else {
                        // The points are nested three levels deep: result.model is parsed to a
                        // map, its "track" entry is parsed again, and "gpslist" inside it is
                        // parsed into the bean list.
                        Map<String, Object> model = JsonUtils.toMap(result.get("model").toString());
                        Map<String, Object> trackMap = JsonUtils.toMap(model.get("track").toString());
                        List<NewTraceBean> traceBeanList = JsonUtils.fromJson(trackMap.get("gpslist").toString(), new TypeToken<List<NewTraceBean>>() {
                        });

                        // A null or empty gpslist shows the no-trace toast. This check also
                        // guarantees that showTrace receives at least one point.
                        if (traceBeanList != null && traceBeanList.size() != 0) {
                            List<LatLng> tempList = new ArrayList<>();
                            for (int i = 0; i < traceBeanList.size(); i++) {
                                // Latitude and longitude arrive as strings; a non-numeric value
                                // throws here and is caught below.
                                LatLng point = new LatLng(Double.parseDouble(traceBeanList.get(i).getLatitude()), Double.parseDouble(traceBeanList.get(i).getLongitude()));
                                tempList.add(point);
                            }
                            showTrace(tempList, traceBeanList);
                        } else {
                            showToast(getString(R.string.no_trace));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.pointParkWarningTrackUrl, params);
    }

    /**
     * Requires a non-empty traceList. With a single point, the start and end markers sit on the
     * same spot.
     */
    private void showTrace(List<LatLng> traceList, List<NewTraceBean> traceBeanList) {
        onSaved();

        LatLng startPoint = traceList.get(0);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(startPoint)
                .icon(startIcon)
                .zIndex(9)
                .draggable(true);
        markerOptions
                .animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(markerOptions);
        // The zIndex given in the options is overridden afterwards: the start marker gets 0 and
        // the end marker 1, so the end marker is drawn above it.
        marker.setZIndex(0);

        LatLng endPoint = traceList.get(traceList.size() - 1);
        MarkerOptions endMarkerOptions = new MarkerOptions()
                .position(endPoint)
                .icon(middleIcon)
                .zIndex(9)
                .draggable(true);
        endMarkerOptions.animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(endMarkerOptions);
        marker.setZIndex(1);

        // Lines are drawn after the markers, from the bean list, so the gpsType of each point is
        // still available.
        drawPolylines(traceList, traceBeanList);
    }

    //两点坐标之间画线
    private void drawPolylines(List<LatLng> traceList, List<NewTraceBean> traceBeanList) {
        // NO_SERVICE and READY_SERVICE points both go to the idle list, SERVICING to the servicing
        // list and END_SERVICE to the end list. Points with any other type, or an empty type, are
        // left out of all three. Each list keeps the response order.
        List<LatLng> idlePointList = new ArrayList<>();
        List<LatLng> servicingPointList = new ArrayList<>();
        List<LatLng> endServicePointList = new ArrayList<>();
        for (int i = 0; i < traceBeanList.size(); i++) {
            LatLng mLatLng = new LatLng(Double.parseDouble(traceBeanList.get(i).getLatitude()), Double.parseDouble(traceBeanList.get(i).getLongitude()));
            if (!TextUtils.isEmpty(traceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", traceBeanList.get(i).getGpsType()) && TextUtils.equals(traceBeanList.get(i).getGpsType(), "NO_SERVICE")) {
                idlePointList.add(mLatLng);
            }
            if (!TextUtils.isEmpty(traceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", traceBeanList.get(i).getGpsType()) && TextUtils.equals(traceBeanList.get(i).getGpsType(), "READY_SERVICE")) {
                idlePointList.add(mLatLng);
            }

            if (!TextUtils.isEmpty(traceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", traceBeanList.get(i).getGpsType()) && TextUtils.equals(traceBeanList.get(i).getGpsType(), "SERVICING")) {
                servicingPointList.add(mLatLng);
            }

            if (!TextUtils.isEmpty(traceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", traceBeanList.get(i).getGpsType()) && TextUtils.equals(traceBeanList.get(i).getGpsType(), "END_SERVICE")) {
                endServicePointList.add(mLatLng);
            }
        }
        // If no point has a recognised type, the whole trace is drawn as one line with the purple
        // texture.
        if (idlePointList.size() == 0 && servicingPointList.size() == 0 && endServicePointList.size() == 0) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
            PolylineOptions options = new PolylineOptions().width(10).customTexture(descriptor).points(traceList).dottedLine(false);
            baiduMap.addOverlay(options);
        } else {
            // Each group's line gets the first point of the next non-empty group appended, so the
            // coloured sections join. A group that stays at one point gets that point repeated, so
            // every polyline is given at least two points. Example: idle [A], servicing [], end
            // [E1, E2] gives a red line A to E1.
            if (idlePointList.size() != 0) {
                if (idlePointList.size() == 1) {
                    if (servicingPointList.size() != 0) {
                        idlePointList.add(servicingPointList.get(0));
                    }
                    if (servicingPointList.size() == 0 && endServicePointList.size() != 0) {
                        idlePointList.add(endServicePointList.get(0));
                    }
                    if (servicingPointList.size() == 0 && endServicePointList.size() == 0) {
                        idlePointList.add(idlePointList.get(0));
                    }
                } else {
                    if (servicingPointList.size() != 0) {
                        idlePointList.add(servicingPointList.get(0));
                    }
                    if (servicingPointList.size() == 0 && endServicePointList.size() != 0) {
                        idlePointList.add(endServicePointList.get(0));
                    }
                }
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_red);
                PolylineOptions options = new PolylineOptions().width(10).customTexture(descriptor).points(idlePointList).dottedLine(false);
                baiduMap.addOverlay(options);
            }
            // Example: servicing [S1, S2] with end [E1] gives a purple line S1, S2, E1. Servicing
            // [S1] with no end points gives S1, S1.
            if (servicingPointList.size() != 0) {
                if (servicingPointList.size() == 1) {
                    if (endServicePointList.size() != 0) {
                        servicingPointList.add(endServicePointList.get(0));
                    } else {
                        servicingPointList.add(servicingPointList.get(0));
                    }

                } else {
                    if (endServicePointList.size() != 0) {
                        servicingPointList.add(endServicePointList.get(0));
                    }
                }
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
                PolylineOptions options = new PolylineOptions().width(10).customTexture(descriptor).points(servicingPointList).dottedLine(false);
                baiduMap.addOverlay(options);
            }
            // The end group connects to nothing after it, so it only needs padding when it holds a
            // single point.
            if (endServicePointList.size() != 0) {
                if (endServicePointList.size() == 1) {
                    endServicePointList.add(endServicePointList.get(0));
                }
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
                PolylineOptions options = new PolylineOptions().width(10).customTexture(descriptor).points(endServicePointList).dottedLine(false);
                baiduMap.addOverlay(options);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The map view is destroyed first; after that the icons are recycled and the location
        // client is shut down.
        mapView.onDestroy();
        super.onDestroy();
        startIcon.recycle();
        middleIcon.recycle();
        squareIcon.recycle();
        if (marker != null) {
            marker = null;
        }
        releaseLocation();
    }

    /**
     * Runs only while the client is started. It unregisters and nulls the listener, then stops and
     * nulls the client, so a second call does nothing.
     */
    private void releaseLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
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
     * Receives a fix every scan interval, as configured in initLocation.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);
                // The first callback saves city and coordinates even if they are 0.0, so initMap
                // may later centre the map on those values.
                if (isFirstLocation) {
                    Map<String, String> mapParams = new HashMap<>();
                    mapParams.put("city", bdLocation.getCity());
                    mapParams.put("mylanStr", latitudeStr);
                    mapParams.put("mylonStr", longitudeStr);
                    CommonUtils.savePreferences(BusTraceActivity.this, mapParams, "user_info_car");
                    isFirstLocation = false;
                }
                // A "0.0" string in either coordinate is treated as no usable fix, and such fixes
                // are not counted.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    ++locationCount;
                    currentLatLng = new LatLng(latitude, longitude);
                    // Only the first usable fix re-saves the position and animates the map to it;
                    // after that, moveToLocation is false, and later fixes update only
                    // currentLatLng.
                    if (locationCount == 1 && moveToLocation) {
                        Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("mylanStr", latitudeStr);
                        mapParams.put("mylonStr", longitudeStr);
                        CommonUtils.savePreferences(BusTraceActivity.this, mapParams, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        moveToLocation = false;
                    }
                }


            }
        }
    }
}
