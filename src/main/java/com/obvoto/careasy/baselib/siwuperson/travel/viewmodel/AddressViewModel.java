/*
 * Holds one address string and, when loadAddress runs, passes it to an OrderCancelModel built with
 * the caller's listener, which receives whatever that model reports.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;

import com.obvoto.careasy.baselib.siwuperson.travel.model.OrderCancelModel;

public class AddressViewModel {

    private String address;
    private OrderCancelModel model;

    public AddressViewModel(Context context, String address, OrderCancelModel.OrderCancelListener listener) {
        this.address = address;
        this.model = new OrderCancelModel(context, listener);
    }

    public void loadAddress() {
        model.cancelOrder(address);
    }
}
