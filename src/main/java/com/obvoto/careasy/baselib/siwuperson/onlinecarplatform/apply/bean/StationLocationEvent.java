/*
 * Event payload that pairs a chosen address bean with a Baidu map LatLng and an upAddress flag.
 * The address and the LatLng are separate fields, and nothing here keeps them in step.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import java.io.Serializable;

/**
 * A station place chosen on the station screens.
 */
public class StationLocationEvent implements Serializable {

    private OnlineApplyOrderAddressBean addressBean;
    private LatLng latLng;
    /**
     * Defaults to false when never set, so a sender must set it explicitly for the true case.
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
