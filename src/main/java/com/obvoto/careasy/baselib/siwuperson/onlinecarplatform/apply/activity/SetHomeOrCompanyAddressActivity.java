/*
 * Lets the user pick a home or company address and saves it for the signed-in user. The address
 * list comes from two sources: recommended addresses fetched from the server, and Baidu POIs found
 * near a point (reverse geocoding) or by keyword in a city. onCreate reads the extras, builds the
 * views, starts the recommend request and a location client, and wires the POI and geocoder
 * listeners. Every result rebuilds the shared displayLocations list in place, and the adapter
 * shows it. Tapping a row posts that address with the HOME or COMPANY type, then finishes with
 * result code 9.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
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

public class SetHomeOrCompanyAddressActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, RequestTask.RequestCallback {
    private String city;
    private TextView cityTextView;
    private ContainsEmojiEditText addressEditText;
    private ExtendedListView addressListView;
    /**
     * Raw server beans, kept after parsing; each becomes an entry in recommendLocations.
     */
    private List<RecommendDownAddressBean> recommendAddresses;
    /**
     * Holds the "upOrDown" intent extra. The code checks it against homeType and companyType to
     * choose the hint, the title and the saved type, and against "up" in the POI listener.
     */
    private String upOrDown;
    private CarPickUpLocationAdapter addressAdapter;
    /**
     * Shared by the text watcher and onGetGeoCodeResult for city keyword searches; onDestroy
     * destroys it.
     */
    private PoiSearch poiSearch = PoiSearch.newInstance();//用于搜索某一地点的Poi
    /**
     * Raw POIs from the latest search or reverse geocode; each time it is cleared and replaced as
     * a whole before fillPoiLocations wraps it.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    private List<CreateLocation> poiLocations = new ArrayList<>();//poi地址池
    private List<CreateLocation> recommendLocations = new ArrayList<>();//推荐地址池
    /**
     * The same list instance is handed to the adapter in setupAddressList, so refreshDisplayList
     * must clear and refill it rather than replace it, or notifyDataSetChanged would not show the
     * change.
     */
    private List<CreateLocation> displayLocations = new ArrayList<>();//要展示的地址池
    /**
     * True when the list should show only POI search results; false when recommended addresses
     * come first, followed by nearby POIs.
     */
    private boolean searching = false;//是否搜索
    private static String homeType = "HOME";
    private static String companyType = "COMPANY";
    /**
     * Reused for every reverse geocode; reverseGeocode only swaps in the new location before each
     * request.
     */
    private ReverseGeoCodeOption mOption = new ReverseGeoCodeOption();
    private static String successTag = "SCUSSESS";
    /**
     * 初始化的位置信息
     */
    private LatLng initialLatLng;
    /**
     * 经纬度反编码
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();

    /**
     * 实时定位
     */
    private LocationClient locationClient;

    /**
     * Last known position, from the first accepted fix or from saved preferences. An empty keyword
     * box reverse-geocodes around it.
     */
    private LatLng currentLocation;

    /**
     * 过滤器使用的历史定位记录
     */
    private LinkedList<LocationSample> locationHistory = new LinkedList<>();

    /**
     * Fixes whose type is not one of the three accepted codes are dropped. Accepted fixes are
     * smoothed by filterLocation, stored under the "loc" key together with its flag bundle, and
     * passed to handleLocation.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Only location types 61, 161 and 66 are processed; anything else waits for the next
            // periodic fix.
            if (location.getLocType() != 61 && location.getLocType() != 161 && location.getLocType() != 66) {
                return;
            }
            // filterLocation may change the latitude and longitude of this same object before it
            // is put into the bundle.
            Bundle bundle = filterLocation(location);
            bundle.putParcelable("loc", location);
            handleLocation(bundle);
        }
    };

    /**
     * The order matters: the extras must be read before the action bar and views use upOrDown and
     * city. The views must exist before bindListeners attaches to them. fetchRecommendAddresses
     * reads initialLatLng from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_set_home_company_address_activity);
        readIntentExtras();
        initActionBar();
        initViews();
        fetchRecommendAddresses();
        bindListeners();
        startLocation();
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Uses the application context, so the client is not tied to this activity instance;
        // onDestroy still stops it and unregisters it.
        locationClient = new LocationClient(SetHomeOrCompanyAddressActivity.this.getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms until handleLocation stops the client after the first
        // accepted fix.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.start();
    }


    /**
     * Attaches the city picker click, the POI search listener and the geocoder listener. It runs
     * one reverse geocode of the starting point if one was passed in, then focuses the address box
     * and watches its text.
     */
    private void bindListeners() {
        cityTextView.setOnClickListener(this);
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // A missing result or "not found" is ignored, and so is any other error that is
                // not NO_ERROR. The previous list then stays on screen.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiInfos = result.getAllPoi();
                    // An empty POI list also leaves the current list unchanged instead of clearing
                    // it.
                    if (poiInfos != null && poiInfos.size() > 0) {
                        SetHomeOrCompanyAddressActivity.this.poiInfos.clear();
                        SetHomeOrCompanyAddressActivity.this.poiInfos.addAll(0, poiInfos);
                        fillPoiLocations(false);
                        removeEmptyAddresses();
                        // When upOrDown is "up", the adapter is only notified and displayLocations
                        // is not rebuilt; otherwise the list is recomputed from the new pool
                        // first.
                        if (upOrDown.equals("up")) {
                            // addressAdapter is created only after the recommend request succeeds,
                            // so results that arrive earlier update the pools without touching the
                            // screen.
                            if (addressAdapter != null) {
                                addressAdapter.notifyDataSetChanged();
                            }
                        } else {
                            refreshDisplayList();
                            if (addressAdapter != null) {
                                addressAdapter.notifyDataSetChanged();
                            }
                        }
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

        geoCoder.setOnGetGeoCodeResultListener(this);

        // initialLatLng comes from the "addressLang" extra and may be absent, in which case no
        // early reverse geocode is made.
        if (initialLatLng != null) {
            reverseGeocode(initialLatLng);//先获得当前位置的附近的poi地址
        }


        addressEditText.setFocusable(true);
        addressEditText.setFocusableInTouchMode(true);
        addressEditText.requestFocus();

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the box switches back to the nearby mode: searching goes false and the
                // POIs around currentLocation are fetched again. If there is no location yet, a
                // toast is shown instead.
                if (charSequence == null || charSequence.length() <= 0) {
                    searching = false;
                    reverseGeocode(currentLocation);//先获得当前位置的附近的poi地址
                } else {
                    searching = true;
                    // With no city, the text is cleared. That edit fires onTextChanged again with
                    // empty text, which leads back to the reverse geocode branch above.
                    if (TextUtils.isEmpty(city)) {
                        showToast(R.string.locationFirst);
                        addressEditText.setText("");
                    } else {
                        // Asks for the first page only, with up to 10 results; onGetPoiResult
                        // handles the reply.
                        poiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                                .keyword(charSequence.toString()).pageNum(0).pageCapacity(10));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 将poiinfo 填充到poi地址池中
     */
    private void fillPoiLocations(boolean isback) {
        // Rebuilds the POI pool from scratch on each call, one CreateLocation per PoiInfo, in the
        // same order and with the given isback flag (every caller here passes false).
        poiLocations.clear();
        if (poiInfos != null && poiInfos.size() > 0) {
            for (int i = 0; i < poiInfos.size(); i++) {
                CreateLocation createLocation = new CreateLocation();
                createLocation.setIsback(isback);
                createLocation.setPoiInfo(poiInfos.get(i));
                poiLocations.add(createLocation);
            }
        }
    }

    /**
     * 获取推荐地址
     */
    private void fetchRecommendAddresses() {
        // The auth id comes from the "user_info_car" preferences, with an empty string as default.
        // The request sends it with the starting longitude and latitude, and onResult in this
        // activity handles the reply.
        String authId = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id","");
        Map<String,String> params = new HashMap<>();
        params.put("authId",authId);
        params.put("lng",initialLatLng.longitude + "");
        params.put("lat",initialLatLng.latitude + "");
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setMethod(0);
        requestTask.execute(CarEasyApiConstants.onlineCarRecommendDownAddressUrl,params);
        requestTask.setCallback(this);
    }

    /**
     * Looks up the city label, the keyword box and the list. It shows the passed-in city, and
     * picks the hint only when upOrDown is exactly homeType or companyType.
     */
    private void initViews() {
        cityTextView = (TextView) findViewById(R.id.city);
        addressEditText = (ContainsEmojiEditText) findViewById(R.id.editView);
        addressListView = (ExtendedListView)findViewById(R.id.lv_address);
        if (!JsonUtils.isEmpty(city)) {
            cityTextView.setText(city);
        }
        if (!JsonUtils.isEmpty(upOrDown)) {
            if (upOrDown.equals(homeType)) {
                addressEditText.setHint(getString(R.string.Enter_home_address));
            } else if (upOrDown.equals(companyType)) {
                addressEditText.setHint(getString(R.string.Enter_company_address));
            }
        }

    }

    /**
     * Reads the three extras the caller supplies: the mode string, the starting LatLng under
     * "addressLang", and the city name.
     */
    private void readIntentExtras() {
        upOrDown = getIntent().getStringExtra("upOrDown");
        initialLatLng = getIntent().getParcelableExtra("addressLang");
        city = getIntent().getStringExtra("city");
    }

    /**
     * Sets a custom action bar layout when an action bar exists. The title follows upOrDown in the
     * same way as the hint, the back button calls onBackPressed, and the divider is hidden.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            //actionbar上的title
            TextView tvActionbarTitle = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (!JsonUtils.isEmpty(upOrDown)) {
                if (upOrDown.equals(homeType)) {
                    tvActionbarTitle.setText(getString(R.string.Setup_home_address));
                } else if (upOrDown.equals(companyType)) {
                    tvActionbarTitle.setText(getString(R.string.Setup_company_address));
                }
            }
            //返回上一页按钮
            Button btnActionbarBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnActionbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Handles the recommend-address reply. On "success", the "model" string is parsed as a map,
     * and its "recommendDownAddressList" string is parsed into beans. Any other result shows the
     * server message unless it is empty or the text "null".
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> header) {
        try {
            if (map != null) {
                String result = (String) map.get("result");
                String message = (String) map.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    Object object = map.get("model");
                    // The model is itself a JSON string, and the list inside it is a second JSON
                    // string, so it is parsed twice.
                    String data = (String) JsonUtils.jsonToMap((String) object).get("recommendDownAddressList");
                    if (!JsonUtils.isEmpty(data)) {
                        recommendAddresses = JsonUtils.fromJson(data, new TypeToken<List<RecommendDownAddressBean>>() {
                        });
                        recommendLocations.clear();
                        if (recommendAddresses != null && recommendAddresses.size() > 0) {
                            for (int i = 0; i < recommendAddresses.size(); i++) {
                                CreateLocation recommendLocation = new CreateLocation();
                                // Recommended entries are marked with isback true, while POI
                                // entries get false from fillPoiLocations.
                                recommendLocation.setIsback(true);
                                recommendLocation.getPoiInfo().name = recommendAddresses.get(i).getAddress();
                                // The bean holds lat and lng as strings. A value that is not a
                                // number throws, and the catch below turns that into the system
                                // error toast.
                                LatLng latlng = new LatLng(Double.valueOf(recommendAddresses.get(i).getLat()), Double.valueOf(recommendAddresses.get(i).getLng()));
                                recommendLocation.getPoiInfo().location = latlng;
                                // City and line address are copied only when present. saveAddress
                                // later fills a blank city from the city label.
                                if(!JsonUtils.isEmpty(recommendAddresses.get(i).getCityName())){
                                    recommendLocation.getPoiInfo().city = recommendAddresses.get(i).getCityName();
                                }
                                if (!JsonUtils.isEmpty(recommendAddresses.get(i).getLineAddress())) {
                                    recommendLocation.getPoiInfo().address = recommendAddresses.get(i).getLineAddress();
                                }
                                recommendLocations.add(recommendLocation);
                            }
                        }
                        // The adapter and click listener are created only here, so the list
                        // appears once recommendations have arrived with non-empty data.
                        setupAddressList();
                    }
                } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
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
     * 更新要显示要列表信息，最多显示十条信息
     */
    private void refreshDisplayList() {
        // Shows at most 10 rows. In search mode it shows every POI from the latest search.
        // Otherwise recommendations come first and POIs fill the rest: 3 recommendations and 12
        // POIs give 3 + 7 = 10 rows, and 15 recommendations give the first 10 with no POIs.
        displayLocations.clear();
        if (searching) {
            displayLocations.addAll(poiLocations);
        } else {
            if (recommendLocations.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    displayLocations.add(recommendLocations.get(i));
                }
            } else {
                displayLocations.addAll(recommendLocations);
                // The remaining slots can't go below zero here, since this branch has at most 10
                // recommendations.
                int remainedSize = 10 - displayLocations.size();
                int poiSize = poiLocations.size();
                if (remainedSize <= poiSize) {
                    poiSize = remainedSize;
                }
                for (int i = 0; i < poiSize; i++) {
                    displayLocations.add(poiLocations.get(i));
                }
            }
        }
    }

    /**
     * Builds the list from the current pools and binds the adapter to displayLocations. A tap
     * saves the row at that position with the type matching upOrDown; any other mode ignores the
     * tap.
     */
    private void setupAddressList() {
        refreshDisplayList();
        addressAdapter = new CarPickUpLocationAdapter(this,displayLocations);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayLocations, which the adapter also reads, so rows and
                // saved entries match as long as the list is only changed through
                // refreshDisplayList and a notify.
                if (SetHomeOrCompanyAddressActivity.this.upOrDown.equals(homeType)) {//点击了家庭地址
                    CreateLocation addressBean = displayLocations.get(position);
                    saveAddress(addressBean,homeType);
                } else if (SetHomeOrCompanyAddressActivity.this.upOrDown.equals(companyType)) {//点击了公司地址
                    CreateLocation addressBean = displayLocations.get(position);
                    saveAddress(addressBean,companyType);
                }
            }
        });
    }

    /**
     * 保存地址
     */
    private void saveAddress(CreateLocation locationHome, String type) {
        // Without a network connection nothing is sent and nothing is shown.
        if (NetworkUtil.isNetworkAvailable(SetHomeOrCompanyAddressActivity.this)) {
            String authId = CommonUtils.getPreferences(SetHomeOrCompanyAddressActivity.this, "user_info_car").getString("auth_id", "");
            Map<String, String> params = new HashMap<>();
            params.put("authId", authId);
            params.put("lng", locationHome.getPoiInfo().location.longitude + "");
            params.put("lat", locationHome.getPoiInfo().location.latitude + "");
            params.put("type", type);
            params.put("address", locationHome.getPoiInfo().name);
            params.put("lineAddress", locationHome.getPoiInfo().address);
            // A blank city on the chosen entry is replaced by the city label's text, and this also
            // changes the entry itself.
            if (JsonUtils.isBlank(locationHome.getPoiInfo().city)) {
                locationHome.getPoiInfo().city = cityTextView.getText().toString().trim();
            }
            params.put("cityName", locationHome.getPoiInfo().city);
            RequestTask requestTask = new RequestTask(SetHomeOrCompanyAddressActivity.this, null);
            requestTask.setMethod(0);
            requestTask.setCallback(new com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> header) {
                    try {
                        if (map != null) {
                            String result = (String) map.get("result");
                            String message = (String) map.get("message");
                            // On success the server's message is shown, then the screen closes
                            // with its result; on failure the screen stays open.
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                CommonUtils.toast(SetHomeOrCompanyAddressActivity.this, message);
                                finishWithSuccess();
                            } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.toast(SetHomeOrCompanyAddressActivity.this, message);
                            }
                        } else {
                            CommonUtils.toast(SetHomeOrCompanyAddressActivity.this, getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.toast(SetHomeOrCompanyAddressActivity.this, getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.onlineCarSaveCustomerAddressUrl, params);
        }
    }

    //新增成功后，返回上一界面，并同时把信息返回上一界面
    private void finishWithSuccess() {
        // The caller receives result code 9 with successTag stored under the key "SCUSSES".
        Bundle bundle = new Bundle();
        bundle.putString("SCUSSES", successTag);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(9, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Opens the city picker with request code 6, which onActivityResult handles.
        if (v.getId() == R.id.city) {
            Intent intent = new Intent(this, ChooseCityActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no data changes nothing.
        if (data != null) {
            switch (requestCode) {
                case 6: {
                    // After a city is picked the list shows only POIs: either a keyword search in
                    // that city, or the POIs around the city's geocoded point.
                    searching = true;
                    String tempCity = data.getStringExtra("data");
                    // If the name contains the city_n string, its last character is removed before
                    // use, as is done for located cities in handleLocation.
                    if (tempCity.contains(getResources().getString(R.string.city_n))) {
                        city = tempCity.substring(0, tempCity.length() - 1);

                    } else {
                        city = tempCity;
                    }

                    Log.d("lyyo", "city111: " + city);
                    cityTextView.setText(city);

                    // Geocodes the city name by passing it as both the city and the address;
                    // onGetGeoCodeResult continues from the point it returns.
                    geoCoder.geocode(new GeoCodeOption().city(city).address(city));
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 逆地理编码，坐标转化为名称
     */
    private void reverseGeocode(LatLng latlng) {
        // A null point produces the "locate first" toast instead of a request; results come back
        // through onGetReverseGeoCodeResult.
        if (latlng != null) {
            mOption.location(latlng);
            geoCoder.reverseGeoCode(mOption);
        } else {
            showToast(R.string.locationFirst);
        }
    }

    /**
     * Carries on after a city pick. If a point was found, an empty keyword box triggers a reverse
     * geocode of that point, and otherwise the keyword is searched again in the new city.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LatLng latLng = geoCodeResult.getLocation();
        Log.d("lyyo", "latLng: " + latLng);
        if (latLng != null) {
            searching = true;
            String keyword = addressEditText.getText().toString().trim();
            if (JsonUtils.isEmpty(keyword)) {
                reverseGeocode(latLng);
            } else {
                poiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                        .keyword(keyword).pageNum(0).pageCapacity(10));
            }
        }
    }

    /**
     * 根据历史定位对当前位置做平滑处理
     *
     * @return 含有是否经过计算标记的 Bundle
     */
    private Bundle filterLocation(BDLocation location) {
        // Smooths a fix using the stored samples. The first two fixes are stored as they are, with
        // iscalculate 0.
        Bundle loc = new Bundle();
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationSample sample = new LocationSample();
            sample.location = location;
            sample.timestamp = System.currentTimeMillis();
            loc.putInt("iscalculate", 0);
            locationHistory.add(sample);
            return loc;
        }

        // The oldest sample is dropped when six are stored, so the weighting loop sees two to five
        // samples and indexes ScaleFactors.factors at positions 0 to 4.
        if (locationHistory.size() > 5) {//控制采样个数
            locationHistory.removeFirst();
        }

        // Adds up, for each stored sample, the distance to the new fix divided by the elapsed
        // milliseconds and by 1000, weighted by that sample's factor.
        double speed = 0;
        for (int i = 0; i < locationHistory.size(); i++) {
            LatLng sample = new LatLng(locationHistory.get(i).location.getLatitude(), locationHistory.get(i).location.getLongitude());
            LatLng cur = new LatLng(location.getLatitude(), location.getLongitude());
            double distance = DistanceUtil.getDistance(sample, cur);
            double time = System.currentTimeMillis() - locationHistory.get(i).timestamp;

            speed += (distance / time / 1000) * ScaleFactors.factors[i];
        }

        // Only a weighted value strictly between 0.00000999 and 0.00005 moves the fix to the
        // midpoint between it and the newest sample. For example, a newest latitude of 30.0 and a
        // new one of 30.2 give 30.1.
        if (speed > 0.00000999 && speed < 0.00005) {
            location.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
            location.setLatitude((locationHistory.get(locationHistory.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
            loc.putInt("iscalculate", 1);
        } else {
            loc.putInt("iscalculate", 0);
        }

        // The fix is stored after any adjustment, so later smoothing builds on the averaged
        // positions.
        LocationSample sample = new LocationSample();
        sample.location = location;
        sample.timestamp = System.currentTimeMillis();
        locationHistory.add(sample);
        return loc;
    }

    /**
     * 定位成功之后的数据处理
     */
    private void handleLocation(Bundle data) {
        // Uses the fix to reverse-geocode nearby POIs, set the city and record currentLocation.
        // Without a fix, it reads the city and coordinates saved in preferences. Either way it
        // then stops and unregisters the client, so one accepted fix ends live updates.
        try {
            BDLocation location = data.getParcelable("loc");
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                reverseGeocode(latLng);
                String tempCity = location.getCity();
                // The last character is removed only when the located name contains the city_n
                // string; a null city leaves the current value unchanged.
                if (tempCity != null && tempCity.contains(getResources().getString(R.string.city_n))) {
                    city = tempCity.substring(0, tempCity.length() - 1);
                } else if (tempCity != null) {
                    city = tempCity;
                }
                cityTextView.setText(city);

                currentLocation = latLng;
            } else {
                SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
                String lat = sp.getString("mylanStr", "");
                String lon = sp.getString("mylonStr", "");
                city = sp.getString("city", "");
                cityTextView.setText(city);
                // Saved coordinates are used only if both are non-empty and not the text "null"; a
                // value that is not a number throws, and the catch here ignores it.
                if (!TextUtils.isEmpty(lat) && !TextUtils.equals("null", lat) && !TextUtils.isEmpty(lon) && !TextUtils.equals("null", lon)) {
                    double lat_db = Double.valueOf(lat).doubleValue();
                    double lon_db = Double.valueOf(lon).doubleValue();
                    LatLng latLng = new LatLng(lat_db, lon_db);
                    currentLocation = latLng;
                }

            }
            // Setting the client to null here means onDestroy will not stop it a second time.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location client if it is still running, then destroys the search and geocoder
        // objects before the base class cleanup.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        poiSearch.destroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    /**
     * 定时采样
     */
    private static class LocationSample {
        /**
         * The fix as stored, which may already hold the smoothed coordinates; timestamp is the
         * time it was stored, in milliseconds.
         */
        BDLocation location;
        long timestamp;
    }

    /**
     * Nearby POIs from a reverse geocode replace the POI pool, and the list is rebuilt in whatever
     * mode searching is in. A result whose POI list is null is ignored.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null) {
            List<PoiInfo> poiInfos1 = reverseGeoCodeResult.getPoiList();
            poiInfos.clear();
            poiInfos.addAll(0,poiInfos1);
            fillPoiLocations(false);
            removeEmptyAddresses();
            refreshDisplayList();
            if (addressAdapter != null) {
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除空数据
     */
    private void removeEmptyAddresses() {
        // Drops POIs whose address JsonUtils.isEmpty rejects, or whose address is exactly one
        // space.
        if (poiLocations.size() > 0) {
            for (int i = 0; i < poiLocations.size(); i++) {
                if (JsonUtils.isEmpty(poiLocations.get(i).getPoiInfo().address) || " ".equals(poiLocations.get(i).getPoiInfo().address)) {
                    // The i-- keeps the index on the element that moved into this slot after the
                    // removal, so consecutive empty entries are all removed.
                    poiLocations.remove(i);
                    i--;
                }
            }
        }
    }
}
