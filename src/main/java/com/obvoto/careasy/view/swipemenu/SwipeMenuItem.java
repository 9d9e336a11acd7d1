/*
 * Holds the settings of one swipe menu button. The int overloads of setTitle and setBackground
 * resolve a resource id through the stored context at the moment they are called, so the field
 * keeps the resolved text or drawable.
 */
package com.obvoto.careasy.view.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, colours, background and width in pixels.
 */
public class SwipeMenuItem {

    /**
     * Used only to resolve resource ids in setTitle(int) and setBackground(int).
     */
    private final Context context;
    private String title;
    private int titleColor = Color.WHITE;
    private int titleSize = 14;
    private Drawable background;
    /**
     * Width in pixels; stays 0 until setWidth is called.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The string is looked up once, here; a later configuration change does not update the stored
     * title.
     */
    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
