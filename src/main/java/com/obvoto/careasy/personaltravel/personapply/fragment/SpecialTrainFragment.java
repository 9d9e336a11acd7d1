/*
 * Runs an in-city car booking screen: a map centred on the device's location fix, where the map
 * centre is reverse geocoded into the pick-up address, plus pickers for drop-off, time and
 * passenger. Each choice is written into one OnlineOrderBean fetched from OnlineCarManager. Once
 * pick-up, drop-off and a passenger name are present, refreshOrderPanel switches the bottom panel
 * to car types, or to an area-not-open panel. Shared flags steer the flow: addressPicked freezes
 * map-driven geocoding, pendingRefresh skips one geocode after a picked pick-up, and areaClosed
 * and isDefaultMode track which panel is showing. onCreateView binds views before it sets up
 * listeners, map and location, and order counts and recommended drop-offs come back through
 * onResult.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineSendCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpLocationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.FinishApplyEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.RecommendDownAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CarTypeModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.EmptyRecycleView;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.SpacingItemDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.order.activity.OnlineFinishOrderDetailsActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.OnlineAlarmActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.OnlineOrderFragmentActivity;
import com.obvoto.careasy.personaltravel.personapply.bean.BackEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.ClearEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.OrderNumEvent;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for clicks, map and marker events, geocoder results, the order-count
 * request, the order-detail screen, the car-type loader and the date-time picker, so each of those
 * flows ends in a method of this one class.
 */
