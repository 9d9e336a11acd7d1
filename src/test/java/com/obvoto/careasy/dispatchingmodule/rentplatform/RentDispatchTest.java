package com.obvoto.careasy.dispatchingmodule.rentplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;
import com.obvoto.careasy.dispatchingmodule.DispatchingResources;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CarSelectorRentActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduCarActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.TransferActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rent dispatch: the rent company's dispatcher sends one of its cars and drivers to a waiting order,
 * changes the car of a dispatched one, transfers a waiting order to a partner company (the workbench's
 * "order dispatch" menu) and takes a transfer back.
 */
@RunWith(RobolectricTestRunner.class)
public class RentDispatchTest {

    private Store store;

    /** The screens this test opened: closed after it, so no list, picker or bus subscriber outlives it. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Waits for the app to start its next dispatch screen (other screens the home may start are passed over) and opens it. */
    private Activity openNext() throws Exception {
        final Intent[] next = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().startsWith("com.obvoto.careasy.dispatchingmodule.");
            }
        }, 10000);
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        Store.Order order = new Store.Order();
        order.id = "RD9001";
        order.organId = "GOV0001";
        order.serviceOrganId = "RENT0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = "WAIT_DISPATCH";
        order.applySn = "DDRD9001";
        order.orderSn = "DDRD9001";
        order.upPlace = "市政府";
        order.downPlace = "天河机场";
        order.startTime = "2030-02-01 08:00";
        order.endTime = "2030-02-01 20:00";
        order.applyUserRealName = "王用车";
        store.orders.add(order);
    }

    @Test
    public void rentDispatcherSendsACarAndADriver() throws Exception {
        AppRunner.logIn("13800000003");
        final Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(dispatch).contains("DDRD9001");
            }
        }, 10000);
        View row = find(dispatch.getWindow().getDecorView(), "DDRD9001");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.paicar).performClick();
        final RentStartDiaoduActivity start = (RentStartDiaoduActivity) openNext();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("畅行汽车租赁有限公司");
            }
        }, 10000);

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals("WAIT_DISPATCH", store.order("RD9001").status);

        start.findViewById(DispatchingResources.IdRes.carNoTextView).performClick();
        Intent toCars = shadowOf(start).getNextStartedActivity();
        final Activity cars = open(CarSelectorRentActivity.class, toCars);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(cars.getWindow().getDecorView(), "鄂A34567") != null;
            }
        }, 10000);
        clickRow(find(cars.getWindow().getDecorView(), "鄂A34567"));
        shadowOf(start).receiveResult(toCars, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("轿车 日租 300元");
            }
        }, 10000);

        start.findViewById(DispatchingResources.IdRes.driverTextView).performClick();
        Intent toDrivers = shadowOf(start).getNextStartedActivity();
        final Activity drivers = open(RentDiaoDuSelectDriverActivity.class, toDrivers);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(drivers.getWindow().getDecorView(), "吴师傅") != null;
            }
        }, 10000);
        clickRow(find(drivers.getWindow().getDecorView(), "吴师傅"));
        shadowOf(start).receiveResult(toDrivers, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        ShadowLooper.idleMainLooper();

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        start.findViewById(DispatchingResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("RD9001").status);
            }
        }, 10000);
        assertEquals("C0003", store.order("RD9001").carId);
        assertEquals("U0006", store.order("RD9001").driverUserId);
    }

    @Test
    public void rentDispatcherChangesTheCarOfADispatchedOrder() throws Exception {
        Store.Order order = store.order("RD9001");
        order.status = "DISPATCHED";
        order.carId = "C0003";
        order.driverUserId = "U0006";
        AppRunner.logIn("13800000003");
        final Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        dispatch.findViewById(DispatchingResources.IdRes.text_tv_guid2).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(dispatch).contains("DDRD9001");
            }
        }, 10000);
        View row = find(dispatch.getWindow().getDecorView(), "DDRD9001");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.update).performClick();
        final RentStartDiaoduActivity change = (RentStartDiaoduActivity) openNext();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(change).contains("鄂A34567");
            }
        }, 10000);
        ListView sent = (ListView) change.findViewById(DispatchingResources.IdRes.listView);
        AppRunner.shownRow(sent, 0).findViewById(DispatchingResources.IdRes.delete).performClick();
        change.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertEquals(change.getString(DispatchingResources.StringRes.diaodu_select_car_item), ShadowToast.getTextOfLatestToast());
        assertEquals("C0003", store.order("RD9001").carId);

        change.findViewById(DispatchingResources.IdRes.carNoTextView).performClick();
        Intent toCars = shadowOf(change).getNextStartedActivity();
        final Activity cars = open(CarSelectorRentActivity.class, toCars);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(cars.getWindow().getDecorView(), "鄂A45678") != null;
            }
        }, 10000);
        clickRow(find(cars.getWindow().getDecorView(), "鄂A45678"));
        shadowOf(change).receiveResult(toCars, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(change).contains("中巴车 日租 800元");
            }
        }, 10000);
        change.findViewById(DispatchingResources.IdRes.driverTextView).performClick();
        Intent toDrivers = shadowOf(change).getNextStartedActivity();
        final Activity drivers = open(RentDiaoDuSelectDriverActivity.class, toDrivers);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(drivers.getWindow().getDecorView(), "吴师傅") != null;
            }
        }, 10000);
        clickRow(find(drivers.getWindow().getDecorView(), "吴师傅"));
        shadowOf(change).receiveResult(toDrivers, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        ShadowLooper.idleMainLooper();

        change.findViewById(DispatchingResources.IdRes.paicar).performClick();
        change.findViewById(DispatchingResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "C0004".equals(store.order("RD9001").carId);
            }
        }, 10000);
        assertEquals("DISPATCHED", store.order("RD9001").status);
        assertEquals("U0006", store.order("RD9001").driverUserId);
    }

    @Test
    public void rentDispatcherTransfersAWaitingOrderToAPartner() throws Exception {
        store.organ("RENT0001").config.put("canTransferOrder", "YES");
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        ShadowLooper.idleMainLooper();
        assertTrue(clickMenu(home.getWindow().getDecorView(), home.getString(AppResources.StringRes.menu_order_dispatch)));
        final Activity dispatch = openNext();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(dispatch).contains("DDRD9001");
            }
        }, 10000);
        View row = find(dispatch.getWindow().getDecorView(), "DDRD9001");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.paicar).performClick();
        final RentStartDiaoduActivity start = (RentStartDiaoduActivity) openNext();
        View transfer = start.getActionBar().getCustomView().findViewById(DispatchingResources.IdRes.acitionbar_right_title);
        assertEquals(View.VISIBLE, transfer.getVisibility());
        transfer.performClick();
        final Activity partners = openNext();
        assertEquals(TransferActivity.class, partners.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(partners).contains("顺达汽车租赁有限公司");
            }
        }, 10000);

        partners.findViewById(DispatchingResources.IdRes.text_sure).performClick();
        assertEquals(partners.getString(DispatchingResources.StringRes.selectleacompany), ShadowToast.getTextOfLatestToast());
        assertEquals("RENT0001", store.order("RD9001").serviceOrganId);

        View partner = find(partners.getWindow().getDecorView(), "顺达汽车租赁有限公司");
        while (!(partner.getParent() instanceof ListView)) {
            partner = (View) partner.getParent();
        }
        partner.performClick();
        partners.findViewById(DispatchingResources.IdRes.text_sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RENT0002".equals(store.order("RD9001").serviceOrganId);
            }
        }, 10000);
        assertEquals("WAIT_DISPATCH", store.order("RD9001").status);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View out = find(dispatch.getWindow().getDecorView(), "DDRD9001");
                while (out != null && !(out.getParent() instanceof ListView)) {
                    out = (View) out.getParent();
                }
                return out != null && out.findViewById(DispatchingResources.IdRes.cancel_zhuanchu).isShown();
            }
        }, 10000);
        // the transfer's answer closes the dispatch screen (its broadcast), whenever the list's answer came
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.isFinishing();
            }
        }, 10000);
    }

    @Test
    public void rentDispatcherTakesBackATransferOnlyWithAReason() throws Exception {
        store.order("RD9001").serviceOrganId = "RENT0002";
        Map<String, Object> transfer = new HashMap<>();
        transfer.put("orderId", "RD9001");
        transfer.put("fromOrganId", "RENT0001");
        transfer.put("fromOrganName", "畅行汽车租赁有限公司");
        transfer.put("fromServiceOrganId", "RENT0001");
        transfer.put("toOrganId", "RENT0002");
        store.table("orderTransfers").add(transfer);
        AppRunner.logIn("13800000003");
        final Activity dispatch = open(NewRentDiaoduCarActivity.class, new Intent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(dispatch).contains("DDRD9001");
            }
        }, 10000);
        View row = find(dispatch.getWindow().getDecorView(), "DDRD9001");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.cancel_zhuanchu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        assertEquals(dispatch.getString(DispatchingResources.StringRes.please_input_cancle_reason), ShadowToast.getTextOfLatestToast());
        assertEquals("RENT0002", store.order("RD9001").serviceOrganId);

        ((EditText) dialog.findViewById(DispatchingResources.IdRes.et_reason)).setText("客户要求本公司派车");
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RENT0001".equals(store.order("RD9001").serviceOrganId);
            }
        }, 10000);
        assertTrue(store.table("orderTransfers").isEmpty());
    }

    /** Clicks the shown workbench menu of this name, as a finger on its row would. */
    private static boolean clickMenu(View view, String name) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.isShown()
                && ((android.support.v7.widget.RecyclerView) view).getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                Object item = adapter.getData().get(i);
                if (item instanceof BaseMenu && name.equals(((BaseMenu) item).getName())) {
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                    list.layout(0, 0, 1080, 4000);
                    list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView.performClick();
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickMenu(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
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

    /** Clicks the list row that holds this view, as a finger on it would. */
    static void clickRow(View inRow) {
        assertTrue(inRow != null);
        View row = inRow;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.getParent() instanceof android.support.v7.widget.RecyclerView) {
                row.performClick();
                return;
            }
            row = (View) row.getParent();
        }
        AdapterView<?> parent = (AdapterView<?>) row.getParent();
        int position = parent.getPositionForView(row);
        parent.performItemClick(row, position, parent.getItemIdAtPosition(position));
    }
}
