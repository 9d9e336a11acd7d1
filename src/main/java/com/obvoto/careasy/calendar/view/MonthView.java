/*
 * Lays out one month as a grid of seven equal columns. setMonth stores a DayState, derives the
 * leading offset, the day count and selectedIndex through CalendarUtils, and requests a layout.
 * onMeasure sizes the view to just enough rows plus one divider per row. onLayout builds a DayCell
 * for each of the 31 pooled DayViews from the month's range and selection, then places the cells
 * left to right with a divider after each row. Taps on days of the month become a Date passed to
 * the registered DayClickListener, and nothing is measured or placed until a month is set.
 */
package com.obvoto.careasy.calendar.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.calendar.model.DayCell;
import com.obvoto.careasy.calendar.model.DayState;
import com.obvoto.careasy.calendar.model.DayClickListener;
import com.obvoto.careasy.calendar.model.IndexRange;
import com.obvoto.careasy.calendar.util.CalendarUtils;

import java.util.Date;

/**
 * 月份内容 自定义ViewGroup 用来显示 当月的日历明细 考虑分割线的填充
 */
public class MonthView extends ViewGroup {

    /**
     * 当月日单元格视图集合
     */
    private final DayView[] dayViews = new DayView[31];

    private DayClickListener dayClickListener;

    // 需要特殊标注的日期
    private int selectedIndex = -1;

    // 分割线父List
    private final View[] dividerViews = new View[6];

    // 日历上面的状态视图
    private DayState month;

    private int startOffset = 0;

    // 当月天数
    private int dayCount = 0;

    // 单元格的宽度
    private int cellWidth = 0;

    // 单元格的高度
    private int cellHeight = 0;

    // 分割线高度
    private final int dividerHeight;


