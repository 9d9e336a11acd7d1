/*
 * Holds one star level's display name and its value as plain strings, both null until set.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * One star level of an evaluation.
 */
public class OnlineStarBean implements Serializable {

    private String name;
    /**
     * Kept as a string; no numeric check is made here.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
