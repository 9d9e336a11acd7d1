/*
 * Drives the driver's side of refuelling order JY202612140002 against the test server's store.
 * Each test logs in as the driver, opens the refuelling screen through RefuelingScreens, taps the
 * order row's button and fills the execute screen. The driver enters amount and litres, then picks
 * a receipt photo. A poll clicks the finish button once it becomes clickable until the stored
 * order OIL0002 is FINISHED. The second test also enters the receivable, checks the discount rate
 * derived from it and sets the phone's position in system properties; a finally block clears them
 * for later tests.
 */
package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.activity.RefuelingExecuteTaskActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Gov refuelling, the driver's side: he refuels his approved order with amount, litres and the receipt photo. */
@RunWith(RobolectricTestRunner.class)
public class RefuelingExecuteTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void driverRefuelsHisApprovedOrder() throws Exception {
        // The test logs in as the driver and opens the refuelling screen with RefuelingScreens,
        // passing 3.
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 3);
        // Waits for the order number to show, then takes the list row holding it so its own button
        // can be tapped.
        View row = RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "JY202612140002"));
        AppRunner.shown(row.findViewById(R.id.sure_button)).performClick();
        final Activity execute = AppRunner.awaitNextScreen(10000);
        assertEquals(RefuelingExecuteTaskActivity.class, execute.getClass());
        // Runs the tasks posted to the main looper so the order's prefilled values are in place
        // before they are asserted.
        ShadowLooper.idleMainLooper();
        // The order's oil type and mileage are filled in; the driver gives amount and litres.
        assertEquals("95#汽油", ((TextView) execute.findViewById(R.id.oil_type_tv)).getText().toString());
        assertEquals("30200", ((EditText) execute.findViewById(R.id.miles_edt)).getText().toString());
        AppRunner.shown((EditText) execute.findViewById(R.id.gasoline_fee)).setText("380");
        AppRunner.shown((EditText) execute.findViewById(R.id.gasoline_num)).setText("48.6");
        // Lets the tasks posted by the text changes run before the finish button's state is
        // checked.
        ShadowLooper.idleMainLooper();
        // Without the receipt photo the task can't be submitted.
        assertFalse(execute.findViewById(R.id.finish_input_exe_bt).isClickable());

        RefuelingScreens.pickReceiptPhoto((GridView) execute.findViewById(R.id.picgridview));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button turns clickable only after the photo is handled, so each poll clicks
                // it if it is clickable and the wait ends when the stored status reads FINISHED.
                if (execute.findViewById(R.id.finish_input_exe_bt).isClickable()) {
                    AppRunner.shown(execute.findViewById(R.id.finish_input_exe_bt)).performClick();
                }
                return "FINISHED".equals(order().get("status"));
            }
        }, 15000);
        // The entered amount, litres and prefilled mileage are stored as the same strings.
        assertEquals("380", order().get("oilAmount"));
        assertEquals("48.6", order().get("oilVolume"));
        assertEquals("30200", order().get("mile"));
    }

    @Test
    public void driverSlipsADecimalPointIntoTheReceivableAndFinishes() throws Exception {
        // the phone stands at the station
        System.setProperty("baidu.location.latitude", "30.5928");
        System.setProperty("baidu.location.longitude", "114.3055");
        try {
            Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 3);
            View row = RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "JY202612140002"));
            AppRunner.shown(row.findViewById(R.id.sure_button)).performClick();
            final Activity execute = AppRunner.awaitNextScreen(10000);
            ShadowLooper.idleMainLooper();
            AppRunner.shown((EditText) execute.findViewById(R.id.gasoline_fee)).setText("380");
            AppRunner.shown((EditText) execute.findViewById(R.id.gasoline_num)).setText("48.6");
            // he starts the receivable amount with a decimal point, then types it
            EditText receivable = AppRunner.shown((EditText) execute.findViewById(R.id.supposed_gasoline_fee));
            // A lone "." must leave the discount empty instead of failing as a number.
            receivable.setText(".");
            TextView discount = execute.findViewById(R.id.zhekoulv_et);
            assertEquals("", discount.getText().toString());
            receivable.setText("400");
            // The discount is amount over receivable as a percentage: 380 / 400 = 0.95, shown as
            // "95".
            assertEquals("95", discount.getText().toString());

            RefuelingScreens.pickReceiptPhoto((GridView) execute.findViewById(R.id.picgridview));
            // the station's address comes with the phone's position
            final EditText address = execute.findViewById(R.id.show_oil_address_edt);
            // The finish waits for the address so the submitted order carries the station
            // position.
            AppRunner.waitUntil(() -> !address.getText().toString().isEmpty(), 10000);
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (execute.findViewById(R.id.finish_input_exe_bt).isClickable()) {
                        AppRunner.shown(execute.findViewById(R.id.finish_input_exe_bt)).performClick();
                    }
                    return "FINISHED".equals(order().get("status"));
                }
            }, 15000);
            assertEquals("400", order().get("amountReceivable"));
            assertEquals("95", order().get("discountRate"));
            assertEquals("30.5928", order().get("stationLatitude"));
            assertEquals("114.3055", order().get("stationLongitude"));
        } finally {
            // Cleared in finally so the position can't leak into later tests, even when an
            // assertion fails.
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }

    /**
     * Looks the order up by id on each call, so every assertion reads the store's current record.
     */
    private Map<String, Object> order() {
        return store.find("refuelOrders", "id", "OIL0002");
    }
}
