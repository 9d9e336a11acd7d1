/*
 * Serializable entry for one organ in a pick list, holding its id, name and area id with two
 * independent flags. Both flags start false.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoFactoryBean implements Serializable {
    private String organId;
    private String organName;
    private String areaId;
    /**
     * The appoint and choosed flags are set separately, and neither setter changes the other.
     */
    private boolean appoint;
    private boolean choosed;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public boolean isAppoint() {
        return appoint;
    }

    public void setAppoint(boolean appoint) {
        this.appoint = appoint;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

}
