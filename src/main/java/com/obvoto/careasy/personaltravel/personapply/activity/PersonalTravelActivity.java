/*
 * Runs the personal travel screen: a three-tab ViewPager with a title indicator, a map controller
 * that reports the device location, and one startup dialog chosen from a PreOrderInfoBean passed
 * in the intent under "preOrderBean". onCreate has a set order. The map controller is built first,
 * the extras are read before initPager because addTabs hands orderInfo to every tab fragment,
 * initIndicator finds the pager before initPager uses it, and checkDialogs runs last. Accepting
 * the agreement dialog posts a consent request that carries the organ fields and the last reported
 * coordinates. BackEvents posted over EventBus decide whether back clears the current tab or
 * leaves the screen.
 */
package com.obvoto.careasy.personaltravel.personapply.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.TitleInIndicatorView;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.PersonTravelMainTabAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.ProgressWebView;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.personapply.bean.BackEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.ClearEvent;
import com.obvoto.careasy.personaltravel.personapply.fragment.AirTransferFragment;
import com.obvoto.careasy.personaltravel.personapply.fragment.PersonPickUpStationFragment;
import com.obvoto.careasy.personaltravel.personapply.fragment.SpecialTrainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * =========================================== 类的介绍：个人出行
 * 
 */
@Route(path = "/personapply/personapply/activity/PersonalTravelActivity")
public class PersonalTravelActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RequestTask.RequestCallback, MapViewController.LocationListener {
    /**
     * Tab title strip, moved by the page scroll callbacks below.
     */
    private TitleInIndicatorView indicator;

    /**
     * Filled once by addTabs; the adapter and indicator both read this same list.
     */
    protected List<TabInfo> tabs = new ArrayList<>();

    private ViewPagerCompat pager;

    protected PersonTravelMainTabAdapter tabAdapter;

     /*用来判断当前显示页面的*/
     protected int currentPosition = 0;
     /**
      * -1 until initPager syncs it; after that it follows currentPosition only when a scroll
      * settles.
      */
     protected int lastPosition = -1;
     /**
      * canBack and eventPosition hold the most recent BackEvent and together decide what
      * onBackPressed does.
      */
     private boolean canBack = false;
     private int eventPosition = -1;
     /**
      * Null unless the intent carried "preOrderBean"; addTabs, checkDialogs and
      * showBlacklistDialog all read it.
      */
     private PreOrderInfoBean orderInfo;

     /**
      * Set only by showAgreementDialog; onResult and onKeyDown check it for null before use.
      */
     private Dialog agreementDialog;
     private ProgressWebView webView;
     /**
      * Set in checkDialogs, or "" when the bean has no organ object, so submitSign never puts a
      * null organ value.
      */
     private String organId;
     private String organName;
     private TextView phoneNumberView;
     private LinearLayout callServerLayout;
     private ImageView cancelImage;
     private Dialog blacklistDialog;
     /**
      * Set in showBlacklistDialog; onClick dials only when it is non-empty.
      */
     private String servicePhone;

