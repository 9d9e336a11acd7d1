/*
 * Hosts a five-tab home screen (messages, travel, work plate, orders, my) by swapping lazily
 * created fragments in one container, and ties login, push, chat and update checks to it. On
 * create it reads the launch extras and the "user_info_car" preferences, then either finishes a
 * login the login screen just made or logs in again with the stored phone and password. After
 * login it fetches IM settings, role task counts and repair counts, which together decide the
 * work-plate badge. Most state lives in String fields copied from those preferences and refreshed
 * by loadUserPrefs, updateTabVisibility and switchTab, so preference writes must come before those
 * calls to be seen. A background Runnable fetches a version descriptor and reports through the
 * Handler by message code, which can open the update dialog and a download whose callback installs
 * the APK. EventBus events and a BroadcastReceiver feed in from outside, and both are unregistered
 * in onDestroy.
 */
package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.chatui.db.ChatDbHelper;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.login.bean.LoginImFinishEvent;
import com.obvoto.careasy.baselib.base.maintab.MainTabCallback;
import com.obvoto.careasy.baselib.base.maintab.common.bean.MainMyCarCountEvent;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainMyFragment;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainOrderFragment;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainTravelFragment;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainWorkPlateAllFragment;
import com.obvoto.careasy.baselib.base.mymessage.fragment.NewMessagejumpFragment;
import com.obvoto.careasy.baselib.base.mysetting.bean.SetTextSizeFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadManager;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadService;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;
import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApkInstallUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtils;
import com.obvoto.careasy.baselib.library.utils.PreferenceUtils;
import com.obvoto.careasy.baselib.library.utils.QrCodeUtils;
import com.obvoto.careasy.baselib.library.utils.UpdateInfoParser;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.weather.WeatherPopup;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */

public class MainTabActivity extends BaseActivity implements View.OnClickListener, MainTabCallback, MainMyFragment.LinkActivityListener {

    /**
     * Each tab fragment stays null until its tab is first opened; switchTab then creates it and
     * adds it to the shared container once, and later visits only show it, so these fields also
     * serve as "already added" markers for hideFragments and the tab callbacks.
     */
    private NewMessagejumpFragment messageFragment;
    private MainTravelFragment travelFragment;
    private MainWorkPlateAllFragment workPlateFragment;
    private MainOrderFragment orderFragment;
    private MainMyFragment myFragment;
    /**
     * Tab buttons whose icon and text colour act as the selection indicator: resetTabIcons paints
     * all five unselected, then switchTab repaints only the chosen one.
     */
    private RadioButton rbMessage;
    private RadioButton rbTravel;
    private RadioButton rbWorkPlate, rbOrder, rbMy;
    private RelativeLayout topShowLayout;
    private TextView titleView;
    private LinearLayout weatherLayout;
    private PopupWindow weatherPopupWindow;
    /**
     * Session state copied from the "user_info_car" preferences as strings, not booleans: login is
     * "true" or "false" and the role flags are compared against "YES". The copies go stale after a
     * preference write until loadUserPrefs, checkLoginState, updateTabVisibility or switchTab
     * reads them again.
     */
    private String isLogin = "false", organId, versionXmlUrl, phone, password, isCheck, isDriver, isDiaodu, isMajor, versionName, checkStatus, imUserId, imPassword, repairSwitch;
    private UpdataInfo updateInfo;
    /**
     * Version code of the installed app, read in initState and compared with the integer version
     * parsed from the server descriptor.
     */
    private int localVersionCode;
    /**
     * A new download listener and manager are fetched on every initState call; the latest pair is
     * what startDownload and the permission result use.
     */
    private DownloadCallback downloadCallback;
    private DownloadManager downloadManager;
    /**
     * Makes the automatic version check run at most once per activity instance, although initState
     * is called from onCreate, checkLoginState and a successful re-login; the flag is cleared only
     * on a logged-in call, so a logged-out start leaves the check pending until login succeeds.
     */
    private boolean isFirstVersionCheck = true;

    /**
     * True from the moment the user confirms an update until the download finishes or fails; while
     * set, a newer-version result only shows a toast instead of a second dialog.
     */
    private boolean isDownloading = false;
    /**
     * Set by the manual update entry so that the up-to-date and unparsable-version outcomes are
     * shown to the user; it is cleared only when a check finds no newer version.
     */
    private boolean isManualCheck = false;
    /**
     * The update dialog and its progress views are assigned in showUpdateDialog and read by the
     * download callbacks, so progress updates depend on that dialog having been built first.
     */
    private Dialog updateDialog;
    private TextView tvDownloadSize, tvProgress, tvNetSpeed;
    private ProgressBar pbProgress;
    private LinearLayout showDownloadLayout;
    private Context context = this;
    private String flag;
    /**
     * Holds "jpush" when the activity was opened from a push notification; that value picks the
     * message tab and suppresses the automatic version check. It becomes null when a launch intent
     * lacks the extra.
     */
    private String jpushExtra = "";
    private String wechat;
    /**
     * Role task counts filled by loadTaskCounts; both badge routines treat empty and "0" alike as
     * nothing pending.
     */
    private String waitCheckCount, restituteCount, orderCount;
    private String driverTaskCount = "0";
    private ImageView ivDriverTaskBadge, ivUnreadBadge;
    /**
     * Wall-clock milliseconds of the last back press that showed the exit hint; a second press
     * within 2000 ms exits the app.
     */
    private long lastBackPressTime = 0L;
    private RelativeLayout workPlateLayout, messageTabLayout, travelTabLayout, orderTabLayout, myTabLayout;
    private String tag = MainTabActivity.class.getSimpleName();
    private MessageReceiver messageReceiver;
    /**
     * Raised by both tab-mode callbacks so the next visit to the message tab detaches and
     * re-attaches its fragment, rebuilding its view once, after which it is lowered again.
     */
    private boolean needReloadMessage = false;
    /**
     * Set first thing in onDestroy; the handler and the chat login callback check it to skip work
     * that arrives after the activity is gone.
     */
    private boolean destroyed = false;
    /**
     * True only while the work plate is the current tab: every other tab clears it, so re-entering
     * the work plate refetches counts, while a repeated switchTab(2) without leaving does not.
     */
    private boolean workPlateLoaded = false;
    private BDLoacationsingle locationSingle;
    /**
     * Longitude and latitude, in that order, from splitting the located "lng|lat" string;
     * loadNotPayCount refuses to run without both.
     */
    private String[] location;
    /**
     * deploySign holds one of three deployment labels; shareUrl is the share link that gets
     * encoded into the QR bitmap.
     */
    private String deploySign = "", shareUrl = "";
    /**
     * Guards the unpaid-order or WeChat-binding check so it runs at most once per activity
     * instance, whichever login path reaches it first.
     */
    private boolean needCheckTravelFunctions = true;
    /**
     * Repair and maintenance counts set by loadUnreadCounts; loadTaskCounts also reads them as its
     * last badge condition.
     */
    private String checkCount;
    /**
     * apkPath keeps the downloaded file so onActivityResult can install it after the user returns
     * from granting install permission.
     */
    private String bidCount, acceptCount, apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both base-class switches are set before super.onCreate, so they are already in place
        // while BaseActivity's onCreate runs.
        statusBarTinted = false;
        requestPermissionOnCreate = true;
        // A window feature has to be requested before any content view is set, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main);
        // Registered here and unregistered in onDestroy; both event handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);

        // Order matters: extras are read first because initState and the tab choice depend on
        // jpushExtra and flag, and views are bound before anything touches badges, the weather bar
        // or the tab layouts.
        readIntentExtras();
        initViews();
        initWeather();
        registerMessageReceiver();
        initState();
        updateTabVisibility();
        // Either completes a login the login screen just performed or logs in again with the
        // stored phone and password; the second path finishes asynchronously in the request
        // callback.
        checkLoginState();
        loadUserPrefsForWeb();

