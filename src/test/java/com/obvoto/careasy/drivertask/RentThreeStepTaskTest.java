package com.obvoto.careasy.drivertask;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.ExecuteTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.OrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rent driver's task in the three-step mode of his organisation: from his task tab he starts
 * it with the odometer reading, takes the passenger on, reaches the destination and submits the
 * end reading.
 */
@RunWith(RobolectricTestRunner.class)
public class RentThreeStepTaskTest {

    @Test
    public void driverRunsTheThreeStepsAndSubmitsTheEnd() throws Exception {
        Store store = AppRunner.server().getStore();
        final Store.Order order = new Store.Order();
        order.id = "OR9501";
        order.orderSn = "DD20261214501";
        order.organId = "RENT0001";
        order.applyUserRealName = "周租车";
        order.applyUserPhone = "13800000005";
        order.carId = "C0003";
        order.driverUserId = "U0006";
        order.status = "DISPATCHED";
        order.startTime = "2026-01-01 08:00";
        order.endTime = "2026-01-01 18:00";
        order.upPlace = "汉口火车站";
        order.downPlace = "武汉天河机场";
        store.orders.add(order);

        final Activity home = AppRunner.logIn("13800000006");
        AppRunner.tap(home, home.getString(R.string.main_tab_task));
        // the special tasks open once the company's task mode has come (the row's count shows)
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"NO_MODE".equals(CarEasyApplication.modeName);
            }
        }, 15000);
        AppRunner.tap(home, home.getString(R.string.row_rl_special));
        final Activity list = AppRunner.awaitNextScreen(10000);
        final ListView[] tasks = new ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tasks[0] = taskList(list.getWindow().getDecorView());
                return tasks[0] != null;
            }
        }, 15000);
        // a finger on the row opens the task's details, which name its car
        AppRunner.tapRow(tasks[0], 0);
        Activity details = AppRunner.awaitNextScreen(10000);
        assertEquals(OrderDetailActivity.class, details.getClass());
        assertEquals("鄂A34567", AppRunner.shown((TextView) details.findViewById(R.id.car_style)).getText().toString());
        details.finish();
        View row = AppRunner.shownRow(tasks[0], 0);
        assertEquals(home.getString(R.string.driver_task_a_not_start),
                ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        AppRunner.shown(row.findViewById(R.id.execute)).performClick();
        final Activity executed = AppRunner.awaitNextScreen(10000);
        assertEquals(ExecuteTaskActivity.class, executed.getClass());
        final TextView step = (TextView) executed.findViewById(R.id.bottom_button);
        // the organisation's task settings are loaded: the business mileage is shown
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) executed.findViewById(R.id.taskmiles)).getText().length() > 0;
            }
        }, 10000);
        // the end form (remark and submit) stays hidden until the destination is reached
        final View submit = executed.findViewById(R.id.submit);
        AppRunner.shown(step);
        assertFalse(submit.isShown());

        AppRunner.shown(step).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.current_stopwatch_number) != null;
            }
        }, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the reading's field shows under its label and says what it takes
        TextView label = (TextView) ((ViewGroup) dialog.findViewById(R.id.showmabView)).getChildAt(0);
        assertEquals(executed.getString(R.string.carmabiaoshustr), AppRunner.shown(label).getText().toString());
        EditText reading = AppRunner.shown((EditText) dialog.findViewById(R.id.current_stopwatch_number));
        assertEquals(executed.getString(R.string.edit_oil_stopwatch), reading.getHint().toString());
        reading.setText("30000");
        AppRunner.shown(dialog.findViewById(R.id.mid_btn_sure)).performClick();
        awaitStep(step, executed.getString(R.string.driver_task_a_exe_status_two));
        assertEquals("STARTED", order.status);
        assertEquals("30000", order.useRecord.get("startWatch"));

        AppRunner.shown(step).performClick();
        awaitStep(step, executed.getString(R.string.driver_task_a_exe_status_three));
        assertFalse(submit.isShown());
        assertEquals("SERVICING", order.useRecord.get("serviceStatus"));

        AppRunner.shown(step).performClick();
        final RecyclerView attrs = (RecyclerView) executed.findViewById(R.id.lv_addAttrs);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return attrs.getAdapter() != null && attrs.getAdapter().getItemCount() > 0;
            }
        }, 10000);
        assertEquals("END_SERVICE", order.useRecord.get("serviceStatus"));
        // the first setting of the organisation (seed-status.json) is the odometer reading, typed into the shown form
        AppRunner.shown(attrs);
        AppRunner.shown((EditText) attrs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextView_et)).setText("30086");
        // the company's own order takes a refuel fee, typed into the row that its setting titles
        String refuel = executed.getString(R.string.jiayoufeistr);
        EditText fee = null;
        for (int i = 0; i < attrs.getAdapter().getItemCount(); i++) {
            View item = attrs.findViewHolderForAdapterPosition(i).itemView;
            if (refuel.contentEquals(((TextView) item.findViewById(R.id.mTextView)).getText())) {
                fee = (EditText) item.findViewById(R.id.mTextView_et);
            }
        }
        AppRunner.shown(fee).setText("186.5");
        // the Trip dates row (seed-status.json) opens the start picker; its OK opens the end picker,
        // whose Cancel goes back to the start picker
        AppRunner.tap(executed, executed.getString(R.string.select_start_time_business));
        String ok = executed.getString(android.R.string.ok);
        AppRunner.tap(ShadowDialog.getLatestDialog(), ok + " >");
        Dialog end = ShadowDialog.getLatestDialog();
        AppRunner.tap(end, executed.getString(android.R.string.cancel));
        assertFalse(end.isShowing());
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        // only the start picker's OK reads "OK >"; the pair is then picked to its end
        AppRunner.tap(start, ok + " >");
        AppRunner.tap(ShadowDialog.getLatestDialog(), ok);
        AppRunner.shown((EditText) executed.findViewById(R.id.remark)).setText("乘客晚到十分钟");
        AppRunner.tap(executed, executed.getString(R.string.tijiaostr));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ENDED".equals(order.status) && executed.isFinishing();
            }
        }, 10000);
        assertEquals("30086", order.useRecord.get("endWatch"));
        assertEquals("86.0", order.useRecord.get("mile"));
        assertEquals("乘客晚到十分钟", order.useRecord.get("remark"));
        // the order keeps the refuel fee for its total
        assertEquals("186.5", order.useRecord.get("oilFee"));
        // and the Trip dates that the form shows as picked, for its return check
        TextView from = (TextView) attrs.findViewById(R.id.tv_time);
        TextView to = (TextView) attrs.findViewById(R.id.tv_time_end);
        assertTrue(from.length() > 0 && to.length() > 0);
        assertEquals(from.getText().toString(), order.useRecord.get("travelStartTime"));
        assertEquals(to.getText().toString(), order.useRecord.get("travelEndTime"));
    }

    private static void awaitStep(final TextView step, final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(step.getText());
            }
        }, 10000);
    }

    /** The shown list whose adapter holds the driver's three/four-step tasks. */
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
}
