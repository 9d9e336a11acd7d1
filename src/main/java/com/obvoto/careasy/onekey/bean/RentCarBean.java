/*
 * Holds one rent car entry with its list position, a selection flag, and carId, carNo, status and
 * currentWatch, all as plain fields with getters and setters and no logic.
 */
package com.obvoto.careasy.onekey.bean;

/** Bean of the RentCarBean answers. */
public class RentCarBean {
    /**
     * Nothing here ties this value to the entry's actual index; the code that builds the list must
     * set and update it.
     */
    private int position;
    /**
     * Starts as false unless a setter or parsed data sets it.
     */
    private boolean selected;
    private String carId;
    private String carNo;
    private String status;
    private String currentWatch;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }
}
