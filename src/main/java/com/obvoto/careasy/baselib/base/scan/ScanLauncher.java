package com.obvoto.careasy.baselib.base.scan;

import android.app.Activity;
import android.content.Intent;

import com.obvoto.careasy.baselib.base.MipcaActivityCapture;

/**
 * Opens the QR code scanner; the scanned text comes back to onActivityResult as extra "result".
 */
public class ScanLauncher {

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MipcaActivityCapture.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
