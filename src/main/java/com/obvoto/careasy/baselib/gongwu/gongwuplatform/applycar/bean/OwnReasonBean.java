/*
 * Wraps a single read-only reason string, null until filled.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class OwnReasonBean {

    private String reason;

    public String getReason() {
        return reason;
    }
}
