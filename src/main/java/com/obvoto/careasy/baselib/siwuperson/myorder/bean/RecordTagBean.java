/*
 * Holds eight string fields, each with a plain getter and setter and no checks, so any value,
 * including null, is stored and returned unchanged.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.bean;

/**
 * The fields have package access, so classes in this package can read or write them without the
 * accessors. A new instance starts with every field null.
 */
public class RecordTagBean {
    /**
     * Ids and dates are all kept as strings. No parsing or format check happens here.
     */
    String recordTagId;
    String recordId;
    String dateCreated;
    String lastUpdated;
    String organId;
    String orderId;
    String orderCarId;
    String recordTag;

    public String getRecordTagId() {
        return recordTagId;
    }

    public void setRecordTagId(String recordTagId) {
        this.recordTagId = recordTagId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getRecordTag() {
        return recordTag;
    }

    public void setRecordTag(String recordTag) {
        this.recordTag = recordTag;
    }
}
