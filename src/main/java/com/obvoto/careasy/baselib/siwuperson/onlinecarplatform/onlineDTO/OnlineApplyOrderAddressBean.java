/*
 * Carries one place of an order: text address, city code and name, coordinates and a type. lng and
 * lat are kept as strings alongside a separate LatLng. No code here keeps the two in step, so
 * whoever sets one must set the other.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OnlineApplyOrderAddressBean implements Serializable {

    private String lineAddress;
    private String city;
    private String lng;
    private String lat;
    private String address;
    /**
     * type and cityName have getters but no setters, so app code can read them but not assign
     * them.
     */
    private String type;
    private String cityName;
    /**
     * Kept apart from lng/lat and set only through setLatLng.
     */
    private LatLng latLng;

    public String getLineAddress() {
        return lineAddress;
    }

    public void setLineAddress(String lineAddress) {
        this.lineAddress = lineAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
