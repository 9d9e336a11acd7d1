/*
 * Shows the user's position and nearby bus stations on a Baidu map, with a station list in a
 * sliding panel below it. A shared location service calls locationListener, which saves the
 * coordinates to preferences, smooths the fix through recordLocation and posts it to handler. The
 * handler stops location updates after the first fix with nonzero coordinates and starts a nearby
 * POI search. onGetPoiResult redraws the map with a user marker and one marker per POI, then
 * addStations turns each POI into list rows merged by station name. Tapping a row opens a station
 * detail screen; tapping a marker shows the station name in an info window and requests its POI
 * detail.
 */
package com.obvoto.careasy.bus;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.OverlayManager;
import com.obvoto.careasy.baselib.view.ShadowImageView;
import com.obvoto.careasy.bus.adapter.NearbyBusAdapter;
import com.obvoto.careasy.bus.bean.NearbyBusBean;
import com.obvoto.careasy.view.scrolllayout.ScrollLayout;
import com.obvoto.careasy.view.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Route(path = "/bus/NearByBusByMapActivity")
public class NearByBusByMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * Static, so it is shared by every instance of this activity; onGetPoiResult replaces it and
     * onDestroy nulls it.
     */
    private static Marker myLocationMarker;
    /**
     * Holds the marker of the first POI, which has z-index 0, as set in
     * PoiOverlay.getOverlayOptions.
     */
    private static Marker firstStationMarker;
    private ProgressBar progressBar;
    private ShadowImageView locationButton;
    private ShadowImageView roadConditionButton;
    /**
     * Tracks whether the traffic layer is on, so each tap on roadConditionButton flips the map to
     * the other state.
     */
    private boolean trafficEnabled;
    private ContentListView stationListView;
    private NearbyBusAdapter adapter;
    /**
     * Backing list for adapter, changed in place by addStations and mergeStation, so the adapter
     * must be notified after each change.
     */
    private List<NearbyBusBean> busStations;
    private static OverlayOptions locationOptions;
    private RelativeLayout mapLayout;
    private ScrollLayout scrollLayout;
    private TextView queryButton;
    /**
     * City name with its last character removed, set by locationListener and passed to the detail
     * screen; it stays empty until a network or offline fix arrives.
     */
    private String city = "";

    private LocationUtils locationUtils;
    private LatLng currentLatLng;
    /**
     * Recent fixes used by recordLocation for smoothing; it never holds more than six records.
     */
    private LinkedList<LocationRecord> locationHistory = new LinkedList<>();
    /**
     * Passed as the radius of every nearby POI search.
     */
    private int searchRadius = 10000;
    private PoiSearch poiSearch = null;
    /**
     * Icon for the user marker; it is recycled in onDestroy, so it must not be used after that.
     */
    private BitmapDescriptor locationIcon;

    private BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_nearby_car_by_map_new);
        initActionBar();
        // initViews must run before initMap, because initMap sets a listener on
        // roadConditionButton, which is looked up here.
        initViews();
        initMap();

    }

    private void initViews() {
        // The screen height is split between map and panel: for a 1920 px screen the map gets 1200
        // px and the panel's maximum offset is 720 px.
        int height = DensityUtils.getScreenHeight(this);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        locationButton = (ShadowImageView) findViewById(R.id.ib_location);
        roadConditionButton = (ShadowImageView) findViewById(R.id.ib_road_condition);

        //设置scrollLayout
        stationListView = (ContentListView) findViewById(R.id.lv_bus_station);
        queryButton = (TextView) findViewById(R.id.query);
        queryButton.setOnClickListener(this);
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        scrollLayout.setMinOffset(0);
        scrollLayout.setMaxOffset((int) (height * 3 / 8));
        scrollLayout.setIsSupportExit(false);
        scrollLayout.setMode(0);
        // Alpha 0 makes the panel background fully transparent, so the map shows through behind
        // the list.
        scrollLayout.getBackground().setAlpha(0);
        mapLayout = (RelativeLayout)findViewById(R.id.rl_map);
        mapLayout.getLayoutParams().height = (int)(height * 5 / 8);

        busStations = new ArrayList<>();
        adapter = new NearbyBusAdapter(this, busStations);
        stationListView.setAdapter(adapter);
        stationListView.setOnItemClickListener(this);

        Message msg = new Message();
        msg.what = CarEasyApiConstants.modeOne;
        handler.sendMessageDelayed(msg, 1500);
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView titleTextView = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText(getResources().getString(R.string.fujingongjiao));

        Button backBtn = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NearByBusByMapActivity.this.finish();
            }
        });
        // Shows only the custom title view and hides the default title and icon.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initMap() {
        locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_my_location);
        // The LocationUtils instance belongs to the application object and is shared, so the
        // listener added here is removed again in onDestroy.
        locationUtils = ((CarEasyApplication) this.getApplication()).locationUtils;
        locationUtils.addListener(locationListener);
        Log.e("lyyo", "initview: locservice start");
        locationUtils.start();
        // 初始化搜索模块，注册事件监听
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map.getMapView().showZoomControls(false);
        baiduMap = map.getBaiduMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starts at zoom level 17; onGetPoiResult later calls zoomToSpan on the station overlay.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        roadConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trafficEnabled) {
                    baiduMap.setTrafficEnabled(false);
                    trafficEnabled = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    trafficEnabled = true;
                }
            }
        });

        // Restores the last saved coordinates so the map centres near the user before a new fix
        // arrives; locationListener writes the same keys.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sharedPreferences.getString("mylanStr", "");
        String mylonStr = sharedPreferences.getString("mylonStr", "");
        // Skips restoring when either value is empty or the literal text "null"; any other text
        // that is not a number makes Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double mylan = Double.valueOf(mylanStr);
            double mylon = Double.valueOf(mylonStr);
            LatLng latLng = new LatLng(mylan, mylon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after onGetPoiResult, which needs a non-null currentLatLng, so it is set
        // here; it is passed as "lat,lon", for example "31.2,121.4".
        Intent intent = new Intent(this, NearByBusByMapPointActivity.class);
        intent.putExtra("currentlocation", String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude));
        intent.putExtra("city", city);
        intent.putExtra("NearbyBusBean", busStations.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The query button needs some fix from the listener; until then it only shows a toast.
        if (lastLocation == null) {
            com.obvoto.careasy.baselib.library.utils.CommonUtils.showToastByRes(this, R.string.bus_location_empty);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", lastLocation);
            ARouter.getInstance().build("/scheduledbus/SearchBusActivity").with(bundle).navigation(NearByBusByMapActivity.this);
        }
    }

    /**
     * Most recent fix of any type, including null, read by the query button.
     */
    private BDLocation lastLocation;

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stored before the type check, so GPS or null fixes also reach lastLocation even
            // though they go no further.
            lastLocation = bdLocation;
            // Only network and offline fixes continue; a null fix or any other type returns here.
            if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeNetWorkLocation && bdLocation.getLocType() != BDLocation.TypeOffLineLocation)) {
                return;
            }
            city = bdLocation.getCity();
            Log.e("lyyo", "listener city: " + city);
            if (!TextUtils.isEmpty(city)) {
                // Drops the final character of the city name; a three-character name becomes two
                // characters.
                city = city.substring(0, city.length() - 1);
            } else {
                city = "";
            }
            double lat = bdLocation.getLatitude();
            double lon = bdLocation.getLongitude();
            final LatLng latLng = new LatLng(lat, lon);
            // latLng was just created with new, so this check always passes.
            if (latLng != null) {
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("mylanStr", "" + lat);
                dataMap.put("mylonStr", "" + lon);
                // Saves the coordinates as strings under the keys initMap reads on the next start.
                CommonUtils.savePreferences(NearByBusByMapActivity.this, dataMap, "user_info_car");

                // Replaces the locate button listener on each accepted fix, so a tap recentres the
                // map on the newest position.
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

                    }
                });
            }
            Message msg = handler.obtainMessage();
            msg.what = CarEasyApiConstants.modeTwo;
            // recordLocation may average bdLocation's coordinates in place, so the parcel below
            // carries the smoothed position; it always returns a bundle, so the message is always
            // sent.
            Bundle locBundle = recordLocation(bdLocation);
            if (locBundle != null) {
                locBundle.putParcelable("loc", bdLocation);
                msg.setData(locBundle);
                handler.sendMessage(msg);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only modeTwo messages are acted on; any other value is ignored here.
            if (msg.what == CarEasyApiConstants.modeTwo) {
                try {
                    BDLocation bdLocation = msg.getData().getParcelable("loc");
                    if (bdLocation != null) {
                        currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        // Removes the old user marker; onGetPoiResult adds a fresh one at
                        // currentLatLng.
                        if (myLocationMarker != null) {
                            myLocationMarker.remove();
                        }
                        // If either coordinate is exactly zero no search starts, and the service
                        // keeps running so a later fix can try again.
                        if (bdLocation != null && bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
                            if (currentLatLng != null) {
                                // Stopping the shared service on the first usable fix means later
                                // fixes do not start more searches until the service is started
                                // again.
                                locationUtils.stop();
                                searchNearbyStations(currentLatLng);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Requests up to 10 POIs per page that match the bus-station keyword within searchRadius; the
     * answer arrives in onGetPoiResult.
     */
    private void searchNearbyStations(LatLng currentLatLng) {
        if (currentLatLng != null) {
            poiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(currentLatLng)
                    .keyword(getString(R.string.gongjiaoneam))
                    .radius(searchRadius)
                    .pageCapacity(10));
        }
    }

    /**
     * One stored fix with the wall-clock time, in milliseconds, when it was recorded.
     */
    class LocationRecord {
        BDLocation location;
        long timestamp;
    }

    /**
     * Appends bdLocation to locationHistory; from the third fix on, it first sums a weighted speed
     * against every stored fix and, when the sum falls in a narrow band, averages the fix with the
     * newest stored one. The returned bundle has "iscalculate" 1 when it averaged, otherwise 0.
     */
    private Bundle recordLocation(BDLocation bdLocation) {
        Bundle bundle = new Bundle();
        // The first two fixes are stored unchanged, with no speed estimate.
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationRecord record = new LocationRecord();
            record.location = bdLocation;
            record.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(record);
        } else {
            // A history of six is cut to five before the loop, so the loop sees two to five
            // records and ScaleFactors.factors must have at least five entries; after the add
            // below the history holds at most six.
            if (locationHistory.size() > 5) {
                locationHistory.removeFirst();
            }

            double velocity = 0.0;
            for (int i = 0; i < locationHistory.size(); i++) {
                double distance = DistanceUtil.getDistance(new LatLng(locationHistory.get(i).location.getLatitude(),
                        locationHistory.get(i).location.getLongitude()), new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                long time = System.currentTimeMillis() - locationHistory.get(i).timestamp;
                // Distance is in metres from DistanceUtil and time in milliseconds: 10 m over 1000
                // ms gives 10 / 1000 / 1000 = 0.00001 before weighting. A zero time gives Infinity
                // or NaN, which falls outside the band below.
                velocity += ((distance / time) / 1000)  * ScaleFactors.factors[i];
            }

            // 速度在该区间内时，与上一次定位取平均值
            if (velocity > 0.00000999 && velocity < 0.00005) {
                // Averages with the newest stored fix, and the averaged fix is what gets stored
                // below, so later averages build on it.
                bdLocation.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() + bdLocation.getLongitude()) / 2);
                bdLocation.setLatitude((locationHistory.get(locationHistory.size() - 1).location.getLatitude() + bdLocation.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }

            LocationRecord record = new LocationRecord();
            record.location = bdLocation;
            record.timestamp = System.currentTimeMillis();
            locationHistory.add(record);
        }
        return  bundle;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // A detail result is only logged on success; any error shows a toast.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未找到结果");
        }else if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng locationLatLng = poiDetailResult.getLocation();
            Log.i("zlx", "result location:" + String.valueOf(locationLatLng.latitude) + String.valueOf(locationLatLng.longitude));
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        // The progress bar is hidden for every result, including failures.
        progressBar.setVisibility(View.GONE);
        // Error codes other than NO_ERROR and RESULT_NOT_FOUND fall through with no toast and
        // nothing drawn.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast("未找到结果");
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR && currentLatLng != null) {
            // Clearing removes the old user and station markers, so both are added again below.
            baiduMap.clear();
            // 初始化定位测试点
            locationOptions = new MarkerOptions().position(currentLatLng).icon(locationIcon);
            myLocationMarker = (Marker)baiduMap.addOverlay(locationOptions);
            // Z-index -1 marks the user marker, which PoiOverlay.onClick ignores; station markers
            // carry their list index instead.
            myLocationMarker.setZIndex(-1);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));

            System.out.println("currentpoint: " + currentLatLng);
            PoiOverlay overlay = new PoiOverlay(baiduMap);
            // Marker taps go to the overlay, which maps each marker back to its POI.
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setPoiResult(poiResult);
            overlay.addToMap();
            overlay.zoomToSpan();

            // The list is filled from the same result after the markers are drawn.
            addStations(poiResult);
        }
    }

    private void addStations(PoiResult poiResult) {
        for (PoiInfo info : poiResult.getAllPoi()) {
            // The address is split on ';' and one bean is built per segment, each holding the
            // whole array; since they share the station name, mergeStation folds every one after
            // the first into a single row, so "a;b;c" gives three beans but one row.
            String[] stationBusLine = info.address.split(";");
            Log.i("zlx", info.name + "::" + info.address);
            for (int i=0; i < stationBusLine.length; i++) {
                NearbyBusBean nearbyBusBean = new NearbyBusBean();
                nearbyBusBean.setBusLine(stationBusLine);
                nearbyBusBean.setStationName(info.name);
                nearbyBusBean.setStationLaction(info.location);
                // Distance is rounded to whole metres for display.
                double distance = DistanceUtil.getDistance(info.location, currentLatLng);
                nearbyBusBean.setDistance((int)Math.round(distance));

                if (!mergeStation(nearbyBusBean)) {
                    busStations.add(nearbyBusBean);
                }
            }
            // The adapter is notified once per POI, after all of its segments are handled.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when a station with the same name already exists, so the caller does not add a
     * duplicate. The existing entry takes the new location, lines and distance only if the
     * user-to-new-station distance is shorter than the user-to-existing-station distance.
     */
    private boolean mergeStation(NearbyBusBean nearbyBusBean) {
        boolean flag = false;
        String stationName = nearbyBusBean.getStationName();
        LatLng stationLaction = nearbyBusBean.getStationLaction();
        double currentDistance = DistanceUtil.getDistance(currentLatLng, stationLaction);

        for (int i=0; i<busStations.size(); i++) {
            // Names are compared with equals, so matching is exact and case-sensitive.
            if (busStations.get(i).getStationName().equals(stationName)) {
                flag = true;
                double stationDistance = DistanceUtil.getDistance(currentLatLng, busStations.get(i).getStationLaction());
                // The comparison is strict, so on equal distances the existing row keeps its data.
                if (currentDistance < stationDistance) {
                    busStations.get(i).setStationLaction(stationLaction);
                    busStations.get(i).setStationName(nearbyBusBean.getStationName());
                    busStations.get(i).setBusLine(nearbyBusBean.getBusLine());
                    busStations.get(i).setDistance((int)Math.round(currentDistance));
                }
                // Stops at the first row with the same name, so only that row is compared and
                // updated.
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the static fields so they stop pointing at this instance's map objects once it is
        // gone.
        if (myLocationMarker != null)
            myLocationMarker = null;
        if (firstStationMarker != null)
            firstStationMarker = null;
        if (locationOptions != null)
            locationOptions = null;
        // Destroys the search object; no search callbacks should be expected after this.
        poiSearch.destroy();

        locationUtils.removeListener(locationListener);
        locationUtils.stop();

        if (handler != null) {
            // Drops pending messages so handleMessage does not run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }

        // Recycled last, after the map objects that used it have been released.
        locationIcon.recycle();
        super.onDestroy();
    }

    /**
     * Draws one marker per POI in poiResult and maps a tapped marker back to its POI through the
     * marker's z-index. setPoiResult must be called before getOverlayOptions or any click, since
     * both read poiResult.
     */
    private class PoiOverlay extends OverlayManager {

        private PoiResult poiResult;
        private boolean highlight = false;

        public PoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public void setPoiResult(PoiResult result) {
            this.poiResult = result;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The z-index serves as the index into getAllPoi, matching setZIndex(i) in
            // getOverlayOptions.
            onClick(marker.getZIndex(), marker);
            return true;
        }

        public boolean onClick(int i, Marker marker) {
            // Skips the user marker at -1; the method returns true either way, so every tap counts
            // as handled.
            if (marker.getZIndex() != -1){
                PoiInfo info = poiResult.getAllPoi().get(i);
                Button button = new Button(NearByBusByMapActivity.this);
                button.setBackgroundResource(R.drawable.car_easy_rent_pop_bg);
                button.setTextColor(Color.DKGRAY);
                button.setText(info.name);
                button.setTextSize(12);
                button.setTextColor(getResources().getColor(R.color.c7));
                // The info window is placed at the marker position with a y offset of -47.
                InfoWindow mInfoWindow = new InfoWindow(button, marker.getPosition(), -47);
                baiduMap.showInfoWindow(mInfoWindow);
                // The detail answer arrives in onGetPoiDetailResult, which only logs it or shows a
                // toast.
                poiSearch.searchPoiDetail(new PoiDetailSearchOption()
                    .poiUid(info.uid));

                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

                return true;
            }

            return true;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            // Returns false, so polyline taps are not treated as handled.
            return false;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // Each marker is added to the map here as well as returned in the list, and the first
            // one is kept in firstStationMarker.
            List<OverlayOptions> options = new ArrayList<>();
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            BitmapDescriptor stationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_bus_normal_new);
            BitmapDescriptor highStationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_bus_normal_new);
            for (int i=0; i<poiInfos.size(); i++) {
                OverlayOptions overlayOptions;
                // Both descriptors load the same resource, so either branch draws the same icon.
                if (highlight) {
                    overlayOptions = new MarkerOptions().position(poiInfos.get(i).location).icon(stationIcon);
                } else {
                    overlayOptions = new MarkerOptions().position(poiInfos.get(i).location).icon(highStationIcon);
                }
                options.add(overlayOptions);
                // Each marker's z-index equals its POI's list index; onMarkerClick relies on this.
                if (i == 0) {
                    firstStationMarker = (Marker)baiduMap.addOverlay(overlayOptions);
                    firstStationMarker.setZIndex(i);
                } else {
                    baiduMap.addOverlay(overlayOptions).setZIndex(i);
                }
            }

            return options;
        }
    }
}
