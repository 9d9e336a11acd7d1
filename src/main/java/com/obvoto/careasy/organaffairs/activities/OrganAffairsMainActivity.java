/*
 * Runs the app's five-tab home screen for organization affairs and, on start, restores the login
 * session, signs in to chat and checks for an app update. Login state is read from the
 * "user_info_car" preferences. Unless the screen was opened with the flag "fromlogin", the stored
 * phone and password are sent to the server again, and a successful login then loads the IM
 * account settings and registers the phone as push tags. The update check runs on a plain thread,
 * parses a version XML and posts codes to messageHandler on the main thread. That handler opens
 * the update dialog, which drives DownloadManager and installs the APK. Tabs switch fragments by
 * hiding and showing them in one container, and pressing back twice within two seconds kills the
 * process.
 */
package com.obvoto.careasy.organaffairs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.chatui.db.ChatDbHelper;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.login.bean.LoginImFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadService;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadManager;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApkInstallUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.PreferenceUtils;
import com.obvoto.careasy.baselib.library.utils.ActivityLifecycleTracker;
import com.obvoto.careasy.baselib.library.utils.UpdateInfoParser;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.organaffairs.custom.OrganaffairsUnReadTextView;
import com.obvoto.careasy.organaffairs.fragments.DynamicFragment;
import com.obvoto.careasy.organaffairs.fragments.MessageFragment;
import com.obvoto.careasy.organaffairs.fragments.MineFragment;
import com.obvoto.careasy.organaffairs.fragments.OrderFragment;
import com.obvoto.careasy.organaffairs.fragments.WorkbenchFragment;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import heweather.com.weathernetsdk.view.HeWeatherConfig;

import org.greenrobot.eventbus.EventBus;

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

/**
 * Registered under this route path so the router library can open the screen by path string.
 */
@Route(path = "/organaffairs/OrganAffairsMainActivity")
public class OrganAffairsMainActivity extends DecorateActivity implements View.OnClickListener{

    /**
     * Held as a string and always tested with "true".equals, so null or any other value counts as
     * logged out; it is reloaded from preferences in several places and overwritten by
     * loginServer.
     */
    private String isLoggedIn;
    private String organId;
    /**
     * Loaded by loadUserPrefs and read again from preferences by UpdateCheckTask right before each
     * check.
     */
    private String versionXmlUrl;
    private String phone;
    private String password;
    private String imUserId;
    private String imPassword;
    /**
     * Written by UpdateCheckTask on its worker thread and read by showUpdateDialog only after
     * message 0 has reached the main thread.
     */
    private String newVersionName;
    /**
     * The value "fromlogin" makes checkLoginState skip the server re-login, because the login
     * screen has already authenticated.
     */
    private String launchFlag;
    /**
     * When this extra is non-blank, bindWechat does nothing.
     */
    private String wechatExtra;
    /**
     * Index order must match the positions used by selectTab: 0 message, 1 logistics, 2 workbench,
     * 3 order, 4 my.
     */
    private View[] tabViews;
    /**
     * Null until UpdateCheckTask parses a version file; startDownload and the permission callback
     * read its download URL.
     */
    private UpdataInfo updateInfo;
    private int localVersionCode;
    private DownloadCallback downloadListener;
    private DownloadManager downloadManager;
    /**
     * Set when a download finishes and read back when request code 10086 returns RESULT_OK.
     */
    private String downloadedFilePath;
    private Dialog updateDialog;
    /**
     * This and the next four views are bound by showUpdateDialog, and updateDownloadProgress
     * writes to them, so progress callbacks assume the dialog has been built.
     */
    private TextView downloadSizeView;
    private TextView progressText;
    private TextView speedView;
    private ProgressBar progressBar;
    private LinearLayout downloadLayout;

