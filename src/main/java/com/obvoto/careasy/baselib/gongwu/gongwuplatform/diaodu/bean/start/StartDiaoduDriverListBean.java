/*
 * Holds one driver entry: user id, name, phone, two binding flags and a nested DriverBaseDTO with
 * status and reject-order values. Unlike the address beans beside it, it is only Serializable and
 * not Parcelable, so putting it in an Intent or Bundle goes through Java serialization.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start;

import java.io.Serializable;

/** A driver the gov dispatcher can send (driver list of the dispatch screen). */
public class StartDiaoduDriverListBean implements Serializable {

    private String userId;
    private String realName;
    private String phone;
    /**
     * These are primitive booleans, so a bean whose flags were never set reads false rather than
     * null.
     */
    private boolean bindDriver;
    private boolean onlyBindDriver;
    /**
     * This may be null, so callers reading status or rejectOrder through it must check first.
     */
    private DriverBaseDTO driverBaseDTO;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindDriver() {
        return bindDriver;
    }

    public void setBindDriver(boolean bindDriver) {
        this.bindDriver = bindDriver;
    }

    public boolean isOnlyBindDriver() {
        return onlyBindDriver;
    }

    public void setOnlyBindDriver(boolean onlyBindDriver) {
        this.onlyBindDriver = onlyBindDriver;
    }

    public DriverBaseDTO getDriverBaseDTO() {
        return driverBaseDTO;
    }

    public void setDriverBaseDTO(DriverBaseDTO driverBaseDTO) {
        this.driverBaseDTO = driverBaseDTO;
    }

    /**
     * Implements Serializable because it is a field of the outer Serializable bean; without it,
     * serializing the outer bean would fail.
     */
    public static class DriverBaseDTO implements Serializable {
        private String status;
        private String rejectOrder;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRejectOrder() {
            return rejectOrder;
        }

        public void setRejectOrder(String rejectOrder) {
            this.rejectOrder = rejectOrder;
        }

    }
}
