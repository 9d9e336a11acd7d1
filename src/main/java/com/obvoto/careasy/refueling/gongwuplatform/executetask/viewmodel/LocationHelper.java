/*
 * Wraps the Baidu LocationClient to deliver city, coordinates and address to one listener. It
 * sorts each fix as received, invalid or failed. Calls must come in this order: create, then init
 * to build and configure the client, then setListener, then start. start throws if init or
 * setListener is missing. stop unregisters the internal listener and stops the client. The
 * internal BDLocationListener checks each fix's location type before calling the matching listener
 * method.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.viewmodel;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位帮助类,开始定位请使用{@link #init()}设置需要的参数,{@link #setListener(LocationListener)},{@link #start()},完成后请使用{@link #stop()}方法解除listener的注册
 *
 */

public class LocationHelper{
    private LocationClient locationClient;
    /**
     * Interval passed to setScanSpan, in milliseconds.
     */
    private int scanSpan;//定位频率
    private Context context;
    private LocationListener listener;

    /**
     * 定位监听
     */
    private BDLocationListener locationListener=new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Calls the listener without a null check, relying on start having made sure one was
            // set.
            if (bdLocation == null) {
                listener.onLocationFailed();
                return;
            }

            int locType = bdLocation.getLocType();
            // The listed error types, plus codes 167 and 0, count as invalid. Every other type is
            // passed on as a received location.
            if (locType == BDLocation.TypeOffLineLocationFail
                    || locType == BDLocation.TypeNetWorkException
                    || locType == BDLocation.TypeCriteriaException
                    || locType ==167
                    || locType==0) {
                listener.onLocationInvalid();
            } else {
                listener.onLocationReceived(bdLocation.getCity(),bdLocation.getLatitude(),bdLocation.getLongitude(),bdLocation.getAddrStr());
            }
        }
    };

    private LocationHelper(Context context, int scanSpan){
        this.context=context;
        this.scanSpan=scanSpan;
    }

    public static LocationHelper create(Context context, int scanSpan){
        return new LocationHelper(context,scanSpan);
    }

    /**
     * 定位客户端初始化
     * @return LocationHelper
     */
    public LocationHelper init(){
        locationClient=new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is the Baidu coordinate system, which matches the Baidu map and search APIs used
        // alongside this class.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        // Needed so that getCity and getAddrStr return values.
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

    /**
     * 设置定位监听
     * @param listener
     */
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * 开始定位
     */
    public void start(){
        if (locationClient==null){
            // Both checks run before start, so a missing init or listener fails here at once
            // rather than when a fix arrives.
            throw new RuntimeException("mLocationClient can not be null,please PTLocViewModel.init()");
        }
        if (listener==null){
            throw new RuntimeException("mLocationResultListener can not be null,please PTLocViewModel.setLocationResultListener()");
        }
        locationClient.start();
    }

    /**
     * 停止定位服务，并且释放监听
     */
    public void stop(){
        // Does nothing unless the client was started. Otherwise it clears the client.
        if (locationClient!=null&&locationClient.isStarted()){
            // Unregisters before stopping. The client is then set to null, so init must run again
            // before another start.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient=null;
        }
    }

    /**
     * 定位反馈接口
     */
    public interface LocationListener{
        void onLocationReceived(String city,double latitude,double longitude,String address);
        void onLocationFailed();
        void onLocationInvalid();

    }

}
