/*
 * A saved reason and its id; both can only be read and stay null unless a parser fills them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class UseReasonBean {

    private String reason;
    private String ownReasonId;

    public String getReason() {
        return reason;
    }

    public String getOwnReasonId() {
        return ownReasonId;
    }
}
