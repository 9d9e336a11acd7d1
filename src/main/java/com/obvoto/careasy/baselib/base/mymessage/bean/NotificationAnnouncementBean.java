/*
 * Holds one notice as five plain strings, each null until set, with no checks or conversion.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One notice or bulletin of the notice list.
 */
public class NotificationAnnouncementBean {
    private String infoFromId;
    private String title;
    private String contentString;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String publishTime;
    /**
     * A string, not a boolean, so readers compare its text; its possible values are not fixed by
     * this class.
     */
    private String isRead;

    public String getInfoFromId() {
        return infoFromId;
    }

    public void setInfoFromId(String infoFromId) {
        this.infoFromId = infoFromId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
