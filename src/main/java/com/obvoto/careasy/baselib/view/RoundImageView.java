/*
 * Rounds all four corners of an ImageView by drawing the whole view into an offscreen bitmap and
 * erasing the corner areas outside a quarter circle. setRound stores the requested radius and caps
 * the one it uses at half the shorter side, and onSizeChanged reapplies it once the size is known.
 * draw renders the view into the bitmap, cuts the four corners with clearPaint, then copies the
 * bitmap to the real canvas. With the default radius of 0 the corner shapes are empty and nothing
 * is cut.
 */
package com.obvoto.careasy.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private Paint paint;
    /**
     * Corner radii in pixels after capping; setRound always makes the two equal.
     */
    private int radiusX = 0;
    private int radiusY = 0;
    private Paint clearPaint;
    /**
     * The radius as last requested, kept uncapped so a later size change recomputes the cap from
     * it.
     */
    private int roundPx = 0;

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints(Context context) {
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where this paint draws nothing, so shapes drawn with
        // it turn those bitmap pixels transparent; the colour only supplies full alpha.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint = new Paint();
        // Plain source-over paint for copying the finished bitmap.
        paint.setXfermode(null);
    }

    public void setRound(int px) {
        // The radius is capped at half the shorter side; before layout the width and height are 0,
        // so the cap is applied again once the size is known.
        roundPx = px;
        if (this.getWidth() > 0 && this.getHeight() > 0
                && (px > this.getWidth() / 2 || px > this.getHeight() / 2)) {
            // For a 200 x 100 view, setRound(80) exceeds 100 / 2; the width is larger, so the
            // radius becomes 50.
            if (this.getWidth() > this.getHeight())
                px = this.getHeight() / 2;
            else
                px = this.getWidth() / 2;
        }
        radiusX = radiusY = px;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRound(roundPx);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap the size of the view is made on each draw and recycled after it is copied
        // to the screen.
        Bitmap bitmap = Bitmap.createBitmap(
                getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Background, image and everything else are painted into the bitmap first, so the corner
        // cuts apply to all of it.
        super.draw(c);
        drawTopLeftCorner(c);
        drawBottomLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomRightCorner(c);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // The path goes from the left edge at radius height up to the corner, across to radius
        // width, then back along the quarter circle; the area between the corner and the arc is
        // erased.
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        RectF r = new RectF(0, 0, radiusX * 2, radiusY * 2);
        // Starts at the oval's top point (-90) and sweeps 90 degrees anticlockwise to its left
        // point, where the path began.
        path.arcTo(r, -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        // bottomleft
        path.moveTo(0, this.getHeight() - radiusY);
        path.lineTo(0, this.getHeight());
        path.lineTo(radiusX, this.getHeight());
        RectF r = new RectF(0, this.getHeight() - radiusY * 2, radiusX * 2,this.getHeight());
        // From the oval's bottom point (90) clockwise to its left point, back to the path start.
        path.arcTo(r, 90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        // bottomRight
        path.moveTo(this.getWidth() - radiusX, this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight() - radiusY);
        RectF r = new RectF(this.getWidth() - radiusX * 2,this.getHeight() - radiusY * 2,this.getWidth(), this.getHeight());
        // From the oval's right point (0) clockwise to its bottom point, where the path began.
        path.arcTo(r, 0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        // topRight
        path.moveTo(this.getWidth(), radiusY);
        path.lineTo(this.getWidth(), 0);
        path.lineTo(this.getWidth() - radiusX, 0);
        RectF r = new RectF(this.getWidth() - radiusX * 2, 0, this.getWidth(), radiusY * 2 + 0);
        // From the oval's top point clockwise to its right point, where the path began.
        path.arcTo(r, -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }
}
