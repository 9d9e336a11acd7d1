package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class UnitUserBean implements Serializable {

    private String realname;
    private String deptname;

    public String getRealname() {
        return realname;
    }

    public String getDeptname() {
        return deptname;
    }
}
