/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager around a CalendarAdapter and draws each
 * month's title as a sticky header through HeaderDecoration. Callers set months, bounds, selection
 * and listeners through getAdapter().
 */
package com.obvoto.careasy.reimbursement.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvoto.careasy.reimbursement.calendar.view.decoration.HeaderDecoration;

/** A scrolling list of months with their names as sticky headers. */
public class CalendarView extends FrameLayout {
    private final RecyclerView recyclerView;
    /**
     * Created in the field initializer, so it already exists when the constructor hands it to the
     * RecyclerView and to the decoration.
     */
    private final CalendarAdapter adapter = new CalendarAdapter();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The decoration takes its titles from the same adapter; the header height is 40dp turned
        // into pixels, e.g. 80 at density 2.0, with the cast dropping any fraction.
        recyclerView.addItemDecoration(HeaderDecoration.Builder.create(adapter)
                .setBackgroundColor(Color.parseColor("#F5F5F5"))
                .setTextColor(Color.DKGRAY)
                .setHeaderHeight((int) (40 * getResources().getDisplayMetrics().density))
                .build());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
