/*
 * Describes one car available for green travel or self-drive by its id, plate, coordinates and
 * place text.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * A car that can be taken for green travel or self-drive, with its place.
 */
public class GreenTravelCarPositionBean implements Serializable {

    private String carId;
    private String carNo;
    private String latitude;
    private String longitude;
    private String location;

    /**
     * Only the coordinates are set here. carId, carNo and location stay null until filled
     * elsewhere, and location is the only one of them with a setter.
     */
    public GreenTravelCarPositionBean(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
