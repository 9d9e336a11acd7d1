/*
 * Builds the form fields of a logistics self-drive order and posts them with RequestTask to
 * logisticSelfDriverDoAddApplyUrl. Several fields are fixed: the type is SELFDRIVERUSECAR, the
 * scope INCITY and the orderEntry LOGISTIC_SELF_DRIVER_CAR, and boolean arguments become strings.
 * The callback opens LuoexSubmitResultActivity with success only when the result field equals
 * "success". An exception in the callback shows a system-error toast instead.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.LuoexSubmitResultActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交物流自驾订单
 */
public class LogisticCarRequest {

    /**
     * Sends a logistics self-drive order for the chosen car (carJson); isPerson marks a private
     * car. The request goes out only when isClickMore is true.
     */
    public static void submit(final Context context, boolean isClickMore, String ycrJson, String applyUserId, String applyUserDuty,
                              String deptId, String endTime, String viaPlaceJson, String upPlace, String reason,
                              String applyUserRealName, String downPlace, String startTime, String applyUserPhone,
                              String addressJson, String deptName, String carJson, boolean isPerson, boolean roundTrip,
                              String totalMile) {
        // Every argument goes into the map as given, nulls included; no field is checked here.
        HashMap<String, String> params = new HashMap<>();
        params.put("ycrJson", ycrJson);
        params.put("applyUserId", applyUserId);
        params.put("applyUserDuty", applyUserDuty);
        params.put("deptId", deptId);
        params.put("endTime", endTime);
        params.put("type", "SELFDRIVERUSECAR");
        params.put("viaPlaceJson", viaPlaceJson);
        params.put("scope", "INCITY");
        params.put("upPlace", upPlace);
        params.put("reason", reason);
        params.put("applyUserRealName", applyUserRealName);
        params.put("downPlace", downPlace);
        params.put("startTime", startTime);
        params.put("applyUserPhone", applyUserPhone);
        params.put("addressJson", addressJson);
        params.put("deptName", deptName);
        params.put("carJson", carJson);
        // Example: isPerson true sends carSource PERSON, false sends UNIT.
        params.put("carSource", isPerson ? "PERSON" : "UNIT");
        // Example: roundTrip true sends isRoundTrip YES, false sends NO.
        params.put("isRoundTrip", roundTrip ? "YES" : "NO");
        params.put("totalMile", totalMile);
        params.put("orderEntry", "LOGISTIC_SELF_DRIVER_CAR");

        // The task and its callback are built even when isClickMore is false; in that case the
        // task is simply never executed.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // A null result shows nothing at all: neither the result screen nor a toast.
                if (result != null) {
                    try {
                        String flag = (String) result.get("result");
                        // Example: a result of "success" opens the screen as a success; "fail", an
                        // empty value or a missing key opens it as a failure. A value that is not
                        // a String makes the cast throw ClassCastException, which the catch turns
                        // into a toast.
                        LuoexSubmitResultActivity.startWithSelfDriver(context, !JsonUtils.isEmpty(flag) && "success".equals(flag), true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, context.getString(R.string.system_error));
                    }
                }
            }
        });
        // isClickMore gates only the network call; the parameter map is built either way.
        if (isClickMore) {
            task.execute(CarEasyApiConstants.logisticSelfDriverDoAddApplyUrl, params);
        }
    }
}
