/*
 * Serializable car record holding an id, a plate number and two image fields, with plain getters
 * and setters and no checks.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * CarBaseBean
 */
public class CarBaseBean implements Serializable {

    private String carId;
    private String carNo;
    /**
     * img and imgUrl are stored separately, and nothing here derives one from the other.
     */
    private String img;
    private String imgUrl;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
