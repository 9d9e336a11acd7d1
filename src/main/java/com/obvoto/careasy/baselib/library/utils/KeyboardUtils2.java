package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;

/**
 * Hides the soft keyboard of a screen.
 */
public class KeyboardUtils2 {

    public static void hideSoftInput(Activity activity) {
        CommonUtils.hideSoftKeyboard(activity);
    }
}
