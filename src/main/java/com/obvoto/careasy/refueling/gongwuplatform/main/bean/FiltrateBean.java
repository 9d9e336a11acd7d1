/*
 * Serializable filter option: a display description paired with an item code. Both are Strings and
 * the accessors do no checking.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * FiltrateBean
 */
public class FiltrateBean implements Serializable {

    private String desc;
    private String itemCode;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
