/*
 * Replaces empty or placeholder strings from server data with a display default: "" from orEmpty,
 * "--" from orDash, or "0" from orZero. The other methods are aliases: toDisplayNumber uses orZero
 * and the rest use orEmpty.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.text.TextUtils;

public class StringDefaults {

    /**
     * 空白/null占位符一律返回空串。
     */
    public static String orEmpty(String value) {
        // TextUtils.isEmpty is true only for null or length 0, so " " passes through unchanged.
        // "<null>" is matched only here, not in orDash or orZero.
        if (TextUtils.isEmpty(value)
                || "null".equals(value)
                || "[]".equals(value)
                || "<null>".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * 空白/null占位符一律返回破折号。
     */
    public static String orDash(String value) {
        // "<null>" is returned as-is here, not as "--".
        if (TextUtils.isEmpty(value) || "null".equals(value) || "[]".equals(value)) {
            return "--";
        }
        return value;
    }

    /**
     * 空白/null占位符一律返回 "0"。
     */
    public static String orZero(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value) || "[]".equals(value)) {
            return "0";
        }
        return value;
    }

    public static String emptyIfNull(String value) {
        return orEmpty(value);
    }

    public static String nonNull(String value) {
        return orEmpty(value);
    }

    public static String nullToEmpty(String value) {
        return orEmpty(value);
    }

    public static String orDefault(String value) {
        return orEmpty(value);
    }

    public static String safeString(String value) {
        return orEmpty(value);
    }

    public static String toDisplayText(String value) {
        return orEmpty(value);
    }

    public static String trimNull(String value) {
        return orEmpty(value);
    }

    public static String formatLocation(String value) {
        return orEmpty(value);
    }

    public static String parseLocation(String value) {
        return orEmpty(value);
    }

    public static String toDisplayNumber(String value) {
        // Maps placeholders to "0", not "".
        return orZero(value);
    }
}
