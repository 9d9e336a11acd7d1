package com.obvoto.careasy.baselib.gongwu.rentplatform.performance;

import android.app.Activity;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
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
import static org.junit.Assert.assertTrue;

/** A driver's performance: this month's tasks and mileage, from the tasks he ended. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (int i = 0; i < 2; i++) {
            Store.Order o = new Store.Order();
            o.id = "OR950" + i;
            o.organId = "GOV0001";
            o.applyUserId = "U0001";
            o.carId = "C0001";
            o.driverUserId = "U0004";
            o.status = i == 0 ? "ENDED" : "FINISHED";
            o.useRecord.put("actualEndTime", today);
            o.useRecord.put("mile", "60");
            store.orders.add(o);
        }
    }

    @Test
    public void driverSeesThisMonthsTasksAndMileage() throws Exception {
        DriverMainTabActivity home = (DriverMainTabActivity) AppRunner.logIn("13800000004");
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        AppRunner.tap(home, home.getString(AppResources.StringRes.row_ll_yeji));
        final Activity performance = AppRunner.awaitNextScreen(10000);
        assertEquals(PerformanceMainActivity.class, performance.getClass());
        final android.view.View thisMonth = thisMonth(performance);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(text(thisMonth, AppResources.IdRes.assignment_times));
            }
        }, 10000);
        assertTrue(text(thisMonth, AppResources.IdRes.mileage), text(thisMonth, AppResources.IdRes.mileage).contains("120"));
    }

    /** This month's page of either platform's performance screen, once the screen has turned to it. */
    @SuppressWarnings("unchecked")
    public static android.view.View thisMonth(final Activity performance) throws Exception {
        java.lang.reflect.Field field = performance.getClass().getDeclaredField("pageViews");
        field.setAccessible(true);
        // the fourth page is this month, which the screen turns to (a smooth scroll, which only drawing finishes)
        final android.support.v4.view.ViewPager months = (android.support.v4.view.ViewPager) performance.findViewById(AppResources.IdRes.view_pager);
        AppRunner.waitUntil(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            months.computeScroll();
            return months.getCurrentItem() == 3 && months.getWidth() > 0 && months.getScrollX() == 3 * months.getWidth();
        }, 10000);
        return ((java.util.List<android.view.View>) field.get(performance)).get(3);
    }

    private static String text(android.view.View page, int id) {
        return AppRunner.shown((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
