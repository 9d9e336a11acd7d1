/*
 * Single-method callback that passes a confirmed string value back to its listener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo;

public interface ConfirmCallback {

    void onConfirm(String confirmed);
}
