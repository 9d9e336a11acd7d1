/*
 * Sends a driver-task message to the driver task order list. onPrepare calls
 * OrganSwitchManager.applyMode with 0, and onComplete hands the stored context to
 * DriverTaskOrderListActivity.startTaskList.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;

import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;

/**
 * 司机任务(公务)
 */

public class DriverTaskGovRedirectBridge extends RedirectTemplate {
    private Context context;     // Activity当前上下文


    public DriverTaskGovRedirectBridge(Context context) {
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
        // Uses the context kept from the constructor, so that context must still be usable when
        // onComplete runs.
        DriverTaskOrderListActivity.startTaskList(context);
    }


}
