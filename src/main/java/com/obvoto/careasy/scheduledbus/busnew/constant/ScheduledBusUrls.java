package com.obvoto.careasy.scheduledbus.busnew.constant;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * 班车（新版）接口地址
 */
public class ScheduledBusUrls {

    public static final String busLineListUrl = CarEasyApiConstants.busGatewayUrl + "/line/busLineList";
    public static final String lineLabelListUrl = CarEasyApiConstants.busGatewayUrl + "/line/lineLabelList";
    public static final String lineCycleUrl = CarEasyApiConstants.busGatewayUrl + "/line/lineCirculList";
    public static final String shiftScheduleUrl = CarEasyApiConstants.busGatewayUrl + "/shift/shiftSchedule";
    public static final String noticeListUrl = CarEasyApiConstants.busGatewayUrl + "/notice/noticeList";
    public static final String noticeDetailUrl = CarEasyApiConstants.busGatewayUrl + "/notice/noticeDetail";
}
