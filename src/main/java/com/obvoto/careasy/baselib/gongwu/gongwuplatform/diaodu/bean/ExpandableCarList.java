/*
 * One group of an expandable car list: the type's id and name plus the StartCarListBean cars under
 * it, all Serializable so a group can be passed whole.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;
import java.util.List;

/** Cars of one car type (group of the car picker). */
public class ExpandableCarList implements Serializable {

    private String carTypeId;
    private String carTypeName;
    /**
     * Null until set; a group with no cars can hold either null or an empty list.
     */
    private List<StartCarListBean> carList;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public List<StartCarListBean> getCarList() {
        return carList;
    }

    public void setCarList(List<StartCarListBean> carList) {
        this.carList = carList;
    }
}
