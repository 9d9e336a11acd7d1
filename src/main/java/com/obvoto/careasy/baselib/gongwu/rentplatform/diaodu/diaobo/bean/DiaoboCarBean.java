/*
 * One car entry of a transfer order, as parsed from the server JSON. Every field is a string and
 * there are no setters, so the values come only from parsing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class DiaoboCarBean implements Serializable {

    private String carTypeName;
    private String carTypeNum;
    private String carNo;

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarTypeNum() {
        return carTypeNum;
    }

    public String getCarNo() {
        return carNo;
    }
}
