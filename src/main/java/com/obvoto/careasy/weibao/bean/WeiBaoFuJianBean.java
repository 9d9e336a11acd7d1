/*
 * Serializable holder of one url string, null until set and never format-checked.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoFuJianBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
