/*
 * Holds one configured fee entry of an order car as six String fields with plain getters and
 * setters. These are the config id and description, the fee, the order car id and order serial it
 * belongs to, and an invoice number. No field is checked or parsed here.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentConfingBean implements Serializable {
    private String driverReimbursementCnfId;
    private String cnfDesc;
    /**
     * Decimal as text; FeeCalculator reads null, empty or unreadable text as 0.
     */
    private String fee;
    private String orderCarId;
    private String orderSn;
    private String invoiceNum;

    public String getDriverReimbursementCnfId() {
        return driverReimbursementCnfId;
    }

    public void setDriverReimbursementCnfId(String driverReimbursementCnfId) {
        this.driverReimbursementCnfId = driverReimbursementCnfId;
    }

    public String getCnfDesc() {
        return cnfDesc;
    }

    public void setCnfDesc(String cnfDesc) {
        this.cnfDesc = cnfDesc;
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

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

}
