/*
 * Shows the cancellation rules as a web page: the air rules when the boolean extra "flag" is true,
 * the car rules otherwise. start() packs that boolean into the intent, and onCreate reads it
 * before onSaved and loadWebPage, because both branch on it. initViews must run before
 * loadWebPage, since loading touches webView and retryLayout. loadWebPage checks connectivity,
 * then either configures the WebView and loads the rules URL or shows retryLayout, and a tap on
 * retryLayout calls loadWebPage again. The back key steps through WebView history before leaving
 * the screen.
 */
package com.obvoto.careasy.personaltravel.order.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ProgressWebView;

/**
 * 取消规则
 */
public class OnlineCancleRulesActivity extends BaseActivity {

    private ProgressWebView webView;
    private LinearLayout retryLayout;
    //webUrl
    private String webUrl;
    /**
     * True picks the air title and flag=1, false picks the car title and flag=2; it stays false
     * when the intent carries no extras.
     */
    private boolean isAirRule;
    /**
     * Connectivity snapshot taken at the start of each loadWebPage and read later by
     * onPageFinished, so it reflects the latest check, not whether the page itself loaded.
     */
    private boolean networkAvailable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_re_fee_detail);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            isAirRule = bundle.getBoolean("flag");
        }
        onSaved();
        initViews();
        loadWebPage();
    }

    /**
     * 从activity跳转过来
     * @param context
     */
    public static void start(Context context,boolean isAirRule) {
        // The boolean travels under the key "flag", which onCreate reads back with getBoolean.
        Intent intent = new Intent(context, OnlineCancleRulesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag",isAirRule);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    //actionbar
    private void onSaved() {
        // With no action bar, the custom title and back button are skipped entirely.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            //标题
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if(isAirRule){
                title.setText(getResources().getString(R.string.air_cancle_rule));
            }else{
                title.setText(getResources().getString(R.string.car_cancle_rule));
            }

            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so just the custom
            // view with its own back button is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    /**
     * 初始化组件
     */
    private void initViews(){
        //webview
        webView = (ProgressWebView) findViewById(R.id.webView1);
        //布局
        retryLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // A tap reruns the whole load, including a fresh network check, so the page can load once
        // connectivity returns.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebPage();
            }
        });
    }

    private void loadWebPage(){
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(networkAvailable){
            retryLayout.setVisibility(View.GONE);
            //url
            if(isAirRule){
                // Both kinds of rules use the same endpoint and differ only in the appended query,
                // e.g. buildUrl(cancelRulesUrl) followed by ?flag=1 for air.
                webUrl = HttpRequestManager.buildUrl(CarEasyApiConstants.cancelRulesUrl)+"?flag=1";
            }else{
                webUrl = HttpRequestManager.buildUrl(CarEasyApiConstants.cancelRulesUrl)+"?flag=2";
            }
            LogUtils.log("webUrl",webUrl);
            // Settings and listeners are reapplied on every call; wide viewport with overview mode
            // scales the page to the screen width.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            // Each call installs a new client, replacing the one from any earlier call.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在当前webview中加载链接
                    view.loadUrl(url);
                    // Loading the URL here and returning true keeps link navigation inside this
                    // WebView instead of handing it elsewhere.
                    return true;//返回true
                }

                // The retry layout follows the last connectivity check, not the outcome of this
                // page load.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    //网络不可用时显示重试布局
                    if(networkAvailable){
                        retryLayout.setVisibility(View.GONE);
                    }else{
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Only http and https download links are handed to an external viewer via
                    // ACTION_VIEW; a null URL or any other scheme is ignored.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                }
            });
            webView.loadUrl(webUrl);
        }else{
            // Without connectivity nothing is loaded and the retry layout is shown instead.
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView; only with no history left does
        // the key fall through to the base class handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
