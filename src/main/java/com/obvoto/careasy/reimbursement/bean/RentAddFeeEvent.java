/*
 * Carries a list of RentAssociatedOrderBean as one serializable value; the setter keeps the given
 * list, not a copy.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

public class RentAddFeeEvent implements Serializable {
    private List<RentAssociatedOrderBean> data;

    public List<RentAssociatedOrderBean> getData() {
        return data;
    }

    public void setData(List<RentAssociatedOrderBean> data) {
        this.data = data;
    }

}
