package com.obvoto.careasy.holidaytravel.fragment;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelDistanceFinishEvent;

import org.greenrobot.eventbus.EventBus;

/** The route of the distance tab; its result goes out as a HolidayTravelDistanceFinishEvent. */
public class HolidayTravelDisTanceFirstFragment extends HolidayRouteSearchFragment {

    @Override
    protected void onRouteFound(int meter, int second, DrivingRouteLine line) {
        EventBus.getDefault().post(new HolidayTravelDistanceFinishEvent(meter, second, line));
    }
}
