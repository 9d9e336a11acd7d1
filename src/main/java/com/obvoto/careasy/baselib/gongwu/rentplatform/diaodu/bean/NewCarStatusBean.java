/*
 * Holds one car's number, image, driver name and a nested car-type object, all as plain getter and
 * setter fields.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** A car of the dispatch car-status lists (carBaseDTOList). */
public class NewCarStatusBean implements Serializable {

    private String carNo;
    private String img;
    private String driverUserRealName;
    /**
     * May be null, so check it before reading the type name. getCarTypeBaseDTO().getTypeName()
     * throws NullPointerException when no type was set.
     */
    private CarTypeBaseDTO carTypeBaseDTO;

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

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public CarTypeBaseDTO getCarTypeBaseDTO() {
        return carTypeBaseDTO;
    }

    public void setCarTypeBaseDTO(CarTypeBaseDTO carTypeBaseDTO) {
        this.carTypeBaseDTO = carTypeBaseDTO;
    }

    /**
     * Static nested and Serializable, so the outer bean serializes without capturing an enclosing
     * instance. It carries only the type name.
     */
    public static class CarTypeBaseDTO implements Serializable {

        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
