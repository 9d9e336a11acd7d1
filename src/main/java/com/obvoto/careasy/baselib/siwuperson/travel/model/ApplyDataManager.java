/*
 * Holds one SingleApplyDataBean per kind of car request, keyed by a fixed string, in a single
 * lazily created instance so that the models in this package share the same request data.
 * getInstance builds the map on first use and fills it through init with the passenger last given
 * to init. release empties every bean and drops both the map and the instance, so the next
 * getInstance starts over with fresh beans.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请数据统一管理单例
 */
public class ApplyDataManager {

    private static ApplyDataManager instance = null;

    private Map<String, SingleApplyDataBean> applyDataMap;

    /**
     * Static, so it outlives release and is reused when getInstance rebuilds the manager; before
     * any init call with a passenger it is null.
     */
    private static PassengerBean passenger;

    public interface NextStepCallback {
        void next();
    }

    private ApplyDataManager() {
        applyDataMap = new HashMap<>(10);
    }

    public static ApplyDataManager getInstance() {
        if (instance == null) {
            instance = new ApplyDataManager();
            instance.init(passenger);
        }
        return instance;
    }

    /**
     * Calling init again replaces all six beans with new ones, so earlier data under these keys is
     * lost.
     */
    public void init(PassengerBean p){
        passenger = p;
        applyDataMap.put("INCITY", new SingleApplyDataBean(passenger, "INCITY", "INCITY"));
        applyDataMap.put("OUTCITY", new SingleApplyDataBean(passenger, "OUTCITY", "OUTCITY"));
        applyDataMap.put("STATIONPICKUPUSECAR", new SingleApplyDataBean(passenger, "INCITY", "STATIONPICKUPUSECAR"));
        applyDataMap.put("STATIONSENDUSECAR", new SingleApplyDataBean(passenger, "INCITY", "STATIONSENDUSECAR"));
        applyDataMap.put("AIRPORTPICKUPUSECAR", new SingleApplyDataBean(passenger, "INCITY", "AIRPORTPICKUPUSECAR"));
        applyDataMap.put("AIRPORTSENDUSECAR", new SingleApplyDataBean(passenger, "INCITY", "AIRPORTSENDUSECAR"));
    }

    public SingleApplyDataBean getApplyData(String key) {
        return applyDataMap.get(key);
    }

    /**
     * Leaves applyDataMap null, so only the manager returned by the next getInstance call has a
     * usable map.
     */
    public void release(){
        for (Map.Entry<String, SingleApplyDataBean> entry : applyDataMap.entrySet()) {
            SingleApplyDataBean value = entry.getValue();
            value.clear();
            value.setPeopleCountList(null);
            value.getLisListener().clear();
        }
        applyDataMap.remove("INCITY");
        applyDataMap.remove("OUTCITY");
        applyDataMap.remove("STATIONPICKUPUSECAR");
        applyDataMap.remove("STATIONSENDUSECAR");
        applyDataMap.remove("AIRPORTPICKUPUSECAR");
        applyDataMap.remove("AIRPORTSENDUSECAR");
        applyDataMap = null;
        instance = null;
    }
}
