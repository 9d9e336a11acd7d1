/*
 * One-method callback; implementers receive a raw int position and must bounds-check it.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback;

/**
 * 列表中的一条订单被点击
 */
public interface OrderActionListener {
    void onOrderClick(int position);
}
