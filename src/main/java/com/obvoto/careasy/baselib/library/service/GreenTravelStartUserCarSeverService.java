/*
 * Polls a terminal car-info endpoint every ten seconds for one car and turns each successful reply
 * into a ten-cell battery gauge plus a remaining-mileage string for a registered listener.
 * onCreate starts a background thread that loops while the volatile running flag is set, and
 * onDestroy clears that flag. Each pass builds a RequestTask whose callback is this service, so
 * replies arrive in onResult. Clients bind, set the car id through LocalBinder, and then call
 * setListener, because requests are only sent while a listener is set.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreenTravelStartUserCarSeverService extends Service implements RequestTask.RequestCallback {
    /**
     * Sent as the carId parameter on every poll; it stays empty until LocalBinder.setCarId is
     * called.
     */
    public String carId = "";
    private RequestTask requestTask;
    /**
     * Volatile so the polling thread sees the write in onDestroy and leaves its loop.
     */
    private volatile boolean running = false;
    private RemainInfoListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread(){
            @Override
            public void run() {
                try {
                    while(running){
                        if(null != listener) {
                            // The sleep comes before the request, so the first request goes out
                            // ten seconds after a listener is seen.
                            sleep(10*1000);
                            requestTask = new RequestTask(GreenTravelStartUserCarSeverService.this, null);
                            Map<String, String> params = new HashMap<>();
                            params.put("carId", carId);
                            requestTask.setCallback(GreenTravelStartUserCarSeverService.this);
                            requestTask.setRequestMethod(2);
                            requestTask.setShowLoading(true);
                            requestTask.execute(CarEasyApiConstants.terminalCarInfoUrl, params);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, ends the loop for good,
                    // since the try wraps the whole while; nothing restarts the thread.
                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
    public class LocalBinder extends Binder{
        public void setCarId(String id){
            carId = id;
        }
        public GreenTravelStartUserCarSeverService getService(){
            return GreenTravelStartUserCarSeverService.this;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        if (result != null) {
            String resultStatus = (String) result.get("result");
            // Only replies whose result field equals "success" are used; all others are dropped
            // without telling the listener.
            if(!TextUtils.isEmpty(resultStatus) && "success".equals(resultStatus)){

                String model = (String) result.get("model");
                // A missing, empty or "{}" model is skipped.
                if (!TextUtils.isEmpty(model) && !"{}".equals(model)) {
                    try {
                        Map<String,Object> modelMap = JsonUtils.parseMap((String)result.get("model"));
                        String remainMileage = (String) modelMap.get("remainMileage");
                        String power = (String) modelMap.get("power");
                        List<String> powerList = new ArrayList<>();
                        powerList.clear();
                        for (int i = 0; i < 10; i++) {
                            powerList.add("YES");
                        }
                        // 每10%电量点亮一格
                        int count = 0;
                        if (!JsonUtils.isEmptyString(power)) {
                            count =Integer.valueOf(power) / 10;
                        }
                        if (powerList.size() != 0) {
                            for (int i = 0; i < powerList.size(); i++) {
                                if (i < count) {
                                    powerList.set(i, "YES");
                                } else {
                                    powerList.set(i, "NO");
                                }
                            }
                        }
                        // remainMileage is passed on as the raw string from the model and may be
                        // null if the key is absent.
                        listener.onRemainInfo(powerList,remainMileage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Setting a listener is what makes the polling thread start sending requests.
     */
    public void setListener(RemainInfoListener listener) {
        this.listener = listener;
    }
    public interface RemainInfoListener{
        void onRemainInfo(List<String> powerList,String remainMileage);
    }

}
