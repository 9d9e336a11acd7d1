/*
 * Drives car registration from the rent dispatcher's workbench against the stub server, and checks
 * the order saved when the confirm dialog is accepted, once or twice in a row. filledAndConfirming
 * logs in with the rent company as default, opens the form and fills every field. The helpers
 * chooser and choose open each list screen and feed its answer back to the form by hand. The
 * form's button then opens the confirm dialog, which both tests take from there.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.CarRegistrationActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car registration from the rent dispatcher's workbench: a customer's car use, taken by phone, is
 * registered with the company's service point, car, driver and billing, and the car is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRegistrationTest {

    @Test
    public void aRegisteredUseSendsTheCompanysCarToTheCustomer() throws Exception {
        final Store store = AppRunner.server().getStore();
        DialogFragment confirm = filledAndConfirming(store);
        final FragmentActivity screen = confirm.getActivity();
        final int orders = store.orders.size();
        // One tap on confirm_btn sends the registration. The new order is the last one in the
        // store.
        AppRunner.shown(confirm.getDialog().findViewById(R.id.confirm_btn)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > orders, 10000);
        Store.Order saved = store.orders.get(store.orders.size() - 1);
        // CHECKIN marks an order entered through registration. DISPATCHED shows the car is sent at
        // once, without approval, and the customer organ GOV0001 and service organ RENT0001 are
        // both recorded.
        assertEquals("CHECKIN", saved.orderEntry);
        assertEquals("DISPATCHED", saved.status);
        assertEquals("GOV0001", saved.organId);
        assertEquals("RENT0001", saved.serviceOrganId);
        assertEquals("汉口火车站", saved.upPlace);
        // U0006 is the driver at position 0 of the driver chooser.
        assertEquals("U0006", saved.driverUserId);
        AppRunner.waitUntil(screen::isFinishing, 5000);
    }

    /** A second tap on confirm before the answer of the first has come registers the use once. */
    @Test
    public void aDoubleTapOnConfirmRegistersTheUseOnce() throws Exception {
        final Store store = AppRunner.server().getStore();
        DialogFragment confirm = filledAndConfirming(store);
        final int orders = store.orders.size();
        String label = confirm.getString(R.string.confirm);
        // Both taps happen before the main looper runs, so the first answer cannot have arrived
        // before the second tap.
        AppRunner.tap(confirm.getDialog(), label);
        AppRunner.tap(confirm.getDialog(), label);
        AppRunner.waitUntil(() -> store.orders.size() > orders, 10000);
        // The wait ends at the first new order. The one-second sleep and the idle give a second
        // request time to land, so a duplicate would show in the count.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // Exactly one order more than before means the second tap registered nothing.
        assertEquals(orders + 1, store.orders.size());
    }

    /**
     * The dispatcher fills the registration form of his workbench (customer, person, dates, places,
     * car type, service point, car, driver, billing) and taps its button: the confirm dialog.
     */
    private static DialogFragment filledAndConfirming(final Store store) throws Exception {
        // As in CarBookingTest.openBooking: sticky events are cleared and RENT0001 is made U0003's
        // only default membership before logging in.
        EventBus.getDefault().removeAllStickyEvents();
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_car_registration));
        final FragmentActivity screen = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        assertEquals(CarRegistrationActivity.class, screen.getClass());
        final CarRegistrationFragment form = registration(screen);
        final android.view.View root = form.getView();

        // The button on an empty form only shows the customer_unit_hint toast. This shows the
        // customer unit is checked first.
        AppRunner.shown(root.findViewById(R.id.button)).performClick();
        assertEquals(screen.getString(R.string.customer_unit_hint), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        choose(form, chooser(root.findViewById(R.id.customer_unit_tv)), 0);
        // mPersonTv is a field of the fragment, reached directly because this test shares its
        // package.
        AppRunner.shown(form.mPersonTv).performClick();
        Activity people = AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) people.findViewById(R.id.list);
        AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        AppRunner.tapRow(list, 0);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
        AppRunner.shown(root.findViewById(R.id.start_date_tv)).performClick();
        pickDay(1);
        AppRunner.shown(root.findViewById(R.id.stop_date_tv)).performClick();
        pickDay(2);
        AppRunner.shown(form.mUpLocation).setText("汉口火车站");
        AppRunner.shown(form.mDownLocation).setText("市机关事务管理局");
        AppRunner.shown(root.findViewById(R.id.car_type_tv)).performClick();
        ShadowLooper.idleMainLooper();
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        // Position 1 of the service points is picked. The car and driver lists are loaded after
        // it, which is why chooser retries until they have entries.
        choose(form, chooser(root.findViewById(R.id.service_station_tv)), 1);
        choose(form, chooser(root.findViewById(R.id.cars_tv)), 0);
        choose(form, chooser(root.findViewById(R.id.driver_tv)), 0);
        // The fee field is clicked again on each poll until its popup shows. The billing options
        // may not be loaded on the first click.
        AppRunner.waitUntil(() -> {
            AppRunner.shown(form.mFeeTv).performClick();
            ShadowLooper.idleMainLooper();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 10000);
        // The first billing row in the popup's list is taken.
        AppRunner.tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview), 0);

        AppRunner.shown(root.findViewById(R.id.button)).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm dialog is looked up by its "confirm_dialog" tag. findFragmentByTag gives
        // null if no fragment has that tag.
        return (DialogFragment) form.getFragmentManager().findFragmentByTag("confirm_dialog");
    }

    private static CarRegistrationFragment registration(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarRegistrationFragment) {
                return (CarRegistrationFragment) f;
            }
        }
        throw new AssertionError("no registration page");
    }

    /**
     * Taps a field that opens a chooser list until the list it opens has entries (the form loads
     * them from the server after the previous choice), and returns that chooser screen.
     */
    private static Activity chooser(final android.view.View field) throws Exception {
        // The lambda can't assign a local, so the opened screen is passed out through this
        // one-slot array.
        final Activity[] opened = new Activity[1];
        AppRunner.waitUntil(() -> {
            AppRunner.shown(field).performClick();
            ShadowLooper.idleMainLooper();
            // A null next screen means the click opened nothing yet, so the poll tries again.
            Activity next = AppRunner.nextScreen();
            if (next == null) {
                return false;
            }
            ListView list = (ListView) next.findViewById(R.id.list);
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                opened[0] = next;
                return true;
            }
            // A chooser whose list is still empty is closed, so the next poll's click opens a
            // fresh one that loads the entries again.
            next.finish();
            return false;
        }, 10000);
        return opened[0];
    }

    /** In a chooser list screen, takes the entry at this list position and hands its answer back to the form. */
    private static void choose(Fragment form, Activity chooser, int position) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        AppRunner.tapRow(list, position);
        // Robolectric does not pass a finished activity's result back on its own. The chooser's
        // starting intent, result code and result data are handed to the form's activity as
        // onActivityResult would receive them.
        shadowOf(form.getActivity()).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** In the open date-time picker, turns the day wheel to this many days from today and confirms. */
    private static void pickDay(int days) {
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof WheelView) {
                // The wheel must be shown before it is turned. Only the first WheelView, taken as
                // the day wheel, is set.
                AppRunner.shown((WheelView) wheels.getChildAt(i)).setCurrentItem(days);
                break;
            }
        }
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }
}
