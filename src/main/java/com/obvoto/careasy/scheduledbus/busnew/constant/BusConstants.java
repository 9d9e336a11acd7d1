/*
 * Builds the shift share page address once, at class load, from the app's base URL.
 */
package com.obvoto.careasy.scheduledbus.busnew.constant;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * 班车分享页地址（调用处再拼接 &lineShiftId=…&lineCirculId=…）
 */
public class BusConstants {

    public static final String shareUrl = CarEasyApiConstants.baseUrl + "/app/share/busShift.html?from=app";
}
