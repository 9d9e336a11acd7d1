package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One image of a service page's slider.
 */
public class DotBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
