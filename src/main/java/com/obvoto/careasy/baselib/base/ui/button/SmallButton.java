/*
 * A situation button whose code-built instances get a text size of 13 sp; instances made from XML
 * keep the size set in their attributes.
 */
package com.obvoto.careasy.baselib.base.ui.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's small button.
 */
public class SmallButton extends SituationButton {

    public SmallButton(Context context) {
        super(context);
    }

    public SmallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTextSizeSp() {
        // Read in the base constructor only when there are no XML attributes.
        return 13;
    }
}
