/*
 * Polls the server every five seconds for one car's live position and hands each parsed point to a
 * registered listener. onCreate starts a background thread that loops while running is set. onBind
 * stores the "platform" extra that picks the endpoint. The binder lets a client set the car number
 * and reach the service to register a listener. Responses come back through onResult, which builds
 * a PointBean from the nested "position" JSON, and onDestroy clears the flag so the loop ends.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 公用车辆地图轨迹跑台服务
 */
public class ActualTimePublicCarLocationService extends Service implements RequestTask.RequestCallback {

    private RequestTask client;
    /**
     * Last values read from a response. They persist between polls, so a position without "time"
     * reuses the earlier values for every field but gpslist.
     */
    private String time, longitude, latitude, direction, carno, status, speed, location, carsign, gpslist;
    public String carNo = "";
    /**
     * volatile because onDestroy writes it on the main thread while the polling thread reads it.
     */
    private volatile boolean running = false;
    private PointBean pointBean = null;
    /**
     * Requests go out only while this is non-null, so polling stays idle until a client registers.
     */
    private volatile PointListener listener = null;
    private String platform;// 进入来源：rent 或 user
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread() {
            @Override
            public void run() {
                while (running) {
                    try {
                        if (listener != null) {
                            client = new RequestTask(ActualTimePublicCarLocationService.this, null);
                            Map<String, String> map = new HashMap<>();
                            map.put("carNo", carNo);
                            client.setCallback(ActualTimePublicCarLocationService.this);
                            client.setRequestMethod(2);
                            client.setCacheEnabled(true);
                            // If platform is missing or is neither "rent" nor "user", no request
                            // is sent, but the five-second sleep still follows.
                            if (!TextUtils.isEmpty(platform)) {
                                if (TextUtils.equals("rent", platform)) {
                                    client.execute(CarEasyApiConstants.obtCarPositionUrl, map);
                                } else if (TextUtils.equals("user", platform)) {
                                    client.execute(CarEasyApiConstants.doCarPositionUrl, map);
                                }
                            }
                            // The catch sits inside the loop, so an interrupt or any other
                            // exception is printed and polling goes on.
                            sleep(5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle bundle=intent.getExtras();
        // The stored value decides which endpoint the polling thread calls from its next pass on.
        platform=bundle.getString("platform");
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

        public void setCarNo(String carNo) {
            ActualTimePublicCarLocationService.this.carNo = carNo;
        }

        public ActualTimePublicCarLocationService getService() {
            return ActualTimePublicCarLocationService.this;
        }
    }


    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> map1) {
        try {
            // Only a "success" result is parsed. Any missing key or parse error lands in the catch
            // below, and that point is dropped.
            if (resultObj != null && resultObj.get("result").equals("success")) {
                String model = (String) resultObj.get("model");

                if (!TextUtils.isEmpty(model)) {
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                    Map<String, Object> positionMap = JsonUtils.jsonToMap((String) modelMap.get("position"));
                    // The fields change only when "time" is present, but gpslist is read either
                    // way. A missing gpslist ends this result in the catch.
                    if (positionMap.get("time") != null) {
                        time = positionMap.get("time").toString();
                        longitude = positionMap.get("longitude").toString();
                        latitude = positionMap.get("latitude").toString();
                        direction = positionMap.get("direction").toString();
                        carno = positionMap.get("carno").toString();
                        status = positionMap.get("status").toString();
                        speed = positionMap.get("speed").toString();
                        location = positionMap.get("location").toString();
                        carsign = positionMap.get("carsign").toString();
                    }
                    gpslist = positionMap.get("gpslist").toString();
                    pointBean = new PointBean();
                    pointBean.setTime(time);
                    pointBean.setLongitude(longitude);
                    pointBean.setLatitude(latitude);
                    pointBean.setDirection(direction);
                    pointBean.setCarno(carno);
                    pointBean.setStatus(status);
                    pointBean.setSpeed(speed);
                    pointBean.setLocation(location);
                    pointBean.setCarsign(carsign);
                    pointBean.setGpslist(gpslist);

                    listener.onPointReceived(pointBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(PointListener listener) {
        this.listener = listener;
    }


    public interface PointListener {
        void onPointReceived(PointBean bean);
    }
}
