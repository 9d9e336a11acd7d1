/*
 * Holds one car model's name, car count, dispatched count and dispatch rate, all as Strings with
 * one-line getters and setters.
 */
package com.obvoto.careasy.vehiclestatistics.bean;

/** Dispatch figures of one car model (carStatsInfoList). */
public class CarModelBean {
    private String typeName;
    /**
     * The counts and the rate are text, so a reader must parse them before any arithmetic. Each is
     * null until set.
     */
    private String carsCount;
    private String outCarNum;
    private String outCarRate;

    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getCarsCount() { return carsCount; }
    public void setCarsCount(String carsCount) { this.carsCount = carsCount; }
    public String getOutCarNum() { return outCarNum; }
    public void setOutCarNum(String outCarNum) { this.outCarNum = outCarNum; }
    public String getOutCarRate() { return outCarRate; }
    public void setOutCarRate(String outCarRate) { this.outCarRate = outCarRate; }
}
