/*
 * Shows the release notes for one app version message and, for the message at position 0, offers
 * to download and install a newer APK. onCreate reads the extras and sets the action bar title. It
 * then starts a background read of the version XML at the stored versionXmlUrl to decide whether
 * the update button is shown, and requests the message detail, whose HTML content is rendered with
 * RichText. Tapping update reads the XML again in UpdateCheckTask, which keeps the parsed
 * UpdataInfo and version name and signals the main-thread handler by message code. Confirming in
 * the update dialog checks storage permission and adds a download task; its listener updates
 * progress and starts the installer on finish. The downloading flag keeps another dialog from
 * opening while a download runs.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadManager;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadService;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApkInstallUtils;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtils;
import com.obvoto.careasy.baselib.library.utils.UpdateInfoParser;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VersionUpdateDetailActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * Log tag used by the push alias callback.
     */
    private static String TAG3 = "VersionUpdateDetailActivity";
    private String appMsgId;
    private String title;
    /**
     * Defaults to -1 when the extra is missing; only 0 lets the update button appear.
     */
    private int position;
    /**
     * Installed versionCode, compared with the server's numeric version.
     */
    private int localVersionCode;
    private Dialog updateDialog;
    /**
     * The three progress views are bound only inside showUpdateDialog, so progress updates depend
     * on that dialog having been built; webView is a TextView that receives the rendered HTML.
     */
    private TextView progressText,speedText,webView,downloadSizeText;
    private BigButton updateButton;
    /**
     * Written by UpdateCheckTask on a worker thread before it sends message 0, so the dialog and
     * startDownload, reached only from that message, see it filled.
     */
    private UpdataInfo updateInfo;
    private ProgressBar pb;
    private LinearLayout showdownload;

    /**
     * Read from preferences; an empty value makes new URL throw, which both readers catch.
     */
    private String versionXmlUrl;

    /**
     * Server version name shown in the dialog title; the dialog's local TextView of the same name
     * shadows it, hence this.versionName there.
     */
    private String versionName;
    private DownloadManager downloadController;
    private DownloadListener2 downloadListener;


    /**
     * The extra keys here must match the ones read in readIntentExtras.
     */
    public static void start3(Context context, String desc, String appMsgId, int position) {
        Intent intent = new Intent(context, VersionUpdateDetailActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("appMsgId", appMsgId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_version_update_detail_activity);
        // Extras are read first because initActionBar uses title and the later steps use appMsgId
        // and position.
        readIntentExtras();
        initActionBar();
        initViews();
        loadUpdateInfo();
    }

    private void loadUpdateInfo(){
        // The listener and download manager are created here, before the user can reach a
        // download.
        downloadListener = new DownloadListener2();
        downloadController = DownloadService.getDownloadManager(this);
        Map<String,Object> params = new HashMap<>();
        params.put("appMsgId",appMsgId);
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setRequestType(0);
        requestTask.execute(CarEasyApiConstants.appVersionMsgDetailUrl,params);
        requestTask.setCallback(this);
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title2 = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title2.setText(title);

            Button btn_left = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras(){
        title = getIntent().getStringExtra("desc");
        appMsgId = getIntent().getStringExtra("appMsgId");
        // Missing position becomes -1, which keeps the update button hidden.
        position = getIntent().getIntExtra("position",-1);
    }


    private void initViews(){
        updateButton = (BigButton) findViewById(R.id.bt_update);
        updateButton.setVisibility(View.GONE);
        webView = (TextView) findViewById(R.id.web_view);
        VersionUtils.getVersionName(this);
        SharedPreferences preferences = CommonUtils.getSharedPreferences(VersionUpdateDetailActivity.this, "user_info_car");
        localVersionCode = VersionUtils.getVersionCode(VersionUpdateDetailActivity.this);
        versionXmlUrl = preferences.getString("versionXmlUrl", "");
        // Network I/O runs off the main thread, and the result is posted through updateButton so
        // the visibility change happens on the UI thread. Any failure (bad URL, timeout,
        // unparsable version) leaves the button hidden.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(versionXmlUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only a 5000 ms connect timeout is set; reads use the connection's default.
                    conn.setConnectTimeout(5000);
                    is = conn.getInputStream();
                    final int serverCode = Integer.parseInt(UpdateInfoParser.parse(is).getVersion());
                    updateButton.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateButton(serverCode);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the stream and connection are released
                    // either way.
                    closeQuietly(conn, is);
                }
            }
        }).start();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runUpdateCheck();
            }
        });
    }

    /**
     * Each tap starts a fresh thread; the downloading check in the handler prevents a second
     * dialog while a download runs.
     */
    private void runUpdateCheck() {
        UpdateCheckTask updateCheckTask = new UpdateCheckTask();
        new Thread(updateCheckTask).start();
    }

    @Override
    public void onResult(final Map<String,Object> result,Map<String,String> options) {
        // The callback's thread is not fixed here, so the UI work is posted to the view to run on
        // the main thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(null != result){
                        String resultCode = (String) result.get("result");
                        String resultMsg = (String) result.get("message");
                        if(!JsonUtils.isEmpty(resultCode) && "success".equals(resultCode)){
                            // On success "model" holds a JSON string whose "content" field is the
                            // HTML shown.
                            String content = (String) JsonUtils.jsonToMap((String) result.get("model")).get("content");
                            RichText.fromHtml(content).into(webView);
                        }else{
                            // A message that is the literal text "null" is not shown.
                            if(!TextUtils.isEmpty(resultMsg) && !TextUtils.equals("null",resultMsg)){
                                CommonUtils.showToast(VersionUpdateDetailActivity.this,resultMsg );
                            }
                        }
                    }else{
                        // A null result and any exception while parsing both fall back to the
                        // generic system error toast.
                        CommonUtils.showToast(VersionUpdateDetailActivity.this, getString(R.string.system_error));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(VersionUpdateDetailActivity.this, getString(R.string.system_error));

                }
            }
        });
    }

    /**
     * 根据服务器版本号显示或隐藏更新按钮
     * @param serverCode
     */
    private void showUpdateButton(int serverCode){
        // Example: server 12 and local 11 show the button at position 0 but hide it at position 1
        // or -1; server 11 hides it at any position.
        if (serverCode > localVersionCode && position == 0) {
            updateButton.setVisibility(View.VISIBLE);

        } else {
            updateButton.setVisibility(View.GONE);
        }
    }

    private boolean checkPending = true;
    /**
     * Set when the user confirms; cleared on finish, on download error or on permission denial.
     */
    private boolean downloading = false;
    private boolean updateChecked = false;

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(){
        View updateView = View.inflate(this, R.layout.car_easy_rent_update_dialog, null);
        updateDialog = CommonUtils.createDialog(this, updateView, 1.0f, 0.5f);

        TextView updaterizhi = (TextView) updateView.findViewById(R.id.updaterizhi);
        String log = "";
        String force = "";
        // Without parsed info, log and force stay empty, so the notes stay blank and cancel just
        // dismisses.
        if (updateInfo != null){
            log = updateInfo.getUpdatelog();
            force = updateInfo.getForce();
            // The update log uses "|" as its line separator, so "a|b" shows as two lines.
            updaterizhi.setText(log.replace("|","\n"));

        }
        TextView versionName = (TextView) updateView.findViewById(R.id.titleversion);
        TextView canceldialog = (TextView) updateView.findViewById(R.id.canceldialog);
        TextView subimtdialog = (TextView) updateView.findViewById(R.id.subimtdialog);

        //下载进度控件
        downloadSizeText = (TextView) updateView.findViewById(R.id.downloadSize);
        progressText = (TextView) updateView.findViewById(R.id.tvProgress);
        speedText = (TextView) updateView.findViewById(R.id.netSpeed);
        pb = (ProgressBar) updateView.findViewById(R.id.pbProgress);
        //点击提交的时候 隐藏两个提交和取消的按钮，在dialog上显示出下载的进度条
        showdownload = (LinearLayout) updateView.findViewById(R.id.showdownload);
        LinearLayout fourLayout = (LinearLayout) updateView.findViewById(R.id.four);
        LinearLayout fiveLayout = (LinearLayout) updateView.findViewById(R.id.five);

        ImageView iv_delete = (ImageView) updateView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        Log.d("lyyo", "force: " + force);
        // Captured copy, since force itself is reassigned above and cannot be used inside the
        // listener.
        String finalForce = force;
        versionName.setText(this.getString(R.string.newversion) + "("
                + this.versionName + ")");
        //取消
        canceldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, cancelling exits the app instead of only closing the
                // dialog.
                if (!TextUtils.isEmpty(finalForce)  && "true".equals(finalForce) ) {
                    ApkInstallUtils.exitApp();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        //提交
        subimtdialog.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Swaps the button row for the progress row, and sets downloading before starting,
                // so a new check in the meantime shows the in-progress toast.
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.VISIBLE);
                showdownload.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                downloading = true;
                startDownload();
            }
        });

    }

    private void startDownload(){
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 must match the check in onRequestPermissionsResult, which starts the same
        // download once access is granted.
        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else{
            downloadController.addTask(updateInfo.getUrl(),downloadListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadController.addTask(updateInfo.getUrl(),downloadListener);
        } else {
            // Denial clears the flag and closes the dialog, so a later tap can open it again.
            downloading = false;
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }

    /**
     * Null arguments are skipped and close errors are swallowed, so the finally blocks that call
     * this cannot throw.
     */
    private static void closeQuietly(HttpURLConnection conn, InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    //更新更新状态，百分比进度
    private void updateDownloadProgress(DownloadTask task){
        String currentSize = Formatter.formatFileSize(this,task.getDownloadLength());
        String totalSize = Formatter.formatFileSize(this,task.getTotalLength());
        downloadSizeText.setText(currentSize+"/"+totalSize);
        String downloadSpeed = Formatter.formatFileSize(this,task.getNetworkSpeed());

        speedText.setText(downloadSpeed+"/s");
        // Rounds to two decimals. Example: progress 0.12345 × 10000 = 1234.5, which rounds to 1235
        // and is divided by 100 to give 12.35%.
        float s = task.getProgress()*10000;
        float precent = Math.round(s);
        precent = precent*1.0f/100;
        progressText.setText(precent + "%");
        pb.setMax((int) task.getTotalLength());
        pb.setProgress((int) task.getDownloadLength());

    }

    private void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >=24){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, AppInitUtils.getFileProviderAuthority(this),file);
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private class DownloadListener2 extends DownloadListenerBase {

        @Override
        public void onProgress(DownloadTask task) {
            // The download callbacks touch the dialog's views directly.
            updateDownloadProgress(task);
        }

        @Override
        public void onFinish(DownloadTask task) {
            //取消对话框
            if (updateDialog != null) {
                // The dialog is closed before the installer starts.
                updateDialog.dismiss();
            }

            downloading = false;
            showToast(R.string.downloadsuccess);
            // Hands the finished file at the task's target path to the installer.
            installApk(new File(task.getTargetPath()));
        }

        @Override
        public void onError(DownloadTask task,String error, Exception e) {
            // The flag is cleared so a later check can open a new dialog; the dialog itself stays
            // open.
            downloading = false;
            if (error != null) {
                showToast(error);
            }
        }
    }

    /**
     * Runs on a worker thread and reports to the handler: 0 when the server version is newer, 3
     * when it is not, and 1 on network or parse failure.
     */
    public class UpdateCheckTask implements Runnable {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                String path = versionXmlUrl;
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                is = conn.getInputStream();
                updateInfo = UpdateInfoParser.parse(is);
                int serverCode = Integer.parseInt(updateInfo.getVersion());
                versionName = updateInfo.getVersionName();

                Log.e("lyyo", "servercode: " + serverCode + " localversioncode: " + localVersionCode + "position" + position);
                // Equal or older server versions both report that the app is up to date.
                if (serverCode > localVersionCode) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Message msg2 = new Message();
                msg2.what = 1;
                handler.sendMessage(msg2);
                e.printStackTrace();
            } finally {
                closeQuietly(conn, is);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, including a delayed 1002 retry, before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against messages that are dispatched after destruction has begun.
            if (isDestroyed())
                return;
            switch (msg.what) {
                case 0:
                    if (downloading) {
                        showToast(getString(R.string.gengxingzhong));
                    } else  {
                        showUpdateDialog();

                    }
                    break;
                case 1:
                    CommonUtils.showToast(VersionUpdateDetailActivity.this, getString(R.string.errorservice));
                    break;
                case 3:
                    CommonUtils.showToast(VersionUpdateDetailActivity.this, getString(R.string.newversionnow));
                    break;

                case 2://下载失败
                    CommonUtils.showToast(VersionUpdateDetailActivity.this, getString(R.string.dowloadfailed));
                    break;
                case 1002://极光推送需要的
                    // Retries setting the tags carried in msg.obj with a null alias, using the
                    // same callback, which can schedule another retry.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
                    break;
            }
        }
    };

    //极光推送所需要的参数
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.info(TAG3, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.info(TAG3, logs);
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // 60000 ms is 60 s, and the tags travel in the message object to case
                        // 1002.
                        handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 60000L);
                    } else {
                        LogUtils.info(TAG3, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.error(TAG3, logs);
            }
        }

    };

}
