/*
 * Shows a web-rendered yearly report for the logged-in driver in a WebView. The report URL is
 * built from the stored auth_id. When there is no network, a tappable panel is shown, and tapping
 * it reruns the whole WebView setup. A download button asks for storage permission and, once it is
 * granted, saves an image of the WebView. Lifecycle callbacks pause, resume and finally destroy
 * the WebView. The text size is held at CommonUtils.getFontScale() whatever the system font
 * setting.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mysetting.utils.SavePhotoUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.baselib.view.ProgressWebView;

import java.text.ParseException;

/**
 * @功能: 今年以来总结
 */

public class WorktableSummaryActivity extends BaseActivity {
    private Context context;
    private String reportUrl;
    private String authId;
    private SharedPreferences prefs;
    private WebView webView;
    private ImageView downloadButton;
    /**
     * Set by setupWebView and read later in onPageFinished, so it reflects the network check made
     * at the last setup, not at the time the page finishes.
     */
    private boolean online;
    private LinearLayout progressLayout;
    private SavePhotoUtils savePhotoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and both status-bar flags are set before ActivityStyler.applyStyle
        // and super.onCreate run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        transparentStatusBar = false;
        statusBarTinted = false;
        ActivityStyler.applyStyle(this);
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_worktable_summary);
        context = this;
        // initViews must come first because setupWebView uses webView and progressLayout. onSaved
        // must come before setupWebView because it builds reportUrl.
        initViews();
        onSaved();
        setupWebView();
    }

    private void onSaved() {
        prefs = CommonUtils.getSharedPreferences(context, "user_info_car");
        authId = prefs.getString("auth_id", "");
        // With no stored auth_id the driverId parameter is empty. The address is passed through
        // ServerConfig.mapHost before it is used.
        reportUrl = ServerConfig.mapHost("http://report-server.example:45680/driver/yearReport?driverId=" + authId);

    }


    private void initViews() {
        // The view is cast to ProgressWebView but kept in a plain WebView field, so only WebView
        // methods are used on it here.
        webView = (ProgressWebView) findViewById(R.id.webView);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayout);

        //重新加载
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the network check, reapplies every setting and the client, then
                // reloads reportUrl.
                setupWebView();
            }
        });

        downloadButton = (ImageView) findViewById(R.id.download_image);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is 1. Denial only shows a toast, and the download is not
                // retried.
                PermissionHelper.requestPermissions(WorktableSummaryActivity.this, 1,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },new PermissionHelper.PermissionCallback(){

                    @Override
                    public void onGranted() {
                        try {
                            // A new SavePhotoUtils is created on each granted request. A
                            // ParseException from saving is printed and the save is dropped.
                            savePhotoUtils = new SavePhotoUtils(WorktableSummaryActivity.this);
                            savePhotoUtils.saveWebViewImage(webView);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        CommonUtils.showToast(context, getString(R.string.download_reminder_content));
                    }
                });

            }
        });
        //返回
        ImageView imgBack = (ImageView) findViewById(R.id.webview_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @SuppressLint("WrongConstant")
    private void setupWebView() {
        // Without a network the WebView is left untouched and only the retry panel becomes
        // visible.
        online = NetworkUtil.isNetworkAvailable(context);
        if (online) {
            progressLayout.setVisibility(View.GONE);

            LogUtils.debug("webUrl", reportUrl);
            final WebSettings settings = webView.getSettings();
            //开启应用缓存
            settings.setAppCacheEnabled(true);

            //允许访问文件
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            //支持缩放
            settings.setBuiltInZoomControls(true);
            //设置适应Html5 页面
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // 保存密码和表单数据
            settings.setSavePassword(true);
            settings.setSaveFormData(true);
            // 设置是否开启JavaScript执行, 默认关闭
            settings.setJavaScriptEnabled(true);
            // 开启地理位置支持, 默认关闭
            settings.setGeolocationEnabled(true);
            // 开启DOM storage API功能, 默认关闭
            settings.setDomStorageEnabled(true);
            // 支持获取手势焦点
            webView.requestFocus();
            // 取消滚动条白边效果
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The drawing cache is turned on so that an image of the rendered page can be taken
            // from the view.
            webView.setDrawingCacheEnabled(true);
            //设置webViewClient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                    view.loadUrl(url);
                    // Returning true after loading the URL here keeps every link navigation inside
                    // this WebView.
                    return true;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    if (online) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            webView.loadUrl(reportUrl);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first. The activity's default back handling runs
        // only when there is no page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards against calls after onDestroy has cleared the field.
        if (null != webView) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Passing true to clearCache also removes the cached files on disk before the view is
            // destroyed.
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    //字体改变不会导致界面变大或变小
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // On API 24 and below, the font scale is written into the configuration on every
        // getResources call through updateConfiguration. Above 24, attachBaseContext applies it
        // once with a configuration context, so this branch is skipped.
        if(Build.VERSION.SDK_INT <= 24){
            Configuration config = res.getConfiguration();
            config.fontScale = CommonUtils.getFontScale(); //  设置正常字体大小的倍数
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if(Build.VERSION.SDK_INT > 24){
            Configuration config = newBase.getResources().getConfiguration();
            config.fontScale = CommonUtils.getFontScale();
            // The activity is attached to a context built from the adjusted configuration, so
            // resources resolved through it use the fixed font scale.
            Context newContext = newBase.createConfigurationContext(config);
            super.attachBaseContext(newContext);
        }else{
            super.attachBaseContext(newBase);
        }
    }

}
