/*
 * Builds the official-platform workbench screen: a banner slider on top, an optional year-end
 * summary entry, and two grids of menu tiles ("common" and "more") whose tiles show badge counts.
 * Lifecycle callbacks drive it: onCreate registers with EventBus and creates the menu manager,
 * onCreateView binds the header and starts the banner request, initView and initData wire the
 * refresh layout and both adapters, and onResume reloads the menu model and then the three count
 * requests. Both adapters share one badgeCounts map keyed by menu display name, so every count
 * source writes into that map and notifies the adapters. Tile taps are routed by comparing the
 * tile name with string resources.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.mainschdulebus.schdule;

import android.content.Context;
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
import com.obvoto.careasy.baselib.base.maintab.common.model.WorkPlateMenuManager;
import com.obvoto.careasy.baselib.base.mymessage.bridge.UseCarVerifyRedirectBridge;
import com.obvoto.careasy.baselib.base.training.DriverTrainingActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity.CarSupplementActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.GovWarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity.NewEmergencyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.activity.WorktableSummaryActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SwitchOrganEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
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
 * 公务平台工作台
 *
 */
public class WorkPlateMainGovFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * View references assigned in initView; they stay null until then, which is why the network
     * callbacks check refreshLayout for null before stopping the refresh spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    private ImageView menuManagerImage;
    private RecyclerView commonUseRecycler;
    private RecyclerView moreRecycler;
    /**
     * The two menu sections; applyMenuModel toggles their visibility, and the summary methods
     * replace moreLayout's layout params to move it.
     */
    private ConstraintLayout commonLayout;
    private ConstraintLayout moreLayout;
    /**
     * Second entry to menu management, made visible by applyMenuModel only when the common list is
     * empty; it shares this fragment's onClick with menuManagerImage.
     */
    private ImageView moreMenuManagerImage;

    /**
     * Created in onCreate; refreshLoginState calls refresh() on it and applyMenuModel then reads
     * getModel() and getAuth().
     */
    private MenuManager menuManager;
    /**
     * 个人信息的shareprefence SharedPreferences
     */
    private SharedPreferences userInfoPrefs;
    /**
     * 本次显示是否已加载角标数量
     */
    private boolean countsLoaded = false;
    /**
     * 登录 判断的缓存
     */
    private String isLogin;
    /**
     * Role flags of the current user taken from menuManager.getAuth(); it stays null until a
     * logged-in refresh yields an auth object, and all three count loaders only stop the spinner
     * while it is null.
     */
    private WorkPlateAuthBean authBean;

    /**
     * Both adapters receive the same badgeCounts map instance, so a put followed by
     * notifyDataSetChanged updates the badge in whichever grid holds that tile.
     */
    private WorkPlateMenuListAdapter commonAdapter;
    /**
     * Kept as a field so applyMenuModel can change the span count to match the number of common
     * tiles.
     */
    private GridLayoutManager gridLayoutManager;
    private WorkPlateMenuListAdapter moreAdapter;

    /**
     * Backing lists handed to the adapters in initData; they are cleared and refilled in place,
     * never reassigned, so the adapters keep seeing the same list objects.
     */
    private List<BaseMenu> commonMenus = new ArrayList<>();
    private List<BaseMenu> moreMenus = new ArrayList<>();

    /**
     * Counts arrive from the server as strings; in this declaration only oilTotalCount gets an
     * initializer, so the other fields start as null until a response fills them.
     */
    private String orderCount, restituteCount, driverTaskCount, waitCheckCount, oilCheckCount, oilConfirmCount, oilTotalCount = "0";
    /**
     * The three fix counts are written both by loadFixCounts and by the MainMyCarCountEvent
     * handler; openFixPage forwards whichever values were stored last.
     */
    private String fixCheckCount, fixBidCount, fixAcceptCount, reimbursementCount;
    /**
     * 菜单名称对应的角标数量
     */
    private Map<String, Integer> badgeCounts = new HashMap<>();
    /**
     * 广告轮播
     */
    private SliderLayout slider;
    /**
     * 进度条
     */
    private ProgressBar loadingBar;
    /*广告*/
    private List<BannerBean> banners;
    /**
     * Raw banner groups from the server; loadBanners copies the banners of the group whose module
     * equals 2 into banners.
     */
    private List<BannerListBean> bannerLists;
    /**
     * Year-end summary entry; shown or hidden by checkYearEndSummary, which also re-anchors
     * moreLayout beneath it or beneath the common section.
     */
    private LinearLayout summaryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens here, before any view exists, so a sticky SwitchOrganEvent is
        // handed over at registration time; the isRegistered check avoids registering twice, which
        // EventBus rejects with an exception.
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Preferences file from which the login flag, role switches, user ids and organ id are
        // read throughout this class.
        userInfoPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        menuManager = new WorkPlateMenuManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the header is bound here from the inflated root; initView reads getView(), which is
        // only non-null after this method has returned.
        View root = inflater.inflate(R.layout.car_easy_work_plate_main_fragment, container, false);
        bindSummaryView(root);
        // bindSummaryView must come first because loadBanners hands loadingBar to its request task
        // and showBanners draws into slider.
        loadBanners();
        return root;
    }

    /**
     * Banners are fetched once and cached in banners; later calls with a non-null cache only
     * redraw the slider without a request, and the organ-switch handler drops the cache to force a
     * new fetch. A null result, a non-success flag, a parse exception and an empty module-2 group
     * all fall back to defaultBanners, so the slider gets the built-in images whenever the server
     * gives nothing usable.
     */
    public void loadBanners() {
        if (banners == null) {
            LogUtils.debug("", "app page: " + CarEasyApiConstants.currentToken);
            SharedPreferences preferences = CommonUtils.getPreferences(getContext(), "user_info_car");
            String belongSource = preferences.getString("belongSource", "");
            String organId = preferences.getString("organid", "");
            Map<String, String> param = new HashMap<>();
            // The server is asked for banners matching the app package id, the user's belongSource
            // and organ id, all read from stored user info.
            param.put("appPackageId", CarEasyApiConstants.currentToken);
            param.put("belongSource", belongSource);
            param.put("organId", organId);
            RequestTask task = new RequestTask(getActivity(), loadingBar);
            task.setLoadingMode(1);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> err) {
                    // Any previous list is emptied before the response is read, so old banners
                    // never mix with new ones.
                    if (banners != null && banners.size() != 0) {
                        banners.clear();
                    }
                    try {
                        if (result != null) {
                            String ret = (String) result.get("result");
                            if ("success".equals(ret)) {
                                // model arrives as a JSON string that is parsed to a map; its
                                // banners entry is then parsed again into BannerListBean groups,
                                // with a Gson TypeToken because the element type of a generic List
                                // is erased at runtime.
                                String json = result.get("model").toString();
                                Map<String, Object> model = JsonUtils.parseToMap(json);
                                String bleData = model.get("banners").toString();
                                LogUtils.debug("", "app page222333333: " + bleData);
                                TypeToken<List<BannerListBean>> type = new TypeToken<List<BannerListBean>>() {
                                };
                                bannerLists = JsonUtils.fromJson(bleData, type);
                                if (bannerLists != null && bannerLists.size() > 0) {
                                    // When several groups have module 2, the last one wins; when
                                    // none matches, banners stays null or the list cleared above,
                                    // and the check below replaces it with the defaults.
                                    for (int i = 0; i < bannerLists.size(); i++) {
                                        if (bannerLists.get(i).getModule() == 2) {
                                            banners = bannerLists.get(i).getBanners();
                                        }
                                    }
                                }
                                LogUtils.debug("", "app page333: " + String.valueOf(banners));
                                // Example: a response holding only a module 1 group leaves banners
                                // empty, so the default image URLs are shown instead.
                                if (banners == null || banners.size() == 0) {
                                    banners = defaultBanners();
                                }
                                showBanners(banners);
                            } else {
                                banners = defaultBanners();
                                showBanners(banners);
                            }
                        } else {
                            banners = defaultBanners();
                            showBanners(banners);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, including a missing model or banners key
                        // that makes toString() fail on null, ends here and shows the defaults.
                        e.printStackTrace();
                        banners = defaultBanners();
                        showBanners(banners);
                    }
                }
            });
            task.execute(CarEasyApiConstants.reqAdvertisementUrl, param);
        } else {
            // A cached list is reused without a network call, for example when the view is
            // recreated while the fragment instance survives.
            showBanners(banners);
        }
    }

    private void showBanners(List<BannerBean> banners) {
        // URL filtering happens before display; if nothing survives the filter the defaults are
        // used, so a server list containing only blank URLs still produces slides.
        List<BannerBean> validBanners = filterValidBanners(banners);
        if (validBanners == null || validBanners.size() == 0) {
            setupBannerSlider(defaultBanners());
        } else {
            setupBannerSlider(validBanners);
        }
    }

    private void setupBannerSlider(List<BannerBean> banners) {
        // Removing all slides first keeps the slider from accumulating duplicates when loadBanners
        // runs again after an organ switch.
        slider.removeAllSliders();
        for (BannerBean banner : banners) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            // Each slide gets a listener with an empty body, so tapping a banner does nothing.
            textSliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSlider slider) {
                }
            });
            textSliderView.setImageUrl(banner.getUrl());
            slider.addSlider(textSliderView);
        }
        // Transformer, indicator position and animation are re-applied on every rebuild of the
        // slider.
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        slider.setCustomAnimation(new DefaultSliderAnimation());
    }

    /**
     * Returns a new list, never null: empty for null or empty input, otherwise only the banners
     * whose URL is neither empty nor the literal text "null". Example: URLs ["a.png", "", "null"]
     * keep just the first banner.
     */
    public List<BannerBean> filterValidBanners(List<BannerBean> list) {
        List<BannerBean> validBanners = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return validBanners;
        }
        for (BannerBean banner : list) {
            String url = banner.getUrl();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                validBanners.add(banner);
            }
        }
        return validBanners;
    }

    /**
     * One BannerBean per entry of CarEasyApiConstants.bannerImageUrls, in array order; an empty
     * array yields an empty list and therefore an empty slider.
     */
    private List<BannerBean> defaultBanners() {
        List<BannerBean> defaultBannerBeans = new ArrayList<>();
        for (int x = 0; x < CarEasyApiConstants.bannerImageUrls.length; x++) {
            BannerBean banner = new BannerBean(CarEasyApiConstants.bannerImageUrls[x]);
            defaultBannerBeans.add(banner);
        }
        return defaultBannerBeans;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is done until CommonUtils.isAppReady() reports true, so neither the menu nor the
        // counts load before that.
        if (CommonUtils.isAppReady()) {
            // Must run before the count loaders because it fills authBean, which each of them
            // checks first.
            refreshLoginState();
            // countsLoaded is set here and cleared in onPause, so each return to the foreground
            // issues one round of the three count requests.
            if (!countsLoaded) {
                countsLoaded = true;
                loadVerifyCounts();
                loadFixCounts();
                loadOilCounts();
            }
            // Re-read on every resume so a change of the stored switches shows up without
            // recreating the view.
            checkYearEndSummary();
        }
    }

    private void checkYearEndSummary() {
        // Both this switch and the driver flag read in checkDriverSummary must be exactly "YES"
        // for the entry to show; any other value, including the empty default, hides it.
        String isYearEndSummary = userInfoPrefs.getString("driverYearEndSummarySwitch", "");
        //判断是否需要显示


        if ("YES".equals(isYearEndSummary)) {
            //需要显示时，判断是否为司机
            checkDriverSummary();
        } else {
            hideDriverSummary();
        }
    }

    private void checkDriverSummary() {
        boolean shouldShowSummary = false;
        // Driver flag comes from stored preferences, not from authBean's isDriver, so the two can
        // disagree.
        String isDriver = userInfoPrefs.getString("isdriver", "");

        if ("YES".equals(isDriver)) shouldShowSummary = true;

        if (shouldShowSummary) {
            showDriverSummary();
        } else {
            hideDriverSummary();
        }
    }

    private void showDriverSummary() {
        // New LayoutParams replace moreLayout's existing constraints entirely, so only the anchor
        // set here applies: directly below the summary entry with no margin.
        summaryLayout.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        params1.topToBottom = R.id.worktable_2019summary;
        moreLayout.setLayoutParams(params1);
    }

    private void hideDriverSummary() {
        // Counterpart of showDriverSummary: with the summary gone, moreLayout is anchored below
        // common_layout with a 14dp top margin instead.
        summaryLayout.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, DensityUtils.dp2px(getContext(), 14), 0, 0);
        params1.topToBottom = R.id.common_layout;
        moreLayout.setLayoutParams(params1);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next onResume reload the badge counts.
        countsLoaded = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further event reaches this fragment;
        // registration was done in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 绑定头部页面控件
     *
     * @param view
     */
    public void bindSummaryView(View view) {
        // Header views are found in the root passed from onCreateView, since getView() is not yet
        // set at that point.
        slider = (SliderLayout) view.findViewById(R.id.slider);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        summaryLayout = view.findViewById(R.id.worktable_2019summary);
        // Tapping the summary entry opens WorktableSummaryActivity with no extras.
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WorktableSummaryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // getView() is non-null only once onCreateView has returned, so this must be called after
        // it.
        View view = getView();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        menuManagerImage = (ImageView) view.findViewById(R.id.menu_manager_image);
        commonUseRecycler = (RecyclerView) view.findViewById(R.id.common_use_recycler);
        moreRecycler = (RecyclerView) view.findViewById(R.id.more_recycler);
        commonLayout = (ConstraintLayout) view.findViewById(R.id.common_layout);
        moreLayout = (ConstraintLayout) view.findViewById(R.id.more_layout);
        moreMenuManagerImage = (ImageView) view.findViewById(R.id.more_menu_manager_image);

        //下拉刷新设置
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        // The spinner travels from the status bar height to 50dp below it; e.g. a 24px status bar
        // at 3x density gives start 24 and end 174 pixels.
        int progressViewStartTop = DensityUtils.getStatusBarHeight(getContext());
        int progressViewEndTarget = DensityUtils.dp2px(getContext(), 50) + progressViewStartTop;
        refreshLayout.setProgressViewOffset(true, progressViewStartTop, progressViewEndTarget);
        refreshLayout.setOnRefreshListener(this);
        // Both manager icons share this fragment's onClick, which ignores the view and always
        // opens menu management.
        menuManagerImage.setOnClickListener(this);
        moreMenuManagerImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs the recycler fields from initView. The common grid starts with 4 columns, which
        // applyMenuModel may reduce to the number of tiles.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        commonUseRecycler.setLayoutManager(gridLayoutManager);
        // Field initializers created commonItemClickListener at construction, so it already exists
        // when attached here.
        commonAdapter = new WorkPlateMenuListAdapter(commonMenus, badgeCounts);
        commonAdapter.setOnItemClickListener(commonItemClickListener);

        commonUseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 5dp above and below every tile; dp2px runs on each call so the spacing follows
                // the screen density.
                outRect.bottom = DensityUtils.dp2px(getContext(), 5);
                outRect.top = DensityUtils.dp2px(getContext(), 5);
            }
        });
        commonUseRecycler.setAdapter(commonAdapter);

        // Same badgeCounts instance as the common adapter, so one put serves both grids.
        moreAdapter = new WorkPlateMenuListAdapter(moreMenus, badgeCounts);
        moreAdapter.setOnItemClickListener(moreItemClickListener);
        moreRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dp2px(getContext(), 5);
                outRect.top = DensityUtils.dp2px(getContext(), 5);
            }
        });
        moreRecycler.setAdapter(moreAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MainMyCarCountEvent event) {
        if (event != null) {
            fixCheckCount = event.getCheckCount();
            fixBidCount = event.getBidCount();
            fixAcceptCount = event.getAcceptCount();

            try {
                int m = Integer.parseInt(fixCheckCount) + Integer.parseInt(fixBidCount) + Integer.parseInt(fixAcceptCount);
                badgeCounts.put(getString(R.string.menu_fix), m);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
                if (moreAdapter != null) {
                    moreAdapter.notifyDataSetChanged();
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(SwitchOrganEvent event) {
        // Sticky, so an organ switch posted before registration is still delivered; isAdded skips
        // the work when no activity is attached. A non-empty cached banner list is dropped so
        // loadBanners requests the new organ's banners, while an empty cached list is kept and
        // only redrawn. The summary switches are then re-read.
        if (isAdded() && event != null) {
            if (banners != null && banners.size() != 0) {
                banners.clear();
                banners = null;
            }
            loadBanners();
            checkYearEndSummary();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, a running pull-to-refresh spinner is stopped so it is not
        // left spinning.
        if (refreshLayout != null && hidden) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void refreshLoginState() {
        // Only a stored login flag of exactly "true" refreshes the menu model; otherwise the grids
        // keep whatever they last showed. The flag is also cached in isLogin.
        if (CommonUtils.isAppReady()) {
            isLogin = userInfoPrefs.getString("islogin", "false");
            if ("true".equals(isLogin)) {
                menuManager.refresh();
                applyMenuModel();
            }
        }
    }

    private void applyMenuModel() {
        // authBean is replaced only when getAuth() returns non-null, so an earlier value survives
        // a refresh that yields no auth object.
        if (menuManager.getAuth() != null) authBean = (WorkPlateAuthBean) menuManager.getAuth();
        WorkPlateMenuModel wpmm = menuManager.getModel();
        if (wpmm != null) {
            // Each list is replaced only when the model supplies it; a null list leaves the
            // previous tiles in place.
            if (wpmm.getCommonList() != null) {
                commonMenus.clear();
                commonMenus.addAll(wpmm.getCommonList());
                // Span count equals the tile count up to 4, so one to three common tiles fill the
                // row width; e.g. 3 tiles give 3 columns, 6 tiles give 4 columns over two rows,
                // and 0 tiles give 4.
                if (commonMenus.size() == 1) {
                    gridLayoutManager.setSpanCount(1);
                } else if (commonMenus.size() == 2) {
                    gridLayoutManager.setSpanCount(2);
                } else if (commonMenus.size() == 3) {
                    gridLayoutManager.setSpanCount(3);
                } else {
                    gridLayoutManager.setSpanCount(4);
                }
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
            if (wpmm.getMoreList() != null) {
                moreMenus.clear();
                moreMenus.addAll(wpmm.getMoreList());
                if (moreAdapter != null) {
                    moreAdapter.notifyDataSetChanged();
                }
            }
            // Three cases: common tiles only hide the more section; both lists non-empty show both
            // sections; an empty common list hides it and shows the more section together with its
            // own manager icon.
            if (!commonMenus.isEmpty() && moreMenus.isEmpty()) {
                commonLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                moreMenuManagerImage.setVisibility(View.GONE);
            } else if (!commonMenus.isEmpty() && !moreMenus.isEmpty()) {
                commonLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                moreMenuManagerImage.setVisibility(View.GONE);
            } else {
                commonLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                moreMenuManagerImage.setVisibility(View.VISIBLE);
            }
        } else {
            // No model at all hides both menu sections.
            commonLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches verify, dispatch, vehicle-return and driver-task counts in one request, but only
     * when logged in and the user holds at least one of the driver, check, oil-check or dispatch
     * roles; otherwise it just stops the refresh spinner. All badges written here come from that
     * single response.
     */
    private void loadVerifyCounts() {
        isLogin = userInfoPrefs.getString("islogin", "false");
        if (authBean == null) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } else if ("true".equals(isLogin) && ("YES".equals(authBean.getIsDriver())
                || "YES".equals(authBean.getIsCheck())
                || "YES".equals(authBean.getIsOilCheck())
                || "YES".equals(authBean.getIsDiaodu()))) {
            // No ProgressBar is passed, so during a pull-to-refresh only the swipe spinner shows
            // activity.
            RequestTask task = new RequestTask(getActivity(), null);
            task.setLoadingMode(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> err) {
                    // The spinner is stopped before parsing so it ends even when the parsing below
                    // throws.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        // A null result or model makes a call inside this try throw, and the catch
                        // swallows it, leaving every badge as it was.
                        String json = (String) result.get("model");
                        Map<String, Object> model = JsonUtils.parseToMap(json);
                        if (model != null) {
                            // Missing or empty values default to "0" so the later parseInt calls
                            // receive a number.
                            if (model.get("waitCheckCount") != null) {
                                waitCheckCount = model.get("waitCheckCount").toString();
                                if (TextUtils.isEmpty(waitCheckCount)) {
                                    waitCheckCount = "0";
                                }
                            } else {
                                waitCheckCount = "0";
                            }

                            // isEmptyValue from JsonUtils decides emptiness here, unlike the
                            // TextUtils.isEmpty checks used for the other counts.
                            if (model.get("reimbursementCount") != null) {
                                reimbursementCount = model.get("reimbursementCount").toString();
                                if (JsonUtils.isEmptyValue(reimbursementCount)) {
                                    reimbursementCount = "0";
                                }
                            } else {
                                reimbursementCount = "0";
                            }
                            // The verify badge adds only what the user may act on: waitCheckCount
                            // when ischeck is YES, plus reimbursementCount when
                            // isReimbursementCheck or ismajor is YES. Example: ischeck YES with 3
                            // waiting and ismajor YES with 2 reimbursements gives 5; with ischeck
                            // NO it gives 2.
                            String checkCount = "0";
                            String isreim = userInfoPrefs.getString("isReimbursementCheck", "");
                            String isdb = userInfoPrefs.getString("ischeck", "");
                            String major = userInfoPrefs.getString("ismajor", "");
                            if (!JsonUtils.isEmptyValue(isdb) && TextUtils.equals("YES", isdb)) {
                                //有待办权限
                                checkCount = Integer.parseInt("0") + Integer.parseInt(waitCheckCount) + "";
                            }
                            if ((!JsonUtils.isEmptyValue(isreim) && TextUtils.equals("YES", isreim)) ||
                                    (!JsonUtils.isEmptyValue(major) && TextUtils.equals("YES", major))) {
                                //差旅报销待办
                                checkCount = Integer.parseInt(checkCount) + Integer.parseInt(reimbursementCount) + "";
                            }
                            badgeCounts.put(getString(R.string.menu_verify), Integer.parseInt(checkCount));
                            // Returned-vehicle count defaults to "0" when missing or empty.
                            if (model.get("restituteCount") != null) {
                                restituteCount = model.get("restituteCount").toString();
                                if (TextUtils.isEmpty(restituteCount)) {
                                    restituteCount = "0";
                                }
                            } else {
                                restituteCount = "0";
                            }
                            if (model.get("orderCount") != null) {
                                orderCount = model.get("orderCount").toString();
                                if (TextUtils.isEmpty(orderCount)) {
                                    orderCount = "";
                                }
                            } else {
                                orderCount = "";
                            }
                            // dingdanDiaodu sums new orders and returned vehicles and only feeds
                            // the dispatch branch of the broadcasts below, while the dispatch and
                            // vehicle-check tiles each get their own count. Example: orderCount 4
                            // and restituteCount 1 give a sum of 5, a dispatch badge of 4 and a
                            // vehicle-check badge of 1.
                            String dingdanDiaodu = Integer.parseInt(orderCount) + Integer.parseInt(restituteCount) + "";
                            if (TextUtils.isEmpty(dingdanDiaodu)) {
                                dingdanDiaodu = "0";
                            }
                            badgeCounts.put(getString(R.string.menu_order_dispatch), Integer.parseInt(orderCount));
                            badgeCounts.put(getString(R.string.menu_jiaocheshenhe), Integer.parseInt(restituteCount));
                            // Driver-task count defaults to "0" when missing or empty.
                            if (model.get("driverTaskCount") != null) {
                                driverTaskCount = model.get("driverTaskCount").toString();
                                if (TextUtils.isEmpty(driverTaskCount)) {
                                    driverTaskCount = "0";
                                }
                            } else {
                                driverTaskCount = "0";
                            }

                            badgeCounts.put(getString(R.string.menu_driver_task), Integer.parseInt(driverTaskCount));
                            // Both adapters are notified because the same menu name may sit in
                            // either grid.
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }
                            if (moreAdapter != null) {
                                moreAdapter.notifyDataSetChanged();
                            }

                            //按角色依次判断，发送是否显示角标的广播
                            if ("YES".equals(authBean.getIsDriver()) && Integer.parseInt(driverTaskCount) > 0) {
                                Intent intent = new Intent("DRIVERTASKNUM_BROADCAST");
                                getActivity().sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                getActivity().sendBroadcast(intent);
                                if ("YES".equals(authBean.getIsCheck()) && Integer.parseInt(waitCheckCount) > 0) {
                                    Intent intent1 = new Intent("DRIVERTASKNUM_BROADCAST");
                                    getActivity().sendBroadcast(intent1);
                                } else {
                                    Intent intent1 = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                    getActivity().sendBroadcast(intent1);
                                    if ("YES".equals(authBean.getIsDiaodu()) && Integer.parseInt(dingdanDiaodu) > 0) {
                                        Intent forOrderIntent = new Intent("DRIVERTASKNUM_BROADCAST");
                                        getActivity().sendBroadcast(forOrderIntent);
                                    } else {
                                        Intent forOrderIntent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                        getActivity().sendBroadcast(forOrderIntent);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Unlike the other two loaders, this request carries no parameter map.
            task.execute(CarEasyApiConstants.workPlateCountUrl);
        } else {
            // Not logged in or no qualifying role: only the spinner is stopped.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void loadFixCounts() {
        // Requests repair and maintenance counts only while attached and only when authBean's
        // oneKeyRepairAndMaintainSwitch is empty by isEmptyValue or equals ""; any other switch
        // value skips the request and just stops the spinner. Fix counts also arrive through
        // MainMyCarCountEvent, and both paths write the same fields and badge.
        if (isAdded() && authBean != null) {
            if (JsonUtils.isEmptyValue(authBean.getOneKeyRepairAndMaintainSwitch()) || TextUtils.equals("", authBean.getOneKeyRepairAndMaintainSwitch())) {
                SharedPreferences use = CommonUtils.getPreferences(getActivity(), "user_info_car");
                // applyUserId identifies the user here, whereas loadOilCounts sends the userid
                // preference.
                String userId = use.getString("applyUserId", "");
                String organId = use.getString("organid", "");
                Map<String, String> param = new HashMap<>();
                // With a fixed deploy sign, one of two constants is chosen by isPrimaryDeploy;
                // otherwise CommonUtils fills the value into the map under the same key.
                if (CommonUtils.hasFixedDeploySign()) {
                    if (CommonUtils.isPrimaryDeploy()) {
                        param.put("deploySign", CarEasyApiConstants.placeholderTextB);
                    } else {
                        param.put("deploySign", CarEasyApiConstants.placeholderTextC);
                    }
                } else {
                    CommonUtils.putDeploySign(param, "deploySign");
                }
                param.put("isNeedInterceptUrl", "YES");
                param.put("userId", userId);
                param.put("organId", organId);
                HttpRequestTask task = new HttpRequestTask(getActivity(), null);
                task.setLoadingMode(2);
                task.setCallback(new HttpRequestTask.HttpCallback() {
                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // Spinner is stopped before parsing so it ends even if parsing fails.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        try {
                            String json = (String) result.get("model");
                            Map<String, Object> model = JsonUtils.parseToMap(json);
                            if (model != null) {
                                // Counts are cast to String, so a numeric or null value from the
                                // server ends in the catch below and the fix badge keeps its
                                // previous value.
                                fixCheckCount = (String) model.get("checkCount");
                                fixBidCount = (String) model.get("bidCount");
                                fixAcceptCount = (String) model.get("acceptCount");
                                // Example: checkCount "1", bidCount "0" and acceptCount "2" give a
                                // fix badge of 3.
                                int m = Integer.parseInt(fixCheckCount) + Integer.parseInt(fixBidCount) + Integer.parseInt(fixAcceptCount);
                                badgeCounts.put(getString(R.string.menu_fix), m);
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
                task.execute(CarEasyApiConstants.repairTaskCountUrl, param);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void loadOilCounts() {
        // Requests refuelling check and confirm counts only while attached and only for users
        // whose auth has the oil-check role; anyone else just stops the spinner.
        if (isAdded() && authBean != null) {
            if ("YES".equals(authBean.getIsOilCheck())) {
                SharedPreferences use = CommonUtils.getPreferences(getActivity(), "user_info_car");
                String userId = use.getString("userid", "");
                String organId = use.getString("organid", "");
                String ismajor = use.getString("ismajor", "");
                Map<String, String> param = new HashMap<>();
                param.put("isNeedInterceptUrl", "YES");
                param.put("addUserId", userId);
                param.put("fromOrganId", organId);
                // Sends the stored userid, organ id and ismajor flag as addUserId, fromOrganId and
                // isMajor.
                param.put("isMajor", ismajor);
                HttpRequestTask task = new HttpRequestTask(getActivity(), null);
                task.setLoadingMode(2);
                task.setCallback(new HttpRequestTask.HttpCallback() {
                    @Override
                    public void onComplete(Map<String, Object> result) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        try {
                            String json = (String) result.get("model");
                            Map<String, Object> model = JsonUtils.parseToMap(json);
                            if (model != null) {
                                // Null, empty and the text "null" all normalize to "0" for both
                                // counts.
                                if (model.get("checkCount") != null) {
                                    oilCheckCount = model.get("checkCount").toString();
                                    if (TextUtils.isEmpty(oilCheckCount) || "null".equals(oilCheckCount)) {
                                        oilCheckCount = "0";
                                    }

                                } else {
                                    oilCheckCount = "0";
                                }
                                if (model.get("confirmCount") != null) {
                                    oilConfirmCount = model.get("confirmCount").toString();
                                    if (TextUtils.isEmpty(oilConfirmCount) || "null".equals(oilConfirmCount)) {
                                        oilConfirmCount = "0";
                                    }
                                } else {
                                    oilConfirmCount = "0";
                                }
                                // A separate try keeps a non-numeric count from aborting the badge
                                // update; e.g. check "2" and confirm "3" give "5", while "x" and
                                // "3" give "0".
                                try {
                                    oilTotalCount = Integer.parseInt(oilCheckCount) + Integer.parseInt(oilConfirmCount) + "";
                                } catch (Exception exception) {
                                    oilTotalCount = "0";
                                }
                                // The role is checked again because authBean may have been
                                // replaced by a menu refresh while the request was running.
                                if ("YES".equals(authBean.getIsOilCheck())) {
                                    badgeCounts.put(getString(R.string.menu_add_oil), Integer.parseInt(oilTotalCount));
                                } else {
                                    badgeCounts.put(getString(R.string.menu_add_oil), 0);
                                }
                                // Both adapters are notified because the refuelling tile may sit
                                // in either grid.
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
                task.execute(CarEasyApiConstants.oilOutCountUrl, param);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here opens menu management with request code 112; the clicked view is
        // not inspected, so both manager icons behave the same.
        Intent intent = new Intent(getContext(), WorkPlateMenuManagerActivity.class);
        startActivityForResult(intent, 112);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the badge counts, not the menu model or banners; each
        // loader stops the spinner on its own, so whichever returns or bails out first ends it.
        loadVerifyCounts();
        loadFixCounts();
        loadOilCounts();
    }

    private void openEstablishment(String l) {
        // Each open* helper follows this pattern: a login flag of exactly "true" opens its screen,
        // any other value opens the login screen with the login-first toast. The item click
        // listeners already require that flag before calling them, so the fallback runs only for a
        // caller passing another value.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            EstablishMentActivity.start((Context) getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openWarningInfo(String l) {
        // The warning screen receives its title from the warninginfo string resource.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            GovWarningInfoActivity.launch(getActivity(), getResources().getString(R.string.warninginfo));
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openFixPage(String l) {
        // The last known fix counts are forwarded as strings through an ARouter route; they are
        // null if neither loadFixCounts nor the count event has filled them yet.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            Bundle bundle = new Bundle();
            bundle.putString("checkCount", fixCheckCount);
            bundle.putString("bidCount", fixBidCount);
            bundle.putString("acceptCount", fixAcceptCount);
            ARouter.getInstance().build("/weibao/WeiBaoMainActivity").with(bundle).navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openTraining(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            DriverTrainingActivity.start(getContext());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openAttendance(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            launchActivity(AttendanceActivity.class);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openDriverStatus(String l) {
        // The driver status screen receives a title from resources and an empty platform extra.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            Intent intent = new Intent(getContext(), NewDriverStatusActivity.class);
            intent.putExtra("titlename", getResources().getString(R.string.driver_status));
            intent.putExtra("platform", "");
            startActivity(intent);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openCarStatus(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            startActivity(new Intent(getContext(), NewCarStatusActivity.class));
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openEmergency(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            launchActivity(NewEmergencyActivity.class);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openVehicleCheck(String l) {
        // The title travels in a Bundle added with putExtras rather than as a direct extra.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            Intent intent = new Intent(getContext(), JiaoCarVerifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.jiaocheshenhe));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openDispatch(String l) {
        // Dispatch opens through an ARouter path with its title in the bundle.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.dingdanDiaodu));
            ARouter.getInstance().build("/dispatchingmodule/gongwuplatform/DiaoDuCarActivity").with(bundle).navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openVerify(String l) {
        // Routing uses the same preference flags as the verify badge: ischeck plus either
        // isReimbursementCheck or ismajor opens the combined review screen; reimbursement flags
        // alone open the reimbursement check list with sequence 0; ischeck alone goes through
        // UseCarVerifyRedirectBridge, which requests outOrganCheckAuthUrl with the applyUserId.
        // When none of the flags is YES, nothing happens.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            String isreim = userInfoPrefs.getString("isReimbursementCheck", "");
            String isdb = userInfoPrefs.getString("ischeck", "");
            String major = userInfoPrefs.getString("ismajor", "");
            if (!JsonUtils.isEmptyValue(isdb) && TextUtils.equals("YES", isdb)
                    && ((!JsonUtils.isEmptyValue(isreim) && TextUtils.equals("YES", isreim))
                    || (!JsonUtils.isEmptyValue(major) && TextUtils.equals("YES", major)))) {
                //有公务、差旅 待办
                ARouter.getInstance().build("/check/GWShenHeMainActivity").navigation(getActivity());
            } else if ((!JsonUtils.isEmptyValue(isreim) && TextUtils.equals("YES", isreim))
                    || (!JsonUtils.isEmptyValue(major) && TextUtils.equals("YES", major))) {
                //只有差旅待办
                Bundle bundle = new Bundle();
                //title type
                bundle.putInt("sequence", 0);
                ARouter.getInstance().build("/reimbursement/ReimbursementCheckyActivity").with(bundle).navigation(getActivity());
            } else if (!JsonUtils.isEmptyValue(isdb) && TextUtils.equals("YES", isdb)) {
                //只有公务待办
                UseCarVerifyRedirectBridge bridge = new UseCarVerifyRedirectBridge(getActivity(), 0);
                // The bridge request takes a map of Object values, so a separate map with the
                // userId is built for it.
                SharedPreferences use = CommonUtils.getPreferences(getActivity(), "user_info_car");
                String userId = use.getString("applyUserId", "");
                Map<String, Object> param = new HashMap<>();
                param.put("userId", userId);
                bridge.request(getActivity(), true, CarEasyApiConstants.outOrganCheckAuthUrl, param);
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openCarSupplement(String l) {
        // Static start helper of CarSupplementActivity opens the page with the host activity as
        // context.
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            CarSupplementActivity.start((Context) getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openMeetingRoom(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            // Meeting room navigation uses getContext() while the other ARouter routes here pass
            // getActivity().
            ARouter.getInstance().build("/meetingroommodule/MeetingRoomMainActivity").navigation(getContext());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openReimbursement(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            // Real name and phone come from stored user info and are passed as name and phone in
            // the bundle.
            SharedPreferences use = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String realName = use.getString("applyUserRealName", "");
            String phone = use.getString("phone", "");
            Bundle bundle = new Bundle();
            bundle.putString("name", realName);
            bundle.putString("phone", phone);
            ARouter.getInstance().build("/activity/ReimburseStartPageActivity").with(bundle).navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openCarStatistics(String l) {
        if (!TextUtils.isEmpty(l) && "true".equals(l)) {
            // Statistics opens through an ARouter path without extras.
            ARouter.getInstance().build("/vehiclestatistics/activity/StatisticsMainActivity").navigation(getActivity());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    /**
     * Tiles are matched by display name against string resources, so a name that matches none of
     * these branches does nothing on tap. The login flag is re-read from preferences on each tap,
     * and nothing happens when it is not "true". Driver task, refuelling and performance open
     * directly; the other entries go through the open* helpers.
     */
    private BaseQuickAdapter.OnItemClickListener commonItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            BaseMenu m = commonAdapter.getItem(position);
            if (m != null) {
                String name = m.getName();
                String l = userInfoPrefs.getString("islogin", "false");
                if (!TextUtils.isEmpty(l) && "true".equals(l)) {
                    if (getString(R.string.menu_driver_task).equals(name)) {
                        DriverTaskOrderListActivity.startTaskList((Context) getActivity());
                    } else if (getString(R.string.menu_verify).equals(name)) {
                        openVerify(l);
                    } else if (getString(R.string.menu_order_dispatch).equals(name)) {
                        openDispatch(l);

                    } else if (getString(R.string.menu_jiaocheshenhe).equals(name)) {
                        openVehicleCheck(l);

                    } else if (getString(R.string.menu_add_oil).equals(name)) {
                        // Refuelling receives the stored check and confirm counts as strings,
                        // which stay null until loadOilCounts has succeeded.
                        RefuelingNavigator.navigateGovRefueling(getActivity(), oilCheckCount, oilConfirmCount, 1);
                    } else if (getString(R.string.menu_fix).equals(name)) {
                        openFixPage(l);

                    } else if (getString(R.string.menu_performance).equals(name)) {
                        startActivity(new Intent(getActivity(), PerformanceMainActivity.class));
                    } else if (getString(R.string.menu_warninginfo).equals(name)) {
                        openWarningInfo(l);
                    } else if (getString(R.string.menu_emergency).equals(name)) {
                        openEmergency(l);
                    } else if (getString(R.string.menu_car_status).equals(name)) {
                        openCarStatus(l);
                    } else if (getString(R.string.menu_driver_status).equals(name)) {
                        openDriverStatus(l);
                    } else if (getString(R.string.menu_attendance).equals(name)) {
                        openAttendance(l);
                    } else if (getString(R.string.menu_train).equals(name)) {
                        openTraining(l);
                    } else if (getString(R.string.menu_establishment_manager).equals(name)) {
                        openEstablishment(l);
                    } else if (getString(R.string.menu_car_supplement).equals(name)) {
                        openCarSupplement(l);
                    } else if (getString(R.string.menu_meeting_server).equals(name)) {
                        openMeetingRoom(l);
                    } else if (getString(R.string.menu_driver_reimbursement).equals(name)) {
                        openReimbursement(l);
                    } else if (getString(R.string.menu_car_statistics).equals(name)) {
                        openCarStatistics(l);
                    }
                }
            }

        }
    };

    /**
     * Same routing as commonItemClickListener but reads the tapped tile from moreAdapter; a change
     * to one branch list needs the same change in the other, or a tile behaves differently
     * depending on its grid.
     */
    private BaseQuickAdapter.OnItemClickListener moreItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The item comes from moreAdapter, since a position is only meaningful for the adapter
            // that reported it.
            BaseMenu m = moreAdapter.getItem(position);
            if (m != null) {
                String name = m.getName();
                String l = userInfoPrefs.getString("islogin", "false");
                if (!TextUtils.isEmpty(l) && "true".equals(l)) {
                    if (getString(R.string.menu_driver_task).equals(name)) {
                        DriverTaskOrderListActivity.startTaskList((Context) getActivity());
                    } else if (getString(R.string.menu_verify).equals(name)) {
                        openVerify(l);
                    } else if (getString(R.string.menu_order_dispatch).equals(name)) {
                        openDispatch(l);
                    } else if (getString(R.string.menu_jiaocheshenhe).equals(name)) {
                        openVehicleCheck(l);
                    } else if (getString(R.string.menu_add_oil).equals(name)) {
                        RefuelingNavigator.navigateGovRefueling(getActivity(), oilCheckCount, oilConfirmCount, 1);
                    } else if (getString(R.string.menu_fix).equals(name)) {
                        openFixPage(l);
                    } else if (getString(R.string.menu_performance).equals(name)) {
                        startActivity(new Intent(getActivity(), PerformanceMainActivity.class));
                    } else if (getString(R.string.menu_warninginfo).equals(name)) {
                        openWarningInfo(l);
                    } else if (getString(R.string.menu_emergency).equals(name)) {
                        openEmergency(l);
                    } else if (getString(R.string.menu_car_status).equals(name)) {
                        openCarStatus(l);
                    } else if (getString(R.string.menu_driver_status).equals(name)) {
                        openDriverStatus(l);
                    } else if (getString(R.string.menu_attendance).equals(name)) {
                        openAttendance(l);
                    } else if (getString(R.string.menu_train).equals(name)) {
                        openTraining(l);
                    } else if (getString(R.string.menu_establishment_manager).equals(name)) {
                        openEstablishment(l);
                    } else if (getString(R.string.menu_car_supplement).equals(name)) {
                        openCarSupplement(l);
                    } else if (getString(R.string.menu_meeting_server).equals(name)) {
                        openMeetingRoom(l);
                    } else if (getString(R.string.menu_driver_reimbursement).equals(name)) {
                        openReimbursement(l);
                    } else if (getString(R.string.menu_car_statistics).equals(name)) {
                        openCarStatistics(l);
                    }
                }
            }

        }
    };
}
