/*
 * Registers new phone numbers through RegisterMainActivity and checks the outcome in the server's
 * store and on the login screen. registerThroughShownSteps walks the three steps (phone, code,
 * password), checking at each one that only its own field is visible, and both tests use it. One
 * test starts registration directly and expects the login screen next. The other starts from the
 * login menu and hands the returned intent to the login activity that is still alive.
 */
package com.obvoto.careasy.baselib.base.register;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.view.PhoneEditText;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Register: phone, the code the server sent, a password; then the account can log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Registers the phone through the steps that the laid-out screen shows, tapping their words: each
     * step's fields are shown at their step only.
     */
    private static void registerThroughShownSteps(final Activity register, String phone) throws Exception {
        final EditText phoneField = register.findViewById(R.id.phone);
        final EditText codeField = register.findViewById(R.id.verification_code);
        final EditText passwordField = register.findViewById(R.id.password);
        // At the start only the phone field is visible and has a hint; the code and password
        // fields belong to later steps.
        assertFalse(AppRunner.shown(phoneField).getHint().toString().isEmpty());
        assertHidden(codeField);
        assertHidden(passwordField);
        ((PhoneEditText) phoneField).setPhoneText(phone);
        AppRunner.tap(register, register.getString(R.string.nextStep));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeField.isShown();
            }
        }, 10000);
        assertHidden(phoneField);
        assertHidden(passwordField);

        AppRunner.tap(register, register.getString(R.string.yanzhengmastr));
        // the code is checked against the one sent: its answer starts the resend countdown on the label
        final TextView getCode = register.findViewById(R.id.get_code);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCode.getText().toString().equals(register.getString(R.string.yanzhengmastr));
            }
        }, 10000);
        // The password step must appear after this code is sent with the next-step tap.
        AppRunner.shown(codeField).setText("123456");
        AppRunner.tap(register, register.getString(R.string.nextStep));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return passwordField.isShown();
            }
        }, 10000);
        assertHidden(phoneField);
        assertHidden(codeField);

        AppRunner.shown(passwordField).setText("abc12345");
        AppRunner.tap(register, register.getString(R.string.finish));
    }

    /**
     * Hands the root to AppRunner.shown so heights come from a laid-out tree; a view passes as
     * hidden when it is not shown or has zero height, so collapsed views count as hidden.
     */
    private static void assertHidden(View view) {
        AppRunner.shown(view.getRootView());
        assertFalse("shown: " + view, view.isShown() && view.getHeight() > 0);
    }

    @Test
    public void aNewPhoneRegistersAndGoesToLogin() throws Exception {
        StandInServer server = AppRunner.server();
        RegisterMainActivity register = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();

        registerThroughShownSteps(register, "13900000009");

        assertEquals(LoginMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        assertNotNull(server.getStore().userByPhone("13900000009"));
        // The store keeps the password as typed, which confirms the finish step sent the third
        // field.
        assertEquals("abc12345", server.getStore().userByPhone("13900000009").password);
    }

    /** Register from the login screen's menu: the new account comes back to that login screen, filled in. */
    @Test
    public void aNewAccountArrivesFilledInOnTheLoginScreen() throws Exception {
        AppRunner.server();
        ActivityController<LoginMainActivity> login = Robolectric.buildActivity(LoginMainActivity.class).setup();
        AppRunner.tap(login.get(), login.get().getString(R.string.menu_item_action_register));
        RegisterMainActivity register = (RegisterMainActivity) AppRunner.awaitNextScreen(10000);
        registerThroughShownSteps(register, "13900000008");
        final Intent[] back = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the first non-null one
                // is kept in back[0] for the checks below.
                back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return back[0] != null;
            }
        }, 10000);
        assertEquals(LoginMainActivity.class.getName(), back[0].getComponent().getClassName());
        // a singleTask screen already in the task takes the intent instead of a second login screen
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back[0].getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // newIntent hands the intent to the existing login controller, as singleTask does, and
        // that screen fills in the phone and password.
        login.newIntent(back[0]);
        assertEquals("13900000008", ((EditText) login.get().findViewById(R.id.user_name)).getText().toString());
        assertEquals("abc12345", ((EditText) login.get().findViewById(R.id.password)).getText().toString());
    }
}
