/*
 * Carries one changed address as a serializable holder; the field stays null until
 * setOrderAddressBean is called, and the getter returns the same object that was set.
 */
package com.obvoto.careasy.personaltravel.personapply.bean;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import java.io.Serializable;

/**
 * The place changed.
 */
public class LocationChanegEvent implements Serializable {

    private OnlineApplyOrderAddressBean orderAddressBean;

    public OnlineApplyOrderAddressBean getOrderAddressBean() {
        return orderAddressBean;
    }

    public void setOrderAddressBean(OnlineApplyOrderAddressBean orderAddressBean) {
        this.orderAddressBean = orderAddressBean;
    }
}
