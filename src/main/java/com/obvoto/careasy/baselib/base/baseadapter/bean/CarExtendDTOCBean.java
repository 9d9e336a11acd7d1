/*
 * Serializable holder of a single car id string that is read and written through one getter and
 * one setter, with no checks.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.io.Serializable;

/**
 * Extended data of a car (ApplyCarBaseBean.carExtendDTO).
 */
public class CarExtendDTOCBean implements Serializable {
    private String carId;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
