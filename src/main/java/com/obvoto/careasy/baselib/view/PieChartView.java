/*
 * Draws a donut-shaped pie chart. Its slices, leader lines and labels are recomputed on every draw
 * from the item list. setDataList stores the items, sums their values into total and sizes
 * startAngles, and onSizeChanged derives the radius and the two slice rectangles. startAnimation
 * drives animProgress from 0 to 1 and redraws on each step, so the slice sweeps grow with it.
 * onDraw moves the origin to the content centre, and drawPie lays slices clockwise from the 3
 * o'clock direction with a 2-degree gap after each, then covers the middle with a white disc.
 */
package com.obvoto.careasy.baselib.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;

import java.util.List;

public class PieChartView extends View {

    /**
     * Size inside the padding, set in onSizeChanged and used to find the chart centre.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Label text size in pixels; drawPie also uses it as the vertical step when two neighbouring
     * labels would overlap.
     */
    private int itemTextSize = 30;
    private int textPadding = 8;
    private List<PieItem> items;
    /**
     * Sum of all item values, recomputed only in setDataList; each slice's share is value / total.
     */
    private float total;
    private float radius;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;

    private RectF pieRect;
    private RectF highlightRect;

    /**
     * Start angle of each slice from the latest drawPie pass; the last label's overlap test reads
     * the previous slice's entry, so the array needs one slot per item.
     */
    private float[] startAngles;

    private OnItemPieClickListener clickListener;
    /**
     * drawPie compares this minus 1 with each index, so while it stays -1 no slice matches.
     */
    private int selectedIndex = -1;

