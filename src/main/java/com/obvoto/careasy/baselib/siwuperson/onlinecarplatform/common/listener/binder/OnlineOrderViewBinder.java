package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.listener.binder;

import android.app.Activity;

import butterknife.ButterKnife;

/**
 * Binds the annotated views of an online-car order screen after its content view is set.
 */
public class OnlineOrderViewBinder {

    public static void bind(Activity activity) {
        ButterKnife.bind(activity);
    }
}
