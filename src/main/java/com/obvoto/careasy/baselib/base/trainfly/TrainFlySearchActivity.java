/*
 * Train-ticket counterpart of the flight search. Its web form calls showInfoFromJs, which opens
 * TrainStationActivity for start or end stations or, for "time", shows TrainFlyDateSelectView
 * through handler on the UI thread. Picks are pushed into the page as status#station or time#date
 * strings through toArea. Unlike the flight screen, it keeps the last start, end and date payloads
 * in fields so that onKeyDown can resend them after the WebView steps back. Each link load also
 * resets the cache mode to the default.
 */
package com.obvoto.careasy.baselib.base.trainfly;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.ProgressWebView;
import com.obvoto.careasy.baselib.view.TrainFlyDateSelectView;

import java.util.Calendar;

/**
 * 火车票界面的条件选择（搜索页面）
 */
public class TrainFlySearchActivity extends BaseActivity {
    private ProgressWebView webView;
    /**
     * Last picker result: the station, its status, and the combined status#station payload sent to
     * the page.
     */
    private String station,status,statusStation;
    private Calendar calendar;
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int dateMode = 0;
    /**
     * Set only when a start pick arrives, so startStatus is either null or "start" and acts as a
     * flag that startValue holds a payload. The end fields work the same way for end picks.
     */
    private String startStatus,startStation,startValue;
    private String endStatus,endStation,endValue;
    /**
     * timeValue and lastTimeUrl both hold the latest time#yyyy-MM-dd payload; a non-empty
     * lastTimeUrl means a date has been picked.
     */
    private String timeValue,lastTimeUrl;
    private String prevTime,lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_train_fly_search);
        onSaved();
        // initViews must run before initWebView, which uses webView.
        initViews();
        initWebView();
    }

    private void onSaved() {

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView titleTextView= (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText(getResources().getString(R.string.huochesearch));
        Button leftButton= (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {

        webView = (ProgressWebView)findViewById(R.id.webView1);
        calendar = Calendar.getInstance();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
            // The previous page comes from cache when present; shouldOverrideUrlLoading restores
            // the default mode on the next link.
            webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            Log.d("lyyo","start: " + startStatus+" start_show: " + startValue);
            // The page restored by goBack no longer shows the picks, so the stored start, end and
            // date payloads are sent again in that order, each only if it was ever set.
            if("start".equals(startStatus)){
                webView.loadUrl("javascript:toArea('"+ escapeJs(startValue)+"')");
            }
            if("end".equals(endStatus)){
                webView.loadUrl("javascript:toArea('"+ escapeJs(endValue)+"')");
            }
            if(!TextUtils.isEmpty(lastTimeUrl)) {
                webView.loadUrl("javascript:toArea('" + escapeJs(lastTimeUrl) + "')");
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        /**
         * js接口
         */
        webView.addJavascriptInterface(this,"AndroidWebView");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // -1 is WebSettings.LOAD_DEFAULT, undoing the cache-first mode set on back
                // navigation.
                view.getSettings().setCacheMode(-1);
                // Loading here and returning true keeps links inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // 从 webview 中下载文件时交给系统处理
                if(url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
                    // Only http and https downloads are handed to the system through ACTION_VIEW;
                    // null and other schemes are dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        webView.loadUrl(ServerConfig.mapHost("http://203.0.113.10:22388/train/hcpcx"));
    }
    /**
     * Called by page script on the WebView's bridge thread. The names are tested independently,
     * and unknown names are ignored.
     */
    @JavascriptInterface
    public void showInfoFromJs(String name){
        if(TextUtils.equals(name,"start")){
            Intent intent=new Intent(TrainFlySearchActivity.this,TrainStationActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("status","start");
            intent.putExtras(bundle);
            // Start and end share request code 0; onActivityResult separates them by the returned
            // status extra.
            startActivityForResult(intent,0);
        }
        if(TextUtils.equals(name,"end")){
            Intent intent=new Intent(TrainFlySearchActivity.this,TrainStationActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("status","end");
            intent.putExtras(bundle);
            startActivityForResult(intent,0);
        }
        if(TextUtils.equals(name,"time")){
            // UI work is forwarded to handler, which was created with the activity on the main
            // thread, so the picker is built and shown there.
            new Thread(){
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final TrainFlyDateSelectView dateSelectView = new TrainFlyDateSelectView(TrainFlySearchActivity.this);
            // All three at 0 means no earlier pick, so today's date from calendar is shown, with 1
            // added to the zero-based Calendar.MONTH. Later openings restore the previous mode and
            // date.
            if(selectedYear == 0 && selectedMonth == 0 && selectedDay == 0){
                dateSelectView.setDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            }else{
                dateSelectView.setDate(dateMode, selectedYear, selectedMonth, selectedDay);
            }
            dateSelectView.setBottomMode(1);
            dateSelectView.show();
            dateSelectView.setOnDateSelectedListener(new TrainFlyDateSelectView.OnDateSelectedListener() {
                @Override
                public void onClick(int dateMode, int year, int month, int day) {
                    TrainFlySearchActivity.this.dateMode = dateMode;
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    String selectTime = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                    // The unpadded year-month-day string is reparsed and reformatted with the
                    // yyyy-MM-dd pattern before the time# prefix is added.
                    selectTime = DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(selectTime));
                    timeValue="time#"+selectTime;
                    prevTime = lastTime;
                    // Kept so onKeyDown can resend the date after back navigation.
                    lastTimeUrl=timeValue;

                    webView.loadUrl("javascript:toArea('"+escapeJs(timeValue)+"')");
                }
            });
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; a picker closed without a result gives null data, which is
        // skipped.
        if(requestCode == 0 && data != null){
            station=data.getStringExtra("station");
            status=data.getStringExtra("status");
            // status#station is always sent, but the start or end fields change only when status
            // is exactly "start" or "end". A missing extra becomes the text "null" in the payload.
            statusStation = status+"#"+station;
            if("start".equals(status)){
                startStatus=status;
                startStation=station;
                startValue="start#"+startStation;
            }
            if("end".equals(status)){
                endStatus=status;
                endStation=station;
                endValue="end#"+endStation;
            }
            webView.loadUrl("javascript:toArea('"+escapeJs(statusStation)+"')");
        }
    }

    //转义后作为 js 单引号字符串参数使用
    private static String escapeJs(String value) {
        // Backslashes are doubled before single quotes are escaped, so the added escapes are not
        // escaped again: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * These lifecycle overrides defer to BaseActivity; onResume and onPause also write a debug log
     * line.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("lyyo","onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("lyyo","onpause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
