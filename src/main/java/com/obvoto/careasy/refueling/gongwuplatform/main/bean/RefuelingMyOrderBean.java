/*
 * Holds one order record as a wide set of mutable fields, mostly strings, with three nested
 * objects (an OrderCarDTO under orderCarVO, a CarBaseBean under carBaseDTO and a StationBean under
 * manageOilOrganDTO) plus a map-SDK PoiInfo. Several values exist in more than one place, such as
 * carNo and carId here and inside orderCarVO, or oilCardNo, cardNo and applyCardNo, and no
 * accessor keeps these copies in step. Java serialization writes the nested objects too and
 * succeeds only if each non-null one is itself serializable. No serialVersionUID is declared, so
 * any field change alters the computed one, and older serialized copies no longer read back.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import com.baidu.mapapi.search.core.PoiInfo;
import java.io.Serializable;

/**
 * RefuelingMyOrderBean
 */
public class RefuelingMyOrderBean implements Serializable {

    private String oilCardNo;
    private OrderCarDTO orderCarVO;
    private String payType;
    private String oilType;
    /**
     * Set apart from startAddress, startLongitude and startLatitude; storing a PoiInfo fills none
     * of those strings, so each needs its own setter call.
     */
    private PoiInfo poiInfo;
    private String startAddress;
    private String possessOrganId;
    private String possessOrganName;
    private String oilCardId;
    /**
     * Coordinates kept as text; Double.parseDouble on them throws NullPointerException on null and
     * NumberFormatException on non-numeric text.
     */
    private String startLongitude;
    private String startLatitude;
    /**
     * Flag kept as text; nothing here restricts its values.
     */
    private String isSelfDrive;
    private String applyOrderId;
    /**
     * A String, not an enum; compare with equals.
     */
    private String status;
    private String cardNo;
    /**
     * oilAmount, oilFee and applyOilFee are three independent strings; none is computed from
     * another here.
     */
    private String oilAmount;
    private String orderEntry;
    /**
     * oilId and oilNo are stored separately; setting one neither looks up nor changes the other.
     */
    private String oilId;
    private String oilNo;
    /**
     * A CarBaseBean, a different type from the OrderCarDTO in orderCarVO; the two car objects are
     * set independently, and nothing makes them agree.
     */
    private CarBaseBean carBaseDTO;
    /**
     * Top-level copy; reading the car number from orderCarVO instead may return a different value
     * or null.
     */
    private String carNo;
    /**
     * oilTime, applyOilTime, applyTime and dateCreated are free-form strings; no format or
     * ordering between them is checked.
     */
    private String oilTime;
    private String applyOilTime;
    /**
     * StationBean carries its own oilCompany, separate from the oilCompany field of this bean.
     */
    private StationBean manageOilOrganDTO;
    private String oilCompany;
    private String oilFee;
    /**
     * applyReason and oilReason are separate fields; neither falls back to the other when unset.
     */
    private String applyReason;
    /**
     * currentWatch and applyWatch are text; comparing them numerically needs parsing first.
     */
    private String currentWatch;
    private String oilReason;
    private String dateCreated;
    /**
     * Held apart from oilType; setting either leaves the other unchanged.
     */
    private String applyOilType;
    private String applyOilFee;
    /**
     * Text flag with the same name as in OrderBaseDTO, but the two objects are not linked.
     */
    private String isHistory;
    private String driverUserId;
    /**
     * applyCardId and applyCardNo, like oilCardId and oilCardNo, are set separately and never
     * cross-checked here.
     */
    private String applyCardId;
    /**
     * Called sn here, applySn in RefuelingCheckBean and orderSn in OrderBaseDTO; no shared
     * accessor spans the classes.
     */
    private String sn;
    private String applyTime;
    private String oilVolume;
    private String driverRealName;
    /**
     * Spelled as in OrderBaseDTO, so getDirverUserPhone and setDirverUserPhone match across both
     * classes; renaming it means changing both classes and their callers.
     */
    private String dirverUserPhone;
    private String isExternalDriver;
    /**
     * Also a field of RefuelingCheckBean; the two classes share the name, not code.
     */
    private String taskId;
    private String applyOilOrganName;
    private String applyWatch;
    private String carId;
    private String applyCardNo;

    public String getOilCardNo() {
        return oilCardNo;
    }

