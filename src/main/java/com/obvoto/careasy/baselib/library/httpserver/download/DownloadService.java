/*
 * Builds one DownloadManager on the first call, under a lock; later calls reuse it and ignore
 * their context.
 */
package com.obvoto.careasy.baselib.library.httpserver.download;

import android.content.Context;

import java.io.File;

/**
 * Gives the app's one DownloadManager, saving into the app's external files folder "download".
 */
public class DownloadService {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            File folder = context.getApplicationContext().getExternalFilesDir("download");
            // getExternalFilesDir returns null when shared storage is unavailable, and downloads
            // then go to a "download" folder in internal storage instead.
            if (folder == null) {
                folder = new File(context.getApplicationContext().getFilesDir(), "download");
            }
            downloadManager = new DownloadManager(folder);
        }
        return downloadManager;
    }
}
