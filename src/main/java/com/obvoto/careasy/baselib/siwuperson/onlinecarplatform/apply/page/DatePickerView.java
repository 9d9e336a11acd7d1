/*
 * Draws a vertical wheel of strings, each suffixed with the unit read from the datePickerType
 * attribute, with the item at selectedIndex centred and its neighbours shrinking and fading with
 * distance. Dragging shifts scrollOffset. Once the offset passes half an item step, the code
 * either rotates the list (loop mode) or moves selectedIndex (non-loop), then corrects the offset
 * by one step. On release, a Timer task posts a message every 10 ms to a Handler, which eases the
 * offset to zero and then reports the selection to the listener. setSelected rotates the list only
 * if loop mode is on when it is called.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvoto.careasy.baselib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    /**
     * Milliseconds between settle ticks; each tick moves the offset 10 px.
     */
    private static int TIME_INTERVAL = 10;
    /**
     * Distance between item centres, as a multiple of minTextSize.
     */
    private static final float CONSTANT_NUM = 3.5f;

    private Context context;
    private Paint centerPaint;
    private Paint otherPaint;

    private List<String> data;
    private int selectedIndex;

    private Timer timer;
    private ScrollTask scrollTask;

    private String unit = "";
    private boolean isLoop = true;

    private int viewHeight;
    private int viewWidth;

    private float maxTextSize = 60;
    private float minTextSize = 20;

    private float maxAlpha = 255;
    private float minAlpha = 120;

    private float scrollOffset = 0;
    private float lastTouchY;

    private Handler handler;

    private OnSelectListener listener;

    private boolean hasMeasured = false;

    private boolean canScroll = true;

    public interface OnSelectListener {
        void onSelect(String cityCode);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the string currently at selectedIndex.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(data.get(selectedIndex));
        }
    }

    /**
     * The list is kept by reference, so loop-mode rotations reorder the caller's own list, which
     * must be mutable. The start index is a quarter of the size, e.g. 12 items start at index 3.
     */
    public void setData(List<String> datas) {
        data = datas;
        selectedIndex = data.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at data.size()/2, leaving items
     * on both sides. With 10 items and selected 7, distance is -2, so two rotateUp calls move that
     * item to index 5 and selectedIndex follows to 5. In non-loop mode the index is used as given.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            int distance = data.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    rotateUp();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    rotateDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first equal string; with no match the selection is unchanged.
     */
    public void setSelected(String cityCode) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(cityCode)) {
                setSelected(i);
                return;
            }
        }
    }

    // Moves the first item to the end of the list
    private void rotateUp() {
        if (isLoop) {
            String top = data.get(0);
            data.remove(0);
            data.add(top);
        }
    }

    // Moves the last item to the front of the list
    private void rotateDown() {
        if (isLoop) {
            String bottom = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, bottom);
        }
    }

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DatePickerView, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.DatePickerView_datePickerType) {
                unit = typedArray.getString(attr);
            }
        }
        typedArray.recycle();
        initPaints();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer made in initPaints already exists on the first attach, so this branch runs
        // only after a detach has cancelled and cleared it. A cancelled Timer cannot schedule
        // again, hence the new one.
        if (timer == null) {
            timer = new Timer();
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7f;
        // For a 700 px tall view this gives 100 px for the centre text and about 45.5 px for the
        // smallest, making the item step 3.5 × 45.5 ≈ 159 px.
        minTextSize = maxTextSize / 2.2f;
        hasMeasured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.tv_c5_color));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context, R.color.calendartextcor0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes and text sizes come from onMeasure, so nothing is drawn before it runs.
        if (hasMeasured) {
            drawCenterText(canvas);
        }
    }

    private void drawCenterText(Canvas canvas) {
        // The base is a quarter of the height, so the centre item is full size at offset 0 and
        // shrinks as it is dragged away.
        float scale = computeScale(viewHeight / 4.0F, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the middle of the top and bottom font metrics centres the glyphs vertically
        // on y, instead of putting the baseline there.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (data != null && data.size() > 0) {
            canvas.drawText(data.get(selectedIndex) + unit, x, baseline, centerPaint);
            // The sign argument is -1 for items above the centre and 1 for items below; every item
            // on each side is drawn, including those beyond the view's edges.
            for (int i = 1; (selectedIndex - i) >= 0; i++) {
                drawItem(canvas, i, -1);
            }
            for (int i = 1; (selectedIndex + i) < data.size(); i++) {
                drawItem(canvas, i, 1);
            }
        }
    }

    private void drawItem(Canvas canvas, int position, int positive) {
        // offsetY is this item's distance from the centre, shortened when the drag moves it toward
        // the centre and lengthened when it moves away; y then applies the item's direction.
        float offsetY = CONSTANT_NUM * minTextSize * position + positive * scrollOffset;
        float scale = computeScale(viewHeight / 4.0F, offsetY);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        otherPaint.setTextSize(size);
        otherPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offsetY * positive);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + positive * position) + unit, x, baseline, otherPaint);
    }

    /**
     * Returns 1 - (y/base)^2 clamped at 0. With base 175 and y 159, the scale is about 0.17,
     * giving text of about 45.5 + 54.5 × 0.17 ≈ 55 px. At y 318 the result is negative and clamps
     * to 0, giving the minimum size and alpha.
     */
    private float computeScale(float base, float y) {
        float res = (float) (1 - (Math.pow((y / base), 2)));
        if (res < 0) {
            res = 0;
        }

        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                // Past half a step downward, the item above becomes the centre. With a 159 px step
                // the threshold is 79.5 px, and an offset of 85 becomes 85 - 159 = -74, so the
                // text stays under the finger.
                if (scrollOffset > minTextSize * CONSTANT_NUM / 2) {
                    // In non-loop mode the first item cannot pass the centre: the offset keeps
                    // growing but no item changes.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        // rotateDown does nothing outside loop mode, so only one of these two
                        // lines takes effect in either mode.
                        selectedIndex--;
                    }
                    rotateDown();
                    scrollOffset -= minTextSize * CONSTANT_NUM;
                } else if (scrollOffset < -CONSTANT_NUM * minTextSize / 2) {
                    // At the last index, dragging past half a step upward changes no item.
                    if (selectedIndex == data.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    rotateUp();
                    scrollOffset += minTextSize * CONSTANT_NUM;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        // Returning true keeps the gesture's later events coming to this view after ACTION_DOWN.
        return true;
    }

    /**
     * Cancelling the task stops any settle animation where it is, so the next drag continues from
     * the current offset and no selection is reported.
     */
    private void handleDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startAutoScroll() {
        // An offset this small counts as settled, so no task runs and no selection is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            // Cancelling first keeps only one task ticking at a time.
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            timer.schedule(scrollTask, 0, TIME_INTERVAL);
        }
    }

    /**
     * Runs on the Timer's thread and only posts a message, so the offset and redraw are handled on
     * the handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    {
        // Eases the scroll offset back to zero, then reports the selected item
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Within 10 px the offset snaps to zero. The task is cleared before notifying, so
                // the listener fires once per settle, e.g. 35 → 25 → 15 → 5 → 0.
                if (Math.abs(scrollOffset) < 10) {
                    scrollOffset = 0;
                    if (scrollTask != null) {
                        scrollTask.cancel();
                        scrollTask = null;
                        notifySelected();
                    }
                } else {
                    // Dividing by the absolute value gives the sign, so each tick moves 10 px
                    // toward zero from either side.
                    scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 10;
                }
                invalidate();
            }
        };
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off, returning false refuses every touch, including ACTION_DOWN, so no
        // drag or settle can start.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * The selected string must be a decimal integer; otherwise Integer.parseInt throws
     * NumberFormatException.
     */
    public int getSelectData() {
        return Integer.parseInt(data.get(selectedIndex));
    }

}
