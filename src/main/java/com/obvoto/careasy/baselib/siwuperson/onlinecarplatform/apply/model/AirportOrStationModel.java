/*
 * Fetches the airport and station list for a city over the network and hands the outcome to an
 * AirportStationCallback. requestStations builds the query from the city name and from the cached
 * order looked up by orderId. It keeps that order so onResult can blank its flight or train number
 * on failure. onResult refills the stations list, which callers read through getStations after
 * onSaved. With no network neither callback is called and only a toast appears.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirportOrStationModel implements RequestTask.RequestCallback {

    /**
     * Reused across requests: it is cleared at the start of every response, so it is empty after a
     * failure and holds only the latest result.
     */
    private List<AirportOrStationBean> stations = new ArrayList<>();
    private AirportStationCallback callback;
    private String orderId;
    private Context context;
    /**
     * Set by requestStations and read by onResult, so a response acts on the order looked up by
     * the most recent request.
     */
    private OnlineOrderBean order;

    public AirportOrStationModel(Context context, AirportStationCallback callback, String orderId) {
        this.callback = callback;
        this.orderId = orderId;
        this.context = context;
    }

    public void requestStations(String city) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<>();
            // Every occurrence of the city_n string is removed from the city before sending; names
            // without it go unchanged.
            map.put("city", city.contains(context.getString(R.string.city_n)) ? city.replace(context.getString(R.string.city_n), "") : city);
            order = OnlineCarManager.getInstance().getOrder(orderId);
            // Type, number and date stay empty strings when no order is cached.
            String type = "";
            String fnum = "";
            String date = "";
            if (order != null) {
                type = order.getType();
                fnum = order.getFlightTrainNumber();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(order.getStartTime()))) {
                    // The start time gets ":00" appended; parsing with the day-only pattern reads
                    // just the leading year-month-day part, and formatting drops the rest. If
                    // parsing throws, the appended string is sent as it is.
                    date = order.getStartTime() + ":00";
                    try {
                        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date mDate = mFormatter.parse(date);
                        date = mFormatter.format(mDate);
                    } catch (Exception e) {
                        Log.e("AirportOrStationModel", "requestData: ", e);
                    }
                }
            }

            map.put("type", type);
            map.put("fnum", fnum);
            map.put("date", date);
            LogUtils.log("rbvd", "参数" + map.toString());
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.airPortAndStationUrl, map);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.netexception));
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> method) {
        try {
            stations.clear();
            // A missing result or message key makes toString throw, and the catch below turns that
            // into a data-exception toast plus onStationsFailed.
            String resultStr = result.get("result").toString();
            String message = result.get("message").toString();
            if (!"success".equals(resultStr)) {
                if (order != null) {
                    // On a failed lookup the cached order's flight or train number is blanked.
                    order.setFlightTrainNumber("");
                }
                if (callback != null) {
                    callback.onStationsFailed();
                }
                CommonUtils.showToast(context, message);
            } else {
                String model = result.get("model").toString();
                // An empty or "{}" model still counts as success, so onSaved fires with an empty
                // station list.
                if (TextUtils.isEmpty(StringDefaults.orEmpty(model)) || "{}".equals(model)) {
                    if (callback != null) {
                        callback.onSaved();
                    }
                } else {
                    Map map = JsonUtils.jsonToMap(model);
                    // The stations sit under locationMsg inside the model JSON; if that key is
                    // missing the catch below handles it.
                    String listStr = map.get("locationMsg").toString();
                    List<AirportOrStationBean> locationMsg = JsonUtils.fromJson(listStr, new TypeToken<List<AirportOrStationBean>>() {
                    });
                    if (locationMsg != null) {
                        stations.addAll(locationMsg);
                    }

                    if (callback != null) {
                        callback.onSaved();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AirportOrStationModel", "postFormComplete: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
            if (callback != null) {
                callback.onStationsFailed();
            }

        }
    }

    /**
     * Returns the live list, whose contents are replaced on each response.
     */
    public List<AirportOrStationBean> getStations() {
        return stations;
    }

    public interface AirportStationCallback {
        public void onSaved();

        public void onStationsFailed();
    }
}
