package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One banner image of the home screen.
 */
public class BannerBean {
    private String url;

    public BannerBean() {
    }

    public BannerBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
