/*
 * A text view measured with its width spec in both directions, so each calendar cell can be as
 * tall as it is wide.
 */
package com.obvoto.careasy.scheduledbus.view.buscalendar;

import android.content.Context;
import android.util.AttributeSet;

public class SquareTextView extends android.support.v7.widget.AppCompatTextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the width spec is exact, as in a fixed-width grid column, the height gets that same
     * exact size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height takes the width's spec so the view stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
