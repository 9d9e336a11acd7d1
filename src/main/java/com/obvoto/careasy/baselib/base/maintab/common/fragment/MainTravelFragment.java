/*
 * Builds the travel tab: a banner slider and two menu grids, "common" and "more", whose items open
 * feature screens once login and organ checks pass. onCreateView reads the "user_info_car"
 * preferences and starts a background location fix. It then picks a MenuManager by
 * CommonUtils.isGongwu(), binds the views, loads banners and registers a login broadcast receiver.
 * onResume reloads both menu lists from that provider and replays location-permission requests
 * that the permission callback deferred. Banners are cached in a field until a sticky
 * SwitchOrganEvent clears it. Plugin launches go through a storage-permission check, a bound
 * download service and RePlugin.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.addcompany.ApplyAddToCompanyActivity;
import com.obvoto.careasy.baselib.base.baseadapter.TravelCommonListAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.TravelMoreListAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BannerBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BannerListBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.TravelMenuManagerActivity;
import com.obvoto.careasy.baselib.base.maintab.common.model.MenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.RentTravelMenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.TravelMenuManager;
import com.obvoto.careasy.baselib.base.redirectbrige.demo.BusLineBridge;
import com.obvoto.careasy.baselib.base.redirectbrige.demo.OneKeyRouteBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.LuoexApplyCarMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity.GreenCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SwitchOrganEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.service.DownloadPluinUserService;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.PluginLauncher;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.library.utils.LocationPermissionHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.applycar.ApplyCarChecker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出行模式
 */
public class MainTravelFragment extends BaseFragment implements View.OnClickListener {

    private TravelMoreListAdapter moreAdapter;
    private RecyclerView commonRecyclerView;
    private RecyclerView moreRecyclerView;
    private ImageView moreMenuImage;
    private TravelCommonListAdapter commonAdapter;
    /**
     * Preferences named "user_info_car", read for organid, auth_id, islogin, phoneMap and pic;
     * onCreateView sets it before initViews so the click listeners can use it.
     */
    private SharedPreferences userInfo;
    private View view;

    private ProgressBar progressBar;
    private SliderLayout mDemoSlider;

    /**
     * Read in onCreateView and read again on every menu click before dispatch, so the open*
     * methods check the organ stored at the moment of the tap.
     */
    private String organId;
    private String authId;
    private String organIdCache = "";
    private String isLogin = "NO";

    /**
     * Null until the first location fix succeeds; showLocation fills it by splitting on "|", and
     * openPersonalTravel sends index 0 as longitude and index 1 as latitude.
     */
    private String[] location;
    private BDLoacationsingle mLocationSingle;
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Null means "not loaded yet": loadBanner sends a request only while this is null and
     * otherwise just shows the cached list again.
     */
    private List<BannerBean> banners;
    /**
     * Banner groups parsed from the advertisement response; loadBanner takes its banners from the
     * group whose module equals 3.
     */
    private List<BannerListBean> bannerLists;
    private String networkState = "NO";
    private String permissionState = "NO";
    /**
     * Requested together under request code 1, the same code that onRequestPermissionsResult
     * checks before binding the download service.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ServiceConnection mConnection;
    private Dialog mLoadingDialog;
    private AnimationDrawable mAnimationDrawable;
    /**
     * URL passed to DownloadPluinUserService.download once bindDownloadService connects.
     */
    private String backDownUrl;

    /**
     * Built without a Looper, so it handles messages on the thread that creates the fragment.
     * Codes 4 and 6 both enter the storage-permission and download path; code 5 starts the plugin
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    requestStoragePermission(getActivity());
                    break;
                case 5:
                    launchPluginApp();
                    break;
                case 6:
                    requestStoragePermission(getActivity());
                    break;
            }
        }
    };

    private String moreState = "NO";
    /**
     * Backs commonAdapter; refreshMenus changes it in place with clear and addAll, so the adapter
     * keeps the same list reference.
     */
    private List<BaseMenu> commonMenus = new ArrayList<>();
    private String ipAddress;
    private String macAddress;
    /**
     * Chosen in onCreateView; onResume and the login receiver call refresh() on it before
     * refreshMenus reads getModel().
     */
    private MenuManager modelProvider;
    private List<BaseServiceBean> serviceList = new ArrayList<>();
    private List<BaseMenu> moreMenus = new ArrayList<>();
    private LocationPermissionHelper locationHelper = new LocationPermissionHelper();
    /**
     * Set by the permission callback's onDenied and read in onResume, which asks for location
     * permission again (code 100) and then resets the flag.
     */
    private boolean allowLocationAfterRationale = false;
    /**
     * Set by onDeniedForever; onResume handles it exactly like the other flag, with the same
     * request call and a reset.
     */
    private boolean allowSettingsAfterRationale = false;

