/*
 * Pairs a car id with its carNo as text. It is Serializable, so an instance can go through Java
 * serialization, and either field may stay null.
 */
package com.obvoto.careasy.personalcar.bean;

import java.io.Serializable;

/** Bean of the PersonalCarNoBean answers. */
public class PersonalCarNoBean implements Serializable {
    private String carId;
    private String carNo;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
