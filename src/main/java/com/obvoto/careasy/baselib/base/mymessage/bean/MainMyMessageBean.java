/*
 * Holds the fields of one message-centre row as plain strings, with no checks or conversion. Each
 * getter returns what its setter last stored, or null before that.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One row of the message centre: the latest message of a category.
 */
public class MainMyMessageBean {
    private String category;
    private String categoryTitle;
    /**
     * Held as a string; nothing here says whether it names a resource or a link.
     */
    private String categoryIcon;
    /**
     * deploySign, parentId and the two id fields at the end are kept as given. Nothing here ties
     * one to another or checks their form.
     */
    private String deploySign;
    private String parentId;
    /**
     * latestMsg and latestDateCreated are independent strings. The date is not parsed here, so its
     * format and any ordering are left to the reader.
     */
    private String latestMsg;
    private String latestDateCreated;
    private String appMsgInfoId;
    private String appVersionHelpBaseId;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(String latestMsg) {
        this.latestMsg = latestMsg;
    }

    public String getLatestDateCreated() {
        return latestDateCreated;
    }

    public void setLatestDateCreated(String latestDateCreated) {
        this.latestDateCreated = latestDateCreated;
    }

    public String getAppMsgInfoId() {
        return appMsgInfoId;
    }

    public void setAppMsgInfoId(String appMsgInfoId) {
        this.appMsgInfoId = appMsgInfoId;
    }

    public String getAppVersionHelpBaseId() {
        return appVersionHelpBaseId;
    }

    public void setAppVersionHelpBaseId(String appVersionHelpBaseId) {
        this.appVersionHelpBaseId = appVersionHelpBaseId;
    }
}
