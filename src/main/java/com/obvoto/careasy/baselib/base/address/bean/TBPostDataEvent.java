/*
 * Wraps one TBCommonAddressAndRouteBean so it can be handed on as a single event object; the
 * getter returns null until the setter has run.
 */
package com.obvoto.careasy.baselib.base.address.bean;

public class TBPostDataEvent {

    private TBCommonAddressAndRouteBean TBCommonAddressAndRouteBean;

    public TBCommonAddressAndRouteBean getTBCommonAddressAndRouteBean() {
        return TBCommonAddressAndRouteBean;
    }

    public void setTBCommonAddressAndRouteBean(TBCommonAddressAndRouteBean TBCommonAddressAndRouteBean) {
        this.TBCommonAddressAndRouteBean = TBCommonAddressAndRouteBean;
    }
}
