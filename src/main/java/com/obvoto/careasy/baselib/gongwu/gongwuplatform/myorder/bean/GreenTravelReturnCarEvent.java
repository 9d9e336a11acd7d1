package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when a green-travel car has been returned, so the order lists reload.
 */
public class GreenTravelReturnCarEvent {
}
