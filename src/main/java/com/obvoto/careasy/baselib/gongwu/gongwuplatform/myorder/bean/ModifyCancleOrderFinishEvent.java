package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when an order has been changed or cancelled from its confirm dialog; the order screens go back to the first tab.
 */
public class ModifyCancleOrderFinishEvent {
}
