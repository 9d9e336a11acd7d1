/*
 * Describes a label attached to bus lines: its display name, its type and the id of its label
 * configuration, all plain strings.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusLineLabel {
    private String labelName;
    private String labelType;
    private String lineLabelConfigId;


    public String getLabelName() {
        return labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public String getLineLabelConfigId() {
        return lineLabelConfigId;
    }
}
