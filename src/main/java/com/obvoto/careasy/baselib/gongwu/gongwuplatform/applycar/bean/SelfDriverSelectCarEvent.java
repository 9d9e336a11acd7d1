/*
 * Carries one self-drive car choice: the chosen brand-model entry, a person flag that is false
 * unless set, and the total mileage.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class SelfDriverSelectCarEvent {

    private CarTypeBean.brandModelListBean data;
    private boolean person;
    /**
     * Kept as a String, so no parsing or range check happens here and callers receive the text
     * exactly as it was set.
     */
    private String totalMile;

    public CarTypeBean.brandModelListBean getData() {
        return data;
    }

    public void setData(CarTypeBean.brandModelListBean data) {
        this.data = data;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }
}
