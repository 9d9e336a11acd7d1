/*
 * Robolectric tests that drive the rent dispatcher's screens against an in-process stub server,
 * whose Store each test seeds first and inspects afterwards. Robolectric only queues the intents
 * the app starts. So open, openNext and pick build each queued intent into a live activity
 * themselves and record its controller in screens, and tearDown destroys those in reverse. Picker
 * answers go back to the calling screen with receiveResult. The app answers asynchronously, so
 * every check polls the Store or the views through AppRunner.waitUntil. rowSaying, shownList and
 * find locate rows and views by their visible text, and settle brings a pager's page into sight
 * first.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.library.service.GongWuMyOrderSeverService;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CarSelectorRentActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduCarActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSendingDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSentDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentStartDiaoduSingleActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuCarLocationActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuSelectCarActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuSingleSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.TransferActivity;
import com.obvoto.careasy.personaltravel.PersonalTravelTest;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rent dispatch: the rent company's dispatcher sends one of its cars and drivers to a waiting order,
 * changes the car of a dispatched one, transfers a waiting order to a partner company (the workbench's
 * "order dispatch" menu) and takes a transfer back.
 */
@RunWith(RobolectricTestRunner.class)
public class RentDispatchTest {

    /** The package of the driver's task screens. */
    private static final String DRIVER_TASKS = "com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.";

    /**
     * Fetched in setUp: tests add or change orders and tables here before logging in, then read
     * the same objects back to check what the app's requests changed.
     */
    private Store store;

