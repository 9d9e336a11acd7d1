package com.obvoto.careasy.view.colorcardview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's card (rounded corners, elevation, background colour) under the app's name.
 */
public class CardView extends android.support.v7.widget.CardView {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
