package com.obvoto.careasy.personaltravel.electronicinvoice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Orders that can be invoiced, grouped by month.
 */
public class InvoiceBean implements Serializable {

    private String applyId;
    private String month;
    private boolean isGroupSelected;
    private List<InvoiceOnlineCarOrderDTOListBean> invoiceOnlineCarOrderDTOList;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setIsGroupSelected(boolean isGroupSelected) {
        this.isGroupSelected = isGroupSelected;
    }

    public List<InvoiceOnlineCarOrderDTOListBean> getInvoiceOnlineCarOrderDTOList() {
        return invoiceOnlineCarOrderDTOList;
    }

    public void setInvoiceOnlineCarOrderDTOList(List<InvoiceOnlineCarOrderDTOListBean> invoiceOnlineCarOrderDTOList) {
        this.invoiceOnlineCarOrderDTOList = invoiceOnlineCarOrderDTOList;
    }

    public static class InvoiceOnlineCarOrderDTOListBean implements Serializable {

        private String orderId;
        private String startTime;
        private String upPlace;
        private String downPlace;
        private String orderFee;
        private boolean childSelected;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getUpPlace() {
            return upPlace;
        }

        public void setUpPlace(String upPlace) {
            this.upPlace = upPlace;
        }

        public String getDownPlace() {
            return downPlace;
        }

        public void setDownPlace(String downPlace) {
            this.downPlace = downPlace;
        }

        public String getOrderFee() {
            return orderFee;
        }

        public void setOrderFee(String orderFee) {
            this.orderFee = orderFee;
        }

        public boolean isChildSelected() {
            return childSelected;
        }

        public void setChildSelected(boolean childSelected) {
            this.childSelected = childSelected;
        }

        public void setIsChildSelected(boolean childSelected) {
            this.childSelected = childSelected;
        }
    }
}
