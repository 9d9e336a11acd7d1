package com.obvoto.careasy.baselib.library.imageselector.bean;

/**
 * A picture of the server's picture list (e.g. the pictures of a car model).
 */
public class ImageSelectedBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
