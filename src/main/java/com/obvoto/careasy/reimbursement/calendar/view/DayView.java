/*
 * Draws one calendar day from a DayInfo. Cells whose type is not 0 are left blank and transparent;
 * other cells show the day number with an optional label on a second line, coloured by the select
 * type and, in the default case, the text type.
 */
package com.obvoto.careasy.reimbursement.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.obvoto.careasy.reimbursement.calendar.model.DayInfo;

/** One day cell: the day of the month, the label of a range end under it, coloured by its state. */
public class DayView extends TextView {
    private DayInfo dayInfo;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8dp of vertical padding, turned into pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // Two fixed lines keep every cell the same height whether or not it has a label.
        setLines(2);
    }

    public DayInfo getDayInfo() {
        return dayInfo;
    }

    public void setDayInfo(DayInfo dayInfo) {
        // Stored before the early return, so getDayInfo also returns it for blank cells.
        this.dayInfo = dayInfo;
        // Returning here skips the text colour, which has no effect because the text is empty.
        if (dayInfo.getType() != 0) {
            setText("");
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        String label = dayInfo.getLabel();
        // The number shown is getDay() plus one, so a day value of 0 shows as 1; a null label
        // leaves the second line empty.
        setText(String.valueOf(dayInfo.getDay() + 1) + "\n" + (label == null ? "" : label));
        // Select types 3, 4 and 5 share one style; any value other than 1 to 5 falls to default,
        // where only text type 6 gives blue text.
        switch (dayInfo.getSelectType()) {
            case 1:
                setTextColor(Color.LTGRAY);
                setBackgroundColor(Color.WHITE);
                break;
            case 2:
                setTextColor(Color.parseColor("#3A8EF6"));
                setBackgroundColor(Color.parseColor("#E3EEFD"));
                break;
            case 3:
            case 4:
            case 5:
                setTextColor(Color.WHITE);
                setBackgroundColor(Color.parseColor("#3A8EF6"));
                break;
            default:
                setTextColor(dayInfo.getTextType() == 6 ? Color.parseColor("#3A8EF6") : Color.DKGRAY);
                setBackgroundColor(Color.WHITE);
                break;
        }
    }
}
