/*
 * Checks that a driver who also dispatches for a government organ can reach his performance from
 * the workbench menu, and that his task count for this month is compared with the organ's other
 * drivers. Before each test, setUp puts one ended order for that driver into the stub server's
 * store. The test then logs in, walks the workbench menu to the performance screen and waits for
 * this month's panel to show the seeded task. The rating note is checked only after the count has
 * appeared.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A driver who also dispatches opens his performance from the gov workbench's menu and is compared with the other drivers. */
@RunWith(RobolectricTestRunner.class)
public class GovWorkbenchPerformanceTest {

    @Before
    public void setUp() throws Exception {
        // The order is seeded for driver U0009 in organ GOV0001 and marked ENDED, so it counts as
        // a finished task for that driver.
        Store store = AppRunner.server().getStore();
        Store.Order o = new Store.Order();
        o.id = "OR9601";
        o.organId = "GOV0001";
        o.applyUserId = "U0001";
        o.carId = "C0002";
        o.driverUserId = "U0009";
        o.status = "ENDED";
        // Stamping the end time with the current moment puts the task in this month whatever day
        // the test runs, which the "this month" panel depends on.
        o.useRecord.put("actualEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        o.useRecord.put("mile", "45");
        store.orders.add(o);
    }

    @Test
    public void driverAndDispatcherSeesThisMonthsTaskFromTheWorkbenchMenu() throws Exception {
        // The cast only holds because logging in with this phone number lands on the main tab
        // screen.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_performance));
        final Activity performance = AppRunner.awaitNextScreen(10000);
        assertEquals(PerformanceMainActivity.class, performance.getClass());
        // The panel is found with the rent platform's PerformanceTest helper, so both tests locate
        // this month's panel the same way.
        final View thisMonth = com.obvoto.careasy.baselib.gongwu.rentplatform.performance.PerformanceTest.thisMonth(performance);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "1" is the single order seeded in setUp. The count is loaded after the screen
                // opens, so the test waits for it instead of reading it at once.
                return "1".equals(AppRunner.shown((TextView) thisMonth.findViewById(R.id.assignment_times)).getText().toString());
            }
        }, 10000);
        // compared with the organisation's other driver (no task this month), his count beats half of them
        assertEquals(performance.getString(R.string.car_easy_performance_best),
                AppRunner.shown((TextView) thisMonth.findViewById(R.id.assignment_note)).getText().toString());
    }
}
