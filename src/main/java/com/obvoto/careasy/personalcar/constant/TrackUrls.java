/*
 * Builds request URLs for vehicle positions, the position timer, track lists and track mileage by
 * joining fixed server paths onto baseUrl, which it inherits from CarEasyApiConstants.
 */
package com.obvoto.careasy.personalcar.constant;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

public class TrackUrls extends CarEasyApiConstants
{
    public final static String positionListUrl = baseUrl + "/realTimeRefreshV2/newPositionList";

    public final static String positionTimerUrl = baseUrl + "/realTimeRefreshV2/positionTimer";

    public final static String trackListUrl = baseUrl + "/realTimeRefreshV2/obtainTrackV2ForApp"; // 轨迹列表追踪

    public final static String trackMilesUrl = baseUrl + "/realTimeRefreshV2/calculateTrackMiles"; // 查询轨迹里程

}
