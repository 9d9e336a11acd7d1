package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the logged-in user's avatar (prefs "pic") to a local file and reports the file on the main thread.
 */
public class AvatarLoader {

    public interface AvatarLoadListener {
        void onAvatarLoaded(String localFileUrl);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AvatarLoadListener listener;
    private volatile boolean stopped;

    private AvatarLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AvatarLoader newInstance(Context context) {
        return new AvatarLoader(context);
    }

    public void setListener(AvatarLoadListener listener) {
        this.listener = listener;
    }

    public void start() {
        final String picUrl = CommonUtils.getPreferences(context, CommonUtils.USER_PREFS).getString("pic", "");
        if (TextUtils.isEmpty(picUrl) || "null".equals(picUrl)) {
            return;
        }
        stopped = false;
        final File target = new File(context.getCacheDir(), "avatar.png");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(picUrl.replace("https", "http"), target) && !stopped) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopped && listener != null) {
                                listener.onAvatarLoaded(target.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }

    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(target);
                boolean done = false;
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    done = true;
                } finally {
                    out.close();
                    if (!done) {
                        target.delete();
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The image of the file cut to a circle, or null when the file is no image. */
    public static Bitmap createBitmap(Context context, String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
