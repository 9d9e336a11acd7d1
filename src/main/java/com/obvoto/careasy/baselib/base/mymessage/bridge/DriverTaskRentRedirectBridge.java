/*
 * Opens the rent-platform driver task screen that matches the driver task mode cached in
 * CarEasyApplication. onPrepare switches OrganSwitchManager to 1 or 2, depending on which pair of
 * static values is filled. onComplete reads modeName: YES launches DriverTaskActivity, NO launches
 * RentMyTaskActivity, and NO_MODE first asks the server for the mode. That request caches
 * defaultMode and modeName, so later calls skip it. handleResponse, the NetRedirectBridge hook,
 * passes its own result to OrderConfigHelper.applyOrderConfig and is separate from the callback in
 * sendRequest.
 */
package com.obvoto.careasy.baselib.base.mymessage.bridge;

import android.content.Context;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.redirectbrige.NetRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;

import java.util.Map;

/**
 * 司机任务(长租)
 */

public class DriverTaskRentRedirectBridge extends NetRedirectBridge {
    private Context context;     // Activity当前上下文


    public DriverTaskRentRedirectBridge(Context context) {
        this.context = context;
    }


    @Override
    public void onPrepare() {
        // Mode 1 wins when placeholderTextC and appKey are both non-empty; otherwise mode 2 needs
        // both placeholderTextB and appId. If neither pair is complete, applyMode is not called
        // and the current mode stays as it was.
        if(!JsonUtils.isEmpty(CarEasyApiConstants.placeholderTextC) && !JsonUtils.isEmpty(CarEasyApplication.appKey)) {
            OrganSwitchManager.getInstance().applyMode(context, 1);
        } else if (!JsonUtils.isEmpty(CarEasyApiConstants.placeholderTextB) && !JsonUtils.isEmpty(CarEasyApplication.appId)) {
            OrganSwitchManager.getInstance().applyMode(context, 2);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete() {
        // YES covers both the three-step and four-step modes, which share DriverTaskActivity. A
        // null modeName, or any value other than YES, NO or NO_MODE, opens nothing.
        if ("YES".equals(CarEasyApplication.modeName)) {
            DriverTaskActivity.launch(context);
        } else if ("NO".equals(CarEasyApplication.modeName)) {
            RentMyTaskActivity.launch(context);
        } else if ("NO_MODE".equals(CarEasyApplication.modeName)) {
            sendRequest();
        }
    }

    /**
     * switch Mode
     */
    private void sendRequest() {
        // Fetches the driver task mode from the URL held in
        // CarEasyApiConstants.showGoBackButtonUrl. The callback set below reads the reply and
        // picks the screen.
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String,Object> result, Map<String, String> netTipMap) {
                try {
                    // Any missing "model" or "driverTaskMode" key throws here; the catch logs and
                    // shows a data_exception message, no screen opens and the cached mode stays as it was.
                    String driverTaskMode = JsonUtils.toMap(result.get("model").toString()).get("driverTaskMode").toString();
                    // Example: driverTaskMode THREE_STEP_MODE stores defaultMode THREE_STEP_MODE
                    // and modeName YES, then launches DriverTaskActivity, so the next onComplete
                    // goes straight there without a request. Any value other than the two step
                    // modes stores EASY_MODE and NO and opens RentMyTaskActivity.
                    if ("FOUR_STEP_MODE".equals(driverTaskMode)) {
                        CarEasyApplication.defaultMode = "FOUR_STEP_MODE";
                        CarEasyApplication.modeName = "YES";
                        DriverTaskActivity.launch(context);
                    } else if ("THREE_STEP_MODE".equals(driverTaskMode)) {
                        CarEasyApplication.defaultMode = "THREE_STEP_MODE";
                        CarEasyApplication.modeName = "YES";
                        DriverTaskActivity.launch(context);
                    } else {
                        CarEasyApplication.defaultMode = "EASY_MODE";
                        CarEasyApplication.modeName = "NO";
                        RentMyTaskActivity.launch(context);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessageRes(context, R.string.data_exception);
                    Log.e("RentDriverTaskBridge", "postFormComplete: ", e);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.showGoBackButtonUrl);
    }

    /**
     * 处理返回数据
     *
     * @param result      请求返回Map实体对象
     * @param netTipMap   网络返回状态Map实体对象
     */
    @Override
    public void handleResponse(Map<String, Object> result, Map<String, String> netTipMap) {
        try {
            // Any exception while applying the order config is caught, reported to the user as
            // data_exception and logged, rather than propagating out of the response handler.
            OrderConfigHelper.applyOrderConfig(context, result);
        } catch (Exception e) {
            CommonUtils.showMessageRes(context, R.string.data_exception);
            Log.e("RentDriverTaskBridge", "postFormComplete: ", e);
        }
    }

}
