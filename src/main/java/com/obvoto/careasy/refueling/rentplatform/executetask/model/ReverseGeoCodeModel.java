/*
 * Turns a coordinate into a place name and a detail address through the Baidu GeoCoder. It prefers
 * a nearby POI whose name contains a keyword string loaded from resources. The constructor creates
 * the GeoCoder and registers this object as its listener. search() starts a request, and the
 * answer arrives in onGetReverseGeoCodeResult, which reports to the callback set by setCallback().
 * The callback is read only when a result is delivered, so one set after search() still receives
 * it. destroy() releases the GeoCoder.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obvoto.careasy.baselib.R;

import java.util.List;

public class ReverseGeoCodeModel implements OnGetGeoCoderResultListener {

    public interface ReverseGeoCallback {
        void onResult(double latitude, double longitude, String address, String detailAddress);

        void onFailed();
    }

    private GeoCoder geoCoder;

    private ReverseGeoCallback callback;

    /**
     * Matched as a substring against POI names; fixed at construction from the Context's
     * resources.
     */
    private String keyword;

    public ReverseGeoCodeModel(Context context) {
        keyword = context.getString(R.string.car_easy_refueling);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {//地址检索失败
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Fails early on a missing or errored result when a callback exists. The separate null
        // checks below cover a null result when no callback is set, so the result is never
        // dereferenced while null.
        if ((reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) && null != callback) {
            callback.onFailed();
            return;
        }
        if (null == reverseGeoCodeResult) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if (null == reverseGeoCodeResult.getLocation()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The coordinates default to the result's own location and are replaced only by a matched
        // POI that has a non-null location.
        double lat = reverseGeoCodeResult.getLocation().latitude;
        double lon = reverseGeoCodeResult.getLocation().longitude;
        String name = null;
        String detailAddress = null;
        List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
        // An empty POI list fails even when the result carries an address, so the address
        // fallbacks below run only when there is at least one POI.
        if (null == list || 0 >= list.size()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Takes the first POI in list order whose name contains keyword. For example, POIs
        // ["Park", "North keyword station"] pick the second one and use its location if it has
        // one.
        for (PoiInfo info : list) {
            if (null != info.name && info.name.contains(keyword)) {
                if (info.location != null) {
                    lat = info.location.latitude;
                    lon = info.location.longitude;
                }
                name = info.name;
                detailAddress = info.address;
                break;
            }
        }
        // Name and address are filled separately. A matched POI with an empty address keeps its
        // own name but takes the first POI's address. If that address is also empty, the result's
        // overall address is used.
        if (TextUtils.isEmpty(name)) {
            name = list.get(0).name;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            detailAddress = list.get(0).address;
        }

        if (TextUtils.isEmpty(name)) {
            name = reverseGeoCodeResult.getAddress();
        }
        if (TextUtils.isEmpty(detailAddress)) {
            detailAddress = reverseGeoCodeResult.getAddress();
        }
        if (callback != null) {
            callback.onResult(lat, lon, name, detailAddress);
        }
    }

    public void setCallback(ReverseGeoCallback callback) {
        this.callback = callback;
    }

    /**
     * Asynchronous: it returns at once, and the outcome is delivered later to
     * onGetReverseGeoCodeResult.
     */
    public void search(LatLng latLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);

    }

    public void destroy() {
        geoCoder.destroy();
    }

}
