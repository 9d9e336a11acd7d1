/*
 * One entry of an order's processing log. DetailsLogAdapter shows content as status text with the
 * comment after it, and the creation date and operator name on the second line.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * DetailsLogBean
 */
public class DetailsLogBean implements Serializable {

    private String dateCreated;
    private String content;
    private String addRealName;
    /**
     * The comment is optional; DetailsLogAdapter appends it only when it is non-empty.
     */
    private String comment;

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddRealName() {
        return addRealName;
    }

    public void setAddRealName(String addRealName) {
        this.addRealName = addRealName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
