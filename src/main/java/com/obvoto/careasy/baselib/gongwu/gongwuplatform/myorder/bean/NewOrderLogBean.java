/*
 * Holds one log entry for an application or order: its type and log type, remark and note, who
 * made it and their duty, and when.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * One step of an application or order log (who did what, when).
 */
public class NewOrderLogBean implements Serializable {

    private String type;
    private String logType;
    private String remark;
    private String note;
    private String realname;
    private String duty;
    private String dateCreated;
    /**
     * num is the only field with a setter, so it can be filled in after the entry is read while
     * the other fields stay as loaded.
     */
    private String num;

    public String getType() {
        return type;
    }

    public String getLogType() {
        return logType;
    }

    public String getRemark() {
        return remark;
    }

    public String getNote() {
        return note;
    }

    public String getRealname() {
        return realname;
    }

    public String getDuty() {
        return duty;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
