/*
 * Downloads a plugin APK over HTTP with OkHttp, saves it in the app's files directory, then
 * installs and preloads it with RePlugin, reporting each stage to a caller-supplied callback.
 * Clients bind, get the service through LocalBinder and call download. The network work runs on
 * OkHttp's threads, which post messages to a Handler built on the thread that created the service.
 * The Handler turns message codes 0 to 3 into onStart, onError, onProgress and onComplete, so the
 * callbacks run on that thread rather than on OkHttp's.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description :下载并安装插件APK服务
 */
public class DownloadPluinUserService extends Service {
    private LocalBinder binder = new LocalBinder();
    /**
     * Replaced by each download call. Messages still queued from an earlier download reach the
     * newest callback.
     */
    private DownloadCallback callback;
    /**
     * Last percentage sent. Each new int value is compared with it, so a progress message goes out
     * only when the whole percent changes.
     */
    private float progress = 0;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 carries nothing, 1 a String message, 2 an Integer percent, 3 the saved
            // File.
            switch (msg.what) {
                case 0:
                    callback.onStart();
                    break;
                case 1:
                    callback.onError((String)msg.obj);
                    break;
                case 2:
                    int progress=(int)msg.obj;
                    callback.onProgress(progress);
                    break;
                case 3:
                    File file=(File) msg.obj;
                    callback.onComplete(file);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public  DownloadPluinUserService getService(){
            return  DownloadPluinUserService.this;
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    public interface DownloadCallback{
        //开始下载
        void onStart();
        //进度回调
        void onProgress(int progress);
        //下载完成
        void onComplete(File file);
        //下载失败
        void onError(String e);
    }

    public void download(String url, DownloadCallback downloadCallback) {
        this.callback =downloadCallback;

        // A null or empty url does nothing at all, not even onStart.
        if (!TextUtils.isEmpty(url)) {
            // onStart is queued before the request starts, so it reaches the callback ahead of
            // every later stage message.
            handler.sendEmptyMessage(0);
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = Message.obtain();
                    message. what= 1;
                    message. obj =e.getMessage();
                    handler.sendMessage(message);

                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        // A non-2xx status or a missing body is reported as "下载错误", and nothing is
                        // written.
                        if (!response.isSuccessful() || response.body() == null) {
                            Message message = Message.obtain();
                            message. what= 1;
                            message. obj ="下载错误";
                            handler.sendMessage(message);
                        } else {
                            is = response.body().byteStream();
                            // contentLength is -1 when the server sends no length; the total > 0
                            // check then suppresses every progress message.
                            long total = response.body().contentLength();
                            // 文件
                            File file = createApkFile();
                            // If createApkFile returned null, this constructor throws and the
                            // catch reports the error.
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Example: 512000 of 2048000 bytes gives (0.25 * 100) = 25.
                                int progress = (int) ((sum * 1.0f / total) * 100);
                                if (total > 0 && DownloadPluinUserService.this.progress != progress) {
                                    // 下载中
                                    Message message = Message.obtain();
                                    message. what= 2;
                                    message. obj = progress;
                                    handler.sendMessage(message);
                                    DownloadPluinUserService.this.progress = progress;
                                }

                            }
                            fos.flush();
                            // 下载完成，安装插件
                            PluginInfo pi = RePlugin.install(file.getAbsolutePath());
                            if (pi != null) {
                                RePlugin.preload(pi);
                            }
                            Log.i("pluginInfo",file.getAbsolutePath()+"  "+"pi: "+pi);

                            Message message = Message.obtain();
                            message. what= 3;
                            message. obj =file.getAbsoluteFile();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message. what= 1;
                        message. obj =e.getMessage();
                        handler.sendMessage(message);
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses one fixed name, so each download replaces the previous APK. Returns null if the file
     * can't be created.
     */
    private File createApkFile() {
        String downloadPath = getFilesDir().getPath();
        File file = new File(downloadPath, "wanJiaUser.apk");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }


}
