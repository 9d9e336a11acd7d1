/*
 * Holds a named item with its position and a selected flag, all three settable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class NewApplyMainBean {

    /**
     * Starts false, and position starts at 0, so a new item looks like an unselected first entry.
     */
    private boolean selected;
    private String name;
    private int position;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
