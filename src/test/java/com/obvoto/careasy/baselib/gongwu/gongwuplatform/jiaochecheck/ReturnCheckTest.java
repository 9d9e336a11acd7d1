/*
 * Robolectric tests of the check of a returned car. setUp adds one ENDED order with a mileage
 * record to the store. The tests reach it through the workbench's return-check menu, the car list
 * and the mileage page, then edit the actual mileage and confirm. They watch the Store.Order
 * object itself: status should become FINISHED and mile the entered value, or stay unchanged for
 * an empty or zero entry. showTab, says and shownList find what a tab's page currently shows by
 * running the pager's scroll frame by frame, since only the visible page counts. The late-entry
 * test starts from a FINISHED order and edits it from the Checked tab.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.check.ApprovalTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The check of a returned car: its mileage and fees as the driver entered them, corrected and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ReturnCheckTest {

    /**
     * Tests change this order before opening screens and read its fields afterwards, relying on
     * the store keeping this same instance in orders.
     */
    private Store.Order order;
    /**
     * Set by the login in openMileage or in a test; openChecks uses it, so it must be set before
     * that call.
     */
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        order = new Store.Order();
        order.id = "OR9401";
        order.orderSn = "DD20261214401";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyUserRealName = "王用车";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        // ENDED is the state the check starts from; the tests expect FINISHED once a check is
        // confirmed.
        order.status = "ENDED";
        order.startTime = "2026-12-14 08:00";
        order.endTime = "2026-12-14 18:00";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        // The record is consistent: 10120 minus 10000 gives the 120 in mile, which the tests later
        // correct to 118 or 116.
        order.useRecord.put("startWatch", "10000");
        order.useRecord.put("endWatch", "10120");
        order.useRecord.put("mile", "120");
        order.useRecord.put("roadFee", "15");
        store.orders.add(order);
    }

    private Activity openMileage() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        final Activity verify = openChecks();
        // ApprovalTest.shownRow finds the JiaoCheBean row in the check list; its confirm button
        // leads to the car list.
        View row = ApprovalTest.shownRow(verify, JiaoCheBean.class);
        // a filled list offers no reload
        assertFalse(says(verify.getWindow().getDecorView(), verify.getString(R.string.row_loadagain)));
        AppRunner.shown(row.findViewById(R.id.confirm)).performClick();
        final Activity cars = AppRunner.awaitNextScreen(5000);
        assertEquals(JiaocheVerActivity.class, cars.getClass());
        AppRunner.shown(ApprovalTest.shownRow(cars, JiaoCheBean.class).findViewById(R.id.btn)).performClick();
        final Activity mileage = AppRunner.awaitNextScreen(5000);
        assertEquals(JiaocheLiChengActivity.class, mileage.getClass());
        // The mileage page is ready when its watch field shows the record's endWatch of 10120.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "10120".equals(((EditText) mileage.findViewById(R.id.mabiaowatch)).getText().toString());
            }
        }, 10000);
        return mileage;
    }

    /** The return checks, opened from the workbench's menu. */
    private Activity openChecks() throws Exception {
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_jiaocheshenhe));
        return AppRunner.awaitNextScreen(5000);
    }

    /**
     * The jiaoche button raises a confirmation dialog, and bt_sure in that dialog sends the check.
     * Callers wait or sleep afterwards for its effect.
     */
    private void confirm(Activity mileage) {
        AppRunner.shown(mileage.findViewById(R.id.jiaoche)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.shown(dialog.findViewById(R.id.bt_sure)).performClick();
    }

    /** Whether a view that the window shows says the text (its words or, where it has none, its hint). */
    private static boolean says(View view, String text) {
        // Hidden views, and views with no visible area on screen, are skipped together with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return false;
        }
        if (view instanceof TextView) {
            TextView label = (TextView) view;
            // An empty text falls back to the hint, so an empty field hinted with the target text
            // still matches. String.valueOf turns a null hint into "null".
            if (text.contentEquals(label.getText().length() > 0 ? label.getText() : String.valueOf(label.getHint()))) {
                return true;
            }
        }
        // The loop runs only for a ViewGroup, so a leaf whose own text did not match returns
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (says(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkerConfirmsTheCorrectedMileage() throws Exception {
        Activity mileage = openMileage();
        // the mileage rule, from the help that the page shows
        AppRunner.shown(mileage.findViewById(R.id.iv_check)).performClick();
        // The help dialog must show the yewulichengalert string, and it is closed before the field
        // is edited.
        Dialog rule = ShadowDialog.getLatestDialog();
        assertEquals(mileage.getString(R.string.yewulichengalert),
                AppRunner.shown((TextView) rule.findViewById(R.id.showcontent)).getText().toString());
        AppRunner.shown(rule.findViewById(R.id.iv_clickOk)).performClick();
        // 118 replaces the driver's 120; the order must then reach FINISHED with mile 118.
        AppRunner.shown((EditText) mileage.findViewById(R.id.et_shiji)).setText("118");
        confirm(mileage);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "FINISHED".equals(order.status);
            }
        }, 10000);
        assertEquals("118", order.useRecord.get("mile"));

        // the checked order is listed under Checked, and under no other tab
        final Activity checks = openChecks();
        // Only tab index 1 may show the order's row; showTab returns null for a page showing the
        // empty list's reload. The tab title is the failure message.
        String[] tabs = checks.getResources().getStringArray(R.array.jiaoche_check_tab_title_array);
        for (int i = 0; i < tabs.length; i++) {
            View row = showTab(checks, i);
            assertEquals(tabs[i], i == 1, row != null);
            // its Checked row says when it was checked
            assertTrue(row == null || AppRunner.shown((TextView) row.findViewById(R.id.jiaochetime)).getText().toString()
                    .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    /**
     * Taps the return checks' tab and waits for its page; returns the order's row, scrolled to in the
     * page's list as a swipe does, or null when the page shows the empty list's reload.
     */
    private View showTab(final Activity checks, final int page) throws Exception {
        final ViewPager pager = (ViewPager) checks.findViewById(R.id.viewpager);
        AppRunner.tap(checks, checks.getResources().getStringArray(R.array.jiaoche_check_tab_title_array)[page]);
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the pager slides to the tab's page on the frames that the screen draws: run them
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                // Each poll advances the looper 16 ms and runs computeScroll. The poll goes on
                // only once scrollX equals page times the pager's width, for example one width for
                // tab 1.
                pager.computeScroll();
                if (pager.getScrollX() != page * pager.getWidth()) {
                    return false;
                }
                View shown = AppRunner.shown(checks.getWindow().getDecorView());
                AdapterView<?> list = shownList(shown);
                for (int i = 0; list != null && i < list.getCount(); i++) {
                    // row[0] is assigned for each JiaoCheBean row as it is checked, so a matching
                    // row is kept. A list whose rows never name the orderSn falls through.
                    if (list.getItemAtPosition(i) instanceof JiaoCheBean && says(row[0] = AppRunner.shownRow(list, i), order.orderSn)) {
                        return true;
                    }
                }
                // With no match, row[0] is cleared and the wait ends only when the page shows the
                // reload text; otherwise polling continues.
                row[0] = null;
                return says(shown, checks.getString(R.string.row_loadagain));
            }
        }, 10000);
        return row[0];
    }

    /** The list that the window shows (the pager's current page's), or null. */
    private static AdapterView<?> shownList(View view) {
        // Depth-first search where the first shown AdapterView with visible area wins, so the
        // pager's off-screen pages are passed over.
        if (view instanceof AdapterView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void lateEntryStoresTheCorrectedMileage() throws Exception {
        // Starting from FINISHED with a reviewNote puts the order on tab 1, where its row offers
        // the budanView entry.
        order.status = "FINISHED";
        order.useRecord.put("reviewNote", "走高速");
        home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        Activity checks = openChecks();
        View row = showTab(checks, 1);
        AppRunner.shown(row.findViewById(R.id.budanView)).performClick();
        final Activity entry = AppRunner.awaitNextScreen(5000);
        assertEquals(JiaocheBudanLiChengActivity.class, entry.getClass());
        // the page shows the order's record once it has its detail
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The entry page is filled once et_shiji shows the record's 120.
                return "120".equals(((EditText) entry.findViewById(R.id.et_shiji)).getText().toString());
            }
        }, 10000);
        assertEquals("市政府", ((EditText) AppRunner.shown(entry.findViewById(R.id.atualUplocation))).getText().toString());
        // the check's note is shown, and sent again with the entry
        assertEquals("走高速", AppRunner.shown((EditText) entry.findViewById(R.id.et_beizhu)).getText().toString());
        // 116 replaces 120. roadFee 15 and downPlace must come through the resend unchanged, and
        // the note must be kept.
        AppRunner.shown((EditText) entry.findViewById(R.id.et_shiji)).setText("116");
        confirm(entry);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "116".equals(order.useRecord.get("mile"));
            }
        }, 10000);
        assertEquals("15", order.useRecord.get("roadFee"));
        assertEquals("火车站", order.downPlace);
        assertEquals("走高速", order.useRecord.get("reviewNote"));
    }

    @Test
    public void anEmptyMileageIsNotSent() throws Exception {
        Activity mileage = openMileage();
        // An empty entry must leave the order ENDED. With no condition to poll, a fixed sleep plus
        // an idle gives any send time to land.
        AppRunner.shown((EditText) mileage.findViewById(R.id.et_shiji)).setText("");
        confirm(mileage);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("ENDED", order.status);
    }

    @Test
    public void aZeroMileageWithDecimalsIsNotSent() throws Exception {
        Activity mileage = openMileage();
        // 0.0 checks that a zero written with decimals is refused like an empty field, so the
        // status stays ENDED.
        AppRunner.shown((EditText) mileage.findViewById(R.id.et_shiji)).setText("0.0");
        confirm(mileage);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("ENDED", order.status);
    }
}
