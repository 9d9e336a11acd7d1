/*
 * Shows a document from a URL inside a TbsReaderView. start passes fileUrl and fileName as extras.
 * onSaved sets the title, derives the local file name from the URL path, and then downloads and
 * opens the file if both storage permissions are granted, or asks for them if not. downloadAndOpen
 * opens a cached copy when one exists; otherwise it downloads the file with OkHttp and passes it
 * to openReader, which opens it on the UI thread. Every failure shows emptyLayout. Tapping that
 * layout re-initialises the X5 environment and runs a loading dialog with a 1-second countdown,
 * and both of these call onSaved again.
 */
package com.obvoto.careasy.baselib.base.useinstruction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TBSActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;
    /**
     * The local file name taken from the URL. It names the cache file and supplies the extension
     * given to the reader.
     */
    private String fileName = "";

    /**
     * Launches the viewer. fileUrl is the download source, and fileName is used only as the title
     * bar text.
     */
    public static void start(Context context, String fileUrl, String fileName) {
        Intent intent = new Intent(context, TBSActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", fileUrl);
        bundle.putString("fileName", fileName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs);
        AppInitUtils.init();
        readerView = new TbsReaderView(this,readerCallback);
        // emptyLayout must be assigned before onSaved, which hides it straight away.
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        ((RelativeLayout)findViewById(R.id.rl_root)).addView(readerView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The action bar is set up before onSaved because onSaved writes into titleText.
        initActionBar();
        onSaved();

        emptyLayout.setOnClickListener(this);
    }

    /**
     * The entry point for loading. It runs on first creation, after permissions are granted, after
     * returning from settings, and on each retry.
     */
    private void onSaved() {
        emptyLayout.setVisibility(View.GONE);
        final Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String fileUrl = bundle.getString("fileUrl");

                String actionBarTitle = bundle.getString("fileName");
                if (!JsonUtils.isBlank(actionBarTitle)) {
                    titleText.setText(actionBarTitle);
                }
                fileName = getFileName(fileUrl);
                // Both read and write storage permission must be granted. Otherwise a request is
                // made with code 1, and onRequestPermissionsResult handles the result.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadAndOpen(fileUrl);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set only when the user chose to open settings. Returning to this activity
        // then repeats the load once and clears the flag.
        if (isPermissionDialogShow) {
            onSaved();
            isPermissionDialogShow = false;
        }
    }

    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, which matches WRITE_EXTERNAL_STORAGE in the
            // requested array. An empty result array leads to the explanation dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                onSaved();
            } else {
                showPermissionDialog();
            }
        }

    }

    private boolean isPermissionDialogShow;

    private void showPermissionDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_title_dialog, null);
        final Dialog materialDialg = CommonUtils.showCustomDialog(this,view,1.0f,0.5f);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view.findViewById(R.id.bt_sure);


        tvTitle.setText(R.string.tishistr);
        tvContent.setText(R.string.download_reminder_content);
        btCancle.setText(R.string.cancel);
        btSure.setText(R.string.dialog_ok);

        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialg.dismiss();
                // Declining leaves the viewer, because nothing can be shown without storage
                // access.
                finish();
            }
        });
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialg.dismiss();
                openAppSettings();
                // Marks the trip to settings so that onStart retries when the user comes back.
                isPermissionDialogShow = true;
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI sends the settings screen to this app's own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private TextView titleText;

    /**
     * Uses the framework action bar, which may be null, in which case titleText is never set. The
     * title starts as the accessory string, and onSaved may replace it.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleText.setText(getResources().getString(R.string.accessory));
            ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Only the custom view is shown, which hides the default title and icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (readerView != null) {
            readerView.onStop();
        }
        // Removing pending messages stops a queued countdown tick from calling onSaved after the
        // activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (null != countdownTask) {
            countdownTask = null;
        }
        // With countdown at -1, any late tick takes it to -2 or lower, so it never reaches 0 and
        // never triggers a reload.
        countdown = -1;
    }

    /**
     * Can be called from an OkHttp worker thread, so all reader and view work is posted to the UI
     * thread.
     */
    private void openReader(final File file) {
        Log.e("TBSActivity", "success");
        Log.e("TBSActivity", file.getAbsolutePath() + "----" + file.getName());
        Log.e("TBSActivity", file.isFile() + "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Bundle localBundle = new Bundle();
                    localBundle.putString("filePath", file.getAbsolutePath());
                    localBundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                    boolean isReaderAvailable = false;
                    if (readerView != null) {
                        // preOpen checks whether the reader supports the file type, using the
                        // extension of fileName, for example "pdf".
                        isReaderAvailable = readerView.preOpen(getExtension(fileName), false);
                    }
                    if (isReaderAvailable) {
                        if (readerView != null) {
                            readerView.openFile(localBundle);
                        }
                    } else {
                        // When the type cannot be opened, the X5 WebView cache is cleared and the
                        // retry layout is shown.
                        QbSdk.clearAllWebViewCache(TBSActivity.this, true);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
        @Override
        public void onCallBackAction(Integer integer, Object o, Object o1) {

        }
    };


    private LinearLayout emptyLayout;


    public void downloadAndOpen(final String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // A cached file with the same name is opened directly with no network call, so two URLs
        // that end in the same file name share one cache entry.
        final File cacheFile = new File(AppInitUtils.getCacheDir() + File.separator, fileName);
        if (cacheFile.exists()) {
            openReader(cacheFile);
        } else {
            final Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the request asynchronously. Both callbacks run on an OkHttp thread, so
            // UI updates go through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure, the empty layout is shown so the user can tap it to retry.
                    Log.e("TBSActivity", "下载失败 1： " + e.toString());
                    showEmptyLayout();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    byte[] buffer = new byte[2048];
                    InputStream is = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // contentLength is -1 when the server does not send a length. It is used
                        // only for logging.
                        long total = response.body().contentLength();
                        Log.e("TBSActivity", "total------>" + total);
                        long current = 0;
                        is = response.body().byteStream();
                        // A response that is not 2xx goes to the catch block, which deletes the
                        // file and shows the retry layout.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // The file is created before any bytes arrive. If the copy fails partway,
                        // the partial file is deleted in the catch so it is not opened next time.
                        fileOutputStream = new FileOutputStream(cacheFile);
                        while (true) {
                            // Copies 2048 bytes at a time until read returns -1 at the end of the
                            // stream.
                            int read = is.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            current += read;
                            fileOutputStream.write(buffer, 0, read);
                            Log.e("TBSActivity", "current------>" + current);
                        }
                        fileOutputStream.flush();
                        openReader(cacheFile);
                    } catch (Exception e) {
                        Log.e("TBSActivity", "下载失败 2： " + e.toString());
                        cacheFile.delete();
                        showEmptyLayout();
                    } finally {
                        // Both streams are closed whatever the outcome, and errors while closing
                        // are only logged.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            Log.e("TBSActivity", e.toString());
                        }
                    }
                }
            });
        }

    }
    /**
     * Called from OkHttp callbacks, so the change to the view is posted to the UI thread.
     */
    private void showEmptyLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns the text after the last dot. "manual.pdf" gives "pdf". A name with no dot gives back
     * the whole name, because lastIndexOf returns -1.
     */
    private String getExtension(String filePath) {
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    /**
     * Removes any query string, then keeps the text after the last slash. "/files/manual.pdf?v=2"
     * becomes "manual.pdf". A URL ending in "/" gives an empty name, so the current time in
     * milliseconds is used instead.
     */
    private String getFileName(String fileUrl) {
        String fileName = null;
        try {
            String path = fileUrl.contains("?") ? fileUrl.substring(0, fileUrl.indexOf("?")) : fileUrl;
            fileName = path.substring(path.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                String.valueOf(System.currentTimeMillis());
            }
        }
        return TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;
    }

    /**
     * Kept as fields so the countdown handler can dismiss the loading dialog and stop its
     * animation.
     */
    private Dialog dialog;
    private AnimationDrawable anim;

    @Override
    public void onClick(View v){
        // Once X5 reports that its view is initialised, the load is retried. The countdown below
        // also calls onSaved, so one tap can reload twice.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.info("X5", " onViewInitFinished is " + arg0);
                onSaved();
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.info("X5", " onCoreInitFinished");
            }
        });
        View view = View.inflate(this, R.layout.car_easy_common_gif_dialog, null);
        dialog = CommonUtils.showGifDialog(this, view);
        ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
        // The image's background in this layout must be an AnimationDrawable, or this cast throws.
        anim = (AnimationDrawable) iv_gif.getBackground();
        anim.start();
        // An earlier countdown task is cancelled before the new one replaces it.
        if (null != countdownTimer) {
            if (null != countdownTask) {
                countdownTask.cancel();
            }
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };
        countdown = 10;
        countdownTimer = new Timer();
        // The first tick runs straight away, then one runs every 1000 ms. Starting from 10, the
        // handler reaches 0 on the tenth tick, about 9 seconds after the tap.
        countdownTimer.schedule(countdownTask, 0, 1000);


    }

    private int countdown = 10;

    private Timer countdownTimer;
    private TimerTask countdownTask;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown == 0) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (null != anim) {
                    anim.stop();
                }
                if (null != countdownTimer) {
                    // Cancelling the timer stops further ticks once the countdown has finished.
                    countdownTimer.cancel();
                }
                onSaved();
            }
        }
    };
}
