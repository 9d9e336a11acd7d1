/*
 * One driver task as parsed from the server JSON: the order car's status, car, times, mileage and
 * fee, plus the nested order (addresses, stops, users) and car details. Status, service status and
 * driver confirmation are the only fields with setters, so they are the only values that can
 * change after parsing. To move between screens it is parcelled as a single JSON string through
 * the shared Gson instance and rebuilt from that string on the other side.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class DriverTaskBean implements Serializable, Parcelable {

    /**
     * Null when the JSON has no such key, because Gson leaves missing fields unset; this holds for
     * every field here.
     */
    private OrderBaseDTOBean orderBaseDTO;
    private String orderCarStatus;
    private CarBaseDTOBean carBaseDTO;
    private String carTypeName;
    private String carNo;
    private String isOvertime;
    private String startTime;
    private String endTime;
    private String note;
    private String orderId;
    private String orderCarId;
    /**
     * Separate from orderCarStatus; the two change independently through their own setters.
     */
    private String orderCarServiceStatus;
    /**
     * Mileage and the fee below arrive as strings, so any sum or comparison needs parsing first,
     * and an empty or non-numeric value fails that parse.
     */
    private String totalMile;
    private String orderCarFee;
    /**
     * A string flag with a setter, so it can be updated in place without parsing the JSON again.
     */
    private String isDriverConfirm;
    private String dispatchUserPhone;

    public OrderBaseDTOBean getOrderBaseDTO() {
        return orderBaseDTO;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public CarBaseDTOBean getCarBaseDTO() {
        return carBaseDTO;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getIsOvertime() {
        return isOvertime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public String getOrderCarServiceStatus() {
        return orderCarServiceStatus;
    }

    public void setOrderCarServiceStatus(String orderCarServiceStatus) {
        this.orderCarServiceStatus = orderCarServiceStatus;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getOrderCarFee() {
        return orderCarFee;
    }

    public String getIsDriverConfirm() {
        return isDriverConfirm;
    }

    public void setIsDriverConfirm(String isDriverConfirm) {
        this.isDriverConfirm = isDriverConfirm;
    }

    public String getDispatchUserPhone() {
        return dispatchUserPhone;
    }

    /**
     * Parcelled as its JSON form, the same form the server sends.
     */
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because only one string is
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All state travels as one JSON string, so createFromParcel must read exactly one string
        // back. Any field Gson skips while writing comes back null, and flags are ignored.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<DriverTaskBean> CREATOR = new Parcelable.Creator<DriverTaskBean>() {
        @Override
        public DriverTaskBean createFromParcel(Parcel source) {
            // Returns a new object built from the string, not the one that was written, so changes
            // made on the receiving side don't reach the sender.
            return JsonUtils.getGson().fromJson(source.readString(), DriverTaskBean.class);
        }

        @Override
        public DriverTaskBean[] newArray(int size) {
            // Array slots start as null until the framework fills them.
            return new DriverTaskBean[size];
        }
    };

    /**
     * Car details nested under carBaseDTO. Like every nested type it is Serializable, so the whole
     * object graph can also go through Java serialization.
     */
    public static class CarBaseDTOBean implements Serializable {

        private String imgUrl;
        private String carNo;
        private String carTypeName;
        private String color;
        private String brand;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public String getColor() {
            return color;
        }

        public String getBrand() {
            return brand;
        }
    }

    /**
     * Order details nested under orderBaseDTO. startTime, endTime, note and orderId repeat names
     * on the outer task but are read from this nested object's own keys.
     */
    public static class OrderBaseDTOBean implements Serializable {

        private String orderSn;
        private UpOrderAddressDTOBean upOrderAddressDTO;
        private DownOrderAddressDTOBean downOrderAddressDTO;
        /**
         * Intermediate stops in the order the JSON lists them; null when the key is absent and
         * empty for an empty array.
         */
        private List<OrderAddressBean> viaOrderAddressDTOList;
        private String deploySign;
        private String orderType;
        private String orderEntry;
        private String applyOrganName;
        private String applyDeptName;
        private String fromOrganName;
        private String startTime;
        private String endTime;
        private String applyUserPhone;
        private String applyUserRealName;
        private List<OrderUserBean> orderUserList;
        private String isComeBack;
        /**
         * A count kept as a string, like times below, so parse it before doing arithmetic.
         */
        private String num;
        private String flightTrainNumber;
        private String reason;
        private String note;
        private String productType;
        private String rootOrderId;
        private String orderId;
        private String times;

        public String getOrderSn() {
            return orderSn;
        }

        public UpOrderAddressDTOBean getUpOrderAddressDTO() {
            return upOrderAddressDTO;
        }

        public DownOrderAddressDTOBean getDownOrderAddressDTO() {
            return downOrderAddressDTO;
        }

        public List<OrderAddressBean> getViaOrderAddressDTOList() {
            return viaOrderAddressDTOList;
        }

        public String getDeploySign() {
            return deploySign;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderEntry() {
            return orderEntry;
        }

        public String getApplyOrganName() {
            return applyOrganName;
        }

        public String getApplyDeptName() {
            return applyDeptName;
        }

        public String getFromOrganName() {
            return fromOrganName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getApplyUserPhone() {
            return applyUserPhone;
        }

        public String getApplyUserRealName() {
            return applyUserRealName;
        }

        public List<OrderUserBean> getOrderUserList() {
            return orderUserList;
        }

        public String getIsComeBack() {
            return isComeBack;
        }

        public String getNum() {
            return num;
        }

        public String getFlightTrainNumber() {
            return flightTrainNumber;
        }

        public String getReason() {
            return reason;
        }

        public String getNote() {
            return note;
        }

        public String getProductType() {
            return productType;
        }

        public String getRootOrderId() {
            return rootOrderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTimes() {
            return times;
        }

        /**
         * Has the same three fields as UpOrderAddressDTOBean but is a separate type, so the two
         * can't be assigned to each other. Its coordinates are strings that must be parsed before
         * use.
         */
        public static class DownOrderAddressDTOBean implements Serializable {

            private String address;
            private String lat;
            private String lng;

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        public static class UpOrderAddressDTOBean implements Serializable {

            private String address;
            private String lat;
            private String lng;

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }

    /**
     * A user listed on the order. It is declared at the top level of this class, so it is
     * referenced as DriverTaskBean.OrderUserBean, not through OrderBaseDTOBean.
     */
    public static class OrderUserBean implements Serializable {

        private String userRealName;
        private String userPhone;
        private String userDuty;
        private String userDeptName;

        public String getUserRealName() {
            return userRealName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserDuty() {
            return userDuty;
        }

        public String getUserDeptName() {
            return userDeptName;
        }
    }
}
