/*
 * Carries fee figures as Strings plus a feeJson text, readable only through getters, so the values
 * arrive reflectively, for example from JSON, and stay null otherwise.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class FeeInfoBean implements Serializable {

    private String feeJson;
    private String runFee;
    private String overHourFee;
    private String baseFee;
    private String overMileFee;

    /**
     * Raw text that is not parsed into the other fields here.
     */
    public String getFeeJson() {
        return feeJson;
    }

    public String getRunFee() {
        return runFee;
    }

    public String getOverHourFee() {
        return overHourFee;
    }

    public String getBaseFee() {
        return baseFee;
    }

    public String getOverMileFee() {
        return overMileFee;
    }
}
