/*
 * Pairs a description text with an integer radius for one radius choice.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.bean;

import java.io.Serializable;

/**
 * RadiusBean
 */
public class RadiusBean implements Serializable {

    private String description;
    private int radius;

    /**
     * This is the only constructor, so both values must be given up front; the setters can change
     * either one later.
     */
    public RadiusBean(String description, int radius) {
        this.description = description;
        this.radius = radius;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
