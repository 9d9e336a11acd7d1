/*
 * Requests the list of airports or stations for a city from the server and keeps it in stationList
 * for the caller to read. loadStations builds the query from the city and from the shared apply
 * data that ApplyDataManager holds under applyKey, then sends it through a RequestTask whose reply
 * comes back to onResult. onResult refills stationList and tells the listener through onSaved, or
 * through onStationsFailed when the server reports failure or the reply can't be read. Callers
 * should read getStationList after onSaved, since the list is cleared at the start of every reply.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取机场/车站列表
 */
public class AirportStationModel implements RequestTask.RequestCallback {
    private AirportStationListener listener;

    private Context context;

    private String applyKey;

    /**
     * The same list object lasts for the life of this model; onResult clears and refills it rather
     * than replacing it, so a reference taken from getStationList stays current.
     */
    private List<AirportOrStationBean> stationList = new ArrayList<>();
    /**
     * Kept from the last loadStations call so that a failed reply can blank its flight or train
     * number.
     */
    private SingleApplyDataBean applyData;

    public AirportStationModel(Context context, AirportStationListener l, String applyKey) {
        listener = l;
        this.applyKey = applyKey;
        this.context = context;
    }

    public List<AirportOrStationBean> getStationList() {
        return stationList;
    }

    /**
     * A null or empty city returns at once with no request and no listener call; without network
     * only a toast is shown.
     */
    public void loadStations(String city) {
        if (JsonUtils.isEmpty(city)) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> params = new HashMap<>();
            // If the city contains the city_n string resource, every occurrence of it is removed
            // before sending.
            params.put("city", city.contains(context.getString(R.string.city_n)) ? city.replace(context.getString(R.string.city_n), "") : city);
            applyData = ApplyDataManager.getInstance().getApplyData(applyKey);
            String type = "";
            String traNo = "";
            String endTime = "";
            // With no apply data under applyKey, type, fnum and date are all sent as empty
            // strings.
            if (applyData != null) {
                type = applyData.getApplyType();
                traNo = applyData.getFlightOrTrainNum();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(applyData.getTime()))) {
                    SimpleDateFormat format;
                    // The stored time gets ":00" appended, then is parsed and reformatted with the
                    // date-only pattern; parse reads only the leading date and ignores the rest,
                    // so date carries just the day. If parsing throws, the error is logged and
                    // date keeps the time with ":00".
                    endTime = applyData.getTime() + ":00";
                    try {
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        endTime = format.format(format.parse(endTime));
                    } catch (Exception e) {
                        Log.e("AirportOrStationModel", "requestData: ", e);
                    }
                }
            }
            params.put("type", type);
            params.put("fnum", traNo);
            params.put("date", endTime);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.airPortAndStationUrl, params);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.netexception));
        }
    }


    @Override
    public void onResult(Map<String, Object> resultObject, Map<String, String> reqcode) {
        try {
            // Cleared before the result is checked, so on failure or an unreadable reply the list
            // is left empty.
            stationList.clear();

            String result = resultObject.get("result").toString();
            String message = resultObject.get("message").toString();
            if ("success".equals(result)) {
                String mode = resultObject.get("model").toString();
                // An empty or "{}" model still counts as success and calls onSaved, with
                // stationList empty.
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(mode)) && !"{}".equals(mode)) {
                    Map<String, Object> map = JsonUtils.toMap(mode);
                    List<AirportOrStationBean> stationList2 = JsonUtils.fromJson(map.get("locationMsg").toString(),
                            new TypeToken<List<AirportOrStationBean>>() {
                    });

                    if (stationList2 != null) {
                        stationList.addAll(stationList2);
                    }
                    if (listener != null) {
                        listener.onSaved();
                    }
                } else {
                    if (listener != null) {
                        listener.onSaved();
                    }
                }
            } else {
                // A failed lookup blanks the flight or train number in the shared bean, so every
                // holder of that bean from ApplyDataManager sees it cleared.
                if (applyData != null) {
                    applyData.setFlightOrTrainNum("");
                }
                if (listener != null) {
                    listener.onStationsFailed();
                }
                CommonUtils.showToast(context, message);
            }
        } catch (Exception e) {
            // Any missing key, non-JSON model or missing locationMsg lands here; the list stays
            // empty from the earlier clear.
            Log.e("AirportOrStationModel", "postFormComplete: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
            if (listener != null) {
                listener.onStationsFailed();
            }
        }
    }

    public interface AirportStationListener {
        void onSaved();
        void onStationsFailed();
    }
}