        // Tab choice: a logged-in work-plate-only build opens the work plate; otherwise a push
        // launch opens messages and clears jpushExtra so it is not acted on twice, and every other
        // launch opens travel.
        if (CommonUtils.isWorkPlateOnly(this) && "true".equals(isLogin)) {
            switchTab(2);
        } else {
            if (!TextUtils.isEmpty(jpushExtra) && TextUtils.equals(jpushExtra, "jpush")) {
                switchTab(0);
                jpushExtra = "";
            } else {
                switchTab(1);
            }
            // Shows the unread dot from the stored count before zeroing that count, so the dot
            // reflects messages that arrived before this launch.
            updateUnreadIndicator();
            FontSizeStore.getInstance().setUnreadCount(0);
            // The launcher icon badge is cleared through ShortcutBadger on every device except one
            // manufacturer, matched case-insensitively.
            if(!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi"))
                ShortcutBadger.removeCount(context.getApplicationContext());
        }
    }



    /**
     * 加载用户相关信息
     */
    private void loadUserPrefsForWeb(){
        // Runs only for a logged-in user: reads the profile fields, asks the server for a project
        // web page and builds shareUrl plus a 300-pixel QR bitmap kept in a static field of the
        // application class.
        if ("true".equals(isLogin)) {
                 final   SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
                final   String belongSource = sp.getString("belongSource", "");
                 final  String organId = sp.getString("organid", "");
                final   String userId = sp.getString("auth_id", "");
                final   String roleType = sp.getString("role_type", "");
            // Deployment label: A's if deployment A, else B's if deployment B, else C's.
            if (CommonUtils.isDeployA()) {
                deploySign = CarEasyApiConstants.placeholderTextA;
            } else if (CommonUtils.isDeployB()) {
                deploySign = CarEasyApiConstants.placeholderTextB;
            } else {
                deploySign = CarEasyApiConstants.placeholderTextC;
            }
            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put("belongSource",belongSource);
            RequestTask  requestTask=new RequestTask(this, null);
            requestTask.setToastMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                    // Every outcome builds the same query suffix; only a successful reply with a
                    // parsable model puts webPageURL in front. Example: organ "12", label S, user
                    // "u7", role "2" give "?organ=12=S&message=u7|<token>|2", prefixed by the page
                    // URL on success.
                    try {
                        String result1 = (String) response.get("result");
                        // A reply without a result field throws here and lands in the catch, which
                        // builds the same fallback link.
                        if(!result1.equals("success")){
                            shareUrl ="?organ="+organId+"="+deploySign+"&message="+userId+"|" +
                                    ""+CarEasyApiConstants.currentToken+"|"+roleType;
                            LogUtils.info("url:",shareUrl);
                            CarEasyApplication.logoBitmap = QrCodeUtils.createQrBitmap(shareUrl,300);
                        }else {
                            String reqResultStr = response.get("model").toString();
                            Map<String, Object> map = JsonUtils.toMap(reqResultStr);
                            if(map!=null){
                                String  webPageURL=(String)map.get("webPageURL");
                                shareUrl =webPageURL+"?organ="+organId+"="+deploySign+"&message="+userId+"" +
                                        "|"+CarEasyApiConstants.currentToken+"|"+roleType;
                                LogUtils.info("url:",shareUrl);
                                CarEasyApplication.logoBitmap = QrCodeUtils.createQrBitmap(shareUrl,300);
                            }else {
                                shareUrl ="?organ="+organId+"="+deploySign+"&message="+userId+"" +
                                        "|"+CarEasyApiConstants.currentToken+"|"+roleType;
                                LogUtils.info("url:",shareUrl);
                                CarEasyApplication.logoBitmap = QrCodeUtils.createQrBitmap(shareUrl,300);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the reply, a null response included, still
                        // produces the fallback link and its QR image.
                        e.printStackTrace();
                        shareUrl ="?organ="+organId+"="+deploySign+"&message="+userId+"" +
                                "|"+CarEasyApiConstants.currentToken+"|"+roleType;
                        LogUtils.info("url:",shareUrl);
                        CarEasyApplication.logoBitmap = QrCodeUtils.createQrBitmap(shareUrl,300);
                    }
                }
            });

             requestTask.execute(CarEasyApiConstants.reqProjectUrl,requestParam);
        }
    }


    /**
     * Tab-mode callback: tells the order and work-plate fragments to show their first sub-page,
     * refreshes the my page, rereads preferences and reapplies tab visibility.
     */
    @Override
    public void onTabSelected() {
        needReloadMessage = true;   //切换时是否重新加载
        Log.i(tag, "switchGov: ");
        if (orderFragment != null) {
            orderFragment.showMulOrderFragment(0);
        }
        if (workPlateFragment != null) {
            workPlateFragment.showFragment(0);
        }
        if (myFragment != null) {
            myFragment.refreshUserInfo();
        }
        loadUserPrefs();
        updateTabVisibility();
    }

    /**
     * Mirror of onTabSelected with sub-page index 1; both mark the message tab for a rebuild on
     * its next visit.
     */
    @Override
    public void onTabUnselected() {
        needReloadMessage = true;

        Log.i(tag, "switchRent: ");
        if (orderFragment != null) {
            orderFragment.showMulOrderFragment(1);
        }
        if (workPlateFragment != null) {
            workPlateFragment.showFragment(1);
        }
        if (myFragment != null) {
            myFragment.refreshUserInfo();
        }
        loadUserPrefs();
        updateTabVisibility();
    }

    /**
     * Binds every view the rest of the class dereferences, so it must run before initWeather,
     * updateTabVisibility and switchTab.
     */
    private void initViews() {
        rbMessage = (RadioButton) findViewById(R.id.rb_message);
        rbTravel = (RadioButton) findViewById(R.id.rb_chuxing);
        rbWorkPlate = (RadioButton) findViewById(R.id.rb_workplate);
        rbOrder = (RadioButton) findViewById(R.id.rb_order);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        topShowLayout = (RelativeLayout) findViewById(R.id.topshow);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getString(R.string.onmessage));

        ivDriverTaskBadge = (ImageView) findViewById(R.id.unread_msg_num_drivertask);
        ivUnreadBadge = (ImageView) findViewById(R.id.unread_msg_num);
        workPlateLayout = (RelativeLayout) findViewById(R.id.workplate);
        messageTabLayout = (RelativeLayout) findViewById(R.id.rl_message_main);
        travelTabLayout = (RelativeLayout) findViewById(R.id.rl_travel_main);
        orderTabLayout = (RelativeLayout) findViewById(R.id.rl_order_main);
        myTabLayout = (RelativeLayout) findViewById(R.id.rl_my_main);

        // From KitKat on, the top bar gets a top margin equal to the status bar height so its
        // content sits below the status bar; older versions keep the layout's own params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            topShowLayout.setLayoutParams(params);
        }
    }

    /**
     * 一键式故障,保养相关
     */
    private void loadUnreadCounts() {
        // Runs only when the one-key repair switch is empty or "NO"; any other value skips the
        // request and leaves the badge alone. The reply's three counts are stored, posted as a
        // MainMyCarCountEvent for any subscriber, and folded into the work-plate badge.
        if (JsonUtils.isEmpty(repairSwitch) || (TextUtils.equals("NO", repairSwitch))) {
         final SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
                       final String applyUserId = sp.getString("applyUserId", "");
                        final  String organId = sp.getString("organid", "");
                        Map<String, String> requestParams = new HashMap<>();
        // Local deployments send deployment B's label or else C's; other builds let
        // CommonUtils.putDeploySign fill the same key.
        if (CommonUtils.isLocalDeploy()) {
            if (CommonUtils.isDeployB()) {
                requestParams.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                requestParams.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(requestParams, "deploySign");
        }
                        requestParams.put("isNeedInterceptUrl","YES");
                        requestParams.put("userId",applyUserId);
                        requestParams.put("organId",organId);
                        HttpRequestTask requestTask = new HttpRequestTask(MainTabActivity.this,null);
                        requestTask.setToastMode(2);
                        requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                            @Override
                            public void onComplete(Map<String, Object> response) {
                                String reqResultStr = (String) response.get("model");
                                Map<String, Object> mapStr = JsonUtils.toMap(reqResultStr);
                                // A model that does not parse yields null and the whole update is
                                // skipped, keeping the previous counts and badge.
                                if (mapStr != null) {
                                    checkCount = (String) mapStr.get("checkCount");
                                    bidCount = (String) mapStr.get("bidCount");
                                    acceptCount = (String) mapStr.get("acceptCount");
                                    MainMyCarCountEvent  mainMyCarCountEvent=new MainMyCarCountEvent();
                                    mainMyCarCountEvent.setCheckCount(checkCount);
                                    mainMyCarCountEvent.setBidCount(bidCount);
                                    mainMyCarCountEvent.setAcceptCount(acceptCount);
                                    EventBus.getDefault().post(mainMyCarCountEvent);
                                    // The badge shows when the first matching condition has a
                                    // pending count: check role with waitCheckCount, driver with
                                    // driverTaskCount, dispatch role with restituteCount or
                                    // orderCount, then any of the three repair counts; only when
                                    // all fail does it go GONE. Example: isCheck "YES" with
                                    // waitCheckCount "0" falls through, and isDriver "YES" with
                                    // driverTaskCount "3" shows it.
                                    if ("YES".equals(isCheck) && (!JsonUtils.isEmpty(waitCheckCount) && !TextUtils.equals("0", waitCheckCount))) {
                                        ivDriverTaskBadge.setVisibility(View.VISIBLE);
                                    } else if ("YES".equals(isDriver) && (!JsonUtils.isEmpty(driverTaskCount) && !TextUtils.equals("0", driverTaskCount))) {
                                        ivDriverTaskBadge.setVisibility(View.VISIBLE);
                                    } else if ("YES".equals(isDiaodu) && ((!JsonUtils.isEmpty(restituteCount) && !TextUtils.equals("0", restituteCount))
                                            || (!JsonUtils.isEmpty(orderCount) && !TextUtils.equals("0", orderCount)))) {
                                        ivDriverTaskBadge.setVisibility(View.VISIBLE);
                                    }else if ((!JsonUtils.isEmpty(checkCount) && !TextUtils.equals("0", checkCount)) || (!JsonUtils.isEmpty(bidCount) && !TextUtils.equals("0", bidCount))
                                    || (!JsonUtils.isEmpty(acceptCount) && !TextUtils.equals("0", acceptCount))){
                                        ivDriverTaskBadge.setVisibility(View.VISIBLE);
                                    } else {
                                        ivDriverTaskBadge.setVisibility(View.GONE);
                    }
                 }
              }
            });
            requestTask.execute(CarEasyApiConstants.repairTaskCountUrl, requestParams);
        }
    }




    /**
     * Refreshes the session fields from preferences; missing keys give "false" for login and empty
     * strings elsewhere, which every "YES" and "true" check treats as off.
     */
    private void loadUserPrefs() {
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        isLogin = sp.getString("islogin", "false");
        organId = sp.getString("organid", "");
        versionXmlUrl = sp.getString("versionXmlUrl", "");
        phone = sp.getString("phone", "");
        password = sp.getString("password", "");
        isCheck = sp.getString("ischeck", "");//是否审车人员
        isDiaodu = sp.getString("isdiaodu", "");//是否调度人员
        isDriver = sp.getString("isdriver", "");  //是否司机
        isMajor = sp.getString("ismajor", "");
        imUserId = sp.getString("imUserId", "");
        imPassword = sp.getString("imPassword", "");
        repairSwitch = sp.getString("oneKeyRepairAndMaintainSwitch", "");//一键式故障,保养开关

    }

    /**
     * Reloads preferences and fetches the download helpers, then may start the single automatic
     * version check.
     */
    private void initState() {
        loadUserPrefs();
        localVersionCode = VersionUtils.getVersionCode(this);
        downloadCallback = new DownloadCallback();
        downloadManager = DownloadService.getDownloadManager(this);
        // The check starts only on the first logged-in call; a push launch skips it but still
        // clears the flag, so that activity instance never checks automatically.
        if (isFirstVersionCheck && !TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            if (TextUtils.isEmpty(jpushExtra) || !TextUtils.equals(jpushExtra, "jpush")) {
                startVersionCheck();
            }
            isFirstVersionCheck = false;
        }
    }

    /**
     * Copies the launch extras; each field becomes null when its extra is absent, which later
     * checks absorb through TextUtils or equals on a literal.
     */
    private void readIntentExtras() {
        Intent extras = getIntent();
        if (extras != null) {
            jpushExtra = extras.getStringExtra("jpush");
            LogUtils.info("app_trace", "------------------->" + jpushExtra);
            flag = extras.getStringExtra("flag");
            wechat = extras.getStringExtra("wechat");
        }
    }

    /**
     * Marks the check as user-requested so the up-to-date and parse-failure outcomes also produce
     * a message.
     */
    @Override
    public void onVersionUpdateClick() {
        isManualCheck = true;
        startVersionCheck();
    }

    /**
     * Three paths: a "fromlogin" flag means the login screen already authenticated, so state, task
     * counts, IM settings and the travel check load at once; a stored login without that flag
     * triggers a network re-login; a logged-out user only gets initState.
     */
    private void checkLoginState() {

        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
        isLogin = sp.getString("islogin", "false");
        phone = sp.getString("phone", "");
        password = sp.getString("password", "");

        if ("true".equals(isLogin)) {
            if ("fromlogin".equals(flag)) {
                initState();
                if (!CommonUtils.isWorkPlateOnly(this)) {
                    // Task counts are skipped in work-plate-only builds; loginAndLoad applies the
                    // same rule.
                    loadTaskCounts();
                }
                loadImSettings();

                final String isHidesPersonalTravelFunctions = CommonUtils.getPreferences(this, "user_info_car").getString("isHidesPersonalTravelFunctions", "");
                if (needCheckTravelFunctions) {
                    handleHiddenTravel(isHidesPersonalTravelFunctions);
                    needCheckTravelFunctions = false;
                }
            } else {
                loginAndLoad(phone, password);
            }
        } else {
            initState();
        }
    }

    /**
     * Only an official build or account on deployment A with personal travel not hidden ("NO")
     * goes through location and the unpaid-order query; every other case goes straight to the
     * WeChat binding prompt.
     */
    private void handleHiddenTravel(String isHidesPersonalTravelFunctions) {
        // 公务版且未隐藏个人出行功能时，先定位再查询未支付订单
        if ((CommonUtils.isOfficialVersion(this) || CommonUtils.hasOfficialAuth()) && CommonUtils.isDeployA() && "NO".equals(isHidesPersonalTravelFunctions)) {
            locateAndLoad();
        } else {
            handleWechatLogin();
        }
    }

    /**
     * Prompts to bind WeChat only when the session did not come from a WeChat login, a password is
     * stored and the user is logged in.
     */
    private void handleWechatLogin() {
        if (JsonUtils.isEmpty(wechat)) {  //判断是否是微信登录的
            if (!CommonUtils.isBlank(password) && "true".equals(isLogin)) {
                CommonUtils.showBindWechatDialog(context);  //弹出绑定个人微信
            }
        }
    }

    /**
     * Needs both coordinates and a user id, otherwise returns without any prompt. A count above
     * zero shows the unpaid dialog; exactly zero, a non-success result or any exception falls back
     * to the WeChat prompt; an empty or negative count does nothing. Example: "2" shows the
     * dialog, "abc" throws and prompts.
     */
    private void loadNotPayCount() {
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String userId = sp.getString("auth_id", "");
        if (location == null || JsonUtils.isEmpty(location[0]) || JsonUtils.isEmpty(location[1]) || JsonUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("authId", userId);//用户ID
        map.put("lng", location[0] + "");//经度
        map.put("lat", location[1] + "");//纬度
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setToastMode(2);
        requestTask.execute(CarEasyApiConstants.customerServiceOrderCountUrl, map);
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                if (response != null) {
                    try {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");

                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String reqResultStr = (String) response.get("model");
                            Map<String, Object> map = JsonUtils.toMap(reqResultStr);
                            String notPayOrderCount = (String) map.get("notPayOrderCount");//未支付订单数量
                            if (!JsonUtils.isEmpty(notPayOrderCount)) {
                                if (Integer.valueOf(notPayOrderCount) > 0) {
                                    CommonUtils.showNotPayDialog(MainTabActivity.this, notPayOrderCount);
                                } else if (Integer.valueOf(notPayOrderCount) == 0) {
                                    handleWechatLogin();
                                }
                            }
                        } else {
                            handleWechatLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleWechatLogin();
                    }
                }
            }
        });
    }

    /**
     * Fetches IM credentials and feature switches, saves them all into preferences, announces
     * completion with LoginImFinishEvent and logs into chat when both credentials exist and
     * imLoginAuthSwitch is "YES".
     */
    private void loadImSettings() {
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setToastMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                // No response at all leaves the stored IM settings untouched and posts no event.
                if (response == null) {
                    return;
                }
                String result = (String) response.get("result");
                if ("success".equals(result)) {
                    String reqResultStr = (String) response.get("model");
                    LogUtils.debug("app_trace", "reqResultStr received");
                    Map<String, Object> map = JsonUtils.toMap(reqResultStr);
                    String imUserId = (String) map.get("imUserId");
                    String imPassword = (String) map.get("imPassword");
                    String imLoginAuthSwitch = (String) map.get("imLoginAuthSwitch");
                    String imShowNewOrderRemindAuthSwitch = (String) map.get("imShowNewOrderRemindAuthSwitch");
                    String imShowChatGroupAuthSwitch = (String) map.get("imShowChatGroupAuthSwitch");
                    String imShowBusAuthSwitch = (String) map.get("imShowBusAuthSwitch");
                    String imShowDriverPassengersAuthSwitch = (String) map.get("imShowDriverPassengersAuthSwitch");
                    String imVoiceOpenSwitch = (String) map.get("imVoiceOpenSwitch");
                    String isCloseDriverFaceRecog = (String) map.get("isCloseDriverFaceRecog");//是否关闭司机端身份认证功能:NO不关闭,YES关闭
                    HashMap<String, String> prefMap = new HashMap<String, String>();
                    prefMap.put("imUserId", imUserId);
                    prefMap.put("imPassword", imPassword);
                    prefMap.put("imLoginAuthSwitch", imLoginAuthSwitch);
                    prefMap.put("imShowNewOrderRemindAuthSwitch", imShowNewOrderRemindAuthSwitch);
                    prefMap.put("imShowChatGroupAuthSwitch", imShowChatGroupAuthSwitch);
                    prefMap.put("imShowBusAuthSwitch", imShowBusAuthSwitch);
                    prefMap.put("imShowDriverPassengersAuthSwitch", imShowDriverPassengersAuthSwitch);
                    prefMap.put("imVoiceOpenSwitch", imVoiceOpenSwitch);
                    prefMap.put("isCloseDriverFaceRecog", isCloseDriverFaceRecog);
                    // Preferences are written before the event is posted so subscribers that read
                    // them see the new switches.
                    CommonUtils.savePreferences(MainTabActivity.this, prefMap, "user_info_car");
                    EventBus.getDefault().post(new LoginImFinishEvent());
                    if (!JsonUtils.isEmpty(imUserId) && !JsonUtils.isEmpty(imPassword)&& !JsonUtils.isEmpty(imLoginAuthSwitch) && TextUtils.equals("YES", imLoginAuthSwitch)) {
                        loginChat(imUserId, imPassword);
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.userImAuthUrl);
    }

    /**
     * Runs VersionCheckTask on a new thread; its results come back only through handler messages.
     */
    private void startVersionCheck() {
        Runnable versionTask = new VersionCheckTask();
        new Thread(versionTask).start();
    }

    /**
     * Rereads the login flag and sets tab visibility. Logged in to a work-plate-only build: only
     * work plate and my. Otherwise message, travel and order show, and the work plate shows when
     * any of eight role flags is "YES". Logged out only hides the work plate; the other tabs keep
     * their current visibility.
     */
    private void updateTabVisibility() {
        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
        isLogin = sp.getString("islogin", "false");
        Log.e("login_trace", isLogin + "");
        if ("true".equals(isLogin)) {
            if (CommonUtils.isWorkPlateOnly(this)) {
                workPlateLayout.setVisibility(View.VISIBLE);
                myTabLayout.setVisibility(View.VISIBLE);
                messageTabLayout.setVisibility(View.GONE);
                travelTabLayout.setVisibility(View.GONE);
                orderTabLayout.setVisibility(View.GONE);
            } else {
                messageTabLayout.setVisibility(View.VISIBLE);
                travelTabLayout.setVisibility(View.VISIBLE);
                orderTabLayout.setVisibility(View.VISIBLE);
                String isdriver = sp.getString("isdriver", "");
                String ischeck = sp.getString("ischeck", "");
                String isdiaodu = sp.getString("isdiaodu", "");
                String isShowTrainingColumn = sp.getString("isShowTrainingColumn", "");//驾培栏目
                String isOilCheck = sp.getString("isOilCheck", "");//加油管理
                String maintenanceCarManager = sp.getString("maintenanceCarManager", "");//保养维修管理——车辆管理者
                String maintenanceAuditor = sp.getString("maintenanceAuditor", "");//保养维修管理——保养审核人员
                String maintenanceApprover = sp.getString("maintenanceApprover", "");//保养维修管理——修理审批人员
                // This chain amounts to one OR over the five maintenance, training and fuel flags,
                // followed by the three role flags below.
                if ("YES".equals(maintenanceCarManager)){
                    workPlateLayout.setVisibility(View.VISIBLE);
                }else if ("YES".equals(maintenanceAuditor)) {
                    workPlateLayout.setVisibility(View.VISIBLE);
                }else if ("YES".equals(maintenanceApprover)) {
                    workPlateLayout.setVisibility(View.VISIBLE);
                }else if ("YES".equals(isShowTrainingColumn)) {
                    workPlateLayout.setVisibility(View.VISIBLE);
                }else if ("YES".equals(isOilCheck)) {
                    workPlateLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e(tag, "gongwu-------------->isdriver" + isdriver + "ischeck" + ischeck + "isdiaodu" + isdiaodu);
                    if ("YES".equals(isdriver) || "YES".equals(ischeck) || "YES".equals(isdiaodu)) {
                        //显示
                        workPlateLayout.setVisibility(View.VISIBLE);
                    } else {
                        workPlateLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            //隐藏
            workPlateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Re-login with stored credentials. Success saves the password, the login flag and every
     * response field, then reloads state in dependent order; a failure reply logs out and opens
     * the login screen; no reply at all also wipes the cached profile keys.
     */
    private void loginAndLoad(String username, final String password) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("username", username);
        requestParams.put("password", password);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setToastMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                if (response != null) {
                    String result = (String) response.get("result");
                    if ("success".equals(result)) {
                        Map<String, String> prefMap = new HashMap<String, String>();
                        // The whole response is flattened to strings and merged into both the
                        // saved preferences and the application's default headers map.
                        Map<String, String> mapStr = JsonUtils.toStringMap(response);
                        prefMap.put("password", password);
                        prefMap.put("islogin", "true");
                        prefMap.putAll(mapStr);
                        phone = mapStr.get("phone");
                        // The phone value from the reply, not the stored one, is what becomes the
                        // push tags.
                        setJPushAliases(phone);
                        CarEasyApplication.getInstance().defaultHeaders.putAll(mapStr);
                        // Saving before initState matters because its loadUserPrefs rereads these
                        // keys, including islogin, which gates the automatic version check.
                        CommonUtils.savePreferences(context, prefMap, "user_info_car");
                        isLogin = "true";
                        initState();
                        OrganSwitchManager.getInstance().load(MainTabActivity.this, false).notifyListener();
                        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
                        Intent intent = new Intent();
                        // Announces the successful login to any receiver registered for this
                        // action.
                        intent.setAction("com.zkml.rentcar.loginsuccess.action");
                        sendBroadcast(intent);
                        if (!CommonUtils.isWorkPlateOnly(MainTabActivity.this)) {
                            loadTaskCounts();
                        }
                        updateTabVisibility();
                        loadImSettings();

                        if (!CommonUtils.isWorkPlateOnly(MainTabActivity.this)) {
                            loadUnreadCounts();
                        }

                        if (needCheckTravelFunctions) {
                            final String isHidesPersonalTravelFunctions = sp.getString("isHidesPersonalTravelFunctions", "");
                            handleHiddenTravel(isHidesPersonalTravelFunctions);
                            needCheckTravelFunctions = false;
                        }

                    } else {
                        // The server rejected the stored credentials: its message is shown,
                        // islogin is stored as "false" and the login screen opens.
                        String message = (String) response.get("message");
                        showToast(message);
                        Map<String, String> prefMap = new HashMap<String, String>();
                        prefMap.put("islogin", "false");
                        CommonUtils.savePreferences(context, prefMap, "user_info_car");
                        isLogin = "false";
                        launchActivity(LoginMainActivity.class);
                    }
                } else {
                    // No response: besides the login flag, cached profile, role and organisation
                    // keys are emptied and isCanFuPin and isLawDriver are set to "NO" before the
                    // login screen opens.
                    Map<String, String> prefMap = new HashMap<String, String>();
                    prefMap.put("islogin", "false");
                    prefMap.put("str_gongwu", "");
                    prefMap.put("str_rent", "");
                    prefMap.put("sessionId", "");
                    prefMap.put("token", "");
                    prefMap.put("private_organid", "");
                    prefMap.put("realname", "");
                    prefMap.put("role_type", "");
                    prefMap.put("isdriver", "");
                    prefMap.put("isdiaodu", "");
                    prefMap.put("ischeck", "");
                    prefMap.put("ismajor", "");
                    prefMap.put("servermodel", "");
                    prefMap.put("centerOrganid", "");
                    prefMap.put("isinputwatch", "");
                    prefMap.put("orgnano", "");
                    prefMap.put("organid", "");
                    prefMap.put("orgnaname", "");
                    prefMap.put("bancheorganid", "");
                    prefMap.put("phoneMap", "");
                    prefMap.put("isCanFuPin", "NO");
                    prefMap.put("isLawDriver", "NO");
                    prefMap.put("checkStatus", "");
                    CommonUtils.savePreferences(context, prefMap, "user_info_car");
                    launchActivity(LoginMainActivity.class);

                }
            }
        });
        // Runs on a freshly created cached thread pool instead of the task's default executor.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, requestParams);
    }

    /**
     * Skips the login when ChatManager already reports a session. Otherwise resets the chat
     * database and sets the current user before logging in; on success it loads groups and
     * conversations and refreshes the user model unless the activity was destroyed meanwhile.
     * Errors are only logged.
     */
    private void loginChat(String userId, String password) {
        if (ChatManager.getInstance().isLoggedIn()) {
            Log.d(tag, "已登录");
        } else {
            ChatDbHelper.getInstance().reset();
            ChatManager.getInstance().setCurrentUser(userId);
            Log.d(tag, "EMClient.getInstance().login");
            EMClient.getInstance().login(userId, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    if (!destroyed) {
                        Log.d(tag, "EM login: onSuccess");
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        UserApiModel model = ChatManager.getInstance().getUserApiModel(MainTabActivity.this);
                        ChatManager.getInstance().updateUserApiModel(model);
                    }

                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(tag, "EM login: onProgress");
                }

                @Override
                public void onError(int code, String message) {
                    Log.d(tag, "EM login: onError: " + code + "message" + message);
                }
            });
        }


    }

    /**
     * Only a logged-in user with a driver, check or dispatch role asks for home statistics, from
     * the deployment-A URL or the default one; anyone else gets all four counts reset to "0"
     * without the badge being touched.
     */
    private void loadTaskCounts() {
        if ("true".equals(isLogin) && ("YES".equals(isDriver) || "YES".equals(isCheck) || "YES".equals(isDiaodu))) {
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setToastMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                    try {
                        Map<String, Object> map = JsonUtils.toMap((String) response.get("model"));
                        if (map != null) {
                            // A present but empty count becomes "0"; a missing key keeps the
                            // previous value. Example: a model of {"orderCount":""} sets
                            // orderCount to "0" and leaves waitCheckCount as it was.
                            if (map.get("waitCheckCount") != null) {
                                waitCheckCount = map.get("waitCheckCount").toString();
                                if (TextUtils.isEmpty(waitCheckCount)) {
                                    waitCheckCount = "0";
                                }
                            }
                            if (map.get("restituteCount") != null) {
                                restituteCount = map.get("restituteCount").toString();
                                if (TextUtils.isEmpty(restituteCount)) {
                                    restituteCount = "0";
                                }
                            }

                            if (map.get("orderCount") != null) {
                                orderCount = map.get("orderCount").toString();
                                if (TextUtils.isEmpty(orderCount)) {
                                    orderCount = "0";
                                }
                            }

                            if (map.get("driverTaskCount") != null) {
                                driverTaskCount = map.get("driverTaskCount").toString();
                                if (TextUtils.isEmpty(driverTaskCount)) {
                                    driverTaskCount = "0";
                                }
                            }
                            // Same priority chain as in loadUnreadCounts; the last branch uses
                            // whatever repair counts that request stored last, still null if it
                            // never answered.
                            if ("YES".equals(isCheck) && (!JsonUtils.isEmpty(waitCheckCount) && !TextUtils.equals("0", waitCheckCount))) {
                                ivDriverTaskBadge.setVisibility(View.VISIBLE);
                            } else if ("YES".equals(isDriver) && (!JsonUtils.isEmpty(driverTaskCount) && !TextUtils.equals("0", driverTaskCount))) {
                                ivDriverTaskBadge.setVisibility(View.VISIBLE);
                            } else if ("YES".equals(isDiaodu) && ((!JsonUtils.isEmpty(restituteCount) && !TextUtils.equals("0", restituteCount))
                                    || (!JsonUtils.isEmpty(orderCount) && !TextUtils.equals("0", orderCount)))) {
                                ivDriverTaskBadge.setVisibility(View.VISIBLE);
                            }else if ((!JsonUtils.isEmpty(checkCount) && !TextUtils.equals("0", checkCount)) || (!JsonUtils.isEmpty(bidCount) && !TextUtils.equals("0", bidCount))
                                    || (!JsonUtils.isEmpty(acceptCount) && !TextUtils.equals("0", acceptCount))){
                                ivDriverTaskBadge.setVisibility(View.VISIBLE);
                            } else {
                                ivDriverTaskBadge.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // A null response or unparsable model throws inside the try; the badge
                        // then keeps its previous state.
                        e.printStackTrace();
                    }
                }
            });
            if (CommonUtils.isDeployA()) {
                requestTask.execute(CarEasyApiConstants.getHomeStatisticsUrl);
            } else {
                requestTask.execute(CarEasyApiConstants.reqHomeStatisticsUrl);
            }
        } else {
            waitCheckCount = "0";
            restituteCount = "0";
            orderCount = "0";
            driverTaskCount = "0";
        }
    }

    /**
     * Builds one transaction: reset all tab icons, hide every created fragment, apply the default
     * status bar style, then show or create the chosen tab. commitAllowingStateLoss lets it run
     * after state has been saved, for example from an event, without throwing. A position outside
     * 0 to 4 only resets and hides.
     */
    @SuppressLint("NewApi")
    private void switchTab(int position) {
        resetTabIcons();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        hideFragments(fm);
        ActivityStyler.setStatusBarStyle(this, false);
        switch (position) {
            // Opening messages counts as reading them, so the stored unread count, the dot and the
            // launcher badge are all cleared.
            case 0:
                workPlateLoaded = false;
                ivUnreadBadge.setVisibility(View.INVISIBLE);
                FontSizeStore.getInstance().setUnreadCount(0);
                if(!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi"))
                ShortcutBadger.removeCount(context.getApplicationContext());
                weatherLayout.setVisibility(View.INVISIBLE);
                topShowLayout.setVisibility(View.GONE);
                rbMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_news_sel, 0, 0);
                rbMessage.setTextColor((rbMessage.getResources().getColor(R.color.selecttextcolor)));
                if (messageFragment == null) {
                    messageFragment = new NewMessagejumpFragment();
                    fm.add(R.id.fg_content, messageFragment);
                } else {
                    // The message fragment is rebuilt by detach and attach only after a tab-mode
                    // change; otherwise it is just shown with its existing view.
                    if (needReloadMessage) {
                        needReloadMessage = false;
                        fm.detach(messageFragment);
                        fm.attach(messageFragment);
                    }
                    fm.show(messageFragment);
                }
                break;
            // Travel rereads login, organ and check status, and its fragment is detached and
            // re-attached on every return so its view is rebuilt each time.
            case 1:
                workPlateLoaded = false;
                SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
                isLogin = sp.getString("islogin", "false");
                organId = sp.getString("organid", "");
                checkStatus = sp.getString("checkStatus", "");
                weatherLayout.setVisibility(View.VISIBLE);
                topShowLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.onchuxing));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                rbTravel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_travel_sel, 0, 0);
                rbTravel.setTextColor(rbTravel.getResources().getColor(R.color.selecttextcolor));
                if (travelFragment == null) {
                    travelFragment = new MainTravelFragment();
                    fm.add(R.id.fg_content, travelFragment);
                } else {
                    fm.detach(travelFragment);
                    fm.attach(travelFragment);
                    fm.show(travelFragment);
                }
                break;
            case 2:
                // The work plate is the only tab that applies the alternate status bar style and
                // shows the top bar, with its background cleared.
                ActivityStyler.setStatusBarStyle(this, true);
                weatherLayout.setVisibility(View.VISIBLE);
                topShowLayout.setVisibility(View.VISIBLE);
                topShowLayout.setBackground(null);
                titleView.setText(getResources().getString(R.string.onworkplate));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                rbWorkPlate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_workbench_sel, 0, 0);
                rbWorkPlate.setTextColor(rbWorkPlate.getResources().getColor(R.color.selecttextcolor));
                if (workPlateFragment == null) {
                    workPlateFragment = new MainWorkPlateAllFragment();
                    fm.add(R.id.fg_content, workPlateFragment);
                } else {
                    fm.show(workPlateFragment);
                }
                // Counts load only on entering the tab and never in work-plate-only builds; both
                // calls share the same guard.
                if (!workPlateLoaded) {
                    if (!CommonUtils.isWorkPlateOnly(MainTabActivity.this)) {
                        loadUnreadCounts();
                    }
                    if (!CommonUtils.isWorkPlateOnly(MainTabActivity.this)) {
                        loadTaskCounts();
                    }
                }
                workPlateLoaded = true;
                break;
            // Order and my tabs just show their existing fragment without rebuilding it.
            case 3:
                workPlateLoaded = false;
                weatherLayout.setVisibility(View.INVISIBLE);
                topShowLayout.setVisibility(View.GONE);
                rbOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_order_sel, 0, 0);
                rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.selecttextcolor));
                if (orderFragment == null) {
                    orderFragment = new MainOrderFragment();
                    fm.add(R.id.fg_content, orderFragment);
                } else {
                    fm.show(orderFragment);
                }
                break;
            case 4:
                workPlateLoaded = false;
                weatherLayout.setVisibility(View.INVISIBLE);
                topShowLayout.setVisibility(View.GONE);
                rbMy.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_my_sel, 0, 0);
                rbMy.setTextColor(rbMy.getResources().getColor(R.color.selecttextcolor));
                if (myFragment == null) {
                    myFragment = new MainMyFragment();
                    fm.add(R.id.fg_content, myFragment);
                } else {
                    fm.show(myFragment);
                }
                break;
        }

        fm.commitAllowingStateLoss();
    }

    /**
     * Paints all five tabs unselected; switchTab relies on this before highlighting one.
     */
    @SuppressLint("NewApi")
    private void resetTabIcons() {
        rbMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_news_nor, 0, 0);
        rbMessage.setTextColor(rbMessage.getResources().getColor(R.color.tabcolog));
        rbTravel.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_travel_nor, 0, 0);
        rbTravel.setTextColor(rbTravel.getResources().getColor(R.color.tabcolog));
        rbWorkPlate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_workbench_nor, 0, 0);
        rbWorkPlate.setTextColor(rbWorkPlate.getResources().getColor(R.color.tabcolog));
        rbOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_order_nor, 0, 0);
        rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.tabcolog));
        rbMy.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.car_easy_tabbar_icon_my_nor, 0, 0);
        rbMy.setTextColor(rbMy.getResources().getColor(R.color.tabcolog));
    }

    /**
     * Hides every fragment already created; a null one was never added, so there is nothing to
     * hide.
     */
    private void hideFragments(FragmentTransaction fm) {
        if (messageFragment != null) {
            fm.hide(messageFragment);
        }
        if (travelFragment != null) {
            fm.hide(travelFragment);
        }
        if (workPlateFragment != null) {
            fm.hide(workPlateFragment);
        }
        if (orderFragment != null) {
            fm.hide(orderFragment);
        }
        if (myFragment != null) {
            fm.hide(myFragment);
        }
    }

    /**
     * Builds the weather bar popup with a two-day forecast and starts loading; the listener keeps
     * the popup window so onPause can dismiss it. onNewIntent calls this again, creating a new
     * popup each time.
     */
    private void initWeather() {
        weatherLayout = (LinearLayout) findViewById(R.id.weather_linear);
        TextView toastView = (TextView) findViewById(R.id.weather_text_view);
        ImageView imageView = (ImageView) findViewById(R.id.weather_image_view);
        WeatherPopup.OnPopupShowListener listener = new WeatherPopup.OnPopupShowListener() {
            @Override
            public void onPopupShown(PopupWindow window) {
                weatherPopupWindow = window;
            }
        };
        WeatherPopup.create(this, weatherLayout, toastView, imageView, topShowLayout)
                .setListener(listener)
                .setMaxForecastDays(2)
                .loadWeather();
    }

    /**
     * Messages and orders require login and otherwise send the user to the login screen; travel,
     * work plate and my open regardless.
     */
    public void onMessage(View view) {
        if ("true".equals(isLogin)) {
            switchTab(0);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    public void onChuxing(View view) {
        switchTab(1);
    }

    public void onWorkPlate(View view) {
        switchTab(2);
    }

    public void onOrder(View view) {
        if ("true".equals(isLogin)) {
            switchTab(3);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    public void onMy(View view) {
        switchTab(4);
    }

    @Override
    protected void onStart() {
        LogUtils.info("MainTabActivity", "onStart");
        super.onStart();

    }

    /**
     * Handles a new launch intent for the existing activity: refreshes weather, preferences and
     * tab visibility, and sets the FontSizeStore source to "jpush" on every call. New extras
     * replace old ones, becoming null when absent. setIntent is not called, so getIntent keeps
     * returning the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.info("MainTabActivity", "onNewIntent");
        super.onNewIntent(intent);
        initWeather();
        loadUserPrefs();
        updateTabVisibility();

        FontSizeStore.getInstance().setSource("jpush");
        if (intent != null) {
            jpushExtra = intent.getStringExtra("jpush");
            flag = intent.getStringExtra("flag");
        }
        // Priority: work-plate-only and logged in, then a fresh login (travel), then a push
        // (messages); with none of these the current tab stays.
        if (CommonUtils.isWorkPlateOnly(this) && "true".equals(isLogin)) {
            switchTab(2);
        } else if (!TextUtils.isEmpty(flag) && "fromlogin".equals(flag)) {
            switchTab(1);
        } else if ("jpush".equals(jpushExtra)) {
            switchTab(0);
        }
        // After a fresh login the IM settings are fetched again, which may log into chat.
        if ("true".equals(isLogin) && "fromlogin".equals(flag)) {
            loadImSettings();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.info("MainTabActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.info("MainTabActivity", "onPause");
        // The weather popup is dismissed so it does not stay shown over a paused activity.
        if (weatherPopupWindow != null && weatherPopupWindow.isShowing()) {
            weatherPopupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // destroyed is set first, and pending handler messages, including a delayed tag retry, are
        // dropped before teardown continues.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        LogUtils.info("MainTabActivity", "onDestroy");
        // Resets the stored isDown flag to false on every destroy.
        PreferenceUtils.saveBoolean(this, "isDown", false);
        unregisterMessageReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // removeAllStickyEvents clears sticky events on the default bus for every subscriber, not
        // only this activity.
        EventBus.getDefault().removeAllStickyEvents();
    }



    /**
     * Sticky, so a ToMyOrderFinishEvent posted while this activity was not registered is still
     * delivered; it opens the order tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToMyOrderFinishEvent event) {
        switchTab(3);
    }

    /**
     * Restarts this activity without transition animations using the intent from getIntent, so the
     * new text size takes effect; finish here also releases OrganSwitchManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SetTextSizeFinishEvent event) {
        if (event != null) {
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }

    /**
     * Double back to exit. Example: last press at 0 and a press at 10000 shows the hint and stores
     * 10000; a press at 11500 is 1500 ms later, within 2000, and exits; a press at 12500 would
     * show the hint again. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast(getString(R.string.back_exit_tips));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ApkInstallUtils.exitApp();
            }
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }

        return isKeyDown;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the update dialog from the parsed descriptor: log text, version name and force flag.
     * With force "true" both close controls exit the app; with any other or empty value they only
     * dismiss. Confirming swaps the buttons for the progress area and starts the download.
     */
    private void showUpdateDialog() {
        View view = View.inflate(context, R.layout.car_easy_rent_update_dialog, null);
         updateDialog = CommonUtils.createDialog(context, view, 1f, 0.5f);

        TextView updaterizhi = (TextView) view.findViewById(R.id.updaterizhi);
        String force = "";
        if (updateInfo != null) {
            String rizhi = updateInfo.getUpdatelog();//更新内容
             force = updateInfo.getForce();

            // The log uses "|" as a line separator, so "a|b" is shown on two lines.
            updaterizhi.setText(rizhi.replace("|", "\n"));

        }
        // Final copy so the click listeners can read it; it stays empty when no descriptor was
        // parsed.
        final String forceUpdate = force;

        TextView titleversion = (TextView) view.findViewById(R.id.titleversion);
        TextView canceldialog = (TextView) view.findViewById(R.id.canceldialog);
        TextView subimtdialog = (TextView) view.findViewById(R.id.subimtdialog);
        tvDownloadSize = (TextView) view.findViewById(R.id.downloadSize);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        tvNetSpeed = (TextView) view.findViewById(R.id.netSpeed);
        pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);
        showDownloadLayout = (LinearLayout) view.findViewById(R.id.showdownload);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.four);
        final LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.five);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        Log.d("dev_trace", "force: " + forceUpdate);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(forceUpdate)) {
                    updateDialog.dismiss();
                }else {
                    if("true".equals(forceUpdate)){
                        ApkInstallUtils.exitApp();
                    }else {
                        updateDialog.dismiss();
                    }
                }
            }
        });
        titleversion.setText(getString(R.string.newversion) + "(" + versionName + ")");
        canceldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(forceUpdate)){
                    updateDialog.dismiss();
                }else {
                    if("true".equals(forceUpdate)){
                        ApkInstallUtils.exitApp();
                    }else {
                        updateDialog.dismiss();
                    }
                }
            }
        });
        subimtdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                showDownloadLayout.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.VISIBLE);
                isDownloading = true;
                startDownload();
            }
        });
    }

    /**
     * Without storage permission it asks for it under request code 1 and returns; the download
     * then starts from onRequestPermissionsResult once granted.
     */
    private void startDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            downloadManager.addTask(updateInfo.getUrl(), downloadCallback);
        }
    }

    /**
     * Looks only at the first permission and its result, whatever the request code; an empty
     * array, as after an interrupted request, returns early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length == 0) {
            return;
        }
        final String permission = permissions[0];
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            final int result = grantResults[0];
            if (result == PackageManager.PERMISSION_GRANTED) {
                downloadManager.addTask(updateInfo.getUrl(), downloadCallback);
            } else {
                showToast(R.string.denied_storage_permission);
            }
        }
    }

    /**
     * Shows downloaded and total size, speed per second and a percentage with two decimals.
     * Example: progress 0.123456 times 10000 rounds to 1235, divided by 100 gives 12.35%. The bar
     * uses byte counts cast to int as its max and position.
     */
    private void updateDownloadProgress(DownloadTask task) {
        String downloadedSizeStr = Formatter.formatFileSize(context, task.getDownloadLength());
        String totalSizeStr = Formatter.formatFileSize(context, task.getTotalLength());
        tvDownloadSize.setText(downloadedSizeStr + "/" + totalSizeStr);

        String speed = Formatter.formatFileSize(context, task.getSpeed());
        tvNetSpeed.setText(speed + "/s");

        float progress = (float) Math.round(task.getProgress() * 10000) * 1.0f / 100;
        tvProgress.setText(progress + "%");
        pbProgress.setMax((int) task.getTotalLength());
        pbProgress.setProgress((int) task.getDownloadLength());
    }

    /**
     * Download listener driving the update dialog: progress repaints it, finishing installs the
     * file, an error resets the downloading flag.
     */
    private class DownloadCallback extends DownloadListenerBase {

        @Override
        public void onProgress(DownloadTask task) {
            updateDownloadProgress(task);
        }

        @Override
        public void onFinish(DownloadTask task) {
            if (updateDialog!=null){
                updateDialog.dismiss();
            }
            isDownloading = false;
            showToast(R.string.downloadsuccess);

            // The path is kept before installing so onActivityResult can install again after an
            // install-permission detour.
            apkPath = task.getFilePath();
            CommonUtils.installApk(new File(task.getFilePath()), MainTabActivity.this);
        }

        @Override
        public void onError(DownloadTask task, String errorCode, Exception e) {
            // Clearing isDownloading lets the next newer-version result open a dialog again; the
            // error code text is toasted when present.
            isDownloading = false;
            if (errorCode != null) {
                showToast(errorCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from the install-permission screen resumes installing the file saved in
        // apkPath.
        if (Activity.RESULT_OK == resultCode && ApkInstallUtils.REQUEST_INSTALL_PERMISSION == requestCode) {
            File file = new File(apkPath);

            CommonUtils.installApkAfterSettings(file,this);
        }
    }

    /**
     * Worker-thread version check: fetches the descriptor from the stored versionXmlUrl with a
     * 5-second connect timeout, parses it and compares its integer version with the local code,
     * then reports by message code, 0 newer, 3 not newer, 1 failure. updateInfo and versionName
     * are written here and read later on the main thread by showUpdateDialog.
     */
    private class VersionCheckTask implements Runnable {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inStream = null;
            try {
                SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
                versionXmlUrl = sp.getString("versionXmlUrl", "");
                String path = versionXmlUrl;
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                inStream = conn.getInputStream();
                updateInfo = UpdateInfoParser.parse(inStream);
                int servercode = Integer.parseInt(updateInfo.getVersion());
                versionName = updateInfo.getVersionName();
                Log.e("dev_trace", "servercode: " + servercode + " " + "localversioncode: " + localVersionCode);
                // Example: server version "105" against local 104 sends 0; "104" sends 3.
                if (servercode > localVersionCode) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (NumberFormatException e) {
                if (isManualCheck) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                e.printStackTrace();
            } catch (Exception e) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                e.printStackTrace();
            } finally {
                // Stream and connection are released whether or not the check succeeded.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages from the version thread and the tag retry are handled on the main thread. Codes
     * handled are 0, 1, 2, 3 and 1002.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages that arrive after onDestroy are ignored, so no dialog or toast is built for
            // a dead activity.
            if (destroyed)
                return;
            switch (message.what) {
                case 0:
                    // A newer version while a download is in progress only toasts, so no second
                    // dialog or download is opened.
                    if (isDownloading) {
                        showToast(getString(R.string.gengxingzhong));
                    } else {
                        showUpdateDialog();
                    }

                    break;
                case 1:
                    CommonUtils.showMessage((Activity) context, getString(R.string.errorservice));
                    break;
                case 2:
                    CommonUtils.showMessage((Activity) context, getString(R.string.dowloadfailed));
                    break;
                case 3:
                    // The up-to-date message appears only for a manual check, which this also
                    // ends.
                    if (isManualCheck) {
                        CommonUtils.showMessage((Activity) context, getString(R.string.newversionnow));
                        isManualCheck = false;
                    }
                    break;
                case 1002:
                    // The set in obj is passed to JPush as tags, with a null alias.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) message.obj, aliasCallback);
                    break;
                default:
            }
        }
    };
    /**
     * Result of the JPush tag call: 0 is logged as success; 6002 retries the same tags after 60
     * seconds while the network is connected; other codes are only logged. A retry that times out
     * again schedules another.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(tag, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(tag, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        Log.i(tag, "No network");
                    }
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    Log.e(tag, logs);
            }
        }
    };

    // 用手机号设置极光推送别名
    private void setJPushAliases(String phone) {
        // Splits the phone value on commas and keeps order while dropping duplicates in a
        // LinkedHashSet; any part rejected by isValidTagAndAlias aborts the whole update. Example:
        // "a,b,a" sends the tags a and b.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String[] aliases = phone.split(",");
        Set<String> aliasSet = new LinkedHashSet<>();
        for (String alias : aliases) {
            boolean isValidated = NetworkUtils.isValidTagAndAlias(alias);
            if (isValidated) {
                aliasSet.add(alias);
            } else {
                return;
            }
        }
        handler.sendMessage(handler.obtainMessage(1002, aliasSet));
    }

    //for registering receiver
    private void registerMessageReceiver() {
        // Listens for the push message action and the two driver-task badge actions; unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");
        filter.addAction("DRIVERTASKNUM_BROADCAST");
        filter.addAction("DRIVERTASKNUM_NOSHOW_BROADCAST");
        messageReceiver = new MessageReceiver();
        registerReceiver(messageReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        unregisterReceiver(messageReceiver);
    }

    /**
     * Releases OrganSwitchManager on every finish, including the restart for a new text size.
     */
    @Override
    public void finish() {
        OrganSwitchManager.getInstance().release();
        super.finish();
    }

    /**
     * The dot follows the count held in FontSizeStore; zero or below hides it while keeping its
     * layout space.
     */
    private void updateUnreadIndicator() {
        if(FontSizeStore.getInstance().getUnreadCount()>0)
            ivUnreadBadge.setVisibility(View.VISIBLE);
        else
            ivUnreadBadge.setVisibility(View.INVISIBLE);
    }

    //定位通知后台
    private void locateAndLoad() {
        // Creates a location helper and, on an AsyncTask, waits for its result before continuing
        // on the main thread.
        locationSingle = new BDLoacationsingle(this);
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                //此方法在子线程中运行,不能做操作UI的工作
                return waitForLocation(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleLocation(result);
            }

            protected String waitForLocation(String... params) {
                String s = null;
                // Keeps polling until getLocationResult returns non-null; handleLocation then
                // treats "error" as failure and splits anything else on the pipe.
                while (s == null) {
                    s = locationSingle.getLocationResult();
                }
                return s;
            }

            @Override
            protected void onPreExecute() {
            }

            protected void handleLocation(String s) {
                // A failed location skips the unpaid-order query and goes straight to the WeChat
                // prompt.
                if (s.equals("error")) {
                    handleWechatLogin();
                } else {
                    // split takes a regex, so the pipe is escaped. Example: "116.40|39.90" gives
                    // longitude "116.40" and latitude "39.90".
                    location = s.split("\\|");
                    String isHidesPersonalTravelFunctions = CommonUtils.getPreferences(MainTabActivity.this, "user_info_car").getString("isHidesPersonalTravelFunctions", "");
                    // The condition from handleHiddenTravel is checked again after locating; if it
                    // no longer holds, neither the query nor the WeChat prompt runs.
                    if ((CommonUtils.isOfficialVersion(MainTabActivity.this) || CommonUtils.hasOfficialAuth()) && CommonUtils.isDeployA() && "NO".equals(isHidesPersonalTravelFunctions)) {
                        loadNotPayCount();
                    }
                }
            }
        }.execute();
    }


    //极光推送
    private class MessageReceiver extends BroadcastReceiver {

        /**
         * Driver-task broadcasts show or hide the badge, hiding with INVISIBLE so it keeps its
         * space; a push message of type "4", "5" or "6" shows it; every push message, type "-1"
         * included, then syncs the unread dot.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("dev_trace", "action: " + action);

            if ("DRIVERTASKNUM_BROADCAST".equals(action)) {
                Log.i("num", "布局接受广播执行了");
                ivDriverTaskBadge.setVisibility(View.VISIBLE);
            } else if ("DRIVERTASKNUM_NOSHOW_BROADCAST".equals(action)) {
                ivDriverTaskBadge.setVisibility(View.INVISIBLE);
            } else if ("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(action)) {
                String type = intent.getStringExtra("msgType");

                Log.i("type", "type:" + type);
                if (!"-1".equals(type)) {
                    if ("4".equals(type) || "5".equals(type) || "6".equals(type)) {
                        ivDriverTaskBadge.setVisibility(View.VISIBLE);
                    }
                 }
                updateUnreadIndicator();
            }
        }
    }
}
