/*
 * Pooled state for binding one month. obtain reuses an instance from a static pool or creates one,
 * and stores the given range and selection. The chained setters then add the month date, the
 * enabled flag and the labels. recycle clears the references and returns the instance to the pool.
 */
package com.obvoto.careasy.calendar.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayState {
    private Date date;
    private DateRange<Date> range;
    private DateRange<Date> selection;
    private DateRange<String> labels;
    private boolean enabled=false;

    private DayState() {
    }

    public Date getDate() {
        return date;
    }

    public DayState setDate(Date date) {
        this.date = date;
        return this;
    }

    public DateRange<Date> getRange() {
        return range;
    }

    public DateRange<Date> getSelection() {
        return selection;
    }

    public DayState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }


    public boolean isEnabled() {
        return this.enabled;
    }

    public DateRange<String> getLabels() {
        return labels;
    }

    public DayState setLabels(DateRange<String> labels) {
        this.labels = labels;
        return this;
    }

    private static final List<DayState> pool = new ArrayList();

    /**
     * range and selection are shared, not copied, so later changes to them show in every DayState
     * holding them. date, labels and enabled keep their previous values until set.
     */
    public static DayState obtain(DateRange<Date> range, DateRange<Date> selection) {
        DayState monthCell;
        if (pool.size() == 0) {
            monthCell = new DayState();
        } else {
            monthCell = (DayState)pool.remove(0);
        }

        monthCell.range = range;
        monthCell.selection = selection;
        return monthCell;
    }

    public void recycle() {
        // The contains check keeps an instance from being pooled twice.
        if (!pool.contains(this)) {
            this.date = null;

            this.range = null;
            this.selection = null;
            this.labels = null;

            pool.add(this);
        }

    }
}
