package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity.NewEmergencyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.library.imageselector.PhotoUploadTest;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.Store;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Emergency dispatch from the dispatcher's workbench: an incomplete form is not sent; a full one
 * sends the car at once, with the applicant's dispatch message.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    /**
     * Logs in, taps the workbench tab and the emergency menu entry, and fails at once unless the
     * next screen is NewEmergencyActivity. The final idle lets the screen's posted setup run
     * before the caller touches its views.
     */
    private static Activity openEmergency() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_emergency));
        final Activity emergency = AppRunner.awaitNextScreen(5000);
        assertEquals(NewEmergencyActivity.class, emergency.getClass());
        ShadowLooper.idleMainLooper();
        return emergency;
    }

    @Test
    public void anIncompleteEmergencyFormIsNotSent() throws Exception {
        Store store = AppRunner.server().getStore();
        Activity emergency = openEmergency();
        // Counts orders only after the screen is open, so only an order created by the submit tap
        // below could change the count.
        int orders = store.orders.size();
        // Clears earlier toasts so the wait below ends only on a toast raised by this submit.
        ShadowToast.reset();
        AppRunner.shown(emergency.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 5000);
        // The toast shows the form reacted; the short pause gives any request that still went out
        // time to reach the store before the counts are compared.
        Thread.sleep(300);
        assertEquals(orders, store.orders.size());
    }

    @Test
    public void theEmergencySendsTheChosenCarAndDriverWithThePhoto() throws Exception {
        final Store store = AppRunner.server().getStore();
        // Prepares the device photo that pickTheOnlyPhoto takes later from the image selector.
        PhotoUploadTest.deviceHasOnePhoto();
        final Activity e = openEmergency();
        // The scope list's adapter and the click listeners on the car and driver fields are in
        // place only after the screen's data loads, so the form is driven only once all three are
        // set.
        AppRunner.waitUntil(() -> ((com.obvoto.careasy.baselib.view.HorizontalListView) e.findViewById(R.id.lv_scope)).getAdapter() != null
                && e.findViewById(R.id.usecar).hasOnClickListeners()
                && e.findViewById(R.id.usedriver).hasOnClickListeners(), 10000);
        AppRunner.shown((EditText) e.findViewById(R.id.txt_personnum)).setText("3");
        AppRunner.shown(e.findViewById(R.id.start_use_car_time)).performClick();
        // Start one day ahead and end two days ahead, so tv_day gets a non-empty duration that the
        // wait below relies on.
        pickDay(1);
        AppRunner.shown(e.findViewById(R.id.end_use_car_time)).performClick();
        pickDay(2);
        final TextView days = (TextView) e.findViewById(R.id.tv_day);
        AppRunner.waitUntil(() -> days.getText().length() > 0, 10000);
        AppRunner.shown(days);
        AppRunner.shown((EditText) e.findViewById(R.id.up_location)).setText("市应急管理局");
        AppRunner.shown((EditText) e.findViewById(R.id.down_location)).setText("城东防汛点");
        AppRunner.shown((EditText) e.findViewById(R.id.ed_reason)).setText("防汛抢险");
        // The car-style field opens a dialog; confirming it with btn_dialog_sure takes whatever
        // the dialog has selected.
        AppRunner.shown(e.findViewById(R.id.ed_car_style)).performClick();
        ShadowLooper.idleMainLooper();
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        pickFirst(e, R.id.usecar);
        pickFirst(e, R.id.usedriver);

        // Tapping the first grid cell opens ImageSelectorActivity; waiting for exactly one uploads
        // row makes sure the photo reached the server before submit.
        AppRunner.tapRow((GridView) e.findViewById(R.id.picgridview), 0);
        PhotoUploadTest.pickTheOnlyPhoto((ImageSelectorActivity) AppRunner.awaitNextScreen(5000));
        AppRunner.waitUntil(() -> store.table("uploads").size() == 1, 10000);

        // A one-slot array lets the lambda hand the found order back out to the asserts.
        final Store.Order[] sent = new Store.Order[1];
        final View submit = AppRunner.shown(e.findViewById(R.id.submit));
        // Submit is clicked on every poll until an order whose orderEntry is EMERGENCY appears in
        // the store; when several match, the loop keeps the last one in the list.
        AppRunner.waitUntil(() -> {
            submit.performClick();
            for (Store.Order o : store.orders) {
                if ("EMERGENCY".equals(o.orderEntry)) {
                    sent[0] = o;
                }
            }
            return sent[0] != null;
        }, 10000);
        // The screen's description from AppRunner.describe is the failure message, so a wrong
        // status reports what the screen showed.
        assertEquals(AppRunner.describe(e), "DISPATCHED", sent[0].status);
        assertEquals("市应急管理局", sent[0].upPlace);
        assertEquals("防汛抢险", sent[0].reason);
        assertNotNull(sent[0].carId);
        assertNotNull(sent[0].driverUserId);
        assertTrue(sent[0].emergencySendCarImg, sent[0].emergencySendCarImg.endsWith("IMG_0001.png"));
        // the applicant's dispatch message, which opens the order by its number
        Map<String, Object> message = store.table("msgMessages").get(store.table("msgMessages").size() - 1);
        assertEquals("U0003 ADDSENDCAR 3 GOV " + sent[0].applySn, message.get("userId") + " " + message.get("category") + " "
                + message.get("pushtype") + " " + message.get("deploySign") + " " + message.get("sn"));
        // The screen finishing after the send is part of the expected outcome.
        AppRunner.waitUntil(e::isFinishing, 5000);
    }

    /** In the open date-time picker, turns the day wheel to this many days from today and confirms. */
    private static void pickDay(int days) {
        // Idles first so the picker opened by the caller's click is the latest dialog. Only the
        // first WheelView child is turned, to index days, for example 2 for the end time; any
        // other wheels keep their values.
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof WheelView) {
                ((WheelView) wheels.getChildAt(i)).setCurrentItem(days);
                break;
            }
        }
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the drop-down of this field and takes its first entry. */
    private static void pickFirst(Activity screen, int field) {
        AppRunner.shown(screen.findViewById(field)).performClick();
        ShadowLooper.idleMainLooper();
        // The drop-down is a popup window rather than a dialog, so it is found through the
        // application's latest popup, and row 0 of its listview is tapped.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        AppRunner.tapRow(list, 0);
        ShadowLooper.idleMainLooper();
    }
}
