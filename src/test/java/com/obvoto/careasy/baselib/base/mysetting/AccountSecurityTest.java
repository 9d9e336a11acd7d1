/*
 * Walks from the "My" tab into account and security to change the login password, and into account
 * and data to reach certification, checking both the screens reached and the server's store.
 * openPasswordScreen logs in, switches tabs, opens each next screen and checks the middle screen's
 * class on the way. enter fills the old and new password fields and presses the button. The
 * password tests read the stored password back to tell a saved change from a refused one. words
 * flattens a dialog's visible texts so its whole content can be compared in one assertion.
 */
package com.obvoto.careasy.baselib.base.mysetting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.accountsandsecurity.main.AccountAndSecurityActivity;
import com.obvoto.careasy.baselib.base.accountsandsecurity.updatepsw.ModifyLoginPasswordActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.BasicInfoActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.BasicInfoCertificationAuthActivity;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** "My" tab, account and security: changing the login password; account and data: the certification row. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * The class check on the security screen makes a wrong row tap fail there, not later at the
     * cast on return.
     */
    private ModifyLoginPasswordActivity openPasswordScreen(String phone) throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(R.string.onmy));
        // The main looper is idled after the tab tap so that posted tab-switch work has run before
        // the next tap looks for its row by text.
        ShadowLooper.idleMainLooper();
        AppRunner.tap(home, home.getString(R.string.account_and_security));
        Activity security = AppRunner.awaitNextScreen(5000);
        assertEquals(AccountAndSecurityActivity.class, security.getClass());
        AppRunner.shown(security.findViewById(R.id.rl_password)).performClick();
        return (ModifyLoginPasswordActivity) AppRunner.awaitNextScreen(5000);
    }

    private void enter(Activity screen, String oldPassword, String newPassword) {
        AppRunner.shown((EditText) screen.findViewById(R.id.oldPassword)).setText(oldPassword);
        AppRunner.shown((EditText) screen.findViewById(R.id.newPassword)).setText(newPassword);
        // Both fields are filled before the button is pressed, so the screen sees the complete
        // input on submit.
        AppRunner.shown(screen.findViewById(R.id.button)).performClick();
    }

    /** The confirm dialog asks its question only, with Cancel (the dialog closes, nothing saved) and OK. */
    @Test
    public void newPasswordIsSavedAndTheUserLogsInAgain() throws Exception {
        StandInServer server = AppRunner.server();
        ModifyLoginPasswordActivity screen = openPasswordScreen("13800000001");
        enter(screen, "123456", "abc12345");
        // The most recent dialog is the confirmation opened by the button press inside enter.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String cancel = screen.getString(R.string.cancel);
        String ok = screen.getString(R.string.ok);
        // The list must be exactly the question, Cancel and OK, in that order, so any other
        // visible text, such as a title, fails the check.
        assertEquals(Arrays.asList(screen.getString(R.string.confirm_modify_pwd), cancel, ok), words(confirm.getWindow().getDecorView()));
        AppRunner.tap(confirm, cancel);
        assertFalse(confirm.isShowing());
        // After Cancel the store still holds the original 123456.
        assertEquals("123456", server.getStore().userByPhone("13800000001").password);
        // The button is pressed again to reopen the dialog, because Cancel closed the first one.
        AppRunner.shown(screen.findViewById(R.id.button)).performClick();
        AppRunner.tap(ShadowDialog.getLatestDialog(), ok);
        assertEquals(LoginMainActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        assertEquals("abc12345", server.getStore().userByPhone("13800000001").password);
        // The change also logs the user out locally: islogin in user_info_car is the string
        // "false", not the boolean false.
        assertEquals("false", screen.getSharedPreferences("user_info_car", 0).getString("islogin", ""));
    }

    /** The words that the dialog shows, in order. */
    private static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        // The walk is depth-first, parent before children, so texts come out in view-tree order;
        // an empty TextView adds nothing.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        // The visibility and type tests sit in the loop condition, so a hidden view contributes
        // none of its descendants and a non-group view runs no iterations.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.addAll(words(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        StandInServer server = AppRunner.server();
        ModifyLoginPasswordActivity screen = openPasswordScreen("13800000001");
        // 654321 differs from the stored 123456, so the wrong-password toast must show, no next
        // screen opens and the stored password stays the same.
        enter(screen, "654321", "abc12345");
        assertEquals(screen.getString(R.string.old_pwd_uncorrect), ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextScreen());
        assertEquals("123456", server.getStore().userByPhone("13800000001").password);
    }

    @Test
    public void aUserNotYetCertifiedOpensTheCertificationFromAccountAndData() throws Exception {
        AppRunner.server();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.tap(home, home.getString(R.string.row_account_and_data_ll));
        Activity profile = AppRunner.awaitNextScreen(5000);
        assertEquals(BasicInfoActivity.class, profile.getClass());
        // The row is found by the uncertified text, so this path works only for a user whose
        // profile shows that state.
        AppRunner.tap(profile, profile.getString(R.string.uncertified));
        assertEquals(BasicInfoCertificationAuthActivity.class, AppRunner.awaitNextScreen(5000).getClass());
    }
}
