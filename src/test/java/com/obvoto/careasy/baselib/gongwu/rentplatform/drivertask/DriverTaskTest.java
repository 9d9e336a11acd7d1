/*
 * Walks a driver's two-step task through its screens. setUp adds one dispatched order to the
 * store, openTask logs the driver in and opens that order's execution screen, and startDialog taps
 * start until the odometer dialog appears. The tests check three things: a start with a reading
 * sets the order to STARTED and records the reading and position; the end form records the end
 * reading, mileage and fees; and a start with an empty reading leaves the order DISPATCHED.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentDriverTaskEndSubmitActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTaskExecutedActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A driver's task from his task tab: start it with the odometer reading, end it with the end reading. */
@RunWith(RobolectricTestRunner.class)
public class DriverTaskTest {

    /**
     * The order that each test works on, added to the store in setUp; the assertions read its
     * status and useRecord as the server updates it.
     */
    private Store.Order order;

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        // Dispatched to driver U0004 with car C0001, so it is listed on that driver's task tab.
        order = new Store.Order();
        order.id = "OR9201";
        order.orderSn = "DD20261214001";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyUserRealName = "王用车";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        order.status = "DISPATCHED";
        order.startTime = "2026-01-01 08:00";
        order.endTime = "2026-01-01 18:00";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        store.orders.add(order);
    }

    /** Opens the task's execution screen from the driver's task tab (the task row's execute button). */
    private Activity openTask() throws Exception {
        // Logs in as the driver that the order names.
        final Activity home = AppRunner.logIn("13800000004");
        AppRunner.tap(home, home.getString(R.string.main_tab_task));
        // Holder array, because the anonymous Callable cannot assign a local.
        final android.widget.ListView[] tasks = new android.widget.ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tasks[0] = taskList(home.getWindow().getDecorView());
                return tasks[0] != null;
            }
        }, 10000);
        // Row 0 is the seeded order; AppRunner.shownRow supplies its row view.
        View row = AppRunner.shownRow(tasks[0], 0);
        AppRunner.shown(row.findViewById(R.id.execute_button)).performClick();
        Activity executed = AppRunner.awaitNextScreen(10000);
        assertEquals(RentTaskExecutedActivity.class, executed.getClass());
        return executed;
    }

    /** The shown list whose adapter holds the driver's tasks. */
    private static android.widget.ListView taskList(View root) {
        // Accepts only a shown ListView whose first adapter item is a DriverTaskBean, so other
        // lists on the tab are skipped; it returns null until the tasks load.
        if (root instanceof android.widget.ListView && root.isShown()
                && ((android.widget.ListView) root).getAdapter() != null
                && ((android.widget.ListView) root).getAdapter().getCount() > 0
                && ((android.widget.ListView) root).getAdapter().getItem(0) instanceof com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean) {
            return (android.widget.ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView found = taskList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps "start" until the odometer dialog shows (the position and the task settings come first). */
    private Dialog startDialog(final Activity executed) throws Exception {
        // The start button is fetched once, and each retry taps the same view.
        final View start = AppRunner.shown(executed.findViewById(R.id.start_task_btn));
        AppRunner.waitUntil(new Callable<Boolean>() {
            // Time of the last tap, kept across polls of this Callable.
            private long tapped;

            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.current_stopwatch_number) != null) {
                    return true;
                }
                // Taps again at most once every 500 ms until the latest dialog is showing with the
                // odometer field.
                if (System.currentTimeMillis() - tapped > 500) {
                    tapped = System.currentTimeMillis();
                    start.performClick();
                }
                return false;
            }
        }, 10000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void driverStartsAndEndsTheTask() throws Exception {
        final Activity executed = openTask();
        Dialog dialog = startDialog(executed);
        // Start reading 10000; the end reading 10120 later gives 120.
        AppRunner.shown((EditText) dialog.findViewById(R.id.current_stopwatch_number)).setText("10000");
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "STARTED".equals(order.status);
            }
        }, 10000);
        assertEquals("10000", order.useRecord.get("startWatch"));

        // The finish button appears only after the screen reflects the start; tapping it opens the
        // end form.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View finish = executed.findViewById(R.id.to_finish_btn);
                return finish != null && finish.isShown();
            }
        }, 5000);
        AppRunner.shown(executed.findViewById(R.id.to_finish_btn)).performClick();
        final Activity end = AppRunner.awaitNextScreen(5000);
        assertEquals(RentDriverTaskEndSubmitActivity.class, end.getClass());
        final android.support.v7.widget.RecyclerView attrs = (android.support.v7.widget.RecyclerView) end.findViewById(R.id.lv_addAttrs);
        // The form's rows load after the screen opens; waits for at least one.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return attrs.getAdapter() != null && attrs.getAdapter().getItemCount() > 0;
            }
        }, 10000);
        // the first setting of the organisation (seed-status.json) is the odometer reading, typed into the shown form
        AppRunner.shown(attrs);
        AppRunner.shown((EditText) attrs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextView_et)).setText("10120");
        // the picture setting is not shown (isShow NO): its row shows neither its title nor a field
        String hidden = end.getString(R.string.shangchuantupic);
        // the fees typed into the rows that their settings' words title: toll, parking and refuel
        java.util.Map<String, String> fees = new java.util.HashMap<>();
        fees.put("Toll fee", "48.5");
        fees.put("Parking fee", "15");
        fees.put("Refuel fee", "210.4");
        // Walks every row by adapter position; each row must be bound, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        for (int i = 0; i < attrs.getAdapter().getItemCount(); i++) {
            View item = attrs.findViewHolderForAdapterPosition(i).itemView;
            android.widget.TextView title = (android.widget.TextView) item.findViewById(R.id.mTextView);
            if (hidden.contentEquals(title.getText())) {
                assertFalse(title.isShown() || item.findViewById(R.id.mTextView_et).isShown());
            }
            // remove both finds and consumes the fee, so a title that matches no row leaves its
            // fee in the map and fails the assert after the loop.
            String fee = fees.remove(title.getText().toString());
            if (fee != null) {
                AppRunner.shown((EditText) item.findViewById(R.id.mTextView_et)).setText(fee);
            }
        }
        assertTrue(fees.isEmpty());
        AppRunner.tap(end, end.getString(R.string.submitnow));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ENDED".equals(order.status);
            }
        }, 10000);
        assertEquals("10120", order.useRecord.get("endWatch"));
        // 10120 − 10000 = 120, recorded as "120.0".
        assertEquals("120.0", order.useRecord.get("mile"));
        // the order keeps each typed fee, the refuel fee among them, for its total
        assertEquals("48.5 15 210.4", order.useRecord.get("roadFee") + " " + order.useRecord.get("stopFee") + " " + order.useRecord.get("oilFee"));
    }

    @Test
    public void theStartSendsTheCarsLongitudeAndLatitude() throws Exception {
        Activity executed = openTask();
        Dialog dialog = startDialog(executed);
        AppRunner.shown((EditText) dialog.findViewById(R.id.current_stopwatch_number)).setText("10000");
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        // Only the status is awaited; the position is then read from the same order.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "STARTED".equals(order.status);
            }
        }, 10000);
        // the stand-in's location fix (LocationClient) is 39.915119 N, 116.403963 E
        assertEquals("116.403963 39.915119", order.useRecord.get("startLng") + " " + order.useRecord.get("startLat"));
    }

    @Test
    public void startWithoutTheOdometerReadingIsRefused() throws Exception {
        Activity executed = openTask();
        Dialog dialog = startDialog(executed);
        // Confirms with the reading field left empty.
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 5000);
        // Gives any request still under way 300 ms to change the order before the checks.
        Thread.sleep(300);
        // The order stays DISPATCHED, and the dialog stays open for the reading.
        assertEquals("DISPATCHED", order.status);
        assertTrue(dialog.isShowing());
    }

    /** The first shown view with this id under root. */
    static View visible(View root, int id) {
        // Searches depth first for the first view with this id that isShown, which needs it and
        // every ancestor visible and the window attached.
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
