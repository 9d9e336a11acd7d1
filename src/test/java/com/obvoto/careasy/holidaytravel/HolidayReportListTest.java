/*
 * Robolectric test that seeds two holiday reports for two different users and checks that the
 * report tab lists only the logged-in user's report. The reports are written straight into the
 * store's "holidayReports" table before login, so the first load of the tab already sees them. The
 * list is found as a direct child of the order fragment's root view. Tapping its row opens the
 * detail screen carrying that report's holidayId.
 */
package com.obvoto.careasy.holidaytravel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.library.utils.PluginLauncherTest;
import com.obvoto.careasy.holidaytravel.activity.HolidayTravelDetailActivity;
import com.obvoto.careasy.holidaytravel.activity.HolidayTravelMainActivity;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelOrderFragment;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Holiday travel: the report tab lists the user's own holiday car reports; a tap opens the report. */
@RunWith(RobolectricTestRunner.class)
public class HolidayReportListTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void reportTabListsTheUsersReportsAndOpensOne() throws Exception {
        // U0007 is the user id the add-report test stores for the same login, so only HR0001
        // should be listed.
        store.table("holidayReports").add(report("HR0001", "U0007", "元旦", "鄂A12345"));
        store.table("holidayReports").add(report("HR0002", "U0002", "春节", "鄂A23456"));

        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000007");
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        PluginLauncherTest.menu(home, home.getString(R.string.menu_holiday_travel)).performClick();
        HolidayTravelMainActivity main = (HolidayTravelMainActivity) AppRunner.awaitNextScreen(5000);
        AppRunner.tap(main, main.getString(R.string.onorder));
        // Runs the tab switch so the order fragment is attached before the fragment list is
        // searched.
        ShadowLooper.idleMainLooper();
        // Stays null if no such fragment is attached, and findList then fails on it.
        HolidayTravelOrderFragment reports = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HolidayTravelOrderFragment) {
                reports = (HolidayTravelOrderFragment) f;
            }
        }
        final ListView list = findList(reports);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for more than zero rows rather than exactly one means an extra row fails
                // the next assertion instead of timing out.
                return list.getAdapter().getCount() > 0;
            }
        }, 10000);
        assertEquals(1, list.getAdapter().getCount());
        // Each row view is itself a TextView, whose text must name both the holiday and the car.
        String row = ((TextView) AppRunner.shownRow(list, 0)).getText().toString();
        assertTrue(row, row.contains("元旦") && row.contains("鄂A12345"));

        AppRunner.tapRow(list, 0);
        Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(HolidayTravelDetailActivity.class, detail.getClass());
        // The detail screen gets the tapped report's id through the holidayId extra.
        assertEquals("HR0001", detail.getIntent().getStringExtra("holidayId"));
    }

    private static ListView findList(Fragment fragment) {
        // Only direct children of the fragment's root are searched; a nested list is not found and
        // ends in the AssertionError.
        android.view.ViewGroup root = (android.view.ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private static Map<String, Object> report(String id, String userId, String festival, String carNos) {
        // All seeded reports share one organ and one pair of times; only the id, user, holiday and
        // car differ.
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("holidayId", id);
        r.put("organId", "GOV0001");
        r.put("userId", userId);
        r.put("festivals", festival);
        r.put("carNos", carNos);
        r.put("startTime", "2026-12-31 08:00");
        r.put("endTime", "2027-01-01 18:00");
        return r;
    }
}
