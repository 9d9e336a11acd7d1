/*
 * Routes a refueling message to RefuelingNavigator.navigateRefuelingMain, first switching
 * OrganSwitchManager to the loginMode given at construction.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;

import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;

/**
 * 加油加气(长租)
 */

public class RefuelingRentRedirectBridge extends RedirectTemplate {
    private Context context;     // Activity当前上下文
    private int loginMode;

    public RefuelingRentRedirectBridge(Context context, int loginMode) {
        this.context = context;
        this.loginMode = loginMode;
    }


    @Override
    public void onPrepare() {
        // Only loginMode 1 and 2 are forwarded. Any other value, such as 0, skips applyMode and
        // leaves the current mode in place.
        if (1 == loginMode) {
            OrganSwitchManager.getInstance().applyMode(context, 1);
        } else if (2 == loginMode) {
            OrganSwitchManager.getInstance().applyMode(context, 2);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete() {
        // Fixed arguments "0", "0" and 1 are passed, independent of the message.
        RefuelingNavigator.navigateRefuelingMain(context, "0", "0", 1);
    }


}
