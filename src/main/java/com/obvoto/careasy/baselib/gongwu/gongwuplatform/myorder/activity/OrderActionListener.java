package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

/**
 * Told when an action on an order (car return, mileage check) has finished, so the order page can close.
 */
public interface OrderActionListener {

    void finishPage();
}
