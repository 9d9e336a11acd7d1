package com.obvoto.careasy.drivertask.tongqin.api;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * Describe: 驾驶员任务模块 Urls
 */
public class DriverTaskUrls {


    /**
     * 驾驶员任务列表
     */
    public static final String driverTaskListUrl = CarEasyApiConstants.busGatewayUrl + "/task/driverTaskList";

    /**
     * 驾驶员任务详情
     */
    public static final String driverTaskInfoUrl = CarEasyApiConstants.busGatewayUrl + "/task/getDriverTaskInfo";

    /**
     * 驾驶员开始任务
     */
    public static final String driverStartTaskUrl = CarEasyApiConstants.busGatewayUrl + "/task/driverStartTask";

    /**
     * 驾驶员结束任务
     */
    public static final String driverEndTaskUrl = CarEasyApiConstants.busGatewayUrl + "/task/driverEndTask";

    /**
     * 查询任务轨迹
     */
    public static final String driverTaskTrackUrl = CarEasyApiConstants.busGatewayUrl + "/task/findDriverTaskTrack";



}
