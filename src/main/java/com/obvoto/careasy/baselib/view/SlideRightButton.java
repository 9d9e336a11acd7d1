/*
 * A swipe-to-confirm control: a text label with an icon that the user drags to the right. The
 * constructor adds both child views and, after the first layout, works out how far the icon may
 * travel. While sliding is enabled, move events translate the icon with the finger. Releasing past
 * the full travel pins the icon at the end and reports success; releasing short of it returns the
 * icon to its resting offset and reports a cancel.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvoto.careasy.baselib.R;

public class SlideRightButton extends RelativeLayout {

    private float deltaX;
    private float downX;
    private SlipFinishListener slipFinishListener;

    private TextView label;
    private ImageView icon;
    private Context context;

    private int maxSlideDistance;
    private boolean slipSuccess = false;
    private boolean touchEnabled = true;

    private float iconTranslationX = 0;

    private boolean SlipAble = false;

    private int iconResId = R.drawable.car_easy_icon_yh_normal;

    public SlideRightButton(Context context) {
        this(context, null);
    }

    public SlideRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRightButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout, because measured widths are still zero in the
                        // constructor. Travel is the view width minus the icon width and both side
                        // paddings: 600 - 100 - 20 - 20 = 460.
                        maxSlideDistance = getMeasuredWidth() - icon.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                    }
                });
    }

    private void initViews(Context context) {
        label = new TextView(context);
        RelativeLayout.LayoutParams labelparam = new RelativeLayout.LayoutParams(-2, -2);
        labelparam.addRule(13);
        icon = new ImageView(context);
        //在这个地方确保第一次显示正确
        icon.setImageResource(iconResId);
        RelativeLayout.LayoutParams iconparam = new RelativeLayout.LayoutParams(-2, -2);
        iconparam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon is added after the label, so it draws on top of it.
        addView(label, labelparam);
        addView(icon, iconparam);
    }

    public void setSlipIcon(int res) {
        iconResId = res;
        icon.setImageResource(iconResId);
    }

    public void setSlipAble(boolean slipAble) {
        this.SlipAble = slipAble;
        // Switching sliding on or off also removes any click listener.
        setOnClickListener(null);
    }

    public void setImageViewTranslationX(float translationX) {
        // Stored as the resting position the icon returns to after a cancelled slide. It is also
        // the smallest drag at which the icon starts to follow the finger.
        iconTranslationX = translationX;
        icon.setTranslationX(iconTranslationX);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setText(int stringId) {
        label.setText(getResources().getString(stringId));
    }

    public void setText(String res) {
        label.setText((CharSequence) res);
    }

    public void setTextColor(int color) {
        // Takes a color resource id, not a color value.
        label.setTextColor(getResources().getColor(color));
    }

    public void resetIconPosition() {
        if (icon != null) {
            icon.setTranslationX(iconTranslationX);
        }
    }

    public boolean performClick() {
        return super.performClick();
    }

    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Clears the outcome of any earlier gesture.
                slipSuccess = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (SlipAble) {
                    // Measured from the down point, so deltaX is the total drag in this gesture
                    // rather than a step per move.
                    deltaX = event.getX() - downX;
                    slipSuccess = deltaX >= maxSlideDistance;
                    Log.i("SlipRightButton", "onTouchEvent  mIsSuccess: " + slipSuccess);
                    // Drags shorter than the resting offset, leftward ones included, leave the
                    // icon where it is. Drags past full travel are clamped to maxSlideDistance.
                    if (deltaX >= iconTranslationX) {
                        if (slipSuccess) {
                            icon.setTranslationX(maxSlideDistance);
                        } else {
                            icon.setTranslationX(deltaX);
                        }
                        if (slipFinishListener != null) {
                            slipFinishListener.onSlipProgress();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (SlipAble) {
                    // The outcome comes from the last move event; the position of the up event
                    // itself is not checked.
                    if (slipSuccess) {
                        icon.setTranslationX(maxSlideDistance);
                        if (slipFinishListener != null) {
                            slipFinishListener.onSlipSuccess();
                        }
                    } else {
                        resetIconPosition();
                        if (slipFinishListener != null) {
                            slipFinishListener.onSlipCancel();
                        }
                    }
                }
                break;
        }
        // touchEnabled starts true. Returning true on the down event keeps the move and up events
        // coming to this view.
        return touchEnabled;
    }

    public void setSlipFinishListener(SlipFinishListener slipFinishListener) {
        this.slipFinishListener = slipFinishListener;
    }

    public static interface SlipFinishListener {
        public abstract void onSlipCancel();

        public abstract void onSlipProgress();

        public abstract void onSlipSuccess();
    }
}
