package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.chatui.activity.ChatActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskEndSubmitActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.fragment.HistoryTaskFragment;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The gov driver's task list (the gov workbench's "driver task" entry): start a task, end it with the odometer. */
@RunWith(RobolectricTestRunner.class)
public class GovDriverTaskTest {

    /**
     * The order seeded for each test; it is the same object held in the store's list, so the app's
     * changes to it can be asserted directly.
     */
    private Store.Order order;

    @Before
    public void setUp() throws Exception {
        order = new Store.Order();
        order.id = "OR9301";
        order.orderSn = "GW20261214001";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        // The order starts out dispatched, which makes it a pending task with an execute button in
        // the driver's task list.
        order.status = "DISPATCHED";
        order.startTime = "2026-01-01 08:00";
        order.endTime = "2026-01-01 18:00";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        AppRunner.server().getStore().orders.add(order);
    }

    /** Logs the gov driver in, opens his task list and taps the task's execute button: the start screen. */
    public static Activity openTask() throws Exception {
        // Logs in as the gov driver and starts the task list directly, without going through a
        // menu.
        Activity home = AppRunner.logIn("13800000004");
        DriverTaskOrderListActivity.startTaskList(home);
        final Activity list = AppRunner.awaitNextScreen(20000);
        // A one-element array lets the anonymous Callable hand the found list back out.
        final ListView[] tasks = new ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is found by its item type and searched again on each poll, until the
                // tasks have loaded.
                tasks[0] = taskList(list.getWindow().getDecorView(), DriverTaskBean.class);
                return tasks[0] != null;
            }
        }, 20000);
        // Scrolls the row holding the first DriverTaskBean into view, then taps its execute
        // button.
        View row = AppRunner.shownRow(tasks[0], firstRow(tasks[0], DriverTaskBean.class));
        AppRunner.shown(row.findViewById(R.id.execute_button)).performClick();
        Activity executed = AppRunner.awaitNextScreen(20000);
        assertEquals(DriverTaskExecutedActivity.class, executed.getClass());
        return executed;
    }

    /**
     * Returns the index of the first adapter item of the given type, or 0 when there is none,
     * including when the list is empty.
     */
    public static int firstRow(ListView list, Class<?> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Searches depth-first for a ListView whose adapter is set and holds at least one item of the
     * given type. Empty or unloaded lists do not match, so polling on this helper waits for data
     * to load.
     */
    public static ListView taskList(View root, Class<?> type) {
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (type.isInstance(list.getAdapter().getItem(i))) {
                    return list;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = taskList(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the task with this odometer reading (the start dialog), then opens the end screen. */
    public static Activity startAndOpenEnd(final Activity executed, final Store.Order order, String reading) throws Exception {
        // "start" wants the position first (a toast until then): tap until the odometer dialog shows
        AppRunner.waitUntil(new Callable<Boolean>() {
            // The last tap time starts at 0, so the first poll taps at once; after that, a tap
            // comes at most every 500 ms.
            private long tapped;

            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The start dialog is recognised by its odometer field, because other dialogs or
                // toasts may appear first.
                if (d != null && d.isShowing() && d.findViewById(R.id.current_stopwatch_number) != null) {
                    return true;
                }
                if (System.currentTimeMillis() - tapped > 500) {
                    tapped = System.currentTimeMillis();
                    AppRunner.shown(executed.findViewById(R.id.start_task_btn)).performClick();
                }
                return false;
            }
        }, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.shown((EditText) dialog.findViewById(R.id.current_stopwatch_number)).setText(reading);
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        // The start counts as done only once the store's order is STARTED and the finish button is
        // shown.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View finish = executed.findViewById(R.id.to_finish_btn);
                return "STARTED".equals(order.status) && finish != null && finish.isShown();
            }
        }, 20000);
        // The app stores the start reading in the order's use record under "startWatch".
        assertEquals(reading, order.useRecord.get("startWatch"));
        return openEnd(executed);
    }

    /** Taps "finish" on the started task's screen: the end screen, once the organisation's end settings have come. */
    public static Activity openEnd(Activity executed) throws Exception {
        // Tapping finish opens the end screen, and its mileage field fills in only after the
        // organisation's end settings have arrived.
        AppRunner.shown(executed.findViewById(R.id.to_finish_btn)).performClick();
        final Activity end = AppRunner.awaitNextScreen(20000);
        assertEquals(DriverTaskEndSubmitActivity.class, end.getClass());
        // the organisation's end settings have come: the task mileage shows
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.widget.TextView) end.findViewById(R.id.taskmiles)).getText().length() > 0;
            }
        }, 20000);
        return end;
    }

    @Test
    public void driverStartsAndEndsTheTask() throws Exception {
        // Traced: a start reading of 5000 and an end reading of 5086 give a mileage of 5086 - 5000
        // = 86, stored as "86.0".
        Activity end = startAndOpenEnd(openTask(), order, "5000");
        AppRunner.shown((EditText) end.findViewById(R.id.stopwatch_et)).setText("5086");
        AppRunner.shown((EditText) end.findViewById(R.id.transit_fees)).setText("62.5");
        AppRunner.shown((EditText) end.findViewById(R.id.parking_fee)).setText("20");
        AppRunner.shown((EditText) end.findViewById(R.id.addoil_fee)).setText("135.8");
        AppRunner.tap(end, end.getString(R.string.submitnow));
        // The end is submitted asynchronously, so the test waits for the store's order to become
        // ENDED before checking its use record.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ENDED".equals(order.status);
            }
        }, 20000);
        assertEquals("5086", order.useRecord.get("endWatch"));
        assertEquals("86.0", order.useRecord.get("mile"));
        // the fees that the order's total adds up: toll, parking and the refuel fee
        assertEquals("62.5 20 135.8", order.useRecord.get("roadFee") + " " + order.useRecord.get("stopFee") + " " + order.useRecord.get("oilFee"));
    }

    /** The Tasks tab (the organisation's easy mode): the task row's chat icon opens the group of its driver and passenger, open for writing. */
    @Test
    public void theChatOpensFromTheTaskRow() throws Exception {
        // The Tasks tab on the home screen lists the rentplatform DriverTaskBean type, not the
        // gongwuplatform one used by the task list screen.
        final Activity home = AppRunner.logIn("13800000004");
        AppRunner.tap(home, home.getString(R.string.main_tab_task));
        final ListView[] tasks = new ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tasks[0] = taskList(home.getWindow().getDecorView(), com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean.class);
                return tasks[0] != null;
            }
        }, 20000);
        View row = AppRunner.shownRow(tasks[0], firstRow(tasks[0], com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean.class));
        AppRunner.shown(row.findViewById(R.id.iv_chat)).performClick();
        Activity chat = AppRunner.awaitNextScreen(10000);
        assertEquals(ChatActivity.class, chat.getClass());
        // The chat title joins the driver's and the passenger's names.
        assertEquals("陈司机、王用车", AppRunner.shown((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        // A shown input field means the chat is open for writing.
        AppRunner.shown(chat.findViewById(R.id.chat_input));
    }

    /** A driver who also dispatches: Workbench → Driver tasks → Past tasks lists his ended task and the past mileage. */
    @Test
    public void pastTasksListTheEndedTask() throws Exception {
        // The order is reassigned to the driver who also dispatches, and marked ended with a
        // mileage, before login, so the first load of past tasks includes it.
        order.driverUserId = "U0009";
        order.status = "ENDED";
        order.useRecord.put("mile", "45");
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_driver_task));
        final Activity list = AppRunner.awaitNextScreen(20000);
        assertEquals(DriverTaskOrderListActivity.class, list.getClass());
        // The Past tasks tab is tapped by its title.
        com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarBookingTest.tapTab(list, list.getString(R.string.historytask));
        final ListView[] tasks = new ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tasks[0] = taskList(list.getWindow().getDecorView(), DriverTaskBean.class);
                return tasks[0] != null;
            }
        }, 20000);
        View row = AppRunner.shownRow(tasks[0], firstRow(tasks[0], DriverTaskBean.class));
        assertEquals("GW20261214001", AppRunner.shown((TextView) row.findViewById(R.id.sn_name)).getText().toString());
        // A mileage of "45" is shown with two decimals followed by the km unit.
        assertEquals("45.00" + list.getString(R.string.km),
                AppRunner.shown((TextView) list.findViewById(R.id.gongli)).getText().toString());
    }

    /** Past tasks empty at first: the load-failure layout's reload button loads the task that has ended since. */
    @Test
    public void pastTasksReloadButtonLoadsAgain() throws Exception {
        // The order stays dispatched here, so the Past tasks page first loads with nothing to show
        // and offers its reload button.
        order.driverUserId = "U0009";
        order.useRecord.put("mile", "45");
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_driver_task));
        final Activity list = AppRunner.awaitNextScreen(20000);
        com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarBookingTest.tapTab(list, list.getString(R.string.historytask));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reload button is searched for only inside the Past tasks fragment, and it
                // must be shown.
                return shownView(pastTasks(list), R.id.loadagain) != null;
            }
        }, 20000);
        // The order is ended only after the empty page has shown, so only the reload can bring it
        // in.
        order.status = "ENDED";
        shownView(pastTasks(list), R.id.loadagain).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taskList(pastTasks(list), DriverTaskBean.class) != null;
            }
        }, 20000);
    }

    /** The Past tasks page's view. */
    private static View pastTasks(Activity list) {
        // Returns the view of the first HistoryTaskFragment, or null before that fragment exists.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryTaskFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The shown view with this id under root, else null. */
    private static View shownView(View root, int id) {
        // A null root gives null, so polls can run before the Past tasks page has been created.
        if (root == null) {
            return null;
        }
        // Searches depth-first for a view with this id that is shown.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void endReadingBelowTheStartIsRefused() throws Exception {
        Activity end = startAndOpenEnd(openTask(), order, "5000");
        // An end reading of 4990 is below the start reading of 5000, so the submit must be
        // refused.
        AppRunner.shown((EditText) end.findViewById(R.id.stopwatch_et)).setText("4990");
        AppRunner.tap(end, end.getString(R.string.submitnow));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal toast is matched by its opening text only.
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().startsWith("结束码表数不能小于开始码表数");
            }
        }, 20000);
        // A refused end leaves the order started.
        assertEquals("STARTED", order.status);
    }
}
