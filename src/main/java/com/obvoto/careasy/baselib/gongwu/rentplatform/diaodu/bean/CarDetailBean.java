/*
 * Holds the task list of one car as a plain data graph. The outer bean carries a list of per-task
 * entries; each entry carries the car, its driver and a nested order; the order carries its
 * passenger list of OrderUserListBean. Every level only stores and returns references through
 * getters and setters, with no checks or copies, so a list passed in is the same list later
 * returned. All three classes implement Serializable, so Java serialization can write the whole
 * graph as long as the list objects and passengers can be serialized too.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;

import java.io.Serializable;
import java.util.List;

/** The tasks of one car (orderCarDTOList / orderBaseDTOList of the car status boards). */
public class CarDetailBean implements Serializable {

    /**
     * Null until set. The getter hands back this exact list, so a caller that modifies it changes
     * the bean's contents as well.
     */
    private List<OrderCarDTOListBean> orderCarDTOList;

    public List<OrderCarDTOListBean> getOrderCarDTOList() {
        return orderCarDTOList;
    }

    public void setOrderCarDTOList(List<OrderCarDTOListBean> orderCarDTOList) {
        this.orderCarDTOList = orderCarDTOList;
    }

    /** One task of the car: the car, its driver and the order it serves. */
    public static class OrderCarDTOListBean implements Serializable {
        /**
         * Identifier of this car's task entry. It is separate from the orderId of the nested
         * order, and both are kept as strings as received.
         */
        private String orderCarId;
        private String carNo;
        private String driverUserRealName;
        private String driverUserPhone;
        /**
         * Status is kept as an uninterpreted string. Nothing here maps it to states, so any
         * comparison of its values happens in the callers.
         */
        private String orderCarStatus;
        /**
         * The nested order is a static nested class, so it holds no hidden reference to an
         * enclosing instance and serializes on its own. It is null until set.
         */
        private OrderBaseDTOBean orderBaseDTO;

        public String getOrderCarId() {
            return orderCarId;
        }

        public void setOrderCarId(String orderCarId) {
            this.orderCarId = orderCarId;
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

        public String getOrderCarStatus() {
            return orderCarStatus;
        }

        public void setOrderCarStatus(String orderCarStatus) {
            this.orderCarStatus = orderCarStatus;
        }

        public OrderBaseDTOBean getOrderBaseDTO() {
            return orderBaseDTO;
        }

        public void setOrderBaseDTO(OrderBaseDTOBean orderBaseDTO) {
            this.orderBaseDTO = orderBaseDTO;
        }

        /** The order of the task: its number, time, duration, applicant and passengers. */
        public static class OrderBaseDTOBean implements Serializable {
            private String orderId;
            private String orderSn;
            private String startTime;
            private String endTime;
            /**
             * Kept as a string next to startTime and endTime. Nothing here derives it from them,
             * so the three can disagree if they are set separately.
             */
            private String times;
            private String applyUserRealName;
            private String applyUserPhone;
            /**
             * Uses the DTO package's OrderUserListBean, the same element type that
             * RentPaicheListBean uses for its orderUserList.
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

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getApplyUserRealName() {
                return applyUserRealName;
            }

            public void setApplyUserRealName(String applyUserRealName) {
                this.applyUserRealName = applyUserRealName;
            }

            public String getApplyUserPhone() {
                return applyUserPhone;
            }

            public void setApplyUserPhone(String applyUserPhone) {
                this.applyUserPhone = applyUserPhone;
            }

            public List<OrderUserListBean> getOrderUserList() {
                return orderUserList;
            }

            public void setOrderUserList(List<OrderUserListBean> orderUserList) {
                this.orderUserList = orderUserList;
            }
        }
    }
}
