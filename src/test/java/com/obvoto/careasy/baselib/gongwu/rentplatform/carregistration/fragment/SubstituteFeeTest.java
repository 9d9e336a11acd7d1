/*
 * Drives a whole supplement-trip flow in the logged-in app and checks that the substitute fee
 * chosen on the fee calculator reaches the saved order. A second test opens the calculator alone,
 * with fees already chosen. The long test goes screen by screen: it picks the customer unit, which
 * brings the tax rate 6, then adds a trip whose third fee row opens the calculator. It then fills
 * the trip and the supplement form, confirms, and reads the newest order from AppRunner's server
 * store. Under Robolectric a finished screen does not pass its result to its opener by itself, so
 * after each child screen the test gives that screen's result code and intent to the opener with
 * receiveResult. The private helpers find views, fragments and fields and work the pickers and
 * dialogs that the flow opens.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.AddRouteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.RouteListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SubstituteFeeAccountActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The substitute fee of a supplemented trip on the rent platform (workbench, car registration,
 * supplement tab): the company pays some of the trip's fees for the customer unit and charges them
 * back at the unit's tax rate (per cent), worked out on the substitute fee screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SubstituteFeeTest {

    @Test
    public void theChosenFeesAtTheUnitsTaxRateGiveTheTripsSubstituteFee() throws Exception {
        // Sticky events left on the shared default bus by an earlier test would be delivered to
        // the screens opened here, so they are cleared before the login.
        EventBus.getDefault().removeAllStickyEvents();
        final Store store = AppRunner.server().getStore();
        // Only the RENT0001 membership of user U0003 ends up marked default; every other one is
        // unmarked. The saved order's serviceOrganId is checked against RENT0001 at the end.
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_car_registration));
        FragmentActivity screen = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        // Index 2 of the tab titles is the third tab, the page the pager has to reach below.
        AppRunner.tap(screen, screen.getResources().getStringArray(R.array.car_registration_tab_list)[2]);
        // the pager slides to the tab's page on the frames that the screen draws: run them
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.pager);
        // Each pass lets 16 ms of main-looper time run, about one frame, then steps the pager's
        // scroller. The third page is in place once scrollX is exactly two page widths: for a
        // 480-wide pager that is 2 × 480 = 960. A zero width means the pager is not laid out yet.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
            return pager.getWidth() > 0 && pager.getScrollX() == 2 * pager.getWidth();
        }, 5000);
        ShadowLooper.idleMainLooper();
        final CarSupplementFragment supplement = supplement(screen);
        View root = supplement.getView();

        final View unitField = AppRunner.shown(root.findViewById(R.id.customer_unit_tv));
        // A one-slot array lets the lambda hand out the chooser screen, because a lambda cannot
        // assign a local variable.
        final Activity[] units = new Activity[1];
        // The unit chooser can open before its list has rows. Each pass taps the unit field and
        // takes the screen it opened; if that list is still empty, it finishes the screen and
        // tries again, for up to 15 s. This leaves units[0] as a chooser with at least one unit.
        AppRunner.waitUntil(() -> {
            AppRunner.shown(unitField).performClick();
            ShadowLooper.idleMainLooper();
            units[0] = AppRunner.nextScreen();
            ListView list = units[0] == null ? null : (ListView) units[0].findViewById(R.id.list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                return true;
            }
            if (units[0] != null) {
                units[0].finish();
            }
            return false;
        }, 15000);
        AppRunner.tapRow((ListView) units[0].findViewById(R.id.list), 0);
        shadowOf(screen).receiveResult(units[0].getIntent(), shadowOf(units[0]).getResultCode(), shadowOf(units[0]).getResultIntent());
        // The fragment keeps the unit's rate in its private field taxRate. The field is read by
        // reflection until it is "6", the rate the calculator must show later.
        AppRunner.waitUntil(() -> "6".equals(field(supplement, "taxRate")), 15000);

        AppRunner.shown(root.findViewById(R.id.add_trip_tv)).performClick();
        FragmentActivity routes = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        assertEquals(RouteListActivity.class, routes.getClass());
        // The add-route button is found by its shown text anywhere in the route list window, depth
        // first.
        AppRunner.shown(findButton(routes.getWindow().getDecorView(), routes.getString(R.string.add_route))).performClick();
        FragmentActivity trip = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        assertEquals(AddRouteActivity.class, trip.getClass());
        final ListView fees = (ListView) trip.findViewById(R.id.fee_list_view);
        // Wait until the trip screen has all three fee rows: the first two take typed amounts, and
        // the third is the substitute fee, whose text view opens the calculator.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper();
            return fees.getChildCount() == 3;
        }, 15000);
        AppRunner.shown((EditText) fees.getChildAt(0).findViewById(R.id.fee_edt)).setText("150");
        AppRunner.shown((EditText) fees.getChildAt(1).findViewById(R.id.fee_edt)).setText("20");
        AppRunner.shown(fees.getChildAt(2).findViewById(R.id.fee_tv)).performClick();

        Activity calc = AppRunner.awaitNextScreen(5000);
        assertEquals(SubstituteFeeAccountActivity.class, calc.getClass());
        assertEquals("6", ((TextView) calc.findViewById(R.id.fee_rate_tv)).getText().toString());
        // Confirming before any fee is chosen gives no total, only the substitute_calc_hint toast.
        AppRunner.shown(calc.findViewById(R.id.ok_button)).performClick();
        assertEquals(calc.getString(R.string.substitute_calc_hint), ShadowToast.getTextOfLatestToast());
        final RecyclerView chosen = (RecyclerView) calc.findViewById(R.id.fees_recycler);
        // The calculator lists the trip's fees as rows of a RecyclerView; wait until all three are
        // bound.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper();
            return chosen.getChildCount() == 3;
        }, 10000);
        // Choosing only the first row, the 150 fee, gives 150 × 6 / 100 = 9.00 at the unit's rate;
        // the 20 on the second row stays out of the total.
        AppRunner.shown(chosen.getChildAt(0)).performClick();
        final TextView total = (TextView) calc.findViewById(R.id.substitute_fee_tv);
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper();
            return "9.00".contentEquals(total.getText());
        }, 10000);
        // The second confirm returns the total. Handed back to the trip screen, it shows as 9.00
        // on the third fee row.
        AppRunner.shown(calc.findViewById(R.id.ok_button)).performClick();
        shadowOf(trip).receiveResult(calc.getIntent(), shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("9.00", ((TextView) fees.getChildAt(2).findViewById(R.id.fee_tv)).getText().toString());

        // Car number and driver each open a chooser whose first entry is taken by choose.
        AppRunner.shown(trip.findViewById(R.id.car_no_tv)).performClick();
        choose(trip, AppRunner.awaitNextScreen(5000));
        AppRunner.shown(trip.findViewById(R.id.driver_tv)).performClick();
        choose(trip, AppRunner.awaitNextScreen(5000));
        // The start date is moved one day back and the stop date one day ahead, so the stop comes
        // after the start.
        AppRunner.shown(trip.findViewById(R.id.start_date_tv)).performClick();
        pickTime(-1);
        AppRunner.shown(trip.findViewById(R.id.stop_date_tv)).performClick();
        pickTime(1);
        AppRunner.shown((EditText) trip.findViewById(R.id.mission_mileage_edt)).setText("40");
        AppRunner.shown((EditText) trip.findViewById(R.id.passengers_num_edt)).setText("2");
        final View billing = trip.findViewById(R.id.fee_type_tv);
        // The billing dialog may not be ready at the first tap. Each pass taps again until a
        // showing dialog with a sure button exists, for up to 15 s.
        AppRunner.waitUntil(() -> {
            AppRunner.shown(billing).performClick();
            ShadowLooper.idleMainLooper();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_dialog_sure) != null;
        }, 15000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        final EditText runFee = (EditText) trip.findViewById(R.id.travel_fee_edt);
        // Confirming the billing makes the trip fill its travel fee; with the mission mileage of
        // 40 typed above, the test waits for 80.00.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper();
            return "80.00".contentEquals(runFee.getText());
        }, 15000);
        // Saving the trip finishes it. Its result goes to the route list, then back closes the
        // route list and its result goes to the supplement screen. This order carries the trip to
        // the supplement page.
        AppRunner.shown(trip.findViewById(R.id.button)).performClick();
        assertTrue(trip.isFinishing());
        shadowOf(routes).receiveResult(trip.getIntent(), shadowOf(trip).getResultCode(), shadowOf(trip).getResultIntent());
        routes.onBackPressed();
        shadowOf(screen).receiveResult(routes.getIntent(), shadowOf(routes).getResultCode(), shadowOf(routes).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The person chooser takes its first entry and is confirmed with its sure text.
        AppRunner.shown(root.findViewById(R.id.person_tv)).performClick();
        Activity people = AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) people.findViewById(R.id.list);
        AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        AppRunner.tapRow(list, 0);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
        AppRunner.shown((EditText) root.findViewById(R.id.num_edt)).setText("2");
        AppRunner.shown((EditText) root.findViewById(R.id.up_location)).setText("汉口火车站");
        AppRunner.shown((EditText) root.findViewById(R.id.down_location)).setText("市机关事务管理局");
        // Car type and car range are each confirmed in their dialogs with whatever the dialog
        // opens on.
        pickFirst(root, R.id.car_type_tv);
        pickFirst(root, R.id.car_range_tv);
        // The order count is taken before submitting so that the wait can tell when a new order
        // has arrived; the new one is then the last in the list.
        final int orders = store.orders.size();
        AppRunner.shown(root.findViewById(R.id.button)).performClick();
        ShadowLooper.idleMainLooper();
        // Submit opens a dialog fragment tagged confirm_dialog, and its confirm button sends the
        // order.
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment) supplement.getFragmentManager().findFragmentByTag("confirm_dialog");
        AppRunner.shown(confirm.getDialog().findViewById(R.id.confirm_btn)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > orders, 15000);
        Store.Order saved = store.orders.get(store.orders.size() - 1);
        assertEquals("FILL", saved.orderEntry);
        assertEquals("GOV0001", saved.organId);
        assertEquals("RENT0001", saved.serviceOrganId);
        assertEquals("9.00", saved.useRecord.get("substituteFee"));
        assertEquals("6", saved.useRecord.get("taxRate"));
        // The fee type holds the chosen fee's name followed by a comma; only ADDOILFEE was chosen.
        assertEquals("ADDOILFEE,", saved.useRecord.get("substituteFeeType"));
    }

    @Test
    public void aConfirmRightAfterReopeningReturnsTheTotalOfTheChosenFees() {
        // the trip's fee row reopens the screen with the fees chosen before and the unit's rate
        android.content.Intent reopen = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SubstituteFeeAccountActivity.class);
        // Two fees are offered, ADDOILFEE at 150 and ROADFEE at 20, and only ADDOILFEE is in the
        // chosen map. At rate 6, confirming must return total_fee 9.00 without any row being
        // tapped.
        reopen.putExtra("fee_list", "[{\"name\":\"ADDOILFEE\",\"desc\":\"加油费\",\"content\":\"150\"},{\"name\":\"ROADFEE\",\"desc\":\"路桥费\",\"content\":\"20\"}]");
        reopen.putExtra("selected_fee_list", "{\"ADDOILFEE\":\"150\"}");
        reopen.putExtra("fee_rate", "6");
        // setup() takes the screen through create, start and resume, so its views exist before the
        // button is pressed.
        Activity calc = org.robolectric.Robolectric.buildActivity(SubstituteFeeAccountActivity.class, reopen).setup().get();
        AppRunner.shown(calc.findViewById(R.id.ok_button)).performClick();
        assertEquals("9.00", shadowOf(calc).getResultIntent().getStringExtra("total_fee"));
    }

    /**
     * Takes the first row of a chooser list, passes the chooser's result to the trip screen, then
     * runs the main looper so the trip shows the choice.
     */
    private static void choose(Activity trip, Activity chooser) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        AppRunner.tapRow(list, 0);
        shadowOf(trip).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the dialog behind a field and confirms it at once, so the value the dialog opens on
     * becomes the field's value.
     */
    private static void pickFirst(View root, int field) {
        AppRunner.shown(root.findViewById(field)).performClick();
        ShadowLooper.idleMainLooper();
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** In the open time picker, drags the day wheel by this many days from where it opens (negative: back) and confirms. */
    private static void pickTime(int days) {
        // The picker opened by the date field's tap is the latest dialog; its day wheel is the
        // first child of ly_dialog_picker.
        ShadowLooper.idleMainLooper();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        com.obvoto.careasy.baselib.view.clock.WheelView day = AppRunner.shown((com.obvoto.careasy.baselib.view.clock.WheelView) wheels.getChildAt(0));
        // one day is one item: the wheel's own height for its three items, measured unbounded
        day.measure(View.MeasureSpec.makeMeasureSpec(day.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, a wheel measured 300 high gives items 100 high. With the centre at y 150,
        // pickTime(1) drags up to 50 and pickTime(-1) drags down to 250.
        float item = day.getMeasuredHeight() / 3f;
        AppRunner.shown(day);
        float y = day.getHeight() / 2f;
        float to = y - days * item;
        long t = android.os.SystemClock.uptimeMillis();
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        // The finger reaches the target at 100 ms, is reported again at the same point at 400 ms
        // and lifts at 500 ms.
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, to, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, 100, to, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, to, 0));
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first CarSupplementFragment among the screen's support fragments; the assertion
     * fails if the page was never created.
     */
    private static CarSupplementFragment supplement(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarSupplementFragment) {
                return (CarSupplementFragment) f;
            }
        }
        throw new AssertionError("no supplement page");
    }

    /**
     * Reads a field declared on the target's own class, private ones included. getDeclaredField
     * does not search superclasses and throws NoSuchFieldException when the name is absent.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Searches depth first for the first Button whose whole text equals text, and returns null if
     * there is none; the cast works because Button extends TextView.
     */
    private static View findButton(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
