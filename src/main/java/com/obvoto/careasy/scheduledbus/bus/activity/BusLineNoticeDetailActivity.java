/*
 * Shows one bus line notice: the line id comes in as an intent extra, the action bar and views are
 * set up, and then a single request is sent to a URL chosen by the platform code. The reply comes
 * back through onResult, which unwraps a JSON model twice and hands the inner map to showNotice.
 * showNotice fills the title, the publish time and a WebView with HTML content. The WebView
 * follows the activity's resume, pause and destroy calls. A failed reply shows the server message
 * or a generic system error toast.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;

import java.util.HashMap;
import java.util.Map;

/**
 *  说明：班线通知公告查看详情
 **/
public class BusLineNoticeDetailActivity extends BaseActivity implements RequestTask.RequestCallback {

    private TextView titleView;
    private TextView timeView;
    private WebView detailWebView;

    private String lineInfoId;
    private TextView actionBarTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduledbus_notice_detail_activity);
        // The order matters: lineInfoId must be read before onSaved builds the request parameters,
        // and initViews must run before any result can reach showNotice.
        readIntentExtras();
        initActionBar();
        initViews();
        onSaved();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView gets resume and pause calls so that its own timers and playback follow the
        // activity's visible state.
        detailWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the activity ends; it is not used after this
        // point.
        detailWebView.destroy();
    }

    private void onSaved() {
        String url;
        // Only the RENT and SERVICE_CENTER platform codes use the scheduled-bus notice URL. Any
        // other code falls back to the base API URL. Because the constants sit on the left of
        // equals, a null platform code also falls back.
        if ("RENT".equals(CarEasyApiConstants.gongwuPlatformCode) || "SERVICE_CENTER".equals(CarEasyApiConstants.gongwuPlatformCode)) {
            url = ScheduledBusUrls.noticeDetailUrl;
        } else {
            url = CarEasyApiConstants.queryNoticeDetailUrl;
        }

        Map<String, String> params = new HashMap<>();
        // If the launching intent had no extra, lineInfoId is null and that null is sent as the
        // parameter value.
        params.put("classLineInfoFromId", lineInfoId);
        RequestTask task = new RequestTask(this, null);
        task.setLoadingMode(0);
        task.execute(url, params);
        task.setCallback(this);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        detailWebView = (WebView) findViewById(R.id.details_web_view);
    }

    private void  readIntentExtras(){
        lineInfoId = getIntent().getStringExtra("classLineInfoFromId");
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitleView.setText(getResources().getString(R.string.line_notice));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusLineNoticeDetailActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Writes the same extra key that readIntentExtras reads, so launching through this helper
     * keeps the key consistent.
     */
    public static void start(Context context, String lineInfoId)
    {
        Intent starter = new Intent(context, BusLineNoticeDetailActivity.class);
        starter.putExtra("classLineInfoFromId", lineInfoId);
        context.startActivity(starter);
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> reqParamsMap) {
        try {
            String resultCode;
            String message;
            if (response == null){
                CommonUtils.showToast(this, getResources().getString(R.string.system_error));
                return;
            }

            resultCode = (String) response.get("result");
            message = (String) response.get("message");
            // A reply counts as success only when result equals "success" exactly. "model" is a
            // JSON string, and its noticeClassLineInfoFromDTO field is itself a JSON string, so it
            // is parsed a second time. If a field is not a String, the cast throws, and the catch
            // below shows the system error toast.
            if (!JsonUtils.isBlank(resultCode) && "success".equals(resultCode)) {
                Map<String, Object> map = JsonUtils.toMap((String) response.get("model"));
                map = JsonUtils.toMap((String) map.get("noticeClassLineInfoFromDTO"));
                showNotice(map);
            } else {
                //请求错误返回错误信息
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getResources().getString(R.string.system_error));
        }
    }

    private void showNotice(Map<String, Object> model) {
        String title = (String) model.get("title");
        titleView.setText(StringDefaults.orEmpty(title));
        String publishTime = (String) model.get("publishTime");
        timeView.setText(StringDefaults.orEmpty(publishTime));
        String contentString = (String) model.get("contentString");
        // Null content becomes an empty string, so the WebView loads an empty HTML page instead of
        // receiving null.
        if(TextUtils.isEmpty(contentString)){
            contentString = "";
        }
        // The content is loaded as HTML in UTF-8 with no base URL and no history URL.
        detailWebView.loadDataWithBaseURL(null,contentString,"text/html","utf-8",null);
    }
}
