package com.obvoto.careasy.reimbursement.calendar.model;

/**
 * How one day cell looks. type 0 = a day of the month, 1 = an empty cell; selectType 0 = normal,
 * 1 = not selectable, 2 = inside the chosen range, 3 = range start, 4 = single chosen day, 5 = range end.
 */
public class DayInfo {
    private final int type;
    private final int day;
    private String text;
    private int backgroundType;
    private int textType;
    private int selectType;
    private String label;

    private DayInfo(int type, int day, String text) {
        this.type = type;
        this.day = day;
        this.text = text;
    }

    public static DayInfo create(int type, int day, String text) {
        return new DayInfo(type, day, text);
    }

    public int getType() {
        return type;
    }

    /** The day's index in its month (0 = the 1st), -1 for an empty cell. */
    public int getDay() {
        return day;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public DayInfo setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
        return this;
    }

    public int getTextType() {
        return textType;
    }

    public DayInfo setTextType(int textType) {
        this.textType = textType;
        return this;
    }

    public int getSelectType() {
        return selectType;
    }

    public DayInfo setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public DayInfo setLabel(String label) {
        this.label = label;
        return this;
    }
}
