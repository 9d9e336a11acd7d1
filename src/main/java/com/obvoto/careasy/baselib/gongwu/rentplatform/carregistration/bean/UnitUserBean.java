/*
 * Exposes realname, deptname, phone, idcard and dept_id through getters only, so each value is
 * filled reflectively, as by a JSON parser, and is null otherwise.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class UnitUserBean implements Serializable {

    private String realname;
    private String deptname;
    private String phone;
    private String idcard;
    private String dept_id;

    public String getRealname() {
        return realname;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getDept_id() {
        return dept_id;
    }
}
