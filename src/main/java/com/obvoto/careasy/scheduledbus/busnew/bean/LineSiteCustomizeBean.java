/*
 * Describes a customised site on a line: the site name, the owning line's lineBaseId, its own id,
 * a name and an open date. All are raw strings; openDate is not parsed here.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class LineSiteCustomizeBean {
    private String customizeSiteName;
    private String lineBaseId;
    private String lineSiteCustomizeId;
    private String name;
    private String openDate;


    public String getCustomizeSiteName() {
        return customizeSiteName;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public String getLineSiteCustomizeId() {
        return lineSiteCustomizeId;
    }

    public String getName() {
        return name;
    }

    public String getOpenDate() {
        return openDate;
    }
}
