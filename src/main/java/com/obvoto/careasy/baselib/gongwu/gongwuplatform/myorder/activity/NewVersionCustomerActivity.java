/*
 * Shows an online customer-service chat page in a WebView and passes the signed-in user's stored
 * profile to that page. onCreate reads the profile from shared preferences, builds the action bar
 * and views, then calls loadWebPage. loadWebPage turns the profile into JSON, Base64- and
 * URL-encodes it, and appends it to the chat address with the auth id and a timestamp. When the
 * page asks for a file, the chrome client stores the page's callback and shows a bottom dialog
 * offering camera or gallery; onActivityResult then hands the chosen Uri, or null, to whichever
 * callback is pending and clears it. While no network is detected, a retry layout is shown in
 * place of the page, and tapping it runs loadWebPage again.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ProgressWebView;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVersionCustomerActivity extends Activity{
    /**
     * Full chat URL built by loadWebPage from the page address, auth id, encoded profile and a
     * millisecond timestamp, so each load gets a new query string.
     */
    private String webUrl;
    /**
     * Result of the latest network check; onPageFinished reads it to decide whether the retry
     * layout stays hidden.
     */
    private boolean isNetworkAvailable;
    /**
     * Retry layout shown while offline; a click on it reruns loadWebPage.
     */
    private LinearLayout linearLayout;
    private ProgressWebView webView;
    /**
     * Image directory with a trailing separator, set in onCreate only after AppInitUtils.init has
     * run; takePhoto creates the directory if it is absent.
     */
    private String photoDir;
    /**
     * Callback from the older single-file openFileChooser path; every completion path passes it a
     * value and then sets it to null, so the page is answered once per request.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser, which expects an array; it is handled alongside
     * uploadMessage, and whichever of the two is non-null receives the result.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private SharedPreferences userInfoPrefs;
    /**
     * Profile values filled by initUserInfo; each defaults to an empty string, so loadWebPage sees
     * "" rather than null for a missing key.
     */
    private String authId;
    private String username;
    private String applyUserRealName;
    private String orgnaName;
    private String phone;
    private String isMajor;
    private String duty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init runs before getImageDir, the layout is set before initViews looks up
        // views, and initUserInfo fills the fields that loadWebPage puts into the URL.
        AppInitUtils.init();
        photoDir = AppInitUtils.getImageDir() + File.separator;
        setContentView(R.layout.car_easy_re_fee_detail);
        initUserInfo();
        initActionBar();
        initViews();
        loadWebPage();
    }

    /**
     * Reads every profile value from the "user_info_car" preferences once per creation; changes
     * saved later are not picked up until the activity is recreated.
     */
    private void initUserInfo(){
        userInfoPrefs = CommonUtils.getSharedPrefs(this,"user_info_car");
        authId = userInfoPrefs.getString("auth_id","");
        username = userInfoPrefs.getString("username","");
        applyUserRealName = userInfoPrefs.getString("applyUserRealName","");
        orgnaName = userInfoPrefs.getString("orgnaname","");
        phone = userInfoPrefs.getString("phone","");
        isMajor = userInfoPrefs.getString("ismajor","");
        duty = userInfoPrefs.getString("duty","");
    }

    /**
     * Uses a plain intent with no extras, because all user data comes from shared preferences.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, NewVersionCustomerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only touches the action bar when one exists. The back button hides the keyboard and calls
     * onBackPressed directly, which does not go through onKeyDown, so it leaves the screen instead
     * of stepping back in the web history.
     */
    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            View viewLine = actionBar.getCustomView().findViewById(R.id.divider);
            viewLine.setVisibility(View.GONE);
            textView.setText("在线客服");
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils2.hideSoftInput(NewVersionCustomerActivity.this);
                    NewVersionCustomerActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The retry layout's click runs the whole loadWebPage again, which re-checks the network and
     * rebuilds the URL with a fresh timestamp.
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

    /**
     * Does nothing beyond showing the retry layout when offline. When online, it reconfigures
     * settings and clients on every call before loading.
     */
    @SuppressLint("WrongConstant")
    private void loadWebPage(){

        isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(isNetworkAvailable){
            linearLayout.setVisibility(View.GONE);

            // Every key is always written, so the page receives all six fields, with "" for
            // missing ones.
            JSONObject jsonObject = new JSONObject();
            try {
                if (!JsonUtils.isEmpty(username)) {
                    jsonObject.put("CUSTOM_USER", username);
                }else{
                    jsonObject.put("CUSTOM_USER","");
                }
                // The match is exact and case-sensitive: "YES" selects the major-role string,
                // while "yes", "" or any other value selects the common one.
                if (!JsonUtils.isEmpty(isMajor) && TextUtils.equals("YES", isMajor)) {
                    jsonObject.put("CUSTOM_ROLE", getString(R.string.message_major));
                } else {
                    jsonObject.put("CUSTOM_ROLE", getString(R.string.message_common));
                }
                if (!JsonUtils.isEmpty(applyUserRealName)) {
                    jsonObject.put("CUSTOM_NAME", applyUserRealName);
                }else{
                    jsonObject.put("CUSTOM_NAME","");
                }
                if (!JsonUtils.isEmpty(orgnaName)) {
                    jsonObject.put("CUSTOM_UNIT", orgnaName);
                }else{
                    jsonObject.put("CUSTOM_UNIT","");
                }

                if (!JsonUtils.isEmpty(phone)) {
                    jsonObject.put("CUSTOM_PHONE", phone);
                }else{
                    jsonObject.put("CUSTOM_PHONE","");
                }

                if (!JsonUtils.isEmpty(duty)) {
                    jsonObject.put("CUSTOM_POSITION", duty);
                }else{
                    jsonObject.put("CUSTOM_POSITION","");
                }

            }catch (JSONException e){
                // If a put fails, the object built so far is still encoded and sent.
                e.printStackTrace();
            }

            String data = jsonObject.toString();
            // NO_WRAP keeps the Base64 on one line. Uri.encode then escapes the '+', '/' and '='
            // characters that Base64 can produce, so, for example, padding "==" arrives as
            // "%3D%3D" and is not split into further query parameters.
            String encodeData = Uri.encode(Base64.encodeToString(data.getBytes(),Base64.NO_WRAP));
            String chatPageUrl = ServerConfig.mapHost("https://uchat.im-cc.com/webchat_new/static/html/index.html?ht=YOUR_HT_ID");
            // authId is appended as stored, and the timestamp is Date.getTime in milliseconds.
            webUrl = chatPageUrl+"&openid="+authId+"&params="+encodeData+"&timestamp="+new Date().getTime();
            // the full url carries the user's id and profile, so only the page address is logged
            LogUtils.log("webUrl",chatPageUrl);
            // Content and file access, a single-column layout with a wide viewport and overview
            // mode fit the page to the screen width. JavaScript and DOM storage let the chat
            // page's scripts and localStorage run.
            WebSettings webSettings = webView.getSettings();
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);

            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setJavaScriptEnabled(true);

            // enable navigator.geolocation
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

            // enable Web Storage: localStorage, sessionStorage
            webSettings.setDomStorageEnabled(true);

            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The empty onReceivedTitle leaves the fixed action-bar title untouched.
            webView.setWebChromeClient(new WebChromeClient(){

                @Override
                public void onReceivedTitle(WebView view, String title) {
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    uploadMessageArray = filePathCallback;
                    showUploadDialog();
                    return true;
                }

                // Single-file chooser callback used by older WebViews
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    uploadMessage = valueCallback;
                    showUploadDialog();
                }
            });
            // Keeps every link inside this WebView. onPageFinished reapplies the retry layout from
            // the field, which is true here because this client is only installed on the online
            // path.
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

            // Only http and https downloads are passed to an external ACTION_VIEW activity; a null
            // URL or any other scheme is ignored.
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
            webView.loadUrl(webUrl);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. The null check covers key events arriving after
        // onDestroy has cleared webView.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // resumeTimers undoes onPause's pauseTimers, which pauses JavaScript timers for every
            // WebView in the process, not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (webView != null) {
            // clearCache(true) also removes disk-cached files. Nulling the field lets the null
            // checks in onKeyDown, onResume and onPause skip the destroyed view.
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap, so it closes only through one
     * of its three buttons; camera and gallery then answer the callback via onActivityResult, and
     * cancel answers both callbacks with null.
     */
    private void showUploadDialog() {
        View inflate = View.inflate(this, R.layout.car_easy_upload_head_image, null);
        final Dialog dialog = new Dialog(this);
        // 去掉默认的标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        TextView takePhotoBtn = (TextView) inflate.findViewById(R.id.Photograph);
        TextView browseImgBtn = (TextView) inflate.findViewById(R.id.select_local_img);
        Button cancel = (Button) inflate.findViewById(R.id.bt_cancle);
        takePhotoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        browseImgBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                dialog.dismiss();
            }
        });
        // Window attributes are set after show, turning the dialog into a full-width,
        // bottom-aligned sheet with no decor padding and its slide animation.
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimationBottomDialog);
        }
    }

    /**
     * Request code 2 is the gallery branch in onActivityResult, which delivers the picked Uri from
     * the result intent.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Without mounted external storage, both callbacks are answered with null at once, so the page
     * is not left waiting. Otherwise an old head_photo.jpg is deleted and the camera is started
     * with request code 1 to write to that file.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String headPath = photoDir;
            File vFile = new File(headPath);
            if (!vFile.exists()) {
                vFile.mkdirs();
            }
            File file = new File(vFile, "head_photo.jpg");
            if (file.exists()) {
                file.delete();
            }
            AppInitUtils.startCamera(this, file, 1);
        } else {
            Log.e("main", "sdcard not exists");
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = new File("/mnt/sdcard/tupian_out.jpg");
        if (requestCode == 2) {
            if (uploadMessage == null && uploadMessageArray == null)
                return;
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
            }
            // After a cancel, both callbacks are already null, so this return, or the null checks
            // below, prevent a second answer. For example, a cancelled pick with no data sends
            // null and exits here.
            if (data == null || data.getData() == null)
                return;
            Uri dataUri = data.getData();
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(dataUri);
                uploadMessage = null;
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{dataUri});
                uploadMessageArray = null;
            }
        } else if (requestCode == 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (resultCode != Activity.RESULT_OK) {
                    if (uploadMessage == null && uploadMessageArray == null)
                        return;
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                        uploadMessageArray = null;
                    }
                } else {
                    // Rebuilds the same head_photo.jpg path that takePhoto gave the camera and
                    // converts it with AppInitUtils.getUriForFile before delivering it.
                    File file1 = new File(AppInitUtils.getImageDir(), "head_photo.jpg");
                    Uri imageUri = AppInitUtils.getUriForFile(this, file1);
                    if (uploadMessage == null && uploadMessageArray == null)
                        return;
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(imageUri);
                        uploadMessage = null;
                    }
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(new Uri[]{imageUri});
                        uploadMessageArray = null;
                    }
                }
            } else {
                // If storage became unmounted before the result arrives, a toast is shown and the
                // page receives null.
                ToastHelper.getInstance().showToast(NewVersionCustomerActivity.this, getString(R.string.nosdcard));
                if (uploadMessage == null && uploadMessageArray == null)
                    return;
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
            }


        } else if (requestCode == 3) {
            if (uploadMessage == null && uploadMessageArray == null)
                return;
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }

            } else {
                // On success, the page receives a file Uri for the fixed path created at the top
                // of this method.
                Uri resultUri = Uri.fromFile(file);
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(resultUri);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(new Uri[]{resultUri});
                    uploadMessageArray = null;
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        // On SDK 24 and below, the app's font scale is forced onto the resources on every call, so
        // the system font size setting does not resize text.
        if (Build.VERSION.SDK_INT <= 24) {
            Configuration configuration = resources.getConfiguration();
            //设置字体大小不变
            configuration.fontScale = CommonUtils.getFontScale();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above SDK 24, a context built with the app's font scale is attached instead. Together
        // with getResources, each API level is covered by exactly one of the two paths: 24 goes
        // through getResources and 25 through this method.
        if (Build.VERSION.SDK_INT > 24) {
            Configuration configuration = newBase.getResources().getConfiguration();
            //设置字体大小不变
            configuration.fontScale = CommonUtils.getFontScale();
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else {
            super.attachBaseContext(newBase);
        }

    }
}
