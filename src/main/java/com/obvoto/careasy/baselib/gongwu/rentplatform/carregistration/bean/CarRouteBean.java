/*
 * Bundles an order-car entry with the car, driver and billing chosen for it, the fee items and
 * finance mode, fee figures and display times. Getters and setters pass each value through
 * unchanged, so fee amounts stay as text and no total is computed here. The object-valued fields
 * hold references, so a SupplementOrderCarBean set here is the same object the caller keeps
 * editing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.BillingListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Bean read from and written to the server JSON. */
public class CarRouteBean implements Serializable {

    /**
     * Stored by reference: a call such as getOrderCarBean().setTotalFee(...) changes the object
     * this bean holds, since no copy is made.
     */
    private SupplementOrderCarBean orderCarBean;
    /**
     * selectedCar, selectedDriver and selectedBilling are independent; replacing the car leaves
     * the other two as they were and does not update the car fields inside orderCarBean.
     */
    private RentCarListBean selectedCar;
    private DiaoduDriverListBean selectedDriver;
    private BillingListBean selectedBilling;
    private List<FeeBean> feeBeanList;
    private FinanceModeBean financeModeBean;
    /**
     * Kept apart from the String fee fields below: the baseFee and overMileFee of feeInfoBean are
     * not copied into this bean's baseFee and overMileFee by any code here.
     */
    private FeeInfoBean feeInfoBean;
    /**
     * A String-to-String map held by reference; it is null until set, and its keys and values are
     * not checked.
     */
    private Map<String,String> selectedFeeMap;
    /**
     * Kept as text and never parsed here; a caller turning it into a number has to cope with null
     * or empty values.
     */
    private String inputTaxRate;
    /**
     * overTimeFee, baseFee and overMileFee are independent Strings; changing one does not adjust
     * the others or any total.
     */
    private String overTimeFee;
    private String baseFee;
    private String overMileFee;
    private String showStartTime;
    private String showEndTime;

    public SupplementOrderCarBean getOrderCarBean() {
        return orderCarBean;
    }

    public void setOrderCarBean(SupplementOrderCarBean orderCarBean) {
        this.orderCarBean = orderCarBean;
    }

    public RentCarListBean getSelectedCar() {
        return selectedCar;
    }

    public void setSelectedCar(RentCarListBean selectedCar) {
        this.selectedCar = selectedCar;
    }

    public DiaoduDriverListBean getSelectedDriver() {
        return selectedDriver;
    }

    public void setSelectedDriver(DiaoduDriverListBean selectedDriver) {
        this.selectedDriver = selectedDriver;
    }

    public BillingListBean getSelectedBilling() {
        return selectedBilling;
    }

    public void setSelectedBilling(BillingListBean selectedBilling) {
        this.selectedBilling = selectedBilling;
    }

    public List<FeeBean> getFeeBeanList() {
        return feeBeanList;
    }

    public void setFeeBeanList(List<FeeBean> feeBeanList) {
        this.feeBeanList = feeBeanList;
    }

    public FinanceModeBean getFinanceModeBean() {
        return financeModeBean;
    }

    public void setFinanceModeBean(FinanceModeBean financeModeBean) {
        this.financeModeBean = financeModeBean;
    }

    public FeeInfoBean getFeeInfoBean() {
        return feeInfoBean;
    }

    public void setFeeInfoBean(FeeInfoBean feeInfoBean) {
        this.feeInfoBean = feeInfoBean;
    }

    public Map<String,String> getSelectedFeeMap() {
        return selectedFeeMap;
    }

    public void setSelectedFeeMap(Map<String,String> selectedFeeMap) {
        this.selectedFeeMap = selectedFeeMap;
    }

    public String getInputTaxRate() {
        return inputTaxRate;
    }

    public void setInputTaxRate(String inputTaxRate) {
        this.inputTaxRate = inputTaxRate;
    }

    public String getOverTimeFee() {
        return overTimeFee;
    }

    public void setOverTimeFee(String overTimeFee) {
        this.overTimeFee = overTimeFee;
    }

    public String getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public String getOverMileFee() {
        return overMileFee;
    }

    public void setOverMileFee(String overMileFee) {
        this.overMileFee = overMileFee;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }
}
