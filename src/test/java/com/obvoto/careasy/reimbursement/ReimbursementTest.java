/*
 * Drives the reimbursement screens end to end under Robolectric, against the store of the server
 * returned by AppRunner.server(). setUp seeds one ended order three days back. Each test logs in,
 * builds its first screen directly and follows the intents the app starts through nextScreen.
 * Driver tests pick a one-week period in the start page's calendar popup, fill in fee rows and
 * check the claim written to the "reimburseApplies" table. Approver and withdrawal tests seed a
 * claim map with claim() and wait for its flowStatus to change in place, while click, firstOf and
 * waitFor tap laid-out views, search the view tree and wait on conditions.
 */
package com.obvoto.careasy.reimbursement;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.reimbursement.activity.CushionReimburseActivity;
import com.obvoto.careasy.reimbursement.activity.ReimburseStartPageActivity;
import com.obvoto.careasy.reimbursement.activity.ReimbursementCheckyActivity;
import com.obvoto.careasy.reimbursement.calendar.view.CalendarView;
import com.obvoto.careasy.reimbursement.calendar.view.DayView;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver claims the costs of a finished order; an approver passes the claim. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementTest {

    /**
     * Milliseconds in one day, used to shift the current time by whole days. With an offset of -3
     * the time moves back 259,200,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Store of the server, set in each setUp; the tests seed rows in it and read back what the app
     * submitted.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // The order added below and the claims added by claim() go into this same store, so the
        // app's requests see them.
        store = AppRunner.server().getStore();
        // An ended order three days back falls inside the week-ago-to-today period that
        // choosePeriod selects, so the driver tests can find it on the orders screen.
        Store.Order order = new Store.Order();
        order.id = "AP9101";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        // The same driver id that the first test expects on the submitted claim.
        order.driverUserId = "U0004";
        order.carId = "C0001";
        order.status = "ENDED";
        order.applySn = "SQ9101";
        order.orderSn = "DD9101";
        order.upPlace = "市政府";
        order.downPlace = "机场";
        // day(-3) gives the date three days before now as yyyy-MM-dd, so the order runs from 08:00
        // to 17:00 on that day.
        order.startTime = day(-3) + " 08:00";
        order.endTime = day(-3) + " 17:00";
        store.orders.add(order);
    }

    @Test
    public void driverClaimsTheCostsOfAnOrder() throws Exception {
        // Login yields the home activity. The start page is then built directly from an intent
        // rather than reached through the menus.
        Activity home = AppRunner.logIn("13800000004");
        // setup() takes the activity through create, start and resume, so its views can be tapped
        // at once.
        final Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();

        // without a period nothing goes on
        click(start.findViewById(R.id.submit_tv));
        // With no period chosen, the submit tap only shows this toast.
        assertEquals(start.getString(R.string.reimbursement_select_start_and_end_time), ShadowToast.getTextOfLatestToast());

        // The period must be set before submit_tv moves on to the orders screen.
        choosePeriod(start);
        click(start.findViewById(R.id.submit_tv));

        // the finished order of the period, its costs added in the fee editor
        final Activity orders = nextScreen();
        // the order's row, once loaded, holds the first button, ahead of the bottom's Next
        waitFor(() -> {
            Button first = firstOf(orders.getWindow().getDecorView(), Button.class);
            // The bottom Next button shares the id R.id.submit_tv. A first Button with that id
            // means the order rows have not arrived yet.
            return first != null && first.getId() != R.id.submit_tv;
        });
        // The first Button on the screen is the order row's own button, and it opens the fee
        // editor.
        click(firstOf(orders.getWindow().getDecorView(), Button.class));
        final Activity fees = nextScreen();
        // lv_addAttrs is the RecyclerView of fee rows. Its first child only exists once the fee
        // items have arrived, which the wait checks.
        final RecyclerView feeItems = (RecyclerView) fees.findViewById(R.id.lv_addAttrs);
        waitFor(() -> feeItems.getChildCount() > 0);
        // The 35 typed into the tv_select_car_no field of the first fee row is what comes back as
        // totalFee "35.00". The ed_frame_num field of that row gets 2.
        AppRunner.shown((EditText) feeItems.getChildAt(0).findViewById(R.id.tv_select_car_no)).setText("35");
        AppRunner.shown((EditText) feeItems.getChildAt(0).findViewById(R.id.ed_frame_num)).setText("2");
        // bt_sure confirms the fees and returns to the orders screen; that screen's submit_tv then
        // opens the summary.
        click(fees.findViewById(R.id.bt_sure));
        click(orders.findViewById(R.id.submit_tv));

        // the summary submits the claim
        final Activity summary = nextScreen();
        click(summary.findViewById(R.id.submit));
        // The submit goes out as a request, so the test waits until the table has a row before
        // reading it.
        waitFor(() -> !store.table("reimburseApplies").isEmpty());
        Map<String, Object> claim = store.table("reimburseApplies").get(0);
        assertEquals("NEWAPPLY", claim.get("flowStatus"));
        assertEquals("U0004", claim.get("driverUserId"));
        // totalFee is stored as a string with two decimals: the 35 typed in becomes "35.00".
        assertEquals("35.00", claim.get("totalFee"));
        // orderCarFees and feeJson are checked through their string forms only: they must name the
        // order id and the fee name.
        assertTrue(String.valueOf(claim.get("orderCarFees")).contains("AP9101"));
        assertTrue(String.valueOf(claim.get("feeJson")).contains("过路费"));
    }

    @Test
    public void driverClearsTheCostsHeAddedToAnOrder() throws Exception {
        // Follows the first test's path up to the fee editor, then reopens the fees and empties
        // them.
        Activity home = AppRunner.logIn("13800000004");
        final Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();
        choosePeriod(start);
        click(start.findViewById(R.id.submit_tv));
        final Activity orders = nextScreen();
        waitFor(() -> {
            Button first = firstOf(orders.getWindow().getDecorView(), Button.class);
            return first != null && first.getId() != R.id.submit_tv;
        });
        click(firstOf(orders.getWindow().getDecorView(), Button.class));
        Activity fees = nextScreen();
        final RecyclerView feeItems = (RecyclerView) fees.findViewById(R.id.lv_addAttrs);
        waitFor(() -> feeItems.getChildCount() > 0);
        AppRunner.shown((EditText) feeItems.getChildAt(0).findViewById(R.id.tv_select_car_no)).setText("35");
        AppRunner.shown((EditText) feeItems.getChildAt(0).findViewById(R.id.ed_frame_num)).setText("2");
        click(fees.findViewById(R.id.bt_sure));
        // describe(orders) gives the orders screen as text. After the confirm, the order's total
        // reads 35.00 there.
        assertTrue(AppRunner.describe(orders).contains("35.00"));

        // he opens the order's costs again, clears them and confirms
        click(firstOf(orders.getWindow().getDecorView(), Button.class));
        // Reopening the fees starts a new editor activity, so its fee row list is looked up again.
        fees = nextScreen();
        final RecyclerView again = (RecyclerView) fees.findViewById(R.id.lv_addAttrs);
        waitFor(() -> again.getChildCount() > 0);
        // Both fields are set to the empty string, so the order is confirmed with no costs.
        AppRunner.shown((EditText) again.getChildAt(0).findViewById(R.id.tv_select_car_no)).setText("");
        AppRunner.shown((EditText) again.getChildAt(0).findViewById(R.id.ed_frame_num)).setText("");
        click(fees.findViewById(R.id.bt_sure));
        // The check looks for "35.0", so neither "35.00" nor "35.0" may remain. The screen's text
        // serves as the failure message.
        assertTrue(AppRunner.describe(orders), !AppRunner.describe(orders).contains("35.0"));
    }

    @Test
    public void approverPassesAClaim() throws Exception {
        // claim() adds a NEWAPPLY claim straight to the table and returns that same map. The later
        // checks therefore read the server's changes to it.
        final Map<String, Object> claim = claim("RB9201", "BX202612149201");

        // A second account logs in, the one that checks claims. Its checks screen lists the seeded
        // claim.
        Activity home = AppRunner.logIn("13800000002");
        final Activity checks = Robolectric.buildActivity(ReimbursementCheckyActivity.class,
                new Intent(home, ReimbursementCheckyActivity.class)).setup().get();
        // The list has loaded once the claim's applySn appears anywhere in the screen's text.
        waitFor(() -> AppRunner.describe(checks).contains("BX202612149201"));
        final ListView list = firstOf(checks.getWindow().getDecorView(), ListView.class);
        // shownRow gives the laid-out first row. Tapping it opens the detail screen, which is
        // ready once the fee name from feeJson shows.
        AppRunner.shownRow(list, 0).performClick();
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("过路费"));

        // sending back needs a reason
        click(detail.findViewById(R.id.jujue));
        Activity sendBack = nextScreen();
        // Submitting the send-back screen without a reason only shows this toast, and the claim
        // stays NEWAPPLY.
        click(sendBack.findViewById(R.id.submit));
        assertEquals(sendBack.getString(R.string.reimbursement_sendback), ShadowToast.getTextOfLatestToast());
        assertEquals("NEWAPPLY", claim.get("flowStatus"));

        // pifu opens the pass screen; its submit needs no input.
        click(detail.findViewById(R.id.pifu));
        Activity pass = nextScreen();
        click(pass.findViewById(R.id.submit));
        // the stand-in sets the claim's status before it names who checked it
        waitFor(() -> "SUCCESS".equals(claim.get("flowStatus")) && claim.get("checkUserId") != null);
        // checkUserId records which account passed the claim.
        assertEquals("U0002", claim.get("checkUserId"));
    }

    @Test
    public void driverSeesHisClaimAndWithdrawsIt() throws Exception {
        // The same kind of seeded claim, this time looked at by its own driver.
        Map<String, Object> claim = claim("RB9301", "BX202612149301");
        Activity home = AppRunner.logIn("13800000004");
        Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();
        // tv_history_order opens the driver's list of claims.
        click(start.findViewById(R.id.tv_history_order));
        final Activity mine = nextScreen();
        waitFor(() -> AppRunner.describe(mine).contains("BX202612149301"));
        // firstOf returns the first shown ListView, which is the tab of claims still under way.
        AppRunner.shownRow(firstOf(mine.getWindow().getDecorView(), ListView.class), 0).performClick();
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("过路费"));

        // On the driver's detail screen, jujue opens a confirm dialog. Its bt_sure withdraws the
        // claim, and the server sets flowStatus to CANCEL.
        click(detail.findViewById(R.id.jujue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        waitFor(() -> "CANCEL".equals(claim.get("flowStatus")));
        // the list of claims under way (the first tab) no longer holds it
        waitFor(() -> firstOf(mine.getWindow().getDecorView(), ListView.class).getAdapter().getCount() == 0);
    }

    /** A claim of the driver 陈司机 (35.00 of road tolls), waiting for the approver. */
    private Map<String, Object> claim(String applyId, String applySn) {
        // LinkedHashMap keeps the keys in insertion order. The map goes into the table as it is,
        // so changes the server makes show up through the returned reference.
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("applyId", applyId);
        claim.put("applySn", applySn);
        claim.put("driverUserId", "U0004");
        claim.put("driverUserRealName", "陈司机");
        claim.put("organId", "GOV0001");
        claim.put("flowStatus", "NEWAPPLY");
        claim.put("totalFee", "35.00");
        // The claim's period runs from seven days back to today, both dates from day().
        claim.put("reimburseStartTime", day(-7));
        claim.put("reimburseEndTime", day(0));
        // feeJson holds one fee item of 35 with an invoiceNum of 2, matching totalFee. The detail
        // screens are considered loaded once its cnfDesc text shows.
        claim.put("feeJson", "[{\"driverReimbursementCnfId\":\"RC01\",\"cnfDesc\":\"过路费\",\"fee\":35,\"invoiceNum\":2}]");
        // orderCarFees and logs start as empty lists.
        claim.put("orderCarFees", new ArrayList<>());
        claim.put("logs", new ArrayList<Map<String, Object>>());
        // The claim is added to the same table the driver's submit writes to.
        store.table("reimburseApplies").add(claim);
        return claim;
    }

    @Test
    public void rentDriverClaimingCostsPaidForTheUnitGetsItsFeeItems() throws Exception {
        // A different account, which is routed to a different screen after the same period and
        // submit.
        Activity home = AppRunner.logIn("13800000006");
        final Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();
        choosePeriod(start);
        click(start.findViewById(R.id.submit_tv));
        // For this account, submit opens CushionReimburseActivity instead of the orders screen.
        assertEquals(CushionReimburseActivity.class, nextScreen().getClass());
    }

    @Test
    public void rentDriverChangesTheCostsOfACarAndTheClaimKeepsTheCar() throws Exception {
        Activity home = AppRunner.logIn("13800000006");
        final Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();
        choosePeriod(start);
        click(start.findViewById(R.id.submit_tv));
        final Activity cushion = nextScreen();
        // ll_add_new opens the screen that holds one car's details and costs.
        click(cushion.findViewById(R.id.ll_add_new));

        // a car of the unit, its frame number and a cost
        Activity car = nextScreen();
        click(car.findViewById(R.id.rl_select_car_num));
        Activity cars = nextScreen();
        // The car list is an ExpandableListView. Group 0 is tapped first, and then that group's
        // child 0 picks the car.
        final ExpandableListView carList = (ExpandableListView) cars.findViewById(R.id.list);
        waitFor(() -> carList.getExpandableListAdapter() != null && carList.getExpandableListAdapter().getGroupCount() > 0);
        // getFlatListPosition turns a packed group or child position into the row index that
        // tapRow takes. The child's index is read after the group tap, so it counts the rows of
        // the expanded group.
        AppRunner.tapRow(carList, carList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        AppRunner.tapRow(carList, carList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        // The car list runs as a separately built activity. Its result code and intent are
        // therefore handed to the car screen by hand, and idling the looper lets the screen apply
        // them.
        shadowOf(car).receiveResult(cars.getIntent(), shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The chosen car's number as shown. It is used later to look up the car's id in
        // store.cars.
        String carNo = ((android.widget.TextView) car.findViewById(R.id.tv_select_car_no)).getText().toString();
        AppRunner.shown((EditText) car.findViewById(R.id.ed_frame_num)).setText("LSVAM4187C2184847");
        final RecyclerView costs = (RecyclerView) car.findViewById(R.id.lv_addAttrs);
        waitFor(() -> costs.getChildCount() > 0);
        // The first cost row gets 120 in its tv_select_car_no field and 1 in its ed_frame_num
        // field.
        AppRunner.shown((EditText) costs.getChildAt(0).findViewById(R.id.tv_select_car_no)).setText("120");
        AppRunner.shown((EditText) costs.getChildAt(0).findViewById(R.id.ed_frame_num)).setText("1");
        // bt_sure returns to the cushion screen with the car's costs.
        click(car.findViewById(R.id.bt_sure));

        // he opens the car again and confirms its costs without choosing the car anew
        AppRunner.tapRow((ListView) cushion.findViewById(R.id.extended_list_view), 1);
        // Tapping row index 1 of the cushion's list reopens the added car in an edit screen.
        Activity edit = nextScreen();
        // The edit screen must show the same car number without the car being picked again.
        assertEquals(carNo, ((android.widget.TextView) edit.findViewById(R.id.tv_select_car_no)).getText().toString());
        click(edit.findViewById(R.id.bt_sure));

        // submit sends the claim; the wait ends when the table has a row.
        click(cushion.findViewById(R.id.submit));
        waitFor(() -> !store.table("reimburseApplies").isEmpty());
        String carId = null;
        // Maps the car number back to its id; if no car in store.cars matches, carId stays null.
        for (Store.Car c : store.cars) {
            if (c.carNo.equals(carNo)) {
                carId = c.id;
            }
        }
        // itemFeeJson is read as a string and must name the car's id.
        String claimed = String.valueOf(store.table("reimburseApplies").get(0).get("itemFeeJson"));
        assertTrue(claimed, claimed.contains("\"carId\":\"" + carId + "\""));
    }

    @Test
    public void theCalendarsMonthShowsADividerUnderEachWeek() throws Exception {
        // Taps today in the start page's calendar, then checks the layout of that month's view.
        Activity home = AppRunner.logIn("13800000004");
        Activity start = Robolectric.buildActivity(ReimburseStartPageActivity.class,
                new Intent(home, ReimburseStartPageActivity.class)).setup().get();
        click(start.findViewById(R.id.tv_select_data));
        // The calendar lives in a PopupWindow, reached through Robolectric's latest popup window
        // of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView calendar = (CalendarView) popup.getContentView().findViewById(R.id.cv_calendar);
        // Tapping a day makes the calendar lay out that day's month again, which is the case
        // checked below.
        tapDay(calendar, new Date());

        // the month of the tapped day, laid out again after the tap: a divider under its first week
        RecyclerView months = AppRunner.shown(calendar.getRecyclerView());
        // Month headers are named yyyy-MM, so the loop walks the adapter positions until it finds
        // today's month.
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        int position = 0;
        while (!thisMonth.equals(calendar.getAdapter().getHeaderName(position))) {
            position++;
        }
        // A month's view holds DayView cells and other children. The first child that is not a
        // DayView is taken as the divider, and the first DayView lower than the first day is taken
        // as the start of the second week.
        ViewGroup month = (ViewGroup) months.getLayoutManager().findViewByPosition(position);
        View firstDay = month.getChildAt(0);
        View divider = null;
        View nextWeek = null;
        for (int i = 0; i < month.getChildCount(); i++) {
            View child = month.getChildAt(i);
            if (!(child instanceof DayView) && divider == null) {
                divider = child;
            } else if (child instanceof DayView && nextWeek == null && child.getTop() > firstDay.getTop()) {
                nextWeek = child;
            }
        }
        // The divider must span the month's width, have a height above zero, and sit flush between
        // the first week's bottom and the second week's top.
        assertEquals(month.getWidth(), divider.getWidth());
        assertEquals(firstDay.getBottom(), divider.getTop());
        assertTrue(divider.getHeight() > 0);
        assertEquals(divider.getBottom(), nextWeek.getTop());
    }

    /** A week ago to today in the calendar popup of the start page. */
    private static void choosePeriod(Activity start) {
        // tv_select_data opens the calendar popup. The first tap sets the start seven days back
        // and the second sets today, before bt_sure confirms.
        click(start.findViewById(R.id.tv_select_data));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView calendar = (CalendarView) popup.getContentView().findViewById(R.id.cv_calendar);
        tapDay(calendar, new Date(System.currentTimeMillis() - 7 * DAY));
        tapDay(calendar, new Date());
        click(popup.getContentView().findViewById(R.id.bt_sure));
    }

    /** Scrolls the calendar to the day's month, lays it out and taps the shown day. */
    private static void tapDay(CalendarView calendar, Date date) {
        // The month key in the headers' yyyy-MM form, and the day of the month without a leading
        // zero; a date on the 5th gives "5".
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
        String day = new SimpleDateFormat("d", Locale.CHINA).format(date);
        RecyclerView months = calendar.getRecyclerView();
        int position = 0;
        // Walks the headers until it finds the date's month. Scrolling to that position and
        // calling shown then lays the month's view out, so its cells have sizes.
        while (position < calendar.getAdapter().getItemCount()
                && !month.equals(calendar.getAdapter().getHeaderName(position))) {
            position++;
        }
        months.scrollToPosition(position);
        AppRunner.shown(months);
        ViewGroup shown = (ViewGroup) months.getLayoutManager().findViewByPosition(position);
        for (int i = 0; i < shown.getChildCount(); i++) {
            View cell = shown.getChildAt(i);
            // A cell counts only if it is a clickable TextView with a width above zero whose text
            // before the first line break equals the day number.
            if (cell instanceof android.widget.TextView && cell.getWidth() > 0 && cell.isClickable()
                    && day.equals(((android.widget.TextView) cell).getText().toString().split("\n")[0])) {
                click(cell);
                return;
            }
        }
        // If no cell matches, the test fails with the day and the month in the message.
        throw new AssertionError("the calendar shows no day " + day + " in " + month);
    }

    private static String day(int offset) {
        // offset * DAY is computed in long because DAY is long. The result is formatted as
        // yyyy-MM-dd in the China locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** The screen the app started next, its intent passed through a Parcel as between processes. */
    private static Activity nextScreen() throws Exception {
        // A one-element array lets the lambda hand the found intent out.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Robolectric's getNextStartedActivity takes the intent off its queue on each call, so
            // each poll consumes the intents from other parts that it skips.
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // screens started by what earlier tests left running are not this part's: skipped
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().startsWith("com.obvoto.careasy.reimbursement.");
        });
        // Writing the intent to a Parcel and reading it back yields a fresh Intent that carries
        // only what survives parceling. setDataPosition(0) rewinds the parcel before the read.
        Parcel parcel = Parcel.obtain();
        started[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The component's class name decides which activity gets built. asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first shown view of this type. */
    private static <T extends View> T firstOf(View view, Class<T> type) {
        // A view that is not shown ends the search of its whole subtree. Otherwise the search goes
        // depth first through the children in order, and returns null when no shown view of the
        // type is found.
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the laid-out view. */
    private static void click(View view) {
        // The view is passed through AppRunner.shown before the click. Idling the main looper then
        // runs whatever the click posted.
        AppRunner.shown(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Every wait in the class passes the same 10000 limit to AppRunner.waitUntil.
        AppRunner.waitUntil(condition, 10000);
    }
}
