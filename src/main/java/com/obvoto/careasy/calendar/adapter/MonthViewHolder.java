/*
 * Row holder that keeps the MonthView so binding can push a new month into it.
 */
package com.obvoto.careasy.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvoto.careasy.calendar.view.MonthView;

public class MonthViewHolder extends RecyclerView.ViewHolder {
    private final MonthView monthView;

    MonthViewHolder(View itemView) {
        super(itemView);
        // The cast means only a MonthView may be passed in.
        this.monthView = (MonthView)itemView;
    }

    public MonthView getMonthView() {
        return this.monthView;
    }
}
