/*
 * Runs a rent driver's tasks through the task tab: one allocation order made ready in the store,
 * and business-trip orders added to it. Each test seeds the store first. Then openCategory logs in
 * and opens the category's list, executeFirst opens the first task's execution screen, start types
 * the start reading and moves on to the end screen, and awaitEnded polls the same Store.Order
 * until it is ENDED. The assertions read back the readings, mileage and position that the server
 * recorded in the order's useRecord. Two further tests check the trip detail's flight number and
 * the history page's spinner when there is no network.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.DiaoboDriverTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.RentDiaoboDriverTaskEndSubmitActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.RentDiaoboTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.RentSiDaoDriverTaskEndSubmitActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.RentSiDaoTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.SiDaoDriverTaskTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rent driver's allocation tasks (an allocation order that the dispatcher agreed to with him as
 * driver) and business-trip tasks, from the categories of his task tab: list, start, end.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocationAndTripTaskTest {

    /**
     * Taken from the running server before each test; the tests add orders or edit records in it
     * before the app loads them.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    /** Logs the rent driver in, opens his task tab and, once the row counts one open task, taps it by its word: its task list. */
    private Activity openCategory(final int word, final int count) throws Exception {
        // Every test uses this one driver account, so each seeded task names driver U0006.
        final Activity home = AppRunner.logIn("13800000006");
        AppRunner.tap(home, home.getString(R.string.main_tab_task));
        // The category row's counter must read exactly "1" before the tap, which shows that the
        // seeded task has loaded; any other count keeps the wait going for up to 15 s.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View shown = visible(home.getWindow().getDecorView(), count);
                return shown != null && "1".equals(((android.widget.TextView) shown).getText().toString());
            }
        }, 15000);
        // The row is found by its label text, so word is a string resource id and count is a view
        // id.
        AppRunner.tap(home, home.getString(word));
        return AppRunner.awaitNextScreen(20000);
    }

    /** Taps the execute button of the first task of the list screen: the execution screen. */
    private Activity executeFirst(final Activity list) throws Exception {
        // One-element array, because the anonymous Callable cannot assign a local; it stores the
        // list it finds here.
        final ListView[] tasks = new ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tasks[0] = taskList(list.getWindow().getDecorView());
                return tasks[0] != null;
            }
        }, 20000);
        // Row 0 is the only task that the category counted.
        AppRunner.shown(AppRunner.shownRow(tasks[0], 0).findViewById(R.id.execute_button)).performClick();
        return AppRunner.awaitNextScreen(20000);
    }

    /** Starts with this odometer reading in the start dialog, waits for the order to start, taps finish. */
    private Activity start(final Activity executed, String reading, final Store.Order task) throws Exception {
        // "start" wants the position first (a toast until then): tap until the odometer dialog shows
        AppRunner.waitUntil(new Callable<Boolean>() {
            // Time of the last tap, kept in the Callable across polls.
            private long tapped;

            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.current_stopwatch_number) != null) {
                    return true;
                }
                // Taps at most once every 500 ms while the position loads, so each tap after the
                // toast has time to reach the dialog.
                if (System.currentTimeMillis() - tapped > 500) {
                    tapped = System.currentTimeMillis();
                    AppRunner.shown(executed.findViewById(R.id.start_task_btn)).performClick();
                }
                return false;
            }
        }, 20000);
        // The latest dialog is the odometer dialog that the loop just saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.shown((EditText) dialog.findViewById(R.id.current_stopwatch_number)).setText(reading);
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View finish = executed.findViewById(R.id.to_finish_btn);
                // The wait needs both the server status and the finish button, so the screen has
                // caught up with the start before finish is tapped.
                return "STARTED".equals(task.status) && finish != null && finish.isShown();
            }
        }, 20000);
        // The reading typed in the dialog is stored as the order's start reading, the same string.
        assertEquals(reading, task.useRecord.get("startWatch"));
        AppRunner.shown(executed.findViewById(R.id.to_finish_btn)).performClick();
        return AppRunner.awaitNextScreen(20000);
    }

    private void awaitEnded(final Store.Order task) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // task is the object the store holds, so the server's status change shows here
                // without a new lookup.
                return "ENDED".equals(task.status);
            }
        }, 20000);
    }

    @Test
    public void allocationTaskIsListedStartedAndEnded() throws Exception {
        // Puts the allocation order in the state that the dispatcher's agreement leaves: one car,
        // one driver and status CONFIRMED.
        Map<String, Object> allocation = store.find("allocationOrders", "orderId", "AL0001");
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", "C0003");
        car.put("carNo", "鄂A34567");
        Map<String, Object> driver = new LinkedHashMap<>();
        driver.put("driverUserId", "U0006");
        driver.put("driverUserRealName", "吴师傅");
        // Wrapped in ArrayList because singletonList returns an immutable list.
        allocation.put("orderCarList", new ArrayList<>(Collections.singletonList(car)));
        allocation.put("orderDriverList", new ArrayList<>(Collections.singletonList(driver)));
        allocation.put("status", "CONFIRMED");

        Activity list = openCategory(R.string.row_rl_diaobo, R.id.tv_diaobo_count);
        assertEquals(DiaoboDriverTaskHomePageActivity.class, list.getClass());
        Activity executed = executeFirst(list);
        assertEquals(RentDiaoboTaskExecutedActivity.class, executed.getClass());
        // the task of the driver named first on the order
        Store.Order task = (Store.Order) store.find("allocationTasks", "id", "AL0001-1").get("task");
        // The task carries the car that was put on the order.
        assertEquals("C0003", task.carId);
        // Start reading 20000; the end reading typed below gives the mileage.
        final Activity end = start(executed, "20000", task);
        assertEquals(RentDiaoboDriverTaskEndSubmitActivity.class, end.getClass());
        final android.support.v7.widget.RecyclerView attrs = (android.support.v7.widget.RecyclerView) end.findViewById(R.id.lv_addAttrs);
        // The end form's rows come from the organisation's settings and load after the screen
        // opens; waits until the adapter has at least one.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return attrs.getAdapter() != null && attrs.getAdapter().getItemCount() > 0;
            }
        }, 20000);
        // the first setting of the organisation (seed-status.json) is the odometer reading, typed into the shown form
        AppRunner.shown(attrs);
        // 20045 − 20000 = 45, which the order records as mile "45.0".
        AppRunner.shown((EditText) attrs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextView_et)).setText("20045");
        AppRunner.tap(end, end.getString(R.string.submitnow));
        awaitEnded(task);
        assertEquals("45.0", task.useRecord.get("mile"));
    }

    @Test
    public void businessTripTaskIsListedStartedAndEnded() throws Exception {
        // A dispatched business trip of RENT0001 for driver U0006 and car C0004; DISPATCHED makes
        // it the one open trip task that the counter shows.
        Store.Order task = new Store.Order();
        task.id = "OR9401";
        task.type = "BIZ_TRAVEL";
        task.orderSn = "SL20261214001";
        task.organId = "RENT0001";
        task.applyUserRealName = "周租车";
        task.carId = "C0004";
        task.driverUserId = "U0006";
        task.status = "DISPATCHED";
        task.startTime = "2026-01-01 08:00";
        task.endTime = "2026-01-03 18:00";
        task.upPlace = "汉口火车站";
        task.downPlace = "宜昌东站";
        // Added to the store's orders before login, so the task tab's first load sees it.
        store.orders.add(task);

        Activity list = openCategory(R.string.sidao_drivertask, R.id.tv_travel_count);
        assertEquals(SiDaoDriverTaskTaskHomePageActivity.class, list.getClass());
        // the list is titled as the row that opened it
        assertEquals(list.getString(R.string.sidao_drivertask), ((android.widget.TextView) list.getActionBar()
                .getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
        Activity executed = executeFirst(list);
        assertEquals(RentSiDaoTaskExecutedActivity.class, executed.getClass());
        Activity end = start(executed, "8000", task);
        assertEquals(RentSiDaoDriverTaskEndSubmitActivity.class, end.getClass());
        // the end reading is typed into the field that asks for it
        EditText reading = AppRunner.shown((EditText) end.findViewById(R.id.current_stopwatch_number));
        // The end field's hint must be the edit_oil_stopwatch text.
        assertEquals(end.getString(R.string.edit_oil_stopwatch), String.valueOf(reading.getHint()));
        reading.setText("8320");
        AppRunner.tap(end, end.getString(R.string.tijiaostr));
        awaitEnded(task);
        // 8320 − 8000 = 320, recorded as "320.0".
        assertEquals("320.0", task.useRecord.get("mile"));
    }

    @Test
    public void startSendsTheDriversPositionAsLatitudeAndLongitude() throws Exception {
        // The same trip without names or places, since only the position matters here.
        Store.Order task = new Store.Order();
        task.id = "OR9402";
        task.type = "BIZ_TRAVEL";
        task.orderSn = "SL20261214002";
        task.organId = "RENT0001";
        task.carId = "C0004";
        task.driverUserId = "U0006";
        task.status = "DISPATCHED";
        task.startTime = "2026-01-01 08:00";
        task.endTime = "2026-01-03 18:00";
        store.orders.add(task);

        Activity executed = executeFirst(openCategory(R.string.sidao_drivertask, R.id.tv_travel_count));
        // The start sends the position along with the reading; the end screen that start returns
        // is not used.
        start(executed, "8000", task);
        // the stand-in's device position (LocationClient's default, central Beijing)
        assertEquals("39.915119", task.useRecord.get("startLat"));
        assertEquals("116.403963", task.useRecord.get("startLng"));
    }

    /** A business trip whose order names a flight: its detail shows the flight in the passenger card. */
    @Test
    public void aBusinessTripsDetailShowsItsFlightNumber() throws Exception {
        // tripTask gives a dispatched trip; the flight number is the only field added.
        Store.Order task = tripTask("OR9403");
        task.flightTrainNumber = "MU2501";
        store.orders.add(task);

        final Activity list = openCategory(R.string.sidao_drivertask, R.id.tv_travel_count);
        final ListView[] tasks = new ListView[1];
        // Lambda form of the same wait as in executeFirst; the assignment inside it stores the
        // list it finds.
        AppRunner.waitUntil(() -> (tasks[0] = taskList(list.getWindow().getDecorView())) != null, 20000);
        // item_root_ll is the row body, not its execute button, so the tap opens the detail
        // screen.
        AppRunner.shown(AppRunner.shownRow(tasks[0], 0).findViewById(R.id.item_root_ll)).performClick();
        Activity detail = AppRunner.awaitNextScreen(20000);
        assertEquals("MU2501", AppRunner.shown((android.widget.TextView) detail.findViewById(R.id.sidao_flight_or_train)).getText().toString());
    }

    /** Opening the history of business trips without a network stops the spinner that the opening started. */
    @Test
    public void theTripHistoryWithoutNetworkStopsItsSpinner() throws Exception {
        store.orders.add(tripTask("OR9404"));
        final Activity list = openCategory(R.string.sidao_drivertask, R.id.tv_travel_count);
        // Robolectric's shadow makes the connectivity manager report no active network from here
        // on.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opening the history tab starts its load; idling the looper runs what that load posted.
        AppRunner.tap(list, list.getString(R.string.historytask));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.support.v4.widget.SwipeRefreshLayout spinner = null;
        // Scans every fragment; the last history fragment found supplies the swipe container.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment.RentSiDaoHistoryTaskFragment) {
                spinner = (android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_container);
            }
        }
        // The load that found no network must have turned the spinner off.
        assertFalse(spinner.isRefreshing());
    }

    private static Store.Order tripTask(String id) {
        Store.Order task = new Store.Order();
        task.id = id;
        task.type = "BIZ_TRAVEL";
        // Appends the id from its sixth character on: "OR9403" adds "3" and "OR9404" adds "4"; an
        // id shorter than five characters throws StringIndexOutOfBoundsException.
        task.orderSn = "SL2026121400" + id.substring(5);
        task.organId = "RENT0001";
        task.carId = "C0004";
        task.driverUserId = "U0006";
        task.status = "DISPATCHED";
        task.startTime = "2026-01-01 08:00";
        task.endTime = "2026-01-03 18:00";
        return task;
    }

    /**
     * Searches depth first for the first shown ListView whose first row is a DriverTaskBean; it
     * returns null while the list is empty or still loading, and the callers' waits retry.
     */
    private static ListView taskList(View root) {
        if (root instanceof ListView && root.isShown() && ((ListView) root).getAdapter() != null
                && ((ListView) root).getAdapter().getCount() > 0
                && ((ListView) root).getAdapter().getItem(0) instanceof DriverTaskBean) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = taskList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View visible(View root, int id) {
        // Searches depth first for the first view with this id that isShown, which needs the view
        // and every ancestor visible and the window attached.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visible(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
