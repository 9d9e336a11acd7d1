/*
 * Lists the cycles a line runs on, each a LineCycle with content and id, plus the line's temporary
 * type as a raw string.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class CycleBean {
    private List<LineCycle> lineCirculList;
    private String lineTemporaryType;


    public List<LineCycle> getLineCirculList() {
        return lineCirculList;
    }

    public String getLineTemporaryType() {
        return lineTemporaryType;
    }
}
