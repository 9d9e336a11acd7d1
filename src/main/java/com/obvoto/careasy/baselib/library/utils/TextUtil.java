package com.obvoto.careasy.baselib.library.utils;

/** Text of a value for a label: "" for null. */
public class TextUtil {

    public static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
