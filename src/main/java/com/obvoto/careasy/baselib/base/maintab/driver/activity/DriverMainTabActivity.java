/*
 * Runs the driver app's main screen: three bottom tabs (tasks, work platform, personal page) whose
 * fragments are created on first use and then shown or hidden in one container, all driven by the
 * signed-in state kept in the "user_info_car" preferences. onCreate reads the launch extras and
 * registers a broadcast receiver and an EventBus subscriber for task-count changes. It then either
 * replays the stored phone and password through login2, or, when coming from the login screen,
 * loads task counts, order-form config and the chat account directly. Most methods share mutable
 * fields such as loginState and isLoad, and loadTaskCounts and loadPostForms do nothing until a
 * login path or onNewIntent has set isLoad. A background version check posts its result to a
 * main-thread Handler, which opens the update dialog behind an APK download and install; the same
 * Handler also applies JPush tags built from the phone field.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.activity;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.chatui.db.ChatDbHelper;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.maintab.MainTabCallback;
import com.obvoto.careasy.baselib.base.maintab.common.bean.MainMyCarCountEvent;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainMyFragment;
import com.obvoto.careasy.baselib.base.maintab.driver.bean.DriverTaskNumUpdateEvent;
import com.obvoto.careasy.baselib.base.maintab.driver.fragment.DriverTaskFragment;
import com.obvoto.careasy.baselib.base.maintab.driver.fragment.DriverWorkPlatformFragment;
import com.obvoto.careasy.baselib.base.mysetting.bean.SetTextSizeFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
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
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.PreferenceUtils;
import com.obvoto.careasy.baselib.library.utils.UpdateInfoParser;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;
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

public class DriverMainTabActivity extends BaseActivity implements MainTabCallback, MainMyFragment.LinkActivityListener {

    /**
     * Mirrors the "islogin" preference as the string "true" or "false". It is re-read by
     * loadPreferences, refreshLoginState and checkLogin and set directly by login2, and onTask,
     * onWorkPlate and loadTaskCounts all compare against "true".
     */
    private String loginState = "false";
    /**
     * initLoginState clears this only inside its logged-in branch. If the first call happens while
     * logged out, the flag stays true, so the version check still runs once when login2 later
     * succeeds and calls initLoginState again.
     */
    private boolean isOnCreate = true;//是否是onCreate方法调用 后期检查更新（在用户在登录界面登录后检查更新，如果在onCreate方法调用下面方法）
    private String phone;
    private String password;

    private String checkStatus;//验车员状态
    private String organId;
    private String isDiaodu;//调度员
    private String isDriver;//司机
    private String isMajor;//队长
    private String imUserId;
    private String imPassword;
    private LinearLayout downloadLayout;
    private ProgressBar progressBar;
    /**
     * The badge is shown or hidden from three sources: the task-count response in loadTaskCounts,
     * DriverTaskNumUpdateEvent from EventBus, and TaskNumReceiver broadcasts.
     */
    private ImageView unreadBadge;//任务未读提示

    /**
     * Launch extra; the value "fromlogin" tells checkLogin and onNewIntent that the login screen
     * already authenticated, so no second network login is made.
     */
    private String flag;
    /**
     * Address of the version descriptor, read from preferences and fetched by UpdateCheckTask on a
     * worker thread.
     */
    private String versionXmlUrl;
    /**
     * Installed version code, set in initLoginState and compared in UpdateCheckTask against the
     * server's numeric version.
     */
    private int localVersionCode;
    private String versionName;
    private Dialog dialog;
    /**
     * Written by the UpdateCheckTask thread and later read on the main thread by showUpdateDialog,
     * startDownload and onRequestPermissionsResult for the changelog, force flag and APK URL.
     */
    private UpdataInfo info;
    /**
     * Set true when the user confirms the download and reset by DownloadListener2 on finish or
     * error. While it is true, a new "update available" message shows a toast instead of opening a
     * second dialog.
     */
    private boolean downloadding = false;
    private DownloadManager manager;
    private DownloadListener2 listener;
    private TextView downloadSize;
    private TextView tvProgress;
    private TextView netSpeed;
    /**
     * Holds the activity itself; used wherever an Activity or Context is needed, including the
     * cast in the Handler's tip dialogs.
     */
    private Context activityContext = DriverMainTabActivity.this;

    private String wechat;
    private TextView title;
    private RelativeLayout topShow;
    private RadioButton myBt;
    private RadioButton taskBt;
    private RadioButton moreBt;
    /**
     * Push launch marker from the intent. When it equals "jpush", initLoginState skips the
     * automatic version check for that pass.
     */
    private String jpush = "";
    private MainMyFragment mainMyFragment;
    private DriverTaskFragment homeTaskFragment;
    private DriverWorkPlatformFragment driverWorkPlatformFragment;

    private String TAG = DriverMainTabActivity.class.getSimpleName();
    private boolean isDestroy = false;
    /**
     * Lets loadCarCounts run only when the work platform tab is entered from another tab. Tab 1
     * then tab 1 again loads once; tab 1, tab 2, tab 1 loads twice, because cases 0 and 2 reset
     * the flag.
     */
    private boolean isFirstSelectPlatform = false;
    //登录完成后才加载任务数和表单配置
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields inherited from BaseActivity, assigned before super.onCreate runs.
        statusBarTinted = false;
        requestPermissionOnCreate = true;
        // The window feature must be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main_driver);
        // Paired with the unregister call at the end of onDestroy; both onReceiveEvent subscribers
        // run on the main thread.
        EventBus.getDefault().register(this);
        //初始化极光跳转数据
        readIntent();
        // Views must exist before selectTab and the receiver callbacks touch the tab buttons, top
        // bar and badge.
        initViews();
        //注册广播。相关通知
        registerTaskReceiver();
        //判断初次进入app时是否登录
        initLoginState();
        //实时刷新是否已登录
        refreshLoginState();
        //检测司机初次进入app时是否登录
        checkLogin();
        //再确定跳转到指定的Tab页
        if(!TextUtils.isEmpty(jpush) && TextUtils.equals(jpush, "jpush")){
            //默认选择我的页面
            selectTab(2);
            // Cleared after initLoginState has already used it, so only this first pass is
            // affected; onNewIntent can set it again.
            jpush = "";
        }else{
            //默认选择我的页面
            selectTab(2);
        }
        // Same reset as selecting tab 2: the shared font-size store goes to level 0 and the
        // launcher icon badge count is removed.
        FontSizeStore.getInstance().setLevel(0);
        // The manufacturer is compared case-insensitively, and on the one excluded vendor the
        // badge is not cleared.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.removeCount(activityContext.getApplicationContext());
        }
    }

    /**
     * Fetches repair-task counts for the stored user and organisation and broadcasts them as a
     * MainMyCarCountEvent. It is called after a successful login2 and on first entry to the work
     * platform tab, and nothing is posted when the model cannot be parsed.
     */
    private void loadCarCounts() {
        //拿到存储中的数据
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        String adminUserId = preferences.getString("applyUserId", "");
        String organid = preferences.getString("organid", "");

        Map<String, String> param = new HashMap<>();
        // The driver app picks between the main and other deploy-sign constants itself; other app
        // types leave the choice to CommonUtils.putDeploySign.
        if (CommonUtils.isDriverApp()) {
            if (CommonUtils.isMainDeploy()) {
                param.put("deploySign", CarEasyApiConstants.deploySignMain);
            } else {
                param.put("deploySign", CarEasyApiConstants.deploySignOther);
            }
        } else {
            CommonUtils.putDeploySign(param, "deploySign");
        }
        param.put("isNeedInterceptUrl", "YES");
        param.put("userId", adminUserId);
        param.put("organId", organid);

        HttpRequestTask httpRequestTask = new HttpRequestTask(this, null);
        httpRequestTask.setLoadingMode(2);
        httpRequestTask.setHttpCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resultObj) {
                // "model" is a JSON string; each count is forwarded as a string and is null when
                // its key is absent from the response.
                String model = (String) resultObj.get("model");
                Map<String, Object> carCountsMap = JsonUtils.parseToMap(model);
                if (carCountsMap != null) {
                    String checkCount = (String) carCountsMap.get("checkCount");
                    String bidCount = (String) carCountsMap.get("bidCount");
                    String acceptCount = (String) carCountsMap.get("acceptCount");

                    MainMyCarCountEvent mainMyCarCountEvent = new MainMyCarCountEvent();
                    mainMyCarCountEvent.setCheckCount(checkCount);
                    mainMyCarCountEvent.setBidCount(bidCount);
                    mainMyCarCountEvent.setAcceptCount(acceptCount);
                    EventBus.getDefault().post(mainMyCarCountEvent);
                }
            }
        });
        httpRequestTask.execute(CarEasyApiConstants.repairTaskCountUrl, param);
    }

    /**
     * onTabSelected and onTabUnselected run the same refresh: reload form config, refresh the task
     * list (or only the badge counts when the task fragment has not been created yet), refresh
     * platform counts and user info, then re-read preferences.
     */
    @Override//切换到政务
    public void onTabSelected() {
        loadPostForms();
        Log.i(TAG, "switchGov: ");
        // The task fragment exists only after tab 0 has been opened once; before that,
        // loadTaskCounts updates just the badge.
        if (homeTaskFragment != null) {
            //租车切换到政务
            homeTaskFragment.loadTasks(2);
        } else {
            loadTaskCounts();
        }
        if (driverWorkPlatformFragment != null) {
            driverWorkPlatformFragment.refreshCounts();
        }
        if (mainMyFragment != null) {
            mainMyFragment.refreshUserInfo();
        }
        // Preferences are re-read last so fields reflect anything the refreshes saved;
        // refreshLoginState then reads "islogin" a second time.
        loadPreferences();
        refreshLoginState();
    }

    /**
     * Same sequence as onTabSelected, with the form config requested before the log line.
     */
    @Override//切换到租车
    public void onTabUnselected() {

        Log.i(TAG, "switchRent: ");
        loadPostForms();
        if (homeTaskFragment != null) {
            homeTaskFragment.loadTasks(2);
        } else {
            loadTaskCounts();
        }
        if (driverWorkPlatformFragment != null) {
            driverWorkPlatformFragment.refreshCounts();
        }
        if (mainMyFragment != null) {
            mainMyFragment.refreshUserInfo();
        }
        loadPreferences();
        refreshLoginState();
    }

    /**
     * Looks up the tab buttons, top bar, title and badge. resetTabIcons and selectTab dereference
     * these views without null checks.
     */
    private void initViews() {
        //下面的三个Tab页面
        moreBt = (RadioButton) findViewById(R.id.rb_workplate);
        taskBt = (RadioButton) findViewById(R.id.rb_task);
        myBt = (RadioButton) findViewById(R.id.rb_my);

        topShow = (RelativeLayout) findViewById(R.id.topshow);
        title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(getResources().getString(R.string.onmessage));
        unreadBadge = (ImageView) findViewById(R.id.unread_msg_num_drivertask);
        // From KitKat on, the top bar gets a top margin equal to the status bar height, so it
        // starts below that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            topShow.setLayoutParams(lp);
        }
    }

    /**
     * 加载偏好设置中的值
     */
    private void loadPreferences() {
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        // Absent keys fall back to "false" for the login flag and to an empty string for every
        // other field.
        loginState = preferences.getString("islogin", "false");
        organId = preferences.getString("organid", "");
        versionXmlUrl = preferences.getString("versionXmlUrl", "");
        phone = preferences.getString("phone", "");
        password = preferences.getString("password", "");
        checkStatus = preferences.getString("ischeck", "");
        isDiaodu = preferences.getString("isdiaodu", "");
        isDriver = preferences.getString("isdriver", "");
        isMajor = preferences.getString("ismajor", "");

        // loadImAccount's callback saves fresh IM values to preferences through its own locals;
        // these fields change only when loadPreferences runs again.
        imUserId = preferences.getString("imUserId", "");
        imPassword = preferences.getString("imPassword", "");
    }

    /**
     * 初始化登陆的动态参数
     */
    private void initLoginState() {
        // Runs from onCreate, checkLogin and login2, so it can execute several times. Each call
        // re-reads preferences, recomputes the local version code, creates a new download listener
        // and fetches the download manager.
        loadPreferences();
        localVersionCode = VersionUtils.getVersionCode(this);
        listener = new DownloadListener2();
        manager = DownloadService.getDownloadManager(this);
        // The version check runs only on the first logged-in pass and not for push launches.
        // Example: onCreate with islogin "true" and no jpush starts the check and clears
        // isOnCreate, so the later call from the "fromlogin" branch of checkLogin skips it.
        if (isOnCreate && !TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if (TextUtils.isEmpty(jpush) || !TextUtils.equals(jpush, "jpush")) {
                checkVersion();
            }
            isOnCreate = false;
        }

    }

    /**
     * 读取传入的值
     */
    private void readIntent() {
        // Missing extras come back as null. Later checks go through TextUtils.isEmpty or
        // JsonUtils.isEmpty before comparing.
        Intent intent = getIntent();
        if (intent != null) {
            jpush = intent.getStringExtra("jpush");
            LogUtils.print("zkml", "------------------->" + jpush);
            flag = intent.getStringExtra("flag");
            wechat = intent.getStringExtra("wechat");
        }
    }



    @Override
    public void onVersionUpdateClick() {
        // Marks this as a user-requested check, so an "already up to date" result shows a tip
        // instead of staying silent.
        forceCheck = true;
        checkVersion();
    }

    /**
     * Read and cleared only by the Handler's up-to-date branch.
     */
    private boolean forceCheck = false;
    /**
     * 检查登录状态去登录
     */
    private void checkLogin() {
        // Reads the preferences directly rather than through loadPreferences, so only the login
        // flag, phone and password are refreshed here.
        SharedPreferences preferences = CommonUtils.getPreferences(activityContext, "user_info_car");
        loginState = preferences.getString("islogin", "false");
        phone = preferences.getString("phone", "");
        password = preferences.getString("password", "");
        if ("true".equals(loginState)) {
            // The weak-password tip is shown only when there is no wechat extra and the stored
            // password fails CommonUtils.isPasswordValid.
            if (JsonUtils.isEmpty(wechat) && !CommonUtils.isPasswordValid(password)) {
                CommonUtils.showPasswordTip(activityContext);
            }
            // Coming from the login screen, the session is already saved, so isLoad is set first
            // to let loadTaskCounts and loadPostForms pass their guards.
            if ("fromlogin".equals(flag)) {
                initLoginState();
                isLoad = true;
                loadTaskCounts();
                loadPostForms();
                loadImAccount();
            } else {
                // Any other launch with a saved login replays the stored credentials; login2 runs
                // initLoginState and the loads itself on success.
                login2(phone, password);
            }
        } else {
            // Logged out: only the local setup runs, and the version check is skipped because
            // loginState is not "true".
            initLoginState();
        }
    }

    /**
     * Fetches the user's chat account and feature switches and saves them all to "user_info_car".
     * It then logs into chat only when both the id and the password are non-empty and
     * imLoginAuthSwitch equals "YES".
     */
    private void loadImAccount() {

        RequestTask requestTask = new RequestTask(activityContext, null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObj, Map<String, String> heads) {
                // A null response is treated like a failed result and nothing is saved.
                String result = resultObj == null ? null : (String) resultObj.get("result");
                if ("success".equals(result)) {
                    Map<String, Object> resultModel = JsonUtils.parseToMap((String) resultObj.get("model"));
                    if (resultModel == null) {
                        return;
                    }
                    String imUserId = (String) resultModel.get("imUserId");
                    String imPassword = (String) resultModel.get("imPassword");
                    String imLoginAuthSwitch = (String) resultModel.get("imLoginAuthSwitch");
                    String imShowNewOrderRemindAuthSwitch = (String) resultModel.get("imShowNewOrderRemindAuthSwitch");
                    String imShowChatGroupAuthSwitch = (String) resultModel.get("imShowChatGroupAuthSwitch");
                    String imShowBusAuthSwitch = (String) resultModel.get("imShowBusAuthSwitch");
                    String imShowDriverPassengersAuthSwitch = (String) resultModel.get("imShowDriverPassengersAuthSwitch");
                    String imVoiceOpenSwitch = (String) resultModel.get("imVoiceOpenSwitch");
                    String isCloseDriverFaceRecog = (String) resultModel.get("isCloseDriverFaceRecog");

                    Map<String, String> sendMap = new HashMap<>();
                    sendMap.put("imUserId", imUserId);
                    sendMap.put("imPassword", imPassword);
                    sendMap.put("imLoginAuthSwitch", imLoginAuthSwitch);
                    sendMap.put("imShowNewOrderRemindAuthSwitch", imShowNewOrderRemindAuthSwitch);
                    sendMap.put("imShowChatGroupAuthSwitch", imShowChatGroupAuthSwitch);
                    sendMap.put("imShowBusAuthSwitch", imShowBusAuthSwitch);
                    sendMap.put("imShowDriverPassengersAuthSwitch", imShowDriverPassengersAuthSwitch);
                    sendMap.put("imVoiceOpenSwitch", imVoiceOpenSwitch);
                    sendMap.put("isCloseDriverFaceRecog", isCloseDriverFaceRecog);

                    // The switches are stored before the login decision, so they are persisted
                    // even when chat login is skipped.
                    CommonUtils.savePreferences(DriverMainTabActivity.this, sendMap, "user_info_car");

                    if (!JsonUtils.isEmpty(imUserId) && !JsonUtils.isEmpty(imPassword)) {
                        if (!JsonUtils.isEmpty(imLoginAuthSwitch) && TextUtils.equals("YES", imLoginAuthSwitch)) {
                            loginIm(imUserId, imPassword);
                        }
                    }
                }
            }
        });

        requestTask.execute(CarEasyApiConstants.userImAuthUrl);
    }

    //检查更新
    private void checkVersion() {
        // Each call starts a new thread with no de-duplication, so two quick requests run two
        // checks. Results come back through the Handler.
        Runnable runnable = new UpdateCheckTask();
        Thread t = new Thread(runnable);
        t.start();
    }



    //实时刷新是否登陆
    private void refreshLoginState() {
        // Reads only the login flag; the other cached fields keep their last values.
        SharedPreferences preferences = CommonUtils.getPreferences(activityContext, "user_info_car");
        loginState = preferences.getString("islogin", "false");
    }

    /**
     * 登录
     */
    private void login2(final String name, final String psw) {
        // Replays a username and password login. On success it saves the response, tags the device
        // for push, restarts the post-login loads and logs into chat; on failure it marks the user
        // logged out and opens the login screen.
        Map<String, String> param = new HashMap<>();
        param.put("username", name);
        param.put("password", psw);
        // The app-type parameter is sent only from the driver app.
        if (CommonUtils.isDriverApp()) {
            param.put("appType", "DRIVER_APP");
        }
        RequestTask requestTask = new RequestTask(activityContext, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObj, Map<String, String> heads) {
                if (resultObj != null) {
                    String result = (String) resultObj.get("result");
                    if ("success".equals(result)) {
                        Map<String, String> sendMap = new HashMap<String, String>();
                        // Password and login flag go into sendMap first and the response fields
                        // after them, so a response field with the same key replaces them.
                        Map<String, String> realMap = JsonUtils.toStringMap(resultObj);
                        sendMap.put("password", psw);
                        sendMap.put("islogin", "true");
                        sendMap.putAll(realMap);
                        // The phone value may hold several comma-separated entries; setJPushTags
                        // turns them into push tags.
                        phone = realMap.get("phone");
                        //极光推送设置Tags信息
                        setJPushTags(phone);
                        // The same response fields are merged into the application's
                        // defaultHeaders map.
                        CarEasyApplication.getInstance().defaultHeaders.putAll(realMap);
                        CommonUtils.savePreferences(activityContext, sendMap, "user_info_car");
                        loginState = "true";
                        // Runs after the save so it reads the fresh values; with loginState now
                        // "true", the first-pass version check can run here.
                        initLoginState();

                        // The organisation-switch manager is loaded and its listeners notified;
                        // finish releases it.
                        OrganSwitchManager.getInstance().load(DriverMainTabActivity.this, true).notifyListener();
                        SharedPreferences preferences1 = CommonUtils.getPreferences(activityContext, "user_info_car");
                        Intent refreshFacadeIntent = new Intent();
                        // Broadcasts a login-success action for other components listening on that
                        // action string.
                        refreshFacadeIntent.setAction("com.zkml.rentcar.loginsuccess.action");
                        sendBroadcast(refreshFacadeIntent);

                        // Must precede the loads because loadTaskCounts and loadPostForms return
                        // early while isLoad is false; loadTaskCounts also needs loginState, set
                        // just above.
                        isLoad = true;
                        loadTaskCounts();
                        loadPostForms();
                        refreshLoginState();
                        loadImAccount();
                        //刷新 我的 界面
                        loadCarCounts();
                    } else {
                        // Server-side rejection: the message is shown, the login flag is stored as
                        // "false" and the login screen opens on top of this activity.
                        String message = (String) resultObj.get("message");
                        showToast(message);
                        Map<String, String> sendMap = new HashMap<>();
                        sendMap.put("islogin", "false");
                        CommonUtils.savePreferences(activityContext, sendMap, "user_info_car");
                        loginState = "false";
                        launchActivity(LoginMainActivity.class);
                    }
                } else {//服务器返回空
                    // No response at all: session and role keys are blanked and two flags set to
                    // "NO" before the login screen opens. Phone and password are not in this map,
                    // so they stay saved.
                    Map<String, String> sendMap = new HashMap<>();
                    sendMap.put("islogin", "false");
                    sendMap.put("str_gongwu", "");
                    sendMap.put("str_rent", "");
                    sendMap.put("sessionId", "");
                    sendMap.put("token", "");
                    sendMap.put("private_organid", "");
                    sendMap.put("realname", "");
                    sendMap.put("role_type", "");
                    sendMap.put("isdriver", "");
                    sendMap.put("isdiaodu", "");
                    sendMap.put("ischeck", "");
                    sendMap.put("ismajor", "");
                    sendMap.put("servermodel", "");
                    sendMap.put("centerOrganid", "");
                    sendMap.put("isinputwatch", "");
                    sendMap.put("orgnano", "");
                    sendMap.put("organid", "");
                    sendMap.put("orgnaname", "");

                    sendMap.put("bancheorganid", "");
                    sendMap.put("phoneMap", "");

                    sendMap.put("isCanFuPin", "NO");
                    sendMap.put("isLawDriver", "NO");

                    sendMap.put("checkStatus", "");
                    CommonUtils.savePreferences(activityContext, sendMap, "user_info_car");
                    launchActivity(LoginMainActivity.class);
                }
            }
        });
        // Runs on a freshly created cached thread pool instead of through execute().
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, param);
    }

    /**
     * Guarded only by isLoad, not by loginState. The response goes to OrderConfigHelper, and any
     * exception is logged so a malformed config does not escape the callback.
     */
    private void loadPostForms() {
        if (isLoad) {
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultObj, Map<String, String> heads) {
                    try {
                        OrderConfigHelper.applyOrderConfig(DriverMainTabActivity.this, resultObj);
                    } catch (Exception e) {
                        Log.e(TAG, "postFormComplete: ", e);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
        }
    }

    private void loginIm(String imUserId, String imPassword) {
        // Returns early when ChatManager already reports a session, so repeated loadImAccount
        // results do not log in twice.
        if (ChatManager.getInstance().isLoggedIn()) {
            Log.d(TAG, "已登录");
            return;
        }
        // The chat database is closed before the current user is switched and the client login
        // starts.
        ChatDbHelper.getInstance().closeDb();
        ChatManager.getInstance().setCurrentUser(imUserId);
        Log.d(TAG, "EMClient.getInstance().login");
        EMClient.getInstance().login(imUserId, imPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback can arrive after onDestroy; isDestroy makes it skip loading groups,
                // conversations and the user model then.
                if (isDestroy) {
                    return;
                }
                Log.d(TAG, "EM login: onSuccess");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                UserApiModel userApiModel = ChatManager.getInstance().getUserModel(DriverMainTabActivity.this);
                ChatManager.getInstance().updateUserModel(userApiModel);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "EM login: onProgress");
            }

            @Override
            public void onError(int code, String message) {
                // Failures are only logged; nothing retries the login.
                Log.d(TAG, "EM login: onError: " + code);
            }
        });
    }

    /**
     * 登录成功后加载任务数
     */
    private void loadTaskCounts() {
        // Needs both a logged-in flag and isLoad. The request is sent with an empty parameter map.
        if ("true".equals(loginState) && isLoad) {
            HashMap<String, String> param = new HashMap<>();

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultObj, Map<String, String> heads) {
                    try {
                        // A missing "result" or "model" throws inside the try, and the catch logs
                        // it without touching the badge.
                        String result = resultObj.get("result").toString();
                        String message = (String) resultObj.get("message");
                        if ("success".equals(result)) {
                            Map<String, Object> resultModel = JsonUtils.parseToMap(resultObj.get("model").toString());
                            String specialCarTaskCount = (String) resultModel.get("specialCarTaskCount");
                            String allocationTaskCount = (String) resultModel.get("allocationTaskCount");
                            String bizTravelTaskTotalCount = (String)resultModel.get("bizTravelTaskTotalCount");
                            // The badge shows when any of the three counts is above zero, checked
                            // in order. Example: "0", "3", absent goes VISIBLE on the second test;
                            // all "0" or all missing goes INVISIBLE; a non-numeric value counts as
                            // 0.
                            if (!JsonUtils.isEmpty(specialCarTaskCount) && parseCount(specialCarTaskCount) > 0) {
                                unreadBadge.setVisibility(View.VISIBLE);
                            } else if (!JsonUtils.isEmpty(allocationTaskCount) && parseCount(allocationTaskCount) > 0) {
                                unreadBadge.setVisibility(View.VISIBLE);
                            } else if(!JsonUtils.isEmpty(bizTravelTaskTotalCount) && parseCount(bizTravelTaskTotalCount)>0){
                                unreadBadge.setVisibility(View.VISIBLE);
                            } else {
                                unreadBadge.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "loadTaskCounts: ", e);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.taskCategoryWithCountUrl, param);
        }
    }

    /**
     * Trims before parsing, so " 5 " gives 5. Text that is not an integer, such as "abc", is
     * logged and gives 0.
     */
    private int parseCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseCount: " + count, e);
            return 0;
        }
    }


    /**
     * 选中并显示Tab页
     *
     * @param i Tab页的index,0为Task页面，1为WorkPlate页面，2为My页面<br/>
     */
    @SuppressLint("NewApi")
    private void selectTab(int i) {
        //将所有的图片全部至为未选中
        resetTabIcons();
        // One transaction per call: all icons are reset, every created fragment is hidden, then
        // the chosen one is added on first use or shown again. Fragments are kept rather than
        // replaced, so their state survives tab switches.
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        switch (i) {
            case 0:
                // Leaving the work platform re-arms its first-entry count load.
                isFirstSelectPlatform = false;
                topShow.setVisibility(View.GONE);
                taskBt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_task, 0, 0);
                taskBt.setTextColor(taskBt.getResources().getColor(R.color.color_4897FF));
                if (homeTaskFragment == null) {
                    homeTaskFragment = new DriverTaskFragment();
                    ft.add(R.id.fg_content, homeTaskFragment);
                } else {
                    ft.show(homeTaskFragment);
                }
                break;
            case 1:
                topShow.setVisibility(View.GONE);
                // The relative-drawable setter needs API 17, which is why the method carries
                // @SuppressLint("NewApi").
                moreBt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_workbench, 0, 0);
                moreBt.setTextColor(moreBt.getResources().getColor(R.color.color_4897FF));
                if (driverWorkPlatformFragment == null) {
                    driverWorkPlatformFragment = new DriverWorkPlatformFragment();
                    ft.add(R.id.fg_content, driverWorkPlatformFragment);
                } else {
                    ft.show(driverWorkPlatformFragment);
                }
                // Example: entering tab 1 from tab 2 loads counts and sets the flag, and a
                // repeated selectTab(1) does not load again.
                if (!isFirstSelectPlatform) {
                    loadCarCounts();
                }
                isFirstSelectPlatform = true;
                break;
            case 2:
                isFirstSelectPlatform = false;
                // Same font-store and badge reset as in onCreate, repeated on every visit to this
                // tab.
                FontSizeStore.getInstance().setLevel(0);
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    ShortcutBadger.removeCount(activityContext.getApplicationContext());
                }
                topShow.setVisibility(View.GONE);
                myBt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_my, 0, 0);
                myBt.setTextColor(myBt.getResources().getColor(R.color.color_4897FF));
                if (mainMyFragment == null) {
                    mainMyFragment = new MainMyFragment();
                    ft.add(R.id.fg_content, mainMyFragment);
                } else {
                    ft.show(mainMyFragment);
                }

                break;
            default:
                break;
        }
        // Allows the commit even after state has been saved (for example when called from
        // onNewIntent) without an IllegalStateException; the transaction may then be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 将所有的图片全部至为未选中
     */
    @SuppressLint("NewApi")
    private void resetTabIcons() {
        // Sets the "_no" drawables and the grey colour on all three buttons; selectTab then
        // applies the active drawable and colour to one of them.
        taskBt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_taski_no, 0, 0);
        taskBt.setTextColor(taskBt.getResources().getColor(R.color.color_777A7F));
        moreBt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_workbench_no, 0, 0);
        moreBt.setTextColor(moreBt.getResources().getColor(R.color.color_777A7F));
        myBt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_my_no, 0, 0);
        myBt.setTextColor(myBt.getResources().getColor(R.color.color_777A7F));
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        // Fragments are created lazily, so any of them may still be null.
        if (driverWorkPlatformFragment != null) {
            ft.hide(driverWorkPlatformFragment);
        }
        if (homeTaskFragment != null) {
            ft.hide(homeTaskFragment);
        }
        if (mainMyFragment != null) {
            ft.hide(mainMyFragment);
        }
    }
    //点击事件


    /**
     * Tab任务页
     */
    public void onTask(View v) {
        // Logged out: shows a toast and opens the login screen, and the current tab stays
        // selected.
        if ("true".equals(loginState)) {
            selectTab(0);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * 工作台页
     */
    public void onWorkPlate(View v) {
        if ("true".equals(loginState)) {
            selectTab(1);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * The personal tab has no login check and is always reachable.
     */
    public void onMy(View v) {
        selectTab(2);
    }

    @Override
    protected void onStart() {
        LogUtils.print("MainTabActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.print("MainTabActivity", "onNewIntent");
        // The activity's stored intent is not replaced here, so getIntent still returns the
        // original launch intent, which the text-size restart reuses.
        super.onNewIntent(intent);
        loadPreferences();
        refreshLoginState();
        // Restores the shared font-size store under the key "jpush".
        FontSizeStore.getInstance().restore("jpush");
        if (intent != null) {
            jpush = intent.getStringExtra("jpush");
            flag = intent.getStringExtra("flag");
        }
        // Forced true whatever the login state: loadTaskCounts still checks loginState, but
        // loadPostForms does not.
        isLoad = true;
        selectTab(2);
        loadTaskCounts();
        loadPostForms();
        // The chat account is reloaded only for a logged-in user arriving with the "fromlogin"
        // flag.
        if ("true".equals(loginState) && "fromlogin".equals(flag)) {
            loadImAccount();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.print("MainTabActivity", "onResume");
        super.onResume();

    }

    @Override
    protected void onPause() {
        LogUtils.print("MainTabActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first so a chat login callback still in flight skips its work.
        isDestroy = true;
        LogUtils.print("MainTabActivity", "onDestroy");
        PreferenceUtils.saveBoolean(this, "isDown", false);
        // Pairs with registerTaskReceiver in onCreate; EventBus is unregistered after
        // super.onDestroy.
        unregisterTaskReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A count above zero shows the badge and zero or less hides it; the null check covers events
     * arriving before the views are bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DriverTaskNumUpdateEvent event) {
        if (event != null) {
            int taskNum = event.getCount();
            if (unreadBadge != null) {
                if (taskNum > 0) {
                    unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    unreadBadge.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Restarts the activity with its own launch intent and no transition animations, so the views
     * are rebuilt. The overridden finish releases the organisation-switch manager along the way.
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
     * Time of the last back press that showed the exit hint.
     */
    private long keyTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        //点击返回时，不要直接点击关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - keyTime > 2000) {
                showToast(getString(R.string.back_exit_tips));
                keyTime = System.currentTimeMillis();
            } else {
                ApkInstallUtils.exitApp();
            }
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }


    /**
     * Set when the download finishes and read in onActivityResult to install after the install
     * permission has been granted.
     */
    private String apkPath;

    /**
     * 在每次进入app时出现本地版本和服务器的版本对比，如果有更新弹出框更新下载最新apk
     *
     */
    private class UpdateCheckTask implements Runnable {

        /**
         * Runs on a worker thread. It parses the descriptor into info and versionName, then posts
         * 0 when the server code is higher than the local one and 3 otherwise. Example: server
         * "25" against local 24 posts 0. A non-numeric server version is only printed and posts
         * nothing; any other failure posts 1.
         */
        @Override
        public void run() {
            try {
                String version = versionXmlUrl;
                URL url = new URL(version);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Nested finally blocks close the stream and disconnect even when parsing throws.
                try {
                    conn.setConnectTimeout(5 * 1000);
                    InputStream inputStream = conn.getInputStream();
                    try {
                        info = UpdateInfoParser.parse(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    conn.disconnect();
                }
                int serverCode = Integer.parseInt(info.getVersion());
                versionName = info.getVersionName();
                Log.e("lyyo", "servercode: " + serverCode + " localversioncode: " + localVersionCode);
                if (serverCode > localVersionCode) {
                    Message handlerMessage = new Message();
                    handlerMessage.what = 0;
                    handler.sendMessage(handlerMessage);
                } else {
                    Message handlerMessage = new Message();
                    handlerMessage.what = 3;
                    handler.sendMessage(handlerMessage);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Message handlerMessage = new Message();
                handlerMessage.what = 1;
                handler.sendMessage(handlerMessage);
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructed with the activity on the main thread, so handleMessage runs there and can open
     * dialogs posted from the version thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Up to date: the tip appears only for a user-requested check, which is then
                // cleared; automatic checks stay silent.
                case 3:
                    if(forceCheck) {
                        CommonUtils.showTipDialog((Activity) activityContext, getString(R.string.newversionnow));
                        forceCheck =false;
                    }
                    break;
                case 2:
                    CommonUtils.showTipDialog((Activity) activityContext, getString(R.string.dowloadfailed));
                    break;
                // Fetch or parse failure: the error tip is shown for automatic and manual checks
                // alike.
                case 1:
                    CommonUtils.showTipDialog((Activity) activityContext, getString(R.string.errorservice));
                    break;

                case 0:
                    // A newer version is available: a toast is shown if a download is already
                    // running, otherwise the update dialog opens.
                    if (downloadding) {
                        showToast(getString(R.string.gengxingzhong));
                    } else {
                        showUpdateDialog();
                    }
                    break;
               // The tag set comes from setJPushTags or from the timeout retry in aliasCallback;
               // the alias is passed as null.
               case MSG_JPUSH_SET_ALIAS_AND_TAGS_PHONE:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, aliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the update dialog from info. Confirming swaps to the progress layout and starts the
     * download; cancelling exits the app when the force flag is "true" and otherwise just
     * dismisses.
     */
    private void showUpdateDialog() {
        View updateView = View.inflate(activityContext, R.layout.car_easy_rent_update_dialog, null);
        dialog = CommonUtils.createDialog(activityContext, updateView, 1.0f, 0.5f);

        final TextView updateContent = (TextView) updateView.findViewById(R.id.updaterizhi);
        String rizhi = "";
        String force = "";
        if (info != null) {
            rizhi = info.getUpdatelog();
            force = info.getForce();
            // Changelog entries are separated by "|". Example: "Fix A|Fix B" shows on two lines.
            updateContent.setText(rizhi.replace("|", "\n"));
        }

        final String force2 = force;
        TextView titleVersion = (TextView) updateView.findViewById(R.id.titleversion);
        TextView cancel = (TextView) updateView.findViewById(R.id.canceldialog);
        TextView submit = (TextView) updateView.findViewById(R.id.subimtdialog);
        // These views become fields so updateDownloadProgress can fill them from download
        // callbacks.
        downloadSize = (TextView) updateView.findViewById(R.id.downloadSize);
        tvProgress = (TextView) updateView.findViewById(R.id.tvProgress);
        netSpeed = (TextView) updateView.findViewById(R.id.netSpeed);
        progressBar = (ProgressBar) updateView.findViewById(R.id.pbProgress);

        //下载进度条
        downloadLayout = (LinearLayout) updateView.findViewById(R.id.showdownload);
        //更新
        final LinearLayout oneLayout = (LinearLayout) updateView.findViewById(R.id.four);
        final LinearLayout twoLayout = (LinearLayout) updateView.findViewById(R.id.five);

        ImageView iv_delete = (ImageView) updateView.findViewById(R.id.iv_delete);
        // The close icon dismisses the dialog whatever the force flag says.
        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Log.d("lyyo", "force: " + force2);

        titleVersion.setText(getString(R.string.newversion) + "(" + versionName + ")");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(force2) && "true".equals(force2)) {
                    ApkInstallUtils.exitApp();
                } else {
                    dialog.dismiss();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                oneLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Marked before the download starts, so an update message arriving meanwhile shows
                // a toast instead of another dialog.
                downloadding = true;
                startDownload();
            }

        });
    }

    private void startDownload() {
        // 检查权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            manager.addTask(info.getUrl(), listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches on the first permission's name rather than on the request code. A grant queues
        // the APK download with the shared listener; a denial shows a toast.
        if (permissions != null && permissions.length != 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                manager.addTask(info.getUrl(), listener);
            } else {
                showToast(R.string.denied_storage_permission);
            }
        }
    }
    /**
     * Relays download events to the dialog. Progress updates the views; finishing closes the
     * dialog, records the file path and asks to install; an error clears the busy flag and shows a
     * converter message only when there is one.
     */
    private class DownloadListener2 extends DownloadListenerBase {
        @Override
        public void onProgress(DownloadTask downloadTask) {
            updateDownloadProgress(downloadTask);
        }

        @Override
        public void onFinish(DownloadTask downloadTask) {
            if (dialog != null) {
                dialog.dismiss();
            }
            downloadding = false;
            showToast(R.string.downloadsuccess);
            // Stored before the install request, because an install routed through the permission
            // screen finishes in onActivityResult using this path.
            apkPath = downloadTask.getTargetPath();
            CommonUtils.requestInstallApk(new File(downloadTask.getTargetPath()), DriverMainTabActivity.this);
        }

        @Override
        public void onError(DownloadTask downloadTask, String converterErr, Exception e) {
            downloadding = false;
            if (converterErr != null) {
                showToast(converterErr);
            }
        }
    }
    /**
     * Formats sizes and speed with Formatter.formatFileSize and shows progress as a percentage
     * with two decimals. Example: a fraction of 0.12345 becomes round(1234.5)=1235, then 12.35%.
     * The int casts for the bar assume lengths below Integer.MAX_VALUE bytes.
     */
    private void updateDownloadProgress(DownloadTask downloadTask) {
        String byteDownload = Formatter.formatFileSize(activityContext, downloadTask.getDownloadLength());
        String totalSize = Formatter.formatFileSize(activityContext, downloadTask.getTotalLength());
        downloadSize.setText(byteDownload + "/" + totalSize);
        String speed = Formatter.formatFileSize(activityContext, downloadTask.getNetworkSpeed());
        netSpeed.setText(speed + "/s");
        tvProgress.setText(Math.round(downloadTask.getProgress() * 10000) * 1.0f / 100 + "%");
        progressBar.setMax((int) downloadTask.getTotalLength());
        progressBar.setProgress((int) downloadTask.getDownloadLength());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install runs only for RESULT_OK from ApkInstallUtils.REQUEST_INSTALL_PERMISSION.
        if (resultCode == RESULT_OK) {
            if (requestCode == ApkInstallUtils.REQUEST_INSTALL_PERMISSION) {
                // 执行安装操作
                File file = new File(apkPath);
                CommonUtils.installApk(file, this);
            }
        }
    }

    private void setJPushTags(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Comma-separated entries become ordered, de-duplicated tags; "a,b,a" gives {a, b}.
            // One entry failing isValidTag abandons tagging for all of them.
            String[] phoneArray = phone.split(",");
            Set<String> set = new LinkedHashSet<String>();
            for(String s : phoneArray) {
                if (!NetworkUtils.isValidTag(s)) {
                    return;
                }
                set.add(s);
            }
            // Sent through the Handler so the JPush call runs on the main thread.
            handler.sendMessage(handler.obtainMessage(MSG_JPUSH_SET_ALIAS_AND_TAGS_PHONE, set));
        }
    }
    /**
     * Shares the Handler with the update messages 0 to 3 and uses a distinct value.
     */
    private static final int MSG_JPUSH_SET_ALIAS_AND_TAGS_PHONE = 1002;

    /**
     * Code 0 only logs success. For 6002, which the log message describes as a timeout, the same
     * tags are resent after 1000 * 60 = 60000 ms, but only when the network is up. Any other code
     * is logged as an error.
     */
    private final TagAliasCallback aliasCallback=new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_JPUSH_SET_ALIAS_AND_TAGS_PHONE, tags), 1000 * 60);
                    }
                    else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Also runs on the text-size restart, so organisation-switch monitoring is released before the
     * activity closes.
     */
    @Override
    public void finish() {
        //停止检测组织的切换
        OrganSwitchManager.getInstance().release();
        super.finish();
    }

    /**
     * Updates the badge from three broadcast actions. A message broadcast with type "4", "5" or
     * "6" shows it and never hides it, the task-number action shows it, and the no-show action
     * hides it.
     */
    private class TaskNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("lyyo", "action: " + action);
            if ("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(action)) {

                String type = intent.getStringExtra("msgType");
                Log.i("type", "type:" + type);
                // "-1" and types other than the three listed leave the badge unchanged.
                if (!"-1".equals(type)) {
                    if ("4".equals(type) || "5".equals(type)|| "6".equals(type)) {
                        unreadBadge.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("DRIVERTASKNUM_BROADCAST".equals(action)) {
                Log.i("num", "布局接受广播执行了");
                unreadBadge.setVisibility(View.VISIBLE);
            } else if ("DRIVERTASKNUM_NOSHOW_BROADCAST".equals(action)) {
                unreadBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Kept so the same instance registered in onCreate can be unregistered in onDestroy.
     */
    private TaskNumReceiver taskReceiver;

    /**
     * 注册消息广播接收器
     */
    private void registerTaskReceiver() {
        // Registered at runtime, so the three actions are received only while this activity is
        // alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");
        filter.addAction("DRIVERTASKNUM_BROADCAST");
        filter.addAction("DRIVERTASKNUM_NOSHOW_BROADCAST");
        taskReceiver = new TaskNumReceiver();
        registerReceiver(taskReceiver, filter);
    }

    /**
     * 反注册消息广播接收器
     */
    private void unregisterTaskReceiver() {
        // Must be called only after registerTaskReceiver, since unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(taskReceiver);
    }


}
