/*
 * Tracks one scheduled bus line. A single RequestTask, built in onCreate and reused for every
 * poll, calls classLineDetailAltUrl with the line id. The id comes from the bind intent's "lineId"
 * extra or from LocalBinder.setLineId. Polling starts only when startPolling is called with a
 * listener, and runs on a background thread every nine seconds until onDestroy clears running.
 * onResult takes the first car position in the reply, copies its fields into a new
 * ScheduledBusModel, and passes it to the listener.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.CarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduledBusService extends Service implements RequestTask.RequestCallback {
    private RequestTask requestTask;
    private volatile boolean running = false;
    private String lineId = "";
    private ScheduledBusModel busModel;
    private BusModelListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once here with this service as context and callback, then shared by every poll.
        requestTask = new RequestTask(this, null);
        requestTask.setCallback(this);
        requestTask.setRequestMethod(2);
        requestTask.setRetryCount(0);
        requestTask.setShowLoading(true);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Takes the line id from the bind intent. A missing extra yields null, and startPolling
        // then sends nothing, because TextUtils.isEmpty(null) is true.
        lineId = intent.getStringExtra("lineId");
        return new LocalBinder();
    }
    public class LocalBinder extends Binder{
        public void setLineId(String id){
            lineId = id;
        }

        public ScheduledBusService getService(){
            return ScheduledBusService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }
    /**
     * The line id is checked and the params are built once, when the thread starts. A later
     * setLineId does not change a thread that is already running. Each call starts another thread,
     * and all of them share the same listener field.
     */
    public void startPolling(final BusModelListener listener){
        this.listener = listener;
        running = true;
        new Thread() {
          @Override
         public void run() {
              if(!TextUtils.isEmpty(lineId)){
                  Map<String, String> params = new HashMap<>();
                  params.put("classLineId", lineId);
                  while(running){
                      // Exceptions are caught inside the loop, so one failure does not stop
                      // polling. If the exception comes before sleep, the next attempt follows
                      // without the nine-second pause.
                      try {
                          LogUtils.debug("zkml", "<--------------->");
                          if(requestTask!=null){
                              requestTask.execute(CarEasyApiConstants.classLineDetailAltUrl, params);
                              sleep(9000);
                          }

                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              }
         }
           }.start();
    }
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {

        try {
            // A fresh model object is built for each reply, so a listener that keeps an earlier
            // one does not see it change.
            busModel = new ScheduledBusModel();
            String modelString = result.get("model").toString();
            // An empty or "null" model returns before the listener is called.
            if (TextUtils.isEmpty(modelString)||"null".equals(modelString)){
                return;
            }
            Map model = JsonUtils.parseMap(modelString);

            String carPositionString = model.get("carPosition").toString();

            if (!TextUtils.isEmpty(carPositionString) && !"null".equals(carPositionString)) {

                List<CarPositionBean> carPositionBean = JsonUtils.parseList(carPositionString,new TypeToken<List<CarPositionBean>>() {});
                // Only the first car position is used. An empty list throws, and the catch means
                // no listener call for that reply.
                String carno = carPositionBean.get(0).getCarno();
                String time = carPositionBean.get(0).getTime();
                List<String> gpslist = carPositionBean.get(0).getGpslist();
                Log.i("okhttp","gpslist->"+gpslist.size());
                for (int i=0;i<gpslist.size();i++){
                    Log.i("okhttp","gpslist->"+gpslist.get(i));
                }
                String location = carPositionBean.get(0).getLocation();
                String latitude = carPositionBean.get(0).getLatitude();
                String longitude = carPositionBean.get(0).getLongitude();
                busModel.setCarno(carno);
                // The position's location string is stored as the model's station.
                busModel.setStation(location);
                busModel.setGpsList(gpslist);
                busModel.setLatitude(latitude);
                busModel.setLongitude(longitude);
                busModel.setTime(time);
                // Uses the listener passed to startPolling; replies that arrive before
                // startPolling reach this line with no listener set.
                listener.onBusModel(busModel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public interface BusModelListener{
        void onBusModel(ScheduledBusModel busModel);
    }

}
