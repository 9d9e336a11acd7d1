/*
 * Binds one order id to an OrderCancelModel, so each cancel call cancels that order and reports
 * through the given callback.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;

/**
 * 取消订单的控制器
 */
public class OrderCancelPresenter {
    private OrderCancelModel model;
    private String orderId;

    public OrderCancelPresenter(Context context, String orderId, OrderCancelModel.OrderCancelCallback callback) {
        this.orderId = orderId;
        model = new OrderCancelModel(context, callback);
    }

    public void cancel() {
        model.cancelOrder(orderId);
    }

}
