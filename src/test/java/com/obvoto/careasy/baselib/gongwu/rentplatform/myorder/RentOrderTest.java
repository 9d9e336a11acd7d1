/*
 * Exercises a rent user's orders through the app's screens against the server's Store: the list
 * under way, a status filter, cancelling, and a finished order's fees, mileage, use times and log.
 * setUp seeds three orders, two of user U0005 and one of U0001, and their down places are the
 * texts the tests wait for and assert on. Helpers open the under-way or history list from the
 * orders tab, open a row's detail by a text it holds, and walk a view tree for a text or a view
 * type. Waits poll the described screen for up to 10000 ms, since the server's answers arrive
 * asynchronously.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewMyOrderCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailFinishActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The orders tab of a rent-platform user: his orders under way, one order's detail, cancelling it
 * (and the refusal once it is approved), a finished order's fees, mileage and actual use times.
 */
@RunWith(RobolectricTestRunner.class)
public class RentOrderTest {

    /**
     * Taken in setUp; tests change orders in it directly and read statuses back from it.
     */
    private Store store;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        // RO9001 and RO9003 belong to U0005, while RO9002 belongs to U0001 and must not be listed.
        store.orders.add(order("RO9001", "U0005", "A0005", "WAIT_DISPATCH", "光谷广场"));
        store.orders.add(order("RO9002", "U0001", "A0001", "WAIT_DISPATCH", "别人的目的地"));
        store.orders.add(order("RO9003", "U0005", "A0005", "WAIT_CHECK", "武汉站"));
    }

    static Store.Order order(String id, String userId, String authId, String status, String downPlace) {
        Store.Order order = new Store.Order();
        order.id = id;
        // Orders of U0005 get organ RENT0001 and any other user's get GOV0001; for example, RO9002
        // of U0001 gets GOV0001.
        order.organId = "U0005".equals(userId) ? "RENT0001" : "GOV0001";
        order.applyUserId = userId;
        order.applyAuthId = authId;
        order.status = status;
        // The apply number is "SQ" plus the id, so RO9003 shows as SQRO9003, which the detail
        // waits look for.
        order.applySn = "SQ" + id;
        order.upPlace = "汉口火车站";
        order.downPlace = downPlace;
        order.startTime = "2030-12-20 09:00";
        order.endTime = "2030-12-20 18:00";
        order.reason = "接待";
        order.applyUserRealName = "周租车";
        return order;
    }

    private Activity openOrdersUnderWay() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000005");
        AppRunner.tap(home, home.getString(R.string.onorder));
        // Runs the main looper's posted work so the tab's views exist before ll_gw_doing is looked
        // up.
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        // The down place of RO9003 showing marks that the list's answer has arrived.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(orders).contains("武汉站");
            }
        }, 10000);
        return orders;
    }

    @Test
    public void rentUserSeesOnlyHisOrdersUnderWay() throws Exception {
        Activity orders = openOrdersUnderWay();
        String shown = AppRunner.describe(orders);
        assertTrue(shown.contains("光谷广场"));
        assertFalse(shown.contains("别人的目的地"));
    }

    @Test
    public void rentUserOpensAnOrderAwaitingApprovalAndCancelsIt() throws Exception {
        Activity orders = openOrdersUnderWay();
        final Activity detail = openDetailOf(orders, "武汉站");
        assertEquals(NewVersionRentMyOrderApplyActivity.class, detail.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the apply number and the applicant's name must appear before the detail
                // counts as loaded.
                return AppRunner.describe(detail).contains("SQRO9003") && AppRunner.describe(detail).contains("周租车");
            }
        }, 10000);

        AppRunner.shown(detail.findViewById(R.id.btn_middle)).performClick();
        // The latest dialog is the confirmation that btn_middle has just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRunner.shown(confirm.findViewById(R.id.bt_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "CANCELLED".equals(store.order("RO9003").status);
            }
        }, 10000);
        // The user's other order keeps its status; only the chosen order is cancelled.
        assertEquals("WAIT_DISPATCH", store.order("RO9001").status);
    }

    /** He picks "All in progress", then "Under review" before the first answer came: that late answer fills no list. */
    @Test
    public void aLateAnswerForTheFormerStatusDoesNotFillTheChosenOne() throws Exception {
        Activity orders = openOrdersUnderWay();
        // Climbs from the chooser through its parents until a view holds elv_check, the list on
        // the same page as the chooser.
        View chooser = orders.findViewById(R.id.rl_choose_order_status);
        View page = chooser;
        while (page.findViewById(R.id.elv_check) == null) {
            page = (View) page.getParent();
        }
        final ListView list = (ListView) page.findViewById(R.id.elv_check);
        synchronized (store) { // the stand-in answers once the lock is let go
            // While the store's monitor is held, the request for status position 0 stays
            // unanswered during the click and the pick.
            AppRunner.shown(chooser).performClick();
            pickStatus(0);
            ShadowLooper.idleMainLooper();
        }
        // Sleeps 20 ms at a time, at most 500 times, while the main looper stays idle, which lasts
        // until the late answer for position 0 has posted its work.
        for (int i = 0; i < 500 && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The second lock holds back the answer for position 1, so idling here runs only the late
        // answer for position 0; its RO9001 row must not reach the list.
        synchronized (store) {
            chooser.performClick();
            pickStatus(1);
            ShadowLooper.idleMainLooper();
            assertFalse(downPlaces(list).contains("光谷广场"));
        }
        // Once released, the answer for position 1 fills the list with RO9003, and RO9001 must
        // still be absent.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downPlaces(list).contains("武汉站");
            }
        }, 10000);
        assertFalse(downPlaces(list).contains("光谷广场"));
    }

    /**
     * Clicks the item at this position in the latest popup's lv_selector list, passing the
     * position also as the id and null as the row view.
     */
    private static void pickStatus(int position) {
        ListView statuses = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_selector);
        statuses.performItemClick(null, position, position);
    }

    /**
     * Joins the down places of the MyOrderBean rows, each followed by a space; other rows add
     * nothing, and an empty list gives "".
     */
    private static String downPlaces(ListView list) {
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            places.append(row instanceof MyOrderBean ? ((MyOrderBean) row).getDownPlace() + " " : "");
        }
        return places.toString();
    }

    private static Activity openDetailOf(Activity orders, String text) throws Exception {
        // The first TextView holding the text is then climbed to the ListView's direct child,
        // which is the row that holds the detailes button.
        View row = find(orders.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        AppRunner.shown(row.findViewById(R.id.detailes)).performClick();
        return AppRunner.awaitNextScreen(5000);
    }

    @Test
    public void anOrderApprovedMeanwhileCannotBeCancelledFromItsDetail() throws Exception {
        Activity orders = openOrdersUnderWay();
        // The status changes after the list has loaded, so the detail still offers cancelling; the
        // failesdelete toast is expected, with the status left as it is.
        store.order("RO9003").status = "WAIT_DISPATCH";
        final Activity detail = openDetailOf(orders, "武汉站");
        assertEquals(NewVersionRentMyOrderApplyActivity.class, detail.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("周租车");
            }
        }, 10000);

        AppRunner.shown(detail.findViewById(R.id.btn_middle)).performClick();
        // Runs the posted work so that the toast has been shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(detail.getString(R.string.failesdelete), ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_DISPATCH", store.order("RO9003").status);
    }

    /** A finished order with the use record the return check saved; its detail opened from the history list. */
    private Activity openFinishedOrder() throws Exception {
        // Fees 20 + 12.5 + 6 give 38.5, shown with two decimals as 38.50; mileage 48 shows as
        // 48.00 in the list but as 48 in the detail.
        Store.Order done = order("RO9004", "U0005", "A0005", "FINISHED", "天河机场");
        done.carId = "C0003";
        done.driverUserId = "U0006";
        done.useRecord.put("actualStartTime", "2030-12-01 09:00:00");
        done.useRecord.put("actualEndTime", "2030-12-01 14:00:00");
        done.useRecord.put("mile", "48");
        done.useRecord.put("roadFee", "20");
        done.useRecord.put("stopFee", "12.5");
        done.useRecord.put("otherFee", "6");
        store.orders.add(done);

        Activity orders = openHistoryShowing("天河机场");
        String list = AppRunner.describe(orders);
        assertTrue(list.contains("38.50"));
        assertTrue(list.contains("48.00"));

        final Activity detail = openDetailOf(orders, "天河机场");
        assertEquals(RentNewOrderCarDetailFinishActivity.class, detail.getClass());
        return detail;
    }

    @Test
    public void rentUserSeesTheFeesAndMileageOfAFinishedOrder() throws Exception {
        final Activity detail = openFinishedOrder();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "38.50".equals(((TextView) detail.findViewById(R.id.tv_total_fee)).getText().toString());
            }
        }, 10000);
        assertEquals("38.50", ((TextView) detail.findViewById(R.id.tv_fee)).getText().toString());
        assertEquals("48", ((TextView) detail.findViewById(R.id.tv_mile)).getText().toString());
        // The car number is expected from car C0003, which is set on the order above.
        assertEquals("鄂A34567", ((TextView) detail.findViewById(R.id.driver_carno)).getText().toString());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_fee_detail).getVisibility());
        AppRunner.shown(detail.findViewById(R.id.rl_fee_detail)).performClick();
        Activity fees = AppRunner.awaitNextScreen(5000);
        String url = Shadows.shadowOf(find(fees.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The fee page is addressed by the order id with the suffix -1.
        assertTrue(url, url.contains("orderCarId=RO9004-1"));
        // The page is fetched from the URL itself, and the \A delimiter makes next() return the
        // whole stream.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("停车费：12.50") && page.contains("合计：38.50"));
    }

    @Test
    public void rentUserSeesTheActualUseTimesOfAFinishedOrder() throws Exception {
        final Activity detail = openFinishedOrder();
        final Activity record = openRecordOf(detail);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The end time is waited for first; once it shows, the start time must be there
                // too.
                return AppRunner.describe(record).contains("2030-12-01 14:00");
            }
        }, 10000);
        assertEquals(RentNewMyOrderCompleteActivity.class, record.getClass());
        assertTrue(AppRunner.describe(record).contains("2030-12-01 09:00"));
    }

    @Test
    public void aFinishedOrderWhoseMileageIsNoNumberStillShowsInTheHistory() throws Exception {
        Store.Order done = order("RO9005", "U0005", "A0005", "FINISHED", "天河机场");
        // A mileage such as 48km is not a number, and the history must still list the order.
        done.useRecord.put("mile", "48km");
        store.orders.add(done);
        openHistoryShowing("48km");
    }

    @Test
    public void aLogEntryWithoutDateStillShowsInTheOrderLog() throws Exception {
        final Activity detail = openFinishedOrder();
        // The entry is given a type and a remark but no time.
        Store.OrderLog log = new Store.OrderLog();
        log.logType = "order";
        log.remark = "补录的记录";
        store.order("RO9004").logs.add(log);
        Activity record = openRecordOf(detail);
        // The action bar's right title opens the order's log.
        AppRunner.shown(record.findViewById(R.id.acitionbar_right_title)).performClick();
        final Activity logs = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(logs).contains("补录的记录");
            }
        }, 10000);
    }

    /** Rent user 05 opens his order history and waits until it shows the text. */
    private static Activity openHistoryShowing(final String text) throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000005");
        AppRunner.tap(home, home.getString(R.string.onorder));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_history)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(orders).contains(text);
            }
        }, 10000);
        return orders;
    }

    /** Opens the order record of the finished order RO9004 from its car detail. */
    private static Activity openRecordOf(final Activity detail) throws Exception {
        // Waits for SQRO9004 so that the detail has loaded before rl_detail is tapped.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("SQRO9004");
            }
        }, 10000);
        AppRunner.shown(detail.findViewById(R.id.rl_detail)).performClick();
        return AppRunner.awaitNextScreen(5000);
    }

    /**
     * Depth-first in child index order, including the root itself; returns the first view of the
     * type, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first TextView, the root included, whose text contains the given text, or null;
     * buttons count too, since they are TextViews.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
