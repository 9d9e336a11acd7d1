/*
 * Drives the allocation manager through the app's own screens against a server whose store the
 * test reads back. A dispatcher logs in, opens the manager from the workbench, refuses one waiting
 * request with a reason and checks that the store marks it REJECTED. The dispatcher then opens the
 * other request's details, picks a car and a driver on the allocate screen and submits until the
 * store holds it CONFIRMED. Last, the allocated and refused tabs must each list their request. The
 * private helpers search the live view tree: page finds a fragment's view, waitFor polls the
 * collected visible text, and row climbs from a matching text to its list row.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboCarsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboManagerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.HasDiaoboFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.NoDiaoBoFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.RefuseDiaoboFragment;
import com.obvoto.careasy.dispatchingmodule.rentplatform.RentDispatchTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vehicle allocation: the rent company's dispatcher rejects one request and agrees to another with a car and a driver. */
@RunWith(RobolectricTestRunner.class)
public class DiaoboTest {

    /**
     * Taken from the running server before each test; the test reads allocation orders back from
     * it by orderId to see what each tap changed.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void dispatcherRejectsOneAndAllocatesACarAndDriverToAnother() throws Exception {
        // The cast holds only because this account lands on the main tab screen.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // Runs the main looper's pending work so the tab switch has taken effect before the
        // workbench menu is searched.
        ShadowLooper.idleMainLooper();
        // the allocation menu shows once the company's switches (enableAllocationManage) are
        // loaded, as a workbench menu does on its first use: the workbench shows it on return
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_car_status));
        // The pause must come before the car status screen is finished and the resume after it, so
        // home goes through a real return to the workbench.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        AppRunner.awaitNextScreen(10000).finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_diaobo_manager));
        // Waits up to 10 s for the screen that the menu started.
        final Activity manager = AppRunner.awaitNextScreen(10000);
        assertEquals(DiaoboManagerActivity.class, manager.getClass());
        // The waiting page holds the requests not yet handled; both request numbers must show
        // before any row is touched.
        final View waiting = page(manager, NoDiaoBoFragment.class);
        waitFor(waiting, "DB203002010001", true);
        waitFor(waiting, "DB203002020002", true);

        // Refuses the second request from its row's refuse button; the dialog it opens is the
        // latest one Robolectric recorded.
        AppRunner.shown(row(waiting, "DB203002020002").findViewById(R.id.jujue)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog says what it refuses and what its field takes
        assertEquals(manager.getString(R.string.row_jujue_zhuanchu),
                ((TextView) AppRunner.shown(dialog.findViewById(R.id.title))).getText().toString());
        EditText reason = AppRunner.shown((EditText) dialog.findViewById(R.id.input_reason_et));
        assertEquals(manager.getString(R.string.reasonnull), reason.getHint().toString());
        reason.setText("车辆不足");
        // Confirming sends the refusal with the typed reason.
        AppRunner.tap(dialog, manager.getString(R.string.row_ok));
        // the list empties and reloads after the refusal: the request still waiting comes back without the refused one
        waitFor(waiting, "DB203002010001", true, "DB203002020002");
        // In the store, request DB203002020002 is allocation order AL0002, now REJECTED.
        assertEquals("REJECTED", store.find("allocationOrders", "orderId", "AL0002").get("status"));

        // The row's arrow opens the details screen, which must show the request's text before the
        // test goes on.
        AppRunner.shown(row(waiting, "DB203002010001").findViewById(R.id.iv_click)).performClick();
        Activity details = AppRunner.awaitNextScreen(10000);
        assertEquals(DiaoboDetailsActivity.class, details.getClass());
        waitFor(details.getWindow().getDecorView(), "会议接送", true);

        // The same row's allocate button opens the allocate screen.
        AppRunner.shown(row(waiting, "DB203002010001").findViewById(R.id.diaobo_btn)).performClick();
        Activity allocate = AppRunner.awaitNextScreen(10000);
        assertEquals(DiaoboCarsActivity.class, allocate.getClass());
        // Submitting before a car and a driver are picked already moves AL0001 to WAIT_CONFIRM;
        // idling the looper lets that request finish before the store is read.
        AppRunner.shown(allocate.findViewById(R.id.submit)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("WAIT_CONFIRM", store.find("allocationOrders", "orderId", "AL0001").get("status"));

        // The car is picked on its own list screen: the row's selector first, then the sure
        // button.
        AppRunner.tap(allocate, allocate.getString(R.string.diaodu_select_car_item));
        Activity cars = AppRunner.awaitNextScreen(10000);
        waitFor(cars.getWindow().getDecorView(), "鄂A34567", true);
        AppRunner.shown(row(cars.getWindow().getDecorView(), "鄂A34567").findViewById(R.id.ll_select_car_type)).performClick();
        AppRunner.shown(cars.findViewById(R.id.text_sure)).performClick();

        // The driver is picked the same way: wait for the name, select its row, confirm.
        AppRunner.tap(allocate, allocate.getString(R.string.diaodu_select_car_driver));
        Activity drivers = AppRunner.awaitNextScreen(10000);
        waitFor(drivers.getWindow().getDecorView(), "吴师傅", true);
        AppRunner.shown(row(drivers.getWindow().getDecorView(), "吴师傅").findViewById(R.id.selectdriver)).performClick();
        AppRunner.shown(drivers.findViewById(R.id.text_sure)).performClick();

        // The second submit, now with a car and a driver chosen, moves AL0001 to CONFIRMED; the
        // store is polled for up to 10 s.
        AppRunner.shown(allocate.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "CONFIRMED".equals(store.find("allocationOrders", "orderId", "AL0001").get("status"));
            }
        }, 10000);
        // Once confirmed, the request leaves the waiting list.
        waitFor(waiting, "DB203002010001", false);

        // The allocated tab's fragment is looked up only after RentDispatchTest.settle returns, so
        // that page can find it.
        AppRunner.tap(manager, manager.getString(R.string.diaobo_hasdiaobo));
        RentDispatchTest.settle(manager);
        View allocated = page(manager, HasDiaoboFragment.class);
        waitFor(allocated, "鄂A34567", true);
        waitFor(allocated, "吴师傅", true);
        // No wait is needed here, because the two waits above already saw this page load its rows.
        assertTrue(text(allocated).contains("DB203002010001"));
        // The refused tab then lists the request that was refused earlier.
        AppRunner.tap(manager, manager.getString(R.string.diaobo_jujue));
        RentDispatchTest.settle(manager);
        waitFor(page(manager, RefuseDiaoboFragment.class), "DB203002020002", true);
    }

    /**
     * Returns the view of the first fragment of this type that the support fragment manager holds,
     * or fails the test with the type's name; the cast needs a FragmentActivity.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Waits until the view shows the text (or not, as asked) and none of the gone texts. */
    private static void waitFor(final View root, final String text, final boolean shown, final String... gone) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String all = text(root);
                // Any gone text that is still visible keeps the wait going, whatever else shows.
                for (String g : gone) {
                    if (all.contains(g)) {
                        return false;
                    }
                }
                // When shown is true, the text must be in the collected text and find must also
                // reach a shown TextView holding it. When shown is false, only the collected text
                // counts: waitFor(list, "A", false) passes once no visible TextView contains A.
                return all.contains(text) == shown && (!shown || find(root, text) != null);
            }
        }, 10000);
    }

    /** The list row (the child of the list) that shows this text. */
    private static View row(View root, String text) {
        // The text must be shown, or the assert fails with the text as its message.
        View view = find(root, text);
        assertTrue(text, view != null);
        // Climbs from the matching TextView until its parent is the list, so the result is the row
        // view; the text must sit inside an AbsListView.
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Searches depth first in child order; the first shown TextView whose text contains the
        // string wins, so a short string also matches a longer one.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE hides its whole subtree; each visible TextView adds its
        // text and a newline, parents before children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
