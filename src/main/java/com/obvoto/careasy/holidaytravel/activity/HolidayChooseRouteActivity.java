/*
 * Lets the user pick a start and an end point on a Baidu map and choose among three driving routes
 * keyed TIME, DISTANCE and FEE, then posts the choice over EventBus and closes. Until both
 * addresses are complete, the start point follows the map center through reverse geocoding; either
 * point can also come from a search screen opened with request code 9. Once both addresses are
 * complete, three fragments receive them as arguments. The three FinishEvent handlers cache each
 * route's distance, duration and line. The policy field decides which cached route fills the
 * summary and is drawn, and tab clicks switch it and redraw the map.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.baselib.view.LetterStickyNavLayout;
import com.obvoto.careasy.holidaytravel.R;
import com.obvoto.careasy.holidaytravel.route.RouteOverlayDrawer;
import com.obvoto.careasy.holidaytravel.bean.HolidayChooseRouteFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelDistanceFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelFeeFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelTimeFinishEvent;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelDisTanceFirstFragment;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelFeeFirstFragment;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelTimeFirstFragment;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All of its clickable views share the single onClick below, and it receives both forward and
 * reverse geocoding results from geoCoder because it registers itself as that listener in initMap.
 */
public class HolidayChooseRouteActivity extends BaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener{
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView centerPin;
    private ImageView selfLocationButton;
    private RelativeLayout startPointLayout;
    private AlwaysMarqueeTextView startLocationText;
    private RelativeLayout endLocationLayout;
    private TextView endLocationText;

    private TextView getInHereText;
    private BigButton applyButton;

 /**
  * Formatted distance and duration for each of the three routes, filled by the matching event
  * handler. They stay null until that event arrives, and the tab clicks in onClick copy them into
  * the summary views.
  */
 private String timeMile;
   private String timeDuration;
 private String distanceMile;
   private String distanceDuration;
 private String feeMile;
   private String feeDuration;
    /**
     * Route lines cached from the three events so a tab click can redraw its route after
     * baiduMap.clear() without waiting for a new event.
     */
    private DrivingRouteLine timeRouteLine;
    private DrivingRouteLine distanceRouteLine;
    private DrivingRouteLine feeRouteLine;
    private LatLng endLatLng;
    private LatLng locationLatLng;
    private TextView titleText;
    private TextView rightTitleText;
    private ListView stickyListView;
    private LetterStickyNavLayout stickyNavLayout;
    private RelativeLayout topLayout;
    private TextView mileText;
    private TextView timeText;
    /**
     * Static, so these outlive one activity instance. applyLocation sets them,
     * redrawLocationMarker re-adds the marker from markerOptions after each map clear, and
     * onDestroy nulls both.
     */
    private static OverlayOptions markerOptions;
    private static Marker locationMarker;

