/*
 * Read-only pair of a duty text and its id, both strings.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class DutyBean {

    private String duty;
    private String userDutyId;

    public String getDuty() {
        return duty;
    }

    public String getUserDutyId() {
        return userDutyId;
    }
}
