/*
 * Lets the user pick a pickup, drop-off or destination address and hands it back to the calling
 * screen with result code 9. After the location permission helper reports ready, one Baidu
 * location fix is smoothed and reverse-geocoded into nearby POIs. That fix also triggers a server
 * request for the user's saved addresses, routes and history. Server entries fill commonAddresses,
 * while reverse-geocode and POI keyword results pass through poiResults into nearbyAddresses, and
 * mergeAddressLists combines both into displayAddresses, the list the adapter shows. Typing,
 * changing city and an EventBus refresh event re-run parts of this path; the shared cityName,
 * currentLatLng and isSearchMode fields decide what each step queries and shows.
 */
package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.obvoto.careasy.baselib.base.address.adapter.CommonAddressRouteAdapter;
import com.obvoto.careasy.baselib.base.address.bean.TBCommonAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TBHistoryAddressBean;
import com.obvoto.careasy.baselib.base.address.bean.TBRefreshDataEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LocationPermissionHelper;
import com.obvoto.careasy.baselib.library.utils.NetworkErrorHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择地址Activity.
 */

public class TBLuoexChooseAddressActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,RequestTask.RequestCallback{

    // 接收标识类型.
    private String upOrDown;
    // 途经点序号.
    private int stopoverIndex;
    // 是否显示维护按钮.
    private boolean showManageButton;
    // 保存当前的城市.
    private TextView cityView;
    // 当前输入的关键字.
    private ContainsEmojiEditText searchInput;
    // 自定义列表.
    private ExtendedListView addressListView;
    // 定位客户端.
    private LocationClient locationClient;
    // 城市名称.
    private String cityName;
    // 经纬度,由定位码返回,主要用于在搜索模式下搜索周边的地点.
    private LatLng currentLatLng;
    // 是否可以选择常用段.
    private boolean isOwnRoute;
    // 地址列表适配器.
    private CommonAddressRouteAdapter addressAdapter;
    // POI检索网络接口.
    private PoiSearch poiSearch = PoiSearch.newInstance();
    // 最近的定位记录,用于平滑定位结果,避免定位点抖动.
    private LinkedList<LocationSample> recentLocations = new LinkedList<>();
    // 反向GEO代码器.
    private ReverseGeoCodeOption reverseGeoOption = new ReverseGeoCodeOption();
    // 地址匹配.
    private GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * 百度位置监听器.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // Only GPS, network and offline fixes are used; any other type, or a null fix, is
            // dropped without changing the screen.
            if ((loc != null) && (loc.getLocType() == 61 || loc.getLocType() == 161 || loc.getLocType() == 66)) {
                // buildLocationBundle may overwrite loc's coordinates with a smoothed midpoint and
                // records the fix in its history. The fix itself must then be put under the "loc"
                // key, because applyLocationBundle reads it from there and would otherwise fall
                // back to the coordinates saved in shared preferences.
                Bundle b = buildLocationBundle(loc);
                b.putParcelable("loc", loc);
                applyLocationBundle(b);
            }
        }
    };
    // 存放poi解析结果.
    private List<PoiInfo> poiResults = new ArrayList<PoiInfo>();
    // 接口获取数据  仅保存常用地址和历史记录.
    private List<TBCommonAddressAndRouteBean> commonAddresses = new ArrayList<>();
    // 展示数据  合并 常用地址 历史记录  周围地点.
    private List<TBCommonAddressAndRouteBean> displayAddresses = new ArrayList<>();
    // 经过解析出来的 周围地点.
    private List<TBCommonAddressAndRouteBean> nearbyAddresses = new ArrayList<>();
    // 是否是搜索模式.
    private boolean isSearchMode = false;
    // 定位错误帮助类
    private NetworkErrorHelper locationPermissionHelper = new NetworkErrorHelper();
    // GPS权限工具类
    private LocationPermissionHelper gpsHelper = new LocationPermissionHelper();
    // 是否等待定位权限回调
    private boolean pendingPermissionRequest = false;
    // 是否等待GPS设置回调
    private boolean pendingGpsRequest = false;

    /**
     * 视图已经创建,做一些视图初始化的工作.
     */
    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // Registered here and unregistered in onDestroy, so onReceiveEvent receives refresh events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.car_easy_set_home_company_address_activity);
        // onSaved must run before setupActionBar and bindViews, which read upOrDown and
        // showManageButton. bindListeners must run before the permission request so that the
        // helper's onReady callback, which starts locating, is already set.
        onSaved();
        setupActionBar();
        bindViews();
        bindListeners();
        // 开始定位服务  在权限处理后调用.
        locationPermissionHelper.bind(this);
        // Request code 100 is the code checked in onRequestPermissionsResult and passed again on
        // every retry.
        gpsHelper.requestPermission(this, locationPermissionHelper, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper's onPermissionPending and onGpsPending callbacks only set these flags, and
        // the request is retried here when the activity starts again. Each flag is cleared after
        // use, so one pending state causes one retry.
        if (pendingPermissionRequest) {
            gpsHelper.requestPermission(this, locationPermissionHelper, 100);
            pendingPermissionRequest = false;
        }
        if (pendingGpsRequest) {
            gpsHelper.requestPermission(this, locationPermissionHelper, 100);
            pendingGpsRequest = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100 is handled here. A grant calls requestPermission again so the helper's
        // callbacks can report ready. An empty grantResults array, as when the request is
        // interrupted, counts as a denial.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsHelper.requestPermission(this, locationPermissionHelper, 100);
            } else {
                gpsHelper.showPermissionDenied(this, 100);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 刷新页面.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TBRefreshDataEvent event) {
        // Reloads saved addresses and history from the server, and the response reaches onResult,
        // which rebuilds the list. A null event is ignored.
        if(event != null) {
            requestAddressData();
        }
    }
    /**
     * 从其它页面传入的数据,将这些信息先保存起来,以后有用.
     */
    private void onSaved() {
        // upOrDown is compared against "up", "down" and "destination"; any other value leaves the
        // title, the hint and the request type unset. stopoverSequence defaults to -1 when absent
        // and is passed back unchanged in the result bundle.
        upOrDown = getIntent().getStringExtra("upOrDown");
        stopoverIndex = getIntent().getIntExtra("stopoverSequence", -1);
        showManageButton = getIntent().getBooleanExtra("isShow", false);
        isOwnRoute = getIntent().getBooleanExtra("isOwn", false);
        isSearchMode = getIntent().getBooleanExtra("isSearch", false);
    }

    /**
     * 设置标题条.
     */
    private void setupActionBar() {
        // getActionBar returns null when the window has no action bar, and then the title, manage
        // button and back button are not set up at all.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {

            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if ("up".equals(upOrDown)) {
                titleText.setText(getResources().getString(R.string.useCarUpCarPlace));
            } else if ("down".equals(upOrDown)) {
                titleText.setText(getResources().getString(R.string.downPlaces));
            } else if ("destination".equals(upOrDown)) {
                titleText.setText(getResources().getString(R.string.destination));
            }

            TextView managerButton = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            if (showManageButton) {
                managerButton.setVisibility(View.VISIBLE);
            } else {
                managerButton.setVisibility(View.GONE);
            }
            managerButton.setText(getResources().getString(R.string.common_address_management));
            managerButton.setTextColor(getResources().getColor(R.color.c7));
            // 点击返回按钮
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing without setResult hands RESULT_CANCELED with no data back to the
                    // caller.
                    finish();
                }
            });
            managerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(TBCommonUsedAddressActivity.class);
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
            // title layout is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 得到控件.
     */
    private void bindViews() {
        cityView = (TextView) findViewById(R.id.city);
        searchInput = (ContainsEmojiEditText) findViewById(R.id.editView);
        addressListView = (ExtendedListView) findViewById(R.id.lv_address);
        // The isEmpty check keeps a missing upOrDown extra from reaching equals; when nothing
        // matches, the layout's own hint stays.
        if (!JsonUtils.isEmpty(upOrDown)) {
            if (upOrDown.equals("up")) {
                searchInput.setHint(getString(R.string.uplocationinput));
            } else if (upOrDown.equals("down")) {
                searchInput.setHint(getString(R.string.inputxialocation));
            } else if (upOrDown.equals("destination")) {
                searchInput.setHint(getString(R.string.input_destination));
            }
        }
    }

    /**
     * 开始定位.
     */
    private void startLocationClient() {
        // A new client is created on each onReady. applyLocationBundle stops, unregisters and
        // drops it after the first handled fix, so later fixes from the 1000 ms scan span are not
        // used unless locating starts again.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        final LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        int span = 1000;
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 建议一个定位传递的数据Bundle.
     *
     * @param loc 定位信息数据.
     * @return 传递数据.
     */
    private Bundle buildLocationBundle(BDLocation loc) {
        Bundle b = new Bundle();
        // The first two fixes have nothing to compare with, so they are stored unchanged and
        // flagged iscalculate 0; size() < 2 already covers the empty case.
        if (recentLocations.isEmpty() || recentLocations.size() < 2) {
            LocationSample sample = new LocationSample();
            sample.location = loc;
            sample.timestamp = System.currentTimeMillis();
            b.putInt("iscalculate", 0);
            recentLocations.add(sample);
        } else {
            // Trims the oldest sample once more than five are held. With six samples, one is
            // removed, the loop weighs the remaining five, and the new fix brings the count back
            // to six. The loop index also selects ScaleFactors.factors[i], so that array needs an
            // entry for each sample weighed.
            if (recentLocations.size() > 5) {
                recentLocations.removeFirst();
            }
            // Weighted sum of the speeds from each stored sample to the new fix, tested against a
            // narrow band below to detect jitter.
            double mInstantVelocity = 0;
            for (int i = 0; i < recentLocations.size(); i++) {
                LatLng oldPnt = new LatLng(recentLocations.get(i).location.getLatitude(), recentLocations
                        .get(i).location.getLongitude());
                LatLng newPnt = new LatLng(loc.getLatitude(), loc.getLongitude());
                // DistanceUtil gives metres, which are divided by the elapsed milliseconds and
                // then by 1000. For example, 20 m over 1000 ms gives 20 / 1000 / 1000 = 2e-5
                // before weighting. The division is done in double, so a zero elapsed time yields
                // Infinity or NaN, which fails the range test and leaves the fix unsmoothed.
                double distanceDiff = DistanceUtil.getDistance(oldPnt, newPnt)
                        / (System.currentTimeMillis() - recentLocations.get(i).timestamp) / 1000;
                mInstantVelocity += distanceDiff * ScaleFactors.factors[i];
            }
            // 移动速度在抖动范围内时,取与上一次定位的中点.
            if (mInstantVelocity > 9.99e-06 && mInstantVelocity < 5e-05) {
                // Both coordinates move to the midpoint with the newest stored sample; for
                // example, a last longitude of 116.30 and a new one of 116.32 give 116.31. loc is
                // changed in place, so the fix the caller puts into the bundle and the stored
                // history both carry the smoothed point.
                loc.setLongitude((recentLocations
                        .get(recentLocations.size() - 1).location.getLongitude() + loc.getLongitude())
                        / 2);
                loc.setLatitude((recentLocations.get(recentLocations.size() - 1).location.getLatitude() + loc
                        .getLatitude())
                        / 2);
                b.putInt("iscalculate", 1);
            } else {
                b.putInt("iscalculate", 0);
            }
            // The stored sample is the possibly smoothed fix, so later speed checks compare
            // against smoothed positions.
            LocationSample sample = new LocationSample();
            sample.location = loc;
            sample.timestamp = System.currentTimeMillis();
            recentLocations.add(sample);
        }
        return b;
    }

    /**
     * 显示定位信息效果.
     *
     * @param b 定位信息效果.
     */
    private void applyLocationBundle(Bundle b) {
        // Any exception, such as a NumberFormatException from badly saved coordinates, is
        // swallowed. If it is thrown before the client shutdown below, that shutdown is skipped as
        // well.
        try {
            BDLocation location = b.getParcelable("loc");
            // The location listener puts only non-null fixes, so the branch below is a fallback
            // for a bundle without one.
            if (location != null) {
                // 当前定位点.
                LatLng newCenter = new LatLng(location.getLatitude(), location.getLongitude());
                // 转换为可读的地址.
                reverseGeocode(newCenter);
                // cityName is later sent as the request's city and names the city for POI keyword
                // searches. currentLatLng is what gets reverse-geocoded when the search text is
                // cleared.
                cityName = location.getCity();

                // 通过定位码返回城市.
                cityView.setText(cityName);
                // 保存经纬度.
                currentLatLng = newCenter;
                // 请求服务器地址信息.
                requestAddressData();
            } else {
                // 提取登陆时保存的经纬度.
                SharedPreferences authPreferences = CommonUtils.getSharedPreferences(this,
                        "user_info_car");
                // Falls back to the coordinates and city stored under user_info_car, treating the
                // literal "null" like an empty value. The server request is sent only when both
                // coordinates are usable, though the saved city is shown either way.
                String lat = authPreferences.getString("mylanStr", "");
                String lng = authPreferences.getString("mylonStr", "");
                cityName = authPreferences.getString("city", "");
                cityView.setText(cityName);
                if (!TextUtils.isEmpty(lat) && !TextUtils.equals("null", lat) && !TextUtils.isEmpty(lng) && !TextUtils.equals("null", lng)) {
                    double latitude = Double.valueOf(lat);
                    double longitude = Double.valueOf(lng);
                    currentLatLng = new LatLng(latitude, longitude);
                    // 请求服务器地址信息.
                    requestAddressData();
                }
            }
            // Stopping after one handled fix ends the periodic updates, and nulling the field lets
            // onDestroy skip a second stop.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener); // 注销掉监听
                locationClient = null;
            }

        } catch (Exception e) {
            // 忽略异常.
        }
    }

    /**
     * 把GEO经纬度反向转换为地址.
     *
     * @param latLng 经纬度.
     */
    private void reverseGeocode(LatLng latLng) {
        // The result arrives asynchronously in onGetReverseGeoCodeResult; the single
        // reverseGeoOption object is reused and only its location is replaced. A null point, as
        // when there is no fix and no saved coordinates yet, shows the locate-first toast instead.
        if (latLng != null) {
            reverseGeoOption.location(latLng);
            geoCoder.reverseGeoCode(reverseGeoOption);
        } else {
            showToast(R.string.locationFirst);
        }
    }

    /**
     * 解析结果(常用地址和历史地址后台合成).
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> rawCookies) {
        // 以下都是网络请求有返回值的操作
        try {
            // The response map is read as strings under result, message and model. A value of
            // another type throws ClassCastException, which the catch below turns into the system
            // error toast.
            if (result != null) {
                final String isSuccess = (String) result.get("result");
                String msg = (String) result.get("message");
                if (!JsonUtils.isEmpty(isSuccess) && "success".equals(isSuccess)) {
                    // 常用地址和历史地址.
                    String carUseAddress = (String) result.get("model");
                    // When model is empty or "{}", nothing is parsed and commonAddresses keeps its
                    // previous entries, but the list is still refreshed below.
                    if (!JsonUtils.isEmpty(carUseAddress) && !"{}".equals(carUseAddress)) {
                        // 解析平台历史记录和常用地址和路线（仅解析 单个路线）.
                        Map<String, Object> reasonMap = JsonUtils.parseMap(carUseAddress);
                        // model is a JSON object whose platFormHistoryAddress and
                        // userCenterAddressAndRoute values are themselves JSON arrays, parsed here
                        // into history beans and address-and-route beans.
                        String platHistory = (String) reasonMap.get("platFormHistoryAddress");
                        List<TBHistoryAddressBean> addressBeanList = JsonUtils.fromJson(platHistory, new TypeToken<List<TBHistoryAddressBean>>() {
                        });
                        String addressAndRoute = (String) reasonMap.get("userCenterAddressAndRoute");
                        List<TBCommonAddressAndRouteBean> addressAndRouteList = JsonUtils.fromJson(addressAndRoute, new TypeToken<List<TBCommonAddressAndRouteBean>>() {
                        });
                        // Cleared only after both parses succeed, so a new response replaces the
                        // previous entries instead of being appended to them.
                        commonAddresses.clear();
                        // 常用地址和常用段
                        if (addressAndRouteList != null && addressAndRouteList.size() > 0) {
                            for (int i = 0; i < addressAndRouteList.size(); i++) {
                                // Entries typed NORMAL become species 1 addresses. Every other
                                // type, including a null one, becomes a species 2 route that also
                                // keeps its up address, down address and drop-off list.
                                // returnSelectedAddress treats species 2 differently from all the
                                // others.
                                if ("NORMAL".equals(addressAndRouteList.get(i).getType()) && !JsonUtils.isEmpty(addressAndRouteList.get(i).getType())) {
                                    TBCommonAddressAndRouteBean addressBean = new TBCommonAddressAndRouteBean();
                                    addressBean.setSpecies(1); // 常用地址.
                                    addressBean.setAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getAddress()));   // 地址.
                                    addressBean.setCity(StringDefaults.orEmpty(addressAndRouteList.get(i).getCity()));       // 城市.
                                    addressBean.setDetailAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getDetailAddress()));     // 详细地址.
                                    addressBean.setLat(StringDefaults.orEmpty(addressAndRouteList.get(i).getLat()));     // 纬度.
                                    addressBean.setLng(StringDefaults.orEmpty(addressAndRouteList.get(i).getLng()));     // 经度.
                                    addressBean.setOwnAddressList(null);
                                    commonAddresses.add(addressBean);
                                } else {
                                    TBCommonAddressAndRouteBean routeBean = new TBCommonAddressAndRouteBean();
                                    routeBean.setSpecies(2); // 常用路线.
                                    routeBean.setAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getAddress()));   // 地址.
                                    routeBean.setCity(StringDefaults.orEmpty(addressAndRouteList.get(i).getCity()));        // 城市.
                                    routeBean.setDetailAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getDetailAddress()));      // 详细地址.
                                    routeBean.setLat(StringDefaults.orEmpty(addressAndRouteList.get(i).getLat()));      // 纬度.
                                    routeBean.setLng(StringDefaults.orEmpty(addressAndRouteList.get(i).getLng()));      // 经度.
                                    routeBean.setUpAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getUpAddress()));//上车地点
                                    routeBean.setDownAddress(StringDefaults.orEmpty(addressAndRouteList.get(i).getDownAddress()));//下车地点

                                    routeBean.setOwnAddressList(addressAndRouteList.get(i).getOwnAddressList());     // 下车点集合.
                                    commonAddresses.add(routeBean);
                                }
                            }
                        }
                        // 平台历史记录.
                        if (addressBeanList != null && addressBeanList.size() > 0) {
                            // History entries become species 3 and are appended after all saved
                            // addresses and routes, so the merged list shows server order first
                            // and history last.
                            for (int j = 0; j < addressBeanList.size(); j++) {
                                TBCommonAddressAndRouteBean bean = new TBCommonAddressAndRouteBean();
                                bean.setSpecies(3); // 历史地址.
                                bean.setAddress(StringDefaults.orEmpty(addressBeanList.get(j).getAddress()));       // 地址.
                                bean.setCity(StringDefaults.orEmpty(addressBeanList.get(j).getCity()));             // 城市.
                                bean.setDetailAddress(StringDefaults.orEmpty(addressBeanList.get(j).getDetailAddress()));   // 详细地址.
                                bean.setLat(StringDefaults.orEmpty(addressBeanList.get(j).getLat()));               // 纬度.
                                bean.setLng(StringDefaults.orEmpty(addressBeanList.get(j).getLng()));               // 经度.
                                bean.setOwnAddressList(null);                                                       // 下车点集合.
                                commonAddresses.add(bean);
                            }
                        }
                    }
                    // Focus is given to the search box while the soft keyboard is hidden.
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    CommonUtils.hideSoftKeyboard(this);
                    // 刷新地址整合列表.
                    refreshAddressList();
                } else {
                    // A failed response shows the server's message, or the generic system error
                    // when the message is missing or the literal "null".
                    if (TextUtils.isEmpty(msg) || TextUtils.equals("null", msg)) {
                        // 没有数据.
                        showToast(getString(R.string.system_error));
                    } else {
                        CommonUtils.showMessage(this, msg);
                    }
                }

            } else {
                showToast(getString(R.string.system_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * 更新地址列表.
     */
    private void refreshAddressList() {
        // 处理周边地址 并且去除
        filterInvalidPois();
        // filterInvalidPois and mergeAddressLists update displayAddresses in place before that
        // list is handed to a new adapter. The POI callbacks later mutate this same list object
        // and call notifyDataSetChanged, so this adapter shows their results too. Until the first
        // successful server response reaches here, addressAdapter is null and POI results are
        // merged but not displayed.
        mergeAddressLists();
        addressAdapter = new CommonAddressRouteAdapter(this, displayAddresses);
        addressListView.setAdapter(addressAdapter);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayAddresses directly, the same list the adapter was built
                // from.
                final TBCommonAddressAndRouteBean bean = displayAddresses.get(position);
                // 返回选择的地址信息到页面.
                returnSelectedAddress(bean);
            }
        });
    }

    /**
     * 返回选择的地址信息到页面.
     */
    private void returnSelectedAddress(TBCommonAddressAndRouteBean bean) {
        Bundle bundle = new Bundle();
        // A species 2 route is returned whole as a serializable bean, but only when the caller
        // passed isOwn true. Otherwise a message is shown and the screen stays open.
        if (bean.getSpecies() == 2) {
            // 选择常用段.
            if (isOwnRoute) {
                bundle.putSerializable("bean", bean);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(9, intent);
                finish();
            } else {
                CommonUtils.showMessage(this, getResources().getString(R.string.can_not_use_usual_route));
            }
        } else {
            // Every other species returns its coordinates both as strings and as a LatLng,
            // together with the stopover index taken from the intent. Both values must parse as
            // doubles: Double.valueOf throws NumberFormatException on an empty string, and nothing
            // here catches it.
            bundle.putString("Lng","" + bean.getLng());
            bundle.putString("Lat", "" + bean.getLat());
            bundle.putString("location", bean.getAddress());
            bundle.putString("city", bean.getCity());
            bundle.putInt("stopoverSequence", stopoverIndex);
            bundle.putString("lineAddress", bean.getDetailAddress());
            bundle.putParcelable("latng", new LatLng(Double.valueOf(bean.getLat()),Double.valueOf(bean.getLng())));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // Both branches use result code 9; a route carries a "bean" extra, while an address
            // carries the separate fields.
            setResult(9, intent);
            finish();
        }
    }

    /**
     * 合并地址 : 常用地址、常用路线和平台历史记录，以及周围位置.
     */
    private void mergeAddressLists() {
        // Rebuilt from scratch on each call, so repeated merges do not duplicate rows.
        displayAddresses.clear();

        // In search mode only POI results are shown. Otherwise saved addresses and history come
        // first, followed by at most four POIs: 3 server entries and 7 POIs give 3 + 4 = 7 rows,
        // while 3 entries and 2 POIs give 5. Once typing, a city change, a geocode result or the
        // isSearch extra sets isSearchMode, nothing in this class sets it back to false.
        if (isSearchMode) {
            // 搜索模式下.
            displayAddresses.addAll(nearbyAddresses);
        } else {
            // 非搜索模式下,服务器拿到的数据(常用地址和历史记录)一起显示.
            displayAddresses.addAll(commonAddresses);

            // 最多显示4条 周边 地址.
            if (nearbyAddresses.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    TBCommonAddressAndRouteBean bean = nearbyAddresses.get(i);
                    displayAddresses.add(bean);
                }
            } else {
                // 否则显示全部.
                displayAddresses.addAll(nearbyAddresses);
            }
        }
    }

    /**
     * 规格化 地址并保存有用的信息.[周边地址/模糊搜索地址]
     */
    private void collectPoiAddresses(int species) {
        // Rebuilds nearbyAddresses from poiResults using the given species, which both callers
        // pass as 4.
        nearbyAddresses.clear();
        if (poiResults != null && poiResults.size() > 0) {
            for (int i = 0; i < poiResults.size(); i++) {
                // The first entry that fails this check ends the loop, so every entry after it is
                // dropped too, not only the failing one.
                if (!JsonUtils.isEmpty(poiResults.get(i).location + "") && !JsonUtils.isEmpty(poiResults.get(i).location.longitude + "")) {
                    // 整合数据.
                    TBCommonAddressAndRouteBean bean = new TBCommonAddressAndRouteBean();
                    bean.setSpecies(species);                               // 类型.
                    bean.setAddress(StringDefaults.orEmpty(poiResults.get(i).name));                           // 地址.
                    bean.setCity(StringDefaults.orEmpty(poiResults.get(i).city));                             // 城市.
                    bean.setDetailAddress(StringDefaults.orEmpty(poiResults.get(i).address));                   // 详细地址.
                    bean.setLat(StringDefaults.orEmpty(poiResults.get(i).location.latitude + ""));               // 纬度.
                    bean.setLng(StringDefaults.orEmpty(poiResults.get(i).location.longitude + ""));              // 经度.
                    bean.setOwnAddressList(null);                                                               // 下车点集合.
                    nearbyAddresses.add(bean);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 点击某一个元素时发生,主要是切换城市的实现.
     *
     * @param v 点击的那个元素.
     */
    @Override
    public void onClick(View v) {
        // Request code 6 is matched in onActivityResult, which reads the chosen city from the
        // "data" extra.
        if (v.getId() == R.id.city) {
            // 点击切换城市.
            Intent intent = new Intent(this, ChooseCityActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    /**
     * 过滤非法地址.（地址为空 或者经纬度为null）
     */
    private void filterInvalidPois() {
        // 过滤非法地址.
        if (poiResults.size() > 0) {
            // Entries with an empty or single-space address, or with a null location, are removed
            // in place, and i-- undoes the index shift the removal causes. For example, with [A,
            // bad, B], removing at i = 1 resets i to 0, the loop moves back to 1 and now checks B.
            for (int i = 0; i < poiResults.size(); i++) {
                if (JsonUtils.isEmpty(poiResults.get(i).address) || " ".equals(poiResults.get(i).address) || "null".equals(poiResults.get(i).location) || poiResults.get(i).location == null) {
                    poiResults.remove(i--);
                }
            }
        }
    }

    /**
     * 地址编码结果,在这个回调中搜索输入的关键字或反查周边地址.
     *
     * @param result 地址编码结果.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Reached after a city change in onActivityResult geocodes the city name. With an empty
        // search box, the city's point is reverse-geocoded to list the POIs around it; otherwise
        // the current text is searched in the new city, first page, ten results. currentLatLng is
        // not updated here, so clearing the text later reverse-geocodes the earlier position.
        LatLng coor = result.getLocation();
        if (coor != null) {
            isSearchMode = true;
            String inputString = searchInput.getText().toString().trim();
            if (JsonUtils.isEmpty(inputString)) {
                reverseGeocode(coor);
            } else {
                poiSearch.searchInCity((new PoiCitySearchOption()).city(cityName).keyword(inputString).pageNum(0).pageCapacity(10));
            }
        }
    }

    /**
     * 反向地址查找.
     *
     * @param result 结果.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or a missing POI list leaves poiResults and the shown list as they were.
        if (result == null || result.getPoiList() == null) {
            return;
        }
        // 把查找到的地址存放下来,后面方便调用.
        final List<PoiInfo> poiList = result.getPoiList();
        // After clear, inserting at index 0 is the same as appending, so poiResults holds exactly
        // this response's POIs before filtering.
        poiResults.clear();
        poiResults.addAll(0, poiList);
        filterInvalidPois();
        // 用结果刷新地址列表.
        collectPoiAddresses(4);

        // notifyDataSetChanged is enough because the adapter was built on displayAddresses itself;
        // with no adapter yet, the merged rows wait for refreshAddressList.
        mergeAddressLists();
        if (addressAdapter != null) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求常用地址历史记录地址数据.
     */
    private void requestAddressData() {
        // The user id and auth id default to empty strings when they are missing from preferences.
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        // 用户id
        String applyUserId = sp.getString("applyUserId", "");
        String authId = sp.getString("auth_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("applyUserId", applyUserId);
        // cityName may still be null here when neither a fix nor a saved city exists. The upOrDown
        // values "up", "down" and "destination" map to UP, DOWN and VIA below, and any other value
        // sends no type.
        params.put("city", cityName);
        // 类型 上车/下车/途经
        if ("up".equals(upOrDown)) {
            params.put("type", "UP");
        } else if ("down".equals(upOrDown)) {
            params.put("type", "DOWN");
        } else if ("destination".equals(upOrDown)) {
            params.put("type", "VIA");
        }
        params.put("requireLatAndLng", "true"); // 是否 需要经纬度信息
        params.put("authId", authId);
        CommonUtils.signParams(params, "deploySign");

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.execute(CarEasyApiConstants.ownAddressRouteListWithHistoryUrl, params);
        requestTask.setCallback(this);
    }

    /**
     * 别忘了事件响应,没有这个步骤是不好使的.
     */
    private void bindListeners() {
        cityView.setOnClickListener(this);
        // POI检索结果回调,用于刷新地址列表.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // RESULT_NOT_FOUND, any other error code and an empty POI list all leave the
                // current results unchanged.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiList = result.getAllPoi();
                    if (poiList != null && poiList.size() > 0) {
                        // 把搜索到的地址存放下来,用以后的调用.
                        poiResults.clear();
                        // Same pipeline as onGetReverseGeoCodeResult: replace poiResults, filter,
                        // convert to species 4 rows, merge, then notify.
                        poiResults.addAll(0, poiList);
                        // 处理周边地址 并且去除非法地址.
                        filterInvalidPois();
                        // 搜索成功,用于刷新地址显示列表.
                        collectPoiAddresses(4);

                        mergeAddressLists();
                        if (addressAdapter != null) {
                            addressAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            /**
             * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            /**
             * 获取POI室内搜索结果，得到searchPoiIndoor返回的室内搜索结果
             */
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        // 地址编码结果回调.
        geoCoder.setOnGetGeoCodeResultListener(this);
        // 搜索时,实时动态刷新地点列表,这里的响应一般要配合地址反查.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text switches to search mode and runs a keyword search in cityName
                // with cityLimit(false), so results are not restricted to that city. Without a
                // city, the text is cleared; that setText call fires this method again with empty
                // text, which reverse-geocodes currentLatLng or, if that is null too, shows the
                // locate-first toast a second time.
                if (s != null && s.length() > 0) {
                    // 搜索模式：可以请求网络，刷新地址列表.
                    isSearchMode = true;
                    if (TextUtils.isEmpty(cityName)) {
                        showToast(R.string.locationFirst);
                        searchInput.setText("");
                        return;
                    }
                    poiSearch.searchInCity((new PoiCitySearchOption())
                            .city(cityName).keyword(s.toString()).pageNum(0)
                            .pageCapacity(10).cityLimit(false));
                } else {
                    // Clearing the text reverse-geocodes the located position instead.
                    // isSearchMode stays true, so only the POIs are shown, without the saved
                    // addresses.
                    reverseGeocode(currentLatLng);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 错误处理回调
        locationPermissionHelper.setListener(new NetworkErrorHelper.RetryListener() {
            @Override
            public void onRetry() {
                // The error helper's retry runs the whole permission check again with the same
                // request code 100.
                gpsHelper.requestPermission(TBLuoexChooseAddressActivity.this, locationPermissionHelper, 100);
            }
        });
        // 权限处理回调
        gpsHelper.setCallback(new LocationPermissionHelper.PermissionCallback() {
            @Override
            public void onReady() {
                // Each onReady creates a fresh LocationClient through startLocationClient.
                startLocationClient();
            }

            @Override
            public void onPermissionPending() {
                // These flags only defer the request; onStart performs it and clears them.
                pendingPermissionRequest = true;
            }

            @Override
            public void onGpsPending() {
                pendingGpsRequest = true;
            }
        });
    }

    /**
     * 回调返回,同一个回调,依据请求码在这里做不同的动作处理.
     *
     * @param requestCode 响应请求码.
     * @param resultCode  此次操作的结果码.
     * @param data        携带数据的Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent, as when the picker finishes without setting a result, is ignored,
        // and resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 6:
                    // 切换城市.通知城市改变.并定位至该城市.
                    isSearchMode = true;
                    // The chosen city becomes the query city at once. Geocoding its name as both
                    // city and address yields a point that onGetGeoCodeResult handles.
                    cityName = data.getStringExtra("data");
                    cityView.setText(cityName);
                    geoCoder.geocode((new GeoCodeOption()).city(cityName).address(cityName));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 毁灭时,注销资源.
     */
    @Override
    protected void onDestroy() {
        // The location client is still set here only if no fix was handled. The POI search and
        // geocoder are destroyed whatever state a search is in.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        poiSearch.destroy();
        geoCoder.destroy();
    }

    /**
     * 定位码采集,主要用于回溯一些,便于后面做平滑处理的数据.
     */
    private static class LocationSample {

        /**
         * 定位码.
         */
        BDLocation location;

        /**
         * 时间戳.
         */
        long timestamp;
    }
}
