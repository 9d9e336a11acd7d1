/*
 * Wraps one Baidu LocationClient. The constructor builds the client and applies getDefaultOption,
 * and setLocationOption can replace that option. Listeners added here receive the fixes, and start
 * and stop switch updates on and off. registerListener and unregisterListener only forward to
 * addListener and removeListener.
 */
package com.obvoto.careasy.baselib.library.utils.locationutils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's shared Baidu location client (bd09ll coordinates with address, a fix every 5 s while started).
 */
public class LocationUtils {

    private final LocationClient client;

    public LocationUtils(Context context) {
        // The client is given the application context instead of the passed one, so it keeps no
        // reference to a passed activity.
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultOption());
    }

    /** The app's usual option: high accuracy, bd09ll, a fix every 5 s, GPS on, with address and description. */
    public LocationClientOption getDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        // A null option is ignored and the client keeps whatever option it already had.
        if (option != null) {
            client.setLocOption(option);
        }
    }

    public void addListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void removeListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        // The guard makes a second start on a running client do nothing; stop has no such check.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        client.stop();
    }

    public void registerListener(BDLocationListener listener) {
        addListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        removeListener(listener);
    }
}
