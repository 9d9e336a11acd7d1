/*
 * Shows an organisation's vehicles as clustered markers on a Baidu map, with tabs that filter by
 * task and counters that split the fleet into driving, stopped and exception cars. On creation it
 * reads the launch extras, centres the map on the passed point and requests the user's profile;
 * the profile reply supplies the user id that every later vehicle query sends. Each tab, area or
 * nature change runs loadCarData again, which resets the counters, re-queries positions, feeds the
 * cluster manager through onSaved and recomputes the counters. Tapping a single car marker fetches
 * that car's latest position and shows it in an info window, and a shared Handler re-applies the
 * zoom a second after map moves so markers redraw.
 */
package com.obvoto.careasy.baselib.base.clusterutil.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.clusterutil.adapter.AreaAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.Cluster;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.ClusterItem;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.ClusterManager;
import com.obvoto.careasy.baselib.base.clusterutil.bean.AreaBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarPositionBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarSignListBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.base.clusterutil.loader.NatureLoader;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.SelectPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that also acts as its own click, list-item, map-loaded, marker, nature-loader, request
 * and popup-top listener, so most callbacks below arrive on this instance.
 */
public class OrganSearchMarkerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener,
        NatureLoader.NatureCallback, RequestTask.RequestCallback, SelectPopup.SelectPopupTopListener {
    private TextView allText, noTaskText, haveTaskText, allNumText, noTaskNumText, haveTaskNumText,
            cursorOne, cursorTwo, cursor, addressText, natureText, allCarNumText, staticsCarNumText,
            expectionCarNumText, runningCarNumText, queryText;
    private LinearLayout allCarLayout, noTaskLayout, haveTaskLayout,
            allCarNumLayout, staticsCarLayout, runningCarLayout, expectionCarLayout;
    private ListView leftListView;
    private ImageView arrowCityImage, zoomInButton, zoomOutButton;
    private DrawerLayout drawerLayout;
    /**
     * Task filter sent as "type" to the position query: "" for all cars, "noTask" or "task", set
     * by the three tabs in onClick.
     */
    private String taskType = "";
    /**
     * Area the screen is filtered to; seeded from the launch extras, replaced by onItemClick and
     * passed to CarInfoActivity, NatureLoader and the single-car query.
     */
    private String areaId = "";
    /**
     * Positions from the latest vehicle query; loadCarData swaps in a new list on each successful
     * reply, and onSaved builds the cluster items from it.
     */
    private List<CarLocationBean> carLocations = new ArrayList<>();
    /**
     * Status list from the latest query; after loadCarData removes cars already counted as stopped
     * or driving, its size is the exception count.
     */
    List<CarStatusListBean> carStatusList = new ArrayList<>();
    /**
     * Cars whose status equals the motionless string; their count fills the static counter.
     */
    private List<CarLocationBean> stoppedCars = new ArrayList<>();
    /**
     * Cars whose status equals the holiday_travel_driver string; their count fills the running
     * counter.
     */
    private List<CarLocationBean> drivingCars = new ArrayList<>();
    private List<CarLocationBean> pendingCars = new ArrayList<>();
    private List<AreaBean> areaList;
    private List<CarSignListBean> carSignList = new ArrayList<>();
    /**
     * Display texts of the nature list, in the same order as that list, so a popup position maps
     * back to its entry.
     */
    private ArrayList<String> signTexts = new ArrayList<>();
    private String userId, organType, organizationAreaId, organId, organName, sign, point, belongSource;
    private int selectedIndex = 0;
    /**
     * Nature key sent as "carSign"; an empty string means no nature filter.
     */
    private String carSign = "";
    /**map*/
    MapView mapView;
    BaiduMap baiduMap;
    MapStatus mapStatus;
    private ClusterManager<CarClusterItem> clusterManager;
    private AreaAdapter areaAdapter;
    private LinearLayout inputSearchLayout;

    /**
     * Launch helper; the extra keys written here must match the ones read in loadIntentExtras, or
     * those fields stay null.
     */
    public static void start(Context context, String organId, String organName, String sign, String point, String areaId, String belongSource) {
        Intent intent = new Intent(context, OrganSearchMarkerActivity.class);
        intent.putExtra("organid", organId);
        intent.putExtra("organName", organName);
        intent.putExtra("sign", sign);
        intent.putExtra("point", point);
        intent.putExtra("areaId", areaId);
        intent.putExtra("belong_source", belongSource);
        context.startActivity(intent);
    }

    /**
     * Copies the launch extras into fields; any extra not supplied comes back null.
     */
    private void loadIntentExtras() {
        organId = getIntent().getStringExtra("organid");
        organName = getIntent().getStringExtra("organName");
        sign = getIntent().getStringExtra("sign");
        point = getIntent().getStringExtra("point");
        areaId = getIntent().getStringExtra("areaId");
        belongSource = getIntent().getStringExtra("belong_source");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_cluster);
        initActionBar();
        // Extras must be loaded before bindClickListeners, which checks organId, and before the
        // point parsing below.
        loadIntentExtras();
        findViews();
        bindClickListeners();
        // Starts the asynchronous profile request; its reply in onResult sets userId and then
        // triggers the first loadCarData.
        loadUserInfo();
        // The point string is "longitude,latitude", so index 1 is passed as latitude and index 0
        // as longitude; for "116.4,39.9" the map centres on latitude 39.9, longitude 116.4 at zoom
        // 8.
        if (!JsonUtils.isEmpty(point)) {
            String[] pointPosition = point.split(",");
            moveMapTo(Double.valueOf(pointPosition[1]), Double.valueOf(pointPosition[0]), 8);
        }
        queryText.setText(organName);
        addressText.setVisibility(View.GONE);
        arrowCityImage.setVisibility(View.GONE);
        // clusterManager is built after the map has been fetched from mapView, so baiduMap is set
        // here even when no point was passed.
        baiduMap = mapView.getMap();
        clusterManager = new ClusterManager<>(this, baiduMap);
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.setOnMarkerClickListener(clusterManager);
        // A cluster tap centres on the cluster and zooms one level in; the current zoom is
        // truncated first, so zoom 12.7 becomes 12 and then 13.
        clusterManager.setOnClusterTapListener(new ClusterManager.ClusterTapListener<CarClusterItem>() {
            @Override
            public boolean onClusterTap(Cluster<CarClusterItem> cluster) {
                LatLng position = cluster.getPosition();
                int zoom = (int) baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(position).zoom(zoom + 1).build()));
                return false;
            }
        });
        // A tap on a single car looks up that car's current position by its number and sign, and
        // the reply opens its info window.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<CarClusterItem>() {
            @Override
            public boolean onClusterItemClick(CarClusterItem carClusterItem) {
                CarLocationBean carLocationBean = carClusterItem.carLocation;
                loadCarPosition(carLocationBean.getCarno(), carLocationBean.getSign());
                return false;
            }
        });
        // This replaces the clusterManager marker listener set a few lines above, because the map
        // holds one marker click listener. onMarkerClick passes marker taps on to the cluster manager.
        baiduMap.setOnMarkerClickListener(OrganSearchMarkerActivity.this);
    }

    /**
     * Builds the target status, re-registers this activity as the map-loaded callback and animates
     * to the target.
     */
    private void moveMapTo(Double lat, Double lng, int zoom) {
        mapStatus = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(zoom).build();
        baiduMap = mapView.getMap();
        // The map is fetched again from mapView on every move.
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // Every map move schedules a zoom re-apply one second later. Repeated calls queue repeated
        // refreshes; any still pending are removed in onDestroy.
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Sends the stored auth_id (empty if none was saved) in mode 2; the reply comes back to this
     * activity's onResult.
     */
    private void loadUserInfo() {
        SharedPreferences sharedPreferences = CommonUtils.getPrefs(OrganSearchMarkerActivity.this, "user_info_car");
        String authId = sharedPreferences.getString("auth_id", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("authId", authId);
        RequestTask task = new RequestTask(OrganSearchMarkerActivity.this, null);
        task.setMode(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseUserMsgAltUrl, params);
    }

    /**
     * Swaps the action bar for a custom layout with a title and a back button that runs
     * onBackPressed; nothing is set when the window has no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.supervision));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Routes all tab, counter, zoom, area and nature views to onClick.
     */
    private void bindClickListeners() {
        allCarLayout.setOnClickListener(this);
        noTaskLayout.setOnClickListener(this);
        haveTaskLayout.setOnClickListener(this);
        allCarNumLayout.setOnClickListener(this);
        leftListView.setOnItemClickListener(this);
        addressText.setOnClickListener(this);
        natureText.setOnClickListener(this);
        runningCarLayout.setOnClickListener(this);
        expectionCarLayout.setOnClickListener(this);
        staticsCarLayout.setOnClickListener(this);
        // The search bar gets a click listener only when no organisation id was passed in.
        if (JsonUtils.isEmpty(organId)) {
            inputSearchLayout.setOnClickListener(this);
        }
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
    }

    /**
     * Must run before bindClickListeners and before any code that touches the views, since every
     * view field stays null until found here.
     */
    private void findViews() {
        mapView = (MapView) findViewById(R.id.bmapView);
        allText = (TextView) findViewById(R.id.tv_all);
        noTaskText = (TextView) findViewById(R.id.tv_no_task);
        haveTaskText = (TextView) findViewById(R.id.tv_have_task);
        allCarLayout = (LinearLayout) findViewById(R.id.ll_all_car);
        noTaskLayout = (LinearLayout) findViewById(R.id.ll_no_task);
        haveTaskLayout = (LinearLayout) findViewById(R.id.ll_have_task);
        cursorOne = (TextView) findViewById(R.id.cursor_one);
        cursorTwo = (TextView) findViewById(R.id.cursor_two);
        cursor = (TextView) findViewById(R.id.cursor);
        addressText = (TextView) findViewById(R.id.tv_address);
        allCarNumLayout = (LinearLayout) findViewById(R.id.ll_all_car_num);
        runningCarLayout = (LinearLayout) findViewById(R.id.ll_running_car);
        expectionCarLayout = (LinearLayout) findViewById(R.id.ll_expection_car);
        staticsCarLayout = (LinearLayout) findViewById(R.id.ll_statics_car);
        leftListView = (ListView) findViewById(R.id.lv_left);
        zoomInButton = (ImageView) findViewById(R.id.iv_enlarge);
        zoomOutButton = (ImageView) findViewById(R.id.iv_narrow);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        inputSearchLayout = (LinearLayout) findViewById(R.id.ll_input_search);
        allNumText = (TextView) findViewById(R.id.tv_num_all);
        noTaskNumText = (TextView) findViewById(R.id.tv_num_no_task);
        haveTaskNumText = (TextView) findViewById(R.id.tv_num_have_task);
        natureText = (TextView) findViewById(R.id.tv_nature);
        allCarNumText = (TextView) findViewById(R.id.tv_all_car_num);
        runningCarNumText = (TextView) findViewById(R.id.tv_running_car_num);
        expectionCarNumText = (TextView) findViewById(R.id.tv_expection_car_num);
        staticsCarNumText = (TextView) findViewById(R.id.tv_statics_car_num);
        queryText = (TextView) findViewById(R.id.query);
        arrowCityImage = (ImageView) findViewById(R.id.iv_arrow_city);
    }

    @Override
    public void onClick(View v) {
        // Branches on the tapped view's id; each of the three tab branches recolours the labels,
        // shows one cursor and reloads with its task type.
        int viewId = v.getId();
        if (viewId == R.id.ll_all_car) {
            taskType = "";
            allText.setTextColor(getResources().getColor(R.color.c12));
            allNumText.setTextColor(getResources().getColor(R.color.c12));
            noTaskNumText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskNumText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskText.setTextColor(getResources().getColor(R.color.C9));
            cursorOne.setVisibility(View.VISIBLE);
            cursorTwo.setVisibility(View.INVISIBLE);
            cursor.setVisibility(View.INVISIBLE);
            taskType = "";
            loadCarData();
        } else if (viewId == R.id.ll_no_task) {
            allText.setTextColor(getResources().getColor(R.color.C9));
            allNumText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.c12));
            noTaskNumText.setTextColor(getResources().getColor(R.color.c12));
            haveTaskText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskNumText.setTextColor(getResources().getColor(R.color.C9));
            cursorOne.setVisibility(View.INVISIBLE);
            cursorTwo.setVisibility(View.VISIBLE);
            cursor.setVisibility(View.INVISIBLE);
            taskType = "noTask";
            loadCarData();
        } else if (viewId == R.id.ll_have_task) {
            allText.setTextColor(getResources().getColor(R.color.C9));
            allNumText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.C9));
            noTaskNumText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskText.setTextColor(getResources().getColor(R.color.c12));
            haveTaskNumText.setTextColor(getResources().getColor(R.color.c12));
            cursorOne.setVisibility(View.INVISIBLE);
            cursorTwo.setVisibility(View.INVISIBLE);
            cursor.setVisibility(View.VISIBLE);
            taskType = "task";
            loadCarData();
        } else if (viewId == R.id.ll_all_car_num) {

        } else if (viewId == R.id.ll_running_car) {
            CarInfoActivity.start(this, drivingCars, carStatusList, stoppedCars, 0, areaId);
        } else if (viewId == R.id.ll_expection_car) {
            CarInfoActivity.start(this, drivingCars, carStatusList, stoppedCars, 1, areaId);
        } else if (viewId == R.id.ll_statics_car) {
            CarInfoActivity.start(this, drivingCars, carStatusList, stoppedCars, 2, areaId);
        } else if (viewId == R.id.iv_enlarge) {
            int zoom = (int) baiduMap.getMapStatus().zoom;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom + 1).build()));
        } else if (viewId == R.id.iv_narrow) {
            int zoom = (int) baiduMap.getMapStatus().zoom;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom - 1).build()));
        } else if (viewId == R.id.tv_address) {
            // The area drawer opens or closes only when an area list is present and not empty.
            if (areaList != null && areaList.size() > 0) {
                toggleDrawer();
            }
        } else if (viewId == R.id.ll_input_search) {

        } else if (viewId == R.id.tv_nature) {
            // Loads the nature list for the current area and source; the result arrives in
            // onNatureLoaded through the callback registered here.
            NatureLoader natureLoader = new NatureLoader(OrganSearchMarkerActivity.this,
                    areaId, belongSource);
            natureLoader.load();
            natureLoader.setCallback(OrganSearchMarkerActivity.this);
        }
    }

    /**
     * Opens the left drawer if it is closed and closes it otherwise.
     */
    private void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected void onPause() {
        // MapView must be told about pause and resume so the map stops and restarts drawing with
        // the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending refreshes are dropped before the MapView is destroyed, so the Handler never
        // touches a destroyed map.
        handler.removeCallbacks(refreshRunnable);
        handler.removeMessages(1);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Posted with a one-second delay by moveMapTo and onSaved; it only sends message 1 to the
     * Handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    // Re-applies the current zoom level so the map redraws its markers
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int zoom = (int) baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds the cluster items from carLocations, one per car that has latitude and longitude
     * text, hands them to the cluster manager and schedules a zoom re-apply a second later so the
     * new markers draw.
     */
    public void onSaved() {
        try {
            List<CarClusterItem> items = new ArrayList<>();
            items.clear();
            for (int i = 0; i < carLocations.size(); i++) {
                if (!JsonUtils.isEmpty(String.valueOf(carLocations.get(i).getLatitude()))
                        && !JsonUtils.isEmpty(String.valueOf(carLocations.get(i).getLongitude()))) {
                    if (!items.contains(new CarClusterItem(carLocations.get(i)))) {
                        items.add(new CarClusterItem(carLocations.get(i)));
                    }
                }
            }
            clusterManager.setItems(items);
            handler.postDelayed(refreshRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cluster item for one car; it keeps the whole location bean so a marker tap can read its
     * number and sign.
     */
    public class CarClusterItem implements ClusterItem {
        private final LatLng position;
        private String carNo;
        private CarLocationBean carLocation;
        private String carStatus, direction, serialNumber;

        /**
         * Copies position, number, status, direction and serial number from the bean when the item
         * is created.
         */
        public CarClusterItem(CarLocationBean carLocationBean) {
            position = new LatLng(carLocationBean.getLatitude(), carLocationBean.getLongitude());
            carNo = carLocationBean.getCarno();
            carStatus = carLocationBean.getCarStatus();
            carLocation = carLocationBean;
            direction = carLocationBean.getDirection();
            serialNumber = carLocationBean.getSn();
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        /**
         * Inflates a fresh marker view with the car number on each call; the bubble is red when
         * the car has no serial number, yellow when it has one and its status matches STANDBY,
         * green when it matches USE, and otherwise keeps the layout's default background.
         */
        @Override
        public BitmapDescriptor getIcon() {
            View view = LayoutInflater.from(OrganSearchMarkerActivity.this).inflate(R.layout.car_easy_carno_marker, null);
            TextView carNoView = (TextView) view.findViewById(R.id.tv_car_no);
            carNoView.setText(carNo);
            if (!JsonUtils.isEmpty(serialNumber)) {
                if (!JsonUtils.isEmpty(carStatus) &&
                        carStatus.equals(OrganSearchMarkerActivity.this.getResources().getString(R.string.STANDBY))) {
                    carNoView.setBackgroundResource(R.drawable.bubble_yellow);
                } else if (!JsonUtils.isEmpty(carStatus) &&
                        carStatus.equals(OrganSearchMarkerActivity.this.getResources().getString(R.string.USE))) {
                    carNoView.setBackgroundResource(R.drawable.bubble_green);
                }
            } else {
                carNoView.setBackgroundResource(R.drawable.bubble_red);
            }
            return BitmapDescriptorFactory.fromView(view);
        }
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> cookies) {
        try {
            if (response != null) {
                String result = (String) response.get("result"),
                        message = (String) response.get("message"),
                        model = (String) response.get("model");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    Map<String, Object> map = JsonUtils.parseMap(model);
                    String areaList = (String) map.get("areaList"),
                            user = (String) map.get("user"),
                            organ = (String) map.get("organ"),
                            area = (String) map.get("area");
                    Map<String, Object> userMap = JsonUtils.parseMap(user);
                    userId = (String) userMap.get("id");
                    Map<String, Object> organMap = JsonUtils.parseMap(organ);
                    organType = (String) organMap.get("organ_type");
                    Map<String, Object> areaMap = JsonUtils.parseMap(area);
                    organizationAreaId = (String) areaMap.get("id");
                    loadCarData();
                } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showMessage(this, message);
                } else {
                    CommonUtils.showMessage(this, getString(R.string.system_error));
                }
            } else {
                CommonUtils.showMessage(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showMessage(this, getString(R.string.system_error));
        }

    }

    /**
     * Resets the screen and re-queries vehicles with the current user, task type, organisation,
     * nature key and sign; the reply rebuilds the markers and all counters.
     */
    private void loadCarData() {
        // Re-centres on the launch point at zoom 10 before the query; a successful reply with cars
        // later moves to the first car at zoom 16.
        if (!JsonUtils.isEmpty(point)) {
            String[] pointPosition = point.split(",");
            moveMapTo(Double.valueOf(pointPosition[1]), Double.valueOf(pointPosition[0]), 10);
        }
        // The lists and counters are cleared before the request, so the screen shows zeros until
        // the reply arrives or if it fails.
        carLocations.clear();
        carStatusList.clear();
        stoppedCars.clear();
        drivingCars.clear();
        pendingCars.clear();
        noTaskText.setText("0");
        haveTaskText.setText("0");
        allText.setText("0");
        allCarNumText.setText("0");
        runningCarNumText.setText("0");
        staticsCarNumText.setText("0");
        expectionCarNumText.setText("0");
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
        }
        // Refreshing the cluster manager here redraws its markers before the new items arrive.
        if (clusterManager != null) {
            clusterManager.refresh();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("type", taskType);
        params.put("organId", organId);
        params.put("carSign", carSign);
        params.put("sign", sign);
        RequestTask task = new RequestTask(OrganSearchMarkerActivity.this, null);
        task.setMode(0);
        // The reply is handled inline rather than in the activity's onResult, which is kept for
        // the profile request.
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> cookies) {
                // A null response is ignored, leaving the zeroed counters in place.
                if (response != null) {
                    try {
                        String result = (String) response.get("result"),
                                message = (String) response.get("message"),
                                model = (String) response.get("model");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            Map<String, Object> map = JsonUtils.parseMap(model);
                            baiduMap.hideInfoWindow();
                            carLocations.clear();
                            stoppedCars.clear();
                            drivingCars.clear();
                            pendingCars.clear();
                            String noTaskCarSize = (String) map.get("noTaskCarSize"),
                                    taskCarSize = (String) map.get("taskCarSize"),
                                    carList = (String) map.get("carList"),
                                    position = (String) map.get("position");
                            noTaskText.setText(noTaskCarSize);
                            haveTaskText.setText(taskCarSize);
                            // The all-cars label is the sum of the two task counts, so "3" and "5"
                            // give "8"; a null or non-numeric count throws and the catch shows the
                            // system error.
                            allText.setText(Integer.valueOf(noTaskCarSize) + Integer.valueOf(taskCarSize) + "");
                            if (!JsonUtils.isEmpty(position)) {
                                TypeToken<List<CarLocationBean>> type = new TypeToken<List<CarLocationBean>>() {
                                };
                                // The parsed list replaces carLocations, and onSaved turns it into
                                // cluster items before the status split below.
                                carLocations = JsonUtils.fromJson(position, type);
                                OrganSearchMarkerActivity.this.onSaved();
                                // The split and the zoom to the first car run only when the first
                                // entry has a car number; cars whose status matches neither string
                                // land in neither list.
                                if (carLocations.size() > 0 && !JsonUtils.isEmpty(carLocations.get(0).getCarno())) {
                                    for (int i = 0; i < carLocations.size(); i++) {
                                        if (!JsonUtils.isEmpty(carLocations.get(i).getStatus()) && carLocations.get(i).getStatus()
                                                .equals(OrganSearchMarkerActivity.this.getResources().getString(R.string.motionless))) {
                                            stoppedCars.add(carLocations.get(i));
                                        } else if (!JsonUtils.isEmpty(carLocations.get(i).getStatus()) && carLocations.get(i).getStatus()
                                                .equals(OrganSearchMarkerActivity.this.getResources().getString(R.string.holiday_travel_driver))) {
                                            drivingCars.add(carLocations.get(i));
                                        }
                                    }
                                    moveMapTo(carLocations.get(0).getLatitude(), carLocations.get(0).getLongitude(), 16);
                                }
                                // When carList is empty, carStatusList stays as loadCarData
                                // cleared it before the request.
                                if (!JsonUtils.isEmpty(carList)) {
                                    TypeToken<List<CarStatusListBean>> statusType = new TypeToken<List<CarStatusListBean>>() {
                                    };
                                    carStatusList = JsonUtils.fromJson(carList, statusType);
                                }
                                // Drop cars that are already counted as stopped or driving from the status list
                                if (carStatusList.size() > 0 && stoppedCars.size() > 0) {
                                    for (int i = 0; i < carStatusList.size(); i++) {
                                        for (int j = 0; j < stoppedCars.size(); j++) {
                                            if (!JsonUtils.isEmpty(stoppedCars.get(j).getCarno()) &&
                                                    !JsonUtils.isEmpty(carStatusList.get(i).getCarNo()) &&
                                                    stoppedCars.get(j).getCarno().equals(carStatusList.get(i).getCarNo())) {
                                                carStatusList.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Same removal for driving cars, so the status list keeps only
                                // cars in neither group.
                                if (carStatusList.size() > 0 && drivingCars.size() > 0) {
                                    for (int i = 0; i < carStatusList.size(); i++) {
                                        for (int j = 0; j < drivingCars.size(); j++) {
                                            if (!JsonUtils.isEmpty(drivingCars.get(j).getCarno()) &&
                                                    !JsonUtils.isEmpty(carStatusList.get(i).getCarNo()) &&
                                                    drivingCars.get(j).getCarno().equals(carStatusList.get(i).getCarNo())) {
                                                carStatusList.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                                runningCarNumText.setText(drivingCars.size() + "");
                                staticsCarNumText.setText(stoppedCars.size() + "");
                                expectionCarNumText.setText(carStatusList.size() + "");
                                // The total is the sum of the three groups, not the size of the
                                // position list; for 2 running, 3 stopped and 1 exception it shows
                                // 6.
                                int carNum = drivingCars.size() + stoppedCars.size() + carStatusList.size();
                                allCarNumText.setText(carNum + "");
                            }
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showMessage(OrganSearchMarkerActivity.this, message);
                        } else {
                            CommonUtils.showMessage(OrganSearchMarkerActivity.this, getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(OrganSearchMarkerActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.superviseAllCarPositionUrl, params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaBean areaBean = areaList.get(position);
        if (areaBean != null) {
            addressText.setText(StringDefaults.orEmpty(areaBean.getName()));
            areaId = areaBean.getId();
            // Clears every check flag and sets only the tapped one, so exactly one area is marked
            // before the adapter redraws.
            for (int i = 0; i < areaList.size(); i++) {
                areaList.get(i).setCheck(false);
                if (i == position) {
                    areaList.get(i).setCheck(true);
                }
            }
            areaAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(Gravity.LEFT);
            // The area point uses the same "longitude,latitude" order as the launch point, so
            // index 1 is the latitude.
            String[] point = areaBean.getPoint().split(",");
            moveMapTo(Double.valueOf(point[1]), Double.valueOf(point[0]), 10);
            loadCarData();
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        return clusterManager.onMarkerClick(marker);
    }

    /**
     * Fetches the latest position of one car; the source is read again from the stored user info
     * rather than from the launch extra.
     */
    private void loadCarPosition(String carNo, String sign) {
        String belongSource = CommonUtils.getPrefs(this, "user_info_car").getString("belongSource", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", areaId);
        params.put("belongSource ", belongSource);
        params.put("sign", sign);
        params.put("carNo", carNo);
        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> cookies) {
                if (response != null) {
                    try {
                        String result = (String) response.get("result"),
                                message = (String) response.get("message"),
                                model = (String) response.get("model");
                        // Only the first entry of the returned list is shown; an empty list shows
                        // a toast instead, and a failed result shows nothing.
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            Map<String, Object> modelMap = JsonUtils.parseMap(model);
                            String carPosition = (String) modelMap.get("position");
                            TypeToken<List<CarPositionBean>> type = new TypeToken<List<CarPositionBean>>() {
                            };
                            List<CarPositionBean> list = JsonUtils.fromJson(carPosition, type);
                            if (list.size() > 0) {
                                CarPositionBean bean = list.get(0);
                                showInfoWindow(bean);
                            } else {
                                showToast(getResources().getString(R.string.havenotaddbus));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(OrganSearchMarkerActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.superviseSingleCarPositionUrl, params);
    }

    /**
     * Shows the info window 80 pixels above the car's position, parsed from the bean's latitude
     * and longitude strings; tapping the window hides it.
     */
    private void showInfoWindow(CarPositionBean bean) {
        if (bean != null) {
            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(createInfoView(bean)), new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude())), -80,
                    new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            baiduMap.hideInfoWindow();
                        }
                    });
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Fills the info view with car number, formatted time, location and speed followed by "km/h",
     * replacing missing values with StringDefaults.orEmpty; the car image is hidden.
     */
    private View createInfoView(CarPositionBean carPositionBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.car_easy_car_location_view, null);
        ((TextView) view.findViewById(R.id.tv_car_no)).setText(StringDefaults.orEmpty(carPositionBean.getCarno()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(StringDefaults.orEmpty(DateUtils2.formatTime(carPositionBean.getTime())));
        ((TextView) view.findViewById(R.id.tv_address)).setText(StringDefaults.orEmpty(carPositionBean.getLocation()));
        ((TextView) view.findViewById(R.id.tv_speed)).setText(StringDefaults.orEmpty(carPositionBean.getSpeed()) + "km/h");
        TextView trajectoryText = (TextView) view.findViewById(R.id.tv_trajectory);
        ImageView carImage = (ImageView) view.findViewById(R.id.iv_car);
        carImage.setVisibility(View.GONE);
        trajectoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public void onNatureLoaded(final List<CarSignListBean> carSignList) {
        if (carSignList != null && carSignList.size() != 0) {
            signTexts.clear();
            for (int i = 0; i < carSignList.size(); i++) {
                signTexts.add(carSignList.get(i).getText());
            }
            CommonUtils.showSelectPopup(this, new SelectPopup.SelectPopupItemListener() {
                @Override
                public void onPopupItemClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // An empty text means the "all" choice, which clears the nature key; any other
                    // text is looked up by matching text, and if several entries share it, the
                    // last one's key wins.
                    String nature = signTexts.get(position);
                    if (JsonUtils.isEmpty(nature)) {
                        carSign = "";
                        natureText.setText(getResources().getString(R.string.allorder));
                    } else {
                        natureText.setText(nature);
                        for (int i = 0; i < carSignList.size(); i++) {
                            if (carSignList.get(i).getText().equals(nature)) {
                                carSign = carSignList.get(i).getKey();
                            }
                        }
                    }
                    loadCarData();
                }
            }, signTexts).show(this);
        } else {
            CommonUtils.showMessage(this, getString(R.string.no_data_available));
        }
    }

    @Override
    public void onTopClick(View v) {
        carSign = "";
        natureText.setText(getResources().getString(R.string.allorder));
        loadCarData();
    }

    @Override
    public void onMapLoaded() {
        mapStatus = new MapStatus.Builder().zoom(10).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
