/*
 * Wraps an OnlineOrderViewBinder so a screen can pay one order: init creates the binder once and
 * binds the order to it, and pay makes sure that has happened before asking for WeChat pay. The
 * binder reports the outcome back through this helper's callbacks, which relay it to the activity.
 */
package com.obvoto.careasy.personaltravel.order.helper;

import android.app.Activity;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineSendCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.mvp.presenter.pay.OnlineOrderViewBinder;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;

/**
 * Pays a finished online-car order by WeChat for an order screen and tells the screen (an OnlineSendCallback)
 * whether the payment went through.
 */
public class OrderPayHelper implements OnlineOrderViewBinder.PayCallback {

    private final Activity activity;
    private final OnlineOrderBean orderBean;
    /**
     * Created lazily by init with this helper as its pay callback; null until init or pay first
     * runs.
     */
    private OnlineOrderViewBinder presenter;

    public OrderPayHelper(Activity activity, OnlineOrderBean orderBean) {
        this.activity = activity;
        this.orderBean = orderBean;
    }

    public void init() {
        if (presenter == null) {
            presenter = new OnlineOrderViewBinder(activity, this);
        }
        // Runs on every init call, so calling init again rebinds the same order to the existing
        // binder.
        presenter.bindOrder(orderBean);
    }

    public void pay() {
        if (presenter == null) {
            init();
        }
        // When init already ran, pay reuses the binder without binding the order again.
        presenter.pay("WECHATPAY");
    }

    @Override
    public void onPaySuccess() {
        // The outcome reaches the screen only when the activity implements OnlineSendCallback;
        // otherwise it is dropped.
        if (activity instanceof OnlineSendCallback) {
            ((OnlineSendCallback) activity).onSendSuccess(orderBean.getOrderId());
        }
    }

    @Override
    public void onPayFailure(String message) {
        // The message is not passed on, since onSendFailed takes no argument.
        if (activity instanceof OnlineSendCallback) {
            ((OnlineSendCallback) activity).onSendFailed();
        }
    }
}
