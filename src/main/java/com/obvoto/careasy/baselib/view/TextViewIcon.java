/*
 * A text view that, from each of its constructors, sets its typeface to the icon typeface returned
 * by CarEasyApplication.getIconTypeface, so its text renders with that font's glyphs.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.obvoto.careasy.baselib.CarEasyApplication;

public class TextViewIcon extends AppCompatTextView
{

    public TextViewIcon(Context context) {
        super(context);
        applyIconTypeface(context);
    }

    public TextViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconTypeface(context);
    }

    public TextViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconTypeface(context);
    }

    private void applyIconTypeface(Context context)
    {
        setTypeface(CarEasyApplication.getIconTypeface(context));
        // Logs whether the lookup returned null, calling getIconTypeface a second time.
        Log.i("typeface------", (CarEasyApplication.getIconTypeface(context) == null) + "");
    }
}
