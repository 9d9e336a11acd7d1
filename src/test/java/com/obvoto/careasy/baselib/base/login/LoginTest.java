package com.obvoto.careasy.baselib.base.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.guide.GudieDispatcherWorkBenchActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.mainschdulebus.schdule.WorkPlateMainGovFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in by password against the backend stand-in; where the login result leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    /**
     * Fills both fields and clicks, then returns the login screen itself rather than the screen it
     * opens. Callers wait for that next screen separately.
     */
    private Activity logIn(String phone, String password) throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        AppRunner.shown((EditText) login.findViewById(R.id.user_name)).setText(phone);
        AppRunner.shown((EditText) login.findViewById(R.id.password)).setText(password);
        AppRunner.shown(login.findViewById(R.id.login_button)).performClick();
        return login;
    }

    private void notFirstRun() {
        // commit() writes synchronously, so the value is stored before the login screen is built
        // and can read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        logIn("13800000003", "wrong");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }, 10000);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // Null here means the failed login started no screen.
        assertNull(AppRunner.nextScreen());
        assertFalse("true".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info_car", 0).getString("islogin", "")));
    }

    @Test
    public void dispatcherLandsOnTheGovWorkbench() throws Exception {
        notFirstRun();
        logIn("13800000003", "123456");
        Activity home = AppRunner.awaitNextScreen(10000);
        assertEquals(MainTabActivity.class, home.getClass());
        assertEquals("true", home.getSharedPreferences("user_info_car", 0).getString("islogin", ""));
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // Runs pending main-thread work, so the fragment transaction from the tab tap has run
        // before the fragment tree is searched.
        ShadowLooper.idleMainLooper();
        assertTrue(holds(((FragmentActivity) home).getSupportFragmentManager(), WorkPlateMainGovFragment.class));
    }

    @Test
    public void driverLandsOnTheDriverShell() throws Exception {
        notFirstRun();
        logIn("13800000004", "123456");
        assertEquals(DriverMainTabActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void firstLoginOfADispatcherShowsTheGuide() throws Exception {
        // The "count" preference is left unset, which is what leads to the guide.
        logIn("13800000003", "123456");
        assertEquals(GudieDispatcherWorkBenchActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    /** Log out from the "My" tab: its dialog's Switch account clears the login and opens the login screen. */
    @Test
    public void switchAccountFromTheLogoutDialogOpensTheLogin() throws Exception {
        // AppRunner.logIn, unlike the private logIn above, returns the screen the login landed on.
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmy));
        AppRunner.tap(home, home.getString(R.string.row_logout_ll));
        AppRunner.tap(ShadowDialog.getLatestDialog(), home.getString(R.string.word_switch_account));
        assertEquals(LoginMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        // With "false" as the default, a key that was removed passes as well as one written as
        // "false".
        assertEquals("false", home.getSharedPreferences("user_info_car", 0).getString("islogin", "false"));
    }

    /**
     * Searches depth first through every child fragment manager and stops at the first fragment of
     * the type, at any depth.
     */
    private static boolean holds(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) || holds(fragment.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }
}
