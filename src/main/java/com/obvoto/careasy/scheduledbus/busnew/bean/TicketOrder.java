/*
 * Represents a ticket order built in code: buyer name, phone and organisation, bus operator
 * organisation, total fee, and a list of SaleOrder items. TicketPayManager serializes the whole
 * object to JSON for the order request. authId is the only value it reads back, and it also sends
 * that as its own parameter.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class TicketOrder {
    private String busOrganId;
    private String busOrganName;
    private String authId;
    private List<SaleOrder> saleOrderList;
    private String totalFee;
    private String userOrganId;
    private String userOrganName;
    private String userPhone;
    private String userRealName;


    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * Stores the list reference, so items added to it afterwards are still serialized.
     */
    public void setSaleOrderList(List<SaleOrder> saleOrderList) {
        this.saleOrderList = saleOrderList;
    }

    /**
     * A string; nothing here checks it against the items' fares.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setUserOrganId(String userOrganId) {
        this.userOrganId = userOrganId;
    }

    public void setUserOrganName(String userOrganName) {
        this.userOrganName = userOrganName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public void setBusOrganId(String busOrganId) {
        this.busOrganId = busOrganId;
    }

    public void setBusOrganName(String busOrganName) {
        this.busOrganName = busOrganName;
    }

    public String getAuthId() {
        return authId;
    }
}
