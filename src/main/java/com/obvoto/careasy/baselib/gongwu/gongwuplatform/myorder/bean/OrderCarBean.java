/*
 * Holds one dispatched-car record of an order: car and driver identity, the dispatcher, route
 * endpoints and odometer readings, times, confirmation and repair flags, and a set of fee amounts
 * plus an itemised fee list. Android components pass it as a Parcelable, and it can also go
 * through Java serialization. The Parcel constructor and writeToParcel form a matched pair:
 * writeToParcel emits every field in a fixed sequence and the constructor reads them back in that
 * same sequence, so the two must always change together. Apart from that pair, the members are
 * plain accessors with no validation.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvoto.careasy.baselib.base.baseadapter.bean.order.CarBaseDTO;
import com.obvoto.careasy.baselib.base.baseadapter.bean.order.OrderCarFeeBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both interfaces lets an instance go straight into a Parcel or through Java
 * serialization; the nested order and car objects must themselves be Serializable, since
 * writeToParcel passes them to writeSerializable.
 */
public class OrderCarBean implements Parcelable, Serializable {
    /**
     * Factory the Android framework uses to rebuild instances from a Parcel; without it, reading
     * this class out of a Bundle or Intent would fail.
     */
    public static final Creator<OrderCarBean> CREATOR = new Creator<OrderCarBean>() {
        @Override
        public OrderCarBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which assumes the Parcel is positioned at data
            // written by writeToParcel.
            return new OrderCarBean(source);
        }

