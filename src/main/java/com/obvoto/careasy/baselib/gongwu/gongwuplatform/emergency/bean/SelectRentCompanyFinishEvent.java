package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean;

import java.io.Serializable;

/**
 * Carries the chosen company's id and name from RentCompanyActivity to EventBus subscribers. It is
 * posted just before that activity finishes.
 */
public class SelectRentCompanyFinishEvent implements Serializable{
    private String serviceOrganId; //租赁公司ID
    private String serviceOrganName;  //租赁公司名称

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public void setServiceOrganId(String serviceOrganId) {
        this.serviceOrganId = serviceOrganId;
    }

    public String getServiceOrganName() {
        return serviceOrganName;
    }

    public void setServiceOrganName(String serviceOrganName) {
        this.serviceOrganName = serviceOrganName;
    }
}
