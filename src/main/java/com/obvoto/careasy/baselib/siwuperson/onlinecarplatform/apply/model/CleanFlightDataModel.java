/*
 * Asks the server to delete the signed-in user's flight records. On success it posts a
 * CleanFlightHistoryEvent on the default EventBus for subscribers to react to. The auth id is read
 * once from the user_info_car preferences when the model is built, defaults to an empty string,
 * and is sent with every request.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.CleanFlightHistoryEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CleanFlightDataModel implements RequestTask.RequestCallback {

    private String authId;
    private Context context;

    public CleanFlightDataModel(Context context) {
        this.context = context;
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        authId = preferences.getString("auth_id", "");
    }

    /**
     * 请求清除航班信息
     */
    public void requestCleanFlightData() {
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMode(0);
        Map<String, String> map = new HashMap<>();
        map.put("authId", authId);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.deleteUserFlightRecordUrl, map);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> method) {
        // A null result is ignored without any message.
        if (result != null) {
            try {
                // Direct casts: a non-string value throws ClassCastException, which is caught and
                // shown as a system error.
                String resultStr = (String) result.get("result");
                String message = (String) result.get("message");
                if (!JsonUtils.isEmpty(resultStr) && "success".equals(resultStr)) {
                    CleanFlightHistoryEvent cleanFlightHistoryEvent = new CleanFlightHistoryEvent();
                    EventBus.getDefault().post(cleanFlightHistoryEvent);
                } else {
                    // The server message is shown only when it is non-empty and not the literal
                    // text "null".
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message))
                        CommonUtils.showToast(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(context, context.getString(R.string.system_error));
            }
        }
    }
}
