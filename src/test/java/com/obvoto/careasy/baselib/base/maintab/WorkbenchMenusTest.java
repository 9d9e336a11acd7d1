package com.obvoto.careasy.baselib.base.maintab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment.WorkPlateMainRentFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.GovRefuelingMainActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The workbench tabs as a user taps them: the gov workbench's "more" menus, the driver's rows, the rent workbench's menus. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchMenusTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void govWorkbenchMoreMenuOpensRefuelling() throws Exception {
        Activity home = AppRunner.logIn("13800000002");
        assertEquals(MainTabActivity.class, home.getClass());
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // add oil is not one of the menus that start in the common list: it sits in "more"
        AppRunner.tap(home, home.getString(R.string.menu_add_oil));
        assertEquals(GovRefuelingMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void aMenuKeepsItsTapWhileCountsRedrawTheGrids() throws Exception {
        Activity home = AppRunner.logIn("13800000002");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // the counts' answers redraw both grids (notifyDataSetChanged), here at every frame while the finger is on a cell
        final RecyclerView common = home.findViewById(R.id.common_use_recycler);
        final RecyclerView more = home.findViewById(R.id.more_recycler);
        // The runnable reposts itself every 16 ms, about one frame at 60 Hz. Both grids are
        // therefore told their data changed on every frame while the tap is under way.
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                common.getAdapter().notifyDataSetChanged();
                more.getAdapter().notifyDataSetChanged();
                main.postDelayed(this, 16);
            }
        });
        AppRunner.tap(home, home.getString(R.string.menu_establishment_manager));
        assertEquals(EstablishMentActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void driverWorkbenchRefuellingRowOpensRefuelling() throws Exception {
        Activity home = AppRunner.logIn("13800000004");
        assertEquals(DriverMainTabActivity.class, home.getClass());
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.row_ll_oil));
        assertEquals(GovRefuelingMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void rentWorkbenchShowsEachMenuOnce() throws Exception {
        final Activity home = AppRunner.logIn("13800000011");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // the workbench builds its menus again once the company's switches arrive (allocation management)
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The allocation menu only appears once the company's switches have arrived and
                // the menus have been rebuilt, so its presence marks the final menu set.
                return shownMenus(home).contains(home.getString(R.string.menu_diaobo_manager));
            }
        }, 10000);
        List<String> menus = shownMenus(home);
        // The assertion message is the whole list. The sizes match only when no menu text appears
        // twice.
        assertEquals(menus.toString(), new HashSet<>(menus).size(), menus.size());
    }

    /** A rent dispatcher, no driver, with an order to dispatch: the workbench's count answer (here after a pull) keeps the tab bar's task badge on. */
    @Test
    public void rentDispatcherKeepsTheTaskBadgeForOrdersToDispatch() throws Exception {
        Store store = AppRunner.server().getStore();
        // Makes the RENT0001 membership this user's default and marks every other membership as
        // not default.
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        // An order waiting for dispatch in the same organisation, so the dispatch count is above
        // zero.
        Store.Order order = new Store.Order();
        order.id = "RO9101";
        order.organId = "RENT0001";
        order.applyUserId = "U0005";
        order.applyAuthId = "A0005";
        order.status = "WAIT_DISPATCH";
        order.applySn = "SQRO9101";
        order.upPlace = "汉口火车站";
        order.downPlace = "光谷广场";
        order.startTime = "2030-12-20 09:00";
        order.endTime = "2030-12-20 18:00";
        store.orders.add(order);
        final MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        final WorkPlateMainRentFragment bench = rentBench(home.getSupportFragmentManager().getFragments());
        // Waits for the fragment's view to exist and for its private count map to hold an entry
        // under the order-dispatch menu's label, which marks the first count answer.
        AppRunner.waitUntil(() -> bench.getView() != null && ((java.util.Map<?, ?>) field(bench, "menuBadgeCounts")).containsKey(home.getString(R.string.menu_order_dispatch)), 10000);
        // Gives other threads time to post their results, then runs whatever they posted on the
        // main thread.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        final android.support.v4.widget.SwipeRefreshLayout pull = bench.getView().findViewById(R.id.refresh_layout);
        // Shows the spinner as a real pull would, then calls the listener method directly.
        pull.setRefreshing(true);
        bench.onRefresh();
        // Each poll runs the main thread's pending work, so the answer that turns the spinner off
        // is able to run.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper();
            return !pull.isRefreshing();
        }, 10000);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.unread_msg_num_drivertask).getVisibility());
    }

    /**
     * Searches depth first, only into fragments that are added, and returns the first
     * WorkPlateMainRentFragment found. Returns null when there is none.
     */
    private static WorkPlateMainRentFragment rentBench(List<android.support.v4.app.Fragment> fragments) {
        for (android.support.v4.app.Fragment f : fragments) {
            if (f instanceof WorkPlateMainRentFragment) {
                return (WorkPlateMainRentFragment) f;
            }
            WorkPlateMainRentFragment inner = f.isAdded() ? rentBench(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * getDeclaredField only looks at the runtime class itself, not its superclasses. For a missing
     * name it throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The names of the menus that the workbench's common and more grids show, laid out on the display. */
    private static List<String> shownMenus(Activity home) {
        // Runs pending main-thread work, then measures and lays out the whole window at display
        // size. Without this the grid children keep zero size and texts skips them all.
        ShadowLooper.idleMainLooper();
        View root = home.getWindow().getDecorView();
        android.util.DisplayMetrics display = home.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        List<String> names = new ArrayList<>();
        for (int id : new int[]{R.id.common_use_recycler, R.id.more_recycler}) {
            RecyclerView grid = (RecyclerView) home.findViewById(id);
            // A grid that is missing or not shown adds nothing. Only the children the RecyclerView
            // has laid out are read.
            for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
                texts(grid.getChildAt(i), names);
            }
        }
        return names;
    }

    private static void texts(View view, List<String> out) {
        // A hidden or zero-sized view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
