/*
 * Shows a driving route between a pick-up and a drop-off address on a map, with distance, duration
 * and a policy label, and marks the device's position. onCreate wires the views, sets up the map
 * and reads a policy string and two address beans from the launch Intent. When all of them are
 * complete, it draws the endpoints and adds three fragments that share the same address arguments.
 * Route results arrive as EventBus events on the main thread, and only the event that matches the
 * chosen policy updates the labels and redraws the map. A location request smooths each fix
 * against recent history, places a marker kept in static fields, and stops the client after the
 * first accepted fix.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LetterStickyNavLayout;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.holidaytravel.R;
import com.obvoto.careasy.holidaytravel.route.RouteOverlayDrawer;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelDistanceFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelFeeFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelTimeFinishEvent;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelDisTanceFirstFragment;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelFeeFirstFragment;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelTimeFirstFragment;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolidayRouteDetailActivity extends BaseActivity implements View.OnClickListener {
    private LetterStickyNavLayout stickyNavLayout;
    private ListView stickyListView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView selfLocationButton; //定位图标
    /**
     * Static, so the options and marker outlive a single activity instance. Each route redraw adds
     * a marker again from these options after the map is cleared, and onDestroy nulls both fields.
     */
    private static OverlayOptions markerOptions;
    private static Marker locationMarker;
    /**
     * selfLatLng stays null until the first accepted fix, which keeps moveToSelfLocation a no-op
     * before then.
     */
    private LatLng selfLatLng, lastLatLng;
    /**
     * Created only in onSaved. When the extras were incomplete it stays null, and the event
     * handlers then skip redrawing the endpoints and the route line.
     */
    private RouteOverlayDrawer routeDrawer;
    private RelativeLayout startPointLayout;
    private AlwaysMarqueeTextView startLocationText;
    private RelativeLayout endLocationLayout;
    private TextView endLocationText;
    private TextView mileText;
    private TextView timeText;
    private TextView policyText;
    private TextView middleMileText;
    private TextView middleTimeText;
    private RelativeLayout applyMsgLayout;
    private TextView actionBarTitle;
    private TextView actionBarRightTitle;
    private LocationClient locationClient;
    /**
     * Receives fixes from locationClient. A null location, or a type outside the three listed
     * codes, is dropped without touching the map.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 61: GPS定位结果, 161: 网络定位结果, 66: 离线定位结果
            if (null != location && (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66)) {
                // filterLocation may rewrite the coordinates of this same location object before
                // it is packed under "loc".
                Bundle msg = filterLocation(location);
                msg.putParcelable("loc", location);
                showLocationMarker(msg);
            }
        }
    };
    private boolean isFirstLocation = true;
    private BitmapDescriptor locationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_myloca);
    private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
    private GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Sliding window of recent fixes used by filterLocation. It never holds more than six records,
     * because once the size exceeds five the oldest is dropped before the next add.
     */
    private LinkedList<LocationRecord> locationHistory = new LinkedList<LocationRecord>();

    /**
     * One accepted fix together with the wall-clock time it was recorded, used for the speed
     * estimate.
     */
    private static class LocationRecord {
        BDLocation location;
        long time;
    }

    /**
     * Starts true. readIntentExtras sets it false only when the policy and both addresses are
     * complete, and onSaved does nothing unless it is false.
     */
    private boolean routeReady = true;
    /**
     * Selects which of the three event handlers applies its result; the handlers match "TIME",
     * "DISTANCE" and "FEE". readIntentExtras replaces this default with the value from the extras.
     */
    private String policy = "TIME";
    /**
     * Non-null defaults, so the fields hold an empty bean when no extras arrive.
     */
    private OnlineApplyOrderAddressBean upAddressBean = new OnlineApplyOrderAddressBean();
    private OnlineApplyOrderAddressBean downAddressBean = new OnlineApplyOrderAddressBean();


    /**
     * Converts metres to kilometres with one decimal, e.g. 1234 → 1.234 → "1.2". It returns "--"
     * if formatting throws. Short distances such as 40 m give "0.0".
     */
    private String formatKilometers(int meterNums) {
        String res = "--";
        DecimalFormat df = new DecimalFormat("0.0");
        try {
            res = String.valueOf(df.format(meterNums / 1000f));
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Delegates to DateUtils2.formatSeconds with this activity as context; any exception yields
     * "--".
     */
    private String formatDuration(int durationNums) {
        String res = "--";
        try {
            res = DateUtils2.formatSeconds(this, durationNums);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * ===========================================================================
     * 事件处理
     * ===========================================================================
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelTimeFinishEvent event) {
        // Formats distance and duration for the time-first route result, but applies them only
        // when policy is "TIME". Otherwise the event is ignored after logging.
        if (event != null) {
            String m1 = formatKilometers(event.getMeter());
            String s1 = formatDuration(event.getSecond());
            // An empty or zero distance is shown as "1.0": 40 m formats to "0.0" and is displayed
            // as "1.0".
            if (JsonUtils.isEmpty(m1) || TextUtils.equals("0.0", m1)) {
                m1 = "1.0";
            }
            LogUtils.debug("mzkml", "m1     " + m1 + "s1     " + s1);
            switch (policy) {
                case "TIME":
                    // The top labels and the middle labels get the same two values.
                    policyText.setText(getString(R.string.route_policy_time));
                    mileText.setText(m1);
                    timeText.setText(StringDefaults.orDash(s1));
                    middleMileText.setText(m1);
                    middleTimeText.setText(StringDefaults.orDash(s1));
                    // Scrolling of the sticky layout is switched on only once a route result
                    // matching the policy has been shown.
                    stickyNavLayout.setScroll(true);
                    // clear() also removes the self-location marker. The marker, the endpoints from
                    // routeDrawer and this route line are drawn back afterwards.
                    baiduMap.clear();
                    redrawLocationMarker();
                    // routeDrawer is null when onSaved did not run; then only the location marker
                    // is put back.
                    if (routeDrawer != null) {
                        routeDrawer.drawRoute(upAddressBean, downAddressBean);
                        routeDrawer.render();
                        //画图显示路线
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        // A new overlay is built for each event because baiduMap.clear() above
                        // removed the previous route line.
                        overlay.setRouteLine(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelDistanceFinishEvent event) {
        if (event != null) {
            String m2 = formatKilometers(event.getMeter());
            String s2 = formatDuration(event.getSecond());
            if (JsonUtils.isEmpty(m2) || TextUtils.equals("0.0", m2)) {
                m2 = "1.0";
            }
            LogUtils.debug("mzkml", "m2     " + m2 + "s2     " + s2);
            switch (policy) {
                case "DISTANCE":
                    policyText.setText(getString(R.string.route_policy_diatance));
                    mileText.setText(m2);
                    timeText.setText(StringDefaults.orDash(s2));
                    middleMileText.setText(m2);
                    middleTimeText.setText(StringDefaults.orDash(s2));
                    stickyNavLayout.setScroll(true);
                    // As in the time handler, clear() also removes the location marker, so
                    // redrawLocationMarker follows immediately.
                    baiduMap.clear();
                    redrawLocationMarker();
                    if (routeDrawer != null) {
                        routeDrawer.drawRoute(upAddressBean, downAddressBean);
                        routeDrawer.render();
                        //画图显示路线
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        overlay.setRouteLine(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
                default:
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelFeeFinishEvent event) {
        if (event != null) {
            String m3 = formatKilometers(event.getMeter());
            String s3 = formatDuration(event.getSecond());
            if (JsonUtils.isEmpty(m3) || TextUtils.equals("0.0", m3)) {
                m3 = "1.0";
            }
            LogUtils.debug("mzkml", "m3    " + m3 + "s3     " + s3);
            switch (policy) {
                case "FEE":
                    policyText.setText(getString(R.string.route_policy_fee));
                    mileText.setText(m3);
                    timeText.setText(StringDefaults.orDash(s3));
                    middleMileText.setText(m3);
                    middleTimeText.setText(StringDefaults.orDash(s3));
                    stickyNavLayout.setScroll(true);
                    baiduMap.clear();
                    redrawLocationMarker();
                    if (routeDrawer != null) {
                        routeDrawer.drawRoute(upAddressBean, downAddressBean);
                        routeDrawer.render();
                        //画图显示路线
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        overlay.setRouteLine(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Adds the marker again from the static options after a map clear. It does nothing before the
     * first fix, since markerOptions is still null. The z-index of -1 matches the marker placed in
     * showLocationMarker.
     */
    private void redrawLocationMarker() {
        if (markerOptions != null) {
            locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
            locationMarker.setZIndex(-1);
        }
    }

    /**
     * 在定位到的位置显示标点，并停止定位
     */
    private void showLocationMarker(Bundle msg) {
        // Exceptions in this block are swallowed without logging.
        try {
            BDLocation location = msg.getParcelable("loc");
            if (location != null) {
                LatLng sourceLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // create marker for location
                if (isFirstLocation) {
                    isFirstLocation = false;
                }
                // Both positions take the same fix; selfLatLng is the one the locate button
                // recenters on.
                lastLatLng = sourceLatLng;
                selfLatLng = sourceLatLng;
                // The options are kept in a static field so redrawLocationMarker can add the same
                // marker after each clear.
                markerOptions = new MarkerOptions().position(selfLatLng).icon(locationIcon);
                locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
                locationMarker.setZIndex(-1);
            }
            // The client is stopped, unregistered and nulled after the first accepted fix, so
            // updates end here. The null check also lets onDestroy skip a client that is already
            // stopped.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据最近的定位记录平滑当前位置
     */
    private Bundle filterLocation(BDLocation location) {
        // Returns a bundle whose "iscalculate" is 1 only when the fix was averaged; the caller
        // adds the fix itself under "loc".
        Bundle msg = new Bundle();
        // The first two fixes are stored unchanged and flagged 0.
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.location = location;
            locationRecord.time = System.currentTimeMillis();
            msg.putInt("iscalculate", 0);
            locationHistory.add(locationRecord);
        } else {
            // Trimming before the loop keeps the loop at five records or fewer.
            // ScaleFactors.factors is therefore indexed only from 0 to 4 and needs at least that
            // many entries.
            if (locationHistory.size() > 5) {
                locationHistory.removeFirst();
            }
            double locationDeviation = 0.0;
            for (int i = 0; i < locationHistory.size(); i++) {
                LatLng lastPoint = new LatLng(
                        locationHistory.get(i).location.getLatitude(),
                        locationHistory.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(),
                        location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, curPoint);
                long curTime = System.currentTimeMillis();
                long time = curTime - locationHistory.get(i).time;
                // distance is in metres and time in milliseconds, so this is metres per
                // millisecond divided by 1000. Each record's value is weighted by the factor at
                // its position, oldest first.
                double speed = (distance / time) / 1000;
                locationDeviation = locationDeviation + speed * ScaleFactors.factors[i];
            }
            // Smoothing happens only for a weighted value strictly between 9.99e-6 and 5e-5. The
            // new fix is then moved to the midpoint between itself and the newest stored fix, e.g.
            // latitudes 30.0000 and 30.0002 give 30.0001.
            if (locationDeviation > 9.99e-6 && locationDeviation < 5e-5) {
                location.setLongitude((locationHistory.get(locationHistory
                        .size() - 1).location.getLongitude() + location
                        .getLongitude()) / 2);
                location.setLatitude((locationHistory.get(locationHistory.size() - 1).location
                        .getLatitude() + location.getLatitude()) / 2);
                msg.putInt("iscalculate", 1);
            } else {
                msg.putInt("iscalculate", 0);
            }
            // The possibly averaged fix, not the raw one, is stored, so later averaging builds on
            // corrected positions.
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.location = location;
            locationRecord.time = System.currentTimeMillis();
            locationHistory.add(locationRecord);
        }
        return msg;
    }

    /**
     * Launches the screen with the policy and both address beans under the keys readIntentExtras
     * reads. The beans travel as Serializable extras.
     */
    public static void start(Context context, String policy,
                             OnlineApplyOrderAddressBean upAddressBean, OnlineApplyOrderAddressBean downAddressBean) {
        Intent intent = new Intent(context, HolidayRouteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("policy", policy);
        bundle.putSerializable("upAddressBean", upAddressBean);
        bundle.putSerializable("downAddressBean", downAddressBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * ===========================================================================
     * Life Cycle
     * ===========================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before initMap, which ends in readIntentExtras and may add
        // the fragments, so the activity is subscribed by then. findViews must run before initMap
        // because initMap uses mapView and applyMsgLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidaytravel_fragment_holiday_route_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initActionBar();
        findViews();
        initClickListeners();
        initMap();
        startLocation();
    }

    /**
     * 根据储存的信息画地图及显示路径信息
     */
    private void onSaved() {
        // Runs only after readIntentExtras has checked the data and cleared routeReady; the same
        // field checks are repeated here.
        if (!routeReady && !JsonUtils.isEmpty(policy) && upAddressBean != null && !JsonUtils.isEmpty(upAddressBean.getAddress()) && !JsonUtils.isEmpty(upAddressBean.getLat()) && !JsonUtils.isEmpty(upAddressBean.getLng())
                && downAddressBean != null && !JsonUtils.isEmpty(downAddressBean.getAddress()) && !JsonUtils.isEmpty(downAddressBean.getLat()) && !JsonUtils.isEmpty(downAddressBean.getLng())) {
            startLocationText.setText(upAddressBean.getAddress());
            endLocationText.setText(downAddressBean.getAddress());
            // Clears whatever was already on the map before the endpoints are drawn.
            baiduMap.clear();
            // This is the only place routeDrawer is created, which is what lets the event handlers
            // redraw the endpoints later.
            routeDrawer = new RouteOverlayDrawer(this, baiduMap);
            routeDrawer.drawRoute(upAddressBean, downAddressBean);
            routeDrawer.render();
            // One bundle is shared by all three fragments. Its keys "mUpAddressBean" and
            // "mDownAddressBean" differ from the Intent keys.
            Bundle bundle = new Bundle();
            bundle.putSerializable("mUpAddressBean", upAddressBean);
            bundle.putSerializable("mDownAddressBean", downAddressBean);
            // Each fragment goes into its own container through its own transaction. Arguments are
            // set before the commits.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            HolidayTravelTimeFirstFragment mFragment1 = new HolidayTravelTimeFirstFragment();
            HolidayTravelDisTanceFirstFragment mFragment2 = new HolidayTravelDisTanceFirstFragment();
            HolidayTravelFeeFirstFragment mFragment3 = new HolidayTravelFeeFirstFragment();
            transaction.add(R.id.fg_content1, mFragment1);
            transaction2.add(R.id.fg_content2, mFragment2);
            transaction3.add(R.id.fg_content3, mFragment3);
            mFragment1.setArguments(bundle);
            mFragment2.setArguments(bundle);
            mFragment3.setArguments(bundle);
            transaction.commit();
            transaction2.commit();
            transaction3.commit();
        }
    }

    /**
     * 初始化传递过来的值
     */
    private void readIntentExtras() {
        // With no Intent or no extras, policy stays "TIME", routeReady stays true, and nothing
        // route-related is drawn.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                policy = bundle.getString("policy");
                upAddressBean = (OnlineApplyOrderAddressBean) bundle.getSerializable("upAddressBean");
                downAddressBean = (OnlineApplyOrderAddressBean) bundle.getSerializable("downAddressBean");
                // Missing beans are replaced with empty ones so the getters in the check can be
                // called; an empty bean then fails the check.
                if (upAddressBean == null) {
                    upAddressBean = new OnlineApplyOrderAddressBean();
                }
                if (downAddressBean == null) {
                    downAddressBean = new OnlineApplyOrderAddressBean();
                }
                if (!JsonUtils.isEmpty(policy) && upAddressBean != null && !JsonUtils.isEmpty(upAddressBean.getAddress()) && !JsonUtils.isEmpty(upAddressBean.getLat()) && !JsonUtils.isEmpty(upAddressBean.getLng())
                        && downAddressBean != null && !JsonUtils.isEmpty(downAddressBean.getAddress()) && !JsonUtils.isEmpty(downAddressBean.getLat()) && !JsonUtils.isEmpty(downAddressBean.getLng())) {
                    // Clearing routeReady is what allows onSaved to proceed.
                    routeReady = false;
                    onSaved();
                }
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Requests fixes every 1000 ms in high-accuracy mode with GPS on, in bd09ll coordinates,
        // with address and POI details. showLocationMarker stops the client after the first
        // accepted fix.
        locationClient = new LocationClient(getApplicationContext());//先得到一个LocationClient类的对象
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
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

    private void initMap() {
        // Precondition: findViews has already assigned mapView and applyMsgLayout.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设定缩放级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(17)
                .build()));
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

            }
        });
        // The last saved position in the "user_info_car" preferences centres the map before any
        // fix arrives. Empty values or the literal "null" skip this step, and non-empty values
        // must parse as doubles.
        SharedPreferences shps = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = shps.getString("mylanStr", "");
        String mylonStr = shps.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr)
                && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double mlan = Double.valueOf(mylanStr);
            double mlon = Double.valueOf(mylonStr);
            LatLng ll = new LatLng(mlan, mlon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        }
        // While a finger moves on the map surface, the parents are asked not to intercept, so
        // dragging pans the map instead of scrolling the sticky layout. Lifting the finger or a
        // cancel releases that request.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The info panel does the opposite: moving lets the parents intercept so the layout can
        // scroll, while up and cancel block interception again.
        applyMsgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                }
                return false;
            }
        });
        // Runs last so baiduMap already exists when onSaved clears it and draws on it.
        readIntentExtras();
    }

    private void initClickListeners() {
        selfLocationButton.setOnClickListener(this);
    }

    private void findViews() {
        stickyListView = (ListView) findViewById(R.id.id_stickynavlayout_noscrolllistview);
        stickyNavLayout = (LetterStickyNavLayout) findViewById(R.id.ll);
        stickyNavLayout.setOnScrollListener(new LetterStickyNavLayout.OnScrollListener() {
            @Override
            public void onScroll(boolean isDoing) {
            }
        });
        mapView = (MapView) findViewById(R.id.mapView);
        selfLocationButton = (ImageView) findViewById(R.id.selfLocation);
        startPointLayout = (RelativeLayout) findViewById(R.id.rl_start_point);
        startLocationText = (AlwaysMarqueeTextView) findViewById(R.id.tv_start_location);
        endLocationLayout = (RelativeLayout) findViewById(R.id.rl_end_location);
        endLocationText = (TextView) findViewById(R.id.tv_end_location);
        mileText = (TextView) findViewById(R.id.tv_mile);
        timeText = (TextView) findViewById(R.id.tv_time);
        policyText = (TextView) findViewById(R.id.tv_policy);
        middleMileText = (TextView) findViewById(R.id.tv_middle_mile);
        middleTimeText = (TextView) findViewById(R.id.tv_middle_time);
        applyMsgLayout = (RelativeLayout) findViewById(R.id.rl_apply_msg);
    }

    private void initActionBar() {
        // Without an action bar, the title and back button are not set up and both title fields
        // stay null.
        ActionBar bar = getActionBar();
        if (null != bar) {
            bar.setCustomView(R.layout.action_bar_back_new_order_title);
            actionBarTitle = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.report_route));
            Button actionBarBackButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            actionBarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBarRightTitle = (TextView) bar.getCustomView().findViewById(R.id.acitionbar_right_title);
            actionBarRightTitle.setVisibility(View.GONE);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These calls forward the activity's lifecycle to the map view.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static marker fields are nulled so a later instance cannot add a marker left over
        // from this one. The location client is stopped here if no fix ever arrived, and EventBus
        // is unregistered last.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (baiduMap != null) {
            baiduMap.clear();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (markerOptions != null) {
            markerOptions = null;
        }
        if (locationMarker != null) {
            locationMarker = null;
        }
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the locate button is registered with this listener.
        if (v.getId() == R.id.selfLocation) {
            moveToSelfLocation();
        }
    }

    /**
     * 地图跳回到自己当前的坐标
     */
    private void moveToSelfLocation() {
        // Does nothing before the first accepted fix. Otherwise it resets the zoom to 17 at once
        // and then animates the centre to the device position.
        if (selfLatLng != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .zoom(17)
                    .build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(selfLatLng));
        }
    }
}
