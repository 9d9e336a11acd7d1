// Stand-in for EaseUI (the Hyphenate UI kit, a source module, not served): only the members the app calls.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/** EaseUI turns emoji codes into its emoji images; those images are not here, so the text stays as it is. */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
