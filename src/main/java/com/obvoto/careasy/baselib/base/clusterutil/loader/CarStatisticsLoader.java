/*
 * Builds a fixed parameter map in the constructor, sends it with RequestTask to the car-count
 * endpoint on each load(), and receives the reply in onResult as the task's callback. A reply
 * whose result is success has its model parsed into a map. Six counts are read from that map and
 * handed to the listener as strings.
 */
package com.obvoto.careasy.baselib.base.clusterutil.loader;

import android.content.Context;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the car counts of the map's filter: all cars, without and with a task, and the
 * stopped, running and abnormal ones.
 */
public class CarStatisticsLoader implements RequestTask.RequestCallback {

    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private CarStatisticsListener listener;

    public CarStatisticsLoader(Context context, String userId, String areaId, String organId, String carNo,
                               String organType, String carSign, String carStatus) {
        this.context = context;
        params.put("userId", userId);
        params.put("areaId", areaId);
        params.put("organId", organId);
        params.put("carNo", carNo);
        // The organization type goes out under the key type, not organType.
        params.put("type", organType);
        params.put("carSign", carSign);
        params.put("carStatus", carStatus);
    }

    public void setListener(CarStatisticsListener listener) {
        this.listener = listener;
    }

    public void load() {
        RequestTask task = new RequestTask(context, null);
        task.setCallback(this);
        // The same params map is sent on every load, so repeated loads ask for the same filter.
        task.execute(CarEasyApiConstants.supervisePositionCarCountUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> sent) {
        // A failed reply, or a reply that arrives while no listener is set, is dropped with
        // nothing shown, so set the listener before load().
        if (!"success".equals(result.get("result")) || listener == null) {
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        listener.onStatisticsLoaded(count(model, "all"), count(model, "noTask"), count(model, "haveTask"),
                count(model, "staticsCarNum"), count(model, "runningCarNum"), count(model, "expectionCarNum"));
    }

    private static String count(Map<String, Object> model, String key) {
        Object value = model.get(key);
        // A missing key reads as 0. Any other value is passed on in the form String.valueOf gives
        // it.
        return value == null ? "0" : String.valueOf(value);
    }

    public interface CarStatisticsListener {
        void onStatisticsLoaded(String all, String noTask, String haveTask,
                                String staticsCarNum, String runningCarNum, String expectionCarNum);
    }
}
