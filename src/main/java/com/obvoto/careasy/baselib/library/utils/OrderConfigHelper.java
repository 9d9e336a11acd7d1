/*
 * Reads a server response map and, on success, parses its "model" JSON string into a map and
 * copies its entries into static fields of CarEasyApplication. Some entries are stored as raw
 * strings, and others become booleans that are true only for the exact string "YES". For any other
 * result, the response's "message" is shown to the user instead. saveConfig simply delegates to
 * applyOrderConfig.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.Map;

public class OrderConfigHelper {

    public static void saveConfig(Context context, Map<String, Object> result) {
        applyOrderConfig(context, result);
    }

    public static void applyOrderConfig(Context context, Map<String, Object> result) {
        // The map must contain "result"; if the key is missing, toString() throws a
        // NullPointerException.
        String response = result.get("result").toString();
        if ("success".equals(response)) {
            String model = (String) result.get("model");
            // Each value read from configData below is cast to String.
            Map<String, Object> configData = JsonUtils.parseJsonToMap(model);

            String swWork = (String) configData.get("canTransferOrder");
            String swOrder = (String) configData.get("canRejectOrder");
            String swMoney = (String) configData.get("isShowSignImageAndUser");
            String swActual = (String) configData.get("enableOrderDetailPageShowLogBtn");
            String swOther = (String) configData.get("enableTaskEndThenApplyUserConfirmFunction");
            String swTruck = (String) configData.get("showAddNoteButton");
            String swCar = (String) configData.get("enableHelpCustomerDoApply");
            String swOut = (String) configData.get("canModifyOrderDetailData");
            String swInner = (String) configData.get("showDriverModifyOrderCar");

            // Raw strings are stored as they are, so a key absent from the model sets its field to
            // null.
            CarEasyApplication.userName = (String) configData.get("canSeeUseCarReason");
            CarEasyApplication.userPassword = (String) configData.get("canSeeUseCarUserDuty");
            CarEasyApplication.pendingToken = (String) configData.get("enableAppEndTaskThenHandSign");
            CarEasyApplication.cityName = (String) configData.get("enableAllocationManage");
            CarEasyApplication.companyId = (String) configData.get("enableAllocationDriveTask");
            CarEasyApplication.pushToken = (String) configData.get("showOrderCarDiscount");
            CarEasyApplication.deviceId = (String) configData.get("enableOneShiftFeeAutomaticComputation");

            // The comparison is case-sensitive and tolerates null: "YES" gives true, while "yes",
            // "NO" or a missing key all give false.
            CarEasyApplication.loggedIn = "YES".equals(swWork);
            CarEasyApplication.pushEnabled = "YES".equals(swOrder);
            CarEasyApplication.mapReady = "YES".equals(swMoney);
            CarEasyApplication.locationEnabled = "YES".equals(swActual);
            CarEasyApplication.chatEnabled = "YES".equals(swOther);
            CarEasyApplication.networkReady = "YES".equals(swTruck);
            // This field and the next both take their value from the same key,
            // "enableHelpCustomerDoApply".
            CarEasyApplication.x5Enabled = "YES".equals(swCar);
            CarEasyApplication.configLoaded = "YES".equals(swCar);
            CarEasyApplication.loggingEnabled = "YES".equals(swOut);
            CarEasyApplication.debugEnabled = "YES".equals(swInner);

            CarEasyApplication.authCode = (String) configData.get("enableRidingNumCharge");
            CarEasyApplication.phoneNumber = (String) configData.get("isOpenRentInsideOrderCarSn");
            CarEasyApplication.avatarUrl = (String) configData.get("enableHideAppDriverAchievementSeniority");
        } else {
            // A "message" entry is required whenever result is not "success", or toString()
            // throws.
            String msg = result.get("message").toString();
            CommonUtils.showMessage(context, msg);
        }
    }
}
