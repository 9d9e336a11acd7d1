/*
 * Holds one displayed fee line of an order car: config id, description, fee, order car id and
 * order serial, all as text. It has the same shape as RentConfingBean, but with feeDesc in place
 * of cnfDesc and no invoice number.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentShowFeeBean implements Serializable {
    private String driverReimbursementCnfId;
    private String feeDesc;
    /**
     * Decimal as text; FeeCalculator.calculate(fee, "1", 2) gives "0.00" when it is empty.
     */
    private String fee;
    private String orderCarId;
    private String orderSn;

    public String getDriverReimbursementCnfId() {
        return driverReimbursementCnfId;
    }

    public void setDriverReimbursementCnfId(String driverReimbursementCnfId) {
        this.driverReimbursementCnfId = driverReimbursementCnfId;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

}
