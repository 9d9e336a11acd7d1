/*
 * Holds one entry of a bus-line list: title, content outline, publish time and a source id. It has
 * no setters, so every value comes from deserialization and reads back as the raw string.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusLineListBean {
    private String classLineInfoFromId;
    private String contentOutline;
    private String publishTime;
    private String title;


    public String getClassLineInfoFromId() {
        return classLineInfoFromId;
    }

    public String getContentOutline() {
        return contentOutline;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }
}
