/*
 * Pairs an assist driver's name with a car number and the order car it belongs to. Each field is
 * stored as set, and the OrderCarBean is held by reference, so changes made to that object through
 * another reference show up through getOrderCarBean.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import java.io.Serializable;

/** An assist driver of an order car and the car it drives. */
public class AssistDriverFinishBean implements Serializable {

    private String driverName;
    private String carNO;
    private OrderCarBean orderCarBean;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCarNO() {
        return carNO;
    }

    public void setCarNO(String carNO) {
        this.carNO = carNO;
    }

    public OrderCarBean getOrderCarBean() {
        return orderCarBean;
    }

    public void setOrderCarBean(OrderCarBean orderCarBean) {
        this.orderCarBean = orderCarBean;
    }
}
