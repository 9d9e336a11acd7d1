package com.obvoto.careasy.baselib.base.ui.button.background;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 背景工厂类
 */
class ShapeDrawableFactory {

    /**
     * 创建按钮Drawable对象
     * @param normalCol 正常颜色
     * @param pressCol  点击颜色
     * @param radius    圆角半径
     * @param borderWidth   边框大小
     * @param boderCol  边框颜色
     * @return StateListDrawable
     */
    static StateListDrawable createStateDrawable(int gradientType, int normalCol, int pressCol, float radius, int borderWidth, int boderCol) {
        // The pressed drawable is built first, but only the argument order of createStateList
        // decides which state it serves.
        GradientDrawable pressDrawable = createShape(gradientType, pressCol, radius, borderWidth, boderCol);
        GradientDrawable normalDrawable = createShape(gradientType, normalCol, radius, borderWidth, boderCol);
        return createStateList(pressDrawable, normalDrawable);
    }

    /**
     * 创建一个背景形状Drawable对象
     * @param color 填充颜色
     * @param radius 半径
     * @return  Drawable对象
     */
    @SuppressLint("WrongConstant")
    private static GradientDrawable createShape(int gradientType, int color, float radius, int borderWidth, int boderCol) {
        GradientDrawable drawable = new GradientDrawable();
        // The caller's int goes straight to setGradientType, which is why the WrongConstant lint
        // check is suppressed on this method.
        drawable.setGradientType(gradientType);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A border width of 0 draws no stroke, so the border colour is then ignored.
        drawable.setStroke(borderWidth, boderCol);
        return drawable;
    }

    /**
     * 创建一个状态列表Drawable
     *
     * @param pressDrawable  按钮点击状态背景
     * @param normalDrawable 按钮正常状态背景
     * @return StateListDrawable
     */
    private static StateListDrawable createStateList(Drawable pressDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order they are added, so the pressed state must come before
        // the empty catch-all.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // An empty state set matches every state, so any state added after this one would never be
        // reached.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

}
