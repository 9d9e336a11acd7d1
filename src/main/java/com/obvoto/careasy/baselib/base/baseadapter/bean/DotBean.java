package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One image of a service page's slider and its name.
 */
public class DotBean {
    private String imgUrl;
    private String adName;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