    /**
     * Starts as a placeholder that is never added; the first switchFragment hides it and then
     * replaces the reference with a real tab fragment.
     */
    Fragment currentFragment = new Fragment();
    /**
     * Each tab fragment is created once per activity; switchFragment adds it on first use and
     * afterwards only hides or shows it, so its state survives tab switches.
     */
    BaseFragment messageFragment = new MessageFragment();
    BaseFragment dynamicFragment = new DynamicFragment();
    BaseFragment workbenchFragment = new WorkbenchFragment();
    BaseFragment orderFragment = new OrderFragment();
    BaseFragment mineFragment = new MineFragment();

    /**
     * initApp can run up to three times in one start (onCreate, checkLoginState, loginServer);
     * this flag limits the update check to the first call made while logged in.
     */
    private boolean firstLaunch = true;
    /**
     * Set when the user taps the download button; while it is true, a new-version message shows a
     * toast instead of a second dialog. It is cleared on finish or error.
     */
    private boolean isDownloading = false;
    /**
     * Message 3 shows the up-to-date notice only while this is true, and then clears it so the
     * notice appears once.
     */
    private boolean showNewVersionToast = false;

    private Context context = this;

    /**
     * Ensures handleHiddenFunctions runs only once, whether it is reached from the "fromlogin"
     * branch or from a successful loginServer.
     */
    private boolean isFirstCheck = true;

    /**
     * The value "jpush" marks a launch from a push message, which suppresses the update check.
     * onSaved may replace the empty default with null, which TextUtils.isEmpty also treats as
     * empty.
     */
    private String jpushExtra = "";

    private long lastBackPressTime = 0;

    /**
     * Log tag used by the IM login and push-tag callbacks.
     */
    private String logTag = OrganAffairsMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate, so they already hold these values when
        // the base class's onCreate runs.
        statusBarTinted = false;
        requestPermissionOnCreate = true;
        // Window features have to be requested before any content is set, so this call precedes
        // both super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organaffairs_activity_main);
        // The intent extras are read first because initApp, checkLoginState and bindWechat all
        // consult jpushExtra, launchFlag or wechatExtra.
        onSaved();

        isLoggedIn = CommonUtils.getSharedPreferences(activity, "user_info_car").getString("islogin", "false");

