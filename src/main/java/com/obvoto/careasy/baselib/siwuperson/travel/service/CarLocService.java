/*
 * A bound service that polls the server for vehicle positions. Binding returns a LocalBinder. A
 * caller sets a callback through getService() and then calls startTracking with the car numbers.
 * That starts a background thread which sends a silent request every 10 seconds while the service
 * is alive and a callback is set. onResult parses the reply and gives the first position in the
 * returned list to the callback. The running flag is set in onCreate and cleared in onDestroy, and
 * it ends the polling loop.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PositionListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆位置服务
 * <p>
 * 车辆定位服务
 */
public class CarLocService extends Service implements RequestTask.RequestCallback {
    /**
     * Declared volatile so the polling thread sees the false written by onDestroy on the main
     * thread, and then leaves its loop.
     */
    private volatile boolean running = false;
    private String carNos;
    private PositionCallback callback = null;

    public interface PositionCallback {
        void onPositionReceived(PositionListBean info);
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * 车辆位置获取结果
     */
    @Override
    public void onResult(Map<String, Object> resultData, Map<String, String> extra) {
        try {
            String result = resultData.get("result").toString();
            if ("success".equals(result)) {
                Map<String, Object> mapModel = JsonUtils.jsonToMap(resultData.get("model").toString());
                // Of the parsed position list, only the first entry is used below.
                List<PositionListBean> postionList = JsonUtils.fromJson(mapModel.get("postionList")
                        .toString(), new TypeToken<List<PositionListBean>>() {
                });

                // An empty or null list, or a missing callback, is only logged; nothing is
                // delivered.
                if (null != postionList && postionList.size() > 0 && callback != null) {
                    callback.onPositionReceived(postionList.get(0));
                } else {
                    Log.i("CarLocService", "postFormComplete: mCarLocServiceCallBack is null");
                }
            }
        } catch (Exception e) {
            // Bad JSON or a missing "model" or position key is logged and the poll result is
            // dropped.
            Log.e("CarLocService", "postFormComplete: ", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    public class LocalBinder extends Binder {
        private RequestTask client;

        /**
         * Each call starts another polling thread, so calling it twice leaves two threads sending
         * requests.
         */
        public void startTracking(String carNos) {
            CarLocService.this.carNos = carNos;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        // The request map is built once per thread, so that thread keeps sending
                        // the car numbers it started with.
                        map.put("carNos", CarLocService.this.carNos);
                        while (running) {
                            if (null != callback) {
                                // A new RequestTask is created for every poll.
                                client = new RequestTask(CarLocService.this, null);
                                client.setCallback(CarLocService.this);
                                client.setRequestType(2);
                                client.setSilent(true);
                                client.execute(CarEasyApiConstants.carsPositionUrl, map);
                                // After each request the thread sleeps 10 seconds. An interrupt
                                // during the sleep is caught below and ends the thread.
                                sleep(10000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        public CarLocService getService() {
            return CarLocService.this;
        }
    }
}
