/*
 * Holds one car's number, image address, dispatch count and dispatch rate as Strings with one-line
 * accessors.
 */
package com.obvoto.careasy.vehiclestatistics.bean;

/** Dispatch figures of one car (carStatsInfoList). */
public class DispatchCarBean {
    private String carNo;
    private String imgUrl;
    /**
     * outCarCount and outCarRate are text, not numbers. Nothing here converts or checks them.
     */
    private String outCarCount;
    private String outCarRate;

    public String getCarNo() { return carNo; }
    public void setCarNo(String carNo) { this.carNo = carNo; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getOutCarCount() { return outCarCount; }
    public void setOutCarCount(String outCarCount) { this.outCarCount = outCarCount; }
    public String getOutCarRate() { return outCarRate; }
    public void setOutCarRate(String outCarRate) { this.outCarRate = outCarRate; }
}
