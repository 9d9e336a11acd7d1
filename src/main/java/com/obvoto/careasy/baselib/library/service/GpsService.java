/*
 * Runs Baidu location updates for as long as the service lives and rebroadcasts each fix inside
 * the app. onCreate configures and starts a LocationClient for high accuracy with GPS, bd09ll
 * coordinates and an 8-second interval. Each callback turns latitude and longitude into strings
 * and sends them as extras of a broadcast limited to this package. onDestroy unregisters the
 * listener and stops the client. onBind returns null, so the service is driven by start and stop
 * calls.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GpsService extends Service {
    /**
     * Latest fix as text, overwritten by each callback.
     */
    private String longitude, latitude;
    public LocationClient locationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        startLocation();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // 如果已定位
            StringBuffer sb = new StringBuffer(256);
            sb.append(location.getLatitude());
            if (location == null) {
                return;
            }
            latitude = sb.toString();
            sb = new StringBuffer(256);
            sb.append(location.getLongitude());
            longitude = sb.toString();

            if (location != null) {
                Log.e("lyyo", "service latitude: " + latitude + " service longitude: " + longitude);
                broadcastLocation(longitude, latitude);
            }
        }
    };

    private void startLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setIgnoreKillProcess(false);// 退出进程--停止服务

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// bd09ll
        option.setProdName("CarEasyApp");
        // 8000 ms between periodic fixes.
        option.setScanSpan(8000);
        option.disableCache(true);// 禁止启用缓存定位
        locationClient.setLocOption(option);
        // 注册监听函数
        locationClient.registerLocationListener(locationListener);

        locationClient.start();
        // Asks for a fix right away instead of waiting for the first interval.
        locationClient.requestLocation();// 单次请求
    }

    // 停止定位服务
    private void stopLocation() {
        // Acts only while the client is started. Afterwards both fields are null, so a repeated
        // call does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    public void broadcastLocation(String longitude, String latitude) {
        Intent mIntent = new Intent("com.obvoto.careasy.action");
        // setPackage limits delivery to receivers in this app.
        mIntent.setPackage(getPackageName());
        mIntent.putExtra("latitude", latitude);
        mIntent.putExtra("longitude", longitude);
        this.sendBroadcast(mIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
    }
}
