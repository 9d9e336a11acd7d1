/*
 * Describes one bus line in the new lists: start and end site, fares, organisation, the cycles it
 * runs on, and several is* flags. The flags are strings, not booleans, so callers must compare
 * them as text. isOftenUseLine is the only field with a setter, which lets a list mark or unmark a
 * line as commonly used in place.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class NewBusLineBean {
    private String endSiteName;
    private String fares;
    private String isBuyTicket;
    private String isCurrentDate;
    private String isOftenUseLine;
    private String isTop;
    private String isUserOrganLine;
    private String lineBaseId;
    /**
     * Each entry carries content and a lineCirculId. The list is null when the key is absent.
     */
    private List<LineCycle> lineCirculContentList;
    private String name;
    private String organId;
    private String organName;
    private String startSiteName;
    private String temporaryType;
    /**
     * The id of the user's common-use record, held apart from isOftenUseLine; setIsOftenUseLine
     * does not change it.
     */
    private String userOftenUseLineId;


    public String getEndSiteName() {
        return endSiteName;
    }

    public String getFares() {
        return fares;
    }

    public String getIsBuyTicket() {
        return isBuyTicket;
    }

    public String getIsCurrentDate() {
        return isCurrentDate;
    }

    public String getIsOftenUseLine() {
        return isOftenUseLine;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIsUserOrganLine() {
        return isUserOrganLine;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public List<LineCycle> getLineCirculContentList() {
        return lineCirculContentList;
    }

    public String getName() {
        return name;
    }

    public String getOrganId() {
        return organId;
    }

    public String getOrganName() {
        return organName;
    }

    public String getStartSiteName() {
        return startSiteName;
    }

    public String getTemporaryType() {
        return temporaryType;
    }

    public String getUserOftenUseLineId() {
        return userOftenUseLineId;
    }

    public void setIsOftenUseLine(String isOftenUseLine) {
        this.isOftenUseLine = isOftenUseLine;
    }
}
