package com.obvoto.careasy.baselib.base.weizhang.bean;

/**
 * A plate type of the violation query: its name and code.
 */
public class CarTypeInfor {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
