/*
 * Robolectric tests of the gov dispatch screens that build each screen with a Robolectric
 * controller instead of letting the app start it. setUp clears sticky EventBus events and seeds
 * order GD9001, waiting for dispatch. open records every controller in screens, and tearDown
 * destroys them in reverse order. openNext opens the next started intent under the
 * dispatchingmodule package. pick drives a picker that was started for a result and delivers its
 * result to the screen that asked for it. The tests then read the store's orders, cars and message
 * table to see what the server recorded, and borrow row search and settling from RentDispatchTest.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.StartDiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.GovDriverTaskTest;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.CarSelectorActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.ConcentratedDiaoDuCarActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.DiaoDuCarActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.DiaoDuSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.StartDiaoduActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.RentDispatchTest;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gov dispatch: the dispatcher sends a car and a driver to a waiting order (and, once its task has
 * ended, on the next order), refuses one, cancels a dispatch, hands a waiting order to a rent
 * company (concentrated dispatch) and changes the car of a dispatched order.
 */
@RunWith(RobolectricTestRunner.class)
public class GovDispatchTest {

    /**
     * This is the server's store that setUp fetches; tests edit its orders and cars directly
     * before opening screens, and read them back in asserts.
     */
    private Store store;
    /** The screens this test opened: closed after it, so no list, picker or bus subscriber outlives it. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Pending main-looper work runs first, so nothing posted by the test touches a screen
        // after it is destroyed.
        ShadowLooper.idleMainLooper();
        // Going from last to first destroys pickers before the screens that opened them. A screen
        // that is already destroyed is skipped, since its controller cannot move through the
        // lifecycle again.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        // Sticky events are cleared again, so a later test does not receive the events this one
        // posted.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start, resume and visible, so it is shown and
        // receives taps as soon as it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Waits for the app to start its next dispatch screen (other screens the home may start are passed over) and opens it. */
    private Activity openNext() throws Exception {
        final Intent[] next = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call takes one intent off the application's queue, so intents for screens
                // outside the dispatch module are consumed and dropped while the loop waits.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().startsWith("com.obvoto.careasy.dispatchingmodule.");
            }
        }, 5000);
        // The intent's class name is loaded by reflection; asSubclass throws when the name is not
        // an Activity.
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /**
     * Taps the shown picker that says this word, opens the picker screen that it started for a
     * result, taps the shown row that says the choice and hands the picker's answer back.
     */
    private Activity pick(Activity from, String picker, Class<? extends Activity> type, final String choice) throws Exception {
        AppRunner.tap(from, picker);
        // The intent that the tap just started is kept, because receiveResult needs it to match
        // the request when the answer is delivered.
        Intent toPicker = shadowOf(from).getNextStartedActivity();
        final Activity chooser = open(type, toPicker);
        AppRunner.tap(chooser, choice);
        // The chooser's result code and intent are the ones it set when the choice was tapped;
        // receiveResult passes them to the asking screen's onActivityResult.
        shadowOf(from).receiveResult(toPicker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Idling lets the asking screen apply the result, for example filling in the picked car,
        // before the caller reads it.
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the sticky events before the test as well protects it from events that an
        // earlier test class left on the shared default bus.
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        store.orders.add(order("GD9001", "DDGD9001", "WAIT_DISPATCH"));
    }

    /**
     * Package-private and static so other tests can build gov orders too; applySn and orderSn both
     * carry the same number.
     */
    static Store.Order order(String id, String sn, String status) {
        Store.Order order = new Store.Order();
        order.id = id;
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = status;
        order.applySn = sn;
        order.orderSn = sn;
        order.upPlace = "市政府";
        order.downPlace = "天河机场";
        order.startTime = "2030-01-10 09:00";
        order.endTime = "2030-01-10 18:00";
        order.applyUserRealName = "王用车";
        return order;
    }

    /**
     * Logs the dispatcher in and opens the dispatch list as the workbench's "order dispatch" menu
     * does (ARouter /dispatchingmodule/gongwuplatform/DiaoDuCarActivity with the title extra).
     */
    private Activity openDispatchList() throws Exception {
        // Every call logs in again, so a test that opens the list a second time starts from a
        // fresh login.
        AppRunner.logIn("13800000003");
        // The title extra is the one the workbench menu passes; the screen is built directly from
        // this intent instead of through routing.
        Intent intent = new Intent().putExtra("titlename", "订单调度");
        return open(DiaoDuCarActivity.class, intent);
    }

    /** Taps the button of this id in the shown row that says the text. */
    private static void tapInRow(Activity list, String text, int button) throws Exception {
        AppRunner.shown(RentDispatchTest.rowSaying(list, text).findViewById(button)).performClick();
    }

    /** Picks 鄂A12345 and 陈司机 on the dispatch screen and sends them on the order. */
    private void sendCarAndDriver(StartDiaoduActivity start, final String orderId) throws Exception {
        // The car is picked before the driver.
        pick(start, start.getString(R.string.diaodu_select_car_item), CarSelectorActivity.class, "鄂A12345");
        pick(start, start.getString(R.string.diaodu_select_car_driver), DiaoDuSelectDriverActivity.class, "陈司机");

        // Send is tapped before submit; submitting is what changes the order's status in the
        // store.
        AppRunner.tap(start, start.getString(R.string.row_paicar));
        AppRunner.shown(start.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order(orderId).status);
            }
        }, 10000);
        // Picking the plate 鄂A12345 is expected to store car C0001 on the order.
        assertEquals("C0001", store.order(orderId).carId);
    }

    @Test
    public void dispatcherSendsACarAndADriver() throws Exception {
        Activity list = openDispatchList();
        tapInRow(list, "DDGD9001", R.id.paicar);
        final StartDiaoduActivity start = (StartDiaoduActivity) openNext();

        // Tapping send before any car or driver is picked must leave the order waiting.
        AppRunner.tap(start, start.getString(R.string.row_paicar));
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);

        sendCarAndDriver(start, "GD9001");
        assertEquals("U0004", store.order("GD9001").driverUserId);
        // the applicant's dispatch message, which opens the order by its number
        Map<String, Object> message = store.table("msgMessages").get(store.table("msgMessages").size() - 1);
        // The five fields are joined with spaces so that one assert checks the applicant U0001,
        // category ADDSENDCAR, push type 3, the GOV sign and the order number.
        assertEquals("U0001 ADDSENDCAR 3 GOV DDGD9001", message.get("userId") + " " + message.get("category") + " "
                + message.get("pushtype") + " " + message.get("deploySign") + " " + message.get("sn"));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.isFinishing();
            }
        }, 10000);

        // 陈司机 ends the task: its car and driver can be sent on the next order
        Activity end = GovDriverTaskTest.startAndOpenEnd(GovDriverTaskTest.openTask(), store.order("GD9001"), "5000");
        AppRunner.shown((EditText) end.findViewById(R.id.stopwatch_et)).setText("5086");
        AppRunner.tap(end, end.getString(R.string.submitnow));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ENDED".equals(store.order("GD9001").status);
            }
        }, 20000);
        // The next order is added before the list is opened again, so the fresh list loads it.
        store.orders.add(order("GD9003", "DDGD9003", "WAIT_DISPATCH"));
        tapInRow(openDispatchList(), "DDGD9003", R.id.paicar);
        // The car and driver of the ended order are sent again, which passes only if ending the
        // task freed both.
        sendCarAndDriver((StartDiaoduActivity) openNext(), "GD9003");
        assertEquals("U0004", store.order("GD9003").driverUserId);
    }

    @Test
    public void dispatcherRefusesAWaitingOrderOnlyWithAReason() throws Exception {
        Activity list = openDispatchList();
        tapInRow(list, "DDGD9001", R.id.jujue);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with an empty reason must leave the order waiting and show a toast; only a
        // non-empty toast text is checked, not its wording.
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        AppRunner.shown((EditText) dialog.findViewById(R.id.et_reason)).setText("车辆不足");
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "REFUSED".equals(store.order("GD9001").status);
            }
        }, 10000);
        // The typed reason is stored on the order as its cancelReason.
        assertEquals("车辆不足", store.order("GD9001").cancelReason);
    }

    @Test
    public void dispatcherCancelsADispatchAndTheOrderWaitsAgain() throws Exception {
        Store.Order sent = order("GD9002", "DDGD9002", "DISPATCHED");
        sent.carId = "C0002";
        sent.driverUserId = "U0004";
        store.orders.add(sent);
        final Activity list = openDispatchList();
        // A dispatched order is listed under the sent tab, so the tab is tapped and the list
        // settled before its row is searched.
        AppRunner.tap(list, list.getString(R.string.enterprise_tab_sent));
        RentDispatchTest.settle(list);
        tapInRow(list, "DDGD9002", R.id.chedan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting before a car is chosen in the dialog must leave the dispatch in place.
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        assertEquals("DISPATCHED", store.order("GD9002").status);

        ListView cars = (ListView) dialog.findViewById(R.id.list);
        // The first car row is chosen through its root view, and a reason is typed, before the
        // submit that cancels.
        AppRunner.shown(AppRunner.shownRow(cars, 0).findViewById(com.obvoto.careasy.baselib.R.id.rootView)).performClick();
        AppRunner.shown((EditText) dialog.findViewById(R.id.et_reason)).setText("行程取消");
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WAIT_DISPATCH".equals(store.order("GD9002").status);
            }
        }, 10000);
        // Cancelling takes the car off the order as well as putting it back to waiting.
        assertNull(store.order("GD9002").carId);
    }

    @Test
    public void firstTapOnTheApplyTimeHeaderSortsTheWaitingOrders() throws Exception {
        final Activity list = openDispatchList();
        // Finding the row first makes sure the waiting page has loaded before its header is read.
        RentDispatchTest.rowSaying(list, "DDGD9001");
        // The first fragment is taken as the waiting orders' page, which holds the sort header.
        View page = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView();
        final ImageView icon = (ImageView) page.findViewById(R.id.rank_apply_time_image);
        AppRunner.shown(page.findViewById(R.id.rank_apply_time_ll)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drawable is compared by the resource it was made from; one tap must show the
                // down icon.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.car_easy_sx_conbo_icon_down;
            }
        }, 10000);
    }

    @Test
    public void dispatcherHandsAWaitingOrderToARentCompany() throws Exception {
        // With centralized dispatch switched on for GOV0001, the action bar's right title on the
        // dispatch screen leads to the rent company list.
        store.organ("GOV0001").config.put("isUseCentralizedDispatch", "YES");
        Activity list = openDispatchList();
        tapInRow(list, "DDGD9001", R.id.paicar);
        StartDiaoduActivity start = (StartDiaoduActivity) openNext();
        AppRunner.shown(start.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        final Activity organs = openNext();
        assertEquals(ConcentratedDiaoDuCarActivity.class, organs.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(organs).contains("畅行汽车租赁有限公司");
            }
        }, 10000);

        // Submitting before a company is chosen must not set a service organisation, and must show
        // the select_unit_schedule toast.
        AppRunner.shown(organs.findViewById(R.id.paicar)).performClick();
        assertNull(store.order("GD9001").serviceOrganId);
        assertEquals(organs.getString(R.string.select_unit_schedule), ShadowToast.getTextOfLatestToast());

        tapInRow(organs, "畅行汽车租赁有限公司", R.id.iv_choice);
        AppRunner.shown(organs.findViewById(R.id.paicar)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RENT0001".equals(store.order("GD9001").serviceOrganId);
            }
        }, 10000);
        // Handing the order over sets only its service organisation; the order keeps waiting for
        // dispatch.
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog done = ShadowDialog.getLatestDialog();
                // The wait is for a showing dialog that has a finish button, since an earlier
                // dialog may still be the latest.
                return done != null && done.isShowing() && done.findViewById(R.id.iv_finish) != null;
            }
        }, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_finish)).performClick();
        // Tapping finish closes both the company list and the dispatch screen behind it.
        assertTrue(organs.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void dispatcherChangesTheCarOfADispatchedOrder() throws Exception {
        Store.Order sent = order("GD9002", "DDGD9002", "DISPATCHED");
        sent.carId = "C0001";
        sent.driverUserId = "U0004";
        store.orders.add(sent);
        // The order's current car is marked BUSY, as a dispatched car is in the store.
        for (Store.Car car : store.cars) {
            if (car.id.equals("C0001")) {
                car.status = "BUSY";
            }
        }
        final Activity list = openDispatchList();
        AppRunner.tap(list, list.getString(R.string.enterprise_tab_sent));
        RentDispatchTest.settle(list);
        tapInRow(list, "DDGD9002", R.id.update);
        final StartDiaoduActivity change = (StartDiaoduActivity) openNext();
        // The change screen loads the current car after opening; the wait ends once its plate is
        // shown.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(change).contains("鄂A12345");
            }
        }, 10000);

        ListView sentCars = (ListView) change.findViewById(R.id.listView);
        // Removing the only car and tapping send must show the toast that asks for a car and leave
        // C0001 on the order.
        AppRunner.shown(AppRunner.shownRow(sentCars, 0).findViewById(R.id.delete)).performClick();
        AppRunner.tap(change, change.getString(R.string.row_paicar));
        assertEquals(change.getString(R.string.diaodu_select_car_item), ShadowToast.getTextOfLatestToast());
        assertEquals("C0001", store.order("GD9002").carId);

        // Picking 鄂A23456 is expected to store car C0002 on the order.
        pick(change, change.getString(R.string.diaodu_select_car_item), CarSelectorActivity.class, "鄂A23456");
        Activity drivers = pick(change, change.getString(R.string.diaodu_select_car_driver), DiaoDuSelectDriverActivity.class, "陈司机");
        // 陈司机's row counts this order, sent and not yet started
        assertEquals("[" + drivers.getString(R.string.carstatusfordiaodu4) + "1]",
                ((TextView) RentDispatchTest.rowSaying(drivers, "陈司机").findViewById(R.id.tv_status)).getText().toString());
        AppRunner.tap(change, change.getString(R.string.row_paicar));
        AppRunner.shown(change.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "C0002".equals(store.order("GD9002").carId);
            }
        }, 10000);
        // Changing the car keeps the order dispatched and keeps its driver.
        assertEquals("DISPATCHED", store.order("GD9002").status);
        assertEquals("U0004", store.order("GD9002").driverUserId);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        }, 10000);
    }

    @Test
    public void theDriverPickerStillListsTheDriversAfterThePhoneTurns() throws Exception {
        Activity list = openDispatchList();
        tapInRow(list, "DDGD9001", R.id.paicar);
        StartDiaoduActivity start = (StartDiaoduActivity) openNext();
        pick(start, start.getString(R.string.diaodu_select_car_item), CarSelectorActivity.class, "鄂A12345");
        AppRunner.tap(start, start.getString(R.string.diaodu_select_car_driver));
        Intent toPicker = shadowOf(start).getNextStartedActivity();
        // The picker is built here rather than through open, so the test keeps the controller for
        // the configuration change; it is still added to screens so tearDown destroys it.
        ActivityController<DiaoDuSelectDriverActivity> picker = Robolectric.buildActivity(DiaoDuSelectDriverActivity.class, toPicker).setup();
        screens.add(picker);
        // Finding the driver row first shows that the list was filled before the turn.
        RentDispatchTest.rowSaying(picker.get(), "陈司机");

        // the dispatcher turns the phone: the picker is made again and still lists the drivers
        RuntimeEnvironment.setQualifiers("+land");
        // the system shows the new window, which the test's controller leaves to the test
        picker.configurationChange().visible();
        // After the configuration change the controller returns the screen that now stands, so
        // taps go to the rebuilt picker.
        Activity turned = picker.get();
        AppRunner.tap(turned, "陈司机");
        // A picked driver is returned with result code 3, and the bean under
        // mStartDiaoduDriverListBean carries the driver's user id.
        assertEquals(3, shadowOf(turned).getResultCode());
        assertEquals("U0004", ((StartDiaoduDriverListBean) shadowOf(turned).getResultIntent()
                .getSerializableExtra("mStartDiaoduDriverListBean")).getUserId());
    }

    @Test
    public void aCarPickedAfterAnotherMarksOnlyItsOwnDriversAsBound() throws Exception {
        // C0001 (鄂A12345) is bound to U0004 and C0002 (鄂A23456) to U0009, so each car has a
        // different bound driver.
        for (Store.Car car : store.cars) {
            if (car.id.equals("C0001")) {
                car.boundDriverUserIds = Arrays.asList("U0004");
            } else if (car.id.equals("C0002")) {
                car.boundDriverUserIds = Arrays.asList("U0009");
            }
        }
        Activity list = openDispatchList();
        tapInRow(list, "DDGD9001", R.id.paicar);
        final StartDiaoduActivity start = (StartDiaoduActivity) openNext();
        final TextView driver = (TextView) start.findViewById(R.id.driverTextView);
        pick(start, start.getString(R.string.diaodu_select_car_item), CarSelectorActivity.class, "鄂A12345");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picking a car fills the driver field with that car's bound driver; the field's
                // text ends with the name.
                return driver.getText().toString().endsWith("陈司机");
            }
        }, 10000);

        // the dispatcher changes his mind and picks the car that 郑队长 is bound to
        pick(start, "鄂A12345", CarSelectorActivity.class, "鄂A23456");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.getText().toString().endsWith("郑队长");
            }
        }, 10000);
        // The driver field is tapped by its trimmed text, which opens the driver picker read
        // below.
        AppRunner.tap(start, driver.getText().toString().trim());
        Activity drivers = open(DiaoDuSelectDriverActivity.class, shadowOf(start).getNextStartedActivity());
        // Only the current car's bound driver carries the bangstr prefix; the first car's driver
        // is listed by name alone.
        assertEquals(start.getString(R.string.bangstr) + "郑队长",
                ((TextView) RentDispatchTest.rowSaying(drivers, "郑队长").findViewById(R.id.drivername)).getText().toString());
        assertEquals("陈司机",
                ((TextView) RentDispatchTest.rowSaying(drivers, "陈司机").findViewById(R.id.drivername)).getText().toString());
    }
}
