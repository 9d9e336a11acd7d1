/*
 * Holds one order record as mutable fields, all strings except a nested OrderCarDTO and a list of
 * RefuelingFile entries. The same type is referenced by OrderDetailsModel.lastOrderBase,
 * OrderDetailsModel.OrderDetailVO.orderBaseDTO and RefuelingCarLastInfoModel.orderBaseDTO. Every
 * accessor reads or writes its field directly with no validation, so each field is null until its
 * setter runs. No serialVersionUID is declared, so adding or removing a field changes the computed
 * one, and copies serialized before the change fail to read back with InvalidClassException.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * OrderBaseDTO
 */
public class OrderBaseDTO implements Serializable {

    /**
     * Stored apart from oilType and never derived from it here; setting one leaves the other
     * unchanged, so callers must keep the pair consistent.
     */
    private String oilTypeDesc;
    /**
     * Null until set, so a chained read such as getOrderCarDTO().getCarNo() throws
     * NullPointerException when no car object was supplied.
     */
    private OrderCarDTO orderCarDTO;
    private String oilType;
    /**
     * A String, not an enum, so no set of allowed values is enforced; compare with equals rather
     * than ==.
     */
    private String status;
    private String orderSn;
    /**
     * Flag kept as text rather than boolean; this class neither restricts nor interprets its
     * values.
     */
    private String isHistory;
    private String driverRealName;
    /**
     * The accessors repeat this field name letter for letter, as RefuelingMyOrderBean does, so
     * renaming it means renaming getDirverUserPhone, setDirverUserPhone and every caller.
     */
    private String dirverUserPhone;
    private String isExternalDriver;
    private String oilTime;
    private String oilCause;
    private String companyName;
    private String oilStationName;
    private String oilStationAddress;
    /**
     * oilVolume, amountReceivable and oilAmount are text, so arithmetic needs parsing first; new
     * BigDecimal(oilAmount) throws NullPointerException when the field is null and
     * NumberFormatException on non-numeric text.
     */
    private String oilVolume;
    private String amountReceivable;
    private String oilAmount;
    /**
     * Nothing here relates this rate to amountReceivable or oilAmount, so changing it recomputes
     * no total.
     */
    private String discountRate;
    private String payType;
    private String oilCardNo;
    private String comment;
    /**
     * Stored and returned by reference, not copied, so edits made through getOilFileList() change
     * this object; it is null, not empty, until set.
     */
    private List<RefuelingFile> oilFileList;
    private String companyKey;
    private String oilStationId;
    /**
     * Id and name are set independently; nothing keeps possessOrganName matching possessOrganId.
     */
    private String possessOrganId;
    private String possessOrganName;
    /**
     * Independent of oilCardNo; setting either leaves the other as it was.
     */
    private String oilCardId;
    private String driverUserId;
    /**
     * Separate from orderSn; neither is derived from the other.
     */
    private String orderId;

    public String getOilTypeDesc() {
        return oilTypeDesc;
    }

    public void setOilTypeDesc(String oilTypeDesc) {
        this.oilTypeDesc = oilTypeDesc;
    }

    public OrderCarDTO getOrderCarDTO() {
        return orderCarDTO;
    }

    public void setOrderCarDTO(OrderCarDTO orderCarDTO) {
        this.orderCarDTO = orderCarDTO;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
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

    public String getOilTime() {
        return oilTime;
    }

    public void setOilTime(String oilTime) {
        this.oilTime = oilTime;
    }

    public String getOilCause() {
        return oilCause;
    }

    public void setOilCause(String oilCause) {
        this.oilCause = oilCause;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOilStationName() {
        return oilStationName;
    }

    public void setOilStationName(String oilStationName) {
        this.oilStationName = oilStationName;
    }

    public String getOilStationAddress() {
        return oilStationAddress;
    }

    public void setOilStationAddress(String oilStationAddress) {
        this.oilStationAddress = oilStationAddress;
    }

    public String getOilVolume() {
        return oilVolume;
    }

    public void setOilVolume(String oilVolume) {
        this.oilVolume = oilVolume;
    }

    public String getAmountReceivable() {
        return amountReceivable;
    }

    public void setAmountReceivable(String amountReceivable) {
        this.amountReceivable = amountReceivable;
    }

    public String getOilAmount() {
        return oilAmount;
    }

    public void setOilAmount(String oilAmount) {
        this.oilAmount = oilAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOilCardNo() {
        return oilCardNo;
    }

    public void setOilCardNo(String oilCardNo) {
        this.oilCardNo = oilCardNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<RefuelingFile> getOilFileList() {
        return oilFileList;
    }

    public void setOilFileList(List<RefuelingFile> oilFileList) {
        this.oilFileList = oilFileList;
    }

    public String getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public String getOilStationId() {
        return oilStationId;
    }

    public void setOilStationId(String oilStationId) {
        this.oilStationId = oilStationId;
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

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
