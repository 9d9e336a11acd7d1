package com.obvoto.careasy.reimbursement.calendar.model;

/** Day indexes (0 = the 1st) of one month, both ends included; empty when start > end. */
public class DayRange {
    private final int start;
    private final int end;

    public DayRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean contains(int day) {
        return day >= start && day <= end;
    }
}
