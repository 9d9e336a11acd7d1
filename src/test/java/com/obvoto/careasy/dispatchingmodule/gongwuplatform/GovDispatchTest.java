package com.obvoto.careasy.dispatchingmodule.gongwuplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.dispatchingmodule.DispatchingResources;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.CarSelectorActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.ConcentratedDiaoDuCarActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.DiaoDuCarActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.DiaoDuSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.StartDiaoduActivity;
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
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gov dispatch: the dispatcher sends a car and a driver to a waiting order, refuses one, cancels a
 * dispatch, hands a waiting order to a rent company (concentrated dispatch) and changes the car of a
 * dispatched order.
 */
@RunWith(RobolectricTestRunner.class)
public class GovDispatchTest {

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
        }, 5000);
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** Opens the picker that the screen started for a result, and hands its choice of this row back. */
    private void pick(Activity from, Class<? extends Activity> picker, final String row) throws Exception {
        Intent toPicker = shadowOf(from).getNextStartedActivity();
        final Activity chooser = open(picker, toPicker);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(chooser.getWindow().getDecorView(), row) != null;
            }
        }, 10000);
        clickRow(find(chooser.getWindow().getDecorView(), row));
        shadowOf(from).receiveResult(toPicker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        store.orders.add(order("GD9001", "DDGD9001", "WAIT_DISPATCH"));
    }

    static Store.Order order(String id, String sn, String status) {
        Store.Order order = new Store.Order();
        order.id = id;
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = status;
        order.applySn = sn;
        order.orderSn = sn;
        order.upPlace = "市政府";
        order.downPlace = "天河机场";
        order.startTime = "2030-01-10 09:00";
        order.endTime = "2030-01-10 18:00";
        order.applyUserRealName = "王用车";
        return order;
    }

    /**
     * Logs the dispatcher in and opens the dispatch list as the workbench's "order dispatch" menu
     * does (ARouter /dispatchingmodule/gongwuplatform/DiaoDuCarActivity with the title extra).
     */
    private Activity openDispatchList(final String shown) throws Exception {
        AppRunner.logIn("13800000003");
        Intent intent = new Intent().putExtra("titlename", "订单调度");
        final Activity list = open(DiaoDuCarActivity.class, intent);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(list).contains(shown);
            }
        }, 10000);
        return list;
    }

    @Test
    public void dispatcherSendsACarAndADriver() throws Exception {
        Activity list = openDispatchList("DDGD9001");
        list.findViewById(DispatchingResources.IdRes.paicar).performClick();
        final StartDiaoduActivity start = (StartDiaoduActivity) openNext();

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);

        start.findViewById(DispatchingResources.IdRes.carNoTextView).performClick();
        pick(start, CarSelectorActivity.class, "鄂A12345");
        start.findViewById(DispatchingResources.IdRes.driverTextView).performClick();
        pick(start, DiaoDuSelectDriverActivity.class, "陈司机");

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        start.findViewById(DispatchingResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("GD9001").status);
            }
        }, 10000);
        assertEquals("C0001", store.order("GD9001").carId);
        assertEquals("U0004", store.order("GD9001").driverUserId);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.isFinishing();
            }
        }, 10000);
    }

    @Test
    public void dispatcherRefusesAWaitingOrderOnlyWithAReason() throws Exception {
        Activity list = openDispatchList("DDGD9001");
        list.findViewById(DispatchingResources.IdRes.jujue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        ((EditText) dialog.findViewById(DispatchingResources.IdRes.et_reason)).setText("车辆不足");
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "REFUSED".equals(store.order("GD9001").status);
            }
        }, 10000);
        assertEquals("车辆不足", store.order("GD9001").cancelReason);
    }

    @Test
    public void dispatcherCancelsADispatchAndTheOrderWaitsAgain() throws Exception {
        Store.Order sent = order("GD9002", "DDGD9002", "DISPATCHED");
        sent.carId = "C0002";
        sent.driverUserId = "U0004";
        store.orders.add(sent);
        final Activity list = openDispatchList("DDGD9001");
        list.findViewById(DispatchingResources.IdRes.text_tv_guid2).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(list).contains("DDGD9002");
            }
        }, 10000);
        View row = find(list.getWindow().getDecorView(), "DDGD9002");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.chedan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        assertEquals("DISPATCHED", store.order("GD9002").status);

        ListView cars = (ListView) dialog.findViewById(DispatchingResources.IdRes.list);
        AppRunner.shownRow(cars, 0).findViewById(com.obvoto.careasy.baselib.AppResources.IdRes.rootView).performClick();
        ((EditText) dialog.findViewById(DispatchingResources.IdRes.et_reason)).setText("行程取消");
        dialog.findViewById(DispatchingResources.IdRes.dialogsubmit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WAIT_DISPATCH".equals(store.order("GD9002").status);
            }
        }, 10000);
        assertNull(store.order("GD9002").carId);
    }

    @Test
    public void dispatcherHandsAWaitingOrderToARentCompany() throws Exception {
        store.organ("GOV0001").config.put("isUseCentralizedDispatch", "YES");
        Activity list = openDispatchList("DDGD9001");
        list.findViewById(DispatchingResources.IdRes.paicar).performClick();
        StartDiaoduActivity start = (StartDiaoduActivity) openNext();
        View concentrated = start.getActionBar().getCustomView().findViewById(DispatchingResources.IdRes.acitionbar_right_title);
        assertEquals(View.VISIBLE, concentrated.getVisibility());
        concentrated.performClick();
        final Activity organs = openNext();
        assertEquals(ConcentratedDiaoDuCarActivity.class, organs.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(organs).contains("畅行汽车租赁有限公司");
            }
        }, 10000);

        organs.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertNull(store.order("GD9001").serviceOrganId);
        assertEquals(organs.getString(DispatchingResources.StringRes.select_unit_schedule), ShadowToast.getTextOfLatestToast());

        organs.findViewById(DispatchingResources.IdRes.iv_choice).performClick();
        organs.findViewById(DispatchingResources.IdRes.paicar).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RENT0001".equals(store.order("GD9001").serviceOrganId);
            }
        }, 10000);
        assertEquals("WAIT_DISPATCH", store.order("GD9001").status);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog done = ShadowDialog.getLatestDialog();
                return done != null && done.isShowing() && done.findViewById(DispatchingResources.IdRes.iv_finish) != null;
            }
        }, 10000);
        ShadowDialog.getLatestDialog().findViewById(DispatchingResources.IdRes.iv_finish).performClick();
        assertTrue(organs.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void dispatcherChangesTheCarOfADispatchedOrder() throws Exception {
        Store.Order sent = order("GD9002", "DDGD9002", "DISPATCHED");
        sent.carId = "C0001";
        sent.driverUserId = "U0004";
        store.orders.add(sent);
        for (Store.Car car : store.cars) {
            if (car.id.equals("C0001")) {
                car.status = "BUSY";
            }
        }
        final Activity list = openDispatchList("DDGD9001");
        list.findViewById(DispatchingResources.IdRes.text_tv_guid2).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(list).contains("DDGD9002");
            }
        }, 10000);
        View row = find(list.getWindow().getDecorView(), "DDGD9002");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.update).performClick();
        final StartDiaoduActivity change = (StartDiaoduActivity) openNext();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(change).contains("鄂A12345");
            }
        }, 10000);

        ListView sentCars = (ListView) change.findViewById(DispatchingResources.IdRes.listView);
        AppRunner.shownRow(sentCars, 0).findViewById(DispatchingResources.IdRes.delete).performClick();
        change.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertEquals(change.getString(DispatchingResources.StringRes.diaodu_select_car_item), ShadowToast.getTextOfLatestToast());
        assertEquals("C0001", store.order("GD9002").carId);

        change.findViewById(DispatchingResources.IdRes.carNoTextView).performClick();
        pick(change, CarSelectorActivity.class, "鄂A23456");
        change.findViewById(DispatchingResources.IdRes.driverTextView).performClick();
        pick(change, DiaoDuSelectDriverActivity.class, "陈司机");
        change.findViewById(DispatchingResources.IdRes.paicar).performClick();
        change.findViewById(DispatchingResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "C0002".equals(store.order("GD9002").carId);
            }
        }, 10000);
        assertEquals("DISPATCHED", store.order("GD9002").status);
        assertEquals("U0004", store.order("GD9002").driverUserId);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        }, 10000);
    }

    public static View find(View view, String text) {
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
    public static void clickRow(View inRow) {
        assertTrue(inRow != null);
        View row = inRow;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            if (row.getParent() instanceof android.support.v7.widget.RecyclerView) {
                row.performClick();
                return;
            }
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> parent = (android.widget.AdapterView<?>) row.getParent();
        int position = parent.getPositionForView(row);
        if (parent instanceof android.widget.ExpandableListView) {
            ((android.widget.ExpandableListView) parent).performItemClick(row, position, parent.getItemIdAtPosition(position));
        } else {
            parent.performItemClick(row, position, parent.getItemIdAtPosition(position));
        }
    }
}
