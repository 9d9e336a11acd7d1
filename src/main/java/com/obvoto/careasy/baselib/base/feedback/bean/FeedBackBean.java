package com.obvoto.careasy.baselib.base.feedback.bean;

/**
 * One feedback the user sent: its text and when it was sent.
 */
public class FeedBackBean {
    private String content;
    private String dateCreated;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
