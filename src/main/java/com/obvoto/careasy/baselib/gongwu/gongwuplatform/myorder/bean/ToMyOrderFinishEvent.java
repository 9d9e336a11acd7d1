package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Sticky event that opens the orders tab at the given page.
 */
public class ToMyOrderFinishEvent {

    private int position;

    public ToMyOrderFinishEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
