/*
 * Serializable beans for order data: the outer class has no members of its own and only nests
 * OrderCarDTOListBean, which describes one car order. That order holds its addresses, times,
 * mileage, two fee lists, ids, two flags and two fee totals. It nests OrderBaseDTO for the order
 * number and OrderCarFeeListBean for a single fee line. All fields are plain values with getters
 * and setters and no checks. Amounts, mileage and times are kept as strings, and the booleans are
 * false until set.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class AssociatedOrderBean implements Serializable {

    public static class OrderCarDTOListBean implements Serializable {
        /**
         * Carries only the order number and is null until set.
         */
        private OrderBaseDTO orderBaseDTO;
        private String endTime;
        private String startAddress;
        private String endAddress;
        private String carNo;
        private String totalMile;
        /**
         * Fee lines of the order, each with its own amount, item id, name and receipt count.
         */
        private List<OrderCarFeeListBean> orderCarFeeList;
        /**
         * A second, separate list of AddProjectBean items; nothing in this class relates it to
         * orderCarFeeList.
         */
        private List<AddProjectBean> feeList;
        private String orderCarId;
        private String orderId;
        /**
         * edit and select are independent flags, and both are false until set.
         */
        private boolean edit;
        /**
         * totalFee and allFee are separate strings. Nothing here computes them or ties them to
         * either fee list.
         */
        private String totalFee;
        private String allFee;
        private boolean select;
        private String startTime;

        public OrderBaseDTO getOrderBaseDTO() {
            return orderBaseDTO;
        }

        public void setOrderBaseDTO(OrderBaseDTO orderBaseDTO) {
            this.orderBaseDTO = orderBaseDTO;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getTotalMile() {
            return totalMile;
        }

        public void setTotalMile(String totalMile) {
            this.totalMile = totalMile;
        }

        public List<OrderCarFeeListBean> getOrderCarFeeList() {
            return orderCarFeeList;
        }

        public void setOrderCarFeeList(List<OrderCarFeeListBean> orderCarFeeList) {
            this.orderCarFeeList = orderCarFeeList;
        }

        public List<AddProjectBean> getFeeList() {
            return feeList;
        }

        public void setFeeList(List<AddProjectBean> feeList) {
            this.feeList = feeList;
        }

        public String getOrderCarId() {
            return orderCarId;
        }

        public void setOrderCarId(String orderCarId) {
            this.orderCarId = orderCarId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public String getAllFee() {
            return allFee;
        }

        public void setAllFee(String allFee) {
            this.allFee = allFee;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * Declared Serializable like its parent, because serializing an order also serializes this
         * field, and a non-serializable field would make that fail.
         */
        public static class OrderBaseDTO implements Serializable {
            private String orderSn;

            public String getOrderSn() {
                return orderSn;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

        }

        /**
         * One fee line. fee and invoiceNum are strings, so this class enforces no number format.
         */
        public static class OrderCarFeeListBean implements Serializable {
            private String fee;
            private String itemFeeDiyId;
            private String feeItemName;
            private String invoiceNum;

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getItemFeeDiyId() {
                return itemFeeDiyId;
            }

            public void setItemFeeDiyId(String itemFeeDiyId) {
                this.itemFeeDiyId = itemFeeDiyId;
            }

            public String getFeeItemName() {
                return feeItemName;
            }

            public void setFeeItemName(String feeItemName) {
                this.feeItemName = feeItemName;
            }

            public String getInvoiceNum() {
                return invoiceNum;
            }

            public void setInvoiceNum(String invoiceNum) {
                this.invoiceNum = invoiceNum;
            }

        }

    }

}
