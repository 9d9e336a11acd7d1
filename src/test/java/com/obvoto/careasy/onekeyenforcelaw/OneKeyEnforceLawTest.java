/*
 * Drives the one-key law-enforcement flow end to end under Robolectric against the stub server's
 * Store, then checks the orders stored there. The test first seeds another user's started trip so
 * one car is busy. It then logs in, is refused a submit with no car, picks the free car and two
 * colleagues, and submits. The officer ends that trip from his task list, starts a second trip
 * whose start reading is the first trip's end reading, and finally the car is checked in the
 * dispatcher's picker. The steps must run in this order, because each later assertion reads orders
 * and readings that earlier steps wrote.
 */
package com.obvoto.careasy.onekeyenforcelaw;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.GovDriverTaskTest;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.CarSelectorActivity;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.activity.OneKeyEnforceLawActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key law-enforcement travel: the officer takes a free car, the trip starts at once, and he ends it from his task list. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyEnforceLawTest {

    /**
     * Store of the stub server. The test adds seed rows to it and reads the app's orders from it
     * directly.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Taken before each test, so the test body and lawTripOf read the same Store object.
        store = AppRunner.server().getStore();
    }

    @Test
    public void officerStartsATripWithAFreeCar() throws Exception {
        // A started one-key order of another user (U0002) on car C0001 makes that car busy. The
        // car list therefore shows it in row 0 with no click listener.
        Store.Order busy = new Store.Order();
        busy.id = "OK0009";
        busy.organId = "GOV0001";
        busy.applyUserId = "U0002";
        busy.carId = "C0001";
        busy.status = "STARTED";
        busy.type = "ONEKEY_LAW_CAR";
        store.orders.add(busy);

        // The trips checked below are looked up by applyUserId U0008.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000008");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_one_key_law)).performClick();
        final Activity screen = AppRunner.awaitNextScreen(10000);
        assertEquals(OneKeyEnforceLawActivity.class, screen.getClass());
        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        // Submitting with no car chosen only shows this toast. The assertNull below confirms that
        // no order was written.
        assertEquals(screen.getString(R.string.selectcarnopls), ShadowToast.getTextOfLatestToast());
        assertNull(lawTripOf("U0008"));

        AppRunner.shown(screen.findViewById(R.id.car_rl)).performClick();
        // The popup's list is taken right after the click, but its adapter may arrive later, so
        // the wait polls for exactly two rows.
        final ListView cars = (ListView) latestPopup().getContentView().findViewById(R.id.lv_selector);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cars.getAdapter() != null && cars.getAdapter().getCount() == 2;
            }
        }, 10000);
        // The car out on another trip can't be taken.
        assertFalse(AppRunner.shownRow(cars, 0).findViewById(R.id.ll_carno).hasOnClickListeners());
        // Row 1 is the free car, asserted later as C0002 on the stored trip.
        AppRunner.shown(AppRunner.shownRow(cars, 1).findViewById(R.id.ll_carno)).performClick();

        // the car's users: two colleagues ticked under Choose colleagues are listed, ticked, and taken
        AppRunner.shown(screen.findViewById(R.id.user_car_person_all)).performClick();
        final Activity people = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(people, people.getString(R.string.row_rl_inside));
        Activity colleagues = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(colleagues, "车辆管理科");
        AppRunner.tap(colleagues, "赵调度");
        // the department's list shows one member at a time on the phone: scrolled to the next, as a swipe does
        ListView members = (ListView) colleagues.findViewById(R.id.lv_bottom_1ist);
        // Each shownRow call brings row i into view. The loop stops as soon as the screen's
        // description contains the wanted name.
        for (int i = 0; !AppRunner.describe(colleagues).contains("陈司机"); i++) {
            AppRunner.shownRow(members, i);
        }
        AppRunner.tap(colleagues, "陈司机");
        AppRunner.tap(colleagues, colleagues.getString(R.string.row_text_sure));
        // The result the colleagues screen set is passed to the people screen by hand, so that
        // screen rebuilds its list from it.
        shadowOf(people).receiveResult(colleagues.getIntent(), shadowOf(colleagues).getResultCode(), shadowOf(colleagues).getResultIntent());
        final ListView peopleList = (ListView) people.findViewById(R.id.list);
        final String[] chosen = {"陈司机", "赵调度"};
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < chosen.length; i++) {
                    // Rows must match the chosen array in order: row 0 is 陈司机 and row 1 is 赵调度,
                    // each with a selected bean. A missing row, an unticked bean or a name
                    // mismatch returns false, and the wait polls again.
                    if (peopleList.getAdapter().getCount() <= i || !((UseCarPersonBean) peopleList.getAdapter().getItem(i)).isSelected()
                            || !chosen[i].contentEquals(((android.widget.TextView) AppRunner.shownRow(peopleList, i).findViewById(R.id.name)).getText())) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
        // A non-empty count text shows that the chosen people reached the main screen.
        assertTrue(AppRunner.shown((android.widget.TextView) screen.findViewById(R.id.person_no_tv)).getText().length() > 0);
        AppRunner.shown(screen.findViewById(R.id.submit_tv)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the order is in the Store and the screen is closing after the
                // submit.
                return lawTripOf("U0008") != null && screen.isFinishing();
            }
        }, 10000);
        Store.Order trip = lawTripOf("U0008");
        assertEquals("C0002", trip.carId);
        assertEquals("STARTED", trip.status);
        // ycrJson is the assertion message, so a failure prints the stored passenger text.
        assertTrue(trip.ycrJson, trip.ycrJson != null && trip.ycrJson.contains("陈司机") && trip.ycrJson.contains("赵调度"));

        // The officer drives the trip: the app takes him to his task list, where he ends it as drivers do.
        final Activity list = AppRunner.awaitNextScreen(10000);
        assertEquals(DriverTaskOrderListActivity.class, list.getClass());
        final ListView[] tasks = new ListView[1];
        // The one-cell array lets the lambda hand out the list it found. taskList returns null
        // until the list is laid out.
        AppRunner.waitUntil(() -> (tasks[0] = GovDriverTaskTest.taskList(list.getWindow().getDecorView(), DriverTaskBean.class)) != null, 10000);
        View row = AppRunner.shownRow(tasks[0], GovDriverTaskTest.firstRow(tasks[0], DriverTaskBean.class));
        AppRunner.shown(row.findViewById(R.id.execute_button)).performClick();
        Activity end = GovDriverTaskTest.openEnd(AppRunner.awaitNextScreen(10000));
        // The end reading 120 is what the mile check below expects, with the car's starting
        // reading of 0.
        AppRunner.shown((EditText) end.findViewById(R.id.stopwatch_et)).setText("120");
        AppRunner.tap(end, end.getString(R.string.submitnow));
        // trip is the same Store.Order object the server updates, so its status is read in place.
        AppRunner.waitUntil(() -> "ENDED".equals(trip.status), 10000);
        // the distance from the car's reading in its list (0) to the end reading
        assertEquals("120.0", trip.useRecord.get("mile"));

        // A second trip on the car starts from its last reading (120): ended at 165, it has driven 45 km.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String law = home.getString(R.string.menu_one_key_law);
        // Its return value is unused here; the tap on the same text below opens the screen.
        PluginLauncherTest.menu(home, law);
        AppRunner.tap(home, law);
        final Activity again = AppRunner.awaitNextScreen(10000);
        // the car list comes with an answer: tapped again until the popup lists both cars
        final ListView[] offered = new ListView[1];
        // The tap sits inside the condition, so every poll opens the car list again until it is
        // shown with both cars.
        AppRunner.waitUntil(() -> {
            AppRunner.tap(again, again.getString(R.string.row_car_rl));
            offered[0] = (ListView) latestPopup().getContentView().findViewById(R.id.lv_selector);
            return offered[0].isShown() && offered[0].getAdapter().getCount() == 2;
        }, 10000);
        // Row 1 is again the free car C0002.
        AppRunner.tapRow(offered[0], 1);
        AppRunner.tap(again, again.getString(R.string.tijiaostr));
        Activity current = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(current, current.getString(R.string.executenow));
        Activity executed = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(executed, executed.getString(R.string.row_to_finish_btn));
        final Activity endAgain = AppRunner.awaitNextScreen(10000);
        // The end screen is filled in only once its task miles text has loaded.
        AppRunner.waitUntil(() -> ((android.widget.TextView) endAgain.findViewById(R.id.taskmiles)).getText().length() > 0, 10000);
        AppRunner.shown((EditText) endAgain.findViewById(R.id.stopwatch_et)).setText("165");
        AppRunner.tap(endAgain, endAgain.getString(R.string.submitnow));
        // The last stored order is taken once. The wait's second != trip check confirms it is the
        // new order and not the first trip.
        final Store.Order second = store.orders.get(store.orders.size() - 1);
        AppRunner.waitUntil(() -> second != trip && "ENDED".equals(second.status), 10000);
        // The start watch is the first trip's end reading, 120. Ending at 165 gives 165 − 120 =
        // 45.0.
        assertEquals("120 45.0", second.useRecord.get("startWatch") + " " + second.useRecord.get("mile"));

        // Its car is offered again in the dispatcher's car picker.
        AppRunner.logIn("13800000003");
        // The picker is built directly after logging in as the dispatcher, and the test waits
        // until the plate appears in its description.
        final Activity picker = Robolectric.buildActivity(CarSelectorActivity.class).setup().get();
        AppRunner.waitUntil(() -> AppRunner.describe(picker).contains("鄂A23456"), 10000);
    }

    /**
     * Returns the popup Robolectric last recorded for the application, which is whichever list was
     * opened most recently.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the first ONEKEY_LAW_CAR order in Store order whose applyUserId matches, or null.
     * The seeded U0002 order never matches U0008.
     */
    private Store.Order lawTripOf(String userId) {
        for (Store.Order o : store.orders) {
            if ("ONEKEY_LAW_CAR".equals(o.type) && userId.equals(o.applyUserId)) {
                return o;
            }
        }
        return null;
    }

    /** Opens the car's users from the shown passengers row and chooses the first person listed. */
    public static void chooseFirstUser(View passengers) throws Exception {
        // Public and static so other tests can reuse it. It waits for at least one listed person,
        // ticks row 0 and confirms with text_sure.
        AppRunner.shown(passengers).performClick();
        Activity people = AppRunner.awaitNextScreen(10000);
        final ListView peopleList = (ListView) people.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return peopleList.getAdapter() != null && peopleList.getAdapter().getCount() > 0;
            }
        }, 10000);
        AppRunner.tapRow(peopleList, 0);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
    }
}
