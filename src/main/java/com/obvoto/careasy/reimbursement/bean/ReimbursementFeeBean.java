/*
 * Holds one fee item attached to a car: the entered count and fee, the plate number, and a nested
 * object with the item's name and default unit value. All values are Strings, so multiplying a
 * count by a unit value, or adding up fees, is left to the caller after parsing.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

/**
 * 报销费用自定义项Bean
 */

public class ReimbursementFeeBean implements Serializable{

    /**
     * num and fee are set separately; this class never checks fee against num times the nested
     * feeItemValue.
     */
    private String num;
    private String fee;
    private String carNo;
    private DriverItemFeeDiyDTOBean driverItemFeeDiyDTO;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public DriverItemFeeDiyDTOBean getDriverItemFeeDiyDTO() {
        return driverItemFeeDiyDTO;
    }

    public void setDriverItemFeeDiyDTO(DriverItemFeeDiyDTOBean driverItemFeeDiyDTO) {
        this.driverItemFeeDiyDTO = driverItemFeeDiyDTO;
    }

    /**
     * Like the outer class, this nested class implements Serializable, so a
     * ReimbursementFeeBean that has a non-null driverItemFeeDiyDTO can be serialized.
     */
    public static class DriverItemFeeDiyDTOBean implements Serializable {

        private String feeItemName;
        /**
         * The unit value is kept as text, so parsing it can fail on null, empty or non-numeric
         * input, and callers must handle that.
         */
        private String feeItemValue;

        public String getFeeItemName() {
            return feeItemName;
        }

        public void setFeeItemName(String feeItemName) {
            this.feeItemName = feeItemName;
        }

        public String getFeeItemValue() {
            return feeItemValue;
        }

        public void setFeeItemValue(String feeItemValue) {
            this.feeItemValue = feeItemValue;
        }
    }



}
