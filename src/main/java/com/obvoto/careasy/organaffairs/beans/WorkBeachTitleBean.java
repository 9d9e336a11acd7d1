package com.obvoto.careasy.organaffairs.beans;

/** One count of the workbench header (to check, to do, to read): its label. */
public class WorkBeachTitleBean {
    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
