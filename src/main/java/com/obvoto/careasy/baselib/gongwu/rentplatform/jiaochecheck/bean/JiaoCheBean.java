/*
 * Carries one order car at the top level and its order in the nested OrderBaseVOBean, whose
 * addresses and business status sit in further nested beans. Nearly every value is a string,
 * including times, flags and counts, and only a few fields have setters. Each nested class
 * implements Serializable, as Java serialization requires for every non-transient field it
 * reaches.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;

import java.io.Serializable;
import java.util.List;

/** One order car of the car-return (jiaoche) check lists (gov and rent), as the server sends it; selected is the list's check mark. */
public class JiaoCheBean implements Serializable {
    private String orderId;
    /**
     * The list adapter reads this when a row is tapped, not at bind time, and passes it to the
     * detail screen as orderCarId.
     */
    private String orderCarId;
    private String orderCarStatus;
    /**
     * The adapter compares it with OWNCOMPANYCAR to choose how the passenger list is shown.
     */
    private String orderType;
    private String carNo;
    private String driverUserRealName;
    private String driverUserPhone;
    private String endTime;
    /**
     * The adapter treats both null and the text "null" as no time and shows a placeholder.
     */
    private String returnCarTime;
    private String confirmReturnTime;
    /**
     * The adapter uses this outer flag, not the one inside orderBaseVO, as a label code whenever
     * it is not null.
     */
    private String isRepair;
    private String ridingNum;
    private String feeJson;
    private String applyUserConfirmNormal;
    /**
     * May be null; readers must check it, and the adapter then shows empty or placeholder text.
     */
    private OrderBaseVOBean orderBaseVO;
    /**
     * A primitive, so it is false rather than null when no value is given.
     */
    private boolean selected;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public String getConfirmReturnTime() {
        return confirmReturnTime;
    }

    public String getIsRepair() {
        return isRepair;
    }

    public String getRidingNum() {
        return ridingNum;
    }

    public String getFeeJson() {
        return feeJson;
    }

    public String getApplyUserConfirmNormal() {
        return applyUserConfirmNormal;
    }

    public OrderBaseVOBean getOrderBaseVO() {
        return orderBaseVO;
    }

    public void setOrderBaseVO(OrderBaseVOBean orderBaseVO) {
        this.orderBaseVO = orderBaseVO;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class OrderBaseVOBean implements Serializable {
        /**
         * The adapter passes this inner id, not the outer orderId, to the detail screen as
         * applyId.
         */
        private String orderId;
        /**
         * The order number shown on the row and placed on its copy action.
         */
        private String orderSn;
        private String orderEntry;
        private String type;
        /**
         * INCITY gets no scope label; other values also serve as keys into the adapter's
         * scope-name map.
         */
        private String scope;
        private String startTime;
        private String endTime;
        private String isRepair;
        private String applyOrganName;
        private String applyUserRealName;
        private String applyUserPhone;
        private String applyUserDuty;
        private String transferFromOrganName;
        /**
         * May be null. The adapter copies each entry into an ApplyUserBean and shows nobody when
         * the list is null or empty.
         */
        private List<OrderUserBean> orderUserList;
        private UpOrderAddressDTOBean upOrderAddressDTO;
        private DownOrderAddressDTOBean downOrderAddressDTO;
        private orderBusinessDTOBean orderBusinessDTO;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderEntry() {
            return orderEntry;
        }

        public void setOrderEntry(String orderEntry) {
            this.orderEntry = orderEntry;
        }

        public String getType() {
            return type;
        }

        public String getScope() {
            return scope;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIsRepair() {
            return isRepair;
        }

        public String getApplyOrganName() {
            return applyOrganName;
        }

        public String getApplyUserRealName() {
            return applyUserRealName;
        }

        public String getApplyUserPhone() {
            return applyUserPhone;
        }

        public String getApplyUserDuty() {
            return applyUserDuty;
        }

        public String getTransferFromOrganName() {
            return transferFromOrganName;
        }

        public List<OrderUserBean> getOrderUserList() {
            return orderUserList;
        }

        public UpOrderAddressDTOBean getUpOrderAddressDTO() {
            return upOrderAddressDTO;
        }

        public DownOrderAddressDTOBean getDownOrderAddressDTO() {
            return downOrderAddressDTO;
        }

        public orderBusinessDTOBean getOrderBusinessDTO() {
            return orderBusinessDTO;
        }

        /**
         * The pickup and drop-off addresses use two separate classes of the same shape, so one
         * cannot be assigned to the other.
         */
        public static class UpOrderAddressDTOBean implements Serializable {
            private String address;

            public String getAddress() {
                return address;
            }
        }

        public static class DownOrderAddressDTOBean implements Serializable {
            private String address;

            public String getAddress() {
                return address;
            }
        }

        /**
         * Holds the order status and the applicant's exceptional-confirmation flag, both as
         * strings.
         */
        public static class orderBusinessDTOBean implements Serializable {
            private String applyUserConfirmExceptional;
            private String orderStatus;

            public String getOrderStatus() {
                return orderStatus;
            }

            public String getApplyUserConfirmExceptional() {
                return applyUserConfirmExceptional;
            }
        }
    }
}
