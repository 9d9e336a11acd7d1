/*
 * Hosts the main screen of the personal-car app: a bottom bar with three tabs (messages, work
 * platform, my page) whose fragments are created lazily and shown or hidden in one container. At
 * start it reads launch extras, loads the saved user record from the "user_info_car" preferences
 * and either trusts a fresh login or logs in again with the saved phone and password. After a
 * successful login it pushes tags to JPush, fetches a unit configuration and chat credentials, and
 * logs in to the chat client. A background thread compares the server's version number with the
 * installed one; results come back through a handler that opens an update dialog, downloads the
 * APK and installs it.
 */
package com.obvoto.careasy.personalcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.chatui.db.ChatDbHelper;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.maintab.MainTabCallback;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainMyFragment;
import com.obvoto.careasy.baselib.base.mymessage.fragment.NewMessagejumpFragment;
import com.obvoto.careasy.baselib.base.mysetting.bean.SetTextSizeFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadManager;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadService;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;
import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;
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
import com.obvoto.careasy.baselib.library.utils.weather.WeatherPopup;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.fragment.PersonalCarWorkPlatformFargment;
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
 * Registers this screen under this ARouter path so other modules can open it by route string
 * instead of by class.
 */
@Route(path = "/personalcar/PersonalCarMainTabActivity")
public class PersonalCarMainTabActivity extends BaseActivity implements MainTabCallback, MainMyFragment.LinkActivityListener {

    //消息碎片   我的碎片
    private NewMessagejumpFragment messageFragment;
    private PersonalCarWorkPlatformFargment workPlatformFragment;
    private MainMyFragment myFragment;
    //底部Tab按钮
    private RadioButton workPlateButton, messageButton, myButton;
    private RelativeLayout topLayout;
    private TextView titleView;
    //天气模块
    private LinearLayout weatherLayout;

    private PopupWindow weatherPopup;
    /**
     * Value of the "jpush" launch extra; the exact value "jpush" selects the message tab and skips
     * the start-up version check.
     */
    private String jpushExtra = "";
    private String wechatParamUnused = "0";
    /**
     * Value of the "wechat" launch extra; while it is empty, a logged-in user whose saved password
     * fails the validity check is sent to reset it.
     */
    private String wechatParam;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; a second press within
     * 2000 ms of it exits the app.
     */
    private long lastBackPressTime = 0;//上一次按下返回键的时间
    //是否首次加载
    private boolean firstLoad = true;

    private String tag = PersonalCarMainTabActivity.class.getSimpleName();

    /**
     * Set in onDestroy and read by the handler and the chat login callback, so work that finishes
     * after the screen is gone is dropped.
     */
    private boolean destroyed = false;

    private boolean workPlateShown = false;
    /**
     * 需要切换页面，刷新
     */
    private boolean needRefresh = false;

    //版本更新相关：
    private LinearLayout downloadLayout;
    private ProgressBar progressBar;
    private DownloadListener2 downloadListener;
    private TextView downloadSizeView;
    private TextView progressView;
    private TextView speedView;
    /**
     * Installed version code; CheckUpdateTask compares it with the server's number.
     */
    private int localVersionCode;
    /**
     * Filled by CheckUpdateTask on its worker thread and read on the main thread by
     * showUpdateDialog and the download start, after message 0 arrives through the handler.
     */
    private UpdataInfo updateInfo;
    private Dialog updateDialog;
    private DownloadManager downloadService;
    /**
     * Path of the finished APK, kept so onActivityResult can retry the install after the user
     * grants install permission.
     */
    private String apkPath;

    private String launchFlag;
    /**
     * Points at this activity; the handler casts it back to Activity when showing messages.
     */
    private Context context = this;

    private String isLogin = "false";
    private String organId;
    private String versionUrl;
    /**
     * Set only by a manual check in onVersionUpdateClick, so the "already newest" message (handler
     * case 3) appears for manual checks and not for the automatic start-up check; it is cleared
     * once shown.
     */
    private boolean hasNewVersion = false;
    /**
     * True from the moment the user starts a download until it finishes or fails; while true, a
     * new update result shows a toast instead of opening a second dialog.
     */
    private boolean downloading = false;
    private String phone;
    private String password;
    private String isCheck;
    private String isDriver;
    private String isDiaodu;
    private String isMajor;
    private String versionName;
    private String imUserId;
    private String imPassword;


