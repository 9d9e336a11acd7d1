/*
 * Plain holder of one help article's id and title, filled through its setters and read through its
 * getters, with nothing checked or defaulted.
 */
package com.obvoto.careasy.baselib.base.helpcenter.bean;

/**
 * One help article of the help centre list.
 */
public class HelpCenterMainBean {
    private String id;
    private String title;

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
}
