/*
 * A driver's profile as parsed from the server JSON: avatar URL, real name, username and phone,
 * all strings with getters only.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class DriverStatusBean implements Serializable {

    /**
     * Holds a URL string that nothing here loads or checks.
     */
    private String avatarUrl;
    private String realName;
    private String username;
    private String phone;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
