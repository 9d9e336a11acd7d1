/*
 * Holds a user's real name, phone and id as strings. OnlineCarManager hands it to every order bean
 * as the default passenger.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OnlineOrderUser implements Serializable {

    private String userRealName;
    private String userPhone;
    private String userId;

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
