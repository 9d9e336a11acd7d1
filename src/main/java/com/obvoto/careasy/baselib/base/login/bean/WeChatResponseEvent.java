package com.obvoto.careasy.baselib.base.login.bean;

/**
 * Posted by WXEntryActivity with the WeChat auth result: the error code and the auth code.
 */
public class WeChatResponseEvent {
    private int type;
    private String code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
