/*
 * Builds GradientDrawable backgrounds in code. It can make a filled rounded rectangle, or a filled
 * and stroked shape with either one corner radius or per-corner radii. The selector builders make
 * two drawables that differ only in fill color and pass them to createStateDrawable, which swaps
 * them when the view is pressed. Several wrappers with the same arguments forward to
 * createStrokedShape. getStatusBarHeight reads the system status bar dimension in pixels.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 描述：图形工具类
 */
public class ShapeUtils {

    @SuppressLint("WrongConstant")
    public static GradientDrawable createRoundRect(int color, float r) {
        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.RECTANGLE);
        // r is in pixels, as GradientDrawable takes it; 0 gives square corners.
        gd.setCornerRadius(r);
        gd.setColor(color);
        return gd;
    }

    /**
     * 创建图形 边框背景
     *
     * @param shape       传给 setGradientType 的类型
     */
    @SuppressLint("WrongConstant")
    public static GradientDrawable createStrokedShape(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(shape);
        drawable.setColor(solidColor);
        drawable.setCornerRadius(cornerRadius);
        // strokeWidth is in pixels and strokeColor paints the border drawn around the fill.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createShape(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        return createStrokedShape(shape, solidColor, cornerRadius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createDrawable(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        return createStrokedShape(shape, solidColor, cornerRadius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createGradientDrawable(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        return createStrokedShape(shape, solidColor, cornerRadius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundedDrawable(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        return createStrokedShape(shape, solidColor, cornerRadius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createShapeDrawable(int shape, int solidColor, float cornerRadius, int strokeWidth, int strokeColor) {
        return createStrokedShape(shape, solidColor, cornerRadius, strokeWidth, strokeColor);
    }

    /**
     * 创建图形 边框背景
     *
     * @param shape       传给 setGradientType 的类型
     */
    @SuppressLint("WrongConstant")
    public static GradientDrawable createStrokedShapeRadii(int shape, int solidColor, float[] cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(shape);
        drawable.setColor(solidColor);
        // cornerRadius holds x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so it needs 8 values. For example, {r,r,r,r,0,0,0,0} rounds only
        // the top corners.
        drawable.setCornerRadii(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 创建图形 选择器
     *
     * @param shape       传给 setGradientType 的类型
     */
    public static StateListDrawable createSelectorDrawable(int shape, int defaultColor, int pressedColor, float cornerRadius, int strokeWidth, int strokeColor) {
        // Both drawables share shape, radius and stroke, so pressing changes only the fill color.
        Drawable pressedDrawable = createStrokedShape(shape, pressedColor, cornerRadius, strokeWidth, strokeColor);
        Drawable defaultDrawable = createStrokedShape(shape, defaultColor, cornerRadius, strokeWidth, strokeColor);
        return createStateDrawable(pressedDrawable, defaultDrawable);
    }

    /**
     * 创建StateDrawable
     */
    public static StateListDrawable createStateDrawable(Drawable pressed, Drawable def) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters. StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so it must come last or the pressed drawable would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressed);
        stateListDrawable.addState(new int[]{},
                def);
        return stateListDrawable;
    }

    /**
     * Works like createSelectorDrawable, but with a plain rounded rectangle and no stroke.
     */
    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor, float r) {
        Drawable pressed = createRoundRect(pressedColor, r);
        Drawable normal = createRoundRect(normalColor, r);
        return createStateDrawable(pressed, normal);
    }

    /***
     * 获取状态栏高度，获取失败时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Resources res = context.getResources();
            // Looks up the framework's status_bar_height dimension by name. An id of 0 means it
            // was not found, and the method then returns 0, as it also does on any exception.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return result;
    }

}
