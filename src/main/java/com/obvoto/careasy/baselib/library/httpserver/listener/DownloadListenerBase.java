package com.obvoto.careasy.baselib.library.httpserver.listener;

import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;

/**
 * Hears a download's progress, end and failure, on the main thread.
 */
public abstract class DownloadListenerBase {

    public abstract void onProgress(DownloadTask task);

    public abstract void onFinish(DownloadTask task);

    public abstract void onError(DownloadTask task, String errorMessage, Exception e);
}
