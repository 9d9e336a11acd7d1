/*
 * Builds send-car request URLs by appending a fixed path to CarEasyApiConstants.baseUrl. It also
 * holds two mutable deployment signs.
 */
package com.obvoto.careasy.baselib.constant;

/**
 * 派车相关接口地址与部署标识
 */
public class ApiConstants {

    /** 部署标识（标准部署为空） */
    public static String PRIMARY_DEPLOY_SIGN = "";
    /**
     * Public and not final like PRIMARY_DEPLOY_SIGN, so any code can reassign it at run time.
     */
    public static String SECONDARY_DEPLOY_SIGN = "";

    /**
     * These static finals are joined once, when the class is initialised. A later change to
     * baseUrl does not reach them.
     */
    public static final String carInfoByOrganIdUrl = CarEasyApiConstants.baseUrl + "/mvc/app/order/obtCarInfoByOrganId";
    public static final String carListToSendCarUrl = CarEasyApiConstants.baseUrl + "/mvc/app/order/obtCarListToSendCarInfo";
    public static final String orderDriverListUrl = CarEasyApiConstants.baseUrl + "/mobileOrderV2/obtDriverList";
    /**
     * Two send-car and update pairs exist under different path prefixes; the caller picks which
     * pair to use.
     */
    public static final String sendCarV2Url = CarEasyApiConstants.baseUrl + "/mobileOrderV2/doSendCar";
    public static final String updateSendCarV2Url = CarEasyApiConstants.baseUrl + "/mobileOrderV2/doUpdateSendCar";
    public static final String mvcDoSendCarUrl = CarEasyApiConstants.baseUrl + "/mvc/app/order/doSendCar";
    public static final String mvcDoUpdateSendCarUrl = CarEasyApiConstants.baseUrl + "/mvc/app/order/doUpdateSendCar";
}
