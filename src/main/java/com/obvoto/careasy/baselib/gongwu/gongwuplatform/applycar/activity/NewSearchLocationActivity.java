/*
 * Lets the user pick a place on a Baidu map and returns it to the caller with result code 9, taken
 * from the nearby list, the keyword search list, or the typed text on confirm. Each time a map pan
 * finishes, the map centre is reverse-geocoded and its POIs fill the nearby list; typing runs a
 * city POI search whose results fill the search list. Location starts through the permission
 * helper: onGranted calls startLocating, each fix passes through locationListener, smoothLocation
 * and handleLocation, and the client is stopped once a fix has been handled. cityName is shared by
 * every search and can come from the intent's apply data, from the city picker (request 6) or from
 * a fix; keyword search refuses to run while it is empty. A forward geocode of a city recentres
 * the map and then either refreshes the nearby list or reruns the current keyword.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PoiSearchAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LocationPermissionHelper;
import com.obvoto.careasy.baselib.library.utils.NetworkErrorHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.view.ShadowImageView;
import com.obvoto.careasy.baselib.view.newton.NewtonCradleLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewSearchLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * Read from the intent with -1 as default and only echoed back in every result bundle.
     */
    private int isUp;
    private String cityName;
    private String upOrDown;
    /**
     * Also defaults to -1 and is echoed back unchanged, like isUp.
     */
    private int stopoverSequence;
    /**
     * Compared against "downtrain", "uptrain", "upfly" and "downfly" to choose a station or
     * airport keyword; other values add no keyword.
     */
    private String locationType;
    /**
     * Key into ApplyDataManager; only "STATIONPICKUPUSECAR" and "AIRPORTPICKUPUSECAR" take
     * cityName from the stored apply data, and with such data present a location fix no longer
     * moves the map.
     */
    private String personalTravel;
    /**
     * When set, the camera moves here after a fix instead of to the user's own position.
     */
    private LatLng lagLocation;

    private EditText searchEdit;
    private TextView sureView;
    private TextView cityView;
    private MapView mapView;

    private BaiduMap baiduMap;
    private ShadowImageView selfLocationButton;
    //UI
    private LinearLayout nearbyLayout;
    private ImageView centerMarkerView;
    private LinearLayout dataLayout;
    private RelativeLayout loadingView;
    private NewtonCradleLoading loadingIndicator;
    private ListView nearbyListView;
    private ListView searchResultListView;
    private PoiSearchAdapter nearbyAdapter = null;
    private PoiSearchAdapter searchAdapter = null;
    /**
     * Both lists are cleared and refilled in place, never replaced, before the adapter built over
     * them is notified.
     */
    private List<PoiInfo> nearbyPois = new ArrayList<>();
    private List<PoiInfo> searchPois = new ArrayList<>();
    //service
    private PoiSearch poiSearch = PoiSearch.newInstance();
    /**
     * One option object is reused for every reverse geocode, with only its location overwritten
     * per request.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();//逆编码
    /**
     * Forward and reverse results both arrive at this activity, registered as the listener in
     * initMap.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();//正编码

    /**
     * Pairs a fix with the wall-clock milliseconds at which it was stored, so smoothLocation can
     * compute speeds.
     */
    private static class TimedLocation {
        BDLocation location;
        long timestamp;
    }
    //是否显示确定按钮
    private boolean showSure = false;
    /**
     * Null whenever no client is running; startLocating refuses to create a second one, and
     * handleLocation and onDestroy stop it and set it back to null.
     */
    private LocationClient locationClient;

    /**
     * Set only on the plain fix path of handleLocation; until then moveToSelfLocation does
     * nothing.
     */
    private LatLng myLocation;//起始点自身位置
    /**
     * Null until a pan finishes or a fix is handled, so clearing the search box before then shows
     * the locate-first toast instead of a nearby search.
     */
    private LatLng mapCenter;//地图中心点
    /**
     * Window of recent fixes; smoothLocation trims the oldest once there are more than five, so
     * the weighting loop visits at most five entries.
     */
    private LinkedList<TimedLocation> recentLocations = new LinkedList<TimedLocation>();

    private NetworkErrorHelper locationServiceChecker = new NetworkErrorHelper();
    private LocationPermissionHelper locationPermissionHelper = new LocationPermissionHelper();

    /**
     * This flag and the next are set by the permission helper's callbacks and consumed in onStart,
     * which asks for permission again when the user comes back.
     */
    private boolean permissionRetryPending = false;
    private boolean settingsReturnPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_new_search_location);
        // Must run first: setupActionBar and initViews read upOrDown, showSure and cityName, which
        // are filled here.
        onSaved();
        setupActionBar();
        initViews();
        initMap();
        initListViews();
        // Listeners, including the permission callback that leads to startLocating, are installed
        // before the permission request below so a grant is not missed.
        initListeners();
        locationServiceChecker.bind(this);
        locationPermissionHelper.requestPermission(this, locationServiceChecker, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both pending flags lead to the same request and are each cleared after use, so each
        // pending state triggers only one retry.
        if (permissionRetryPending) {
            locationPermissionHelper.requestPermission(this, locationServiceChecker, 100);
            permissionRetryPending = false;
        }

        if (settingsReturnPending) {
            locationPermissionHelper.requestPermission(this, locationServiceChecker, 100);
            settingsReturnPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 100 matches the one passed to the helper. A grant asks the helper again
        // instead of locating directly; in this code startLocating is only called from the
        // helper's onGranted callback.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionHelper.requestPermission(this, locationServiceChecker, 100);
            } else {
                locationPermissionHelper.onPermissionDenied(this, 100);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*
     *
     * 获取启动action
    * */
    private void onSaved() {
        // Missing extras give -1 for the int keys, false for showSure and null for the strings and
        // the LatLng.
        Intent intent = getIntent();
        if (intent != null) {
            isUp = intent.getIntExtra("isUp", -1);
            showSure = intent.getBooleanExtra("showSure", false);
            upOrDown = intent.getStringExtra("upOrDown");
            locationType = intent.getStringExtra("location");
            stopoverSequence = intent.getIntExtra("stopoverSequence", -1);
            personalTravel = intent.getStringExtra("personal_travel");
            lagLocation = intent.getParcelableExtra("locationLag");
            // orEmpty turns a null key into an empty string, so only a real key reaches
            // ApplyDataManager.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(personalTravel))) {
                Log.i("NewSearchLocationActivi", "initIntent: personal_travel-->" + personalTravel);
                SingleApplyDataBean bean = ApplyDataManager.getInstance().getApplyData(personalTravel);
                if (bean != null && bean.getAirportOrStationBean() != null) {
                    // Any other key leaves cityName null, so keyword search stays blocked until a
                    // fix is handled or a city is picked.
                    if ("STATIONPICKUPUSECAR".equals(personalTravel)) {
                        cityName = bean.getAirportOrStationBean().getLocationName();
                    } else if ("AIRPORTPICKUPUSECAR".equals(personalTravel)) {
                        cityName = bean.getAirportOrStationBean().getArrCity();
                    }
                }
            }
        }
    }

    /*
     * 设置actionbar
     * */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The title follows upOrDown; an unmatched value keeps the layout's default text.
            // "busLocation" gets a title here but no marker or hint in initViews.
            if ("up".equals(upOrDown)) {
                textView.setText(getResources().getString(R.string.upPlace));
            } else if ("down".equals(upOrDown)) {
                textView.setText(getResources().getString(R.string.downPlace));
            } else if ("getLocation".equals(upOrDown)) {
                textView.setText(getResources().getString(R.string.select_place));
            } else if ("stopover".equals(upOrDown)) {
                textView.setText(getResources().getString(R.string.stopoverLocation));
            } else if ("busLocation".equals(upOrDown)) {
                textView.setText(getResources().getString(R.string.bus_line_station_customization_station));
            }
            // The back button finishes without calling setResult, so the caller gets no data
            // extras.
            Button btnRefresh = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        sureView = (TextView) findViewById(R.id.tv_sure);
        // The confirm button exists only when the caller asked for it; it returns the typed text
        // rather than a POI.
        if (showSure) {
            sureView.setVisibility(View.VISIBLE);
        } else {
            sureView.setVisibility(View.GONE);
        }
        loadingView = (RelativeLayout) findViewById(R.id.load_view);
        loadingIndicator = (NewtonCradleLoading) findViewById(R.id.newton_cradle_loading);
        // The loading overlay stays up until the first reverse geocode result arrives with a POI
        // list.
        loadingView.setVisibility(View.VISIBLE);
        loadingIndicator.start();

        cityView = (TextView) findViewById(R.id.city);
        searchEdit = (EditText) findViewById(R.id.editView);
        mapView = (MapView) findViewById(R.id.mapView);
        nearbyListView = (ListView) findViewById(R.id.listView);
        searchResultListView = (ListView) findViewById(R.id.searchListView);
        nearbyLayout = (LinearLayout) findViewById(R.id.showNearBy);
        centerMarkerView = (ImageView) findViewById(R.id.imageView);
        selfLocationButton = (ShadowImageView) findViewById(R.id.selfLocation);
        sureView.setOnClickListener(this);
        selfLocationButton.setOnClickListener(this);

        // Marker drawable and search hint follow the same upOrDown values as the title; other
        // values keep the layout defaults.
        if ("up".equals(upOrDown)) {
            centerMarkerView.setBackgroundResource(R.drawable.car_easy_rent_get_address_up_place);
            searchEdit.setHint(R.string.searchKeyHintStart);
        } else if ("down".equals(upOrDown)) {
            centerMarkerView.setBackgroundResource(R.drawable.car_easy_rent_get_address_down_place);
            searchEdit.setHint(R.string.searchKeyHintEnd);
        } else if ("getLocation".equals(upOrDown)) {
            centerMarkerView.setBackgroundResource(R.drawable.car_easy_map_j_one_normal);
            searchEdit.setHint(R.string.searchKeyHintPlace);
        } else if ("stopover".equals(upOrDown)) {
            centerMarkerView.setBackgroundResource(R.drawable.car_easy_map_jing_normal);
            searchEdit.setHint(R.string.searchKeyHintStopover);
        }
        // cityName may still be null here; handleLocation or the city picker fills it in later.
        cityView.setText(cityName);
    }

    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Street-level zoom 17 is also used by moveToSelfLocation; a picked city uses 14.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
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
                // Every finished pan becomes the new centre and refreshes the nearby list through
                // a reverse geocode.
                mapCenter = mapStatus.target;
                reverseGeocodeCenter(mapCenter);
            }
        });

        geoCoder.setOnGetGeoCodeResultListener(this);

        //用户上次或第一次进入地图记住用户
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        // The first stored value is used as latitude and the second as longitude when the LatLng
        // is built below.
        String lanStr = sharedPreferences.getString("mylanStr", "");
        String lonstr = sharedPreferences.getString("mylonStr", "");

        // The saved position is used only when both values are non-empty and not the literal text
        // "null"; otherwise the map stays where the SDK put it.
        if (!(TextUtils.isEmpty(lanStr) || TextUtils.equals("null", lanStr) || TextUtils.isEmpty(lonstr) || TextUtils.equals("null", lonstr))) {
            double mycurlon = Double.valueOf(lanStr);
            double mycurlat = Double.valueOf(lonstr);
            LatLng latLngPicked = new LatLng(mycurlon, mycurlat);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngPicked));
        }
    }

    private void initListViews() {
        nearbyAdapter = new PoiSearchAdapter(NewSearchLocationActivity.this, nearbyPois);
        nearbyListView.setAdapter(nearbyAdapter);
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Both list handlers return the same keys: coordinates as strings by concatenation
                // (a longitude of 116.4 becomes "116.4"), the LatLng under "latng", name, city,
                // address, and the echoed isUp and stopoverSequence.
                PoiInfo info = nearbyPois.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("Lng", info.location.longitude + "");
                bundle.putString("Lat", info.location.latitude + "");
                bundle.putString("location", info.name);
                bundle.putString("city", info.city);
                bundle.putInt("stopoverSequence", stopoverSequence);
                bundle.putParcelable("latng", info.location);
                bundle.putInt("isUp", isUp);
                bundle.putString("lineAddress", info.address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Result code 9 is shared by every path that returns a place from this screen.
                setResult(9, intent);
                NewSearchLocationActivity.this.finish();
            }
        });

        searchAdapter = new PoiSearchAdapter(NewSearchLocationActivity.this, searchPois);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PoiInfo info = searchPois.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("Lng", info.location.longitude + "");
                bundle.putString("Lat", info.location.latitude + "");
                bundle.putString("location", info.name);
                bundle.putString("city", info.city);
                bundle.putInt("stopoverSequence", stopoverSequence);
                bundle.putParcelable("latng", info.location);
                bundle.putInt("isUp", isUp);
                bundle.putString("lineAddress", info.address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(9, intent);
                NewSearchLocationActivity.this.finish();
            }
        });
    }

    private void initListeners() {
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6 is matched in onActivityResult, which reads the chosen city from
                // the "data" extra.
                Intent intent = new Intent(NewSearchLocationActivity.this, ChooseCityActivity.class);
                startActivityForResult(intent, 6);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text switches to the search list. Without a city, the box is cleared, which
                // fires this watcher again with empty text and brings the nearby list back.
                if (charSequence != null && charSequence.length() > 0) {
                    nearbyLayout.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(cityName)) {
                        showToast(R.string.locationFirst);
                        searchEdit.setText("");
                    } else {
                        // Each keystroke starts a new search for the whole text, asking for the
                        // first page of ten.
                        poiSearch.searchInCity((new PoiCitySearchOption())
                                .city(cityName).keyword(charSequence.toString()).pageNum(0).pageCapacity(10));
                    }

                } else {
                    // Emptying the box refreshes the nearby POIs for the current map centre before
                    // showing that list again.
                    reverseGeocodeCenter(mapCenter);
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Repeats the visibility switch for an empty box, so the nearby list returns on
                // every path that empties it.
                if (TextUtils.isEmpty(editable)) {
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                }
            }
        });

        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Null and not-found results return early, leaving the previous search list on
                // screen.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    // Other error codes and empty result lists also keep the old list; it is
                    // replaced only by a non-empty successful result.
                    if (poiInfos != null && poiInfos.size() > 0) {
                        searchPois.clear();
                        searchPois.addAll(0, poiInfos);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });

        locationServiceChecker.setListener(new NetworkErrorHelper.RetryListener() {
            @Override
            public void onRetry() {
                // The network helper's retry asks for permission again through the same helper and
                // request code.
                locationPermissionHelper.requestPermission(NewSearchLocationActivity.this, locationServiceChecker, 100);
            }
        });

        locationPermissionHelper.setListener(new LocationPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // This callback is the only caller of startLocating, so locating begins only after
                // the helper reports a grant.
                startLocating();
            }

            @Override
            public void onRetryPending() {
                permissionRetryPending = true;
            }

            @Override
            public void onSettingsPending() {
                settingsReturnPending = true;
            }
        });
    }

    //定位回调
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Only GPS, network and offline fix types are used. Other types are ignored, so the
            // map only moves once such a fix arrives.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                // smoothLocation may overwrite the fix's coordinates in place, so the location
                // stored under "loc" and read by handleLocation carries the smoothed values.
                Bundle bundle = smoothLocation(location);
                bundle.putParcelable("loc", location);
                handleLocation(bundle);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked; any returned data for request 6 changes the city.
        if (data != null) {
            switch (requestCode) {
                case 6:
                    cityName = data.getStringExtra("data");
                    Log.d("devlog", "city111: " + cityName);
                    cityView.setText(cityName);
                    // The city name is geocoded as its own address; onGetGeoCodeResult then
                    // recentres the map on it.
                    geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName));
                    // For train and flight modes the station or airport keyword is searched in the
                    // new city at once, refilling the search list even if it is hidden.
                    if (!TextUtils.isEmpty(locationType) && "downtrain".equals(locationType) || !TextUtils.isEmpty(locationType) && "uptrain".equals(locationType)) {
                        poiSearch.searchInCity((new PoiCitySearchOption())
                                .city(cityName).keyword(getString(R.string.trainstat)).pageNum(0).pageCapacity(10));
                    } else if (!TextUtils.isEmpty(locationType) && "upfly".equals(locationType) || !TextUtils.isEmpty(locationType) && "downfly".equals(locationType)) {
                        poiSearch.searchInCity((new PoiCitySearchOption())
                                .city(cityName).keyword(getString(R.string.flystat)).pageNum(0).pageCapacity(10));
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startLocating() {
        // Without this guard a repeated grant would start a second client and deliver fixes twice.
        if (locationClient != null) {
            return;
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll coordinates match what the Baidu map expects, so fixes can be drawn without
        // conversion.
        locationOption.setCoorType("bd09ll");
        // A one-second scan span keeps fixes coming until handleLocation stops the client after
        // handling one.
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    private void reverseGeocodeCenter(LatLng center) {
        // Used by pans, fixes, geocodes and search clearing; a null centre shows the locate-first
        // toast instead of searching.
        if (center != null) {
            reverseGeoCodeOption.location(center);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            showToast(R.string.locationFirst);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The search and geocoder instances are created with the activity, so they are released
        // here. The location client is released once a fix has been handled, or here.
        poiSearch.destroy();
        geoCoder.destroy();
        // Only a client still running is stopped here; handleLocation normally stops it earlier.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LatLng latLng = geoCodeResult.getLocation();
        Log.d("devlog", "latLng: " + latLng);
        if (latLng != null) {
            // 更新地图
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            String searchStr = searchEdit.getText().toString().trim();
            // With an empty search box the loader is shown and the nearby list refilled around the
            // city point; otherwise the current keyword is searched again in the new city.
            if (JsonUtils.isEmpty(searchStr)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingIndicator.start();
                reverseGeocodeCenter(latLng);
            } else {
                poiSearch.searchInCity((new PoiCitySearchOption())
                        .city(cityName).keyword(searchStr).pageNum(0).pageCapacity(10));
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Returning early here also leaves the loading overlay visible, since only a result with a
        // POI list hides it.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.getPoiList() == null) {
            return;
        }
        List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
        // The whole nearby list is replaced by this result's POIs, so results from earlier centres
        // never pile up.
        nearbyPois.clear();
        nearbyPois.addAll(0, poiInfos);
        nearbyAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        loadingIndicator.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selfLocation) {
            moveToSelfLocation();
        } else if (id == R.id.tv_sure) {
            // Confirm returns only the trimmed text with isUp and stopoverSequence, without
            // coordinates or city; blank text does nothing.
            String searchStr = searchEdit.getText().toString().trim();
            if (!JsonUtils.isEmpty(searchStr)) {
                // Text longer than 200 characters shows a toast and keeps the screen open.
                if (searchStr.length() > 200) {
                    showToast(R.string.maxlength);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("location", searchStr);
                bundle.putInt("isUp", isUp);
                bundle.putInt("stopoverSequence", stopoverSequence);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(9, intent);
                finish();
            }
        }
    }

    //定位到自身
    private void moveToSelfLocation() {
        // Does nothing until a plain fix has set myLocation, so on the apply-data path this button
        // has no effect.
        if (myLocation != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
            reverseGeocodeCenter(myLocation);
        }
    }

    //平滑位置
    private Bundle smoothLocation(BDLocation loc) {
        Bundle bundle = new Bundle();
        // The first two fixes are stored unchanged with "iscalculate" set to 0, since at least two
        // stored fixes are needed to weigh a speed.
        if (recentLocations.isEmpty() || recentLocations.size() < 2) {
            TimedLocation timedLoc = new TimedLocation();
            timedLoc.location = loc;
            timedLoc.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            recentLocations.add(timedLoc);
        } else {
            double velSum = 0;
            // When six are stored the oldest is dropped, leaving five to weigh; the new fix is
            // appended after the loop.
            if (recentLocations.size() > 5) {
                recentLocations.removeFirst();
            }
            for (int i = 0; i < recentLocations.size(); i++) {
                LatLng pointA = new LatLng(recentLocations.get(i).location.getLatitude(),
                        recentLocations.get(i).location.getLongitude());
                LatLng pointB = new LatLng(loc.getLatitude(), loc.getLongitude());
                // Each stored fix is compared with the new one; the distance is divided by the
                // elapsed milliseconds, then by 1000 again, and weighted by the factor at that
                // index. For example, 2 over 2000 ms gives 2/2000/1000 = 0.000001 before
                // weighting.
                double s = DistanceUtil.getDistance(pointA, pointB);
                long elapseTime = System.currentTimeMillis() - recentLocations.get(i).timestamp;
                velSum += s / elapseTime / 1000 * ScaleFactors.factors[i];
            }

            //加权速度很小时认为是静止点，取最后两次定位坐标平均值为当前位置
            if (velSum > 0.00000999 && velSum < 0.00005) {
                loc.setLongitude((recentLocations.get(recentLocations.size() - 1).location.getLongitude() + loc
                        .getLongitude()) / 2);
                loc.setLatitude((recentLocations.get(recentLocations.size() - 1).location.getLatitude() + loc
                        .getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }

            // The possibly averaged fix is what gets stored, so later comparisons are made against
            // smoothed points.
            TimedLocation timedLoc = new TimedLocation();
            timedLoc.location = loc;
            timedLoc.timestamp = System.currentTimeMillis();
            recentLocations.add(timedLoc);
        }
        return bundle;
    }

    private void handleLocation(Bundle bundle) {
        try {
            // On the apply-data path the fix itself is ignored: the city comes from the stored
            // bean and is geocoded, and myLocation and mapCenter stay unset.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(personalTravel)) && ApplyDataManager.getInstance().getApplyData(personalTravel) != null
                    && ApplyDataManager.getInstance().getApplyData(personalTravel).getAirportOrStationBean() != null) {
                SingleApplyDataBean bean = ApplyDataManager.getInstance().getApplyData(personalTravel);
                if (bean != null) {
                    if ("STATIONPICKUPUSECAR".equals(personalTravel)) {
                        cityName = bean.getAirportOrStationBean().getLocationName();
                    } else if ("AIRPORTPICKUPUSECAR".equals(personalTravel)) {
                        cityName = bean.getAirportOrStationBean().getArrCity();
                    }
                    // Geocoding runs only when a city was found; otherwise the map stays put and
                    // keyword search remains blocked.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(cityName))) {
                        geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName));
                    }
                }
            } else {
                BDLocation location = (BDLocation) bundle.getParcelable("loc");
                if (location != null) {
                    //获取定位自身位置
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    reverseGeocodeCenter(myLocation);

                    cityName = location.getCity();
                    cityView.setText(cityName);
                    //缓存这次定位城市
                    Map<String, String> map = new HashMap<String, String>();
                    // The fix's city is saved under "city" in the same preferences file whose
                    // coordinates initMap reads.
                    map.put("city", location.getCity());
                    CommonUtils.saveToSharedPreferences(this, map, "user_info_car");

                    // Setting the text fires the search watcher, which runs a station or airport
                    // keyword search in the city just set.
                    if (!TextUtils.isEmpty(locationType) && "downtrain".equals(locationType) || !TextUtils.isEmpty(locationType) && "uptrain".equals(locationType)) {
                        searchEdit.setText(getString(R.string.trainstat));
                    } else if (!TextUtils.isEmpty(locationType) && "upfly".equals(locationType) || !TextUtils.isEmpty(locationType) && "downfly".equals(locationType)) {
                        searchEdit.setText(getString(R.string.flystat));
                    }
                    // The fix becomes the centre so that clearing the search box later
                    // reverse-geocodes around it.
                    mapCenter = myLocation;
                    if (lagLocation != null) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lagLocation));
                    } else {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
                    }
                }
            }
            // The client is stopped after one fix is handled, so the map is not pulled back to the
            // user after they pan away.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {
            Log.e("NewSearchLocationActivi", "handleMessage: ", e);
        }
    }
}
