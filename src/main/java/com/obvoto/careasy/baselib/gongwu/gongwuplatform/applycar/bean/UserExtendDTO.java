/*
 * Holds a user's job number, read-only; Serializable because SelectApplyerBottomBean keeps one as
 * a field.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class UserExtendDTO implements Serializable {

    private String jobNo;

    public String getJobNo() {
        return jobNo;
    }
}
