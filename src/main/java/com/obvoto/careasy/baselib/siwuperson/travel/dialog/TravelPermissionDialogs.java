package com.obvoto.careasy.baselib.siwuperson.travel.dialog;

import android.app.Activity;

import com.obvoto.careasy.baselib.library.utils.RuntimePermManager;

/**
 * The "permission refused" prompts of the travel screens: both offer to open the app's permission settings.
 */
public class TravelPermissionDialogs {

    public static void showLocationDenied(Activity activity) {
        new RuntimePermManager(activity).showSettingsDialog();
    }

    public static void showContactsDenied(Activity activity) {
        new RuntimePermManager(activity).showSettingsDialog();
    }
}
