/*
 * Holds a driver's tasks as a list of DriverTaskAppDTOListBean, each listing its passengers as
 * OrderUserListBean entries. The three levels nest as static classes and are all Serializable, so
 * the full tree can be passed in one piece; none does any check, so each field is null until set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;
import java.util.List;

/** The tasks of one driver (driverTaskAppDTOList). */
public class NewDriverTaskBean implements Serializable {

    /**
     * Null until set, which is not the same as an empty list; check before iterating.
     */
    private List<DriverTaskAppDTOListBean> driverTaskAppDTOList;

    public List<DriverTaskAppDTOListBean> getDriverTaskAppDTOList() {
        return driverTaskAppDTOList;
    }

    public void setDriverTaskAppDTOList(List<DriverTaskAppDTOListBean> driverTaskAppDTOList) {
        this.driverTaskAppDTOList = driverTaskAppDTOList;
    }

    /** One task: order number, time, duration, car, driver and passengers. */
    public static class DriverTaskAppDTOListBean implements Serializable {
        /**
         * orderId and orderSn are separate values with separate accessors; one is not derived from
         * the other here.
         */
        private String orderId;
        private String orderSn;
        /**
         * startTime and times are kept as raw Strings; no parsing or format is enforced here, so
         * formatting is left to whoever displays them.
         */
        private String startTime;
        private String times;
        private String carNo;
        /**
         * Driver name and phone sit on the task itself, so each task carries its own copy rather
         * than pointing at a shared driver object.
         */
        private String driverUserRealName;
        private String driverUserPhone;
        /**
         * Passengers of this task; the list and every OrderUserListBean in it must stay
         * Serializable for the enclosing bean to serialize.
         */
        private List<OrderUserListBean> orderUserList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getDriverUserRealName() {
            return driverUserRealName;
        }

        public void setDriverUserRealName(String driverUserRealName) {
            this.driverUserRealName = driverUserRealName;
        }

        public String getDriverUserPhone() {
            return driverUserPhone;
        }

        public void setDriverUserPhone(String driverUserPhone) {
            this.driverUserPhone = driverUserPhone;
        }

        public List<OrderUserListBean> getOrderUserList() {
            return orderUserList;
        }

        public void setOrderUserList(List<OrderUserListBean> orderUserList) {
            this.orderUserList = orderUserList;
        }

        /** A passenger of the task. */
        public static class OrderUserListBean implements Serializable {
            private String userRealName;
            private String userPhone;

            public String getUserRealName() {
                return userRealName;
            }

            public void setUserRealName(String userRealName) {
                this.userRealName = userRealName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }
        }
    }
}
