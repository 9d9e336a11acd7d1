package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.callback;

/**
 * The outcome of a ticket payment; it is a WeChat pay callback too, so the pay result screen can
 * hand the outcome straight to it.
 */
public interface PayCallback extends com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat.PayCallback {

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();

    @Override
    default void onSuccess() {
        onPaySuccess();
    }

    @Override
    default void onError() {
        onPayFail();
    }

    @Override
    default void onCancel() {
        onPayCancel();
    }
}
