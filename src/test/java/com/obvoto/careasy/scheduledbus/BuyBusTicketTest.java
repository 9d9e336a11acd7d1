/*
 * Drives the scheduled-bus screens under Robolectric. setUp registers a WeChat package so the app
 * sees it as installed, and most tests reach the bus homepage through openHomepage, which logs in,
 * taps the travel tab's shuttle menu and waits for lines beyond the list's header. The buy tests
 * go on to the ticket screen through openBuyScreen and choose a buyable day, then check the rows
 * written to the store's tables. A payment is completed in two steps: notifyPaid posts the order's
 * prepay id to the server over HTTP, and the static payCallback of WXPayEntryActivity is called
 * through reflection.
 */
package com.obvoto.careasy.scheduledbus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.anhuigw.wxapi.WXPayEntryActivity;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat.PayCallback;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineShiftsDetailsActivity;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineSignActivity;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineStationCustomizationActivity;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineTicketListActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.SingleShiftBean;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusLineBuyTicketActivity;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusLineHomepageActivity;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusLineSearchActivity;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusTicketOnlinePayActivity;
import com.obvoto.careasy.scheduledbus.view.buscalendar.SquareTextView;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rider books a seat on a scheduled-bus line for a day the line runs, pays with WeChat and sees the ticket. */
@RunWith(RobolectricTestRunner.class)
public class BuyBusTicketTest {

    /**
     * Set in each setUp. table() reads its store, and notifyPaid builds its URL from the server's
     * base URL.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
        // A PackageInfo with the WeChat package name and a single signature. Installing it through
        // the shadow package manager makes the package appear installed to the app.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Returns the store's list for the named table, so waits on its size see rows the app's
     * requests add.
     */
    private List<Map<String, Object>> table(String name) {
        return server.getStore().table(name);
    }

