package com.obvoto.careasy.baselib.base.mysetting.bean;

/**
 * Posted when the user's signature image has been saved or loaded.
 */
public class GetSignUrlFinishEvent {
    private boolean sign;
    private String path;

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
