/*
 * Shows an order's fee details as a web page addressed by an order id passed in the intent.
 * start() stores the id under "orderId", and onCreate reads it, sets up the action bar, looks up
 * the views and calls loadWebPage, which needs initViews to have run first. loadWebPage checks
 * connectivity, then either configures the WebView and loads the fee URL for that order or shows
 * retryLayout. A tap on retryLayout repeats the load. The back key goes back through WebView
 * history before the base class handles it.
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
 * 费用详情
 */
public class OnlineFeeDetailActivity extends BaseActivity {

    private ProgressWebView webView;
    private LinearLayout retryLayout;
    //webUrl
    private String webUrl;
    //orderId
    private String orderId;
    /**
     * Set at the start of each loadWebPage and read later by onPageFinished to decide whether the
     * retry layout shows.
     */
    private boolean networkAvailable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_re_fee_detail);
        Bundle bundle = getIntent().getExtras();
        // Without extras orderId stays null, and the URL then ends in orderId=null, because Java
        // string concatenation writes null as that text.
        if(bundle!=null){
            orderId = bundle.getString("orderId");
        }
        onSaved();
        initViews();
        loadWebPage();
    }

    /**
     * 从activity跳转过来
     *
     * @param context
     */
    public static void start(Context context,String orderId) {
        Intent intent = new Intent(context, OnlineFeeDetailActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the getString call in onCreate.
        bundle.putString("orderId",orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    //actionbar
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        // With no action bar, the title and back button are not set up.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            //标题
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.fee_details));

            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });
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
        // A tap repeats the network check and the load.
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
            webUrl = HttpRequestManager.buildUrl(CarEasyApiConstants.onlineCarFeeUrl)+"?orderId="+orderId;
            LogUtils.log("webUrl",webUrl);
            // These settings are applied again on every load attempt; wide viewport and overview
            // mode fit the page to the screen width.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            // Each call installs a new client, replacing any earlier one.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在当前webview中加载链接
                    view.loadUrl(url);
                    // Returning true after loading the URL here keeps navigation inside this
                    // WebView.
                    return true;//返回true
                }

                // The retry layout follows the latest connectivity check, not whether this page
                // loaded successfully.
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
                    // Only http and https download links go to an external viewer; other schemes
                    // or null are ignored.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                }
            });

                webView.loadUrl(webUrl);
        }else{
            // No network means nothing is loaded, and only the retry layout offers another
            // attempt.
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and reaches the base class only when there is
        // none left.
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
