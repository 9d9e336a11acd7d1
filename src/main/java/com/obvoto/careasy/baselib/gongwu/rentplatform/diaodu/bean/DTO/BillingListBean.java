/*
 * Holds one billing option as three strings that can only be read: with no setters and no
 * constructor, instance fields stay null unless filled reflectively or by deserialization.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class BillingListBean implements Serializable {

    private String billingId;
    private String billPriceType;
    private String billingName;

    public String getBillingId() {
        return billingId;
    }

    public String getBillPriceType() {
        return billPriceType;
    }

    public String getBillingName() {
        return billingName;
    }
}