    @BindView(com.obvoto.careasy.personalcar.R.id.cbl)
    LinearLayout llLeft;
    @BindView(com.obvoto.careasy.personalcar.R.id.common_use_recycler)
    TextView tvLeftMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.worktable_2019summary)
    TextView tvLeftMinute;
    @BindView(com.obvoto.careasy.personalcar.R.id.menu_manager_image)
    TextView tvLeftName;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_call_foor_help)
    LinearLayout llMiddle;
    @BindView(com.obvoto.careasy.personalcar.R.id.menu_show_status_tv)
    TextView tvMiddleMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.number_tv)
    TextView tvMiddleMinute;
    @BindView(com.obvoto.careasy.personalcar.R.id.setting_tv)
    TextView tvMiddleName;
    @BindView(com.obvoto.careasy.personalcar.R.id.show_menu_recycler)
    LinearLayout llRight;
    @BindView(com.obvoto.careasy.personalcar.R.id.sdf)
    TextView tvRightMile;
    @BindView(com.obvoto.careasy.personalcar.R.id.tablet_view)
    TextView tvRightMinute;
    @BindView(com.obvoto.careasy.personalcar.R.id.hidden_menu_recycler)
    TextView tvRightName;


    private RelativeLayout applyMsgLayout;
    private LocationClient locationClient;
    /**
     * Only GPS, network and offline fixes are used; other fix types are ignored. A null callback
     * argument is dropped.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            int code = bdLocation.getLocType();
            if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation || code == BDLocation.TypeOffLineLocation) {
                // filterLocation may overwrite the fix's coordinates in place with an averaged
                // position, so the same object is stored under "loc" for applyLocation to read.
                Bundle bundle = filterLocation(bdLocation);
                bundle.putParcelable("loc", bdLocation);
                applyLocation(bundle);
            }
        }
    };
    private boolean firstLocation = true;


    /**
     * Handles one accepted fix. It may reverse geocode the point into the start address, recenters
     * the map on it, draws the self-location marker and then shuts the location client down. Any
     * exception thrown here is caught and dropped.
     */
    private void applyLocation(Bundle bundle) {
        try {
            BDLocation location = bundle.getParcelable("loc");
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                LatLng firstLatLng = new LatLng(lat, lon);
                // This only requests a geocode when geocodeEnabled is true, so a fix that arrives
                // after both addresses are complete leaves upAddress alone.
                reverseGeocodeLocation(firstLatLng);
                if (firstLocation) {
                    firstLocation = false;
                }
                // locationLatLng is what centerOnLocation pans back to; mapCenter tracks the
                // latest point whose address was looked up.
                mapCenter = firstLatLng;
                locationLatLng=firstLatLng;
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(firstLatLng));
                // The options are kept in the static field so redrawLocationMarker can rebuild the
                // marker after each clear. The marker gets z-index -1 so overlays with a higher
                // z-index draw above it.
                markerOptions = new MarkerOptions().position(locationLatLng).icon(myLocationIcon);
                locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
                locationMarker.setZIndex(-1);

            }
            // The client was started with a 1000 ms scan span, but it is stopped and unregistered
            // after the first fix reaches this method, so later positions come only from map pans.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }

        } catch (Exception e) {
        }

    }

    private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_myloca);

    private LatLng mapCenter;
    /**
     * A single option object is reused for every reverse geocode request; its location is
     * overwritten before each call.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
    private GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Recent fixes used by filterLocation for smoothing. That method trims the list so the loop
     * sees at most five entries.
     */
    private LinkedList<LocationSample> locationHistory = new LinkedList<>();

    /**
     * True while the start point should follow the map center. It is set to false once both
     * addresses are complete, so reverse geocoding no longer overwrites upAddress, and back to
     * true when a search result leaves them incomplete.
     */
    private boolean geocodeEnabled = true;
    /**
     * Packs the policy and both addresses under the keys that readIntentExtras reads. A caller
     * that passes complete addresses makes the screen draw the route and add the route fragments
     * straight away instead of waiting for a location pick.
     */
    public static void launch(Context context, String policy, OnlineApplyOrderAddressBean upAddressBean, OnlineApplyOrderAddressBean downAddressBean) {
        Intent intent = new Intent(context, HolidayChooseRouteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("policy", policy);
        bundle.putSerializable("upAddressBean", upAddressBean);
        bundle.putSerializable("downAddressBean", downAddressBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Starts as TIME, but readIntentExtras replaces it with the passed extra whenever the intent
     * carries extras. The three event handlers compare it against TIME, DISTANCE and FEE.
     */
    private String policy = "TIME";
    /**
     * Both beans start empty so the setters in onActivityResult and onGetReverseGeoCodeResult
     * always have an object to fill.
     */
    private OnlineApplyOrderAddressBean upAddress = new OnlineApplyOrderAddressBean();
    private OnlineApplyOrderAddressBean downAddress = new OnlineApplyOrderAddressBean();
    private RouteOverlayDrawer routeDrawer;

    private LatLng startLatLng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidaytravel_fragment_choose_holiday_route);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initActionBar();
        findViews();
        bindClickListeners();
        initMap();
        startLocating();

    }

    /**
     * Set by the start and end rows in onClick just before the search screen opens;
     * onActivityResult reads it to know which address the result fills.
     */
    private boolean selectingDown;
    /**
     * Reads the launch extras and replaces missing beans with empty ones. When the policy and both
     * addresses are complete, it turns geocoding off and calls onSaved to build the route screen
     * at once.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extra = intent.getExtras();
        if (extra == null) {
            return;
        }

        policy = extra.getString("policy");
        upAddress = (OnlineApplyOrderAddressBean) extra.getSerializable("upAddressBean");
        downAddress = (OnlineApplyOrderAddressBean) extra.getSerializable("downAddressBean");
        if (upAddress == null) {
            upAddress = new OnlineApplyOrderAddressBean();
        }
        if (downAddress == null) {
            downAddress = new OnlineApplyOrderAddressBean();
        }
        // An address counts as complete only when its address text, latitude and longitude are all
        // non-empty by JsonUtils.isEmpty; the same test guards onSaved, the apply button and
        // onActivityResult.
        if (!JsonUtils.isEmpty(policy) && upAddress != null && !JsonUtils.isEmpty(upAddress.getAddress())
                                 && !JsonUtils.isEmpty(upAddress.getLat()) && !JsonUtils.isEmpty(upAddress.getLng())
                                 && downAddress != null && !JsonUtils.isEmpty(downAddress.getAddress())
                                 && !JsonUtils.isEmpty(downAddress.getLat()) && !JsonUtils.isEmpty(downAddress.getLng())) {
            geocodeEnabled = false;
            onSaved();
        }
    }

    /**
     * Builds the route view for addresses from the intent. It hides the center pin and its label,
     * redraws the start and end markers, and adds one fragment each for the time, distance and fee
     * routes. All three fragments share the same argument bundle.
     */
    private void onSaved() {

        if (!geocodeEnabled) {
            if (!JsonUtils.isEmpty(policy) && upAddress != null && !JsonUtils.isEmpty(upAddress.getAddress())
                    && !JsonUtils.isEmpty(upAddress.getLat()) && !JsonUtils.isEmpty(upAddress.getLng())
                    && downAddress != null && !JsonUtils.isEmpty(downAddress.getAddress())
                    && !JsonUtils.isEmpty(downAddress.getLat()) && !JsonUtils.isEmpty(downAddress.getLng())) {

                startLocationText.setText(upAddress.getAddress());
                endLocationText.setText(downAddress.getAddress());

                centerPin.setVisibility(View.GONE);
                getInHereText.setVisibility(View.GONE);
                // The map is cleared before the new drawer draws, so any location marker added
                // earlier is gone until an event handler or tab click calls redrawLocationMarker.
                baiduMap.clear();
                routeDrawer = new RouteOverlayDrawer(this, baiduMap);
                routeDrawer.draw(upAddress, downAddress);
                routeDrawer.refresh();

                Bundle data = new Bundle();
                data.putSerializable("mUpAddressBean", upAddress);
                data.putSerializable("mDownAddressBean", downAddress);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                FragmentTransaction ft1 = fm.beginTransaction();
                FragmentTransaction ft2 = fm.beginTransaction();
                HolidayTravelTimeFirstFragment timeFirstFragment = new HolidayTravelTimeFirstFragment();
                HolidayTravelDisTanceFirstFragment disTanceFirstFragment = new HolidayTravelDisTanceFirstFragment();
                HolidayTravelFeeFirstFragment feeFirstFragment = new HolidayTravelFeeFirstFragment();
                ft.add(R.id.fg_content1, timeFirstFragment);
                ft1.add(R.id.fg_content2, disTanceFirstFragment);
                ft2.add(R.id.fg_content3, feeFirstFragment);
                // setArguments runs before commit, so each fragment already holds both addresses
                // when the scheduled transaction attaches it.
                timeFirstFragment.setArguments(data);
                disTanceFirstFragment.setArguments(data);
                feeFirstFragment.setArguments(data);
                ft.commit();
                ft1.commit();
                ft2.commit();
            }
        }


    }

    /**
     * Configures a high-accuracy client that returns bd09ll coordinates together with address,
     * description and POI data, and allows GPS but not simulated GPS. Results come back to
     * locationListener.
     */
    private void startLocating() {
        locationClient = new LocationClient(getApplicationContext());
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

    /**
     * Sets up the map at zoom 17 and hooks up reverse geocoding on every pan end. It jumps to a
     * cached position if one is stored, then fixes touch handling between the map and its
     * scrolling parent. readIntentExtras runs last because onSaved needs baiduMap and the found
     * views.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            public void onMapStatusChangeStart(MapStatus mapStatus,int reason) {

            }
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Each completed pan or zoom reverse geocodes the new center, so dragging the map
            // moves the start address while geocodeEnabled is true.
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapCenter = mapStatus.target;
                reverseGeocodeLocation(mapCenter);
            }
        });
        geoCoder.setOnGetGeoCodeResultListener(this);
        // A position cached under "mylanStr" and "mylonStr" lets the map open near the user before
        // the first fix arrives. The literal text "null" is treated the same as a missing value.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sp.getString("mylanStr", "");
        String mylonStr = sp.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            // Double.valueOf throws NumberFormatException if a stored value is not numeric, so
            // both keys must hold plain decimal strings.
            double mylat = Double.valueOf(mylanStr);
            double mylon = Double.valueOf(mylonStr);
            LatLng firstLatLng = new LatLng(mylat, mylon);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(firstLatLng));
        }

        // While a finger drags across the map surface, the parents are told not to intercept, so
        // the scrolling layout does not take the drag. Interception is allowed again on up or
        // cancel. Returning false lets the map still handle every event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // This mirrors the map listener in reverse: dragging over the apply panel lets parents
        // intercept again so the panel can scroll, and lifting the finger blocks them once more.
        applyMsgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        readIntentExtras();
    }

    private void bindClickListeners() {
        selfLocationButton.setOnClickListener(this);
        startPointLayout.setOnClickListener(this);
        endLocationLayout.setOnClickListener(this);
        // the tabs' bound columns (llLeft, …) stand inside the rows that onClick tells apart
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.ll_middle).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * The sticky layout gets a scroll listener with an empty body. Scrolling is switched on by the
     * event handlers once a route summary is shown, and off in onActivityResult while an address
     * is still missing.
     */
    private void findViews() {
        stickyListView = (ListView) findViewById(R.id.id_stickynavlayout_noscrolllistview);
        stickyNavLayout = (LetterStickyNavLayout) findViewById(R.id.ll);
        stickyNavLayout.setOnScrollListener(new LetterStickyNavLayout.OnScrollListener() {
            @Override
            public void onScroll(boolean scrolled) {
            }

        });
        mapView = (MapView) findViewById(R.id.mapView);
        centerPin = (ImageView) findViewById(R.id.imageView);
        selfLocationButton = (ImageView) findViewById(R.id.selfLocation);
        startPointLayout = (RelativeLayout) findViewById(R.id.rl_start_point);
        startLocationText = (AlwaysMarqueeTextView) findViewById(R.id.tv_start_location);
        endLocationLayout = (RelativeLayout) findViewById(R.id.rl_end_location);
        endLocationText = (TextView) findViewById(R.id.tv_end_location);
        getInHereText = (TextView) findViewById(R.id.tv_get_in_here);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        mileText = (TextView) findViewById(R.id.tv_mile);
        timeText = (TextView) findViewById(R.id.tv_time);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
        applyMsgLayout = (RelativeLayout) findViewById(R.id.rl_apply_msg);
    }

    /**
     * getActionBar can return null, in which case no title or back button is set up and titleText
     * and rightTitleText remain null.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleText.setText(getResources().getString(R.string.report_route));
            final Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HolidayChooseRouteActivity.this.finish();
                }
            });
            rightTitleText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleText.setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView has to receive the activity's resume, pause and destroy calls, so these
        // overrides forward them.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the map, geocoder and location client and nulls the static marker fields. It
        // also unregisters from EventBus, pairing the registration in onCreate so no event reaches
        // a destroyed activity.
        super.onDestroy();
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


    /**
     * The start and end rows open the search screen with selectingDown set. The three tab rows
     * switch the policy and redraw, and the apply button posts the result. Any other view id is
     * ignored.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_start_point) {
            selectingDown = false;
            openLocationSearch();
        } else if (viewId == R.id.selfLocation) {
            centerOnLocation();
        } else if (viewId == R.id.rl_end_location) {

            selectingDown = true;
            openLocationSearch();
        }else if (viewId == R.id.ll_left) {
            // Each tab shows its cached values, recolors the tabs, clears the map and redraws the
            // location marker, then the start and end markers and its cached route line. Route
            // drawing is skipped while routeDrawer is null, meaning before any complete address
            // pair has been drawn.
            policy = "TIME";
            mileText.setText(timeMile);
            timeText.setText(StringDefaults.orDash(timeDuration));
            highlightTimeTab();
            baiduMap.clear();
            redrawLocationMarker();
            if (routeDrawer != null) {
                routeDrawer.draw(upAddress, downAddress);
                routeDrawer.refresh();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                overlay.setRoute(timeRouteLine);
                overlay.addToMap();
            }
        } else if (viewId == R.id.ll_middle) {
            policy = "DISTANCE";
            mileText.setText(distanceMile);
            timeText.setText(StringDefaults.orDash(distanceDuration));
            highlightDistanceTab();
            baiduMap.clear();
            redrawLocationMarker();
            if (routeDrawer != null) {
                routeDrawer.draw(upAddress, downAddress);
                routeDrawer.refresh();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                overlay.setRoute(distanceRouteLine);
                overlay.addToMap();
            }
        } else if (viewId == R.id.ll_right) {
            policy = "FEE";
            mileText.setText(feeMile);
            timeText.setText(StringDefaults.orDash(feeDuration));
            highlightFeeTab();
            baiduMap.clear();
            redrawLocationMarker();
            if (routeDrawer != null) {
                routeDrawer.draw(upAddress, downAddress);
                routeDrawer.refresh();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                overlay.setRoute(feeRouteLine);
                overlay.addToMap();
            }
        } else if (viewId == R.id.bt_apply) {

            // Nothing happens unless the policy and both addresses are complete. When they are,
            // the event carries the summary's distance text, the policy and both beans, and the
            // activity finishes.
            if (!JsonUtils.isEmpty(policy) && upAddress != null && !JsonUtils.isEmpty(upAddress.getAddress())
                    && !JsonUtils.isEmpty(upAddress.getLat()) && !JsonUtils.isEmpty(upAddress.getLng())
                    && downAddress != null && !JsonUtils.isEmpty(downAddress.getAddress())
                    && !JsonUtils.isEmpty(downAddress.getLat()) && !JsonUtils.isEmpty(downAddress.getLng())) {

                HolidayChooseRouteFinishEvent event = new HolidayChooseRouteFinishEvent();
                // The distance comes from the summary view rather than a field, so it is whatever
                // the last tab click or matching event wrote there, for example "2.7".
                event.setMile(mileText.getText().toString().trim());
                event.setPolicy(policy);
                event.setUpAddressBean(upAddress);
                event.setDownAddressBean(downAddress);

                EventBus.getDefault().post(event);
                finish();
            }
        }
    }

    /**
     * Each highlight method gives the chosen tab's name and distance colour c1 and the other two
     * tabs c7; the minute labels keep their colour.
     */
    private void highlightFeeTab(){
        tvRightName.setTextColor(getResources().getColor(R.color.c1));
        tvRightMile.setTextColor(getResources().getColor(R.color.c1));
        tvLeftName.setTextColor(getResources().getColor(R.color.c7));
        tvLeftMile.setTextColor(getResources().getColor(R.color.c7));
        tvMiddleName.setTextColor(getResources().getColor(R.color.c7));
        tvMiddleMile.setTextColor(getResources().getColor(R.color.c7));
    }

    private void highlightDistanceTab(){
        tvMiddleName.setTextColor(getResources().getColor(R.color.c1));
        tvMiddleMile.setTextColor(getResources().getColor(R.color.c1));
        tvLeftName.setTextColor(getResources().getColor(R.color.c7));
        tvLeftMile.setTextColor(getResources().getColor(R.color.c7));
        tvRightName.setTextColor(getResources().getColor(R.color.c7));
        tvRightMile.setTextColor(getResources().getColor(R.color.c7));
    }

    private void highlightTimeTab(){
        tvLeftName.setTextColor(getResources().getColor(R.color.c1));
        tvLeftMile.setTextColor(getResources().getColor(R.color.c1));
        tvMiddleName.setTextColor(getResources().getColor(R.color.c7));
        tvMiddleMile.setTextColor(getResources().getColor(R.color.c7));
        tvRightName.setTextColor(getResources().getColor(R.color.c7));
        tvRightMile.setTextColor(getResources().getColor(R.color.c7));
    }

    /**
     * Converts metres to kilometres with one decimal, using DecimalFormat's default half-even
     * rounding. For example, 2680 becomes 2.68 and then "2.7", and 40 becomes "0.0". A formatting
     * exception leaves "--".
     */
    private String formatDistance(int meter) {
        DecimalFormat df = new DecimalFormat("0.0");
        float floatDis=(float)meter/1000;

        String m = "--";
        try {
            m = String.valueOf(df.format(floatDis));
        } catch (Exception e) {

        }
        return m;
    }
    /**
     * DateUtils2 formats the seconds; if it throws, the method returns "--" so the caller always
     * gets a string.
     */
    private String formatDuration(int second) {
        String duration = "--";
        try {
            duration =DateUtils2.formatDuration(this,second);
        } catch (Exception e) {

        }
        return duration;
    }
    /**
     * Always caches the time route's values and updates the left tab, whatever the current policy.
     * Only when the policy is TIME does it also reveal the summary and apply button, enable
     * scrolling, highlight the tab and redraw the map with this route.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelTimeFinishEvent event) {
        if (event != null) {
            String m1 = formatDistance(event.getMeter());
            String s1 = formatDuration(event.getSecond());
            timeRouteLine = event.getmDrivingRouteLine();
            // A distance that is empty or rounds to "0.0", such as 40 metres, is shown as "1.0"
            // instead.
            if(JsonUtils.isEmpty(m1) || TextUtils.equals("0.0",m1)){
                m1="1.0";
            }
            timeMile=m1;
            timeDuration = s1;
            tvLeftMinute.setText(StringDefaults.orDash(timeDuration));
            tvLeftMile.setText(StringDefaults.orDash(timeMile)+getString(R.string.gonglistr));
            LogUtils.log("mzkml", "m1     " + m1 + "s1     " + s1);
            // switch on a String compares with equals; DISTANCE or FEE falls through with no case,
            // so only the tab labels change.
            switch (policy) {
                case "TIME":

                    topLayout.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    mileText.setText(m1);
                    timeText.setText(StringDefaults.orDash(s1));
                    // 滑动打开
                    stickyNavLayout.setScroll(true);
                    highlightTimeTab();
                    // Clearing the map removes the previous route and markers, so the location,
                    // start and end markers are redrawn before the new route overlay is added.
                    baiduMap.clear();
                    redrawLocationMarker();
                    // 绘制轨迹
                    if (routeDrawer != null) {
                        routeDrawer.draw(upAddress, downAddress);
                        routeDrawer.refresh();
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        overlay.setRoute(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
            }

        }
    }


    /**
     * Same flow as the time handler for the middle tab: it caches and labels the distance route,
     * and shows and draws it only when the policy is DISTANCE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelDistanceFinishEvent event) {
        if (event != null) {
            String m2 = formatDistance(event.getMeter());
            String s2 = formatDuration(event.getSecond());
            distanceRouteLine=event.getmDrivingRouteLine();

            if(JsonUtils.isEmpty(m2) || TextUtils.equals("0.0",m2)){
                m2="1.0";
            }
            distanceMile=m2;
            distanceDuration = s2;
            tvMiddleMinute.setText(StringDefaults.orDash(distanceDuration));
            tvMiddleMile.setText(StringDefaults.orDash(distanceMile)+getString(R.string.gonglistr));

            LogUtils.log("mzkml", "m2     " + m2 + "s2     " + s2);
            switch (policy) {
                case "DISTANCE":

                    topLayout.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    mileText.setText(m2);
                    timeText.setText(StringDefaults.orDash(s2));
                    // 滑动打开
                    stickyNavLayout.setScroll(true);
                    highlightDistanceTab();
                    baiduMap.clear();
                    redrawLocationMarker();
                    // 绘制轨迹
                    if (routeDrawer != null) {
                        routeDrawer.draw(upAddress, downAddress);
                        routeDrawer.refresh();
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        overlay.setRoute(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
            }

        }
    }

    /**
     * Same flow for the right tab: it caches and labels the fee route, and shows and draws it only
     * when the policy is FEE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayTravelFeeFinishEvent event) {
        if (event != null) {
            String m3 = formatDistance(event.getMeter());
            String s3 = formatDuration(event.getSecond());
            feeRouteLine=event.getmDrivingRouteLine();

            if(JsonUtils.isEmpty(m3) || TextUtils.equals("0.0",m3)){
                m3="1.0";
            }
            feeMile=m3;

            feeDuration = s3;
            tvRightMinute.setText(StringDefaults.orDash(feeDuration));
            tvRightMile.setText(StringDefaults.orDash(feeMile)+getString(R.string.gonglistr));
            LogUtils.log("mzkml", "m3    " + m3 + "s3     " + s3);
            switch (policy) {
                case "FEE":


                    topLayout.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    mileText.setText(m3);
                    timeText.setText(StringDefaults.orDash(s3));
                    // 滑动打开
                    stickyNavLayout.setScroll(true);
                    highlightFeeTab();
                    baiduMap.clear();
                    redrawLocationMarker();
                    // 绘制轨迹
                    if (routeDrawer != null) {
                        routeDrawer.draw(upAddress, downAddress);
                        routeDrawer.refresh();
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, false);
                        overlay.setRoute(event.getmDrivingRouteLine());
                        overlay.addToMap();
                    }
                    break;
            }

        }
    }


    /**
     * Handles the search screen's answer for request code 9. It writes the address text and
     * coordinates into the side chosen by selectingDown, then either builds the route view or
     * returns to free picking, depending on whether both addresses are complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String Lng;
        String Lat;
        if (requestCode == 9) {
            if (data != null) {
                String s = data.getStringExtra("location");
                if (selectingDown) {
                    Lng = data.getStringExtra("Lng");
                    Lat = data.getStringExtra("Lat");

                    // The result must carry numeric "Lat" and "Lng" strings; Double.valueOf throws
                    // on null or non-numeric text.
                    endLatLng = new LatLng(Double.valueOf(Lat), Double.valueOf(Lng));

                    endLocationText.setText(s);
                    downAddress.setAddress(s);
                    downAddress.setLng(Lng);
                    downAddress.setLat(Lat);
                } else {
                    Lng = data.getStringExtra("Lng");
                    Lat = data.getStringExtra("Lat");

                    startLatLng = new LatLng(Double.valueOf(Lat), Double.valueOf(Lng));

                    startLocationText.setText(s);
                    upAddress.setAddress(s);
                    upAddress.setLng(Lng);
                    upAddress.setLat(Lat);
                    // Only a picked start moves the map. The pan ends in onMapStatusChangeFinish,
                    // which reverse geocodes the new center if geocodeEnabled is still true, and
                    // the first nearby POI can then replace the picked start text.
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startLatLng));
                }
                String upaddress = startLocationText.getText().toString().trim();
                String downaddress = endLocationText.getText().toString().trim();
                // Besides the bean fields, both visible address texts must be non-empty after
                // trimming.
                if (!JsonUtils.isEmpty(upaddress) && !JsonUtils.isEmpty(downaddress) && upAddress != null && !JsonUtils.isEmpty(upAddress.getAddress())
                        && !JsonUtils.isEmpty(upAddress.getLat()) && !JsonUtils.isEmpty(upAddress.getLng())
                        && downAddress != null && !JsonUtils.isEmpty(downAddress.getAddress())
                        && !JsonUtils.isEmpty(downAddress.getLat()) && !JsonUtils.isEmpty(downAddress.getLng())) {
                    geocodeEnabled = false;
                    centerPin.setVisibility(View.GONE);
                    getInHereText.setVisibility(View.GONE);
                    baiduMap.clear();
                    routeDrawer = new RouteOverlayDrawer(this, baiduMap);
                    routeDrawer.draw(upAddress, downAddress);
                    routeDrawer.refresh();

                    Bundle data1 = new Bundle();
                    data1.putSerializable("mUpAddressBean", upAddress);
                    data1.putSerializable("mDownAddressBean", downAddress);
                    // Picking an address again replaces the fragments already in the same
                    // containers.
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction fra = manager.beginTransaction();
                    HolidayTravelTimeFirstFragment timeFirstFragment = new HolidayTravelTimeFirstFragment();
                    FragmentTransaction fra1 = manager.beginTransaction();
                    FragmentTransaction fra2 = manager.beginTransaction();
                    HolidayTravelDisTanceFirstFragment disTanceFirstFragment = new HolidayTravelDisTanceFirstFragment();
                    HolidayTravelFeeFirstFragment feeFirstFragment = new HolidayTravelFeeFirstFragment();
                    // replace swaps out any fragment already held in each container, so picking an
                    // address again starts fresh route fragments instead of stacking new ones.
                    fra.replace(R.id.fg_content1, timeFirstFragment);
                    fra1.replace(R.id.fg_content2, disTanceFirstFragment);
                    fra2.replace(R.id.fg_content3, feeFirstFragment);
                    timeFirstFragment.setArguments(data1);
                    disTanceFirstFragment.setArguments(data1);
                    feeFirstFragment.setArguments(data1);
                    fra.commit();
                    fra1.commit();
                    fra2.commit();
                } else {
                    // With an address still missing, dragging the map picks the start again, and
                    // scrolling the sticky layout is switched off.
                    geocodeEnabled = true;
                    centerPin.setVisibility(View.VISIBLE);
                    getInHereText.setVisibility(View.VISIBLE);
                    stickyNavLayout.setScroll(false);
                }
            }
        }
    }

    /**
     * One stored fix together with the wall-clock time in milliseconds when it was stored;
     * filterLocation divides by the elapsed time since then.
     */
    private static class LocationSample {
        BDLocation location;
        long timestamp;

    }

    /**
     * A null point shows the "locate first" toast instead of sending a request. A non-null point
     * is geocoded only while geocodeEnabled is true, and the answer arrives in
     * onGetReverseGeoCodeResult.
     */
    private void reverseGeocodeLocation(final LatLng ll) {
        if (ll != null) {
            if (geocodeEnabled) {
                reverseGeoCodeOption.location(ll);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        } else {
            showToast(getResources().getString(R.string.locationFirst));
        }
    }

    /**
     * 地理编码
     */
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A forward geocode hit zooms to 14, centers on the found point and reverse geocodes it. A
        // result with no location changes nothing.
        LatLng curLatLng = result.getLocation();
        if (curLatLng != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(curLatLng));
            reverseGeocodeLocation(curLatLng);
        }
    }

    /**
     * 反向地理编码
     */
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The first POI of the reverse geocode answer becomes the start point, covering the label,
        // startLatLng and upAddress. An empty or null POI list leaves the previous start
        // unchanged.
        List<PoiInfo> info = result.getPoiList();
        if (info != null && info.size() > 0) {
            startLocationText.setText(info.get(0).name);
            String upLng = info.get(0).location.longitude + "";
            String upLat = info.get(0).location.latitude + "";
            startLatLng = new LatLng(Double.valueOf(upLat), Double.valueOf(upLng));
            upAddress.setAddress(info.get(0).name);
            upAddress.setLng(upLng);
            upAddress.setLat(upLat);
        }
    }

    /**
     * Smooths a new fix against recent history and returns a bundle whose "iscalculate" is 1 when
     * the fix was averaged and 0 otherwise. The fix is then appended to the history either way.
     */
    private Bundle filterLocation(BDLocation bdLocation) {
        Bundle bundle = new Bundle();
        double speedThreshold = 9.99e-06;
        double maxSpeedThreshold = 0.00005;

        // The first two fixes are stored unchanged, since at least two past samples are needed
        // before any smoothing.
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationSample sample = new LocationSample();
            sample.location = bdLocation;
            sample.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(sample);
        } else {
            // weighted sum of the speeds from each stored sample to the new location
            double weightedSpeed = 0.0;

            // The oldest sample is dropped once more than five are held, so the loop covers two to
            // five samples and reads ScaleFactors.factors at indexes 0 to 4, with index 0 as the
            // oldest.
            if (locationHistory.size() > 5) {
                locationHistory.removeFirst();
            }

            for (int index = 0; index < locationHistory.size(); index++) {
                double distance = DistanceUtil.getDistance(new LatLng(locationHistory.get(index).location.getLatitude(),
                        locationHistory.get(index).location.getLongitude()), new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude()));
                // Speed here is the distance divided by the elapsed milliseconds, then by 1000,
                // then weighted. For example, 6 over 3000 ms gives 0.002, then 0.000002, times
                // factors[index]. An elapsed time of zero yields Infinity or NaN, which fails the
                // band test below.
                double distanceBy = distance / (System.currentTimeMillis() - locationHistory.get(index).timestamp);
                double speed = distanceBy / 1000 * ScaleFactors.factors[index];

                weightedSpeed += speed;
            }

            // Only a weighted sum strictly between the two bounds counts. In that case the fix is
            // moved in place halfway to the newest stored sample; for example, longitudes 116.3000
            // and 116.3004 give 116.3002.
            if (weightedSpeed > speedThreshold && weightedSpeed < maxSpeedThreshold) {
                bdLocation.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() +
                        bdLocation.getLongitude()) / 2);
                bdLocation.setLatitude((locationHistory.get(locationHistory.size() - 1).location.getLatitude() +
                        bdLocation.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }

            // The possibly averaged fix is what gets stored, so later comparisons measure from the
            // smoothed position.
            LocationSample sample = new LocationSample();
            sample.location = bdLocation;
            sample.timestamp = System.currentTimeMillis();
            locationHistory.add(sample);
        }

        return bundle;
    }

    /**
     * Does nothing before the first accepted fix has set locationLatLng; otherwise it resets the
     * zoom to 17 and pans there.
     */
    private void centerOnLocation() {
        if (locationLatLng != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(locationLatLng));
        }

    }

    /**
     * Rebuilds the self-location marker from the stored options after a map clear. Before any fix,
     * markerOptions is null and nothing is drawn.
     */
    private void redrawLocationMarker() {
        if (markerOptions != null) {
            locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
            locationMarker.setZIndex(-1);
        }
    }

    /**
     * Opens the search screen tagged "down" for the end point or "up" for the start. Its result
     * comes back to onActivityResult under request code 9.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(this, NewSearchLocationActivity.class);
        if (selectingDown) {// 在结束位置
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

}
