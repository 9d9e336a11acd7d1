/*
 * Shows one user agreement as an in-app web page. The agreement bean arrives as the serializable
 * "bean" extra, which start() writes and readBean() reads; its name becomes the action bar title
 * and its URL is loaded into the web view. onCreate must read the bean before building the action
 * bar, and must find the views before onSaved, because each later step uses what the earlier one
 * set. When no network is found the loading layout is shown instead, and tapping it reruns onSaved
 * as a retry. The back key walks the web history before leaving the screen.
 */
package com.obvoto.careasy.personaltravel.alarm.activity;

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

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineAgreementBean;
import com.obvoto.careasy.baselib.view.ProgressWebView;

/**
 * 用户协议内容
 */

public class OnlineAgreementContentActivity extends BaseActivity {
    /** webView */
    private ProgressWebView webView;
    /** 加载布局 */
    private LinearLayout loadingView;
    /**
     * Agreement passed in through the "bean" extra; it supplies both the title text and the URL to
     * load.
     */
    private OnlineAgreementBean bean;
    /** 是否连接上网络 */
    private boolean hasNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personaltravel.R.layout.car_easy_agreement_content_activity);
        readBean();
        initActionBar();
        initViews();
        onSaved();
    }

    /**
     * Checks connectivity and then either sets up and loads the web view or shows the loading
     * layout. It runs from onCreate and again on each tap of that layout, so the settings, client
     * and download listener are reapplied on every successful retry. hasNetwork keeps the latest
     * result, which onPageFinished reads.
     */
    private void onSaved() {
        hasNetwork = NetworkUtil.isNetworkAvailable(this);
        if(hasNetwork){
            loadingView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);//支持javaScript
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Loading each link back into the same view and returning true keeps navigation inside
            // this screen instead of handing it to a browser.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Uses the latest stored check rather than a fresh one: if a later retry found
                    // no network, a page that finishes afterwards leaves the loading layout shown.
                    if(hasNetwork){
                        loadingView.setVisibility(View.GONE);
                    }else {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Only http or https download links go to an external ACTION_VIEW intent;
                    // anything else, including a null URL, is ignored.
                    if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                    }
                }

            });
            // An empty URL leaves the web view blank, with the loading layout already hidden.
            if(!JsonUtils.isEmpty(bean.getUrl())){
                webView.loadUrl(bean.getUrl());
            }
        }else {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        webView = findViewById(com.obvoto.careasy.personaltravel.R.id.progressWebView);
        loadingView = findViewById(com.obvoto.careasy.personaltravel.R.id.linearLayout);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaved();
            }
        });

    }

    /**
     * Must run first in onCreate, since initActionBar and onSaved both read bean.
     */
    private void readBean() {
        Intent intent = getIntent();
        bean = (OnlineAgreementBean) intent.getSerializableExtra("bean");
    }

    /**
     * Launch helper; the extra key must stay "bean" to match readBean, and the bean travels as a
     * Serializable extra.
     */
    public static void start(Context context,OnlineAgreementBean bean){
        Intent intent = new Intent(context,OnlineAgreementContentActivity.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(com.obvoto.careasy.personaltravel.R.layout.action_bar_back_login);
            TextView textView = actionBar.getCustomView().findViewById(com.obvoto.careasy.personaltravel.R.id.actionbar_title);
            // Without a name the screen calls finish(), but the rest of the action bar setup still
            // runs before the activity closes.
            if(!JsonUtils.isEmpty(bean.getName())){
                textView.setText(bean.getName());
            }else {
                finish();
            }
            Button backButton = actionBar.getCustomView().findViewById(com.obvoto.careasy.personaltravel.R.id.btn_title_back);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮时，网页能后退则优先使用缓存并后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Cache-first mode lets going back reuse stored pages; the setting stays on the web
            // view for every later load, not just this one.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
