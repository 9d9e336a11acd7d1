/*
 * Pairs a fee name with its list of FeeBean entries as one serializable value, with plain getters
 * and setters.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class FeeListBean implements Serializable {
    /**
     * Stored and returned as given, not copied.
     */
    private List<FeeBean> fee;
    private String feeName;

    public List<FeeBean> getFee() {
        return fee;
    }

    public void setFee(List<FeeBean> fee) {
        this.fee = fee;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

}
