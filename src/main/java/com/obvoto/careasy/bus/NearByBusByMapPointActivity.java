/*
 * Shows one bus station chosen on an earlier screen beside the user's position on a Baidu map, and
 * lists the bus lines that stop there with their stations and running hours. onCreate reads the
 * city, the current location and the station bean from the intent, binds the views, builds the map
 * and search objects, and then onSaved fills the header and starts one POI city search per line
 * name. Each POI result draws the station and location markers and searches the first matching
 * line by uid. Each line result, success or failure, raises resultCount, and once that reaches the
 * number of lines the adapter over busLineList is refreshed and its rows open
 * BusLineDetailActivity. The go-here button passes both coordinates to ThirdPartyNavigator, and
 * onDestroy releases the searches and marker icons.
 */
package com.obvoto.careasy.bus;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.ThirdPartyNavigator;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ShadowImageView;
import com.obvoto.careasy.bus.adapter.BusLineAdapter;
import com.obvoto.careasy.bus.bean.DetailBusLineBean;
import com.obvoto.careasy.bus.bean.NearbyBusBean;
import com.obvoto.careasy.view.scrolllayout.ScrollLayout;
import com.obvoto.careasy.view.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图显示附近公交
 */

public class NearByBusByMapPointActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

    /**
     * Shows the DetailBusLineBean rows through adapter; the rows can be clicked only after every
     * line search has finished.
     */
    private ContentListView busStationList;
    private ImageView iconImage;
    private TextView stationNameText;
    private TextView distanceText;
    private TextView divideText;
    private ImageButton goHereButton;
    private ShadowImageView roadConditionButton;
    /**
     * Tracks whether the map's traffic layer is on. It starts false, so the first tap on
     * roadConditionButton turns traffic on.
     */
    private boolean trafficEnabled;
    private TextView station1Text;
    private TextView station2Text;
    private TextView station3Text;
    private TextView station4Text;
    /**
     * loadingBar stays visible until every line has been counted, while progressBar is hidden on
     * the first POI result of any kind.
     */
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private BusLineAdapter adapter;
    // 展开缩进布局相关字段
    private RelativeLayout mapContainer;
    private ScrollLayout scrollLayout;
    private BaiduMap baiduMap;
    private View topView;
    /**
     * Both markers are replaced on each successful POI result, and MarkerClickListener compares
     * them by reference to choose the info-window text.
     */
    private Marker stationMarker;
    private Marker myLocationMarker;

    private PoiSearch poiSearch;
    private BusLineSearch busLineSearch;

    /**
     * Taken from the intent and used as the scope of both searches and of the navigation request.
     */
    private String city;
    /**
     * The end point handed to navigation by onClick.
     */
    private LatLng stationLocation;
    private LatLng myLocation;

    private BitmapDescriptor myLocationIcon;
    private BitmapDescriptor busIcon;
    private NearbyBusBean nearbyBus;
    /**
     * Line names from the station bean. Its length is the number of search chains to wait for, and
     * its first four entries fill the station text views.
     */
    private String busLines[];
    /**
     * Counts the lines whose search chain has ended, whether it succeeded or not; it is compared
     * with busLines.length to decide when the list is complete.
     */
    private int resultCount = 0;
    /**
     * Backing list shared with adapter. Beans are appended as line results arrive and are shown on
     * the final notifyDataSetChanged.
     */
    private List<DetailBusLineBean> busLineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_near_by_bus_by_map_point_new_activity);
        // The order matters: readIntentExtras must set nearbyBus and busLines, initViews must bind
        // the views that onSaved writes to, and initMap must create poiSearch before onSaved
        // starts searching.
        initActionBar();
        readIntentExtras();
        initViews();
        initMap();
        onSaved();
    }

    /**
     * Fills the station header and line tags, then starts one POI search per line; the results
     * arrive later in onGetPoiResult.
     */
    private void onSaved() {
        loadingBar.setVisibility(View.VISIBLE);
        iconImage.setImageResource(R.mipmap.car_easy_bus_map_station_ico);
        // The distance is shown with "m" appended, so 350 becomes "350m".
        distanceText.setText(nearbyBus.getDistance() + "m");
        stationNameText.setText(nearbyBus.getStationName());
        // 设置button path
        ShapeUtils.createRoundRect(0, 25).setStroke(2, getResources().getColor(R.color.c5));
        if (busLines != null && busLines.length > 0) {
            for (int i = 0; i < busLines.length; i++) {
                // The visibility branches depend only on the array length, so every pass of the
                // loop gives the same outcome. There are only four text views, so at most four
                // names are shown, while every line is still searched.
                if (busLines.length > 3) {
                    station1Text.setVisibility(View.VISIBLE);
                    station2Text.setVisibility(View.VISIBLE);
                    station3Text.setVisibility(View.VISIBLE);
                    // 前三条线路名较短时四个路线一起显示
                    if ((busLines[0].length() + busLines[1].length() + busLines[2].length()) < 8) {
                        station4Text.setVisibility(View.VISIBLE);
                        station4Text.setText(busLines[3]);
                    } else {
                        // A sum of 8 or more, as with "101路","102路","103路" at 12 characters, hides
                        // the fourth tag; "1路","2路","3路" at 6 characters keeps it.
                        station4Text.setVisibility(View.GONE);
                    }
                    station1Text.setText(busLines[0]);
                    station2Text.setText(busLines[1]);
                    station3Text.setText(busLines[2]);
                    station4Text.setText(busLines[3]);

                } else if (busLines.length == 1) {
                    station1Text.setVisibility(View.VISIBLE);
                    station1Text.setText(busLines[0]);
                } else if (busLines.length == 2) {
                    station1Text.setVisibility(View.VISIBLE);
                    station2Text.setVisibility(View.VISIBLE);
                    station1Text.setText(busLines[0]);
                    station2Text.setText(busLines[1]);
                } else if (busLines.length == 3) {
                    station1Text.setVisibility(View.VISIBLE);
                    station2Text.setVisibility(View.VISIBLE);
                    station3Text.setVisibility(View.VISIBLE);
                    station1Text.setText(busLines[0]);
                    station2Text.setText(busLines[1]);
                    station3Text.setText(busLines[2]);
                }
                // Dropping the last character turns "12路" into "12". This value is only logged;
                // the search keyword below is the full name.
                String resultBusLine = busLines[i].substring(0, busLines[i].length() - 1);
                Log.i("NearbyBus", "检索的busline:" + busLines[i] + "----resultBusLine:" + resultBusLine);
                // 在地图上查询，绘制站点和当前定位位置
                poiSearch.searchInCity(new PoiCitySearchOption().city(city).pageCapacity(100).keyword(busLines[i]));
            }
        } else {
            // With no lines, no search is started, so loadingBar made visible above is hidden here.
            loadingBar.setVisibility(View.INVISIBLE);
            // With no lines the divider is hidden as well.
            divideText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires the "currentlocation" extra in the form "latitude,longitude", so "30.5,114.3" gives
     * latitude 30.5 and longitude 114.3. A missing extra, a missing comma, a non-number or a
     * missing NearbyBusBean throws here.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        String location = intent.getStringExtra("currentlocation");
        String[] locationStr = location.split(",");
        myLocation = new LatLng(Double.parseDouble(locationStr[0]), Double.parseDouble(locationStr[1]));
        nearbyBus = intent.getParcelableExtra("NearbyBusBean");
        stationLocation = nearbyBus.getStationLaction();
        busLines = nearbyBus.getBusLine();
    }

    /**
     * Creates the two marker icons and both search objects and sets up the map; onDestroy releases
     * the icons and searches.
     */
    private void initMap() {
        // 初始化自定义marker
        myLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_my_location);
        busIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_bus_normal_new);
        //  初始化搜索类
        poiSearch = PoiSearch.newInstance();
        // POI results come to this activity's onGetPoiResult. busLineSearchListener is a field
        // initializer, so it is already set when onCreate runs.
        poiSearch.setOnGetPoiSearchResultListener(this);
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(busLineSearchListener);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        //去掉放大缩小控件
        supportMapFragment.getMapView().showZoomControls(false);
        baiduMap = supportMapFragment.getBaiduMap();
        // Starts from an empty map at zoom level 15; markers are only added once a POI search
        // succeeds.
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));

        // 切换实时路况
        roadConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the map layer and the flag together so that they stay in step.
                if (trafficEnabled) {
                    baiduMap.setTrafficEnabled(false);
                    trafficEnabled = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    trafficEnabled = true;
                }
            }
        });
        // Marker taps center the map and show an info window; see MarkerClickListener.
        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
    }


    /**
     * Needs a theme that provides an action bar. Only the custom title view is displayed, and its
     * back button closes the activity.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.fujingongjiao));
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        // Both the panel offset and the map height below are derived from the screen width.
        int screenWidth = DensityUtils.getScreenWidth(this);
        busStationList = (ContentListView) findViewById(R.id.lv_details_bus_station);
        iconImage = (ImageView) findViewById(R.id.iv_details_icon);
        stationNameText = (TextView) findViewById(R.id.tv_details_station_name);
        distanceText = (TextView) findViewById(R.id.tv_details_distance);
        divideText = (TextView) findViewById(R.id.tv_details_divide);
        roadConditionButton = (ShadowImageView) findViewById(R.id.ib_road_condition);
        goHereButton = (ImageButton) findViewById(R.id.ib_gohere);
        loadingBar = (ProgressBar) findViewById(R.id.pb);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        station1Text = (TextView) findViewById(R.id.tv_station1);
        station2Text = (TextView) findViewById(R.id.tv_station2);
        station3Text = (TextView) findViewById(R.id.tv_station3);
        station4Text = (TextView) findViewById(R.id.tv_station4);
        topView = findViewById(R.id.top_view);
        // Starts hidden and is shown only when the scroll layout reports CLOSED.
        topView.setVisibility(View.INVISIBLE);
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        scrollLayout.setMinOffset(0);
        // The maximum offset is half that width plus 33 dp, converted to pixels.
        scrollLayout.setMaxOffset(screenWidth / 2 + DensityUtils.dpToPx(this, 33));
        scrollLayout.setIsSupportExit(false);
        scrollLayout.setMode(0);
        // Alpha 0 makes the panel background fully transparent, so the map stays visible behind
        // it.
        scrollLayout.getBackground().setAlpha(0);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        mapContainer = (RelativeLayout) findViewById(R.id.rl_map);
        // The map area is half the screen width tall, for example 540 px on a 1080 px screen,
        // which is also the base of the max offset above.
        mapContainer.getLayoutParams().height = screenWidth / 2;
        goHereButton.setOnClickListener(this);
        // The adapter keeps this same list instance, so beans added later show up after
        // notifyDataSetChanged.
        busLineList = new ArrayList<DetailBusLineBean>();
        adapter = new BusLineAdapter(this, busLineList);
        busStationList.setAdapter(adapter);
    }

    private ScrollLayout.ScrollChangedListener scrollListener = new ScrollLayout.ScrollChangedListener() {
        @Override
        public void onScrollStatusChanged(ScrollLayout.Status status) {
            if (topView != null) {
                switch (status) {
                    case EXIT:
                        topView.setVisibility(View.INVISIBLE);
                        break;
                    case CLOSED:
                        topView.setVisibility(View.VISIBLE);
                        break;
                    case OPENED:
                        topView.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        topView.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        @Override
        public void onChildScroll(int h) {

        }

        @Override
        public void onScrollProgressChanged(float scrollProgress) {
            if (topView != null) {
                topView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * busLineSearch calls this with real results, and onGetPoiResult calls it directly with null
     * when no line search can start, so every line's chain ends here.
     */
    OnGetBusLineSearchResultListener busLineSearchListener = new OnGetBusLineSearchResultListener() {
        @Override
        public void onGetBusLineResult(BusLineResult busLineResult) {

            // A successful result is counted first and added to the list only if its name has a
            // bracketed part.
            if (busLineResult != null && busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
                resultCount++;
                Log.i("NearbyBus", "bus检索回调的数据:" + busLineResult.getBusLineName());
                DetailBusLineBean list = new DetailBusLineBean();
                String busLineName = busLineResult.getBusLineName();
                Date startTime = busLineResult.getStartTime();
                Date endTime = busLineResult.getEndTime();
                // Start and end times are formatted as "HH:mm", for example 06:30.
                String start = DateUtils2.formatDate(startTime, "HH:mm");
                String end = DateUtils2.formatDate(endTime, "HH:mm");
                List<String> busStation = new ArrayList<String>();
                List<BusLineResult.BusStation> busLineStations = busLineResult.getStations();
                // Station titles are copied in the order the result returns them.
                for (int i = 0; i < busLineStations.size(); i++) {
                    busStation.add(busLineStations.get(i).getTitle());
                }
                // The name is expected to hold parentheses, as in "X(A-B)". Without them, bl is
                // empty and the line is not added. For "路(A-B)" with "(" at 1 and ")" at
                // 5, bl is the text at indices 2 to 4, "A-B".
                int open = busLineName.indexOf("(");
                int close = busLineName.indexOf(")");
                String bl = open >= 0 && close > open ? busLineName.substring(open + 1, close) : "";
                // 括号前的部分为线路名
                String busLine = open >= 0 ? busLineName.substring(0, open) : busLineName;
                if (!TextUtils.isEmpty(bl)) {
                    String reverseLine = "";
                    if (!TextUtils.isEmpty(bl)) {
                        String[] resultLine = bl.split("-");
                        // Without a "-" in bl, reverseLine stays empty. "A-B"
                        // becomes "B--A".
                        if (resultLine.length > 1) {
                            reverseLine = resultLine[1] + "--" + resultLine[0];
                        }
                    }
                    list.setBusLineName(busLine);
                    list.setStations(busStation);
                    list.setStartTime(start);
                    list.setEndTime(end);
                    list.setForwardLine(bl);
                    list.setReverseLine(reverseLine);
                    // Beans are appended in the order the results arrive.
                    busLineList.add(list);
                }
            } else {
                // Failures, including the null passed from onGetPoiResult, still count toward
                // completion.
                resultCount++;
            }
                // The list is refreshed only once resultCount reaches the number of requested
                // lines. Failed POI and line searches raise the count too, so every line is
                // counted once.
                if (resultCount >= busLines.length) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    Log.i("NearbyBus", "xun huan jian suo wan zhixing ci shu");
                    adapter.notifyDataSetChanged();
                    // The row click listener is set only here, so rows can't open before the list
                    // is complete; position indexes busLineList directly.
                    busStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(NearByBusByMapPointActivity.this,
                                    BusLineDetailActivity.class);
                            // The cast needs DetailBusLineBean to implement Parcelable, or it
                            // throws ClassCastException.
                            intent.putExtra("list", (Parcelable) busLineList.get(position));
                            String sn = nearbyBus.getStationName();
                            // The station name is passed as "" when it is null or empty.
                            intent.putExtra("sn", TextUtils.isEmpty(sn) ? "" : sn);
                            startActivity(intent);
                        }
                    });
                }
        }
    };

    /**
     * Handles the POI search for one line name. Every outcome either starts one line search or
     * counts the line as done through busLineSearchListener.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // progressBar is hidden on the first result, whatever its outcome.
        progressBar.setVisibility(View.INVISIBLE);
        // A null result or RESULT_NOT_FOUND shows a toast. Any other error code falls through
        // silently. Both cases count the line as done through the bus-line listener.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast("未找到结果");
            busLineSearchListener.onGetBusLineResult(null);
            return;
        }
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            busLineSearchListener.onGetBusLineResult(null);
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing removes the previous markers and info window, so repeated successes leave a
            // single pair of markers.
            baiduMap.clear();
            Log.i("NearbyBus", String.valueOf(nearbyBus.getStationLaction().latitude) + String.valueOf(nearbyBus.getStationLaction().longitude));
            MarkerOptions stationOptions = new MarkerOptions().position(nearbyBus.getStationLaction()).icon(busIcon);
            MarkerOptions myLocationOptions = new MarkerOptions().position(myLocation).icon(myLocationIcon);
            // addOverlay returns an Overlay; the cast holds because the options are MarkerOptions.
            stationMarker = (Marker) baiduMap.addOverlay(stationOptions);
            myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(myLocation);
            // The map is centered on the user's location, not on the station.
            baiduMap.setMapStatus(status);
            // 用第一个结果查询公交路线
            List<PoiInfo> poiInfos = result.getAllPoi();
            // The break means only the first POI is used for the bus-line search. An empty result
            // list starts no search and counts the line as done.
            for (PoiInfo poiInfo : poiInfos) {
                String uid = poiInfo.uid;
                // The uid selects the line for the detail search, whose result arrives in
                // busLineSearchListener.
                busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(uid));
                break;
            }
            if (poiInfos.isEmpty()) {
                busLineSearchListener.onGetBusLineResult(null);
            }
        }
    }

    /**
     * Only searchInCity is used, so the detail and indoor callbacks that the interface requires do
     * nothing.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * city and the two "latitude,longitude" strings are passed through unchanged to
     * ThirdPartyNavigator.
     */
    private void startNavigation(String city, String startPoint, String endPoint) {
        ThirdPartyNavigator.create(this).openRoutePlan(city, startPoint, endPoint, 1);
    }

    @Override
    public void onClick(View v) {
        if (myLocation == null || stationLocation == null) {
            ToastHelper.getInstance().showToast(NearByBusByMapPointActivity.this, getResources().getString(R.string.no_data));
            return;
        }
        // Latitude comes first, so a location at 30.5, 114.3 gives "30.5,114.3".
        String startPoint = String.valueOf(myLocation.latitude) + "," + String.valueOf(myLocation.longitude);
        String endPoint = String.valueOf(stationLocation.latitude) + "," + String.valueOf(stationLocation.longitude);
        startNavigation(city, startPoint, endPoint);
    }

    @Override
    protected void onDestroy() {
        if (myLocationMarker != null) {
            myLocationMarker = null;
        }
        if (stationMarker != null) {
            stationMarker = null;
        }
        poiSearch.destroy();
        busLineSearch.destroy();
        myLocationIcon.recycle();
        busIcon.recycle();
        super.onDestroy();
    }

    /**
     * Centers the map on the tapped marker and shows its label in an info window.
     */
    private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
            baiduMap.setMapStatus(mapStatusUpdate);
            InfoWindow infoWindow;
            // A new button is built on each tap. Only the station and my-location markers get
            // text; any other marker gets a blank button.
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.car_easy_rent_shishi_pop_bg);
            if (marker == stationMarker) {
                button.setText(nearbyBus.getStationName());
            } else if (marker == myLocationMarker) {
                button.setText(getString(R.string.mylocationstr));
            }
            button.setTextColor(Color.DKGRAY);
            LatLng position = marker.getPosition();
            // fromView turns the button into a bitmap, -47 is passed as the vertical offset, and
            // the window has no click listener.
            infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), position, -47, null);
            baiduMap.showInfoWindow(infoWindow);
            // Returning true consumes the tap.
            return true;
        }
    }
}
