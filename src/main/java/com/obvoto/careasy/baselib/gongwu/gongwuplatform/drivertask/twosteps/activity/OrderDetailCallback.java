/*
 * Lets the task execution screen make the order detail screen reload or close.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

public interface OrderDetailCallback {

    /**
     * 刷新订单详情
     */
    void onRefresh ();

    /**
     * 关闭订单详情界面
     */
    void onFinish ();
}
