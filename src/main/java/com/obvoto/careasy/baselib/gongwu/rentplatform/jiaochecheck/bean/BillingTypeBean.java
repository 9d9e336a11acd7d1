/*
 * Holds one billing standard as three strings: an id, a display name and a price type. Each field
 * has a plain getter and setter pair with no checks, so any value, including null, is kept exactly
 * as given.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

public class BillingTypeBean {
    private String billStandardId;
    private String billStandardName;
    private String billStandardPriceType;

    public String getBillStandardId() {
        return billStandardId;
    }

    public void setBillStandardId(String billStandardId) {
        this.billStandardId = billStandardId;
    }

    public String getBillStandardName() {
        return billStandardName;
    }

    public void setBillStandardName(String billStandardName) {
        this.billStandardName = billStandardName;
    }

    public String getBillStandardPriceType() {
        return billStandardPriceType;
    }

    public void setBillStandardPriceType(String billStandardPriceType) {
        this.billStandardPriceType = billStandardPriceType;
    }
}
