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
import static org.robolectric.Shadows.shadowOf;

/** The weekly usage rate of the statistics' usage tab, for a week picked on the calendar widget. */
@RunWith(RobolectricTestRunner.class)
public class UsageCalendarTest {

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

    private static void pickDay(CalendarActivity calendar, Calendar day) {
        RecyclerView months = (RecyclerView) calendar.findViewById(StatisticsResources.id.bodyView);
        months.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 1080, 1920);
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < months.getChildCount(); i++) {
            MonthView view = (MonthView) months.getChildAt(i);
            month.setTime(view.getMonth().getDate());
            if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                for (int j = 0; j < view.getChildCount(); j++) {
                    View cell = view.getChildAt(j);
                    if (cell instanceof DayView && ((DayView) cell).getDayInfo() != null
                            && ((DayView) cell).getDayInfo().getDayIndex() == day.get(Calendar.DAY_OF_MONTH) - 1) {
                        cell.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("day not shown");
    }

    @Test
    public void aPickedWeekShowsItsUsageRate() throws Exception {
        StandInServer server = AppRunner.server();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -7);
        Store.Order order = new Store.Order();
        order.id = "O900";
        order.organId = "GOV0001";
        order.carId = "C0001";
        order.status = "FINISHED";
        order.startTime = new SimpleDateFormat("yyyy-MM-dd 10:00", Locale.CHINA).format(day.getTime());
        server.getStore().orders.add(order);
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        ((ViewPager) stats.findViewById(StatisticsResources.id.pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        final WeekUsageFragment week = weekTab(stats);
        final TextView rate = (TextView) week.getView().findViewById(StatisticsResources.id.rate_tv);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.00%".equals(rate.getText().toString());
            }
        }, 10000);

        week.getView().findViewById(StatisticsResources.id.select_date_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        pickDay(calendar, day);
        calendar.getActionBar().getCustomView().findViewById(StatisticsResources.id.acitionbar_right_title).performClick();
        shadowOf(stats).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "7.14%".equals(rate.getText().toString());
            }
        }, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
    }
}
