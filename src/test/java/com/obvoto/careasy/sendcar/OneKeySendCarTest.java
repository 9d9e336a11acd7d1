/*
 * Drives the one-key send-car screen through its real UI under Robolectric and checks the order
 * that the server store records. Each screen is opened from the Travel tab menu. The test then
 * picks rows in popup lists: first a driver row, then a car whose list loads on the first tap. The
 * `store` field is shared by the test method and `sentOrder`, which scans it for the first order
 * of the one-key type. The test uses that to prove a refused submit stored nothing, and to check
 * the fields of the order that was stored.
 */
package com.obvoto.careasy.sendcar;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.sendcar.activity.GovOnekeySendCarActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Gov one-key send car: the dispatcher picks a driver and a car and the order is sent at once. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySendCarTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        // The store belongs to the server that AppRunner returns, and its orders list is read
        // directly, so assertions see what submit actually wrote rather than what the screen
        // shows.
        store = AppRunner.server().getStore();
    }

    @Test
    public void dispatcherSendsACarWithItsDriver() throws Exception {
        // The cast assumes logIn lands on the main tab activity, which openSendCar needs in order
        // to reach the Travel tab.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        final Activity screen = openSendCar(home);

        // Without a car the order is refused on the screen.
        AppRunner.shown(screen.findViewById(R.id.rl_passenger)).performClick();
        // Picks the first row of the popup the driver row just opened, so the car is the only
        // choice still missing when submit is tapped.
        pickFirstRow(latestPopup());
        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        // The refusal shows as a toast, and a null sentOrder shows no one-key order reached the
        // store.
        assertEquals(screen.getString(R.string.pleaseselectcarno), ShadowToast.getTextOfLatestToast());
        assertNull(sentOrder());

        pickFirstCar(screen);
        AppRunner.shown((AutoCompleteTextView) screen.findViewById(R.id.et_use_car_reason)).setText("会议用车");
        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        // Submit completes asynchronously, so the test polls for up to 10000 ms until an order is
        // stored and the screen is finishing, rather than checking either one right after the
        // click.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentOrder() != null && screen.isFinishing();
            }
        }, 10000);
        Store.Order order = sentOrder();
        // The expected ids follow from picking the first row in each list: the first car row must
        // carry C0001 and the first driver row U0004.
        assertEquals("C0001", order.carId);
        assertEquals("U0004", order.driverUserId);
        assertEquals("DISPATCHED", order.status);
        assertEquals("会议用车", order.reason);

        // The same car and driver, held by this open order, are refused: the screen stays and no second order is stored.
        Activity again = openSendCar(home);
        AppRunner.shown(again.findViewById(R.id.rl_passenger)).performClick();
        pickFirstRow(latestPopup());
        pickFirstCar(again);
        AppRunner.shown(again.findViewById(R.id.submit_tv)).performClick();
        // The refusal toast appears only after the submit round trip, so the test waits for its
        // exact text instead of reading the latest toast at once.
        AppRunner.waitUntil(() -> "车辆使用中".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(again.isFinishing());
        // Counting all one-key orders catches a second stored order, which sentOrder alone would
        // hide because it returns only the first match.
        assertEquals(1, store.orders.stream().filter(o -> "ONEKEY_SEND_CAR".equals(o.type)).count());
    }

    /** Opens Send a car from the Travel tab's menu and waits for its drivers to load. */
    private static Activity openSendCar(MainTabActivity home) throws Exception {
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_one_key_to_car)).performClick();
        Activity screen = AppRunner.awaitNextScreen(10000);
        assertEquals(GovOnekeySendCarActivity.class, screen.getClass());
        View driverRow = screen.findViewById(R.id.rl_passenger);
        // The driver row gets its click listener only after the drivers load, so
        // hasOnClickListeners serves as the load signal before any click is made.
        AppRunner.waitUntil(driverRow::hasOnClickListeners, 10000);
        return screen;
    }

    /** Opens the car picker, which loads its cars on the first tap, and picks the first car. */
    private static void pickFirstCar(Activity screen) throws Exception {
        // The driver popup is kept so the wait below can tell the new car popup from it, because
        // latestPopup returns the old popup until the car list has loaded and shown.
        final PopupWindow driverPopup = latestPopup();
        AppRunner.shown(screen.findViewById(R.id.rl_car)).performClick();
        AppRunner.waitUntil(() -> latestPopup() != driverPopup && latestPopup().isShowing(), 10000);
        pickFirstRow(latestPopup());
    }

    private static PopupWindow latestPopup() {
        // Robolectric tracks the most recently shown PopupWindow on the application shadow, and
        // that popup may already be dismissed, so callers check isShowing where it matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pickFirstRow(PopupWindow popup) {
        // Both pickers use lv_selector as their list, and the click goes to the row's ll_carno
        // child rather than to the row itself.
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_selector);
        View row = AppRunner.shownRow(list, 0);
        AppRunner.shown(row.findViewById(R.id.ll_carno)).performClick();
    }

    private Store.Order sentOrder() {
        // Returns the first one-key order in the store's list order, or null when there is none.
        // Any later ones are ignored, which is why the test also counts them.
        for (Store.Order o : store.orders) {
            if ("ONEKEY_SEND_CAR".equals(o.type)) {
                return o;
            }
        }
        return null;
    }
}
