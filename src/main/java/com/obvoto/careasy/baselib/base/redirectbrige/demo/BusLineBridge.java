/*
 * Redirect hook whose onPrepare and onBegin only write log lines, while onComplete opens the
 * scheduled-bus line homepage route through ARouter, using the Context passed to the constructor
 * as the navigation origin.
 */
package com.obvoto.careasy.baselib.base.redirectbrige.demo;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;

public class BusLineBridge extends RedirectTemplate {

    private Context context;

    public BusLineBridge(Context context){
        this.context = context;
    }

    @Override
    public void onPrepare() {
        Log.i("NormalBridgeDemo", "before: ");
    }

    @Override
    public void onBegin() {
        Log.i("NormalBridgeDemo", "doing: ");
    }

    @Override
    public void onComplete() {
        ARouter.getInstance().build("/scheduledbus/BusLineHomepageActivity").navigation(context);
        Log.i("NormalBridgeDemo", "after: ");
    }
}
