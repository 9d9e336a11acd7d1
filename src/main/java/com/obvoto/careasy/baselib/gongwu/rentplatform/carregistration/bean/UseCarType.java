package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class UseCarType implements Serializable {

    private String typeDesc;
    private String typeName;

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getTypeName() {
        return typeName;
    }
}
