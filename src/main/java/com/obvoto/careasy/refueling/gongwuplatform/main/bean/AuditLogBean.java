/*
 * Serializable record of one audit log entry: creation time, operator name, comment, content, pay
 * type, card number and a note, all as plain Strings with no conversion. Its time, operator and
 * content fields carry the same names as in DetailsLogBean.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * AuditLogBean
 */
public class AuditLogBean implements Serializable {

    /**
     * The time is kept as text, so its format is whatever was set; nothing parses it here.
     */
    private String dateCreated;
    private String addRealName;
    private String comment;
    private String content;
    /**
     * The pay type and card number are recorded on the entry itself, separate from the
     * application's own fields.
     */
    private String payType;
    private String cardNo;
    private String note;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
