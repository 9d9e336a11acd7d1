/*
 * Serializable entry for one history record, holding content, note, creation time and the adding
 * user's real name.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoHistoryBean implements Serializable {
    private String content;
    private String note;
    /**
     * The creation time stays as text, so sorting or comparing it needs parsing by the caller.
     */
    private String dateCreated;
    private String addRealName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getAddRealName() {
        return addRealName;
    }

    public void setAddRealName(String addRealName) {
        this.addRealName = addRealName;
    }

}
