/*
 * Pairs a fee name with a list of HasPaiCarModel as one serializable value; the list is stored and
 * returned as given, not copied.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;

public class SelectCarBean implements Serializable {
    private String feeName;
    /**
     * Serializing this bean also writes each HasPaiCarModel, which must itself be Serializable or
     * serialization throws.
     */
    private List<HasPaiCarModel> hasPaiCarModelList;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public List<HasPaiCarModel> getHasPaiCarModelList() {
        return hasPaiCarModelList;
    }

    public void setHasPaiCarModelList(List<HasPaiCarModel> hasPaiCarModelList) {
        this.hasPaiCarModelList = hasPaiCarModelList;
    }

}
