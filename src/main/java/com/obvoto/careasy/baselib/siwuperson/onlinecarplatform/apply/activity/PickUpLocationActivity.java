/*
 * Lets the user pick a pickup or drop-off point, or set a saved home or company address, and
 * returns the choice to the calling screen. Startup reads the intent extras, builds the views and
 * asks a permission helper for location access. Once access is ready, the helper's callback asks
 * the server for recommended drop-off addresses and starts a Baidu location client to learn the
 * current city and coordinates. POI keyword search, city geocoding and reverse geocoding all feed
 * poiList, which is wrapped into upList. Server recommendations fill downList, and displayList
 * merges the two for every mode except "up". Tapping a row either returns the point through
 * setResult(9) or, in home and company mode, saves it on the server first.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LocationPermissionHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkErrorHelper;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.CarPickUpLocationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.CreateLocation;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.RecommendDownAddressBean;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 上下车地点
 */
public class PickUpLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, RequestTask.RequestCallback {

    /**
     * Log tag for the LogUtils and Log calls below.
     */
    private static String TAG = "PickUpLocationActivity";
    private TextView cityView;
    /**
     * City from the latest accepted location fix, with the same trailing-character strip that the
     * city picker applies, so the two can be compared with equals.
     */
    private String currentCity;//当前城市
    private ContainsEmojiEditText searchEdit;
    private ExtendedListView listView;
    private View headerView;
    /**
     * Raw POIs from the latest keyword search or reverse geocode, filtered by removeInvalidPois
     * before they are wrapped into upList.
     */
    private List<PoiInfo> poiList = new ArrayList<>();//当前地点poi列表
    /**
     * POI wrappers rebuilt from poiList. In "up" mode the adapter is bound to this list itself; in
     * the other modes it only fills displayList.
     */
    private List<CreateLocation> upList = new ArrayList<>();//上车地点
    private List<CreateLocation> downList = new ArrayList<>();//默认下车地点
    /**
     * Backing list of the adapter in every mode except "up", rebuilt by refreshDisplayList.
     */
    private List<CreateLocation> displayList = new ArrayList<>();//默认下车地点和上车地点集合
    /**
     * One option object, reused by every reverseGeocode call; only its location is replaced each
     * time.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
    private GeoCoder geoCoder = GeoCoder.newInstance();//经纬度转化对象
    /**
     * Screen mode from the intent: "up", "down", "home" or "company". Titles, hints, header and
     * row-click behaviour all branch on it.
     */
    private String upOrDown;//上下车
    /**
     * City used for searches. It starts as the intent's "city" and is replaced when the user picks
     * a city.
     */
    private String downCity;//下车城市
    /**
     * Intent "location" extra. After a city change it picks the search keyword: trainstat for
     * "downtrain"/"uptrain", flystat for "upfly"/"downfly".
     */
    private String locationExtra;

    private CarPickUpLocationAdapter adapter;
    /**
     * Coordinate passed in by the caller. Nearby POIs are reverse-geocoded around it, and
     * recommendations are requested only when it is set.
     */
    private LatLng addressLatLng;//下车点
    private LocationClient locationClient;
    private PoiSearch poiSearch = PoiSearch.newInstance();
    private LatLng currentLatLng;//当前地点
    private LinearLayout homeLayout, companyLayout;
    private TextView homeAddressText, companyAddressText;
    private Map<String, Object> homeAddressMap, companyAddressMap;
    private String homeAddress;//家的地址
    private String companyAddress;//公司的地址
    private static String HOME_TYPE = "HOME";//家的标志
    private static String COMPANY_TYPE = "COMPANY";//公司的标志

    //将选择地点告诉上个页面
    private static String SUCCESS_FLAG = "SCUSSESS";

    /**
     * Parsed recommendation beans from the last successful server response.
     */
    private List<RecommendDownAddressBean> recommendAddresses;

    /**
     * When present, sent as customerPersonAddressId, so the save request carries the id of an
     * existing address.
     */
    private String customerAddressId;
    /**
     * The intent's "city", kept unchanged so later code can tell whether the user has switched
     * away from the starting city.
     */
    private String originalCity;

    /**
     * True while the list should show search results. refreshDisplayList then copies upList
     * unchanged instead of merging in recommendations.
     */
    private boolean searchingPoi = false;//列表是否显示搜索结果
    /**
     * Cleared after returning from the home/company setup page, so setupListView does not add the
     * header again.
     */
    private boolean showHeader = true;
    /**
     * When true, rows whose coordinates match lastLat/lastLng are refused, so pickup and drop-off
     * cannot be the same point.
     */
    private boolean personMode;
    /**
     * Coordinates of the other end of the trip, compared as strings. readIntentExtras replaces
     * these defaults with the "lat"/"lng" extras.
     */
    private String lastLat = "";
    private String lastLng = "";
    private NetworkErrorHelper permissionChecker = new NetworkErrorHelper();
    private LocationPermissionHelper permissionManager = new LocationPermissionHelper();
    /**
     * Set when the helper reports GPS pending; onStart then asks for permission again.
     */
    private boolean pendingLocate = false;
    /**
     * Set when the helper reports permission pending; onStart then asks for permission again.
     */
    private boolean pendingAddressReload = false;

