/*
 * Opens the rent use-car approval screen through ARouter, passing the sequence given at
 * construction under the key sequence. onPrepare forwards loginMode 1 or 2 to
 * OrganSwitchManager.applyMode.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;

/**
 * 用车审批(长租)
 */

public class RentUseCarVerifyRedirectBridge extends RedirectTemplate {
    private Context context;     // Activity当前上下文
    private int sequence;
    private int loginMode;


    public RentUseCarVerifyRedirectBridge(Context context, int sequence, int loginMode) {
        this.context = context;
        this.sequence = sequence;
        this.loginMode = loginMode;
    }


    @Override
    public void onPrepare() {
        // Any other loginMode value skips the switch, so the current organ mode is used.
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
        Bundle bundle = new Bundle();
        // sequence is passed through unchanged, with no range check here.
        bundle.putInt("sequence", sequence);
        ARouter.getInstance().build("/check/RentNewVersionUseCarVerifyActivity").with(bundle).navigation(context);
    }


}
