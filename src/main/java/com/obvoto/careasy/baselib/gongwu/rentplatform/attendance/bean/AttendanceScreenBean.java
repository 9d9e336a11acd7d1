package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.io.Serializable;

/** One filter of the attendance detail list: its display name and its code. */
public class AttendanceScreenBean implements Serializable {

    private String name;
    private String code;

    public AttendanceScreenBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
