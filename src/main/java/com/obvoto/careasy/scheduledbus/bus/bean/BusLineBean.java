/*
 * Holds one bus line's id, name and start and end station names, plus a selected flag. Only
 * selected has a setter; BusLineOutAdapter flips it on a row tap and reads it back to draw the
 * tick.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusLineBean {
    private String id;
    private String name;
    private String nameEndStation;
    private String nameStartStation;
    /**
     * False until a row tap in BusLineOutAdapter sets it.
     */
    private boolean selected;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameEndStation() {
        return nameEndStation;
    }

    public String getNameStartStation() {
        return nameStartStation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
