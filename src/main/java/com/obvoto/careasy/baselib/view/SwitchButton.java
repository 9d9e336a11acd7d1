/*
 * Draws an on/off switch as a pill-shaped track with a white round knob that can be tapped or
 * dragged. onMeasure makes the height 65% of the width. onSizeChanged then works out the track
 * path, knob size, knob position and how far the knob can travel. onDraw reads those values, and
 * onTouchEvent updates knobX and isOpen. At the end of a gesture the listener gets onSaved when
 * the switch ends up on and onSwitchOff when it ends up off, while setIsOpen changes the state
 * without notifying anyone.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvoto.careasy.baselib.R;

/**
 * 自定义开关按钮
 */
public class SwitchButton extends View {
    // The variables that store the basic dimensions
    private int width;
    /**
     * Track height, set to 80% of the view height in onSizeChanged.
     */
    private float height;
    private float left;
    private int top;
    private float right;
    private float bottom;
    // The variables that store the resolution
    private float centerX;
    private float centerY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Equal to the track height, so the knob's bounding square fills the track vertically.
     */
    private float knobDiameter;// The knob diameter
    /**
     * Outline of the track, rebuilt whenever the size changes.
     */
    private Path path = new Path();
    private Paint paint = new Paint();
    private int trackLeft;
    private int trackTop;
    private float radiusX;
    private float radiusY;
    private float knobRadius;
    private float knobGap;
    private float knobOffset;
    /**
     * Horizontal centre of the knob in pixels. It runs from knobDiameter/2 when off to maxTravel +
     * knobDiameter/2 when on.
     */
    private float knobX;
    /**
     * Horizontal drag distance since ACTION_DOWN. It is reset on each down so a tap can be told
     * apart from a drag.
     */
    private float deltaX;
    private float knobRatio;
    private float maxTravel;
    private float moveX;
    private float downX;
    private long downTime;
    private long upTime;
    /**
     * isOpen is the state currently shown. lastState is the state at the start of the gesture, and
     * the end of a gesture compares the two to decide whether to notify.
     */
    private boolean isOpen;
    private boolean lastState;
    private OnSwitchListener listener;

