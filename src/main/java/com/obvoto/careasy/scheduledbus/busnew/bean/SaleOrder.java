/*
 * Represents one line item of a ticket order: line, fare, expected ride time, cycle ids, pay type,
 * and the rider's user and organisation ids. It has only setters: it is built in code, then
 * serialized to JSON inside TicketOrder's saleOrderList when the order is paid.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SaleOrder {
    private String fares;
    private String lineBaseId;
    private String authId;
    private String expectRiderTime;
    /**
     * All chosen cycle ids travel in this one string, in whatever form the caller builds.
     */
    private String lineCirculIdStr;
    private String payType;
    private String userId;
    private String userName;
    private String userOrganId;


    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setExpectRiderTime(String expectRiderTime) {
        this.expectRiderTime = expectRiderTime;
    }

    public void setLineCirculIdStr(String lineCirculIdStr) {
        this.lineCirculIdStr = lineCirculIdStr;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserOrganId(String userOrganId) {
        this.userOrganId = userOrganId;
    }

    public void setFares(String fares) {
        this.fares = fares;
    }

    public void setLineBaseId(String lineBaseId) {
        this.lineBaseId = lineBaseId;
    }
}
