/*
 * Drives the personal travel (ride-hailing) screens through Robolectric against the test server.
 * Tests log in by phone, open the travel screen from the travel tab's menu, answer the place
 * pickers by handing results straight to the screen, then watch the server's onlineCarOrders table
 * grow or change. Other tests build detail, list, help, evaluation, flight and station screens
 * directly from intents, after rideOf or route has set up the server data they load. The table
 * lists and the maps in them are read after each tap. All waits poll for up to 10 seconds through
 * waitFor, and waitShows adds the screen's text to the failure.
 */
package com.obvoto.careasy.personaltravel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchResultActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpChooseStationActivity;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.personaltravel.alarm.activity.OnlineTravelForHelpActivity;
import com.obvoto.careasy.personaltravel.order.activity.OnlineFinishOrderDetailsActivity;
import com.obvoto.careasy.personaltravel.order.activity.OnlineTravelOrderDetailActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.OnlineOrderFragmentActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.PersonalTravelActivity;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal travel (ride-hailing): order a ride, see it, cancel it, pay a finished one. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTravelTest {

    /**
     * The server is kept for its store tables and for route, which sets the replies to given
     * paths.
     */
    private StandInServer server;
    /**
     * Set by loggedInAs; openPersonalTravel starts from this main tab screen.
     */
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
    }

    /**
     * Logs in by phone and keeps the main tab screen that results in home.
     */
    private void loggedInAs(String authId, String userId, String name, String phone) throws Exception {
        home = (MainTabActivity) AppRunner.logIn(phone);
    }

    /**
     * Tests treat the returned list as the server's order table: they append to it, index into it
     * and watch its size change.
     */
    private List<Map<String, Object>> orders() {
        return server.getStore().table("onlineCarOrders");
    }

    /**
     * Every wait in this class uses the same 10000 ms limit.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppRunner.waitUntil(condition, 10000);
    }

    /**
     * On timeout the AssertionError is rethrown with the screen's description as its message,
     * keeping the first error as the cause, so a failure shows what the screen held instead.
     */
    private static void waitShows(final Activity screen, final String text) throws Exception {
        try {
            waitFor(() -> AppRunner.describe(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(AppRunner.describe(screen), e);
        }
    }

    /**
     * Casts the found view to TextView, so the id must belong to a TextView in the screen's
     * layout.
     */
    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Opens personal travel from the travel tab's menu (it asks for the pre-order info first) and waits for the pick-up place. */
    public static PersonalTravelActivity openPersonalTravel(MainTabActivity home) throws Exception {
        // Fine location is granted first, so the tab can get the location the menu waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The tab is tapped by its onchuxing label text, then the personal travel entry is looked
        // up in its menu.
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        final View menu = PluginLauncherTest.menu(home, home.getString(R.string.menu_personal_travel));
        // the menu asks once the tab has its location: tapped again until the screen opens
        final Activity[] next = new Activity[1];
        // tapped holds the time of the last click and starts at 0, so the first poll clicks at
        // once; later clicks come only once 2000 ms have passed without a new screen, for example
        // at 0 ms and again after 2000 ms, so a screen that is merely slow to open is not started
        // twice.
        waitFor(new Callable<Boolean>() {
            private long tapped;

            @Override
            public Boolean call() throws Exception {
                // A null result means no screen has started since the last poll.
                next[0] = AppRunner.nextScreen();
                if (next[0] == null && System.currentTimeMillis() - tapped > 2000) {
                    tapped = System.currentTimeMillis();
                    menu.performClick();
                }
                return next[0] != null;
            }
        });
        // The screen that opened is cast to PersonalTravelActivity; any other screen fails here
        // with a ClassCastException.
        final PersonalTravelActivity travel = (PersonalTravelActivity) next[0];
        // The pick-up text fills in once the location has resolved, and later steps need that
        // pick-up place.
        waitFor(() -> text(travel, R.id.tv_start_location).getText().length() > 0);
        return travel;
    }

    /** Picks the drop-off place (PickUpLocationActivity's answer) and waits for the car kinds of the way. */
    private void chooseDropOff(final PersonalTravelActivity travel) throws Exception {
        // The end-location row starts the place picker for a result; the test reads that started
        // intent and answers it directly without running the picker.
        AppRunner.shown(travel.findViewById(R.id.rl_end_location)).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(travel).getNextStartedActivityForResult();
        // The extras carry the place name, longitude and latitude as strings, city and full
        // address; the order's downPlace later comes from "location".
        Intent place = new Intent().putExtra("location", "北京西站").putExtra("Lng", "116.3280").putExtra("Lat", "39.8950")
                .putExtra("city", "北京市").putExtra("lineAddress", "北京市丰台区莲花池东路");
        shadowOf(travel).receiveResult(picking.intent, Activity.RESULT_OK, place);
        // The wait needs both the car type row shown and three car kinds in the list.
        waitFor(() -> travel.findViewById(R.id.rl_car_type).getVisibility() == View.VISIBLE
                && ((android.support.v7.widget.RecyclerView) travel.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
    }

    /**
     * With no start time chosen, the submit shows the usecartimenotnull toast and no order reaches
     * the server.
     */
    @Test
    public void aRideWithoutAStartTimeIsRefused() throws Exception {
        loggedInAs("A0007", "U0007", "孙出行", "13800000007");
        PersonalTravelActivity travel = openPersonalTravel(home);
        chooseDropOff(travel);
        // The count is taken before the tap so any new order would show as a larger size.
        int before = orders().size();
        AppRunner.shown(travel.findViewById(R.id.bb_commit_order)).performClick();
        assertEquals(travel.getString(R.string.usecartimenotnull), ShadowToast.getTextOfLatestToast());
        assertEquals(before, orders().size());
    }

    @Test
    public void aRideIsOrderedWithPlacesCarKindAndTimeAndShowsInTheOrderList() throws Exception {
        loggedInAs("A0007", "U0007", "孙出行", "13800000007");
        final PersonalTravelActivity travel = openPersonalTravel(home);

        // Tapping the time field opens the picker dialog, taken as the latest dialog shown.
        AppRunner.shown(travel.findViewById(R.id.tv_time)).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // tomorrow: today's first time left may already be past (refused) in the last minutes of an hour
        WheelView days = (WheelView) ((ViewGroup) picker.findViewById(R.id.ly_dialog_picker)).getChildAt(0);
        days.setCurrentItem(days.getCurrentItem() + 1);
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        // The chosen time shows as yyyy-MM-dd HH:mm, with anything allowed after it.
        assertTrue(text(travel, R.id.tv_time).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));

        chooseDropOff(travel);
        // the second car kind, tapped in the shown list
        android.support.v7.widget.RecyclerView kinds = (android.support.v7.widget.RecyclerView) travel.findViewById(R.id.recyclerView);
        waitFor(() -> kinds.getChildCount() >= 2);
        // The row at index 1 is the second kind shown, expected to be stored as CT02.
        AppRunner.shown(kinds.getChildAt(1).findViewById(R.id.ll_main)).performClick();

        final int before = orders().size();
        AppRunner.shown(travel.findViewById(R.id.bb_commit_order)).performClick();
        // Waits for exactly one new order after the submit.
        waitFor(() -> orders().size() == before + 1);
        // The new order is appended to the table, so it sits at the index equal to the earlier
        // size.
        Map<String, Object> order = orders().get(before);
        assertEquals("A0007", order.get("authId"));
        assertEquals("NEWORDER", order.get("status"));
        assertEquals("CT02", order.get("cartypeId"));
        assertEquals("北京西站", order.get("downPlace"));
        // The shown time has only hours and minutes, so the sent start time is expected to end in
        // zero seconds.
        assertTrue(((String) order.get("startTime")).endsWith(":00"));

        // Opens the order list from the travel screen; it must show the new ride's drop-off place
        // and order number.
        OnlineOrderFragmentActivity.startOrderList(travel);
        final Activity list = AppRunner.awaitNextScreen(10000);
        waitShows(list, "北京西站");
        assertTrue(AppRunner.describe(list).contains((String) order.get("orderSn")));
    }

    @Test
    public void aPickUpChosenInThePickerIsTheRidesPickUp() throws Exception {
        loggedInAs("A0007", "U0007", "孙出行", "13800000007");
        final PersonalTravelActivity travel = openPersonalTravel(home);

        // The start-point row opens the pick-up picker, answered the same way as the drop-off
        // picker.
        AppRunner.shown(travel.findViewById(R.id.rl_start_point)).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(travel).getNextStartedActivityForResult();
        Intent place = new Intent().putExtra("location", "前门大街").putExtra("Lng", "116.3980").putExtra("Lat", "39.8990")
                .putExtra("city", "北京市").putExtra("lineAddress", "北京市东城区前门大街");
        shadowOf(travel).receiveResult(picking.intent, Activity.RESULT_OK, place);

        AppRunner.shown(travel.findViewById(R.id.tv_time)).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView days = (WheelView) ((ViewGroup) picker.findViewById(R.id.ly_dialog_picker)).getChildAt(0);
        days.setCurrentItem(days.getCurrentItem() + 1);
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        chooseDropOff(travel);
        // Choosing the time and the drop-off afterwards must not reset the pick-up chosen first.
        assertEquals("前门大街", text(travel, R.id.tv_start_location).getText().toString());

        final int before = orders().size();
        AppRunner.shown(travel.findViewById(R.id.bb_commit_order)).performClick();
        waitFor(() -> orders().size() == before + 1);
        Map<String, Object> order = orders().get(before);
        // The pick-up from the picker goes out as upPlace, the drop-off as downPlace.
        assertEquals("前门大街", order.get("upPlace"));
        assertEquals("北京西站", order.get("downPlace"));
    }

    /**
     * Copies the first stored order, gives the copy the fixed id OCO0777, its own order number,
     * owner and status, and appends it; the copy keeps the first order's other fields, such as the
     * pick-up address the detail tests wait for. The returned map is the one placed in the table,
     * so tests can watch its status.
     */
    private Map<String, Object> rideOf(String authId, String status) {
        Map<String, Object> ride = new HashMap<>(orders().get(0));
        ride.put("orderId", "OCO0777");
        ride.put("orderSn", "WY202612140777");
        ride.put("authId", authId);
        ride.put("status", status);
        orders().add(ride);
        return ride;
    }

    @Test
    public void aRideNotStartedYetIsCancelledFromItsDetail() throws Exception {
        loggedInAs("A0001", "U0001", "王用车", "13800000001");
        Map<String, Object> ride = rideOf("A0001", "DISPACH");
        // The detail screen is built directly with the order id in the mOrderId extra, as the
        // app's own navigation would pass it.
        final Activity detail = Robolectric.buildActivity(OnlineTravelOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineTravelOrderDetailActivity.class)
                        .putExtra("mOrderId", "OCO0777")).setup().get();
        // The pick-up address comes from the first stored order copied by rideOf, so its display
        // shows the detail has loaded.
        waitFor(() -> text(detail, R.id.tv_up_address).getText().toString().contains("合肥南站"));

        AppRunner.shown(detail.findViewById(R.id.rl_cancle_order)).performClick();
        // The cancel asks for confirmation in a dialog; bt_confirm is its confirm button.
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm)).performClick();
        // Polls the map that rideOf added, so the server must have set that very entry to CANCEL.
        waitFor(() -> "CANCEL".equals(ride.get("status")));
        // After a successful cancel the detail closes itself.
        waitFor(detail::isFinishing);
    }

    @Test
    public void aRunningRideCannotBeCancelled() throws Exception {
        loggedInAs("A0001", "U0001", "王用车", "13800000001");
        Map<String, Object> ride = rideOf("A0001", "RUNNING");
        final Activity detail = Robolectric.buildActivity(OnlineTravelOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineTravelOrderDetailActivity.class)
                        .putExtra("mOrderId", "OCO0777")).setup().get();
        // The detail shows the waitjiaocar status text for a RUNNING ride once it has loaded.
        waitFor(() -> text(detail, R.id.tv_order_status).getText().toString().contains(detail.getString(R.string.waitjiaocar)));
        // the detail offers help and no cancel
        waitFor(() -> detail.findViewById(R.id.rl_cancle_order).getVisibility() == View.GONE);
        // Only checks that the help row is shown; it is not tapped here.
        AppRunner.shown(detail.findViewById(R.id.rl_help));
        // Neither of the other cancel views may be visible for a running ride.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_cancle_travel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_cancle).getVisibility());
        // The server entry must keep its RUNNING status.
        assertEquals("RUNNING", ride.get("status"));
    }

    @Test
    public void helpAskedOnARunningRideIsSentOnceTheLocationIsAllowed() throws Exception {
        loggedInAs("A0001", "U0001", "王用车", "13800000001");
        rideOf("A0001", "RUNNING");
        // One emergency contact for the same user, so the help screen lists exactly one.
        Map<String, Object> contact = new HashMap<>();
        contact.put("contactsId", "CC0777");
        contact.put("authId", "A0001");
        contact.put("phone", "13900000777");
        contact.put("moduleRelation", "FAMILY");
        server.getStore().table("onlineCarContacts").add(contact);
        final Activity detail = Robolectric.buildActivity(OnlineTravelOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineTravelOrderDetailActivity.class)
                        .putExtra("mOrderId", "OCO0777")).setup().get();
        waitFor(() -> text(detail, R.id.tv_order_status).getText().toString().contains(detail.getString(R.string.waitjiaocar)));
        AppRunner.shown(detail.findViewById(R.id.rl_help)).performClick();
        final Activity help = AppRunner.awaitNextScreen(10000);
        assertEquals(OnlineTravelForHelpActivity.class, help.getClass());
        final ListView contacts = (ListView) help.findViewById(R.id.lv_contacts);
        // Waits until the contacts list has loaded its single contact.
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);

        AppRunner.shown(help.findViewById(R.id.iv_ask_for_help)).performClick();
        // the app asks for the location first; the user allows it in the system prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(help).getLastRequestedPermission();
        // The permission is granted to the app and the result handed to the screen by hand, as the
        // system would after the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        final List<Map<String, Object>> alarms = server.getStore().table("onlineCarAlarms");
        // The help request must store exactly one alarm, tied to the running ride and its user.
        waitFor(() -> alarms.size() == 1);
        assertEquals("OCO0777", alarms.get(0).get("orderId"));
        assertEquals("A0001", alarms.get(0).get("authId"));
    }

    @Test
    public void payingAFinishedRideByWechatLeavesItUnpaid() throws Exception {
        loggedInAs("A0005", "U0005", "周租车", "13800000005");
        // A plain activity serves only as the context that starts the unpaid order list.
        Activity probe = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineOrderFragmentActivity.startUnpaidOrderList(probe, true);
        final Activity list = AppRunner.awaitNextScreen(10000);
        // The list must show order WY202612100901 before its details link is tapped.
        waitShows(list, "WY202612100901");
        // The first detailes view found in the list opens the finished order's detail.
        AppRunner.shown(list.findViewById(R.id.detailes)).performClick();
        final Activity finished = AppRunner.awaitNextScreen(10000);
        assertEquals(OnlineFinishOrderDetailsActivity.class, finished.getClass());
        // The car info text shows once the finished detail has loaded.
        waitFor(() -> text(finished, R.id.tv_car_info).getText().toString().contains("皖A·D5678"));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_pay).getVisibility());

        // Toasts are reset so the wait below sees only a toast raised by this tap.
        ShadowToast.reset();
        AppRunner.shown(finished.findViewById(R.id.tv_pay)).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The screen answers with the no_anzhuang_weixin toast, and neither the stored order nor
        // the pay button changes.
        assertEquals(finished.getString(R.string.no_anzhuang_weixin), ShadowToast.getTextOfLatestToast());
        assertEquals("NO", orders().get(0).get("isPay"));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_pay).getVisibility());
    }

    @Test
    public void aPaidRideIsEvaluatedFromItsDetail() throws Exception {
        loggedInAs("A0001", "U0001", "王用车", "13800000001");
        Activity probe = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineOrderFragmentActivity.startUnpaidOrderList(probe, true);
        final Activity list = AppRunner.awaitNextScreen(10000);
        waitShows(list, "WY202612050902");
        AppRunner.shown(list.findViewById(R.id.detailes)).performClick();
        final Activity finished = AppRunner.awaitNextScreen(10000);
        waitFor(() -> text(finished, R.id.tv_car_info).getText().toString().contains("皖A·D5678"));
        // A paid ride's detail hides the pay button.
        assertEquals(View.GONE, finished.findViewById(R.id.tv_pay).getVisibility());

        AppRunner.shown(finished.findViewById(R.id.rl_eva)).performClick();
        final Activity evaluation = AppRunner.awaitNextScreen(10000);
        ViewGroup stars = (ViewGroup) evaluation.findViewById(R.id.starRatingView);
        // The star view adds its five stars once the screen has loaded.
        waitFor(() -> stars.getChildCount() == 5);
        // the stars count only once the screen has the rating levels and the tag file: then five stars offer their tags
        final android.widget.GridView tags = (android.widget.GridView) evaluation.findViewById(R.id.evaluateInfoGridView);
        // Each poll clicks the fourth and fifth stars again until the submit button is shown and
        // the tag grid has tags.
        waitFor(() -> {
            // a tap on a lit star dims it: the fourth star, then the fifth, leave five lit whatever was lit
            stars.getChildAt(3).performClick();
            stars.getChildAt(4).performClick();
            return evaluation.findViewById(R.id.login_button).getVisibility() == View.VISIBLE
                    && tags.getAdapter() != null && tags.getAdapter().getCount() > 0;
        });
        AppRunner.shown(evaluation.findViewById(R.id.login_button)).performClick();
        // The submit must store one evaluation, for order OCO0902 and aimed at user U0006.
        final List<Map<String, Object>> evaluations = server.getStore().table("onlineCarEvaluations");
        waitFor(() -> evaluations.size() == 1);
        assertEquals("OCO0902", evaluations.get(0).get("orderId"));
        assertEquals("U0006", evaluations.get(0).get("toUserId"));
    }

    @Test
    public void aFlightPickedOnTheResultsBroughtBackAfterTheAppWasClosedHandsItToTheSearch() throws Exception {
        loggedInAs("A0007", "U0007", "孙出行", "13800000007");
        // the stand-in has no flight search: one flight, and its saving
        Map<String, Object> flight = new HashMap<>();
        flight.put("flightNo", "MU5101");
        flight.put("depPort", "虹桥机场");
        flight.put("arrPort", "首都机场");
        flight.put("arrScheduled", "2026-12-20 10:00");
        flight.put("arrLatitude", "40.0799");
        flight.put("arrLongitude", "116.6031");
        // Replies to the flight search path with a success holding the single flight; the saving
        // path on the next line answers success with no data.
        server.route("/zkmlperson/mobileTerminal/obtDeptAndArrCityFlights", call -> StandInServer.Reply.success(Collections.singletonList(flight)));
        server.route("/zkmlperson/mobileTerminal/addUserFlightRecordInfo", call -> StandInServer.Reply.success(null));
        // the results screen as the system brings it back in a new process, with the search screen still under it
        final Activity results = Robolectric.buildActivity(FlightSearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightSearchResultActivity.class).putExtra("deptDistrictId", "310100")
                        .putExtra("arrDistrictId", "110100").putExtra("startcity", "上海市").putExtra("landCity", "北京市")
                        .putExtra("date", "2026-12-20")).setup().get();
        // Taps the first result row, the one flight.
        AppRunner.tapRow((ListView) results.findViewById(R.id.listView), 0);
        waitFor(results::isFinishing);
        // Picking a flight closes the results screen with result code 111.
        assertEquals(111, shadowOf(results).getResultCode());
    }

    @Test
    public void theStationListLoadsBeforeTheBackgroundPoolIsStarted() throws Exception {
        // All three static pool fields are cleared, so the station screen opens with no background
        // pool set.
        ThreadPoolHolder.executor = ThreadPoolHolder.pool = ThreadPoolHolder.threadPool = null;
        Activity stations = Robolectric.buildActivity(PickUpChooseStationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickUpChooseStationActivity.class).putExtra("city", "Hefei")).setup().get();
        // The station list must still load without a pool, with Hefei South Railway Station in it.
        waitShows(stations, "Hefei South Railway Station");
    }

    @Test
    public void aStationSearchReplacedByAnotherCityFindsThatCity() throws Exception {
        Activity stations = Robolectric.buildActivity(PickUpChooseStationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickUpChooseStationActivity.class).putExtra("city", "Hefei")).setup().get();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) stations.findViewById(R.id.recyclerView);
        // The city Hefei loads seven stations; typing "Hefei" narrows them to three, and replacing
        // it with "Nanjing" leaves the single Nanjing station.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        android.widget.EditText search = AppRunner.shown((android.widget.EditText) stations.findViewById(R.id.search));
        search.setText("Hefei");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        search.setText("Nanjing");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitShows(stations, "Nanjing South Railway Station");
    }
}
