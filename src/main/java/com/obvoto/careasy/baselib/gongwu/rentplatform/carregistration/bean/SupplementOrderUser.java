/*
 * Holds one user's id, phone and real name, writable through setters only, so the values are read
 * back only through serialization or reflective reading such as JSON output.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class SupplementOrderUser implements Serializable {

    private String userId;
    private String userPhone;
    private String userRealName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
