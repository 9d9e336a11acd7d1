/*
 * Serializable wrapper around a list of OrderCarDTOListBean orders, stored and returned as given
 * and null until set.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class AddFeeEvent implements Serializable {
    private List<AssociatedOrderBean.OrderCarDTOListBean> data;

    public List<AssociatedOrderBean.OrderCarDTOListBean> getData() {
        return data;
    }

    public void setData(List<AssociatedOrderBean.OrderCarDTOListBean> data) {
        this.data = data;
    }

}
