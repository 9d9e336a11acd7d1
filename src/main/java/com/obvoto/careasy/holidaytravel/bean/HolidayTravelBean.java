/*
 * Holds one holiday: its id, name, and start and end times. All four are kept as Strings with
 * getters and setters, and there is no parsing or checking here.
 */
package com.obvoto.careasy.holidaytravel.bean;

/** Bean of the HolidayTravelBean answers. */
public class HolidayTravelBean {
    private String holidayId;
    private String holidayName;
    /**
     * The times stay text, so any code that needs a Date must parse them itself.
     */
    private String holidayStartTime;
    private String holidayEndTime;

    public String getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public String getHolidayStartTime() {
        return holidayStartTime;
    }

    public void setHolidayStartTime(String holidayStartTime) {
        this.holidayStartTime = holidayStartTime;
    }

    public String getHolidayEndTime() {
        return holidayEndTime;
    }

    public void setHolidayEndTime(String holidayEndTime) {
        this.holidayEndTime = holidayEndTime;
    }
}
