/*
 * Animates a loading indicator: four filled circles in a row whose diameters pulse in step with
 * the first circle. Constructors set the circle radius, spacing and per-frame speed, then
 * initRings creates four RingState records with staggered starting sizes. Each onDraw steps the
 * first ring, updates the others from it and calls invalidate, so the view keeps redrawing. Ring 0
 * bounces between 0 and its maximum. Rings 1 and 2 step on their own but snap back to their target
 * size whenever ring 0 is at its maximum, and ring 3 is always the complement of ring 0.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvoto.careasy.baselib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress indicator type
 * loading的那个
 *
 */
public class ProgressWheel extends View {

    /**
     * Supplies the default radius and spacing when none are given.
     */
    private ParamsCreator params = new ParamsCreator(getContext());
    //四组圈圈的半径
    private int circleRadius;
    //圈圈的间隔
    private int circleSpacing;
    //需要的颜色集合
    private int[] colors = new int[]{0xff942909, 0xff577b8c, 0xff7e207c, 0xff38b549};

    /**
     * Animation state for one circle; all sizes are diameters in pixels.
     */
    private class RingState {
        /**
         * 当前圈圈的大小
         */
        private int currentSize;
        private int maxSize;
        /**
         * +1 while growing, -1 while shrinking.
         */
        private int direction;
        /**
         * 要到达的目标,
         * 为了大圈圈到达某个地方让小的圈圈才扩大
         */
        private int targetSize;
    }

    private List<RingState> rings;
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    /**
     * Pixels added to or removed from a diameter per frame; the one-argument constructor keeps
     * this value of 2.
     */
    private int speed = 2;

    public ProgressWheel(Context context) {
        super(context);
        // Defaults only; this constructor reads no XML attributes.
        circleRadius = (int) params.getDefaultCircleRadius();
        circleSpacing = (int) params.getDefaultCircleSpacing();
        initRings();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        //这个是获取标签在xml的配置参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.monindicator);
        circleRadius = (int) a.getDimension(R.styleable.monindicator_circleRadius, params.getDefaultCircleRadius());
        circleSpacing = (int) a.getDimension(R.styleable.monindicator_circleSpacing, params.getDefaultCircleSpacing());
        //两圈圈之间的速度时间
        int cycle = a.getInt(R.styleable.monindicator_cycle, 2000);
        // Recycled once all values are read.
        a.recycle();
        // Diameter divided by (int)(cycle / 2 / 1000 * 83), with cycle / 2 done in integers;
        // radius 100 and cycle 2000 give 200 / 83, truncated to 2.
        speed = (int) ((circleRadius * 2) * 1.0 / (int) ((cycle / 2 * 1.0 / 1000) * 83));
        // Small radii truncate to 0, e.g. radius 20 gives 40 / 83, so speed is raised to 1 to keep
        // the rings moving.
        if (speed <= 0) speed = 1;
        //初始化四个圈圈的状态
        initRings();
    }

