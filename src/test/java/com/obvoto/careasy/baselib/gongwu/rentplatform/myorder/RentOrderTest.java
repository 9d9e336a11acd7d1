package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderApplyActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The orders tab of a rent-platform user: his orders under way, one order's detail, cancelling it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class RentOrderTest {

    private Store store;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        store.orders.add(order("RO9001", "U0005", "A0005", "WAIT_DISPATCH", "光谷广场"));
        store.orders.add(order("RO9002", "U0001", "A0001", "WAIT_DISPATCH", "别人的目的地"));
        store.orders.add(order("RO9003", "U0005", "A0005", "WAIT_CHECK", "武汉站"));
    }

    static Store.Order order(String id, String userId, String authId, String status, String downPlace) {
        Store.Order order = new Store.Order();
        order.id = id;
        order.organId = "U0005".equals(userId) ? "RENT0001" : "GOV0001";
        order.applyUserId = userId;
        order.applyAuthId = authId;
        order.status = status;
        order.applySn = "SQ" + id;
        order.upPlace = "汉口火车站";
        order.downPlace = downPlace;
        order.startTime = "2030-12-20 09:00";
        order.endTime = "2030-12-20 18:00";
        order.reason = "接待";
        order.applyUserRealName = "周租车";
        return order;
    }

    private Activity openOrdersUnderWay() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000005");
        home.onOrder(null);
        ShadowLooper.idleMainLooper();
        home.findViewById(AppResources.IdRes.ll_gw_doing).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(orders).contains("武汉站");
            }
        }, 10000);
        return orders;
    }

    @Test
    public void rentUserSeesOnlyHisOrdersUnderWay() throws Exception {
        Activity orders = openOrdersUnderWay();
        String shown = AppRunner.describe(orders);
        assertTrue(shown.contains("光谷广场"));
        assertFalse(shown.contains("别人的目的地"));
    }

    @Test
    public void rentUserOpensAnOrderAwaitingApprovalAndCancelsIt() throws Exception {
        Activity orders = openOrdersUnderWay();
        View row = find(orders.getWindow().getDecorView(), "武汉站");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(AppResources.IdRes.detailes).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(NewVersionRentMyOrderApplyActivity.class, detail.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("SQRO9003");
            }
        }, 10000);

        detail.findViewById(AppResources.IdRes.btn_middle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(AppResources.IdRes.bt_sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "CANCELLED".equals(store.order("RO9003").status);
            }
        }, 10000);
        assertEquals("WAIT_DISPATCH", store.order("RO9001").status);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
}
