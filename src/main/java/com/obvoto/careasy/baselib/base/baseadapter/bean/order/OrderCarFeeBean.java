/*
 * Serializable record of one fee line on an order. It holds the order number, amount, description,
 * invoice count and two configuration ids. All values are text and are stored without checks.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean.order;

import java.io.Serializable;

/**
 * One fee item of an order car.
 */
public class OrderCarFeeBean implements Serializable {
    private String orderSn;
    /**
     * The amount is a String. Adding fees together needs parsing, and a null or non-numeric value
     * is not guarded here.
     */
    private String fee;
    private String feeDesc;
    /**
     * The invoice count is also text and is not checked against the fee.
     */
    private String invoiceNum;
    /**
     * Both ids are kept as given and are not resolved here.
     */
    private String itemFeeDiyId;
    private String driverReimbursementCnfId;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getItemFeeDiyId() {
        return itemFeeDiyId;
    }

    public void setItemFeeDiyId(String itemFeeDiyId) {
        this.itemFeeDiyId = itemFeeDiyId;
    }

    public String getDriverReimbursementCnfId() {
        return driverReimbursementCnfId;
    }

    public void setDriverReimbursementCnfId(String driverReimbursementCnfId) {
        this.driverReimbursementCnfId = driverReimbursementCnfId;
    }
}
