/*
 * Robolectric tests of the approver's flow from the workbench. setUp adds a WAIT_CHECK application
 * and a NEWAPPLY reimbursement claim to the server's store. openList and openCheck walk from login
 * to the approval list or the check screen, where the tests act, and the assertions then read the
 * fields of the same Store.Order object that was added to store.orders. The static helpers
 * shownRow, listOf, menu and first each search the view tree depth-first and return the first
 * shown match. shownRow is public and also used by RentApprovalTest.
 */
package com.obvoto.careasy.check;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.check.activity.GWShenHeMainActivity;
import com.obvoto.careasy.check.activity.NewCarStatusActivity;
import com.obvoto.careasy.check.activity.NewCheckActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The approver's list of applications waiting for him: approve one, refuse one (a reason is required). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    /**
     * Held so that a test can change the application before the screens open, as the approval test
     * does with the service organ, and read its status afterwards.
     */
    private Store.Order application;

    @Before
    public void setUp() throws Exception {
        // The application belongs to unit GOV0001 and waits for check, so it is the one row in the
        // approver's own list.
        Store store = AppRunner.server().getStore();
        application = new Store.Order();
        application.id = "AP9301";
        application.organId = "GOV0001";
        application.applyUserId = "U0001";
        application.applyAuthId = "A0001";
        application.applyUserRealName = "王用车";
        application.status = "WAIT_CHECK";
        application.applySn = "SQ20261214301";
        application.startTime = "2026-12-15 09:00";
        application.upPlace = "市政府";
        application.downPlace = "火车站";
        application.selectCarType = "CARTYPE";
        // Both JSON strings are parsed by the detail screen: one car type with a count of 2, and
        // one driver.
        application.carTypeJson = "[{\"cartypeId\":\"T01\",\"cartypeName\":\"轿车\",\"cartypeNum\":\"2\"}]";
        application.driverJson = "[{\"driverId\":\"U0004\",\"driverName\":\"陈司机\"}]";
        store.orders.add(application);
        // a driver's reimbursement claim of the unit waits for the approver too
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("applyId", "RB9301");
        claim.put("organId", "GOV0001");
        claim.put("flowStatus", "NEWAPPLY");
        store.table("reimburseApplies").add(claim);
    }

    /** From the workbench's approval menu to the list, its application's row laid out. */
    private Activity openList() throws Exception {
        // Logs in as the approver, whose user id the approval test later finds as checkerUserId,
        // U0002.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000002");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // Runs the main looper's pending tasks so the workbench tab has laid out its menus before
        // clickMenu searches them.
        ShadowLooper.idleMainLooper();
        com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest.clickMenu(home,
                home.getString(R.string.menu_verify));
        Activity main = AppRunner.awaitNextScreen(5000);
        assertEquals(GWShenHeMainActivity.class, main.getClass());
        final TextView claims = AppRunner.shown((TextView) main.findViewById(R.id.tv_reimbursement_wait_shenhe));
        // The expected label is wait_shenpi followed by "1" in brackets, matching the one claim
        // from setUp.
        final String oneClaim = main.getString(R.string.wait_shenpi) + main.getString(R.string.leftbracket)
                + "1" + main.getString(R.string.rightbracket);
        // Waiting for that label makes sure the hub's counts have arrived before the own-waiting
        // entry is clicked.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return oneClaim.equals(claims.getText().toString());
            }
        }, 10000);
        AppRunner.shown(main.findViewById(R.id.tv_own_wait_shenhe)).performClick();
        final Activity list = AppRunner.awaitNextScreen(10000);
        // Blocks until the list shows a row laid out for an ApplyBaseBean, so callers get a list
        // they can tap.
        shownRow(list, com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean.class);
        return list;
    }

    /** The check screen of the listed application, opened by the row's button as it says what it does. */
    private Activity openCheck(int word) throws Exception {
        Activity list = openList();
        // The row's button is found by its text, row_pifu to approve or row_jujue to refuse, and
        // both open the same check screen.
        AppRunner.tap(list, list.getString(word));
        Activity check = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCheckActivity.class, check.getClass());
        return check;
    }

    /** The row's Details show the trip: the car types asked for and the driver. */
    @Test
    public void approverReadsTheTripInTheDetails() throws Exception {
        Activity list = openList();
        // The row found this way is the application's own row, and its rl_detail part is the part
        // clicked.
        AppRunner.shown(shownRow(list, com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean.class)
                .findViewById(R.id.rl_detail)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCarStatusActivity.class, detail.getClass());
        // Details fill in after a load, so the wait lasts until the car-type text is not empty.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.carnos)).getText().length() > 0;
            }
        }, 10000);
        // The car type's name and its count of 2 from carTypeJson are joined with "*".
        assertEquals("轿车*2", AppRunner.shown((TextView) detail.findViewById(R.id.carnos)).getText().toString());
        assertEquals("陈司机", AppRunner.shown((TextView) detail.findViewById(R.id.drivers)).getText().toString());
        assertEquals("火车站", AppRunner.shown((TextView) detail.findViewById(R.id.downlocation)).getText().toString());
    }

    /** 02 approves an application of 01 to the rent company: its dispatcher 11's Order dispatch badge counts it, 03's (the unit's) does not. */
    @Test
    public void approverApprovesTheApplication() throws Exception {
        // These are set before the screens open, so the approval goes to the rent company as a
        // RENTCAR application.
        application.serviceOrganId = "RENT0001";
        application.serviceOrganName = "畅行汽车租赁有限公司";
        application.applyType = "RENTCAR";
        Activity check = openCheck(R.string.row_pifu);
        AppRunner.shown((EditText) check.findViewById(R.id.edit_comment)).setText("同意");
        AppRunner.shown(check.findViewById(R.id.submit)).performClick();
        // The server changes the status of this same object, so polling its field shows when the
        // approval has landed.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WAIT_DISPATCH".equals(application.status);
            }
        }, 10000);
        assertEquals("U0002", application.checkerUserId);
        // The rent company's dispatcher sees a badge of 1, which is this application alone.
        assertEquals("1", orderDispatchBadge("13800000011"));
        // the unit's own list holds the seed's SQ0001 and SQ0003 alone
        assertEquals("2", orderDispatchBadge("13800000003"));
    }

    /** The count that the workbench's Order dispatch menu shows to this login, once the counts have come. */
    private static String orderDispatchBadge(String phone) throws Exception {
        // Each call logs in again with the given phone, so the badge is read as that user sees it.
        final Activity home = AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // A one-slot array lets the anonymous Callable hand out the view it finds, since it can
        // only capture final locals.
        final View[] badge = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View name = menu(home.getWindow().getDecorView(), home.getString(R.string.menu_order_dispatch));
                // The badge is searched for under the menu name's parent. While either is not
                // shown yet, the slot stays null and polling goes on.
                badge[0] = name == null ? null : first((View) name.getParent(), R.id.number_tv);
                return badge[0] != null;
            }
        }, 10000);
        return ((TextView) AppRunner.shown(badge[0])).getText().toString();
    }

    /** The shown menu name of the workbench's grids that says this text. */
    private static View menu(View root, String text) {
        // contentEquals compares the text with whatever CharSequence getText returns, spanned or
        // not.
        if (root.getId() == R.id.menu_tv && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof test in the loop condition ends the search at once for leaf views.
        // Children are tried in order, and the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = menu(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusalNeedsAReason() throws Exception {
        // Opens the check screen through the refuse button.
        final Activity check = openCheck(R.string.row_jujue);
        // the refusal's toast, not one an earlier answer showed
        ShadowToast.reset();
        // The first submit goes out with the comment left empty.
        AppRunner.shown(check.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 10000);
        // The empty refusal must leave the status unchanged and the check screen open.
        assertEquals("WAIT_CHECK", application.status);
        assertTrue(!check.isFinishing());

        AppRunner.shown((EditText) check.findViewById(R.id.edit_comment)).setText("行程不符");
        // Real wall-clock time passes here, so the second submit comes more than a second after
        // the first.
        Thread.sleep(1100);
        AppRunner.shown(check.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "REFUSED".equals(application.status);
            }
        }, 10000);
        // The typed reason is stored as cancelReason on the refused application.
        assertEquals("行程不符", application.cancelReason);
    }

    /**
     * The row that the shown list whose items are of this type lays out for the first such item, as
     * a finger finds it on the screen.
     */
    public static View shownRow(final Activity screen, final Class<?> itemType) throws Exception {
        final android.widget.ListView[] list = new android.widget.ListView[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // listOf is tried again on every poll until a shown list holds an item of the
                // type.
                list[0] = listOf(screen.getWindow().getDecorView(), itemType);
                return list[0] != null;
            }
        }, 10000);
        // The first index whose item is of the type is chosen, and items of other types in the
        // same adapter are passed over.
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            if (itemType.isInstance(list[0].getAdapter().getItem(i))) {
                return AppRunner.shownRow(list[0], i);
            }
        }
        // Reached only if, after the wait, the list no longer holds any item of the type.
        throw new AssertionError("no row");
    }

    /**
     * Returns the first shown ListView, depth-first, whose adapter holds at least one item of the
     * type. A null adapter is skipped by the loop condition, and a ListView that does not match
     * still has its children searched.
     */
    private static android.widget.ListView listOf(View root, Class<?> itemType) {
        if (root instanceof android.widget.ListView && root.isShown()) {
            android.widget.ListAdapter adapter = ((android.widget.ListView) root).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (itemType.isInstance(adapter.getItem(i))) {
                    return (android.widget.ListView) root;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView found = listOf(((ViewGroup) root).getChildAt(i), itemType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first shown view with this id, unlike findViewById, which can
     * also return a hidden view. A view that is not shown hides its whole subtree from the search,
     * because isShown also checks every ancestor.
     */
    public static View first(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
