/*
 * Holds one row of the user's order lists. A row can carry both an application (applyId, applySn)
 * and an order (orderId, orderSn), along with their status fields, start time, start and end
 * places, stops, checker and dispatcher, serving organisation, cost, mileage and dispatched cars.
 * Every field, here and in the nested car class, has a getter only, so values read as null until
 * code outside these classes sets them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;

import java.io.Serializable;
import java.util.List;

/**
 * One application or order in the user's order lists, with its cars.
 */
public class MyOrderBean implements Serializable {

    private String applyId;
    private String applySn;
    /**
     * orderId sits beside applyId; the class does not tie one to the other, so either may be null
     * for a given row.
     */
    private String orderId;
    private String orderSn;
    private String type;
    private String applyType;
    private String orderEntry;
    /**
     * Three status fields are kept side by side as strings, and the class does not combine or rank
     * them.
     */
    private String flowStatus;
    private String outerFlowStatus;
    private String orderStatusApp;
    private String startTime;
    /**
     * upPlace and downPlace are plain text, while stops come as ApplyAddressBean objects in
     * viaPlaceList.
     */
    private String upPlace;
    private String downPlace;
    private String checkerRealname;
    private String dispatcherRealname;
    private String dispatcherPhone;
    private String serviceOrganId;
    private String serviceOrganName;
    /**
     * Cost and mileage are strings, so formatting and arithmetic are up to the caller, which must
     * also cope with null.
     */
    private String costs;
    private String miles;
    /**
     * This count is held as a string and must be parsed before it is compared with the size of
     * orderCarVOList.
     */
    private String evaluatedOrderCarNum;
    private List<ApplyAddressBean> viaPlaceList;
    /**
     * Serializing the bean also writes this list and viaPlaceList, which needs ApplyAddressBean to
     * be Serializable as well.
     */
    private List<OrderCarVOListBean> orderCarVOList;

    public String getApplyId() {
        return applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getType() {
        return type;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public String getOuterFlowStatus() {
        return outerFlowStatus;
    }

    public String getOrderStatusApp() {
        return orderStatusApp;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUpPlace() {
        return upPlace;
    }

    public String getDownPlace() {
        return downPlace;
    }

    public String getCheckerRealname() {
        return checkerRealname;
    }

    public String getDispatcherRealname() {
        return dispatcherRealname;
    }

    public String getDispatcherPhone() {
        return dispatcherPhone;
    }

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public String getServiceOrganName() {
        return serviceOrganName;
    }

    public String getCosts() {
        return costs;
    }

    public String getMiles() {
        return miles;
    }

    public String getEvaluatedOrderCarNum() {
        return evaluatedOrderCarNum;
    }

    public List<ApplyAddressBean> getViaPlaceList() {
        return viaPlaceList;
    }

    public List<OrderCarVOListBean> getOrderCarVOList() {
        return orderCarVOList;
    }

    /**
     * A car dispatched for the order.
     */
    public static class OrderCarVOListBean implements Serializable {

        /**
         * Each car has its own start and end time and its own dispatcher, separate from the
         * order's startTime.
         */
        private String orderCarId;
        private String carNo;
        private String driverUserRealName;
        private String dispatchUserId;
        private String dispatchUserRealName;
        private String dispatchUserPhone;
        private String startTime;
        private String endTime;

        public String getCarNo() {
            return carNo;
        }

        public String getDriverUserRealName() {
            return driverUserRealName;
        }

        public String getOrderCarId() {
            return orderCarId;
        }

        public String getDispatchUserId() {
            return dispatchUserId;
        }

        public String getDispatchUserRealName() {
            return dispatchUserRealName;
        }

        public String getDispatchUserPhone() {
            return dispatchUserPhone;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
