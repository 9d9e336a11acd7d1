/*
 * Holds the one-key send car page data as three lists filled by setters. Two nested row types
 * supply, through toString, the text the picker adapters filter on. Any list may be null until it
 * is set, and nothing here copies or checks the lists.
 */
package com.obvoto.careasy.sendcar.bean;

import java.util.List;

/** Model of the one-key send car page: the cars and drivers that may be sent and the usual reasons. */
public class OneKeySnedCarBean {
    /**
     * The getters return the stored list itself, not a copy, so a change made through one holder
     * is seen by all of them.
     */
    private List<ApplySendCarInfoVOListBean> applySendCarInfoVOList;
    private List<ApplySendCarDriverVOListBean> applySendCarDriverVOList;
    private List<String> reasonList;

    public List<ApplySendCarInfoVOListBean> getApplySendCarInfoVOList() {
        return applySendCarInfoVOList;
    }

    public void setApplySendCarInfoVOList(List<ApplySendCarInfoVOListBean> applySendCarInfoVOList) {
        this.applySendCarInfoVOList = applySendCarInfoVOList;
    }

    public List<ApplySendCarDriverVOListBean> getApplySendCarDriverVOList() {
        return applySendCarDriverVOList;
    }

    public void setApplySendCarDriverVOList(List<ApplySendCarDriverVOListBean> applySendCarDriverVOList) {
        this.applySendCarDriverVOList = applySendCarDriverVOList;
    }

    public List<String> getReasonList() {
        return reasonList;
    }

    public void setReasonList(List<String> reasonList) {
        this.reasonList = reasonList;
    }

    /**
     * One car that may be sent. carNo is the only field toString uses.
     */
    public static class ApplySendCarInfoVOListBean {
        private String carId;
        private String carNo;
        private String status;

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // A null number gives "", so such a car passes a filter only when the filter text is
            // empty.
            return carNo == null ? "" : carNo;
        }
    }

    /**
     * One driver that may be sent. toString uses name and phone but not driverId.
     */
    public static class ApplySendCarDriverVOListBean {
        private String driverId;
        private String driverName;
        private String driverPhone;

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        @Override
        public String toString() {
            // Name and phone are joined with no separator, and nulls become "". Example: name "Ab"
            // with a null phone gives "Ab".
            return (driverName == null ? "" : driverName) + (driverPhone == null ? "" : driverPhone);
        }
    }
}
