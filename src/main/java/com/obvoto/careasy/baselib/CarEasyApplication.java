/*
 * Sets up the app process and holds shared process-wide state. attachBaseContext installs MultiDex
 * and RePlugin. onCreate then stores a static handle to the application and its context, and
 * initialises HTTP, the X5 web engine, image loading, location and maps, push, chat and background
 * work in a fixed order. Many public static fields, such as screen size, login details and mode
 * flags, hold mutable values for the whole process. A lifecycle callback counts started activities
 * to tell when the app goes to the background, and clears the launcher badge when an activity
 * starts after that.
 */
package com.obvoto.careasy.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.httputils.cache.CacheMode;
import com.obvoto.careasy.baselib.library.service.X5NetService;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.AppManager;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CarEasyApplication extends Application{
    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static CarEasyApplication instance;

    /**
     * Both stay 0 until readScreenSize runs during onCreate.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static boolean debugEnabled = false;
    public static boolean loggingEnabled = false;
    public static boolean networkReady = false;

    public static String userName = "";
    public static String userPassword = "";
    public static boolean loggedIn = false;
    public static boolean pushEnabled = false;
    public static boolean mapReady = false;
    public static boolean locationEnabled = false;

    public static boolean chatEnabled = false;
    public static boolean x5Enabled = false;
    public static String pendingToken = "";
    public static String modeName = "NO_MODE";
    public static String cityName = "";
    public static String companyId = "";
    public static String deviceId = "";
    public static String pushToken = "";
    public static String authCode = "";
    public static String phoneNumber = "";
    public static Bitmap logoBitmap = null;
    public static String avatarUrl = "";
    /**
     * Whether the organisation's order configuration has been loaded (read before the apply screen opens).
     */
    public static boolean configLoaded = false;
    /**
     * "NO" hides the post (job title) of people in person info views.
     */
    public static String showPostFlag = "";
    /**
     * Rent-platform deploy sign of the app (set with CarEasyApiConstants.placeholderTextC).
     */
    public static String placeholderTextD = "";

    public static String defaultMode = "EASY_MODE";
    public static String organSwitchDetail = "";
    public static boolean firstRun = false;
    /**
     * Private and never reassigned in this class, so selectEnvironment always receives true.
     */
    private static boolean shouldInit = true;
    public static boolean debugMode = false;
    private static String channel;
    private static String appType = "GOVANDCOMPANY";

    /**
     * Set in onCreate, so getContext returns null for anything that runs earlier, such as code
     * reached from attachBaseContext.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static int badgeCount = 0;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. isAppInBackground reads it.
     */
    private static int activeActivityCount = 0;
    public String serverUrl;
    public static String appName;
    public static String appId;
    public static String appKey;
    public LocationUtils locationUtils;
    public Vibrator vibrator;

    private BMapManager mapManager;

    public Map<String, String> defaultHeaders = new HashMap<>();

    /**
     * Returns null instead of throwing when the package lookup fails; the exception is only
     * printed.
     */
    public static String getVersionName(final Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo;
            packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Memory cache of 2 MB (2 * 1024 * 1024), limited by how often images are used, plus a 50 MB
     * LRU disk cache in the app's own cache directory with MD5 file names. Uses three loader
     * threads, LIFO order so the latest request loads first, and 5 s connect and 30 s read
     * timeouts.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "universalimageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(createDiskCache(
                        cacheDir))
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns null when the cache directory cannot be opened, after printing the IOException.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir,
                    new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(),
                    50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CarEasyApplication getInstance() {
        return instance;
    }

    public static void setChannel(String channel) {
        CarEasyApplication.channel = channel;
    }

    private static void setAppType(String appType1) {
        CarEasyApplication.appType = appType1;
    }

    /**
     * instance and appContext are assigned before the init calls, because updateAppBadge reads
     * appContext. RePlugin's onCreate runs before any of the app's own setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.App.onCreate();
        instance = this;
        appContext = getApplicationContext();
        ServerConfig.selectEnvironment(shouldInit);
        initHttpClient();
        initX5(appContext);
        readScreenSize();
        initImageLoader(appContext);
        initLocation();
        FontSizeStore.init(appContext);
        // Must follow FontSizeStore.init, since it reads the stored badge count through
        // FontSizeStore.getInstance().
        updateAppBadge();
        initJPush();
        initAppUtils();
        initChatUi();
        setAppType(appType);
        // Stores the package name in CarEasyApiConstants.currentToken.
        initPackageName(appContext);
        initMapManager();
        initBackgroundTask();
        startX5NetService();
        updateAppBadge();
        registerLifecycleCallbacks();

    }

    /**
     * Allows the X5 core to download without Wi-Fi and starts its initialisation. Both callbacks
     * only log the outcome.
     */
    private void initX5(Context context) {
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.info("X5", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.info("X5", " onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(context, cb);

    }

    public static Typeface iconTypeface = null;

    /**
     * Loads iconfont.ttf from assets on the first call and caches it in the static field. Later
     * calls return the cached typeface and ignore the context.
     */
    public static Typeface getIconTypeface(Context context) {
        if (iconTypeface != null) {
            return iconTypeface;
        } else {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            return iconTypeface;
        }
    }

    /**
     * Starts the thread pool from a separate thread so onCreate does not wait for it.
     */
    private void initBackgroundTask() {
        //Background task execution
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadPoolHolder.getInstance().start();
            }
        }).start();
    }

    /**
     * The null check makes repeated calls no-ops. The permission state reported by the map manager
     * is only logged.
     */
    private void initMapManager() {
        if (mapManager == null) {
            mapManager = new BMapManager(this);
            mapManager.init(new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int i) {
                    Log.i("CarEasyApplication", "onGetPermissionState i: " + i);
                }
            });
        }
    }

    private void initPackageName(Context context) {
        CarEasyApiConstants.currentToken = VersionUtils.getPackageName(context);
         LogUtils.info("APP_PACKAGENAME", CarEasyApiConstants.currentToken);
    }

    private void startX5NetService() {
        startService(new Intent(this, X5NetService.class));
    }

    private void initJPush() {
        // 初始化 JPush
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush
    }

    private void initAppUtils() {
        AppManager.getInstance().init();
    }

    /**
     * Reads pixel sizes once at creation. onConfigurationChanged does not refresh them, so after
     * rotation they keep the values from startup.
     */
    private void readScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    private void initChatUi() {
        ChatManager.getInstance().init(this);
    }

    /**
     * Also initialises the Baidu map SDK and keeps the vibrator service in a public field.
     */
    private void initLocation() {
        locationUtils = new LocationUtils(getApplicationContext());
        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * init must come before getInstance. Connect, read and write timeouts are each 200000 ms,
     * which is 200 seconds.
     */
    private void initHttpClient() {
        HttpRequestManager.init(this);

        HttpRequestManager.getInstance()
                .setConnectTimeout(200000)
                .setReadTimeout(200000)
                .setWriteTimeout(200000)
                .setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
     * RePlugin is configured to verify plugin signatures and to fall back to host classes when a
     * plugin lacks a class.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        RePluginConfig rePluginConfig = new RePluginConfig();
        rePluginConfig.setVerifySign(true);
        rePluginConfig.setUseHostClassIfNotFound(true);
        RePlugin.App.attachBaseContext(this, rePluginConfig);
    }

    /**
     * This and the next two overrides forward memory and configuration events to RePlugin so
     * plugins receive them too.
     */
    @Override
	public void onLowMemory() {
		super.onLowMemory();
        RePlugin.App.onLowMemory();
    }
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
        RePlugin.App.onTrimMemory(level);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        RePlugin.App.onConfigurationChanged(newConfig);
    }

    /**
     * Copies the stored count into badgeCount and shows it on the launcher icon. On devices whose
     * manufacturer is Xiaomi (compared ignoring case), ShortcutBadger is not called. For example,
     * a stored count of 3 shows 3 elsewhere.
     */
    private static void updateAppBadge() {
        badgeCount = FontSizeStore.getInstance().getBadgeCount();
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyCount(appContext.getApplicationContext(), badgeCount);
        }
    }

    /**
     * Example: A starts (count 1) and stops (count 0), so a clear is marked; B then starts (count
     * 1), which zeroes the stored count and removes the badge. Moving from A to B normally starts
     * B before A stops (1, 2, 1), so no clear happens.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeActivityCount++;
                LogUtils.info("CarEasyApplication", "onActivityStarted " + activeActivityCount);
                if (badgeClearPending) {
                    FontSizeStore.getInstance().setBadgeCount(0);
                    if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        ShortcutBadger.removeCount(instance);
                    }
                    LogUtils.info("CarEasyApplication", "onActivityStarted  clear");
                    badgeClearPending = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                LogUtils.info("CarEasyApplication", "onActivityStopped " + activeActivityCount);
                // Recomputed on every stop, so a stop that leaves another activity started resets
                // the flag to false.
                badgeClearPending = CarEasyApplication.isAppInBackground();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * Also true before any activity has started, because the count begins at 0.
     */
    public static boolean isAppInBackground() {
        return activeActivityCount <= 0;
    }

    /**
     * Starts false, so the first activity start does not clear the badge.
     */
    private boolean badgeClearPending = false;
}
