/*
 * Holds one order's ids, status values, car type and plate, and start and end branch names and
 * times, all as strings with getters only. No parsing happens here, so callers must handle empty
 * values and convert times themselves.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.bean;

import java.io.Serializable;

/**
 * One green-travel (car sharing) order.
 */
public class GreenCarOrderBean implements Serializable {

    private String applyId;
    private String applySn;
    /**
     * Flow status and order status are two separate strings kept as stored; neither is mapped to a
     * constant here.
     */
    private String flowStatus;
    private String orderStatus;
    private String cartypeName;
    private String selectCarNo;
    private String startBranchName;
    private String endBranchName;
    private String startTime;
    private String endTime;

    public String getApplyId() {
        return applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public String getSelectCarNo() {
        return selectCarNo;
    }

    public String getStartBranchName() {
        return startBranchName;
    }

    public String getEndBranchName() {
        return endBranchName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
