/*
 * Holds one attachment as name, url and module plus a grouping pair, all plain strings with
 * getters and setters.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** An attachment of a rent order (attachmentList); topName/topId group it as apply, check or other attachment. */
public class RentAttachmentBean implements Serializable {

    private String name;
    private String url;
    private String module;
    /**
     * topName and topId are set separately, and nothing here keeps them in step, so a bean may
     * carry one without the other.
     */
    private String topName;
    private String topId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }
}
