/*
 * Builds the parameters of a station pick-up or drop-off order and posts them with RequestTask to
 * doAddApplyPickUpStationTobUrl. Unlike OtherUserCarRequest, it sends no isSelfDrive or
 * isRoundTrip field. It always sends isNeedDriver NO along with the station name, and it takes the
 * order type from isPickUp. The callback opens LuoexSubmitResultActivity with whether the result
 * field equals "success".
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
 * 提交接站/送站订单
 */
public class StationCarRequest {

    /**
     * Sends a station pick-up (isPickUp) or drop-off order. serviceMode 1 (rent company) and 2
     * (service centre) send the company's car types; 0 sends the own car types or car numbers.
     */
    public static void submit(final Context context, boolean isClickMore, String deptId, String deptName, String applyUserId,
                              String applyUserRealName, String applyUserPhone, String ycrJson, String startTime, String reason,
                              boolean isSelectCarType, String carTypeJson, boolean isSelectCarNo, String carJson, String upPlace,
                              String viaPlaceJson, String downPlace, String applyUserJobNo, String applyUserDuty, String stationName,
                              boolean isPickUp, int serviceMode, String organCarTypeJson, String serviceOrganId,
                              String serviceOrganName, boolean isModel, String addressJson, String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scope", "INCITY");
        params.put("deptId", deptId);
        params.put("deptName", deptName);
        params.put("applyUserId", applyUserId);
        params.put("applyUserRealName", applyUserRealName);
        params.put("applyUserPhone", applyUserPhone);
        params.put("ycrJson", ycrJson);
        params.put("num", num);
        params.put("startTime", startTime);
        params.put("reason", reason);
        // serviceMode 1 or 2 takes precedence over isSelectCarType and isSelectCarNo. Example:
        // serviceMode 1 with isModel false sends applyType RENTCAR, selectCarType CARTYPE and
        // organCarTypeJson as carTypeJson.
        if (serviceMode == 1 || serviceMode == 2) {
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
            // Example: isSelectCarType false and isSelectCarNo false send selectCarType CARNO with
            // carJson "[]", so the order names no car.
            params.put("carJson", isSelectCarNo ? carJson : "[]");
        }
        params.put("note", "");
        params.put("driverJson", "[]");
        params.put("upPlace", upPlace);
        params.put("viaPlaceJson", viaPlaceJson);
        params.put("downPlace", downPlace);
        params.put("applyUserJobNo", applyUserJobNo);
        params.put("applyUserDuty", applyUserDuty);
        // isNeedDriver is always NO, and driverJson above is always an empty array, for every
        // station order sent from here.
        params.put("isNeedDriver", "NO");
        params.put("stationName", stationName);
        // Example: isPickUp true sends STATIONPICKUPUSECAR, false sends STATIONSENDUSECAR.
        params.put("type", isPickUp ? "STATIONPICKUPUSECAR" : "STATIONSENDUSECAR");
        params.put("orderEntry", "PICK_UP_SEND_STATION");
        params.put("addressJson", addressJson);

        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                try {
                    // A null result or a missing result key throws NullPointerException. The catch
                    // shows the data-exception toast instead of opening the result screen.
                    LuoexSubmitResultActivity.start(context, "success".equals(result.get("result").toString()), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        // The && means isRequestAllowed is checked only when isClickMore is true; either check
        // failing leaves the built parameters unsent.
        if (isClickMore && CommonUtils.isRequestAllowed()) {
            task.execute(CarEasyApiConstants.doAddApplyPickUpStationTobUrl, params);
        }
    }
}
