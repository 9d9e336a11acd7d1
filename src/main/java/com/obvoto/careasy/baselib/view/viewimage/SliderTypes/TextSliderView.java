/*
 * Builds a new FrameLayout on every getView call. Inside is a centre-cropped ImageView filling the
 * slide and, only when a description is set, a white text strip on a semi-transparent black
 * background at the bottom. bindImage then attaches the click handling and the image load.
 */
package com.obvoto.careasy.baselib.view.viewimage.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide that shows its image over the whole slider, with its description along the bottom.
 */
public class TextSliderView extends BaseSlider {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout root = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        // Centre crop keeps the aspect ratio, fills the whole slide and trims whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With no description, no text view is added and the slide is image only.
        if (getDescription() != null) {
            TextView descriptionView = new TextView(context);
            descriptionView.setText(getDescription());
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setBackgroundColor(Color.parseColor("#66000000"));
            // Converts 6 dp to pixels, truncated; at density 1.5 this is 9 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    context.getResources().getDisplayMetrics());
            descriptionView.setPadding(padding, padding, padding, padding);
            // Added after the image, so the text strip is drawn on top of it.
            root.addView(descriptionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // The click listener goes on the root, so a tap on the description strip counts as a tap
        // on the slide.
        bindImage(root, imageView);
        return root;
    }
}
