/*
 * Holds one fee line as three texts: description, fee and invoice number, each with a plain getter
 * and setter and no checks.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentReimbursementRelevanceBean implements Serializable {
    private String cnfDesc;
    /**
     * Decimal as text, read by FeeCalculator as 0 when empty or unreadable.
     */
    private String fee;
    private String invoiceNum;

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

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

}
