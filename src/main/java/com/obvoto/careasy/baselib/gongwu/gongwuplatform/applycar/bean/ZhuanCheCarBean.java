/*
 * One car choice that can only be read: number, id, current-watch value and status, all strings
 * that stay null unless a parser fills them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ZhuanCheCarBean {

    private String carNo;
    private String carId;
    private String currentWatch;
    private String status;

    public String getCarNo() {
        return carNo;
    }

    public String getCarId() {
        return carId;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public String getStatus() {
        return status;
    }
}
