/*
 * Holds one rental reimbursement application as a row of text fields. These are the reimbursement
 * time span, the driver's id and real name, applyId and applySn, a flow status name, the total
 * fee, a creation time and a note. Every field is a String with a plain getter and setter, so
 * dates and money stay unparsed.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentReimbursementCheckBean implements Serializable {
    /**
     * Start and end are separate texts; nothing here checks that the start comes first.
     */
    private String reimburseStartTime;
    private String reimburseEndTime;
    private String driverUserRealName;
    private String applyId;
    private String applySn;
    private String flowStatusName;
    /**
     * Money as text; FeeCalculator reads null, empty or unreadable text as 0, so add("12.5", "x")
     * gives "12.5".
     */
    private String totalFee;
    private String dateCreated;
    private String note;
    /**
     * Set independently of driverUserRealName; nothing keeps the two in step.
     */
    private String driverUserId;

    public String getReimburseStartTime() {
        return reimburseStartTime;
    }

    public void setReimburseStartTime(String reimburseStartTime) {
        this.reimburseStartTime = reimburseStartTime;
    }

    public String getReimburseEndTime() {
        return reimburseEndTime;
    }

    public void setReimburseEndTime(String reimburseEndTime) {
        this.reimburseEndTime = reimburseEndTime;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getFlowStatusName() {
        return flowStatusName;
    }

    public void setFlowStatusName(String flowStatusName) {
        this.flowStatusName = flowStatusName;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

}
