/*
 * Serializable holder of two strings, name and desc, used as the element type of the
 * oilCompanyList fields in OrderDetailsModel and RefuelingApplyModel; both start null.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * NameDesBean
 */
public class NameDesBean implements Serializable {

    private String desc;
    private String name;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
