package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean;

import java.io.Serializable;

/** A supervised organ of the establishment search (organList): data is its id, value its name. */
public class SuperviseOrganBean implements Serializable {

    private String data;
    private String value;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
