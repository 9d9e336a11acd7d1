/*
 * Robolectric tests of the rent platform's driver screens, run against the Store of AppRunner's
 * server and checked through the "refuelOrders" table. One test finishes the approved order
 * OIL0101 through an input dialog, and one enters a past refuelling paid in cash. Two more build
 * an application with openApplyFormWithCarTimeAndCompany followed by submitApplication, which must
 * be called in that order on the same screen. They differ only in a station name typed between the
 * two calls.
 */
package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RentRefuelingMainActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rent refuelling: the driver refuels his approved order, applies for fuel, and enters a refuelling made earlier. */
@RunWith(RobolectricTestRunner.class)
public class RefuelingRentTest {

    /**
     * Fetched again before each test; order() and the row counts read through it.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    /**
     * The driver opens OIL0101 from his order list, fills fee 210, litres 27.5 and reading 9100
     * with a receipt photo, and the order must turn FINISHED with those values.
     */
    @Test
    public void driverRefuelsHisApprovedOrder() throws Exception {
        Activity home = AppRunner.logIn("13800000006");
        RefuelingNavigator.navigateRefuelingMain(home, "0", "0", 1);
        Activity main = AppRunner.awaitNextScreen(10000);
        assertEquals(RentRefuelingMainActivity.class, main.getClass());
        RefuelingScreens.awaitText(main, "吴师傅");
        AppRunner.shown(main.findViewById(R.id.order_rl)).performClick();
        View row = RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "ZL202612140101"));
        AppRunner.shown(row.findViewById(R.id.sure_button)).performClick();
        // Runs the pending main-thread work so the input dialog exists before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        final Dialog input = ShadowDialog.getLatestDialog();
        AppRunner.shown((EditText) input.findViewById(R.id.gasoline_fee)).setText("210");
        AppRunner.shown((EditText) input.findViewById(R.id.gasoline_num)).setText("27.5");
        AppRunner.shown((EditText) input.findViewById(R.id.miles_edt)).setText("9100");
        RefuelingScreens.pickReceiptPhoto((GridView) input.findViewById(R.id.picgridview));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tapped until the upload is done and the button takes the tap; the sent form closes the dialog
                if (input.isShowing() && input.findViewById(R.id.finish_input_exe_bt).isClickable()) {
                    AppRunner.shown(input.findViewById(R.id.finish_input_exe_bt)).performClick();
                }
                return "FINISHED".equals(order().get("status"));
            }
        }, 15000);
        assertEquals("210", order().get("oilAmount"));
        assertEquals("27.5", order().get("oilVolume"));
    }

    @Test
    public void driverAppliesForFuelForHisCompanysCar() throws Exception {
        Activity main = openApplyFormWithCarTimeAndCompany();
        Map<String, Object> applied = submitApplication(main);
        // The new row must be marked as the rent platform's and tied to the company car C0003 and
        // the driver U0006.
        assertEquals("RENT", applied.get("platform"));
        assertEquals("EXAMINING", applied.get("status"));
        assertEquals("C0003", applied.get("carId"));
        assertEquals("U0006", applied.get("driverUserId"));
        assertEquals("200", applied.get("oilAmount"));
        assertEquals("9300", applied.get("mile"));
        // the time picker, confirmed untouched, gives the current time
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), String.valueOf(applied.get("oilTime")).substring(0, 10));
    }

    @Test
    public void driverAppliesForFuelTypingTheStationsName() throws Exception {
        Activity main = openApplyFormWithCarTimeAndCompany();
        // he types the name of the company's station instead of picking it from the list
        AppRunner.shown((EditText) main.findViewById(R.id.station_tv)).setText("中国石化汉口加油站");
        Map<String, Object> applied = submitApplication(main);
        assertEquals("中国石化汉口加油站", applied.get("oilStationName"));
        // The stored station id and company key show the typed name was matched to a station on
        // record.
        assertEquals("ST0003", applied.get("oilStationId"));
        assertEquals("SINOPEC", applied.get("companyKey"));
    }

    /**
     * A past refuelling entered with cash, 180 yuan and the time the page opened on must be stored
     * as awaiting confirmation with those values.
     */
    @Test
    public void driverEntersARefuellingAfterwardsPaidInCash() throws Exception {
        // the car's last refuelling, whose reading the form shows once the car's information for the
        // form's time has come (an answer that finds none would clear an oil type picked meanwhile)
        Map<String, Object> earlier = new java.util.LinkedHashMap<>(order());
        // OIL0109 is a finished copy of OIL0101 with reading 8600, the value the form must show
        // before the oil is picked.
        earlier.put("id", "OIL0109");
        earlier.put("status", "FINISHED");
        earlier.put("oilTime", "2020-01-02 08:30");
        earlier.put("mile", "8600");
        store.table("refuelOrders").add(earlier);
        Activity home = AppRunner.logIn("13800000006");
        RefuelingNavigator.navigateRefuelingMain(home, "0", "0", 1);
        Activity main = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(main, "吴师傅");
        AppRunner.tap(main, main.getString(R.string.refueling_supplement_menu));
        final Activity supplement = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(supplement, "吴师傅");
        // the page opens on the time now, which he keeps
        String opened = ((TextView) AppRunner.shown(supplement.findViewById(R.id.show_time_tv))).getText().toString();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppRunner.shown(supplement.findViewById(R.id.show_car_no_tv)).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        }, 10000);
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        RefuelingScreens.pick(supplement.findViewById(R.id.show_company_tv));
        // The oil type is picked only after 8600 has shown, so the car information's answer can no
        // longer clear it.
        RefuelingScreens.awaitText(supplement, "8600");
        AppRunner.shown((EditText) supplement.findViewById(R.id.show_real_fee_edt)).setText("180");
        // Choosing cash here is what makes the stored payType CASH.
        AppRunner.tap(supplement, supplement.getString(R.string.car_easy_refueling_way_money));
        AppRunner.shown((EditText) supplement.findViewById(R.id.amount_oils_edt)).setText("24");
        RefuelingScreens.pick(supplement.findViewById(R.id.show_oils_tv));
        AppRunner.shown((EditText) supplement.findViewById(R.id.miles_edt)).setText("9400");
        final int before = store.table("refuelOrders").size();
        RefuelingScreens.latestDialogWith(R.id.confirm_btn, () -> AppRunner.shown(supplement.findViewById(R.id.submit_btn)).performClick()).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("refuelOrders").size() == before + 1;
            }
        }, 10000);
        // The new row is the one at the old size's index, since the store appends it.
        Map<String, Object> entered = store.table("refuelOrders").get(before);
        assertEquals("TOBECONFIRMED", entered.get("status"));
        assertEquals("CASH", entered.get("payType"));
        assertEquals("180", entered.get("oilAmount"));
        assertEquals(opened, entered.get("oilTime"));
    }

    /**
     * Row OIL0101, looked up again on each call so its current status is read.
     */
    private Map<String, Object> order() {
        return store.find("refuelOrders", "id", "OIL0101");
    }

    /** The rent driver's application form, his car, the time and the oil company picked. */
    private Activity openApplyFormWithCarTimeAndCompany() throws Exception {
        Activity home = AppRunner.logIn("13800000006");
        RefuelingNavigator.navigateRefuelingMain(home, "0", "0", 1);
        Activity main = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(main, "吴师傅");
        // The car field is tapped once, with no retry, and the latest popup is read right after.
        AppRunner.shown(main.findViewById(R.id.rl_car)).performClick();
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        RefuelingScreens.pick(main.findViewById(R.id.time_tv));
        RefuelingScreens.pick(main.findViewById(R.id.company_tv));
        return main;
    }

    /** Picks the oil, gives the reading 9300 and 200 yuan, submits and confirms; the stored application. */
    private Map<String, Object> submitApplication(final Activity main) throws Exception {
        // The oil is picked here, after the company chosen in openApplyFormWithCarTimeAndCompany.
        RefuelingScreens.pick(main.findViewById(R.id.oils_tv));
        AppRunner.shown((EditText) main.findViewById(R.id.stopwatch_et)).setText("9300");
        // an amount chip, below the fold of the form
        AppRunner.tap(main, main.getString(R.string.refueling_fee_unit, "200"));
        // Counted just before the submit, so the wait sees the one new row, and get(before)
        // returns it.
        final int before = store.table("refuelOrders").size();
        // The submit opens a dialog whose submit_dialog view is clicked to confirm.
        RefuelingScreens.latestDialogWith(R.id.submit_dialog, () -> AppRunner.shown(main.findViewById(R.id.submit_btn)).performClick()).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("refuelOrders").size() == before + 1;
            }
        }, 10000);
        return store.table("refuelOrders").get(before);
    }
}