     /**
      * Created in onSaved and released in onDestroy.
      */
     private MapViewController viewModel;
     /**
      * Both coordinates stay 0.0 until onLocationChanged first runs.
      */
     private double longitude;
     private double latitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment can post a BackEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.car_easy_pesron_travel_activity);
        // Passing this activity as the listener routes location updates into onLocationChanged.
        onSaved();
        readIntentExtras();
        initActionBar();
        initIndicator();
        initPager();
        saveUserInfo();
        checkDialogs();
    }

    /**
     * Delivered on the main thread. Each event overwrites the previous values, and a null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BackEvent bean) {
        if (bean != null) {
            boolean canBack = bean.isCanBack();
            int position = bean.getPosition();
            eventPosition = position;
            this.canBack = canBack;
        }

    }

    /**
     * Example: with canBack true and eventPosition 1 while tab 1 shows, a ClearEvent is posted and
     * the screen stays; on tab 2 with the same event, or with canBack false, normal back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (canBack) {
            if (eventPosition == currentPosition) {
                ClearEvent event = new ClearEvent();
                EventBus.getDefault().post(event);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

private void onSaved() {
    viewModel = new MapViewController(this, this);
    viewModel.loadRoute();

}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map controller before the EventBus registration is dropped.
        viewModel.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPager() {
        // addTabs returns the initially selected index, which is 0 here.
        int position = addTabs(tabs);
        currentPosition = position;
        tabAdapter = new PersonTravelMainTabAdapter(this, getSupportFragmentManager(), tabs);
        pager.setPageMargin(0);
        pager.setPageMarginDrawable(com.obvoto.careasy.baselib.R.color.page_viewer_margin_color1);
        pager.setAdapter(tabAdapter);
        pager.addOnPageChangeListener(this);
        // A limit equal to the tab count (3) keeps every tab fragment alive, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(tabs.size());
        indicator.init(position, tabs, pager);
        // The indicator is hidden only when a single tab exists; with the three tabs added here it
        // stays visible.
        if (tabs.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        pager.setCurrentItem(position);
        lastPosition = currentPosition;
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderBean");
        }
    }

    /**
     * Copies the stored user into OnlineCarManager. Missing keys read as "", and an empty username
     * falls back to the phone number as the real name.
     */
    private void saveUserInfo() {
        SharedPreferences sp = getSharedPreferences("user_info_car", Context.MODE_PRIVATE);
        String name = sp.getString("username", "");
        String phone = sp.getString("phone", "");
        String userId = sp.getString("applyUserId", "");
        OnlineOrderUser bean = new OnlineOrderUser();
        bean.setUserRealName(name.equals("") ? phone : name);
        bean.setUserPhone(phone);
        bean.setUserId(userId);
        OnlineCarManager.getInstance().setOrderUser(bean);
    }

        /**
         * 添加所有的tab
         * @param tabs       存放tab的列表
         * @return position  默认选中的位置
         */
        private int addTabs(List<TabInfo> tabs){
            // Each TabInfo id equals its index. The special train tab also receives whatever
            // longitude and latitude hold at this moment, which is 0.0 unless a location update
            // has already arrived.
            tabs.add(new TabInfo(0,getString(R.string.special_train),SpecialTrainFragment.newInstance(orderInfo, longitude, latitude)));
            tabs.add(new TabInfo(1,getString(R.string.person_travel_airport_transfer),AirTransferFragment.newInstance(orderInfo)));
            tabs.add(new TabInfo(2,getString(R.string.person_travel_station_transfer),PersonPickUpStationFragment.newInstance(orderInfo)));
            return 0;
        }

    private void initIndicator() {
        indicator = this.findViewById(R.id.pagerindicator);
        pager = this.findViewById(R.id.pager);
        pager.setViewTouchMode(true);
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView textView = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getString(R.string.personchuxing));
            Button backBtn= (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Hides the action bar divider so the custom bar sits flush against the indicator.
            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the pager's page index plus drag offset into absolute pixels. For example,
        // width 1080, margin 0 (set in initPager), page 1 and 200 px dragged gives 1280.
        indicator.onScrolled((pager.getWidth() + pager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onSwitched(position);
        // onBackPressed compares currentPosition with the BackEvent position.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state updates lastPosition, so positions passed through during a drag are
        // not recorded.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            lastPosition = currentPosition;
        }
    }

    private void showAgreementDialog(String url, String title) {
        View agreementView = View.inflate(this, R.layout.car_easy_uesr_agreement_dialog, null);
        // The dialog cannot be cancelled by back or by an outside touch, so only its sure and
        // cancel buttons, both routed to onClick, close it or leave.
        agreementDialog = CommonUtils.showScaledDialog(this, agreementView, 1, 0.5f);
        agreementDialog.setCancelable(false);
        agreementDialog.setCanceledOnTouchOutside(false);

        webView = (ProgressWebView) agreementView.findViewById(R.id.progressWebView);
        Button cancel = (Button) agreementView.findViewById(R.id.bt_cancle);
        Button sure = (Button) agreementView.findViewById(R.id.bt_sure);
        TextView titleView = (TextView) agreementView.findViewById(R.id.tv_title_agreement);
        // An empty title keeps the layout's default heading.
        if (!JsonUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        loadAgreementUrl(url);
    }

    private void checkDialogs() {
        // Every field is read from orderInfo before organ is checked.
        String consentUserAgreement = orderInfo.getIsConsentUserAgreement();
        String blackRoll = orderInfo.getIsBlackRoll();
        String url = orderInfo.getUrl();
        String title = orderInfo.getTitle();
        PreOrderInfoBean.OnlineCarOrganBaseDTOBean organ = orderInfo.getOnlineCarOrganBaseDTO();
        if (organ != null) {
            organName = organ.getOrganName();
            organId = organ.getOrganId();
        } else {
            organName = "";
            organId = "";
        }

        // At most one dialog is shown. The agreement dialog, shown when the flag is exactly "NO",
        // takes precedence; the blacklist dialog is shown only otherwise, when blackRoll equals
        // the R.string.YES text.
        if (!JsonUtils.isEmpty(consentUserAgreement) && "NO".equals(consentUserAgreement)) {
            showAgreementDialog(url, title);
        } else if (!JsonUtils.isEmpty(blackRoll) && getResources().getString(com.obvoto.careasy.baselib.R.string.YES).equals(blackRoll)) {
            showBlacklistDialog();
        }
    }

    private void showBlacklistDialog() {
        View blacklistView = View.inflate(this, R.layout.car_easy_uesr_blacklist_dialog, null);
        blacklistDialog = CommonUtils.showScaledDialog(this, blacklistView, 1, 0.5f);
        blacklistDialog.setCancelable(false);
        blacklistDialog.setCanceledOnTouchOutside(false);

        phoneNumberView = blacklistView.findViewById(R.id.phone_number);
        callServerLayout = blacklistView.findViewById(R.id.ll_call_server);
        cancelImage = blacklistView.findViewById(R.id.iv_cancle);
        TextView messageView = blacklistView.findViewById(R.id.tv_message);

        callServerLayout.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

        // An empty message is shown as blank text.
        String blackRollMessage = orderInfo.getBlackRollMessage();
        if (!JsonUtils.isEmpty(blackRollMessage)) {
            messageView.setText(blackRollMessage);
        } else {
            messageView.setText("");
        }

        servicePhone = orderInfo.getCustomerServicePhone();
        // An empty service phone leaves the layout's number text in place, and tapping call then
        // does nothing.
        if (!JsonUtils.isEmpty(servicePhone)) {
            phoneNumberView.setText(servicePhone);
        }
    }

    private void loadAgreementUrl(String url) {
        webView.getSettings().setJavaScriptEnabled(true);// 开启js支持
        // 设置webview自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Returning true after loading the link in the same view keeps navigation inside the
        // dialog instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //webview下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download links are passed to an external viewer; any other
                // scheme is dropped.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        webView.loadUrl(url);

    }

    /**
     * A single handler serves both dialogs. Sure submits the consent, the dialogs' cancel and
     * close views finish the activity, and the call row dials.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_sure) {
            submitSign();
        } else if (id == R.id.bt_cancle) {
            finish();
        } else if (id == R.id.ll_call_server) {
            if (!JsonUtils.isEmpty(servicePhone)) {
                callService();
            }
        } else if (id == com.obvoto.careasy.baselib.R.id.iv_cancle) {
            finish();
        }
    }

    private void callService() {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + servicePhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds the consent request. authId defaults to "" when absent, the coordinates are sent as
     * decimal strings ("0.0" before any fix), and the reply arrives in onResult.
     */
    private void submitSign() {
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        String authId = preferences.getString("auth_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("organId", organId);
        params.put("organName", organName);
        params.put("authId", authId);
        CommonUtils.addSignParam(params, "fromDeploySign");
        params.put("longitude", "" + longitude);
        params.put("latitude", "" + latitude);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.onlineCarCustomerConsentUrl, params);
    }

    /**
     * A result of "success" closes the agreement dialog. Any other status shows the server message
     * unless it is empty or the literal "null". A null map, or any exception such as a non-String
     * "result" value, shows the generic system error.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headerParams) {
        try {
            if (result != null) {
                String status = (String) result.get("result");
                String message = (String) result.get("message");
                if (!JsonUtils.isEmpty(status) && "success".equals(status)) {
                    if (agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                } else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                    }
                }
            } else {
                CommonUtils.showToast(this, getString(com.obvoto.careasy.baselib.R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(com.obvoto.careasy.baselib.R.string.system_error));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // The back key steps back through the web page history only while the agreement dialog is
        // showing and the page has history; it switches to cache-first loading first, then goes
        // back.
        if (webView != null && agreementDialog != null && agreementDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            isBack = true;
            webView.goBack();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * The address is not used; the coordinates move the map camera and are kept for the next
     * submitSign.
     */
    @Override
    public void onLocationChanged(String address, double latitude, double longitude) {
        viewModel.moveCamera(new LatLng(latitude, longitude));
        this.longitude = longitude;
        this.latitude = latitude;

    }
}
