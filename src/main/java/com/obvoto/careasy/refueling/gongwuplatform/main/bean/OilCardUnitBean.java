/*
 * Serializable holder of an organName and organId pair, used as the element type of
 * RefuelingCarLastInfoModel.oilCardList; both fields start null and setters store any value
 * unchecked.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * OilCardUnitBean
 */
public class OilCardUnitBean implements Serializable {

    private String organName;
    private String organId;

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
