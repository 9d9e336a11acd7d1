/*
 * One extra field shown on a task: its description, its content, and show and required flags kept
 * as strings. Only content has a setter, so it is the only value that can be edited after parsing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class DriverTaskAddAttrsBean implements Serializable {

    private String cnfDesc;
    private String content;
    private String isShow;
    private String isRequire;

    public String getCnfDesc() {
        return cnfDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getIsRequire() {
        return isRequire;
    }
}
