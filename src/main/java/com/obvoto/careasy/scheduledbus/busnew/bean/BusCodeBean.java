package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusCodeBean {
    private String qrCode;


    public String getQrCode() {
        return qrCode;
    }
}
