/*
 * Base for FragmentActivity screens that styles the status bar, registers the activity with
 * AppManager and ActivityLifecycleTracker, and can ask for runtime permissions in onCreate. Every
 * screen gets a custom font scale. On API levels above 24 it is applied in attachBaseContext, and
 * on 24 and below in getResources, so exactly one path runs on a given device. While the activity
 * is resumed and the stored login flag is "true", an AvatarLoader fetches the user's avatar.
 * onPause stops that loader so the next onResume can start it again, and onDestroy cancels HTTP
 * requests tagged with this activity.
 */
package com.obvoto.careasy.baselib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.utils.ActivityLauncher;
import com.obvoto.careasy.baselib.library.utils.ActivityLifecycleTracker;
import com.obvoto.careasy.baselib.library.utils.AppManager;
import com.obvoto.careasy.baselib.library.utils.AvatarLoader;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.RuntimePermManager;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;

public abstract class BaseActivity extends FragmentActivity implements RuntimePermManager.PermissionCallback{
    /**
     * Created lazily by getPermissionHelper and null until that is called, which also decides
     * whether permission results get forwarded.
     */
    private RuntimePermManager permissionHelper;

    private final String TAG = "BaseActivity";

    /**
     * These flags are read once inside onCreate, so a subclass must set them in its field
     * initializers or constructor; changing them after super.onCreate has no effect.
     */
    protected boolean requestPermissionOnCreate = false;

    protected boolean transparentStatusBar = true;

    protected boolean statusBarTinted = true;

    /**
     * This is a color resource id, not a packed color value, and it goes to StatusBarUtils only
     * when statusBarTinted is true.
     */
    protected int statusBarColor = R.color.white;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (transparentStatusBar) {
            ActivityStyler.applyStyle(this);
        }

        if (statusBarTinted) {
            StatusBarUtils.setStatusBarBackground(this, statusBarColor);
        }
        AppManager.getInstance().addActivity(this);
        ActivityLifecycleTracker.getInstance().register(this);
        // Only the request is made here; the outcome comes back through
        // onRequestPermissionsResult, which hands it to this same helper.
        if (requestPermissionOnCreate) {
            getPermissionHelper(this).requestAllPermissions();
        }

        // The loader exists from here on; loadUserAvatar and stopAvatarLoading check for null, so
        // they do nothing if called before onCreate.
        avatarLoader = AvatarLoader.newInstance(this);
    }

    /**
     * Creates one helper per activity. The context passed on the first call is the one kept, and
     * later arguments are ignored.
     */
    public RuntimePermManager getPermissionHelper(Activity context) {
        if (permissionHelper == null) {
            permissionHelper = new RuntimePermManager(context);
        }
        return permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i("RunningTimePermissionUt", "base Activity");

        // If getPermissionHelper was never called, the result is dropped.
        if(permissionHelper != null){

            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

    }

    /**
     * The default callbacks only log; subclasses override them to react to the permission outcome.
     */
    @Override
    public void onPermissionGranted() {
        Log.v(TAG, "Success");
    }

    @Override
    public void onPermissionDenied() {
        Log.v(TAG, "Denied");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void showToast(String message) {
        ToastHelper.getInstance().show(getApplicationContext(), message);
    }

    public void showToast(int resid) {
        ToastHelper.getInstance().show(getApplicationContext(), getString(resid));
    }

    /**
     * Starts with no extras and request code 0, routed through ActivityLauncher rather than
     * startActivity.
     */
    public void launchActivity(Class<?> destination) {
        launchActivityWithBundle(destination, null, 0);
    }

    /**
     * 启动，若未登录(isLogin检查)则跳转到登录界面
     * @param destination
     * @param bundle
     * @param isLogin
     */
    public void launchActivityWithLoginCheck(Class<?> destination,Bundle bundle,String isLogin){
        // Only the exact string "true" opens the destination. Null, "" or "TRUE" all show the
        // login-first toast and open LoginMainActivity instead, without the bundle. The success
        // path calls startActivity directly, so no request code is involved.
        if(!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)){
            Intent intent = new Intent();
            intent.setClass(this, destination);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }else{
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * Extras are copied only for a non-null bundle; requestCode is passed unchanged to
     * ActivityLauncher.start in either branch.
     */
    public void launchActivityWithBundle(Class<?> destination, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, destination);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == 0) {
            ActivityLauncher.start(this, intent, 0);
        } else {
            ActivityLauncher.start(this, intent, requestCode);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The cleanup hook runs after the platform finish and only when finish is called on this
        // object, not when the activity is destroyed some other way.
        onFinishCleanup();
    }

    /**
     * Empty hook for subclasses that need to release resources when the screen is closed through
     * finish.
     */
    public void onFinishCleanup() {
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause, so each visible period is reported.
        StatService.onResume(this);

        // The flag is stored as a string in the "user_info_car" preferences. A missing key reads
        // as "false", so no avatar load happens until a login has stored "true".
        SharedPreferences carSharedPreferences = CommonUtils.getSharedPreferences(this,"user_info_car");
        String isLogin = carSharedPreferences.getString("islogin", "false");
        //如果登录情况，loader头像,用于下次显示
        if(!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            loadUserAvatar();
        }
    }

    private AvatarLoader avatarLoader;
    /**
     * Set after the loader starts and cleared only by stopAvatarLoading; it keeps a second start
     * from happening while a load is running.
     */
    private boolean avatarLoading = false;

    /**
     * Does nothing while a load is running or before onCreate. Otherwise it installs a new
     * listener and starts the loader.
     */
    public void loadUserAvatar(){
        if (!avatarLoading && avatarLoader != null) {
            avatarLoader.setListener(new AvatarLoader.AvatarLoadListener() {
                @Override
                public void onAvatarLoaded(String localFileUrl) {
                    // Decoding here only checks that the file is a readable image; if it fails,
                    // nothing is saved. The bitmap that is saved is rebuilt from the same path by
                    // AvatarLoader.createBitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(localFileUrl);
                    if (bitmap != null) {
                        Bitmap newbitmap =  AvatarLoader.createBitmap(BaseActivity.this, localFileUrl);
                        CommonUtils.saveAvatar(BaseActivity.this, newbitmap, localFileUrl);
                    }

                }
            });
            avatarLoader.start();
            avatarLoading = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Stopping here resets avatarLoading, so returning to the activity lets onResume start a
        // new load.
        stopAvatarLoading();
    }

    private void stopAvatarLoading() {
        if (avatarLoading && avatarLoader != null) {
            avatarLoader.stop();
            avatarLoading = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Requests tagged with this activity are cancelled as it is torn down, before the
        // platform's own destroy work.
        HttpRequestManager.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // On API 24 and below, the shared Resources are patched on every call, so the current
        // CommonUtils.getFontScale value applies whenever resources are fetched.
        if (Build.VERSION.SDK_INT <= 24) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = CommonUtils.getFontScale();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above API 24 the scale is applied once, by wrapping the base context in a configuration
        // context; getResources skips its own patching on these versions.
        if (Build.VERSION.SDK_INT > 24) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = CommonUtils.getFontScale();
            Context newContext = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
