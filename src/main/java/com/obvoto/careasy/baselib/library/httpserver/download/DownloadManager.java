/*
 * Turns a URL into a file name in one target folder and queues a DownloadTask on a single worker
 * thread, so downloads run one at a time in the order they were added.
 */
package com.obvoto.careasy.baselib.library.httpserver.download;

import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts downloads into one folder, one after another.
 */
public class DownloadManager {

    private final File targetFolder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadManager(File targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadTask addTask(String url, DownloadListenerBase listener) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // The name is the last path segment once the query is cut off, so "/files/app.apk?v=2"
        // gives "app.apk". A URL ending in "/" gives "download.apk", and tasks with equal names
        // share one file.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = "download.apk";
        }
        DownloadTask task = new DownloadTask(url, new File(targetFolder, name), listener);
        executor.execute(task);
        return task;
    }

    public DownloadTask download(String url, DownloadListenerBase listener) {
        return addTask(url, listener);
    }

    public DownloadTask start(String url, DownloadListenerBase listener) {
        return addTask(url, listener);
    }
}
