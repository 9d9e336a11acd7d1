/*
 * Holds the endpoint addresses of the new bus features. Each is the bus gateway base joined with a
 * fixed path. TicketPayManager posts its orders to ticketOrderPayUrl.
 */
package com.obvoto.careasy.scheduledbus.busnew.constant;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * 班车（新版）接口地址
 */
public class ScheduledBusUrls {

    /**
     * Each value is computed once when the class loads, so a later change to busGatewayUrl would
     * not reach these strings.
     */
    public static final String busLineListUrl = CarEasyApiConstants.busGatewayUrl + "/line/busLineList";
    public static final String lineLabelListUrl = CarEasyApiConstants.busGatewayUrl + "/line/lineLabelList";
    public static final String lineCycleUrl = CarEasyApiConstants.busGatewayUrl + "/line/lineCirculList";
    public static final String shiftScheduleUrl = CarEasyApiConstants.busGatewayUrl + "/shift/shiftSchedule";
    public static final String noticeListUrl = CarEasyApiConstants.busGatewayUrl + "/notice/noticeList";
    public static final String noticeDetailUrl = CarEasyApiConstants.busGatewayUrl + "/notice/noticeDetail";

    /** 班车票下单（返回微信预支付参数） */
    public static final String ticketOrderPayUrl = CarEasyApiConstants.busGatewayUrl + "/ticket/createTicketOrder";
    /** 班次购票下单（旧版，返回微信预支付参数） */
    public static final String shiftTicketPayUrl = CarEasyApiConstants.busGatewayUrl + "/ticket/createShiftTicketOrder";
}
