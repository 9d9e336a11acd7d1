/*
 * Bundles the state of an apply form into one Serializable object with a getter and setter per
 * field. That state covers the selected department, the applicant, the passenger list, the time
 * range and durations, two boolean flags, a project number and contact details. Strings are stored
 * as given with no checks, so null, empty or malformed dates all pass through unchanged. Java
 * serialization of an instance succeeds only if every element in the stored list is itself
 * serializable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyTransmitDataEvent implements Serializable {

    /**
     * Department id and name are set separately. A caller that changes one must also change the
     * other to keep them matching.
     */
    private String deptDdSelect;
    private String deptnameSelect;
    private String jobNo;
    private String duty;
    /**
     * Applicant id, real name and phone form one set. SearchApplyerFinishEvent holds the same
     * values and can fill these setters through its getters.
     */
    private String applyUserIdSelect;
    private String applyUserRealNameSelect;
    private String applyUserPhoneSelect;
    /**
     * The list reference is stored as passed, so later changes to that list by the caller show up
     * here.
     */
    private List<UseCarPersonBean> useCarPersonListData;
    /**
     * The count stays a string. No code here ties it to the size of the passenger list.
     */
    private String useNum;
    /**
     * The display strings for start and end are kept apart from the selected date fields below.
     * Nothing here keeps them in step.
     */
    private String showStarttime;
    private String showEndTime;
    private String useCarDateSelect;
    private String useCarEndDateSelect;
    private String useCarTime;
    private String useCarTimeDW;
    /**
     * Defaults to 0 when never set, the same as an explicit 0, so the two cases cannot be told
     * apart.
     */
    private int selectTime;
    /**
     * Both boolean flags default to false. Their getters use the is prefix, as boolean properties
     * do.
     */
    private boolean WF;
    private String qianPiStr;
    private String projectNo;
    private boolean PB;
    private String associatepeople;
    private String associatephone;
    private String associateaddress;
    /**
     * Defaults to 0, which reads the same as the first index.
     */
    private int position;
    /**
     * Day and hour are strings, so any parsing or range check is up to the reader.
     */
    private String day;
    private String hour;

    public String getDeptDdSelect() {
        return deptDdSelect;
    }

    public void setDeptDdSelect(String deptDdSelect) {
        this.deptDdSelect = deptDdSelect;
    }

    public String getDeptnameSelect() {
        return deptnameSelect;
    }

    public void setDeptnameSelect(String deptnameSelect) {
        this.deptnameSelect = deptnameSelect;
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

    public String getApplyUserIdSelect() {
        return applyUserIdSelect;
    }

    public void setApplyUserIdSelect(String applyUserIdSelect) {
        this.applyUserIdSelect = applyUserIdSelect;
    }

    public String getApplyUserRealNameSelect() {
        return applyUserRealNameSelect;
    }

    public void setApplyUserRealNameSelect(String applyUserRealNameSelect) {
        this.applyUserRealNameSelect = applyUserRealNameSelect;
    }

    public String getApplyUserPhoneSelect() {
        return applyUserPhoneSelect;
    }

    public void setApplyUserPhoneSelect(String applyUserPhoneSelect) {
        this.applyUserPhoneSelect = applyUserPhoneSelect;
    }

    /**
     * Returns the same list object that was set, not a copy.
     */
    public List<UseCarPersonBean> getUseCarPersonListData() {
        return useCarPersonListData;
    }

    public void setUseCarPersonListData(List<UseCarPersonBean> useCarPersonListData) {
        this.useCarPersonListData = useCarPersonListData;
    }

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public String getShowStarttime() {
        return showStarttime;
    }

    public void setShowStarttime(String showStarttime) {
        this.showStarttime = showStarttime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getUseCarDateSelect() {
        return useCarDateSelect;
    }

    public void setUseCarDateSelect(String useCarDateSelect) {
        this.useCarDateSelect = useCarDateSelect;
    }

    public String getUseCarEndDateSelect() {
        return useCarEndDateSelect;
    }

    public void setUseCarEndDateSelect(String useCarEndDateSelect) {
        this.useCarEndDateSelect = useCarEndDateSelect;
    }

    public String getUseCarTime() {
        return useCarTime;
    }

    public void setUseCarTime(String useCarTime) {
        this.useCarTime = useCarTime;
    }

    public String getUseCarTimeDW() {
        return useCarTimeDW;
    }

    public void setUseCarTimeDW(String useCarTimeDW) {
        this.useCarTimeDW = useCarTimeDW;
    }

    public int getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public boolean isWF() {
        return WF;
    }

    public void setWF(boolean WF) {
        this.WF = WF;
    }

    public String getQianPiStr() {
        return qianPiStr;
    }

    public void setQianPiStr(String qianPiStr) {
        this.qianPiStr = qianPiStr;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public boolean isPB() {
        return PB;
    }

    public void setPB(boolean PB) {
        this.PB = PB;
    }

    public String getAssociatepeople() {
        return associatepeople;
    }

    public void setAssociatepeople(String associatepeople) {
        this.associatepeople = associatepeople;
    }

    public String getAssociatephone() {
        return associatephone;
    }

    public void setAssociatephone(String associatephone) {
        this.associatephone = associatephone;
    }

    public String getAssociateaddress() {
        return associateaddress;
    }

    public void setAssociateaddress(String associateaddress) {
        this.associateaddress = associateaddress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
