/*
 * Pairs an id with a display name, both fixed at construction, plus a position that starts at 0
 * and is the only value that can change afterwards.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Data of one screen, kept between its steps. */
public class FilterType implements Serializable {

    private String id;
    /**
     * Zero until setPosition is called, since the constructor does not set it.
     */
    private int position;
    private String name;

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public FilterType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
