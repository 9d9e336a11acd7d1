/*
 * Polls one driver task's details every 5 seconds, from creation until the service is destroyed,
 * and passes each parsed result to a registered DetailsCallback. A client binds with a
 * "driver_task_id" extra or sets the id through LocalBinder, gets the service from the binder and
 * then registers a callback. A tick sends no request until a callback is set and polling is on.
 * Responses arrive in onResult, which parses the model and drops non-success results and parse
 * errors.
 */
package com.obvoto.careasy.drivertask.tongqin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;
import com.obvoto.careasy.drivertask.tongqin.bean.TongqinTaskDetailsBean;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮询接口信息服务
 */

public class TongQinTaskService extends Service implements RequestTask.RequestCallback{


    /**
     * A single-thread scheduler, created in the constructor so it exists before onCreate schedules
     * on it.
     */
    private ScheduledExecutorService scheduler;

    public String taskId = "";

    private RequestTask requestTask;
    private Map<String, String> requestParams;

    /**
     * A tick sends a request only while this is set and polling is true; setPolling(false) pauses
     * requests without stopping the scheduler.
     */
    private DetailsCallback callback = null;

    private boolean polling = true;

    public TongQinTaskService() {
        scheduler = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The TimerTask serves only as a Runnable here; the executor runs it at a fixed rate from
        // time zero, not a Timer.
        TimerTask timerTask = createTimerTask();
        //立即开始执行,间隔时间为5s
        scheduler.scheduleAtFixedRate(timerTask,0,5, TimeUnit.SECONDS);
    }

    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (callback != null && polling) {
                    // Each tick builds a fresh RequestTask whose response comes back to onResult
                    // on this service.
                    requestTask = new RequestTask(TongQinTaskService.this, null);//请求
                    if (requestParams == null) {
                        requestParams = new HashMap<>();
                        requestParams.put("driverTaskId", taskId);
                    }
                    requestTask.setCallback(TongQinTaskService.this);
                    requestTask.setRequestType(2);
                    requestTask.setSilent(true);
                    requestTask.execute(DriverTaskUrls.driverTaskInfoUrl, requestParams);
                }
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdown();//销毁定时器
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing or empty id leaves the current taskId in place; each bind returns a new
        // LocalBinder.
        if (intent != null) {
            String id = intent.getStringExtra("driver_task_id");
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(id))) {
                this.taskId = id;
            }
        }
        return new LocalBinder();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {

        try {
            if (map != null) {
                // Only a "success" result is parsed; a null map, another result or a parse error
                // leaves the callback uncalled.
                if ("success".equals(map.get("result"))) {
                    String dataString = map.get("model").toString();
                    TongqinTaskDetailsBean detailsBean = JsonUtils.getGson().fromJson(dataString, TongqinTaskDetailsBean.class);
                    if (detailsBean == null){
                        throw new IllegalStateException("detailsBean is null");
                    }

                    if (callback != null)
                        callback.onDetailsLoaded(detailsBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDetailsCallback(DetailsCallback callback) {
        this.callback = callback;
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    /**
     * Gives clients in the same process direct access to this service instance and its task id.
     */
    public class LocalBinder extends Binder {
        public void setTaskId(String taskId) {
            TongQinTaskService.this.taskId = taskId;
        }

        public TongQinTaskService getService() {
            return TongQinTaskService.this;
        }
    }

    /**
     * Service与界面交互的回调
     */
    public interface DetailsCallback {

        void onDetailsLoaded(TongqinTaskDetailsBean detailsBean);
    }
}