        @Override
        public OrderCarBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null; no instances are
            // created.
            return new OrderCarBean[size];
        }
    };
    /**
     * carImg and receivePeople are written last in the Parcel, after the fee list. Serializable
     * keeps them too.
     */
    private String carImg;
    private String receivePeople;
    private String driverUserAvatarUrl;
    private String driverUserScore;
    private String carColor;
    private String carBrand;
    private String carModel;
    private String orderCarId;//派车编号
    private String orderId;
    private String carId;
    private String carNo;
    private String driverUserId;
    private String driverUserRealName;
    private String dispatchUserId;
    private String dispatchUserRealName;
    private String startAddress;
    private String endAddress;
    private String startPoint;
    private String endPoint;
    private String startWatch;
    private String endWatch;
    private String totalMile;
    /**
     * Kept as text, unlike the BigDecimal fee amounts below; nothing in this class parses it or
     * relates it to them.
     */
    private String orderCarFee;
    private String orderCarStatus;
    /**
     * The nested order and car objects cross a Parcel through Java serialization rather than as
     * Parcelables, so their full serialized form is embedded.
     */
    private OrderBaseBean orderBaseDTO;
    private CarBaseDTO carBaseDTO;
    private String startTime;
    private String endTime;
    private String confirmReturnTime;
    /**
     * Stored as a String, not a boolean like the neighbouring flags; two getter/setter pairs,
     * isDriverConfirm/setDriverConfirm and getIsDriverConfirm/setIsDriverConfirm, read and write
     * this same field.
     */
    private String isDriverConfirm;
    private boolean isUserConfirm;
    private boolean isHandWatch;
    /**
     * Boxed so it can hold null; it has no accessor in this class, and writeValue/readValue carry
     * it so that a null survives the Parcel round trip.
     */
    private Integer printNum;
    private String organId;
    private String dateCreated;
    private String lastUpdated;
    private boolean isRepair;// 是否已报修
    private String hours;
    /**
     * Each fee amount starts at zero, so a bean built with the no-arg constructor returns a
     * non-null value from its getter; the Parcel constructor overwrites these with whatever was
     * written, so a fee that was set to null comes back null.
     */
    private BigDecimal runFee = new BigDecimal(0.0);                    //跑车费
    private BigDecimal roadFee = new BigDecimal(0.0);                   //路桥费
    private BigDecimal stopFee = new BigDecimal(0.0);                   //停车费
    private BigDecimal addOilFee = new BigDecimal(0.0);                 //加油费
    private BigDecimal washCarFee = new BigDecimal(0.0);                //洗车费
    private BigDecimal nightFee = new BigDecimal(0.0);                  //夜间费
    private BigDecimal otherFee = new BigDecimal(0.0);                  //其他费
    /**
     * Starts empty rather than null, so a freshly built bean can be iterated without a null check.
     */
    private List<OrderCarFeeBean> orderCarFeeList = new ArrayList<>();  //费用
    private String otherFeeNote;
    private String note;
    private String driverUserPhone;

    public String getApplyUserConfirmExceptional() {
        return applyUserConfirmExceptional;
    }

    public void setApplyUserConfirmExceptional(String applyUserConfirmExceptional) {
        this.applyUserConfirmExceptional = applyUserConfirmExceptional;
    }

    /**
     * Declared after its accessors, yet it is written and read third in the Parcel, after
     * deploySign and billPriceType; the order of field declarations has no bearing on the order in
     * the Parcel.
     */
    private String applyUserConfirmExceptional;

    public String getBillPriceType() {
        return billPriceType;
    }

    public void setBillPriceType(String billPriceType) {
        this.billPriceType = billPriceType;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    private String billPriceType;

    private String deploySign;

    /**
     * Leaves every field at its initial value: the fee amounts at zero, the fee list empty, and
     * the other fields null or false.
     */
    public OrderCarBean() {
    }

    /**
     * A Parcel carries no field names, so inserting, removing or reordering a read without the
     * matching write shifts every later value into the wrong field or breaks on a type mismatch.
     */
    protected OrderCarBean(Parcel in) {
        deploySign = in.readString();
        billPriceType = in.readString();
        applyUserConfirmExceptional = in.readString();
        driverUserAvatarUrl = in.readString();
        driverUserScore = in.readString();
        carColor = in.readString();
        carBrand = in.readString();
        carModel = in.readString();
        orderCarId = in.readString();
        orderId = in.readString();
        carId = in.readString();
        carNo = in.readString();
        driverUserId = in.readString();
        driverUserRealName = in.readString();
        dispatchUserId = in.readString();
        dispatchUserRealName = in.readString();
        startAddress = in.readString();
        endAddress = in.readString();
        startPoint = in.readString();
        endPoint = in.readString();
        startWatch = in.readString();
        endWatch = in.readString();
        totalMile = in.readString();
        orderCarFee = in.readString();
        orderCarStatus = in.readString();
        // These casts rely on the writer: a Parcel built by writeToParcel holds an OrderBaseBean
        // and then a CarBaseDTO at this point, or null where either was null.
        orderBaseDTO = (OrderBaseBean) in.readSerializable();
        carBaseDTO = (CarBaseDTO) in.readSerializable();
        startTime = in.readString();
        endTime = in.readString();
        confirmReturnTime = in.readString();
        isDriverConfirm = in.readString();
        // Each boolean travels as one byte; any non-zero byte reads back as true, and
        // writeToParcel writes 1 or 0.
        isUserConfirm = in.readByte() != 0;
        isHandWatch = in.readByte() != 0;
        // readValue reads the type tag that writeValue stored, so a null printNum comes back as
        // null and not as zero.
        printNum = (Integer) in.readValue(Integer.class.getClassLoader());
        organId = in.readString();
        dateCreated = in.readString();
        lastUpdated = in.readString();
        isRepair = in.readByte() != 0;
        hours = in.readString();
        runFee = (BigDecimal) in.readSerializable();
        roadFee = (BigDecimal) in.readSerializable();
        stopFee = (BigDecimal) in.readSerializable();
        addOilFee = (BigDecimal) in.readSerializable();
        washCarFee = (BigDecimal) in.readSerializable();
        nightFee = (BigDecimal) in.readSerializable();
        otherFee = (BigDecimal) in.readSerializable();
        otherFeeNote = in.readString();
        note = in.readString();
        driverUserPhone = in.readString();
        // A fresh list is created before readList because readList adds the decoded elements into
        // the list it is given.
        orderCarFeeList = new ArrayList<>();
        in.readList(orderCarFeeList, OrderCarFeeBean.class.getClassLoader());
        // These two are read last because writeToParcel writes them last.
        carImg = in.readString();
        receivePeople = in.readString();
    }

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getReceivePeople() {
        return receivePeople;
    }

    public void setReceivePeople(String receivePeople) {
        this.receivePeople = receivePeople;
    }

    public String getDriverUserAvatarUrl() {
        return driverUserAvatarUrl;
    }

    public void setDriverUserAvatarUrl(String driverUserAvatarUrl) {
        this.driverUserAvatarUrl = driverUserAvatarUrl;
    }

    public String getDriverUserScore() {
        return driverUserScore;
    }

    public void setDriverUserScore(String driverUserScore) {
        this.driverUserScore = driverUserScore;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public CarBaseDTO getCarBaseDTO() {
        return carBaseDTO;
    }

    public void setCarBaseDTO(CarBaseDTO carBaseDTO) {
        this.carBaseDTO = carBaseDTO;
    }

    /**
     * Returns the same field as getIsDriverConfirm, as a raw String and not a boolean.
     */
    public String isDriverConfirm() {
        return isDriverConfirm;
    }

    public void setDriverConfirm(String driverConfirm) {
        isDriverConfirm = driverConfirm;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public String getDispatchUserId() {
        return dispatchUserId;
    }

    public void setDispatchUserId(String dispatchUserId) {
        this.dispatchUserId = dispatchUserId;
    }

    public String getDispatchUserRealName() {
        return dispatchUserRealName;
    }

    public void setDispatchUserRealName(String dispatchUserRealName) {
        this.dispatchUserRealName = dispatchUserRealName;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartWatch() {
        return startWatch;
    }

    public void setStartWatch(String startWatch) {
        this.startWatch = startWatch;
    }

    public String getEndWatch() {
        return endWatch;
    }

    public void setEndWatch(String endWatch) {
        this.endWatch = endWatch;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }

    public String getOrderCarFee() {
        return orderCarFee;
    }

    public void setOrderCarFee(String orderCarFee) {
        this.orderCarFee = orderCarFee;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public OrderBaseBean getOrderBaseDTO() {
        return orderBaseDTO;
    }

    public void setOrderBaseDTO(OrderBaseBean orderBaseDTO) {
        this.orderBaseDTO = orderBaseDTO;
    }

    /**
     * 返回车辆的规定结束时间
     */
    public String getConfirmReturnTime() {
        return confirmReturnTime;
    }

    /**
     * 设置车辆的规定结束时间
     *
     * @param confirmReturnTime confirmReturnTime
     */
    public void setConfirmReturnTime(String confirmReturnTime) {
        this.confirmReturnTime = confirmReturnTime;
    }

    public String getIsDriverConfirm() {
        return isDriverConfirm;
    }

    public void setIsDriverConfirm(String driverConfirm) {
        isDriverConfirm = driverConfirm;
    }

    /**
     * @return true是false否
     */
    public boolean getIsUserConfirm() {
        return isUserConfirm;
    }

    public void setIsUserConfirm(boolean userConfirm) {
        isUserConfirm = userConfirm;
    }

    /**
     * 返回页面上是否手动填写里程
     * @return 是否手动填写里程
     */
    public boolean getIsHandWatch() {
        return isHandWatch;
    }

    /**
     * 设置页面上是否手动填写里程
     * @param handWatch 是否手动填写里程
     */
    public void setIsHandWatch(boolean handWatch) {
        isHandWatch = handWatch;
    }

    /**
     * @return 企业id
     */
    public String getOrganId() {
        return organId;
    }

    /**
     * 设置企业id
     *
     * @param organId organId
     */
    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


    /**
     * @return 路桥费
     */
    public BigDecimal getRoadFee() {
        return roadFee;
    }

    /**
     * @param roadFee 路桥费
     */
    public void setRoadFee(BigDecimal roadFee) {
        this.roadFee = roadFee;
    }


    /**
     * @return 驻车费
     */
    public BigDecimal getStopFee() {
        return stopFee;
    }

    /**
     * @param stopFee 驻车费
     */
    public void setStopFee(BigDecimal stopFee) {
        this.stopFee = stopFee;
    }

    /**
     * @return 其他费用
     */
    public BigDecimal getOtherFee() {
        return otherFee;
    }

    /**
     * @param otherFee 其他费用
     */
    public void setOtherFee(BigDecimal otherFee) {
        this.otherFee = otherFee;
    }

    /**
     * @return 其他费用说明
     */
    public String getOtherFeeNote() {
        return otherFeeNote;
    }

    /**
     * @param otherFeeNote 其他费用说明
     */
    public void setOtherFeeNote(String otherFeeNote) {
        this.otherFeeNote = otherFeeNote;
    }


    /**
     * @return 备注
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note 备注
     */
    public void setNote(String note) {
        this.note = note;
    }


    /**
     * @return 跑车费
     */
    public BigDecimal getRunFee() {
        return runFee;
    }

    /**
     * @param runFee 跑车费
     */
    public void setRunFee(BigDecimal runFee) {
        // Like every fee setter here, it accepts null without a check, which replaces the zero
        // default.
        this.runFee = runFee;
    }


    /**
     * @return 费用
     */
    public List<OrderCarFeeBean> getOrderCarFeeList() {
        // Returns the stored list itself, not a copy, so callers that modify it change this bean.
        return orderCarFeeList;
    }

    /**
     * @param orderCarFeeList 费用
     */
    public void setOrderCarFeeList(List<OrderCarFeeBean> orderCarFeeList) {
        // Stores the caller's list by reference; later changes to that list show here, and passing
        // null replaces the empty default.
        this.orderCarFeeList = orderCarFeeList;
    }


    /**
     * @return 加油费
     */
    public BigDecimal getAddOilFee() {
        return addOilFee;
    }

    /**
     * @param addOilFee 加油费
     */
    public void setAddOilFee(BigDecimal addOilFee) {
        this.addOilFee = addOilFee;
    }


    /**
     * @return 洗车费
     */
    public BigDecimal getWashCarFee() {
        return washCarFee;
    }

    /**
     * @param washCarFee 洗车费
     */
    public void setWashCarFee(BigDecimal washCarFee) {
        this.washCarFee = washCarFee;
    }


    /**
     * @return 夜间费
     */
    public BigDecimal getNightFee() {
        return nightFee;
    }

    /**
     * @param nightFee 夜间费
     */
    public void setNightFee(BigDecimal nightFee) {
        this.nightFee = nightFee;
    }

    public boolean getIsRepair() {
        return isRepair;
    }

    public void setIsRepair(boolean isRepair) {
        this.isRepair = isRepair;
    }

    /**
     * 返回驾驶员电话
     */
    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    /**
     * 设置驾驶员电话
     */
    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }

    /**
     * @return 时长
     */
    public String getHours() {
        return hours;
    }

    /**
     * @param hours 时长
     */
    public void setHours(String hours) {
        this.hours = hours;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Every write here has a matching read at the same position in the Parcel constructor; a
        // new field needs both calls placed at the same relative spot.
        parcel.writeString(deploySign);
        parcel.writeString(billPriceType);
        parcel.writeString(applyUserConfirmExceptional);
        parcel.writeString(driverUserAvatarUrl);
        parcel.writeString(driverUserScore);
        parcel.writeString(carColor);
        parcel.writeString(carBrand);
        parcel.writeString(carModel);
        parcel.writeString(orderCarId);
        parcel.writeString(orderId);
        parcel.writeString(carId);
        parcel.writeString(carNo);
        parcel.writeString(driverUserId);
        parcel.writeString(driverUserRealName);
        parcel.writeString(dispatchUserId);
        parcel.writeString(dispatchUserRealName);
        parcel.writeString(startAddress);
        parcel.writeString(endAddress);
        parcel.writeString(startPoint);
        parcel.writeString(endPoint);
        parcel.writeString(startWatch);
        parcel.writeString(endWatch);
        parcel.writeString(totalMile);
        parcel.writeString(orderCarFee);
        parcel.writeString(orderCarStatus);
        // writeSerializable embeds each nested object in its Java-serialized form, so parcelling
        // succeeds only if their whole object graphs are serializable.
        parcel.writeSerializable(orderBaseDTO);
        parcel.writeSerializable(carBaseDTO);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(confirmReturnTime);
        parcel.writeString(isDriverConfirm);
        // Encoded as 1 or 0 to match the readByte() != 0 checks in the constructor.
        parcel.writeByte((byte) (isUserConfirm ? 1 : 0));
        parcel.writeByte((byte) (isHandWatch ? 1 : 0));
        // writeValue writes a type tag before the value, which is what lets the constructor's
        // readValue restore a null.
        parcel.writeValue(printNum);
        parcel.writeString(organId);
        parcel.writeString(dateCreated);
        parcel.writeString(lastUpdated);
        parcel.writeByte((byte) (isRepair ? 1 : 0));
        parcel.writeString(hours);
        // The fees are written as serialized BigDecimal values, which keep their exact digits and
        // scale instead of going through double.
        parcel.writeSerializable(runFee);
        parcel.writeSerializable(roadFee);
        parcel.writeSerializable(stopFee);
        parcel.writeSerializable(addOilFee);
        parcel.writeSerializable(washCarFee);
        parcel.writeSerializable(nightFee);
        parcel.writeSerializable(otherFee);
        parcel.writeString(otherFeeNote);
        parcel.writeString(note);
        parcel.writeString(driverUserPhone);
        // writeList writes the size and then each element with a type tag; the constructor passes
        // the class loader of OrderCarFeeBean so that those elements can be rebuilt.
        parcel.writeList(orderCarFeeList);
        parcel.writeString(carImg);
        parcel.writeString(receivePeople);
    }
}
