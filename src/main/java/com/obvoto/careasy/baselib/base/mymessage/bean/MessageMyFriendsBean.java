package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One contact of the user's friend list.
 */
public class MessageMyFriendsBean {
    private String authId;
    private String realName;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