    /**
     * Fraction of the entry animation, 0 to 1; it scales every sweep, so before startAnimation
     * runs every slice has zero sweep.
     */
    private float animProgress = 0;
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public PieChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PieChartView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        initPaints(context);
    }

    public void setOnItemPieClickListener(OnItemPieClickListener l) {
        this.clickListener = l;
    }

    private void initPaints(Context context) {
        pieRect = new RectF();
        highlightRect = new RectF();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.BLACK);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(24);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Integer division: a 600 x 450 content area gives 450 / 3 = 150, which leaves room around
        // the pie for leader lines and labels.
        radius = Math.min(contentWidth, contentHeight) / 3;

        // Both rectangles are centred on the origin because onDraw translates the canvas to the
        // chart centre before drawing.
        pieRect.left = -radius;
        pieRect.top = -radius;
        pieRect.right = radius;
        pieRect.bottom = radius;

        // The highlight oval is 16 px larger on every side, so a highlighted slice sticks out
        // beyond the others.
        highlightRect.left = -radius - 16;
        highlightRect.top = -radius - 16;
        highlightRect.right = radius + 16;
        highlightRect.bottom = radius + 16;
    }

    /**
     * Each call starts a new animator from 0, so the chart regrows from empty; duration is in
     * milliseconds.
     */
    public void startAnimation(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // value from 0->1
                animProgress = (float) animation.getAnimatedValue();
                // Redraw so drawPie picks up the new progress.
                invalidate();
            }

        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setDataList has supplied a list.
        if (items == null)
            return;

        // Moves the origin to the centre of the padded content area, shifted 20 px down, so
        // drawPie works in coordinates around (0, 0).
        canvas.translate(getPaddingLeft() + contentWidth / 2, getPaddingTop() + contentHeight / 2+20);
                drawPie(canvas);

    }

    private void drawPie(Canvas canvas) {
        // Running start angle, advanced by each slice's sweep plus the 2-degree gap.
        float mTmpAngle = 0;
        for (int i = 0; i < items.size(); i++) {
            // The item's share of 360 degrees minus the gap, scaled by progress and clamped at 0.
            // With values 1, 1, 2 at full progress, the sweeps are 88, 88 and 178 and the slices
            // start at 0, 90 and 180.
            float sweepAngle = Math.max(0f, (items.get(i).getValue() / total * 360 -2) * animProgress);
            int heightLine = DensityUtils.dp2px(getContext(), 20f);
            fillPaint.setColor(items.get(i).getColor());
            strokePaint.setColor(items.get(i).getColor());
            textPaint.setColor(items.get(i).getColor());
            // The slice at index selectedIndex - 1 is drawn in the larger highlightRect.
            int mLine=selectedIndex-1;
            if (mLine == i) {
                canvas.drawArc(highlightRect, mTmpAngle, sweepAngle, true, fillPaint);
            } else {
                canvas.drawArc(pieRect, mTmpAngle, sweepAngle, true, fillPaint);
            }
            // The leader line runs outward along the slice's middle angle, from the pie edge to
            // heightLine beyond it.
            float startX = (float) (radius * Math.cos(Math.toRadians(mTmpAngle + sweepAngle / 2)));
            float startY = (float) (radius * Math.sin(Math.toRadians(mTmpAngle + sweepAngle / 2)));
            float stopX = (float) ((radius + heightLine) * Math.cos(Math.toRadians(mTmpAngle + sweepAngle / 2)));
            float stopY = (float) ((radius + heightLine) * Math.sin(Math.toRadians(mTmpAngle + sweepAngle / 2)));

            // With three or more items, the first label is checked against where the second
            // slice's leader would end. If they are closer than radius horizontally and two text
            // sizes vertically, the first label moves up by 2 * itemTextSize.
            if (items.size() >= 3 && i==0){
                float angleOne=(items.get(i+1).getValue() / total * 360 -2) * animProgress;;
                float stopXOne = (float) ((radius + heightLine) * Math.cos(Math.toRadians(mTmpAngle +sweepAngle+2+ angleOne / 2)));
                float stopYOne = (float) ((radius + heightLine) * Math.sin(Math.toRadians(mTmpAngle +sweepAngle+2+ angleOne / 2)));
                if(Math.abs(stopXOne-stopX)<radius && Math.abs(stopYOne-stopY)<itemTextSize*2){
                    stopY -=itemTextSize*2;
                }
            }
            // Same test for the last label against the previous slice, using the start angle
            // stored for it earlier in this pass; a clash moves the last label down instead.
            if (items.size() >= 3 && i==items.size()-1){
                float angleOne = (items.get(i -1 ).getValue() / total * 360 - 2) * animProgress;
                float stopXOne = (float) ((radius + heightLine) * Math.cos(Math.toRadians(startAngles[i-1]+2 + angleOne / 2)));
                float stopYOne = (float) ((radius + heightLine) * Math.sin(Math.toRadians(startAngles[i-1]+2 + angleOne / 2)));
                if(Math.abs(stopXOne-stopX)<radius && Math.abs(stopYOne-stopY)<itemTextSize*2){
                    stopY +=itemTextSize*2;
                }
            }
            // Stored before the angle advances, so startAngles[i] is this slice's own start.
            startAngles[i] = mTmpAngle;
            mTmpAngle += sweepAngle+2;
            canvas.drawLine(startX, startY, stopX, stopY, strokePaint);
            // The percentage uses the unanimated share, so labels show final values while the
            // slices grow.
            float percent=(items.get(i).getValue() / total)*100;
            String itemLabel = items.get(i).getLabel();
            String value = ScoreUtils.formatScore(percent);
            // calculateAngle returns a bearing clockwise from straight up. A result of 180 or less
            // puts the line end on the right half, so a tick and the text extend right; otherwise
            // the tick runs left and the text is right-aligned to its end.
            if(calculateAngle(startX, startY, stopX, stopY)<=180){
                textPaint.setTextSize(itemTextSize );
                canvas.drawLine(stopX, stopY, stopX + heightLine, stopY, strokePaint);
                canvas.drawText(value+"%",stopX + heightLine, stopY- itemTextSize, textPaint);
                canvas.drawText(itemLabel,stopX + heightLine, stopY+textPadding, textPaint);
            }else{
                textPaint.setTextSize(itemTextSize);
                canvas.drawLine(stopX, stopY, stopX - heightLine, stopY, strokePaint);
                // The size is set before measureText, so the measured width matches the drawn
                // text.
                canvas.drawText(value+"%",stopX - textPaint.measureText(value+"%") - heightLine,stopY - itemTextSize, textPaint);
                canvas.drawText(itemLabel,stopX - textPaint.measureText(itemLabel) - heightLine,stopY+textPadding,textPaint);
            }
        }
        //draw white circle in the center
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(255);
        // A white disc of half the radius over the centre turns the pie into a ring.
        canvas.drawCircle(0, 0, radius / 2, fillPaint);
    }

    /**
     * Stores the list as given and recomputes total and startAngles from it; a null list throws a
     * NullPointerException at the summing loop.
     */
    public void setDataList(List<PieItem> itemList) {
        this.items = itemList;
        this.total = 0;
        for (PieItem item : items)
            total += item.getValue();
        startAngles = new float[items.size()];
        invalidate();
    }

    /**
     * One slice: its label, value and colour int.
     */
    public static class PieItem {
        private int color = 0;
        private float unusedValue=0;

        private String label;
        private float value;

        public PieItem(String lb, float val, int c) {
            this.label = lb;
            this.value = val;
            this.color = c;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnItemPieClickListener {
        void onClick(int index);
    }

    /**
     * Turns the direction from (x, y) to (x1, y1) into a bearing in screen coordinates: 0 up, 90
     * right, 180 down, 270 left.
     */
    public static int calculateAngle(float x, float y, float x1, float y1) {
        double tan = 0.0;
        // k1 has a zero numerator, so it is 0 for any nonzero x, and tan1 reduces to the absolute
        // slope |k2|.
        double k1 = (double) (y - y) / (2 * x - x);
        double k2 = (double) (y1 - y) / (x1 - x);
        double tan1 = Math.abs(k1 - k2) / (k1 * k2 + 1);
        double arc = Math.atan(tan1);
        // The line's tilt from horizontal in degrees; a move of (10, -10) gives slope -1, angle 45
        // and, being up-right, a bearing of 90 - 45 = 45.
        double angle = arc / Math.PI * 180;
        // Points that share y but differ in x match no branch and keep the bearing at 0.
        if (x1 > x && y1 < y) {
            tan = 90 - angle;
        } else if (x1 > x && y1 > y) {
            tan = 90 + angle;
        } else if (x1 < x && y1 > y) {
            tan = 270 - angle;
        } else if (x1 < x && y1 < y) {
            tan = 270 + angle;
        } else if (x1 == x && y1 < y) {
            tan = 0;
        } else if (x1 == x && y1 > y) {
            tan = 180;
        }
        return (int) (tan);
    }
    /**
     * Pixels between the leader line's end and the label baseline drawn below it.
     */
    public void setTextPadding(int textPadding) {
        this.textPadding=textPadding ;
    }
    /**
     * Takes effect on the next draw and also sets the overlap step used in drawPie.
     */
    public void setItemTextSize(int textSize) {
        this.itemTextSize = textSize;
    }

}
