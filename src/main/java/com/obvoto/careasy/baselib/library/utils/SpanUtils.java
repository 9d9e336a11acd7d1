/*
 * Colours every non-overlapping occurrence of a keyword in a text with ForegroundColorSpans.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured parts of a text.
 */
public class SpanUtils {

    /** The text with every occurrence of the keyword in the colour. */
    public static SpannableString highlight(String text, String keyword, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // An empty keyword must stop here, because indexOf("") keeps returning the same index and
        // the loop below would never end.
        if (text == null || TextUtils.isEmpty(keyword)) {
            return span;
        }
        int index = text.indexOf(keyword);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching on from the end of the match keeps matches apart: "aaa" with "aa" colours
            // only the first two letters.
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }
}