    /**
     * Order matters: extras are read first because initActionBar and initViews branch on upOrDown
     * and downCity, and bindListeners must install the permission callbacks before the first
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_pick_up_loction_activity);
        readIntentExtras();
        initActionBar();
        initViews();
        bindListeners();
        permissionChecker.bind(this);
        // Request code 100 is matched again in onRequestPermissionsResult; the helper's onReady
        // callback starts the recommendation load and the location client.
        permissionManager.requestPermission(this, permissionChecker, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the screen, for example from system settings, re-runs the permission flow
        // for whichever pending state was recorded, then clears the flag.
        if (pendingLocate) {
            permissionManager.requestPermission(this, permissionChecker, 100);
            pendingLocate = false;
        }
        if (pendingAddressReload) {
            permissionManager.requestPermission(this, permissionChecker, 100);
            pendingAddressReload = false;
        }
    }

    /**
     * Only request code 100 is handled here. A grant goes back through requestPermission so that
     * onReady runs; a denial is passed to handleDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionManager.requestPermission(this, permissionChecker, 100);
            } else {
                permissionManager.handleDenied(this, 100);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any running client is stopped first, so each call leaves exactly one client registered with
     * locationListener.
     */
    private void startLocation() {
        stopLocationClient();
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度
        mOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        // A scan span of 1000 ms makes the client deliver fixes repeatedly until
        // handleLocationResult stops it.
        mOption.setScanSpan(1000);//可选，设置发起定位请求的间隔，单位ms
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
        mOption.setOpenGps(true);//可选，设置是否使用gps
        mOption.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果
        mOption.setIsNeedLocationPoiList(true);//可选，设置是否需要周边POI信息
        mOption.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位进程
        mOption.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息
        mOption.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(mOption);
        locationClient.start();
    }

