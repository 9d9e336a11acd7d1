package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when an application or order has been cancelled, so the order lists reload.
 */
public class CancleOrderSuccessEvent {
}
