/*
 * Describes one driver task: order and order-car ids, car number, times, riders, application
 * details, a mileage total and nested order and switch settings. Most fields have only getters;
 * orderCarStatus and isDriverConfirm can also be set, so a screen can update a task's state in
 * place. DriverTaskChecker reads orderId, startTime and orderCarStatus from these beans, treating
 * a "START" status as already running and empty or "null" strings as missing. It parcels as a JSON
 * string and is Serializable, which is why every nested type is Serializable too.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class DriverTaskBean implements Serializable, Parcelable {

    private String orderSn;
    private String isComeBack;
    private ApplyInfoVOBean applyInfoVO;
    private String img;
    private String carNo;
    /**
     * These are the task-level start and end times as strings. DriverTaskChecker parses startTime,
     * and ApplyInfoVOBean holds its own separate pair.
     */
    private String startTime;
    private String endTime;
    /**
     * This may be null, so check it before iterating.
     */
    private List<OrderUserBean> orderUserList;
    private String applyDeptName;
    private String note;
    private String applyNote;
    /**
     * DriverTaskChecker.isExecutable compares this against "START". It is one of the two fields
     * with a setter.
     */
    private String orderCarStatus;
    private String deploySign;
    private String orderId;
    private SwitchMapBean switchMap;
    private String orderCarId;
    private String taskFlag;
    private String isDriverConfirm;
    /**
     * Total mileage is kept as a string, so any numeric use needs parsing by the caller.
     */
    private String totalMile;
    private OrderBaseDTOBean orderBaseDTO;

    public String getOrderSn() {
        return orderSn;
    }

    public String getIsComeBack() {
        return isComeBack;
    }

    public ApplyInfoVOBean getApplyInfoVO() {
        return applyInfoVO;
    }

    public String getImg() {
        return img;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<OrderUserBean> getOrderUserList() {
        return orderUserList;
    }

    public String getApplyDeptName() {
        return applyDeptName;
    }

    public String getNote() {
        return note;
    }

    public String getApplyNote() {
        return applyNote;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    /**
     * Lets a screen change the status on this instance; this method sends the change nowhere.
     */
    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public String getOrderId() {
        return orderId;
    }

    public SwitchMapBean getSwitchMap() {
        return switchMap;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public String getTaskFlag() {
        return taskFlag;
    }

    public String getIsDriverConfirm() {
        return isDriverConfirm;
    }

    /**
     * Updates the confirm flag on this instance only; copies made through parcelling keep the old
     * value.
     */
    public void setIsDriverConfirm(String isDriverConfirm) {
        this.isDriverConfirm = isDriverConfirm;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public OrderBaseDTOBean getOrderBaseDTO() {
        return orderBaseDTO;
    }

    /**
     * Parcelled as its JSON form, the same form the server sends.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<DriverTaskBean> CREATOR = new Parcelable.Creator<DriverTaskBean>() {
        @Override
        public DriverTaskBean createFromParcel(Parcel source) {
            // Parses the one string written above. Nested beans and lists are rebuilt from the
            // JSON, so they are new objects too.
            return JsonUtils.getGson().fromJson(source.readString(), DriverTaskBean.class);
        }

        @Override
        public DriverTaskBean[] newArray(int size) {
            return new DriverTaskBean[size];
        }
    };

    /**
     * Holds read-only details of the application: who applied, the addresses, the reason, a count
     * and type values. viaAddress holds any via stops as OrderAddressBean items.
     */
    public static class ApplyInfoVOBean implements Serializable {

        private String startTime;
        private String endTime;
        private String applyUserRealName;
        private String applyUserPhone;
        private String fromOrganName;
        private String upAddress;
        private String downAddress;
        private List<OrderAddressBean> viaAddress;
        private String reason;
        private String num;
        private String orderType;
        private String orderEntry;
        private String times;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getApplyUserRealName() {
            return applyUserRealName;
        }

        public String getApplyUserPhone() {
            return applyUserPhone;
        }

        public String getFromOrganName() {
            return fromOrganName;
        }

        public String getUpAddress() {
            return upAddress;
        }

        public String getDownAddress() {
            return downAddress;
        }

        public List<OrderAddressBean> getViaAddress() {
            return viaAddress;
        }

        public String getReason() {
            return reason;
        }

        public String getNum() {
            return num;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderEntry() {
            return orderEntry;
        }

        public String getTimes() {
            return times;
        }
    }

    /**
     * Holds the product and order type of the order base; both strings are passed on as stored.
     */
    public static class OrderBaseDTOBean implements Serializable {

        private String productType;
        private String orderType;

        public String getProductType() {
            return productType;
        }

        public String getOrderType() {
            return orderType;
        }
    }

    /**
     * Holds one rider's name, phone and duty, all as stored. The list of these sits in
     * orderUserList.
     */
    public static class OrderUserBean implements Serializable {

        private String userRealName;
        private String userPhone;
        private String userDuty;

        public String getUserRealName() {
            return userRealName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserDuty() {
            return userDuty;
        }
    }

    /**
     * Wraps a single switch value, hiddenDriverTaskPath, from the switch map.
     */
    public static class SwitchMapBean implements Serializable {

        private String hiddenDriverTaskPath;

        public String getHiddenDriverTaskPath() {
            return hiddenDriverTaskPath;
        }
    }
}
