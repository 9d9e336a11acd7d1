/*
 * Holds one line of a reimbursement's detail: the amount and bill count as entered, plus a nested
 * object giving the fee item's name and its default flag. Both levels implement Serializable, so
 * the line can be passed around whole, and the amounts stay Strings for the caller to parse.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

/**
 * 报销明细
 */

public class ReimbursementDriverItemFeeListBean implements Serializable{

    private String fee;
    private String invoiceNum;
    private DriverItemFeeDiyDTOBean driverItemFeeDiyDTO;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public DriverItemFeeDiyDTOBean getDriverItemFeeDiyDTO() {
        return driverItemFeeDiyDTO;
    }

    public void setDriverItemFeeDiyDTO(DriverItemFeeDiyDTOBean driverItemFeeDiyDTO) {
        this.driverItemFeeDiyDTO = driverItemFeeDiyDTO;
    }

    /**
     * A different type from the nested class of the same name in ReimbursementFeeBean; code that
     * uses both must qualify each name with its outer class.
     */
    public static class DriverItemFeeDiyDTOBean implements Serializable{
        private String diyDefault;
        private String feeItemName;

        public String getDiyDefault() {
            return diyDefault;
        }

        public void setDiyDefault(String diyDefault) {
            this.diyDefault = diyDefault;
        }

        public String getFeeItemName() {
            return feeItemName;
        }

        public void setFeeItemName(String feeItemName) {
            this.feeItemName = feeItemName;
        }
    }
}
