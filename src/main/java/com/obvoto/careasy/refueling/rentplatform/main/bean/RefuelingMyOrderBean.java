/*
 * Serializable record of one refuelling order. It holds mostly string fields plus a few nested
 * values: a Baidu map PoiInfo, a nested manageOilOrganDTO, a CarBaseBean and two lists of strings.
 * Every accessor only reads or assigns its field, with no validation, parsing or copying, so
 * objects and lists are shared with whoever set them. Fields prefixed apply stand beside
 * unprefixed ones such as oilFee, oilNum, oilType and oilTime. The class keeps both sets
 * independently and derives neither from the other.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import com.baidu.mapapi.search.core.PoiInfo;
import java.io.Serializable;
import java.util.List;

/**
 * RefuelingMyOrderBean
 */
public class RefuelingMyOrderBean implements Serializable {

    /**
     * Kept as text, not a boolean, so any yes or no reading depends on the exact string the caller
     * stored.
     */
    private String selfDrive;
    /**
     * No set of allowed values is enforced here. Comparisons must match whatever strings were
     * stored.
     */
    private String status;
    private String oilId;
    /**
     * Java serialization of this bean also serializes this object, the nested DTO and carBaseDTO.
     * Each must itself be serializable, or be null, for writing the bean to succeed.
     */
    private PoiInfo poiInfo;
    /**
     * Both points are plain strings whose format this class does not fix. Any conversion into map
     * positions falls to the caller.
     */
    private String oilOrganPoint;
    private String startPoint;
    /**
     * checkTradeType and tradeType are separate fields; setting one never changes the other.
     */
    private String checkTradeType;
    /**
     * cardNo, applyCardNo and oilCardId are three independent strings, and no accessor keeps them
     * in step.
     */
    private String cardNo;
    private String startAddress;
    /**
     * applyOilFee, originOilFee, oilFee and discount are all text, and none of them is computed
     * from the others here.
     */
    private String applyOilFee;
    private String applyOilType;
    /**
     * applyWatch, preWatch and currentWatch are three separate readings stored as given. Nothing
     * here compares or orders them.
     */
    private String applyWatch;
    private String carId;
    private String oilCardId;
    private String applyCardNo;
    private String applyOilTime;
    private String driverPhone;
    private String driverName;
    private String carNo;
    /**
     * applyOilCompany, oilCompany and the nested DTO's oilCompany are distinct fields that can
     * disagree.
     */
    private String applyOilCompany;
    /**
     * The field shares its name with the nested class. Java keeps types and variables in separate
     * namespaces, so manageOilOrganDTO in a type position still means the class.
     */
    private manageOilOrganDTO manageOilOrganDTO;
    private String applyReason;
    private String applyOilNum;
    private String note;
    /**
     * The list is stored by reference. Later changes to the caller's list show through here, and
     * null stays null rather than becoming empty.
     */
    private List<String> applyImgList;
    private String organId;
    private String preWatch;
    private String oilReason;
    private String applyOilOrganName;
    private String oilCompany;
    private String oilTime;
    private String tradeType;
    private String originOilFee;
    private String oilFee;
    private String discount;
    private String oilNum;
    private String oilType;
    private String currentWatch;
    /**
     * oilOrganAddress also exists in manageOilOrganDTO, and the setters never sync the two.
     */
    private String oilOrganAddress;
    private List<String> finishImgList;
    private String orderEntry;
    private String oilNo;
    /**
     * Typed as CarBaseBean although named DTO, so it must be a CarBaseBean instance.
     */
    private CarBaseBean carBaseDTO;
    /**
     * Creation date kept as a string. Sorting or comparing orders by it depends on the format the
     * sender used.
     */
    private String dateCreated;

    public String getSelfDrive() {
        return selfDrive;
    }

