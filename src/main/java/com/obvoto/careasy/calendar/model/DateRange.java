/*
 * Generic start and end pair with two int index slots. It is used for Date ranges, String labels
 * and, through IndexRange, day positions. The start and end setters return this for chaining.
 * isComplete is true only when both ends are non-null.
 */
package com.obvoto.careasy.calendar.model;

public class DateRange<T> {
    private T start;
    private T end;
    private int startIndex;
    private int endIndex;

    public DateRange() {
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public T getStart() {
        return this.start;
    }

    public DateRange setStart(T start) {
        this.start = start;
        return this;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public T getEnd() {
        return this.end;
    }

    public DateRange setEnd(T end) {
        this.end = end;
        return this;
    }

    public boolean isComplete() {
        return this.getStart() != null && this.getEnd() != null;
    }
}
