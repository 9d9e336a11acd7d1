package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.GovWarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FixedPointParkingBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.NoTaskBean;
import com.obvoto.careasy.check.ApprovalTest;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The early warnings of the dispatcher's organisation (seed-status.json): no-task trips, by plate; an appeal; a fixed-point parking warning handled; a row that offers its appeal opens its details. */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    @Before
    public void setUp() throws Exception {
        // Reaching the server before each test lets the tests use StandInServer.get() for its
        // store.
        AppRunner.server();
    }

    @Test
    public void dispatcherSeesHisOrganisationsNoTaskWarnings() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        final Activity warnings = AppRunner.awaitNextScreen(5000);
        assertEquals(GovWarningInfoActivity.class, warnings.getClass());
        android.view.View row = ApprovalTest.shownRow(warnings, NoTaskBean.class);
        // The screen's description is the failure message, so a missing plate shows what was
        // listed instead.
        assertTrue(AppRunner.describe(warnings), texts(row).contains("鄂A23456"));
        // A plate the dispatcher's row must not show; only warnings from his own organisation are
        // listed.
        assertFalse(texts(row).contains("鄂A34567"));
        assertWhole(row);
    }

    @Test
    public void anAppealedWarningOffersNoSecondAppeal() throws Exception {
        final Store store = StandInServer.get().getStore();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        final Activity warnings = AppRunner.awaitNextScreen(5000);
        // The appeal button must be shown before it is tapped by its text.
        AppRunner.shown(ApprovalTest.shownRow(warnings, NoTaskBean.class).findViewById(R.id.appeal_btn));
        AppRunner.tap(warnings, warnings.getString(R.string.row_appeal_btn));
        answer(warnings, "送检车辆，已报备");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store marks the appealed warning W003 with appealStatus "1".
                return "1".equals(store.find("warnings", "id", "W003").get("appealStatus"));
            }
        }, 10000);
        // Index 1 of appeal_status1 is the row label for an appealed warning, and index 0 is the
        // label for one not yet appealed.
        final String appealed = warnings.getResources().getStringArray(R.array.appeal_status1)[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = ApprovalTest.shownRow(warnings, NoTaskBean.class);
                // The row has updated once it shows the appealed label and its appeal button is
                // gone.
                return appealed.equals(((TextView) row.findViewById(R.id.state_show_tv)).getText().toString())
                        && row.findViewById(R.id.appeal_btn).getVisibility() == View.GONE;
            }
        }, 10000);
    }

    /** A no-task warning that the server sends without its appeal status is listed as not appealed, offering its appeal. */
    @Test
    public void aWarningWithoutAppealStatusOffersItsAppeal() throws Exception {
        // Removing appealStatus from W003 makes the server send the warning without that field.
        StandInServer.get().getStore().find("warnings", "id", "W003").remove("appealStatus");
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        Activity warnings = AppRunner.awaitNextScreen(5000);
        View row = ApprovalTest.shownRow(warnings, NoTaskBean.class);
        assertTrue(texts(row).contains("鄂A23456"));
        assertEquals(warnings.getResources().getStringArray(R.array.appeal_status1)[0],
                ((TextView) row.findViewById(R.id.state_show_tv)).getText().toString());
        AppRunner.shown(row.findViewById(R.id.appeal_btn));
    }

    @Test
    public void warningsOpenedOfflineLoadOnReloadOnceOnline() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        ShadowLooper.idleMainLooper();
        // The current network info is kept so it can be restored after the screen has been opened
        // offline.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // Setting no active network makes the warnings screen open offline, so it shows no rows.
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        final Activity warnings = AppRunner.awaitNextScreen(5000);
        assertFalse(AppRunner.describe(warnings).contains("鄂A23456"));
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the network-error reload button loads the rows.
        AppRunner.tap(warnings, warnings.getString(R.string.row_net_exp_btn));
        assertTrue(texts(ApprovalTest.shownRow(warnings, NoTaskBean.class)).contains("鄂A23456"));
    }

    @Test
    public void dispatcherHandlesAParkingWarning() throws Exception {
        final Store store = StandInServer.get().getStore();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        final Activity warnings = AppRunner.awaitNextScreen(5000);
        // Index 4 of warning_tab_list is the fixed-point parking tab.
        AppRunner.tap(warnings, warnings.getResources().getStringArray(R.array.warning_tab_list)[4]);
        // the waiting one offers its button; the one handled in the seed says so and offers none
        turnPage(warnings);
        View row = ApprovalTest.shownRow(warnings, FixedPointParkingBean.class);
        assertTrue(texts(row), texts(row).contains("鄂A23456"));
        assertWhole(row);
        AppRunner.shown(row.findViewById(R.id.appeal_btn));
        AppRunner.tap(warnings, warnings.getString(R.string.row_appeal_btn));
        answer(warnings, "夜间返程，已报备");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Handling the parking warning sets W006 to "Handled" and records the typed
                // opinion and the handling dispatcher.
                return "Handled".equals(store.find("warnings", "id", "W006").get("status"));
            }
        }, 10000);
        assertEquals("夜间返程，已报备", store.find("warnings", "id", "W006").get("opinion"));
        assertEquals("赵调度", store.find("warnings", "id", "W006").get("person"));
        final String handled = warnings.getString(R.string.warning_has_deal);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = ApprovalTest.shownRow(warnings, FixedPointParkingBean.class);
                // The handled row shows the has-dealt label and no longer shows its button.
                return texts(row).contains(handled) && row.findViewById(R.id.appeal_btn).getVisibility() == View.GONE;
            }
        }, 10000);
    }

    /** A finger on a row that still offers its Appeal opens that warning's details, on the No-task and the Parking tab. */
    @Test
    public void aRowThatOffersAnAppealOpensItsDetails() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_warninginfo));
        Activity warnings = AppRunner.awaitNextScreen(5000);
        // Only a row that still offers its appeal is expected to open details, so the button is
        // checked first.
        AppRunner.shown(ApprovalTest.shownRow(warnings, NoTaskBean.class).findViewById(R.id.appeal_btn));
        // Tapping the plate text in the row opens that warning's details.
        AppRunner.tap(warnings, "鄂A23456");
        assertDetails("武汉市江岸区黄浦大街");
        AppRunner.tap(warnings, warnings.getResources().getStringArray(R.array.warning_tab_list)[4]);
        turnPage(warnings);
        AppRunner.shown(ApprovalTest.shownRow(warnings, FixedPointParkingBean.class).findViewById(R.id.appeal_btn));
        AppRunner.tap(warnings, "鄂A23456");
        // The parking details must show a value that the list row does not.
        assertDetails("2026-12-14 07:10:00");
    }

    /** The screen that the tap opened shows the warning's car and a field that only its details hold. */
    private static void assertDetails(final String field) throws Exception {
        final Activity details = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the details-only value, because the details screen loads its data
                // after it opens.
                return AppRunner.describe(details).contains(field);
            }
        }, 10000);
        assertTrue(AppRunner.describe(details), AppRunner.describe(details).contains("鄂A23456"));
        // Closing the details and running the looper brings the warnings screen back on top for
        // the next tap.
        details.finish();
        ShadowLooper.idleMainLooper();
    }

    /** The list gives the whole warning room, its button with it. */
    private static void assertWhole(View row) {
        android.graphics.Rect seen = new android.graphics.Rect();
        row.getGlobalVisibleRect(seen);
        // The row is whole when its visible height on screen equals its full height, so its button
        // is not clipped.
        assertEquals(row.getHeight(), seen.height());
    }

    /**
     * Lets the page turn that a tab's tap starts run out as the phone's frames would: its time passes
     * and the window draws (a pager moves its pages while it draws).
     */
    private static void turnPage(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Each of the two frames advances the main looper by one second and then draws the window
        // onto a bitmap the window's size.
        for (int frame = 0; frame < 2; frame++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** Types the answer into the shown appeal or handling dialog and taps its confirm button. */
    private static void answer(Activity warnings, String text) {
        // Both the appeal dialog and the handling dialog are registered under the tag "custom".
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) warnings).getSupportFragmentManager().findFragmentByTag("custom");
        AppRunner.shown((EditText) dialog.getDialog().findViewById(R.id.appeal_edt)).setText(text);
        AppRunner.shown(dialog.getDialog().findViewById(R.id.confirm_btn)).performClick();
    }

    /**
     * Collects the text of every TextView under the view, depth-first, one per line; EditTexts are
     * included, since they are TextViews.
     */
    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
