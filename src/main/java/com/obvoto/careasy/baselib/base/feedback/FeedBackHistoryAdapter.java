/*
 * Adapts the given feedback list for a ListView, building each row in code as a vertical
 * LinearLayout with a content TextView above a date TextView. getView reuses a recycled row when
 * it is a LinearLayout, then fills its two children by index. The list is kept by reference, so
 * changes to it show only after notifyDataSetChanged.
 */
package com.obvoto.careasy.baselib.base.feedback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.feedback.bean.FeedBackBean;

import java.util.List;

/**
 * The user's earlier feedback: text over the time it was sent.
 */
public class FeedBackHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedBackBean> feedbacks;

    public FeedBackHistoryAdapter(Context context, List<FeedBackBean> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so a row's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Only a LinearLayout is taken as a recycled row, because the code below reads children 0
        // and 1 as the two TextViews.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp converted to pixels for the current density, e.g. 18 px at density 1.5; the
            // cast truncates.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setTextColor(Color.parseColor("#333333"));
            row.addView(content);
            TextView date = new TextView(context);
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            date.setTextColor(Color.parseColor("#999999"));
            row.addView(date);
        }
        // The child order set above matters: child 0 gets the content and child 1 the creation
        // time.
        FeedBackBean feedback = feedbacks.get(position);
        ((TextView) row.getChildAt(0)).setText(feedback.getContent());
        ((TextView) row.getChildAt(1)).setText(feedback.getDateCreated());
        return row;
    }
}
