package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SignInLogBean {
    private String logDate;


    public String getLogDate() {
        return logDate;
    }
}
