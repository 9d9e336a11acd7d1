/*
 * Shows one fixed web page in a ProgressWebView under a custom action bar with a back button.
 * onCreate sets the layout, builds the action bar in onSaved, finds the web view in initWebView
 * and then configures and loads it in loadWebPage. That order matters: loadWebPage uses the
 * webView field that initWebView fills. Tapped links stay inside the web view, http and https
 * downloads go to an outside viewer, and the back key walks the page history before it leaves the
 * screen.
 */
package com.obvoto.careasy.baselib.base.aboutus;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.view.ProgressWebView;

/**
 * 关于我们
 */
@SuppressWarnings("deprecation")
public class AboutUsActivity extends BaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_about);
        onSaved();
        initWebView();
        loadWebPage();
    }

    /**
     * The custom bar is installed only when getActionBar returns non-null. With a theme that has
     * no action bar, the screen simply shows no title or back button.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.about));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the activity returns the user to the previous screen.
                    AboutUsActivity.this.finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.webView1);
    }

    private void loadWebPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The client loads each tapped URL into this same view and returns true, so navigation
        // stays in the app and is never handed to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https download links are passed on, to an ACTION_VIEW intent. A
                // null URL or any other scheme is ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                }
            }
        });
        // The page address goes through ServerConfig.mapHost before it is loaded.
        webView.loadUrl(ServerConfig.mapHost("http://203.0.113.10:88/html/copyright.html"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history. When the view cannot go back, the key falls
        // through to the default activity handling.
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
