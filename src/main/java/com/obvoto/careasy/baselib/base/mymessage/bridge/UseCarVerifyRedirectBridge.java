/*
 * Opens the use-car approval screen after reading checkOuterOrganAuth from a response. On a
 * success result, handleResponse stores that value in outerOrganAuth; otherwise it shows the
 * server message. onComplete turns the value into a boolean extra next to sequence and routes
 * through ARouter. onPrepare passes 0 to OrganSwitchManager.applyMode.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.NetRedirectBridge;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.Map;

/**
 * 用车审批(公务)
 */

public class UseCarVerifyRedirectBridge extends NetRedirectBridge {
    private Context context;
    private int sequence;
    /**
     * Written only by handleResponse, and stays null until a success response carrying the key is
     * handled.
     */
    private String outerOrganAuth;


    public UseCarVerifyRedirectBridge(Context context, int sequence) {
        this.context = context;
        this.sequence = sequence;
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
        Bundle bundle = new Bundle();
        bundle.putInt("sequence", sequence);
        // Only the exact text YES gives true. Null, NO or any other value gives false, including
        // when no response has been handled yet.
        if (!JsonUtils.isEmpty(outerOrganAuth) && TextUtils.equals("YES", outerOrganAuth)) {
            bundle.putBoolean("checkOuterOrganAuth", true);
        } else {
            bundle.putBoolean("checkOuterOrganAuth", false);
        }
        ARouter.getInstance().build("/check/NewVersionUseCarVerifyActivity").with(bundle).navigation(context);
    }

    /**
     * 处理返回数据
     *
     * @param result    请求返回Map实体对象
     * @param netTipMap 网络返回状态Map实体对象
     */
    @Override
    public void handleResponse(Map<String, Object> result, Map<String, String> netTipMap) {
        try {
            // The casts expect String values. A non-String value throws ClassCastException, which
            // the catch turns into the data_exception message, and outerOrganAuth keeps its
            // previous value.
            String jsonResult = (String) result.get("result");
            String message = (String) result.get("message");
            if ("success".equals(jsonResult)) {
                String jsonModel = (String) result.get("model");
                outerOrganAuth = (String) JsonUtils.toMap(jsonModel).get("checkOuterOrganAuth");

            } else {
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }


}
