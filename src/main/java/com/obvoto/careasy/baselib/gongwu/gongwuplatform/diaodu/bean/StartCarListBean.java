/*
 * One dispatchable car with its type, picture, status and two counts, plus a CarBusinessDTO and a
 * CarExtendDTO as nested objects. All parts are Serializable holders without logic; carExtendDTO
 * has a getter only, so it is filled by reflective parsing or deserialization.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;

/** A car the gov dispatcher can send (car list of the dispatch screen). */
public class StartCarListBean implements Serializable {

    private String carId;
    private String carNo;
    /**
     * The car type is flattened into this bean as cartypeId and cartypeName, not held as a nested
     * object.
     */
    private String cartypeId;
    private String cartypeName;
    private String img;
    /**
     * The car's own status; CarBusinessDTO has a separate status field, and the two are
     * independent values here.
     */
    private String status;
    /**
     * missionCount and waitOrderCount are Strings, so callers must parse them before any
     * arithmetic and handle null or non-numeric text.
     */
    private String missionCount;
    private String waitOrderCount;
    private CarBusinessDTO carBusinessDTO;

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

    public String getCartypeId() {
        return cartypeId;
    }

    public void setCartypeId(String cartypeId) {
        this.cartypeId = cartypeId;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public void setCartypeName(String cartypeName) {
        this.cartypeName = cartypeName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMissionCount() {
        return missionCount;
    }

    public void setMissionCount(String missionCount) {
        this.missionCount = missionCount;
    }

    public String getWaitOrderCount() {
        return waitOrderCount;
    }

    public void setWaitOrderCount(String waitOrderCount) {
        this.waitOrderCount = waitOrderCount;
    }

    public CarBusinessDTO getCarBusinessDTO() {
        return carBusinessDTO;
    }

    public void setCarBusinessDTO(CarBusinessDTO carBusinessDTO) {
        this.carBusinessDTO = carBusinessDTO;
    }

    /**
     * Static nested and Serializable, as it must be for the car to serialize; it holds status and
     * currentWatch as Strings.
     */
    public static class CarBusinessDTO implements Serializable {
        private String status;
        private String currentWatch;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCurrentWatch() {
            return currentWatch;
        }

        public void setCurrentWatch(String currentWatch) {
            this.currentWatch = currentWatch;
        }

    }
    /**
     * Declared with its full name from the common package and placed after the nested class; it
     * has no setter.
     */
    private com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.common.CarExtendDTO carExtendDTO;
    public com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.common.CarExtendDTO getCarExtendDTO() { return carExtendDTO; }
}
