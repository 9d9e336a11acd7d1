/*
 * Mutable, serializable holder of a list of address entries, up and down addresses, an int
 * species, a type string and a single place given by address, city, detail address and string
 * coordinates. Most fields have setters; type has only a getter, and the nested entries have only
 * getters, so those are filled by reflection or deserialization.
 */
package com.obvoto.careasy.baselib.base.address.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets the whole object travel as one value, for example as an Intent extra; that
 * works only because the nested entry type is serializable too.
 */
public class TBCommonAddressAndRouteBean implements Serializable {

    /**
     * Declared as List, so serialization succeeds only if the list put here is itself
     * serializable, as ArrayList is.
     */
    private List<OwnAddressListBean> ownAddressList;
    private String upAddress;
    private String downAddress;
    /**
     * Defaults to 0 until setSpecies is called.
     */
    private int species;
    private String type;
    private String address;
    private String city;
    private String detailAddress;
    private String lat;
    private String lng;

    public List<OwnAddressListBean> getOwnAddressList() {
        return ownAddressList;
    }

    public void setOwnAddressList(List<OwnAddressListBean> ownAddressList) {
        // Stores the caller's list itself, not a copy, so later changes to that list show here.
        this.ownAddressList = ownAddressList;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public int getSpecies() {
        return species;
    }

    public void setSpecies(int species) {
        this.species = species;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setUpAddress(String upAddress) {
        this.upAddress = upAddress;
    }

    public void setDownAddress(String downAddress) {
        this.downAddress = downAddress;
    }

    public static class OwnAddressListBean implements Serializable {

        private String type;
        private String address;
        private String lat;
        private String lng;
        private String city;
        private String detailAddress;

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCity() {
            return city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }
    }
}
