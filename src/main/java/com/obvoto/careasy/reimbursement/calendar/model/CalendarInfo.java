package com.obvoto.careasy.reimbursement.calendar.model;

import java.util.Date;

/** What one month of the calendar shows: the month, the days that can be chosen, the chosen range. */
public class CalendarInfo {
    private final Date month;
    private DateRange selectableRange;
    private DateRange selectedRange;
    private Labels labels;

    public CalendarInfo(Date month, DateRange selectableRange, DateRange selectedRange, Labels labels) {
        this.month = month;
        this.selectableRange = selectableRange;
        this.selectedRange = selectedRange;
        this.labels = labels;
    }

    /** The first day of the month, 00:00. */
    public Date getMonth() {
        return month;
    }

    public DateRange getSelectableRange() {
        return selectableRange;
    }

    public DateRange getSelectedRange() {
        return selectedRange;
    }

    /** Only the start is chosen (or start and end are the same day). */
    public boolean isSingleDay() {
        return selectedRange.getEnd() == null || selectedRange.getEnd().equals(selectedRange.getStart());
    }

    public Labels getLabels() {
        return labels;
    }

    /** Drops what the month showed before it is given to another month view. */
    public void clear() {
        selectedRange = new DateRange(null, null);
    }

    /** The texts under the first and the last chosen day. */
    public static class Labels {
        private final CharSequence startLabel;
        private final CharSequence endLabel;

        public Labels(CharSequence startLabel, CharSequence endLabel) {
            this.startLabel = startLabel;
            this.endLabel = endLabel;
        }

        public CharSequence getStartLabel() {
            return startLabel == null ? null : startLabel.toString();
        }

        public CharSequence getEndLabel() {
            return endLabel == null ? null : endLabel.toString();
        }
    }
}