    public void setSelfDrive(String selfDrive) {
        this.selfDrive = selfDrive;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    /**
     * May be null when no point has been set; callers must check before reading from it.
     */
    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public String getOilOrganPoint() {
        return oilOrganPoint;
    }

    public void setOilOrganPoint(String oilOrganPoint) {
        this.oilOrganPoint = oilOrganPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getCheckTradeType() {
        return checkTradeType;
    }

    public void setCheckTradeType(String checkTradeType) {
        this.checkTradeType = checkTradeType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getApplyOilFee() {
        return applyOilFee;
    }

    public void setApplyOilFee(String applyOilFee) {
        this.applyOilFee = applyOilFee;
    }

    public String getApplyOilType() {
        return applyOilType;
    }

    public void setApplyOilType(String applyOilType) {
        this.applyOilType = applyOilType;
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

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getApplyCardNo() {
        return applyCardNo;
    }

    public void setApplyCardNo(String applyCardNo) {
        this.applyCardNo = applyCardNo;
    }

    public String getApplyOilTime() {
        return applyOilTime;
    }

    public void setApplyOilTime(String applyOilTime) {
        this.applyOilTime = applyOilTime;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getApplyOilCompany() {
        return applyOilCompany;
    }

    public void setApplyOilCompany(String applyOilCompany) {
        this.applyOilCompany = applyOilCompany;
    }

    /**
     * Returns the stored nested object itself, so editing it changes this order.
     */
    public manageOilOrganDTO getManageOilOrganDTO() {
        return manageOilOrganDTO;
    }

    public void setManageOilOrganDTO(manageOilOrganDTO manageOilOrganDTO) {
        this.manageOilOrganDTO = manageOilOrganDTO;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getApplyOilNum() {
        return applyOilNum;
    }

    public void setApplyOilNum(String applyOilNum) {
        this.applyOilNum = applyOilNum;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the same list instance that was set, not a copy. Adding to it alters this bean's
     * data.
     */
    public List<String> getApplyImgList() {
        return applyImgList;
    }

    public void setApplyImgList(List<String> applyImgList) {
        this.applyImgList = applyImgList;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getPreWatch() {
        return preWatch;
    }

    public void setPreWatch(String preWatch) {
        this.preWatch = preWatch;
    }

    public String getOilReason() {
        return oilReason;
    }

    public void setOilReason(String oilReason) {
        this.oilReason = oilReason;
    }

    public String getApplyOilOrganName() {
        return applyOilOrganName;
    }

    public void setApplyOilOrganName(String applyOilOrganName) {
        this.applyOilOrganName = applyOilOrganName;
    }

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
    }

    public String getOilTime() {
        return oilTime;
    }

    public void setOilTime(String oilTime) {
        this.oilTime = oilTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getOriginOilFee() {
        return originOilFee;
    }

    public void setOriginOilFee(String originOilFee) {
        this.originOilFee = originOilFee;
    }

    public String getOilFee() {
        return oilFee;
    }

    public void setOilFee(String oilFee) {
        this.oilFee = oilFee;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOilNum() {
        return oilNum;
    }

    public void setOilNum(String oilNum) {
        this.oilNum = oilNum;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }

    public String getOilOrganAddress() {
        return oilOrganAddress;
    }

    public void setOilOrganAddress(String oilOrganAddress) {
        this.oilOrganAddress = oilOrganAddress;
    }

    /**
     * Like getApplyImgList, this hands out the stored list itself, which may be null.
     */
    public List<String> getFinishImgList() {
        return finishImgList;
    }

    public void setFinishImgList(List<String> finishImgList) {
        this.finishImgList = finishImgList;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(String orderEntry) {
        this.orderEntry = orderEntry;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public CarBaseBean getCarBaseDTO() {
        return carBaseDTO;
    }

    public void setCarBaseDTO(CarBaseBean carBaseDTO) {
        this.carBaseDTO = carBaseDTO;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Static, so it can be created and deserialized without an outer order object. It carries the
     * same five string fields as StationBean but is a separate type, so data moves between the two
     * only by copying field by field.
     */
    public static class manageOilOrganDTO implements Serializable {
        private String oilCompany;
        private String oilOrganId;
        private String oilOrganName;
        private String organId;
        private String oilOrganAddress;

        public String getOilCompany() {
            return oilCompany;
        }

        public void setOilCompany(String oilCompany) {
            this.oilCompany = oilCompany;
        }

        public String getOilOrganId() {
            return oilOrganId;
        }

        public void setOilOrganId(String oilOrganId) {
            this.oilOrganId = oilOrganId;
        }

        public String getOilOrganName() {
            return oilOrganName;
        }

        public void setOilOrganName(String oilOrganName) {
            this.oilOrganName = oilOrganName;
        }

        public String getOrganId() {
            return organId;
        }

        public void setOrganId(String organId) {
            this.organId = organId;
        }

        public String getOilOrganAddress() {
            return oilOrganAddress;
        }

        public void setOilOrganAddress(String oilOrganAddress) {
            this.oilOrganAddress = oilOrganAddress;
        }
    }
}
