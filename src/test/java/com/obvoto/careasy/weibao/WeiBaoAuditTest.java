/*
 * Robolectric tests that walk one repair application through review, sign-off, choosing the
 * winning quote, acceptance, withdrawal, change and rating. setUp puts a single application map
 * into the store's "repairApplies" table and keeps a reference to it. Each test first moves that
 * map's status fields to the stage it needs, then logs in by phone, drives the screens and polls
 * the same map until the expected status values appear. Every step uses the helpers:
 * openMaintenance reaches the repair screen by the route the login gets, nextScreen builds
 * whatever screen was started next from a copy of its intent, and shown, click and confirm find
 * visible views, tap them and let the main looper run.
 */
package com.obvoto.careasy.weibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.weibao.activity.WeiBaoEvaluateActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoMainActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoQianPiDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoYanShouDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A repair application is audited and signed from the review tab, its factory chosen from the quotes,
 * and the repaired car accepted from the acceptance tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiBaoAuditTest {

    /**
     * The application in the store, shared by setUp and the test; tests change it before any
     * screen opens and read it afterwards.
     */
    private Map<String, Object> apply;

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        // A LinkedHashMap keeps the fields in the order they are put.
        apply = new LinkedHashMap<>();
        apply.put("applyId", "RA9001");
        apply.put("applySn", "WB202612149001");
        apply.put("taskId", "TK9001");
        apply.put("type", "REPAIR");
        apply.put("status", "NEWAPPLY");
        apply.put("checkStatus", "START");
        apply.put("signStatus", "");
        apply.put("isHistory", "NO");
        apply.put("fromOrganId", "GOV0001");
        apply.put("applyUserId", "U0004");
        apply.put("applyRealName", "陈司机");
        apply.put("applyUserPhone", "13800000004");
        apply.put("model", "商务车");
        apply.put("carNo", "鄂A23456");
        apply.put("brand", "别克GL8");
        // The repair items are held as a JSON array in a string.
        apply.put("repairContent", "[\"空调不制冷\"]");
        apply.put("dateCreated", "2026-12-14 09:00:00");
        // One quoted order whose factory is already marked as the winner.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("applyOrderId", "RO9001");
        order.put("repairOrganId", "RO0001");
        order.put("repairOrganName", "江城汽车修理厂");
        order.put("win", "YES");
        List<Map<String, Object>> orders = new ArrayList<>();
        orders.add(order);
        apply.put("orders", orders);
        apply.put("logs", new ArrayList<Map<String, Object>>());
        // The test keeps this same map, so the assertions read the store's current values from it.
        store.table("repairApplies").add(apply);
    }

    @Test
    public void auditorPassesApproverSigns() throws Exception {
        final Activity main = openMaintenance("13800000002");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.shenheandqianpi));

        // sending it back needs a reason: the empty one is refused and nothing changes
        click(shown(main, R.id.jujue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        assertEquals(main.getString(R.string.sendback4), ShadowToast.getTextOfLatestToast());
        assertEquals("START", apply.get("checkStatus"));

        // Passing the review opens signing: signStatus becomes START and status CHECKED.
        click(shown(main, R.id.pifu));
        confirm();
        waitFor(() -> "START".equals(apply.get("signStatus")));
        assertEquals("CHECKED", apply.get("status"));

        // the list comes back with the application at the signing stage, its button saying what it does
        waitFor(() -> "Sign off".contentEquals(((TextView) shown(main, R.id.pifu)).getText()));
        AppRunner.tap(main, "Sign off");
        confirm();
        // Signing moves the application to REPAIR with signStatus END.
        waitFor(() -> "REPAIR".equals(apply.get("status")));
        assertEquals("END", apply.get("signStatus"));
    }

    @Test
    public void applicantAcceptsTheRepairedCar() throws Exception {
        // Starts at the repair stage with review and signing both finished, so the applicant's
        // acceptance tab lists it.
        apply.put("status", "REPAIR");
        apply.put("checkStatus", "END");
        apply.put("signStatus", "END");
        final Activity main = openMaintenance("13800000004");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.maintancesyanshou));

        // The application's serial number in the list shows the row has loaded before the button
        // is looked for.
        waitFor(() -> AppRunner.describe(main).contains("WB202612149001"));
        click(shown(main, R.id.pifu));
        confirm();
        waitFor(() -> "ACCEPT".equals(apply.get("status")));

        // the accepted order's detail, as its row in the accepted list opens it
        WeiBaoYanShouDetailActivity.launch(main, "RA9001", "RO9001", false, false, false, false, false, "");
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("江城汽车修理厂"));
    }

    @Test
    public void supervisorChoosesTheFactoryWhoseQuoteWins() throws Exception {
        // Bidding stage: both orders start as losers, with prices 860 and 720.
        apply.put("status", "QUOTE");
        apply.put("checkStatus", "END");
        List<Map<String, Object>> orders = (List<Map<String, Object>>) apply.get("orders");
        orders.get(0).put("win", "NO");
        orders.get(0).put("price", "860");
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("applyOrderId", "RO9002");
        second.put("repairOrganId", "RO0002");
        second.put("repairOrganName", "顺达汽车维修中心");
        second.put("win", "NO");
        second.put("price", "720");
        orders.add(second);
        final Activity main = openMaintenance("13800000002");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.bid));

        waitFor(() -> AppRunner.describe(main).contains("WB202612149001"));
        click(shown(main, R2.id.sure));
        final Activity quotes = nextScreen();
        final ListView list = (ListView) quotes.findViewById(R2.id.lv);
        // Exactly two quote rows must load; row 1 is then picked, and the asserts check that the
        // second order won and the first did not.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        AppRunner.tapRow(list, 1);
        ShadowLooper.idleMainLooper();
        click(quotes.findViewById(R2.id.submit));
        // the stand-in opens the signing after it marks the bid: both are waited for
        waitFor(() -> "BIDED".equals(apply.get("status")) && "START".equals(apply.get("signStatus")));
        assertEquals("YES", second.get("win"));
        assertEquals("NO", orders.get(0).get("win"));
        assertEquals("START", apply.get("signStatus"));
    }

    @Test
    public void reviewerOpensTheApplicationDetail() throws Exception {
        final Activity main = openMaintenance("13800000002");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.shenheandqianpi));
        click(shown(main, R.id.detailes));
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("鄂A23456"));
        // The car number shows first; the serial number must then be on the same detail.
        assertTrue(AppRunner.describe(detail).contains("WB202612149001"));
    }

    @Test
    public void approverSignsFromTheMessageDetail() throws Exception {
        // Reviewed and waiting for signing, the stage a sign message leads to.
        apply.put("status", "CHECKED");
        apply.put("checkStatus", "END");
        apply.put("signStatus", "START");
        Activity home = AppRunner.logIn("13800000002");
        // what the message centre opens for a "sign" message (MessageRouter, /weibao/WeiBaoQianPiDetailActivity)
        Intent intent = new Intent(home, WeiBaoQianPiDetailActivity.class);
        intent.putExtra("applyId", "RA9001");
        intent.putExtra("applyOrderId", "RO9001");
        intent.putExtra("taskId", "TK9001");
        intent.putExtra("mIsShowHistory", false);
        intent.putExtra("mIsQianPiCanModifyOrder", false);
        intent.putExtra("mCanCancel", false);
        intent.putExtra("mIsShowBottomButton", true);
        // Built straight from this intent, so no parcelled copy is made, unlike screens reached by
        // nextScreen.
        final Activity detail = Robolectric.buildActivity(WeiBaoQianPiDetailActivity.class, intent).setup().get();
        waitFor(() -> AppRunner.describe(detail).contains("鄂A23456"));
        click(shown(detail, R.id.pifu));
        confirm();
        // Signing from the message detail moves the application to REPAIR, as signing from the
        // list does.
        waitFor(() -> "REPAIR".equals(apply.get("status")));
    }

    @Test
    public void applicantWithdrawsHisCheckedApplication() throws Exception {
        // Checked but not yet signed; the applicant's detail offers a cancel button here.
        apply.put("status", "CHECKED");
        apply.put("checkStatus", "END");
        apply.put("signStatus", "START");
        final Activity main = openMaintenance("13800000004");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.order));
        click(shown(main, R.id.detailes));
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("鄂A23456"));
        click(shown(detail, R.id.cancel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        // Confirming the cancel dialog sets status to CANCEL.
        waitFor(() -> "CANCEL".equals(apply.get("status")));
    }

    @Test
    public void applicantChangesASentBackApplication() throws Exception {
        // Sent back at review, with mileage, car and arrival type saved so the change form can be
        // filled from them.
        apply.put("status", "CHECKREJECT");
        apply.put("checkStatus", "");
        apply.put("mile", "41000");
        apply.put("carId", "C0002");
        apply.put("arriveType", "SELF");
        final Activity main = openMaintenance("13800000004");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.order));
        click(shown(main, R.id.detailes));
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("鄂A23456"));
        click(shown(detail, R.id.modify));
        final Activity form = nextScreen();
        final EditText mile = (EditText) form.findViewById(R.id.ed_mile);
        // The saved factory's name on the form shows it has been filled before the mileage is
        // edited.
        waitFor(() -> AppRunner.describe(form).contains("江城汽车修理厂"));
        AppRunner.shown(mile).setText("41500");
        click(form.findViewById(R.id.submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog));
        // Resubmitting restarts review: status NEWAPPLY with checkStatus START, and the new
        // mileage is stored as the string "41500".
        waitFor(() -> "NEWAPPLY".equals(apply.get("status")) && "START".equals(apply.get("checkStatus")));
        assertEquals("41500", apply.get("mile"));
    }

    @Test
    public void applicantChoosesAFactoryForASentBackApplicationWithoutOne() throws Exception {
        apply.put("status", "CHECKREJECT");
        apply.put("checkStatus", "");
        apply.put("mile", "41000");
        apply.put("carId", "C0002");
        apply.put("arriveType", "SELF");
        // No order is saved, so the form has no factory until one is chosen.
        apply.put("orders", new ArrayList<Map<String, Object>>());
        final Activity main = openMaintenance("13800000004");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.order));
        click(shown(main, R.id.detailes));
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains("鄂A23456"));
        click(shown(detail, R.id.modify));
        final Activity form = nextScreen();
        // The saved mileage on the form shows it has been filled.
        waitFor(() -> AppRunner.describe(form).contains("41000"));
        // no factory was saved with it: the form offers the chooser
        click(form.findViewById(R.id.tv_choose_company));
        final Activity factories = nextScreen();
        final ListView factoryList = (ListView) factories.findViewById(R2.id.listView);
        waitFor(() -> factoryList.getAdapter() != null && factoryList.getAdapter().getCount() > 0);
        AppRunner.tapRow(factoryList, 0);
        ShadowLooper.idleMainLooper();
        click(factories.findViewById(R2.id.submit));
        click(form.findViewById(R.id.submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog));
        waitFor(() -> "NEWAPPLY".equals(apply.get("status")));
        // The factory chosen on row 0 becomes the application's first order.
        assertEquals("江城汽车修理厂", ((List<Map<String, Object>>) apply.get("orders")).get(0).get("repairOrganName"));
        // it had no note and no last service: no dash placeholder is sent for them
        assertNull(apply.get("repairNote"));
        assertEquals("", apply.get("lastRepairTime"));
    }

    @Test
    public void applicantRatesASupplementedRepairFromItsDetail() throws Exception {
        // An accepted application entered after the repair, with one other fee on its order.
        apply.put("status", "ACCEPT");
        apply.put("checkStatus", "");
        apply.put("isHistory", "YES");
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("name", "拖车费");
        other.put("cost", "150");
        List<Map<String, Object>> others = new ArrayList<>();
        others.add(other);
        ((List<Map<String, Object>>) apply.get("orders")).get(0).put("otherList", others);
        final Activity main = openMaintenance("13800000004");
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.order));
        click(shown(main, R.id.detailes));
        final Activity detail = nextScreen();
        // the other fees of the repair are listed; the rating opens with the detail, and back from it one tap on Rate opens it again
        waitFor(() -> AppRunner.describe(detail).contains("拖车费"));
        // The rating screen starts together with the detail; this nextScreen takes it, so the next
        // one must come from the tap.
        assertEquals(WeiBaoEvaluateActivity.class, nextScreen().getClass());
        click(shown(detail, R.id.rl_evl));
        // Tapping Rate must start the rating screen again.
        assertEquals(WeiBaoEvaluateActivity.class, nextScreen().getClass());
    }

    /** The acceptance list opened without network: its reload, which can't reach the server either, stops its spinner. */
    @Test
    public void anAcceptanceReloadWithoutNetworkStopsItsSpinner() throws Exception {
        final WeiBaoMainActivity main = (WeiBaoMainActivity) openMaintenance("13800000004");
        // Clears the active network through Robolectric's connectivity shadow, so the app sees no
        // network.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.maintancesyanshou));
        AppRunner.tap(main, main.getString(R.string.word_net_error_reload));
        // The view of the first child fragment inside the fragment tagged "yanshou", which holds
        // the swipe container.
        View waiting = main.getSupportFragmentManager().findFragmentByTag("yanshou").getChildFragmentManager().getFragments().get(0).getView();
        assertFalse(AppRunner.shown((SwipeRefreshLayout) waiting.findViewById(R.id.swipe_check_container)).isRefreshing());
    }

    /** Logs in and opens repairs: from the workbench's repair menu (the approver), as before for the driver. */
    private Activity openMaintenance(String phone) throws Exception {
        // A login whose home is not MainTabActivity gets the repair screen built directly;
        // otherwise the workbench's repair menu is tapped and the screen it starts must be
        // WeiBaoMainActivity.
        Activity home = AppRunner.logIn(phone);
        final WeiBaoMainActivity main;
        if (!(home instanceof MainTabActivity)) {
            main = Robolectric.buildActivity(WeiBaoMainActivity.class, new Intent(home, WeiBaoMainActivity.class)).setup().get();
        } else {
            AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onworkplate));
            ShadowLooper.idleMainLooper();
            CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_fix));
            Activity next = nextScreen();
            assertEquals(WeiBaoMainActivity.class, next.getClass());
            main = (WeiBaoMainActivity) next;
        }
        // the answer on the user's repair roles shows the tabs and opens the first: a tab tapped before it would be switched back
        waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        return main;
    }

    /** The screen the app started next, its intent passed through a Parcel as between processes on a phone. */
    private static Activity nextScreen() throws Exception {
        // One-element array so the lambda can hand the intent out.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll takes one started intent off Robolectric's queue, so intents for screens
            // outside the weibao package are used up and dropped.
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // screens started by what earlier tests left running are not this part's: skipped
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().startsWith("com.obvoto.careasy.weibao.");
        });
        Parcel parcel = Parcel.obtain();
        started[0].writeToParcel(parcel, 0);
        // The Parcel must be rewound to position 0 before reading, or creation would start after
        // the written data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Fails with ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen through its lifecycle up to visible before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Confirms the open review / signing / acceptance dialog with what it shows. */
    private static void confirm() {
        // Relies on the latest dialog having a bt_sure button; if it has none, findViewById
        // returns null and the click fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.bt_sure));
    }

    /** The first view with this id that is on screen, waiting for it to appear. */
    private static View shown(Activity activity, final int id) throws Exception {
        final View[] found = new View[1];
        // Polls for up to 10000 ms; the assignment inside the condition keeps the last lookup.
        waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), id)) != null);
        return found[0];
    }

    /**
     * Depth-first search that skips any subtree that is not shown and returns the first match in
     * child order; unlike a position check, it also finds views scrolled off the side.
     */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A tap on the laid-out view, then the main looper runs (ButterKnife lets the next tap through only after that). */
    private static void click(View view) {
        AppRunner.shown(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every wait in this class is capped at 10000 ms.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppRunner.waitUntil(condition, 10000);
    }
}
