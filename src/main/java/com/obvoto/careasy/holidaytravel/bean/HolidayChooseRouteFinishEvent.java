/*
 * Carries a chosen route as a plain mutable bean: the mileage text, a policy text and the up and
 * down addresses. Each setter must be called before the event is handed on, since unset fields
 * stay null.
 */
package com.obvoto.careasy.holidaytravel.bean;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;

/** Posted when the user applies a chosen route: its mileage, policy and the two addresses. */
public class HolidayChooseRouteFinishEvent {
    private String mile;
    private String policy;
    /**
     * Same address type that HolidayRouteSearchFragment reads its start and end coordinates from.
     */
    private OnlineApplyOrderAddressBean upAddressBean;
    private OnlineApplyOrderAddressBean downAddressBean;

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public OnlineApplyOrderAddressBean getUpAddressBean() {
        return upAddressBean;
    }

    public void setUpAddressBean(OnlineApplyOrderAddressBean upAddressBean) {
        this.upAddressBean = upAddressBean;
    }

    public OnlineApplyOrderAddressBean getDownAddressBean() {
        return downAddressBean;
    }

    public void setDownAddressBean(OnlineApplyOrderAddressBean downAddressBean) {
        this.downAddressBean = downAddressBean;
    }
}
