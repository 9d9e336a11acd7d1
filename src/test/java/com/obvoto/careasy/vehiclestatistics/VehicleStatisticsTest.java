/*
 * Robolectric tests that put finished orders into the server's store, log a dispatcher in, open
 * the statistics screen and check what it shows for the dispatched cars, the car models and the
 * usage rates. Values are read only from the page in front: the search skips views that are
 * hidden, have no size, or whose left edge lies outside the root's width, so pager pages scrolled
 * off to the side are passed over. Each check polls the screen up to a time limit, because the
 * answers arrive after the screen opens. The usage tab's month and year pages are reached by
 * tapping a segment, running the pager's scroll to its end and then finding the page's fragment
 * inside the usage fragment.
 */
package com.obvoto.careasy.vehiclestatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.vehiclestatistics.activity.DispatchedCarListActivity;
import com.obvoto.careasy.vehiclestatistics.activity.StatisticsMainActivity;
import com.obvoto.careasy.vehiclestatistics.fragment.MonthkUsageFragment;
import com.obvoto.careasy.vehiclestatistics.fragment.VehicleUsageStatisticsFragment;
import com.obvoto.careasy.vehiclestatistics.fragment.YearkUsageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Vehicle statistics (the workbench's "Car statistics"), read from the page in front: this month's
 * dispatched cars and the list of them, another month, the car models and the usage rates.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleStatisticsTest {

    /**
     * Uses today's date, so the order counts for the current month, week and year.
     */
    private static void dispatched(StandInServer server, String carId) {
        dispatched(server, carId, new Date());
    }

    /**
     * Builds a FINISHED order for car carId in organisation GOV0001 and adds it to the store's
     * orders; the id is the store's next one for prefix "O".
     */
    private static void dispatched(StandInServer server, String carId, Date day) {
        Store.Order order = new Store.Order();
        order.id = server.getStore().nextId("O");
        order.organId = "GOV0001";
        order.carId = carId;
        order.status = "FINISHED";
        // Only the calendar day of day is kept and the time is always 09:00; a fixed locale keeps
        // the format from depending on the machine's default locale.
        order.startTime = new SimpleDateFormat("yyyy-MM-dd 09:00", Locale.CHINA).format(day);
        server.getStore().orders.add(order);
    }

    /** Logs the dispatcher in and taps Car statistics on his workbench. */
    private static StatisticsMainActivity openStatistics() throws Exception {
        Activity home = AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_car_statistics));
        // Waits up to 10000 ms for the screen the tap started; the cast fails with
        // ClassCastException if any other screen opens.
        return (StatisticsMainActivity) AppRunner.awaitNextScreen(10000);
    }

    /** Lays the screen out and gives the text of the view with this id on the page in front; null when none shows. */
    private static String shownText(Activity screen, int id) {
        // The root's width sets the band a view's left edge must fall in to count as in front.
        View root = AppRunner.shown(screen.findViewById(android.R.id.content));
        TextView view = inFront(root, id, root.getWidth());
        return view == null ? null : view.getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView with this id, in child order. A pruned
     * group's children are never visited, so a match inside a page scrolled aside is not found.
     * Example: with a root 1080 wide, a pager page at index 1 sits at x = 1080 and is skipped
     * while page 0 shows.
     */
    private static TextView inFront(View view, int id, int width) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the left edge is checked: a view starting at x = -10 is dropped even if most of it
        // shows.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[0] >= width) {
            return null;
        }
        if (view.getId() == id && view instanceof TextView) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition makes a plain view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = inFront(((ViewGroup) view).getChildAt(i), id, width);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls for up to 10000 ms. A missing view gives null, which text.equals never matches, so the
     * wait goes on until the view shows this exact text.
     */
    private static void awaitShown(final Activity screen, final int id, final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(shownText(screen, id));
            }
        }, 10000);
    }

    @Test
    public void theMonthShowsItsDispatchedCarsAndTheirList() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        StatisticsMainActivity stats = openStatistics();
        awaitShown(stats, R.id.dispatched_car_num_tv, "1");
        // 50.00% is the one dispatched car out of the two cars shown on car_num_tv.
        assertEquals("50.00%", shownText(stats, R.id.month_usage_tv));
        assertEquals("2", shownText(stats, R.id.car_num_tv));

        AppRunner.tap(stats, stats.getString(R.string.row_dispatched_car_num));
        Activity list = AppRunner.awaitNextScreen(5000);
        assertEquals(DispatchedCarListActivity.class, list.getClass());
        final ListView cars = (ListView) list.findViewById(R.id.car_list_view);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count above the header count means at least one data row has loaded.
                return cars.getAdapter() != null && cars.getAdapter().getCount() > cars.getHeaderViewsCount();
            }
        }, 10000);
        // The first data row sits at the index equal to the number of headers.
        AppRunner.shownRow(cars, cars.getHeaderViewsCount());
        assertTrue(AppRunner.describe(list).contains("鄂A12345"));
        // The list holds only the dispatched car, so the second plate must be absent.
        assertTrue(!AppRunner.describe(list).contains("鄂A23456"));
    }

    /** The pie of this month's cars draws the dispatched share and the rest each in a colour of its own. */
    @Test
    public void theDispatchPieDrawsEachShareInItsOwnColour() throws Exception {
        dispatched(AppRunner.server(), "C0001");
        StatisticsMainActivity stats = openStatistics();
        awaitShown(stats, R.id.dispatched_car_num_tv, "1");
        IPieDataSet slices = ((PieChart) stats.findViewById(R.id.car_num_chart)).getData().getDataSet();
        // Compares the colours of the first two slices: dispatched and the rest.
        assertNotEquals(slices.getColor(0), slices.getColor(1));
    }

    @Test
    public void aMonthPickedOnTheLabelShowsItsOwnDispatches() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        StatisticsMainActivity stats = openStatistics();
        awaitShown(stats, R.id.dispatched_car_num_tv, "1");
        // Taps the month label by whatever text it shows right now.
        AppRunner.tap(stats, shownText(stats, R.id.select_month_tv));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Calendar before = Calendar.getInstance();
        // Calendar rolls the year back as well, so in January this gives December of the previous
        // year and the year wheel must be set too.
        before.add(Calendar.MONTH, -1);
        ViewGroup wheels = (ViewGroup) picker.findViewById(android.R.id.custom);
        // Walks down through first children until the first child is a NumberPicker; the year
        // wheel is child 0 and the month wheel child 1.
        while (!(wheels.getChildAt(0) instanceof NumberPicker)) {
            wheels = (ViewGroup) wheels.getChildAt(0);
        }
        ((NumberPicker) wheels.getChildAt(0)).setValue(before.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(before.get(Calendar.MONTH) + 1);
        ((AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Calendar.MONTH is zero-based, hence the + 1 here and on the month wheel.
        awaitShown(stats, R.id.select_month_tv,
                stats.getString(R.string.statistics_YM, before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1));
        // The only order is dated today, so the previous month has no dispatches, while the
        // organisation's car count stays at 2.
        awaitShown(stats, R.id.dispatched_car_num_tv, "0");
        assertEquals("2", shownText(stats, R.id.car_num_tv));
    }

    @Test
    public void theCarModelsTabShowsEachModelsCarsThisMonth() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        StatisticsMainActivity stats = openStatistics();
        AppRunner.tap(stats, stats.getString(R.string.row_models_tv));
        final ListView models = (ListView) stats.findViewById(R.id.car_model_list_view);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs at least two rows beyond the headers before the rows are read.
                return models.getAdapter() != null && models.getAdapter().getCount() > models.getHeaderViewsCount() + 1;
            }
        }, 10000);
        AppRunner.shown(models);
        StringBuilder shown = new StringBuilder();
        // Visits data rows only, skipping headers at the top and footers at the end, and joins
        // each row's model and rate texts.
        for (int i = models.getHeaderViewsCount(); i < models.getAdapter().getCount() - models.getFooterViewsCount(); i++) {
            View row = AppRunner.shownRow(models, i);
            for (int id : new int[] {R.id.car_model_tv, R.id.rate_tv}) {
                shown.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
        }
        // The joined text is the failure message, so a failed run shows what the rows held.
        assertTrue(shown.toString(), shown.toString().contains("轿车") && shown.toString().contains("商务车")
                && shown.toString().contains("100.00%"));
    }

    @Test
    public void theUsageTabShowsThisWeeksRateAndTheMonthOnItsSegment() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        StatisticsMainActivity stats = openStatistics();
        AppRunner.tap(stats, stats.getString(R.string.row_usage_tv));
        // one of the organisation's two cars out on one day of the seven
        awaitShown(stats, R.id.rate_tv, "7.14%");
        // Segment 1 is the month page; its date label must name the current year and month.
        View month = segment(stats, 1, MonthkUsageFragment.class);
        Calendar now = Calendar.getInstance();
        assertEquals(stats.getString(R.string.statistics_YM, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                AppRunner.shown((TextView) month.findViewById(R.id.select_date_tv)).getText().toString());
    }

    /** The month's and the year's rates (the app asks by yyyy-MM and by yyyy): a car out this month and one last month. */
    @Test
    public void theMonthAndYearSegmentsShowTheirRates() throws Exception {
        StandInServer server = AppRunner.server();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The second order falls on day 1 of the previous month, so it counts for that month and
        // for the year only when that month lies in the current year.
        lastMonth.set(Calendar.DATE, 1);
        dispatched(server, "C0001");
        dispatched(server, "C0002", lastMonth.getTime());
        StatisticsMainActivity stats = openStatistics();
        AppRunner.tap(stats, stats.getString(R.string.row_usage_tv));
        Calendar now = Calendar.getInstance();
        // one car-day of the organisation's two cars over the month's days, and the year's car-days over its days
        String monthRate = percent(1, 2 * now.getActualMaximum(Calendar.DAY_OF_MONTH));
        // In January the previous month is in last year, so only one car-day counts. Example for a
        // 365-day year: percent(2, 730) gives 0.27%, percent(1, 730) gives 0.14%.
        String yearRate = percent(lastMonth.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? 2 : 1, 2 * now.getActualMaximum(Calendar.DAY_OF_YEAR));
        final TextView monthText = segment(stats, 1, MonthkUsageFragment.class).findViewById(R.id.rate_tv);
        // The lambdas read monthRate and yearRate, which are effectively final.
        AppRunner.waitUntil(() -> monthRate.equals(AppRunner.shown(monthText).getText().toString()), 10000);
        final TextView yearText = segment(stats, 2, YearkUsageFragment.class).findViewById(R.id.rate_tv);
        AppRunner.waitUntil(() -> yearRate.equals(AppRunner.shown(yearText).getText().toString()), 10000);
    }

    /**
     * Scales part × 100 over whole to two places, rounding half up; for example percent(1, 14) =
     * 100 / 14 = 7.142… gives "7.14%", the week rate expected above. A whole of 0 throws
     * ArithmeticException.
     */
    private static String percent(long part, long whole) {
        return new BigDecimal(part * 100).divide(new BigDecimal(whole), 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /** Taps the usage tab's segment and returns its page once the span pager has scrolled to it, as drawing would. */
    private static View segment(StatisticsMainActivity stats, final int index, Class<?> page) throws Exception {
        // The segment is found by its label: the string-array entry at index.
        AppRunner.tap(stats, stats.getResources().getStringArray(R.array.statistics_tab_date)[index]);
        Fragment usage = fragment(stats.getSupportFragmentManager(), VehicleUsageStatisticsFragment.class);
        final ViewPager spans = (ViewPager) usage.getView().findViewById(R.id.pager);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper 16 ms ahead, about one frame, and computeScroll
                // advances the pager's scroller by that step.
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                spans.computeScroll();
                // Done only when the pager both reports the page and has scrolled exactly one page
                // width per index, so the page is fully in place.
                return spans.getCurrentItem() == index && spans.getScrollX() == index * spans.getWidth();
            }
        }, 5000);
        // The page fragments live in the usage fragment's child manager, not the activity's.
        return fragment(usage.getChildFragmentManager(), page).getView();
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of type; if none is, it
     * throws an AssertionError naming the type.
     */
    private static Fragment fragment(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
