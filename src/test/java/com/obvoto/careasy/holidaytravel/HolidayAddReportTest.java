/*
 * Robolectric test that fills in the holiday-travel add form and checks the row saved in the
 * store's "holidayReports" table. The fragment's root view is kept in form, and the helpers click,
 * sure and pickTime act on it. Each helper then drains the main looper, so a tap's work has run
 * before the next step. The route is chosen on its own screen, where place answers each place
 * search with a faked result. Submit is pressed once with no car, to check the refusal, and again
 * after a car is picked. The saved fields are then compared with what was entered.
 */
package com.obvoto.careasy.holidaytravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.holidaytravel.activity.HolidayTravelMainActivity;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelAddReportFragment;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Holiday travel, opened from the travel tab's menu: the add tab reports a holiday trip (holiday, times, people, route, range, car) to the store. */
@RunWith(RobolectricTestRunner.class)
public class HolidayAddReportTest {

    private Store store;
    /**
     * Set from the fragment loop below; it stays null if no add-report fragment is attached, and
     * every helper that uses it would then throw.
     */
    private View form;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void reportIsSavedAndAMissingCarIsRefused() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000007");
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_holiday_travel)).performClick();
        HolidayTravelMainActivity main = (HolidayTravelMainActivity) AppRunner.awaitNextScreen(5000);
        // If more than one fragment matched, the last one would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HolidayTravelAddReportFragment) {
                form = f.getView();
            }
        }
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated on every poll until a dialog shows, so a tap that opened
                // nothing yet is tried again.
                click(R.id.rl_choose_holiday);
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000);
        // The dialog's default choice is accepted unchanged; the assertions below expect it to
        // give 元旦.
        sure(ShadowDialog.getLatestDialog());
        // The start is one day ahead and the end two days ahead, which gives the start-before-end
        // order asserted at the end.
        pickTime(R.id.rl_choose_time, 1);
        pickTime(R.id.rl_choose_end_time, 2);

        // Reuses another test class's helper to choose the first user in the people field.
        com.obvoto.careasy.onekeyenforcelaw.OneKeyEnforceLawTest.chooseFirstUser(form.findViewById(R.id.user_car_person_all));

        click(R.id.rl_choose_route);
        final Activity route = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(route.findViewById(com.obvoto.careasy.personalcar.R.id.rl_start_point)).performClick();
        // Must follow the tap that opened the place search, because place takes the most recently
        // started search.
        place(route, "武汉市政府", "30.5928", "114.3055");
        AppRunner.shown(route.findViewById(com.obvoto.careasy.personalcar.R.id.rl_end_location)).performClick();
        place(route, "武汉站", "30.6074", "114.4240");
        final TextView mile = (TextView) route.findViewById(com.obvoto.careasy.personalcar.R.id.tv_mile);
        final TextView distanceTab = (TextView) route.findViewById(com.obvoto.careasy.personalcar.R.id.menu_show_status_tv);
        // Both texts fill in only after the route between the two places has been worked out.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mile.getText().length() > 0 && distanceTab.getText().length() > 0;
            }
        }, 10000);
        // the shortest-distance way, picked on its tab
        AppRunner.tap(route, route.getString(com.obvoto.careasy.personalcar.R.string.route_policy_diatance));
        AppRunner.shown(route.findViewById(com.obvoto.careasy.personalcar.R.id.bt_apply)).performClick();
        // Lets the route screen's result reach the form before the next tap.
        ShadowLooper.idleMainLooper();

        click(R.id.rl_choose_range);
        // The range dialog's default choice is accepted unchanged.
        sure(ShadowDialog.getLatestDialog());
        // This field's text is what the report saves as its reason.
        AppRunner.shown((EditText) form.findViewById(com.obvoto.careasy.personalcar.R.id.tv_feesum)).setText("回老家探亲");
        // a round trip: a finger's tap on the switch
        View roundTrip = AppRunner.shown(form.findViewById(com.obvoto.careasy.personalcar.R.id.et_insured_phone));
        // A down and an up at the same point make a real tap, so the switch's own touch handling
        // toggles it rather than performClick; the report then reads isReturn "YES".
        long now = android.os.SystemClock.uptimeMillis();
        roundTrip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        roundTrip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));

        // No car chosen: refused before anything is sent.
        click(R.id.bt_apply);
        assertEquals(main.getString(R.string.carnull), ShadowToast.getTextOfLatestToast());
        // Zero rows confirms the refusal happened before any request was stored.
        assertEquals(0, store.table("holidayReports").size());

        click(R.id.selectcartype);
        Activity cars = AppRunner.awaitNextScreen(5000);
        final ListView carList = (ListView) cars.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carList.getAdapter() != null && carList.getAdapter().getCount() > 0;
            }
        }, 10000);
        // The first car in the picker is selected, and text_sure returns it to the form.
        AppRunner.shown(AppRunner.shownRow(carList, 0).findViewById(R.id.ll_select_car_type)).performClick();
        AppRunner.shown(cars.findViewById(R.id.text_sure)).performClick();

        click(R.id.bt_apply);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("holidayReports").size() == 1;
            }
        }, 10000);
        Map<String, Object> report = store.table("holidayReports").get(0);
        assertEquals("元旦", report.get("festivals"));
        assertEquals("U0007", report.get("userId"));
        assertEquals("回老家探亲", report.get("reason"));
        assertEquals("武汉市政府", report.get("startLoc"));
        assertEquals("武汉站", report.get("endLoc"));
        assertEquals("1", report.get("route"));
        assertEquals("YES", report.get("isReturn"));
        // For a round trip the threshold is twice the route's mileage: a tv_mile of 12.5 must give
        // 25.0, within 0.001. report.toString() is the failure message.
        assertEquals(report.toString(), 2 * Double.parseDouble(mile.getText().toString()), Double.parseDouble(String.valueOf(report.get("threshold"))), 0.001);
        assertTrue(report.toString(), String.valueOf(report.get("carNos")).startsWith("鄂A"));
        // Compared as strings: the start time must sort before the end time.
        assertTrue(report.toString(), String.valueOf(report.get("startTime")).compareTo(String.valueOf(report.get("endTime"))) < 0);
    }

    private void click(int id) {
        // performClick runs the listener at once; idling the looper then runs any work it posted.
        AppRunner.shown(form.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void sure(Dialog dialog) {
        // Same pattern as click, but for a dialog's confirm button.
        AppRunner.shown(dialog.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens a time picker and turns its day wheel to the given day from today. */
    private void pickTime(int id, int day) {
        click(id);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only the first wheel found is turned; any other wheels in the picker keep their values.
        firstWheel(picker.getWindow().getDecorView()).setCurrentItem(day);
        sure(picker);
    }

    /**
     * Depth-first search in child order; returns null when the tree holds no WheelView, and the
     * caller then throws.
     */
    private static WheelView firstWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The place search screen answers with the place picked. */
    private static void place(Activity route, String name, String lat, String lng) {
        // getNextStartedActivityForResult takes the latest activity started for a result, which is
        // the search opened by the preceding tap. The result is then delivered as RESULT_OK with
        // the extras location, Lat and Lng.
        Intent search = shadowOf(route).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putExtra("location", name).putExtra("Lat", lat).putExtra("Lng", lng);
        shadowOf(route).receiveResult(search, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
    }
}
