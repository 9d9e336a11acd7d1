/*
 * Holds one slide's image URL, description, click listener and a lazily created Bundle; the
 * setters return this so calls can be chained. A subclass builds its view in getView and calls
 * bindImage, which attaches the click listener to the root view and starts the Glide load into the
 * subclass's ImageView.
 */
package com.obvoto.careasy.baselib.view.viewimage.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One slide of a SliderLayout: an image loaded from a URL, an optional description, with a click
 * listener.
 */
public abstract class BaseSlider {

    protected final Context context;
    private String imageUrl;
    private String description;
    private Bundle bundle;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSlider(Context context) {
        this.context = context;
    }

    public BaseSlider setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Same as setImageUrl; returns this for chaining.
     */
    public BaseSlider setImage(String imageUrl) {
        return setImageUrl(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BaseSlider setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Extra data the page keeps with this slide.
     */
    public Bundle getBundle() {
        // Created on first request, so every later call returns the same Bundle and anything
        // stored in it stays with the slide.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public BaseSlider setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /**
     * The view of this slide, made fresh each time.
     */
    public abstract View getView();

    /**
     * The listener field is read at click time, so a listener set after the view was built still
     * fires. With a null URL no load starts and the ImageView stays empty.
     * DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache.
     */
    protected void bindImage(View root, ImageView imageView) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    // Passes this slide, so the handler can read its URL, description and bundle.
                    onSliderClickListener.onSliderClick(BaseSlider.this);
                }
            }
        });
        if (imageUrl != null) {
            Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSlider slider);
    }
}
