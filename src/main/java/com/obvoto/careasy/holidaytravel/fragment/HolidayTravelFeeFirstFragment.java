package com.obvoto.careasy.holidaytravel.fragment;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelFeeFinishEvent;

import org.greenrobot.eventbus.EventBus;

/** The route of the fee tab; its result goes out as a HolidayTravelFeeFinishEvent. */
public class HolidayTravelFeeFirstFragment extends HolidayRouteSearchFragment {

    @Override
    protected void onRouteFound(int meter, int second, DrivingRouteLine line) {
        EventBus.getDefault().post(new HolidayTravelFeeFinishEvent(meter, second, line));
    }
}
