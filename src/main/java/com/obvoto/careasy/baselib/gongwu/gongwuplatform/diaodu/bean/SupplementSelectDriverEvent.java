/*
 * Carries a rent-side driver list, an assigned-car list and a diaodu flag; values are stored and
 * returned by reference, with no copying or checks.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import java.io.Serializable;
import java.util.List;

/** Event posted on the EventBus. */
public class SupplementSelectDriverEvent implements Serializable {

    /**
     * Typed as List, so serializing the event works only if the lists put in, and their elements,
     * are Serializable at runtime.
     */
    private List<DiaoduDriverListBean> driverListPrimary;
    private List<RentHasPaiCarModel> hasPaiCarListData;
    /**
     * false until setDiaodu is called.
     */
    private boolean diaodu;

    public void setDriverListPrimary(List<DiaoduDriverListBean> driverListPrimary) {
        this.driverListPrimary = driverListPrimary;
    }

    public void setHasPaiCarListData(List<RentHasPaiCarModel> hasPaiCarListData) {
        this.hasPaiCarListData = hasPaiCarListData;
    }

    public void setDiaodu(boolean diaodu) {
        this.diaodu = diaodu;
    }
    public List<DiaoduDriverListBean> getDriverListPrimary() { return driverListPrimary; }
    public List<RentHasPaiCarModel> getHasPaiCarListData() { return hasPaiCarListData; }
    public boolean isDiaodu() { return diaodu; }
}
