/*
 * Tells whether an EditText's text is taller than its visible area and can still be scrolled. The
 * other two methods forward to canScroll.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.widget.EditText;

public class EditTextUtils {
    public static boolean canScrollVertically(EditText editText) {
        return canScroll(editText);
    }

    public static boolean canVerticalScroll(EditText editText) {
        return canScroll(editText);
    }

    /**
     * 判断 editText 里面内容是否可以滚动
     */
    public static boolean canScroll(EditText editText) {
        int scrollY      = editText.getScrollY();
        // The overflow is the text layout height minus the view height without the compound top
        // and bottom padding. getLayout is dereferenced, so the view must already be laid out.
        int scrollHeight = editText.getLayout().getHeight()
                - (editText.getHeight()
                - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        if (scrollHeight == 0) {
            return false;
        } else {
            // For example, layout 500, height 300 and paddings 20 and 20 give an overflow of 240;
            // scrollY 0 is below 239, so the result is true. Short text gives a negative overflow
            // and false at scrollY 0.
            return ((scrollY > 0) || (scrollY < scrollHeight - 1));
        }
    }
}
