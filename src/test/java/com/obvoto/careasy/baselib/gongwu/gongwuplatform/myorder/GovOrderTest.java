package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderApplyActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateActivity;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orders tab of an official-use applicant: the application under way, its detail, urging the approver. */
@RunWith(RobolectricTestRunner.class)
public class GovOrderTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        StandInServer server = AppRunner.server();
        store = server.getStore();
        // The order waiting for approval: the going-on list finds it by its drop-off place, and
        // its detail shows the reason text that the tests wait for.
        Store.Order order = new Store.Order();
        order.id = "AP9001";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = "WAIT_CHECK";
        order.applySn = "SQ20261214001";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        order.startTime = "2026-12-15 09:00";
        order.reason = "会议";
        store.orders.add(order);
        // The ended order, with car and driver, is found in the history list by its drop-off
        // place; its use record gives the mileage and fee that the list row and the finished
        // detail show.
        Store.Order done = new Store.Order();
        done.id = "AP9002";
        done.organId = "GOV0001";
        done.applyUserId = "U0001";
        done.applyAuthId = "A0001";
        done.status = "ENDED";
        done.carId = "C0001";
        done.driverUserId = "U0004";
        done.applySn = "SQ20261213002";
        done.upPlace = "市政府";
        done.downPlace = "天河机场";
        done.startTime = "2026-12-13 08:00";
        // as the driver's end form stored them
        done.useRecord.put("mile", "67.5");
        // Road and stop fees add up to the order's fee: 18 + 6.5 = 24.5, shown as "24.50" in the
        // list row and "24.5" on the finished detail.
        done.useRecord.put("roadFee", "18");
        done.useRecord.put("stopFee", "6.5");
        store.orders.add(done);
        // The refused order sits in the history list, where its status shows as "Sent back".
        Store.Order refused = new Store.Order();
        refused.id = "AP9004";
        refused.organId = "GOV0001";
        refused.applyUserId = "U0001";
        refused.applyAuthId = "A0001";
        refused.status = "REFUSED";
        refused.applySn = "SQ20261212004";
        refused.upPlace = "市政府";
        refused.downPlace = "汉阳站";
        refused.startTime = "2026-12-12 08:00";
        // the approver's refusal, as the approval logs it
        Store.OrderLog refusal = new Store.OrderLog();
        refusal.type = "CHECK";
        refusal.logType = "REJECT";
        refusal.remark = "行程不符";
        refused.logs.add(refusal);
        store.orders.add(refused);
        // Approved but not yet sent a car: it stays in the going-on list but opens a different
        // detail screen from the order waiting for approval.
        Store.Order approved = new Store.Order();
        approved.id = "AP9003";
        approved.organId = "GOV0001";
        approved.applyUserId = "U0001";
        approved.applyAuthId = "A0001";
        approved.status = "WAIT_DISPATCH";
        approved.applySn = "SQ20261214003";
        approved.upPlace = "市政府";
        approved.downPlace = "汉口站";
        approved.startTime = "2026-12-16 09:00";
        store.orders.add(approved);
    }

    @Test
    public void applicantSeesHisApplicationAndUrgesTheApprover() throws Exception {
        final Activity home = AppRunner.logIn("13800000001");
        assertEquals(MainTabActivity.class, home.getClass());
        // Opens the orders tab, then its going-on list, which comes up as a new screen.
        AppRunner.tap(home, home.getString(R.string.onorder));
        AppRunner.tap(home, home.getString(R.string.row_ll_gw_doing));
        final Activity orders = AppRunner.awaitNextScreen(5000);
        // The row's detailes view opens the order's detail; for an order waiting for approval,
        // that is the apply detail screen.
        AppRunner.shown(rowShowing(orders, "火车站").findViewById(R.id.detailes)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(NewVersionMyOrderApplyActivity.class, detail.getClass());
        // The detail loads its data after it opens, so waiting for the reason text makes sure the
        // buttons act on a loaded order.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("会议");
            }
        }, 10000);
        // The right button urges the approver; the store counts each reminder, so one tap must
        // leave the count at exactly 1.
        AppRunner.shown(detail.findViewById(R.id.btn_right)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.order("AP9001").remindCount == 1;
            }
        }, 10000);
    }

    @Test
    public void applicantCancelsHisApplication() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        AppRunner.tap(home, home.getString(R.string.row_ll_gw_doing));
        Activity orders = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(rowShowing(orders, "火车站").findViewById(R.id.detailes)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("会议");
            }
        }, 10000);
        // The left button asks for confirmation; only bt_sure on the dialog it opens sends the
        // cancellation, after which the detail closes.
        AppRunner.shown(detail.findViewById(R.id.btn_left)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        }, 10000);
        // The wait for the screen to finish comes first, so the status is read only after the
        // cancellation has reached the store.
        assertEquals("CANCELLED", store.order("AP9001").status);
    }

    @Test
    public void applicantWithdrawsAnApprovedOrderWaitingForACar() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        AppRunner.tap(home, home.getString(R.string.row_ll_gw_doing));
        Activity orders = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(rowShowing(orders, "汉口站").findViewById(R.id.detailes)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        // An approved order waiting for a car opens this screen, not the apply detail that the
        // waiting order opens.
        assertEquals(NewVersionMyOrderActivity.class, detail.getClass());
        AppRunner.shown(detail.findViewById(R.id.btn_left)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        }, 10000);
        assertEquals("CANCELLED", store.order("AP9003").status);
    }

    @Test
    public void applicantRatesTheDriverOfAFinishedOrder() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        // Ended and refused orders are listed in the history list, not in the going-on one.
        AppRunner.tap(home, home.getString(R.string.row_ll_gw_history));
        Activity orders = AppRunner.awaitNextScreen(5000);
        assertEquals("Sent back", text(rowShowing(orders, "汉阳站"), R.id.tv_status));
        View row = rowShowing(orders, "天河机场");
        // The stored mileage "67.5" is shown with two decimals.
        assertEquals("67.50", text(row, R.id.licheng));
        assertEquals("24.50", text(row, R.id.fee));
        AppRunner.shown(row.findViewById(R.id.detailes)).performClick();
        final Activity finished = AppRunner.awaitNextScreen(5000);
        assertEquals(NewOrderCarDetailFinishActivity.class, finished.getClass());
        // The finished detail opens the rating screen by itself while the order has no rating;
        // nothing is tapped in between.
        final Activity rating = AppRunner.awaitNextScreen(10000);
        assertEquals(EvaluateActivity.class, rating.getClass());
        // Once the rating screen is up, the finished detail's rating line must read the
        // not-yet-rated text.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView state = (TextView) finished.findViewById(R.id.evaluateStarTextView);
                return state.getText().toString().equals(finished.getString(R.string.evlthissever));
            }
        }, 10000);
        assertEquals("24.5", text(finished.getWindow().getDecorView(), R.id.tv_total_fee));
        // The rating screen shows the name of the order's driver.
        assertTrue(AppRunner.describe(rating).contains("陈司机"));
        // five stars offer the tags of five stars once the tag file is in
        final GridView tags = (GridView) rating.findViewById(R.id.evaluateInfoGridView);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // a tap on a lit star dims it: the fourth star, then the fifth, leave five lit whatever was lit
                ViewGroup stars = (ViewGroup) rating.findViewById(R.id.starRatingView);
                stars.getChildAt(3).performClick();
                stars.getChildAt(4).performClick();
                return tags.getAdapter().getCount() > 0;
            }
        }, 10000);
        // The first tag offered for five stars; tapping it selects it, and it is then stored as a
        // one-element JSON array.
        View tag = AppRunner.shownRow(tags, 0);
        assertEquals("服务热情", ((TextView) tag).getText().toString());
        AppRunner.shown(tag).performClick();
        AppRunner.shown((EditText) rating.findViewById(R.id.containsEmojiEditText)).setText("准时，开得稳");
        // login_button submits the rating; the screen finishes once the server has taken it.
        AppRunner.shown(rating.findViewById(R.id.login_button)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rating.isFinishing();
            }
        }, 10000);
        Store.Order order = store.order("AP9002");
        assertEquals("5", order.evaluation.get("evaluateValue"));
        assertEquals("准时，开得稳", order.evaluation.get("evaluateContent"));
        // The stored rating holds the star count as text, the comment as typed and the selected
        // tags as a JSON array.
        assertEquals("[\"服务热情\"]", order.evaluation.get("recordTags"));
    }

    /**
     * The row of the screen's order lists that shows this text: the lists are looked at as they are
     * laid out, and scrolled a row further on each look, since a tab's list may still be reloading.
     */
    private static View rowShowing(final Activity screen, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand out the row it found, since it can
        // only capture effectively final locals.
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll searches again from the decor view, so rows rebuilt by a reloading
                // list are found afresh; find also scrolls a list on each miss.
                row[0] = find(AppRunner.shown(screen.getWindow().getDecorView()), text);
                return row[0] != null;
            }
        }, 10000);
        return AppRunner.shown(row[0]);
    }

    /** The text of the row's view with this id, as the row shows it. */
    private static String text(View row, int id) {
        return AppRunner.shown((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a list row showing the text. Inside a ListView only its current child
     * views, the laid-out rows, are checked, and a row must be shown, have height and carry the
     * detailes view, which keeps headers and empty rows out. On a miss the list is scrolled, ready
     * for the next look.
     */
    private static View find(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.isShown() && row.getHeight() > 0 && row.findViewById(R.id.detailes) != null && shows(row, text)) {
                    return row;
                }
            }
            // Selects the row after the last visible one, or the top row once the last row is
            // visible: with 6 rows and rows 0 to 3 visible it selects 4; with row 5 visible it
            // selects 0, so repeated looks cycle through the whole list.
            list.setSelection(list.getLastVisiblePosition() < list.getCount() - 1 ? list.getLastVisiblePosition() + 1 : 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A plain view, or a list with no matching laid-out row, gives null, and the search goes
        // on with the next sibling.
        return null;
    }

    /**
     * True when this view or any view under it is a TextView whose text contains the given text; a
     * partial match is enough, so the text should appear in only one row.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
