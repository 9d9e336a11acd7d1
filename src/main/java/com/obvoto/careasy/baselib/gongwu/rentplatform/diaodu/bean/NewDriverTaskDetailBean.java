/*
 * Holds two groups of fields in one flat type: driver fields (identity, photo, department, score,
 * collect status) and task fields (order number, status, start time, duration, car, applicant
 * organ, use-car info), all as nullable strings. NewCarDetailBean extends it without adding
 * members, so any field added here also appears on car task entries. No field depends on another,
 * and each getter returns what its setter last stored.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** A driver of the dispatch driver-status lists, or one of a driver's tasks (driverInfoVOList / driverTaskAppDTOList). */
public class NewDriverTaskDetailBean implements Serializable {

    /**
     * authId and userId are separate identifiers, and nothing here ties one to the other.
     */
    private String authId;
    private String userId;
    private String driverUserRealName;
    private String driverUserPhone;
    private String driverPicUrl;
    private String deptName;
    private String driverTask;
    /**
     * score is text, so parse it before comparing. As strings, "4.5" sorts after "10".
     */
    private String score;
    /**
     * collectStatus is stored as received; this class has no mapping of its values.
     */
    private String collectStatus;
    private String orderSn;
    /**
     * The class sets no defaults, so any of these task fields may be null when read.
     */
    private String orderCarStatus;
    private String startTime;
    /**
     * times is kept apart from startTime, and nothing computes one from the other.
     */
    private String times;
    private String carNo;
    private String applyOrganName;
    private String useCarInfo;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }

    public String getDriverPicUrl() {
        return driverPicUrl;
    }

    public void setDriverPicUrl(String driverPicUrl) {
        this.driverPicUrl = driverPicUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDriverTask() {
        return driverTask;
    }

    public void setDriverTask(String driverTask) {
        this.driverTask = driverTask;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(String collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getApplyOrganName() {
        return applyOrganName;
    }

    public void setApplyOrganName(String applyOrganName) {
        this.applyOrganName = applyOrganName;
    }

    public String getUseCarInfo() {
        return useCarInfo;
    }

    public void setUseCarInfo(String useCarInfo) {
        this.useCarInfo = useCarInfo;
    }
}
