/*
 * Polls a shift-detail endpoint every five seconds while a listener is attached and polling is
 * enabled, and hands each successfully parsed SingleShiftModel to that listener. The ids come from
 * the binding intent or the binder's setIds, and the listener and enabled flag through setListener
 * and setEnabled on the instance returned by getService. Each tick builds a fresh RequestTask
 * whose reply comes back through onResult. The single-thread scheduler is made in the constructor,
 * started in onCreate and shut down in onDestroy.
 */
package com.obvoto.careasy.scheduledbus.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftModel;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
 * 描述: 每5秒轮询一次班次详情并回调监听器
 */
public class NewScheduleBusShiftService extends Service implements RequestTask.RequestCallback {

    private Map<String, String> requestParams;

    /**
     * Sent as lineShiftScheduleId on each tick; it starts empty, so a request sent before any id
     * arrives carries an empty value.
     */
    public String shiftIndex = "";

    public String busLineId = "";

    public interface ShiftListener {
        void onShiftLoaded(SingleShiftModel singleShiftModel);
    }

    private ShiftListener listener = null;

    /**
     * Lets a client pause polling without unbinding: while false, ticks keep firing but send
     * nothing.
     */
    private boolean enabled = true;

    private RequestTask httpTask;

    private ScheduledExecutorService scheduler;

    public NewScheduleBusShiftService() {
        scheduler = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //启动计时器
        TimerTask task = createPollTask();
        // Zero initial delay, so the first request goes out on the first tick after a listener is
        // set, then every five seconds; the TimerTask runs here only as a Runnable.
        scheduler.scheduleAtFixedRate(task, 0, 5, TimeUnit.SECONDS);
    }

    private TimerTask createPollTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // With no listener, or with polling disabled, the tick sends nothing.
                if (listener != null && enabled) {
                    //创建网络请求对象
                    httpTask = new RequestTask(NewScheduleBusShiftService.this, null);
                    //获取用户信息
                    SharedPreferences preferences = CommonUtils.getSharedPreferences(NewScheduleBusShiftService.this, "user_info_car");
                    // Credentials are reread from preferences on every tick, so a changed login is
                    // picked up by the next request.
                    String organId = preferences.getString("organid", "");
                    String authId = preferences.getString("auth_id", "");
                    //设置需要上传的数据
                    requestParams = new HashMap<>();
                    requestParams.put("lineShiftScheduleId", shiftIndex);
                    requestParams.put("organId", organId);
                    requestParams.put("authId", authId);
                    httpTask.setCallback(NewScheduleBusShiftService.this);
                    httpTask.setRequestType(2);
                    httpTask.setSilent(true);
                    httpTask.execute(CarEasyApiConstants.busLineShiftDetailUrl, requestParams);
                }
            }
        };
        return task;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a running tick finish but starts no further ones.
        scheduler.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            String shiftIndexTmp = intent.getStringExtra("shiftIndex");
            String busLineIdTmp = intent.getStringExtra("busLineId");
            // Only non-empty extras replace the current ids, so a rebind without extras keeps the
            // previous values.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(shiftIndexTmp))) {
                shiftIndex = shiftIndexTmp;
            }
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(busLineIdTmp))) {
                busLineId = busLineIdTmp;
            }
        }
        return new NewScheduleBusShiftBinder();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String>
            headResult) {
        try {
            // Only a reply whose result entry equals "success" is parsed; any exception while
            // parsing is printed and that tick's result is dropped.
            if (result != null && "success".equals(result.get("result"))) {
                String modelStr = (String) result.get("model");
                SingleShiftModel singleShiftModel = JsonUtils.fromJson(modelStr,
                        SingleShiftModel.class);
                if (singleShiftModel != null && listener != null) {
                    listener.onShiftLoaded(singleShiftModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class NewScheduleBusShiftBinder extends Binder {

        /**
         * Unlike onBind, overwrites both ids unconditionally, including with null or empty values.
         */
        public void setIds(String shiftIndex, String busLineId) {
            NewScheduleBusShiftService.this.shiftIndex = shiftIndex;
            NewScheduleBusShiftService.this.busLineId = busLineId;
        }

        public NewScheduleBusShiftService getService() {
            return NewScheduleBusShiftService.this;
        }
    }

    public void setListener(ShiftListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
