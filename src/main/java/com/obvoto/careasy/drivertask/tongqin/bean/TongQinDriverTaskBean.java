/*
 * Holds one driver task record as plain fields, each with a getter and setter, and does nothing
 * beyond storing values. A no-argument constructor lets callers build an empty bean and fill it
 * through the setters. A protected constructor rebuilds the first 25 String fields from a Parcel
 * in a fixed order. Times, coordinates and rates are kept as Strings, so any parsing or arithmetic
 * falls to the code that reads them, while three counters are ints. TongqinTaskDetailsBean extends
 * this class with list data.
 */
package com.obvoto.careasy.drivertask.tongqin.bean;

import android.os.Parcel;

/**
* @Description:    通勤信息
*/
public class TongQinDriverTaskBean {
    /**
     * The fields from here through passengerCount are the ones the Parcel constructor restores, in
     * this same order.
     */
    private String driverTaskId;
    private String organId;
    private String lineBaseId;
    private String lineBaseSn;
    private String lineShiftId;
    private String lineShiftScheduleId;
    private String lineShiftScheduleCirculId;
    private String carId;
    private String carNo;
    private String idCard;
    private String driverId;
    private String driverName;
    private String driverPhone;
    /**
     * taskDate and the other time fields are Strings with no format enforced here, so readers must
     * parse them in whatever format the source supplies.
     */
    private String taskDate;
    /**
     * passengerNum and passengerCount are separate String fields, and nothing in this class keeps
     * them in step.
     */
    private String passengerNum;
    /**
     * status is stored as a raw String, and no set of allowed values is checked here.
     */
    private String status;
    private String startTaskTime;
    private String endTaskTime;
    private String imgUrl;
    private String dispatchUserName;
    private String dispatchUserPhone;
    private String lineBaseName;
    private String lineShiftName;
    private String lineDuration;
    private String passengerCount;
    /**
     * From brand onward no field is read from a Parcel, so a bean built that way leaves these
     * Strings null and the three int counters at 0.
     */
    private String brand;
    private String model;
    private String color;
    private String startSiteTime;
    private String startSiteName;
    /**
     * Longitude and latitude are Strings, so map or distance code must convert them and handle
     * null or non-numeric text.
     */
    private String startSiteLongitude;
    private String startSiteLatitude;
    /**
     * onTimeRate and attendanceRate are Strings, so this class fixes no range or unit for them.
     */
    private String onTimeRate;
    private String actualTaskDuration;
    /**
     * An int field is 0 when never set, so a 0 cannot tell an absent value from a real zero,
     * unlike the String fields, which stay null.
     */
    private int onTimeSite;
    private String attendanceRate;
    private int totalPersonBalance;
    private int notOnTimeSite;

    /**
     * Leaves every String null and every int 0 until the setters run.
     */
    public TongQinDriverTaskBean() {
    }

    /**
     * Each readString consumes the next String in the parcel, so the writer must supply the same
     * 25 values in exactly this order. One value missing or out of place shifts every later field
     * into its neighbour's slot.
     */
    protected TongQinDriverTaskBean(Parcel in) {
        driverTaskId = in.readString();
        organId = in.readString();
        lineBaseId = in.readString();
        lineBaseSn = in.readString();
        lineShiftId = in.readString();
        lineShiftScheduleId = in.readString();
        lineShiftScheduleCirculId = in.readString();
        carId = in.readString();
        carNo = in.readString();
        idCard = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        taskDate = in.readString();
        passengerNum = in.readString();
        status = in.readString();
        startTaskTime = in.readString();
        endTaskTime = in.readString();
        imgUrl = in.readString();
        dispatchUserName = in.readString();
        dispatchUserPhone = in.readString();
        lineBaseName = in.readString();
        lineShiftName = in.readString();
        lineDuration = in.readString();
        passengerCount = in.readString();
    }



