/*
 * Serializable pair of a car's plate number and car id, both unchecked strings that are stored
 * independently and never linked by this class.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoCarInfoBean implements Serializable {
    private String carNo;
    private String carId;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

}
