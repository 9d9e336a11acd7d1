/*
 * Shows an organisation's vehicles as clustered markers on a Baidu map, filtered by area, task
 * state ("", "noTask" or "task") and a sign key. onCreate reads the launch extras and selects the
 * first area, and reloadCars then recentres the map, asks CarStatisticsLoader for counts and binds
 * GetCarLocationService. onServiceConnected starts tracking with the current filters, and each
 * page it reports is added to the cluster manager and sorted into the motionless, travel and
 * remaining status lists until the last page stops the service. The filter fields and the
 * accumulated lists are shared by every handler, and reloadCars is the single place where they are
 * reset and tracking is restarted.
 */
package com.obvoto.careasy.baselib.base.clusterutil.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.obvoto.careasy.baselib.base.clusterutil.loader.CarStatisticsLoader;
import com.obvoto.careasy.baselib.base.clusterutil.loader.NatureLoader;
import com.obvoto.careasy.baselib.base.clusterutil.service.GetCarLocationService;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.SelectPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆监控页面
 */
public class MarkerClusterActivity extends BaseActivity implements ServiceConnection,
        View.OnClickListener, AdapterView.OnItemClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener, NatureLoader.NatureCallback, CarStatisticsLoader.CarStatisticsListener,
        RequestTask.RequestCallback, SelectPopup.SelectPopupTopListener {
    /**
     * Task-state filter sent to the statistics loader, the tracking service and the search screen:
     * "" means all cars, "noTask" and "task" are set by the two other tabs.
     */
    private String carStatusFilter = "";    //车辆状态
    private String userId;
    private String organType;
    private String areaId;
    /**
     * Id of the area selected in the drawer; it starts empty and is set from the first area in
     * onSaved, then from onItemClick.
     */
    private String currentAreaId = "";  //当前区域id
    private List<AreaBean> areaList;

    MapView mapView;
    BaiduMap baiduMap;
    MapStatus mapStatus;
    /**
     * The four lists below accumulate across every page reported by the service during one reload,
     * and only reloadCars clears them.
     */
    private List<CarLocationBean> carLocations = new ArrayList<>();         //车牌号、经纬度信息
    private List<CarStatusListBean> carStatusList = new ArrayList<>();      //车辆状态
    private List<CarLocationBean> motionlessCars = new ArrayList<>();       //状态为静止的车辆
    private List<CarLocationBean> travelCars = new ArrayList<>();           //状态为出行的车辆
    /**
     * Page index handed to the service when tracking starts; it is reset to 0 on each reload.
     */
    private int pageIndex = 0;                      //车辆详细信息查询从第一页开始
    private ClusterManager<CarClusterItem> clusterManager;
    /**
     * True until the first page with a usable position arrives after a reload, so the map jumps to
     * a car only once per reload.
     */
    private boolean firstLocation = true;
    /**
     * Holds the result of bindService, so that stopLocationService unbinds only when a binding was
     * actually made.
     */
    private boolean serviceBound;

    private ArrayList<String> signNames = new ArrayList<>();
    /**
     * Key of the chosen sign from onNatureLoaded; an empty string means every sign.
     */
    private String signFilter = "";
    /**
     * Area centre as "longitude,latitude": part 1 is used as latitude and part 0 as longitude, so
     * "116.4,39.9" centres on latitude 39.9. reloadCars indexes both parts, so the string must
     * contain a comma.
     */
    private String areaPoint = "";

    private TextView allText;           //全部车辆顶部字体
    private TextView noTaskText;        //未出任务车辆顶部字体
    private TextView haveTaskText;      //已出任务车辆顶部字体

    private LinearLayout allCarLayout;  //全部车辆布局
    private LinearLayout noTaskLayout;  //未出任务车辆布局
    private LinearLayout haveTaskLayout;//已出任务车辆布局

    private TextView cursorOne;
    private TextView cursorTwo;
    private TextView cursor;
    private TextView addressText;

    private LinearLayout allCarNumLayout;
    private LinearLayout runningCarLayout;
    private LinearLayout expectionCarLayout;
    private LinearLayout staticsCarLayout;

    private AreaAdapter areaAdapter;
    private ListView carListView;
    private ImageView enlargeButton;    //放大按钮
    private ImageView narrowButton;     //缩小按钮
    private DrawerLayout drawerLayout;
    /**
     * Posted with a one-second delay after each map move or batch of markers; it only forwards
     * message 1 to refreshHandler. onDestroy removes both the runnable and the message.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.sendEmptyMessage(1);
        }
    };
    private LinearLayout inputSearchLayout;
    private TextView numAllText;
    private TextView numNoTaskText;
    private TextView numHaveTaskText;
    private TextView natureText;
    private TextView allCarCountText;
    private TextView runningCarCountText;
    private TextView expectionCarCountText;
    private TextView staticsCarCountText;
    private String belongSource;

    /**
     * 启动车辆监控页面
     *
     * @param userId     用戶id
     * @param organType  机构类型
     * @param areaId     区域id
     * @param areaList   区域列表
     * @param belongSouce 专快课
     */
    public static void launch(Context activity, String userId, String organType, String areaId, List<AreaBean> areaList, String belongSouce) {
        // The extra keys written here must match the ones onSaved reads ("useId", "organ_type",
        // "id", "list", "belong_source"). The cast means the list passed in must be serializable
        // for the intent to carry it.
        Intent intent = new Intent(activity, MarkerClusterActivity.class);
        intent.putExtra("useId", userId);
        intent.putExtra("organ_type", organType);
        intent.putExtra("id", areaId);
        intent.putExtra("list", (Serializable) areaList);
        intent.putExtra("belong_source", belongSouce);
        activity.startActivity(intent);
    }

    /**
     * Reads the launch extras into fields and selects the first area, which starts the first load.
     * With a null or empty area list nothing is loaded, and tapping the address never opens the
     * drawer.
     */
    private void onSaved() {
        userId = getIntent().getStringExtra("useId");
        organType = getIntent().getStringExtra("organ_type");
        areaId = getIntent().getStringExtra("id");
        areaList = (List<AreaBean>) getIntent().getSerializableExtra("list");
        belongSource = getIntent().getStringExtra("belong_source");

        if (areaList != null && areaList.size() > 0) {
            areaAdapter = new AreaAdapter(this, areaList);
            carListView.setAdapter(areaAdapter);
            //默认显示第一条
            AreaBean areaBean = areaList.get(0);
            addressText.setText(areaBean.getName());
            // Marks the first area as checked so the adapter shows it as selected, matching the
            // area that onItemClick would otherwise set.
            areaList.get(0).setCheck(true);
            currentAreaId = areaBean.getId();
            areaPoint = areaBean.getPoint();
            // Runs before onCreate creates the cluster manager, which is why reloadCars
            // null-checks clusterManager.
            reloadCars();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: findViews must run before onSaved and bindClickListeners, because
        // both use the view fields.
        setContentView(R.layout.activity_marker_cluster);
        initActionBar();
        findViews();
        onSaved();
        bindClickListeners();
        baiduMap = mapView.getMap();
        clusterManager = new ClusterManager<>(this, baiduMap);
        // Lets the cluster manager recompute clusters whenever the map is panned or zoomed,
        // including the zoom re-applied by refreshHandler.
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        // This listener is replaced further down by setOnMarkerClickListener(this). onMarkerClick
        // passes marker taps on to the cluster manager.
        baiduMap.setOnMarkerClickListener(clusterManager);
        // Tapping a cluster recentres on it one level closer: a zoom of 12.7 is truncated to 12,
        // so the new zoom is 13.
        clusterManager.setOnClusterTapListener(new ClusterManager.ClusterTapListener<CarClusterItem>() {
            @Override
            public boolean onClusterTap(Cluster<CarClusterItem> clusterItemCluster) {
                LatLng latLng = clusterItemCluster.getPosition();
                int zoom = (int) baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng).zoom(zoom + 1).build()));
                return false;
            }
        });
        // Tapping a single car asks the server for its detailed position and shows it in an info
        // window at the car's clustered coordinates.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<CarClusterItem>() {
            @Override
            public boolean onClusterItemClick(CarClusterItem clusterItem) {
                CarLocationBean carLocation = clusterItem.carLocation;
                queryCarPosition(carLocation.getCarno(), carLocation.getSign(), carLocation.getLatitude(), carLocation.getLongitude());
                return false;
            }
        });
        baiduMap.setOnMarkerClickListener(this);

    }

    /**
     * 移动地图位置到某一经纬度
     */
    private void moveMapTo(Double latitude, Double longitude, int level) {
        // Builds the target status, registers onMapLoaded and animates the map. Areas use level 10
        // and the first tracked car uses level 16. A refresh is then scheduled one second later so
        // the clusters are redrawn after the move.
        mapStatus = new MapStatus.Builder()
                .target(new LatLng(latitude, longitude)).zoom(level).build();
        // Re-reads the map from the view, because this can run from onSaved before onCreate has
        // assigned baiduMap.
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Replaces the action bar with a custom view that has a title and a back button; with no
     * action bar it returns without changes.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null == actionBar) {
            return;
        }
        TextView titleText;
        actionBar.setCustomView(R.layout.action_bar_back_login);
        titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleText.setText(getString(R.string.supervision));

        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkerClusterActivity.this.onBackPressed();
            }
        });

        // Shows only the custom view, hiding the default title and home elements.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Routes every clickable view to onClick and area list taps to onItemClick; it needs the
     * fields set by findViews.
     */
    private void bindClickListeners() {
        allCarLayout.setOnClickListener(this);
        noTaskLayout.setOnClickListener(this);
        haveTaskLayout.setOnClickListener(this);
        allCarNumLayout.setOnClickListener(this);
        carListView.setOnItemClickListener(this);
        addressText.setOnClickListener(this);
        natureText.setOnClickListener(this);
        expectionCarLayout.setOnClickListener(this);
        runningCarLayout.setOnClickListener(this);
        staticsCarLayout.setOnClickListener(this);
        inputSearchLayout.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        narrowButton.setOnClickListener(this);
    }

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

        carListView = (ListView) findViewById(R.id.lv_left);

        enlargeButton = (ImageView) findViewById(R.id.iv_enlarge);
        narrowButton = (ImageView) findViewById(R.id.iv_narrow);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        inputSearchLayout = (LinearLayout) findViewById(R.id.ll_input_search);
        numAllText = (TextView) findViewById(R.id.tv_num_all);
        numNoTaskText = (TextView) findViewById(R.id.tv_num_no_task);
        numHaveTaskText = (TextView) findViewById(R.id.tv_num_have_task);
        natureText = (TextView) findViewById(R.id.tv_nature);
        allCarCountText = (TextView) findViewById(R.id.tv_all_car_num);
        runningCarCountText = (TextView) findViewById(R.id.tv_running_car_num);
        expectionCarCountText = (TextView) findViewById(R.id.tv_expection_car_num);
        staticsCarCountText = (TextView) findViewById(R.id.tv_statics_car_num);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each tab branch colours its own labels c12 and the others C9, shows only its own
        // underline, sets carStatusFilter and calls reloadCars.
        if (viewId == R.id.ll_all_car) {//全部车辆
            carStatusFilter = "";
            //顶部字体的显示
            allText.setTextColor(getResources().getColor(R.color.c12));
            numAllText.setTextColor(getResources().getColor(R.color.c12));
            numNoTaskText.setTextColor(getResources().getColor(R.color.C9));
            numHaveTaskText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskText.setTextColor(getResources().getColor(R.color.C9));
            //底部横线的显示
            cursorOne.setVisibility(View.VISIBLE);
            cursorTwo.setVisibility(View.INVISIBLE);
            cursor.setVisibility(View.INVISIBLE);

            carStatusFilter = "";
            reloadCars();
            pageIndex = 0;

        } else if (viewId == R.id.ll_no_task) {//未出任务
            //顶部字体的显示
            allText.setTextColor(getResources().getColor(R.color.C9));
            numAllText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.c12));
            numNoTaskText.setTextColor(getResources().getColor(R.color.c12));
            haveTaskText.setTextColor(getResources().getColor(R.color.C9));
            numHaveTaskText.setTextColor(getResources().getColor(R.color.C9));
            //底部横线的显示
            cursorOne.setVisibility(View.INVISIBLE);
            cursorTwo.setVisibility(View.VISIBLE);
            cursor.setVisibility(View.INVISIBLE);

            carStatusFilter = "noTask";
            reloadCars();
            pageIndex = 0;

        } else if (viewId == R.id.ll_have_task) { //已出任务
            //顶部字体的显示
            allText.setTextColor(getResources().getColor(R.color.C9));
            numAllText.setTextColor(getResources().getColor(R.color.C9));
            noTaskText.setTextColor(getResources().getColor(R.color.C9));
            numNoTaskText.setTextColor(getResources().getColor(R.color.C9));
            haveTaskText.setTextColor(getResources().getColor(R.color.c12));
            numHaveTaskText.setTextColor(getResources().getColor(R.color.c12));

            //底部横线的显示
            cursorOne.setVisibility(View.INVISIBLE);
            cursorTwo.setVisibility(View.INVISIBLE);
            cursor.setVisibility(View.VISIBLE);

            carStatusFilter = "task";
            reloadCars();
            pageIndex = 0;

        } else if (viewId == R.id.ll_all_car_num) {

        } else if (viewId == R.id.ll_running_car) {//运行车辆
            CarInfoActivity.start(this, travelCars, carStatusList, motionlessCars, 0, currentAreaId);

        } else if (viewId == R.id.ll_expection_car) {//异常车辆
            CarInfoActivity.start(this, travelCars, carStatusList, motionlessCars, 1, currentAreaId);

        } else if (viewId == R.id.ll_statics_car) {//静止车辆
            CarInfoActivity.start(this, travelCars, carStatusList, motionlessCars, 2, currentAreaId);

        } else if (viewId == R.id.iv_enlarge) {
            // Zoom buttons truncate the current zoom and step by one, so 15.6 becomes 16 when
            // enlarging or 14 when narrowing.
            int zoom = (int) baiduMap.getMapStatus().zoom;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom + 1).build()));

        } else if (viewId == R.id.iv_narrow) {
            int zoom = (int) baiduMap.getMapStatus().zoom;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom - 1).build()));

        } else if (viewId == R.id.tv_address) {
            // The drawer is only toggled when there are areas to list.
            if (areaList != null && areaList.size() > 0) {
                toggleDrawer();
            }

        } else if (viewId == R.id.ll_input_search) {
            // Passes the current area, task filter, centre and source so the search screen uses
            // the same scope as the map.
            InputSearchActivity.start(this, organType, currentAreaId, carStatusFilter, areaPoint, belongSource);

        } else if (viewId == R.id.tv_nature) {
            // The loaded sign list comes back through onNatureLoaded, which shows the picker.
            NatureLoader loader = new NatureLoader(MarkerClusterActivity.this, currentAreaId, belongSource);
            loader.load();
            loader.setCallback(MarkerClusterActivity.this);
        }
    }

    /**
     * 展开或者关闭左侧菜单
     */
    private void toggleDrawer() {
        // Opens the left drawer if it is closed and closes it otherwise.
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected void onPause() {
        // The Baidu MapView needs the host's pause, resume and destroy forwarded to it to manage
        // its rendering.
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
        // Pending refreshes are removed before the map is destroyed, so refreshHandler does not
        // touch a destroyed map; the location service is then unbound and stopped.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.removeMessages(1);
        mapView.onDestroy();
        stopLocationService();
        super.onDestroy();
    }

    /**
     * 地图上的车辆标记点
     */
    public class CarClusterItem implements ClusterItem {
        private final LatLng position;
        private String carNo;
        private String carStatus;   //车辆状态
        private String sn;  //设备编号
        private String direction;
        private CarLocationBean carLocation;

        public CarClusterItem(CarLocationBean carLocation) {
            position = new LatLng(carLocation.getLatitude(), carLocation.getLongitude());
            carNo = carLocation.getCarno();
            carStatus = carLocation.getCarStatus();
            this.carLocation = carLocation;
            direction = carLocation.getDirection();
            sn = carLocation.getSn();
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            // Inflates a fresh marker view each time, showing the car number in a coloured bubble.
            View carNoView = LayoutInflater.from(MarkerClusterActivity.this).inflate(R.layout.car_easy_carno_marker, null);
            TextView carText = (TextView) carNoView.findViewById(R.id.tv_car_no);
            carText.setText(carNo);
            //没有装sn设备的标红色气泡显示
            if (!JsonUtils.isEmpty(sn)) {
                if (!JsonUtils.isEmpty(carStatus) && carStatus.equals(getResources().getString(R.string.STANDBY))) {
                    carText.setBackgroundResource(R.drawable.bubble_yellow);

                } else if (!JsonUtils.isEmpty(carStatus) && carStatus.equals(getResources().getString(R.string.USE))) {
                    carText.setBackgroundResource(R.drawable.bubble_green);
                }
            } else {
                carText.setBackgroundResource(R.drawable.bubble_red);
            }

            return BitmapDescriptorFactory.fromView(carNoView);
        }
    }

    /**
     * 添加标记点
     */
    public void addClusterItems(List<CarLocationBean> carLocations) {
        // Wraps each location whose latitude and longitude strings pass the JsonUtils.isEmpty
        // check and hands the batch to the cluster manager. Markers from earlier pages stay until
        // reloadCars clears the manager. An exception anywhere drops the whole batch and is only
        // printed.
        try {
            List<CarClusterItem> carClusterItems = new ArrayList();
            carClusterItems.clear();
            for (int i = 0; i < carLocations.size(); i++) {
                if (!JsonUtils.isEmpty(String.valueOf(carLocations.get(i).getLatitude())) &&
                        !JsonUtils.isEmpty(String.valueOf(carLocations.get(i).getLongitude()))) {
                    CarClusterItem carClusterItem = new CarClusterItem(carLocations.get(i));
                    if (!carClusterItems.contains(carClusterItem)) {
                        carClusterItems.add(carClusterItem);
                    }
                }
            }
            clusterManager.addItems(carClusterItems);
            // Schedules a redraw one second later so the new items are clustered on screen.
            refreshHandler.postDelayed(refreshRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Map<String, Object> model, Map<String, String> params) {
        try {
            if (model != null) {
                String result = (String) model.get("result");
                String message = (String) model.get("message");
                String extra = (String) model.get("model");

                // Only the exact result string "success" is treated as success.
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    Map<String, Object> map = JsonUtils.parseMap(extra);
                    String areaListBean = (String) map.get("areaList");
                    String userStr = (String) map.get("user");
                    Map<String, Object> userMap = JsonUtils.parseMap(userStr);
                    userId = (String) userMap.get("id");
                    String organStr = (String) map.get("organ");
                    Map<String, Object> organMap = JsonUtils.parseMap(organStr);
                    organType = (String) organMap.get("organ_type");
                    String area = (String) map.get("area");
                    Map<String, Object> areaMap = JsonUtils.parseMap(area);
                    areaId = (String) areaMap.get("id");

                    areaList = JsonUtils.fromJson(areaListBean, new TypeToken<List<AreaBean>>() {
                    });
                } else {
                    // The server's message is shown unless it is empty or the literal text "null";
                    // in those cases a generic system error toast is shown.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                    } else {
                        CommonUtils.showToast(this, getString(R.string.system_error));
                    }
                }
            } else {
                CommonUtils.showToast(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.system_error));
        }

    }

    /**
     * The handler is created with the activity, so it handles messages on the main thread.
     * Re-applying the truncated current zoom (zoom + 0) changes the map status without moving the
     * view, which gives the cluster manager, as the map status listener, a change to react to
     * after a move or new markers.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int zoom = (int) baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom + 0).build()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 加载车辆数据统计
     */
    private void loadCarStatistics() {
        // Requests counts for the current area, organisation type, sign and task filters; the two
        // empty arguments are sent as they are. The results arrive in onStatisticsLoaded.
        CarStatisticsLoader loader = new CarStatisticsLoader(this,
                userId, currentAreaId, "", "", organType, signFilter, carStatusFilter);
        loader.load();
        loader.setListener(this);
    }

    /**
     * Fills the tab counters directly. The bottom total is the sum of running, static and
     * exception counts rather than "all": 5 + 3 + 2 shows 10. A count that is not numeric throws a
     * NumberFormatException here.
     */
    @Override
    public void onStatisticsLoaded(String all, String noTask, String haveTask,
                                   String staticsCarNum, String runningCarNum, String expectionCarNum) {
        noTaskText.setText(noTask);
        haveTaskText.setText(haveTask);
        int arrive = Integer.valueOf(runningCarNum) + Integer.valueOf(staticsCarNum) + Integer.valueOf(expectionCarNum);
        allText.setText(all);
        allCarCountText.setText(arrive + "");
        runningCarCountText.setText(runningCarNum);
        staticsCarCountText.setText(staticsCarNum);
        expectionCarCountText.setText(expectionCarNum);
    }

    /**
     * 关闭服务
     */
    private void stopLocationService() {
        // Unbinds only when bound, then stops the service. Stopping is attempted either way, so
        // calling this twice is harmless.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        stopService(new Intent(MarkerClusterActivity.this, GetCarLocationService.class));
    }

    private void reloadCars() {
        // Restarts loading for the current filters. It moves to the area centre at level 10, stops
        // the old tracking so its pages cannot mix with the new ones, requests statistics, resets
        // all lists, counters and markers, then binds the service again. The new binding triggers
        // onServiceConnected.
        String[] area = areaPoint.split(",");
        moveMapTo(Double.valueOf(area[1]), Double.valueOf(area[0]), 10);
        stopLocationService();
        loadCarStatistics();
        // Reset so the first page of this reload recentres the map on a car.
        firstLocation = true;
        pageIndex = 0;
        carLocations.clear();
        carStatusList.clear();
        if (clusterManager != null)
            clusterManager.clearItems();
        motionlessCars.clear();
        travelCars.clear();
        noTaskText.setText("0");
        haveTaskText.setText("0");
        allText.setText("0");
        allCarCountText.setText("0");
        runningCarCountText.setText("0");
        staticsCarCountText.setText("0");
        expectionCarCountText.setText("0");
        if (baiduMap != null)
            baiduMap.hideInfoWindow();
        if (clusterManager != null) clusterManager.clearItems();
        // BIND_AUTO_CREATE creates the service if needed. The returned flag tells
        // stopLocationService later whether an unbind is due.
        serviceBound = bindService(new Intent(MarkerClusterActivity.this, GetCarLocationService.class),
                MarkerClusterActivity.this, BIND_AUTO_CREATE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaBean areaBean = areaList.get(position);
        if (areaBean != null) {
            addressText.setText(StringDefaults.orEmpty(areaBean.getName()));
            currentAreaId = areaBean.getId();
            for (int i = 0; i < areaList.size(); i++) {
                areaList.get(i).setCheck(false);
                if (i == position) {
                    areaList.get(i).setCheck(true);
                }
            }
            areaAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(Gravity.LEFT);
            areaPoint = areaBean.getPoint();
            String[] point = areaPoint.split(",");
            moveMapTo(Double.valueOf(point[1]), Double.valueOf(point[0]), 10);
            reloadCars();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        GetCarLocationService.LocationBinder locationBinder = (GetCarLocationService.LocationBinder) service;
        if (locationBinder != null) {
            locationBinder.startTracking(userId, organType, carStatusFilter, currentAreaId, pageIndex, signFilter);
        }
        if (locationBinder != null) {
            ((GetCarLocationService.LocationBinder) service).getService()
                    .setListener(new GetCarLocationService.LocationCallback() {
                        @Override
                        public void onLocationsUpdated(List<CarLocationBean> carLocationList,
                                                     String pageNo, String count, String pageSize, String totalPages,
                                                     List<CarStatusListBean> carStatusLists) {
                            //添加车辆的定位信息
                            carLocations.addAll(carLocationList);
                            carStatusList.addAll(carStatusLists);
                            // A page is only drawn when its first entry has usable coordinates,
                            // and only the first such page after a reload recentres the map, at
                            // level 16.
                            if (carLocationList.size() > 0 && !JsonUtils.isEmpty(carLocationList.get(0).getLatitude() + "") &&
                                    !JsonUtils.isEmpty(carLocationList.get(0).getLongitude() + "")) {
                                if (firstLocation) {
                                    moveMapTo(carLocationList.get(0).getLatitude(),
                                            carLocationList.get(0).getLongitude(), 16);
                                    firstLocation = false;
                                }
                                //在地图上记录车辆的位置信息
                                addClusterItems(carLocationList);
                            }
                            // Tracking ends once the reported page reaches the total: pageNo "3"
                            // with totalPages "3" stops the service. Both values are parsed as
                            // integers, so non-numeric values throw inside the callback.
                            if (Integer.valueOf(pageNo) >= Integer.valueOf(totalPages)) {
                                stopLocationService();
                            }
                            //计算运行车辆、静止车辆、异常车辆的个数
                            if (carLocationList.size() > 0 && !JsonUtils.isEmpty(carLocationList.get(0).getCarno())) {
                                for (int i = 0; i < carLocationList.size(); i++) {
                                    if (!JsonUtils.isEmpty(carLocationList.get(i).getStatus()) &&
                                            carLocationList.get(i).getStatus().equals(
                                                    getResources().getString(R.string.motionless))) {//如果状态值为静止则添加到静止车辆列表里边
                                        if (!motionlessCars.contains(carLocationList.get(i))) {
                                            motionlessCars.add(carLocationList.get(i));
                                        }
                                    } else if (!JsonUtils.isEmpty(carLocationList.get(i).getStatus()) &&
                                            carLocationList.get(i).getStatus().equals(
                                                    getResources().getString(R.string.holiday_travel_driver))) {//如果状态为出行则添加到出行车辆里边
                                        if (!travelCars.contains(carLocationList.get(i))) {
                                            travelCars.add(carLocationList.get(i));
                                        }
                                    }
                                }
                            }
                            //从车辆状态列表中去掉静止车辆和出行车辆，剩下正常车辆
                            if (carStatusList.size() > 0 && motionlessCars.size() > 0) {
                                // Removes each status entry whose car number matches a motionless
                                // car. After a removal, i-- makes the loop recheck the element
                                // that moved into slot i: with [A, B, C] and B motionless, B is
                                // removed, i returns to 0, and the loop then checks C at index 1.
                                for (int i = 0; i < carStatusList.size(); i++) {
                                    for (int j = 0; j < motionlessCars.size(); j++) {
                                        if (!JsonUtils.isEmpty(motionlessCars.get(j).getCarno()) &&
                                                !JsonUtils.isEmpty(carStatusList.get(i).getCarNo())) {
                                            if (motionlessCars.get(j).getCarno().equals(
                                                    carStatusList.get(i).getCarNo())) {
                                                carStatusList.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (carStatusList.size() > 0 && travelCars.size() > 0) {
                                // Applies the same removal for travelling cars, so the entries
                                // left are neither motionless nor travelling.
                                for (int i = 0; i < carStatusList.size(); i++) {
                                    for (int j = 0; j < travelCars.size(); j++) {
                                        if (!JsonUtils.isEmpty(travelCars.get(j).getCarno()) &&
                                                !JsonUtils.isEmpty(carStatusList.get(i).getCarNo())) {
                                            if (travelCars.get(j).getCarno().equals(
                                                    carStatusList.get(i).getCarNo())) {
                                                carStatusList.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onMapLoaded() {
        mapStatus = new MapStatus.Builder()
                .zoom(15).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return clusterManager.onMarkerClick(marker);
    }

    /**
     * 查询单辆车的位置并在地图上显示信息窗
     */
    private void queryCarPosition(final String carNo, final String sign, final Double latitude, final Double longitude) {
        SharedPreferences sp = CommonUtils.getPrefs(MarkerClusterActivity.this, "user_info_car");
        String businessSource = sp.getString("belongSource", "");
        Map<String, Object> parms = new HashMap<>();
        parms.put("areaId", currentAreaId);
        parms.put("belongSource ", businessSource);
        parms.put("sign", sign);
        parms.put("carNo", carNo);
        RequestTask requestTask = new RequestTask(MarkerClusterActivity.this, null);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> model, Map<String, String> params) {
                if (model != null) {
                    try {
                        String result = (String) model.get("result");
                        String message = (String) model.get("message");
                        String extra = (String) model.get("model");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            Map<String, Object> obj = JsonUtils.parseMap(extra);
                            String position = (String) obj.get("position");
                            List<CarPositionBean> positions = JsonUtils.fromJson(position, new TypeToken<List<CarPositionBean>>() {
                            });
                            if (positions != null && positions.size() > 0) {
                                CarPositionBean carPositionBean = positions.get(0);
                                showInfoWindow(carPositionBean, latitude, longitude);
                            } else {
                                showToast(getResources().getString(R.string.havenotaddbus));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(MarkerClusterActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });

        requestTask.execute(CarEasyApiConstants.superviseSingleCarPositionUrl, parms);
    }

    /**
     * 显示车辆车位信息
     */
    private void showInfoWindow(CarPositionBean position, Double latitude, Double longitude) {
        // The window sits 80 pixels above the point (the -80 y offset), and tapping it closes it.
        if (position != null) {
            final InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(createInfoView(position)),
                    new LatLng(latitude.doubleValue(),
                            longitude.doubleValue()), -80,
                    new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            baiduMap.hideInfoWindow();
                        }
                    });
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    private View createInfoView(CarPositionBean carPositionBean) {
        // Builds the info window content: car number, formatted time, address and speed with
        // "km/h" appended. Each value passes through StringDefaults.orEmpty, and the car image is
        // hidden.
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
    public void onNatureLoaded(final List<CarSignListBean> list) {
        if (list != null && list.size() != 0) {
            signNames.clear();
            for (int i = 0; i < list.size(); i++) {
                signNames.add(list.get(i).getText());
            }
            CommonUtils.showSelectPopup(this, new SelectPopup.SelectPopupItemListener() {
                @Override
                public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = signNames.get(position);
                    // An empty name means "all": the filter is cleared and the label reset.
                    if (JsonUtils.isEmpty(str)) {
                        signFilter = "";
                        natureText.setText(getResources().getString(R.string.allorder));
                    } else {
                        natureText.setText(str);
                        // The key is found by matching display text; if several entries share a
                        // text, the last one's key wins.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getText().equals(str)) {
                                signFilter = list.get(i).getKey();
                            }
                        }
                    }
                    reloadCars();
                }
            }, signNames).show(this);
        } else {
            CommonUtils.showToast(this, getString(R.string.no_data_available));
        }
    }

    @Override
    public void onTopClick(View view) {
        signFilter = "";
        natureText.setText(getResources().getString(R.string.allorder));
        reloadCars();
    }
}
