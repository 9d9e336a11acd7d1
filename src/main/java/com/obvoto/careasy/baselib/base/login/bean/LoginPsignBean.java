/*
 * Plain data holder with a deprecated deploySign string and a url string, each read and written
 * through its own getter and setter.
 */
package com.obvoto.careasy.baselib.base.login.bean;

public class LoginPsignBean {
    @Deprecated
    private String deploySign;

    private String url;

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
