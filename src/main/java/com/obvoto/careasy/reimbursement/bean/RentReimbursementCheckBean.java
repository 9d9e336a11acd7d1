package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentReimbursementCheckBean implements Serializable {
    private String reimburseStartTime;
    private String reimburseEndTime;
    private String driverUserRealName;
    private String applyId;
    private String applySn;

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

}
