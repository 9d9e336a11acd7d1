/*
 * Auto-complete text field that appends one input filter to the filters it already has; the filter
 * drops any typed or pasted chunk that contains a UTF-16 surrogate char, which covers emoji
 * outside the Basic Multilingual Plane.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An auto-complete search field that refuses emoji input.
 */
public class ContainsEmojiEditText1 extends AutoCompleteTextView {

    public ContainsEmojiEditText1(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copies the existing filters so that ones set from XML, such as a length limit, keep
        // working.
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isSurrogate(source.charAt(i))) {
                        // Returning empty drops the whole inserted range, not just the surrogate
                        // chars; returning null keeps the input as typed.
                        return "";
                    }
                }
                return null;
            }
        };
        setFilters(all);
    }
}
