package com.obvoto.careasy.baselib.library.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Prepares Tencent's X5 web core off the main thread at start, so that the first web page opens without
 * waiting for it.
 */
public class X5NetService extends IntentService {

    private static final String TAG = "X5NetService";

    public X5NetService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.info(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean x5Ready) {
                LogUtils.info(TAG, "onViewInitFinished " + x5Ready);
            }
        });
    }
}
