package com.obvoto.careasy.baselib.base.maintab;

import android.app.Activity;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.GovRefuelingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The workbench tabs as a user taps them: the gov workbench's "more" menus and the driver's rows. */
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
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        // add oil is not one of the menus that start in the common list: it sits in "more"
        AppRunner.tap(home, home.getString(AppResources.StringRes.menu_add_oil));
        assertEquals(GovRefuelingMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void driverWorkbenchRefuellingRowOpensRefuelling() throws Exception {
        Activity home = AppRunner.logIn("13800000004");
        assertEquals(DriverMainTabActivity.class, home.getClass());
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        AppRunner.tap(home, home.getString(AppResources.StringRes.row_ll_oil));
        assertEquals(GovRefuelingMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }
}
