package com.obvoto.careasy.baselib.base.maintab.common.bean;

/**
 * Posted with the maintenance counts (to check, to accept, to bid) for the workbench badges.
 */
public class MainMyCarCountEvent {
    private String checkCount;
    private String acceptCount;
    private String bidCount;

    public String getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

    public String getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(String acceptCount) {
        this.acceptCount = acceptCount;
    }

    public String getBidCount() {
        return bidCount;
    }

    public void setBidCount(String bidCount) {
        this.bidCount = bidCount;
    }
}
