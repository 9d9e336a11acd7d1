package com.obvoto.careasy.baselib.library.utils;

/**
 * Texts from the server made safe to show.
 */
public class StringUtil {

    /** "" for null and for the text "null". */
    public static String toSafeString(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }

    /** "-" for null, blank and "null"; else the text. */
    public static String orDash(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value) ? "-" : value;
    }
}
