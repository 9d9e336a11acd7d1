/*
 * Turns a coordinate into a place name and address with the Baidu GeoCoder, preferring a nearby
 * point of interest whose name contains a localized refueling string. The constructor reads that
 * string and registers this object as the GeoCoder's result listener. reverseGeoCode starts a
 * lookup, and the answer arrives later in onGetReverseGeoCodeResult, which calls whatever listener
 * setListener last stored. destroy releases the GeoCoder and leaves the field in place, so no
 * lookup should follow it.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.model;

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

/**
 * 逆地址解析model
 *
 */

public class ReverseGeoCodeModel implements OnGetGeoCoderResultListener {
    private GeoCoder geoCoder;
    private ReverseGeoCodeListener listener;
    /**
     * Substring matched against POI names to pick a gas station out of the reverse-geocode POI
     * list.
     */
    private String refuelingTag;//加油站搜索tag


    public ReverseGeoCodeModel(Context context) {
        refuelingTag=context.getString(R.string.car_easy_refueling);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult!=null&&geoCodeResult.error!= SearchResult.ERRORNO.NO_ERROR) {

        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code reports onFailed and returns at once.
        if (reverseGeoCodeResult==null||reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            if (listener!=null)
            listener.onFailed();
            return;
        }
        if (reverseGeoCodeResult==null){
            if (listener!=null)
            listener.onFailed();
        }else if (reverseGeoCodeResult.getLocation()==null){
            if (listener!=null)
            listener.onFailed();
        }else {
            // Starts from the resolved point; the matching POI's own position replaces it if that
            // POI has a location.
            double latitude=reverseGeoCodeResult.getLocation().latitude;
            double longitude=reverseGeoCodeResult.getLocation().longitude;
            String locationName =null;
            String locationAddress =null;

            List<PoiInfo> poiList=reverseGeoCodeResult.getPoiList();
            if (poiList!=null&&poiList.size()>0){
                // The first POI whose name contains refuelingTag wins. For POIs [shop, A refueling
                // station, B refueling station], A is chosen and the loop stops.
                for (PoiInfo info :poiList) {
                    if (info.name!=null&&info.name.contains(refuelingTag)) {
                        locationName =info.name;
                        locationAddress=info.address;
                        if (info.location!=null){
                            latitude=info.location.latitude;
                            longitude=info.location.longitude;
                        }
                        break;
                    }
                }
                // Each field falls back in turn to the first POI, then to the result's formatted
                // address. Name and address fall back on their own, so a matched POI with an empty
                // address takes the first POI's address.
                if (TextUtils.isEmpty(locationName)) {
                    locationName =poiList.get(0).name;
                }
                if (TextUtils.isEmpty(locationAddress)) {
                    locationAddress =poiList.get(0).address;
                }
                if (TextUtils.isEmpty(locationName)){
                    locationName =reverseGeoCodeResult.getAddress();
                }
                if (TextUtils.isEmpty(locationAddress)) {
                    locationAddress=reverseGeoCodeResult.getAddress();
                }
                if (listener!=null){
                    listener.onLocated(latitude,longitude, locationName,locationAddress);
                }
            }else {
                // An empty or missing POI list counts as failure, even when the result carries a
                // formatted address.
                if (listener!=null){
                    listener.onFailed();
                }
            }
        }
    }

    public void setListener(ReverseGeoCodeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始逆地址解析定位
     * @param latLng
     */
    public void reverseGeoCode(LatLng latLng) {
        // Returns at once; the outcome comes back through onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    public void destroy() {
        geoCoder.destroy();
    }

    public interface ReverseGeoCodeListener {
        /**
         * 定位成功，并反出来一些信息
         * @param latitude
         * @param longitude
         * @param stationName
         * @param address
         */
        void onLocated(double latitude,double longitude,String stationName,String address);

        /**
         * 定位失败回调
         */
        void onFailed();
    }
}
