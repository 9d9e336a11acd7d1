/*
 * Draws a button with 4 dp rounded corners whose fill, border and text colour come from an int
 * situation. Each setSituation call rebuilds the background and text colour, and setThisClickable
 * links clickability to the active or grey look. Subclasses give only the text size, which is
 * applied just for buttons made in code.
 */
package com.obvoto.careasy.baselib.base.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * Rounded app button whose look follows its situation: 0 inactive (grey), 1 and 2 active (filled),
 * 4 secondary (outlined).
 */
public abstract class SituationButton extends Button {

    private static final int COLOR_ACTIVE = Color.parseColor("#3A8EF6");
    private static final int COLOR_INACTIVE = Color.parseColor("#C8C8C8");

    /**
     * Starts at 2, so a new button looks active until told otherwise.
     */
    private int situation = 2;

    public SituationButton(Context context) {
        this(context, null);
    }

    public SituationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        // With XML attributes the layout sets gravity and text size; only code-built buttons get
        // centred text and the subclass size.
        if (attrs == null) {
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
        }
        // Runs the colour setup once from the constructor so the default look appears straight
        // away.
        applySituation();
    }

    /**
     * Text size of this button kind, in sp, for buttons made in code.
     */
    protected abstract float getTextSizeSp();

    /**
     * Any int is accepted; values other than 0 and 4, such as 1, 2 or 7, all give the filled
     * active look.
     */
    public void setSituation(int situation) {
        this.situation = situation;
        applySituation();
    }

    /**
     * Makes the button clickable and active-looking, or not clickable and grey.
     */
    public void setThisClickable(boolean clickable) {
        // Clickable true gives situation 2, false gives 0.
        setClickable(clickable);
        setSituation(clickable ? 2 : 0);
    }

    private void applySituation() {
        GradientDrawable background = new GradientDrawable();
        // 4 dp becomes pixels for the current screen, for example 8 px at density 2.0.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        switch (situation) {
            case 0:
                background.setColor(COLOR_INACTIVE);
                setTextColor(Color.WHITE);
                break;
            case 4:
                background.setColor(Color.WHITE);
                // The stroke width is in raw pixels, so the border is 2 px on every screen.
                background.setStroke(2, COLOR_ACTIVE);
                setTextColor(COLOR_ACTIVE);
                break;
            default:
                background.setColor(COLOR_ACTIVE);
                setTextColor(Color.WHITE);
                break;
        }
        // A new drawable replaces the old background on every call, so no earlier state carries
        // over.
        setBackground(background);
    }
}
