package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class PassengerBean implements Serializable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public PassengerBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
