/*
 * Serializable holder of one station's name, id, company and address plus an organ id. All are
 * strings, read and written directly with no checks. It has the same five fields as
 * RefuelingMyOrderBean.manageOilOrganDTO, yet the two types are unrelated, so code converting
 * between them must copy each field.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * StationBean
 */
public class StationBean implements Serializable {

    private String oilOrganName;
    private String oilOrganId;
    private String oilCompany;
    private String oilOrganAddress;
    /**
     * organId and oilOrganId are separate values, and nothing here relates one to the other.
     */
    private String organId;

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

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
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
}
