/*
 * Carries a message's id, title, content and creation date as strings, plus a tick flag; every
 * field has a plain getter and setter and none is validated.
 */
package com.obvoto.careasy.baselib.base.actualtime.bean;

/**
 * One message of the user's message list, and whether it is ticked in the list's edit mode.
 */
public class MyMessageBean {
    private String id;
    private String title;
    private String content;
    private String dateCreated;
    /**
     * Starts false, so each new message is unticked until setIsChecked changes it; the accessors
     * are isChecked and setIsChecked.
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
