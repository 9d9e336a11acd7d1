/*
 * Text view that draws its text with the iconfont.ttf font from the app assets. Every constructor
 * path loads that font, so text set on it renders as icon glyphs.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class IconView extends AppCompatTextView {
    public IconView(Context context) {
        super(context);
        loadIconFont(context);
    }
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIconFont(context);
    }
    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadIconFont(context);
    }
    //设置字体
    private void loadIconFont(Context context) {
        // A new Typeface is created from the asset for each instance. If the asset is missing,
        // Typeface.createFromAsset throws while the view is being constructed.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        setTypeface(iconFont);
    }
}
