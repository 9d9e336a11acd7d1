/*
 * Holds five strings for one station record (name, id, address, organId and oilCompany); it is the
 * type of RefuelingMyOrderBean.manageOilOrganDTO.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * StationBean
 */
public class StationBean implements Serializable {

    private String oilOrganName;
    /**
     * oilOrganId and organId are separate fields; nothing here says or checks whether they hold
     * the same id.
     */
    private String oilOrganId;
    private String oilOrganAddress;
    private String organId;
    /**
     * Independent of RefuelingMyOrderBean.oilCompany; nothing copies one to the other.
     */
    private String oilCompany;

    public String getOilOrganName() {
        return oilOrganName;
    }

    public void setOilOrganName(String oilOrganName) {
        this.oilOrganName = oilOrganName;
    }

    public String getOilOrganId() {
        return oilOrganId;
    }

    public void setOilOrganId(String oilOrganId) {
        this.oilOrganId = oilOrganId;
    }

    public String getOilOrganAddress() {
        return oilOrganAddress;
    }

    public void setOilOrganAddress(String oilOrganAddress) {
        this.oilOrganAddress = oilOrganAddress;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
    }
}
