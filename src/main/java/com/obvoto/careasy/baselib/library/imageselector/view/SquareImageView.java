/*
 * Measures the image view with its width constraint in place of its height constraint, so a parent
 * that fixes the width also fixes the height to match.
 */
package com.obvoto.careasy.baselib.library.imageselector.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped: an EXACTLY 200px width spec makes the view 200x200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
