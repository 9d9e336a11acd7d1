/*
 * Carries a found applicant: department id and name, user id, real name, phone, job number and
 * duty. Each field has a getter and a setter and is null until set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

/**
 * These values line up with the department and applicant fields of ApplyTransmitDataEvent, which
 * has a setter for each. A reader can copy them across one by one.
 */
public class SearchApplyerFinishEvent {

    private String deptId;
    private String deptName;
    private String userId;
    private String realName;
    private String phone;
    private String jobNo;
    private String duty;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
