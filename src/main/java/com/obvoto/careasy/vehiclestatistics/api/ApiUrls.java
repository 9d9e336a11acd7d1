/*
 * Constant endpoint URLs for the vehicle statistics screens, each built by appending a path to the
 * shared base URL. Most endpoints come as a pair: a plain path and the same path under "/mvc/app".
 * A caller picks one of the pair per request, as DispatchStatisticsFragment does through
 * CommonUtils.useMvcApi().
 */
package com.obvoto.careasy.vehiclestatistics.api;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

public class ApiUrls {

    /**
     * Usage data for the days between a start and an end day; DispatchStatisticsFragment sends it
     * startDay and endDay.
     */
    public static final String organUseRateBetweenTimeUrl = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateBetweenTime";
    public static final String organUseRateBetweenTimeMvcUrl = CarEasyApiConstants.baseUrl + "/mvc/app/mobileStatsAnalysisV2/obtOrganCarUseRateBetweenTime";

    public static final String dispatcherCarStatsUrl = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtDispatcherCarStatsList";
    public static final String dispatcherCarStatsMvcUrl = CarEasyApiConstants.baseUrl + "/mvc/app/mobileStatsAnalysisV2/obtDispatcherCarStatsList";

    public static final String dispatcherCarStatsByCarTypeUrl = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtDispatcherCarStatsListByCarType";
    public static final String dispatcherCarStatsByCarTypeMvcUrl = CarEasyApiConstants.baseUrl + "/mvc/app/mobileStatsAnalysisV2/obtDispatcherCarStatsListByCarType";

    public static final String organUseRateInTimeRangeUrl = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateInTimeRange";
    public static final String organUseRateInTimeRangeMvcUrl = CarEasyApiConstants.baseUrl + "/mvc/app/mobileStatsAnalysisV2/obtOrganCarUseRateInTimeRange";

    /**
     * Same path as organUseRateBetweenTimeUrl, under a second name; the holiday entries below use
     * a separate path.
     */
    public static final String WEEK_USAGE_URL = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateBetweenTime";
    public static final String HOLIDAY_WEEK_USAGE_URL = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateBetweenHoliday";
    public static final String CAR_USE_RATE_URL = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateInTimeRange";
    public static final String CAR_USE_RATE_HOLIDAY_URL = CarEasyApiConstants.baseUrl + "/mobileStatsAnalysisV2/obtOrganCarUseRateInHolidayRange";
}
