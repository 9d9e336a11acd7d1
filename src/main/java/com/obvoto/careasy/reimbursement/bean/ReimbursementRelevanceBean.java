/*
 * Holds one named fee linked to an application: the fee text, its name, the applyId it belongs to
 * and an itemFeeDiyId. Each is a String with a plain getter and setter.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class ReimbursementRelevanceBean implements Serializable {
    /**
     * Decimal as text, not parsed here.
     */
    private String fee;
    private String name;
    private String applyId;
    private String itemFeeDiyId;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getItemFeeDiyId() {
        return itemFeeDiyId;
    }

    public void setItemFeeDiyId(String itemFeeDiyId) {
        this.itemFeeDiyId = itemFeeDiyId;
    }

}
