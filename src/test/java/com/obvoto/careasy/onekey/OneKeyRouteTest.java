/*
 * Robolectric test of one-key routing. It sends the order from the route screen, then follows the
 * same order through three other views, each after a fresh login: the applicant's order list, the
 * driver's task tab and a dispatcher's car picker. The route screen is built directly after the
 * applicant logs in. The second car and a driver chosen by name are picked, and the test checks
 * that a send without a reason is refused. After a reason is entered, routeOrder finds the saved
 * order in the store by its type, and its fields drive the later checks.
 */
package com.obvoto.careasy.onekey;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.CarSelectorActivity;
import com.obvoto.careasy.onekey.activity.OneKeyRouteActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One-key route: a car of the unit and its driver are sent at once for the reason given. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyRouteTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void carAndDriverAreSentForTheReason() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        // Built straight from the activity class instead of a menu, after logIn so the screen
        // starts with a logged-in user.
        final Activity screen = Robolectric.buildActivity(OneKeyRouteActivity.class).setup().get();
        final ViewGroup cars = (ViewGroup) screen.findViewById(R.id.flow_layout);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cars load after the screen opens; two are expected, and child 1 is the one
                // asserted later as C0002.
                return cars.getChildCount() == 2;
            }
        }, 10000);
        AppRunner.shown(cars.getChildAt(1).findViewById(R.id.textView)).performClick();
        final ViewGroup drivers = (ViewGroup) screen.findViewById(R.id.driver_flow_layout);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The driver list fills only after a car is picked.
                return drivers.getChildCount() == 2;
            }
        }, 10000);
        // Drivers are matched by their shown name; if none matches, no driver is picked and the
        // driverUserId assertion fails.
        for (int i = 0; i < drivers.getChildCount(); i++) {
            android.widget.TextView name = (android.widget.TextView) drivers.getChildAt(i).findViewById(R.id.textView);
            if ("陈司机".equals(name.getText().toString())) {
                AppRunner.shown(name).performClick();
            }
        }

        // Without a reason nothing is sent.
        AppRunner.shown(screen.findViewById(R.id.useCarNow)).performClick();
        assertEquals(screen.getString(R.string.emergencyreason), ShadowToast.getTextOfLatestToast());
        // A null order shows the refusal came before anything reached the store.
        assertNull(routeOrder());

        AppRunner.shown((EditText) screen.findViewById(R.id.reasonEditView)).setText("防汛检查");
        AppRunner.shown(screen.findViewById(R.id.useCarNow)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for the order to be stored and for the screen to close after the
                // send.
                return routeOrder() != null && screen.isFinishing();
            }
        }, 10000);
        Store.Order order = routeOrder();
        assertEquals("C0002", order.carId);
        assertEquals("U0004", order.driverUserId);
        assertEquals("防汛检查", order.reason);
        assertEquals("DISPATCHED", order.status);

        // The applicant's orders list the trip as one of the unit's own cars.
        AppRunner.tap(home, home.getString(R.string.onorder));
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> AppRunner.describe(orders).contains(order.orderSn), 10000);
        // One of the two label strings appears in the order list and the other does not.
        assertTrue(AppRunner.describe(orders).contains(home.getString(R.string.nei)));
        assertFalse(AppRunner.describe(orders).contains(home.getString(R.string.wai)));

        // The driver's Tasks tab shows the trip in the one-key block: its car and reason, not the application's.
        final Activity driver = AppRunner.logIn("13800000004");
        AppRunner.tap(driver, driver.getString(R.string.main_tab_task));
        final ListView[] tasks = new ListView[1];
        // The lambda cannot assign a local, so the found list is stored in the one-element array.
        AppRunner.waitUntil(() -> (tasks[0] = taskList(driver.getWindow().getDecorView())) != null, 10000);
        int position = 0;
        // Walks the rows until one carries the sent order's id.
        while (!order.id.equals(((DriverTaskBean) tasks[0].getAdapter().getItem(position)).getOrderId())) {
            position++;
        }
        View row = AppRunner.shownRow(tasks[0], position);
        // The row's note is the one-key note text formatted with the reason.
        assertEquals(driver.getString(R.string.one_key_enforce_law_note, "防汛检查"),
                AppRunner.shown((TextView) row.findViewById(R.id.one_key_applynames)).getText().toString());
        assertFalse(row.findViewById(R.id.usercartime).isShown());
        assertFalse(row.findViewById(R.id.upplace).isShown());

        // While the trip is out, the dispatcher's car picker for another order leaves its car out.
        AppRunner.logIn("13800000003");
        final Activity picker = Robolectric.buildActivity(CarSelectorActivity.class).setup().get();
        // Waiting for one plate means the picker has loaded, so the next check of the other
        // plate's absence is meaningful.
        AppRunner.waitUntil(() -> AppRunner.describe(picker).contains("鄂A12345"), 10000);
        assertFalse(AppRunner.describe(picker).contains("鄂A23456"));
    }

    /** The shown list whose adapter holds the driver's tasks. */
    private static ListView taskList(View root) {
        // Depth-first search; it matches the first shown list with a non-empty adapter whose first
        // item is the two-step DriverTaskBean imported here.
        if (root instanceof ListView && root.isShown() && ((ListView) root).getAdapter() != null
                && ((ListView) root).getAdapter().getCount() > 0 && ((ListView) root).getAdapter().getItem(0) instanceof DriverTaskBean) {
            return (ListView) root;
        }
        // The instanceof test in the loop condition stops at once for a view that has no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = taskList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Store.Order routeOrder() {
        // Returns the first order in the store whose type is ONEKEY_CAR, or null before one is
        // sent. It serves both the nothing-sent check and the wait for the send.
        for (Store.Order o : store.orders) {
            if ("ONEKEY_CAR".equals(o.type)) {
                return o;
            }
        }
        return null;
    }
}
