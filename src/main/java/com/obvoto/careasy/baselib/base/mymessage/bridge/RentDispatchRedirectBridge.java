/*
 * Parses the driver task mode from a response and opens a rent dispatch screen chosen by type.
 * handleResponse reads model.driverTaskMode and caches defaultMode and modeName in
 * CarEasyApplication, the same statics that DriverTaskRentRedirectBridge reads. onComplete routes
 * type 1 through ARouter and type 2 to RentJiaoCarVerifyActivity, both carrying personOrder as
 * isPersonOrder. onPrepare is empty; RentDispatchNetRedirectBridge, which creates this bridge,
 * does the mode switch in its own onPrepare.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.redirectbrige.NetRedirectBridge;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.Map;

/**
 * 调度(长租)
 */

public class RentDispatchRedirectBridge extends NetRedirectBridge {
    private Context context;
    private int type;
    private boolean personOrder;


    public RentDispatchRedirectBridge(Context context, int type, boolean personOrder) {
        this.context = context;
        this.type = type;
        this.personOrder = personOrder;
    }


    @Override
    public void onPrepare() {


    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete() {
        // Types other than 1 and 2 open nothing. Type 1 passes only isPersonOrder, while type 2
        // also adds the jiaocheshenhe title under titlename.
        switch (type) {
            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isPersonOrder", personOrder);
                ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduCarActivity").with(bundle2).navigation(context);
                break;

            case 2:
                Intent intent = new Intent(context, RentJiaoCarVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titlename", context.getResources().getString(R.string.jiaocheshenhe));
                bundle.putBoolean("isPersonOrder", personOrder);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 处理返回数据
     *  @param result      请求返回Map实体对象
     * @param netTipMap   网络返回状态Map实体对象
     */
    @Override
    public void handleResponse(Map<String, Object> result, Map<String, String> netTipMap) {
        try {
            // A missing model or driverTaskMode key, or model text that cannot be parsed, throws
            // into the catch and leaves the cached mode unchanged.
            String driverTaskMode = JsonUtils.toMap(result.get("model").toString()).get("driverTaskMode").toString();
            // Example: FOUR_STEP_MODE stores defaultMode FOUR_STEP_MODE and modeName YES. Any
            // value other than the two step modes stores EASY_MODE and NO.
            if ("FOUR_STEP_MODE".equals(driverTaskMode)) {
                CarEasyApplication.defaultMode = "FOUR_STEP_MODE";
                CarEasyApplication.modeName = "YES";
            } else if ("THREE_STEP_MODE".equals(driverTaskMode)) {
                CarEasyApplication.defaultMode = "THREE_STEP_MODE";
                CarEasyApplication.modeName = "YES";
            } else {
                CarEasyApplication.defaultMode = "EASY_MODE";
                CarEasyApplication.modeName = "NO";
            }
        } catch (Exception e) {
            Log.e("DiaoduRentForDriverStep", "postFormComplete: ", e);
            CommonUtils.showMessage(context, context.getString(R.string.data_exception));
        }
    }


}
