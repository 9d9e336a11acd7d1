package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelEvaluateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelChooseCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelFinishActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Green travel (shared new-energy cars) from the order lists: taking, driving and returning a car; rating a finished trip. */
@RunWith(RobolectricTestRunner.class)
public class GreenTravelTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
        // The finished trip, found in the history list by its via address; it has no rating yet,
        // so its detail leads on to the rating screen.
        Store.Order trip = new Store.Order();
        trip.id = "GR9001";
        trip.organId = "GOV0001";
        trip.applyUserId = "U0001";
        trip.applyAuthId = "A0001";
        trip.status = "ENDED";
        trip.carId = "C0002";
        trip.applySn = "SQ20261212301";
        trip.orderEntry = "GREEN_LOGISTICS_CAR";
        trip.startTime = "2026-12-12 14:00";
        trip.endTime = "2026-12-12 16:00";
        // The list rows show this via address, which is how rowShowing finds the order.
        trip.addressJson = "[{\"type\":\"VIA\",\"address\":\"光谷充电站\",\"lat\":\"30.5050\",\"lng\":\"114.4000\"}]";
        store.orders.add(trip);
        // Approved and waiting for a car: its row opens the car-choosing screen.
        Store.Order approved = new Store.Order();
        approved.id = "GR9002";
        approved.organId = "GOV0001";
        approved.applyUserId = "U0001";
        approved.applyAuthId = "A0001";
        approved.status = "WAIT_DISPATCH";
        approved.applySn = "SQ20261214302";
        approved.orderEntry = "GREEN_LOGISTICS_CAR";
        approved.startTime = "2026-12-15 10:00";
        approved.endTime = "2026-12-15 12:00";
        approved.addressJson = "[{\"type\":\"VIA\",\"address\":\"汉口站\",\"lat\":\"30.6180\",\"lng\":\"114.2550\"}]";
        store.orders.add(approved);
    }

    @Test
    public void applicantTakesANearbyCarDrivesItAndReturnsIt() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        // Runs the tasks queued on the main looper so the tab switch has taken effect before its
        // ll_gw_doing view is clicked.
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        // A one-element array carries the found row out of the anonymous Callable, which can only
        // capture effectively final locals.
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is searched for again on each poll, since the list fills in after the
                // server answers.
                row[0] = rowShowing(AppRunner.shown(orders.getWindow().getDecorView()), "汉口站");
                return row[0] != null;
            }
        }, 10000);
        AppRunner.shown(row[0].findViewById(R.id.detailes)).performClick();

        final Activity cars = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The nearby car list has loaded once this plate is shown; a submit before that
                // would have no car to take.
                return AppRunner.describe(cars).contains("鄂A0E001");
            }
        }, 10000);
        // Taking the car dispatches the order with that car and marks the car busy in the store,
        // as the assertions after the wait check.
        AppRunner.shown(cars.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("GR9002").status);
            }
        }, 10000);
        assertEquals("GC001", store.order("GR9002").carId);
        assertEquals("BUSY", store.find("greenCars", "id", "GC001").get("status"));
        // Starting use moves the order to STARTED; the return-car view appears only after that, so
        // the wait checks both.
        AppRunner.shown(cars.findViewById(R.id.start_use_car_submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "STARTED".equals(store.order("GR9002").status)
                        && cars.findViewById(R.id.iv_return_car).isShown();
            }
        }, 10000);
        AppRunner.shown(cars.findViewById(R.id.iv_return_car)).performClick();
        // The return goes through the dialog's bt_cancle button; the order must then end and the
        // car become free again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancle).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ENDED".equals(store.order("GR9002").status);
            }
        }, 10000);
        assertEquals("FREE", store.find("greenCars", "id", "GC001").get("status"));
    }

    @Test
    public void carChosenOnAnOrdersScreenGoesToThatOrderAfterAnotherOrdersScreenWasOpened() throws Exception {
        // A second order waiting for a car, added only for this test, so that its car screen can
        // be opened over the first one.
        Store.Order other = new Store.Order();
        other.id = "GR9003";
        other.organId = "GOV0001";
        other.applyUserId = "U0001";
        other.applyAuthId = "A0001";
        other.status = "WAIT_DISPATCH";
        other.applySn = "SQ20261214303";
        other.orderEntry = "GREEN_LOGISTICS_CAR";
        store.orders.add(other);
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowShowing(AppRunner.shown(orders.getWindow().getDecorView()), "汉口站");
                return row[0] != null;
            }
        }, 10000);
        AppRunner.shown(row[0].findViewById(R.id.detailes)).performClick();
        final Activity cars = AppRunner.awaitNextScreen(5000);
        // The other order's message opens its own car screen; the user goes back from it.
        GreenTravelChooseCarActivity.launch(cars, "GR9003", "SQ20261214303", "1");
        AppRunner.awaitNextScreen(5000).onBackPressed();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(cars).contains("鄂A0E001");
            }
        }, 10000);
        // Submitting on the first screen must dispatch its own order and leave the other order
        // untouched in WAIT_DISPATCH.
        AppRunner.shown(cars.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("GR9002").status);
            }
        }, 10000);
        assertEquals("WAIT_DISPATCH", store.order("GR9003").status);
    }

    @Test
    public void applicantRatesTheCarOfAFinishedTrip() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        ShadowLooper.idleMainLooper();
        // The ended trip is listed in the history list.
        AppRunner.shown(home.findViewById(R.id.ll_gw_history)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowShowing(AppRunner.shown(orders.getWindow().getDecorView()), "光谷充电站");
                return row[0] != null;
            }
        }, 10000);
        AppRunner.shown(row[0].findViewById(R.id.detailes)).performClick();

        final Activity trip = AppRunner.awaitNextScreen(5000);
        assertEquals(GreenTravelFinishActivity.class, trip.getClass());
        // The finished trip opens its rating screen by itself while the trip is unrated.
        final Activity rating = AppRunner.awaitNextScreen(10000);
        assertEquals(GreenTravelEvaluateActivity.class, rating.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView state = (TextView) trip.findViewById(R.id.tv_eva);
                return state.getText().toString().equals(trip.getString(R.string.evlthissever));
            }
        }, 10000);
        // Picks four stars (child index 3) and submits with no tag and no comment.
        AppRunner.shown(((ViewGroup) rating.findViewById(R.id.starRatingView)).getChildAt(3)).performClick();
        AppRunner.shown(rating.findViewById(R.id.login_button)).performClick();
        // Runs the queued main-looper work so the toast from the refused submit is posted before
        // it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(rating.getString(R.string.stags_or_content_is_null), ShadowToast.getTextOfLatestToast());
        // The refused submit must store nothing and leave the rating screen open.
        assertTrue(store.order("GR9001").evaluation.isEmpty() && !rating.isFinishing());
        // A comment alone is enough for the next submit to go through.
        AppRunner.shown((EditText) rating.findViewById(R.id.containsEmojiEditText)).setText("车很干净");
        AppRunner.shown(rating.findViewById(R.id.login_button)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rating.isFinishing();
            }
        }, 10000);
        Store.Order order = store.order("GR9001");
        // Four stars are stored as the key FOUR_STAR rather than a number; after the rating, the
        // trip screen's rating line switches to the rated text.
        assertEquals("FOUR_STAR", order.evaluation.get("evaluateKey"));
        assertEquals("车很干净", order.evaluation.get("evaluateContent"));
        assertEquals(trip.getString(R.string.evlthissever1),
                ((TextView) trip.findViewById(R.id.tv_eva)).getText().toString());
    }

    /** The row of an order list under this view that shows this text (a list on the pager's other page is not shown). */
    private static View rowShowing(View view, String text) {
        if (view instanceof ListView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            ListView list = (ListView) view;
            // Rows are taken by adapter position, from the first one after the headers, not from
            // the laid-out children; a list without an adapter yields no rows.
            for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // shownRow may give null for a position, and such a row is skipped.
                View row = AppRunner.shownRow(list, i);
                if (row != null && row.findViewById(R.id.detailes) != null && shows(row, text)) {
                    return row;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A plain view, or a list with no matching row, gives null, and the search goes on with
        // the next sibling.
        return null;
    }

    /**
     * True when this view or any view under it is a TextView containing the text; a partial match
     * counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
