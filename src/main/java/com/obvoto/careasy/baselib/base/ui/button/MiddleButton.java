/*
 * A situation button whose code-built instances get a text size of 15 sp; instances made from XML
 * keep the size set in their attributes.
 */
package com.obvoto.careasy.baselib.base.ui.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's half-width button.
 */
public class MiddleButton extends SituationButton {

    public MiddleButton(Context context) {
        super(context);
    }

    public MiddleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTextSizeSp() {
        // Read in the base constructor only when there are no XML attributes.
        return 15;
    }
}
