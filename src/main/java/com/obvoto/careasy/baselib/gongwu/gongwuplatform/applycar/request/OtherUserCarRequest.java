/*
 * Builds the parameters of a car application for other users and posts them with RequestTask to
 * mvcDoAddApplyUrl. One of three car-selection blocks is chosen from serviceMode, isSelectCarType
 * and isModel. The other fields are copied as given or fixed: note is empty, driverJson is an
 * empty JSON array, and orderEntry is OTHER_USER_CAR. The callback opens LuoexSubmitResultActivity
 * with whether the result field equals "success".
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.LuoexSubmitResultActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交用车订单（本人或他人用车）
 */
public class OtherUserCarRequest {

    /**
     * Sends a car application for the chosen users. serviceMode 1 (rent company) and 2 (service
     * centre) send the company's car types; 0 sends the own car types, or car numbers for a
     * self-drive.
     */
    public static void submit(final Context context, boolean isClickMore, String deptId, String deptName, String applyUserId,
                              String applyUserRealName, String applyUserPhone, String ycrJson, String startTime, String endTime,
                              String applyOrderNo, String reason, boolean isSelectCarType, String carTypeJson, boolean isSelfDrive,
                              String carJson, String upPlace, String viaPlaceJson, String downPlace, String applyUserJobNo,
                              String applyUserDuty, boolean roundTrip, String addressJson, int serviceMode, String organCarTypeJson,
                              String serviceOrganId, String serviceOrganName, boolean isModel, String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scope", "INCITY");
        params.put("type", "OTHERUSERCAR");
        params.put("deptId", deptId);
        params.put("deptName", deptName);
        params.put("applyUserId", applyUserId);
        params.put("applyUserRealName", applyUserRealName);
        params.put("applyUserPhone", applyUserPhone);
        params.put("ycrJson", ycrJson);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("applyOrderNo", applyOrderNo);
        params.put("reason", reason);
        params.put("num", num);
        // serviceMode 1 or 2 takes precedence over isSelectCarType, so carTypeJson and carJson are
        // not sent in those modes. Any other serviceMode value, not only 0, falls through to the
        // two own-car branches.
        if (serviceMode == 1 || serviceMode == 2) {
            // Example: serviceMode 2 with isModel true sends applyType SERVICECENTERCAR,
            // selectCarType BRAND_MODEL and organCarTypeJson as carTypeJson.
            params.put("applyType", serviceMode == 1 ? "RENTCAR" : "SERVICECENTERCAR");
            params.put("serviceOrganName", serviceOrganName);
            params.put("serviceOrganId", serviceOrganId);
            params.put("carTypeJson", organCarTypeJson);
            params.put("selectCarType", isModel ? "BRAND_MODEL" : "CARTYPE");
        } else if (isSelectCarType) {
            params.put("selectCarType", "CARTYPE");
            params.put("carTypeJson", carTypeJson);
        } else {
            params.put("selectCarType", "CARNO");
            params.put("carJson", carJson);
        }
        params.put("isSelfDrive", isSelfDrive ? "YES" : "NO");
        params.put("isRoundTrip", roundTrip ? "YES" : "NO");
        // note is sent as an empty string and driverJson as an empty JSON array, whatever the
        // arguments are.
        params.put("note", "");
        params.put("driverJson", "[]");
        params.put("upPlace", upPlace);
        params.put("viaPlaceJson", viaPlaceJson);
        params.put("downPlace", downPlace);
        params.put("applyUserJobNo", applyUserJobNo);
        params.put("applyUserDuty", applyUserDuty);
        params.put("orderEntry", "OTHER_USER_CAR");
        params.put("addressJson", addressJson);

        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                try {
                    // A null result or a missing result key throws NullPointerException inside the
                    // try. The catch then shows the data-exception toast, and the result screen
                    // does not open.
                    LuoexSubmitResultActivity.start(context, "success".equals(result.get("result").toString()), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        // The && means isRequestAllowed is called only when isClickMore is true; either check
        // failing skips the request without any message.
        if (isClickMore && CommonUtils.isRequestAllowed()) {
            task.execute(CarEasyApiConstants.mvcDoAddApplyUrl, params);
        }
    }
}
