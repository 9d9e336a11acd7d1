/*
 * Saves a flight record for the signed-in user on the server and notifies an optional SaveCallback
 * on success. The auth id is read once from the user_info_car preferences at construction and
 * defaults to an empty string. The callback hears nothing on failure: a non-success response is
 * ignored, and an exception only shows a system-error toast.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class SaveFlightDataModel implements RequestTask.RequestCallback {

    private String authId;
    private Context context;
    /**
     * Set through setCallback; it must be in place before the response arrives, or the success
     * goes unreported.
     */
    private SaveCallback callback;


    public SaveFlightDataModel(Context context) {
        this.context = context;
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        authId = preferences.getString("auth_id", "");
    }


    /**
     * All six arguments go into the request unchanged, together with the stored auth id.
     */
    public void saveFlightData(String arrCity, String arrCityCode, String date, String depCity, String deptCityCode, String fnum) {
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMode(0);
        Map<String, String> map = new HashMap<>();
        map.put("arrCity", arrCity);
        map.put("arrCityCode", arrCityCode);
        map.put("authId", authId);
        map.put("date", date);
        map.put("depCity", depCity);
        map.put("deptCityCode", deptCityCode);
        map.put("fnum", fnum);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.addUserFlightRecordUrl, map);
    }


    @Override
    public void onResult(Map<String, Object> result, Map<String, String> method) {
        if (result != null) {
            try {
                // Direct casts: a non-string value throws and is caught below. A null result map
                // is skipped entirely.
                String resultStr = (String) result.get("result");
                String message = (String) result.get("message");
                if (!JsonUtils.isEmpty(resultStr) && "success".equals(resultStr)) {
                    if (callback != null) {
                        callback.onSaved();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(context, context.getString(R.string.system_error));
            }
        }
    }


    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public interface SaveCallback {
        public void onSaved();
    }

}
