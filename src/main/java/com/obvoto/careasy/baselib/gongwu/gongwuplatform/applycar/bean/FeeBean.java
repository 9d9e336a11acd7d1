/*
 * Describes one fee line: content, description, name, a show marker and a fee amount. Only the
 * content can be set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class FeeBean {

    private String content;
    private String desc;
    private String name;
    /**
     * This marker is a string, not a boolean, so readers must compare its text.
     */
    private String isShow;
    private String fee;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getFee() {
        return fee;
    }
}
