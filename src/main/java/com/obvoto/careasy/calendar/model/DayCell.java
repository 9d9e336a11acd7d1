/*
 * Pooled cell for one day of a month grid. obtain takes a cell from a static pool or makes a new
 * one. recycle resets a cell and puts it back for reuse. The pool is a static ArrayList shared by
 * all cells, with no synchronization.
 */
package com.obvoto.careasy.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class DayCell {
    private int value;
    private int dayIndex;
    private String text;
    private String label;

    public int getValue() {
        return this.value;
    }

    public DayCell setValue(int value) {
        this.value = value;
        return this;
    }

    public String getDayText() {
        // dayIndex is zero-based, so 0 shows "1" and 30 shows "31". A value outside 0..31, such as
        // the -1 set by recycle, shows "".
        return this.dayIndex >= 0 && this.dayIndex <= 31 ? String.valueOf(this.dayIndex + 1) : "";
    }

    private static final List<DayCell> pool = new ArrayList();

    public int getDayIndex() {
        return dayIndex;
    }

    private int weekIndex;
    private int state;

    private DayCell() {
    }

    public int getWeekIndex() {
        return this.weekIndex;
    }

    public DayCell setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
        return this;
    }

    public String getText() {
        return this.text == null ? "" : this.text;
    }

    public int getState() {
        return this.state;
    }
    public DayCell setState(int state){
        this.state=state;
        return this;
    }

    public String getLabel() {
        return this.label == null ? "" : this.label;
    }

    public DayCell setLabel(String label) {
        this.label = label;
        return this;
    }

    public void recycle() {
        // The contains check stops a cell from entering the pool twice, which would let two obtain
        // calls return the same object.
        if (!pool.contains(this)) {
            this.value = 0;
            this.dayIndex = -1;
            this.weekIndex = 0;
            this.state = 0;

            this.text = "";

            pool.add(this);
        }

    }

    public static DayCell obtain(int cellIndex, int dayIndex, String text) {
        DayCell cell;
        if (pool.size() == 0) {
            cell = new DayCell();
        } else {
            cell = (DayCell)pool.remove(0);
        }

        // value, weekIndex and state are all seeded from cellIndex.
        cell.value = cellIndex;
        cell.dayIndex = dayIndex;
        cell.weekIndex = cellIndex;
        cell.state = cellIndex;
        cell.text = text;
        return cell;
    }
}
