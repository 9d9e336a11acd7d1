package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when an application has been changed, so its detail and the order lists reload.
 */
public class ModifyOrderFinishEvent {
}
