/*
 * Sends the area id and belongSource to the car-sign list endpoint through RequestTask, with
 * itself as the callback. On success, the model's list is turned into CarSignListBean objects with
 * a Gson TypeToken and passed to the callback. On failure, the reply's message is shown as a toast
 * and the callback is not called.
 */
package com.obvoto.careasy.baselib.base.clusterutil.loader;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarSignListBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the car natures (use kinds) of an area for the map's nature filter. */
public class NatureLoader implements RequestTask.RequestCallback {

    private final Context context;
    private final String areaId;
    private final String belongSource;
    private NatureCallback callback;

    public NatureLoader(Context context, String areaId, String belongSource) {
        this.context = context;
        this.areaId = areaId;
        this.belongSource = belongSource;
    }

    public void setCallback(NatureCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // Parameters are built fresh on each load from the fields fixed at construction.
        Map<String, String> params = new HashMap<>();
        params.put("areaId", areaId);
        params.put("belongSource", belongSource);
        RequestTask task = new RequestTask(context, null);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseCarSignListUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        if (!"success".equals(result.get("result"))) {
            CommonUtils.showToast(context, String.valueOf(result.get("message")));
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        // A missing list yields an empty list rather than null, so the callback can iterate
        // without a check. A present list is first turned back into a string and then parsed as
        // JSON.
        List<CarSignListBean> list = model.get("list") == null ? new ArrayList<CarSignListBean>()
                : JsonUtils.fromJson(String.valueOf(model.get("list")), new TypeToken<List<CarSignListBean>>() {
        });
        // With no callback set, the parsed list is discarded.
        if (callback != null) {
            callback.onNatureLoaded(list);
        }
    }

    public interface NatureCallback {
        void onNatureLoaded(List<CarSignListBean> list);
    }
}
