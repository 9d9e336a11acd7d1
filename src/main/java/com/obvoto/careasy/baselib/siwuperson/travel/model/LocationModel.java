/*
 * Restores the last saved city and coordinates from the "user_info_car" preferences and reports
 * the cached position to the listener at once. It then starts a Baidu location client that
 * delivers a new fix every 5 seconds. Each accepted fix updates the static city, latitude and
 * longitude, which all instances share, and is passed on to the listener. stopLocation writes
 * those values back to the same preferences and shuts the client down. It must come after start(),
 * because it uses the client that start() creates.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位模型
 */
public class LocationModel implements BDLocationListener {
    /**
     * 当前城市，纬度，经度
     */
    public static String city = null;
    /**
     * Both coordinates start at -1 until a fix arrives; stopLocation caches them only after a fix.
     */
    public static double latitude = -1;
    public static double longitude = -1;
    /**
     * stopLocation sets this to null, so a fix that arrives after stopping is not forwarded.
     */
    private MapViewController.LocationListener callback;
    /**
     * 定位客户端
     */
    private LocationClient locationClient;

    private Activity activity;

    public LocationModel(Activity activity, MapViewController.LocationListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 读取缓存位置并开始定位
     */
    public void start() {
        loadCachedLocation();
        startLocation();
    }

    /**
     * 读取缓存的位置信息
     */
    private void loadCachedLocation() {
        // stopLocation writes the "mylanStr" (latitude) and "mylonStr" (longitude) keys as decimal
        // strings, and this method reads them back.
        SharedPreferences lalDataUser = CommonUtils.getSharedPreferences(activity, "user_info_car");
        String mylanStrCache = lalDataUser.getString("mylanStr", "");
        String mylonStrCache = lalDataUser.getString("mylonStr", "");
        // The current static city is the default, so if the key is missing, city keeps whatever
        // value it already had.
        city = lalDataUser.getString("city", city);

        // Both strings must be non-empty and must not be the literal "null". Otherwise no cached
        // position is reported and the callback waits for a live fix.
        if (!TextUtils.isEmpty(mylanStrCache) && !TextUtils.equals("null", mylanStrCache) && !TextUtils.isEmpty(mylonStrCache) && !TextUtils.equals("null", mylonStrCache)) {
            if (callback != null) {
                if (!TextUtils.isEmpty(mylanStrCache) && !TextUtils.isEmpty(mylonStrCache)) {
                    // The cached values reach only the callback; the static latitude and longitude
                    // stay at -1 until a live fix arrives.
                    double lat = Double.valueOf(mylanStrCache);
                    double lon = Double.valueOf(mylonStrCache);
                    // The address is passed as "" because the cache holds no address text.
                    callback.onLocationChanged("", lat, lon);
                }
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Each call builds a new client; only the latest one is kept for stopLocation.
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式：高精度
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        // A non-zero scan span makes the client keep requesting fixes every 5000 ms, rather than
        // locating once.
        option.setScanSpan(5000);// 定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);// stop时不忽略结束定位进程
        option.SetIgnoreCacheException(false);// 不忽略缓存异常
        option.setEnableSimulateGps(false);// 不使用gps仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 位置变化回调，忽略定位失败的结果类型
     **/
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            int code = bdLocation.getLocType();
            // Any of these five location types drops the result. City, latitude and longitude keep
            // their previous values and the callback is not called.
            if (code == 62 || code == 63 || code == 67 || code == 167 || code == 0) {
                return;
            }
            city = bdLocation.getCity();
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            if (callback != null) {
                callback.onLocationChanged(bdLocation.getAddrStr(), latitude, longitude);
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        Map<String, Object> map = new HashMap<>();
        map.put("city", city);
        // The -1 sentinel means no fix yet. If both coordinates are still -1, only the city key
        // goes into the map.
        if (latitude != -1 || longitude != -1) {
            map.put("mylanStr", latitude + "");
            map.put("mylonStr", longitude + "");
        }
        CommonUtils.saveToPreferences(activity, map, "user_info_car");
        // Clearing the callback first stops any later onReceiveLocation from reaching the caller.
        callback = null;
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        // With the client set to null, a second stopLocation without a new start() would fail at
        // the unregister call.
        locationClient = null;
    }
}