    private void initRings() {
        rings = new ArrayList<RingState>();
        // Every ring shares the same maximum diameter.
        int maxSize = circleRadius * 2;
        //先初始化四个圈圈,然后再根据偏移量挨个的调整
        RingState ring1 = new RingState();
        // Ring 0 starts full and shrinking; its target equals its maximum, so the other rings snap
        // only when it returns to full size.
        ring1.maxSize = maxSize;
        ring1.targetSize = maxSize;
        ring1.currentSize = ring1.targetSize;
        ring1.direction = -1;
        rings.add(ring1);

        RingState ring2 = new RingState();
        ring2.maxSize = maxSize;
        // Rings 1 and 2 start at three quarters and one quarter of the maximum, truncated to int,
        // which offsets their pulses.
        ring2.targetSize = (int) (maxSize * 0.75);
        ring2.currentSize = ring2.targetSize;
        ring2.direction = 1;
        rings.add(ring2);

        RingState ring3 = new RingState();
        ring3.maxSize = maxSize;
        ring3.targetSize = (int) (maxSize * 0.25);
        ring3.currentSize = ring3.targetSize;
        ring3.direction = 1;
        rings.add(ring3);

        RingState ring4 = new RingState();
        ring4.maxSize = maxSize;
        // Ring 3's size is overwritten every frame in drawFourthRing.
        ring4.targetSize = 0;
        ring4.currentSize = ring4.targetSize;
        ring4.direction = 1;
        rings.add(ring4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is measured on its own against the default content size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    //先设置宽
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        //如果是精确值不做处理,如果不是那么就等于预期计算后的值
        if (specMode != MeasureSpec.EXACTLY) {
            int lockWidth = getDefaultWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(lockWidth, specSize);
            } else {
                specSize = lockWidth;
            }
        }
        return specSize;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode != MeasureSpec.EXACTLY) {
            int lockHeight = getDefaultHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(lockHeight, specSize);
            } else {
                specSize = lockHeight;
            }
        }
        return specSize;
    }

    //测量默认的宽
    private int getDefaultWidth() {
        // Four diameters plus three gaps; radius 10 and spacing 8 give 80 + 24 = 104 px.
        return circleRadius * 2 * rings.size() + (rings.size() - 1) * circleSpacing;
    }

    private int getDefaultHeight() {
        // One diameter, the height of a full circle.
        return circleRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set every frame before all four circles are drawn with this paint.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        drawFirstRing(canvas);
        drawSecondRing(canvas);
        drawThirdRing(canvas);
        drawFourthRing(canvas);

        // Each draw schedules the next one, so the animation runs without a timer.
        invalidate();
    }

    //后面的圈圈都依赖第一个圈圈的大小,所以第一个圈圈要先画
    private void drawFirstRing(Canvas canvas) {
        //颜色
        paint.setColor(colors[0]);
        RingState ring = rings.get(0);
        // Steps the size and clamps it to 0..maxSize, reversing at each end. With max 40 and speed
        // 3, a size of 39 becomes 42, is clamped to 40 and starts shrinking.
        ring.currentSize = ring.currentSize + ring.direction * speed;
        if (ring.currentSize >= ring.maxSize) {
            ring.direction = -1;
            ring.currentSize = ring.maxSize;
        }
        if (ring.currentSize <= 0) {
            ring.direction = 1;
            ring.currentSize = 0;
        }
        // Total row width, the same as getDefaultWidth; subtracting half of it from the view
        // centre centres the row.
        int startX = circleRadius * 2 * rings.size() + (rings.size() - 1) * circleSpacing;
        // Circle 0's centre is one radius in from the row's left edge; circle k adds k * (diameter
        // + spacing).
        int strX = this.getWidth() / 2 - startX / 2 + circleRadius;
        int strY = this.getHeight() / 2;

        // The square around the centre has side currentSize, and a full 360-degree arc with the
        // fill paint draws the circle.
        rect.left = strX - ring.currentSize / 2;//X
        rect.top = strY - ring.currentSize / 2;//Y
        rect.right = rect.left + ring.currentSize;
        rect.bottom = rect.top + ring.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawSecondRing(Canvas canvas) {
        //颜色
        paint.setColor(colors[1]);
        RingState ring = rings.get(1);
        RingState ringBefore = rings.get(0);
        // While ring 0 is at full size, this ring holds its target size; otherwise it pulses like
        // ring 0 and keeps the direction it had.
        if (ringBefore.currentSize == ringBefore.targetSize) {
            ring.currentSize = ring.targetSize;
        } else {
            ring.currentSize = ring.currentSize + ring.direction * speed;
            if (ring.currentSize >= ring.maxSize) {
                ring.direction = -1;
                ring.currentSize = ring.maxSize;
            }
            if (ring.currentSize <= 0) {
                ring.direction = 1;
                ring.currentSize = 0;
            }

        }

        int startX = circleRadius * 2 * rings.size() + (rings.size() - 1) * circleSpacing;

        // Position index 1 in the row.
        int strX = this.getWidth() / 2 - startX / 2 + (ring.maxSize + circleSpacing) * 1 + circleRadius;
        int strY = this.getHeight() / 2;

        rect.left = strX - ring.currentSize / 2;//X
        rect.top = strY - ring.currentSize / 2;//Y
        rect.right = rect.left + ring.currentSize;
        rect.bottom = rect.top + ring.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawThirdRing(Canvas canvas) {
        //颜色
        paint.setColor(colors[2]);
        RingState ring = rings.get(2);
        RingState ringBefore = rings.get(0);
        // Same rule as ring 1 but from a different target, so the two stay out of phase.
        if (ringBefore.currentSize == ringBefore.targetSize) {
            ring.currentSize = ring.targetSize;
        } else {
            ring.currentSize = ring.currentSize + ring.direction * speed;
            if (ring.currentSize >= ring.maxSize) {
                ring.direction = -1;
                ring.currentSize = ring.maxSize;
            }
            if (ring.currentSize <= 0) {
                ring.direction = 1;
                ring.currentSize = 0;
            }

        }

        int startX = circleRadius * 2 * rings.size() + (rings.size() - 1) * circleSpacing;


        // Position index 2.
        int strX = this.getWidth() / 2 - startX / 2 + (ring.maxSize + circleSpacing) * 2 + circleRadius;
        int strY = this.getHeight() / 2;

        rect.left = strX - ring.currentSize / 2;//X
        rect.top = strY - ring.currentSize / 2;//Y
        rect.right = rect.left + ring.currentSize;
        rect.bottom = rect.top + ring.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawFourthRing(Canvas canvas) {
        //颜色
        paint.setColor(colors[3]);
        RingState ring = rings.get(3);
        RingState ringBefore = rings.get(0);
        // Grows as ring 0 shrinks, so their diameters always sum to maxSize.
        ring.currentSize = ring.maxSize - ringBefore.currentSize;

        int startX = circleRadius * 2 * rings.size() + (rings.size() - 1) * circleSpacing;

        // Position index 3, the rightmost.
        int strX = this.getWidth() / 2 - startX / 2 + (ring.maxSize + circleSpacing) * 3 + circleRadius;
        int strY = this.getHeight() / 2;

        rect.left = strX - ring.currentSize / 2;//X
        rect.top = strY - ring.currentSize / 2;//Y
        rect.right = rect.left + ring.currentSize;
        rect.bottom = rect.top + ring.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    /**
     * 设置颜色
     *
     * @param colors
     */
    public void setColors(int[] colors) {
        // Copies entries in place into the four-slot array. Extra entries are ignored, fewer leave
        // the rest unchanged, and null or empty input changes nothing; the change shows on the
        // next frame because drawing never stops.
        if (colors != null && colors.length != 0) {
            for (int i = 0; i < colors.length; i++) {
                if (i < this.colors.length) {
                    this.colors[i] = colors[i];
                }
            }
        }
    }
}
