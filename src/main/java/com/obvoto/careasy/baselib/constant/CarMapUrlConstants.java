package com.obvoto.careasy.baselib.constant;

/**
 * 车辆地图接口地址
 */
public class CarMapUrlConstants {

    /** 按车牌号或单位名称搜索车辆与单位 */
    public static final String VEHICLE_AND_ORGANS_URL = CarEasyApiConstants.superviseGatewayUrl + "/appPosition/searchOrganOrCar";
}
