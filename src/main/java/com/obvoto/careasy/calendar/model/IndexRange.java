/*
 * Range of zero-based day positions; -1 in every field means no day is in range, and containsIndex
 * checks inclusive bounds.
 */
package com.obvoto.careasy.calendar.model;

public class IndexRange extends DateRange<Integer> {
    public IndexRange() {
        this.setStart(-1);
        this.setStartIndex(-1);
        this.setEnd(-1);
        this.setEndIndex(-1);
    }

    public boolean containsIndex(int index) {
        return index >= this.getStart() && index <= this.getEnd();
    }
}
