package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class LineCycle {
    private String content;
    private String lineCirculId;


    public String getContent() {
        return content;
    }

    public String getLineCirculId() {
        return lineCirculId;
    }
}
