/*
 * Robolectric tests of the establishment screen, reached by logging in with a fixed account and
 * choosing the establishment entry from the workbench menu; open() returns once a quota field is
 * laid out. The tests read and seed the store's compileRequests table. One test fills two car
 * kinds and a note, checks the saved request, then reads it back on the message tab and in its
 * detail screen. Another seeds an approved request and reads its status label, and a third submits
 * an empty form and expects nothing saved. requestRow finds the first SuperviseBean row on the
 * message tab for these status checks.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.check.ApprovalTest;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The organisation's establishment (car quota): its cars by kind, a request for more quota and its message. */
@RunWith(RobolectricTestRunner.class)
public class EstablishmentTest {

    /**
     * Taken in setUp, before any screen opens, so a test can seed a request into it that the
     * screen's first load will include.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        StandInServer server = AppRunner.server();
        store = server.getStore();
    }

    /**
     * Returns only once ApprovalTest.first finds an et_applyNums field in the window, so callers
     * can fill the form at once.
     */
    private Activity open() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000002");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_establishment_manager));
        final Activity screen = AppRunner.awaitNextScreen(5000);
        assertEquals(EstablishMentActivity.class, screen.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApprovalTest.first(screen.getWindow().getDecorView(), R.id.et_applyNums) != null;
            }
        }, 10000);
        return screen;
    }

    @Test
    public void requestForMoreQuotaIsSaved() throws Exception {
        final Activity screen = open();
        String form = AppRunner.describe(screen);
        // The form must list the kind 轿车 and must not contain T01.
        assertTrue(form, form.contains("轿车") && !form.contains("T01"));
        // the form scrolls inside its tab: the second kind's field, the note and Submit below the fold
        View page = screen.getWindow().getDecorView();
        // Row 0 asks for 3 and row 1 for 2. The saved organCheckList keeps that order, as the
        // asserts on indexes 0 and 1 check.
        ListView kindRows = (ListView) ApprovalTest.first(page, R.id.lv_addFeeAttrs);
        AppRunner.shown((EditText) AppRunner.shownRow(kindRows, 0).findViewById(R.id.et_applyNums)).setText("3");
        AppRunner.shown((EditText) AppRunner.shownRow(kindRows, 1).findViewById(R.id.et_applyNums)).setText("2");
        AppRunner.shown((EditText) ApprovalTest.first(page, R.id.edit_comment)).setText("新增执法用车");
        AppRunner.shown(ApprovalTest.first(page, R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !store.table("compileRequests").isEmpty();
            }
        }, 10000);
        // Only one request was submitted, so index 0 is it. The quantities are stored as the
        // strings "3" and "2", and a new request is UNCHECKED.
        Map<String, Object> request = store.table("compileRequests").get(0);
        assertEquals("GOV0001", request.get("organId"));
        assertEquals("UNCHECKED", request.get("checkStatus"));
        assertEquals("3", ((List<Map<String, Object>>) request.get("organCheckList")).get(0).get("applyEstablishmentNums"));
        assertEquals("2", ((List<Map<String, Object>>) request.get("organCheckList")).get(1).get("applyEstablishmentNums"));
        assertEquals("新增执法用车", request.get("establishmentNote"));

        AppRunner.tap(screen, screen.getString(R.string.establishment_message));
        View row = requestRow(screen);
        assertEquals(screen.getString(R.string.nomaintanceshenhe),
                ((TextView) row.findViewById(R.id.status)).getText().toString());
        ListView kinds = (ListView) row.findViewById(R.id.listView);
        View kind = AppRunner.shownRow(kinds, 0);
        assertEquals("轿车", ((TextView) kind.findViewById(R.id.carNature)).getText().toString());
        // For kind row 0 the message list shows 1 car, an establishment of 2, and the 3 just asked
        // for.
        assertEquals("1", ((TextView) kind.findViewById(R.id.carNums)).getText().toString());
        assertEquals("2", ((TextView) kind.findViewById(R.id.establishmentNums)).getText().toString());
        assertEquals("3", ((TextView) kind.findViewById(R.id.applyestablishmentNums)).getText().toString());

        // the pending request's detail reads its fields before it is approved or refused
        AppRunner.tapRow(kinds, 0);
        // Tapping the kind row opens the request's detail screen, which must be
        // EstablishMentDetailsActivity.
        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(EstablishMentDetailsActivity.class, detail.getClass());
        final TextView asked = detail.findViewById(R.id.applyestablishmentnums);
        // The detail's total asked is 5, the sum of the 3 and 2 entered; the wait covers the
        // detail loading after the screen opens.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".contentEquals(AppRunner.shown(asked).getText());
            }
        }, 10000);
        // The organ name is read from the store rather than written here, so the check follows
        // whatever name GOV0001 has.
        assertEquals(store.organ("GOV0001").name, shownText(detail, R.id.establishOrganName));
        assertEquals("新增执法用车", shownText(detail, R.id.establishmentNote));
        assertEquals(detail.getString(R.string.nomaintanceshenhe), shownText(detail, R.id.establishment_status));
        // Row 1 is the second kind, and it must show its own 2 rather than the total.
        View detailKind = AppRunner.shownRow((ListView) detail.findViewById(R.id.listView), 1);
        assertEquals("2", ((TextView) detailKind.findViewById(R.id.applyestablishmentNums)).getText().toString());
    }

    /**
     * Reads a view's text through AppRunner.shown, for the detail's single-value fields.
     */
    private static String shownText(Activity screen, int id) {
        return AppRunner.shown((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anApprovedRequestReadsReviewed() throws Exception {
        // A CHECKED request is placed in the store before the screen opens, so the message tab's
        // first load already includes it. Its kind and picture lists are empty.
        Map<String, Object> approved = new java.util.LinkedHashMap<>();
        approved.put("superviseCompileId", "CP9001");
        approved.put("organId", "GOV0001");
        approved.put("checkStatus", "CHECKED");
        approved.put("time", "2026-01-05 09:00:00");
        approved.put("checkTime", "2026-01-06 10:00:00");
        approved.put("organCheckList", new java.util.ArrayList<Object>());
        approved.put("picList", new java.util.ArrayList<Object>());
        store.table("compileRequests").add(approved);
        Activity screen = open();
        AppRunner.tap(screen, screen.getString(R.string.establishment_message));
        View row = requestRow(screen);
        // CHECKED must show the maintanceshenhe1 label, whereas the UNCHECKED request in the first
        // test shows nomaintanceshenhe.
        assertEquals(screen.getString(R.string.maintanceshenhe1),
                ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aRequestForNoQuotaIsRefused() throws Exception {
        Activity screen = open();
        // Submitting with no quota entered must raise a toast and leave compileRequests empty; the
        // pause gives a stray request time to land.
        AppRunner.shown(ApprovalTest.first(screen.getWindow().getDecorView(), R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 10000);
        Thread.sleep(300);
        assertTrue(store.table("compileRequests").isEmpty());
    }

    /** The laid-out row of the first request in the shown list of requests. */
    private static View requestRow(final Activity screen) throws Exception {
        // One-slot arrays carry the list and the found position out of the anonymous Callable.
        final ListView[] list = new ListView[1];
        final int[] position = new int[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (ListView) ApprovalTest.first(screen.getWindow().getDecorView(), R.id.elv_check);
                // Each poll rescans from position 0 and skips items that are not SuperviseBean. A
                // null list or adapter just fails this poll, so the wait retries.
                for (position[0] = 0; list[0] != null && list[0].getAdapter() != null
                        && position[0] < list[0].getAdapter().getCount(); position[0]++) {
                    if (list[0].getAdapter().getItem(position[0]) instanceof SuperviseBean) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        // The list and position are those left by the poll that returned true.
        return AppRunner.shownRow(list[0], position[0]);
    }
}
