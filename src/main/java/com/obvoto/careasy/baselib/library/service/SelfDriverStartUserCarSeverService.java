/*
 * Polls the car detail of one order while a screen is bound. onCreate starts a main-thread
 * runnable that reposts itself; through the binder the screen sets the order ids and registers a
 * ServiceCallback. Each answer comes back through onResult, which turns powerRemain into ten
 * battery cells. The runnable keeps running from creation until onDestroy, but it sends a request
 * only while a callback is registered.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound service of the self-drive start screen: every 10 seconds it asks for the detail of the
 * order's car and reports its battery cells (one per 10 % of charge) and its remaining range.
 */
public class SelfDriverStartUserCarSeverService extends Service implements RequestTask.RequestCallback {

    /**
     * 10 000 ms pass between polls, and the first poll runs one interval after onCreate.
     */
    private static final long POLL_INTERVAL = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    /**
     * These ids stay empty until setOrderInfo is called, so a poll before that sends empty ids.
     */
    private String orderId = "";
    private String orderCarId = "";
    private String carNo = "";

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Each poll creates a fresh RequestTask with no progress view, and its answer reaches
            // onResult on the main thread.
            if (callbackRegistry.callback != null) {
                RequestTask requestTask = new RequestTask(SelfDriverStartUserCarSeverService.this, null);
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("orderCarId", orderCarId);
                params.put("carNo", carNo);
                requestTask.setCallback(SelfDriverStartUserCarSeverService.this);
                requestTask.execute(CarEasyApiConstants.logisticCarDetailUrl, params);
            }
            // Reposting outside the if keeps the loop going while no screen is registered, so a
            // callback set later is served at the next tick.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    /** Told the car's battery cells ("YES"/"NO", ten of them) and its remaining range. */
    public interface ServiceCallback {
        void onDataChanged(List<String> energyBatteryList, String enduranceMileage);
    }

    /** Holds the one callback of the bound screen. */
    public static class CallbackRegistry {
        /**
         * The service reads this private field directly, which Java allows from the enclosing
         * class.
         */
        private ServiceCallback callback;

        public void setCallback(ServiceCallback callback) {
            this.callback = callback;
        }
    }

    public class LocalBinder extends Binder {
        public void setOrderInfo(String orderId, String orderCarId, String carNo) {
            SelfDriverStartUserCarSeverService.this.orderId = orderId;
            SelfDriverStartUserCarSeverService.this.orderCarId = orderCarId;
            SelfDriverStartUserCarSeverService.this.carNo = carNo;
        }

        public CallbackRegistry getCallbackRegistry() {
            return callbackRegistry;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, but every one of them writes the same service fields
        // and the same registry.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        // Clearing the callback makes an answer that arrives after destruction report nothing.
        callbackRegistry.callback = null;
        super.onDestroy();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        ServiceCallback callback = callbackRegistry.callback;
        // Answers whose result is not "success", such as the "error" map RequestTask builds on a
        // failure, are dropped without a report.
        if (callback == null || !"success".equals(result.get("result"))) {
            return;
        }
        // "model" arrives as a JSON string, since RequestTask keeps nested objects as strings, and
        // is parsed here.
        Map<String, Object> car = JsonUtils.parseMap(result.get("model"));
        String powerRemain = (String) car.get("powerRemain");
        int level = 0;
        if (!JsonUtils.isEmpty(powerRemain)) {
            try {
                // Each full 10 % lights one cell: "87" gives 8, so eight "YES" followed by two
                // "NO"; "100" or more fills all ten cells; an empty value gives none; a value that
                // is not a number reports nothing.
                level = Integer.parseInt(powerRemain.trim()) / 10;
            } catch (NumberFormatException e) {
                return;
            }
        }
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            cells.add(i < level ? "YES" : "NO");
        }
        callback.onDataChanged(cells, (String) car.get("enduranceMileage"));
    }
}
