/*
 * Carries one personal travel order: its ids, status, start time, type and service phone, plus
 * nested beans for the order's addresses, the cars sent to it, the requested car, and the order
 * status and payment. To pass between Android components it acts as a Parcelable that writes the
 * whole object graph with Java serialization. Every nested bean and list it holds must therefore
 * stay Serializable.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * A personal travel order as the order lists and detail screens read it.
 */
public class OrderBean implements Serializable, Parcelable {

    private String applyId;
    private String applySn;
    private String customStatus;
    private String startTime;
    private String type;
    private String servicePhone;
    /**
     * Holds the order's addresses as OrderAddressBean entries. It may be null or empty, so check
     * it before taking an element.
     */
    private List<OrderAddressBean> applyAddressList;
    /**
     * Holds one PersonalOrderPaicheBean per sent car. The list object itself is serialized too, so
     * it must be a serializable list type such as ArrayList.
     */
    private List<PersonalOrderPaicheBean> orderCarList;
    private OrderApplyBean personApplyCarinfoDTO;
    private OrderPaicheBean personApplyOrderDTO;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public List<OrderAddressBean> getApplyAddressList() {
        return applyAddressList;
    }

    public void setApplyAddressList(List<OrderAddressBean> applyAddressList) {
        this.applyAddressList = applyAddressList;
    }

    public List<PersonalOrderPaicheBean> getOrderCarList() {
        return orderCarList;
    }

    public void setOrderCarList(List<PersonalOrderPaicheBean> orderCarList) {
        this.orderCarList = orderCarList;
    }

    public OrderApplyBean getPersonApplyCarinfoDTO() {
        return personApplyCarinfoDTO;
    }

    public void setPersonApplyCarinfoDTO(OrderApplyBean personApplyCarinfoDTO) {
        this.personApplyCarinfoDTO = personApplyCarinfoDTO;
    }

    public OrderPaicheBean getPersonApplyOrderDTO() {
        return personApplyOrderDTO;
    }

    public void setPersonApplyOrderDTO(OrderPaicheBean personApplyOrderDTO) {
        this.personApplyOrderDTO = personApplyOrderDTO;
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            // Rebuilds the whole graph in one step. Deserialization creates new objects, so the
            // nested lists and beans are not the ones the sender held.
            return (OrderBean) in.readSerializable();
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole order, nested lists and beans included. Any reachable value that is
        // not Serializable makes the write fail.
        dest.writeSerializable(this);
    }
}
