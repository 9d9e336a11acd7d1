/*
 * Opens one of two screens for a dispatch-approval message. onPrepare passes 0 to
 * OrganSwitchManager.applyMode, and onComplete picks the target from the type given at
 * construction. Type 1 routes through ARouter to the dispatch path, and type 2 starts
 * JiaoCarVerifyActivity with an explicit Intent. Both put a localized title under the key
 * titlename.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.RedirectTemplate;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaoCarVerifyActivity;

/**
 * 调度审批(公务)
 */

public class DispatchVerifyGovRedirectBridge extends RedirectTemplate {
    private Context context;     // Activity当前上下文
    private int type;


    public DispatchVerifyGovRedirectBridge(Context context, int type) {
        this.context = context;
        this.type = type;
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
        // Any type other than 1 or 2 falls to default and opens nothing, so a caller passing, say,
        // 3 sees no navigation at all.
        switch (type) {
            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putString("titlename", context.getResources().getString(R.string.dingdanDiaodu));
                ARouter.getInstance().build("/dispatchingmodule/gongwuplatform/DiaoDuCarActivity").with(bundle2).navigation(context);
                break;

            case 2:
                Intent intent = new Intent(context, JiaoCarVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titlename", context.getResources().getString(R.string.jiaocheshenhe));
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }


}
