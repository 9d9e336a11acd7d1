/*
 * Polls an order's details every five seconds and passes its car positions and order cars to a
 * registered listener. onCreate starts a thread that loops while running is true. Once a listener
 * is set, it requests the order by orderId from either the driver or the requester endpoint,
 * chosen by CommonUtils.isDriver(). onResult unpacks "model" into "positionList" and the "order"
 * object's "orderCarList", and turns both into bean lists with Gson TypeTokens. The binder sets
 * orderId and exposes the service; onDestroy clears the flag.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongWuMyOrderSeverService extends Service implements RequestTask.RequestCallback {

    private RequestTask client;
    /**
     * Read on every request, so a value set through the binder applies from the next poll.
     */
    public String orderId = "";
    private volatile boolean running = false;
    private volatile OrderListener listener= null;
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread() {
            @Override
            public void run() {
                // The try surrounds the loop, so any exception stops polling until the service is
                // created again.
                try {
                    while (running) {
                        if (listener!= null) {
                            client = new RequestTask(GongWuMyOrderSeverService.this, null);
                            Map<String, String> map = new HashMap<>();
                            map.put("orderId", orderId);
                            client.setCallback(GongWuMyOrderSeverService.this);
                            client.setRequestMethod(2);
                            client.setCacheEnabled(true);
                            // Checked on every pass, so the endpoint follows the current role.
                            if (CommonUtils.isDriver()){
                                client.execute(CarEasyApiConstants.orderDetailUrl, map);

                            }else {
                                client.execute(CarEasyApiConstants.reqOrderDetailUrl, map);
                            }
                            sleep(5000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        return new LocalBinder();
    }

    @Override
    public void onResult(Map<String, Object> map1, Map<String, String> map) {
        if (map1 != null) {

            String result = (String) map1.get("result");
            if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                String model = (String) map1.get("model");
                // An empty "{}" model is skipped without calling the listener.
                if (!TextUtils.isEmpty(model) && !"{}".equals(model)) {
                    try {
                        // A missing "positionList", "order" or "orderCarList" throws on toString,
                        // and the catch drops the whole update.
                        Map<String, Object> orderMap = JsonUtils.jsonToMap(map1.get("model").toString());
                        String positionList = orderMap.get("positionList").toString();
                        Map<String, Object> orderInfoMap = JsonUtils.jsonToMap(orderMap.get("order").toString());
                        String orderCarS = orderInfoMap.get("orderCarList").toString();
                        // The anonymous TypeToken subclasses keep the element type, so Gson builds
                        // OrderCarBean and NewOrderCarPositionBean objects instead of maps.
                        List<OrderCarBean> orderCarS1 = JsonUtils.jsonToList(orderCarS, new TypeToken<List<OrderCarBean>>() {
                        });
                        List<NewOrderCarPositionBean> list = JsonUtils.jsonToList(positionList, new TypeToken<List<NewOrderCarPositionBean>>() {
                        });
                        listener.onOrderUpdate(list, orderCarS1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public class LocalBinder extends Binder {

        public void setOrderId(String orderId) {
            GongWuMyOrderSeverService.this.orderId = orderId;
        }

        public GongWuMyOrderSeverService getService() {
            return GongWuMyOrderSeverService.this;
        }
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    public interface OrderListener {
        void onOrderUpdate(List<NewOrderCarPositionBean> positionBeanList, List<OrderCarBean> orderCarBeanList);
    }
}
