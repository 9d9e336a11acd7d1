/*
 * A Serializable model of one order. It holds identifying strings, a start time, a flight or train
 * number, applicant details, a business DTO, up and down address DTOs, and two nested lists: car
 * rows (OrderCarListBean) and per-car-type entries (OrderCarinfoListBean). Every accessor reads or
 * writes a field directly. Because the whole graph is serialized together, Java serialization only
 * succeeds if the DTO types are also Serializable, or those fields are null.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.DownOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.UpOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderBusinessDTO;
import java.io.Serializable;
import java.util.List;

/** A single-person rent order of the dispatch lists. */
public class NewRentDiaoduBean implements Serializable {

    /**
     * orderId and orderSn are separate fields; nothing in this class derives one from the other.
     */
    private String orderId;
    private String orderSn;
    private String type;
    private String orderEntry;
    /**
     * startTime is kept as a string and never parsed here, so its format is whatever the data
     * source gave.
     */
    private String startTime;
    private String flightTrainNumber;
    private String applyOrganName;
    private String applyUserRealName;
    private String applyUserPhone;
    private String applyUserDuty;
    /**
     * Any of the three DTO fields may be null when the source left it out; their getters return
     * them unchanged.
     */
    private OrderBusinessDTO orderBusinessDTO;
    private UpOrderAddressDTO upOrderAddressDTO;
    private DownOrderAddressDTO downOrderAddressDTO;
    /**
     * The lists are stored and returned by reference. Changes made through a getter's list
     * therefore change this bean, and a list that was never set comes back as null.
     */
    private List<OrderCarListBean> orderCarList;
    private List<OrderCarinfoListBean> orderCarinfoList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(String orderEntry) {
        this.orderEntry = orderEntry;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFlightTrainNumber() {
        return flightTrainNumber;
    }

    public void setFlightTrainNumber(String flightTrainNumber) {
        this.flightTrainNumber = flightTrainNumber;
    }

    public String getApplyOrganName() {
        return applyOrganName;
    }

    public void setApplyOrganName(String applyOrganName) {
        this.applyOrganName = applyOrganName;
    }

    public String getApplyUserRealName() {
        return applyUserRealName;
    }

    public void setApplyUserRealName(String applyUserRealName) {
        this.applyUserRealName = applyUserRealName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public void setApplyUserPhone(String applyUserPhone) {
        this.applyUserPhone = applyUserPhone;
    }

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public void setApplyUserDuty(String applyUserDuty) {
        this.applyUserDuty = applyUserDuty;
    }

    public OrderBusinessDTO getOrderBusinessDTO() {
        return orderBusinessDTO;
    }

    public void setOrderBusinessDTO(OrderBusinessDTO orderBusinessDTO) {
        this.orderBusinessDTO = orderBusinessDTO;
    }

    public UpOrderAddressDTO getUpOrderAddressDTO() {
        return upOrderAddressDTO;
    }

    public void setUpOrderAddressDTO(UpOrderAddressDTO upOrderAddressDTO) {
        this.upOrderAddressDTO = upOrderAddressDTO;
    }

    public DownOrderAddressDTO getDownOrderAddressDTO() {
        return downOrderAddressDTO;
    }

    public void setDownOrderAddressDTO(DownOrderAddressDTO downOrderAddressDTO) {
        this.downOrderAddressDTO = downOrderAddressDTO;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OrderCarListBean> getOrderCarList() {
        return orderCarList;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it also show here.
     */
    public void setOrderCarList(List<OrderCarListBean> orderCarList) {
        this.orderCarList = orderCarList;
    }

    public List<OrderCarinfoListBean> getOrderCarinfoList() {
        return orderCarinfoList;
    }

    public void setOrderCarinfoList(List<OrderCarinfoListBean> orderCarinfoList) {
        this.orderCarinfoList = orderCarinfoList;
    }

    /**
     * Static, so rows can be created and serialized without an enclosing order. Its fields are
     * those of ModifyOrderCarListBean without branchId, branchName, billingId, billingName,
     * billPriceType and discount. Moving a row from one type to the other means copying field by
     * field, and those six values are lost in this direction.
     */
    public static class OrderCarListBean implements Serializable {
        private String orderCarId;
        private String orderCarStatus;
        private String carId;
        private String carNo;
        private String carTypeId;
        private String carTypeName;
        /**
         * As in ModifyOrderCarListBean, the driver id, name and phone are independent fields and
         * must be changed together.
         */
        private String driverUserId;
        private String driverUserRealName;
        private String driverUserPhone;
        private String note;
        private String startWatch;

        public String getOrderCarId() {
            return orderCarId;
        }

        public void setOrderCarId(String orderCarId) {
            this.orderCarId = orderCarId;
        }

        public String getOrderCarStatus() {
            return orderCarStatus;
        }

        public void setOrderCarStatus(String orderCarStatus) {
            this.orderCarStatus = orderCarStatus;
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

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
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

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getStartWatch() {
            return startWatch;
        }

        public void setStartWatch(String startWatch) {
            this.startWatch = startWatch;
        }

    }

    /**
     * Also static and Serializable. Its names cartypeId and cartypeName are spelled differently
     * from carTypeId and carTypeName in OrderCarListBean. If this bean is filled by name-based
     * JSON mapping such as Gson's, those are different keys, so renaming a field changes which key
     * it reads.
     */
    public static class OrderCarinfoListBean implements Serializable {
        private String cartypeId;
        private String cartypeName;
        /**
         * cartypeNum is a count kept as a string; it must be parsed, with null handled, before any
         * arithmetic.
         */
        private String cartypeNum;
        /**
         * carNo is a single string on the type entry; nothing in this class links it to the rows
         * in orderCarList.
         */
        private String carNo;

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

        public String getCartypeNum() {
            return cartypeNum;
        }

        public void setCartypeNum(String cartypeNum) {
            this.cartypeNum = cartypeNum;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

    }
}
