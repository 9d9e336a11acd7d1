/*
 * Holds a phone number, a real name and a duty as strings. All three are read-only here because no
 * setters are declared, and each reads null until it is filled.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class AddCustomUesrBean {

    private String phone;
    private String realName;
    private String duty;

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getDuty() {
        return duty;
    }
}
