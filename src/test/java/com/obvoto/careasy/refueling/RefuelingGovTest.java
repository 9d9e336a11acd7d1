/*
 * Robolectric tests that drive the government refuelling screens through AppRunner against a
 * server whose Store tables each test seeds and then reads back. Each test logs in with a phone
 * number and opens a refuelling page with RefuelingScreens.openRefueling and a tab index. It then
 * taps views and uses AppRunner.waitUntil to wait for asynchronous answers before asserting on
 * rows of the "refuelOrders" table. Extra orders are copies of row OIL0001 with a new id, sn or
 * status, added before the screen opens so that its first load lists them. The checker login
 * passes, sends back and confirms orders, the driver login applies and enters refuellings
 * afterwards, and one login without the role is refused.
 */
package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.GovRefuelingMainActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailsNewActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gov refuelling: the unit's checker passes an application and sends one back; a user without the role is refused. */
@RunWith(RobolectricTestRunner.class)
public class RefuelingGovTest {

    /**
     * Fetched again before each test from AppRunner.server(), so every test seeds and reads the
     * store the running server answers from.
     */
    private Store store;

    /**
     * Must run before any test body, because the seeding and the order() and last() lookups all go
     * through this field.
     */
    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    /**
     * The first OK without a pay way only toasts and leaves OIL0001 EXAMINING. Choosing cash then
     * makes it EXAMINED with payType CASH. The copy OIL0009 is sent back with a typed reason and
     * must show on the Done tab.
     */
    @Test
    public void checkerPassesAnApplicationWithAPayWay() throws Exception {
        // A new LinkedHashMap is used so that changing id and sn leaves the original row
        // untouched; OIL0009 keeps OIL0001's status, so it is listed beside it and is the order
        // sent back later.
        Map<String, Object> other = new java.util.LinkedHashMap<>(order("OIL0001"));
        other.put("id", "OIL0009");
        other.put("sn", "JY202612140009");
        store.table("refuelOrders").add(other);
        // OIL0010 is only counted: one TOBECONFIRMED row must turn the confirm tab's title into
        // the title followed by "(1)".
        Map<String, Object> toConfirm = new java.util.LinkedHashMap<>(order("OIL0001"));
        toConfirm.put("id", "OIL0010");
        toConfirm.put("status", "TOBECONFIRMED");
        store.table("refuelOrders").add(toConfirm);
        // Tab index 2 opens the checker's list, and awaitText blocks until the order's sn is
        // rendered, returning the view that shows it.
        final Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000002"), 2);
        View row = RefuelingScreens.awaitText(main, "JY202612140001");
        // the confirm tab counts the refuelling that waits for confirmation
        RefuelingScreens.awaitText(main, main.getResources().getStringArray(R.array.refueling_check_title)[1] + "(1)");
        // rowOf climbs from the text view to its list row, which takes the click that opens the
        // detail screen.
        AppRunner.shown(RefuelingScreens.rowOf(row)).performClick();
        // Waits up to 10 s for the activity the click started; the assertion proves it is the
        // order detail screen.
        final Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(RefuelingOrderDetailsNewActivity.class, detail.getClass());
        // The positive button only becomes visible once the detail has loaded, so the click waits
        // for it.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.positive_btn).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        AppRunner.shown(detail.findViewById(R.id.positive_btn)).performClick();
        // Runs the pending main-thread work so that the pay-way dialog exists before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with no pay way chosen must give the car_easy_refueling_way toast and leave the
        // status at EXAMINING.
        AppRunner.shown(dialog.findViewById(R.id.ok)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(detail.getString(R.string.car_easy_refueling_way), ShadowToast.getTextOfLatestToast());
        assertEquals("EXAMINING", order("OIL0001").get("status"));

        // The same dialog stays open after the refused OK, so the cash button and OK are tapped on
        // it again.
        AppRunner.shown(dialog.findViewById(R.id.cash_rb)).performClick();
        AppRunner.shown(dialog.findViewById(R.id.ok)).performClick();
        // The status update arrives asynchronously, so the row is polled until EXAMINED before its
        // payType is checked.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "EXAMINED".equals(order("OIL0001").get("status"));
            }
        }, 10000);
        assertEquals("CASH", order("OIL0001").get("payType"));

        // the other is sent back with a reason, which the order keeps; the Done tab names the step
        AppRunner.shown(RefuelingScreens.shownRow(main, "JY202612140009")).performClick();
        final Activity toSendBack = AppRunner.awaitNextScreen(10000);
        // Like the positive button, the send-back button only shows after the detail loads.
        AppRunner.waitUntil(() -> toSendBack.findViewById(R.id.negative_btn).getVisibility() == View.VISIBLE, 10000);
        AppRunner.shown(toSendBack.findViewById(R.id.negative_btn)).performClick();
        Dialog sendBack = ShadowDialog.getLatestDialog();
        // The reason typed here must come back unchanged as the order's checkNote once its status
        // turns REJECT.
        AppRunner.shown((EditText) sendBack.findViewById(R.id.input_reason_et)).setText("油卡余额不足");
        AppRunner.shown(sendBack.findViewById(R.id.ok)).performClick();
        AppRunner.waitUntil(() -> "REJECT".equals(order("OIL0009").get("status")), 10000);
        assertEquals("油卡余额不足", order("OIL0009").get("checkNote"));
        // Selects index 2 of the check titles, and shownRow finds the row whose text is the
        // send_back_car string.
        RefuelingScreens.tapTab(main, main.getResources().getStringArray(R.array.refueling_check_title), 2);
        View done = RefuelingScreens.shownRow(main, main.getString(R.string.send_back_car));
        // The sn_num check ties that Done row to OIL0009 rather than to any other order.
        assertEquals("JY202612140009", ((TextView) done.findViewById(R.id.sn_num)).getText().toString());
    }

    /**
     * OIL0010, with its own sn, waits for confirmation. From the confirm tab the detail's positive
     * button opens a confirm screen, whose modify link opens a form where litres 38 and amount 280
     * are entered. Confirming then stores both values and the status FINISHED.
     */
    @Test
    public void checkerCorrectsARefuellingOnItsModifyFormAndConfirmsIt() throws Exception {
        Map<String, Object> toConfirm = new java.util.LinkedHashMap<>(order("OIL0001"));
        toConfirm.put("id", "OIL0010");
        toConfirm.put("sn", "JY202612140010");
        toConfirm.put("status", "TOBECONFIRMED");
        store.table("refuelOrders").add(toConfirm);
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000002"), 2);
        // The shown tab reads with its count, so the text with "(1)" is what tapTab must match, at
        // index 1; index 0 is only a filler.
        String toConfirmTab = main.getResources().getStringArray(R.array.refueling_check_title)[1] + "(1)";
        RefuelingScreens.awaitText(main, toConfirmTab);
        RefuelingScreens.tapTab(main, new String[] {"", toConfirmTab}, 1);
        AppRunner.shown(RefuelingScreens.shownRow(main, "JY202612140010")).performClick();
        final Activity detail = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> detail.findViewById(R.id.positive_btn).getVisibility() == View.VISIBLE, 10000);
        AppRunner.shown(detail.findViewById(R.id.positive_btn)).performClick();
        final Activity confirm = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(confirm, "JY202612140010");
        AppRunner.shown(confirm.findViewById(R.id.modify_tv)).performClick();
        final Activity modify = AppRunner.awaitNextScreen(10000);
        // the form holds the refuelling's reading; he gives the litres and corrects the amount
        RefuelingScreens.awaitText(modify, "12500");
        AppRunner.shown((EditText) modify.findViewById(R.id.amount_oils_edt)).setText("38");
        AppRunner.shown((EditText) modify.findViewById(R.id.show_real_fee_edt)).setText("280");
        AppRunner.shown(modify.findViewById(R.id.submit_btn)).performClick();
        // The form finishes itself after the submit, so isFinishing marks that its result is
        // ready.
        AppRunner.waitUntil(modify::isFinishing, 10000);
        // The finished form's result code and intent are handed to the confirm screen by hand with
        // receiveResult; without this the confirm screen never gets the corrected values.
        shadowOf(confirm).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        AppRunner.shown(confirm.findViewById(R.id.positive_btn)).performClick();
        // FINISHED with amount "280" and volume "38" shows that the values from the modify form
        // were sent with the confirmation.
        AppRunner.waitUntil(() -> "FINISHED".equals(order("OIL0010").get("status")), 10000);
        assertEquals("280", order("OIL0010").get("oilAmount"));
        assertEquals("38", order("OIL0010").get("oilVolume"));
    }

    /**
     * The first submit with nothing chosen toasts selectcarno. With the form filled but no photo
     * it toasts upload_oil_stopwatch. With a receipt photo, confirming adds one EXAMINING row,
     * which the driver's order list and the checker's detail both show.
     */
    @Test
    public void driverAppliesForFuel() throws Exception {
        // the unit wants a photo of the receipt with each refuelling
        store.find("oilSettings", "organId", "GOV0001").put("oilUploadImg", "YES");
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 1);
        RefuelingScreens.awaitText(main, "陈司机");
        AppRunner.shown(main.findViewById(R.id.submit_btn)).performClick();
        // The empty form is stopped at the car choice, before any other field is checked.
        assertEquals(main.getString(R.string.selectcarno), ShadowToast.getTextOfLatestToast());

        // the cars come with the form's data, after the driver's name: a tap before them finds none
        AppRunner.waitUntil(() -> {
            AppRunner.shown(main.findViewById(R.id.rl_car)).performClick();
            android.widget.PopupWindow cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return cars != null && cars.isShowing();
        }, 10000);
        // Taps the first car in the popup through its ll_patrolline view.
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        // pick opens each picker and confirms what it offers; the untouched time is checked
        // against today below.
        RefuelingScreens.pick(main.findViewById(R.id.time_tv));
        RefuelingScreens.pick(main.findViewById(R.id.company_tv));
        RefuelingScreens.pick(main.findViewById(R.id.oils_tv));
        AppRunner.shown((EditText) main.findViewById(R.id.stopwatch_et)).setText("31000");
        // the amount chips stand below the fold of the form: the form scrolls to them
        AppRunner.tap(main, main.getString(R.string.refueling_fee_unit, "350"));
        AppRunner.shown(main.findViewById(R.id.submit_btn)).performClick();
        // The filled form without a photo is still refused, because of the setting made at the
        // start.
        assertEquals(main.getString(R.string.upload_oil_stopwatch), ShadowToast.getTextOfLatestToast());
        RefuelingScreens.pickReceiptPhoto((android.widget.GridView) main.findViewById(R.id.pic_grid_view));
        // The row count is taken just before the final submit, so the wait below sees exactly one
        // new row and last() returns it.
        final int before = store.table("refuelOrders").size();
        // latestDialogWith runs the submit click and returns the dialog's submit_dialog view,
        // which is clicked to confirm.
        RefuelingScreens.latestDialogWith(R.id.submit_dialog, () -> AppRunner.shown(main.findViewById(R.id.submit_btn)).performClick()).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("refuelOrders").size() == before + 1;
            }
        }, 10000);
        assertEquals("EXAMINING", last().get("status"));
        assertEquals("350", last().get("oilAmount"));
        assertEquals("鄂A12345", last().get("carNo"));
        assertEquals("U0004", last().get("driverUserId"));
        assertEquals("31000", last().get("mile"));
        // the time picker, confirmed untouched, gives the current time
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), String.valueOf(last().get("oilTime")).substring(0, 10));

        // the driver finds it among his orders
        Activity orders = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 3);
        RefuelingScreens.tapTab(orders, new String[] {"", orders.getString(R.string.allorder)}, 1);
        AppRunner.shown(RefuelingScreens.shownRow(orders, String.valueOf(last().get("sn"))));

        // the checker sees the receipt in the application's detail
        Activity checks = RefuelingScreens.openRefueling(AppRunner.logIn("13800000002"), 2);
        AppRunner.shown(RefuelingScreens.shownRow(checks, String.valueOf(last().get("sn")))).performClick();
        Activity detail = AppRunner.awaitNextScreen(10000);
        android.widget.GridView receipt = detail.findViewById(R.id.pic_grid_view);
        AppRunner.waitUntil(() -> receipt.getAdapter() != null && receipt.getAdapter().getCount() == 1, 10000);
        // The grid sits in a folded section, so the fold is tapped open before shown checks the
        // grid.
        AppRunner.shown(detail.findViewById(R.id.apply_fold_layout)).performClick();
        AppRunner.shown(receipt);
    }

    /**
     * After the car is picked, the last reading is 12300, so typing 12000 must raise the
     * refueling_compile_miles_hint toast.
     */
    @Test
    public void driverIsWarnedWhileTypingAReadingNotAboveTheLastOne() throws Exception {
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 1);
        RefuelingScreens.awaitText(main, "陈司机");
        AppRunner.waitUntil(() -> {
            AppRunner.shown(main.findViewById(R.id.rl_car)).performClick();
            android.widget.PopupWindow cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return cars != null && cars.isShowing();
        }, 10000);
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        // the car's last refuelling read 12300
        AppRunner.waitUntil(() -> "12300".equals(((TextView) main.findViewById(R.id.last_stopwatch_tv)).getText().toString()), 10000);
        AppRunner.shown((EditText) main.findViewById(R.id.stopwatch_et)).setText("12000");
        // the reading is checked once the typing has paused
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.refueling_compile_miles_hint), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The driver enters a past refuelling through the supplement menu. Without a photo the submit
     * toasts upload_oil_stopwatch; with one, confirming adds a row awaiting confirmation that
     * stores the photo, station, amount, car and reading.
     */
    @Test
    public void driverEntersARefuellingAfterwards() throws Exception {
        // the unit wants a photo of the receipt with each refuelling
        store.find("oilSettings", "organId", "GOV0001").put("oilUploadImg", "YES");
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 1);
        RefuelingScreens.awaitText(main, "陈司机");
        AppRunner.tap(main, main.getString(R.string.refueling_supplement_menu));
        final Activity supplement = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(supplement, "陈司机");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The car field is tapped again on each poll until the car list has loaded and a
                // popup exists.
                AppRunner.shown(supplement.findViewById(R.id.show_car_no_tv)).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        }, 10000);
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        RefuelingScreens.pick(supplement.findViewById(R.id.show_time_tv));
        RefuelingScreens.pick(supplement.findViewById(R.id.show_company_tv));
        // Picks the station whose name is checked as oilStationName below.
        RefuelingScreens.pick(supplement.findViewById(R.id.station_image));
        RefuelingScreens.pick(supplement.findViewById(R.id.show_oils_tv));
        AppRunner.shown((EditText) supplement.findViewById(R.id.amount_oils_edt)).setText("40");
        AppRunner.shown((EditText) supplement.findViewById(R.id.miles_edt)).setText("31000");
        AppRunner.shown((EditText) supplement.findViewById(R.id.show_real_fee_edt)).setText("320");
        // Counted before the submits, so the refused first submit and the accepted second one are
        // told apart by one new row.
        final int before = store.table("refuelOrders").size();
        AppRunner.shown(supplement.findViewById(R.id.submit_btn)).performClick();
        assertEquals(supplement.getString(R.string.upload_oil_stopwatch), ShadowToast.getTextOfLatestToast());
        RefuelingScreens.pickReceiptPhoto((android.widget.GridView) supplement.findViewById(R.id.pic_grid_view));
        RefuelingScreens.latestDialogWith(R.id.confirm_btn, () -> AppRunner.shown(supplement.findViewById(R.id.submit_btn)).performClick()).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("refuelOrders").size() == before + 1;
            }
        }, 10000);
        assertEquals("TOBECONFIRMED", last().get("status"));
        // A non-empty imgUrlStr shows that the picked photo was uploaded and linked to the row.
        assertTrue(!String.valueOf(last().get("imgUrlStr")).isEmpty());
        assertEquals("中国石化东湖加油站", last().get("oilStationName"));
        assertEquals("320", last().get("oilAmount"));
        // No pay way is tapped on this form, so OILCARD is the form's default.
        assertEquals("OILCARD", last().get("payType"));
        assertEquals("鄂A12345", last().get("carNo"));
        assertEquals("31000", last().get("mile"));
    }

    /**
     * The driver confirms the entry and closes the dialog at once; one row must still be added and
     * the screen must finish.
     */
    @Test
    public void driverClosesTheConfirmationOfARefuellingEnteredAfterwardsWhileItIsSent() throws Exception {
        Activity main = RefuelingScreens.openRefueling(AppRunner.logIn("13800000004"), 1);
        RefuelingScreens.awaitText(main, "陈司机");
        AppRunner.tap(main, main.getString(R.string.refueling_supplement_menu));
        final Activity supplement = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(supplement, "陈司机");
        AppRunner.waitUntil(() -> {
            AppRunner.shown(supplement.findViewById(R.id.show_car_no_tv)).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }, 10000);
        RefuelingScreens.pickFirstRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_patrolline);
        RefuelingScreens.pick(supplement.findViewById(R.id.show_time_tv));
        RefuelingScreens.pick(supplement.findViewById(R.id.show_company_tv));
        RefuelingScreens.pick(supplement.findViewById(R.id.station_image));
        RefuelingScreens.pick(supplement.findViewById(R.id.show_oils_tv));
        AppRunner.shown((EditText) supplement.findViewById(R.id.amount_oils_edt)).setText("40");
        AppRunner.shown((EditText) supplement.findViewById(R.id.miles_edt)).setText("31000");
        AppRunner.shown((EditText) supplement.findViewById(R.id.show_real_fee_edt)).setText("320");
        final int before = store.table("refuelOrders").size();
        // The confirm button is returned unclicked, and cancel is taken from the same dialog, so
        // both views exist before either click.
        View confirm = RefuelingScreens.latestDialogWith(R.id.confirm_btn, () -> AppRunner.shown(supplement.findViewById(R.id.submit_btn)).performClick());
        View cancel = AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn));
        // he confirms and closes the dialog at once, before the answer has come
        confirm.performClick();
        cancel.performClick();
        // Both must hold: closing the dialog stops neither the sent entry nor the screen's exit.
        AppRunner.waitUntil(() -> store.table("refuelOrders").size() == before + 1 && supplement.isFinishing(), 10000);
        assertEquals("31000", last().get("mile"));
    }

    /**
     * The last row of refuelOrders is the one the newest submit appended; on an empty table
     * get(-1) throws.
     */
    private Map<String, Object> last() {
        java.util.List<Map<String, Object>> rows = store.table("refuelOrders");
        return rows.get(rows.size() - 1);
    }

    /**
     * A login without the gov refuelling role asks for the screen, gets the oil_fail toast and no
     * screen.
     */
    @Test
    public void aUserWithoutTheRoleIsRefused() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        RefuelingNavigator.navigateGovRefueling(home, "0", "0", 1);
        // a toast that an earlier test's late answer shows may come first: wait for the refusal
        final String refused = home.getString(R.string.oil_fail);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
        // No activity must have been started by the navigation.
        assertNull(AppRunner.nextScreen());
    }

    /**
     * Looks the row up by id on every call, so each read sees its fields as they are at that
     * moment.
     */
    Map<String, Object> order(String id) {
        return store.find("refuelOrders", "id", id);
    }
}
