/*
 * AppCompatActivity counterpart of BaseActivity with the same start-up sequence: optional
 * status-bar styling and tint, registration with AppManager and ActivityLifecycleTracker, and an
 * optional permission request in onCreate. A font scale from CommonUtils is forced into the
 * configuration, once in attachBaseContext above API 24 or on each getResources call at 24 and
 * below. Avatar loading starts in onResume when the stored login flag is "true" and is stopped by
 * refresh in onPause. onDestroy cancels this activity's HTTP requests. Unlike BaseActivity, it has
 * no login-checked launch helper.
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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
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

public abstract class BaseAppCompatActivity extends AppCompatActivity implements RuntimePermManager.PermissionCallback {

    /**
     * Null until getPermissionHelper first runs; permission results are forwarded only once it
     * exists.
     */
    private RuntimePermManager permissionHelper;

    private final String TAG = "BaseAppCompatActivity";

    /**
     * Read only during onCreate, so a subclass has to set these flags before calling
     * super.onCreate, typically in field initializers.
     */
    protected boolean requestPermissionOnCreate = false;

    protected boolean transparentStatusBar = true;

    protected boolean statusBarTinted = true;

    /**
     * A color resource id for StatusBarUtils, used only when statusBarTinted is true.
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
        if (requestPermissionOnCreate) {
            getPermissionHelper(this).requestAllPermissions();
        }

        // Created last in onCreate; the null checks in loadUserAvatar and refresh keep earlier
        // calls from failing.
        avatarLoader = AvatarLoader.newInstance(this);
    }

    /**
     * The first caller's context is kept; later calls return the same helper whatever they pass.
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

        // Results are dropped when no helper was ever created.
        if(permissionHelper != null){

            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onPermissionGranted() {
        // Both callbacks only log under TAG; override them to act on the outcome.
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

    public void launchActivity(Class<?> destination) {
        launchActivityWithBundle(destination, null, 0);
    }

    /**
     * Extras are copied only for a non-null bundle, and both branches pass requestCode unchanged
     * to ActivityLauncher.start.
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
        // Runs right after super.finish, and only on explicit finish calls.
        onFinishCleanup();
    }

    public void onFinishCleanup() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // A missing "islogin" key defaults to "false", so only a stored "true" triggers loading.
        SharedPreferences carSharedPreferences = CommonUtils.getSharedPreferences(this,"user_info_car");
        String isLogin = carSharedPreferences.getString("islogin", "false");
        //如果登录情况，loader头像,用于下次显示
        if(!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            loadUserAvatar();
        }
    }

    private AvatarLoader avatarLoader;
    /**
     * True between start and refresh; it prevents a second start while one load is running.
     */
    private boolean avatarLoading = false;

    public void loadUserAvatar(){
        if (!avatarLoading && avatarLoader != null) {
            avatarLoader.setListener(new AvatarLoader.AvatarLoadListener() {
                @Override
                public void onAvatarLoaded(String localFileUrl) {
                    // A null decode result means the file is not a readable image, and nothing is
                    // saved. Otherwise createBitmap builds a new bitmap from the path, and that
                    // bitmap is stored.
                    Bitmap bitmap = BitmapFactory.decodeFile(localFileUrl);
                    if (bitmap != null) {
                        Bitmap newbitmap =  AvatarLoader.createBitmap(BaseAppCompatActivity.this, localFileUrl);
                        CommonUtils.saveAvatar(BaseAppCompatActivity.this, newbitmap, localFileUrl);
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
        // refresh stops an active avatar load and clears the flag so the next onResume can restart
        // it.
        refresh();
    }

    private void refresh() {
        if (avatarLoading && avatarLoader != null) {
            avatarLoader.stop();
            avatarLoading = false;
        }
    }

    @Override
    protected void onDestroy() {
        HttpRequestManager.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // On API 24 and below, the shared Resources are updated in place with the current font
        // scale on every call.
        if (Build.VERSION.SDK_INT <= 24) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = CommonUtils.getFontScale();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above API 24 the scale goes into a new configuration context at attach time, and the
        // getResources branch leaves it alone.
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
