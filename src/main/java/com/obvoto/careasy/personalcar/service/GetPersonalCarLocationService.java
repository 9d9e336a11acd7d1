/*
 * Receives successive vehicle location replies in onResult and forwards each one, with running
 * totals, to a LocationCallback that a client registers through the bound binder. The idle and
 * active car counts from each successful reply are added to fields that last across replies, so
 * the totals keep growing until the service is destroyed. Each reply rebuilds the location list,
 * but the status list keeps its earlier contents when a reply carries none. onDestroy lowers the
 * running flag and cancels the held request task if there is one.
 */
package com.obvoto.careasy.personalcar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetPersonalCarLocationService extends Service implements RequestTask.RequestCallback{

    private String pageSize = "500";
    private RequestTask requestTask;
    private boolean running = false;
    private List<CarLocationBean> locations = new ArrayList<>();
    /**
     * Sum of noTaskCarSize plus taskCarSize over every successful reply. Example: replies of 3 and
     * 2, then 4 and 1, leave noTaskCount at 7, taskCount at 3 and carTotal at 10.
     */
    private int carTotal = 0;
    private int noTaskCount = 0;
    private int taskCount = 0;
    /**
     * Replaced only when a reply has a non-empty carList; otherwise the previous list is sent
     * again.
     */
    private List<CarStatusListBean> statusList = new ArrayList<>();
    private LocationCallback callback = null;
    /**
     * Set only when the accumulated total is still below the server's total.
     */
    private int displayedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder only stores the callback; every binder writes the same service field.
        return new LocationLocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if(requestTask != null){
            // cancel(true) also asks the task to interrupt its worker if it is running.
            requestTask.cancel(true);
        }
    }

    public class LocationLocalBinder extends Binder{
        public void setLocationCallback(LocationCallback locationCallback){
            callback = locationCallback;
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        try{
            if(result != null) {
                // Cleared before parsing, so a reply without positions hands the callback an empty
                // list. It also empties the list that the previous callback received, if that was
                // this same object.
                locations.clear();
                String status = (String) result.get("result");//状态
                String message = (String) result.get("message");//提示信息
                String object = (String) result.get("model");//对象
                if(!JsonUtils.isEmpty(status)){
                    if ("success".equals(status)) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(object);
                        String noTask = (String) modelMap.get("noTaskCarSize");//未出车
                        String hasTask = (String)modelMap.get("taskCarSize");//已出车
                        String position = (String) modelMap.get("position");//位置信息
                        String carNum = (String) modelMap.get("total");//车辆总数
                        String carList = (String) modelMap.get("carList");//车辆状态信息集合

                        // Integer.valueOf throws on a missing or non-numeric count, and the catch
                        // swallows it. If only taskCarSize is bad, noTaskCount has already grown
                        // by then.
                        noTaskCount = noTaskCount + Integer.valueOf(noTask);
                        taskCount = taskCount + Integer.valueOf(hasTask);
                        carTotal = carTotal + Integer.valueOf(noTask) + Integer.valueOf(hasTask);

                        if(!JsonUtils.isEmpty(position)) {
                            locations  = JsonUtils.fromJson(position
                                    , new TypeToken<List<CarLocationBean>>() {});
                        }
                        if(!JsonUtils.isEmpty(carList)){
                            statusList = JsonUtils.fromJson(carList
                                    , new TypeToken<List<CarStatusListBean>>() {});
                        }
                        if(callback != null){
                            // The totals are the accumulated sums turned into strings, while
                            // carNum is passed exactly as the reply gave it.
                            callback.onLocationUpdate(locations, carTotal+"", noTaskCount+"", taskCount+"", carNum+"", statusList);
                        }

                        // Parsing carNum here throws if the total is missing, after the callback
                        // has already run.
                        if(carTotal < Integer.valueOf(carNum)){
                            displayedCount = carTotal;
                        }
                    }
                }
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /*********车辆位置更新回调*********/
    public interface LocationCallback{
        void onLocationUpdate(List<CarLocationBean> locations,  String carTotal, String noTaskCount, String hasTaskCount, String carNum, List<CarStatusListBean> statusList);
    }

}
