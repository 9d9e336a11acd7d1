package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AttendanceGroupDTOBean implements Serializable {

    private String nameGroup;

    public String getNameGroup() {
        return nameGroup;
    }
}
