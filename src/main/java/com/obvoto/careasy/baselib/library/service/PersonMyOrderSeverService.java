/*
 * Polls the apply-detail endpoint every five seconds for one applyId while a listener is
 * registered. Each successful reply is parsed into car positions and the order's car list, and
 * both go to the listener together. onCreate starts the polling thread and onDestroy clears the
 * volatile running flag. Clients bind, call LocalBinder.setApplyId, and then setListener. Polling
 * begins as soon as a listener exists, so setting the listener first sends a request with an empty
 * applyId.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonCarPositionBean;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonMyOrderSeverService extends Service implements RequestTask.RequestCallback {
    /**
     * Sent as the applyId parameter; it stays empty until the binder sets it.
     */
    public String applyId = "";
    private RequestTask requestTask;
    private volatile boolean running = false;
    private OrderTrackListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread(){
            @Override
            public void run() {
                try {
                    while(running){
                        // Requests go out only while a listener is set. The sleep follows each
                        // request, so the first one is sent right after the listener appears.
                        if(null != listener) {
                            requestTask = new RequestTask(PersonMyOrderSeverService.this,null);
                            Map<String, String> params = new HashMap<>();
                            params.put("applyId", applyId);
                            requestTask.setCallback(PersonMyOrderSeverService.this);
                            requestTask.setRequestMethod(2);
                            requestTask.setShowLoading(true);
                            requestTask.execute(CarEasyApiConstants.applyDetailUrl, params);
                            sleep(5 * 1000);
                        }
                    }
                } catch (Exception e) {
                    // An exception or an interrupt ends the loop permanently, since the try wraps
                    // the whole while.
                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops at the next loop check, after any sleep in progress.
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
    public class LocalBinder extends Binder{
        public void setApplyId(String id){
            applyId = id;
        }
        public PersonMyOrderSeverService getService(){
            return PersonMyOrderSeverService.this;
        }

    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        if (result != null) {
            String resultStatus = (String) result.get("result");
            // Only replies with result "success" are processed.
            if(!TextUtils.isEmpty(resultStatus) && "success".equals(resultStatus)){

                String model = (String) result.get("model");
                // Empty and "{}" models are skipped.
                if (!TextUtils.isEmpty(model) && !"{}".equals(model)) {
                    try {
                        // Walks model into postionList and order, then order into orderCarList.
                        // The key "postionList" must match the response spelling. Any missing key
                        // throws on toString, the catch swallows it, and the listener is not
                        // called for that reply.
                        Map<String,Object> modelMap = JsonUtils.parseMap(result.get("model").toString());
                        String postionList = modelMap.get("postionList").toString();
                        Map orderMap = JsonUtils.parseMap(modelMap.get("order").toString());
                        String orderCarList = orderMap.get("orderCarList").toString();
                        List<PersonMyOrderBean.OrderCarListBean> orderCarListBeans = (List<PersonMyOrderBean.OrderCarListBean>)
                                JsonUtils.parseList(orderCarList,new TypeToken<List<PersonMyOrderBean.OrderCarListBean>>(){});

                        List<PersonCarPositionBean> positionBeans = (List<PersonCarPositionBean>)
                                JsonUtils.parseList(postionList,new TypeToken<List<PersonCarPositionBean>>(){});
                            // Both lists are delivered in one call.
                            listener.onOrderTrack( positionBeans,orderCarListBeans);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public void setListener(OrderTrackListener listener) {
        this.listener = listener;
    }
    public interface OrderTrackListener{
        void onOrderTrack(List<PersonCarPositionBean> positionBeans, List<PersonMyOrderBean.OrderCarListBean> orderCarListBeanList);
    }


}
