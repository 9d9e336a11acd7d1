/*
 * Collects the target look of a status button through chained setters that each return the same
 * instance. The fields are package-private and read directly by StatusButtonStyler.applyBuilder.
 * Any value not set stays 0 or null and is applied as it is, so leaving out width, for example,
 * animates the button to zero width.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.helper;

import android.graphics.drawable.Drawable;

/**
 * The look a task status button changes to: size, corner radius, colour, icon and text, reached over a duration.
 */
public class StatusButtonBuilder {

    /**
     * Animation length in milliseconds, passed straight to ValueAnimator.setDuration; 0 jumps
     * straight to the end size.
     */
    long duration;
    int cornerRadius;
    int width;
    int height;
    int backgroundColor;
    Drawable icon;
    String text;
    int textColor;

    public static StatusButtonBuilder create() {
        return new StatusButtonBuilder();
    }

    public StatusButtonBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public StatusButtonBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public StatusButtonBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public StatusButtonBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public StatusButtonBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public StatusButtonBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public StatusButtonBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public StatusButtonBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
