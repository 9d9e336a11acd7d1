/*
 * Builds request parameters from the stored auth id, the pre-order organ, and the order's type,
 * time and both addresses. It then runs a RequestTask whose reply comes back to onResult. onResult
 * turns the reply into one listener call: loaded with a non-empty list, empty, or error. A
 * listener must be set before the reply arrives, or the result is silently dropped.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the car kinds an online-car organ offers for one order (pick-up, drop-off, time) with their estimated fee.
 */
public class CarTypeModel implements RequestTask.RequestCallback {

    /**
     * Only onCarTypesLoaded must be implemented. The empty and error callbacks default to doing
     * nothing.
     */
    public interface OrderModelListener {
        void onCarTypesLoaded(List<SelectCarTypeBean> carTypes);

        default void onCarTypesEmpty() {
        }

        default void onCarTypesError() {
        }
    }

    private final Context context;
    private final List<SelectCarTypeBean> carTypes;
    private OrderModelListener listener;

    public CarTypeModel(Context context, List<SelectCarTypeBean> carTypes) {
        this.context = context;
        this.carTypes = carTypes;
    }

    public void setListener(OrderModelListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener. Both names set the one listener field.
     */
    public void setOrderModelListener(OrderModelListener listener) {
        setListener(listener);
    }

    /**
     * Alias that only forwards to loadCarTypes.
     */
    public void requestCarTypes(PreOrderInfoBean preOrderInfo, OnlineOrderBean orderBean) {
        loadCarTypes(preOrderInfo, orderBean);
    }

    public void loadCarTypes(PreOrderInfoBean preOrderInfo, OnlineOrderBean orderBean) {
        // The auth id is always put. If the preference is missing, the default passed to getString
        // is sent instead.
        SharedPreferences prefs = CommonUtils.getPreferences(context, "user_info_car");
        Map<String, String> params = new HashMap<>();
        params.put("authId", prefs.getString("auth_id", ""));
        // Without an organ DTO, onlineCarOrganId is left out of the request entirely rather than
        // sent as null.
        if (preOrderInfo != null && preOrderInfo.getOnlineCarOrganBaseDTO() != null) {
            params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId());
        }
        // A null order sends only the auth id and, when present, the organ id.
        if (orderBean != null) {
            params.put("type", orderBean.getType());
            params.put("startTime", orderBean.getStartTime());
            putAddress(params, "up", orderBean.getUpAddress());
            putAddress(params, "down", orderBean.getDownAddress());
        }
        RequestTask task = new RequestTask(context, null);
        // The callback is set before execute so that the reply is delivered to onResult.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.onlineCarCarTypeListUrl, params);
    }

    /**
     * Adds three keys under the given prefix. For example, prefix up gives upLng, upLat and
     * upCityName. A null address adds no keys.
     */
    private static void putAddress(Map<String, String> params, String prefix, OnlineApplyOrderAddressBean address) {
        if (address != null) {
            params.put(prefix + "Lng", String.valueOf(address.getLng()));
            params.put(prefix + "Lat", String.valueOf(address.getLat()));
            params.put(prefix + "CityName", address.getCity());
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        if (listener == null) {
            return;
        }
        // A null result, or one whose result value is not exactly success, is treated as an error.
        String status = result == null ? null : (String) result.get("result");
        if (!"success".equals(status)) {
            String message = result == null ? null : (String) result.get("message");
            // The server message is shown only when it is non-empty, but the error callback runs
            // either way.
            if (!JsonUtils.isEmpty(message)) {
                CommonUtils.showToast(context, message);
            }
            listener.onCarTypesError();
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        Object list = model.get("carTypeList");
        // The carTypeList value is turned to text with String.valueOf and then parsed as a
        // SelectCarTypeBean list. A missing key gives null.
        List<SelectCarTypeBean> loaded = list == null ? null
                : JsonUtils.fromJson(String.valueOf(list), new TypeToken<List<SelectCarTypeBean>>() {
                });
        // Null and empty are both reported as empty, so onCarTypesLoaded always receives at least
        // one item.
        if (loaded == null || loaded.isEmpty()) {
            listener.onCarTypesEmpty();
        } else {
            listener.onCarTypesLoaded(loaded);
        }
    }
}
