/*
 * Pairs one OrderBaseDTO with a list of OilCardUnitBean entries; the two are set separately, and
 * each getter returns null until its setter runs.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * RefuelingCarLastInfoModel
 */
public class RefuelingCarLastInfoModel implements Serializable {

    private OrderBaseDTO orderBaseDTO;
    /**
     * Kept by reference, so edits made through getOilCardList() change this model.
     */
    private List<OilCardUnitBean> oilCardList;

    public OrderBaseDTO getOrderBaseDTO() {
        return orderBaseDTO;
    }

    public void setOrderBaseDTO(OrderBaseDTO orderBaseDTO) {
        this.orderBaseDTO = orderBaseDTO;
    }

    public List<OilCardUnitBean> getOilCardList() {
        return oilCardList;
    }

    public void setOilCardList(List<OilCardUnitBean> oilCardList) {
        this.oilCardList = oilCardList;
    }
}
