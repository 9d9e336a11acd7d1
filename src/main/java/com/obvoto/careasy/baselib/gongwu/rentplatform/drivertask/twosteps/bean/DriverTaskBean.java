/*
 * One driver task in the two-step mode as parsed from the server JSON: order car status, car,
 * times, mileage and confirmation, plus nested order details with addresses, stops, users and a
 * backup contact. Only orderCarStatus and isDriverConfirm have setters. It is parcelled as one
 * JSON string through the shared Gson instance and rebuilt from that string, so both sides hold
 * equal values in separate objects. It shares its simple name with the three/four-step
 * DriverTaskBean, so the import decides which one a class gets.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class DriverTaskBean implements Serializable, Parcelable {

    /**
     * Fields absent from the JSON stay null. Every field here is a string or an object, so none
     * default to zero.
     */
    private String orderCarStatus;
    private OrderBaseDTOBean orderBaseDTO;
    private CarBaseDTOBean carBaseDTO;
    private String carNo;
    private String carTypeName;
    private String orderCarId;
    private String orderId;
    private String startTime;
    private String endTime;
    /**
     * Mileage as text, so parse it before summing or comparing.
     */
    private String totalMile;
    /**
     * A string flag with a setter, so it can change in place without parsing the JSON again.
     */
    private String isDriverConfirm;
    private String isOvertime;
    private String note;
    private String dispatchUserPhone;

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public OrderBaseDTOBean getOrderBaseDTO() {
        return orderBaseDTO;
    }

    public CarBaseDTOBean getCarBaseDTO() {
        return carBaseDTO;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getIsDriverConfirm() {
        return isDriverConfirm;
    }

    public void setIsDriverConfirm(String isDriverConfirm) {
        this.isDriverConfirm = isDriverConfirm;
    }

    public String getIsOvertime() {
        return isOvertime;
    }

    public String getNote() {
        return note;
    }

    public String getDispatchUserPhone() {
        return dispatchUserPhone;
    }

    /**
     * Parcelled as its JSON form, the same form the server sends.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, only one string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as JSON in one string and ignores flags. The creator below reads
        // exactly one string back, so the two must stay paired.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<DriverTaskBean> CREATOR = new Parcelable.Creator<DriverTaskBean>() {
        @Override
        public DriverTaskBean createFromParcel(Parcel source) {
            // Builds a fresh instance from the JSON, so edits on the receiving side don't reach
            // the sender's object.
            return JsonUtils.getGson().fromJson(source.readString(), DriverTaskBean.class);
        }

        @Override
        public DriverTaskBean[] newArray(int size) {
            // Slots stay null until filled.
            return new DriverTaskBean[size];
        }
    };

    /**
     * Only the car's image URL is read here; plate and type name are on the outer task.
     */
    public static class CarBaseDTOBean implements Serializable {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * Nested order details. startTime, endTime, orderId and note also exist on the outer task but
     * are read from this object's own keys.
     */
    public static class OrderBaseDTOBean implements Serializable {

        private UpOrderAddressDTOBean upOrderAddressDTO;
        private DownOrderAddressDTOBean downOrderAddressDTO;
        private String orderSn;
        private List<OrderUserBean> orderUserList;
        private String startTime;
        private String productType;
        private String rootOrderId;
        /**
         * Stops in the order the JSON lists them; null when the key is absent.
         */
        private List<OrderAddressBean> viaOrderAddressDTOList;
        private String orderId;
        private String orderEntry;
        private String reason;
        private String applyUserRealName;
        private String applyUserPhone;
        /**
         * num and times are strings, so parse them before arithmetic.
         */
        private String num;
        private String endTime;
        private String times;
        /**
         * Kept apart from the applicant's name and phone; either pair may be null on its own.
         */
        private String backUpUserPhone;
        private String backUpUserRealName;
        private String type;
        /**
         * Passenger counts arrive as strings, so parse each before adding them, and treat null as
         * a missing count.
         */
        private String passengerAdultCount;
        private String passengerChildCount;
        private String flightTrainNumber;
        private String dispatchRemark;
        private String orderType;
        private String applyOrganName;
        private String fromOrganName;
        private String applyDeptName;
        private String isComeBack;
        private String note;
        private String deploySign;

        public UpOrderAddressDTOBean getUpOrderAddressDTO() {
            return upOrderAddressDTO;
        }

        public DownOrderAddressDTOBean getDownOrderAddressDTO() {
            return downOrderAddressDTO;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public List<OrderUserBean> getOrderUserList() {
            return orderUserList;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getProductType() {
            return productType;
        }

        public String getRootOrderId() {
            return rootOrderId;
        }

        public List<OrderAddressBean> getViaOrderAddressDTOList() {
            return viaOrderAddressDTOList;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderEntry() {
            return orderEntry;
        }

        public String getReason() {
            return reason;
        }

        public String getApplyUserRealName() {
            return applyUserRealName;
        }

        public String getApplyUserPhone() {
            return applyUserPhone;
        }

        public String getNum() {
            return num;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTimes() {
            return times;
        }

        public String getBackUpUserPhone() {
            return backUpUserPhone;
        }

        public String getBackUpUserRealName() {
            return backUpUserRealName;
        }

        public String getType() {
            return type;
        }

        public String getPassengerAdultCount() {
            return passengerAdultCount;
        }

        public String getPassengerChildCount() {
            return passengerChildCount;
        }

        public String getFlightTrainNumber() {
            return flightTrainNumber;
        }

        public String getDispatchRemark() {
            return dispatchRemark;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getApplyOrganName() {
            return applyOrganName;
        }

        public String getFromOrganName() {
            return fromOrganName;
        }

        public String getApplyDeptName() {
            return applyDeptName;
        }

        public String getIsComeBack() {
            return isComeBack;
        }

        public String getNote() {
            return note;
        }

        public String getDeploySign() {
            return deploySign;
        }

        /**
         * Carries only the address text, with no coordinates, unlike the three/four-step address
         * types.
         */
        public static class DownOrderAddressDTOBean implements Serializable {

            private String address;

            public String getAddress() {
                return address;
            }
        }

        /**
         * Declared inside OrderBaseDTOBean here, so it is referenced as
         * OrderBaseDTOBean.OrderUserBean; it has no department field.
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
         * Has the same single field as DownOrderAddressDTOBean but is a separate type, read from
         * upOrderAddressDTO.
         */
        public static class UpOrderAddressDTOBean implements Serializable {

            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}
