/*
 * Shows the green-car rental map page inside a progress-aware WebView, opening it with a saved
 * login token and keeping the action-bar title and back button in step with the page. onCreate
 * reads the token, builds the action bar and finds the WebView. It then either configures and
 * loads the page at once or waits for the location-permission answer first. The WebViewClient
 * routes every URL change: map-app links go to an external activity, "Jump" links only change the
 * title, and all others load in place. The shared action field tells the back button whether to
 * step back in web history or close the screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GreenCarActivity extends BaseActivity {

    /**
     * Set by findWebView; every later call relies on that lookup having run first in onCreate.
     */
    private ProgressWebView webView;

    private TextView titleView;

    /**
     * Login token read from the "user_info_car" preferences and appended as the token query
     * parameter of the first page URL; it is empty when none was saved.
     */
    private String token;

    /**
     * Set on each routed URL to "Close", "Return" or empty, and read by the action-bar back button
     * to choose between going back in web history and finishing.
     */
    private String action;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.car_easy_greencar);
        onSaved();
        initActionBar();
        findWebView();
        // Only coarse location is checked, but both coarse and fine location are requested;
        // request code 1 ties the answer back to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(GreenCarActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(GreenCarActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        } else {
            //说明已经获取到定位权限了
            setupWebView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 1, setup runs whatever grantResults holds, so the page is configured and loaded
        // whether or not location was granted.
        if (requestCode == 1) {

            //权限申请结果

            setupWebView();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onSaved() {
        SharedPreferences sharedField = CommonUtils.getPreferences(this, "user_info_car");
        token = sharedField.getString("token", "");
        // Logs only whether a token exists, never its value.
        Log.d("zkml", "token--1>" + (TextUtils.isEmpty(token) ? "empty" : "set"));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_greencar_title);
            titleView = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            // This title stays until a "Jump" URL carrying a title parameter replaces it.
            titleView.setText(this.getResources().getString(R.string.publicMoreFour));
            Button btn = (Button) actionBar.getCustomView().findViewById(
                    R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Return" goes back one page in the WebView; "Close" and every other value,
                    // including empty, finish the activity, so the last two branches behave the
                    // same.
                    if (!TextUtils.isEmpty(action) && "Return".equals(action)) {//返回
                        webView.goBack();
                    } else if (!TextUtils.isEmpty(action) && "Close".equals(action)) {
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void findWebView() {
        webView = (ProgressWebView) findViewById(R.id.webView1);
    }

    private void setupWebView() {
        // Enables JavaScript, automatic window opening, DOM storage and databases for the page,
        // and keeps geolocation data in the app-private "database" directory.
        final WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setGeolocationEnabled(true);
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);
        set.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("zkml", "url--1>" + url);
                try {
                    if (url.startsWith("baidumap://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Matching is by substring anywhere in the URL, and "Close" is tested first, so a
                // URL containing both words sets "Close".
                if (url.contains("Close")) {
                    action = "Close";
                } else if (url.contains("Return")) {
                    action = "Return";
                } else {
                    action = "";
                }
                // A "Jump" URL is never loaded and can only retitle the action bar. Example: the
                // decoded URL "a?Jump&title=Trip&x=1" sets the title to "Trip".
                if (url.contains("Jump")) {
                    if (url.contains("title")) {
                        try {
                            String decodeUrl = URLDecoder.decode(url, "utf-8");
                            String title = extractTitle(decodeUrl);
                            titleView.setText(title);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @TargetApi(23)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("zkml", "url--5>" + request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // stripQuery keeps the token query parameter out of the log.
                Log.d("zkml", "url--2>" + stripQuery(url));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("zkml", "url--4>" + stripQuery(url));
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("zkml", "url--3>" + stripQuery(url));
                // Logs and returns the base result, so WebView fetches the resource normally.
                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download URLs are passed to an external viewer; any other
                // scheme is ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }

        });

        // Cookies are reset for the page address before the first load, so the page starts with
        // only the cookie written by syncCookies.
        syncCookies(this, ServerConfig.mapHost("http://203.0.113.10:8787/#/energy-rental/map-picking"));
        webView.loadUrl(ServerConfig.mapHost("http://203.0.113.10:8787/#/energy-rental/map-picking?token=" + token));
    }

    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Returns the text after "title=" up to the next '&' or the end of the string; the 6 skips the
     * five letters of "title" plus '='. Example: "a?Jump&title=Trip&x=1" gives startIndex 7 and
     * endIndex 17, so the result is "Trip". The caller checks that "title" is present before
     * calling.
     */
    public static String extractTitle(String url) {
        int startIndex = 0, endIndex = 0;
        if (url.contains("title")) {
            startIndex = url.indexOf("title");
            char[] chars = url.toCharArray();
            // 没有后续参数时取到末尾
            endIndex = chars.length;
            for (int i = startIndex; i < chars.length; i++) {
                if (chars[i] == '&') {
                    endIndex = i;
                    break;
                }
            }
        }
        return url.substring(startIndex + 6, endIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and falls through to the default handling
        // only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 清空 WebView 的 Cookie 并写入当前会话 Cookie
     */
    public void syncCookies(Context context, String url) {

        // createInstance must come before the getInstance().sync() call below, which flushes the
        // cookie store on older platform versions.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes every WebView cookie in the app, not only the ones for url.
        cookieManager.removeAllCookie();

        Log.d("info_headers", "session2: "
                + (TextUtils.isEmpty(CarEasyApplication.getInstance().getServerUrl()) ? "empty" : "set"));
        // The cookie string written for url is the value returned by getServerUrl on the
        // application instance.
        cookieManager.setCookie(url, CarEasyApplication.getInstance().getServerUrl());

        // Read back only to log whether the write took effect.
        String newCookie = cookieManager.getCookie(url);
        Log.d("zkml", "session3: " + (TextUtils.isEmpty(newCookie) ? "empty" : "set"));


        CookieSyncManager.getInstance().sync();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on all WebViews in the process, so they are paired
        // across onPause and onResume.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the disk cache files, not just the in-memory cache.
        webView.clearCache(true);
    }
}
