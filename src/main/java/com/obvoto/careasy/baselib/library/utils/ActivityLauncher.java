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
}
