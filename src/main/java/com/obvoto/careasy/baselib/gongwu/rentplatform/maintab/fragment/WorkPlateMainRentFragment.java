/*
 * Builds a work-plate tab with a banner slider at the top, a grid of common menu entries, a grid
 * of all entries, and a summary entry shown only to some drivers. Login state and role flags come
 * from the user_info_car preferences. A RentWorkPlateMenuManager supplies the menu model and auth
 * bean, and applyMenuModel copies them into the two lists the adapters render. Badge counts come
 * from three requests (home statistics, repair tasks and oil) and from one EventBus event, all
 * written into a single map keyed by localized menu names that both adapters share. Menu taps are
 * routed by that name to a screen, and several routes first fetch the organization switch config.
 * Resume, pull-to-refresh and an organization switch each reload their part of the screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.WorkPlateMenuListAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BannerBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BannerListBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateAuthBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.WorkPlateMenuModel;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.WorkPlateMenuManagerActivity;
import com.obvoto.careasy.baselib.base.maintab.common.bean.MainMyCarCountEvent;
import com.obvoto.careasy.baselib.base.maintab.common.model.MenuManager;
import com.obvoto.careasy.baselib.base.maintab.common.model.RentWorkPlateMenuManager;
import com.obvoto.careasy.baselib.base.training.DriverTrainingActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.activity.WorktableSummaryActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SwitchOrganEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.CarRegistrationActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboManagerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity.ServerPointActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.DiaoboTaskMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.DriverVersionBackToField;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.WarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the pull-to-refresh listener for the whole tab and as the click listener for both
 * menu-manager icons, so onRefresh and onClick below serve every view that registers this
 * fragment.
 */
