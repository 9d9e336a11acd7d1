// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The bus line of LocalPlaces with the uid (the one that a place search of the line's name gives):
 * named "X(first stop-last stop)", with its stops in order and its first and last bus.
 */
public class BusLineSearch {

    private OnGetBusLineSearchResultListener listener;
    private boolean destroyed;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (option == null || option.city == null || option.uid == null) {
            throw new IllegalArgumentException("option or city or uid can not be null");
        }
        final BusLineResult result = new BusLineResult();
        JSONObject line = LocalPlaces.entry(option.uid);
        JSONArray stops = line == null ? null : line.optJSONArray("stops");
        if (stops == null || stops.length() == 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.busLineName = line.optString("name") + "(" + stops.optString(0) + "-" + stops.optString(stops.length() - 1) + ")";
            result.startTime = time(line.optString("startTime"));
            result.endTime = time(line.optString("endTime"));
            result.stations = new ArrayList<>();
            for (int i = 0; i < stops.length(); i++) {
                BusLineResult.BusStation station = new BusLineResult.BusStation();
                station.setTitle(stops.optString(i));
                result.stations.add(station);
            }
        }
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }

    private static Date time(String hhmm) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.US).parse(hhmm);
        } catch (ParseException e) {
            return null;
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
