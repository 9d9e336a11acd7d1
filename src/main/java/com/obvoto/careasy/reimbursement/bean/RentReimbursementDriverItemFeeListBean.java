package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentReimbursementDriverItemFeeListBean implements Serializable {
    private String confType;
    private String cnfDesc;
    private String orderCarReimbursementFee;
    private String orderCarFeeInvoiceNum;

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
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

}
