/*
 * Compares a plugin's installed version with the version published at the server URL, downloads
 * the plugin through a bound service when it is missing or outdated, and launches its main
 * activity through RePlugin. startVersionCheck runs PluginVersionChecker on a new thread, which
 * posts a code to the handler. On the main thread, the handler then either checks storage
 * permission and binds the download service, or launches directly. The showLoading flag selects
 * foreground mode (a dialog during the download and a launch afterwards) or background mode
 * (downloads only over Wi-Fi, with no launch after the download or when the plugin is up to date).
 */
package com.obvoto.careasy.baselib.library.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.service.DownloadPluinUserService;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PluginLauncher {


    private Activity activity;
    private Dialog loadingDialog;
    /**
     * pluginUrl is written by the checker thread and read only when the download starts, after the
     * handler has received the checker's message.
     */
    private String pluginUrl, pluginPackage, pluginActivity;
    private AnimationDrawable animation;
    private ServiceConnection serviceConnection;
    /**
     * true: show a dialog while downloading and launch afterwards or when up to date; false:
     * download silently, and only over Wi-Fi.
     */
    private boolean showLoading;

    public PluginLauncher(Activity activity, boolean showLoading){
        this.activity = activity;
        this.showLoading = showLoading;
    }

    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * If the write permission is missing, this only requests it with request code 1 and does not
     * start the download in that call.
     */
    private void ensureStoragePermission(Activity activity) {
        try{
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(storagePermissions, 1);
            } else {
                if(showLoading){
                    bindDownloadService();
                }else{
                    // In background mode, the download starts only when the active network is
                    // Wi-Fi; otherwise nothing happens.
                    if(isWifiConnected((Context) activity)){
                        bindDownloadService();
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Network access cannot run on the main thread, so the check runs on its own thread and
     * reports back through the handler.
     */
    public void startVersionCheck(){
        pluginPackage = "zkml.com.wanjiauser";
        pluginActivity = "zkml.com.wanjiauser.MainActivity";
        PluginVersionChecker pluginVersionChecker = new PluginVersionChecker();
        new Thread(pluginVersionChecker).start();



    }

    public class PluginVersionChecker implements Runnable {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {

                Log.i("pluginName", "pluginName:  " + pluginPackage);
                int localVersion = RePlugin.getPluginVersion(pluginPackage);

                // Installation state chooses between a fresh download (code 4) and comparing
                // versions (codes 5 and 6).
                boolean choose = RePlugin.isPluginInstalled(pluginPackage);
                URL url = new URL(CarEasyApiConstants.serverUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setUseCaches(false); //不使用缓存
                // Only the connection attempt is limited, to 5000 ms.
                conn.setConnectTimeout(5000);  //设置超时间连接时间

                // Any status other than 200 skips the version logic and tries to launch whatever
                // is installed.
                if(200 == conn.getResponseCode()){
                    InputStream is = conn.getInputStream();
                    UpdataInfo info = UpdateInfoParser.parse(is);
                    Log.i("InputStream", is.toString()+"++++"+info.toString());
                    // The server version must be an integer string; otherwise the
                    // NumberFormatException is caught below and no message is posted.
                    int lastVersion = Integer.parseInt(info.getVersion()); //把version转化为int类型判断是否有更新
                    pluginUrl  = info.getUrl();

                    Log.i("lyyo", "info: " + info.toString() + "servercode: " + lastVersion + " localversioncode: " + localVersion +"choose:"+choose);
                    if(choose){
                        // Example: server version 12 against local version 11 posts 6 (download
                        // the update); equal versions, or a lower server number, post 5.
                        if(lastVersion > localVersion){
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        }else{
                            Message message = new Message();
                            message.what = 5;
                            handler.sendMessage(message);
                        }

                    }else{
                        Message message = new Message();
                        message.what = 4;
                        handler.sendMessage(message);
                    }

                }else{
                    launchPlugin();
                }


            } catch (NumberFormatException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnects in every outcome, including the exception paths.
                if (conn != null) {
                    conn.disconnect();
                }
            }
    }
}

    /**
     * The no-argument Handler binds to the looper of the thread that constructs PluginLauncher, so
     * the launcher must be created on the main thread for this code to run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Codes 4 (not installed) and 6 (newer version) both go through the permission
                // check to the download; code 5 (up to date) launches only in foreground mode.
                case 4:
                    ensureStoragePermission(activity);
                    break;
                case 5:
                    if(showLoading) {
                        launchPlugin();
                    }
                    break;
                case 6:
                    ensureStoragePermission(activity);
                    break;
            }

        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; the download begins only once
     * onServiceConnected delivers the binder.
     */
    private void bindDownloadService(){
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Keeps this connection so that the download callbacks, where this refers to the
                // callback object, can unbind it.
                final ServiceConnection connection = this;
                // The cast requires the service to hand back its LocalBinder, which holds only
                // when it runs in the same process.
                DownloadPluinUserService downloadPluinUserService = ((DownloadPluinUserService.LocalBinder)service).getService();
                Log.i("pluginUrlpluginUrl", "pluginUrl: "+pluginUrl);
                downloadPluinUserService.download(pluginUrl, new DownloadPluinUserService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        // The dialog is built fresh on each start and kept in fields so that the
                        // completion, error or disconnect callbacks can dismiss it.
                        if(showLoading) {
                            View view = View.inflate(activity, R.layout.car_easy_common_gif_dialog, null);
                            loadingDialog = CommonUtils.createDialog(activity, view);
                            ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
                            animation = (AnimationDrawable) iv_gif.getBackground();
                            animation.start();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("progress", ""+progress);
                    }

                    @Override
                    public void onComplete(File result) {
                        Log.i("progress", "下载成功");
                        activity.unbindService(connection);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (animation != null) {
                            animation.stop();
                        }
                        // After a successful download, foreground mode opens the plugin straight
                        // away.
                        if(showLoading) {
                            launchPlugin();
                        }
                    }

                    @Override
                    public void onError(String errorinfo) {
                        Log.i("progress", "下载失败");
                        activity.unbindService(connection);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (animation != null) {
                            animation.stop();
                        }
                        // A failed download still opens whatever version is installed in
                        // foreground mode.
                        if(showLoading) {
                            launchPlugin();
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Disconnection only tears down the dialog; it neither unbinds nor launches.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (animation != null) {
                    animation.stop();
                }
            }
        };
        Intent intent = new Intent(activity,DownloadPluinUserService.class);
        activity.bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
    }

    /**
     * On a background thread, reads the user fields from the "user_info_car" preferences (empty
     * string by default) and passes them, together with the host package name, as extras to the
     * plugin's main activity.
     */
    private void launchPlugin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(activity, "user_info_car");
        String carPackageName = activity.getPackageName();
               String authId = sp.getString("auth_id","");
                String pic = sp.getString("pic","");
                String orgnaname = sp.getString("orgnaname","");
                String deptName = sp.getString("deptName","");
                String applyUserRealName = sp.getString("applyUserRealName","");

                // Logs only whether authId is present, never its value.
                Log.i("authId", authId.isEmpty() ? "empty" : "set");
                Log.i("packageName", carPackageName);
                Intent intent = null;
                intent = RePlugin.createIntent("zkml.com.wanjiauser",
                                "zkml.com.wanjiauser.MainActivity");
                intent.putExtra("authId", authId);
                intent.putExtra("pic", pic);
                intent.putExtra("carPackageName", carPackageName);
                intent.putExtra("orgnaname", orgnaname);
                intent.putExtra("deptName", deptName);
                intent.putExtra("applyUserRealName", applyUserRealName);
               RePlugin.startActivity(activity,intent);
            }
        }).start();

    }

    /**
     * Returns false when there is no active network or when it is anything other than Wi-Fi, such
     * as mobile data.
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
