/*
 * Groups the fee items of one car in a substitute-payment request: frame number, plate number, car
 * total, the list of ReimbursementFeeBean items and a boolean state flag. Several accessors are
 * named differently from the fields they expose.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 代缴费用自定义项关联自定义项Bean
 */

public class ReimbursementSubstituteFeeBean implements Serializable{

    private String carframeNo;
    private String carNo;
    /**
     * Kept as a String and not computed from driverItemFeeList; callers must keep the total in
     * step with the items.
     */
    private String carTotalFee;
    private List<ReimbursementFeeBean> driverItemFeeList;
    /**
     * Primitive, so it stays false until setState(true) is called.
     */
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * getCarno/setCarno expose carNo, while getCarFee exposes carTotalFee, getCarFrame exposes
     * carframeNo and getSubstituteFeeBean exposes driverItemFeeList.
     */
    public String getCarno() {
        return carNo;
    }

    public void setCarno(String carNo) {
        this.carNo = carNo;
    }

    public String getCarFee() {
        return carTotalFee;
    }

    public void setCarFee(String carTotalFee) {
        this.carTotalFee = carTotalFee;
    }

    public String getCarFrame() {
        return carframeNo;
    }

    public void setCarFrame(String carframeNo) {
        this.carframeNo = carframeNo;
    }

    public List<ReimbursementFeeBean> getSubstituteFeeBean() {
        return driverItemFeeList;
    }

    public void setSubstituteFeeBean(List<ReimbursementFeeBean> driverItemFeeList) {
        this.driverItemFeeList = driverItemFeeList;
    }
}
