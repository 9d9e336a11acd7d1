package com.obvoto.careasy.holidaytravel.fragment;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelTimeFinishEvent;

import org.greenrobot.eventbus.EventBus;

/** The route of the time tab; its result goes out as a HolidayTravelTimeFinishEvent. */
public class HolidayTravelTimeFirstFragment extends HolidayRouteSearchFragment {

    @Override
    protected void onRouteFound(int meter, int second, DrivingRouteLine line) {
        EventBus.getDefault().post(new HolidayTravelTimeFinishEvent(meter, second, line));
    }
}
