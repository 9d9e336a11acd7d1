/*
 * Holds car data in one recursive type: carList nests further instances of the same class, so the
 * data can form a tree of any depth. Each node also carries ids, number, image, order totals,
 * billing options and a default driver id. status and missionCount have getters only, so after
 * construction they change only through reflection or deserialization.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class RentCarListBean implements Serializable {

    private String carTypeName;
    /**
     * Children are the same type, so code that walks the tree must recurse. A null list and an
     * empty list both leave a node without children.
     */
    private List<RentCarListBean> carList;
    private String carId;
    private String carTypeId;
    private String carNo;
    private String imgUrl;
    /**
     * Order totals are strings, so parse them before comparing or summing. As text, "10" sorts
     * before "9".
     */
    private String startOrderTotal;
    private String waitStartOrderTotal;
    /**
     * Billing options for this entry. BillingListBean has no setters, so its elements arrive
     * already filled from outside.
     */
    private List<BillingListBean> billingList;
    private String currentWatch;
    private String defaultDriverId;
    /**
     * status and missionCount have getters but no setters, so these fields are filled only
     * reflectively or by deserialization.
     */
    private String status;
    private String missionCount;

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public List<RentCarListBean> getCarList() {
        return carList;
    }

    public void setCarList(List<RentCarListBean> carList) {
        this.carList = carList;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStartOrderTotal() {
        return startOrderTotal;
    }

    public void setStartOrderTotal(String startOrderTotal) {
        this.startOrderTotal = startOrderTotal;
    }

    public String getWaitStartOrderTotal() {
        return waitStartOrderTotal;
    }

    public void setWaitStartOrderTotal(String waitStartOrderTotal) {
        this.waitStartOrderTotal = waitStartOrderTotal;
    }

    public List<BillingListBean> getBillingList() {
        return billingList;
    }

    public void setBillingList(List<BillingListBean> billingList) {
        this.billingList = billingList;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }

    public String getDefaultDriverId() {
        return defaultDriverId;
    }

    public void setDefaultDriverId(String defaultDriverId) {
        this.defaultDriverId = defaultDriverId;
    }

    public String getStatus() {
        return status;
    }

    public String getMissionCount() {
        return missionCount;
    }
}
