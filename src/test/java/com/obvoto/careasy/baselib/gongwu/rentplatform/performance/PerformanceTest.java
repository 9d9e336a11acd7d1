package com.obvoto.careasy.baselib.gongwu.rentplatform.performance;

import android.app.Activity;
import android.content.Intent;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.RentDispatchTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Lets go of the login's organisation switch, as the home's finish would: its listener (this
     * test's home) would else load the next test's login from this test's preferences.
     */
    @After
    public void tearDown() {
        com.obvoto.careasy.baselib.base.login.OrganSwitchManager.getInstance().release();
    }

    @Test
    public void driverSeesThisMonthsTasksAndMileage() throws Exception {
        DriverMainTabActivity home = (DriverMainTabActivity) AppRunner.logIn("13800000004");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.row_ll_yeji));
        final Activity performance = AppRunner.awaitNextScreen(10000);
        assertEquals(PerformanceMainActivity.class, performance.getClass());
        final android.view.View thisMonth = thisMonth(performance);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(text(thisMonth, R.id.assignment_times));
            }
        }, 10000);
        assertTrue(text(thisMonth, R.id.mileage), text(thisMonth, R.id.mileage).contains("120"));
    }

    /**
     * 韩班车 (13800000011) runs a ride sent to him (a rent dispatcher's, as in RentDispatchTest) from
     * his Current task, 23 km on the odometer: his Performance counts it for this month.
     */
    @Test
    public void aRideThatTheDriverEndedCountsInHisPerformance() throws Exception {
        final Map<String, Object> ride = new HashMap<>();
        ride.put("orderId", "OCO9501");
        ride.put("orderSn", "WY2030020100051");
        ride.put("userId", "U0007");
        ride.put("type", "SUBSCRIBEUSECAR");
        ride.put("startTime", "2030-02-01 08:30:00");
        ride.put("status", "DISPACH");
        ride.put("isPay", "NO");
        ride.put("cartypeId", "CT01");
        ride.put("upPlace", "合肥南站");
        ride.put("downPlace", "天鹅湖大酒店");
        ride.put("userRealName", "孙出行");
        ride.put("userPhone", "13800000007");
        ride.put("carId", "C0004");
        ride.put("driverUserId", "U0011");
        AppRunner.server().getStore().table("onlineCarOrders").add(ride);
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        RentDispatchTest.runTheRide(home, ride, "30023", PerformanceTest::openNext);

        AppRunner.tap(home, home.getString(R.string.menu_performance));
        Activity performance = openNext(PerformanceMainActivity.class.getName());
        final android.view.View thisMonth = thisMonth(performance);
        AppRunner.waitUntil(() -> "1".equals(text(thisMonth, R.id.assignment_times)), 10000);
        assertTrue(text(thisMonth, R.id.mileage), text(thisMonth, R.id.mileage).contains("23"));
    }

    /** Waits for the app to start its next screen under this name (other screens are passed over) and opens it. */
    private static Activity openNext(final String under) throws Exception {
        final Intent[] next = new Intent[1];
        AppRunner.waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null && next[0].getComponent().getClassName().startsWith(under);
        }, 10000);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /** This month's page of either platform's performance screen, once the screen has turned to it. */
    @SuppressWarnings("unchecked")
    public static android.view.View thisMonth(final Activity performance) throws Exception {
        java.lang.reflect.Field field = performance.getClass().getDeclaredField("pageViews");
        field.setAccessible(true);
        // the fourth page is this month, which the screen turns to (a smooth scroll, which only drawing finishes)
        final android.support.v4.view.ViewPager months = (android.support.v4.view.ViewPager) performance.findViewById(R.id.view_pager);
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
