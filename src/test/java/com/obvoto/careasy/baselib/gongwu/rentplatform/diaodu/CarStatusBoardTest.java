/*
 * Checks the dispatcher's car status board against the server store. Before each test, setUp adds
 * one dispatched order. The test then logs in, opens the car status menu from the workbench, waits
 * for the counts and opens the list of cars with no task. The three static helpers read a shown
 * text, tap a count through its clickable row, and open a workbench menu; the driver board and
 * substitute fee tests reuse them.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusListActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dispatcher's car status board: counts by state, then the cars of one state. */
@RunWith(RobolectricTestRunner.class)
public class CarStatusBoardTest {

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        // The order is dispatched on car C0002 with driver U0004. The test expects one of the two
        // cars to count as awaiting an order and the other as having no task.
        Store.Order order = new Store.Order();
        order.id = "OR9101";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.carId = "C0002";
        order.driverUserId = "U0004";
        order.status = "DISPATCHED";
        store.orders.add(order);
    }

    @Test
    public void boardCountsCarsByStateAndListsTheFreeOnes() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        clickMenu(home, home.getString(R.string.menu_car_status));
        final Activity board = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCarStatusActivity.class, board.getClass());
        // The board fills its counts after it opens; the other counts are read only once the total
        // shows (2).
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(board, R.id.tv_all_car_num).equals("(2)");
            }
        }, 10000);
        assertEquals("(1)", text(board, R.id.tv_no_task_car_num));
        assertEquals("(1)", text(board, R.id.tv_await_order_car_num));
        assertEquals("(0)", text(board, R.id.tv_working_car_num));

        tapCount(board, R.id.tv_no_task_car_num);
        final Activity list = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCarStatusListActivity.class, list.getClass());
        // The list fills after it opens, so the test waits up to 10 s for 鄂A12345 and only then
        // checks that 鄂A23456 is absent.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(list).contains("鄂A12345");
            }
        }, 10000);
        assertFalse(AppRunner.describe(list).contains("鄂A23456"));
    }

    /** The text of the view that the laid-out screen shows. */
    static String text(Activity activity, int id) {
        return AppRunner.shown((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown count as a finger on it would: the row around it that takes the tap. */
    static void tapCount(Activity board, int count) {
        View view = AppRunner.shown(board.findViewById(count));
        // Climbs ancestors until one is clickable. The window root's parent is not a View, so if
        // no ancestor takes taps the assertion fails rather than the cast throwing.
        while (!view.isClickable()) {
            assertTrue("the count takes no tap", view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the workbench menu with this name, as the laid-out menu lists show it. */
    public static void clickMenu(Activity home, String name) throws Exception {
        // Public and static so that other boards' tests open their menus the same way.
        AppRunner.tap(home, name);
    }

}