    private DividerLayouter dividerLayouter;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_day_text_range_color));

        // All 31 cells, enough for the longest month, are created once and kept as children;
        // shorter months reuse them and fill the rest with placeholder cells in onLayout.
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = new DayView(context);
            addView(dayViews[i]);
        }

        dividerHeight = (int) getResources().getDimension(R.dimen.calendar_month_divide_line_height);
        for (int i = 0; i < dividerViews.length; i++) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.calendar_month_divide_line_color);
            addView(divider);
            dividerViews[i] = divider;
        }

        dividerLayouter = new DividerLayouter(dividerViews);
    }

    /**
     * 点击每个月份的日历内容触发事件
     */
    private final OnClickListener dayClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only days below dayCount carry this handler. The cell's day index is combined with a
            // copy of the month's Date, so the DayState's own Date object never reaches the
            // listener. Any exception is printed and swallowed.
            if (v instanceof DayView) {
                if (dayClickListener != null) {
                    try {
                        DayCell info = ((DayView) v).getDayInfo();
                        // 根据已有月份信息构造一个新的时间返回去
                        Date dateOfMonth = CalendarUtils.getDateOfDay(new Date(month.getDate().getTime()),info.getDayIndex());
                        dayClickListener.onDayClick(dateOfMonth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * 测量布局包括尺寸大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMonth() != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The first cell is measured with the parent's specs only to learn the natural row
            // height, which every cell then shares.
            dayViews[0].measure(widthMeasureSpec, heightMeasureSpec);
            //起始偏差的天数 + 共有的天数 / 7(一周的天数) = 你需要的矩阵个数 例如:(例如2 + 31) / 7 = 4.142857142857143
            int requiredRows = (startOffset + dayCount) / 7 + (((startOffset + dayCount) % 7 != 0) ? 1 : 0);
            // dayViews[0].getMeasuredHeight()单元格的高度 单元格 * 列的个数 + 分割线的高密度 * 分割线的个数 = 你需要的视图总高度
            int height = 0 + dayViews[0].getMeasuredHeight() * requiredRows + dividerHeight * requiredRows;

            // The row count is the ceiling of (startOffset + dayCount) / 7. With offset 2 and 31
            // days, 33 / 7 is 4 remainder 5, giving 5 rows, so the height is 5 cell heights plus 5
            // divider heights.
            setMeasuredDimension(width, height);

            // Integer division drops the remainder, so up to six pixels at the right stay empty; a
            // width of 1000 gives cells 142 wide covering 994.
            cellWidth = width / 7;
            cellHeight = dayViews[0].getMeasuredHeight();

            int dayViewWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            // 每个单元格的高度都是一致的
            int dayViewHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
            for (DayView dayView : dayViews) {
                dayView.measure(dayViewWidthSpec, dayViewHeightSpec);
            }

            for (final View divider : dividerViews) {
                int dividerHeightSpec = MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY);
                divider.measure(widthMeasureSpec, dividerHeightSpec);
            }
        }
    }

    /**
     * 摆放单元格
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getMonth() != null) {
            // 分割线已测量,每次摆放从第一条分割线开始
            dividerLayouter = new DividerLayouter(dividerViews);
            int cellLeft = 0;
            int cellTop = 0;

            for (int i = 0; i < startOffset; i++) {
                cellLeft += cellWidth;
            }

            int cellBottom = 0 + cellHeight;

            // Both ranges become day indices within this month. The selection is used only once it
            // is complete; otherwise the in-range cells keep their plain styling.
            IndexRange range = CalendarUtils.buildRangeIndices(getMonth().getDate(), month.getRange());
            IndexRange selection = null;
            if (month.getSelection().isComplete()) {
                selection = CalendarUtils.buildRangeIndices(getMonth().getDate(), month.getSelection());
            }

            // 上一格是否为一行的最后一格
            boolean lastNewRow = false;
            // 距离X轴是否相差7个单元格的长度表示 换行
            boolean newRow = false;
            // p is the 1-based column position counting the leading offset, so p % 7 == 0 marks
            // the last cell of a row. With startOffset 2, i = 4 has p = 7, so the fifth day ends
            // the first row.
            for (int i = 0, p = startOffset + 1; i < dayViews.length; i++, p++) {
                // p%7==0 距离X轴是否相差7个单元格的长度表示 换行
                newRow = p % 7 == 0;
                //控制数字的显示 与 arry日历数据显示
                DayCell info;
                if (i < dayCount) {
                    boolean isToday = i == selectedIndex;
                    String text = isToday ? "" : "";
                    //对单元格的样式与值,排版赋值 (每行首尾两格使用另一种文字颜色)
                    info = DayCell.obtain(0, i, text).setWeekIndex(!lastNewRow && !newRow ? 0 : 6).setState(isToday ? 6 : 0);

                    // 选择区域与固定于日历上的区域只能显示一个
                    if (range.containsIndex(i)) {
                        // A day that is both start and end index takes the start branch. The start
                        // gets value 4 when the month is enabled and 3 otherwise, the end gets 5,
                        // and days between get 2.
                        if (selection != null && selection.containsIndex(i)) {
                            // 选择区域起点
                            if (i == selection.getStartIndex()) {
                                if (month.isEnabled()) {
                                    info.setValue(4).setLabel(month.getLabels().getStart());
                                } else {
                                 info.setValue(3).setLabel(month.getLabels().getStart());
                                }
                            } else if (i == selection.getEndIndex()) {
                                info.setValue(5).setLabel(month.getLabels().getEnd());
                            } else {
                                info.setValue(2);
                                // 还原
                                if (info.getWeekIndex() == 0)
                                    info.setWeekIndex(2);
                            }

                        }
                    } else {
                        // Days outside the month's range get value 1, which makes DayView disable
                        // the cell even though the handler is attached below.
                        info.setValue(1).setWeekIndex(1).setState(1);
                    }
                    //像DayView视图添加点击事件
                    dayViews[i].setOnClickListener(dayClickHandler);
                } else {
                    // Cells past the month's last day become blank placeholders with no click
                    // handler, but they are still laid out in the grid positions that follow.
                    info = DayCell.obtain(1, -1, "");
                    dayViews[i].setOnClickListener(null);
                }

                dayViews[i].setDayInfo(info);
                // 对日单元格的布局
                dayViews[i].layout(cellLeft, cellTop, cellLeft + cellWidth, cellBottom);

                // 距离X轴是否相差7个单元格的长度表示 换行
                // 左边无需偏移 顶部偏移 = 单元格的顶部 + 分割线的高度 + 1个单元格的高度
                if (newRow) {
                    cellLeft = 0;
                    int dividerTop = cellHeight + cellTop;
                    // The next row starts below the divider placed under this row. Once all six
                    // dividers are used, rows start directly under the previous row.
                    cellTop = dividerLayouter.layoutDivider(dividerTop);
                    cellBottom = cellTop + cellHeight;
                } else {
                    // 如果空了一格的话那么偏移,是不彻底填充的形式
                    cellLeft += cellWidth;
                }
                // 记录当前格是否换行
                lastNewRow = newRow;

            }
            // 最后一行的分割线也要摆放
            dividerLayouter.layoutDivider(cellHeight + cellTop);
        }
    }

    /**
     * 添加到视图上
     *
     * @param month
     */
    public void setMonth(DayState month) {
        // The previous DayState is recycled before the new one is stored, so a caller must not
        // reuse a month object after replacing it. month must not be null, because its date is
        // read right away.
        if (getMonth() != null)
            getMonth().recycle();

        this.month = month;
        // 拿到初始月偏移值
        startOffset = CalendarUtils.getFirstWeekdayOffset(month.getDate());
        // 拿到这个月有多少天
        dayCount = CalendarUtils.getDaysInMonth(month.getDate());
        // 这个月的今天日期是多少号
        selectedIndex = CalendarUtils.getTodayIndex(month.getDate());

        //重新布局
        requestLayout();
    }

    /**
     * 拿到月份视图的余出对象
     *
     * @return
     */
    public DayState getMonth() {
        return month;
    }


    public void setOnDayInMonthClickListener(DayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    /**
     * 处理分割分
     * 将分割线控制在6个以内
     */
    private static class DividerLayouter {

        private int index = 0;
        private View[] dividers;

        private final int width;
        private final int height;

        DividerLayouter(View[] dividers) {
            this.dividers = dividers;
            this.width = dividers[0].getMeasuredWidth();
            this.height = dividers[0].getMeasuredHeight();
        }

        // 如果给定的index 小于分割集合的长度那么就控制分割线的开始偏移,结束不偏移
        public int layoutDivider(int dividerTop) {
            // index counts the dividers placed in this pass. After the sixth, nothing is placed
            // and the given top is returned unchanged.
            if (index < dividers.length) {
                int dividerBottom = dividerTop + height;
                dividers[index].layout(0, dividerTop, width, dividerBottom);
                index++;
                dividerTop = dividerBottom;
            }
            return dividerTop;
        }
    }


}
