// Stand-in for the Baidu Panorama SDK (not served; native code and a panorama server): only the members the app calls.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds the application context; there is no key server, so the key check reports failure (-1). */
public class BMapManager {

    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(-1);
                }
            });
        }
        return true;
    }
}
