package com.obvoto.careasy.baselib.siwuperson.myorder.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class StarBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
