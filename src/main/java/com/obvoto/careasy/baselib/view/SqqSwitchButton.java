/*
 * Draws a switch in onDraw from isChecked and isEnabled alone, with no drawables. CompoundButton
 * handles the toggle on click. The default size is 48 x 28 dp, resolved against the parent's
 * constraints.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; toggled by a tap.
 */
public class SqqSwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SqqSwitchButton(Context context) {
        this(context, null);
    }

    public SqqSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background and button drawable are cleared so that only the custom track and thumb
        // are drawn.
        setBackground(null);
        setButtonDrawable(null);
        setClickable(true);
    }

    public boolean getCheck() {
        return isChecked();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        // resolveSize keeps the 48 x 28 dp default unless the parent's spec is exact or smaller
        // than it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        // setColor resets alpha to opaque, so the 128 alpha for a disabled switch applies only to
        // the track on this draw. The white thumb drawn afterwards stays opaque.
        paint.setColor(isChecked() ? Color.parseColor("#3A8EF6") : Color.parseColor("#DDDDDD"));
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre sits one radius in from the left or right end. radius - 2 leaves a 2 px
        // band of track around it; for example, a 28 px tall view gives a 14 px radius and a 12 px
        // thumb.
        float cx = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
