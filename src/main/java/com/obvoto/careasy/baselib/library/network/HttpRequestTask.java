package com.obvoto.careasy.baselib.library.network;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A RequestTask whose callback may take the answer alone (HttpCallback).
 */
public class HttpRequestTask extends RequestTask {

    /**
     * Receives the answer only: the top level of the JSON, nested values as JSON strings.
     */
    public interface HttpCallback extends RequestCallback {
        void onComplete(Map<String, Object> result);

        @Override
        default void onResult(Map<String, Object> result, Map<String, String> params) {
            onComplete(result);
        }
    }

    public HttpRequestTask(Context context, View progressView) {
        super(context, progressView);
    }

    public void setHttpCallback(HttpCallback callback) {
        setCallback(callback);
    }

    public void setLoadingStyle(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    /** Time-out of this task's call in milliseconds. */
    public void setTimeout(int millis) {
        this.timeoutMillis = millis;
    }
}
