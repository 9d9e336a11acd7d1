/*
 * Serializable record of one fee entry: total amount, receipt count, item id, fee name, and the
 * order car id and order number it belongs to. All are strings with plain getters and setters and
 * no checks.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class FeeBean implements Serializable {
    /**
     * The amount is kept as text with no numeric check, so any string, null included, can be
     * stored.
     */
    private String totFee;
    private String invoiceNum;
    private String itemFeeDiyId;
    private String feeName;
    private String orderCarId;
    private String orderSn;

    public String getTotFee() {
        return totFee;
    }

    public void setTotFee(String totFee) {
        this.totFee = totFee;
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

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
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