    /**
     * Stops the client, unregisters the listener and drops the reference; calling it with no
     * client is a no-op.
     */
    private void stopLocationClient() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }

    /**
     * Stops location updates before the activity is torn down, so the listener does not outlive
     * it.
     */
    @Override
    protected void onDestroy() {
        stopLocationClient();
        super.onDestroy();
    }

    /**
     * Sliding window of earlier fixes used by buildLocationBundle for drift correction. It holds
     * at most six entries between calls.
     */
    private LinkedList<LocationRecord> recentLocations = new LinkedList<>();

    /**
     * One past fix together with the wall-clock time at which it was recorded.
     */
    private static class LocationRecord {
        long timestamp;
        BDLocation location;
    }
    /**
     * 获取定位的结果监听
     */
    BDLocationListener locationListener = new BDLocationListener() {

        // Fixes that pass the type filter go through drift correction, which may move them, before
        // being handed on as the "loc" parcelable.
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only GPS, network and offline fixes are handled. Other location types reach this
            // listener but are dropped.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle locBundle = buildLocationBundle(location);
                locBundle.putParcelable("loc", location);
                handleLocationResult(locBundle);
            }
        }
    };

    /**
     * Returns a bundle whose "iscalculate" is 1 when the fix was moved and 0 otherwise. Every fix
     * passed in, corrected or not, is appended to recentLocations.
     */
    private Bundle buildLocationBundle(BDLocation location) {
        Bundle locBundle = new Bundle();
        // The first two fixes are only stored, because correction needs at least two earlier
        // points to compare against.
        if (recentLocations.isEmpty() || recentLocations.size() < 2) {
            //如果长度小于2 把当前定位放到集合 继续等待
            LocationRecord record = new LocationRecord();
            record.location = location;
            record.timestamp = System.currentTimeMillis();
            locBundle.putInt("iscalculate", 0);
            recentLocations.add(record);
        } else {
            /*漂移点:所谓的漂移点就是指在记录轨迹的时候，因为系统的原因信号飘忽不定，原本没移动也产生了移动或者是移动过程中画面轨迹出现断点*/
            // 最多保留5个，如果大于5，去掉第一个
            if (recentLocations.size() > 5) {
                // Trims a six-entry window back to five before the loop, so at most five earlier
                // fixes are weighted.
                recentLocations.removeFirst();
            }

            // Weighted sum of the apparent speed from each stored fix to the new one, with weight
            // ScaleFactors.factors[i] by position in the window.
            double sumFactor = 0;
            for (int i = 0; i < recentLocations.size(); i++) {
                double distance = DistanceUtil.getDistance(
                        new LatLng(recentLocations.get(i).location.getLatitude(),
                                recentLocations.get(i).location.getLongitude()),
                        new LatLng(location.getLatitude(), location.getLongitude()));
                // Elapsed milliseconds since that fix was recorded. If it is zero, the double
                // division gives infinity or NaN, which falls outside the range below, so no
                // correction is made.
                long timeInterval = System.currentTimeMillis() - recentLocations.get(i).timestamp;
                // Distance from DistanceUtil divided by elapsed milliseconds, then divided by
                // 1000.
                double speed = distance / timeInterval / 1000;
                sumFactor += speed * ScaleFactors.factors[i];
            }

            // Only a weighted speed strictly between 0.00000999 and 0.00005 triggers correction.
            // Slower or faster movement is kept as reported.
            if (sumFactor > 0.00000999 && sumFactor < 0.00005000) {
                //矫正经纬度，取与上一个点的中点
                location.setLongitude((recentLocations.get(recentLocations.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((recentLocations.get(recentLocations.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                locBundle.putInt("iscalculate", 1);

            } else {//不需要修正的情况，放入校验集合，重新计算
                locBundle.putInt("iscalculate", 0);
            }

            // The possibly corrected fix joins the window, so the next fix is compared with the
            // adjusted position.
            LocationRecord record = new LocationRecord();
            record.location = location;
            record.timestamp = System.currentTimeMillis();
            recentLocations.add(record);
        }
        return locBundle;
    }

    //设置数据源
    private void setupListView() {
        //判断上下车点是否有下车点
        if (!upOrDown.equals("up")) {
            // Outside "up" mode the adapter reads displayList, so it is rebuilt from the current
            // downList and upList before binding.
            refreshDisplayList();
        }
        //设置数据源
        if (upOrDown.equals("up")) {
            adapter = new CarPickUpLocationAdapter(this, upList);
        } else {
            adapter = new CarPickUpLocationAdapter(this, displayList);
        }
        // A new adapter is created on every call, which happens after each recommendation
        // response.
        listView.setAdapter(adapter);
        //添加头布局
        if (((upOrDown.equals("up")) || (upOrDown.equals("down"))) && showHeader && listView.getHeaderViewsCount() == 0) {
            // The home/company header goes only into "up"/"down" lists, and only once, because
            // getHeaderViewsCount() must still be 0.
            listView.addHeaderView(headerView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (upOrDown.equals("up") || upOrDown.equals("down")) {
                    // In "up"/"down" the header sits at position 0, so tapping it does nothing
                    // here and list rows are read at position - 1.
                    if (position != 0) {
                        try {
                            if (upOrDown.equals("up")) {
                                CreateLocation location = upList.get(position - 1);
                                // Coordinates are compared as strings built with String.valueOf,
                                // so a match needs the same textual double as the "lat"/"lng"
                                // extras.
                                if (personMode && lastLat.equals(String.valueOf(location.getPoiInfo().location.latitude))
                                        && lastLng.equals(String.valueOf(location.getPoiInfo().location.longitude))) {
                                    CommonUtils.toast(PickUpLocationActivity.this, getString(R.string.up_address_and_down_address));
                                } else {
                                    // Returns the chosen point to the caller and closes the
                                    // screen.
                                    returnPickedLocation(location);
                                }

                            } else {
                                CreateLocation location = displayList.get(position - 1);
                                if (personMode && lastLat.equals(String.valueOf(location.getPoiInfo().location.latitude))
                                        && lastLng.equals(String.valueOf(location.getPoiInfo().location.longitude))) {
                                    CommonUtils.toast(PickUpLocationActivity.this, getString(R.string.up_address_and_down_address));
                                } else {
                                    returnPickedLocation(location);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure during lookup or return, for example an index outside
                            // the list, is printed and the tap is ignored.
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (upOrDown.equals("home")) {
                        // Home and company lists have no header, so the position maps straight
                        // onto displayList.
                        CreateLocation location = displayList.get(position);
                        submitLocationType(location, HOME_TYPE);
                    } else if (upOrDown.equals("company")) {
                        CreateLocation location = displayList.get(position);
                        submitLocationType(location, COMPANY_TYPE);
                    }
                }
            }
        });
    }

    /**
     * Result code 9 with string "Lng"/"Lat", the POI name as "location", "city", "lineAddress",
     * and the LatLng itself as "latng".
     */
    private void returnPickedLocation(CreateLocation location) {
        Bundle bundle = new Bundle();
        bundle.putString("Lng", location.getPoiInfo().location.longitude + "");
        bundle.putString("Lat", location.getPoiInfo().location.latitude + "");
        bundle.putString("location", location.getPoiInfo().name);
        // A POI without a city takes the text currently shown in the city label. This writes into
        // the PoiInfo itself.
        if (JsonUtils.isBlank(location.getPoiInfo().city)) {
            location.getPoiInfo().city = cityView.getText().toString().trim();
        }
        bundle.putString("city", location.getPoiInfo().city);
        bundle.putString("lineAddress", location.getPoiInfo().address);
        bundle.putParcelable("latng", location.getPoiInfo().location);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(9, intent);
        finish();
    }

    /**
     * 提交家或公司的地址
     */
    private void submitLocationType(CreateLocation location, String type) {
        // Without a network the tap does nothing: no request and no message.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            SharedPreferences sp = CommonUtils.getSharedPrefs(PickUpLocationActivity.this, "user_info_car");
            // The auth id comes from the "user_info_car" preferences and is sent as an empty
            // string when absent.
            String authId = sp.getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            map.put("lng", location.getPoiInfo().location.longitude + "");
            map.put("lat", location.getPoiInfo().location.latitude + "");
            map.put("type", type);
            map.put("address", location.getPoiInfo().name);
            map.put("lineAddress", location.getPoiInfo().address);
            if (JsonUtils.isBlank(location.getPoiInfo().city)) {
                location.getPoiInfo().city = cityView.getText().toString().trim();
            }
            map.put("cityName", location.getPoiInfo().city);
            // Including customerPersonAddressId makes the request refer to an existing address
            // record.
            if (!JsonUtils.isEmpty(customerAddressId)) {
                map.put("customerPersonAddressId", customerAddressId);
            }
            // A local callback handles this response, so the activity's own onResult, which parses
            // recommendations, is not involved.
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                    try {
                        if (response != null) {
                            String result = (String) response.get("result");
                            String message = (String) response.get("message");
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                // api success
                                CommonUtils.toast(PickUpLocationActivity.this, message);
                                // 将结果告诉上个页面
                                Bundle bundle = new Bundle();
                                // The calling screen gets only the flag under key "SCUSSES", with
                                // the same result code 9 used for picked locations.
                                bundle.putString("SCUSSES", SUCCESS_FLAG);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                setResult(9, intent);
                                finish();
                            } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.toast(PickUpLocationActivity.this, message);
                            }
                        } else {
                            CommonUtils.toast(PickUpLocationActivity.this, getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.toast(PickUpLocationActivity.this, getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.onlineCarSaveCustomerAddressUrl, map);
        }
    }

    //设置监听
    private void bindListeners() {
        // The city label and both header rows are routed to onClick.
        cityView.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of non-empty text starts a new search of 10 results from page 0.
                // cityLimit(false) lets results come from outside the given city.
                if (s != null && s.length() > 0) {
                    // With no city at all, the text is cleared. That clear calls this method again
                    // with empty text and, since downCity is empty, it does nothing further.
                    if (TextUtils.isEmpty(downCity) && TextUtils.isEmpty(currentCity)) {
                        //提示先定位
                        showToast(R.string.locationFirst);
                        searchEdit.setText("");
                    } else {
                        // Set before the search returns so that refreshDisplayList shows only
                        // search results when they arrive.
                        searchingPoi = true;
                        LogUtils.log(TAG, "下车界面搜索");
                        if (!TextUtils.isEmpty(downCity)) {
                            // The chosen city takes priority; the located city is used only when
                            // no city has been chosen.
                            poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(s.toString()).pageNum(0).pageCapacity(10).cityLimit(false));
                        } else if (!TextUtils.isEmpty(currentCity)) {
                            poiSearch.searchInCity(new PoiCitySearchOption().city(currentCity).keyword(s.toString()).pageNum(0).pageCapacity(10).cityLimit(false));
                        }
                    }
                } else if (!TextUtils.isEmpty(downCity)) {
                    //清空查询 (a caller without a city yet passes none; then there is no city to
                    // search around, and a cleared search does nothing)
                    if (upOrDown.equals("up")) {
                        // In "up" mode, clearing the search restores nearby points. Same city and
                        // the starting city: reverse geocode the caller's coordinate. Same city
                        // but switched from the start: geocode the city name. Different city:
                        // geocode it and also run an empty-keyword search there.
                        if (downCity.equals(currentCity)) {
                            // originalCity is non-null here as long as the intent's "city" was
                            // set, because downCity starts from the same extra.
                            if (originalCity.equals(downCity)) {
                                //加载传入坐标周边的地点
                                searchingPoi = false;
                                LogUtils.log(TAG, "当前地点和上下车地点一致" + addressLatLng);
                                reverseGeocode(addressLatLng);
                            } else {
                                searchingPoi = false;
                                LogUtils.log(TAG, "当前地点和上下车地点不一致" + "mDownCity" + downCity);
                                geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                            }
                        } else {
                            //根据选择的城市获取坐标，然后搜索周边的点
                            searchingPoi = false;
                            LogUtils.log(TAG, "定位不一致" + "mDownCity" + downCity + "mCityName" + currentCity);
                            geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                            poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword("").pageNum(0).pageCapacity(10));
                        }
                    } else {
                        //下车定位
                        if (downCity.equals(currentCity)) {
                            // Outside "up" mode, a chosen city equal to the located city restores
                            // points around the caller's coordinate, with recommendations merged
                            // back in.
                            searchingPoi = false;
                            LogUtils.log(TAG, "下车定位" + addressLatLng);
                            reverseGeocode(addressLatLng);
                        } else {
                            // A different city keeps searchingPoi true, so the list shows only
                            // that city's points and not the recommendations.
                            searchingPoi = true;
                            LogUtils.log(TAG, "下车定位不一致" + "mDownCity" + downCity + "mCityName" + currentCity);
                            geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                            poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword("").pageNum(0).pageCapacity(10));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 获取地址信息
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // A not-found result and any error other than NO_ERROR leave the current list
                // unchanged.
                if (result != null) {
                    if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        //如果编辑框有数据  不要赋值默认下车地点的集合，搜索框输入的场地列表与下车列表分开display根据searchingPoi做一个判空
                        List<PoiInfo> list = result.getAllPoi();
                        // An empty result list also leaves the previous points on screen.
                        if (list != null && list.size() > 0) {
                            poiList.clear();
                            poiList.addAll(0, list);
                            // Filtering runs before wrapping, so rows without an address or
                            // coordinate never reach the adapter.
                            removeInvalidPois();
                            fillPoiLocations(false);
                            // The "up" adapter already reads upList; the other modes must rebuild
                            // displayList before notifying.
                            if (upOrDown.equals("up")) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                refreshDisplayList();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // Both geocode and reverse-geocode replies come back to this activity's two callbacks.
        geoCoder.setOnGetGeoCodeResultListener(this);
        //加载地标地址
        if (addressLatLng != null) {
            // Loads points around the caller's coordinate straight away, without waiting for the
            // permission flow.
            reverseGeocode(addressLatLng);
        }
        // Retry reloads nearby points and restarts the permission flow. With a network available,
        // the reverse geocode is issued twice.
        permissionChecker.setListener(new NetworkErrorHelper.RetryListener() {
            @Override
            public void onRetry() {
                //加载地标地址
                if (addressLatLng != null) {
                    reverseGeocode(addressLatLng);
                }
                if (NetworkUtil.isNetworkAvailable((Context) PickUpLocationActivity.this)) {
                    if (addressLatLng != null) {
                        reverseGeocode(addressLatLng);
                    }
                }
                // The permission flow is retried whether or not the network check passed.
                permissionManager.requestPermission(PickUpLocationActivity.this, permissionChecker, 100);
            }
        });
        // onReady is the single place where recommendations are requested and location starts
        // after permission is settled.
        permissionManager.setListener(new LocationPermissionHelper.PermissionCallback() {
            @Override
            public void onReady() {
                loadRecommendAddresses();
                startLocation();
            }

            @Override
            public void onGpsPending() {
                // Deferred to onStart, which asks for permission again.
                pendingLocate = true;
            }

            @Override
            public void onPermissionPending() {
                // Deferred to onStart, which asks for permission again.
                pendingAddressReload = true;
            }
        });
    }

    /**
     * isBack is stored on each wrapper. Both callers here pass false, while server recommendations
     * built in onResult are marked true.
     */
    private void fillPoiLocations(boolean isBack) {
        upList.clear();
        if (poiList != null && poiList.size() > 0) {
            for (int i = 0; i < poiList.size(); i++) {
                CreateLocation createLocation = new CreateLocation();
                // If poiList is empty, upList simply ends up empty.
                createLocation.setIsback(isBack);
                createLocation.setPoiInfo(poiList.get(i));
                upList.add(createLocation);
            }
        }
    }

    /**
     * Rebuilds displayList from scratch on every call, so nothing carries over from an earlier
     * search.
     */
    private void refreshDisplayList() {
        displayList.clear();
        // During a search only third-party results are shown, with no recommendations.
        if (searchingPoi) {
            //如果编辑框有数据，使用三方搜索的数据
            displayList.addAll(upList);
        } else {
            // Recommendations are capped at 10 entries.
            if (downList.size() > 10) {
                //取出前10条数据
                for (int i = 0; i < 10; i++) {
                    displayList.add(downList.get(i));
                }
            } else {
                displayList.addAll(downList);
                //用周边地点补足10条数据
                int addNum = 10 - displayList.size();
                // Tops up to 10 rows with nearby points. For example, 3 recommendations and 15
                // nearby points give 3 + 7 = 10; 10 or more recommendations add none.
                int rightNum = upList.size() >= addNum ? addNum : upList.size();
                for (int i = 0; i < rightNum; i++) {
                    displayList.add(upList.get(i));
                }
            }
        }
    }

    /**
     * The header is inflated here but attached only in setupListView, which runs after
     * recommendations load.
     */
    private void initViews() {
        // The same binding also happens in onCreate, so it runs twice on startup.
        permissionChecker.bind(this);
        cityView = (TextView) findViewById(R.id.city);
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.editView);
        listView = (ExtendedListView) findViewById(R.id.lv_address);
        // Inflated with no parent, so addHeaderView can attach it later.
        headerView = View.inflate(this, R.layout.title_address_listview_msg, null);
        homeLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_address);
        companyLayout = (LinearLayout) headerView.findViewById(R.id.ll_company_address);
        // 地址
        homeAddressText = (TextView) headerView.findViewById(R.id.tv_home_address);
        companyAddressText = (TextView) headerView.findViewById(R.id.tv_company_address);
        // With no intent city, the label keeps its layout text.
        if (!JsonUtils.isEmpty(downCity)) {
            cityView.setText(downCity);
        }
        // Each of the four modes gets its own hint; any other value leaves the layout hint.
        if (!JsonUtils.isEmpty(upOrDown)) {
            if (upOrDown.equals("up")) {
                searchEdit.setHint(getResources().getString(R.string.uolocationnull));
            } else if (upOrDown.equals("down")) {
                searchEdit.setHint(getString(R.string.downlocationnull));
            } else if (upOrDown.equals("home")) {
                searchEdit.setHint(getString(R.string.Enter_home_address));
            } else if (upOrDown.equals("company")) {
                searchEdit.setHint(getString(R.string.Enter_company_address));
            }
        }
        // Focus goes to the search box so the user can type at once.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
    }

    //处理获取到的需要传过来的参数
    private void readIntentExtras() {
        // Must run before the views and listeners are set up, since they read upOrDown, downCity
        // and addressLatLng.
        Intent intent = getIntent();
        upOrDown = intent.getStringExtra("upOrDown");
        locationExtra = intent.getStringExtra("location");
        addressLatLng = intent.getParcelableExtra("addressLang");
        customerAddressId = getIntent().getStringExtra("customerPersonAddressId");
        // downCity and originalCity both start from "city": the first follows later city choices,
        // the second keeps the starting value.
        downCity = intent.getStringExtra("city");
        originalCity = getIntent().getStringExtra("city");
        // Defaults to false when the caller sends no "person" extra.
        personMode = getIntent().getBooleanExtra("person", false);
        // getStringExtra returns null when the extra is missing, replacing the "" defaults.
        lastLat = getIntent().getStringExtra("lat");
        lastLng = getIntent().getStringExtra("lng");
    }

    /**
     * 加载推荐数据
     */
    private void loadRecommendAddresses() {
        // Without the caller's coordinate no request is made, so the list and the header stay
        // unset.
        if (addressLatLng != null) {
            SharedPreferences userInfo = CommonUtils.getSharedPrefs(this, "user_info_car");
            // Same "user_info_car" auth id as the save request; empty when absent.
            String authId = userInfo.getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            map.put("lng", addressLatLng.longitude + "");
            map.put("lat", addressLatLng.latitude + "");
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.execute(CarEasyApiConstants.onlineCarRecommendDownAddressUrl, map);
            // The reply is handled by this activity's onResult, which rebuilds downList and the
            // list.
            requestTask.setCallback(this);
        }
    }

    //标题栏
    private void initActionBar() {
        // Without an action bar the title and back button are skipped entirely.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The title follows the mode, like the hint in initViews; an unknown mode keeps the
            // custom view's text.
            if (!JsonUtils.isEmpty(upOrDown)) {
                // 上下车点选择
                if (upOrDown.equals("up")) {
                    title.setText(getString(R.string.uplocationselect1));
                } else if (upOrDown.equals("down")) {
                    title.setText(getString(R.string.downlocationselect1));
                } else if (upOrDown.equals("home")) {
                    title.setText(getString(R.string.Setup_home_address));
                } else if (upOrDown.equals("company")) {
                    title.setText(getString(R.string.Setup_company_address));
                }
            }
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button behaves like the system back key, so no result is set.
                    PickUpLocationActivity.this.onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            // Only the custom view is shown, replacing the default title and home display.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Request code 6 returns a chosen city; code 9 returns from the home/company setup page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.city) {//选择城市
            Intent intent = new Intent(PickUpLocationActivity.this, ChooseCityActivity.class);
            // Handled as case 6 in onActivityResult.
            startActivityForResult(intent, 6);
        } else if (id == R.id.ll_home_address) {
            //这里需要设置家庭的地址
            if (JsonUtils.isEmpty(homeAddress)) {
                //没有设置家的地址，需要设置
                openSetAddressPage(HOME_TYPE);
            } else {
                //有地址，点击需要返回上个页面
                returnSavedAddress(homeAddressMap);
            }
        } else if (id == R.id.ll_company_address) {
            //这里需要设置公司的地址
            if (JsonUtils.isEmpty(companyAddress)) {
                //没有设置公司的地址，需要设置
                openSetAddressPage(COMPANY_TYPE);
            } else {
                //有地址，点击需要返回上个页面
                returnSavedAddress(companyAddressMap);
            }
        }
    }

    /**
     * A missing key is concatenated into the string "null", except "address", which is cast and
     * stays null.
     */
    private void returnSavedAddress(Map<String, Object> addressMap) {
        Bundle bundle = new Bundle();
        bundle.putString("Lng", addressMap.get("lng") + "");
        bundle.putString("Lat", addressMap.get("lat") + "");
        bundle.putString("location", (String) addressMap.get("address"));
        bundle.putString("city", addressMap.get("cityName") + "");
        bundle.putString("lineAddress", addressMap.get("lineAddress") + "");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Uses the same result code 9 as a picked POI, so the caller reads both the same way.
        setResult(9, intent);
        finish();
    }

    /**
     * The setup page receives the located coordinate and city, which are null before the first
     * fix.
     */
    private void openSetAddressPage(String upOrDown) {
        Intent intent = new Intent(PickUpLocationActivity.this, SetHomeOrCompanyAddressActivity.class);
        intent.putExtra("upOrDown", upOrDown);
        intent.putExtra("addressLang", currentLatLng);
        intent.putExtra("city", currentCity);
        // Request code 9 makes onActivityResult reload recommendations when the page returns data.
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen with no data skips all handling here.
        if (data != null) {
            switch (requestCode) {
                case 6://选择城市
                    // The picker's result arrives under the "data" key.
                    String city = data.getStringExtra("data");
                    // When the name contains the city_n string, its last character is dropped,
                    // matching how handleLocationResult strips currentCity so that equals works.
                    if (city.contains(getResources().getString(R.string.city_n))) {
                        downCity = city.substring(0, city.length() - 1);
                    } else {
                        downCity = city;
                    }
                    Log.d(TAG, "city111: " + downCity + "mCityName" + currentCity);
                    cityView.setText(downCity);
                    //判断当前定位的城市和手动选择的是否一致
                    if (downCity.equals(currentCity)) {
                        //上车
                        if (upOrDown.equals("up")) {
                            //判断是否有搜索的数据
                            searchingPoi = false;
                            // Choosing the located city: with no keyword, the list goes back to
                            // nearby points; with a keyword, the search is re-run in the new city.
                            String keyword = searchEdit.getText().toString().trim();
                            // Empty keyword and still the starting city: reverse geocode the
                            // caller's coordinate; otherwise geocode the city name, whose reply
                            // reverse-geocodes the city point.
                            if (JsonUtils.isEmpty(keyword)) {
                                //请求当前地址的坐标
                                if (originalCity.equals(downCity)) {
                                    LogUtils.log(TAG, "城市一致上车搜索框没有内容");
                                    reverseGeocode(addressLatLng);
                                } else {
                                    LogUtils.log(TAG, "城市不一致上车搜索框没有内容");
                                    geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                                }
                            } else {
                                LogUtils.log(TAG, "城市一致上车搜索框内有内容");
                                // The geocode reply sees the keyword and starts a second city
                                // search, so two searches are issued.
                                geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                                poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(keyword).pageNum(0).pageCapacity(10));
                            }
                        } else {
                            //下车
                            searchingPoi = false;
                            // Same choices as "up", but a keyword search sets searchingPoi so that
                            // only search results are shown.
                            String keyword = searchEdit.getText().toString().trim();
                            if (JsonUtils.isEmpty(keyword)) {
                                if (originalCity.equals(downCity)) {
                                    LogUtils.log(TAG, "城市一致下车搜索框没有内容");
                                    //加载当前地址的坐标
                                    reverseGeocode(addressLatLng);
                                } else {
                                    LogUtils.log(TAG, "城市不一致下车没有搜索内容");
                                    //加载当前地址的坐标
                                    geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                                }
                            } else {
                                // Overrides the false set above, because keyword results must
                                // replace the merged list.
                                searchingPoi = true;
                                LogUtils.log(TAG, "城市一致下车有搜索内容");
                                //加载当前地址的坐标
                                geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                                if (!TextUtils.isEmpty(downCity)) {
                                    poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(keyword).pageNum(0).pageCapacity(10));
                                } else if (!TextUtils.isEmpty(currentCity)) {
                                    poiSearch.searchInCity(new PoiCitySearchOption().city(currentCity).keyword(keyword).pageNum(0).pageCapacity(10));
                                }
                            }
                        }
                    } else {
                        // Choosing a city other than the located one always geocodes it; a keyword
                        // search is added only for the train or fly location extras.
                        LogUtils.log(TAG, "城市不一致");
                        geoCoder.geocode(new GeoCodeOption().city(downCity).address(downCity));
                        // Any other locationExtra value, or none, gets only the geocode, whose
                        // reply decides what to search.
                        if ((!TextUtils.isEmpty(locationExtra) && "downtrain".equals(locationExtra)) || (!TextUtils.isEmpty(locationExtra) && "uptrain".equals(locationExtra))) {
                            poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(getString(R.string.trainstat)).pageNum(0).pageCapacity(10));
                        } else if ((!TextUtils.isEmpty(locationExtra) && "upfly".equals(locationExtra)) || (!TextUtils.isEmpty(locationExtra) && "downfly".equals(locationExtra))) {
                            poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(getString(R.string.flystat)).pageNum(0).pageCapacity(10));
                        }
                    }
                    break;
                case 9:
                    if (data != null) {
                        //把title去掉
                        showHeader = false;
                        // Reloads recommendations so the saved home or company address appears in
                        // the header.
                        loadRecommendAddresses();
                    } else {
                        return;
                    }
                    break;

                default:
                    break;
            }

        }
        // The superclass is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 坐标转换成地址  上下车定位转换
     */
    private void reverseGeocode(LatLng mapLatLng) {
        // A null coordinate, for example no caller point and no chosen city, only shows the
        // locationFirst toast.
        if (mapLatLng != null) {
            // Overwrites the location on the shared option, so the latest call decides what is
            // queried.
            reverseGeoCodeOption.location(mapLatLng);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            // Nothing is queried, so the list keeps its current content.
            showToast(R.string.locationFirst);
        }
    }


    /**
     * Receives the coordinate of a geocoded city name.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null location means the city could not be resolved, and nothing happens.
        LatLng latLng = geoCodeResult.getLocation();
        //根据输入文字的  判断是否有搜索的文字
        if (latLng != null) {
            String keyword = searchEdit.getText().toString().trim();
            // With an empty search box, the city point is reverse-geocoded to list its nearby POIs
            // as search-style results.
            if (JsonUtils.isEmpty(keyword)) {
                //反查这个坐标周边的地点
                searchingPoi = true;
                // Sets searchingPoi first, so the incoming POIs replace the recommendations in
                // non-"up" lists.
                reverseGeocode(latLng);
            } else {
                LogUtils.log(TAG, "搜索框内数据不为空" + "mCityName" + downCity + "检索内容" + keyword);
                // Re-runs the typed keyword in the chosen city now that the city has resolved.
                searchingPoi = true;
                poiSearch.searchInCity(new PoiCitySearchOption().city(downCity).keyword(keyword).pageNum(0).pageCapacity(10).cityLimit(false));
            }
        }
    }

    /**
     * Points near a coordinate follow the same path as keyword results: replace poiList, filter,
     * wrap, refresh.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A result without a POI list leaves the current rows on screen.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null) {
            List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
            poiList.clear();
            poiList.addAll(0, list);
            removeInvalidPois();
            fillPoiLocations(false);
            // "up" only needs a notify; other modes rebuild displayList first.
            if (upOrDown.equals("up")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                refreshDisplayList();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 定位获取到的位置
     *
     * @param result
     */
    private void handleLocationResult(Bundle result) {
        // Any exception is swallowed. If it comes before the client-stop block, the client keeps
        // running and delivering fixes.
        try {
            // The listener always puts the fix under "loc", so the fallback below runs only for a
            // bundle built without it.
            BDLocation loc = result.getParcelable("loc");
            if (loc != null) {
                // currentLatLng is later passed to the home/company setup page.
                currentLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                String city = loc.getCity();
                // Strips the last character when the city contains the city_n string, the same
                // rule as the city picker result, so the two compare equal.
                if (city.contains(getResources().getString(R.string.city_n))) {
                    currentCity = city.substring(0, city.length() - 1);
                } else {
                    currentCity = city;
                }
            } else {
                // Fallback to the last position cached in "user_info_car": latitude under
                // "mylanStr", longitude under "mylonStr", plus "city".
                SharedPreferences sp = CommonUtils.getSharedPrefs(this, "user_info_car");
                String mylanStr = sp.getString("mylanStr", "");
                String mylonStr = sp.getString("mylonStr", "");
                currentCity = sp.getString("city", "");
                // Cached values that are empty or the literal text "null" leave currentLatLng as
                // it was.
                if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
                    double lat = Double.valueOf(mylanStr);
                    double lon = Double.valueOf(mylonStr);
                    currentLatLng = new LatLng(lat, lon);
                }
            }
            // One processed fix is enough, so the client is stopped and released even though it
            // was started with a 1000 ms scan span.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Callback for the recommendation request. Other requests here use their own callback objects.
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            // A null response shows system_error; a non-success result shows the server message
            // unless it is empty or "null".
            if (response != null) {
                String result = (String) response.get("result");
                String message = (String) response.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    // api success
                    // 获取到基础的模块数据
                    //noinspection unchecked
                    Map<String, Object> modelMap = JsonUtils.toMap((String) response.get("model"));
                    // The model is itself a JSON string, whose recommendDownAddressList field is
                    // another JSON string holding the list.
                    String str = (String) modelMap.get("recommendDownAddressList");
                    // When that list string is empty, neither the list nor the header labels are
                    // set up in this call.
                    if (!JsonUtils.isEmpty(str)) {
                        recommendAddresses = JsonUtils.fromJson(str, new TypeToken<List<RecommendDownAddressBean>>() {
                        });
                        // Cleared before rebuilding, so repeated loads do not pile up entries.
                        downList.clear();
                        if (recommendAddresses != null && recommendAddresses.size() > 0) {
                            for (int i = 0; i < recommendAddresses.size(); i++) {
                                CreateLocation createLocation = new CreateLocation();
                                // Marked true, unlike the false given to POI wrappers in
                                // fillPoiLocations.
                                createLocation.setIsback(true);
                                createLocation.getPoiInfo().name = recommendAddresses.get(i).getAddress();
                                // Server lat/lng strings are parsed with Double.valueOf, so a
                                // non-numeric value throws and ends in the system_error toast.
                                LatLng latLng = new LatLng(Double.valueOf(recommendAddresses.get(i).getLat()), Double.valueOf(recommendAddresses.get(i).getLng()));
                                createLocation.getPoiInfo().location = latLng;
                                if (!JsonUtils.isEmpty(recommendAddresses.get(i).getCityName())) {
                                    createLocation.getPoiInfo().city = recommendAddresses.get(i).getCityName();
                                }
                                if (!JsonUtils.isEmpty(recommendAddresses.get(i).getLineAddress())) {
                                    createLocation.getPoiInfo().address = recommendAddresses.get(i).getLineAddress();
                                }
                                downList.add(createLocation);
                            }
                        }
                        // The list is bound only after downList is ready, which is why
                        // setupListView first runs here and not in onCreate.
                        setupListView();
                        // Fills the header labels and records whether home/company addresses
                        // exist, which decides what a header tap does.
                        showHomeAndCompanyAddress(modelMap);
                    }
                } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    // The server message is shown only when it is non-empty and not the literal
                    // text "null".
                    CommonUtils.toast(this, message);
                }
            } else {
                CommonUtils.toast(this, getResources().getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.toast(this, getResources().getString(R.string.system_error));
        }
    }

    /**
     * 根据返回值的地址为null的数据删除
     */
    private void removeInvalidPois() {
        // Removes, in place, POIs whose address is empty or a single space, or whose location is
        // null.
        if (poiList.size() > 0) {
            for (int i = 0; i < poiList.size(); i++) {
                if (JsonUtils.isEmpty(poiList.get(i).address) ||
                        " ".equals(poiList.get(i).address) || "null".equals(poiList.get(i).location)
                ) {
                    // After a removal the index steps back, so the element that shifted into this
                    // slot is checked next. For [A, B(no address), C], B is removed at i = 1, i
                    // becomes 0, and the loop then checks C at i = 1.
                    poiList.remove(i);
                    i--;
                } else {
                    // A POI with a valid address but no coordinate is also dropped, since
                    // returning it needs location.latitude and location.longitude.
                    if (poiList.get(i).location == null) {
                        poiList.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 返回结果进行home和company的展示执行
     */
    private void showHomeAndCompanyAddress(Map<String, Object> modelMap) {
        // The home address arrives as a JSON string. When it is empty, homeAddress keeps any
        // earlier value and the label shows the setup prompt.
        String str = (String) modelMap.get("customerHomeAddress");
        if (!JsonUtils.isEmpty(str)) {
            homeAddressMap = JsonUtils.toMap(str);
            // An empty "address" makes a header tap open the setup page instead of returning the
            // saved address.
            homeAddress = (String) homeAddressMap.get("address");
            if (!JsonUtils.isEmpty(homeAddress)) {
                homeAddressText.setText(homeAddress);
            } else {
                homeAddressText.setText(getResources().getString(R.string.Setup_home_address));
            }
        } else {
            homeAddressText.setText(getResources().getString(R.string.Setup_home_address));
        }
        // Same handling for the company address: a non-empty "address" shows it, otherwise the
        // setup prompt is shown.
        String str3 = (String) modelMap.get("customerCompanyAddress");
        if (!JsonUtils.isEmpty(str3)) {
            companyAddressMap = JsonUtils.toMap(str3);
            companyAddress = (String) companyAddressMap.get("address");
            if (!JsonUtils.isEmpty(companyAddress)) {
                companyAddressText.setText(companyAddress);
            } else {
                companyAddressText.setText(getResources().getString(R.string.Setup_company_address));
            }
        } else {
            companyAddressText.setText(getResources().getString(R.string.Setup_company_address));
        }
    }
}
