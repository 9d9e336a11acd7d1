/*
 * Applies one of a fixed set of button looks to an AppCompatTextView, chosen by a numeric type and
 * a selected flag. changeBg routes each combination to a private style method. Each style method
 * builds a rounded-rectangle StateListDrawable through ShapeDrawableFactory.createStateDrawable
 * and sets a matching text color. Nothing is stored between calls, so the caller must call
 * changeBg again whenever the selection or type changes; each call replaces the background with a
 * newly built drawable.
 */
package com.obvoto.careasy.baselib.base.ui.button.background;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;

/**
 * 为按钮换背景
 */
public class StandardButtonBackground {

    /**
     * 换背景
     *
     * @param selected 按键是否被选中
     * @param buttonType  按键背景类型
     */
    public static void changeBg(AppCompatTextView button, boolean selected, int buttonType) {
        // Logs on every call, including calls whose type matches no case.
        Log.i("StandardBtnBgUtil", "changeBg: ");
        // Types 0 to 8 each map to a selected and an unselected style. Case order does not matter
        // because every case ends in break. For example, type 2 with selected false applies
        // setGrayBg.
        switch (buttonType){
            case 0:
                if(selected){
                    setRedBg(button);
                }else {
                    setRedOutlineBg(button);
                }
                break;
            case 2:
                if(selected){
                    setDarkRedBg(button);
                }else {
                    setGrayBg(button);
                }
                break;
            case 3:
                if(selected){
                    setWhiteOutlineBlueText(button);
                }else {
                    setGrayOutlineBg(button);
                }
                break;
            case 4:
                if(selected){
                    setWhiteOutlineGrayText(button);
                }else {
                    setGrayOutlineLightBg(button);
                }
                break;
            // Type 8 applies the same muted style in both branches, so its look does not follow
            // the selected flag.
            case 8:
                if(selected){
                    setGrayOutlineMutedBg(button);
                }else {
                    setGrayOutlineMutedBg(button);
                }
                break;
            // Types 5 and 6 share setWhiteOutlineDarkText as their unselected style and differ
            // only when selected.
            case 5:
                if(selected){
                    setWhiteOutlineGrayDarkText(button);
                }else {
                    setWhiteOutlineDarkText(button);
                }
                break;
            case 6:
                if(selected){
                    setBlueBg(button);
                }else {
                    setWhiteOutlineDarkText(button);
                }
                break;
            case 1:
                if(selected){
                    setPrimaryBg(button);
                }else {
                    setPrimaryOutlineBg(button);
                }
                break;
            // Like type 8, type 7 uses one style whether or not the button is selected.
            case 7:
                if(selected){
                    setDarkGrayBg(button);
                }else {
                    setDarkGrayBg(button);
                }
                break;
                // Any other type, such as -1 or 9, leaves the button's background and text color
                // unchanged.
                default:
                    break;
        }
    }