    public String getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(String driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public void setLineBaseId(String lineBaseId) {
        this.lineBaseId = lineBaseId;
    }

    public String getLineBaseSn() {
        return lineBaseSn;
    }

    public void setLineBaseSn(String lineBaseSn) {
        this.lineBaseSn = lineBaseSn;
    }

    public String getLineShiftId() {
        return lineShiftId;
    }

    public void setLineShiftId(String lineShiftId) {
        this.lineShiftId = lineShiftId;
    }

    public String getLineShiftScheduleId() {
        return lineShiftScheduleId;
    }

    public void setLineShiftScheduleId(String lineShiftScheduleId) {
        this.lineShiftScheduleId = lineShiftScheduleId;
    }

    public String getLineShiftScheduleCirculId() {
        return lineShiftScheduleCirculId;
    }

    public void setLineShiftScheduleCirculId(String lineShiftScheduleCirculId) {
        this.lineShiftScheduleCirculId = lineShiftScheduleCirculId;
    }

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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(String startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public String getEndTaskTime() {
        return endTaskTime;
    }

    public void setEndTaskTime(String endTaskTime) {
        this.endTaskTime = endTaskTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDispatchUserName() {
        return dispatchUserName;
    }

    public void setDispatchUserName(String dispatchUserName) {
        this.dispatchUserName = dispatchUserName;
    }

    public String getDispatchUserPhone() {
        return dispatchUserPhone;
    }

    public void setDispatchUserPhone(String dispatchUserPhone) {
        this.dispatchUserPhone = dispatchUserPhone;
    }

    public String getLineBaseName() {
        return lineBaseName;
    }

    public void setLineBaseName(String lineBaseName) {
        this.lineBaseName = lineBaseName;
    }

    public String getLineShiftName() {
        return lineShiftName;
    }

    public void setLineShiftName(String lineShiftName) {
        this.lineShiftName = lineShiftName;
    }

    public String getLineDuration() {
        return lineDuration;
    }

    public void setLineDuration(String lineDuration) {
        this.lineDuration = lineDuration;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public void setPassengerCount(String passengerCount) {
        this.passengerCount = passengerCount;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStartSiteTime() {
        return startSiteTime;
    }

    public void setStartSiteTime(String startSiteTime) {
        this.startSiteTime = startSiteTime;
    }

    public String getStartSiteName() {
        return startSiteName;
    }

    public void setStartSiteName(String startSiteName) {
        this.startSiteName = startSiteName;
    }

    public String getStartSiteLongitude() {
        return startSiteLongitude;
    }

    public void setStartSiteLongitude(String startSiteLongitude) {
        this.startSiteLongitude = startSiteLongitude;
    }

    public String getStartSiteLatitude() {
        return startSiteLatitude;
    }

    public void setStartSiteLatitude(String startSiteLatitude) {
        this.startSiteLatitude = startSiteLatitude;
    }

    public String getOnTimeRate() {
        return onTimeRate;
    }

    public void setOnTimeRate(String onTimeRate) {
        this.onTimeRate = onTimeRate;
    }

    public String getActualTaskDuration() {
        return actualTaskDuration;
    }

    public void setActualTaskDuration(String actualTaskDuration) {
        this.actualTaskDuration = actualTaskDuration;
    }

    /**
     * Returns 0 unless setOnTimeSite was called, which includes every bean built from a Parcel.
     */
    public int getOnTimeSite() {
        return onTimeSite;
    }

    public void setOnTimeSite(int onTimeSite) {
        this.onTimeSite = onTimeSite;
    }

    public String getAttendanceRate() {
        return attendanceRate;
    }

    public void setAttendanceRate(String attendanceRate) {
        this.attendanceRate = attendanceRate;
    }

    public int getTotalPersonBalance() {
        return totalPersonBalance;
    }

    public void setTotalPersonBalance(int totalPersonBalance) {
        this.totalPersonBalance = totalPersonBalance;
    }

    public int getNotOnTimeSite() {
        return notOnTimeSite;
    }

    /**
     * No range is checked, so a negative count is stored as given.
     */
    public void setNotOnTimeSite(int notOnTimeSite) {
        this.notOnTimeSite = notOnTimeSite;
    }
}
