/*
 * Drives the booking tab of car registration as the rent dispatcher, against the stub server, and
 * checks the saved application. openBooking sets the dispatcher's default membership to the rent
 * company, logs in and opens the booking tab; tapTab and booking are helpers other tests can also
 * use. The test fills the form's fields one by one: customer unit and person through chooser
 * screens, dates through the picker dialog, places and reason as text, car type through its list.
 * It then confirms the submit dialog and reads the newest order from the store.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomOrganActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The booking tab of the car registration (rent dispatcher's workbench): the company books a car
 * for a customer unit's user, which is saved as that user's application waiting for approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBookingTest {

    /**
     * Logs in as the dispatcher with the rent company as his default membership, opens car
     * registration from the workbench and taps its Booking tab; returns the booking page.
     */
    public static CarYuYueFragment openBooking(Store store) throws Exception {
        // EventBus.getDefault() is one instance per JVM, so sticky events left by earlier tests
        // would otherwise reach the screens opened here.
        EventBus.getDefault().removeAllStickyEvents();
        // Only the RENT0001 membership is made default; every other membership of U0003 is set to
        // not default. That makes the login show the rent company's workbench.
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_car_registration));
        FragmentActivity screen = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        // Index 1 of the car_registration_tab_list array is the Booking tab's title.
        tapTab(screen, screen.getResources().getStringArray(R.array.car_registration_tab_list)[1]);
        return booking(screen);
    }

    /** Taps the tab of this title; the screen's pager slides to its page as the phone's frames would draw it. */
    public static void tapTab(Activity screen, String title) {
        // The tab is found by its visible title. Its click only starts the pager's scroll
        // animation.
        AppRunner.tap(screen, title);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.pager);
        // Each pass moves the clock one second and calls computeScroll so the scroller moves
        // ahead. After two passes the pager has reached its page, and the final idle runs the work
        // the page change posted.
        for (int frame = 0; frame < 2; frame++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            pager.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBookingForACustomersUserIsSavedAsAnApplication() throws Exception {
        final Store store = AppRunner.server().getStore();
        CarYuYueFragment page = openBooking(store);
        final FragmentActivity screen = page.getActivity();
        View root = page.getView();

        AppRunner.shown(root.findViewById(R.id.submit)).performClick();
        // An empty form is refused first for lacking the customer unit, and the refusal is shown
        // as a toast.
        assertEquals(screen.getString(R.string.customer_unit_hint), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        AppRunner.shown(root.findViewById(R.id.tv_organ)).performClick();
        Activity organs = AppRunner.awaitNextScreen(5000);
        assertEquals(CustomOrganActivity.class, organs.getClass());
        final ListView organList = (ListView) organs.findViewById(R.id.list);
        AppRunner.waitUntil(() -> organList.getAdapter() != null && organList.getAdapter().getCount() > 0, 10000);
        // The click goes to the row's rl_leacompany view, which picks the organ and returns to the
        // form.
        AppRunner.shown(AppRunner.shownRow(organList, 0).findViewById(R.id.rl_leacompany)).performClick();
        ShadowLooper.idleMainLooper();

        AppRunner.shown(root.findViewById(R.id.user_car_person_all)).performClick();
        Activity people = AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) people.findViewById(R.id.list);
        AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // Tapping the row selects the person; text_sure then returns the selection.
        AppRunner.tapRow(list, 0);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
        ShadowLooper.idleMainLooper();

        AppRunner.shown(root.findViewById(R.id.tv_start_time)).performClick();
        // The start is one day from today and the end two days, so the span shown in tv_day is not
        // empty.
        pickDay(1);
        AppRunner.shown(root.findViewById(R.id.tv_end_time)).performClick();
        pickDay(2);
        final android.widget.TextView days = (android.widget.TextView) root.findViewById(R.id.tv_day);
        AppRunner.waitUntil(() -> days.getText().length() > 0, 10000);
        AppRunner.shown(days);
        // The divide_peibeidriver field holds the pick-up place: its text is checked later as the
        // order's upPlace. In the same way, ll_normal_place becomes downPlace and right1 becomes
        // reason.
        AppRunner.shown((EditText) root.findViewById(R.id.divide_peibeidriver)).setText("汉口火车站");
        AppRunner.shown((EditText) root.findViewById(R.id.ll_normal_place)).setText("市机关事务管理局");
        AppRunner.shown(root.findViewById(R.id.tv_use_type)).performClick();
        ShadowLooper.idleMainLooper();
        // The use-type dialog is confirmed with its preselected value.
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        AppRunner.shown((EditText) root.findViewById(R.id.right1)).setText("接站");

        AppRunner.shown(root.findViewById(R.id.ll_cartype)).performClick();
        Activity types = AppRunner.awaitNextScreen(5000);
        final ListView typeList = (ListView) types.findViewById(R.id.list1);
        AppRunner.waitUntil(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() > 0, 10000);
        // The iv_plus button on the first car type adds one car of that type before text_sure
        // returns the choice.
        AppRunner.shown(AppRunner.shownRow(typeList, 0).findViewById(R.id.iv_plus)).performClick();
        AppRunner.shown(types.findViewById(R.id.text_sure)).performClick();
        ShadowLooper.idleMainLooper();

        // The order count is noted before submitting, so the wait below can spot the new order.
        final int orders = store.orders.size();
        final View submit = AppRunner.shown(root.findViewById(R.id.submit));
        // Submit is clicked again on each poll until the dialog holding submit_dialog shows,
        // within 15000. Earlier clicks may be refused while the form is still taking in the
        // previous answers.
        AppRunner.waitUntil(() -> {
            submit.performClick();
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.submit_dialog) != null;
        }, 15000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > orders, 15000);
        // New orders are appended, so the last one in the list is the one just saved.
        Store.Order saved = store.orders.get(store.orders.size() - 1);
        // WAIT_CHECK is the status of an application waiting for approval.
        assertEquals("WAIT_CHECK", saved.status);
        assertEquals("汉口火车站", saved.upPlace);
        assertEquals("市机关事务管理局", saved.downPlace);
        assertEquals("接站", saved.reason);
        AppRunner.waitUntil(screen::isFinishing, 10000);
    }

    /**
     * Returns the first CarYuYueFragment the activity holds, and fails the test if there is none.
     */
    private static CarYuYueFragment booking(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarYuYueFragment) {
                return (CarYuYueFragment) f;
            }
        }
        throw new AssertionError("no booking page");
    }

    /** In the open date-time picker, turns the day wheel to this many days from today and confirms. */
    private static void pickDay(int days) {
        // Idling first lets the picker dialog that the click opened be shown.
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            // Only the first WheelView in ly_dialog_picker is turned; it is taken as the day
            // wheel, and the break leaves any later wheels as they are.
            if (wheels.getChildAt(i) instanceof WheelView) {
                ((WheelView) wheels.getChildAt(i)).setCurrentItem(days);
                break;
            }
        }
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }
}
