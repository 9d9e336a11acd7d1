/*
 * Clips an ImageView's drawing to a rectangle with four independently rounded corners read from
 * XML attributes. The radii are taken as plain integers in pixels, defaulting to 12 on the top
 * corners and 0 on the bottom ones.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;

public class RadiusImageView extends ImageView {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性和默认值

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RadiusImageView, defStyleAttr, 0);
        try {
            topLeftRadius = typedArray.getInteger(R.styleable.RadiusImageView_topleft, 12);
            topRightRadius = typedArray.getInteger(R.styleable.RadiusImageView_topright, 12);
            bottomLeftRadius = typedArray.getInteger(R.styleable.RadiusImageView_bottomleft, 0);
            bottomRightRadius = typedArray.getInteger(R.styleable.RadiusImageView_bottomright, 0);

        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        //生成一个四个角形状为圆形的矩形
        float[] rids = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        int w = getWidth();
        int h = getHeight();

        path.addRoundRect(new RectF(0, 0, w, h), rids, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // shape; a radius of 0 leaves that corner square.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
