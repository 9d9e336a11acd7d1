/*
 * Holds the settings of one server call and hands them, in execute, to a new HttpRequestTask, so
 * each execute call runs a separate task with the stored timeout and progress bar and the given
 * callback.
 */
package com.obvoto.careasy.organaffairs.helper;

import android.content.Context;
import android.widget.ProgressBar;

import com.obvoto.careasy.baselib.library.network.HttpRequestTask;

import java.util.Map;

public class ApiRequest {
    private Context context;
    private String url;
    private Map<String, Object> params;
    private int timeout;
    private ProgressBar progressBar;

    public ApiRequest(Context context, String url, Map<String, Object> params, int timeout, ProgressBar progressBar) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.progressBar = progressBar;
    }

    public void execute(HttpRequestTask.HttpCallback callback) {
        HttpRequestTask requestTask = new HttpRequestTask(context, progressBar);
        requestTask.setTimeout(timeout);
        requestTask.setCallback(callback);

        // A null params map uses the URL-only form of execute.
        if (params != null) {
            requestTask.execute(url, params);
        } else {
            requestTask.execute(url);
        }
    }


}
