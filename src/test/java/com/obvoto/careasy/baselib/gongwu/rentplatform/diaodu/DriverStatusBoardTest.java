/*
 * Checks the dispatcher's driver status board. It covers the counts by state, the list screen
 * opening on the tapped state's page, and a driver's row and task screen. Before each test, setUp
 * adds one dispatched order for driver U0004 on car C0001. Some tests then change that order, add
 * a ride to the onlineCarOrders table, or blank a driver's name before logging in. Each test opens
 * driver status through CarStatusBoardTest's helpers, waits for a count and taps it. It then
 * searches the pages' shown text with find, describeOf and waitFor, which polls for up to 10 s.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverTaskDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverWaitStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverWorkStatusFragment;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gov dispatcher's driver status board: counts by state, the drivers of the state tapped (waiting, working), a driver's tasks. */
@RunWith(RobolectricTestRunner.class)
public class DriverStatusBoardTest {

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        Store.Order order = new Store.Order();
        order.id = "OR9102";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        // The task screen is expected to show this orderSn for the order.
        order.orderSn = "DD20300301001";
        order.status = "DISPATCHED";
        store.orders.add(order);
    }

    @Test
    public void boardCountsDriversByStateAndListsTheWaitingOnes() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_driver_status));
        final Activity board = AppRunner.awaitNextScreen(10000);
        assertEquals(NewDriverStatusActivity.class, board.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(board, R.id.tv_all_driver_num).equals("(2)");
            }
        }, 10000);
        // Of two drivers, the dispatched order's driver counts as awaiting an order, the other has
        // no task, and none is working.
        assertEquals("(1)", text(board, R.id.tv_await_order_driver_num));
        assertEquals("(1)", text(board, R.id.tv_no_task_driver_num));
        assertEquals("(0)", text(board, R.id.tv_working_driver_num));

        CarStatusBoardTest.tapCount(board, R.id.tv_await_order_driver_num);
        final Activity list = AppRunner.awaitNextScreen(10000);
        assertEquals(NewDriverStatusListActivity.class, list.getClass());
        // Tapping the awaiting count opens the list on pager page index 2, the waiting page; the
        // working count opens it on index 3.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        View waiting = page(list, NewDriverWaitStatusFragment.class);
        waitFor(waiting, "陈司机");

        // The name's TextView sits somewhere inside the row. Climbing until the parent is an
        // AbsListView reaches the row's own root, where ll_driver_task is looked up.
        View row = find(waiting, "陈司机");
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        AppRunner.shown(row.findViewById(R.id.ll_driver_task)).performClick();
        Activity tasks = AppRunner.awaitNextScreen(10000);
        assertEquals(NewDriverTaskDetailActivity.class, tasks.getClass());
        waitFor(tasks.getWindow().getDecorView(), "DD20300301001");
        assertTrue(describeOf(tasks.getWindow().getDecorView()).contains("鄂A12345"));
    }

    @Test
    public void aDriverOnARunningTaskIsListedAsWorking() throws Exception {
        // Setting OR9102, the order setUp adds, to STARTED makes its driver count as working, so
        // the list opens on page 3.
        com.obvoto.careasy.stubs.server.StandInServer.get().getStore().order("OR9102").status = "STARTED";
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_driver_status));
        final Activity board = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(board, R.id.tv_working_driver_num).equals("(1)");
            }
        }, 10000);
        CarStatusBoardTest.tapCount(board, R.id.tv_working_driver_num);
        Activity list = AppRunner.awaitNextScreen(10000);
        assertEquals(3, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        waitFor(page(list, NewDriverWorkStatusFragment.class), "陈司机");
    }

    /** A ride sent to 吴师傅 (a rent dispatcher's, as in RentDispatchTest): his row counts it, and his task block lists it. */
    @Test
    public void aDriverOnARideShowsItInHisTaskCount() throws Exception {
        // The ride goes into the onlineCarOrders table, apart from store.orders. It is for driver
        // U0006 on car C0003 and is seen by the user who logs in as 13800000011.
        java.util.Map<String, Object> ride = new java.util.HashMap<>();
        ride.put("orderId", "OCO9601");
        ride.put("orderSn", "WY2030020100061");
        ride.put("authId", "A0007");
        ride.put("status", "DISPACH");
        ride.put("startTime", "2030-02-01 08:30:00");
        ride.put("userRealName", "孙出行");
        ride.put("carId", "C0003");
        ride.put("driverUserId", "U0006");
        AppRunner.server().getStore().table("onlineCarOrders").add(ride);
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_driver_status));
        final Activity board = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> text(board, R.id.tv_await_order_driver_num).equals("(1)"), 10000);
        CarStatusBoardTest.tapCount(board, R.id.tv_await_order_driver_num);
        Activity list = AppRunner.awaitNextScreen(10000);
        View waiting = page(list, NewDriverWaitStatusFragment.class);
        waitFor(waiting, "吴师傅");
        View row = find(waiting, "吴师傅");
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        // Inside the row, tv_all_driver_num holds the driver's own task count, which is (1) for
        // this one ride.
        assertEquals("(1)", ((TextView) row.findViewById(R.id.tv_all_driver_num)).getText().toString());
        AppRunner.shown(row.findViewById(R.id.ll_driver_task)).performClick();
        Activity tasks = AppRunner.awaitNextScreen(10000);
        waitFor(tasks.getWindow().getDecorView(), "WY2030020100061");
        assertTrue(describeOf(tasks.getWindow().getDecorView()).contains("鄂A34567"));
    }

    /** A driver without a photo whose real name is empty: his row is still listed, with no initial. */
    @Test
    public void aDriverWithAnEmptyNameIsStillListed() throws Exception {
        // Only the driver with userId U0004 gets an empty name.
        for (Store.Driver driver : com.obvoto.careasy.stubs.server.StandInServer.get().getStore().drivers) {
            if ("U0004".equals(driver.userId)) {
                driver.name = "";
            }
        }
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_driver_status));
        final Activity board = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> text(board, R.id.tv_await_order_driver_num).equals("(1)"), 10000);
        CarStatusBoardTest.tapCount(board, R.id.tv_await_order_driver_num);
        Activity list = AppRunner.awaitNextScreen(10000);
        final View waiting = page(list, NewDriverWaitStatusFragment.class);
        // With the name empty there is no text to search for, so the wait looks in the waiting
        // page for a shown count of (1) instead.
        AppRunner.waitUntil(() -> {
            View count = waiting.findViewById(R.id.tv_all_driver_num);
            return count != null && count.isShown() && "(1)".equals(((TextView) count).getText().toString());
        }, 10000);
        // The initial shown in place of a photo is empty when the name is empty.
        assertEquals("", ((TextView) waiting.findViewById(R.id.lastName)).getText().toString());
    }

    /**
     * Searches depth first for the first shown TextView whose text contains text, and returns null
     * if none does. A hidden view never matches, because isShown also checks its ancestors.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of every shown TextView under view, one per line, in tree order.
     */
    private static String describeOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be
        // shown.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls the shown text under root for up to 10 s until it contains text.
     */
    private static void waitFor(final View root, final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return describeOf(root).contains(text);
            }
        }, 10000);
    }

    /**
     * Returns the view of the first fragment of the given type, which can be null if it has no
     * view yet; the assertion fails if there is no such fragment.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Delegates to CarStatusBoardTest.text, so both boards read counts the same way.
     */
    private static String text(Activity activity, int id) {
        return CarStatusBoardTest.text(activity, id);
    }
}
