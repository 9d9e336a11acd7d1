package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage;

import android.app.Activity;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.check.ApprovalTest;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The organisation's establishment (car quota): its cars by kind, and a request for more quota. */
@RunWith(RobolectricTestRunner.class)
public class EstablishmentTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        StandInServer server = AppRunner.server();
        store = server.getStore();
    }

    private Activity open() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000002");
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(AppResources.StringRes.menu_establishment_manager));
        final Activity screen = AppRunner.awaitNextScreen(5000);
        assertEquals(EstablishMentActivity.class, screen.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApprovalTest.first(screen.getWindow().getDecorView(), AppResources.IdRes.et_applyNums) != null;
            }
        }, 10000);
        return screen;
    }

    @Test
    public void requestForMoreQuotaIsSaved() throws Exception {
        final Activity screen = open();
        ((EditText) ApprovalTest.first(screen.getWindow().getDecorView(), AppResources.IdRes.et_applyNums)).setText("3");
        ApprovalTest.first(screen.getWindow().getDecorView(), AppResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !store.table("compileRequests").isEmpty();
            }
        }, 10000);
        Map<String, Object> request = store.table("compileRequests").get(0);
        assertEquals("GOV0001", request.get("organId"));
        assertEquals("WAIT_CHECK", request.get("checkStatus"));
        assertEquals("3", ((List<Map<String, Object>>) request.get("organCheckList")).get(0).get("applyEstablishmentNums"));
    }

    @Test
    public void aRequestForNoQuotaIsRefused() throws Exception {
        Activity screen = open();
        ApprovalTest.first(screen.getWindow().getDecorView(), AppResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 10000);
        Thread.sleep(300);
        assertTrue(store.table("compileRequests").isEmpty());
    }
}
