// Stand-in for haibin CalendarView 3.6 (not served): only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: a week bar over the month view named by the layout's month_view attribute.
 * Tapping a day selects it; scrollToCalendar moves to a day's month and selects it; marked days
 * come from setSchemeDate. Months are changed with scrollToCalendar (no swiping).
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    final int currentMonthTextColor;
    final int otherMonthTextColor;
    final int schemeTextColor;
    final int selectedTextColor;
    final int currentDayTextColor;
    final int schemeThemeColor;
    final int selectedThemeColor;
    final int dayTextSize;
    final int calendarItemHeight;
    private final String schemeText;

    private final MonthView monthView;
    private final Calendar today;
    Calendar selected;
    private int shownYear;
    private int shownMonth;
    private int minYear = 1971;
    private int minMonth = 1;
    private int minDay = 1;
    private int maxYear = 2055;
    private int maxMonth = 12;
    private int maxDay = 31;
    private Map<String, Calendar> schemes = new HashMap<>();

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Attrs a = new Attrs(context, attrs);
        currentMonthTextColor = a.color("current_month_text_color", 0xFF111111);
        otherMonthTextColor = a.color("other_month_text_color", 0xFFE1E1E1);
        schemeTextColor = a.color("scheme_text_color", Color.WHITE);
        selectedTextColor = a.color("selected_text_color", 0xFF111111);
        currentDayTextColor = a.color("current_day_text_color", Color.RED);
        schemeThemeColor = a.color("scheme_theme_color", 0x50CFCFCF);
        selectedThemeColor = a.color("selected_theme_color", 0x50CFCFCF);
        dayTextSize = a.dimension("day_text_size", 16 * context.getResources().getDisplayMetrics().scaledDensity
                / context.getResources().getDisplayMetrics().density);
        calendarItemHeight = a.dimension("calendar_height", 56);
        schemeText = a.string("scheme_text", "记");

        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DATE));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();

        LinearLayout weekBar = new LinearLayout(context);
        // The week bar always starts on Sunday with these fixed labels. The library's
        // week_start_with attribute, which can start weeks on Monday or Saturday, is not read.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthView = createMonthView(context, a.string("month_view", null));
        monthView.setup(this);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className == null || className.isEmpty()) {
            return new DefaultMonthView(context);
        }
        try {
            return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create month view " + className, e);
        }
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DATE));
        calendar.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        if (today != null) {
            calendar.setCurrentDay(calendar.equals(today));
        } else {
            calendar.setCurrentDay(true);
        }
        Calendar scheme = schemes == null ? null : schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme() == null || scheme.getScheme().isEmpty() ? schemeText : scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private void refresh() {
        List<Calendar> items = new ArrayList<>();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        first.add(java.util.Calendar.DATE, -(first.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        // Every month is laid out as six full weeks, 42 cells padded back to the Sunday before the
        // 1st, because month_view_show_mode is not read as it is in the library.
        for (int i = 0; i < 42; i++) {
            Calendar calendar = day(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1, first.get(java.util.Calendar.DATE));
            calendar.setCurrentMonth(calendar.getYear() == shownYear && calendar.getMonth() == shownMonth);
            items.add(calendar);
            first.add(java.util.Calendar.DATE, 1);
        }
        monthView.setItems(items);
    }

    boolean isInRange(Calendar calendar) {
        int value = (calendar.getYear() * 100 + calendar.getMonth()) * 100 + calendar.getDay();
        return value >= (minYear * 100 + minMonth) * 100 + minDay && value <= (maxYear * 100 + maxMonth) * 100 + maxDay;
    }

    void onDayClicked(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true, true);
    }

    private void select(Calendar calendar, boolean isClick, boolean invokeListener) {
        selected = calendar;
        showMonth(calendar.getYear(), calendar.getMonth());
        monthView.invalidate();
        if (invokeListener && selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) {
            return;
        }
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        refresh();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.minDay = minYearDay;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        this.maxDay = maxYearDay;
        if (!isInRange(selected)) {
            selected = day(minYear, minYearMonth, minYearDay);
            showMonth(selected.getYear(), selected.getMonth());
        }
        monthView.invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false, true);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day, smoothScroll, true);
    }

    /**
     * smoothScroll is ignored, so the month changes at once with no animation as in the library.
     * An impossible date is not rejected either: day turns (2024, 2, 30) into 1 March 2024 through
     * the lenient java.util.Calendar, while the library returns without selecting.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar calendar = day(year, month, day);
        calendar.setCurrentMonth(true);
        if (!isInRange(calendar)) {
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, false);
            return;
        }
        select(calendar, false, invokeListener);
    }

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay(), false, true);
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        refresh();
    }

    public void clearSchemeDate() {
        schemes = new HashMap<>();
        refresh();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }



    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null && selected != null && isInRange(selected)) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }
}
