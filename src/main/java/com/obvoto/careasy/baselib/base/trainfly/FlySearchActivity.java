/*
 * Hosts a web flight-search form in a ProgressWebView and connects it to native pickers. onCreate
 * sets up the custom action bar, then binds the WebView and a Calendar snapshot, then enables
 * JavaScript, registers the activity as the AndroidWebView bridge and loads the search page. The
 * page calls showInfoFromJs with "start", "end" or "time". The first two open FlyStationActivity
 * for a result, and the third goes through handler to show a TrainFlyDateSelectView on the UI
 * thread. Each pick goes back to the page's toArea function as a "status#..." string quoted by
 * escapeJs.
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
 * UI页面：飞机界面的条件选择页面(搜索页面)
 */
public class FlySearchActivity extends BaseActivity {
    private ProgressWebView webView;
    /**
     * Captured once in initViews, so the picker's default is the day the activity was created, not
     * the day the picker opens.
     */
    private Calendar calendar;
    /**
     * Last picked year, month and day; all three at 0 means nothing has been picked yet. The month
     * is 1-based, matching the Calendar.MONTH + 1 used for the default.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    /**
     * Mode reported by the date picker, passed back to setDate so the next opening restores it;
     * the first opening uses 0.
     */
    private int dateMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_train_fly_search);
        onSaved();
        // initViews must run before initWebView, which reads the webView field that initViews
        // assigns.
        initViews();
        initWebView();
    }

    //标题栏的设置
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView titleTextView= (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText(getResources().getString(R.string.flysearch));
        Button leftButton= (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
        // title layout is shown.
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    //控件的初始化绑定
    private void initViews() {
        webView = (ProgressWebView)findViewById(R.id.webView1);
        calendar = Calendar.getInstance();
    }

    //重写onKeyDown方法返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; the default handling finishes the activity
        // only when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
            // The previous page is taken from cache when present. The mode is never reset here, so
            // later loads in this WebView also prefer the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //网页的加载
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
                // Loading the URL here and returning true keeps every link inside this WebView.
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
                    // Only http and https download URLs are handed to the system through
                    // ACTION_VIEW; null and other schemes are ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        webView.loadUrl(ServerConfig.mapHost("http://203.0.113.10:22388/air/fjpcx"));
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread. Each name is tested on
     * its own, and any value other than start, end or time does nothing.
     */
    @JavascriptInterface
    public void showInfoFromJs(String name){
        try {
            if(TextUtils.equals(name,"start")){
                Intent intent=new Intent(FlySearchActivity.this,FlyStationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("status","start");
                intent.putExtras(bundle);
                // Start and end share request code 0; onActivityResult tells them apart by the
                // status extra the picker returns.
                startActivityForResult(intent,0);
            }
            if(TextUtils.equals(name,"end")){
                Intent intent=new Intent(FlySearchActivity.this,FlyStationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("status","end");
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }
            if(TextUtils.equals(name,"time")){
                // The picker must be built and shown on the UI thread. handler was created with
                // the activity on the main thread, so this thread only posts the message there.
                new Thread(){
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        }catch (Exception e){
            // Exceptions are only printed, and the page is left unchanged.
            e.printStackTrace();;
        }
    }

    //弹出日期选择框
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            final TrainFlyDateSelectView dateSelectView = new TrainFlyDateSelectView(FlySearchActivity.this);
            // No earlier pick: show today from calendar, adding 1 because Calendar.MONTH counts
            // from 0. Later openings restore the previous mode and date.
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
                    FlySearchActivity.this.dateMode = dateMode;
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    // Built unpadded (month 3 stays "3"), then reparsed and reformatted with the
                    // yyyy-MM-dd pattern. The time# prefix lets the page tell a date from a
                    // station.
                    String selectTime = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                    selectTime = "time#"+DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(selectTime));
                    webView.loadUrl("javascript:toArea('"+escapeJs(selectTime)+"')");
                }
            });
        }
    };

    //返回的结果集监听回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A picker closed without a result delivers null data, which is
        // skipped.
        if(requestCode == 0 && data != null){
            String city=data.getStringExtra("city");
            String status=data.getStringExtra("status");
            String city_code=data.getStringExtra("city_code");
            // Payload is status#city#city_code. A missing extra is concatenated as the text
            // "null", so escapeJs never receives null.
            String showTime=status+"#"+city+"#"+city_code;
            webView.loadUrl("javascript:toArea('"+escapeJs(showTime)+"')");
        }
    }

    //转义后作为 js 单引号字符串参数使用
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before a quote would be doubled again. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * These lifecycle overrides only defer to BaseActivity.
     */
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
