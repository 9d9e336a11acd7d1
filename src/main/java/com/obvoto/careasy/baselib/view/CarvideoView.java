/*
 * Adds nothing to VideoView. Both constructors pass straight through, so it can be built in code
 * or inflated from layout XML.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video surface that MediaController drives. */
public class CarvideoView extends VideoView {

    public CarvideoView(Context context) {
        super(context);
    }

    public CarvideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