    public SwitchButton(Context context) {
        // This constructor reads no attributes, so the switch starts off.
        super(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Only this constructor reads the initial state from attributes.
        paint = new Paint();
        // switch_state sets the initial on/off state and defaults to off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        boolean state = a
                .getBoolean(
                        R.styleable.ToggleButton_switch_state, false);
        a.recycle();
        lastState = state;
        isOpen = lastState;
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always 65% of the available width, whatever height the parent offers. For
        // example, a width of 100 gives a height of 65.
        setMeasuredDimension(widthSize, (int) (widthSize * 0.65f));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        this.top = 0;
        this.left = 0;
        this.width = viewWidth;
        // Continuing the example, a 100×65 view gets a track 52 high, leaving the bottom 13 pixels
        // unused.
        this.height = viewHeight * 0.8f;
        this.right = this.width - this.left;
        this.bottom = this.height - this.top;
        centerX = (this.width + this.left) / 2.0f;
        centerY = (this.height + this.top) / 2.0f;

        path.reset();
        // The first arc runs from 90° through 180° in the left h×h square, drawing the left
        // half-circle. The second arc runs from 270° in the rightmost square, drawing the right
        // half-circle. close() joins them with straight edges, making a pill with fully rounded
        // ends.
        RectF btnRect = new RectF(this.left, this.top, this.height, this.height);
        path.arcTo(btnRect, 90, 180);
        btnRect.left = this.width - this.height;
        btnRect.right = this.width;
        path.arcTo(btnRect, 270, 180);
        path.close();

        trackTop = 0;
        trackLeft = 0;
        radiusX = this.height;
        radiusY = radiusX;
        // Because trackLeft is 0, the knob diameter equals the track height, 52 in the example.
        knobDiameter = radiusY - trackLeft;

        float knobInitialGap = (this.height - this.top) / 2.0f;
        // The radius is 90% of half the track height, 23.4 in the example, which leaves a
        // 2.6-pixel ring of track colour around the knob.
        knobRadius = knobInitialGap * 0.9f;
        knobGap = (knobInitialGap - knobRadius) * 2.0f;

        knobRatio = 1.0f - knobGap / this.bottom;

        knobOffset = this.right - knobInitialGap;

        // Places the knob at the end that matches the state. With the example sizes that is 74
        // when on and 26 when off.
        if (isOpen) {
            knobX = this.right - knobDiameter / 2.0f;
        } else {
            knobX = knobDiameter / 2.0f;
        }

        // KNOB can travel at most this far.
        this.maxTravel = this.right - knobDiameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw track
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (isOpen) {
            paint.setColor(getResources().getColor(R.color.new_mian_bg));
        } else {
            paint.setColor(0xFFCCCCCC);
        }
        canvas.drawPath(path, paint);

        // Draw knob
        canvas.save();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        // The knob is centred vertically on the track at knobDiameter/2.
        canvas.drawCircle(knobX, knobDiameter / 2.0f, knobRadius, paint);
        canvas.restore();

        // Resetting is harmless because each draw sets anti-aliasing, style and colour again
        // before painting.
        paint.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops parent views such as scroll containers from taking over the gesture, so horizontal
        // drags reach this view.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                deltaX = 0;
                downTime = System.currentTimeMillis();
                lastState = isOpen;
                break;
            case MotionEvent.ACTION_MOVE:
                // The knob follows the finger, limited to the track. Reaching either end during
                // the drag flips isOpen right away. For example, when off, a 30-pixel drag with
                // maxTravel 48 puts knobX at 56.
                moveX = event.getX();
                deltaX = moveX - downX;
                if (!isOpen) {
                    if (deltaX < 0) {
                        knobX = knobDiameter / 2.0f;
                        isOpen = false;
                    } else if (deltaX > maxTravel) {
                        knobX = maxTravel + knobDiameter / 2.0f;
                        isOpen = true;
                    } else {
                        knobX = deltaX + knobDiameter / 2.0f;
                    }
                } else {
                    if (deltaX > 0) {
                        knobX = maxTravel + knobDiameter / 2.0f;
                        isOpen = true;
                    } else {
                        if (Math.abs(deltaX) > maxTravel) {
                            knobX = knobDiameter / 2.0f;
                            isOpen = false;
                        } else {
                            knobX = maxTravel - Math.abs(deltaX) + knobDiameter / 2.0f;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // Movement under 3 pixels within one second counts as a tap and toggles the
                // switch. The listener is called without a null check, so it must be set before
                // the user touches the switch.
                if (Math.abs(deltaX) < 3.0f && upTime - downTime < 1000) {
                    if (isOpen) {
                        isOpen = false;
                        knobX = knobDiameter / 2.0f;
                        lastState = false;
                        listener.onSwitchOff();
                    } else {
                        isOpen = true;
                        knobX = maxTravel + knobDiameter / 2.0f;
                        lastState = true;
                        listener.onSaved();
                    }
                } else {
                    // Starting from off, the switch turns on when the drag reached at least half
                    // of maxTravel (24 pixels in the example). Otherwise the knob snaps back to
                    // off.
                    if (!isOpen) {
                        if (deltaX < maxTravel / 2.0f) {
                            knobX = knobDiameter / 2.0f;
                            isOpen = false;
                        } else {
                            //save
                            knobX = maxTravel + knobDiameter / 2.0f;
                            isOpen = true;
                            lastState = true;
                            listener.onSaved();
                        }
                    } else {
                        // Starting from on, the switch stays on unless the drag went left by more
                        // than half of maxTravel. For example, −30 switches it off and −10 leaves
                        // it on.
                        if (Math.abs(deltaX) < maxTravel / 2.0f
                                || deltaX > maxTravel / 2.0f) {
                            knobX = maxTravel + knobDiameter / 2.0f;
                            isOpen = true;
                        } else {
                            knobX = knobDiameter / 2.0f;
                            isOpen = false;
                            lastState = false;
                            listener.onSwitchOff();
                        }
                    }
                }
                // The switch can flip during ACTION_MOVE, and the branches above then leave
                // lastState unchanged. This check reports that change, while branches that already
                // notified set lastState to match and skip it.
                if (lastState) {
                    if (!isOpen) {
                        listener.onSwitchOff();
                    }
                } else {
                    if (isOpen) {
                        listener.onSaved();
                    }
                }

                invalidate();
                break;
            default:
                break;
        }

        // Returning true for every event keeps MOVE and UP events coming after the initial DOWN.
        return true;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * onSaved means the switch ended up on, and onSwitchOff means it ended up off.
     */
    public interface OnSwitchListener {
        void onSwitchOff();

        void onSaved();

    }

    /**
     * If this is called before layout, right and knobDiameter are still 0, but onSizeChanged later
     * recomputes knobX from isOpen, so the state still appears correctly.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        if (this.isOpen) {
            knobX = this.right - knobDiameter / 2.0f;
        } else {
            knobX = knobDiameter / 2.0f;
        }
        invalidate();
    }
}
