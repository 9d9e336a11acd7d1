/*
 * Holds one evaluation tag as an id and its text, both plain strings with getters and setters.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * An evaluation tag.
 */
public class OnlineRecordTagBean implements Serializable {

    private String recordId;
    private String recordTag;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordTag() {
        return recordTag;
    }

    public void setRecordTag(String recordTag) {
        this.recordTag = recordTag;
    }
}
