/*
 * Polls a vehicle position endpoint on a background thread and passes each parsed reply to a
 * registered InfoCallback. A client binds, gets the service through the binder's getService, calls
 * setCallback, and then calls startPolling with a plate string. Requests go out only while a
 * callback is set. The running flag is shared with the polling thread: onCreate raises it and
 * onDestroy lowers it, and the loop ends when it turns false or when an exception escapes. Each
 * reply reaches onResult, which parses the nested JSON counts and the position list, caches the
 * first position's fields, and forwards the list with three counts.
 */
package com.obvoto.careasy.personalcar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.constant.TrackUrls;
import com.obvoto.careasy.personalcar.bean.PersonalCarPositionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPersonalCarInfoService extends Service implements RequestTask.RequestCallback{

    /**
     * A fresh RequestTask replaces this on every polling round, so only the latest one is held.
     */
    private RequestTask requestTask;
    /**
     * Volatile because the lifecycle thread writes it and the polling thread reads it; without it
     * the loop might never see the false set in onDestroy.
     */
    private volatile boolean running = false;
    private PointBean point = null;
    /**
     * Each reply's parsed list replaces this, and the callback receives that same list.
     */
    private List<PersonalCarPositionBean> positions = new ArrayList<>();
    /**
     * These fields cache the first position of the latest reply whose first entry has a plate; a
     * reply without one leaves the earlier values in place.
     */
    private String time;//Gps时间
    private String longitude;//经度
    private String latitude;//纬度
    private String direction;//方向（角度）
    private String carNo;//车辆牌照号
    private String status;//当前状态
    private String speed;//实时速度
    private String location;//位置信息
    private String carSign;//车辆标志
    private String gpsList;//Gps列表
    /**
     * The polling loop sends nothing while this is null, and onResult calls it without checking
     * for null.
     */
    private InfoCallback callback = null;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder reaches the same service fields, so they
        // share one callback and one running flag.
        return new InfoLocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling thread is not interrupted, so it leaves its loop only after its current
        // five-second sleep ends.
        running = false;
    }

    public class InfoLocalBinder extends Binder {

        /**
         * Each call starts another independent thread, so two calls give two loops polling side by
         * side.
         */
        public void startPolling(final String carNo){
            Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        while (running) {
                            if (callback != null) {
                                // The request sends the plate under the key carNoStr, and the
                                // reply arrives in this service's onResult.
                                requestTask = new RequestTask(GetPersonalCarInfoService.this, null);
                                Map<String, String> requestData = new HashMap<>();
                                requestData.put("carNoStr", carNo);
                                requestTask.setCallback(GetPersonalCarInfoService.this);
                                requestTask.setRequestMode(2);
                                requestTask.setSilent(true);
                                requestTask.execute(TrackUrls.positionTimerUrl, requestData);

                                // Limits polling to one request per five seconds; an interrupt
                                // here throws, and the outer catch ends the thread.
                                sleep(5000);

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }

        /**
         * Lets the bound client reach setCallback on the same instance that the polling thread
         * reads.
         */
        public GetPersonalCarInfoService getService(){
            return GetPersonalCarInfoService.this;
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        try{
            // A missing result key throws here, and the catch below turns that into an error
            // toast.
            if (result != null && result.get("result").equals("success")){
                String model = (String) result.get("model");

                if (!TextUtils.isEmpty(model)) {

                    Map<String, Object> modelMap = JsonUtils.jsonToMap(model);

                    String carNum = (String) modelMap.get("carNum");//车辆状态数
                    // carNum holds JSON as a string, so it is parsed a second time to reach the
                    // three counts, which stay strings.
                    Map<String, Object> stateMap = JsonUtils.jsonToMap(carNum);
                    String numStill = (String) stateMap.get("stillNum");//停止数
                    String numAbnormal = (String) stateMap.get("exceptionNum");//异常数
                    String numMoving = (String) stateMap.get("runningNum");//运行中数

                    String str = (String) modelMap.get("position");//当前位置
                    positions = JsonUtils.fromJson(str
                            , new TypeToken<List<PersonalCarPositionBean>>() {});
                    // Only the first entry is cached, and only when its plate is non-empty; an
                    // empty list makes get(0) throw into the catch below.
                    if (positions != null && !JsonUtils.isEmpty(positions.get(0).getCarno())) {
                        PersonalCarPositionBean bean = positions.get(0);
                        time = bean.getTime();//Gps时间
                        longitude = bean.getLongitude();//经度
                        latitude = bean.getLatitude();//纬度
                        direction = bean.getDirection();//方向（角度）
                        carNo = bean.getCarno();//车辆牌照号
                        status = bean.getStatus();//当前状态
                        speed = bean.getSpeed();//实时速度
                        location = bean.getLocation();//位置信息
                        carSign = bean.getCarsign();//车辆标志
                        gpsList = bean.getGpslist();//Gps列表
                    }

                    point = new PointBean();
                    point.setTime(time);
                    point.setLongitude(longitude);
                    point.setLatitude(latitude);
                    point.setDirection(direction);
                    point.setCarno(carNo);
                    point.setStatus(status);
                    point.setSpeed(speed);
                    point.setLocation(location);
                    point.setCarsign(carSign);
                    point.setGpslist(gpsList);

                    // The counts are passed in the order running, still, exception, which differs
                    // from the order they were read in.
                    callback.onInfoUpdate(positions, numMoving, numStill, numAbnormal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure shows the generic system error toast, because this runs with the
            // service as context.
            CommonUtils.showToast(this, getString(R.string.system_error));
        }
    }

    /*********车辆信息更新回调*********/
    public interface InfoCallback{
        void onInfoUpdate(List<PersonalCarPositionBean> positions, String numMoving, String numStill, String numAbnormal);
    }

    /**
     * The polling thread reads the value set here on its next round.
     */
    public void setCallback(InfoCallback cd){
        callback = cd;
    }

}
