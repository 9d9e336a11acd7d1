package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderApplyActivity;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The orders tab of an official-use applicant: the application under way, its detail, urging the approver. */
@RunWith(RobolectricTestRunner.class)
public class GovOrderTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        StandInServer server = AppRunner.server();
        store = server.getStore();
        Store.Order order = new Store.Order();
        order.id = "AP9001";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = "WAIT_CHECK";
        order.applySn = "SQ20261214001";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        order.startTime = "2026-12-15 09:00";
        order.reason = "会议";
        store.orders.add(order);
    }

    @Test
    public void applicantSeesHisApplicationAndUrgesTheApprover() throws Exception {
        final Activity home = AppRunner.logIn("13800000001");
        assertEquals(MainTabActivity.class, home.getClass());
        ((MainTabActivity) home).onOrder(null);
        ShadowLooper.idleMainLooper();
        home.findViewById(AppResources.IdRes.ll_gw_doing).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(orders).contains("火车站");
            }
        }, 10000);

        ListView list = (ListView) orders.findViewById(AppResources.IdRes.elv_check);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(AppResources.IdRes.detailes).performClick();
        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(NewVersionMyOrderApplyActivity.class, detail.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(detail).contains("会议");
            }
        }, 10000);
        detail.findViewById(AppResources.IdRes.btn_right).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.order("AP9001").remindCount == 1;
            }
        }, 10000);
    }
}
