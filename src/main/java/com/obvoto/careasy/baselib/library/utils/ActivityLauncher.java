package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity for a result; the request code comes back in onActivityResult.
 */
public class ActivityLauncher {

    public static void start(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** From a screen for a result, else a plain start. */
    public static void launch(android.content.Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            start((Activity) context, intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
