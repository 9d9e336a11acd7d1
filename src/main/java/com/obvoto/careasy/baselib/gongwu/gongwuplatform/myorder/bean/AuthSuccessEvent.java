package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when the user's certification has been submitted; authsuccess tells whether it went through.
 */
public class AuthSuccessEvent {

    private boolean authsuccess;

    public boolean getAuthsuccess() {
        return authsuccess;
    }

    public void setAuthsuccess(boolean authsuccess) {
        this.authsuccess = authsuccess;
    }
}
