package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

/**
 * Opens the dialer with a number.
 */
public class PhoneCallUtil {

    public static void callPhone(String phone, Context context) {
        CommonUtils.callPhone(phone, context);
    }
}
