/*
 * Polls a bus line shift endpoint every five seconds while a listener is set, and reports the
 * first vehicle position, the station schedule list and the remaining seat count to that listener.
 * Ids come from the binding intent or the binder's setIds and are sent as shiftIndex and id; the
 * listener is set on the instance from getService. Each tick creates a RequestTask that calls back
 * into onResult, which unpacks the nested JSON reply. The scheduler is made in the constructor,
 * started in onCreate and shut down in onDestroy.
 */
package com.obvoto.careasy.scheduledbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.bus.bean.BusPositionBean;
import com.obvoto.careasy.scheduledbus.bus.bean.ScheduleEntityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
 * 描述: 每5秒轮询一次班次详情, 回调车辆位置、站点数据和剩余座位数
 * leftSeats - 剩余座位数
 */
public class ScheduleBusShiftService extends Service implements RequestTask.RequestCallback {

    private Map<String, String> requestParams;

    public String shiftIndex = "";

    public String busLineId = "";

    /**
     * Last seat count read from shiftDTO; overwritten on every successful reply before the
     * listener is called.
     */
    private String leftSeats;

    public interface ScheduleListener {
        void onScheduleLoaded(BusPositionBean bean, List<ScheduleEntityBean> mScheduleEntityEntities, String leftSeats);
    }

    private ScheduleListener listener = null;

    private RequestTask httpTask;

    private ScheduledExecutorService scheduler;

    public ScheduleBusShiftService() {
        scheduler = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //启动计时器
        TimerTask task = createPollTask();
        // The first tick runs immediately, then every five seconds; ticks before setListener send
        // nothing.
        scheduler.scheduleAtFixedRate(task, 0, 5, TimeUnit.SECONDS);
    }

    private TimerTask createPollTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // There is no separate on/off flag here; setting the listener to null is the only
                // way to stop requests short of destroying the service.
                if (listener != null) {
                    httpTask = new RequestTask(ScheduleBusShiftService.this, null);
                    // The parameters are built on every tick, so ids changed through setIds or a
                    // later onBind are sent from the next tick on.
                    requestParams = new HashMap<>();
                    requestParams.put("shiftIndex", shiftIndex);
                    requestParams.put("id", busLineId);
                    httpTask.setCallback(ScheduleBusShiftService.this);
                    httpTask.setRequestType(2);
                    httpTask.setSilent(true);
                    httpTask.execute(CarEasyApiConstants.queryBusLineShiftDetailUrl, requestParams);
                }
            }
        };
        return task;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown no further ticks are started.
        scheduler.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            String shiftIndexTmp = intent.getStringExtra("shiftIndex");
            String busLineIdTmp = intent.getStringExtra("busLineId");
            // Empty or missing extras keep the ids already held.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(shiftIndexTmp))) {
                shiftIndex = shiftIndexTmp;
            }
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(busLineIdTmp))) {
                busLineId = busLineIdTmp;
            }
        }
        return new ScheduleBusShiftBinder();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String>
            headResult) {
        try {
            if (result != null && "success".equals(result.get("result"))) {
                String modelStr = (String) result.get("model");
                if (!TextUtils.isEmpty(modelStr)) {
                    // The reply is nested: model holds carPosition and shiftDTO as JSON strings,
                    // and shiftDTO in turn holds leftSeats and scheduleEntityEntities, each
                    // decoded separately.
                    Map<String, Object> map = JsonUtils.toMap(modelStr);
                    String carPositionList = (String) map.get("carPosition");
                    Map<String, Object> shiftDTO = JsonUtils.toMap((String) map.get("shiftDTO"));
                    // A value that is not a String makes this cast throw; the catch below prints
                    // it and that tick produces no callback.
                    leftSeats = (String) shiftDTO.get("leftSeats");
                    List<ScheduleEntityBean> mScheduleEntityEntities = JsonUtils.fromJson((String) shiftDTO.get("scheduleEntityEntities"),
                            new TypeToken<List<ScheduleEntityBean>>() {
                            });
                    // The listener is called only when carPosition is non-empty; a reply without
                    // positions updates leftSeats but notifies no one.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(carPositionList))) {
                        List<BusPositionBean> list = JsonUtils.fromJson(carPositionList,
                                new TypeToken<List<BusPositionBean>>() {}
                        );
                        if (list != null) {
                            // Only the first position is reported; a null or empty list is passed
                            // as a null bean, with the schedule list and seat count still
                            // supplied.
                            if (list.size() > 0) {
                                BusPositionBean busPositionBean = list.get(0);
                                listener.onScheduleLoaded(busPositionBean, mScheduleEntityEntities, leftSeats);
                            } else {
                                listener.onScheduleLoaded(null, mScheduleEntityEntities, leftSeats);
                            }
                        } else {
                            listener.onScheduleLoaded(null, mScheduleEntityEntities, leftSeats);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ScheduleBusShiftBinder extends Binder {

        /**
         * Sets both ids as given, with no empty check.
         */
        public void setIds(String shiftIndex, String busLineId) {
            ScheduleBusShiftService.this.shiftIndex = shiftIndex;
            ScheduleBusShiftService.this.busLineId = busLineId;
        }

        public ScheduleBusShiftService getService() {
            return ScheduleBusShiftService.this;
        }
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }
}
