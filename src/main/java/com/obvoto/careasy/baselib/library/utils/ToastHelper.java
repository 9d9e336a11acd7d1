/*
 * Shows short toasts through one shared instance that remembers the last toast and cancels it
 * before showing the next; showToast behaves the same as show.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one still on screen.
 */
public class ToastHelper {

    private static ToastHelper instance;

    private Toast toast;

    private ToastHelper() {
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void show(Context context, String message) {
        // A null context or an empty message shows nothing and leaves any current toast on screen.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the remembered toast from holding on to the caller's
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, String message) {
        show(context, message);
    }
}
