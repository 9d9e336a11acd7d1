package com.obvoto.careasy.personaltravel.electronicinvoice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One invoice apply with its orders.
 */
public class InvoiceHistoryDetailBean implements Serializable {

    private String applyId;
    private String invoiceTitle;
    private String invoiceContent;
    private String invoiceAmount;
    private String applyTime;
    private String email;
    private String status;
    private List<InvoiceApplyOrderListBean> invoiceApplyOrderList;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<InvoiceApplyOrderListBean> getInvoiceApplyOrderList() {
        return invoiceApplyOrderList;
    }

    public void setInvoiceApplyOrderList(List<InvoiceApplyOrderListBean> invoiceApplyOrderList) {
        this.invoiceApplyOrderList = invoiceApplyOrderList;
    }

    public static class InvoiceApplyOrderListBean implements Serializable {

        private String orderId;
        private String startTime;
        private String upPlace;
        private String downPlace;
        private String orderFee;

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
    }
}
