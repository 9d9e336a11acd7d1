/*
 * Shows a web page given by intent extras under a custom action bar that carries the given title.
 * onCreate reads the extras, builds the action bar, finds the views, then calls onSaved. onSaved
 * either sets up the WebView and loads the url, or shows the retry layout when there is no
 * network. Tapping the retry layout runs onSaved again. The back key steps back through WebView
 * history before it leaves the screen.
 */
package com.obvoto.careasy.baselib.base.login;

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

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ProgressWebView;

public class PolicyAgreementContentActivity extends BaseActivity {
    private ProgressWebView webView;

    private String titleName, url;
    //视图
    private LinearLayout retryLayout;
    //网络
    private boolean isNetworkConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras runs before initActionBar because the title comes from the extras, and
        // initViews runs before onSaved because onSaved uses webView and retryLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_policy_content_activity);
        readIntentExtras();
        initActionBar();
        initViews();
        onSaved();
    }

    /**
     * Safe to call more than once: each call checks the network again, re-applies the settings and
     * listeners, and reloads the url.
     */
    private void onSaved() {
        isNetworkConnected = NetworkUtil.isNetworkAvailable(this);
        if (isNetworkConnected) {
            retryLayout.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This reads the flag from the latest onSaved call, not the network state at
                    // page finish, so the retry layout only tracks that earlier check.
                    if (isNetworkConnected) {
                        retryLayout.setVisibility(View.GONE);
                    } else {
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Only http and https download links go to an outside viewer through
                    // ACTION_VIEW; any other scheme, or null, is dropped without a message.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            // When JsonUtils.isEmpty reports the url empty, no page loads, yet the retry layout
            // stays hidden.
            if (!JsonUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        webView = (ProgressWebView) findViewById(R.id.progressWebView);
        retryLayout = (LinearLayout) findViewById(R.id.linearLayout);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaved();
            }
        });
    }

    private void readIntentExtras() {
        titleName = getIntent().getStringExtra("titleName");
        url = getIntent().getStringExtra("url");
    }

    /**
     * Uses the same extra keys that readIntentExtras reads back.
     */
    public static void start(Context context, String titleName, String url) {
        Intent intent = new Intent(context, PolicyAgreementContentActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (!JsonUtils.isEmpty(titleName)) {
                actionbarTitle.setText(titleName);
            } else {
                // finish() does not end onCreate, so initViews and onSaved still run for a screen
                // with no title.
                finish();
            }
            Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    //WebView 按返回键回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, back goes to the earlier page and reads it cache-first. The next
        // link click sets LOAD_DEFAULT again. With no history, back closes the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
