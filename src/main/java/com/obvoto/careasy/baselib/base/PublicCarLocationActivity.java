/*
 * Shows one car's reported position on a Baidu map while also tracking the device's own location.
 * onCreate reads carNo and platform from the intent extras, binds to
 * ActualTimePublicCarLocationService and starts a LocationClient. The service's PointListener
 * hands each PointBean to drawCarPosition, which either steps a marker along the point's gpslist
 * track on a background thread or places it at the point's single latitude and longitude. The
 * device-fix listener and the drawing code share centerOnFirstFix, needsAnimation, lastPoint,
 * infoWindow and the car marker, and the animation thread posts its map changes through a
 * main-looper Handler. onDestroy unbinds, stops the service and the location client, interrupts
 * the animation thread and drops pending posts.
 */
package com.obvoto.careasy.baselib.base;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.library.service.ActualTimePublicCarLocationService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicCarLocationActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    public static String TAG2 = PublicCarLocationActivity.class.getName();
    /**
     * Holds the result of bindService; onDestroy calls unbindService only while this is true.
     */
    public boolean bound = false;
    /**
     * The most recent non-null point from the service; it is used for the duplicate check and as
     * the content of every popup.
     */
    private PointBean lastPoint;
    private MapView mapView;
    private BaiduMap baiduMap;
    private CarLocationListener mListener = new CarLocationListener();
    private ActualTimePublicCarLocationService.LocalBinder mbinder;
    private Handler handler;
    private String carNo;
    private String myLongitude;
    private String myLatitude;
    private Drawable drawable = null;
    private LocationClient mLocClient ;
    private InfoWindow infoWindow;
    private LatLng myLatLng;
    private String platform;//判断是那个平台过来的的:user(个人用车)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_singlelocation);
        // The order matters: initIntent fills carNo and platform before initData binds, initView
        // finds mapView before initMap uses it, and initMap creates baiduMap and handler before
        // any location fix or service point can need them.
        initIntent();
        initView();
        initActionBar();
        initMap(savedInstanceState);
        initData();
        setData();
    }

    /**
     * Configures the location client with GPS on, Baidu bd09ll coordinates, a fix every 8000 ms
     * and address lookup on, which the city read in the listener relies on; requestLocation asks
     * for a fix right after start.
     */
    private void setData() {
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(mListener);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    /**
     * cityReported stays true until the first non-null fix saves the city, and locationCount
     * counts only fixes with non-zero coordinates; while centerOnFirstFix is true, drawCarPosition
     * skips its zoom to the car.
     */
    private boolean cityReported = true;
    private int locationCount = 0;
    private boolean centerOnFirstFix = true;
    public class CarLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                myLatitude = String.valueOf(latitude);
                myLongitude = String.valueOf(longitude);
                // Runs once, on the first non-null fix, even one whose coordinates are 0.0, and
                // saves city and coordinates under "user_info_car".
                if (cityReported) {
                    Map<String, String> cityMap = new HashMap<String, String>();
                    cityMap.put("city", location.getCity());
                    cityMap.put("mylanStr", myLatitude);
                    cityMap.put("mylonStr", myLongitude);
                    CommonUtils.saveToPreferences(PublicCarLocationActivity.this, cityMap, "user_info_car");
                    cityReported = false;
                }
                // String.valueOf(0.0) is "0.0", so a fix with either coordinate exactly zero stops
                // here and is neither counted nor kept as myLatLng.
                if (myLatitude.equals("0.0") || myLongitude.equals("0.0")) {
                    return;
                }
                locationCount++;
                myLatLng = new LatLng(latitude,longitude);
                // Only the first valid fix recentres the map. For example, fixes of (0.0, 0.0) and
                // then (31.2, 121.4) give locationCount 1 at the second fix; the map animates
                // there and centerOnFirstFix turns false, which lets the next drawn car point
                // zoom.
                if (locationCount == 1 && centerOnFirstFix) {
                    Map<String, String> cityMap = new HashMap<String, String>();
                    cityMap.put("mylanStr", myLatitude);
                    cityMap.put("mylonStr", myLongitude);
                    CommonUtils.saveToPreferences(PublicCarLocationActivity.this, cityMap, "user_info_car");
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newLatLng(myLatLng));
                    centerOnFirstFix = false;
                }
            }

        }

    }

    /**
     * Uses a custom action bar view with a title and a back button that finishes the activity;
     * nothing is set when there is no action bar.
     */
    private void initActionBar() {

        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.clwzxx));
            Button button = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicCarLocationActivity.this.finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    /**
     * Starts at zoom 12 and registers this activity for marker and map clicks; the main-looper
     * handler is what animateMarker's thread posts marker updates to.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).build()));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        handler = new Handler(Looper.getMainLooper());
        MapUtils.configureMap(baiduMap, this);

    }


    private void initView() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);

    }

    /**
     * Binds only when carNo is non-empty; otherwise no service starts and no loading dialog shows,
     * so the map shows only the device location.
     */
    private void initData() {
        if (!TextUtils.isEmpty(carNo)) {
            bound = showLoading(carNo);
        }
    }

    /**
     * carNo and platform stay null when the intent or its extras are missing.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                carNo = mBundle.getString("carNo");
                platform = mBundle.getString("platform");
            }
        }
    }
    /**
     * Builds the service intent and forwards platform only when it is exactly "rent" or "user";
     * any other value is dropped. The loading dialog is dismissed on each onPointReceived.
     * BIND_AUTO_CREATE creates the service if it is not running, and the returned value becomes
     * bound.
     */
    private boolean showLoading(String carNo){
        Intent intent = new Intent(this, ActualTimePublicCarLocationService.class);
        if(!TextUtils.isEmpty(platform)){
            if(TextUtils.equals("rent",platform)){//租车平台的标识
                intent.putExtra("platform","rent");
            }else if(TextUtils.equals("user",platform)){//私有用车平台的标识
                intent.putExtra("platform","user");
            }
        }

        CommonUtils.showLoadingDialog(this,getString(R.string.loadingnow));
        return this.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng latlng = marker.getPosition();
        View popupView = this.createPopupView(lastPoint);
        if (popupView == null) {
            return true;
        }
        infoWindow = new InfoWindow(popupView, latlng, -47);
        baiduMap.showInfoWindow(infoWindow);
        return true;
    }

    /**
     * Returns null and shows a toast when the latitude or longitude is empty or the literal
     * "null"; otherwise it fills each text field whose value is non-empty and leaves the others at
     * their layout text.
     */
    private View createPopupView(PointBean point) {
        View popupView = null;
        if (!TextUtils.isEmpty(point.getLongitude()) && !"null".equals(point.getLongitude()) && !TextUtils.isEmpty(point.getLatitude()) && !"null".equals(point.getLatitude()) ) {
            popupView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.car_easy_car_single_mappop, null);
            TextView carNo_text = (TextView) popupView.findViewById(R.id.carNo);
            TextView carLocation_text = (TextView) popupView.findViewById(R.id.carlocation);
            TextView carLocationDate = (TextView) popupView.findViewById(R.id.cardate);
            TextView carspeed = (TextView) popupView.findViewById(R.id.carspeed);
            if (!TextUtils.isEmpty(point.getCarno())) {
                carNo_text.setText(point.getCarno());
            }
            if (!TextUtils.isEmpty(point.getLocation())) {
                carLocation_text.setText(point.getLocation());
            }
            if (!TextUtils.isEmpty(point.getTime())) {
                carLocationDate.setText(point.getTime());
            }
            if (!TextUtils.isEmpty(point.getSpeed())) {
                // The speed line joins a prefix string, the raw speed text and a unit string.
                carspeed.setText(getString(R.string.currentspeed) + point.getSpeed() + getString(R.string.chesudanwei));
            }
        } else {
            showToast(getString(R.string.nolocation));
        }
        return popupView;
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
        infoWindow = null;
        System.gc();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mbinder = (ActualTimePublicCarLocationService.LocalBinder) iBinder;
        if (mbinder != null) {
            mbinder.setCarNo(carNo);
            mbinder.getService().setListener(new ActualTimePublicCarLocationService.PointListener() {
                @Override
                public void onPointReceived(final PointBean point) {
                    PublicCarLocationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.dismissLoadingDialog();
                        }
                    });
                    if (point != null) {
                        // The first point is always drawn.
                        if (lastPoint == null) {
                            drawCarPosition(point);
                        } else {
                            // A new point is drawn only when its latitude or its longitude string
                            // differs from the previous point's; a point where both are equal is
                            // stored as lastPoint but not drawn.
                            if (!(TextUtils.equals(lastPoint.getLatitude(), point.getLatitude()) && TextUtils.equals(lastPoint.getLongitude(), point.getLongitude()))) {
                                drawCarPosition(point);
                            }

                        }

                        // lastPoint moves forward even when the point was not drawn, so the next
                        // comparison is against the newest point.
                        lastPoint = point;
                    }
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * needsAnimation allows one zoom-to-car; companyMarke is the single car marker, replaced on
     * each draw; animThread is the animation now running.
     */
    private boolean needsAnimation = true;
    private Marker companyMarke;
    private Thread animThread;
    /**
     * Takes one of two paths: a track of two or more gpslist entries, or a single position. Each
     * gpslist entry is [longitude, latitude]; for example "[[121.40,31.20],[121.41,31.21]]" yields
     * LatLng(31.20, 121.40) and LatLng(31.21, 121.41).
     */
    private void drawCarPosition(final PointBean point) {
        List<LatLng> ll = new ArrayList<LatLng>();
        String gpslist = point.getGpslist();
        Log.d("---debug---","gpslist： "+gpslist);
        new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = null;

        // An empty or "[]" list is not parsed, and jsonArray stays null.
        if(!TextUtils.isEmpty(gpslist) && !"[]".equals(gpslist)) {
            jsonArray = jsonParser.parse(gpslist).getAsJsonArray();
        }

        // A track needs at least two points because segmentRotation reads points 0 and 1; a
        // one-entry list falls through to the single-position branch.
        if(jsonArray != null && jsonArray.size() > 1) {
            for (int i = 0; i < jsonArray.size(); i++) {
                String locationStr = jsonArray.get(i).toString();
                JsonArray jsonArray2 = jsonParser.parse(locationStr).getAsJsonArray();
                double lat = Double.parseDouble(jsonArray2.get(1).toString());
                double lon = Double.parseDouble(jsonArray2.get(0).toString());
                ll.add(new LatLng(lat, lon));
            }
            PolylineOptions ooPolyline = new PolylineOptions().width(0).color(0).points(ll);
            // The polyline overlay holds the track points that animateMarker later walks.
            Polyline firstPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);


            // The flat marker with a centred anchor starts at the first track point, turned to the
            // bearing of the first segment.
            MarkerOptions ooC = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.car_easy_rent_car_icon_actual))
                    .position(ll.get(0)).rotate((float) segmentRotation(0, firstPolyline));
            // Removes the previous marker so that only one car marker stays on the map.
            if( companyMarke != null ) {
                companyMarke.remove();
            }
            companyMarke = (Marker)baiduMap.addOverlay(ooC);
            companyMarke.setZIndex(-1);
            // Zooms to 15 once, and only after the first device fix has recentred the map; car
            // points that arrive earlier leave needsAnimation true, so a later point does the
            // zoom.
            if (needsAnimation && !centerOnFirstFix) {
                MapStatus status = new MapStatus.Builder()
                        .target(ll.get(0)).zoom(15).build();
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
                baiduMap.animateMapStatus(update, 1500);
                needsAnimation = false;
            }

            // Starting a new animation interrupts the one already running.
            animateMarker(firstPolyline, companyMarke);
        }else{
            // Needs both coordinates non-empty and not "null"; otherwise nothing is drawn and the
            // old marker stays.
            if(!TextUtils.isEmpty(point.getLatitude()) && !TextUtils.isEmpty(point.getLongitude()) && !"null".equals(point.getLatitude()) && !"null".equals(point.getLongitude())) {
                MarkerOptions ooC = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.car_easy_rent_car_icon_actual))
                        .position(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())));
                MapStatus status = new MapStatus.Builder()
                        .target(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()))).zoom(15).build();
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
                if (needsAnimation && !centerOnFirstFix) {
                    baiduMap.animateMapStatus(update, 1500);
                    needsAnimation = false;
                }
                if (companyMarke != null) {
                    companyMarke.remove();
                }
                companyMarke = (Marker) baiduMap.addOverlay(ooC);
                companyMarke.setZIndex(-1);

                // The popup is rebuilt at the new position only if one is open.
                if (infoWindow != null) {
                    infoWindow = null;
                    System.gc();
                    infoWindow = new InfoWindow(this.createPopupView(point), new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())), -47);
                    baiduMap.showInfoWindow(infoWindow);
                }
            }
        }

    }
    /**
     * Returns the bearing of the segment from point i to point i+1, or 0 when there is no line.
     */
    private double segmentRotation(int i, Polyline line) {
        if (line != null) {
            // The bearing needs point i+1. Without it, segmentRotation throws here.
            if (i+1 >= line.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            }
            LatLng a = line.getPoints().get(i);
            LatLng b = line.getPoints().get(i+1);
            double degree = bearingBetween(a, b);

            return degree;
        }
        return 0;
    }

    /**
     * Turns a segment into a rotation in degrees. North gives 0 and south gives 180; otherwise the
     * result is atan(slope) in degrees minus 90, plus 180 when heading west. Examples: east gives
     * -90, west gives 90, and a=(0,0), b=(1,1) gives 45-90 = -45.
     */
    private double bearingBetween(LatLng a, LatLng b) {
        double degree;
        double slope = slopeBetween(a, b);
        if (slope == Double.MAX_VALUE) {
            // vertical
            return b.latitude > a.latitude ? 0 : 180;
        }
        if (b.longitude < a.longitude) {
            degree = 180;
        } else {
            degree = 0;
        }

        degree += ((Math.atan(slope) / Math.PI) * 180) - 90;
        return degree;
    }

    /**
     * Treats longitude as x and latitude as y in y = mx + c, and returns c; for example slope 1
     * through (lat 31.2, lon 121.4) gives -90.2.
     */
    private double yIntercept(double slope, LatLng point) {
        return point.latitude - (slope * point.longitude);
    }

    /**
     * Latitude change per unit of longitude change; equal longitudes return Double.MAX_VALUE, a
     * marker for vertical that bearingBetween, latStep and the animation loop test for.
     */
    private double slopeBetween(LatLng a, LatLng b) {
        if (b.longitude == a.longitude) {
            return Double.MAX_VALUE;
        }
        return (b.latitude - a.latitude) / (b.longitude - a.longitude);
    }

    /**
     * The latitude share of a 0.0001 step along the line, 0.0001*|m|/sqrt(1+m²): slope 1 gives
     * about 0.0000707, slope 0 gives 0, and vertical gives the full 0.0001.
     */
    private double latStep(double slope) {
        return slope == Double.MAX_VALUE ? 0.0001 : Math.abs(0.0001 * slope / Math.sqrt(1 + (slope * slope)));
    }

    public void  animateMarker(final Polyline polyline, final Marker marker){

        // Runs on its own thread so the sleeps between steps do not block the UI. A newer
        // animation replaces the running one.
        if (animThread != null) {
            animThread.interrupt();
        }
        animThread = new Thread(){
            @Override
            public void run() {
                // Each pass handles one segment, from point i to point i+1.
                for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
                    final LatLng a = polyline.getPoints().get(i);
                    final LatLng b = polyline.getPoints().get(i+1);

                    // The marker jumps to the segment start; its rotation and any open popup are
                    // updated on the main thread.
                    marker.setPosition(a);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The mapView check guards the posted work, but onDestroy does not
                            // null mapView. Pending posts are removed by
                            // removeCallbacksAndMessages, and the thread itself is interrupted.
                            if (mapView != null) {
                                marker.setRotate((float) bearingBetween(a, b));
                                if (infoWindow != null) {
                                    infoWindow = null;
                                    System.gc();
                                    // The popup is rebuilt at the segment start with lastPoint's
                                    // content.
                                    infoWindow = new InfoWindow(PublicCarLocationActivity.this.createPopupView(lastPoint), a, -47);
                                    baiduMap.showInfoWindow(infoWindow);
                                }
                            }
                        }
                    });

                    double slope = slopeBetween(a, b);
                    // challenge is true when heading south. The step is then positive and lat -=
                    // stepSize lowers lat; heading north, the step is negative and lat rises.
                    boolean challenge = a.latitude > b.latitude;
                    double inter = yIntercept(slope, a);

                    // y = mx + b && x = (y-b)/m
                    double stepSize = challenge ? latStep(slope) : -1 * latStep(slope);
                    // Walks latitude from a toward b one step at a time; the loop ends once lat
                    // crosses b.latitude, so the end point itself is never posted. When a and b
                    // share a latitude, the step size is 0, so no steps run.
                    for (double lat = a.latitude; stepSize != 0 && ((lat > b.latitude) == challenge); lat -= stepSize) {

                        // Longitude comes from x = (y - c) / m. For example, from lat 31.21 to
                        // 31.20 with slope 1, the step of about 0.0000707 gives about 142
                        // positions, 500 ms apart, so about 71 seconds. A vertical segment keeps
                        // a's longitude.
                        final LatLng point = slope != Double.MAX_VALUE ? new LatLng(lat, (lat - inter) / slope) : new LatLng(lat, a.longitude);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    marker.setPosition(point);

                                }
                            }
                        });

                        try {
                            // An interrupt during the sleep ends the thread through the return;
                            // one that comes between sleeps leaves the flag set, so the next sleep
                            // throws at once.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        };
        animThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be told of each lifecycle step; resume, pause and saved state are forwarded
        // to it here.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("---ondestory---");
        // Unbinds only when the bind succeeded; stopService runs either way.
        if(bound) {
            unbindService(this);
            bound = false;
        }
        stopService(new Intent(this,ActualTimePublicCarLocationService.class));
        if(companyMarke != null) {
            companyMarke.remove();
            companyMarke = null;
        }
        // Clears every overlay, including the track polylines, before the map view is destroyed.
        baiduMap.clear();
        mapView.onDestroy();
        stopLocation();
        if (animThread != null) {
            animThread.interrupt();
        }
        // A null token removes every pending post, including the animation's marker updates.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 默认去清理定位资源，也可以在需要的时候去清理，只能清理一次
     */
    private void stopLocation() {
        // The isStarted check and the nulling of mLocClient make later calls do nothing, and the
        // listener is unregistered before the client stops.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.unRegisterLocationListener(mListener);
            mListener = null;
            mLocClient.stop();
            mLocClient = null;
        }
    }
}
