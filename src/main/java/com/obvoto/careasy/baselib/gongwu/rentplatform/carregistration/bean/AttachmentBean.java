package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AttachmentBean implements Serializable {

    private String url;
    private String suffixName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }
}
