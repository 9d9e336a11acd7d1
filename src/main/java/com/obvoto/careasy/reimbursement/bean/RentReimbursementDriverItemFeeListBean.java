/*
 * Holds one fee line of an order car: its fee type as a nested ConfTypeBean, plus a description,
 * the reimbursed fee and an invoice number, the last three as text.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentReimbursementDriverItemFeeListBean implements Serializable {
    private ConfTypeBean confType;
    private String cnfDesc;
    /**
     * Decimal as text, not parsed here.
     */
    private String orderCarReimbursementFee;
    private String orderCarFeeInvoiceNum;

    public ConfTypeBean getConfType() {
        return confType;
    }

    public void setConfType(ConfTypeBean confType) {
        this.confType = confType;
    }

    public String getCnfDesc() {
        return cnfDesc;
    }

    public void setCnfDesc(String cnfDesc) {
        this.cnfDesc = cnfDesc;
    }

    public String getOrderCarReimbursementFee() {
        return orderCarReimbursementFee;
    }

    public void setOrderCarReimbursementFee(String orderCarReimbursementFee) {
        this.orderCarReimbursementFee = orderCarReimbursementFee;
    }

    public String getOrderCarFeeInvoiceNum() {
        return orderCarFeeInvoiceNum;
    }

    public void setOrderCarFeeInvoiceNum(String orderCarFeeInvoiceNum) {
        this.orderCarFeeInvoiceNum = orderCarFeeInvoiceNum;
    }

    /**
     * Serializable because serializing the line writes this nested object too; null until
     * setConfType is called, so getConfType().getName() needs a check.
     */
    public static class ConfTypeBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
