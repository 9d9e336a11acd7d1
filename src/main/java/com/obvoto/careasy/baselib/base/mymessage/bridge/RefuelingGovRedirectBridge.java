/*
 * Routes a refueling message to RefuelingNavigator.navigateGovRefueling, after onPrepare passes 0
 * to OrganSwitchManager.applyMode.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;

import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;

/**
 * 加油加气(公务)
 */

public class RefuelingGovRedirectBridge extends RedirectTemplate {
    private Context context;     // Activity当前上下文


    public RefuelingGovRedirectBridge(Context context) {
        this.context = context;
    }


    @Override
    public void onPrepare() {
        OrganSwitchManager.getInstance().applyMode(context, 0);
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete() {
        // The arguments "0", "0" and 1 are constants, so every message handled here opens the same
        // view of that screen, whatever its content.
        RefuelingNavigator.navigateGovRefueling(context, "0", "0", 1);
    }


}
