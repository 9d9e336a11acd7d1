/*
 * Builds a vertical calendar picker. A layout is inflated into this LinearLayout, a seven-column
 * GridView header row is filled, and a RecyclerView body is wired to a CalendarAdapter through a
 * vertical LinearLayoutManager. A text header decoration is then attached to the body, and it asks
 * the same adapter for the date at each position to build its header text. Callers reach the
 * adapter, layout manager and RecyclerView through the getters to feed data and scroll.
 */
package com.obvoto.careasy.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.calendar.adapter.CalendarAdapter;
import com.obvoto.careasy.calendar.util.DateFormatter;
import com.obvoto.careasy.calendar.util.DisplayUtil;
import com.obvoto.careasy.calendar.view.decoration.HeaderTextProvider;
import com.obvoto.careasy.calendar.view.decoration.TextHeaderDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间选择框视图
 */
public class CalendarView extends LinearLayout {

    /**
     * Created with the view and never replaced, so the adapter given to the RecyclerView and the
     * one the header decoration reads are the same instance.
     */
    private final CalendarAdapter adapter = new CalendarAdapter();

    private final RecyclerView recyclerView;

    private final LinearLayoutManager layoutManager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as root attaches the layout's children here, so the lookups in
        // initWeekView and the bodyView lookup below both depend on this call running first.
        View rootView = inflate(context, R.layout.calendar_layout_calendar_view, this);
        initWeekView(context);

        recyclerView = rootView.findViewById(R.id.bodyView);

        // vertical layout 情况下返回成一个竖着的
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());

        // The header text is read from the adapter when the decoration draws, so later data
        // changes show without adding the decoration again.
        addDecoration(recyclerView);
    }

    /**
     * 初始化日历上面的周视图
     *
     * @param context
     */
    private void initWeekView(Context context) {
        String[] from = new String[]{""};
        int[] to = new int[]{R.id.tvWeekDay};
        String[] data = new String[]{"", "", "", "", "", "", ""};
        List<Map<String, String>> list = new ArrayList<>();
        for (String day : data) {
            Map<String, String> map = new HashMap<>();
            // Each row map is keyed by from[0], the key SimpleAdapter is told to read, which binds
            // the value into R.id.tvWeekDay.
            map.put(from[0], day);
            list.add(map);
        }
        ListAdapter dateAdapter = new SimpleAdapter(context, list, R.layout.calendar_layout_week_view, from, to);
        GridView weekView = findViewById(R.id.weekView);
        // The column count follows the adapter's item count, seven here, so every item sits on a
        // single row.
        weekView.setNumColumns(dateAdapter.getCount());
        weekView.setAdapter(dateAdapter);
        // A transparent selector hides the press highlight on the header cells.
        weekView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * 添加RecyclerView的显示的标题滚动
     *
     * @param recyclerView
     */
    public void addDecoration(RecyclerView recyclerView) {
        // Each call adds one more decoration, which stacks with any added before. Sizes come from
        // dimension resources truncated to int, and the text padding is 10dp converted to pixels.
        recyclerView.addItemDecoration(TextHeaderDecoration.Builder.of(new HeaderTextProvider() {
            @Override
            public String getHeaderText(int position) {
                return DateFormatter.formatDate(getAdapter().getDate(position).getTime(), "");
            }
        }).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_background_decoration_color))
                .setHeaderHeight((int) getResources().getDimension(R.dimen.calendar_calendar_decoration_height)).setDividerColor(ContextCompat.getColor(getContext(), R.color.calendar_month_divide_line_color)).setDividerHeight((int) getResources().getDimension(R.dimen.calendar_calendar_decoration_divide_line_height)).setTitleColor(ContextCompat.getColor(getContext(), R.color.calendar_text_decoration_color)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)).setTextSize((int) getResources().getDimension(R.dimen.calendar_calendar_decoration_text_size)).setTextPadding(DisplayUtil.dipToPx(getContext(), 10F)).setAlign(Paint.Align.CENTER).build());

    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