    public void setOilCardNo(String oilCardNo) {
        this.oilCardNo = oilCardNo;
    }

    public OrderCarDTO getOrderCarVO() {
        return orderCarVO;
    }

    public void setOrderCarVO(OrderCarDTO orderCarVO) {
        this.orderCarVO = orderCarVO;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    /**
     * Keeps the caller's PoiInfo by reference, so later changes to that object show here.
     */
    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getPossessOrganId() {
        return possessOrganId;
    }

    public void setPossessOrganId(String possessOrganId) {
        this.possessOrganId = possessOrganId;
    }

    public String getPossessOrganName() {
        return possessOrganName;
    }

    public void setPossessOrganName(String possessOrganName) {
        this.possessOrganName = possessOrganName;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getIsSelfDrive() {
        return isSelfDrive;
    }

    public void setIsSelfDrive(String isSelfDrive) {
        this.isSelfDrive = isSelfDrive;
    }

    public String getApplyOrderId() {
        return applyOrderId;
    }

    public void setApplyOrderId(String applyOrderId) {
        this.applyOrderId = applyOrderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOilAmount() {
        return oilAmount;
    }

    public void setOilAmount(String oilAmount) {
        this.oilAmount = oilAmount;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(String orderEntry) {
        this.orderEntry = orderEntry;
    }

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    /**
     * Returns the stored object, which is null until setCarBaseDTO runs, so chained reads need a
     * null check.
     */
    public CarBaseBean getCarBaseDTO() {
        return carBaseDTO;
    }

    public void setCarBaseDTO(CarBaseBean carBaseDTO) {
        this.carBaseDTO = carBaseDTO;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getOilTime() {
        return oilTime;
    }

    public void setOilTime(String oilTime) {
        this.oilTime = oilTime;
    }

    public String getApplyOilTime() {
        return applyOilTime;
    }

    public void setApplyOilTime(String applyOilTime) {
        this.applyOilTime = applyOilTime;
    }

    public StationBean getManageOilOrganDTO() {
        return manageOilOrganDTO;
    }

    public void setManageOilOrganDTO(StationBean manageOilOrganDTO) {
        this.manageOilOrganDTO = manageOilOrganDTO;
    }

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
    }

    public String getOilFee() {
        return oilFee;
    }

    public void setOilFee(String oilFee) {
        this.oilFee = oilFee;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }

    public String getOilReason() {
        return oilReason;
    }

    public void setOilReason(String oilReason) {
        this.oilReason = oilReason;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getApplyOilType() {
        return applyOilType;
    }

    public void setApplyOilType(String applyOilType) {
        this.applyOilType = applyOilType;
    }

    public String getApplyOilFee() {
        return applyOilFee;
    }

    public void setApplyOilFee(String applyOilFee) {
        this.applyOilFee = applyOilFee;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getApplyCardId() {
        return applyCardId;
    }

    public void setApplyCardId(String applyCardId) {
        this.applyCardId = applyCardId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getOilVolume() {
        return oilVolume;
    }

    public void setOilVolume(String oilVolume) {
        this.oilVolume = oilVolume;
    }

    public String getDriverRealName() {
        return driverRealName;
    }

    public void setDriverRealName(String driverRealName) {
        this.driverRealName = driverRealName;
    }

    public String getDirverUserPhone() {
        return dirverUserPhone;
    }

    public void setDirverUserPhone(String dirverUserPhone) {
        this.dirverUserPhone = dirverUserPhone;
    }

    public String getIsExternalDriver() {
        return isExternalDriver;
    }

    public void setIsExternalDriver(String isExternalDriver) {
        this.isExternalDriver = isExternalDriver;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getApplyOilOrganName() {
        return applyOilOrganName;
    }

    public void setApplyOilOrganName(String applyOilOrganName) {
        this.applyOilOrganName = applyOilOrganName;
    }

    public String getApplyWatch() {
        return applyWatch;
    }

    public void setApplyWatch(String applyWatch) {
        this.applyWatch = applyWatch;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getApplyCardNo() {
        return applyCardNo;
    }

    /**
     * Stores the value as given; applyCardId is left untouched.
     */
    public void setApplyCardNo(String applyCardNo) {
        this.applyCardNo = applyCardNo;
    }
}
