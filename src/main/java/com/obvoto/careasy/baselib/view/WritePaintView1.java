/*
 * A signature pad: a finger stroke is built into a Path while it moves and drawn live on top of an
 * offscreen bitmap, then on lift it is painted into that bitmap through the private canvas and the
 * path is reset. onSizeChanged enlarges the bitmap to cover the view, getCachebBitmap hands it
 * out, and dirty, read through getFlag, is set by any move event and cleared by clearCanvas.
 */
package com.obvoto.careasy.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.obvoto.careasy.baselib.R;

/**
 * 签字版
 */

public class WritePaintView1 extends View {
    //定义画笔
    private Paint paint;
    /**
     * Holds only the stroke in progress; ACTION_UP paints it into the bitmap and resets it.
     */
    private Path path;
    //定义画布
    private Canvas canvas;
    //定义画布上的位图
    private Bitmap bitmap;
    //定义View是否被修改
    private boolean dirty = false;
    //背景颜色
    private int backColor = getResources().getColor(R.color.searchBg);
    //画笔宽度
    private int strokeWidth = 6;
    //上一次的x、y坐标
    private float lastX, lastY;

    /**
     * Each constructor delegates down the chain and also calls initDrawing, so this form runs it
     * three times; every run replaces the paint, path and bitmap.
     */
    public WritePaintView1(Context context) {
        this(context, null);
        initDrawing();
    }

    public WritePaintView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDrawing();
    }

    public WritePaintView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }

    /**
     * 初始化绘图需要的画笔、路径、画布、位图
     */
    private void initDrawing() {
        //画笔
        paint = new Paint();
        //消除锯齿
        paint.setAntiAlias(true);
        //画笔宽度
        paint.setStrokeWidth(strokeWidth);
        //画笔风格
        paint.setStyle(Paint.Style.STROKE);
        //画笔颜色
        paint.setColor(Color.BLACK);
        // The 10x10 bitmap is only a starting size that onSizeChanged replaces once the view is
        // laid out larger.
        path = new Path();
        //1.创建一空位图
        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        //2.创建一画布
        canvas = new Canvas(bitmap);
        //3.画布颜色
        canvas.drawColor(backColor);
    }

    /**
     * 获取修改后的位图
     */
    public Bitmap getCachebBitmap() {
        return bitmap;
    }

    /**
     * 获取画布修改的标志，判断View是否被修改
     */
    public boolean getFlag() {
        return dirty;
    }

    /**
     * 清空画布内容
     */
    public void clearCanvas() {
        // drawPaint fills the whole bitmap white whatever the paint style, then backColor is
        // painted over it and dirty is cleared; the paint goes back to black for the next strokes.
        if (canvas != null) {
            dirty = false;
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            paint.setColor(Color.BLACK);
            canvas.drawColor(backColor);
            invalidate();
        }
    }

    /**
     * 核心方法：绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Three layers on each frame: background, the committed strokes bitmap, then the path in
        // progress, so a stroke is visible before ACTION_UP commits it.
        super.onDraw(canvas);
        //先绘制背景色
        canvas.drawColor(backColor);
        //将位图画在画布上
        canvas.drawBitmap(bitmap, 0, 0, null);
        //将路径和画笔画在画布上
        canvas.drawPath(path, paint);
    }

    /**
     * 当视图大小发生改变时调用
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap only grows. Each dimension keeps the larger of the old and new size, so
        // shrinking the view keeps the current bitmap. The new bitmap is filled with the
        // background and the drawn strokes, if any, are copied on top of it.
        int bmpWidth = bitmap != null ? bitmap.getWidth() : 0;
        int bmpHeight = bitmap != null ? bitmap.getHeight() : 0;
        if (bmpWidth < w || bmpHeight < h) {
            // E.g. a 720x400 bitmap and a 600x500 view give a 720x500 bitmap.
            int width = bmpWidth >= w ? bmpWidth : w;
            int height = bmpHeight >= h ? bmpHeight : h;
            System.out.println("whith: " + width + " height: " + height);
            Bitmap re = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas();
            cas.setBitmap(re);
            // After initDrawing the bitmap is never null here; old strokes are copied at (0, 0)
            // only when dirty, so an unused pad starts over as plain background.
            if (bitmap != null) {
                cas.drawColor(backColor);
                if (dirty) {
                    cas.drawBitmap(bitmap, 0, 0, null);
                }
            }

            bitmap = re;
            canvas = cas;
        }
    }

    /**
     * 对触摸事件分类讨论
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //记录x、y方向起始位置
                lastX = x;
                lastY = y;
                // Starts a new sub-path at the touch point so this stroke does not join the
                // previous one.
                path.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                dirty = true;
                //quadTo(x1,y1,x2,y2)方法两个点：前一个点表示控制点，为了控制曲线，后一个点表示结束点
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                //事件冲突
                ViewParent parent = getParent();
                //子View可以影响父控件是否可以拦截事件
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                //将路径和画笔画在画布上
                canvas.drawPath(path, paint);
                //重置路径，不然每次显示都是从零坐标开始绘制，非用户意愿
                path.reset();
                // Drawing is done, so the parent may intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        //不断更新View视图
        invalidate();
        // Consuming every event, ACTION_DOWN included, is what makes the following move and up
        // events arrive here.
        return true;
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        //子View可以影响父控件是否可以拦截事件
        parent.requestDisallowInterceptTouchEvent(true);
        // Runs before onTouchEvent, so interception is blocked from a gesture's first event; the
        // ACTION_UP handler releases it again.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(int color) {
        // Used by onDraw, clearCanvas and onSizeChanged; no invalidate is issued, and the bitmap's
        // painted background only changes at the next clear or growth.
        backColor = color;
    }

    /**
     * 设置画笔宽度
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        if (paint != null) {//此处为防止空指针
            // Applies to the stroke in progress too, since onDraw draws the path with this same
            // paint.
            paint.setStrokeWidth(width);
        }
    }
}
