package com.obvoto.careasy.baselib.base.save;

import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.base.accountsandsecurity.main.AccountAndSecurityActivity;

/**
 * The security centre of the organisation portal's "mine" tab: the account and security screen
 * (change the phone number, change the login password).
 */
public class SecurityCentreActivity extends AccountAndSecurityActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SecurityCentreActivity.class));
    }
}
