/*
 * A plain holder with setter and getter pairs and no logic; the lists are stored and returned by
 * reference, so the receiver sees and can change the very lists the sender set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.StartDiaoduDriverListBean;
import java.io.Serializable;
import java.util.ArrayList;

/** Sticky EventBus event: the gov dispatch screen hands its chosen cars and driver list to the driver picker. */
public class DiaoDuSelectDriverEvent implements Serializable {

    /**
     * Fields are concrete ArrayLists, which keeps the event Serializable as long as the
     * StartDiaoduDriverListBean and HasPaiCarModel elements are too.
     */
    private ArrayList<StartDiaoduDriverListBean> mDriverListPrimary;
    private ArrayList<HasPaiCarModel> mHasPaiCarListData;
    private String orderId;
    /**
     * orderNumMap is held as one String, not a map; any parsing is up to the reader.
     */
    private String orderNumMap;

    public ArrayList<StartDiaoduDriverListBean> getmDriverListPrimary() {
        return mDriverListPrimary;
    }

    public void setmDriverListPrimary(ArrayList<StartDiaoduDriverListBean> mDriverListPrimary) {
        this.mDriverListPrimary = mDriverListPrimary;
    }

    public ArrayList<HasPaiCarModel> getmHasPaiCarListData() {
        return mHasPaiCarListData;
    }

    public void setmHasPaiCarListData(ArrayList<HasPaiCarModel> mHasPaiCarListData) {
        this.mHasPaiCarListData = mHasPaiCarListData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumMap() {
        return orderNumMap;
    }

    public void setOrderNumMap(String orderNumMap) {
        this.orderNumMap = orderNumMap;
    }
}
