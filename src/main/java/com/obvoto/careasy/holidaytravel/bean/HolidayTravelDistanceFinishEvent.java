/*
 * Carries one driving route found for the distance tab: its length and duration as ints and the
 * Baidu route line itself, set through the three-argument constructor or the setters.
 */
package com.obvoto.careasy.holidaytravel.bean;

import com.baidu.mapapi.search.route.DrivingRouteLine;

/** Posted when the route search of the distance tab is done: its length, duration and line. */
public class HolidayTravelDistanceFinishEvent {
    /**
     * Filled from DrivingRouteLine.getDistance and getDuration, the values
     * HolidayRouteSearchFragment hands to onRouteFound. For example, 12500 and 1800 mean 12.5 km
     * and 30 minutes.
     */
    private int meter;
    private int second;
    private DrivingRouteLine mDrivingRouteLine;

    /**
     * Leaves both numbers at 0 and the line null until the setters run.
     */
    public HolidayTravelDistanceFinishEvent() {
    }

    public HolidayTravelDistanceFinishEvent(int meter, int second, DrivingRouteLine drivingRouteLine) {
        this.meter = meter;
        this.second = second;
        this.mDrivingRouteLine = drivingRouteLine;
    }

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public DrivingRouteLine getmDrivingRouteLine() {
        return mDrivingRouteLine;
    }

    public void setmDrivingRouteLine(DrivingRouteLine mDrivingRouteLine) {
        this.mDrivingRouteLine = mDrivingRouteLine;
    }
}