    /**
     * Receives results from the update thread and the JPush retry on the main thread; codes 0 to 3
     * come from the update flow and 1002 carries a tag set to register.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages may still arrive after onDestroy, so they are ignored once the flag is set,
            // on top of the queue being cleared there.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                // A newer version exists: open the update dialog unless a download from an earlier
                // dialog is already running.
                case 0:

                    if (downloading) {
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

                    // Case 3 means the server version is not newer; the message is shown only for
                    // a manual check, and clearing the flag keeps a later automatic check from
                    // showing it.
                    if (hasNewVersion) {
                        CommonUtils.showMessage((Activity) context, getString(R.string.newversionnow));
                        hasNewVersion = false;
                    }

                    break;
                // Registers the tag set from msg.obj with JPush with a null alias; sent by
                // setJpushTags and by the 6002 retry in aliasCallback.
                case 1002:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, aliasCallback);
                    break;
            }
        }
    };

    /**
     * Result of the JPush tag call: 0 logs success, 6002 (the timeout case named in the log)
     * schedules another attempt, and any other code is only logged.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(tag, logs);
                    break;

                // Re-sends the same tags as message 1002 after 60 000 ms, which retries again on
                // each new timeout; with no network the tags are dropped until a later login calls
                // setJpushTags.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(tag, logs);
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        Log.i(tag, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(tag, logs);
            }


        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two flags belong to BaseActivity and are set before super.onCreate so the base
        // class sees them while it initialises.
        statusBarTinted = false;
        requestPermissionOnCreate = true;

        // The no-title feature must be requested before the content view is set, so this call
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_main_tab);
        EventBus.getDefault().register(this);

        // Order matters: handleIntent fills jpushExtra, launchFlag and wechatParam before initData
        // and checkLoginState read them, and initViews must run before initWeatherView because the
        // weather popup is anchored to topLayout.
        handleIntent();
        initViews();
        initWeatherView();
        initData();
        refreshLoginState();
        checkLoginState();

        // Starts on the message tab only when the "jpush" extra equals "jpush", then clears the
        // extra; any other value or no extra opens the work platform tab.
        if (!TextUtils.isEmpty(jpushExtra)) {
            if (TextUtils.equals(jpushExtra, "jpush")) {
                switchTab(0);
                jpushExtra = "";
            } else {
                switchTab(1);
            }

        } else {
            switchTab(1);
        }

        FontSizeStore.getInstance().setLevel(0);

        // Clears the launcher badge count for every manufacturer except one, which the code skips
        // by name.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // 在应用启动时直接清除应用角标
            ShortcutBadger.removeCount(context.getApplicationContext());
        }
    }

    /**
     * 切换到政府版调用
     */
    @Override
    public void onTabSelected() {
        // Flags the message fragment for a rebuild on its next show, then repeats the post-login
        // config fetch and reloads the saved user fields so the screens pick up the switched mode.
        needRefresh = true;
        submitPendingForm();
        Log.i(tag, "switchGov: ");
        if (myFragment != null) {
            myFragment.refreshUserInfo();
        }
        loadUserInfo();
        refreshLoginState();
    }

