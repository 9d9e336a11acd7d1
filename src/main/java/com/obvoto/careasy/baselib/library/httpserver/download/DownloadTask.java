/*
 * Downloads one URL into one file on whichever thread runs it, and reports to its listener on the
 * main thread through a Handler. run builds the request and streams the body to disk, updating the
 * byte counts and speed that the getters read. These fields are volatile because the worker writes
 * them while the main thread reads them. Each report passes through post, which turns a state into
 * onProgress, onFinish or onError.
 */
package com.obvoto.careasy.baselib.library.httpserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download: fetches a URL into a file, telling its listener the progress.
 */
public class DownloadTask implements Runnable {

    /**
     * Milliseconds between progress reports, so a fast stream does not flood the main thread.
     */
    private static final long PROGRESS_INTERVAL = 300;

    private final String url;
    private final File targetFile;
    private final DownloadListenerBase listener;
    /**
     * The Handler is bound to the main looper, so the task can be built on any thread and its
     * callbacks still arrive on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile long downloadLength;
    private volatile long totalLength;
    private volatile long networkSpeed;

    public DownloadTask(String url, File targetFile, DownloadListenerBase listener) {
        this.url = url;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    @Override
    public void run() {
        Request request;
        try {
            request = new Request.Builder().url(HttpRequestManager.buildUrl(url)).build();
        } catch (final IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException for text it cannot parse as a
            // URL; this is reported as an error and no network call is made.
            post(false, e);
            return;
        }
        try (Response response = HttpRequestManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status becomes an error whose message gives the code, such as "HTTP
                // 404".
                throw new IOException("HTTP " + response.code());
            }
            // OkHttp gives -1 when the server sends no length, which keeps getProgress at 0 until
            // the end.
            totalLength = body.contentLength();
            targetFile.getParentFile().mkdirs();
            long lastTime = SystemClock.elapsedRealtime();
            long lastLength = 0;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloadLength += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        // Bytes per second over the last interval: 600000 bytes in 300 ms gives
                        // 600000 * 1000 / 300 = 2000000.
                        networkSpeed = (downloadLength - lastLength) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastLength = downloadLength;
                        post(false, null);
                    }
                }
            }
            // When the length is unknown, the total becomes the bytes actually read, so the final
            // progress is 1.
            if (totalLength <= 0) {
                totalLength = downloadLength;
            }
            post(true, null);
        } catch (final IOException e) {
            post(false, e);
        }
    }

    private void post(final boolean finished, final Exception error) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(DownloadTask.this, error.getMessage(), error);
                } else if (finished) {
                    // onProgress runs before onFinish, so the listener sees the final counts once
                    // more.
                    listener.onProgress(DownloadTask.this);
                    listener.onFinish(DownloadTask.this);
                } else {
                    listener.onProgress(DownloadTask.this);
                }
            }
        });
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getCurrentSize() {
        return downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getTotalSize() {
        return totalLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public long getSpeed() {
        return networkSpeed;
    }

    /**
     * The share downloaded, from 0 to 1.
     */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public String getTargetPath() {
        return targetFile.getAbsolutePath();
    }

    public String getFilePath() {
        return targetFile.getAbsolutePath();
    }
}
