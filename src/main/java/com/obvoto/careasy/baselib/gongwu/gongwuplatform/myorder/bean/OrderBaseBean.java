/*
 * Holds the base data of one order: its number and types, the applicant and department, the branch
 * and sending organisation, the chosen car type, the check level and dispatch check state, the
 * start and end places, the passengers and the cars. Fields have getters only, so each reads as
 * null until code outside the class fills it.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import com.obvoto.careasy.baselib.base.baseadapter.bean.order.OrderCarinfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * The base data of an order: number, applicant, places, cars and passengers.
 */
public class OrderBaseBean implements Serializable {

    private String orderId;
    private String orderSn;
    private String type;
    /**
     * type and orderType are two separate strings, and the class does not relate them.
     */
    private String orderType;
    private String orderEntry;
    private String startTime;
    private String applyUserRealName;
    private String applyUserDuty;
    private String applyUserPhone;
    private String applyDeptName;
    private String branchId;
    private String fromOrganId;
    private String fromOrganName;
    private String selectCarType;
    /**
     * checkLevel and dispatchCheckStatus are strings, so any level arithmetic or status test is up
     * to the caller.
     */
    private String checkLevel;
    private String dispatchCheckStatus;
    /**
     * The start and end places use OrderAddressBean, whose coordinates are also strings.
     */
    private OrderAddressBean upOrderAddressDTO;
    private OrderAddressBean downOrderAddressDTO;
    private List<OrderUserBean> orderUserList;
    /**
     * Cars use OrderCarinfoBean from the shared order package. Serializing this bean needs that
     * class and OrderUserBean to be Serializable too.
     */
    private List<OrderCarinfoBean> orderCarinfoList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getType() {
        return type;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getApplyUserRealName() {
        return applyUserRealName;
    }

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public String getApplyDeptName() {
        return applyDeptName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public String getSelectCarType() {
        return selectCarType;
    }

    public String getCheckLevel() {
        return checkLevel;
    }

    public String getDispatchCheckStatus() {
        return dispatchCheckStatus;
    }

    public OrderAddressBean getUpOrderAddressDTO() {
        return upOrderAddressDTO;
    }

    public OrderAddressBean getDownOrderAddressDTO() {
        return downOrderAddressDTO;
    }

    public List<OrderUserBean> getOrderUserList() {
        return orderUserList;
    }

    public List<OrderCarinfoBean> getOrderCarinfoList() {
        return orderCarinfoList;
    }
}
