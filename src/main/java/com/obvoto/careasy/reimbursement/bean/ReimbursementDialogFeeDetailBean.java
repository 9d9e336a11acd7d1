package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class ReimbursementDialogFeeDetailBean implements Serializable {
    private String driverItemFeeList;
    private String orderSn;
    private String reimbursementCarId;
    private String orderCarId;

    public String getDriverItemFeeList() {
        return driverItemFeeList;
    }

    public void setDriverItemFeeList(String driverItemFeeList) {
        this.driverItemFeeList = driverItemFeeList;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getReimbursementCarId() {
        return reimbursementCarId;
    }

    public void setReimbursementCarId(String reimbursementCarId) {
        this.reimbursementCarId = reimbursementCarId;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

}