    /**
     * 切换到租车版调用
     */
    @Override
    public void onTabUnselected() {
        // Same refresh as onTabSelected; the only difference is the log line.
        needRefresh = true;
        Log.i(tag, "switchRent: ");
        submitPendingForm();
        if (myFragment != null) {
            myFragment.refreshUserInfo();
        }
        loadUserInfo();
        refreshLoginState();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        workPlateButton = (RadioButton) findViewById(R.id.rb_workplate);
        messageButton = (RadioButton) findViewById(R.id.rb_message);
        myButton = (RadioButton) findViewById(R.id.rb_my);
        topLayout = (RelativeLayout) findViewById(R.id.topshow);
        titleView = ((TextView) findViewById(R.id.actionbar_title));

        // From API 19 the top bar is pushed down by the status bar height so it is not drawn under
        // the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            topLayout.setLayoutParams(layoutParams);
        }
    }

    private void loadUserInfo() {

        // Copies the saved user record into fields, using "false" for a missing login flag and
        // empty strings for the rest; later calls overwrite earlier values.
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        isLogin = sp.getString("islogin", "false");
        organId = sp.getString("organid", "");
        versionUrl = sp.getString("versionXmlUrl", "");
        phone = sp.getString("phone", "");
        password = sp.getString("password", "");
        isCheck = sp.getString("ischeck", "");
        isDiaodu = sp.getString("isdiaodu", "");
        isDriver = sp.getString("isdriver", "");
        isMajor = sp.getString("ismajor", "");
        imUserId = sp.getString("imUserId", "");
        imPassword = sp.getString("imPassword", "");
    }


    private void initData() {

        loadUserInfo();

        // Read here so the version comparison in CheckUpdateTask has a local value before the
        // thread starts.
        localVersionCode = VersionUtils.getVersionCode(this);

        downloadListener = new DownloadListener2();
        downloadService = DownloadService.getDownloadManager(this);

        // Runs the version check at most once per activity instance and only for a logged-in user;
        // because firstLoad stays true while logged out, a later initData call after login still
        // runs the first check.
        if (firstLoad && !TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            // 从推送进入时不检查版本
            if (TextUtils.isEmpty(jpushExtra) || !TextUtils.equals(jpushExtra, "jpush")) {
                checkVersion();
            }
            firstLoad = false;
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is null when absent; TextUtils checks elsewhere treat null like an empty
            // value.
            jpushExtra = intent.getStringExtra("jpush");
            LogUtils.log("zkml", "------------------->" + jpushExtra);
            launchFlag = intent.getStringExtra("flag");
            wechatParam = intent.getStringExtra("wechat");
        }

    }

    /**
     * 手动检查版本更新
     */
    @Override
    public void onVersionUpdateClick() {
        // Marks the check as manual so that an "already newest" result is reported to the user.
        hasNewVersion = true;
        checkVersion();
    }

    private void checkLoginState() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
        isLogin = sp.getString("islogin", "false");
        phone = sp.getString("phone", "");
        password = sp.getString("password", "");

        // A logged-in record branches on the launch flag; a logged-out record just loads data, so
        // the version check is skipped until login.
        if (("true").equals(isLogin)) {
            if (JsonUtils.isEmpty(wechatParam)) {
                if (!CommonUtils.isPasswordValid(password)) {
                    CommonUtils.resetPassword(context);
                }
            }

            // Coming straight from the login screen, the saved session is trusted and the
            // follow-up steps run directly; any other start logs in again with the saved phone and
            // password.
            if (("fromlogin").equals(launchFlag)) {
                initData();
                justLoggedIn = true;
                submitPendingForm();
                fetchImInfo();
            } else {
                login(phone, password);
            }
        } else {
            initData();
        }
    }

    private void fetchImInfo() {
        // Fetches chat credentials and feature switches, saves the eight values to "user_info_car"
        // even when some are null, and logs in to the chat client only if the id and password are
        // non-empty and imLoginAuthSwitch is exactly "YES".
        RequestTask task = new RequestTask(context, null);
        task.setMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> r, Map<String, String> error) {
                String rst = (String) r.get("result");
                if ("success".equals(rst)) {
                    String text = (String) r.get("model");
                    Map<String, Object> map = JsonUtils.jsonToMap(text);
                    String imUserId = (String)map.get("imUserId");
                    String imPassword = (String)map.get("imPassword");
                    String imLoginAuthSwitch = (String)map.get("imLoginAuthSwitch");
                    String imShowNewOrderRemindAuthSwitch= (String)map.get("imShowNewOrderRemindAuthSwitch");
                    String imShowChatGroupAuthSwitch= (String)map.get("imShowChatGroupAuthSwitch");
                    String imShowBusAuthSwitch= (String)map.get("imShowBusAuthSwitch");
                    String imShowDriverPassengersAuthSwitch= (String)map.get("imShowDriverPassengersAuthSwitch");
                    String imVoiceOpenSwitch = (String)map.get("imVoiceOpenSwitch");

                    Map<String, String> params = new HashMap<>();

                    params.put("imUserId", imUserId);
                    params.put("imPassword", imPassword);
                    params.put("imLoginAuthSwitch", imLoginAuthSwitch);
                    params.put("imShowNewOrderRemindAuthSwitch", imShowNewOrderRemindAuthSwitch);
                    params.put("imShowChatGroupAuthSwitch", imShowChatGroupAuthSwitch);
                    params.put("imShowBusAuthSwitch", imShowBusAuthSwitch);
                    params.put("imShowDriverPassengersAuthSwitch", imShowDriverPassengersAuthSwitch);
                    params.put("imVoiceOpenSwitch", imVoiceOpenSwitch);
                    CommonUtils.saveSharedPreferences(PersonalCarMainTabActivity.this, params, "user_info_car");

                    if (!JsonUtils.isEmpty(imUserId) && !JsonUtils.isEmpty(imPassword) &&
                            !JsonUtils.isEmpty(imLoginAuthSwitch) && TextUtils.equals("YES", imLoginAuthSwitch)) {
                        loginEasemob(imUserId, imPassword);
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.userImAuthUrl);
    }

    private class CheckUpdateTask implements Runnable {


        @Override
        public void run() {
            // Runs on a plain thread started by checkVersion: downloads the version file from
            // versionUrl with a 5000 ms connect timeout, parses it and reports back through the
            // handler.
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                String path = versionUrl;
                URL url = new URL(path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                is = connection.getInputStream();

                updateInfo = UpdateInfoParser.parse(is);
                // The server version must be a decimal integer; for example "42" against a local
                // 41 sends code 0, while 41 or lower sends code 3.
                int servercode = Integer.parseInt(updateInfo.getVersion());
                versionName = updateInfo.getVersionName();

                Log.e("lyyo", "servercode: " + servercode + " localversioncode: " + localVersionCode);
                if (servercode > localVersionCode) {
                    //版本不同，更新
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } catch (NumberFormatException e) {
                // An unparseable version number is only logged, so the user sees no message in
                // this case.
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure, such as a bad URL or a network error, becomes handler code 1
                // and shows the server error message.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                // The stream and connection are closed on every path, including after a parse
                // failure.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Each call starts a new thread, so repeated manual checks can overlap; their results are
     * handled in arrival order by the handler.
     */
    private void checkVersion() {
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask();
        new Thread(checkUpdateTask).start();
    }


    /**
     * Re-reads only the login flag, which the tab buttons and onNewIntent use to decide whether
     * the user may open a tab.
     */
    private void refreshLoginState() {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        isLogin = sharedPreferences.getString("islogin", "false");
    }

    /**
     * 使用保存的账号密码自动登录
     */
    private void login(final String phone, final String password) {

        // appType is added only for the driver build, so the server can tell the two apps apart.
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        if (CommonUtils.isDriverApp()) {
            params.put("appType", "DRIVER_APP");
        }


        RequestTask task = new RequestTask(context, null);
        task.setMode(0);

        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> r, Map<String, String> error) {
                // A null result map stands for a request that got no response; it wipes the saved
                // session fields and opens the login screen.
                if (r != null) {
                    String rst = (String) r.get("result");
                    // On success the parsed user fields are merged over the saved password and
                    // login flag, so values returned by the server replace the stored ones.
                    if ("success".equals(rst)) {
                        Map<String, String> params = new HashMap<String, String>();
                        Map<String, String> loginData = JsonUtils.parseUserInfo(r);
                        params.put("password", password);
                        params.put("islogin", "true");
                        params.putAll(loginData);
                        PersonalCarMainTabActivity.this.phone = loginData.get("phone");
                        setJpushTags(PersonalCarMainTabActivity.this.phone);
                        // The same user fields are added to the application's default headers, so
                        // requests made after this carry the new session.
                        CarEasyApplication.getInstance().defaultHeaders.putAll(loginData);
                        CommonUtils.saveSharedPreferences(context, params, "user_info_car");
                        isLogin = "true";
                        //到这里获取用户信息
                        initData();
                        // After the record is saved, the data reload, organisation switch state,
                        // login broadcast, config fetch and chat credential fetch all run in this
                        // order so each one reads the fresh session.
                        OrganSwitchManager.getInstance().load(PersonalCarMainTabActivity.this, true).notifyListener();

                        CommonUtils.getSharedPreferences(context, "user_info_car");

                        //登录成功之后发送一个广播消息
                        Intent intent = new Intent();
                        intent.setAction("com.zkml.rentcar.loginsuccess.action");
                        sendBroadcast(intent);

                        // Setting justLoggedIn before submitPendingForm is what lets that call
                        // send its request.
                        justLoggedIn = true;
                        submitPendingForm();
                        refreshLoginState();
                        fetchImInfo();
                    } else {
                        // A server-side refusal shows the server's message, marks the user logged
                        // out and opens the login screen while keeping the other saved fields.
                        String message = (String) r.get("message");
                        showToast(message);
                        Map<String, String> map = new HashMap<>();
                        map.put("islogin", "false");
                        CommonUtils.saveSharedPreferences(context, map, "user_info_car");
                        isLogin = "false";
                        launchActivity(LoginMainActivity.class);
                    }
                } else {
                    // Blanks each session and role key and sets the two flags to "NO" so nothing
                    // from the old session is read by later screens.
                    Map<String, String> map = new HashMap<>();
                    map.put("islogin", "false");
                    map.put("str_gongwu", "");
                    map.put("str_rent", "");
                    map.put("sessionId", "");
                    map.put("token", "");
                    map.put("private_organid", "");
                    map.put("realname", "");
                    map.put("role_type", "");
                    map.put("isdriver", "");
                    map.put("isdiaodu", "");
                    map.put("ischeck", "");
                    map.put("ismajor", "");
                    map.put("servermodel", "");
                    map.put("centerOrganid", "");
                    map.put("isinputwatch", "");
                    map.put("orgnano", "");
                    map.put("organid", "");
                    map.put("orgnaname", "");
                    map.put("bancheorganid", "");
                    map.put("phoneMap", "");
                    map.put("isCanFuPin", "NO");
                    map.put("isLawDriver", "NO");
                    map.put("checkStatus", "");
                    CommonUtils.saveSharedPreferences(context, map, "user_info_car");
                    launchActivity(LoginMainActivity.class);
                }
            }
        });
        // Runs on a new cached thread pool rather than the default executor, so the login is not
        // queued behind other tasks on the serial executor.
        task.executeOnExecutor(Executors.newCachedThreadPool(), CarEasyApiConstants.loginV2Url, params);
    }

    /**
     * 登录后需要拉取一次单位配置
     */
    private boolean justLoggedIn = false;

    private void submitPendingForm() {
        // Sends the request only after a login in this activity and only when CommonUtils does not
        // ask to skip it; justLoggedIn is never reset here, so later calls from the tab callbacks
        // and onNewIntent fetch the config again.
        if (justLoggedIn && !CommonUtils.shouldSkipOrganDetail()) {
            RequestTask task = new RequestTask(this, null);
            task.setMode(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> r, Map<String, String> error) {
                    try {
                        OrderConfigHelper.applyOrderConfig(PersonalCarMainTabActivity.this, r);
                    } catch (Exception e) {
                        Log.e(tag, "postFormComplete: ", e);
                    }
                }
            });
            task.execute(CarEasyApiConstants.organSwitchDetailUrl);
        }
    }


    private void loginEasemob(String userId, String password) {
        // A live chat session is kept as is, so repeated credential fetches do not log in twice.
        if (ChatManager.getInstance().isLoggedIn()) {
            Log.d(tag, "已登录");
            return;
        }
        // The local chat store is reset and the current user set before login, so data saved
        // during login is tied to the new user.
        ChatDbHelper.getInstance().reset();
        ChatManager.getInstance().setCurrentUser(userId);
        Log.d(tag, "EMClient.getInstance().login");
        EMClient.getInstance().login(userId, password, new EMCallBack() { //回调
            @Override
            public void onSuccess() {
                // The callback can come after the screen is destroyed; then the groups and
                // conversations are not loaded.
                if (destroyed) {
                    return;
                }
                Log.d(tag, "EM login: onSuccess");

                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                UserApiModel userApiModel = ChatManager.getInstance().getUserModel(PersonalCarMainTabActivity.this);
                ChatManager.getInstance().setUserModel(userApiModel);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(tag, "EM login: onProgress");
            }

            @Override
            public void onError(int code, String message) {
                Log.d(tag, "EM login: onError: " + code);
            }
        });
    }

    @SuppressLint("NewApi")
    private void switchTab(int index) {
        // Resets all three tab buttons and hides every existing fragment in one transaction, then
        // styles and shows only the chosen one, creating it on first use.
        resetTabIcons();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏所有Fragment
        hideFragments(transaction);

        switch (index) {
            case 0:
                weatherLayout.setVisibility(View.INVISIBLE);
                workPlateShown = false;
                topLayout.setVisibility(View.GONE);

                messageButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_news_sel, 0, 0);
                messageButton.setTextColor(messageButton.getResources().getColor(R.color.selecttextcolor));
                if (null == messageFragment) {
                    messageFragment = new NewMessagejumpFragment();
                    transaction.add(R.id.fg_content, messageFragment);
                } else {
                    // Detaching and reattaching in the same transaction rebuilds the message
                    // fragment's view, which is how a mode switch flagged by needRefresh reaches
                    // it; the flag is cleared so the next show is cheap.
                    if (needRefresh) {
                        needRefresh = false;
                        transaction.detach(messageFragment);
                        transaction.attach(messageFragment);
                    }
                    transaction.show(messageFragment);
                }

                break;
            case 1:

                // Only the work platform tab shows the weather area and the top bar with its white
                // title.
                weatherLayout.setVisibility(View.VISIBLE);

                topLayout.setBackground(null);
                titleView.setText(getResources().getString(R.string.onworkplate));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                topLayout.setVisibility(View.VISIBLE);
                workPlateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_workbench_sel, 0, 0);
                workPlateButton.setTextColor(workPlateButton.getResources().getColor(R.color.selecttextcolor));
                if (null == workPlatformFragment) {
                    workPlatformFragment = new PersonalCarWorkPlatformFargment();
                    transaction.add(R.id.fg_content, workPlatformFragment);
                } else {
                    transaction.show(workPlatformFragment);
                }
                workPlateShown = true;
                break;
            case 2:
                weatherLayout.setVisibility(View.INVISIBLE);

                topLayout.setVisibility(View.GONE);
                workPlateShown = false;
                // Opening the my page resets the font level and clears the launcher badge, with
                // the same manufacturer exception as onCreate.
                FontSizeStore.getInstance().setLevel(0);
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    ShortcutBadger.removeCount(context.getApplicationContext());
                }
                myButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_my_sel, 0, 0);
                myButton.setTextColor(myButton.getResources().getColor(R.color.selecttextcolor));
                if (null == myFragment) {
                    myFragment = new MainMyFragment();
                    transaction.add(R.id.fg_content, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
            default:
                break;
        }

        // Allowing state loss lets the switch run even after the activity has saved its state, for
        // example when onNewIntent calls it.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有按钮设为不选中的状态
     */
    @SuppressLint("NewApi")
    private void resetTabIcons() {

        // Puts every tab back to its normal icon and colour so switchTab only has to highlight the
        // chosen one.
        messageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_news_nor, 0, 0);
        messageButton.setTextColor(messageButton.getResources().getColor(R.color.tabcolog));
        workPlateButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_workbench_nor, 0, 0);
        workPlateButton.setTextColor(workPlateButton.getResources().getColor(R.color.tabcolog));
        myButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_tabbar_icon_my_nor, 0, 0);
        myButton.setTextColor(myButton.getResources().getColor(R.color.tabcolog));
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not yet created are skipped, so this is safe to call before any tab has been
        // opened.
        if (null != workPlatformFragment) {
            transaction.hide(workPlatformFragment);
        }
        if (null != messageFragment) {
            transaction.hide(messageFragment);
        }
        if (null != myFragment) {
            transaction.hide(myFragment);
        }
    }

    private void initWeatherView() {

        weatherLayout = (LinearLayout) findViewById(R.id.weather_linear);
        TextView tvWeatherText = (TextView) findViewById(R.id.weather_text_view);
        ImageView ivWeatherIcon = (ImageView) findViewById(R.id.weather_image_view);

        WeatherPopup.OnPopupShowListener popupListener = new WeatherPopup.OnPopupShowListener() {
            @Override
            public void onPopupShown(PopupWindow popWin) {
                weatherPopup = popWin;
            }
        };

        // Uses topLayout as the popup anchor, so it needs initViews to have run first; the
        // listener keeps the popup so onPause can close it.
        WeatherPopup.create(this, weatherLayout, tvWeatherText, ivWeatherIcon, topLayout)
                .setListener(popupListener)//设置弹出框监听器。
                .setMaxForecastDays(2)
                .loadWeather();//加载天气数据
    }

    /**
     * 监听Tab按钮
     *
     * @param view
     */
    public void onMessage(View view) {
        // The message tab needs a logged-in record; otherwise the user gets a hint and the login
        // screen.
        if (("true").equals(isLogin)) {
            switchTab(0);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    public void onWorkPlate(View view) {
        if (("true").equals(isLogin)) {
            switchTab(1);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * The my page needs no login check, unlike the other two tabs.
     */
    public void onMy(View view) {
        switchTab(2);
    }

    @Override
    protected void onStart() {
        LogUtils.log("PersonalCarMainTabActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.log("PersonalCarMainTabActivity", "onNewIntent");
        super.onNewIntent(intent);
        // A reused activity reloads the weather and saved user fields and reads the new extras
        // into the fields; it always ends on the my page.
        initWeatherView();
        loadUserInfo();
        refreshLoginState();

        FontSizeStore.getInstance().setSource("jpush");
        if (intent != null) {
            jpushExtra = intent.getStringExtra("jpush");
            launchFlag = intent.getStringExtra("flag");
        }
        // Setting justLoggedIn here makes the following submitPendingForm send its request even
        // when this activity never ran a login itself.
        justLoggedIn = true;
        switchTab(2);
        submitPendingForm();
        if (("true").equals(isLogin) && ("fromlogin".equals(launchFlag))) {
            fetchImInfo();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.log("PersonalCarMainTabActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.log("PersonalCarMainTabActivity", "onPause");
        // Closes the weather popup when the screen leaves the foreground so it is not left
        // showing.
        if (weatherPopup != null) {
            if (weatherPopup.isShowing()) {
                weatherPopup.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag and the cleared message queue together stop the handler and chat callback from
        // touching the screen after it is gone.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        LogUtils.log("PersonalCarMainTabActivity", "onDestroy");
        // Resets the saved "isDown" flag whenever this screen is destroyed.
        PreferenceUtils.saveBoolean(this, "isDown", false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SetTextSizeFinishEvent event) {
        if (event != null) {
            // Restarts this screen with no animation so a new text size takes effect; getIntent
            // still returns the intent the activity was created with, because onNewIntent does not
            // call setIntent.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or one more than 2000 ms after the last hint, shows the hint and
            // records the time; for example presses at 10 000 ms and 11 500 ms exit, while 10 000
            // ms and 12 500 ms show the hint twice.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) { //两秒内按下返回键，退出
                showToast(getString(R.string.back_exit_tips));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ApkInstallUtils.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showUpdateDialog() {
        final View updateView = View.inflate(context, R.layout.car_easy_rent_update_dialog, null);
        // Builds a new dialog for each update result and keeps it in updateDialog, which the
        // download listener closes when the download finishes.
        updateDialog = CommonUtils.createDialog(context, updateView, 1.0f, 0.5f);
        TextView tv_updaterizhi = (TextView) updateView.findViewById(R.id.updaterizhi);
        String updateRiZhi = "";
        String force = "";

        if (updateInfo != null) {
            updateRiZhi = updateInfo.getUpdatelog();
            force = updateInfo.getForce();
            // The update log uses "|" as a line separator, so "a|b" is shown on two lines.
            tv_updaterizhi.setText(updateRiZhi.replace("|", "\n"));
        }
        final String forceFlag = force;
        TextView titleversion = (TextView) updateView.findViewById(R.id.titleversion);
        TextView canceldialog = (TextView) updateView.findViewById(R.id.canceldialog);
        TextView tv_subimtdialog = (TextView) updateView.findViewById(R.id.subimtdialog);
        downloadSizeView = (TextView) updateView.findViewById(R.id.downloadSize);
        progressView = (TextView) updateView.findViewById(R.id.tvProgress);
        speedView = (TextView) updateView.findViewById(R.id.netSpeed);
        progressBar = (ProgressBar) updateView.findViewById(R.id.pbProgress);
        downloadLayout = (LinearLayout) updateView.findViewById(R.id.showdownload);
        final LinearLayout fourLayout = (LinearLayout) updateView.findViewById(R.id.four);
        final LinearLayout fiveLayout = (LinearLayout) updateView.findViewById(R.id.five);

        ImageView iv_delete = (ImageView) updateView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        Log.d("lyyo", "force: " + forceFlag);
        titleversion.setText(getString(R.string.newversion) + "(" + versionName + ")");
        canceldialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the force flag is exactly "true", cancelling exits the app; otherwise it
                // only closes the dialog, and the close icon always just closes it.
                if (!TextUtils.isEmpty(forceFlag) && ("true").equals(forceFlag)) {
                    ApkInstallUtils.exitApp();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        tv_subimtdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the button row for the progress area and sets downloading before the
                // download starts, so a new update result during the download only shows a toast.
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                downloading = true;
                startDownload();
            }
        });
    }

    private void startDownload() {
        // Without storage permission, request code 1 is used and the download starts from
        // onRequestPermissionsResult once the user allows it.
        if (ContextCompat.checkSelfPermission(PersonalCarMainTabActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PersonalCarMainTabActivity.this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            downloadService.start(updateInfo.getUrl(), downloadListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which can happen when the request is interrupted, is ignored.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Matches on the first permission name rather than the request code, and starts the
        // download only if it was granted.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadService.start(updateInfo.getUrl(), downloadListener);
            } else {
                showToast(R.string.denied_storage_permission);
            }
        }
    }

    private void updateDownloadProgress(DownloadTask task) {

        String newDownloadSizeStr = Formatter.formatFileSize(context, task.getDownloadLength());
        String newTotalSizeStr = Formatter.formatFileSize(context, task.getTotalLength());
        downloadSizeView.setText(newDownloadSizeStr + "/" + newTotalSizeStr);
        String newSpeedStr = Formatter.formatFileSize(context, task.getNetworkSpeed());
        speedView.setText(newSpeedStr + "/s");
        // Turns the fractional progress into a percentage with two decimals: 0.12345 gives
        // Math.round(1234.5) = 1235, then 1235 / 100 = 12.35%.
        progressView.setText(1.0f * Math.round(task.getProgress() * 10000) / 100 + "%");

        // The bar uses raw byte counts as max and progress, so it needs no separate percentage.
        progressBar.setMax((int) task.getTotalLength());
        progressBar.setProgress((int) task.getDownloadLength());
    }


    /**
     * Receives the download callbacks for the dialog's download and updates the progress views,
     * the downloading flag and the installer.
     */
    private class DownloadListener2 extends DownloadListenerBase {
        @Override
        public void onProgress(DownloadTask task) {
            updateDownloadProgress(task);
        }

        @Override
        public void onFinish(DownloadTask task) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }

            downloading = false;
            showToast(R.string.downloadsuccess);
            // Keeps the path for onActivityResult in case installing needs a permission round trip
            // before it can continue.
            apkPath = task.getTargetPath();
            CommonUtils.installApk(new File(task.getTargetPath()), PersonalCarMainTabActivity.this);
        }

        @Override
        public void onError(DownloadTask task, String error, Exception e) {
            // Clearing the flag lets a later update result open a fresh dialog; the error text is
            // shown only when one is given.
            downloading = false;
            if (error != null) {
                showToast(error);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 10086 resumes the install, using the path
        // stored when the download finished.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            File apkFile = new File(apkPath);
            CommonUtils.installApkAfterPermission(apkFile, this);
        }
    }

    private void setJpushTags(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // The phone value may hold several comma-separated entries, each used as one tag; the
            // LinkedHashSet keeps their order and drops repeats.
            String[] tags = phone.split(",");
            Set<String> set = new LinkedHashSet<>();
            for (String tag : tags) {

                // One invalid entry cancels the whole registration, so "a,b,bad" sends nothing
                // rather than just "a" and "b".
                if (!NetworkUtils.isValidTagAlias(tag)) {
                    return;
                }
                set.add(tag);
            }
            // Registration goes through handler message 1002, the same path the timeout retry
            // uses.
            handler.sendMessage(handler.obtainMessage(1002, set));
        }
    }

    @Override
    public void finish() {
        // Releases the organisation switch state on every finish, including the restart in
        // onReceiveEvent, before the activity closes.
        OrganSwitchManager.getInstance().release();
        super.finish();
    }
}
