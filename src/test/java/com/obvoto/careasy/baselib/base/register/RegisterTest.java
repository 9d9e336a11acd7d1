package com.obvoto.careasy.baselib.base.register;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.view.PhoneEditText;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Register: phone, the code the server sent, a password; then the account can log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Waits for the step to change: the one view hidden, the other shown. */
    private static void awaitStep(final Activity activity, final int hidden, final int shown) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(hidden).getVisibility() == View.GONE
                        && activity.findViewById(shown).getVisibility() == View.VISIBLE;
            }
        }, 10000);
    }

    @Test
    public void aNewPhoneRegistersAndGoesToLogin() throws Exception {
        StandInServer server = AppRunner.server();
        RegisterMainActivity register = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();

        ((PhoneEditText) register.findViewById(AppResources.IdRes.phone)).setPhoneText("13900000009");
        register.findViewById(AppResources.IdRes.next_step).performClick();
        awaitStep(register, AppResources.IdRes.input_phone_ll, AppResources.IdRes.verification_code_ll);

        register.findViewById(AppResources.IdRes.get_code).performClick();
        ((EditText) register.findViewById(AppResources.IdRes.verification_code)).setText("123456");
        register.findViewById(AppResources.IdRes.next_step).performClick();
        awaitStep(register, AppResources.IdRes.verification_code_ll, AppResources.IdRes.pwd_ll);

        ((EditText) register.findViewById(AppResources.IdRes.password)).setText("abc12345");
        register.findViewById(AppResources.IdRes.next_step).performClick();

        assertEquals(LoginMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        assertNotNull(server.getStore().userByPhone("13900000009"));
        assertEquals("abc12345", server.getStore().userByPhone("13900000009").password);
    }
}
