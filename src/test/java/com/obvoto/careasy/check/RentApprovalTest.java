package com.obvoto.careasy.check;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.activity.RentNewCarStatusActivity;
import com.obvoto.careasy.check.activity.RentNewShenHeMainActivity;
import com.obvoto.careasy.check.activity.RentNewVersionUseCarVerifyActivity;
import com.obvoto.careasy.stubs.server.Store;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rent company's approver opens the applications waiting for him from the workbench's approvals menu and its hub. */
@RunWith(RobolectricTestRunner.class)
public class RentApprovalTest {

    /** The application waiting for the approver. */
    private Store.Order application;

    @Before
    public void setUp() throws Exception {
        Store store = AppRunner.server().getStore();
        application = new Store.Order();
        application.id = "AP9701";
        application.organId = "RENT0001";
        application.applyUserId = "U0005";
        application.applyAuthId = "A0005";
        application.applyUserRealName = "周租车";
        application.status = "WAIT_CHECK";
        application.applySn = "SQ20261214701";
        application.startTime = "2026-12-15 09:00";
        application.upPlace = "光谷广场";
        application.downPlace = "天河机场";
        store.orders.add(application);
    }

    @Test
    public void rentApproverSeesTheWaitingApplication() throws Exception {
        // he is also the company's major: the approvals hub first, then its car-use entry
        Activity hub = openHub();
        assertEquals(RentNewShenHeMainActivity.class, hub.getClass());
        AppRunner.tap(hub, ((TextView) hub.findViewById(R.id.tv_own_wait_shenhe)).getText().toString());
        Activity approvals = AppRunner.awaitNextScreen(10000);
        assertEquals(RentNewVersionUseCarVerifyActivity.class, approvals.getClass());
        // the waiting application's row: its number and its applicant
        View row = ApprovalTest.shownRow(approvals, ApplyBaseBean.class);
        assertEquals("SQ20261214701", ((TextView) row.findViewById(R.id.sno)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.useperson)).getText().toString().contains("周租车"));
    }

    /** The waiting application's Details show the trip: where it starts and where it ends. */
    @Test
    public void rentApproverReadsThePlacesInTheDetails() throws Exception {
        Activity detail = openWaitingDetails();
        assertEquals("光谷广场", AppRunner.shown((TextView) detail.findViewById(R.id.uplocation)).getText().toString());
        assertEquals("天河机场", AppRunner.shown((TextView) detail.findViewById(R.id.downlocation)).getText().toString());
    }

    /** An application that asks for no driver says so in its Details. */
    @Test
    public void rentApproverReadsThatNoDriverIsNeeded() throws Exception {
        application.isNeedDriver = "NO";
        Activity detail = openWaitingDetails();
        assertEquals(detail.getString(R.string.fou), AppRunner.shown((TextView) detail.findViewById(R.id.tv_peibeidriver)).getText().toString());
    }

    /** The list opened without network: its reload, which can't reach the server either, stops its spinner. */
    @Test
    public void aReloadWithoutNetworkStopsItsSpinner() throws Exception {
        Activity hub = openHub();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) hub.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        AppRunner.tap(hub, ((TextView) hub.findViewById(R.id.tv_own_wait_shenhe)).getText().toString());
        Activity approvals = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(approvals, approvals.getString(R.string.row_loadagainnet));
        assertFalse(AppRunner.shown((RefreshLayout) approvals.findViewById(R.id.swipe_check_container)).isRefreshing());
    }

    /** The approver's screen from the workbench's approvals menu, once its car-use entry shows the waiting count. */
    /** The waiting application's Details, opened from the approver's list, once they are filled. */
    private static Activity openWaitingDetails() throws Exception {
        Activity hub = openHub();
        AppRunner.tap(hub, ((TextView) hub.findViewById(R.id.tv_own_wait_shenhe)).getText().toString());
        Activity approvals = AppRunner.awaitNextScreen(10000);
        ApprovalTest.shownRow(approvals, ApplyBaseBean.class);
        AppRunner.tap(approvals, approvals.getString(R.string.row_rl_detail));
        final Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(RentNewCarStatusActivity.class, detail.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        return detail;
    }

    private static Activity openHub() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000010");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_verify));
        final Activity hub = AppRunner.awaitNextScreen(10000);
        final TextView waiting = (TextView) hub.findViewById(R.id.tv_own_wait_shenhe);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.getText().toString().startsWith(hub.getString(R.string.waitingcheck));
            }
        }, 10000);
        return hub;
    }
}
