package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class CarStatusBean implements Serializable {

    private String imgUrl;
    private String carNo;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCarNo() {
        return carNo;
    }
}
