/*
 * Runs the Baidu LocationClient and sorts each fix into one of three outcomes for a callback: no
 * location, an invalid location for a fixed set of location type codes, or a located result with
 * city, coordinates and address. Calls must go create(), configure(), setCallback(), then start().
 * start() throws if the client or the callback is missing. stop() unregisters and discards the
 * client only when it was started, so configure() must run again before another start().
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.viewmodel;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    public interface LocationCallback {
        void onNoLocation();

        void onLocated(String city, double lat, double lon, String locationDescribe);

        void onInvalidLocation();
    }

    private LocationClient locationClient;

    private Context context;
    /**
     * Passed to setScanSpan as the interval between repeated fixes.
     */
    private int scanSpan;

    private LocationCallback callback;

    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The callback is used here without a null check. start() requires one to be set, so
            // it must not be set back to null while the client runs.
            if (null == location) {
                callback.onNoLocation();
                return;
            }

            // Type 0 and the codes listed below are reported as invalid. Every other type is
            // reported as located, with the address taken from getAddrStr().
            int errorCode = location.getLocType();
            // 定位失败的结果类型
            if (errorCode == 62
                    || errorCode == 63
                    || errorCode == 67
                    || errorCode == 167
                    || errorCode == 0) {
                callback.onInvalidLocation();
            } else {
                callback.onLocated(location.getCity(), location.getLatitude(), location.getLongitude(), location.getAddrStr());
            }

        }
    };

    private LocationHelper(Context context, int scanSpan){
        this.context = context;
        this.scanSpan = scanSpan;
    }

    public static LocationHelper create(Context context, int scanSpan){
        return new LocationHelper(context, scanSpan);
    }

    /**
     * Creates a new client on every call and returns this, so it can be chained after create().
     */
    public LocationHelper configure() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are requested in bd09ll, so the lat/lon passed to onLocated are in that
        // system.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        return this;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (locationClient == null) {
            throw new RuntimeException("mLocationClient can not be null,please PTLocViewModel.init()");
        }
        if (callback == null) {
            throw new RuntimeException("mLocationResultListener can not be null,please PTLocViewModel.setLocationResultListener()");
        }
        locationClient.start();
    }

    public void stop() {
        // Does nothing if the client was never started, so a configured but unstarted client stays
        // in place.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }
}
