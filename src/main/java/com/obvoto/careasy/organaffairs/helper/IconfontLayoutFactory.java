/*
 * Lets the AppCompat delegate create each inflated view, then sets the stored typeface on any
 * result that is a TextView, which includes subclasses such as Button and EditText.
 */
package com.obvoto.careasy.organaffairs.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Applies the icon font typeface to every TextView created by the delegate.
 */

public class IconfontLayoutFactory implements LayoutInflaterFactory {
    private Typeface typeface;
    private AppCompatDelegate appCompatDelegate;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view =  appCompatDelegate.createView(parent, name, context, attrs);
        // Null results and views that are not text views pass through unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }

        return view;
    }
}
