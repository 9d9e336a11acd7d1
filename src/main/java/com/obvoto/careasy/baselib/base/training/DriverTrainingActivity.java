/*
 * Opens a web view and fills it with the training site once the server returns a sign-on URL.
 * start() launches the screen, and onCreate sets up the view and starts the request. The reply's
 * "model" is used as the URL when it begins with "http" and is parsed as JSON for a "url" key
 * otherwise. The back key walks the web history before it closes the screen, and the web view is
 * destroyed with the activity.
 */
package com.obvoto.careasy.baselib.base.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.ProgressWebView;

import java.util.Map;

/**
 * Driver training college: asks the server for the training site's single-sign-on URL and shows
 * that site.
 */
public class DriverTrainingActivity extends BaseActivity {

    private ProgressWebView webView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DriverTrainingActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as an application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openTrainingPage(Context context) {
        // Does exactly what start() does.
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(this);
        // JavaScript and DOM storage are turned on for the web page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this view instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The view is shown before the request finishes, so it stays blank until the URL arrives.
        loadTrainingUrl();
    }

    private void loadTrainingUrl() {
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> params) {
                // The raw value is compared, so only the String "success" passes; any other result
                // shows the server message.
                if ("success".equals(result.get("result"))) {
                    String model = (String) result.get("model");
                    String url = model;
                    // A model starting with "http" is used as is; anything else that is not empty
                    // is parsed as a JSON object, so a model of the form {"url": ...} yields that
                    // url.
                    if (!TextUtils.isEmpty(model) && !model.startsWith("http")) {
                        Map<String, Object> map = JsonUtils.parseMap(model);
                        url = (String) map.get("url");
                    }
                    // An empty URL loads nothing and the page stays blank, with no message.
                    if (!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                } else {
                    showToast((String) result.get("message"));
                }
            }
        });
        // The request is sent with no extra parameters.
        requestTask.execute(CarEasyApiConstants.trainingSsoLoginV2Url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes back through the web history and only leaves the screen once there is no
        // page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
