/*
 * Reads QR codes either from the live camera preview or from a gallery image, and returns the text
 * to the caller as a "result" extra with RESULT_OK. On the camera path, once a preview surface
 * exists, initCamera opens the shared CameraManager driver and creates a CaptureActivityHandler.
 * That handler calls back into handleDecode, getViewfinderView and drawViewfinder. On the gallery
 * path, a picker is started with request code 2, the returned Uri is resolved to a file path, and
 * the path is decoded on an AsyncTask that reports to handleDecodeResult. onPause stops the
 * handler and closes the driver, and onResume sets them up again.
 */
package com.obvoto.careasy.baselib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.zxing.camera.CameraManager;
import com.obvoto.careasy.zxing.decoding.CaptureActivityHandler;
import com.obvoto.careasy.zxing.decoding.InactivityTimer;
import com.obvoto.careasy.zxing.decoding.QrImageDecoder;
import com.obvoto.careasy.zxing.view.ViewfinderView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 扫描二维码页面，可通过相机预览或从相册选择的图片识别二维码
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera and cleared in onPause; while it is null, getDecodeHandler hands out
     * null.
     */
    private CaptureActivityHandler decodeHandler;
    private ViewfinderView viewfinderView;
    /**
     * Records whether the preview surface currently exists, so onResume knows whether to open the
     * camera at once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Both decodeFormats and characterSet are reset to null in every onResume, and those values
     * are what initCamera passes to the handler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * playBeep becomes false whenever the ringer mode is not normal, while vibrate is set to true
     * on every resume regardless of ringer mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    private TextView selectPicText;
    /**
     * progressDialog and loadingAnimation are set by DecodeImageTask.onPreExecute and shut down
     * again when the task delivers its result.
     */
    private Dialog progressDialog;

    private AnimationDrawable loadingAnimation;

    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置整个主体部分自由指定是否需要
        statusBarTinted = false;
        super.onCreate(icicle);
        setContentView(com.obvoto.careasy.baselib.R.layout.config_sn_capture);
        // CameraManager is initialised with the application here, before the torch button,
        // initCamera or onPause call getInstance.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(com.obvoto.careasy.baselib.R.id.viewfinder_view);

        ImageView mButtonBack = (ImageView) findViewById(com.obvoto.careasy.baselib.R.id.button_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView lightBtn = (ImageView) findViewById(com.obvoto.careasy.baselib.R.id.iv_light);
        selectPicText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.selectPicFromLocal);
        selectPicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        lightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager.getInstance().toggleTorch();
            }
        });

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // On KitKat and later, the title bar gets a top margin equal to the status bar height so
        // it sits below the status bar; its height comes from the px144 dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout rlTitle = (RelativeLayout) findViewById(com.obvoto.careasy.baselib.R.id.title_main_rl);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(com.obvoto.careasy.baselib.R.dimen.px144));
            ll.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rlTitle.setLayoutParams(ll);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(com.obvoto.careasy.baselib.R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Because these are reset here, the handler created in initCamera after a resume always
        // receives null formats and a null character set.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate-only, turns the beep off,
        // and initBeep then creates no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;

        StatService.onResume(this);

    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);// 打开图库
        intent.setType("image/*");
        // Request code 2 is the value onActivityResult matches to start decoding the picked image.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // A cancelled pick, or a result with no data, yields a null Uri, and then nothing is
            // decoded.
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                String path = getImagePath(this, uri);
                startDecodeTask(path);
            }
        }
    }

    /**
     * Queries the content resolver for the image DATA column of the Uri. If there is no cursor, no
     * first row or no such column, it falls back to the Uri's own path. The cursor is closed after
     * reading.
     */
    private String getImagePath(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : uri.getPath();
            cursor.close();
        }
        return path;
    }

    private void startDecodeTask(final String path) {
        new DecodeImageTask(this, path).execute(path);
    }

    /**
     * A null result from the image decoder shows the picture-error dialog; any other text is
     * returned to the caller.
     */
    public void handleDecodeResult(String result) {
        if (result == null) {
            CommonUtils.showMessageDialog(MipcaActivityCapture.this, false, StringDefaults.orEmpty(getString(com.obvoto.careasy.baselib.R.string.picerror)), false);
        } else {
            returnResult(result);
        }
    }

    /**
     * Sets the same "result" extra as the camera path, but instead of calling finish directly it
     * shows the scan-success dialog through CommonUtils.
     */
    private void returnResult(String result) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        CommonUtils.showMessageDialog(this, true, StringDefaults.orEmpty(getString(com.obvoto.careasy.baselib.R.string.scansuccess)), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // quitSynchronously stops decoding before the camera driver is closed below. Clearing the
        // field lets initCamera create a fresh handler on the next resume.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // The player is nulled after release because playBeepAndVibrate and initBeep both test it
        // for null.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Called with a decoded camera frame: it resets the inactivity timer, beeps and vibrates. An
     * empty text shows a failure toast and leaves no result set, while any other text becomes the
     * "result" extra with RESULT_OK. The activity finishes in both cases.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String result = obj.getText();
        if (result.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        MipcaActivityCapture.this.finish();
    }

    /**
     * If opening the driver throws an IOException or RuntimeException, the method returns without
     * a handler, so no decoding starts. A handler is created only when none exists yet.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (decodeHandler == null) {
            decodeHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // initCamera runs only when hasSurface flips from false to true, so repeated creation
        // callbacks do not open the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume registers the callback again and waits for a
        // new surface instead of opening the camera directly.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Builds the beep player only when beeping is allowed and no player exists yet. It loads the
     * raw beep resource onto the music stream at 0.10 volume on both channels and prepares it. If
     * an IOException occurs, the player is left null and scans stay silent.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    com.obvoto.careasy.baselib.R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds that is passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Decodes the picked image off the main thread and holds the activity only through a weak
     * reference. handleDecodeResult is called only if that reference still resolves when decoding
     * ends. The task reads and writes the outer activity's dialog and animation fields directly.
     */
    class DecodeImageTask extends AsyncTask<String, Integer, String> {

        private WeakReference<Activity> activityRef;
        private String imagePath;

        public DecodeImageTask(Activity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            imagePath = url;
        }

        protected String decodeFile(String... url) {
            // The varargs argument is ignored; the path given to the constructor is the one that
            // gets decoded.
            return QrImageDecoder.decode(imagePath);
        }

        @Override
        protected String doInBackground(String... url) {
            return decodeFile(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a dialog containing an animated image; that image's background drawable is
            // cast to AnimationDrawable and started.
            View dialogView = View.inflate(MipcaActivityCapture.this, com.obvoto.careasy.baselib.R.layout.car_easy_common_gif_dialog, null);
            progressDialog = CommonUtils.showDialog(MipcaActivityCapture.this, dialogView);
            ImageView iv = (ImageView) dialogView.findViewById(com.obvoto.careasy.baselib.R.id.iv_gif);
            loadingAnimation = (AnimationDrawable) iv.getBackground();
            loadingAnimation.start();
        }

        @Override
        protected void onPostExecute(String result) {
            onDecodeResult(result);
        }

        /**
         * Dismisses the dialog and stops the animation before handing the result to the activity.
         */
        protected void onDecodeResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            MipcaActivityCapture activity = (MipcaActivityCapture) activityRef.get();
            if (activity != null) {
                activity.handleDecodeResult(result);

            }
        }

    }

}
