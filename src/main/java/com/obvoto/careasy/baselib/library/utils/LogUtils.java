/*
 * Writes to logcat through android.util.Log. Every public method, whatever its name, ends in
 * Log.d, Log.i, Log.e or Log.w through the private tag and text helpers. A null or empty tag falls
 * back to DEFAULT_TAG, and a message object is turned into text before it is logged.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.util.Log;

/**
 * Logcat output of the app under a tag ("careasy" when none is given).
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "careasy";

    private static String tag(String tag) {
        // Only null or zero length falls back; a blank tag such as " " is kept as given.
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    private static String text(Object message) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(message);
    }

    public static void d(String tag, Object message) {
        Log.d(tag(tag), text(message));
    }

    public static void i(String tag, Object message) {
        Log.i(tag(tag), text(message));
    }

    public static void e(String tag, Object message) {
        Log.e(tag(tag), text(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        // This overload skips text() and hands the message and throwable straight to Log.e, which
        // appends the throwable's stack trace.
        Log.e(tag(tag), message, throwable);
    }

    public static void log(String tag, Object message) {
        d(tag, message);
    }

    public static void log(Object message) {
        d(DEFAULT_TAG, message);
    }

    public static void debug(String tag, Object message) {
        d(tag, message);
    }

    public static void debug(Object message) {
        d(DEFAULT_TAG, message);
    }

    public static void logDebug(String tag, Object message) {
        d(tag, message);
    }

    public static void print(String tag, Object message) {
        d(tag, message);
    }

    public static void info(String tag, Object message) {
        i(tag, message);
    }

    public static void error(String tag, Object message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void logError(String tag, Object message) {
        e(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void logInfo(String tag, Object message) {
        i(tag, message);
    }

    public static void printLog(String tag, Object message) {
        d(tag, message);
    }

    public static void warn(String tag, Object message) {
        Log.w(tag(tag), text(message));
    }
}
