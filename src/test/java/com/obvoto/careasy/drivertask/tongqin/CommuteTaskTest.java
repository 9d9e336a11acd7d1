/*
 * Robolectric tests that walk a commuter-bus driver from login to the commute task screens and
 * check the task statuses kept in the server's store. openCurrentTasks is the shared start: it
 * logs in, opens the workbench's driver tasks, taps the current-task category once its label
 * carries "(2)", and waits until the task list holds exactly two rows. Each test then taps a row's
 * execute button and accepts the confirmation dialog through confirmDialog. It reads the resulting
 * state back with status. A test that seeds the store must do it before openCurrentTasks, so the
 * app loads the seeded state.
 */
package com.obvoto.careasy.drivertask.tongqin;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.activity.CommuteTaskExecutedActivity;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A commuter-bus driver starts and ends his shift task from the commute task list. */
@RunWith(RobolectricTestRunner.class)
public class CommuteTaskTest {

    /**
     * Taken in setUp before each test; status reads the same store the tests seed.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
    }

    private String status(String taskId) {
        // Looks up the "commuteTasks" row by its driverTaskId, for example "DT001". String.valueOf
        // turns a null status into the text "null", so assertEquals reports a mismatch instead of
        // throwing.
        Map<String, Object> task = server.getStore().find("commuteTasks", "driverTaskId", taskId);
        return String.valueOf(task.get("status"));
    }

    private static void confirmDialog() {
        // getLatestDialog returns whichever dialog opened last, so this must run only after the
        // app has shown its confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.shown(dialog.findViewById(R.id.bt_sure)).performClick();
    }

    /**
     * The commuter-bus driver's current commute tasks (his two shifts of today): from the
     * workbench's driver tasks, the commute row that shows his two open tasks.
     */
    private ListView openCurrentTasks() throws Exception {
        Activity home = AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_driver_task));
        final Activity categories = AppRunner.awaitNextScreen(10000);
        // The row is matched by its full label, the current-task text followed by "(2)", so it is
        // found only once the count of open tasks has loaded as two.
        final String commute = categories.getString(R.string.currenttask) + "(2)";
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the count reaches the label later than the screen opens.
                return AppRunner.describe(categories).contains(commute);
            }
        }, 10000);
        AppRunner.tap(categories, commute);
        Activity tasks = AppRunner.awaitNextScreen(10000);
        final ListView list = (ListView) tasks.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both tests rely on rows 0 and 1 being the two shifts, so the wait asks for
                // exactly two.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }, 10000);
        return list;
    }

    @Test
    public void aSecondTaskCannotStartWhileOneRuns() throws Exception {
        // the morning task already runs (started on another phone)
        server.getStore().find("commuteTasks", "driverTaskId", "DT001").put("status", "START");
        ListView list = openCurrentTasks();
        // Row 1 is the evening task, DT002, checked at the end of this test.
        AppRunner.shown(AppRunner.shownRow(list, 1).findViewById(R.id.execute_button)).performClick();
        // the app asks to stop the running task first and opens that one, not the evening task
        confirmDialog();
        Activity executed = AppRunner.awaitNextScreen(10000);
        // The screen that opens belongs to the running task, and DT002 stays WAITSTART, so the
        // second task never started.
        assertEquals("DT001", executed.getIntent().getStringExtra("driver_task_id"));
        assertEquals("WAITSTART", status("DT002"));
    }

    @Test
    public void driverStartsAndEndsTheShiftTask() throws Exception {
        final ListView list = openCurrentTasks();
        AppRunner.shown(AppRunner.shownRow(list, 0).findViewById(R.id.execute_button)).performClick();

        final Activity executed = AppRunner.awaitNextScreen(10000);
        assertEquals(CommuteTaskExecutedActivity.class, executed.getClass());
        // The start button appears only after the page has loaded the task.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return executed.findViewById(R.id.start_task_btn) != null;
            }
        }, 10000);
        AppRunner.shown(executed.findViewById(R.id.start_task_btn)).performClick();
        confirmDialog();
        // The finish button appears only once the page has switched to its end state after the
        // confirmed start.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return executed.findViewById(R.id.to_finish_btn) != null;
            }
        }, 10000);
        assertEquals("START", status("DT001"));
        // the start page has made way for the end page
        assertNull(executed.findViewById(R.id.start_task_btn));
        // Show more: the stop list shows each of the shift's stops at once, every row laid out on the page
        AppRunner.tap(executed, executed.getString(R.string.drivertask_show_more_less));
        ListView stops = AppRunner.shown((ListView) executed.findViewById(R.id.station_list_view));
        assertEquals(5, stops.getAdapter().getCount());
        // A child count equal to the adapter's five means every stop row is laid out at once, not
        // just the ones that fit.
        assertEquals(5, stops.getChildCount());
        for (int i = 0; i < stops.getChildCount(); i++) {
            AppRunner.shown(stops.getChildAt(i));
        }
        // the last stop says so
        assertEquals(executed.getString(R.string.drivertask_terminal_station),
                AppRunner.shown((TextView) stops.getChildAt(4).findViewById(R.id.terminal_station_tv)).getText().toString());

        AppRunner.shown(executed.findViewById(R.id.to_finish_btn)).performClick();
        confirmDialog();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return executed.isFinishing();
            }
        }, 10000);
        assertEquals("END", status("DT001"));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ended task leaves the current list, so two rows become one.
                return list.getAdapter().getCount() == 1;
            }
        }, 10000);
    }
}
