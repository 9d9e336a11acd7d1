/*
 * Holds one vehicle attribute record for an area: its identifying key and display name, the unit's
 * car-use nature, and counts of vehicles held, establishment slots and locked slots. It is a plain
 * data bean with getters and setters and no validation, so any field may be null until set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean;

import java.io.Serializable;

/**
 * 车辆属性
 */

public class CarAttrsBean implements Serializable {
    /**
     * Counts are kept as strings, so callers must parse them before comparing or adding them.
     * Implementing Serializable lets an instance travel whole in Intent extras or a Bundle; no
     * serialVersionUID is declared, so Java computes one from the class shape.
     */
    private String carAttrId;//车辆性质id
    private String areaId;//区域
    private String carAttrKey;//key
    private String carAttrName;//值
    private String carNums;//持有数量
    private String establishmentNums;//定编数量
    private String applyEstablishmentNums;//锁定数量
    private String carUseNature;//单位车辆属性Id
    private String carUseNatureKey;//单位车辆属性key

    public String getCarUseNatureKey() {
        return carUseNatureKey;
    }

    public void setCarUseNatureKey(String carUseNatureKey) {
        this.carUseNatureKey = carUseNatureKey;
    }

    public String getCarUseNature() {
        return carUseNature;
    }

    public void setCarUseNature(String carUseNature) {
        this.carUseNature = carUseNature;
    }

    public String getCarAttrId() {
        return carAttrId;
    }

    public void setCarAttrId(String carAttrId) {
        this.carAttrId = carAttrId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    public String getCarAttrKey() {
        return carAttrKey;
    }

    public void setCarAttrKey(String carAttrKey) {
        this.carAttrKey = carAttrKey;
    }

    public String getCarAttrName() {
        return carAttrName;
    }

    public void setCarAttrName(String carAttrName) {
        this.carAttrName = carAttrName;
    }

    public String getCarNums() {
        return carNums;
    }

    public void setCarNums(String carNums) {
        this.carNums = carNums;
    }

    public String getEstablishmentNums() {
        return establishmentNums;
    }

    public void setEstablishmentNums(String establishmentNums) {
        this.establishmentNums = establishmentNums;
    }

    public String getApplyEstablishmentNums() {
        return applyEstablishmentNums;
    }

    public void setApplyEstablishmentNums(String applyEstablishmentNums) {
        this.applyEstablishmentNums = applyEstablishmentNums;
    }
}
