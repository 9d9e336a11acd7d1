package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Network state, and the check of JPush tags and aliases.
 */
public class NetworkUtils {

    /** Letters, digits, Chinese characters and _!@#$&*+=.| are what JPush accepts in a tag or alias. */
    private static final Pattern TAG_PATTERN = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isValidTagAndAlias(String value) {
        return value != null && TAG_PATTERN.matcher(value).matches();
    }

    public static boolean isValidTag(String value) {
        return isValidTagAndAlias(value);
    }

    public static boolean isValidTagAlias(String value) {
        return isValidTagAndAlias(value);
    }
}
