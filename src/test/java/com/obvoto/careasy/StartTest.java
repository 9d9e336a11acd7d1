/*
 * Checks where the splash screen leads: with nothing saved it opens LoginMainActivity, and with a
 * saved login in the user preferences it opens MainTabActivity. Each test gets its server from
 * AppRunner, builds WelcomeActivity, then waits up to ten seconds for the next activity.
 */
package com.obvoto.careasy;

import android.app.Activity;

import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The start: the splash runs out and opens the login screen, or the home shell after a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void withoutSavedLoginTheSplashOpensLogin() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity next = AppRunner.awaitNextScreen(10000);
        assertEquals(LoginMainActivity.class, next.getClass());
    }

    @Test
    public void withSavedLoginTheSplashOpensHome() throws Exception {
        // Written before WelcomeActivity is built, so the splash finds a saved login. The
        // arguments after the preference file name are key then value.
        AppRunner.savePreferences("user_info_car", "islogin", "true", "isdiaodu", "YES", "isdriver", "NO");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity next = AppRunner.awaitNextScreen(10000);
        assertEquals(MainTabActivity.class, next.getClass());
    }
}
