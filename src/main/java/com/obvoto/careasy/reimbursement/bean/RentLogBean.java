/*
 * Holds one log entry: a note, a real name, a remark, a creation time as text, and a nested
 * TypeBean naming the entry's type.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class RentLogBean implements Serializable {
    private String note;
    private String realName;
    private String remark;
    /**
     * Time kept as unparsed text; nothing here checks its format.
     */
    private String dateCreated;
    private TypeBean type;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    /**
     * Serializable because serializing the entry writes this object too; null until setType is
     * called, so getType().getName() needs a check.
     */
    public static class TypeBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
