/*
 * Callback notified once a check has finished.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck;


public interface CheckFinishCallback {
    void onCheckFinished();
}
