package com.obvoto.careasy.baselib.base.getbackpassword;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.view.PhoneEditText;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Reset a forgotten password: phone, code, new password; the app then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class GetBackPasswordTest {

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
    public void theNewPasswordIsSavedAndLogsIn() throws Exception {
        StandInServer server = AppRunner.server();
        NewGetBackPwdActivity reset = Robolectric.buildActivity(NewGetBackPwdActivity.class).setup().get();

        ((PhoneEditText) reset.findViewById(AppResources.IdRes.input_phone_view)).setPhoneText("13800000001");
        reset.findViewById(AppResources.IdRes.button).performClick();
        awaitStep(reset, AppResources.IdRes.input_phone_ll, AppResources.IdRes.input_code_ll);

        ((EditText) reset.findViewById(AppResources.IdRes.code_input_edit_view)).setText("123456");
        reset.findViewById(AppResources.IdRes.button).performClick();
        awaitStep(reset, AppResources.IdRes.input_code_ll, AppResources.IdRes.input_pwd_ll);

        ((EditText) reset.findViewById(AppResources.IdRes.pwdEditView)).setText("abc12345");
        reset.findViewById(AppResources.IdRes.button).performClick();

        assertNotNull(AppRunner.awaitNextScreen(10000));
        assertEquals("abc12345", server.getStore().userByPhone("13800000001").password);
        assertEquals("true", reset.getSharedPreferences("user_info_car", 0).getString("islogin", ""));
    }
}
