package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when a green-travel car use has started, so the order lists reload.
 */
public class GreenTravelStartUserCarEvent {
}
