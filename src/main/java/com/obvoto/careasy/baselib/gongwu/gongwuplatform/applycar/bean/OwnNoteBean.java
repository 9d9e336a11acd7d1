/*
 * Wraps a single read-only note string, null until filled.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class OwnNoteBean {

    private String note;

    public String getNote() {
        return note;
    }
}
