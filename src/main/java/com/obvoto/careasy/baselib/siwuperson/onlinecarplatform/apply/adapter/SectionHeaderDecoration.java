/*
 * Draws grouped section headers for a station RecyclerView. getItemOffsets reserves a band of
 * headerHeight pixels above the first row and above each row whose tag differs from the previous
 * row's tag, and onDraw paints the tag into that band. onDrawOver then paints a pinned band at the
 * top that carries the tag of the first visible row. All three callbacks index the same stations
 * list by layout position, so that list must line up row for row with the adapter. One Paint and
 * one Rect are shared, and they are recoloured and remeasured on every draw.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.LocalStationBean;

import java.util.List;

/**
 * 站点列表分组头部装饰
 */

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    private static int backgroundColor = Color.parseColor("#ebebeb");
    private static int textColor = Color.parseColor("#808080");
    /**
     * Pixel height of each header band, which is also the top offset reserved for each group's
     * first row.
     */
    private int headerHeight;
    private Rect textBounds;

    private Context context;
    private Paint paint;
    private List<LocalStationBean> stations;
    int lastIndex;
    /**
     * Static, so every new instance overwrites the text size shared by all instances.
     */
    private static int textSize;

    public SectionHeaderDecoration(Context context, List<LocalStationBean> stations) {
        this.context = context;
        this.stations = stations;
        lastIndex = stations.size() - 1;
        paint = new Paint();
        textBounds = new Rect();
        // applyDimension scales by screen density; at density 3.0, 30dp becomes 90px, and the cast
        // truncates any fraction.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * 绘制分组头部
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs before the children are drawn, so each header fills the empty gap that
        // getItemOffsets left above its row.
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Visits only the attached children, so headers for rows scrolled out of view are never
        // drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (position > -1)

                if (position == 0) { // 第一个必绘制顶部
                    drawSectionHeader(c, left, right, child, params, position);
                } else {
                    // A row starts a new group only when its tag is non-null and differs from the
                    // previous row's tag. With tags A, A, B, headers go above rows 0 and 2, and a
                    // null tag never starts a group.
                    if (stations.get(position).getTag() != null && !stations.get(position).getTag().equals(stations.get(position - 1).getTag())) {//同组不绘制
                        drawSectionHeader(c, left, right, child, params, position);
                    }
                }
        }
    }

    /**
     * 绘制悬浮的分类组的标签
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Assumes a LinearLayoutManager, and the cast throws for any other layout manager.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (position != -1) {
            // A null tag is drawn as empty text.
            String tag = stations.get(position).getTag() == null ? "" : stations.get(position).getTag();
            View child = parent.findViewHolderForLayoutPosition(position).itemView;
            // 绘制Header背景
            paint.setColor(backgroundColor);
            // Drawn after the children, at the padded top, so it covers whatever row or header has
            // scrolled under it.
            c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
            // 绘制Header文字
            paint.setColor(textColor);
            paint.getTextBounds(tag, 0, tag.length(), textBounds);
            // The baseline works out to top plus headerHeight/2 plus textHeight/2. For a 90px band
            // and 30px text it sits 60px below the top padding, which centres the text vertically
            // using integer division.
            c.drawText(tag, DensityUtils.dp2px(context, 16.0F), parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height() / 2), paint);
        }
    }

    /**
     * The band fills exactly the headerHeight pixels above the child's top margin, which is the
     * space getItemOffsets reserved.
     */
    private void drawSectionHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // 绘制Header背景
        paint.setColor(backgroundColor);
        c.drawRect(left, child.getTop() - params.topMargin - headerHeight, right, child.getTop() - params.topMargin, paint);
        // 绘制Header文字
        paint.setColor(textColor);
        String tag = stations.get(position).getTag() == null ? "" : stations.get(position).getTag();
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        // Centres the text from the band's bottom edge: for 90px and 30px the baseline is bottom
        // minus (45 - 15), which is 30px above the band's bottom.
        c.drawText(tag, DensityUtils.dp2px(context, 16.0F), child.getTop() - params.topMargin - (headerHeight / 2 - textBounds.height() / 2), paint);
    }

    /**
     * 设置Header在RecyclerView子视图的头部
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = params.getViewLayoutPosition();
        if (itemPosition > -1)

            if (itemPosition == 0) {
                outRect.set(0, headerHeight, 0, 0);
            } else {
                if (stations.get(itemPosition).getTag() != null && !stations.get(itemPosition).getTag().equals(stations.get(itemPosition - 1).getTag())) {
                    outRect.set(0, headerHeight, 0, 0);
                } else {
                    // Rows in the same group get no gap, so they sit flush against each other.
                    outRect.set(0, 0, 0, 0);
                }
            }
    }

}
