/*
 * Carries the current map point, an order and a boolean flag together as one serializable value.
 * Nothing links the three, so they default separately to null, null and false, and a receiver must
 * check the point and the order for null.
 */
package com.obvoto.careasy.personaltravel.personapply.bean;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import java.io.Serializable;

/**
 * Show the car kinds of an airport order.
 */
public class ShowSelectCarTypeEvent implements Serializable {

    private LatLng currentPoint;
    private OnlineOrderBean onlineOrderBean;
    private boolean pickUPair;

    public LatLng getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(LatLng currentPoint) {
        this.currentPoint = currentPoint;
    }

    public OnlineOrderBean getOnlineOrderBean() {
        return onlineOrderBean;
    }

    public void setOnlineOrderBean(OnlineOrderBean onlineOrderBean) {
        this.onlineOrderBean = onlineOrderBean;
    }

    public boolean isPickUPair() {
        return pickUPair;
    }

    public void setPickUPair(boolean pickUPair) {
        this.pickUPair = pickUPair;
    }
}
