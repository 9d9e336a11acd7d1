/*
 * Pairs an int module number with its list of banners; both have plain accessors, the module
 * defaults to 0 and the list is null until set.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.util.List;

/**
 * The banners of one home-screen module (2 = workbench, 3 = travel).
 */
public class BannerListBean {
    private int module;
    private List<BannerBean> banners;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
