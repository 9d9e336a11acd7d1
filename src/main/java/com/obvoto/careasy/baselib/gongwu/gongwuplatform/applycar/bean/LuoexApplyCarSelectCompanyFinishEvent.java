/*
 * Carries a chosen service organ's id and name together with two boolean flags. Every field has
 * both a getter and a setter.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class LuoexApplyCarSelectCompanyFinishEvent {

    /**
     * Both flags start false, so an event that only has the organ set reports neither flag.
     */
    private boolean air;
    private boolean serviceCenter;
    /**
     * The id and name are set separately. Nothing here checks that they belong together.
     */
    private String serviceOrganId;
    private String serviceOrganName;

    public boolean isAir() {
        return air;
    }

    public void setAir(boolean air) {
        this.air = air;
    }

    public boolean isServiceCenter() {
        return serviceCenter;
    }

    public void setServiceCenter(boolean serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public String getServiceOrganName() {
        return serviceOrganName;
    }

    public void setServiceOrganId(String serviceOrganId) {
        this.serviceOrganId = serviceOrganId;
    }

    public void setServiceOrganName(String serviceOrganName) {
        this.serviceOrganName = serviceOrganName;
    }
}