public class WorkPlateMainRentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ImageView menuManagerImage;
    private RecyclerView commonUseRecycler, moreRecycler;
    private ConstraintLayout commonLayout, moreLayout;
    private ImageView moreMenuManagerImage;
    private SliderLayout bannerSlider;//广告
    /**
     * Opened once in onCreate and reused by most methods; some methods open the same preferences
     * file again into a local of the same name.
     */
    private SharedPreferences userPrefs;
    /**
     * Source of the menu model and the auth bean; refresh() must run before getModel()/getAuth()
     * give current data, which is why refreshMenus and loadSwitchesForMenus call it before
     * applyMenuModel.
     */
    private MenuManager menuManager;
    /**
     * Backing lists handed to the adapters by reference in initData; applyMenuModel clears and
     * refills them in place so the adapters keep seeing the same list objects.
     */
    private List<BaseMenu> commonMenus = new ArrayList<>(), moreMenus = new ArrayList<>();
    private WorkPlateMenuListAdapter commonAdapter, moreAdapter;
    /**
     * Text counts taken from the home statistics response; each becomes "0" when the key is
     * missing or empty so that the later Integer.parseInt calls get a number.
     */
    private String dispatchCheckCount, orderCount, waitCheckCount = "0", reimbursementCount;//审核
    private LinearLayout worktableSummaryLayout;
    private String restituteCount;
    /**
     * Oil counts filled by loadOilCounts and passed as they stand to RefuelingNavigator when the
     * oil menu is tapped, so they stay null until that request has succeeded once.
     */
    private String oilCheckCount, oilConfirmCount, oilTotalCount = "0";//加油
    /**
     * Repair counts shared by loadCarCounts, the MainMyCarCountEvent handler and openRepairPage,
     * which forwards them; a local of the same name in refreshWorkCounts hides this field.
     */
    private String checkCount, bidCount, acceptCount;//修理
    private GridLayoutManager gridLayoutManager;
    /**
     * Last auth bean taken from the menu manager; while it is null all three count loaders return
     * early and only stop the refresh spinner.
     */
    private WorkPlateAuthBean authBean;
    /**
     * Set in onResume and reset in onPause, so each resume while logged in loads the counts at
     * most once.
     */
    private boolean menuLoaded = false;
    /**
     * Role flags read once in onCreate; isDriver and isDriverFlag decide whether refreshMenus asks
     * the driver task helper for its status and which task broadcast refreshWorkCounts sends.
     */
    private String isDriver, isDriverFlag, isDriverTour;
    /**
     * loginState holds the last "islogin" value read by refreshMenus or onDriverTaskClick, and the
     * open methods that take no parameter check this field.
     */
    private String driverTaskCount = "0", loginState;
    /**
     * Created in initView; its show flag picks the driver task screen in openDriverTask, and a
     * null helper makes onDriverTaskClick show a toast.
     */
    private DriverVersionBackToField driverTaskHelper;
    //广告
    private List<BannerBean> bannerList;
    /**
     * Full banner response grouped by module; only the banners of a module 2 entry are shown.
     */
    private List<BannerListBean> bannerListBeans;
    private ProgressBar loadingBar;

    /**
     * Badge count per menu entry, keyed by the localized menu name string; both adapters receive
     * this same map, so a put followed by notifyDataSetChanged is how a badge changes.
     */
    private Map<String, Integer> menuBadgeCounts = new HashMap<>();

    /**
     * Registers for EventBus before any view exists, so the sticky SwitchOrganEvent handler can
     * fire during registration, and reads the role flags that later menu and count logic depend
     * on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated onCreate on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The preference file name must match the one read by the other methods here, or login and
        // role flags would read as empty.
        userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        isDriver = userPrefs.getString("isdriver", "");
        isDriverTour = userPrefs.getString("isDriverTour", "");
        isDriverFlag = userPrefs.getString("isdiaodu", "");
        //菜单管理
        menuManager = new RentWorkPlateMenuManager(getContext());
    }

    /**
     * Inflates the tab layout, binds the banner and summary views and starts the banner load; the
     * other views are looked up later in initView from getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_work_plate_main_fragment, container, false);
        bindViews(view);
        // Started here so the banner request runs while the rest of the view is still being set
        // up; its callback needs bannerSlider, which bindViews has just assigned.
        loadBanners();
        return view;
    }

    /**
     * Binds only the banner slider, the loading bar and the summary entry; initView looks up the
     * slider and loading bar again, so either lookup leaves them set.
     */
    public void bindViews(View view) {
        bannerSlider = (SliderLayout) view.findViewById(R.id.slider);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        // The summary entry opens WorktableSummaryActivity; whether it is visible is decided
        // separately by updateSummaryLayout.
        worktableSummaryLayout = (LinearLayout) view.findViewById(R.id.worktable_2019summary);

        worktableSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转总结页面
                Intent intent = new Intent(getContext(), WorktableSummaryActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Requests banners only while bannerList is null, so the list acts as a cache: once filled,
     * later calls just redraw it. SwitchOrganEvent nulls the list to force a new request. Every
     * failure path ends in the default banners.
     */
    public void loadBanners() {
        if (bannerList == null) {
            LogUtils.log("", "app page: " + CarEasyApiConstants.currentToken);
            SharedPreferences userPrefs = CommonUtils.getPreferences(getContext(), "user_info_car");
            String belongSource = userPrefs.getString("belongSource", "");
            String organId = userPrefs.getString("organid", "");
            Map<String, String> params = new HashMap<String, String>();
            // The app package id, the belong source and the organ id select which banners the
            // server returns; empty preference values are sent as empty strings.
            params.put("appPackageId", CarEasyApiConstants.currentToken);
            params.put("belongSource", belongSource);
            params.put("organId", organId);
            // The loading bar is handed to the task so it can show progress during the banner
            // request.
            RequestTask requestTask = new RequestTask(getActivity(), loadingBar);
            requestTask.setMode(1);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> map2) {
                    // Empties any earlier list before parsing; later steps either replace
                    // bannerList with a new list or fall back to the defaults.
                    if (bannerList != null && bannerList.size() != 0) {
                        bannerList.clear();
                    }
                    String result;
                    try {
                        //接口成功返回
                        if (map != null) {
                            result = (String) map.get("result");
                            if ("success".equals(result)) {
                                // The model arrives as a JSON string; a missing "model" or
                                // "banners" key makes toString throw, and the catch below then
                                // shows the default banners.
                                Map<String, Object> modelMap = JsonUtils.toMap(map.get("model").toString());
                                String banners = modelMap.get("banners").toString();
                                LogUtils.log("", "app page222: " + banners);
                                TypeToken<List<BannerListBean>> typeToken = new TypeToken<List<BannerListBean>>() {
                                };
                                // The TypeToken keeps the generic element type, so Gson builds
                                // BannerListBean objects rather than plain maps.
                                bannerListBeans = JsonUtils.fromJson(banners, typeToken);

                                if (bannerListBeans != null && bannerListBeans.size() > 0) {
                                    // The loop does not stop at the first match, so the last
                                    // module 2 entry wins; for modules [1, 2, 2] the banners of
                                    // the third entry are shown.
                                    for (int i = 0; i < bannerListBeans.size(); i++) {
                                        if (bannerListBeans.get(i).getModule() == 2) {
                                            bannerList = bannerListBeans.get(i).getBanners();
                                        }
                                    }
                                }

                                LogUtils.log("", "app page333: " + String.valueOf(bannerList));
                                // No module 2 entry, or one with no banners, falls back to the
                                // built-in image list.
                                if (bannerList == null || bannerList.size() == 0) {
                                    bannerList = defaultBanners();
                                }

                                showBanners(bannerList);
                            } else {
                                bannerList = defaultBanners();
                                showBanners(bannerList);
                            }
                        } else {
                            bannerList = defaultBanners();
                            showBanners(bannerList);
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure is logged and the default banners are shown
                        // instead.
                        e.printStackTrace();
                        bannerList = defaultBanners();
                        showBanners(bannerList);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.reqAdvertisementUrl, params);
        } else {
            // Cached path: no request is sent, and the stored list is filtered and drawn again.
            showBanners(bannerList);
        }


    }


    /**
     * Filters out unusable entries first; if none remain, the defaults are drawn instead, so an
     * all-invalid server list still produces slides.
     */
    private void showBanners(List<BannerBean> bannerList) {
        List<BannerBean> list = filterValidBanners(bannerList);
        if (list == null || list.size() == 0) {
            List<BannerBean> defaultBanners = defaultBanners();
            displayBanners(defaultBanners);
        } else {
            displayBanners(list);
        }
    }

    private void displayBanners(List<BannerBean> list) {
        // Clears earlier slides first, so repeated loads replace the slider content instead of
        // adding to it.
        bannerSlider.removeAllSliders();
        for (BannerBean banner : list) {
            // One text slider per banner showing only its image url; the click listener is set but
            // does nothing.
            TextSliderView textSliderView = new TextSliderView(getActivity());
            // 轮播图点击不做处理
            textSliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSlider slider) {
                }
            });
            textSliderView.setImageUrl(banner.getUrl());
            bannerSlider.addSlider(textSliderView);
        }
        // Transformer, indicator and animation are applied after the slides are added, on every
        // redraw.
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        bannerSlider.setCustomAnimation(new DefaultSliderAnimation());
    }

    /**
     * 过滤无效的轮播图 BannerBean 中的字段url为null,"null",""
     */
    public List<BannerBean> filterValidBanners(List<BannerBean> bannerList) {
        // Returns a new list and never the input; a null or empty input gives an empty list.
        List<BannerBean> validList = new ArrayList<BannerBean>();
        if (bannerList == null || bannerList.size() == 0) {
            return validList;
        }
        String url;
        for (BannerBean banner : bannerList) {
            url = banner.getUrl();
            // Keeps a banner only when its url is non-empty and not the literal text "null"; for
            // urls "u1", "" and "null" only the first is kept.
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                validList.add(banner);
            }
        }
        return validList;
    }

    /**
     * Builds one BannerBean per entry of CarEasyApiConstants.bannerImageUrls, in array order; a
     * new list is made on each call.
     */
    private List<BannerBean> defaultBanners() {
        List<BannerBean> defaultList = new ArrayList<BannerBean>();
        for (int i = 0; i < CarEasyApiConstants.bannerImageUrls.length; i++) {
            defaultList.add(new BannerBean(CarEasyApiConstants.bannerImageUrls[i]));
        }
        return defaultList;
    }

    /**
     * Skipped entirely when CommonUtils.shouldSkipRefresh() is true. Otherwise the menus are
     * reloaded on every resume, while the counts load only once per resume and only for a
     * logged-in user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!CommonUtils.shouldSkipRefresh()) {
            refreshMenus();
            // loginState was just set by refreshMenus above; menuLoaded stops a second load within
            // the same resume.
            if (!menuLoaded && "true".equals(loginState)) {
                menuLoaded = true;
                refreshWorkCounts();
                loadCarCounts();
                loadOilCounts();
            }
            // Runs even when logged out, so the summary entry and the anchor of the "more" block
            // follow the current switch on each resume.
            updateSummaryLayout();
        }
    }

    /**
     * The summary entry is shown only when the "driverYearEndSummarySwitch" preference is exactly
     * "YES" and the user is a full-time driver; every other case hides it.
     */
    private void updateSummaryLayout() {
        String driverYearEndSummarySwitch = userPrefs.getString("driverYearEndSummarySwitch", "");
        if (TextUtils.equals("YES", driverYearEndSummarySwitch)) {
            //有总结的功能开关
            updateSummaryByDriver();
        } else {
            hideSummary();
        }
    }

    /**
     * Reads "isdriver" from preferences again rather than using the isDriver field, so a value
     * changed after onCreate is picked up here.
     */
    private void updateSummaryByDriver() {
        String isDriver = userPrefs.getString("isdriver", "");
        if ("YES".equals(isDriver)) {
            //是专职司机
            showSummary();
        } else {
            //不是专职司机
            hideSummary();
        }
    }

    /**
     * Shows the summary entry and anchors the "more" block directly below it with no margin.
     */
    private void showSummary() {
        worktableSummaryLayout.setVisibility(View.VISIBLE);

        // Fresh LayoutParams replace the earlier ones, so only the constraints set here remain on
        // moreLayout.
        ConstraintLayout.LayoutParams moreLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreLayoutParams.setMargins(0, 0, 0, 0);
        moreLayoutParams.topToBottom = R.id.worktable_2019summary;
        moreLayout.setLayoutParams(moreLayoutParams);
    }

    /**
     * Hides the summary entry and anchors the "more" block below the common block instead, with a
     * 14dp top gap.
     */
    private void hideSummary() {
        worktableSummaryLayout.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams moreLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap is converted from dp so it looks the same across screen densities.
        moreLayoutParams.setMargins(0, DensityUtils.dip2px(getContext(), 14.0F), 0, 0);
        moreLayoutParams.topToBottom = R.id.common_layout;
        moreLayout.setLayoutParams(moreLayoutParams);
    }

    /**
     * Clearing the flag lets the next onResume load the counts again.
     */
    @Override
    public void onPause() {
        super.onPause();
        menuLoaded = false;
    }

    /**
     * Same reload as onResume but without the menuLoaded gate, so the counts reload on every call
     * while logged in; the summary layout is not updated here.
     */
    public void refreshIfLoggedIn() {
        if (!CommonUtils.shouldSkipRefresh()) {
            refreshMenus();
            if ("true".equals(loginState)) {
                refreshWorkCounts();
                loadCarCounts();
                loadOilCounts();
            }
        }
    }

    /**
     * Unregisters before super.onDestroy so no event reaches the fragment while it is torn down.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Looks up the views from getView(), so it needs onCreateView to have returned first; it also
     * wires the refresh and click listeners and creates the driver task helper.
     */
    @Override
    protected void initView() {
        // getView() gives the root that onCreateView returned.
        View container = getView();
        //下拉刷新
        refreshLayout = container.findViewById(R.id.refresh_layout);
        //闪电
        menuManagerImage = container.findViewById(R.id.menu_manager_image);
        //常用按钮列表
        commonUseRecycler = container.findViewById(R.id.common_use_recycler);
        //全部按钮列表
        moreRecycler = container.findViewById(R.id.more_recycler);
        //常用功能
        commonLayout = container.findViewById(R.id.common_layout);
        //全部功能
        moreLayout = container.findViewById(R.id.more_layout);
        //全部功能区闪电
        moreMenuManagerImage = container.findViewById(R.id.more_menu_manager_image);
        //轮播图
        bannerSlider = (SliderLayout) container.findViewById(R.id.slider);
        loadingBar = (ProgressBar) container.findViewById(R.id.loading_bar);
        // Four color resources that the refresh spinner cycles through.
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        //自定义偏移位置
        int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
        // The spinner starts at the status bar height and ends 50dp below it; for a 60px status
        // bar and a dip2px result of 100 for 50dp, it runs from 60px to 160px.
        int offset = statusBarHeight + DensityUtils.dip2px(getContext(), 50.0F);
        // true scales the spinner as it moves between the start and end offsets.
        refreshLayout.setProgressViewOffset(true, statusBarHeight, offset);
        refreshLayout.setOnRefreshListener(this);
        menuManagerImage.setOnClickListener(this);
        moreMenuManagerImage.setOnClickListener(this);
        // Built from the same root view, so the helper can find its own views inside this layout.
        initDriverTaskHelper(container);
    }

    @Override
    protected void initData() {
        //常用功能按钮列表
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Starts at four columns; applyMenuModel narrows this to the number of common entries when
        // there are fewer than four.
        commonUseRecycler.setLayoutManager(gridLayoutManager);
        // Both adapters receive the same badge map, so one put updates the badge wherever that
        // menu entry appears.
        commonAdapter = new WorkPlateMenuListAdapter(commonMenus, menuBadgeCounts);
        commonAdapter.setOnItemClickListener(commonItemClickListener);
        // Adds 5dp above and below each common menu cell.
        commonUseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dip2px(getContext(), 5.0F);
                outRect.top = DensityUtils.dip2px(getContext(), 5.0F);
            }
        });
        commonUseRecycler.setAdapter(commonAdapter);
        //全部功能按钮列表
        moreAdapter = new WorkPlateMenuListAdapter(moreMenus, menuBadgeCounts);
        // The "more" grid gets no layout manager here, so any layout it uses must come from the
        // layout file.
        moreAdapter.setOnItemClickListener(moreItemClickListener);
        moreRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dip2px(getContext(), 5.0F);
                outRect.top = DensityUtils.dip2px(getContext(), 5.0F);
            }
        });
        moreRecycler.setAdapter(moreAdapter);
    }

    private void initDriverTaskHelper(View container) {
        driverTaskHelper = new DriverVersionBackToField();
        driverTaskHelper.init(getActivity(), container);
    }

    //刷新菜单列表
    public void refreshMenus() {
        // Returns without doing anything when refresh is skipped or the user is not logged in, and
        // in that case leaves the menu lists as they were. loginState is stored here before the
        // early return.
        if (!CommonUtils.shouldSkipRefresh()) {
            //判断是否登录
            loginState = userPrefs.getString("islogin", "false");
            // An empty value is handled separately because getString can return an empty stored
            // value instead of the "false" default.
            if (TextUtils.isEmpty(loginState) || !loginState.equals("true")) {
                //未登录
                return;
            }
            //更新菜单列表
            menuManager.refresh();
            // Applies the locally refreshed menus first, so the grids update at once;
            // loadSwitchesForMenus may apply them again after its request.
            applyMenuModel();
            // allocation management shows from the company's switches: load them once they are missing
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.cityName)) {
                loadSwitchesForMenus();
            }
            // drivers and dispatchers ask for the task mode (the return-check lists go by it)
            if ("YES".equals(isDriver) || "YES".equals(isDriverFlag)
                    || (authBean != null && "YES".equals(authBean.getIsDiaodu()))) {
                // The helper is created in initView and may still be null here.
                if (driverTaskHelper != null) {
                    driverTaskHelper.requestStatus();
                }
            }
        }
    }

    /**
     * Fetches the organization switch details, saves them through OrderConfigHelper, and rebuilds
     * the menus so entries that depend on those switches can appear.
     */
    private void loadSwitchesForMenus() {
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try {
                    // saveConfig must run before menuManager.refresh() so the refresh sees the new
                    // switches; any exception in either step shows the data error toast.
                    OrderConfigHelper.saveConfig(getActivity(), map);
                    menuManager.refresh();
                    applyMenuModel();
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
    }

    //应用菜单列表
    private void applyMenuModel() {
        // A null auth from the manager keeps the previous authBean instead of clearing it.
        if (menuManager.getAuth() != null) {
            authBean = (WorkPlateAuthBean) menuManager.getAuth();
        }
        // A null model hides both menu blocks in the final else branch below.
        WorkPlateMenuModel model = menuManager.getModel();
        if (model != null) {
            // A null common list leaves the previous common entries and span count untouched; only
            // a non-null list replaces them.
            if (model.getCommonList() != null) {
                commonMenus.clear();
                commonMenus.addAll(model.getCommonList());
                // Span count equals the entry count up to four, so a short list fills the row: 3
                // entries give 3 columns, and 0 or 5 entries give 4.
                if (commonMenus.size() == 1) {
                    gridLayoutManager.setSpanCount(1);//单列
                } else if (commonMenus.size() == 2) {
                    gridLayoutManager.setSpanCount(2);//双列
                } else if (commonMenus.size() == 3) {
                    gridLayoutManager.setSpanCount(3);//三列
                } else {
                    gridLayoutManager.setSpanCount(4);
                }
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }

            // A null "more" list likewise keeps the previous entries.
            if (model.getMoreList() != null) {
                moreMenus.clear();
                moreMenus.addAll(model.getMoreList());
                if (moreAdapter != null) {
                    moreAdapter.notifyDataSetChanged();
                }
            }
            // Common entries only: the "more" block and its icon are hidden. Both lists filled:
            // both blocks show and only the common icon stays. No common entries: the "more" block
            // shows with its own manager icon, so menu management stays reachable.
            if (!commonMenus.isEmpty() && moreMenus.isEmpty()) {
                //只显示常用功能
                commonLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                moreMenuManagerImage.setVisibility(View.GONE);
            } else if (!commonMenus.isEmpty() && !moreMenus.isEmpty()) {
                //显示常用功能与全部功能，隐藏全部功能区闪电
                commonLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                moreMenuManagerImage.setVisibility(View.GONE);
            } else {
                //显示全部功能及其闪电，隐藏常用功能
                commonLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                moreMenuManagerImage.setVisibility(View.VISIBLE);
            }
        } else {
            // The "more" icon is not changed here; it sits inside moreLayout, which is hidden.
            commonLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }

    }

    //刷新列表
    @Override
    public void onRefresh() {
        // Fires all three count loads; each stops the spinner when it returns or finishes, so it
        // hides as soon as the fastest one completes.
        refreshWorkCounts();
        loadCarCounts();
        loadOilCounts();
    }

    /**
     * Both manager icons open WorkPlateMenuManagerActivity; request code 112 tags the result it
     * returns.
     */
    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(getContext(), WorkPlateMenuManagerActivity.class), 112);
    }

    /**
     * Loads the home statistics and turns them into badges for verify, order dispatch,
     * jiaochecheck and driver task, then broadcasts whether the task bar should show. Every exit
     * path stops the refresh spinner.
     */
    private void refreshWorkCounts() {//驾驶人需求任务量、车辆审核任务量、公务用车业务量
        // No auth bean yet means the menus have not been applied, so nothing is requested.
        if (authBean == null) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        if ("true".equals(loginState)) {
            //已经登录
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                    // Stopped before parsing, so a parse failure still ends the spinner.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        // A missing "model" gives a null cast; toMap's result is null-checked
                        // before use, and any exception is caught below.
                        Map<String, Object> mapModel = JsonUtils.toMap((String) map.get("model"));

                        if (mapModel != null) {
                            // Every count is normalized to "0" when missing or empty, because the
                            // sums below use Integer.parseInt.
                            if (mapModel.get("waitCheckCount") != null) {//车辆审核任务量
                                waitCheckCount = mapModel.get("waitCheckCount").toString();
                                if (TextUtils.isEmpty(waitCheckCount)) {
                                    waitCheckCount = "0";
                                }
                            } else {
                                waitCheckCount = "0";
                            }
                            if (mapModel.get("dispatchCheckOrderCount") != null) {
                                dispatchCheckCount = mapModel.get("dispatchCheckOrderCount").toString();
                                if (JsonUtils.isNullOrEmpty(dispatchCheckCount)) {
                                    dispatchCheckCount = "0";
                                }
                            } else {
                                dispatchCheckCount = "0";
                            }
                            if (mapModel.get("reimbursementCount") != null) {
                                reimbursementCount = mapModel.get("reimbursementCount").toString();
                                if (JsonUtils.isNullOrEmpty(reimbursementCount)) {
                                    reimbursementCount = "0";
                                }
                            } else {
                                reimbursementCount = "0";
                            }

                            //审核栏角标
                            String reimbursementCheck = userPrefs.getString("isReimbursementCheck", ""),//报销审核员
                                    checkFlag = userPrefs.getString("ischeck", ""),//车辆审核员
                                    majorFlag = userPrefs.getString("ismajor", ""),//已注册车大管家
                                    dispatchCheckFlag = userPrefs.getString("isDispatchOrderCheck", "");
                            // This local hides the repair checkCount field, so the repair badge
                            // data is not changed here.
                            String checkCount = "0";
                            // Sums the counts of the reviewer roles the user holds; for a vehicle
                            // checker with waitCheckCount "2", a reimbursement reviewer with "3"
                            // and no dispatch check role, the badge is 2 + 3 = 5.
                            if (!JsonUtils.isNullOrEmpty(checkFlag) && TextUtils.equals("YES", checkFlag)) {
                                //是车辆审核员
                                checkCount = "" + (Integer.parseInt("0") + Integer.parseInt(waitCheckCount));//车辆审核任务量
                            }
                            if ((!JsonUtils.isNullOrEmpty(reimbursementCheck) && TextUtils.equals("YES", reimbursementCheck))
                                    || (!JsonUtils.isNullOrEmpty(majorFlag) && TextUtils.equals("YES", majorFlag))) {
                                //是报销审核员或者是权限人
                                checkCount = "" + (Integer.parseInt(checkCount) + Integer.parseInt(reimbursementCount));
                            }
                            if (!JsonUtils.isNullOrEmpty(dispatchCheckFlag) && TextUtils.equals("YES", dispatchCheckFlag)) {
                                checkCount = "" + (Integer.parseInt(checkCount) + Integer.parseInt(dispatchCheckCount));
                            }
                            // A non-numeric count makes parseInt throw before this put; the catch
                            // then leaves this and all later badges unchanged.
                            menuBadgeCounts.put(getString(R.string.menu_verify), Integer.parseInt(checkCount));


                            // A missing value or one whose text is empty gives "0".
                            if (null != mapModel.get("restituteCount") && !TextUtils.isEmpty(mapModel.get("restituteCount").toString())) {
                                restituteCount = mapModel.get("restituteCount").toString();
                                if (TextUtils.isEmpty(restituteCount)) {
                                    restituteCount = "0";
                                }
                            } else {
                                restituteCount = "0";
                            }
                            if (null != mapModel.get("orderCount") && !TextUtils.isEmpty(mapModel.get("orderCount").toString())) {
                                orderCount = mapModel.get("orderCount").toString();
                            } else {
                                orderCount = "0";
                            }
                            // Order plus restitute total, used only for the dispatcher broadcast
                            // below; for orderCount "1" and restituteCount "2" it is 3.
                            String count = (Integer.parseInt(orderCount) + Integer.parseInt(restituteCount)) + "";
                            menuBadgeCounts.put(getString(R.string.menu_order_dispatch), Integer.parseInt(orderCount));
                            menuBadgeCounts.put(getString(R.string.menu_jiaocheshenhe), Integer.parseInt(restituteCount));

                            // Empty or missing driver and bus counts stay "0".
                            String driverCount = "0";
                            if (mapModel.get("driverTaskCount") != null) {
                                if (!JsonUtils.isNullOrEmpty(mapModel.get("driverTaskCount").toString())) {
                                    driverCount = mapModel.get("driverTaskCount").toString();
                                }
                            }
                            String busCount = "0";
                            if (mapModel.get("busTaskCount") != null) {
                                if (!JsonUtils.isNullOrEmpty(mapModel.get("busTaskCount").toString())) {
                                    busCount = mapModel.get("busTaskCount").toString();
                                }
                            }
                            String showCommuterBusSwitch = userPrefs.getString("showCommuterBusSwitch", "");
                            // With the commuter bus switch set to "YES", bus tasks are added:
                            // driverTaskCount "4" and busTaskCount "1" give a badge of 5;
                            // otherwise bus tasks are left out.
                            if (!JsonUtils.isNullOrEmpty(showCommuterBusSwitch) && TextUtils.equals("YES", showCommuterBusSwitch)) {
                                //有班车
                                driverTaskCount = (Integer.parseInt(driverCount) + Integer.parseInt(busCount)) + "";
                            } else {
                                driverTaskCount = Integer.parseInt(driverCount) + "";
                            }
                            menuBadgeCounts.put(getString(R.string.menu_driver_task), Integer.parseInt(driverTaskCount));
                            // Refreshes both grids, since the same menu can sit in either.
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }
                            if (moreAdapter != null) {
                                moreAdapter.notifyDataSetChanged();
                            }
                            // A driver with pending tasks gets the show broadcast. Otherwise a
                            // hide broadcast goes out first, then vehicle checkers with pending
                            // checks, then dispatchers with pending orders may get a show
                            // broadcast, so the last broadcast sent carries the final decision.
                            if ("YES".equals(isDriver) && Integer.parseInt(driverTaskCount) > 0) {
                                //显示驾驶人任务栏
                                Intent intent = new Intent("DRIVERTASKNUM_BROADCAST");
                                getActivity().sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                getActivity().sendBroadcast(intent);
                                //车辆审核任务量为大于0且是车辆审核员
                                if ("YES".equals(authBean.getIsCheck()) && Integer.parseInt(checkCount) > 0) {
                                    //显示驾驶人任务栏
                                    Intent intent2 = new Intent("DRIVERTASKNUM_BROADCAST");
                                    getActivity().sendBroadcast(intent2);
                                } else {
                                    Intent intent2 = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                    getActivity().sendBroadcast(intent2);
                                    if ("YES".equals(isDriverFlag) && Integer.parseInt(count) > 0) {
                                        //显示驾驶人任务栏
                                        Intent intent3 = new Intent("DRIVERTASKNUM_BROADCAST");
                                        getActivity().sendBroadcast(intent3);
                                    } else {
                                        Intent intent3 = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                        getActivity().sendBroadcast(intent3);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure is logged, and badges set before the failing step are kept.
                        e.printStackTrace();
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.reqHomeStatisticsUrl);
        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    //常用、全部列表功能点击事件
    private BaseQuickAdapter.OnItemClickListener commonItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Common-grid taps are routed by the menu entry's display name, so names must match the
        // string resources exactly; an unknown name, or a tap while logged out, does nothing.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // getItem uses the position the adapter reports and returns null when it is out of
            // range, which the null check covers.
            BaseMenu baseMenu = commonAdapter.getItem(position);
            if (baseMenu != null) {
                String name = baseMenu.getName();
                // Reads the login flag on each tap rather than using the loginState field.
                String loginState = userPrefs.getString("islogin", "false");
                if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
                    //已经登录才能跳转各个模块
                    if (getString(R.string.menu_driver_task).equals(name)) {//任务单
                        onDriverTaskClick();
                    } else if (getString(R.string.menu_verify).equals(name)) {//审批
                        onVerifyClick(loginState);
                    } else if (getString(R.string.menu_order_dispatch).equals(name)) {//调度
                        openDispatch();
                    } else if (getString(R.string.menu_jiaocheshenhe).equals(name)) {//交车审核
                        openCarVerify();
                    } else if (getString(R.string.menu_add_oil).equals(name)) {//加油
                        RefuelingNavigator.navigateGovRefueling(getActivity(), oilCheckCount, oilConfirmCount, 1);
                    } else if (getString(R.string.menu_fix).equals(name)) {//维修
                        openRepairPage();
                    } else if (getString(R.string.menu_performance).equals(name)) {//绩效
                        openPerformance();
                    } else if (getString(R.string.menu_warninginfo).equals(name)) {//预警信息
                        openWarningInfo();
                    } else if (getString(R.string.menu_diaobo_manager).equals(name)) {//车辆调剂
                        openDiaoboManager();
                    } else if (getString(R.string.menu_car_status).equals(name)) {//车辆状态
                        openCarStatus();
                    } else if (getString(R.string.menu_driver_status).equals(name)) {//司机状态
                        openDriverStatus();
                    } else if (getString(R.string.menu_attendance).equals(name)) {//打卡
                        openAttendance();
                    } else if (getString(R.string.menu_train).equals(name)) {//培训
                        openTraining();
                    } else if (getString(R.string.menu_servicepoint).equals(name)) {//服务点
                        openServicePoint();
                    } else if (getString(R.string.menu_car_registration).equals(name)) {//车辆注册
                        openCarRegistration();
                    } else if (getString(R.string.menu_driver_reimbursement).equals(name)) {//报销
                        // The freshly read local loginState is passed on, unlike the open methods
                        // that read the field.
                        openReimbursement(loginState);
                    } else if (getString(R.string.menu_car_statistics).equals(name)) {//车辆统计
                        openCarStatistics(loginState);
                    }
                }
            }
        }
    };
    private BaseQuickAdapter.OnItemClickListener moreItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Same routing as the common grid; only the adapter used to look up the tapped item
        // differs.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Looks up the item in moreAdapter, since positions belong to the grid that was
            // tapped.
            BaseMenu baseMenu = moreAdapter.getItem(position);
            if (baseMenu != null) {
                String name = baseMenu.getName();
                String loginState = userPrefs.getString("islogin", "false");
                if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
                    //已经登录才能跳转各个模块
                    if (getString(R.string.menu_driver_task).equals(name)) {//任务单
                        onDriverTaskClick();
                    } else if (getString(R.string.menu_verify).equals(name)) {//审批
                        onVerifyClick(loginState);
                    } else if (getString(R.string.menu_order_dispatch).equals(name)) {//调度
                        openDispatch();
                    } else if (getString(R.string.menu_jiaocheshenhe).equals(name)) {//交车审核
                        openCarVerify();
                    } else if (getString(R.string.menu_add_oil).equals(name)) {//加油
                        RefuelingNavigator.navigateGovRefueling(getActivity(), oilCheckCount, oilConfirmCount, 1);
                    } else if (getString(R.string.menu_fix).equals(name)) {//维修
                        openRepairPage();
                    } else if (getString(R.string.menu_performance).equals(name)) {//绩效
                        openPerformance();
                    } else if (getString(R.string.menu_warninginfo).equals(name)) {//预警信息
                        openWarningInfo();
                    } else if (getString(R.string.menu_diaobo_manager).equals(name)) {//车辆调剂
                        openDiaoboManager();
                    } else if (getString(R.string.menu_car_status).equals(name)) {//车辆状态
                        openCarStatus();
                    } else if (getString(R.string.menu_driver_status).equals(name)) {//司机状态
                        openDriverStatus();
                    } else if (getString(R.string.menu_attendance).equals(name)) {//打卡
                        openAttendance();
                    } else if (getString(R.string.menu_train).equals(name)) {//培训
                        openTraining();
                    } else if (getString(R.string.menu_servicepoint).equals(name)) {//服务点
                        openServicePoint();
                    } else if (getString(R.string.menu_car_registration).equals(name)) {//车辆注册
                        openCarRegistration();
                    } else if (getString(R.string.menu_driver_reimbursement).equals(name)) {//报销
                        openReimbursement(loginState);
                    } else if (getString(R.string.menu_car_statistics).equals(name)) {//车辆统计
                        openCarStatistics(loginState);
                    }
                }
            }
        }
    };


    /**
     * 更新维修角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MainMyCarCountEvent event) {
        // Runs on the main thread, so badge updates and notifyDataSetChanged are allowed here;
        // these values also become what openRepairPage forwards.
        if (event != null) {
            checkCount = event.getCheckCount();
            bidCount = event.getBidCount();
            acceptCount = event.getAcceptCount();
            try {
                // Example: counts "1", "0" and "2" give a repair badge of 3; a null or non-numeric
                // value throws NumberFormatException and the badge is not updated.
                int count = Integer.parseInt(checkCount) + Integer.parseInt(bidCount) + Integer.parseInt(acceptCount);
                menuBadgeCounts.put(getString(R.string.menu_fix), count);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
                if (moreAdapter != null) {
                    moreAdapter.notifyDataSetChanged();
                }
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; other exceptions are not.
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换组织后，刷新轮播图与总结入口
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(SwitchOrganEvent switchOrganEvent) {
        // Because this subscriber is sticky, it can be called during register() in onCreate; the
        // isAdded check skips calls made while the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        if (switchOrganEvent != null) {
            //清除轮播图集合，已保证能更新广告
            if (bannerList != null && bannerList.size() != 0) {
                // Nulling the cache makes loadBanners send a new request for the new organization
                // instead of redrawing the old banners.
                bannerList.clear();
                bannerList = null;
            }
            // A non-null but already empty list is not nulled above, so loadBanners redraws it
            // through the default-banner fallback instead of sending a request.
            loadBanners();
            updateSummaryLayout();
        }
    }

    /**
     * Loads the repair task counts for the repair badge, but only while attached and once the auth
     * bean is known.
     */
    private void loadCarCounts() {
        if (!isAdded() || authBean == null) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        // A non-empty one-key repair switch skips the request and only stops the spinner; the
        // request is sent only when that switch is null or empty.
        if (!JsonUtils.isNullOrEmpty(authBean.getOneKeyRepairAndMaintainSwitch())
                && !TextUtils.equals("", authBean.getOneKeyRepairAndMaintainSwitch())) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            SharedPreferences userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String mid = userPrefs.getString("applyUserId", "");
            String organId = userPrefs.getString("organid", "");
            Map<String, String> map = new HashMap<String, String>();
            // The deploy sign is either one of two constants chosen by the deploy type, or is
            // filled in by CommonUtils.putDeploySign.
            if (CommonUtils.usesDeploySign()) {
                if (CommonUtils.isPrimaryDeploy()) {
                    map.put("deploySign", CarEasyApiConstants.placeholderTextB);
                } else {
                    map.put("deploySign", CarEasyApiConstants.placeholderTextC);
                }
            } else {
                CommonUtils.putDeploySign(map, "deploySign");
            }
            map.put("isNeedInterceptUrl", "YES");
            // applyUserId is sent as userId here, unlike loadOilCounts, which sends "userid".
            map.put("userId", mid);
            map.put("organId", organId);
            HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> stringObjectMap) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        // The fragment may have been detached while the request ran; getString
                        // below would throw if it were not attached.
                        if (isAdded()) {
                            Map<String, Object> mapModel = JsonUtils.toMap((String) stringObjectMap.get("model"));
                            if (mapModel != null) {
                                // The counts are cast straight to String, so a non-string JSON
                                // value throws ClassCastException and is caught below.
                                checkCount = (String) mapModel.get("checkCount");
                                bidCount = (String) mapModel.get("bidCount");
                                acceptCount = (String) mapModel.get("acceptCount");

                                // The sum becomes the repair badge; the same three fields are
                                // forwarded later by openRepairPage.
                                int count = Integer.parseInt(checkCount) + Integer.parseInt(bidCount) + Integer.parseInt(acceptCount);
                                menuBadgeCounts.put(getString(R.string.menu_fix), count);
                                if (commonAdapter != null) {
                                    commonAdapter.notifyDataSetChanged();
                                }
                                if (moreAdapter != null) {
                                    moreAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.repairTaskCountUrl, map);
        }
    }

    //更新加油角标
    private void loadOilCounts() {
        // Loads oil counts for the oil badge; only users whose auth bean says "YES" for oil check
        // send the request, and everyone else just stops the spinner.
        if (!isAdded() || authBean == null) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        if ("YES".equals(authBean.getIsOilCheck())) {
            SharedPreferences userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String userId = userPrefs.getString("userid", "");
            String organId = userPrefs.getString("organid", "");
            String isMajor = userPrefs.getString("ismajor", "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("isNeedInterceptUrl", "YES");
            // The current user id and organ id decide which oil records are counted.
            map.put("addUserId", userId);
            map.put("fromOrganId", organId);
            map.put("isMajor", isMajor);
            HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> stringObjectMap) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        // Each count is normalized to "0" when missing, empty or the text "null",
                        // so both navigation and the sum get a numeric string.
                        Map<String, Object> mapModel = JsonUtils.toMap((String) stringObjectMap.get("model"));
                        if (mapModel != null) {
                            if (mapModel.get("checkCount") != null) {
                                oilCheckCount = mapModel.get("checkCount").toString();
                                if (TextUtils.isEmpty(oilCheckCount) || "null".equals(oilCheckCount)) {
                                    oilCheckCount = "0";
                                }
                            } else {
                                oilCheckCount = "0";
                            }
                            if (mapModel.get("confirmCount") != null) {
                                oilConfirmCount = mapModel.get("confirmCount").toString();
                                if (TextUtils.isEmpty(oilConfirmCount) || "null".equals(oilConfirmCount)) {
                                    oilConfirmCount = "0";
                                }
                            } else {
                                oilConfirmCount = "0";
                            }
                            // Example: checkCount "2" and confirmCount "1" give oilTotalCount "3";
                            // a non-numeric value gives "0" instead of throwing.
                            try {
                                oilTotalCount = (Integer.parseInt(oilCheckCount) + Integer.parseInt(oilConfirmCount)) + "";
                            } catch (Exception e) {
                                oilTotalCount = "0";
                            }
                            // The flag is checked again because authBean can be replaced by
                            // applyMenuModel while the request runs; then the badge is set to 0.
                            if ("YES".equals(authBean.getIsOilCheck())) {
                                menuBadgeCounts.put(getString(R.string.menu_add_oil), Integer.parseInt(oilTotalCount));
                            } else {
                                menuBadgeCounts.put(getString(R.string.menu_add_oil), 0);
                            }
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }
                            if (moreAdapter != null) {
                                moreAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.oilOutCountUrl, map);
        } else {
            // Non-reviewers never send the oil request; only the spinner is stopped.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    //驾驶人任务点击
    private void onDriverTaskClick() {
        // Stores the freshly read login flag in the field, so later open methods see it too.
        loginState = userPrefs.getString("islogin", "false");
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // Without the helper no show flag is available, so the task screen cannot be chosen.
            if (driverTaskHelper == null) {
                showToast(getString(R.string.driver_task_a_fail_init_driver_status));
                return;
            }
            // An empty CarEasyApplication.userName triggers a fetch of the organization switch
            // config, which is saved before opening; otherwise the screen opens at once.
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            openDriverTask();
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                openDriverTask();
            }
        } else {
            // The login redirect and toast are reached only when this is called while logged out.
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    /**
     * Picks one of three task screens from the company, tour-driver and commuter-bus flags and the
     * helper's show flag; any other show flag, null included, shows the network error toast.
     */
    private void openDriverTask() {
        String showCommuterBusSwitch = userPrefs.getString("showCommuterBusSwitch", ""); //是否显示班车
        // Any of the three flags set to "YES" opens the diaobo task screen, whatever the helper's
        // show flag is.
        if ("YES".equals(CarEasyApplication.companyId) || "YES".equals(isDriverTour) || "YES".equals(showCommuterBusSwitch)) {
            DiaoboTaskMainActivity.start(getActivity(), getActivity().getResources().getString(R.string.diaobo_specialtask));
        } else {
            // A "YES" show flag opens DriverTaskActivity with only a title.
            if ("YES".equals(driverTaskHelper.getShowFlag())) {
                Intent intent = new Intent(getActivity(), DriverTaskActivity.class);
                Bundle extras = new Bundle();
                extras.putString("titlename", getActivity().getResources().getString(R.string.mytask));
                intent.putExtras(extras);
                startActivity(intent);
            } else if ("".equals(driverTaskHelper.getShowFlag())) {
                // An empty show flag opens RentMyTaskActivity with the organ id, orgnano and area
                // id from preferences.
                Intent intent = new Intent(getActivity(), RentMyTaskActivity.class);
                Bundle extras = new Bundle();
                extras.putString("titlename", getActivity().getResources().getString(R.string.mytask));
                extras.putString("organid", userPrefs.getString("organid", ""));
                extras.putString("orgnano", userPrefs.getString("orgnano", ""));
                extras.putString("areaid", userPrefs.getString("areaid", ""));
                intent.putExtras(extras);
                startActivity(intent);
            } else {
                showToast(getString(R.string.net_low_error));
            }

        }
    }

    //审批点击
    private void onVerifyClick(String loginState) {
        // Opens the review screen that matches the user's reviewer roles: a combined review screen
        // when more than one kind of review applies, or the single screen for the one role held. A
        // user with none of these roles gets no navigation.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            //已经登录
            String reimbursementCheck = userPrefs.getString("isReimbursementCheck", ""),//报销审核员
                    checkFlag = userPrefs.getString("ischeck", ""),//车辆审核员
                    majorFlag = userPrefs.getString("ismajor", ""),//已注册车大管家
                    dispatchCheckFlag = userPrefs.getString("isDispatchOrderCheck", "");
            // Vehicle checker first: holding any other review role too leads to the combined
            // screen, otherwise to vehicle-use review with sequence 0.
            if (!JsonUtils.isNullOrEmpty(checkFlag) && TextUtils.equals("YES", checkFlag)) {
                //是车辆审核员
                if ((!JsonUtils.isNullOrEmpty(reimbursementCheck) && TextUtils.equals("YES", reimbursementCheck))
                        || (!JsonUtils.isNullOrEmpty(majorFlag) && TextUtils.equals("YES", majorFlag))
                        || !JsonUtils.isNullOrEmpty(dispatchCheckFlag) && TextUtils.equals("YES", dispatchCheckFlag)) {
                    //是报销审核员,车辆大管家,有调度员审核权限
                    ARouter.getInstance().build("/check/RentNewShenHeMainActivity").navigation(getActivity());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("sequence", 0);
                    ARouter.getInstance().build("/check/RentNewVersionUseCarVerifyActivity").with(bundle).navigation(getActivity());
                }
            } else if ((!JsonUtils.isNullOrEmpty(reimbursementCheck) && TextUtils.equals("YES", reimbursementCheck))
                    || (!JsonUtils.isNullOrEmpty(majorFlag) && TextUtils.equals("YES", majorFlag))) {
                //是报销审核员
                if (!JsonUtils.isNullOrEmpty(dispatchCheckFlag) && TextUtils.equals("YES", dispatchCheckFlag)) {
                    //进详细的审核界面
                    ARouter.getInstance().build("/check/RentNewShenHeMainActivity").navigation(getActivity());
                } else {
                    //直接进入报销审核
                    Bundle bundle = new Bundle();
                    // Reimbursement reviewer or major user without dispatch check goes straight to
                    // reimbursement review with sequence 0.
                    bundle.putInt("sequence", 0);
                    ARouter.getInstance().build("/reimbursement/ReimbursementCheckyActivity").with(bundle).navigation(getActivity());
                }
            } else if (!JsonUtils.isNullOrEmpty(dispatchCheckFlag) && TextUtils.equals("YES", dispatchCheckFlag)) {
                //直接进入调度审核
                Bundle bundle = new Bundle();
                // Dispatch check is the only role held, so the dispatch review screen opens with
                // sequence 0.
                bundle.putInt("sequence", 0);
                ARouter.getInstance().build("/check/RentNewVersionDispatchCheckActivity").with(bundle).navigation(getActivity());
            }
        } else {
            // A logged-out user is sent to login with a prompt toast.
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //考勤
    private void openAttendance() {
        // Checks the loginState field, which is set by refreshMenus and onDriverTaskClick and not
        // by the tap itself.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            launchActivity(AttendanceActivity.class);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //培训
    private void openTraining() {
        // Training is opened through DriverTrainingActivity's own helper and gets only the
        // context.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            DriverTrainingActivity.openTrainingPage(getContext());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //调度
    private void openDispatch() {
        // Opens the rent dispatch screen through ARouter, first fetching and saving the
        // organization switch config when CarEasyApplication.userName is empty.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                // A failed save shows the data error toast and the screen is not opened.
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduCarActivity").navigation(getActivity());
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduCarActivity").navigation(getActivity());
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //交车审核
    private void openCarVerify() {
        // Opens RentJiaoCarVerifyActivity with a title, loading the switch config first when the
        // user name is not yet known.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            Intent intent = new Intent(getContext(), RentJiaoCarVerifyActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("titlename", getResources().getString(R.string.jiaocheshenhe));
                            intent.putExtras(extras);
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                Intent intent = new Intent(getContext(), RentJiaoCarVerifyActivity.class);
                Bundle extras = new Bundle();
                extras.putString("titlename", getResources().getString(R.string.jiaocheshenhe));
                intent.putExtras(extras);
                startActivity(intent);
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //维修
    private void openRepairPage() {
        // Forwards the repair counts last stored by loadCarCounts or the repair event; any count
        // not yet loaded is forwarded as null.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            Bundle bundle = new Bundle();
            bundle.putString("checkCount", checkCount);
            bundle.putString("bidCount", bidCount);
            bundle.putString("acceptCount", acceptCount);
            ARouter.getInstance().build("/weibao/WeiBaoMainActivity").with(bundle).navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //预警信息
    private void openWarningInfo() {
        // The warning screen is started with its localized title.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            WarningInfoActivity.start(getActivity(), getResources().getString(R.string.warninginfo));
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //绩效
    private void openPerformance() {
        // Fetches the organization switch config on every tap, whether or not the user name is
        // known.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                    try {
                        OrderConfigHelper.saveConfig(getActivity(), map);
                        Intent intent = new Intent(getActivity(), PerformanceMainActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Unlike the other routes, a failed save still opens the performance
                        // screen instead of showing an error.
                        Intent intent = new Intent(getActivity(), PerformanceMainActivity.class);
                        startActivity(intent);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //车辆调剂
    private void openDiaoboManager() {
        // Opens DiaoboManagerActivity with its title, loading the switch config first when the
        // user name is empty.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            DiaoboManagerActivity.start(getContext(), getResources().getString(R.string.diaobo_manager));
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                DiaoboManagerActivity.start(getContext(), getResources().getString(R.string.diaobo_manager));
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //车辆注册
    private void openCarRegistration() {
        // Opens CarRegistrationActivity with its title, loading the switch config first when the
        // user name is empty.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            CarRegistrationActivity.start(getContext(), getResources().getString(R.string.car_registration));
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                CarRegistrationActivity.start(getContext(), getResources().getString(R.string.car_registration));
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //车辆服务点
    private void openServicePoint() {
        // Opens ServerPointActivity with "rent" as the platform argument, loading the switch
        // config first when the user name is empty.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            ServerPointActivity.start(getContext(), getResources().getString(R.string.servicepoint), "rent");
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                ServerPointActivity.start(getContext(), getResources().getString(R.string.servicepoint), "rent");
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //司机状态
    private void openDriverStatus() {
        // Opens NewDriverStatusActivity with a title and the "rent" platform extra; both branches
        // build the same intent.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            Intent intent = new Intent(getContext(), NewDriverStatusActivity.class);
                            //启动驾驶人状态页面
                            intent.putExtra("titlename", getResources().getString(R.string.driver_status));
                            // The platform extra is the same "rent" value passed to the service
                            // point screen.
                            intent.putExtra("platform", "rent");
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                Intent intent = new Intent(getContext(), NewDriverStatusActivity.class);
                //启动驾驶人状态页面
                intent.putExtra("titlename", getResources().getString(R.string.driver_status));
                intent.putExtra("platform", "rent");
                startActivity(intent);
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //注册车辆状态
    private void openCarStatus() {
        // Opens NewCarStatusActivity without extras, loading the switch config first when the user
        // name is empty.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName)) {
                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            OrderConfigHelper.saveConfig(getActivity(), map);
                            Intent intent = new Intent(getContext(), NewCarStatusActivity.class);
                            //启动车辆状态
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                Intent intent = new Intent(getContext(), NewCarStatusActivity.class);
                //启动车辆状态
                startActivity(intent);
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //报销
    private void openReimbursement(String loginState) {
        // Uses the login flag read by the tap handler; the reimbursement start page gets the
        // user's real name and phone from preferences.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // A fresh preferences handle for the same file as the userPrefs field.
            SharedPreferences userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String name = userPrefs.getString("applyUserRealName", "");
            String phone = userPrefs.getString("phone", "");
            Bundle mBundle = new Bundle();
            mBundle.putString("name", name);
            mBundle.putString("phone", phone);
            ARouter.getInstance().build("/activity/ReimburseStartPageActivity").with(mBundle).navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    //车辆统计
    private void openCarStatistics(String loginState) {
        // Uses the passed login flag and routes through ARouter with no extras.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            ARouter.getInstance().build("/vehiclestatistics/activity/StatisticsMainActivity").navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }
}
