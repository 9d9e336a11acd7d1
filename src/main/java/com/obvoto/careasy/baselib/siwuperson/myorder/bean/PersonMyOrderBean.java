/*
 * Holds one entry of a personal order list as read from the server. The apply's places, times and
 * labels sit at the top level. Per-car entries sit in OrderCarListBean, and the order's status
 * block sits in PersonApplyOrderDTOBean. Every scalar, including counts and times, is kept as a
 * String, so any arithmetic or comparison needs parsing by the caller. The nested types are static
 * and each implements Serializable, as the outer class does. Nothing here checks that the pieces
 * belong together.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A personal (private) car order of the "my orders" lists: the apply, its order and the cars sent.
 */
public class PersonMyOrderBean implements Serializable {

    /**
     * applyId and applySn are separate values, and nothing here derives one from the other.
     * orderId sits apart, in the nested blocks.
     */
    private String applyId;
    private String applySn;
    private String upPlace;
    private String downPlace;
    /**
     * These are apply-level times kept as text. Each car entry has its own startTime and endTime,
     * and nothing here keeps those in step with these.
     */
    private String startTime;
    private String endTime;
    /**
     * type is a free String with no check against any fixed set of codes in this class.
     */
    private String type;
    private String flightTrainNumber;
    private String serviceOrganId;
    /**
     * A count held as text. It is not computed from orderCarList, so the two can disagree, and a
     * reader must parse it before comparing it, for example with orderCarList.size().
     */
    private String evaluatedOrderCarNum;
    /**
     * Starts null until set, so code that iterates it must guard against null.
     */
    private List<OrderCarListBean> orderCarList;
    private PersonApplyOrderDTOBean personApplyOrderDTO;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getUpPlace() {
        return upPlace;
    }

    public void setUpPlace(String upPlace) {
        this.upPlace = upPlace;
    }

    public String getDownPlace() {
        return downPlace;
    }

    public void setDownPlace(String downPlace) {
        this.downPlace = downPlace;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlightTrainNumber() {
        return flightTrainNumber;
    }

    public void setFlightTrainNumber(String flightTrainNumber) {
        this.flightTrainNumber = flightTrainNumber;
    }

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public void setServiceOrganId(String serviceOrganId) {
        this.serviceOrganId = serviceOrganId;
    }

    public String getEvaluatedOrderCarNum() {
        return evaluatedOrderCarNum;
    }

    public void setEvaluatedOrderCarNum(String evaluatedOrderCarNum) {
        this.evaluatedOrderCarNum = evaluatedOrderCarNum;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through the result change this
     * bean.
     */
    public List<OrderCarListBean> getOrderCarList() {
        return orderCarList;
    }

    public void setOrderCarList(List<OrderCarListBean> orderCarList) {
        this.orderCarList = orderCarList;
    }

    public PersonApplyOrderDTOBean getPersonApplyOrderDTO() {
        return personApplyOrderDTO;
    }

    public void setPersonApplyOrderDTO(PersonApplyOrderDTOBean personApplyOrderDTO) {
        this.personApplyOrderDTO = personApplyOrderDTO;
    }

    /**
     * One car sent for the order, with vehicle details, driver details and trip figures. Every
     * value is text, and each entry is independent of its siblings in the list.
     */
    public static class OrderCarListBean implements Serializable {

        /**
         * orderCarId identifies this entry, while orderId and carId are further ids. Nothing
         * checks that orderId matches the orderId in personApplyOrderDTO.
         */
        private String orderCarId;
        private String orderId;
        private String carId;
        private String carNo;
        private String carBrand;
        private String carModel;
        private String carColor;
        /**
         * carImg and driverUserAvatarUrl are strings stored as given. Nothing here loads or
         * validates them.
         */
        private String carImg;
        private String carTypeName;
        private String driverUserId;
        private String driverUserRealName;
        private String driverUserPhone;
        /**
         * The score is text, so a numeric rating has to be parsed before it is compared or sorted.
         */
        private String driverUserScore;
        private String driverUserAvatarUrl;
        private String startTime;
        private String endTime;
        /**
         * hours, totalMile and orderCarFee are text figures for this car alone. The outer bean
         * builds no total from them, so any sum across cars has to parse each one.
         */
        private String hours;
        private String totalMile;
        private String orderCarFee;
        /**
         * Kept as a single string. Nothing here splits or checks it.
         */
        private String receivePeople;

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

        public String getCarColor() {
            return carColor;
        }

        public void setCarColor(String carColor) {
            this.carColor = carColor;
        }

        public String getCarImg() {
            return carImg;
        }

        public void setCarImg(String carImg) {
            this.carImg = carImg;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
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

        public String getDriverUserPhone() {
            return driverUserPhone;
        }

        public void setDriverUserPhone(String driverUserPhone) {
            this.driverUserPhone = driverUserPhone;
        }

        public String getDriverUserScore() {
            return driverUserScore;
        }

        public void setDriverUserScore(String driverUserScore) {
            this.driverUserScore = driverUserScore;
        }

        public String getDriverUserAvatarUrl() {
            return driverUserAvatarUrl;
        }

        public void setDriverUserAvatarUrl(String driverUserAvatarUrl) {
            this.driverUserAvatarUrl = driverUserAvatarUrl;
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

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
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

        public String getReceivePeople() {
            return receivePeople;
        }

        public void setReceivePeople(String receivePeople) {
            this.receivePeople = receivePeople;
        }
    }

    /**
     * The order block of the apply: its id, status and pay flag, all kept as text.
     */
    public static class PersonApplyOrderDTOBean implements Serializable {

        private String orderId;
        /**
         * orderStatus and isPay are strings, not enums or booleans. Checks against them are string
         * comparisons, and null means the value was never set.
         */
        private String orderStatus;
        private String isPay;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }
    }
}
