/*
 * Read-only record of a past address: its text, city, detail address and string latitude and
 * longitude, filled only by reflection since it has no setters.
 */
package com.obvoto.careasy.baselib.base.address.bean;

public class TBHistoryAddressBean {

    private String address;
    private String city;
    private String detailAddress;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
