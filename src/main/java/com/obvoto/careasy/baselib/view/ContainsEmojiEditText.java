/*
 * Refuses characters outside the allowed ranges by adding one static InputFilter to whatever
 * filters the view has. Because setFilters is overridden, filters set later also keep it.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit text that refuses emoji input.
 */
public class ContainsEmojiEditText extends EditText {

    /**
     * Returning "" drops the whole inserted chunk if any single char fails, so pasting "ab😀"
     * inserts nothing. Returning null keeps the input unchanged.
     */
    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (isEmojiCharacter(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs the override once so the filter is added after any filters that came from XML
        // attributes.
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        for (InputFilter filter : filters) {
            // Skips adding the filter when it is already present, so repeated calls don't stack
            // copies.
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }

    private static boolean isEmojiCharacter(char c) {
        // Returns true for every char except tab, LF, CR and the two ranges shown. An emoji above
        // U+FFFF, such as U+1F600, arrives as surrogate halves in 0xD800–0xDFFF, which fall
        // outside both ranges and are refused.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)));
    }
}
