/*
 * Finds the first station whose organ name exactly equals the trimmed name given. It returns null
 * for a null name, a null or empty list, or no match.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import com.obvoto.careasy.refueling.gongwuplatform.main.bean.StationBean;

import java.util.List;

public class StationLookup {
    public static StationBean findStation(String name, List<StationBean> stationBeanList) {
        StationBean result = null;

        if (name == null || stationBeanList == null || stationBeanList.isEmpty()) {
            return result;
        }

        for (StationBean bean : stationBeanList) {
            // Only the search name is trimmed, not the station names, and the match is
            // case-sensitive. For example, " Station A " matches "Station A" but not "Station A ".
            if (name.trim().equals(bean.getOilOrganName())) {
                return bean;
            }
        }

        return null;
    }
}
