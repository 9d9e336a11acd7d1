/*
 * Holds three car counts as Strings with one-line getters and setters.
 */
package com.obvoto.careasy.vehiclestatistics.bean;

/** The organisation's dispatched, idle and total car counts. */
public class DispatchDataBean {
    /**
     * The counts are not checked against each other here, so dispatched plus idle need not equal
     * total.
     */
    private String outCarNum;
    private String leftCarNum;
    private String totalCarNum;

    public String getOutCarNum() { return outCarNum; }
    public void setOutCarNum(String outCarNum) { this.outCarNum = outCarNum; }
    public String getLeftCarNum() { return leftCarNum; }
    public void setLeftCarNum(String leftCarNum) { this.leftCarNum = leftCarNum; }
    public String getTotalCarNum() { return totalCarNum; }
    public void setTotalCarNum(String totalCarNum) { this.totalCarNum = totalCarNum; }
}