        HeWeatherConfig.init("YOUR_HEWEATHER_KEY","");
        // tabViews has to be filled before selectTab indexes into it below.
        initTabs();
        initApp();
        // checkLoginState may call initApp again; firstLaunch keeps that second call from starting
        // another update check.
        checkLoginState();
        // Workbench is shown at start even when logged out, while tapping its tab later requires a
        // login; selectTab(2) marks the matching tab.
        switchFragment(workbenchFragment, "workbench").commit();
        selectTab(2);

    }

    /**
     * Any extra that is missing leaves its field null, including jpushExtra, which loses its
     * empty-string default.
     */
    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            jpushExtra = intent.getStringExtra("jpush");
            LogUtils.info("AppLog", "------------------->" + jpushExtra);
            launchFlag = intent.getStringExtra("flag");
            wechatExtra = intent.getStringExtra("wechat");
        }
    }

    /**
     * Reloads the cached credentials and creates a new download listener and manager on every
     * call. The update check runs only on the first call while logged in and not opened from a
     * push; for example, a logged-out first call leaves firstLaunch true, and the call after a
     * successful loginServer then checks and clears it.
     */
    private void initApp() {
        loadUserPrefs();

        localVersionCode = VersionUtils.getVersionCode(this);
        downloadListener = new DownloadCallback();
        downloadManager = DownloadService.getDownloadManager(this);

        if (firstLaunch && !TextUtils.isEmpty(isLoggedIn) && "true".equals(isLoggedIn)) {
            // This is true unless jpushExtra is exactly "jpush", so a null or absent extra still
            // allows the check.
            if (TextUtils.isEmpty(jpushExtra) || !TextUtils.equals(jpushExtra, "jpush")) {
                checkUpdate();
            }
            firstLaunch = false;
        }
    }

    /**
     * Chooses one of three paths: logged in via the login screen (load IM only), logged in from an
     * earlier session (re-login to the server), or logged out (only initApp).
     */
    private void checkLoginState() {
        SharedPreferences preferencesEnd = CommonUtils.getSharedPreferences(context, "user_info_car");
        isLoggedIn = preferencesEnd.getString("islogin", "false");
        phone = preferencesEnd.getString("phone", "");
        password = preferencesEnd.getString("password", "");

        if ("true".equals(isLoggedIn)) {
            if ("fromlogin".equals(launchFlag)) {
                initApp();
                loadImAccount();
                SharedPreferences spf = CommonUtils.getSharedPreferences(this, "user_info_car");
                String isHidesPersonalTravelFunctions = spf.getString("isHidesPersonalTravelFunctions", "");
                if (isFirstCheck) {
                    handleHiddenFunctions(isHidesPersonalTravelFunctions);
                    isFirstCheck = false;
                }

            } else {
                // The stored credentials may be empty strings if they were never saved; the
                // server's reply then decides which branch of loginServer runs.
                loginServer(phone, password);
            }
        } else {
            initApp();
        }
    }


    /**
     * bindWechat runs in every case except one: a network or Wi-Fi connection plus location
     * enabled, together with the value "NO". For example, an empty value with the network on still
     * reaches bindWechat.
     */
    private void handleHiddenFunctions(String isHidesPersonalTravelFunctions) {
        if ((CommonUtils.isOnline(this) || CommonUtils.isWifi()) && CommonUtils.isLocationEnabled()) {
            if ("NO".equals(isHidesPersonalTravelFunctions)) {

            } else {
                bindWechat();
            }
        } else {
            bindWechat();
        }
    }

    /**
     * Triggers auto-login only when no wechat extra came with the intent, the user is logged in
     * and the stored password fails CommonUtils.isValidPassword.
     */
    private void bindWechat() {

        if (JsonUtils.isBlank(wechatExtra)) {
            //说明情况不属于从微信推动过来的
            if (!CommonUtils.isValidPassword(password) && "true".equals(isLoggedIn)) {
                CommonUtils.performAutoLogin(context);
            }
        }

    }


    /**
     * Requests the user's IM credentials and feature switches (request type 2) and, on a "success"
     * result, stores nine keys in preferences. It then posts LoginImFinishEvent and logs in to
     * chat only when the id and password are non-blank and imLoginAuthSwitch is "YES".
     */
    private void loadImAccount() {
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // Any other result is ignored: nothing is stored and no event is posted.
                if ("success".equals(response.get("result"))) {
                    String reqResultStr = (String) response.get("model");
                    LogUtils.debug("AppLog", "reqResultStr received");
                    // The "model" entry is itself a JSON string, so it is parsed a second time
                    // into a map.
                    Map<String, Object> reqResultMap = JsonUtils.parseJsonToMap(reqResultStr);
                    String imUserIdTem = (String) reqResultMap.get("imUserId");
                    String imPasswordTem = (String) reqResultMap.get("imPassword");

                    String imLoginAuthSwitch = (String) reqResultMap.get("imLoginAuthSwitch");
                    String imShowNewOrderRemindAuthSwitch = (String) reqResultMap.get("imShowNewOrderRemindAuthSwitch");
                    String imShowChatGroupAuthSwitch = (String) reqResultMap.get("imShowChatGroupAuthSwitch");
                    String imShowBusAuthSwitch = (String) reqResultMap.get("imShowBusAuthSwitch");
                    String imShowDriverPassengersAuthSwitch = (String) reqResultMap.get("imShowDriverPassengersAuthSwitch");
                    String imShowVoiceSwitch = (String) reqResultMap.get("imVoiceOpenSwitch");

                    String isCloseDriverFaceRecog = (String) reqResultMap.get("isCloseDriverFaceRecog");

                    Map<String, String> prefsMaps = new HashMap<>();
                    prefsMaps.put("imUserId", imUserIdTem);
                    prefsMaps.put("imPassword", imPasswordTem);
                    prefsMaps.put("imLoginAuthSwitch", imLoginAuthSwitch);
                    prefsMaps.put("imShowNewOrderRemindAuthSwitch", imShowNewOrderRemindAuthSwitch);
                    prefsMaps.put("imShowChatGroupAuthSwitch", imShowChatGroupAuthSwitch);
                    prefsMaps.put("imShowBusAuthSwitch", imShowBusAuthSwitch);
                    prefsMaps.put("imShowDriverPassengersAuthSwitch", imShowDriverPassengersAuthSwitch);
                    prefsMaps.put("imVoiceOpenSwitch", imShowVoiceSwitch);
                    prefsMaps.put("isCloseDriverFaceRecog", isCloseDriverFaceRecog);

                    // Preferences are written before the event is posted, so subscribers that read
                    // them see the new switches.
                    CommonUtils.saveMapToPreferences(OrganAffairsMainActivity.this, prefsMaps, "user_info_car");

                    // Posted even when the chat login below is skipped.
                    EventBus.getDefault().post(new LoginImFinishEvent());

                    if (!JsonUtils.isBlank(imUserIdTem) && !JsonUtils.isBlank(imPasswordTem)) {
                        if (!JsonUtils.isBlank(imLoginAuthSwitch) && TextUtils.equals("YES", imLoginAuthSwitch)) {
                            loginIm(imUserIdTem, imPasswordTem);
                        }
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.userImAuthUrl);
    }


    /**
     * Does nothing if the chat manager reports a session already. Otherwise the chat database is
     * reset and the current user set before the login call, so both are in place when the success
     * callback loads groups and conversations.
     */
    private void loginIm(String userId, String imPassword) {
        if (ChatManager.getInstance().isLoggedIn()) {
            Log.d(logTag, "已登录");
        } else {
            //重置 消息数据库
            ChatDbHelper.getInstance().reset();
            ChatManager.getInstance().setCurrentUser(userId);
            Log.d(logTag, "EMClient.getInstance().login");
            EMClient.getInstance().login(userId, imPassword, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The callback can arrive after onDestroy; the flag stops it from using this
                    // activity then.
                    if (isDestroyed)
                        return;
                    Log.d(logTag, "EM login: onSuccess");
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // The user model is built with this activity as context and stored in the chat
                    // manager after the conversations are loaded.
                    UserApiModel userApiModel = ChatManager.getInstance().getUserModel(OrganAffairsMainActivity.this);
                    ChatManager.getInstance().setUserModel(userApiModel);
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(logTag, "EM login: onProgress");
                }

                @Override
                public void onError(int code, String message) {
                    Log.d(logTag, "EM login: onError: " + code + "message" + message);
                }
            });
        }
    }


    /**
     * 提交服务器登录
     */
    private void loginServer(final String username, final String password) {
        // Three outcomes follow: success stores the session and starts the logged-in flow; a
        // non-success reply shows the server message and sets islogin to false; a null result also
        // wipes the stored session keys. Both failure branches open the login screen.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        RequestTask userTask = new RequestTask(context, null);
        userTask.setRequestType(0);
        userTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> heards) {
                // A null result gets the most thorough logout, with every listed session key
                // blanked and the two flags reset to "NO".
                if (result != null) {
                    if ("success".equals(result.get("result"))) {
                        Map<String, String> prefsMap = new HashMap<>();
                        Map<String, String> map = JsonUtils.convertToStringMap(result);
                        prefsMap.put("password", password);
                        prefsMap.put("islogin", "true");
                        // The server map is merged after password and islogin are put, so a
                        // response key with either name would replace the value set here.
                        prefsMap.putAll(map);
                        // The phone used for push tags comes from the server response, not from
                        // the stored preference.
                        phone = map.get("phone");
                        registerAliasTags(phone);
                        // The same response fields are also added to the application's default
                        // headers.
                        CarEasyApplication.getInstance().defaultHeaders.putAll(map);
                        CommonUtils.saveMapToPreferences(context, prefsMap, "user_info_car");
                        isLoggedIn = "true";
                        // isLoggedIn is set to "true" first, so this initApp call can start the
                        // update check if none has run yet.
                        initApp();
                        OrganSwitchManager.getInstance().load(OrganAffairsMainActivity.this, false).notifyListener();
                        SharedPreferences spf = CommonUtils.getSharedPreferences(context, "user_info_car");
                        Intent intent = new Intent();
                        // Announces the successful login to broadcast receivers listening for this
                        // action.
                        intent.setAction("com.zkml.rentcar.loginsuccess.action");
                        sendBroadcast(intent);
                        loadImAccount();
                        // Same once-only guard as in checkLoginState, so hidden-function handling
                        // runs once per activity.
                        if (isFirstCheck) {
                            String isHidesPersonalTravelFunctions = spf.getString("isHidesPersonalTravelFunctions", "");
                            handleHiddenFunctions(isHidesPersonalTravelFunctions);
                            isFirstCheck = false;
                        }

                    } else {
                        // Unlike the null branch, only islogin is reset here; the other stored
                        // session keys stay as they were.
                        String message = (String) result.get("message");
                        showToast(message);
                        Map<String, String> prefsMap = new HashMap<>();
                        prefsMap.put("islogin", "false");
                        CommonUtils.saveMapToPreferences(context, prefsMap, "user_info_car");
                        isLoggedIn = "false";
                        launchActivity(LoginMainActivity.class);
                    }
                } else {
                    Map<String, String> prefsMap = new HashMap<>();
                    prefsMap.put("islogin", "false");
                    prefsMap.put("str_gongwu", "");
                    prefsMap.put("str_rent", "");
                    prefsMap.put("sessionId", "");
                    prefsMap.put("token", "");
                    prefsMap.put("private_organid", "");
                    prefsMap.put("realname", "");
                    prefsMap.put("role_type", "");
                    prefsMap.put("isdriver", "");
                    prefsMap.put("isdiaodu", "");
                    prefsMap.put("ischeck", "");
                    prefsMap.put("ismajor", "");
                    prefsMap.put("servermodel", "");
                    prefsMap.put("centerOrganid", "");
                    prefsMap.put("isinputwatch", "");
                    prefsMap.put("orgnano", "");
                    prefsMap.put("organid", "");
                    prefsMap.put("orgnaname", "");
                    prefsMap.put("bancheorganid", "");
                    prefsMap.put("phoneMap", "");
                    prefsMap.put("isCanFuPin", "NO");
                    prefsMap.put("isLawDriver", "NO");
                    prefsMap.put("checkStatus", "");
                    CommonUtils.saveMapToPreferences(context, prefsMap, "user_info_car");
                    launchActivity(LoginMainActivity.class);
                }
            }
        });
        // A new cached thread pool is created for each call to run this request.
        userTask.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, params);
    }


    /**
     * Splits the value on commas into an ordered set, which drops duplicates, so "a,a" gives {a}.
     * If any piece fails NetworkUtils.isValidTag, the method returns without sending anything, so
     * "a,b" with an invalid "b" registers no tags at all.
     */
    private void registerAliasTags(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String aliasAndTags = phone;
            String[] split = aliasAndTags.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String tag : split) {
                if (!NetworkUtils.isValidTag(tag)) {
                    return;
                }
                tagSet.add(tag);
            }
            // Message 1002 is sent through the handler, so the push SDK call is made on the main
            // thread.
            messageHandler.sendMessage(messageHandler.obtainMessage(1002, tagSet));
        }
    }


    /**
     * Code 0 is logged as success, 6002 (timeout) schedules a retry after 1000 * 60 = 60000 ms if
     * the network is available, and any other code is only logged as an error.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(logTag, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(logTag, logs);
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // The same tag set is posted again as message 1002, so retries repeat for
                        // as long as timeouts continue with a network present. onDestroy clears
                        // any retry still pending.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        Log.i(logTag, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(logTag, logs);
            }
        }
    };

    /**
     * Missing keys fall back to "false" for islogin and to empty strings for the rest.
     */
    private void loadUserPrefs() {
        SharedPreferences spf = CommonUtils.getSharedPreferences(this, "user_info_car");
        isLoggedIn = spf.getString("islogin", "false");
        organId = spf.getString("organid", "");
        versionXmlUrl = spf.getString("versionXmlUrl", "");
        phone = spf.getString("phone", "");
        password = spf.getString("password", "");
        imUserId = spf.getString("imUserId", "");
        imPassword = spf.getString("imPassword", "");
    }

    /**
     * Every tab view gets this activity as its click listener, and the array is filled in the
     * index order that onClick passes to selectTab.
     */
    private void initTabs() {
        OrganaffairsUnReadTextView message = (OrganaffairsUnReadTextView) findViewById(R.id.tab_message);
        message.setOnClickListener(this);
        TextView logistics = (TextView) findViewById(R.id.tab_logistics);
        logistics.setOnClickListener(this);
        TextView workbench = (TextView) findViewById(R.id.tab_workbench);
        workbench.setOnClickListener(this);
        TextView order = (TextView) findViewById(R.id.tab_order);
        order.setOnClickListener(this);
        TextView my = (TextView) findViewById(R.id.tab_my);
        my.setOnClickListener(this);
        tabViews = new View[5];
        tabViews[0] = message;
        tabViews[1] = logistics;
        tabViews[2] = workbench;
        tabViews[3] = order;
        tabViews[4] = my;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the handler queue is cleared, so pending update results or the
        // delayed tag retry are dropped rather than handled on a finished activity.
        isDestroyed = true;
        messageHandler.removeCallbacksAndMessages(null);
        LogUtils.info("MainTabActivity", "onDestroy");
        // Resets the stored "isDown" flag when the screen goes away.
        PreferenceUtils.saveBoolean(this, "isDown", false);
        super.onDestroy();
    }

    /**
     * Read by messageHandler and the chat-login callback to ignore results that arrive after
     * onDestroy.
     */
    private boolean isDestroyed = false;


    /**
     * The message and workbench tabs require isLoggedIn to be "true" and otherwise open the login
     * screen. The other three tabs open regardless. Each branch commits the transaction before
     * updating the tab highlight.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tab_message) {
            if ("true".equals(isLoggedIn)) {
                switchFragment(messageFragment, "message").commit();
                selectTab(0);
            } else {
                showToast("您还没有登录哦~");
                launchActivity(LoginMainActivity.class);
            }


        } else if (i == R.id.tab_logistics) {
            switchFragment(dynamicFragment, "logistics").commit();
            selectTab(1);
        } else if (i == R.id.tab_workbench) {
            if ("true".equals(isLoggedIn)) {
                switchFragment(workbenchFragment, "workbench").commit();
                selectTab(2);
            } else {
                showToast("您还没有登录哦~");
                launchActivity(LoginMainActivity.class);
            }


        } else if (i == R.id.tab_order) {
            switchFragment(orderFragment, "order").commit();
            selectTab(3);
        } else if (i == R.id.tab_my) {
            switchFragment(mineFragment, "user").commit();
            selectTab(4);
        }
    }

    /**
     * Returns an uncommitted transaction, so the caller must commit it. A target that has not been
     * added is added to home_frame with its tag after the current one is hidden; an added target
     * is shown while the current one is hidden. currentFragment is updated immediately, before the
     * commit takes effect.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.home_frame, targetFragment, tag);
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }

        currentFragment = targetFragment;

        return transaction;
    }

    /**
     * position must be 0 to 4, the length of tabViews; exactly that tab ends up selected and every
     * other tab is cleared.
     */
    private void selectTab(int position) {
        int size = tabViews.length;
        View tabView = tabViews[position];
        tabView.setSelected(true);
        for (int j = 0; j < size; j++) {
            if (j != position) {
                tabViews[j].setSelected(false);
            }
        }
    }

    /**
     * 监听返回，需要根据情况结束程序
     * 1、第一次按提示一声
     * 2、第二次按结束程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, a back press at t=0 shows the tip and records the time; a second press at
        // t=1500 ms finishes all tracked activities and kills the process, while one at t=2500 ms
        // only shows the tip again. Any other key goes to the default handling.
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                //第一次按会触发以下事件
                showToast(getString(R.string.back_exit_tips));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                //2秒内按第二次会直接结束程序！
                ActivityLifecycleTracker.getInstance().finishAll();
                Process.killProcess(Process.myPid());
                System.exit(0);

            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Builds the update dialog and binds the progress views used by later download callbacks. When
     * force is "true", both the close icon and cancel exit the app instead of dismissing the
     * dialog. The download button swaps the four and five layouts, shows the progress area, marks
     * a download as running and starts it.
     */
    private void showUpdateDialog() {
        View contentView = View.inflate(context, R.layout.car_easy_rent_update_dialog, null);
        updateDialog = CommonUtils.showDialog(context, contentView, 1.0f, 0.5f);
        TextView versio_log = (TextView) contentView.findViewById(R.id.updaterizhi);
        String force = "";
        if (updateInfo != null) {
            String updatelog = updateInfo.getUpdatelog();
            force = updateInfo.getForce();
            // The update log uses "|" as a line separator, so "a|b" is shown as two lines.
            versio_log.setText(updatelog.replace("|", "\n"));
        }
        // A final copy is needed because the click listeners below capture it; it stays empty when
        // updateInfo is null, which disables the forced-exit path.
        final String forceValue = force;
        TextView newversion = (TextView) contentView.findViewById(R.id.titleversion);
        TextView cancel = (TextView) contentView.findViewById(R.id.canceldialog);
        TextView subimt = (TextView) contentView.findViewById(R.id.subimtdialog);
        downloadSizeView = (TextView) contentView.findViewById(R.id.downloadSize);
        progressText = (TextView) contentView.findViewById(R.id.tvProgress);
        speedView = (TextView) contentView.findViewById(R.id.netSpeed);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pbProgress);
        downloadLayout = (LinearLayout) contentView.findViewById(R.id.showdownload);
        final LinearLayout four = (LinearLayout) contentView.findViewById(R.id.four);
        final LinearLayout five = (LinearLayout) contentView.findViewById(R.id.five);
        ImageView delete = (ImageView) contentView.findViewById(R.id.iv_delete);

        Log.d("UpdateLog", "force: " + forceValue);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(forceValue) && "true".equals(forceValue)) {
                    ApkInstallUtils.exitApp();
                } else {
                    updateDialog.dismiss();
                }
            }
        });

        // newVersionName was set by UpdateCheckTask before it posted message 0.
        newversion.setText(getString(R.string.newversion) + "(" + newVersionName + ")");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(forceValue) && "true".equals(forceValue)) {
                    ApkInstallUtils.exitApp();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        subimt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                four.setVisibility(View.GONE);
                five.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                isDownloading = true;
                startDownload();
            }
        });
    }

    /**
     * Without storage permission, the request is made with code 1 and the download starts in
     * onRequestPermissionsResult once permission is granted.
     */
    private void startDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            downloadManager.download(updateInfo.getUrl(), downloadListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length == 0)
            return;
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadManager.download(updateInfo.getUrl(), downloadListener);
            } else {
                //用户不同意请求权限
                showToast(R.string.denied_storage_permission);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs from the path saved in onFinish when request code 10086 comes back with
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            CommonUtils.installApkFromResult(new File(downloadedFilePath), this);
        }
    }

    /**
     * Writes current and total size, speed and percentage into the dialog views. The percentage
     * keeps two decimals: a progress of 0.4567 becomes 4567 after scaling and rounding, then 45.67
     * after dividing by 100. The bar uses raw byte counts cast to int.
     */
    private void updateDownloadProgress(DownloadTask task) {
        String currentSize = Formatter.formatFileSize(context, task.getCurrentSize());
        String totalSize = Formatter.formatFileSize(context, task.getTotalSize());
        downloadSizeView.setText(currentSize + "/" + totalSize);
        String speed = Formatter.formatFileSize(context, task.getSpeed());
        speedView.setText(speed + "/s");
        progressText.setText(Math.round(task.getProgress() * 10000) * 1f / 100 + "%");
        progressBar.setMax((int) task.getTotalSize());
        progressBar.setProgress((int) task.getCurrentSize());
    }

    /**
     * Each call starts a new thread; results come back only through messageHandler messages.
     */
    private void checkUpdate() {
        UpdateCheckTask updateCheckTask = new UpdateCheckTask();
        new Thread(updateCheckTask).start();
    }

    /**
     * Created without a looper argument while the activity is constructed, so it is tied to the
     * main thread's looper and handleMessage runs there. Codes: 0 new version, 1 check failed, 2
     * download failed, 3 already up to date, 1002 set push tags.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isDestroyed)
                return;
            switch (msg.what) {
                //当有新版本
                case 0:
                    if (isDownloading) {
                        showToast(getString(R.string.gengxingzhong));
                    } else {
                        showUpdateDialog();
                    }

                    break;
                case 1:
                    CommonUtils.showMessage(((Activity) context), getString(R.string.errorservice));
                    break;
                case 2:
                    CommonUtils.showMessage((Activity) context, getString(R.string.dowloadfailed));
                    break;
                case 3:
                    if (showNewVersionToast) {
                        CommonUtils.showMessage((Activity) context, getString(R.string.newversionnow));
                        showNewVersionToast = false;
                    }
                    break;
                case 1002:
                    // msg.obj carries the tag set built in registerAliasTags or echoed back by the
                    // timeout retry. The alias argument is null, and the outcome arrives in
                    // tagAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
                    break;

            }

        }
    };

    /**
     * Downloads and parses the version XML off the main thread and compares the server version
     * code with the installed one. For example, server 12 against local 11 posts message 0 (new
     * version), while 11 against 11 posts message 3. The stream and connection are closed in
     * finally on every path.
     */
    private class UpdateCheckTask implements Runnable {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inStream = null;
            try {
                SharedPreferences spf = CommonUtils.getSharedPreferences(context, "user_info_car");
                versionXmlUrl = spf.getString("versionXmlUrl", "");
                String path = versionXmlUrl;
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                // Only connecting is limited to 5000 ms; reading the response has no timeout set
                // here.
                conn.setConnectTimeout(5000);
                inStream = conn.getInputStream();
                // updateInfo is assigned on this worker thread and read later on the main thread
                // after the handler message arrives.
                updateInfo = UpdateInfoParser.parse(inStream);
                int servercode = Integer.parseInt(updateInfo.getVersion());
                newVersionName = updateInfo.getVersionName();

                Log.e("UpdateLog", "servercode: " + servercode + " localversioncode: " + localVersionCode);
                if (servercode > localVersionCode) {
                    //当有新版本升级
                    android.os.Message msg = new android.os.Message();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 3;
                    messageHandler.sendMessage(msg);
                }
            } catch (NumberFormatException e) {
                // A non-numeric version lands here, ahead of the general handler, so only the
                // stack trace is printed and no message is posted; the user sees neither an error
                // nor the up-to-date notice.
                e.printStackTrace();
            } catch (Exception e) {
                android.os.Message msg = new android.os.Message();
                // Any other failure, such as an empty or malformed URL or a network error, posts
                // message 1 so the main thread shows the server error message.
                msg.what = 1;
                messageHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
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
     * Bridges download events to the dialog. Progress redraws the dialog views; finishing
     * dismisses the dialog, clears isDownloading, saves the file path and starts installation; an
     * error clears isDownloading and shows the error code text when there is one, leaving the
     * dialog open.
     */
    private class DownloadCallback extends DownloadListenerBase {
        @Override
        public void onProgress(DownloadTask task) {
            updateDownloadProgress(task);
        }

        @Override
        public void onFinish(DownloadTask task) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            isDownloading = false;
            showToast(R.string.downloadsuccess);
            downloadedFilePath = task.getFilePath();
            CommonUtils.installApk(new File(task.getFilePath()), OrganAffairsMainActivity.this);
        }

        @Override
        public void onError(DownloadTask task, String errorCode, Exception e) {
            isDownloading = false;
            if (errorCode != null) {
                showToast(errorCode);
            }
        }
    }

}
