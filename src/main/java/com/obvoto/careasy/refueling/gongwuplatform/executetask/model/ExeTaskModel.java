/*
 * Sends a task submission request through HttpRequestTask and reports the result through a
 * callback with two methods. One shared instance, made when first asked for, issues the request.
 * submitTask builds the parameter map, attaches a completion handler, then runs the request
 * against a fixed URL. The handler counts a result other than "success", or any exception while
 * reading the response, as failure. On success it reads runTaskId out of the JSON held in the
 * "model" entry.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.model;

import android.content.Context;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行任务model
 *
 */

public class ExeTaskModel {
    private static ExeTaskModel instance;
    private ExeTaskModel(){}

    public static ExeTaskModel getInstance(){
        // Made on the first call; every later call gets the same object back.
        if (instance==null){
            instance=new ExeTaskModel();
        }
        return instance;
    }

    /**
     * 提交任务信息
     * @param businessId
     * @param flowType
     * @param callback
     */
    public void submitTask(Context context, final String businessId, String flowType, final ExeTaskCallback callback) {
        //1.准备数据和回调
        //数据
        Map<String,Object> values= new HashMap<>();
        values.put("bussinessId",businessId);
        values.put("flowType",flowType);
        values.put("isNeedInterceptUrl", "YES");
        //回调
        HttpRequestTask task=new HttpRequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {

                try {
                    // A missing "result" entry throws NullPointerException on toString, and the
                    // catch below turns that into onFailure(null).
                    if (!"success".equals(result.get("result").toString())){
                        if (callback!=null)
                            callback.onFailure(null);
                    }else {
                        // The "model" entry is parsed as a JSON string, and runTaskId is cast to
                        // String. A value of another type throws ClassCastException and also ends
                        // in the catch.
                        Map<String,Object> resultMap=JsonUtils.jsonToMap(result.get("model").toString());
                        String runTaskId= (String) resultMap.get("runTaskId");
                        if (callback!=null){
                            callback.onSuccess(runTaskId);
                        }
                    }
                } catch (Exception e) {
                    // Both failure paths pass null, so callers never get a message from this
                    // class.
                    if (callback!=null)
                        callback.onFailure(null);
                }

            }
        });
        //2.执行请求
        task.execute(RefuelingUrls.checkFindDriverRunTaskUrl,values);
    }


    /**
     * 提交任务的回调
     */
    public interface ExeTaskCallback{
        void onSuccess(String taskId);
        void onFailure(String message);
    }

}
