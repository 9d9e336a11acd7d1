/*
 * Plain data holder for one version message: five string fields with getters and setters and no
 * checks, so any field stays null until it is set. publishTime is kept as a raw string and nothing
 * here parses or formats it.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/** One app-version message of the version list (appMsgList). */
public class VersionBean {
    private String id;
    private String title;
    private String publishTime;
    private String intro;
    private String cover;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
}
