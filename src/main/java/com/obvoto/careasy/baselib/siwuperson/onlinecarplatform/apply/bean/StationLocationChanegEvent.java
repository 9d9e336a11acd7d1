/*
 * Event payload that carries a single OnlineApplyOrderAddressBean. The address is held by
 * reference with no copy, and it is null until set.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import java.io.Serializable;

/**
 * The station place changed.
 */
public class StationLocationChanegEvent implements Serializable {

    private OnlineApplyOrderAddressBean orderAddressBean;

    public OnlineApplyOrderAddressBean getOrderAddressBean() {
        return orderAddressBean;
    }

    public void setOrderAddressBean(OnlineApplyOrderAddressBean orderAddressBean) {
        this.orderAddressBean = orderAddressBean;
    }
}
