/*
 * Fetches the list of reason strings for an organ from backReasonListUrl and hands it to a
 * ReasonListCallback. The organ id comes from the caller or, if none is given, from the "organid"
 * value saved under "user_info_car". The response's "model" is parsed as a JSON array of strings.
 * Any outcome that reaches onResult ends in exactly one call to onReasonIdsLoaded.
 */
package com.obvoto.careasy.dispatchingmodule;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the organ's reasons a dispatcher can give when refusing a dispatch. */
public class DispatchReasons {

    public static void load(Context context, final ReasonListCallback callback, String organId) {
        // A null or empty argument both take the saved value. Its default is "", so the request
        // can still go out with an empty organId.
        if (organId == null || organId.isEmpty()) {
            organId = CommonUtils.getPreferences(context, "user_info_car").getString("organid", "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("organId", organId);
        RequestTask task = new RequestTask(context, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                List<String> reasons = new ArrayList<>();
                // Writing "success".equals(...) keeps a missing "result" key from throwing; it
                // simply counts as a failure.
                if ("success".equals(result.get("result")) && !JsonUtils.isEmpty(result.get("model"))) {
                    List<String> list = JsonUtils.fromJson(result.get("model").toString(), new TypeToken<List<String>>() {
                    });
                    if (list != null) {
                        reasons.addAll(list);
                    }
                }
                // This runs on failure too, with an empty list, so the callback never receives
                // null.
                callback.onReasonIdsLoaded(reasons);
            }
        });
        task.execute(CarEasyApiConstants.backReasonListUrl, params);
    }
}