public class SpecialTrainFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener, RequestTask.RequestCallback,
        OnlineSendCallback, CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {
    private RelativeLayout processOrderLayout;
    private TextView numView;
    private LinearLayout orderLayout;
    private LinearLayout onlyDoingLayout;
    private TextView doingCountView;
    private TextView unpayCountView;
    private LinearLayout onlyUnpayLayout;
    private TextView onlyUnpayCountView;
    private MapView mapView;
    private ImageView centerImage;
    private ImageView helpImage;
    private ImageView selfLocationView;
    private TextView timeView;
    private RelativeLayout startPointLayout;
    private TextView startLocationView;
    private RelativeLayout endLocationLayout;
    private TextView endLocationView;
    private RelativeLayout carTypeLayout;
    private RelativeLayout applyMsgLayout;
    private BigButton commitButton;
    private TextView startTimeView;
    private TextView contactsView;
    private EmptyRecycleView recyclerView;
    private LinearLayout emptyView;
    private TextView contactsPhoneView;
    private LinearLayout contactLayout;
    private LinearLayout iconLayout;
    private RelativeLayout areaNotOpenLayout;
    private TextView areaNotOpenView;
    private TextView recommendLocationView;
    private RelativeLayout deleteRecommendLayout;
    private TextView againView;
    private LinearLayout recommandLayout;
    private TextView getInHereView;
    private BaiduMap baiduMap;
    private LatLng mapCenter;
    private DateTimePickerPresenter viewModel;
    /**
     * Chooses the branch for request code 9 in onActivityResult, because the pick-up and drop-off
     * pickers share that code; openDownLocationPicker sets it true and openUpLocationPicker sets
     * it false just before launching.
     */
    private boolean pickingDown = true;
    private boolean addressSelected = false;
    /**
     * Holds the picker text without the ":00" suffix that onDateTimeChanged adds for the order
     * bean; showCarTypes copies it into startTimeView, and resetOrder clears it.
     */
    private String startTime = "";
    /**
     * Shared by reference with the adapter and the CarTypeModel built in showCarTypes.
     * refreshOrderPanel sets it to null so that showCarTypes rebuilds the list and reloads types;
     * onCarTypesLoaded fills it in place.
     */
    private List<SelectCarTypeBean> carTypes = new ArrayList<>();
    private CarTypeAdapter adapter;
    private CarTypeModel orderPresenter;
    private SpacingItemDecoration itemDecoration;
    /**
     * The car type that commitOrder sends; set by the first loaded type or by a tap in
     * CarTypeClickListener, and null until then, which blocks submission with a toast.
     */
    private SelectCarTypeBean selectedCarType = null;
    /**
     * True while the screen is in its default pick-up mode. refreshOrderPanel sets it false and
     * resetOrder restores it; resetToMyLocation only restores the area hint and centre pin while
     * it is true.
     */
    private boolean isDefaultMode = true;
    /**
     * Set by applyUpAddress and cleared by the next onMapStatusChangeFinish, so exactly one camera
     * move after a picked pick-up skips reverse geocoding and re-checks the service area while
     * moving.
     */
    private boolean pendingRefresh = false;
    /**
     * Set by showAreaNotOpen and cleared by resetOrder; while true, the small area hint stays
     * hidden after map moves and checkCityChange sends no service-area request.
     */
    private boolean areaClosed = false;
    /**
     * True once refreshOrderPanel has both addresses and a passenger name; while true, map moves
     * no longer geocode the centre and the self-location button does nothing, so the route markers
     * stay on screen.
     */
    private boolean addressPicked = false;
    /**
     * Only gates whether parseRecommendAddress shows the recommended drop-off banner; resetOrder
     * sets it false, so after a reset the banner stays hidden for the rest of this fragment's
     * life.
     */
    private boolean recommendEnabled = true;
    /**
     * Latches the first fix into initialLatLng, which resetOrder later restores as the drop-off
     * picker's start point.
     */
    private boolean firstLocation = true;
    private String lastCity = "";
    /**
     * Newest pick-up city first; checkCityChange prepends to it on each call and reads index 1 as
     * the previous city, and nothing removes entries.
     */
    private List<String> cityHistory = new ArrayList<>();
    /**
     * Drop-off city, from the picker or the recommended address; openDownLocationPicker falls back
     * to locationCity when it is empty.
     */
    private String city;
    /**
     * Pick-up city; updated by the location fix, the up picker and each reverse geocode, and
     * compared with locationCity and lastCity in checkCityChange.
     */
    private String upCity;
    /**
     * City of the device fix; checkCityChange returns early while it is empty, so no service-area
     * request happens before a fix.
     */
    private String locationCity;
    /**
     * Coordinates kept as strings because they are passed as intent extras and compared as text;
     * pick-up values come from the picker or the first POI, drop-off values from the picker or a
     * recommendation.
     */
    private String upLng = "";
    private String upLat = "";
    private String downLng = "";
    private String downLat = "";
    /**
     * Coordinates handed in through newInstance; used for the order-count request and as the
     * fallback position in commitOrder when no fix has arrived.
     */
    private double longitude;
    private double latitude;
    private PreOrderInfoBean preOrderInfo;
    private OnlineOrderBean orderBean;
    /**
     * Counts arrive as strings from the count request and are parsed with Integer.valueOf where
     * they are compared.
     */
    private String underwayCount;
    private String unpayCount;
    private String phoneMac;
    private String phoneIp;
    private List<RecommendDownAddressBean> recommendAddresses;

    /**
     * The keys written here must match the ones onCreate reads back; the bean goes in as
     * Serializable.
     */
    public static SpecialTrainFragment newInstance(PreOrderInfoBean bean, double longitude, double latitude) {
        SpecialTrainFragment fragment = new SpecialTrainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", bean);
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores the arguments before onCreateView needs them; a missing coordinate reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            preOrderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderInfoBean");
            longitude = bundle.getDouble("longitude", 0);
            latitude = bundle.getDouble("latitude", 0);
        }
    }


    /**
     * Main-thread delivery is required because resetOrder touches views and the map. commitOrder
     * posts this event itself after a successful submit, so this fragment receives its own event
     * and clears the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClearEvent clearEvent) {
        if (clearEvent != null) {
            resetOrder();
        }
    }

    /**
     * Reloads the order counts with loading mode 2 when another screen reports a finished
     * application.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FinishApplyEvent finishApplyEvent) {
        if (finishApplyEvent != null) {
            loadHomeData(2);
        }
    }

    /**
     * Sends the stored auth id and the argument coordinates, not the live fix, to the order-count
     * endpoint; the response goes to this fragment's onResult, which updates the counts and the
     * recommended drop-off. The index is passed straight through as the request's loading mode: 0
     * on first load, 2 on later refreshes.
     */
    private void loadHomeData(int index) {
        SharedPreferences spf = CommonUtils.getPreferences(getActivity(), "user_info_car");
        String authId = spf.getString("auth_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("lng", longitude + "");
        params.put("lat", latitude + "");
        RequestTask task = new RequestTask(getActivity(), null);
        task.setLoadingMode(index);
        task.execute(CarEasyApiConstants.customerServiceOrderCountUrl, params);
        task.setCallback(this);
    }

    /**
     * MapView needs the fragment's lifecycle forwarded to it; onPause and onDestroy do the same.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Views must be bound before bindClickListeners, initMap and initLocation, because each of
     * them uses the bound fields. initMap must come before initLocation, because a fix animates
     * baiduMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.car_easy_fragment_special_train, container, false);
        // Every address, time and passenger choice below is written into this bean, and
        // commitOrder reads it back.
        orderBean = OnlineCarManager.getInstance().getOrder("INCITY");
        // EventBus throws on a second register of the same subscriber, so the check guards
        // recreated views; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(v);
        bindClickListeners();
        initMap();
        initLocation();
        // Loading mode 0 for the first count request, unlike the later refreshes that use 2.
        loadHomeData(0);
        phoneMac = VersionUtils.getMacAddress();
        phoneIp = VersionUtils.getIpAddress(getActivity());
        return v;
    }

    /**
     * Uses the application context so the client does not hold the activity. bd09ll is the
     * coordinate type the map uses, so fixes can be drawn without conversion.
     */
    private void initLocation() {
        Context context = getActivity().getApplicationContext();
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but handleLocation stops the client after the first fix it
        // accepts.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // Option changes after this call would not reach the client, so the options are set first
        // and the client started last.
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Fixes zoom 17 before any fix arrives, then moves the camera to the last position saved in
     * preferences, if one exists, so the map does not open at a default spot.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            // While the map is dragged, both hints are hidden, except during the move caused by a
            // picked pick-up, where the service-area check runs instead.
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                if (addressPicked) {
                    areaNotOpenView.setVisibility(View.GONE);
                    getInHereView.setVisibility(View.GONE);
                } else {
                    if (pendingRefresh) {
                        updateServiceArea(preOrderInfo);
                    } else {
                        areaNotOpenView.setVisibility(View.GONE);
                        getInHereView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each time the map stops moving, the centre is reverse geocoded, unless the move
                // follows an applied pick-up or both addresses are picked.
                // onGetReverseGeoCodeResult then overwrites the pick-up address with the first
                // nearby POI.
                mapCenter = mapStatus.target;
                if (!pendingRefresh && !addressPicked) {
                    reverseGeocode(mapCenter);
                }
                // Cleared here, so only one finished move after applyUpAddress is exempt from
                // geocoding.
                pendingRefresh = false;
                if (addressPicked) {
                    getInHereView.setVisibility(View.GONE);
                } else {
                    // After showAreaNotOpen the full area-not-open panel is visible, so the small
                    // hint is kept hidden instead of being re-evaluated.
                    if (areaClosed) {
                        areaNotOpenView.setVisibility(View.GONE);
                    } else {
                        updateServiceArea(preOrderInfo);
                    }
                }
            }
        });
        // The geocoder is created with the fragment, so the listener can be attached here; results
        // come back to onGetReverseGeoCodeResult and onGetGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
        SharedPreferences spf = CommonUtils.getPreferences(getActivity(), "user_info_car");
        String lat = spf.getString("mylanStr", "");
        String lon = spf.getString("mylonStr", "");
        // Rejects both empty strings and the literal text "null" before Double.valueOf parses
        // them.
        if (!TextUtils.isEmpty(lat) && !TextUtils.equals("null", lat) && !TextUtils.isEmpty(lon) && !TextUtils.equals("null", lon)) {
            double latDouble = Double.valueOf(lat);
            double lonDouble = Double.valueOf(lon);
            LatLng latLng = new LatLng(latDouble, lonDouble);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * One rule drives the hint pair: a non-empty organ id means service is offered, so "get in
     * here" shows and the not-open hint hides; a missing DTO or empty id shows the reverse.
     */
    private void updateServiceArea(PreOrderInfoBean bean) {
        PreOrderInfoBean.OnlineCarOrganBaseDTOBean dto = bean.getOnlineCarOrganBaseDTO();
        if (dto != null) {
            if (!JsonUtils.isEmpty(dto.getOrganId())) {
                areaNotOpenView.setVisibility(View.GONE);
                getInHereView.setVisibility(View.VISIBLE);
            } else {
                areaNotOpenView.setVisibility(View.VISIBLE);
                getInHereView.setVisibility(View.GONE);
            }
        } else {
            areaNotOpenView.setVisibility(View.VISIBLE);
            getInHereView.setVisibility(View.GONE);
        }
    }

    /**
     * Every listener routes to onClick, which dispatches on view id; the end-location row and its
     * text both open the drop-off picker.
     */
    private void bindClickListeners() {
        processOrderLayout.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        selfLocationView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        startPointLayout.setOnClickListener(this);
        endLocationLayout.setOnClickListener(this);
        endLocationView.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        recommendLocationView.setOnClickListener(this);
        deleteRecommendLayout.setOnClickListener(this);
        againView.setOnClickListener(this);
    }

    /**
     * Clears only the drop-off coordinate strings; the drop-off bean and text stay as they are.
     */
    private void resetToMyLocation() {
        downLat = "";
        downLng = "";
        // Before the first fix myLatLng is null, and the camera does not move.
        if (myLatLng != null) {
            // Repeats the organ-id rule of updateServiceArea for the not-open hint only, and
            // brings back the centre pin that refreshOrderPanel hides.
            if (isDefaultMode) {
                upCity = locationCity;
                PreOrderInfoBean.OnlineCarOrganBaseDTOBean dto = preOrderInfo.getOnlineCarOrganBaseDTO();
                if (dto != null) {
                    if (!JsonUtils.isEmpty(dto.getOrganId())) {
                        areaNotOpenView.setVisibility(View.GONE);
                    } else {
                        areaNotOpenView.setVisibility(View.VISIBLE);
                    }
                } else {
                    areaNotOpenView.setVisibility(View.VISIBLE);
                }
                centerImage.setVisibility(View.VISIBLE);
            }
            // Zoom is reset to 17 first, so the animate that follows recentres at street level
            // even after a geocode result zoomed out to 14.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
        }
    }

    /**
     * Dispatches on view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_process_order) {
            // For example, with unpayCount "0" the full order list opens; with "2" the list opens
            // on unpaid orders.
            int count = Integer.valueOf(unpayCount).intValue();
            if (count == 0) {
                OnlineOrderFragmentActivity.startOrderList(getActivity());
            } else {
                OnlineOrderFragmentActivity.startUnpaidOrderList(getActivity(), true);
            }
        } else if (v.getId() == R.id.iv_call_foor_help) {
            OnlineAlarmActivity.startAlarm(getActivity());
        } else if (v.getId() == R.id.rl_start_point) {
            openUpLocationPicker();
        } else if (v.getId() == R.id.selfLocation) {
            // Ignored once both addresses are set, so the camera stays on the route markers.
            if (!addressPicked) {
                resetToMyLocation();
            }
        } else if (v.getId() == R.id.tv_time) {
            showTimePicker();
        } else if (v.getId() == R.id.rl_end_location || v.getId() == R.id.tv_end_location) {
            openDownLocationPicker();
        } else if (v.getId() == R.id.ll_contact) {
            openPassengerPicker();
        } else if (v.getId() == R.id.tv_startTime) {
            showTimePicker();
        } else if (v.getId() == R.id.bb_commit_order) {
            commitOrder(orderBean);
        } else if (v.getId() == R.id.iv_delete_recommend) {
            recommandLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_recommend_location) {
            useRecommendAddress();
            recommandLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_again) {
            // Retries the car-type request; orderPresenter exists only after showCarTypes has run
            // at least once.
            orderPresenter.loadCarTypes(preOrderInfo, orderBean);
        }
    }

    /**
     * Applies only the first recommendation, the same one whose text parseRecommendAddress shows
     * in the banner.
     */
    private void useRecommendAddress() {
        if (recommendAddresses != null) {
            RecommendDownAddressBean address = recommendAddresses.get(0);
            if (address != null) {
                addressSelected = true;
                String location = address.getAddress();
                downLng = address.getLng();
                downLat = address.getLat();
                city = address.getCityName();
                String lineAddresss = address.getLineAddress();
                LatLng latLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
                // The coordinates are compared as text, so "31.2" and "31.20" count as different
                // points; a true match only toasts and leaves the drop-off unchanged.
                if (upLat.equals(downLat) && upLng.equals(downLng)) {
                    CommonUtils.toast(getActivity(), getString(R.string.up_address_and_down_address));
                } else {
                    endLatLng = latLng;
                    endLocationView.setText(location);
                    OnlineApplyOrderAddressBean bean = new OnlineApplyOrderAddressBean();
                    bean.setAddress(location);
                    bean.setCity(city);
                    if (!JsonUtils.isEmpty(lineAddresss)) {
                        bean.setLineAddress(lineAddresss);
                    }
                    try {
                        bean.setLat(downLat);
                        bean.setLng(downLng);
                    } catch (Exception e) {
                    }
                    orderBean.setDownAddress(bean);
                    refreshOrderPanel();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and each stops with its own toast: no car type, a type whose fee
     * standard is "NO", then no start time. Only then are the request parameters built, and the
     * result is handled in the callback below.
     */
    private void commitOrder(OnlineOrderBean orderBean) {
        if (selectedCarType == null) {
            CommonUtils.toast(getActivity(), getString(R.string.select_car_first));
        } else if (selectedCarType.getIsConfFeeStandard().equals("NO")) {
            CommonUtils.toast(getActivity(), getString(R.string.isConfFeeStandard));
        } else if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.toast(getActivity(), getString(R.string.usecartimenotnull));
        } else {
            // Addresses, passenger, organ and car type all come from orderBean, preOrderInfo and
            // selectedCarType. The flight and train fields are sent empty, and the order type
            // fields are fixed to a booking made by a person.
            Map<String, String> params = new HashMap<>();
            params.put("startTime", orderBean.getStartTime());
            params.put("type", "SUBSCRIBEUSECAR");
            params.put("cartypeId", selectedCarType.getCarTypeId());
            params.put("flightTrainNumber", "");
            params.put("fixedAddress", "");
            params.put("billPriceType", "SHORTRENT");
            params.put("upPlace", orderBean.getUpAddress().getAddress());
            params.put("downPlace", orderBean.getDownAddress().getAddress());
            params.put("downLineAddress", orderBean.getDownAddress().getLineAddress());
            params.put("upLineAddress", orderBean.getUpAddress().getLineAddress());
            params.put("downCityName", orderBean.getDownAddress().getCity());
            params.put("upCityName", orderBean.getUpAddress().getCity());
            params.put("upLng", String.valueOf(orderBean.getUpAddress().getLng()));
            params.put("upLat", String.valueOf(orderBean.getUpAddress().getLat()));
            params.put("downLng", String.valueOf(orderBean.getDownAddress().getLng()));
            params.put("downLat", String.valueOf(orderBean.getDownAddress().getLat()));
            params.put("userRealName", orderBean.getPassengerBean().getUserRealName());
            params.put("userPhone", orderBean.getPassengerBean().getUserPhone());
            params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId());
            params.put("onlineCarOrganName", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganName());
            params.put("orderTypeEnum", "PERSON");
            params.put("carType", selectedCarType.getType());
            // addSign runs on the map as it stands at this point; the phone, network and position
            // entries below are added after it.
            CommonUtils.addSign(params, "appDeploySign");
            params.put("phone", CommonUtils.getPreferences(getActivity(), "user_info_car").getString("applyUserPhone", ""));
            params.put("phoneIp", phoneIp);
            params.put("phoneMac", phoneMac);
            // Falls back to the argument coordinates when no live fix has arrived.
            params.put("lng", (myLatLng != null ? myLatLng.longitude : longitude) + "");
            params.put("lat", (myLatLng != null ? myLatLng.latitude : latitude) + "");
            params.put("cartypeName", selectedCarType.getTypeName());
            params.put("flightTrainArriveTime", "");
            params.put("flightTrainArriveAfterTime", "");
            params.put("modelImgUrl", selectedCarType.getImgUrl());
            params.put("phoneSystem", CommonUtils.getPhoneSystem());
            RequestTask task = new RequestTask(getActivity(), null);
            task.setLoadingMode(0);
            // Three outcomes are handled: success, a failure that carries a model describing
            // unpaid orders, and a plain failure with a message; any exception while reading them
            // shows the system-error toast.
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> map2) {
                    if (resultMap != null) {
                        try {
                            String result = (String) resultMap.get("result");
                            // On success the counts reload, and a ClearEvent is posted, which this
                            // fragment also receives and answers with resetOrder.
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                String message = getActivity().getResources().getString(R.string.apply_successful);
                                showToast(message);
                                loadHomeData(2);
                                ClearEvent clearEvent = new ClearEvent();
                                EventBus.getDefault().post(clearEvent);
                            } else {
                                String message = (String) resultMap.get("message");
                                String model = (String) resultMap.get("model");
                                if (!JsonUtils.isEmpty(model)) {
                                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                                    String orderId = (String) modelMap.get("orderId");
                                    String notPayOrderDto = (String) modelMap.get("notPayOrderDTO");
                                    String isMoreOne = (String) modelMap.get("isMoreOneNotPayOrders");
                                    // Both checks can fire on one response, so the several-unpaid
                                    // dialog and the single pay dialog may both appear.
                                    if (!JsonUtils.isEmpty(isMoreOne) && isMoreOne.equals(getActivity().getResources().getString(R.string.YES))) {
                                        showUnpayDialog();
                                    }
                                    // An empty orderId with a non-empty, non-"{}" unpaid DTO means
                                    // the request was refused because of that unpaid order, whose
                                    // id and pay state are passed to the dialog.
                                    if (JsonUtils.isEmpty(orderId) && !JsonUtils.isEmpty(notPayOrderDto) && !"{}".equals(notPayOrderDto)) {
                                        Map<String, Object> notPayOrderMap = JsonUtils.toMap(notPayOrderDto);
                                        String notPayOrderId = (String) notPayOrderMap.get("orderId");
                                        String notPayOrderIsPay = (String) notPayOrderMap.get("isPay");
                                        showPayDialog(notPayOrderId, notPayOrderIsPay);
                                    }
                                } else {
                                    // Without a model, the server message is toasted only when the
                                    // result is explicitly "fail".
                                    if (!JsonUtils.isEmpty(result) && "fail".equals(result)) {
                                        if (!JsonUtils.isEmpty(message)) {
                                            CommonUtils.toast(getActivity(), message);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.toast(getActivity(), getActivity().getString(R.string.system_error));
                        }
                    }
                }
            });
            task.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);
        }
    }

    /**
     * Shares the dialog layout with showPayDialog and only relabels it; confirming opens the
     * unpaid order list, cancelling just dismisses.
     */
    private void showUnpayDialog() {
        View v = View.inflate(getActivity(), R.layout.car_easy_unpay_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), v);
        Button confirmButton = (Button) dialog.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.bt_switch);
        cancelButton.setText(getActivity().getResources().getString(R.string.chongzhi));
        confirmButton.setText(getActivity().getResources().getString(R.string.go_to_unpay));
        TextView nameTag = (TextView) dialog.findViewById(R.id.tv_show);
        nameTag.setText(getActivity().getResources().getString(R.string.unpay_order_more));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OnlineOrderFragmentActivity.startUnpaidOrderList(getActivity(), true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming opens the detail screen for the given unpaid order, carrying its id and pay
     * state; cancelling just dismisses.
     */
    public void showPayDialog(final String orderId, final String isPay) {
        View v = View.inflate(getActivity(), R.layout.car_easy_unpay_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), v);
        Button confirmButton = (Button) dialog.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.bt_switch);
        cancelButton.setText(getActivity().getResources().getString(R.string.chongzhi));
        confirmButton.setText(getActivity().getResources().getString(R.string.go_pay));
        TextView nameTag = (TextView) dialog.findViewById(R.id.tv_show);
        nameTag.setText(getActivity().getResources().getString(R.string.unpay_order));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openOrderDetail(orderId, isPay);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Registers this fragment as the detail screen's status callback, so onSendSuccess reloads the
     * order counts; the extra keys must match what that screen reads.
     */
    private void openOrderDetail(String order, String ispay) {
        OnlineFinishOrderDetailsActivity.setStatusCallback(this);
        Intent intent = new Intent();
        intent.setClass(getActivity(), OnlineFinishOrderDetailsActivity.class);
        intent.putExtra("orderid", order);
        intent.putExtra("isPay", ispay);
        intent.putExtra("isFromApplyPage", "applypage");
        startActivity(intent);
    }

    /**
     * Returns the screen to default pick-up mode after a submit or a ClearEvent. It clears the
     * drop-off and time, but keeps the pick-up bean and the passenger.
     */
    private void resetOrder() {
        addressPicked = false;
        // Turned off here, so later count refreshes no longer show the recommended drop-off
        // banner.
        recommendEnabled = false;
        isDefaultMode = true;
        areaClosed = false;
        carTypeLayout.setVisibility(View.GONE);
        applyMsgLayout.setVisibility(View.VISIBLE);
        areaNotOpenLayout.setVisibility(View.GONE);
        recommandLayout.setVisibility(View.GONE);
        // Sends canBack false with position 0 and restores the 178 dp margin used by the default
        // panel.
        postBackEvent(false, 0);
        setBottomMargin(DensityUtils.dp2px(getActivity(), 178));
        endLocationView.setText("");
        // Without a drop-off, refreshOrderPanel cannot advance again until a new one is chosen.
        orderBean.setDownAddress(null);
        timeView.setText(getActivity().getResources().getString(R.string.yuyuetime));
        startTimeView.setText("");
        startTime = "";
        orderBean.setStartTime("");
        // Runs while isDefaultMode is already true again, so the centre pin and area hint come
        // back.
        resetToMyLocation();
        // Removes the route markers drawn by addMapMarkers, then re-adds only the my-location
        // marker at the position held in LocationModel.
        baiduMap.clear();
        BitmapDescriptor mMyLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_myloca);
        OverlayOptions mMyLocationOverlay = new MarkerOptions().position(new LatLng(LocationModel.latitude, LocationModel.longitude)).icon(mMyLocationIcon);
        baiduMap.addOverlay(mMyLocationOverlay);
        upCity = locationCity;
        city = "";
        // Drop-off picker start point goes back to the first fix; before any fix this is null, and
        // openDownLocationPicker then falls back to myLatLng.
        endLatLng = initialLatLng;
        getInHereView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the drop-off picker result; the extra keys must match what that picker writes. A null
     * intent leaves everything unchanged.
     */
    private void applyDownAddress(Intent data) {
        if (data != null) {
            addressSelected = true;
            String location = data.getStringExtra("location");
            downLng = data.getStringExtra("Lng");
            downLat = data.getStringExtra("Lat");
            LatLng ll = (LatLng) data.getParcelableExtra("latng");
            city = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");
            // When no LatLng extra is present, the position is parsed from the "Lat" and "Lng"
            // strings.
            if (ll == null) {
                endLatLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
            } else {
                endLatLng = ll;
            }
            endLocationView.setText(location);
            recommandLayout.setVisibility(View.GONE);
            OnlineApplyOrderAddressBean bean = new OnlineApplyOrderAddressBean();
            bean.setAddress(location);
            bean.setCity(city);
            if (!JsonUtils.isEmpty(lineAddress)) {
                bean.setLineAddress(lineAddress);
            }
            try {
                bean.setLat(downLat);
                bean.setLng(downLng);
            } catch (Exception e) {
            }
            orderBean.setDownAddress(bean);
            refreshOrderPanel();
        }
    }

    private void refreshOrderPanel() {
        // The panel moves to car selection only when both addresses and a passenger name are
        // present. Otherwise nothing changes.
        if (orderBean.getDownAddress() != null && orderBean.getUpAddress() != null
                && !JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())) {
            // Null forces showCarTypes to rebuild the list and reload types for the new addresses.
            carTypes = null;
            centerImage.setVisibility(View.GONE);
            areaNotOpenView.setVisibility(View.GONE);
            getInHereView.setVisibility(View.GONE);
            addressPicked = true;
            String endLocation = endLocationView.getText().toString().trim();
            String startLocation = startLocationView.getText().toString().trim();
            // Markers are drawn only when both address texts are non-empty; otherwise the map
            // keeps its current overlays.
            if (!JsonUtils.isEmpty(endLocation) && !JsonUtils.isEmpty(startLocation)) {
                baiduMap.clear();
                addMapMarkers();
            }
            // Leaving default mode before the branch below; resetToMyLocation then skips restoring
            // the pin and hint until resetOrder.
            isDefaultMode = false;
            PreOrderInfoBean.OnlineCarOrganBaseDTOBean dto = preOrderInfo.getOnlineCarOrganBaseDTO();
            if (dto != null) {
                if (!JsonUtils.isEmpty(dto.getOrganId())) {
                    showCarTypes();
                } else {
                    showAreaNotOpen();
                }
            } else {
                showAreaNotOpen();
            }
        }
    }

    /**
     * Switches to the area-not-open panel: the back event carries canBack true, the icon column
     * moves to 81 dp, and areaClosed stops further area checks.
     */
    private void showAreaNotOpen() {
        postBackEvent(true, 0);
        setBottomMargin(DensityUtils.dp2px(getActivity(), 81));
        areaNotOpenView.setVisibility(View.GONE);
        applyMsgLayout.setVisibility(View.GONE);
        areaNotOpenLayout.setVisibility(View.VISIBLE);
        areaClosed = true;
    }

    /**
     * Runs only when carTypes is null, which refreshOrderPanel guarantees on each advance;
     * otherwise the existing list and adapter are kept.
     */
    private void showCarTypes() {
        if (carTypes == null) {
            carTypeLayout.setVisibility(View.VISIBLE);
            postBackEvent(true, 0);
            setBottomMargin(DensityUtils.dp2px(getActivity(), 281));
            carTypes = new ArrayList<>();
            // RecyclerView keeps every decoration added to it. The first build adds 92 px of
            // spacing; each later build adds another decoration of 0, so the first spacing stays
            // in effect.
            if (itemDecoration == null) {
                itemDecoration = new SpacingItemDecoration(92);
            } else {
                itemDecoration = new SpacingItemDecoration(0);
            }
            LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layout);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new CarTypeAdapter(getActivity(), carTypes);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new CarTypeClickListener());
            // The loader gets the same list object as the adapter and reports back through
            // onCarTypesLoaded, onCarTypesEmpty or onCarTypesError.
            orderPresenter = new CarTypeModel(getActivity(), carTypes);
            orderPresenter.setListener(this);
            orderPresenter.loadCarTypes(preOrderInfo, orderBean);
            // Fills the panel from the values chosen before it appeared: the time text and the
            // passenger name and phone.
            if (!JsonUtils.isEmpty(startTime)) {
                startTimeView.setText(startTime);
            }
            contactsView.setText(orderBean.getPassengerBean().getUserRealName());
            if (!JsonUtils.isEmpty(orderBean.getPassengerBean().getUserPhone())) {
                contactsPhoneView.setText("(" + orderBean.getPassengerBean().getUserPhone() + ")");
            }
        }
    }

    /**
     * Draws the pick-up and drop-off markers from views rendered to bitmaps, then re-adds the
     * my-location marker and attaches the map and marker click listeners. Each route marker
     * carries its address bean in the extra bundle that onMarkerClick reads back.
     */
    public void addMapMarkers() {
        View userMarker = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_up_down_marker, null);
        TextView upMessage = (TextView) userMarker.findViewById(R.id.tv_message);
        ImageView upIcon = (ImageView) userMarker.findViewById(R.id.iv_icon);
        if (orderBean.getUpAddress() != null) {
            String upPlace = StringDefaults.orEmpty(orderBean.getUpAddress().getAddress());
            upMessage.setText(upPlace);
        }
        int upResId = R.drawable.car_easy_map_location_on;
        upIcon.setImageResource(upResId);
        // The same layout is inflated twice, once per marker, because each rendered bitmap comes
        // from its own view.
        Bitmap upBitmap = createBitmapFromView(userMarker);
        View carMarker = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_up_down_marker, null);
        TextView message = (TextView) carMarker.findViewById(R.id.tv_message);
        ImageView icon = (ImageView) carMarker.findViewById(R.id.iv_icon);
        if (orderBean.getDownAddress() != null) {
            String downPlace = StringDefaults.orEmpty(orderBean.getDownAddress().getAddress());
            message.setText(downPlace);
        }
        int resId = R.drawable.car_easy_map_location_off;
        icon.setImageResource(resId);
        Bitmap bitmap = createBitmapFromView(carMarker);
        BitmapDescriptor myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_myloca);
        BitmapDescriptor upBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(upBitmap);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // These locals shadow the upLat and upLng fields, so the field strings are left untouched
        // here.
        String upLat = StringDefaults.orEmpty(orderBean.getUpAddress().getLat());
        String upLng = StringDefaults.orEmpty(orderBean.getUpAddress().getLng());
        upLatLng = new LatLng(Double.valueOf(upLat), Double.valueOf(upLng));
        OverlayOptions option = new MarkerOptions().position(upLatLng).icon(upBitmapDescriptor);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", orderBean.getUpAddress());
        // The Bundle key "address" is the one onMarkerClick looks up.
        marker.setExtraInfo(bundle);
        // The descriptor has already been made from the bitmap, so the source bitmap is recycled
        // right after the marker is added.
        upBitmap.recycle();
        String downLat = StringDefaults.orEmpty(orderBean.getDownAddress().getLat());
        String downLng = StringDefaults.orEmpty(orderBean.getDownAddress().getLng());
        downLatLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
        OverlayOptions options = new MarkerOptions().position(downLatLng).icon(bitmapDescriptor);
        Marker downMarker = (Marker) baiduMap.addOverlay(options);
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("address", orderBean.getDownAddress());
        downMarker.setExtraInfo(bundle2);
        bitmap.recycle();
        // Uses LocationModel's coordinates, not myLatLng, for the my-location marker.
        OverlayOptions mMyLocationOverlay = new MarkerOptions().position(new LatLng(LocationModel.latitude, LocationModel.longitude)).icon(myBitmap);
        baiduMap.addOverlay(mMyLocationOverlay);
        // The listeners are attached only once markers exist, so marker taps have effect only in
        // the route view.
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    /**
     * Keeps exactly one car type selected: every flag is cleared, then the tapped one is set, and
     * the commit button is enabled.
     */
    private class CarTypeClickListener implements CarTypeAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (carTypes != null && carTypes.size() > 0) {
                int index;
                // Clears every existing selection so that only the tapped row ends up selected.
                for (index = 0; index < carTypes.size(); index++) {
                    if (carTypes.get(index).isSelect()) {
                        carTypes.get(index).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                carTypes.get(position).setSelect(true);
                // Enabled here because a type is now chosen; commitOrder still runs its own
                // checks.
                commitButton.setThisClickable(true);
                SelectCarTypeBean bean = carTypes.get(position);
                selectedCarType = bean;
            }
        }
    }

    /**
     * Measures with UNSPECIFIED in both directions so the view takes its natural size, lays it out
     * at the origin, and returns the drawing cache, which is the bitmap the view itself holds.
     */
    private Bitmap createBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Applies the pick-up picker result. It re-checks the service area at once, moves the camera
     * to the new point, stores the pick-up bean, then tries to advance the panel and checks for a
     * city change.
     */
    private void applyUpAddress(Intent data) {
        if (data != null) {
            addressSelected = true;
            // Makes the next finished camera move skip reverse geocoding, which would otherwise
            // replace this pick-up with a nearby POI.
            pendingRefresh = true;
            // Uses the current preOrderInfo; if checkCityChange below fetches a new one, its
            // callback runs this check again.
            updateServiceArea(preOrderInfo);
            String upPlace = data.getStringExtra("location");
            upLng = data.getStringExtra("Lng");
            upLat = data.getStringExtra("Lat");
            LatLng ll = (LatLng) data.getParcelableExtra("latng");
            String lineAddress = data.getStringExtra("lineAddress");
            upCity = data.getStringExtra("city");
            if (ll == null) {
                mapCenter = new LatLng(Double.valueOf(upLat), Double.valueOf(upLng));
            } else {
                mapCenter = ll;
            }
            startLocationView.setText(upPlace);
            OnlineApplyOrderAddressBean bean = new OnlineApplyOrderAddressBean();
            bean.setAddress(upPlace);
            if (!JsonUtils.isEmpty(lineAddress)) {
                bean.setLineAddress(lineAddress);
            }
            try {
                bean.setCity(upCity);
                bean.setLat(upLat);
                bean.setLng(upLng);
            } catch (Exception e) {
            }
            // Moving the camera ends in onMapStatusChangeFinish, where pendingRefresh skips the
            // reverse geocode so the pick-up bean set just below is kept.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mapCenter));
            orderBean.setUpAddress(bean);
            refreshOrderPanel();
            // May ask the server for the service organisation of the new city, keyed by mapCenter,
            // which was just set above.
            checkCityChange();
        }
    }

    /**
     * The result code is not checked; each apply method returns without change when the intent is
     * null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 9 is shared by both address pickers, so pickingDown, set when one of them was
            // opened, decides which one answered.
            case 9:
                if (pickingDown) {
                    applyDownAddress(data);
                } else {
                    applyUpAddress(data);
                }
                break;
            // Code 101 comes from openPassengerPicker.
            case 101:
                applyPassenger(data);
                break;
        }
    }

    /**
     * Stores the passenger in the order bean even when the name or phone is empty, in which case
     * the name text is cleared. It does not advance the panel: that happens on the next address or
     * time change.
     */
    private void applyPassenger(Intent data) {
        if (data != null) {
            OnlineOrderUser bean = (OnlineOrderUser) data.getSerializableExtra("passenger");
            String userPhone = bean.getUserPhone();
            String userRealName = bean.getUserRealName();
            if (JsonUtils.isEmpty(userRealName) || JsonUtils.isEmpty(userPhone)) {
                contactsView.setText("");
            } else {
                // Names over six characters are shortened for display only, e.g. "ABCDEFGH" shows
                // as "ABCDEF....."; the bean keeps the full name.
                if (userRealName.length() > 6) {
                    userRealName = userRealName.substring(0, 6) + ".....";
                }
                contactsView.setText(userRealName);
                contactsPhoneView.setText("(" + userPhone + ")");
            }
            orderBean.setPassengerBean(bean);
        }
    }

    /**
     * The passenger picker opens only after pick-up, drop-off and time are set, checked in that
     * order with one toast for the first that is missing.
     */
    private void openPassengerPicker() {
        if (orderBean.getUpAddress() == null) {
            CommonUtils.toastRes(getActivity(), R.string.person_travel_up_address_null);
        } else if (orderBean.getDownAddress() == null) {
            CommonUtils.toastRes(getActivity(), R.string.person_travel_down_address_null);
        } else if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.toastRes(getActivity(), R.string.please_choose_time);
        } else {
            Intent intent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("passenger", orderBean.getPassengerBean());
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Opens the picker in drop-off mode with the pick-up coordinates, a start point and the
     * drop-off city, and marks code 9 as a drop-off result.
     */
    private void openDownLocationPicker() {
        pickingDown = true;
        Intent intent = new Intent(getActivity(), PickUpLocationActivity.class);
        intent.putExtra("person", true);
        intent.putExtra("lat", upLat);
        intent.putExtra("lng", upLng);
        intent.putExtra("upOrDown", "down");
        // Starts at the current drop-off point if there is one, otherwise at the device fix.
        if (endLatLng == null) {
            intent.putExtra("addressLang", myLatLng);
        } else {
            intent.putExtra("addressLang", endLatLng);
        }
        // When the city name contains the city_n resource string, its last character is removed
        // before sending; an empty drop-off city falls back to locationCity with the same
        // trimming.
        if (!JsonUtils.isEmpty(city)) {
            if (city.contains(getResources().getString(R.string.city_n))) {
                String substring = city.substring(0, city.length() - 1);
                intent.putExtra("city", substring);
            } else {
                intent.putExtra("city", city);
            }
        } else {
            if (!JsonUtils.isEmpty(locationCity) && locationCity.contains(getResources().getString(R.string.city_n))) {
                String substring = locationCity.substring(0, locationCity.length() - 1);
                intent.putExtra("city", substring);
            } else {
                intent.putExtra("city", locationCity);
            }
        }
        startActivityForResult(intent, 9);
    }

    /**
     * Opens the picker in pick-up mode, starting at the map centre and carrying the drop-off
     * coordinates, and marks code 9 as a pick-up result.
     */
    private void openUpLocationPicker() {
        pickingDown = false;
        Intent intent = new Intent(getActivity(), PickUpLocationActivity.class);
        intent.putExtra("upOrDown", "up");
        // No city extra is sent while upCity is empty.
        if (!JsonUtils.isEmpty(upCity)) {
            if (upCity.contains(getResources().getString(R.string.city_n))) {
                String substring = upCity.substring(0, upCity.length() - 1);
                intent.putExtra("city", substring);
            } else {
                intent.putExtra("city", upCity);
            }
        }
        intent.putExtra("addressLang", mapCenter);
        intent.putExtra("person", true);
        intent.putExtra("lat", downLat);
        intent.putExtra("lng", downLng);
        startActivityForResult(intent, 9);
    }

    /**
     * The picker presenter is created once and reused; the chosen value comes back through
     * onDateTimeChanged.
     */
    private void showTimePicker() {
        if (viewModel == null) {
            viewModel = new DateTimePickerPresenter(getActivity(), this, true);
        }
        viewModel.showPicker();
    }


    /**
     * Set to null once a fix is handled or the fragment is destroyed; both places check for null
     * first.
     */
    private LocationClient locationClient;
    /**
     * One option object is reused for every reverse-geocode request; only its location changes.
     */
    private ReverseGeoCodeOption reverseGeoOption = new ReverseGeoCodeOption();
    /**
     * Created with the fragment instance and destroyed in onDestroy.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Recent fixes for smoothLocation, oldest first.
     */
    private LinkedList<LocationPoint> locationHistory = new LinkedList<>();
    /**
     * Cleared and refilled on each reverse-geocode result; only its first entry is used.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_myloca);
    /**
     * Static, so these are shared by all instances of this fragment; onDestroy nulls them.
     */
    private static OverlayOptions locationOverlay;
    private static Marker locationMarker;
    /**
     * Each accepted fix is smoothed, then the smoothed location is placed in the bundle under
     * "loc" for handleLocation.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes reach smoothing and the map; every other fix is
            // ignored.
            if (bdLocation != null && (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161 || bdLocation.getLocType() == 66)) {
                Bundle bundle = smoothLocation(bdLocation);
                bundle.putParcelable("loc", bdLocation);
                handleLocation(bundle);
            }
        }
    };
    /**
     * Set by addMapMarkers from the order bean's coordinates.
     */
    private LatLng upLatLng;
    private LatLng downLatLng;
    /**
     * First fix, latched once by placeLocationMarker.
     */
    private LatLng initialLatLng;
    /**
     * Latest handled fix; null until then, and resetToMyLocation and commitOrder check for that.
     */
    private LatLng myLatLng;
    /**
     * Start point handed to the drop-off picker; set by drop-off choices and reset to
     * initialLatLng by resetOrder.
     */
    private LatLng endLatLng;

    // Keeps the last few fixes; when the weighted speed is very low the new fix is averaged with the previous one to damp jitter.
    private Bundle smoothLocation(BDLocation bdLocation) {
        Bundle bundle = new Bundle();
        double distancePerSecond;
        // With fewer than two stored fixes there is nothing to compare, so the fix is stored
        // unchanged and flagged 0.
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationPoint locationPoint = new LocationPoint();
            locationPoint.location = bdLocation;
            locationPoint.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(locationPoint);
        } else {
            double distance = 0;
            // History reaches six after an add; removing the oldest here means the loop always
            // weighs at most five earlier fixes, so ScaleFactors.factors needs at least five
            // entries.
            if (locationHistory.size() > 5)
                locationHistory.removeFirst();
            for (int i = 0; i < locationHistory.size(); i++) {
                LatLng l1 = new LatLng(locationHistory.get(i).location.getLatitude(), locationHistory.get(i).location.getLongitude());
                LatLng l2 = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // For each stored fix: metres to the new fix, divided by milliseconds since that
                // fix was stored, divided by 1000, times its weight. E.g. 2 m after 2000 ms gives
                // 2 / 2000 / 1000 = 0.000001 before weighting.
                distance += (DistanceUtil.getDistance(l1, l2) / (System.currentTimeMillis() - locationHistory.get(i).timestamp) / 1000) * ScaleFactors.factors[i];
            }
            distancePerSecond = distance;
            if (distancePerSecond > 0.00000999 && distancePerSecond < 0.00005) {
                // Averages with the most recent stored fix, e.g. latitudes 30.0000 and 30.0002
                // become 30.0001.
                double lon = (locationHistory.get(locationHistory.size() - 1).location.getLongitude() + bdLocation.getLongitude()) / 2;
                double lat = (locationHistory.get(locationHistory.size() - 1).location.getLatitude() + bdLocation.getLatitude()) / 2;
                // The BDLocation object itself is changed, so both the stored point and the
                // location passed on carry the averaged values.
                bdLocation.setLongitude(lon);
                bdLocation.setLatitude(lat);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }
            LocationPoint locationPoint = new LocationPoint();
            locationPoint.location = bdLocation;
            locationPoint.timestamp = System.currentTimeMillis();
            locationHistory.add(locationPoint);
        }
        return bundle;
    }

    /**
     * Pairs a fix with the wall-clock time it was stored, which the speed estimate divides by.
     */
    private static class LocationPoint {
        BDLocation location;
        long timestamp;
    }

    /**
     * Centres the map on the fix and places its marker, then stops and unregisters the location
     * client, so later updates are not handled. Any exception in this path is swallowed.
     */
    private void handleLocation(Bundle bundle) {
        try {
            BDLocation bdlocation = bundle.getParcelable("loc");
            LatLng latLng;
            if (bdlocation != null) {
                double bdlat = bdlocation.getLatitude();
                double bdlon = bdlocation.getLongitude();
                latLng = new LatLng(bdlat, bdlon);
                placeLocationMarker(bdlocation, latLng);
            } else {
                // With no location in the bundle, the position saved in preferences is used, and
                // locationCity is read from them as well.
                SharedPreferences spf = CommonUtils.getPreferences(getActivity(), "user_info_car");
                String lat = spf.getString("mylanStr", "");
                String lon = spf.getString("mylonStr", "");
                locationCity = spf.getString("city", "");
                if (!TextUtils.isEmpty(lat) && !TextUtils.equals("null", lat) && !TextUtils.isEmpty(lon) && !TextUtils.equals("null", lon)) {
                    double latDouble = Double.valueOf(lat);
                    double lonDouble = Double.valueOf(lon);
                    latLng = new LatLng(latDouble, lonDouble);
                    placeLocationMarker(bdlocation, latLng);
                }
            }
            // Stopping right after the first handled fix makes location a one-shot per fragment.
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Triggers a reverse geocode of the fix, which fills the pick-up address from the nearest POI.
     * It also records the fix as myLatLng and mapCenter and draws the my-location marker.
     */
    private void placeLocationMarker(BDLocation location, LatLng latLng) {
        reverseGeocode(latLng);
        // Only the first fix is kept as initialLatLng.
        if (firstLocation) {
            initialLatLng = latLng;
            firstLocation = false;
        }
        applyMsgLayout.setVisibility(View.VISIBLE);
        // The fix city seeds both the pick-up city and locationCity, which checkCityChange treats
        // as the home city.
        upCity = location.getCity();
        locationCity = location.getCity();
        myLatLng = latLng;
        mapCenter = latLng;
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        locationOverlay = new MarkerOptions().position(myLatLng).icon(myLocationIcon);
        locationMarker = (Marker) (baiduMap.addOverlay(locationOverlay));
        // Negative z-index keeps this marker below the pick-up and drop-off markers.
        locationMarker.setZIndex(-1);
    }

    /**
     * The request runs asynchronously and answers in onGetReverseGeoCodeResult; a null point only
     * shows a toast asking for a location first.
     */
    private void reverseGeocode(LatLng ptCenter) {
        if (ptCenter != null) {
            reverseGeoOption.location(ptCenter);
            geoCoder.reverseGeoCode(reverseGeoOption);
        } else {
            showToast(getActivity().getResources().getString(R.string.locationFirst));
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Shows the tapped marker's address in an info window above it, replacing any window already
     * open.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        baiduMap.hideInfoWindow();
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            // The bundle was filled with putSerializable in addMapMarkers and is read back the
            // same way. When it holds no address bean, no info window is shown.
            Object extra = bundle.getSerializable("address");
            if (extra instanceof OnlineApplyOrderAddressBean) {
                View temp = buildInfoWindowView((OnlineApplyOrderAddressBean) extra);
                // The -47 offset raises the window above the marker image.
                InfoWindow infoWindow = new InfoWindow(temp, marker.getPosition(), -47);
                baiduMap.showInfoWindow(infoWindow);
            }
        }
        // Returning true consumes the tap, so the map does not also handle it.
        return true;
    }

    /**
     * Renders only the address text into the info-window layout.
     */
    private View buildInfoWindowView(OnlineApplyOrderAddressBean bean) {
        View temp = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_map_marker_info, null);
        TextView tv = (TextView) temp.findViewById(R.id.tv);
        tv.setText(bean.getAddress());
        return temp;
    }


    /**
     * A forward-geocode result zooms out to 14, centres on the point, and reverse geocodes it so
     * the pick-up address follows.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LatLng ptCenter = geoCodeResult.getLocation();
        if (ptCenter != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));
            reverseGeocode(ptCenter);
        }
    }

    /**
     * Uses the first POI near the point as the new pick-up: its name, coordinates, city and street
     * address. The bean is replaced in orderBean, then checkCityChange runs.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
        // Cleared first, so an empty result leaves the list empty and the current pick-up
        // untouched.
        poiInfos.clear();
        if (poiList != null && poiList.size() > 0) {
            poiInfos.addAll(0, poiList);
        }
        if (poiInfos != null && poiInfos.size() > 0) {
            startLocationView.setText(poiInfos.get(0).name);
            OnlineApplyOrderAddressBean bean = new OnlineApplyOrderAddressBean();
            bean.setAddress(poiInfos.get(0).name);
            try {
                // Coordinates become strings by concatenation, the same text form the pickers
                // return, so the equality check in useRecommendAddress works on matching strings.
                upLat = poiInfos.get(0).location.latitude + "";
                upLng = poiInfos.get(0).location.longitude + "";
                bean.setLat("" + poiInfos.get(0).location.latitude);
                bean.setLng("" + poiInfos.get(0).location.longitude);
                bean.setCity(poiInfos.get(0).city);
                upCity = poiInfos.get(0).city;
                bean.setLineAddress(poiInfos.get(0).address);
            } catch (Exception e) {
            }
            orderBean.setUpAddress(bean);
            checkCityChange();
        }
    }

    // Reloads the service organisation when the pick-up city differs from the previous one.
    private void checkCityChange() {
        // Returns before any history update while either city is unknown.
        if (JsonUtils.isEmpty(locationCity)) {
            return;
        }

        if (JsonUtils.isEmpty(upCity)) {
            return;
        }
        // E.g. locationCity A: a first call with A gives history [A] and no previous city, and
        // matches home, so no request; then B gives [B, A], differs from A, and requests; then B
        // again gives [B, B, A], matches B, and does not request.
        cityHistory.add(0, upCity);
        if (cityHistory.size() == 1) {
            lastCity = "";
        } else {
            lastCity = cityHistory.get(1);
        }
        // With no previous city, the request depends on whether the pick-up city differs from the
        // home city.
        if (JsonUtils.isEmpty(lastCity)) {
            if (!upCity.equals(locationCity) && !upCity.equals(lastCity)) {
                if (!areaClosed) {
                    requestPreOrderInfo();
                }
            }
        } else {
            // With a previous city, only a change from that city triggers a request.
            if (!upCity.equals(lastCity)) {
                if (!areaClosed) {
                    requestPreOrderInfo();
                }
            }
        }
    }

    /**
     * Fetches the service organisation for the current map centre. On success it replaces
     * preOrderInfo, which refreshOrderPanel and commitOrder read later, and re-checks the service
     * area.
     */
    private void requestPreOrderInfo() {
        RequestTask task = new RequestTask(getActivity(), null);
        Map<String, String> params = new HashMap<>();
        // mapCenter must be set by a fix or a picked pick-up before this runs.
        params.put("lng", mapCenter.longitude + "");
        params.put("lat", mapCenter.latitude + "");
        task.setLoadingMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> map2) {
                try {
                    if (resultMap != null) {
                        String result = (String) resultMap.get("result");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String jsonStr = (String) resultMap.get("model");
                            if (!JsonUtils.isEmpty(jsonStr)) {
                                TypeToken<PreOrderInfoBean> token = new TypeToken<PreOrderInfoBean>() {
                                };
                                // Parsed with a Gson TypeToken so the generic bean type survives.
                                preOrderInfo = JsonUtils.fromJson(jsonStr, token);
                                updateServiceArea(preOrderInfo);
                            }
                        } else {
                            String message = (String) resultMap.get("message");
                            CommonUtils.toast(getActivity(), message);
                        }
                    } else {
                        showToast(getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.findUpAddressOrganBaseUrl, params);
    }

    /**
     * Forwards the pause to MapView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Releases the map, the geocoder, the static marker references, the loader and any running
     * location client, then unregisters from EventBus to match the register in onCreateView.
     */
    @Override
    public void onDestroy() {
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
        // The static fields are cleared here because they would otherwise outlive this instance.
        if (locationOverlay != null) {
            locationOverlay = null;
        }
        if (locationMarker != null) {
            locationMarker = null;
        }
        if (orderPresenter != null) {
            orderPresenter = null;
        }
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the chosen time with ":00" appended, so a minute-precision value carries seconds in
     * the order bean, while the display keeps the picker text.
     */
    @Override
    public void onDateTimeChanged(String dateTime) {
        timeView.setText(dateTime);
        startTime = dateTime;
        orderBean.setStartTime(dateTime + ":00");
        String userRealNamme = orderBean.getPassengerBean().getUserRealName();
        String userPhone = orderBean.getPassengerBean().getUserPhone();
        // The panel advances only when both passenger name and phone are present; otherwise the
        // new time is just stored.
        if (JsonUtils.isEmpty(userRealNamme) || JsonUtils.isEmpty(userPhone)) {
        } else {
            refreshOrderPanel();
        }
    }

    /**
     * Preselects the first type, hides the recommendation banner, and refills the shared list in
     * place so the adapter and loader see the same contents.
     */
    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> carTypeBeans) {
        if (carTypeBeans != null) {
            carTypeBeans.get(0).setSelect(true);
            SelectCarTypeBean bean = carTypeBeans.get(0);
            selectedCarType = bean;
            recommandLayout.setVisibility(View.GONE);
            // Cleared and refilled rather than replaced, because the adapter and the loader hold
            // this same list object.
            carTypes.clear();
            carTypes.addAll(carTypeBeans);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the counts when the order-detail screen reports success.
     */
    @Override
    public void onSendSuccess(String orderId) {
        loadHomeData(2);
    }

    @Override
    public void onSendFailed() {
    }

    /**
     * Binds every view by id, widens the touch area of the recommendation close button and banner,
     * and sets the initial hint state from the argument info.
     */
    private void bindViews(View v) {
        processOrderLayout = (RelativeLayout) v.findViewById(R.id.rl_process_order);
        mapView = (MapView) v.findViewById(R.id.mapView);
        centerImage = (ImageView) v.findViewById(R.id.imageView);
        helpImage = (ImageView) v.findViewById(R.id.iv_call_foor_help);
        selfLocationView = (ImageView) v.findViewById(R.id.selfLocation);
        timeView = (TextView) v.findViewById(R.id.tv_time);
        startPointLayout = (RelativeLayout) v.findViewById(R.id.rl_start_point);
        startLocationView = (TextView) v.findViewById(R.id.tv_start_location);
        endLocationLayout = (RelativeLayout) v.findViewById(R.id.rl_end_location);
        endLocationView = (TextView) v.findViewById(R.id.tv_end_location);
        carTypeLayout = (RelativeLayout) v.findViewById(R.id.rl_car_type);
        commitButton = (BigButton) v.findViewById(R.id.bb_commit_order);
        startTimeView = (TextView) v.findViewById(R.id.tv_startTime);
        contactsView = (TextView) v.findViewById(R.id.tv_contacts);
        recyclerView = (EmptyRecycleView) v.findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) v.findViewById(R.id.ll_empty_view);
        contactsPhoneView = (TextView) v.findViewById(R.id.tv_contacts_phone);
        contactLayout = (LinearLayout) v.findViewById(R.id.ll_contact);
        iconLayout = (LinearLayout) v.findViewById(R.id.ll_iv);
        applyMsgLayout = (RelativeLayout) v.findViewById(R.id.rl_apply_msg);
        areaNotOpenLayout = (RelativeLayout) v.findViewById(R.id.rl_area_not_open);
        areaNotOpenView = (TextView) v.findViewById(R.id.tv_currrent_area_not_open);
        recommendLocationView = (TextView) v.findViewById(R.id.tv_recommend_location);
        deleteRecommendLayout = (RelativeLayout) v.findViewById(R.id.iv_delete_recommend);
        CommonUtils.expandTouchArea(deleteRecommendLayout, 80, 80, 60, 60);
        againView = (TextView) v.findViewById(R.id.tv_again);
        recommandLayout = (LinearLayout) v.findViewById(R.id.ll_recommand_location);
        CommonUtils.expandTouchArea(recommandLayout, 80, 80, 0, 0);
        onlyDoingLayout = (LinearLayout) v.findViewById(R.id.ll_only_doing_order);
        numView = (TextView) v.findViewById(R.id.tv_num);
        orderLayout = (LinearLayout) v.findViewById(R.id.ll_order);
        doingCountView = (TextView) v.findViewById(R.id.tv_num_doing);
        unpayCountView = (TextView) v.findViewById(R.id.tv_num_unpay);
        onlyUnpayLayout = (LinearLayout) v.findViewById(R.id.ll_only_unpay_order);
        onlyUnpayCountView = (TextView) v.findViewById(R.id.tv_num_only_unpay);
        getInHereView = (TextView) v.findViewById(R.id.tv_get_in_here);
        // The apply panel stays hidden until placeLocationMarker shows it after the first fix.
        applyMsgLayout.setVisibility(View.GONE);
        // Runs before any fix, so the hints reflect the organ info passed in through newInstance.
        updateServiceArea(preOrderInfo);
    }

    /**
     * Tells the host whether back navigation is allowed, together with a position, via EventBus.
     */
    private void postBackEvent(boolean canBack, int position) {
        BackEvent event = new BackEvent();
        event.setCanBack(canBack);
        event.setPosition(position);
        EventBus.getDefault().post(event);
    }

    /**
     * Moves the icon column above the current bottom panel: 178 dp for default, 281 dp for car
     * types, 81 dp for area not open.
     */
    private void setBottomMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
        params.setMargins(0, 0, 0, margin);
        iconLayout.setLayoutParams(params);
    }

    /**
     * Empty and failed loads show the same empty view.
     */
    @Override
    public void onCarTypesEmpty() {
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCarTypesError() {
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Handles the order-count response from loadHomeData. On success it updates the counts and,
     * when present, the recommended drop-off; otherwise it toasts the server message. Any
     * exception shows the system-error toast.
     */
    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> map2) {
        try {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) resultMap.get("model");
                    // The model is itself a JSON string and is parsed into a map before its fields
                    // are read.
                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                    underwayCount = (String) modelMap.get("underwayOrderCount");
                    unpayCount = (String) modelMap.get("notPayOrderCount");
                    updateOrderCounts();
                    // Without a recommendation list, the banner is left as it was.
                    String downAddressRecommands = (String) modelMap.get("recommendDownAddressList");
                    if (!JsonUtils.isEmpty(downAddressRecommands)) {
                        parseRecommendAddress(downAddressRecommands);
                    }
                } else {
                    // Skips messages that are empty or the literal text "null".
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.toast(getActivity(), message);
                    }
                }
            } else {
                CommonUtils.toast(getActivity(), getActivity().getResources().getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.toast(getActivity(), getActivity().getResources().getString(R.string.system_error));
        }
    }

    /**
     * Stores the whole list for useRecommendAddress, but shows only the first entry, prefixed with
     * the "go" string, and only while recommendEnabled is true.
     */
    private void parseRecommendAddress(String downAddressRecommands) {
        recommendAddresses = JsonUtils.fromJson(downAddressRecommands,
                new TypeToken<List<RecommendDownAddressBean>>() {
                });
        // An empty list or a disabled banner hides the banner; a null first entry leaves it
        // unchanged.
        if (recommendAddresses != null && recommendAddresses.size() > 0) {
            RecommendDownAddressBean address = recommendAddresses.get(0);
            if (address != null) {
                String location = address.getAddress();
                if (recommendEnabled) {
                    if (!JsonUtils.isEmpty(location)) {
                        recommandLayout.setVisibility(View.VISIBLE);
                        recommendLocationView.setText(getResources().getString(R.string.go) + location);
                    } else {
                        recommandLayout.setVisibility(View.GONE);
                    }
                } else {
                    recommandLayout.setVisibility(View.GONE);
                }
            }
        } else {
            recommandLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Picks one of three count layouts, or hides the entry when both counts are 0, then posts both
     * counts on EventBus. Nothing happens if either count is missing.
     */
    private void updateOrderCounts() {
        if (!JsonUtils.isEmpty(underwayCount) && !JsonUtils.isEmpty(unpayCount)) {
            // E.g. underway "0" and unpaid "0" hides the entry; "2" and "0" shows only the
            // underway layout.
            if (Integer.valueOf(underwayCount).intValue() == 0 && Integer.valueOf(unpayCount).intValue() == 0) {
                processOrderLayout.setVisibility(View.GONE);
            } else {
                processOrderLayout.setVisibility(View.VISIBLE);
                numView.setText(underwayCount + getActivity().getResources().getString(R.string.pen));
                doingCountView.setText(underwayCount + getActivity().getResources().getString(R.string.pen));
                unpayCountView.setText(unpayCount + getActivity().getResources().getString(R.string.pen));
                onlyUnpayCountView.setText(unpayCount + getActivity().getResources().getString(R.string.pen));
                // The three branches cover underway only, both, and unpaid only; both zero was
                // handled above.
                if (Integer.valueOf(underwayCount).intValue() > 0 && Integer.valueOf(unpayCount).intValue() == 0) {
                    onlyDoingLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    onlyUnpayLayout.setVisibility(View.GONE);
                    numView.setTextColor(getActivity().getResources().getColor(R.color.c4));
                } else if (Integer.valueOf(underwayCount).intValue() > 0 && Integer.valueOf(unpayCount).intValue() > 0) {
                    onlyDoingLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    onlyUnpayLayout.setVisibility(View.GONE);
                    doingCountView.setTextColor(getActivity().getResources().getColor(R.color.c7));
                } else if (Integer.valueOf(underwayCount).intValue() == 0 && Integer.valueOf(unpayCount).intValue() > 0) {
                    onlyDoingLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.GONE);
                    onlyUnpayLayout.setVisibility(View.VISIBLE);
                }
            }
            // Posted even when the entry is hidden, so listeners also learn that the counts
            // dropped to 0.
            OrderNumEvent event = new OrderNumEvent();
            event.setOrdernum(underwayCount);
            event.setUnpayOrdernum(unpayCount);
            EventBus.getDefault().post(event);
        }
    }
}
