/*
 * Holds one order car of a rental order with its fees: configured fee entries, displayed fee
 * lines, addresses, car number, mileage and three fee totals, plus an edit flag. Every value
 * except the flag, the lists and the two nested beans is text, so nothing is summed, parsed or
 * validated here. The totals are stored as given rather than derived from the lists. Arithmetic on
 * them goes through code such as FeeCalculator, which reads empty or unreadable text as 0.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class RentAssociatedOrderBean implements Serializable {
    /**
     * Configured fee entries; each RentConfingBean carries its own orderCarId and orderSn, which
     * nothing here checks against this bean's.
     */
    private List<RentConfingBean> confingBeanList;
    /**
     * Fee lines as RentShowFeeBean, held apart from confingBeanList; changing one list leaves the
     * other as it was.
     */
    private List<RentShowFeeBean> orderCarFeeList;
    private String orderCarId;
    /**
     * Nested bean holding only the order serial; null until set, so getOrderBaseDTO().getOrderSn()
     * needs a null check first.
     */
    private OrderBaseDTOBean orderBaseDTO;
    private String endTime;
    /**
     * Nested bean holding only a name; null until set.
     */
    private DriverTaskMode driverTaskMode;
    private String applyUpAddress;
    private String applyDownAddress;
    private String startServiceAddress;
    private String endServiceAddress;
    private String carNo;
    private String totalMile;
    /**
     * orderCarFee, totalFee and allFee are three separate texts; setting one leaves the other two
     * unchanged.
     */
    private String orderCarFee;
    /**
     * False on a new bean until setEdit(true).
     */
    private boolean edit;
    private String totalFee;
    private String allFee;

    public List<RentConfingBean> getConfingBeanList() {
        return confingBeanList;
    }

    public void setConfingBeanList(List<RentConfingBean> confingBeanList) {
        this.confingBeanList = confingBeanList;
    }

    public List<RentShowFeeBean> getOrderCarFeeList() {
        return orderCarFeeList;
    }

    public void setOrderCarFeeList(List<RentShowFeeBean> orderCarFeeList) {
        this.orderCarFeeList = orderCarFeeList;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public OrderBaseDTOBean getOrderBaseDTO() {
        return orderBaseDTO;
    }

    public void setOrderBaseDTO(OrderBaseDTOBean orderBaseDTO) {
        this.orderBaseDTO = orderBaseDTO;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public DriverTaskMode getDriverTaskMode() {
        return driverTaskMode;
    }

    public void setDriverTaskMode(DriverTaskMode driverTaskMode) {
        this.driverTaskMode = driverTaskMode;
    }

    public String getApplyUpAddress() {
        return applyUpAddress;
    }

    public void setApplyUpAddress(String applyUpAddress) {
        this.applyUpAddress = applyUpAddress;
    }

    public String getApplyDownAddress() {
        return applyDownAddress;
    }

    public void setApplyDownAddress(String applyDownAddress) {
        this.applyDownAddress = applyDownAddress;
    }

    public String getStartServiceAddress() {
        return startServiceAddress;
    }

    public void setStartServiceAddress(String startServiceAddress) {
        this.startServiceAddress = startServiceAddress;
    }

    public String getEndServiceAddress() {
        return endServiceAddress;
    }

    public void setEndServiceAddress(String endServiceAddress) {
        this.endServiceAddress = endServiceAddress;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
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

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getAllFee() {
        return allFee;
    }

    public void setAllFee(String allFee) {
        this.allFee = allFee;
    }

    /**
     * Serializable like the outer class, because Java serialization writes this field's object as
     * well and throws NotSerializableException for a type that is not.
     */
    public static class DriverTaskMode implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Serializable for the same reason as DriverTaskMode.
     */
    public static class OrderBaseDTOBean implements Serializable {
        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

    }

}
