/*
 * Drives the patrol-car screen under Robolectric against the stub server's Store. A patrol line is
 * picked first, then a car from a second popup, then a staff chip, and the submit must leave a
 * started ONEKEY_PATROL_CAR order. The second test clears the car search after choosing, which
 * drops the car and the staff, and checks that choosing both again still puts the staff on the
 * trip. awaitRows waits for a popup list of a given size, latestPopup gives the most recent popup,
 * and patrolTrip finds the stored order.
 */
package com.obvoto.careasy.patrolcar;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.patrolcar.activity.PatrolCarActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patrol car: pick a patrol line, a car and the patrol staff; the patrol trip starts at once. */
@RunWith(RobolectricTestRunner.class)
public class PatrolCarTest {

    /**
     * Store of the stub server, read after the submit to find the patrol order.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Taken before each test, so patrolTrip reads the same Store object.
        store = AppRunner.server().getStore();
    }

    @Test
    public void patrolTripStartsWithTheChosenLineCarAndStaff() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000008");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_one_key_patrol)).performClick();
        final Activity screen = AppRunner.awaitNextScreen(10000);
        assertEquals(PatrolCarActivity.class, screen.getClass());
        // A car can't be chosen before a patrol line.
        AppRunner.shown(screen.findViewById(R.id.car_rl)).performClick();
        assertEquals(screen.getString(R.string.plsselectroadling), ShadowToast.getTextOfLatestToast());

        AppRunner.shown(screen.findViewById(R.id.lroadine_rl)).performClick();
        // The line popup must reach exactly two rows before a row is tapped.
        ListView lines = awaitRows(latestPopup(), 2);
        // Row 1 is the line whose name is later asserted as the trip's note, 东湖绿道巡查线.
        AppRunner.shown(AppRunner.shownRow(lines, 1).findViewById(R.id.ll_patrolline)).performClick();

        // The line popup is remembered. Car clicks repeat until a different popup is the latest
        // one, meaning the car list opened.
        final PopupWindow linePopup = latestPopup();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppRunner.shown(screen.findViewById(R.id.car_rl)).performClick();
                return latestPopup() != linePopup;
            }
        }, 10000);
        ListView cars = awaitRows(latestPopup(), 2);
        AppRunner.shown(AppRunner.shownRow(cars, 1).findViewById(R.id.ll_carno)).performClick();
        ViewGroup staff = (ViewGroup) screen.findViewById(R.id.userperson_flow_layout);
        // The first staff chip is chosen; its user U0001 is later expected in ycrJson.
        AppRunner.shown(staff.getChildAt(0).findViewById(R.id.textView)).performClick();
        // Nothing is stored before the submit.
        assertNull(patrolTrip());

        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patrolTrip() != null && screen.isFinishing();
            }
        }, 10000);
        // The order must carry car C0002 from row 1, status STARTED, and the line name as its
        // note.
        Store.Order trip = patrolTrip();
        assertEquals("C0002", trip.carId);
        assertEquals("STARTED", trip.status);
        assertEquals("东湖绿道巡查线", trip.note);
        assertTrue(trip.ycrJson, trip.ycrJson.contains("U0001"));
    }

    @Test
    public void staffChosenAgainAfterClearingTheCarSearchGoWithTheTrip() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000008");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_one_key_patrol)).performClick();
        final Activity screen = AppRunner.awaitNextScreen(10000);
        // The line list opens empty until the lines have come, so it is opened again until it shows them.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppRunner.shown(screen.findViewById(R.id.lroadine_rl)).performClick();
                // The popup must exist and its list be shown; an empty early popup fails the check
                // and the click is repeated.
                return latestPopup() != null && latestPopup().getContentView().findViewById(R.id.lv_selector).isShown();
            }
        }, 10000);
        ListView lines = awaitRows(latestPopup(), 2);
        AppRunner.shown(AppRunner.shownRow(lines, 1).findViewById(R.id.ll_patrolline)).performClick();
        final PopupWindow linePopup = latestPopup();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppRunner.shown(screen.findViewById(R.id.car_rl)).performClick();
                // Besides being a new popup, the car list must be shown before rows are awaited.
                return latestPopup() != linePopup && latestPopup().getContentView().findViewById(R.id.lv_selector).isShown();
            }
        }, 10000);
        // This popup is kept. After car_rl is clicked again below, the same object's content is
        // read, so the test relies on the screen reusing it.
        PopupWindow carPopup = latestPopup();
        ListView cars = awaitRows(carPopup, 2);
        AppRunner.shown(AppRunner.shownRow(cars, 1).findViewById(R.id.ll_carno)).performClick();
        ViewGroup staff = (ViewGroup) screen.findViewById(R.id.userperson_flow_layout);
        AppRunner.shown(staff.getChildAt(0).findViewById(R.id.textView)).performClick();

        // The clear button of the car search drops the car and the staff; both are chosen again.
        AppRunner.shown(screen.findViewById(R.id.car_rl)).performClick();
        // Text is typed first so the clear button has a search to clear.
        AppRunner.shown((EditText) carPopup.getContentView().findViewById(R.id.query_Complete_tv)).setText("鄂A");
        AppRunner.shown(carPopup.getContentView().findViewById(R.id.search_clear)).performClick();
        TextView chosenStaff = (TextView) screen.findViewById(R.id.selecteduserperson);
        // After clearing, the chosen-staff text is empty.
        assertEquals("", chosenStaff.getText().toString());
        // The cleared search lists both cars again, and row 1 is chosen once more.
        cars = awaitRows(carPopup, 2);
        AppRunner.shown(AppRunner.shownRow(cars, 1).findViewById(R.id.ll_carno)).performClick();
        TextView firstStaff = (TextView) staff.getChildAt(0).findViewById(R.id.textView);
        AppRunner.shown(firstStaff).performClick();
        // The chosen-staff text now equals the tapped chip's text.
        assertEquals(firstStaff.getText().toString(), chosenStaff.getText().toString());

        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patrolTrip() != null && screen.isFinishing();
            }
        }, 10000);
        // The staff chosen the second time, U0001, reach the stored trip.
        assertTrue(patrolTrip().ycrJson, patrolTrip().ycrJson.contains("U0001"));
    }

    /**
     * Waits until the popup's list has an adapter with exactly count rows, then returns that list.
     */
    private static ListView awaitRows(final PopupWindow popup, final int count) throws Exception {
        final ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_selector);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        }, 10000);
        return list;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the first ONEKEY_PATROL_CAR order in Store order, or null. It does not filter by
     * user.
     */
    private Store.Order patrolTrip() {
        for (Store.Order o : store.orders) {
            if ("ONEKEY_PATROL_CAR".equals(o.type)) {
                return o;
            }
        }
        return null;
    }
}