    /** The screens this test opened: closed after it, so no list, picker or bus subscriber outlives it. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs after every test, whether it passed or failed, so one test's screens and events never
     * reach the next.
     */
    @After
    public void tearDown() {
        // Runs the work already posted to the main thread before any screen is taken down.
        ShadowLooper.idleMainLooper();
        // Goes newest first, so a screen opened from another is destroyed before the screen that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            // Screens that are already destroyed are skipped, so their lifecycle is not driven a
            // second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Emptied so the next test starts with no controllers from this one.
        screens.clear();
        // Sticky events outlive the activities, so they are dropped here as well as in setUp.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * setup() takes the activity through create, start, resume and visible with the given intent.
     * Recording the controller is what lets tearDown destroy it later.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Waits for the app to start its next dispatch screen (other screens the home may start are passed over) and opens it. */
    private Activity openNext() throws Exception {
        // The default prefix is the dispatching module's package, so screens from other modules
        // that the home starts are dropped.
        return openNext("com.obvoto.careasy.dispatchingmodule.");
    }

    /** Waits for the app to start its next screen of this package (other screens are passed over) and opens it. */
    private Activity openNext(final String under) throws Exception {
        // A one-slot array, because the anonymous Callable can only capture effectively final
        // locals but has to hand the intent out.
        final Intent[] next = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue, so every non-matching
                // intent polled here is discarded for good, not just skipped over.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().startsWith(under);
            }
        }, 10000);
        // Loads the started class by its name and opens it with the started intent itself, so the
        // extras the app put in reach the new screen.
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    @Before
    public void setUp() throws Exception {
        // Clears sticky events a previous run may have left on the shared default bus.
        EventBus.getDefault().removeAllStickyEvents();
        // The test reads the server's Store directly, so it shares the objects the server answers
        // from.
        store = AppRunner.server().getStore();
        // Flags only U0003's RENT0001 membership as default and clears the flag on every other
        // membership of that user.
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        // Every test starts with this order: waiting for dispatch, applied for from GOV0001 and
        // served by RENT0001. Tests find its row by the orderSn DDRD9001.
        Store.Order order = new Store.Order();
        order.id = "RD9001";
        order.organId = "GOV0001";
        order.serviceOrganId = "RENT0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = "WAIT_DISPATCH";
        order.applySn = "DDRD9001";
        order.orderSn = "DDRD9001";
        order.upPlace = "市政府";
        order.downPlace = "天河机场";
        order.startTime = "2030-02-01 08:00";
        order.endTime = "2030-02-01 20:00";
        order.applyUserRealName = "王用车";
        store.orders.add(order);
    }

    /** The fleet leader (13800000011, rent dispatcher) sends a car and a driver from the workbench's "order dispatch", tab "To dispatch". */
    @Test
    public void rentDispatcherSendsACarAndADriver() throws Exception {
        // logIn hands back the home screen; the two taps open the workbench and then its
        // order-dispatch menu.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_order_dispatch));
        final Activity dispatch = openNext();
        // rowSaying waits until the list shows the order's row, and the row's paicar button opens
        // the screen for starting a dispatch.
        AppRunner.shown(rowSaying(dispatch, "DDRD9001").findViewById(R.id.paicar)).performClick();
        final RentStartDiaoduActivity start = (RentStartDiaoduActivity) openNext();
        // The company's name appears only once the start screen's request has answered, so no pick
        // is made before then.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("畅行汽车租赁有限公司");
            }
        }, 10000);

        // Dispatching with no car chosen must only raise a toast; the order stays WAIT_DISPATCH in
        // the Store.
        AppRunner.tap(start, start.getString(R.string.row_paicar));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals("WAIT_DISPATCH", store.order("RD9001").status);

        // The car is picked by its plate. The wait that follows checks that the screen then shows
        // the car's type and daily rate.
        pick(start, start.getString(R.string.diaodu_select_car_item), CarSelectorRentActivity.class, "鄂A34567");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("轿车 日租 300元");
            }
        }, 10000);
        pick(start, start.getString(R.string.diaodu_select_car_driver), RentDiaoDuSelectDriverActivity.class, "吴师傅");

        // A second tap on the dispatch row, now with a car and a driver chosen, enables the submit
        // button that follows.
        AppRunner.tap(start, start.getString(R.string.row_paicar));
        AppRunner.shown(start.findViewById(R.id.submit)).performClick();
        // The Store changes only after the submit request is answered, so the status is polled.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("RD9001").status);
            }
        }, 10000);
        // C0003 and U0006 are the Store's ids for the plate and the driver chosen above.
        assertEquals("C0003", store.order("RD9001").carId);
        assertEquals("U0006", store.order("RD9001").driverUserId);
    }

    /** The fleet leader reads the Details of a waiting order (To dispatch) and of a dispatched one (Dispatched). */
    @Test
    public void rentDispatcherReadsTheDetailsOfWaitingAndDispatchedOrders() throws Exception {
        // A second order, already dispatched with car C0003 and driver U0006, so the Dispatched
        // tab has a row to open.
        Store.Order sent = new Store.Order();
        sent.id = "RD9002";
        sent.organId = "GOV0001";
        sent.serviceOrganId = "RENT0001";
        sent.applyUserId = "U0001";
        sent.status = "DISPATCHED";
        sent.orderSn = "DDRD9002";
        sent.carId = "C0003";
        sent.driverUserId = "U0006";
        sent.upPlace = "市政府";
        sent.downPlace = "汉口站";
        sent.startTime = "2030-02-02 08:00";
        sent.endTime = "2030-02-02 12:00";
        sent.type = "RECEPTION";
        sent.scope = "INPROVINCE";
        store.orders.add(sent);
        // The two orders get different types (OFFICIAL here, RECEPTION above), so each detail page
        // must show its own type of use: 公务用车 for this one and 接待用车 for the other.
        store.order("RD9001").type = "OFFICIAL";
        store.order("RD9001").scope = "INPROVINCE";
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_order_dispatch));
        Activity dispatch = openNext();
        // toDetail on the waiting order's row opens its sending-details page.
        AppRunner.shown(rowSaying(dispatch, "DDRD9001").findViewById(R.id.toDetail)).performClick();
        assertShowsTheUsingUnit(NewRentDiaoduSendingDetailsActivity.class, openNext(), "公务用车");

        // After switching tabs, settle brings the Dispatched page into sight; rowSaying only
        // searches the list that is shown.
        AppRunner.tap(dispatch, dispatch.getString(R.string.enterprise_tab_sent));
        settle(dispatch);
        AppRunner.shown(rowSaying(dispatch, "DDRD9002").findViewById(R.id.toDetail)).performClick();
        assertShowsTheUsingUnit(NewRentDiaoduSentDetailsActivity.class, openNext(), "接待用车");
    }

    /** A detail page of this kind that shows the order's using unit (the applicant's organisation), its type of use and its scope (省内). */
    private static void assertShowsTheUsingUnit(Class<?> type, Activity detail, String useType) throws Exception {
        // Checks the detail page's class first, so the right kind of page is opened for each tab.
        assertEquals(type, detail.getClass());
        final TextView unit = (TextView) detail.findViewById(R.id.tv_use_car_unit);
        // The unit's text is filled in only after the page's request answers, so its emptiness
        // marks not yet loaded.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unit.getText().length() > 0;
            }
        }, 10000);
        // The expected unit is the name of the applicant's organisation, not of the rent company.
        assertEquals("市机关事务管理局", AppRunner.shown(unit).getText().toString());
        assertEquals(useType, AppRunner.shown((TextView) detail.findViewById(R.id.tv_use_car_type)).getText().toString());
        assertEquals("省内", AppRunner.shown((TextView) detail.findViewById(R.id.tv_use_car_range)).getText().toString());
    }

    /**
     * The fleet leader sends a car and a driver of his company to a waiting ride: it lists under
     * Dispatched with that car; he then changes them to another car and driver, himself. He runs
     * the ride from his Current task (three steps, 12 km), and the rider has it finished, to pay.
     */
    @Test
    public void rentDispatcherSendsACarToARideOfPersonalOrders() throws Exception {
        // Puts a new ride, built by ride(), into the onlineCarOrders table, so the single-ride tab
        // has a row to dispatch.
        store.table("onlineCarOrders").add(ride("OCO9003", "WY2030020100003"));
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_order_dispatch));
        Activity dispatch = openNext();
        // Rides are listed under their own tab, so the test switches to it and settles before
        // searching.
        AppRunner.tap(dispatch, dispatch.getString(R.string.dispatch_tab_single));
        settle(dispatch);
        AppRunner.shown(rowSaying(dispatch, "WY2030020100003").findViewById(R.id.paicar)).performClick();
        final Activity start = openNext();
        assertEquals(NewRentStartDiaoduSingleActivity.class, start.getClass());
        // The driver row is matched by its name and number, separated by two spaces, as the driver
        // picker shows it.
        sendToTheRide(start, "鄂A34567", "吴师傅  13800000006");

        AppRunner.tap(dispatch, dispatch.getString(R.string.enterprise_tab_sent));
        settle(dispatch);
        // The Dispatched row has to show the plate of the car that was sent.
        assertTrue(find(rowSaying(dispatch, "WY2030020100003"), "鄂A34567") != null);
        assertEquals("U0006", store.find("onlineCarOrders", "orderId", "OCO9003").get("driverUserId"));

        // changed: the sent car and driver taken off, another car and driver of the company sent instead
        AppRunner.shown(rowSaying(dispatch, "WY2030020100003").findViewById(R.id.update)).performClick();
        // The update button on the dispatched row reopens the dispatch screen with the car already
        // sent.
        Activity change = openNext();
        // Deletes row 0 of the sent list, which is the car sent above, before a new car and driver
        // are picked.
        AppRunner.shown(AppRunner.shownRow((ListView) change.findViewById(R.id.listView), 0)
                .findViewById(R.id.delete)).performClick();
        sendToTheRide(change, "鄂A45678", "韩班车  13800000011");
        // The Store's map row for the ride. runTheRide polls the same map object, so it sees the
        // server's writes.
        Map<String, Object> ride = store.find("onlineCarOrders", "orderId", "OCO9003");
        // Joining status, car and driver into one string lets a single assertion report all three
        // when they differ.
        assertEquals("DISPACH C0004 U0011", ride.get("status") + " " + ride.get("carId") + " " + ride.get("driverUserId"));

        // 韩班车 runs it from his Current task: started at 30000 on the odometer, ended at 30012
        runTheRide(home, ride, "30012", this::openNext);
        // The total is the end reading minus the start: 30012 − 30000 = 12, stored as "12.0".
        assertEquals("12.0", ride.get("totalMile"));

        // the rider's unpaid rides (Travel → Personal travel) hold it, at 经济型's 10.00 to start and 2.50 a km
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The queue is cleared first, so openNext cannot open a screen left over from the
        // dispatcher's session. The rider then logs in.
        Activity travel = PersonalTravelTest.openPersonalTravel((MainTabActivity) AppRunner.logIn("13800000007"));
        AppRunner.shown(travel.findViewById(R.id.rl_process_order)).performClick();
        Activity rides = openNext("com.obvoto.careasy.personaltravel.");
        AppRunner.shown(rowSaying(rides, "WY2030020100003").findViewById(R.id.detailes)).performClick();
        Activity finished = openNext("com.obvoto.careasy.personaltravel.");
        final TextView fee = (TextView) finished.findViewById(R.id.tv_fee);
        // 40.00 is the fare at the stated rates: 10.00 + 12 km × 2.50 = 10.00 + 30.00.
        AppRunner.waitUntil(() -> "40.00".contentEquals(fee.getText()), 10000);
        AppRunner.shown(fee);
        // The pay button must be shown too, which marks the ride as finished but unpaid.
        AppRunner.shown(finished.findViewById(R.id.tv_pay));
    }

    /** Opens the next screen that the app starts under this package. */
    public interface Opener {
        /**
         * Lets the static runTheRide open screens through a caller's openNext. A static method has
         * no screens list of its own to record them in.
         */
        Activity openNext(String under) throws Exception;
    }

    /**
     * The ride's driver, on his workbench, runs it from Driver tasks → Current task(1): started at
     * 30000 on the odometer, the passenger taken on, the destination reached, ended at this reading.
     */
    public static void runTheRide(MainTabActivity home, final Map<String, Object> ride, String endReading, Opener screens) throws Exception {
        // Starts from the home screen that the driver is logged in on. Each screen that follows is
        // opened from the driver-task package.
        AppRunner.tap(home, home.getString(R.string.menu_driver_task));
        Activity categories = screens.openNext(DRIVER_TASKS);
        // The tab text carries the count, so "(1)" only matches when exactly one current task
        // exists.
        AppRunner.tap(categories, categories.getString(R.string.currenttask) + "(1)");
        Activity tasks = screens.openNext(DRIVER_TASKS);
        // The task row is found by the ride's orderSn, and its execute button opens the screen
        // that runs the ride.
        AppRunner.shown(rowSaying(tasks, (String) ride.get("orderSn")).findViewById(R.id.execute)).performClick();
        final Activity executed = screens.openNext(DRIVER_TASKS);
        // One bottom button carries the ride through its steps; its text changes after each step,
        // and the waits below read that text.
        final TextView step = (TextView) executed.findViewById(R.id.bottom_button);
        AppRunner.shown(step).performClick();
        // The first step raises a dialog holding the odometer field. The wait holds until a dialog
        // with that field exists.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.current_stopwatch_number) != null, 10000);
        Dialog reading = ShadowDialog.getLatestDialog();
        // The start reading 30000 is the one the 12 km total is worked out from.
        AppRunner.shown((EditText) reading.findViewById(R.id.current_stopwatch_number)).setText("30000");
        AppRunner.shown(reading.findViewById(R.id.mid_btn_sure)).performClick();
        // The server marks the ride RUNNING once the start reading is submitted.
        AppRunner.waitUntil(() -> "RUNNING".equals(ride.get("status")), 10000);
        // the passenger taken on, then the destination reached: the end form's odometer reading
        AppRunner.waitUntil(() -> executed.getString(R.string.driver_task_a_exe_status_two).contentEquals(step.getText()), 10000);
        // Each press is made only after the button's text reaches the expected step, so no step is
        // pressed twice or skipped.
        AppRunner.shown(step).performClick();
        AppRunner.waitUntil(() -> executed.getString(R.string.driver_task_a_exe_status_three).contentEquals(step.getText()), 10000);
        AppRunner.shown(step).performClick();
        // The end form's attribute list, whose first item holds the end odometer field.
        final android.support.v7.widget.RecyclerView attrs = (android.support.v7.widget.RecyclerView) executed.findViewById(R.id.lv_addAttrs);
        // The list is filled asynchronously, so it is polled until its adapter has at least one
        // item.
        AppRunner.waitUntil(() -> attrs.getAdapter() != null && attrs.getAdapter().getItemCount() > 0, 10000);
        AppRunner.shown(attrs);
        // findViewHolderForAdapterPosition(0) relies on the list having laid out its first item.
        AppRunner.shown((EditText) attrs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextView_et)).setText(endReading);
        // Submitting the end form finishes the ride; the server then marks it USECARFINISH.
        AppRunner.tap(executed, executed.getString(R.string.tijiaostr));
        AppRunner.waitUntil(() -> "USECARFINISH".equals(ride.get("status")), 10000);
    }

    /** On the ride's dispatch screen, picks this car and this driver, adds them and submits; waits for the screen to close. */
    private void sendToTheRide(final Activity start, String carNo, String driver) throws Exception {
        // the car picker lists the cars that the screen's answer brought: opened again while it lists none
        final Intent[] toCars = new Intent[1];
        // Each poll finishes the previous picker before opening a new one, so only the last picker
        // stays open. Every picker opened is still recorded for tearDown.
        final Activity[] cars = new Activity[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (cars[0] != null) {
                    cars[0].finish();
                }
                AppRunner.tap(start, start.getString(R.string.diaodu_select_car_item));
                // Read from the start screen's own queue: the picker is started from that screen
                // for a result.
                toCars[0] = shadowOf(start).getNextStartedActivity();
                cars[0] = open(RentDiaoDuSelectCarActivity.class, toCars[0]);
                // A picker is accepted once its empty view is hidden, meaning it has the car list.
                return !cars[0].findViewById(R.id.empty_view).isShown();
            }
        }, 10000);
        AppRunner.tap(cars[0], carNo);
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are passed back to the start screen here.
        shadowOf(start).receiveResult(toCars[0], shadowOf(cars[0]).getResultCode(), shadowOf(cars[0]).getResultIntent());
        // The driver is picked with the single-ride driver picker, unlike the order tests, which
        // use RentDiaoDuSelectDriverActivity.
        pick(start, start.getString(R.string.diaodu_select_car_driver), RentDiaoDuSingleSelectDriverActivity.class, driver);
        AppRunner.tap(start, start.getString(R.string.row_paicar));
        AppRunner.shown(start.findViewById(R.id.submit)).performClick();
        // The dispatch screen finishes itself once the submit is answered, which marks the send as
        // done.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.isFinishing();
            }
        }, 10000);
    }

    /** A ride booked by 13800000007 (table onlineCarOrders), waiting for a car. */
    private static Map<String, Object> ride(String id, String sn) {
        // A map shaped like an onlineCarOrders row: a new, unpaid ride for user U0007 of car type
        // 经济型, whose rates the finished-ride fare is checked against.
        Map<String, Object> ride = new HashMap<>();
        ride.put("orderId", id);
        ride.put("orderSn", sn);
        ride.put("authId", "A0007");
        ride.put("userId", "U0007");
        ride.put("type", "SUBSCRIBEUSECAR");
        ride.put("startTime", "2030-02-01 08:30:00");
        ride.put("status", "NEWORDER");
        ride.put("isPay", "NO");
        ride.put("cartypeId", "CT01");
        ride.put("cartypeName", "经济型");
        ride.put("upPlace", "合肥南站");
        ride.put("downPlace", "天鹅湖大酒店");
        ride.put("userRealName", "孙出行");
        ride.put("userPhone", "13800000007");
        return ride;
    }

    /**
     * Taps the shown picker that says this word, opens the picker screen that it started for a
     * result, taps the shown row that says the choice and hands the picker's answer back.
     */
    private void pick(Activity from, String picker, Class<? extends Activity> type, final String choice) throws Exception {
        AppRunner.tap(from, picker);
        // Captures the intent the tap started from this screen, so the same intent can go back
        // with the result.
        Intent toPicker = shadowOf(from).getNextStartedActivity();
        final Activity chooser = open(type, toPicker);
        AppRunner.tap(chooser, choice);
        // Hands the chooser's result code and data back to the screen that asked. The idle
        // afterwards runs the work that this result posts.
        shadowOf(from).receiveResult(toPicker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rentDispatcherChangesTheCarOfADispatchedOrder() throws Exception {
        // Turns the seeded order into a dispatched one with car C0003 and driver U0006, so it
        // lists under Dispatched.
        Store.Order order = store.order("RD9001");
        order.status = "DISPATCHED";
        order.carId = "C0003";
        order.driverUserId = "U0006";
        // U0003's default membership was set to RENT0001 in setUp.
        AppRunner.logIn("13800000003");
        // The dispatch screen is opened directly with an empty intent, not through the workbench.
        final Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        AppRunner.tap(dispatch, dispatch.getString(R.string.enterprise_tab_sent));
        settle(dispatch);
        AppRunner.shown(rowSaying(dispatch, "DDRD9001").findViewById(R.id.update)).performClick();
        final RentStartDiaoduActivity change = (RentStartDiaoduActivity) openNext();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The car already sent shows by its plate once the screen has loaded.
                return AppRunner.describe(change).contains("鄂A34567");
            }
        }, 10000);
        ListView sent = (ListView) change.findViewById(R.id.listView);
        // Removes the sent car from the screen's list. This does not change the Store, as the
        // carId check below shows.
        AppRunner.shown(AppRunner.shownRow(sent, 0).findViewById(R.id.delete)).performClick();
        // With no car left, dispatching gives the car picker's label as its toast, and the Store
        // still holds C0003.
        AppRunner.tap(change, change.getString(R.string.row_paicar));
        assertEquals(change.getString(R.string.diaodu_select_car_item), ShadowToast.getTextOfLatestToast());
        assertEquals("C0003", store.order("RD9001").carId);

        pick(change, change.getString(R.string.diaodu_select_car_item), CarSelectorRentActivity.class, "鄂A45678");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new car's type and daily rate confirm the screen took the picked car.
                return AppRunner.describe(change).contains("中巴车 日租 800元");
            }
        }, 10000);
        pick(change, change.getString(R.string.diaodu_select_car_driver), RentDiaoDuSelectDriverActivity.class, "吴师傅");

        AppRunner.tap(change, change.getString(R.string.row_paicar));
        AppRunner.shown(change.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The change counts as done when the carId becomes C0004; the status and driver
                // must stay as they were.
                return "C0004".equals(store.order("RD9001").carId);
            }
        }, 10000);
        assertEquals("DISPATCHED", store.order("RD9001").status);
        assertEquals("U0006", store.order("RD9001").driverUserId);
    }

    /** A dispatched car whose terminal has sent one track point so far: the dispatcher's map shows the car. */
    @Test
    public void rentDispatcherSeesACarWithOneTrackPointOnTheMap() throws Exception {
        Store.Order order = store.order("RD9001");
        order.status = "DISPATCHED";
        order.carId = "C0003";
        order.driverUserId = "U0006";
        // One [longitude, latitude] pair in the car's track. The marker check below matches the
        // second value, 30.5102.
        store.find("carPositions", "carNo", "鄂A34567").put("gpslist", Arrays.asList(Arrays.asList(114.3411, 30.5102)));
        Activity home = AppRunner.logIn("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. The call below registers its binder, so the map
        // screen's bindService connects to this instance.
        GongWuMyOrderSeverService service = Robolectric.setupService(GongWuMyOrderSeverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GongWuMyOrderSeverService.class), service.onBind(new Intent()));
        OrderCarListBean car = new OrderCarListBean();
        car.setCarNo("鄂A34567");
        // Starts the map screen for the order with one car, identified by its plate; openNext
        // opens it.
        RentDiaoDuCarLocationActivity.launch(home, "RD9001", new ArrayList<>(Arrays.asList(car)));
        final MapView map = (MapView) openNext().findViewById(R.id.mymapCoverLayout);
        try {
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Searches the map's overlays for a Marker whose latitude is within 1e-6 of
                    // the track point. It allows 15 seconds, longer than the other waits.
                    for (Overlay overlay : map.getMap().getOverlays()) {
                        if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - 30.5102) < 1e-6) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 15000);
        } finally {
            // The service is destroyed even when the wait fails, so it does not outlive the test.
            service.onDestroy();
        }
    }

    @Test
    public void rentDispatcherTransfersAWaitingOrderToAPartner() throws Exception {
        // Sets canTransferOrder to YES in RENT0001's config.
        store.organ("RENT0001").config.put("canTransferOrder", "YES");
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_order_dispatch));
        final Activity dispatch = openNext();
        AppRunner.shown(rowSaying(dispatch, "DDRD9001").findViewById(R.id.paicar)).performClick();
        final RentStartDiaoduActivity start = (RentStartDiaoduActivity) openNext();
        // The right-hand title of the start screen's custom action bar opens the partner list.
        AppRunner.shown(start.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        final Activity partners = openNext();
        assertEquals(TransferActivity.class, partners.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(partners).contains("顺达汽车租赁有限公司");
            }
        }, 10000);

        // Confirming with no partner chosen only gives the toast asking for a company; the order's
        // serviceOrganId stays RENT0001.
        AppRunner.shown(partners.findViewById(R.id.text_sure)).performClick();
        assertEquals(partners.getString(R.string.selectleacompany), ShadowToast.getTextOfLatestToast());
        assertEquals("RENT0001", store.order("RD9001").serviceOrganId);

        // Selects the partner's row first, then confirms.
        AppRunner.shown(rowSaying(partners, "顺达汽车租赁有限公司")).performClick();
        AppRunner.shown(partners.findViewById(R.id.text_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A transfer moves the order to RENT0002 but leaves it waiting for dispatch.
                return "RENT0002".equals(store.order("RD9001").serviceOrganId);
            }
        }, 10000);
        assertEquals("WAIT_DISPATCH", store.order("RD9001").status);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The dispatch list's row for the order shows a take-back button once the transfer
                // is listed.
                return rowSaying(dispatch, "DDRD9001").findViewById(R.id.cancel_zhuanchu).isShown();
            }
        }, 10000);
        // the transfer's answer closes the dispatch screen (its broadcast), whenever the list's answer came
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The start screen is finishing once the transfer is answered; the order of the
                // two waits does not matter.
                return start.isFinishing();
            }
        }, 10000);
    }

    @Test
    public void rentDispatcherTakesBackATransferOnlyWithAReason() throws Exception {
        // The order is already served by the partner, and an orderTransfers row records the
        // transfer from RENT0001 to RENT0002.
        store.order("RD9001").serviceOrganId = "RENT0002";
        Map<String, Object> transfer = new HashMap<>();
        transfer.put("orderId", "RD9001");
        transfer.put("fromOrganId", "RENT0001");
        transfer.put("fromOrganName", "畅行汽车租赁有限公司");
        transfer.put("fromServiceOrganId", "RENT0001");
        transfer.put("toOrganId", "RENT0002");
        store.table("orderTransfers").add(transfer);
        AppRunner.logIn("13800000003");
        final Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        // The take-back button opens a dialog that asks for a reason.
        AppRunner.shown(rowSaying(dispatch, "DDRD9001").findViewById(R.id.cancel_zhuanchu)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting an empty reason gives only the toast, and the order stays with RENT0002.
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        assertEquals(dispatch.getString(R.string.please_input_cancle_reason), ShadowToast.getTextOfLatestToast());
        assertEquals("RENT0002", store.order("RD9001").serviceOrganId);

        AppRunner.shown((EditText) dialog.findViewById(R.id.et_reason)).setText("客户要求本公司派车");
        AppRunner.shown(dialog.findViewById(R.id.dialogsubmit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With a reason, the order returns to RENT0001 and the transfer row is removed
                // from the table.
                return "RENT0001".equals(store.order("RD9001").serviceOrganId);
            }
        }, 10000);
        assertTrue(store.table("orderTransfers").isEmpty());
    }

    /** The dispatcher taps the Transferred tab, whose page the pager shows before its view exists: it loads, and the answer ends its spinner. */
    @Test
    public void rentDispatcherOpensTheTransferredTab() throws Exception {
        AppRunner.logIn("13800000003");
        Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        AppRunner.tap(dispatch, dispatch.getString(R.string.enterprise_tab_transfer));
        settle(dispatch);
        // The pages are child fragments of the tab fragments, so both fragment managers are
        // walked.
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) dispatch).getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.RentEnterpriseTransferFragment) {
                    final android.support.v4.widget.SwipeRefreshLayout list = (android.support.v4.widget.SwipeRefreshLayout)
                            AppRunner.shown(page.getView().findViewById(R.id.swipe_check_container));
                    // The spinner stops only when the page's request has been answered.
                    AppRunner.waitUntil(() -> !list.isRefreshing(), 10000);
                    return;
                }
            }
        }
        // Reached only when no Transferred page was found among the pages.
        throw new AssertionError("no Transferred page");
    }

    /**
     * The row of the list that the screen shows (the page in sight, not those beside it) that says
     * this text, scrolled into sight as a finger would; waits for a list that an answer fills in.
     */
    public static View rowSaying(final Activity screen, final String text) throws Exception {
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picks the list that is actually in the window, so a pager's neighbouring pages
                // are not searched.
                AbsListView list = shownList(AppRunner.shown(screen.getWindow().getDecorView()));
                // Header rows are skipped, so they are never taken for the row asked for.
                int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
                // With no list shown yet, the loop does not run and the poll returns false to try
                // again.
                for (int i = first; list != null && i < list.getCount(); i++) {
                    View shown = AppRunner.shownRow(list, i);
                    // find matches any visible TextView in the row whose text contains the text,
                    // so a part of the text is enough.
                    if (find(shown, text) != null) {
                        row[0] = shown;
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        // The row found by the last poll.
        return row[0];
    }

    /**
     * Lets a second pass as the display would: the clock runs on and the window is drawn, so that
     * a page that a tab scrolls to (a pager scrolls while it is drawn) comes into sight.
     */
    public static void settle(Activity screen) {
        // Moves the main looper's clock on by one second, so work posted for later runs too.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.util.DisplayMetrics display = screen.getResources().getDisplayMetrics();
        // Draws the whole window onto a bitmap the size of the display, which is when the pager
        // scrolls.
        screen.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                display.widthPixels, display.heightPixels, android.graphics.Bitmap.Config.ARGB_8888)));
        // Runs the work posted while drawing.
        ShadowLooper.idleMainLooper();
    }

    /** The list that the window shows with rows in it (a pager's other pages lie outside the window). */
    private static AbsListView shownList(View view) {
        android.graphics.Rect visible = new android.graphics.Rect();
        // getGlobalVisibleRect fails for a view that lies outside the window, and the count must
        // exceed the header rows, so a list holding only headers is passed over.
        if (view instanceof AbsListView && view.isShown() && view.getGlobalVisibleRect(visible)
                && ((AbsListView) view).getCount() > (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0)) {
            return (AbsListView) view;
        }
        // Searches depth first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth first, returning the first TextView whose text contains this string. Only the view's
     * own visibility is checked, not its parents'.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
