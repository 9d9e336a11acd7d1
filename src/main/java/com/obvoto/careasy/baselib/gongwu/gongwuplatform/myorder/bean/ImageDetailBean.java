/*
 * Holds the URL of one image in either of two fields, imgUrl or attach_url.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * An image (photo, signature) attached to an application or an order.
 */
public class ImageDetailBean implements Serializable {

    private String imgUrl;
    private String attach_url;

    public ImageDetailBean() {
    }

    /**
     * Sets imgUrl only; attach_url has no setter and stays null unless it is filled some other
     * way.
     */
    public ImageDetailBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAttach_url() {
        return attach_url;
    }
}
