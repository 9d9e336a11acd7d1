/*
 * Three fee amounts kept as strings. The class sets none of them and has only getters, so each
 * stays null unless filled by deserialization.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import java.io.Serializable;

/** The fee category of one fee-split row. */
public class FeeSplitCategoryFeeDTO implements Serializable {
    private String baseFee;
    private String overTimeFee;
    private String overKmFee;

    public String getBaseFee() {
        return baseFee;
    }

    public String getOverTimeFee() {
        return overTimeFee;
    }

    public String getOverKmFee() {
        return overKmFee;
    }
}
