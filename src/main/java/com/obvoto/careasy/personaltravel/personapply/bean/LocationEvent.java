/*
 * Holds a chosen address, a map point and a flag for the up address, each set on its own, so a
 * receiver cannot assume the LatLng matches the address bean.
 */
package com.obvoto.careasy.personaltravel.personapply.bean;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import java.io.Serializable;

/**
 * A place chosen on the airport screens.
 */
public class LocationEvent implements Serializable {

    private OnlineApplyOrderAddressBean addressBean;
    private LatLng latLng;
    /**
     * False by default, so an event whose flag is never set reads as not the up address.
     */
    private boolean upAddress;

    public OnlineApplyOrderAddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(OnlineApplyOrderAddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isUpAddress() {
        return upAddress;
    }

    public void setUpAddress(boolean upAddress) {
        this.upAddress = upAddress;
    }
}
