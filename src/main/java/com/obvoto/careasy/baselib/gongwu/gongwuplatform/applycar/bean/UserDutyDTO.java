/*
 * Holds a user's duty string, read-only; Serializable because SelectApplyerBottomBean keeps one as
 * a field.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class UserDutyDTO implements Serializable {

    private String duty;

    public String getDuty() {
        return duty;
    }
}
