package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusListActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dispatcher's car status board: counts by state, then the cars of one state. */
@RunWith(RobolectricTestRunner.class)
public class CarStatusBoardTest {

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        Store.Order order = new Store.Order();
        order.id = "OR9101";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.carId = "C0002";
        order.driverUserId = "U0004";
        order.status = "DISPATCHED";
        store.orders.add(order);
    }

    @Test
    public void boardCountsCarsByStateAndListsTheFreeOnes() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        home.onWorkPlate(null);
        ShadowLooper.idleMainLooper();
        clickMenu(home, home.getString(AppResources.StringRes.menu_car_status));
        final Activity board = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCarStatusActivity.class, board.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(board, AppResources.IdRes.tv_all_car_num).equals("(2)");
            }
        }, 10000);
        assertEquals("(1)", text(board, AppResources.IdRes.tv_no_task_car_num));
        assertEquals("(1)", text(board, AppResources.IdRes.tv_await_order_car_num));
        assertEquals("(0)", text(board, AppResources.IdRes.tv_working_car_num));

        board.findViewById(AppResources.IdRes.ll_no_task_car).performClick();
        final Activity list = AppRunner.awaitNextScreen(5000);
        assertEquals(NewCarStatusListActivity.class, list.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(list).contains("鄂A12345");
            }
        }, 10000);
        assertFalse(AppRunner.describe(list).contains("鄂A23456"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the workbench menu with this name: the menu lists are laid out and the row of that
     * menu is clicked (the row's label may be empty: the menu list shows BaseMenu.getOtherName()).
     */
    public static void clickMenu(Activity home, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
        collect(home.getWindow().getDecorView(), lists);
        for (android.support.v7.widget.RecyclerView list : lists) {
            if (!(list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) || !list.isShown()) {
                continue;
            }
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                Object item = adapter.getData().get(i);
                if (item instanceof BaseMenu && name.equals(((BaseMenu) item).getName())) {
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                    list.layout(0, 0, 1080, 4000);
                    android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount());
                    if (holder != null) {
                        holder.itemView.performClick();
                    } else {
                        // the "more" list has no layout manager, so its rows are never laid out:
                        // the row's click is what the adapter's item listener receives
                        java.lang.reflect.Field field = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mOnItemClickListener");
                        field.setAccessible(true);
                        ((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) field.get(adapter)).onItemClick(adapter, list, i);
                    }
                    return;
                }
            }
        }
        throw new AssertionError("menu " + name + " not on the workbench");
    }

    private static void collect(View view, List<android.support.v7.widget.RecyclerView> out) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

}
