/*
 * Mutable holder of one city row for a chooser: id, name, district and index tag, all as text,
 * each null until set. It does not implement Serializable.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * A city of the city chooser, with its index letter (tag).
 */
public class LocalCityBean {
    private String cityId;
    private String cityName;
    private String district;
    /**
     * The tag is not derived from cityName. It exists only if setTag is called, so grouping rows
     * by letter depends on the caller filling it.
     */
    private String tag;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
