/*
 * Polls one endpoint every five seconds for a car's current position and forwards each parsed
 * point to a registered listener. onCreate starts a thread that loops while running is true and
 * sends the bound car number once a listener exists. The binder lets clients set the car number
 * and tag and reach the service. onResult parses the "model" JSON and its nested "position" with
 * org.json, updating only the fields the response contains. onDestroy clears the flag and
 * interrupts the thread, so a pending sleep ends at once.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActualTimeWaitJiaoCarService extends Service implements RequestTask.RequestCallback {
    private RequestTask client;
    /**
     * Last known values. Each response updates only the keys it has, so a missing key carries an
     * earlier value into the new PointBean.
     */
    private String time, longitude, latitude, direction, carno, status, speed, location, carsign, gpslist;
    public String carNo = "";
    public String tag = "";
    private volatile boolean running = false;
    /**
     * Kept so onDestroy can interrupt the sleeping thread.
     */
    private Thread pollThread;
    private PointListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        pollThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The try wraps the whole loop, so the first exception ends polling for good.
                    // That includes the InterruptedException raised by onDestroy.
                    while (running) {
                        if (listener != null) {
                            Log.d("zkml", "carNo: " + carNo);
                            client = new RequestTask(ActualTimeWaitJiaoCarService.this, null);
                            Map<String, String> map = new HashMap<>();
                            map.put("carNo", carNo);
                            client.setCallback(ActualTimeWaitJiaoCarService.this);
                            client.setRequestMethod(2);
                            client.setCacheEnabled(true);
                            client.execute(CarEasyApiConstants.locationByCarNoUrl, map);
                            sleep(5000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pollThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (pollThread != null) {
            // The interrupt wakes sleep(5000) at once, and its InterruptedException exits the loop
            // through the outer catch instead of after up to five seconds.
            pollThread.interrupt();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> map1) {
        if (resultObj != null) {
            String result = (String) resultObj.get("result");
            if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                String model = (String) resultObj.get("model");
                // A "{}" model or position is skipped, so no point is sent for a car with no data.
                if (!TextUtils.isEmpty(model) && !"{}".equals(model)) {
                    try {
                        JSONObject modelJson = new JSONObject(model);
                        // get throws a JSONException when "position" is absent; the catch below
                        // drops that response.
                        String position = modelJson.get("position").toString();
                        if (!TextUtils.isEmpty(position) && !"{}".equals(position)) {
                            JSONObject modelPosition = new JSONObject(position);
                            // opt returns null only for an absent key. A JSON null value comes
                            // back as JSONObject.NULL and is stored as the string "null".
                            if (modelPosition.opt("time") != null) {
                                time = modelPosition.get("time").toString();
                            }
                            if (modelPosition.opt("longitude") != null) {
                                longitude = modelPosition.get("longitude").toString();
                            }
                            if (modelPosition.opt("latitude") != null) {
                                latitude = modelPosition.get("latitude").toString();
                            }
                            if (modelPosition.opt("direction") != null) {
                                direction = modelPosition.get("direction").toString();
                            }
                            if (modelPosition.opt("carno") != null) {
                                carno = modelPosition.get("carno").toString();
                            }
                            if (modelPosition.opt("status") != null) {
                                status = modelPosition.get("status").toString();
                            }
                            if (modelPosition.opt("speed") != null) {
                                speed = modelPosition.get("speed").toString();
                            }
                            if (modelPosition.opt("location") != null) {
                                location = modelPosition.get("location").toString();
                            }
                            if (modelPosition.opt("carsign") != null) {
                                carsign = modelPosition.get("carsign").toString();
                            }
                            if (modelPosition.opt("gpslist") != null) {
                                gpslist = modelPosition.get("gpslist").toString();
                            }

                            // A fresh bean per response, so the listener can keep earlier points
                            // unchanged.
                            PointBean pointBean = new PointBean();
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public class LocalBinder extends Binder {

        /**
         * The polling thread reads carNo on each pass, so a new value is used from the next
         * request.
         */
        public void setCarInfo(String carNo, String tag) {
            ActualTimeWaitJiaoCarService.this.carNo = carNo;
            ActualTimeWaitJiaoCarService.this.tag = tag;
        }

        public ActualTimeWaitJiaoCarService getService() {
            return ActualTimeWaitJiaoCarService.this;
        }
    }

    public void setListener(PointListener listener) {
        this.listener = listener;
    }

    public interface PointListener {
        void onPointReceived(PointBean bean);
    }
}
