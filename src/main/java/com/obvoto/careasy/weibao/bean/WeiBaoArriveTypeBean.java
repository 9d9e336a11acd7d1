/*
 * Serializable pair of a display text and a value string, stored as plain fields with direct
 * getters and setters and no checks.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoArriveTypeBean implements Serializable {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
