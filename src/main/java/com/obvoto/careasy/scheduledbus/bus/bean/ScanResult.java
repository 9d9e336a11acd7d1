package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class ScanResult {
    private String message;
    private String result;


    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
