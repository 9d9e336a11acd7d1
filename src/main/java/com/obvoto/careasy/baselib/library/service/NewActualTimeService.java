/*
 * Polls the real-time location endpoint every nine seconds, from onCreate until onDestroy, and
 * hands the parsed position list to a listener. The background thread sends a request and then
 * sleeps, so the first request goes out immediately, with or without a listener. onResult parses
 * model.positionList into DiaoduActualTimeBean objects. positionList keeps the last successful
 * parse. The listener is called after every reply, so a failed or empty reply re-delivers the
 * previous list, which starts out empty.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.DiaoduActualTimeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewActualTimeService extends Service implements RequestTask.RequestCallback {
    private RequestTask requestTask;
    private volatile boolean running = false;
    /**
     * Holds the last successfully parsed list; it is replaced only when a reply's positionList
     * parses.
     */
    private List<DiaoduActualTimeBean> positionList = new ArrayList<>();
    private PositionListListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread(){
            @Override
            public void run() {
                try {
                    while(running){
                            requestTask = new RequestTask(NewActualTimeService.this, null);
                            requestTask.setCallback(NewActualTimeService.this);
                            requestTask.setRequestMethod(2);
                            requestTask.setRetryCount(0);
                            requestTask.setShowLoading(true);
                            // The endpoint is called without parameters.
                            requestTask.execute(CarEasyApiConstants.reqRealTimeLocationUrl);
                            // The request comes before the sleep, so polling starts without delay.
                            sleep(9*1000);
                    }
                } catch (Exception e) {
                    // An exception, including an interrupt during sleep, ends polling for good
                    // because the try wraps the loop.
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


        public NewActualTimeService getService(){
            return NewActualTimeService.this;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop stops at its next check, after the current sleep finishes.
        running = false;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {

            // A null result or a missing model throws on toString. That exception is caught below,
            // and the listener still runs with the old list.
            String modelString = result.get("model").toString();
            // The "null" comparison skips a model whose string form is the word null.
            if (!TextUtils.isEmpty(modelString) && !"null".equals(modelString)){
                Map model = JsonUtils.parseMap(modelString);

                String positionListString = model.get("positionList").toString();

                if (!TextUtils.isEmpty(positionListString) && !"null".equals(positionListString)) {
                    // Replaces the stored list only when parsing succeeds; on failure the catch
                    // leaves the earlier list in place.
                    positionList = JsonUtils.parseList(positionListString,new TypeToken<List<DiaoduActualTimeBean>>() {});
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("scheduledBusModelList","scheduledBusModelList Exception");
        }
        // Called whether or not this reply parsed, so listeners may receive the same list
        // repeatedly.
        if(null!=listener){
            listener.onPositionList(positionList);
        }

    }
    public void setListener(PositionListListener listener) {
        this.listener = listener;
    }
    public interface PositionListListener{
        void onPositionList(List<DiaoduActualTimeBean> positionList);
    }

}
