/*
 * One transfer order as parsed from the server JSON: its identity, a start time kept as an
 * unparsed string, the organisations involved, the applicant's phone, and its car and driver
 * lists. There are no setters, so an instance is read-only once built.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean;

import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class DiaoboOrderBean implements Serializable {

    private String orderSn;
    private String startTime;
    private String fromOrganName;
    private String applyOrganName;
    private String applyUserPhone;
    /**
     * Cars attached to the order. This list is read from its own key, separate from
     * orderApplyCarList, and either list is null when its key is missing from the JSON.
     */
    private List<DiaoboCarBean> orderCarList;
    private List<DiaoboDriverBean> orderDriverList;
    private String address;
    private String canModify;
    private String orderId;
    private List<DiaoboCarBean> orderApplyCarList;

    public String getOrderSn() {
        return orderSn;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public String getApplyOrganName() {
        return applyOrganName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public List<DiaoboCarBean> getOrderCarList() {
        return orderCarList;
    }

    public List<DiaoboDriverBean> getOrderDriverList() {
        return orderDriverList;
    }

    public String getAddress() {
        return address;
    }

    public String getCanModify() {
        return canModify;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<DiaoboCarBean> getOrderApplyCarList() {
        return orderApplyCarList;
    }
}
