package com.obvoto.careasy.baselib.base.getbackpassword;

import android.app.Activity;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Reset a forgotten password: phone, code, new password; the app then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class GetBackPasswordTest {

    /** Waits for the step to change: the one view hidden, the other shown. */
    private static void awaitStep(final Activity activity, final int hidden, final int shown) throws Exception {
        // Both conditions are needed: the next layout being visible would pass while the old one
        // still showed. Fails after 10000 ms.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(hidden).getVisibility() == View.GONE
                        && activity.findViewById(shown).getVisibility() == View.VISIBLE;
            }
        }, 10000);
    }

    /** From the login screen's "forgot password": one step shows at a time, each typed in as a user would. */
    @Test
    public void theNewPasswordIsSavedAndLogsIn() throws Exception {
        StandInServer server = AppRunner.server();
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        AppRunner.tap(login, login.getString(R.string.login_forget_password));
        NewGetBackPwdActivity reset = (NewGetBackPwdActivity) AppRunner.awaitNextScreen(5000);
        // At first only the phone step shows; the code and password steps are both gone.
        assertEquals(View.GONE, reset.findViewById(R.id.input_code_ll).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.input_pwd_ll).getVisibility());

        // The phone goes through the custom view's setPhoneText, not plain setText.
        AppRunner.shown((PhoneEditText) reset.findViewById(R.id.input_phone_view)).setPhoneText("13800000001");
        AppRunner.tap(reset, reset.getString(R.string.nextStep));
        awaitStep(reset, R.id.input_phone_ll, R.id.input_code_ll);

        // the code typed digit by digit into its boxes
        EditText code = AppRunner.shown((EditText) reset.findViewById(R.id.code_input_edit_view));
        // Digits are appended one at a time, as a keyboard would, so the boxes fill one per digit.
        // For "123456" the fourth box ends up showing 4.
        for (char digit : "123456".toCharArray()) {
            code.append(String.valueOf(digit));
        }
        assertEquals("4", AppRunner.shown((TextView) reset.findViewById(R.id.textCodeView4)).getText().toString());
        AppRunner.tap(reset, reset.getString(R.string.nextStep));
        awaitStep(reset, R.id.input_code_ll, R.id.input_pwd_ll);

        AppRunner.shown((EditText) reset.findViewById(R.id.pwdEditView)).setText("abc12345");
        // On the last step the button carries the login label, not next step.
        AppRunner.tap(reset, reset.getString(R.string.login));

        assertNotNull(AppRunner.awaitNextScreen(10000));
        assertEquals("abc12345", server.getStore().userByPhone("13800000001").password);
        // The logged-in flag is the string "true" under "islogin" in the "user_info_car"
        // preferences.
        assertEquals("true", reset.getSharedPreferences("user_info_car", 0).getString("islogin", ""));
    }
}
