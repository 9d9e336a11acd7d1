/*
 * Compound view that inflates a layout holding a ViewPager and a dot-indicator row and keeps
 * references to both. From its XML attributes it reads the selected and unselected dot drawables
 * and a dot spacing, with built-in defaults. It starts a list of page layouts containing one
 * default page layout, and holds a ViewControl supplied afterwards through the setter.
 */
package com.obvoto.careasy.organaffairs.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.control.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class SoreButton extends LinearLayout {

    private ViewControl viewControl;

    List<View> pageViews = new ArrayList<>();

    Context context;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int selectedDotRes, unselectedDotRes;
    private int dotDistance;
    private List<Integer> layoutResIds;


    public SoreButton(Context context) {

        super(context);

    }

    public SoreButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find the pager and indicator row.
        LayoutInflater.from(context).inflate(R.layout.anfq_sore_button, this, true);
        viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.llIndicator);

        // Each attribute falls back to its default when not set in XML; the TypedArray is recycled
        // once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicSoreView);
        if (typedArray != null) {
            selectedDotRes = typedArray.getResourceId(R.styleable.DynamicSoreView_SoreRadioSelect,
                    R.drawable.dot_selected);
            unselectedDotRes = typedArray.getResourceId(R.styleable.DynamicSoreView_SoreRadioUnselected,
                    R.drawable.dot_unselected);
            // The spacing is read as a plain integer, not a dimension, so no density conversion
            // happens here; the default is 10.
            dotDistance = typedArray.getInteger(R.styleable.DynamicSoreView_SoreDistance,10);
            typedArray.recycle();
        }


        // The list starts with a single entry, the default page layout.
        layoutResIds = new ArrayList<>();
        layoutResIds.add(R.layout.viewpager_default);



    }


    public void setViewControl(ViewControl viewControl) {
        this.viewControl = viewControl;
    }

}
