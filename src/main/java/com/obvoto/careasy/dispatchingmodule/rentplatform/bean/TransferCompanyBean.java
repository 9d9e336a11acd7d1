/*
 * Holds one company an order may be handed to: its id and name, a deploySign and beiZhu text, a
 * settle-unit flag and a selection mark. It has plain getters and setters, and it is Serializable
 * so an instance can travel in a Bundle or Intent extra.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.bean;

import java.io.Serializable;

/** A partner company an order can be transferred to (organList of the partner list). */
public class TransferCompanyBean implements Serializable {

    private String organId;
    private String organName;
    private String deploySign;
    private String beiZhu;
    /**
     * Starts as the text YES, so an instance whose setter is never called reads as a settle unit.
     */
    private String isSettleUnit = "YES";
    private boolean selected;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getBeiZhu() {
        return beiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        this.beiZhu = beiZhu;
    }

    public String getIsSettleUnit() {
        return isSettleUnit;
    }

    public void setIsSettleUnit(String isSettleUnit) {
        this.isSettleUnit = isSettleUnit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
