/*
 * Hosts the personal travel entry screen: a three-tab ViewPager (booked car, airport transfer,
 * station transfer) shown over a background map. onCreate must run its steps in order. It first
 * reads the pre-order bean from the intent, then builds the tabs from it, starts the map, copies
 * the stored user into OnlineCarManager, and finally shows at most one blocking dialog (the
 * car-use agreement or the blacklist notice). Confirming the agreement posts a consent request
 * whose reply arrives in onResult. Location updates from MapViewController move the map and are
 * handed to the booked-car tab until a non-empty address arrives.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.app.Dialog;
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

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.TitleInIndicatorView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.PersonTravelMainTabAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane.AirPlaneTransferFragment;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.station.TransportStationFragment;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.usercar.UseCarOfBookFragment;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.ProgressWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人出行入口
 */
public class PersonTravelActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RequestTask.RequestCallback, MapViewController.LocationListener {
    protected ViewPager viewPager;

    protected TitleInIndicatorView titleIndicator;
    protected PersonTravelMainTabAdapter tabAdapter;
    /**
     * Index of the selected tab; starts at the value addTabs returns and is updated in
     * onPageSelected.
     */
    protected int currentPageIndex = 0;
    /**
     * Copied from currentPageIndex once the pager settles into the idle scroll state.
     */
    protected int lastSettledPage = -1;
    protected List<TabInfo> tabInfos = new ArrayList<>();
    private MapViewController mapViewModel;
    /**
     * Kept so that onLocationChanged can pass location updates to this tab; it is null until
     * addTabs runs.
     */
    private UseCarOfBookFragment useCarFragment;//用车页面
    private MapView mapView;
    /**
     * Set only by loadPreOrderFromIntent; addTabs and showPreOrderDialogs both read it, so the
     * intent must carry a "preOrderBean" extra.
     */
    private PreOrderInfoBean preOrderInfo;//预下单数据
    private Dialog agreementDialog;
    private ProgressWebView agreementWebView;//用车协议弹框
    /**
     * Filled from the bean's organ DTO in showPreOrderDialogs and later sent as request parameters
     * by submitDeploySign.
     */
    private String organName, organId;//机构名和Id
    private TextView phoneNumberView;//客服电话
    private LinearLayout callServerLayout;
    private ImageView closeView;
    private Dialog blacklistDialog;//黑名单
    private String customerServicePhone;
    /**
     * Stays true until a location update with a non-empty address has been forwarded to the
     * booked-car tab.
     */
    private boolean locationPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_activity);
        // Must come before initViewPager, because the tab fragments are created with preOrderInfo.
        loadPreOrderFromIntent();
        initActionBar();
        initViewPager();
        // Builds mapViewModel, which onResume, onPause and onDestroy use without a null check.
        initMap();
        uploadUserInfo();
        // Runs last so the dialog is shown over the fully built screen.
        showPreOrderDialogs();
    }

    private void showBlacklistDialog() {//黑名单提示框 已经将我加入黑名单
        View view = View.inflate(this, R.layout.car_easy_uesr_blacklist_dialog, null);
        blacklistDialog = CommonUtils.showCustomDialog(this, view, 1.0f, 0.5f);
        // The dialog cannot be dismissed by the back key or an outside touch; the close icon is
        // the only way out, and it finishes the whole activity through onClick.
        blacklistDialog.setCancelable(false);
        blacklistDialog.setCanceledOnTouchOutside(false);
        phoneNumberView = (TextView) view.findViewById(R.id.phone_number);
        callServerLayout = (LinearLayout) view.findViewById(R.id.ll_call_server);
        closeView = (ImageView) view.findViewById(R.id.iv_cancle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        callServerLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        String blackRollMessage = preOrderInfo.getBlackRollMessage();//用户已经将我加入黑名单
        // A blank message clears the text instead of keeping the layout's default.
        if (!JsonUtils.isEmpty(blackRollMessage)) tvMessage.setText(blackRollMessage);
        else tvMessage.setText("");
        // Saved in a field because callCustomerService reads it later; if it is blank, the phone
        // view keeps its layout text and tapping call does nothing.
        customerServicePhone = preOrderInfo.getCustomerServicePhone();//客服电话
        if (!JsonUtils.isEmpty(customerServicePhone)) phoneNumberView.setText(customerServicePhone);
    }

    private void showPreOrderDialogs() {
        String isConsentUserAgreement = preOrderInfo.getIsConsentUserAgreement();//是否需要同意用车协议
        String isBlackRoll = preOrderInfo.getIsBlackRoll();//当前用户是否已经被加入黑名单
        String url = preOrderInfo.getUrl();//弹框内容加载h5的链接
        String title = preOrderInfo.getTitle();
        PreOrderInfoBean.OnlineCarOrganBaseDTOBean onlineCarOrganBaseDTO = preOrderInfo.getOnlineCarOrganBaseDTO();//需要用到的机构信息
        if (onlineCarOrganBaseDTO != null) {
            organName = onlineCarOrganBaseDTO.getOrganName();
            organId = onlineCarOrganBaseDTO.getOrganId();
        }
        // The agreement dialog needs the flag to be exactly "NO" and both organ values to be
        // present, since submitDeploySign sends them. For example, "NO" with an empty organId
        // skips the agreement and falls through to the blacklist check. At most one of the two
        // dialogs is shown.
        if ((!JsonUtils.isEmpty(isConsentUserAgreement)) && "NO".equals(isConsentUserAgreement) && (!JsonUtils.isEmpty(organName)) && (!JsonUtils.isEmpty(organId))){
            showAgreementDialog(url, title);//用车协议弹框
        }else if(!JsonUtils.isEmpty(isBlackRoll) && getResources().getString(R.string.YES).equals(isBlackRoll)) showBlacklistDialog();//提示当前用户已经被加入黑名单
    }

    private void showAgreementDialog(String url, String title) {
        View view = View.inflate(this, R.layout.car_easy_uesr_agreement_dialog, null);
        agreementDialog = CommonUtils.showCustomDialog(this, view, 1.0f, 0.5f);
        // Blocking in the same way as the blacklist dialog: only the confirm or cancel button can
        // close it, and cancel finishes the activity.
        agreementDialog.setCancelable(false);
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementWebView = (ProgressWebView) view.findViewById(R.id.progressWebView);
        Button cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button sure = (Button) view.findViewById(R.id.bt_sure);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_agreement);
        if (!JsonUtils.isEmpty(title))
            tvTitle.setText(title);

        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);

        //设置webView
        loadAgreementUrl(url);
    }

    private void loadAgreementUrl(String url) {
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity object to the page's scripts under the name "AndroidWebView"; this
        // requires JavaScript, which is enabled on the line above.
        agreementWebView.addJavascriptInterface(this, "AndroidWebView");
        agreementWebView.getSettings().setUseWideViewPort(true);
        agreementWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        agreementWebView.getSettings().setLoadWithOverviewMode(true);
        agreementWebView.setWebViewClient(new WebViewClient() {
            // Loads each link inside the same web view rather than handing it to a browser, which
            // builds the history that onKeyDown walks back through.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        agreementWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download links are opened with ACTION_VIEW in another app;
                // any other scheme, or null, is ignored.
                if (downloadUrl != null && (downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    startActivity(intent);
                }
            }
        });
        agreementWebView.loadUrl(url);
    }

    private void uploadUserInfo() {
        // Missing keys come back as empty strings, so the saved user never holds null fields from
        // this source.
        SharedPreferences preferences = getSharedPreferences("user_info_car", MODE_PRIVATE);
        String applyUserRealName = preferences.getString("applyUserRealName", "");
        String phone = preferences.getString("phone", "");
        String applyUserId = preferences.getString("applyUserId", "");
        OnlineOrderUser user = new OnlineOrderUser();
        user.setUserRealName(applyUserRealName);
        user.setUserPhone(phone);
        user.setUserId(applyUserId);
        OnlineCarManager.getInstance().saveUser(user);
    }

    private void loadPreOrderFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            preOrderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderBean");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViewModel.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map controller and the map view before super.onDestroy, and dismisses any
        // open dialog so its window does not outlive the activity.
        mapViewModel.onDestroy();
        mapView.onDestroy();
        if (agreementDialog != null) agreementDialog.dismiss();
        if (blacklistDialog != null) blacklistDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Always adds the same three tabs with ids 0 to 2 and returns 0, so the booked-car tab opens
     * first. pos is never changed from 0.
     */
    private int addTabs(List<TabInfo> tabInfos) {
        int defaultIndex;
        int pos = 0;
        useCarFragment = UseCarOfBookFragment.newInstance(this.preOrderInfo);
        tabInfos.add(new TabInfo(0, getString(R.string.person_travel_use_car), useCarFragment));
        tabInfos.add(new TabInfo(1, getString(R.string.person_travel_airport_transfer), AirPlaneTransferFragment.newInstance(this.preOrderInfo)));
        tabInfos.add(new TabInfo(2, getString(R.string.person_travel_station_transfer), TransportStationFragment.newInstance(this.preOrderInfo)));// 接送站
        defaultIndex = pos;

        return defaultIndex;
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.personchuxing));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears ApplyDataManager only on this path, which the action bar back button also uses;
        // closing through the dialog buttons calls finish() directly and skips it.
        ApplyDataManager.getInstance().release();
    }

    private void initViewPager() {
        currentPageIndex = addTabs(tabInfos);
        tabAdapter = new PersonTravelMainTabAdapter(PersonTravelActivity.this, getSupportFragmentManager(), tabInfos);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(this);
        // With the limit equal to the tab count (three), every fragment stays alive when its tab
        // is off screen, so the booked-car tab keeps receiving location updates.
        viewPager.setOffscreenPageLimit(tabInfos.size());
        titleIndicator = (TitleInIndicatorView) findViewById(R.id.pagerindicator);
        titleIndicator.init(currentPageIndex, tabInfos, viewPager);
        // Hides the indicator only for a single tab; addTabs always adds three, so here it is
        // always visible.
        if (tabInfos.size() == 1) {
            titleIndicator.setVisibility(View.GONE);
        } else {
            titleIndicator.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(currentPageIndex);
        lastSettledPage = currentPageIndex;
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.personal_travel_bg_map_view);
        mapViewModel = new MapViewController(this,this);
        mapViewModel.bindMapView(mapView);
        mapViewModel.loadRoute();
    }

    @Override
    public void onLocationChanged(String address, double latitude, double longitude) {
        // The camera follows every update, even after the tab no longer receives them.
        mapViewModel.moveCamera(new LatLng(latitude, longitude));
        // 只在首次拿到非空地址前把定位传给用车页面
        if(locationPending&&useCarFragment!=null){
            // For example, a first update with an empty address leaves the flag true and is
            // forwarded; the next update with a real address is forwarded and clears the flag;
            // later updates are not forwarded.
            locationPending = TextUtils.isEmpty(address);
            useCarFragment.onLocationChanged(address,latitude,longitude);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page position into a total pixel offset. With the margin of 0 set in
        // initViewPager, a width of 1080, position 1 and an offset of 200 give 1080 * 1 + 200 =
        // 1280.
        titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        titleIndicator.onSwitched(position);
        currentPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (ViewPager.SCROLL_STATE_IDLE == state) {
            lastSettledPage = currentPageIndex;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One handler serves both dialogs: bt_sure and bt_cancle belong to the agreement dialog,
        // and ll_call_server and iv_cancle belong to the blacklist dialog.
        if (id == R.id.bt_sure) {//统一部署签章
            submitDeploySign();
        } else if (id == R.id.bt_cancle) {
            // Declining the agreement, like closing the blacklist notice, leaves the screen
            // entirely.
            finish();
        } else if (id == R.id.ll_call_server) {//电话客服
            if (!JsonUtils.isEmpty(customerServicePhone)) callCustomerService();
        } else if (id == R.id.iv_cancle) {
            finish();
        }
    }

    private void callCustomerService() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void submitDeploySign() {
        // Reads the same "user_info_car" preferences file as uploadUserInfo; a missing auth_id is
        // sent as an empty string.
        SharedPreferences sp = CommonUtils.getPreferences(PersonTravelActivity.this, "user_info_car");
        String authId = sp.getString("auth_id", "");//权限id
        HashMap<String,String> params = new HashMap<>();
        // Both organ values are non-empty here, because showPreOrderDialogs only opens the
        // agreement dialog when they are.
        params.put("organId",organId);
        params.put("organName",organName);
        params.put("authId", authId);
        CommonUtils.addCommonParams(params, "fromDeploySign");
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setRequestType(0);
        // The reply is delivered to onResult.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.onlineCarCustomerConsentUrl,params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> error) {
        try {
            if (result != null) {
                String resultCode = (String) result.get("result");
                String resultMessage = (String) result.get("message");
                LogUtils.debug("PersonTravelActivity", result.toString());
                // Only the exact value "success" closes the agreement dialog. On any other value
                // the dialog stays open, so the user can press confirm again or cancel.
                if (!JsonUtils.isEmpty(resultCode) && "success".equals(resultCode)) {//成功 弹框消失
                    if (agreementDialog != null) agreementDialog.dismiss();
                } else {
                    // Shows no toast for a blank message or the literal text "null".
                    if (!TextUtils.isEmpty(resultMessage) && !TextUtils.equals("null", resultMessage))
                        CommonUtils.showToast(PersonTravelActivity.this, resultMessage);
                }

            } else {
                // A null result, or any exception while reading it (for example a non-String value
                // that fails the cast), shows the generic system error toast.
                CommonUtils.showToast(PersonTravelActivity.this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(PersonTravelActivity.this, getString(R.string.system_error));
        }
    }

    /**
     * 返回事件：返回上一级(h5页面)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the agreement page has history, the back key steps back within the page instead of
        // leaving the activity.
        if (agreementWebView!=null && keyCode == KeyEvent.KEYCODE_BACK && agreementWebView.canGoBack()) {
            // Switches to cache-first loading so the earlier page comes from the cache when it is
            // stored there.
            agreementWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            agreementWebView.goBack();
            return true;
        }
        // Without web history, or for any other key, the default key handling applies.
        return super.onKeyDown(keyCode,event);
    }
}
