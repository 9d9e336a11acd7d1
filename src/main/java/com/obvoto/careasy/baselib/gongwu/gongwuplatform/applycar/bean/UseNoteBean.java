/*
 * A saved note and its id; both can only be read and stay null unless a parser fills them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class UseNoteBean {

    private String ownNoteId;
    private String note;

    public String getOwnNoteId() {
        return ownNoteId;
    }

    public String getNote() {
        return note;
    }
}
