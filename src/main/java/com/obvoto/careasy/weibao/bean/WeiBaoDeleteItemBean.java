/*
 * Serializable pair of a type string and an int position, which defaults to zero; the position is
 * never checked against any list size.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoDeleteItemBean implements Serializable {
    private String type;
    private int position;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
