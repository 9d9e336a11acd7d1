package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.pay.common.listener;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.callback.PayCallback;

/**
 * The outcome of a payment, under the name the older pay screens use.
 */
public interface PayResultListener extends PayCallback {
}
