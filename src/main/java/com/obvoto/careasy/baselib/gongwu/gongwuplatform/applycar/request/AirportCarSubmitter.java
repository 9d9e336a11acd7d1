/*
 * Builds the form for an airport pick-up or drop-off car request and posts it, then opens the
 * result screen with the outcome. Everything arrives as arguments. The method fills a string map
 * and uses isLeaseAndWashType to choose both the car-selection fields and the endpoint. It then
 * hands the map to a RequestTask whose callback reads the server reply. No state is kept between
 * calls.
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
public class AirportCarSubmitter {

    /**
     * Nothing is sent unless isClickMore is true and CommonUtils.isRequestAllowed() returns true;
     * otherwise the map and callback are built and then dropped. Some arguments are read only in
     * one branch. carTypeJson, isSelectCarNo and carJson matter only when isLeaseAndWashType is
     * neither 1 nor 2. organArrJson, serviceOrganId, serviceOrganName and isModel matter only when
     * it is 1 or 2.
     */
    public static void submitAirportCar(final Context context, boolean isClickMore, String dptId, String deptName, String applyUserId, String applyUserRealName,
                                        String applyUserPhone, String ycrJson, String startTime, String reason, boolean isSelectCarType,
                                        String carTypeJson, boolean isSelectCarNo, String carJson, String upPlace, String viaPlaceJson, String downPlace, String applyUserJobNo,
                                        String applyUserDuty, String flightTrainNumber, boolean isOrder, int isLeaseAndWashType,
                                        String organArrJson, String serviceOrganId, String serviceOrganName, boolean isModel, String addressJson, String num) {

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("scope", "INCITY");
        mHashMap.put("deptId", dptId);
        mHashMap.put("deptName", deptName);
        mHashMap.put("applyUserId", applyUserId);
        mHashMap.put("applyUserRealName", applyUserRealName);
        mHashMap.put("applyUserPhone", applyUserPhone);
        mHashMap.put("ycrJson", ycrJson);
        mHashMap.put("num", num);

        mHashMap.put("startTime", startTime);
        mHashMap.put("reason", reason);

        // Types 1 and 2 differ only in applyType, and both send organArrJson as carTypeJson. For
        // example, type 2 with isModel false gives applyType SERVICECENTERCAR and selectCarType
        // CARTYPE.
        if (isLeaseAndWashType == 1) {
            mHashMap.put("applyType", "RENTCAR");
            mHashMap.put("serviceOrganName", serviceOrganName);
            mHashMap.put("serviceOrganId", serviceOrganId);
            mHashMap.put("carTypeJson", organArrJson);
            if (isModel) {
                mHashMap.put("selectCarType", "BRAND_MODEL");
            } else {
                mHashMap.put("selectCarType", "CARTYPE");
            }
        } else if (isLeaseAndWashType == 2) {
            mHashMap.put("applyType", "SERVICECENTERCAR");
            mHashMap.put("serviceOrganName", serviceOrganName);
            mHashMap.put("serviceOrganId", serviceOrganId);
            mHashMap.put("carTypeJson", organArrJson);
            if (isModel) {
                mHashMap.put("selectCarType", "BRAND_MODEL");
            } else {
                mHashMap.put("selectCarType", "CARTYPE");
            }
        } else if (isSelectCarType) {
            mHashMap.put("selectCarType", "CARTYPE");
            mHashMap.put("carTypeJson", carTypeJson);
        } else {
            mHashMap.put("selectCarType", "CARNO");
            if (isSelectCarNo) {
                mHashMap.put("carJson", carJson);
            } else {
                mHashMap.put("carJson", "[]");
            }

        }
        mHashMap.put("note", "");
        mHashMap.put("driverJson", "[]");

        mHashMap.put("upPlace", upPlace);

        mHashMap.put("viaPlaceJson", viaPlaceJson);

        mHashMap.put("downPlace", downPlace);
        mHashMap.put("applyUserJobNo", applyUserJobNo);
        mHashMap.put("applyUserDuty", applyUserDuty);
        mHashMap.put("isNeedDriver", "NO");
        mHashMap.put("flightTrainNumber", flightTrainNumber);


        // isOrder true marks a pick-up (AIRPORTPICKUPUSECAR) and false a drop-off
        // (AIRPORTSENDUSECAR); both share the same orderEntry.
        if (isOrder) {
            mHashMap.put("type", "AIRPORTPICKUPUSECAR");
        } else {
            mHashMap.put("type", "AIRPORTSENDUSECAR");
        }

        mHashMap.put("orderEntry", "PICK_UP_SEND_AIRPORT");
        mHashMap.put("addressJson", addressJson);

        RequestTask utilRequestTask;
        utilRequestTask = new RequestTask(context, null);
        utilRequestTask.setMode(0);
        utilRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> hashMap) {
                try {
                    // If the reply lacks a result or message key, toString throws a
                    // NullPointerException. The catch then shows the data-exception toast instead
                    // of opening a result screen.
                    String s = map.get("result").toString();
                    String message = map.get("message").toString();
                    // Any result other than exactly "success" opens the result screen with the
                    // failure flag. The second flag is false here, while the green-logistics
                    // submitter passes true.
                    if ("success".equals(s)) {
                        LuoexSubmitResultActivity.start(context, true, false);
                    } else {
                        LuoexSubmitResultActivity.start(context, false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        if (isClickMore && CommonUtils.isRequestAllowed()) {
            // Types 1 and 2 go to the outside-apply endpoint and every other value to the regular
            // pick-up endpoint, matching the branches that filled the map.
            if (isLeaseAndWashType == 1 || isLeaseAndWashType == 2) {
                utilRequestTask.execute(CarEasyApiConstants.doAddOutApplyPickUpAirportUrl, mHashMap);
            } else {
                utilRequestTask.execute(CarEasyApiConstants.doAddApplyPickUpAirportUrl, mHashMap);
            }
        }
    }

}
