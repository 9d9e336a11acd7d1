package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency;

import android.app.Activity;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity.NewEmergencyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Emergency dispatch from the dispatcher's workbench: an incomplete form is not sent. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    @Test
    public void anIncompleteEmergencyFormIsNotSent() throws Exception {
        Store store = AppRunner.server().getStore();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        home.onWorkPlate(null);
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(AppResources.StringRes.menu_emergency));
        final Activity emergency = AppRunner.awaitNextScreen(5000);
        assertEquals(NewEmergencyActivity.class, emergency.getClass());
        ShadowLooper.idleMainLooper();
        int orders = store.orders.size();
        emergency.findViewById(AppResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 5000);
        Thread.sleep(300);
        assertEquals(orders, store.orders.size());
    }
}
