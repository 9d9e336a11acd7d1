package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager;

/**
 * Told when an online-car order was paid (sent) or the payment failed.
 */
public interface OnlineSendCallback {

    void onSendSuccess(String orderId);

    void onSendFailed();
}
