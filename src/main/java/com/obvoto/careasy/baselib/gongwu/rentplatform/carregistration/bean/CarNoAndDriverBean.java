/*
 * Carries a car list and a driver list; having no setters, both are filled reflectively, such as
 * by a JSON parser, or stay null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class CarNoAndDriverBean implements Serializable {

    private List<RentCarListBean> carTypeList;
    private List<DiaoduDriverListBean> driverList;

    /**
     * Returns the held list itself, not a copy.
     */
    public List<RentCarListBean> getCarTypeList() {
        return carTypeList;
    }

    public List<DiaoduDriverListBean> getDriverList() {
        return driverList;
    }
}
