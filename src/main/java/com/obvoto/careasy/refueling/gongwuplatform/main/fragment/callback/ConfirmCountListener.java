package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback;

/**
 * 待确认订单数量的变化
 */
public interface ConfirmCountListener {
    /** The new count of orders waiting for confirmation. */
    void onConfirmCount(String count);

    /** One order left the waiting list. */
    void onConfirmCancelled(String count);
}
