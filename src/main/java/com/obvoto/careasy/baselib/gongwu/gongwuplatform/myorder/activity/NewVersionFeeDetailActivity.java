/*
 * Shows an order's fee details page in a WebView. start packs five string identifiers into intent
 * extras, onCreate reads them back, and loadWebPage appends them as query parameters to the
 * configured fee address. While offline, a retry layout is shown, and tapping it calls loadWebPage
 * again. Links stay inside the WebView, http and https downloads open in an external viewer, and
 * the back key walks the web history before leaving.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ProgressWebView;

public class NewVersionFeeDetailActivity extends BaseActivity {
    private String deploySign;
    private String orderCarId;
    private String organId;
    private String carId;
    private String feeType;
    private String fullUrl;
    private ProgressWebView webView;
    private LinearLayout linearLayout;
    private boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_re_fee_detail);
        // Without extras, all five fields stay null, and string concatenation in loadWebPage then
        // writes them as the text "null", for example "&carId=null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deploySign = extras.getString("deploySign");
            orderCarId = extras.getString("orderCarId");
            organId = extras.getString("organId");
            carId = extras.getString("carId");
            feeType = extras.getString("feeType");
        }
        onSaved();
        initViews();
        loadWebPage();
    }

    /**
     * The bundle keys must match the keys onCreate reads back.
     */
    public static void start(Context context,String deploySign,String orderCarId,String organId, String carId,String feeType){
        Intent intent = new Intent(context, NewVersionFeeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deploySign",deploySign);
        bundle.putString("orderCarId",orderCarId);
        bundle.putString("organId",organId);
        bundle.putString("carId",carId);
        bundle.putString("feeType",feeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sets up the custom action bar with the fee-details title. Its back button finishes the
     * activity directly, without stepping back through the web history as the back key does.
     */
    private void onSaved(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.fee_details));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The retry layout's click reruns loadWebPage, which re-checks the network and reloads the
     * page.
     */
    private void initViews(){
        webView = (ProgressWebView)findViewById(R.id.webView1);
        linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebPage();
            }
        });
    }

    private void loadWebPage(){

        isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(isNetworkAvailable){
            linearLayout.setVisibility(View.GONE);
            // Values are concatenated without encoding; with carId "A1" and feeType "2", the query
            // ends in "&carId=A1&feeType=2".
            fullUrl = CarEasyApiConstants.orderFeeUrl + "?deploySign=" + deploySign + "&orderCarId=" + orderCarId + "&organId=" + organId + "&carId=" + carId + "&feeType=" + feeType;
            LogUtils.log("webUrl",fullUrl);
            // Configures fewer settings than the chat screen: only JavaScript and a width-fitted
            // single-column layout are set here.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            // onPageFinished hides the retry layout based on the field set above, which is true on
            // this path.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);// 使用当前WebView处理跳转
                    return true;//true表示此事件在此处被处理，不需要再广播
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if(isNetworkAvailable){
                        linearLayout.setVisibility(View.GONE);
                    }else{
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {

                    if(url== null){
                        return;
                    }
                    if(url.startsWith("http://") || url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent); //启动系统的内置浏览器，下载文件
                    }
                }
            });
            webView.loadUrl(fullUrl);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // webView is assigned in initViews during onCreate, before any key event can arrive.
        // super.onKeyDown runs only when no history step was taken.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only call super; no WebView pause, resume or destroy calls are
     * made here.
     */
    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
