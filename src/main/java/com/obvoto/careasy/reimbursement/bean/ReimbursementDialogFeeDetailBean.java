/*
 * Holds the fee lines of one order car: the order serial, reimbursementCarId, orderCarId and a
 * list of DriverItemFeeListBean, each carrying one fee as text. FeeDetailDialog shows a list of
 * these through FeeDetailAdapter in a dialog titled with the fee item's name.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class ReimbursementDialogFeeDetailBean implements Serializable {
    private List<DriverItemFeeListBean> driverItemFeeList;
    private String orderSn;
    private String reimbursementCarId;
    private String orderCarId;

    public List<DriverItemFeeListBean> getDriverItemFeeList() {
        return driverItemFeeList;
    }

    public void setDriverItemFeeList(List<DriverItemFeeListBean> driverItemFeeList) {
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

    /**
     * Serializable too, since serializing the outer bean writes every list element; a
     * non-serializable element would make it throw NotSerializableException.
     */
    public static class DriverItemFeeListBean implements Serializable {
        private String fee;

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

    }

}
