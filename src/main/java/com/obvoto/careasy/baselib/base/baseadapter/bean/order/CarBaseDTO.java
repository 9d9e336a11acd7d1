/*
 * Serializable description of the car tied to an order: its id and plate, type name and count,
 * brand and model, and two image fields. Every field is a String that is null until set and
 * returned as stored, with no derived values and no checks. Because it is Serializable, it can be
 * passed whole between screens.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean.order;

import java.io.Serializable;

/**
 * Base data of the car of an order.
 */
public class CarBaseDTO implements Serializable {
    /**
     * The id is kept as text even if it is numeric, so comparisons must use equals, not ==.
     */
    private String carId;
    private String carNo;
    private String cartypeName;
    /**
     * The type count is text; a caller wanting a number must parse it.
     */
    private String cartypeNum;
    private String brandName;
    private String modelName;
    private String modelNum;
    /**
     * img and imgUrl are independent fields. Setting one never fills or changes the other, so a
     * caller must pick the one the data actually carries.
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

    public String getCartypeName() {
        return cartypeName;
    }

    public void setCartypeName(String cartypeName) {
        this.cartypeName = cartypeName;
    }

    public String getCartypeNum() {
        return cartypeNum;
    }

    public void setCartypeNum(String cartypeNum) {
        this.cartypeNum = cartypeNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelNum() {
        return modelNum;
    }

    public void setModelNum(String modelNum) {
        this.modelNum = modelNum;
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
