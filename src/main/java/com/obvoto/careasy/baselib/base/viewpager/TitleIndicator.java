/*
 * Adds no behaviour to TitleInIndicatorView. Both constructors pass straight through, so it
 * inflates from XML like its parent.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab title row of IndicatorFragmentActivity screens.
 */
public class TitleIndicator extends TitleInIndicatorView {

    public TitleIndicator(Context context) {
        super(context);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
