/*
 * Draws a fixed header over the top of a RecyclerView whose adapter is a WorkbenchAdapter, showing
 * the group name at the first visible position. onDrawOver computes the bounds and text size into
 * fields that drawTitle then reads, so drawTitle depends on onDrawOver having set them first. The
 * paints and pixel sizes are built once in the constructor.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvoto.careasy.organaffairs.helper.DensityHelper;

public class TitleDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint accentPaint;
    private Rect textBounds;
    private int headerHeight;
    private int cornerRadius;
    private int horizontalPadding;

    private int top;
    private int left;
    private int right;

    public TitleDecoration(Context context) {
        this.context = context;
        initPaints();
    }

    /**
     * dp and sp are converted to pixels once here, so the sizes are fixed for the decoration's
     * lifetime.
     */
    private void initPaints() {
        horizontalPadding = DensityHelper.dp2px(context, 16f);
        headerHeight = DensityHelper.dp2px(context, 60f);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(Color.parseColor("#2659B2"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityHelper.sp2px(context, 16f));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        textBounds = new Rect();

        cornerRadius = DensityHelper.dp2px(context, 24f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof WorkbenchAdapter) {
            WorkbenchAdapter adapter = (WorkbenchAdapter) parent.getAdapter();

            // The layout manager must be a LinearLayoutManager or the cast throws. The early
            // return matches the last header position, and also an empty list with no headers,
            // where findFirstVisibleItemPosition returns -1, which equals 0 - 1.
            int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            if (position == adapter.getHeaderLayoutCount() - 1) {
                return;
            }
            View view = parent.findViewHolderForAdapterPosition(position).itemView;

            boolean flag = adapter.isTitleItem(position + 1);

            top = parent.getPaddingTop();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            String name = adapter.groupNameAt(position);
            // textBounds is measured here so that drawTitle can center the baseline.
            textPaint.getTextBounds(adapter.groupNameAt(position), 0, adapter.groupNameAt(position).length(), textBounds);

            if (flag) {
                drawTitle(c, name);
            } else {
                drawTitle(c, name);
            }
            c.save();
            c.restore();
        }
    }

    private void drawTitle(Canvas canvas, String title) {
        // 背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRect(left, top, right, top + headerHeight, accentPaint);
            canvas.drawRoundRect(left, top, right, top + headerHeight, cornerRadius, cornerRadius, backgroundPaint);
            canvas.drawRect(left, top + cornerRadius, right, top + headerHeight, backgroundPaint);
        } else {
            canvas.drawRect(left, top, right, top + headerHeight, backgroundPaint);
        }
        // 文字
        int textX = left + horizontalPadding;
        // The baseline sits half the text height below the header's middle, e.g. a 60 px header
        // and 20 px high text give top + 40.
        int textY = top + headerHeight / 2 + textBounds.height() / 2;
        canvas.drawText(title, textX, textY, textPaint);
    }


}
