package com.obvoto.careasy.baselib.library.utils;

import android.text.TextUtils;

/**
 * Icon-font code points as sent by the server ("&#xe6a1;", "\ue6a1", "0xe6a1", "e6a1") turned into the glyph text.
 */
public class UnicodeUtils {

    /** The glyph for the code; the text itself when it is no hexadecimal code point; "" for null. */
    public static String decode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String hex = code.trim();
        if (hex.startsWith("&#x") || hex.startsWith("&#X")) {
            hex = hex.substring(3);
        } else if (hex.startsWith("\\u") || hex.startsWith("\\U") || hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        if (hex.endsWith(";")) {
            hex = hex.substring(0, hex.length() - 1);
        }
        if (!hex.matches("[0-9a-fA-F]{1,6}")) {
            return code;
        }
        int codePoint = Integer.parseInt(hex, 16);
        if (!Character.isValidCodePoint(codePoint)) {
            return code;
        }
        return new String(Character.toChars(codePoint));
    }
}
