package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat;

/**
 * The outcome of a WeChat payment, as WXPayEntryActivity receives it.
 */
public interface PayCallback {

    void onSuccess();

    void onError();

    void onCancel();
}