    /**
     * Registers with EventBus only if not already registered, because EventBus refuses a second
     * registration of the same subscriber. It stays registered until onDestroy, so
     * SwitchOrganEvent still arrives while the view is torn down and rebuilt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Order matters here: userInfo must be read before initViews because the click listeners use
     * it, and the layout must be inflated before initViews looks views up in it. modelProvider
     * must be set before onResume calls refresh(). The location fix starts first so it has the
     * most time to finish before the user taps a menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        locationReuqest();
        userInfo = CommonUtils.getPreferences(getActivity(), "user_info_car");
        organId = userInfo.getString("organid", "");
        authId = userInfo.getString("auth_id","");
        macAddress = VersionUtils.getMacAddress();
        ipAddress = VersionUtils.getIpAddress(getActivity());
        LogUtils.debug("macAddress", "macAddress--------" + macAddress + "ipAddress--------"+ipAddress);
        LogUtils.debug("MainTravelFragment","organId"+organId);
        view = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_main_public_travel_schdule, container, false);

        // The isGongwu flag decides which MenuManager provides the menu model and, throughout the
        // class, which route or URL each feature uses.
        if(CommonUtils.isGongwu()){
            modelProvider = new TravelMenuManager(getContext());
        }else{
            modelProvider = new RentTravelMenuManager(getContext());
        }
        // initViews must run before loadBanner, whose callback draws into mDemoSlider and passes
        // progressBar to the request.
        initViews();
        loadBanner();
        registerLoginReceiver();
        initPermissionListener();
        return view;
    }

    /**
     * 监听定位权限结果
     */
    private void initPermissionListener() {
        locationHelper.setCallback(new LocationPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                locationReuqest();
            }

            @Override
            public void onDenied() {
                allowLocationAfterRationale = true;
            }

            @Override
            public void onDeniedForever() {
                allowSettingsAfterRationale = true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Menus are reloaded on every resume, so changes made in TravelMenuManagerActivity show up
     * when the user comes back. Both flags lead to the same requestLocationPermission call.
     */
    @Override
    public void onResume() {
        super.onResume();
        modelProvider.refresh();
        refreshMenus();
        if (allowLocationAfterRationale){
            locationHelper.requestLocationPermission(getActivity(),100);
            allowLocationAfterRationale = false;
        }
        if (allowSettingsAfterRationale){
            locationHelper.requestLocationPermission(getActivity(),100);
            allowSettingsAfterRationale = false;
        }
    }
    /**
     * Creates a new BDLoacationsingle on each call and polls it on an AsyncTask background thread;
     * the result is handled in onPostExecute on the main thread.
     */
    private void locationReuqest() {
        mLocationSingle = new BDLoacationsingle(getActivity());
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Object doInBackground(Object[] params) {
                return locate((String[]) params);
            }
            @Override
            protected void onPostExecute(Object o) {
                showLocation((String) o);
            }
            // 一直等待直到拿到定位结果
            protected String locate(String... params) {
                String location = null;
                // Calls getLocation repeatedly until it returns something non-null; the string
                // "error" counts as a result and ends the loop.
                while (location == null) {
                    location = mLocationSingle.getLocation();
                }
                return location;
            }
            protected void showLocation(String value) {
                // The failure toast is shown only while the fragment is attached, because
                // getString needs a host.
                if (value.equals("error")) {
                    if (isAdded()) {
                        showToast(getString(com.obvoto.careasy.baselib.R.string.currentloactionfailed));
                    }
                } else {
                    // The pipe is escaped because split takes a regular expression, where a bare |
                    // means alternation. For example, "116.40|39.90" becomes {"116.40", "39.90"}.
                    location = value.split("\\|");
                }
            }
        }.execute(new String[0]);
    }

    /**
     * If filtering leaves no usable image, the built-in default banners are shown instead, so the
     * slider is never handed an empty list by this path.
     */
    private void showBanners(List<BannerBean> banners) {
        List<BannerBean> avaliableBanners = filterValidBanners(banners);

        if (avaliableBanners == null || avaliableBanners.size() == 0) {
            avaliableBanners = defaultBanners();
        }

        initSliderView(avaliableBanners);
    }
    /**
     * Drops banners whose URL is empty or the literal text "null", and returns a new list that is
     * empty for null or empty input. Example: URLs "a.png", "" and "null" give a list holding only
     * the "a.png" banner.
     */
    public List<BannerBean> filterValidBanners(List<BannerBean> banners) {
        List<BannerBean> avaliableBanners = new ArrayList<>();
        if (banners != null && banners.size() != 0) {
            for (BannerBean banner : banners) {
                String imgUrl = banner.getUrl();
                if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
                    continue;
                }
                avaliableBanners.add(banner);
            }
        }
        return avaliableBanners;
    }
    /**
     * Removes existing slides first, so calling this again after an organ switch replaces the
     * banners instead of adding to them. The click listener has an empty body, so tapping a slide
     * does nothing.
     */
    private void initSliderView(List<BannerBean> banners) {
        mDemoSlider.removeAllSliders();
        for (BannerBean banner : banners) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSlider slider) {

                }
            });
            textSliderView.setImageUrl(banner.getUrl());
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mDemoSlider.setCustomAnimation(new DefaultSliderAnimation());
    }

    /**
     * 初始化按钮
     */
    public void initViews() {
        mDemoSlider = (SliderLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.slider);
        progressBar = (ProgressBar) view.findViewById(com.obvoto.careasy.baselib.R.id.loading_bar);
        commonRecyclerView = (RecyclerView) view.findViewById(com.obvoto.careasy.baselib.R.id.grid_view1);
        moreRecyclerView = (RecyclerView) view.findViewById(com.obvoto.careasy.baselib.R.id.grid_view2);
        moreMenuImage = (ImageView) view.findViewById(com.obvoto.careasy.baselib.R.id.more_menu_manager_image);
        moreMenuImage.setOnClickListener(this);
        commonAdapter = new TravelCommonListAdapter(commonMenus);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Login state and organ are re-read from preferences at tap time, so a login or
                // organ switch after the view was built takes effect without rebuilding it.
                String userInfoCache = userInfo.getString("islogin", "false");
                organId = userInfo.getString("organid", "");
                BaseMenu item = (BaseMenu) commonAdapter.getItem(position);
                // Items are matched by their display name against string resources, so a menu name
                // has to equal one of these strings exactly; an item with any other name does
                // nothing when tapped.
                if (getString(com.obvoto.careasy.baselib.R.string.menu_gongwu_travel).equals(item.getName())) {
                    // && binds tighter than ||, so this reads (not a Luoex organ and not the Luoex
                    // app) or not isGongwu. Example: isGongwu true and a Luoex organ make the
                    // first part false and the second false, so openApplyCar runs; with isGongwu
                    // false, openNewApplyCar always runs.
                    if (!(CommonUtils.isLuoexOrgan(getActivity()))&&!(CommonUtils.isLuoexApp()) || !CommonUtils.isGongwu()) {
                        openNewApplyCar(userInfoCache);
                    } else {
                        openApplyCar(userInfoCache);
                    }
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_tsbanche).equals(item.getName())) {
                        openBusLine(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_personal_travel).equals(item.getName())) {
                    openPersonalTravel(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_travel_helper).equals(item.getName())) {
                    openTravelHelper(userInfoCache);
                }
            }
        });
        commonRecyclerView.setAdapter(commonAdapter);
        moreAdapter = new TravelMoreListAdapter(moreMenus);

        moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String userInfoCache = userInfo.getString("islogin", "false");
                organId = userInfo.getString("organid", "");
                BaseMenu item = (BaseMenu) moreAdapter.getItem(position);
                // Unlike most branches below, the navigation item and the menu_bus route do not
                // check login state.
                if (getString(com.obvoto.careasy.baselib.R.string.menu_one_key_navi).equals(item.getName())) {
                    openMapNavigation(userInfoCache);
                }  else if (getString(com.obvoto.careasy.baselib.R.string.menu_bus).equals(item.getName())) {
                    ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(getContext());
                }  else if (getString(com.obvoto.careasy.baselib.R.string.publicMoreFour).equals(item.getName())) {
                    openGreenCar(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_one_key_travel).equals(item.getName())) {
                    openOneKeyRoute(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_one_key_law).equals(item.getName())) {
                    openOneKeyLaw(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_fu_pin).equals(item.getName())) {
                    openPovertyAlleviation(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_travel_helper).equals(item.getName())){
                    openTravelHelper(userInfoCache);
                }else if (getString(com.obvoto.careasy.baselib.R.string.menu_tsbanche).equals(item.getName())) {
                        openBusLine(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_one_key_patrol).equals(item.getName())){
                    openPatrolCar(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_one_key_to_car).equals(item.getName())) {
                    openOneKeySendCar(userInfoCache);
                } else if (getString(com.obvoto.careasy.baselib.R.string.menu_holiday_travel).equals(item.getName())) {
                    openHolidayTravel(userInfoCache);
                }
            }

        });
        moreRecyclerView.setAdapter(moreAdapter);
    }
    /**
     * A null model or a null list leaves the current items untouched. Lists are replaced in place
     * and the adapter is then notified, so the RecyclerViews update without new adapters.
     */
    private void refreshMenus() {
        WorkPlateMenuModel menus = modelProvider.getModel();
        if (menus != null) {
            if (menus.getCommonList() != null) {
                commonMenus.clear();
                commonMenus.addAll(menus.getCommonList());

                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
            if (menus.getMoreList() != null) {
                moreMenus.clear();
                moreMenus.addAll(menus.getMoreList());

                if (moreAdapter != null) {
                    moreAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same gate as the other open* methods: login state must be exactly "true", otherwise a toast
     * shows and the login screen opens. An empty organId or the literal "null" sends the user to
     * ApplyAddToCompanyActivity instead.
     */
    private void openHolidayTravel(String state) {
        if(TextUtils.isEmpty(state) || !"true".equals(state)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                ApplyAddToCompanyActivity.start((Context) getActivity());
            } else {
                ARouter.getInstance().build("/holidaytravelmodule/HolidayTravelMainActivity").navigation(getActivity());
            }
        }
    }

    /**
     * Reached from the common menu only for Luoex organs or the Luoex app in the isGongwu build;
     * it opens LuoexApplyCarMainActivity after the usual login and organ checks.
     */
    private void openApplyCar(String state) {

        if(TextUtils.isEmpty(state) || !"true".equals(state)){

            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));

            launchActivity(LoginMainActivity.class);
        }else {
                if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                    ApplyAddToCompanyActivity.start((Context) getActivity());
                }else{
                    launchActivity(LuoexApplyCarMainActivity.class);
                }
        }

    }

    /**
     * Checks run in order and each failure stops the flow: location services on, fine-location
     * permission, network available, isGongwu, and a location fix with both parts non-empty. If
     * there is no fix yet, nothing visible happens. Request code 100 is the same one onResume uses
     * for its own location requests.
     */
    private void openPersonalTravel(String state) {
        if(TextUtils.isEmpty(state) || !"true".equals(state)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        } else {
            if (!ApplyCarChecker.isLocationEnabled(getActivity())) {
                locationHelper.openLocationSettings(getActivity(), 100);
                return;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationHelper.requestLocationPermission(getActivity(), 100);
                return;
            }
            // Without a network connection, the netexception toast is shown instead of sending the
            // request.
            if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
                if (CommonUtils.isGongwu()){
                    if (location != null && !JsonUtils.isEmpty(location[0]) && !JsonUtils.isEmpty(location[1])) {
                        Map<String, String> params = new HashMap<>();
                        params.put("authId", authId);
                        params.put("longitude", location[0]);
                        params.put("latitude", location[1]);
                        params.put("phoneMac", macAddress);
                        params.put("phoneIp", ipAddress);
                        // Sends authId, coordinates, MAC and IP to the organ and order lookup. On
                        // "success" with a model JSON, the parsed PreOrderInfoBean is passed in a
                        // Bundle under "preOrderBean" to the personal travel screen. Any other
                        // result shows the server's message; a null result is ignored.
                        RequestTask requestTask = new RequestTask(getActivity(), null);
                        requestTask.setRequestType(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                                if (result != null){
                                    String info = (String) result.get("result");
                                    if (!JsonUtils.isEmpty(info) && "success".equals(info)){
                                        String model = (String) result.get("model");
                                        if (!JsonUtils.isEmpty(model)){
                                            PreOrderInfoBean preOrderInfoBean = JsonUtils.fromJson(model, new TypeToken<PreOrderInfoBean>() {});
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("preOrderBean", preOrderInfoBean);
                                            ARouter.getInstance().build("/personapply/personapply/activity/PersonalTravelActivity").with(bundle).navigation(getActivity());
                                        }
                                    }else {
                                        String message = (String) result.get("message");
                                        CommonUtils.showToast(getActivity(), message);
                                    }
                                }
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.onlineCarFindOrganBaseAndUserOrderUrl, params);
                    }
                }else {
                    showToast(getString(com.obvoto.careasy.baselib.R.string.developing));
                }
            } else {
                CommonUtils.showToast(getActivity(), getResources().getString(com.obvoto.careasy.baselib.R.string.netexception));
            }
        }
    }

    /**
     * After the login and organ checks, OneKeyRouteBridge posts to findProfessionCarUrl when
     * isGongwu is false and to addOneKeyUseCarUrl when it is true.
     */
    private void openOneKeyRoute(String state) {
        if(TextUtils.isEmpty(state) || !"true".equals(state)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                ApplyAddToCompanyActivity.start((Context) getActivity());
            }else{
                OneKeyRouteBridge oneKeyRouteBridge = new OneKeyRouteBridge(getActivity());
                if(!CommonUtils.isGongwu()){
                    oneKeyRouteBridge.request(getActivity(),true,
                            CarEasyApiConstants.findProfessionCarUrl);
                }else {
                    oneKeyRouteBridge.request(getActivity(),true,
                            CarEasyApiConstants.addOneKeyUseCarUrl);
                }
            }
        }
    }

    /**
     * Only login is checked here, not the organ; the route picks the rent or gongwu enforce-law
     * activity according to isGongwu.
     */
    private void openOneKeyLaw(String state) {
        if(TextUtils.isEmpty(state) || !"true".equals(state)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (!CommonUtils.isGongwu()){
                ARouter.getInstance().build("/onekey/com.obvoto.careasy.onekeyenforcelaw.rent.activity.RentOneKeyEnforceLawActivity").navigation(getActivity());
            }else {
                ARouter.getInstance().build("/onekey/com.obvoto.careasy.onekeyenforcelaw.gongwu.activity.OneKeyEnforceLawActivity").navigation(getActivity());
            }
        }
    }

    /**
     * Sends a request only while banners is null; otherwise it redraws the cached list. The local
     * organId is read fresh from preferences and does not update the field of the same name.
     */
    public void loadBanner() {
        if (null == banners) {
            LogUtils.debug("banner", "app page: " + CarEasyApiConstants.currentToken);
            SharedPreferences prefs = CommonUtils.getPreferences(getContext(), "user_info_car");
            String belongSource = prefs.getString("belongSource", "");
            String organId = prefs.getString("organid", "");
            Map<String, String> params = new HashMap<>();
            params.put("appPackageId", CarEasyApiConstants.currentToken);
            params.put("belongSource", belongSource);
            params.put("organId", organId);
            RequestTask requestTask = new RequestTask(getActivity(), progressBar);
            requestTask.setRequestType(1);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                    // The previous list is cleared before parsing, so the cached list empties even
                    // if the parse then fails.
                    if (banners != null && banners.size() != 0) {
                        banners.clear();
                    }
                    try {
                        if (result != null) {
                            String status = (String)result.get("result");
                            if ("success".equals(status)) {
                                String content = result.get("model").toString();
                                Map<String, Object> model = JsonUtils.toMap(content);
                                // The model must contain "banners"; if it is missing, toString
                                // throws and the catch below falls back to the default banners.
                                String bannerResult = model.get("banners").toString();
                                LogUtils.debug("banner", "app page222111111: "+bannerResult );
                                TypeToken<List<BannerListBean>> type = new TypeToken<List<BannerListBean>>() {
                                };
                                bannerLists = (List) JsonUtils.fromJson(bannerResult,type);
                                if(bannerLists!=null&&bannerLists.size()>0){
                                    // The loop does not stop at the first match, so if several
                                    // groups have module 3, the last one wins.
                                    for(int i =0 ;i<bannerLists.size();i++){
                                        if(bannerLists.get(i).getModule()==3){
                                            banners = bannerLists.get(i).getBanners();
                                        }
                                    }
                                }
                                LogUtils.debug("banner", "app page333: "+String.valueOf(banners));
                                // Every path ends with banners non-null (defaults on failure, a
                                // non-success status, a null result or an exception), so later
                                // calls reuse the cache until onReceiveEvent resets it.
                                if (banners == null || banners.size() == 0) {
                                    banners = defaultBanners();
                                }
                                showBanners(banners);
                            }  else {
                                banners = defaultBanners();
                                showBanners(banners);
                            }
                        } else {
                            banners = defaultBanners();
                            showBanners(banners);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        banners = defaultBanners();
                        showBanners(banners);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.reqAdvertisementUrl, params);
        } else {
            showBanners(banners);
        }
    }

    /**
     * Builds one BannerBean per entry in CarEasyApiConstants.bannerImageUrls; an empty array gives
     * an empty list and therefore an empty slider.
     */
    private List<BannerBean> defaultBanners() {
        List<BannerBean> defaults = new ArrayList<>();
        for(int i = 0; i < CarEasyApiConstants.bannerImageUrls.length; i = i + 1) {
            defaults.add(new BannerBean(CarEasyApiConstants.bannerImageUrls[i]));
        }
        return defaults;
    }

    /**
     * phoneMap counts as missing when it is empty, "[]" or "null". When isGongwu is false, the
     * organ switch details are fetched and applied first; with phoneMap present it then launches,
     * and without it it launches only if CarEasyApplication.configLoaded is set, otherwise it
     * shows the loadformating toast. When isGongwu is true, no request is made and phoneMap alone
     * decides. Any exception in the callback shows the data_exception toast.
     */
    private void openNewApplyCar(String userInfoCache) {
        final String phoneMap = userInfo.getString("phoneMap", "");
        if (TextUtils.isEmpty(userInfoCache) || !"true".equals(userInfoCache)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                ApplyAddToCompanyActivity.start((Context) getActivity());
            }else {
                if (!CommonUtils.isGongwu()) {
                    RequestTask requestTask = new RequestTask(getActivity(), null);
                    requestTask.setRequestType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headers) {
                            try {
                                OrderConfigHelper.applyOrderConfig(getActivity(), result);
                                if (TextUtils.isEmpty(phoneMap) || "[]".equals(phoneMap) || "null".equals(phoneMap)) {
                                    if (CarEasyApplication.configLoaded) {
                                        launchActivity(NewApplyCarMainActivity.class);
                                    } else {
                                        showToast(getString(com.obvoto.careasy.baselib.R.string.loadformating));
                                    }
                                } else {
                                    launchActivity(NewApplyCarMainActivity.class);
                                }
                            } catch (Exception e) {
                                CommonUtils.showToastById(getActivity(), com.obvoto.careasy.baselib.R.string.data_exception);
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
                } else {
                    if (TextUtils.isEmpty(phoneMap) || "[]".equals(phoneMap) || "null".equals(phoneMap)) {
                        showToast(getString(com.obvoto.careasy.baselib.R.string.loadformating));
                    } else {
                        launchActivity(NewApplyCarMainActivity.class);
                    }
                }
            }
        }
    }

    /**
     * After the login and organ checks, the route picks the gov or standard send-car activity
     * according to isGongwu.
     */
    private void openOneKeySendCar(String isLogin) {
        if(TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        } else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
                ApplyAddToCompanyActivity.start((Context) getActivity());
            } else {
                if (CommonUtils.isGongwu()) {
                    ARouter.getInstance().build("/onekey/com.obvoto.careasy.sendcar.activity.GovOnekeySendCarActivity").navigation(getActivity());
                } else {
                    ARouter.getInstance().build("/onekey/com.obvoto.careasy.sendcar.activity.OnekeySendCarActivity").navigation(getActivity());
                }
            }
        }
    }

    private void openPatrolCar(String isLogin) {
        if(TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        } else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
                ApplyAddToCompanyActivity.start((Context) getActivity());
            } else {
                ARouter.getInstance().build("/onekey/com.obvoto.careasy.patrolcar.activity.PatrolCarActivity").navigation(getActivity());
            }
        }
    }

    /**
     * Needs only login, with no organ check, so it is reachable from both menus for users not yet
     * in a company.
     */
    public void openTravelHelper(String isLogin) {
        if (TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)) {
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        } else {
            ARouter.getInstance().build("/travelhelpmodule/TravelHelperActivity").navigation(getActivity());
        }
    }

    /**
     * After the login check, hands off to PluginLauncher's version check rather than opening a
     * screen here.
     */
    private void openPovertyAlleviation(String isLogin) {
        if (TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            startVersionCheck();
        }
    }

    private void startVersionCheck() {
        PluginLauncher pluginLauncher = new PluginLauncher(getActivity(), true);
        pluginLauncher.startVersionCheck();

    }

    /**
     * Runs on a new thread and reads the host package name, auth_id and pic, then starts the
     * plugin activity through RePlugin with those three values as extras.
     */
    private void launchPluginApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String carPackageName = getActivity().getPackageName();
                String authId = userInfo.getString("auth_id", "");
                final String pic = userInfo.getString("pic", "");
                Log.i("packageName", carPackageName);
                Intent intent = RePlugin.createIntent("zkml.com.wanjiauser",
                        "zkml.com.wanjiauser.MainActivity");
                intent.putExtra("authId", authId);
                intent.putExtra("pic", pic);
                intent.putExtra("carPackageName", carPackageName);
                RePlugin.startActivity(getActivity(), intent);
            }
        }).start();

    }

    /**
     * Binds with BIND_AUTO_CREATE, which creates the service if needed. The binder is cast to
     * LocalBinder, so the service must run in this process. Completion and error both end in
     * launchPluginApp, so the plugin is started whether or not the download succeeds.
     */
    private void bindDownloadService() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadPluinUserService.LocalBinder binder = (DownloadPluinUserService.LocalBinder) service;
                binder.getService().download(backDownUrl, new DownloadPluinUserService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        // The dialog's image view must have an AnimationDrawable as its
                        // background, or the cast fails; the animation is stopped and the dialog
                        // dismissed in onComplete.
                        View loadingView = View.inflate(getActivity(), com.obvoto.careasy.baselib.R.layout.car_easy_common_gif_dialog, null);
                        mLoadingDialog = CommonUtils.createDialog(getActivity(), loadingView);

                        ImageView imageView = (ImageView) loadingView.findViewById(com.obvoto.careasy.baselib.R.id.iv_gif);

                        mAnimationDrawable = (AnimationDrawable) imageView.getBackground();
                        mAnimationDrawable.start();
                    }

                    @Override
                    public void onProgress(int percent) {
                        Log.i("progress", "" + percent);
                    }

                    @Override
                    public void onComplete(File pluginFile) {
                        if (mLoadingDialog != null){
                            mLoadingDialog.dismiss();
                        }
                        if (mAnimationDrawable != null) {
                            mAnimationDrawable.stop();
                        }

                        launchPluginApp();
                    }

                    @Override
                    public void onError(String message) {
                        launchPluginApp();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(getActivity(), DownloadPluinUserService.class);
        getActivity().bindService(intent, mConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Only the write permission is checked. If it is missing, both storage permissions are
     * requested under code 1 and the binding waits for onRequestPermissionsResult; if it is
     * granted, the service is bound straight away. Exceptions are only printed.
     */
    private void requestStoragePermission(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission to write SD card.
                requestPermissions(PERMISSIONS_STORAGE, 1);

            } else {
                bindDownloadService();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 1 is handled, and only the first result is checked, which belongs to
     * READ_EXTERNAL_STORAGE because it comes first in PERMISSIONS_STORAGE. A denial does nothing
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bindDownloadService();

            }
        }
    }

    /**
     * After the login and organ checks, BusLineBridge.execute() takes over the rest of the flow.
     */
    private void openBusLine(String isLogin) {
        if(TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                ApplyAddToCompanyActivity.start((Context) getActivity());
            }else {
                if (TextUtils.isEmpty(organId) || "null".equals(organId)){
                    ApplyAddToCompanyActivity.start((Context) getActivity());
                }else {
                    final BusLineBridge busLineBridge = new BusLineBridge(getActivity());
                    busLineBridge.execute();
                }
            }
        }
    }

    /**
     * After the login check, only the isGongwu build opens GreenCarActivity; otherwise the
     * developing toast is shown.
     */
    private void openGreenCar(String isLogin) {
        if(TextUtils.isEmpty(isLogin) || !"true".equals(isLogin)){
            showToast(getString(com.obvoto.careasy.baselib.R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }else {
            if (CommonUtils.isGongwu()){
                launchActivity(GreenCarActivity.class);
            }else {
                showToast(getString(com.obvoto.careasy.baselib.R.string.developing));
            }
        }
    }

    /**
     * The login state is ignored and the location is only logged. Any exception from
     * MapUtils.openMapApp shows the no-map dialog instead.
     */
    private void openMapNavigation(String isLogin) {
        try {
            if (location != null) {
                Log.d("hb",location[1]+"hb"+location[0]);
            }
            MapUtils.openMapApp(getActivity());
        } catch (Exception e) {
            MapUtils.showNoMapDialog(getActivity());
        }
    }

    /**
     * Undoes the registration made in onCreateView, so each rebuild of the view registers exactly
     * one receiver and removes it again.
     */
    @Override
    public void onDestroyView() {
        unregisterLoginReceiver();
        super.onDestroyView();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == com.obvoto.careasy.baselib.R.id.more_menu_manager_image) {
            TravelMenuManagerActivity.start((Context) getActivity());
        }
    }

    /**
     * When the login-success action arrives, the menu model is reloaded right away, so the grids
     * change without waiting for the next onResume; the null check covers broadcasts that arrive
     * before onCreateView has set a provider.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.rentcar.loginsuccess.action".equals(intent.getAction())) {
                if (modelProvider != null){
                    modelProvider.refresh();
                    refreshMenus();
                }
            }
        }
    }

    /**
     * Registered on the host activity rather than the fragment, so it must be unregistered while
     * getActivity() is still attached, which onDestroyView does.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.rentcar.loginsuccess.action");
        loginSuccessReceiver = new LoginSuccessReceiver();
        getActivity().registerReceiver(loginSuccessReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        getActivity().unregisterReceiver(loginSuccessReceiver);
    }

    /**
     * Sticky delivery means an organ switch posted before this fragment registered is still
     * delivered on registration. A non-empty cache is cleared and set to null so loadBanner sends
     * a new request; an empty non-null list is left alone, and loadBanner then just shows it
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(SwitchOrganEvent switchOrganEvent) {

        if (isAdded() && switchOrganEvent != null) {
            if (banners != null && banners.size() != 0) {
                banners.clear();
                banners = null;
            }
            loadBanner();

        }
    }

    /**
     * Unregisters from EventBus before the fragment is destroyed, pairing with the guarded
     * register in onCreate.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
