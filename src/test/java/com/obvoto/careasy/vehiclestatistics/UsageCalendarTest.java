/*
 * Exercises the weekly usage tab of the statistics screen and the calendar activity it starts to
 * pick a week. Each test opens statistics, taps the usage tab and finds the WeekUsageFragment
 * nested in a child fragment manager. It then taps the date label and builds the calendar activity
 * from the intent the shadow recorded, since Robolectric only records the start. pickDay scrolls
 * the month list until the target day's cell is on screen and taps it. The right-hand action bar
 * title confirms the pick, and the calendar's result is handed back to statistics by hand before
 * the rate, the label stepping or the month layout is checked.
 */
package com.obvoto.careasy.vehiclestatistics;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.calendar.view.DayView;
import com.obvoto.careasy.calendar.view.MonthView;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.vehiclestatistics.activity.CalendarActivity;
import com.obvoto.careasy.vehiclestatistics.activity.StatisticsMainActivity;
import com.obvoto.careasy.vehiclestatistics.fragment.WeekUsageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The weekly usage rate of the statistics' usage tab, for a week picked on the calendar widget. */
@RunWith(RobolectricTestRunner.class)
public class UsageCalendarTest {

    /**
     * The usage fragment sits one level down, in a child fragment manager of a top-level fragment;
     * this returns the first match, or null when none is attached.
     */
    private static WeekUsageFragment weekTab(FragmentActivity stats) {
        for (Fragment f : stats.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof WeekUsageFragment) {
                    return (WeekUsageFragment) child;
                }
            }
        }
        return null;
    }

    /** Scrolls the calendar's months as a swipe would until the day's month shows, and taps the day. */
    private static void pickDay(CalendarActivity calendar, final Calendar day) throws Exception {
        final RecyclerView months = (RecyclerView) calendar.findViewById(R.id.bodyView);
        final Calendar month = Calendar.getInstance();
        // Each poll does either one scroll step or one tap, so the RecyclerView can lay out newly
        // scrolled months between polls; returning true ends the wait after the click.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppRunner.shown(months);
                for (int i = 0; i < months.getChildCount(); i++) {
                    MonthView view = (MonthView) months.getChildAt(i);
                    month.setTime(view.getMonth().getDate());
                    // Months from the shown month forward to the target, for example target March
                    // of year Y+1 and shown November of year Y gives 12 + 2 - 10 = 4; a negative
                    // value means the target lies above.
                    int later = (day.get(Calendar.YEAR) - month.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - month.get(Calendar.MONTH);
                    // Only the first visible month is tested for a negative gap: if even the
                    // topmost month is after the target, the list scrolls up half its height.
                    if (i == 0 && later < 0) {
                        months.scrollBy(0, -months.getHeight() / 2);
                        return false;
                    }
                    // The inner loop runs only for the target month, skipping children that are
                    // not DayView and day cells whose info is null.
                    for (int j = 0; later == 0 && j < view.getChildCount(); j++) {
                        View cell = view.getChildAt(j);
                        // getDayIndex counts from zero, so day 1 of the month matches index 0.
                        if (cell instanceof DayView && ((DayView) cell).getDayInfo() != null
                                && ((DayView) cell).getDayInfo().getDayIndex() == day.get(Calendar.DAY_OF_MONTH) - 1) {
                            AppRunner.shown(cell).performClick();
                            return true;
                        }
                    }
                }
                // No visible month holds the target and none is past it, so the list scrolls down
                // half its height and the next poll looks again.
                months.scrollBy(0, months.getHeight() / 2);
                return false;
            }
        }, 10000);
    }

    @Test
    public void aPickedWeekShowsItsUsageRate() throws Exception {
        StandInServer server = AppRunner.server();
        Calendar day = Calendar.getInstance();
        // Going back seven days puts the order in a week other than the one shown on open, whose
        // rate the test expects to read 0.00%.
        day.add(Calendar.DATE, -7);
        Store.Order order = new Store.Order();
        order.id = "O900";
        order.organId = "GOV0001";
        order.carId = "C0001";
        order.status = "FINISHED";
        // The digits and colon in the pattern are literals, so only the date is taken from day and
        // the start time is always 10:00 on that date.
        order.startTime = new SimpleDateFormat("yyyy-MM-dd 10:00", Locale.CHINA).format(day.getTime());
        server.getStore().orders.add(order);
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        AppRunner.tap(stats, stats.getString(com.obvoto.careasy.baselib.R.string.row_usage_tv));
        final WeekUsageFragment week = weekTab(stats);
        final TextView rate = (TextView) week.getView().findViewById(R.id.rate_tv);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the first load of the week shown on open, which the seeded order does
                // not touch.
                return "0.00%".equals(rate.getText().toString());
            }
        }, 10000);

        AppRunner.shown(week.getView().findViewById(R.id.select_date_tv)).performClick();
        // Robolectric records the activity that was started for a result instead of launching it,
        // so the test builds CalendarActivity from that intent itself.
        ShadowActivity.IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        pickDay(calendar, day);
        AppRunner.shown(calendar.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        // Delivers the calendar's result code and data to statistics, as if the calendar had
        // returned, matched to the recorded request.
        shadowOf(stats).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the picked week with the seeded finished order loads, the rate changes from
                // 0.00% to this value.
                return "7.14%".equals(AppRunner.shown(rate).getText().toString());
            }
        }, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
    }

    @Test
    public void theRightArrowStepsFromLastWeeksSaturdayToThisWeek() throws Exception {
        Calendar day = Calendar.getInstance();
        // Moves to last week's Saturday, for example on a Wednesday (DAY_OF_WEEK 4) it adds 7 - 4
        // - 7 = -4 days; SATURDAY is 7, the last day of a Sunday-first week.
        day.add(Calendar.DATE, Calendar.SATURDAY - day.get(Calendar.DAY_OF_WEEK) - 7);
        // Called only for its effect; the return value is unused.
        AppRunner.server();
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        AppRunner.tap(stats, stats.getString(com.obvoto.careasy.baselib.R.string.row_usage_tv));
        WeekUsageFragment week = weekTab(stats);
        TextView label = AppRunner.shown((TextView) week.getView().findViewById(R.id.select_date_tv));
        // The label for the week shown on open, compared after the pick and again after one step
        // right.
        String thisWeek = label.getText().toString();

        label.performClick();
        ShadowActivity.IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        pickDay(calendar, day);
        AppRunner.shown(calendar.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        shadowOf(stats).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertNotEquals(thisWeek, AppRunner.shown(label).getText().toString());
        // The right arrow steps one week forward, so from last week's Saturday it must land back
        // on the label shown at the start.
        AppRunner.shown(week.getView().findViewById(R.id.right_image)).performClick();
        assertEquals(thisWeek, AppRunner.shown(label).getText().toString());
    }

    @Test
    public void theCalendarsMonthShowsADividerUnderEachWeek() throws Exception {
        AppRunner.server();
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        AppRunner.tap(stats, stats.getString(com.obvoto.careasy.baselib.R.string.row_usage_tv));
        AppRunner.shown(weekTab(stats).getView().findViewById(R.id.select_date_tv)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        Calendar today = Calendar.getInstance();
        // Here pickDay only serves to scroll the current month into view and tap a day in it.
        pickDay(calendar, today);

        // the month of the picked day, laid out again after the tap: a divider under its first week
        RecyclerView months = AppRunner.shown((RecyclerView) calendar.findViewById(R.id.bodyView));
        MonthView month = null;
        Calendar shown = Calendar.getInstance();
        // Keeps the last child matching the current year and month; if none is on screen, month
        // stays null and the test fails.
        for (int i = 0; i < months.getChildCount(); i++) {
            shown.setTime(((MonthView) months.getChildAt(i)).getMonth().getDate());
            if (shown.get(Calendar.YEAR) == today.get(Calendar.YEAR) && shown.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                month = (MonthView) months.getChildAt(i);
            }
        }
        // Child 0 is taken as a day of the first week.
        View firstDay = month.getChildAt(0);
        View divider = null;
        View nextWeek = null;
        for (int i = 0; i < month.getChildCount(); i++) {
            View child = month.getChildAt(i);
            // The first child that is not a DayView is taken as the divider under the first week.
            if (!(child instanceof DayView) && divider == null) {
                divider = child;
            } else if (child instanceof DayView && nextWeek == null && child.getTop() > firstDay.getTop()) {
                nextWeek = child;
            }
        }
        // The divider must span the month's width, start at the first week's bottom, have a
        // non-zero height, and end where the second week begins.
        assertEquals(month.getWidth(), divider.getWidth());
        assertEquals(firstDay.getBottom(), divider.getTop());
        assertNotEquals(0, divider.getHeight());
        assertEquals(divider.getBottom(), nextWeek.getTop());
    }
}