    /**
     * 将按钮背景设置为主背景
     */
    private static void setPrimaryBg(AppCompatTextView button) {
        // Every style here passes the same color as both the pressed and the normal fill, so the
        // pressed state in the state list looks the same as the normal one. The corner radius is 5
        // dp converted to pixels and truncated by the int cast; for example, a density of 2.75
        // gives 13.75, stored as 13.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xff4897ff,
                        0xff4897ff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0xffffffff
                )
        );
        // The text color is set apart from the drawable, so it stays the same in the pressed and
        // normal states.
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为半透明的主背景
     */
    private static void setPrimaryOutlineBg(AppCompatTextView button) {
        // Same shape as setPrimaryBg, but the fill and border carry an alpha byte of 0x66, so the
        // view behind shows through. The text stays fully opaque.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x66c8e0ff,
                        0x66c8e0ff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0x66ffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为红色背景
     */
    private static void setRedBg(AppCompatTextView button) {
        // Selected style for type 0: an opaque fill with a border width of 0.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xffff6040,
                        0xffff6040,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0xffffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为半透明的红色背景
     */
    private static void setRedOutlineBg(AppCompatTextView button) {
        // Unselected partner of setRedBg for type 0: the same fill RGB with alpha 0x66.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x66ff6040,
                        0x66ff6040,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0x66ffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为白色背景，边框与文字同色
     */
    private static void setWhiteOutlineBlueText(AppCompatTextView button) {
        // The border width of 2 is passed to setStroke as raw pixels, unlike the radius, so it
        // does not scale with screen density. The border and the text share one color value.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xffffffff,
                        0xffffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0xff3dcc6d
                )
        );
        button.setTextColor(0xff3dcc6d);
    }

    /**
     * 将按钮背景设置为半透明白色背景，带边框
     */
    private static void setGrayOutlineBg(AppCompatTextView button) {
        // The fill and border have alpha 0x33, while the text uses the border's RGB at full alpha,
        // so the label stands out more than its frame.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x33ffffff,
                        0x33ffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0x33c0ecce
                )
        );
        button.setTextColor(0xffc0ecce);
    }

    /**
     * 将按钮背景设置为白色背景，灰色边框，灰色文字
     */
    private static void setWhiteOutlineGrayText(AppCompatTextView button) {
        // Selected style for type 4. It has the same background as setWhiteOutlineGrayDarkText;
        // the two differ only in text color.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xffffffff,
                        0xffffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0xffe5e5e5
                )
        );
        button.setTextColor(0xff666666);
    }

    /**
     * Unselected style for type 4: the fill has alpha 0x33, the border is fully opaque, and the
     * text color has alpha 0x33.
     */
    private static void setGrayOutlineLightBg(AppCompatTextView button) {
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x33ffffff,
                        0x33ffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0xfff5f3f0
                )
        );
        button.setTextColor(0x33666666);
    }

    /**
     * Used for type 8 in both states. Unlike setGrayOutlineLightBg, the border also has alpha 0x33
     * and shares the text's color value.
     */
    private static void setGrayOutlineMutedBg(AppCompatTextView button) {
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x33ffffff,
                        0x33ffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0x33666666
                )
        );
        button.setTextColor(0x33666666);
    }

    /**
     * 将按钮背景设置为白色背景，灰色边框，浅灰色文字
     */
    private static void setWhiteOutlineGrayDarkText(AppCompatTextView button) {
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xffffffff,
                        0xffffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0xffe5e5e5
                )
        );
        button.setTextColor(0xff999999);
    }

    /**
     * 将按钮背景设置为纯色背景，白色文字
     */
    private static void setBlueBg(AppCompatTextView button) {
        // Selected style for type 6. Its fill uses the same color value as the border and text of
        // setWhiteOutlineBlueText.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xff3dcc6d,
                        0xff3dcc6d,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0xffffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为白色背景，浅色边框
     */
    private static void setWhiteOutlineDarkText(AppCompatTextView button) {
        // Shared unselected style for types 5 and 6: an opaque white fill with a 2-pixel border.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xffffffff,
                        0xffffffff,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        2,
                        0xfff5f3f0
                )
        );
        button.setTextColor(0xff03a9f4);
    }

    /**
     * 将按钮背景设置为纯色背景，白色文字
     */
    private static void setDarkRedBg(AppCompatTextView button) {
        // Selected style for type 2. setGrayBg below uses the same fill RGB with alpha 0x66 for
        // the unselected state.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xff5e9beb,
                        0xff5e9beb,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0xffffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为半透明背景
     */
    private static void setGrayBg(AppCompatTextView button) {
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0x665e9beb,
                        0x665e9beb,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0x66ffffff
                )
        );
        button.setTextColor(0xffffffff);
    }

    /**
     * 将按钮背景设置为纯色背景，白色文字
     */
    private static void setDarkGrayBg(AppCompatTextView button) {
        // Applied for type 7 whatever the selected flag is.
        button.setBackgroundDrawable(
                ShapeDrawableFactory.createStateDrawable(
                        GradientDrawable.RECTANGLE,
                        0xff6d85da,
                        0xff6d85da,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, button.getResources().getDisplayMetrics()),
                        0,
                        0xffffffff
                )
        );
        button.setTextColor(0xffffffff);
    }
}