    /** From the travel tab's shuttle menu to the bus homepage, its lines loaded. */
    private Activity openHomepage() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        // Taps the travel tab and then the shuttle menu by their string resources, then takes the
        // screen the menu starts.
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        AppRunner.tap(home, home.getString(R.string.menu_tsbanche));
        final Activity homepage = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineHomepageActivity.class, homepage.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lines = (ListView) homepage.findViewById(R.id.bus_lien_list_view);
                // The adapter's count includes the header views, so lines have arrived only once
                // the count exceeds getHeaderViewsCount.
                return lines != null && lines.getAdapter() != null && lines.getAdapter().getCount() > lines.getHeaderViewsCount();
            }
        }, 10000);
        return homepage;
    }

    /** The homepage's label strip lays out and a tapped label turns the page to its lines. */
    @Test
    public void homepageLabelTurnsThePage() throws Exception {
        Activity homepage = openHomepage();
        // Tapping the second label turns the ViewPager to page index 1.
        AppRunner.tap(homepage, "单位班车");
        assertEquals(1, ((ViewPager) homepage.findViewById(R.id.pager)).getCurrentItem());
    }

    /** The homepage's notice opens the line notices, where a notice of more than a week ago shows its date. */
    @Test
    public void anOldNoticeShowsItsDate() throws Exception {
        Activity homepage = openHomepage();
        // The notice on the homepage is tapped by its shown text. The notices list is the first
        // child of the new screen's content view.
        AppRunner.tap(homepage, "班车元旦期间停运通知");
        Activity notices = AppRunner.awaitNextScreen(10000);
        ListView list = (ListView) ((android.view.ViewGroup) notices.findViewById(android.R.id.content)).getChildAt(0);
        View row = AppRunner.shownRow(list, 0);
        // The first row's tv_notice_time must read the notice's date in year-month-day form.
        assertEquals("2026-12-10", ((TextView) row.findViewById(R.id.tv_notice_time)).getText().toString());
    }

    /** A shift's sign-in screen shows its month and signs the rider in for today. */
    @Test
    public void signsInOnTheShiftsSignInScreen() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        // the shift's details screen locates the rider (its map's LocationModel) before its sign-in button opens this screen
        new LocationModel(home, null).start();
        AppRunner.waitUntil(() -> LocationModel.longitude != -1, 10000);
        // Opens the sign-in screen for shift "SH001" and line "BL001"; the stored sign-in is later
        // checked against that shift.
        BusLineSignActivity.start(home, false, "SH001", "BL001", "0");
        final Activity sign = AppRunner.awaitNextScreen(10000);
        final View root = sign.getWindow().getDecorView();
        final android.util.DisplayMetrics display = sign.getResources().getDisplayMetrics();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen laid out as the display shows it: the month's day cells
                root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
                // Each poll measures and lays out the decor view at the display's full size so the
                // day cells get widths. More than 27 sized cells means at least 28 are shown, the
                // fewest days any month has.
                root.layout(0, 0, display.widthPixels, display.heightPixels);
                return dayCells(root) > 27;
            }
        }, 10000);
        // iv_sign sends the sign-in. The wait then expects exactly one row in busSignIns.
        AppRunner.shown(sign.findViewById(R.id.iv_sign)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table("busSignIns").size() == 1;
            }
        }, 10000);
        assertEquals("SH001", table("busSignIns").get(0).get("idClassLineShift"));
    }

    /** On the line search screen, the clear button empties the typed text. */
    @Test
    public void clearEmptiesTheLineSearch() throws Exception {
        Activity homepage = openHomepage();
        // search_tv on the homepage opens the search screen, which has a text field with the same
        // id.
        AppRunner.shown(homepage.findViewById(R.id.search_tv)).performClick();
        Activity search = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineSearchActivity.class, search.getClass());
        TextView text = AppRunner.shown((TextView) search.findViewById(R.id.search_tv));
        text.setText("机关");
        // search_clear must leave the same TextView holding the empty string.
        AppRunner.shown(search.findViewById(R.id.search_clear)).performClick();
        assertEquals("", text.getText().toString());
    }

    /** A shift's details screen, once closed, is no longer held by the bus screens' collector. */
    @Test
    public void aClosedShiftDetailsScreenIsLetGo() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        // The bean carries the shift index, line id and line name that start() passes to the
        // details screen.
        SingleShiftBean shift = new SingleShiftBean();
        shift.setShiftIndex("SH001");
        shift.setIdClassLine("BL001");
        shift.setBusLineName("机关班车A线");
        BusLineShiftsDetailsActivity.start(home, shift);
        // Takes the intent that start() queued and builds the activity from it, keeping the
        // controller so the test can close the screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BusLineShiftsDetailsActivity> screen = Robolectric.buildActivity(BusLineShiftsDetailsActivity.class, opened).setup();
        final Activity details = screen.get();
        // the shift's answer has come when its stations list is set up
        AppRunner.waitUntil(() -> ((ListView) details.findViewById(R.id.slv_sites)).getAdapter() != null, 10000);
        // pause, stop and destroy run in lifecycle order. After destroy, the collector's
        // activities list must no longer hold the screen.
        screen.pause().stop().destroy();
        assertFalse(ActivityCollector.getInstance().activities.contains(details));
    }

    private static int dayCells(View view) {
        // Counts the SquareTextView cells with a width above zero, recursing through every
        // ViewGroup; a cell not yet laid out counts 0.
        int cells = view instanceof SquareTextView && view.getWidth() > 0 ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                cells += dayCells(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return cells;
    }

    /** The user's common line (BL001), the first below the line list's header, to its ticket screen. */
    private Activity openBuyScreen() throws Exception {
        Activity homepage = openHomepage();
        // Tapping the row_buy_ticket_tv text on the homepage opens the buy screen of the user's
        // common line.
        AppRunner.tap(homepage, homepage.getString(R.string.row_buy_ticket_tv));
        Activity buy = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineBuyTicketActivity.class, buy.getClass());
        return buy;
    }

    @Test
    public void buyingWithoutADayIsRefused() throws Exception {
        Activity buy = openBuyScreen();
        // Before any day is chosen, the button shows the plain buy text without a fare.
        assertEquals(buy.getString(R.string.scheduledbus_buy_ticket), ((TextView) AppRunner.shown(buy.findViewById(R.id.buy_ticket_btn))).getText().toString());
        AppRunner.shown(buy.findViewById(R.id.buy_ticket_btn)).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping buy with no day chosen only shows this toast: no screen is started and no ticket
        // is stored.
        assertEquals(buy.getString(R.string.scheduledbus_choose_ticket), ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextScreen());
        assertTrue(table("busTickets").isEmpty());
    }

    @Test
    public void booksASeatPaysAndSeesTheTicket() throws Exception {
        final Activity buy = openBuyScreen();
        final View[] day = new View[1];
        // Waits for the first date cell that is enabled, has a click listener and sits in a
        // visible row, the same test that buyableDay applies.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView days = AppRunner.shown((RecyclerView) buy.findViewById(R.id.date_recycler));
                for (int i = 0; i < days.getChildCount(); i++) {
                    View cell = days.getChildAt(i).findViewById(R.id.date_layout);
                    if (cell.isEnabled() && cell.hasOnClickListeners() && days.getChildAt(i).getVisibility() == View.VISIBLE) {
                        day[0] = cell;
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        AppRunner.shown(day[0]).performClick();
        AppRunner.shown(buy.findViewById(R.id.buy_ticket_btn)).performClick();

        Activity pay = AppRunner.awaitNextScreen(10000);
        assertEquals(BusTicketOnlinePayActivity.class, pay.getClass());
        // On the pay screen the button with the same id buy_ticket_btn starts the payment. The
        // wait ends when busTicketOrders has one row.
        AppRunner.shown(pay.findViewById(R.id.buy_ticket_btn)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table("busTicketOrders").size() == 1;
            }
        }, 10000);
        // one seat booked on line BL001, waiting for the payment
        assertEquals(1, table("busTickets").size());
        // The booked seat is on line BL001 and waits in status WAIT_PAY until the payment is
        // notified.
        assertEquals("BL001", table("busTickets").get(0).get("lineBaseId"));
        assertEquals("WAIT_PAY", table("busTickets").get(0).get("status"));

        // WeChat: its server tells the backend the order is paid, its app tells the pay screen
        notifyPaid(String.valueOf(table("busTicketOrders").get(0).get("prepayId")));
        // payCallback is a static field, so get(null) reads it, and setAccessible lifts the
        // field's access check. Calling onSuccess gives the app the success answer that WeChat
        // would send.
        Field callback = WXPayEntryActivity.class.getDeclaredField("payCallback");
        callback.setAccessible(true);
        ((PayCallback) callback.get(null)).onSuccess();

        // The ticket list screen must open and show exactly one ticket, named after line BL001.
        final Activity tickets = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineTicketListActivity.class, tickets.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) tickets.findViewById(R.id.ticket_list_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 10000);
        ListView list = (ListView) tickets.findViewById(R.id.ticket_list_view);
        assertEquals("机关班车A线", ((TicketBean) list.getAdapter().getItem(0)).getLineBaseName());
    }

    /** After a paid purchase the next chosen day shows its own fare, not the paid ones added. */
    @Test
    public void afterAPaymentTheTotalStartsAgain() throws Exception {
        final Activity buy = openBuyScreen();
        // Waits until a first buyable day is shown, then taps it and buy.
        AppRunner.waitUntil(() -> buyableDay(buy, 0) != null, 10000);
        AppRunner.shown(buyableDay(buy, 0)).performClick();
        AppRunner.shown(buy.findViewById(R.id.buy_ticket_btn)).performClick();
        // the pay screen answers paid
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        AppRunner.shown(buyableDay(buy, 1)).performClick();
        // After the second day is chosen, the button must show that day's fare of "5.00" alone,
        // not a sum with the day already paid.
        assertEquals(buy.getString(R.string.scheduledbus_buy_ticket_format, "5.00"),
                ((TextView) buy.findViewById(R.id.buy_ticket_btn)).getText().toString());
    }

    /** The n-th shown day of the ticket calendar that can be bought, or null. */
    private static View buyableDay(Activity buy, int n) {
        RecyclerView days = AppRunner.shown((RecyclerView) buy.findViewById(R.id.date_recycler));
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i).findViewById(R.id.date_layout);
            // n-- == 0 runs only for a qualifying cell, because && stops early, and it compares n
            // before decrementing. For n = 1, the first qualifying cell takes n to 0 and the
            // second is returned.
            if (cell.isEnabled() && cell.hasOnClickListeners() && days.getChildAt(i).getVisibility() == View.VISIBLE && n-- == 0) {
                return cell;
            }
        }
        // Returns null when fewer than n + 1 buyable cells are shown.
        return null;
    }

    /** From the common line's shifts, "Suggest a stop": the place picked on the search screen is submitted and stored. */
    @Test
    public void aSuggestedStopIsStored() throws Exception {
        Activity homepage = openHomepage();
        ListView lines = (ListView) homepage.findViewById(R.id.bus_lien_list_view);
        // Index getHeaderViewsCount is the first row below the header, the common line. Tapping it
        // opens that line's shifts.
        AppRunner.tapRow(lines, lines.getHeaderViewsCount());
        Activity shifts = AppRunner.awaitNextScreen(10000);
        AppRunner.shown(shifts.findViewById(R.id.station_customization_iv)).performClick();
        Activity suggest = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineStationCustomizationActivity.class, suggest.getClass());
        // Tapping the customization message opens the place search for a result, whose intent the
        // next line answers.
        AppRunner.tap(suggest, suggest.getString(R.string.bus_line_station_customization_message_2));
        // the place search screen answers the picked place
        shadowOf(suggest).receiveResult(shadowOf(suggest).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("location", "天通苑北站").putExtra("Lng", "116.4205").putExtra("Lat", "40.0842"));
        // tijiaostr submits the suggestion. The stored row then holds the picked place name, its
        // latitude and the user's authId.
        AppRunner.tap(suggest, suggest.getString(R.string.tijiaostr));
        AppRunner.waitUntil(() -> table("busSiteCustomizes").size() == 1, 10000);
        Map<String, Object> stop = table("busSiteCustomizes").get(0);
        assertEquals("天通苑北站", stop.get("customizeSiteName"));
        assertEquals("40.0842", stop.get("latitude"));
        assertEquals("A0001", stop.get("authId"));
    }

    private void notifyPaid(String prepayId) throws Exception {
        // The notify address is built on the server's base URL. The request body is a single form
        // field, prepayId.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/APPGATEWAYIDENTIFICATION/bus/APPGATEWAYIDENTIFICATION/ticket/wxPayNotify").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // try-with-resources closes the output stream once the body is written. The server must
        // then answer 200.
        try (OutputStream out = http.getOutputStream()) {
            out.write(("prepayId=" + prepayId).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }
}
