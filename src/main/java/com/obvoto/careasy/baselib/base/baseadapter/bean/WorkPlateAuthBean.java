/*
 * Holds the workbench-page menu permission flags as seventeen String fields behind plain getters
 * and setters. Two fields start as "NO" and the rest start as null, and any setter can replace a
 * value, null included. equals and hashCode read every field through its getter, so equal beans
 * hash alike. toString builds a readable dump straight from the fields. Adding a field means
 * updating equals and hashCode together.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * Description : 工作台页面菜单权限
 */
public class WorkPlateAuthBean {
    /**
     * Like every flag here, the value is kept as raw text and never parsed, so the reading code
     * decides what counts as enabled.
     */
    private String mIsDriver;
    private String mIsCheck;
    private String mIsDiaodu;
    private String mIsMajorStr;
    private String mIsShowAttendance;
    private String mIsShowTrainingColumn;
    private String mIsOilCheck;
    private String mMaintenanceCarManager;
    private String mMaintenanceAuditor;
    private String mMaintenanceApprover;
    private String mOneKeyRepairAndMaintainSwitch;

    /**
     * Unlike most fields this starts as "NO", so a freshly built bean already holds a non-null
     * value here even if no setter is called.
     */
    private String mIsHaveCarCompile = "NO";//是否有编辑车辆权限

    /**
     * Also defaults to "NO". A new bean is therefore unequal to one whose two defaulted fields
     * were explicitly set to null, because equals lets null match only null.
     */
    private String mSeeDiaoBo = "NO";//是否查看调拨车辆权限
    /**
     * Version text takes part in equals and hashCode like the flags, so beans that differ only in
     * version are unequal.
     */
    private String mVersion;

    private String mAppTrainingModuleName;
    private String mEnableAppMeetingFeature;//会议模块

    private String mIsReimbursementCheck;

    public String getIsDriver() {
        return mIsDriver;
    }

    public void setIsDriver(String isDriver) {
        mIsDriver = isDriver;
    }

    public String getIsCheck() {
        return mIsCheck;
    }

    public void setIsCheck(String isCheck) {
        mIsCheck = isCheck;
    }

    public String getIsDiaodu() {
        return mIsDiaodu;
    }

    public void setIsDiaodu(String isDiaodu) {
        mIsDiaodu = isDiaodu;
    }

    public String getIsMajorStr() {
        return mIsMajorStr;
    }

    public void setIsMajorStr(String isMajorStr) {
        mIsMajorStr = isMajorStr;
    }

    public String getIsShowAttendance() {
        return mIsShowAttendance;
    }

    public void setIsShowAttendance(String isShowAttendance) {
        mIsShowAttendance = isShowAttendance;
    }

    public String getIsShowTrainingColumn() {
        return mIsShowTrainingColumn;
    }

    public void setIsShowTrainingColumn(String isShowTrainingColumn) {
        mIsShowTrainingColumn = isShowTrainingColumn;
    }

    public String getIsOilCheck() {
        return mIsOilCheck;
    }

    public void setIsOilCheck(String isOilCheck) {
        mIsOilCheck = isOilCheck;
    }

    public String getMaintenanceCarManager() {
        return mMaintenanceCarManager;
    }

    public void setMaintenanceCarManager(String maintenanceCarManager) {
        mMaintenanceCarManager = maintenanceCarManager;
    }

    public String getMaintenanceAuditor() {
        return mMaintenanceAuditor;
    }

    public void setMaintenanceAuditor(String maintenanceAuditor) {
        mMaintenanceAuditor = maintenanceAuditor;
    }

    public String getMaintenanceApprover() {
        return mMaintenanceApprover;
    }

    public void setMaintenanceApprover(String maintenanceApprover) {
        mMaintenanceApprover = maintenanceApprover;
    }

    public String getOneKeyRepairAndMaintainSwitch() {
        return mOneKeyRepairAndMaintainSwitch;
    }

    public void setOneKeyRepairAndMaintainSwitch(String oneKeyRepairAndMaintainSwitch) {
        mOneKeyRepairAndMaintainSwitch = oneKeyRepairAndMaintainSwitch;
    }

    public String getIsHaveCarCompile() {
        return mIsHaveCarCompile;
    }

    /**
     * Passing null replaces the "NO" default, after which getIsHaveCarCompile returns null instead
     * of "NO".
     */
    public void setIsHaveCarCompile(String isHaveCarCompile) {
        mIsHaveCarCompile = isHaveCarCompile;
    }

    public String getSeeDiaoBo() {
        return mSeeDiaoBo;
    }
    public void setSeeDiaoBo(String seeDiaoBo) {
        mSeeDiaoBo = seeDiaoBo;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getAppTrainingModuleName() {
        return mAppTrainingModuleName;
    }

    public void setAppTrainingModuleName(String appTrainingModuleName) {
        mAppTrainingModuleName = appTrainingModuleName;
    }

    public String getEnableAppMeetingFeature() {
        return mEnableAppMeetingFeature;
    }

    public void setEnableAppMeetingFeature(String enableAppMeetingFeature) {
        mEnableAppMeetingFeature = enableAppMeetingFeature;
    }

    public String getIsReimbursementCheck() {
        return mIsReimbursementCheck;
    }

    public void setIsReimbursementCheck(String isReimbursementCheck) {
        mIsReimbursementCheck = isReimbursementCheck;
    }

    /**
     * Compares the fields as case-sensitive text, so "NO" and "no" differ. A null argument fails
     * the instanceof test and returns false, and a subclass instance can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorkPlateAuthBean)) return false;

        WorkPlateAuthBean that = (WorkPlateAuthBean) o;

        // A non-null value is compared with String.equals, while a null value matches only a null
        // on the other side.
        if (getIsDriver() != null ? !getIsDriver().equals(that.getIsDriver()) : that.getIsDriver() != null)
            return false;
        if (getIsCheck() != null ? !getIsCheck().equals(that.getIsCheck()) : that.getIsCheck() != null)
            return false;
        if (getIsDiaodu() != null ? !getIsDiaodu().equals(that.getIsDiaodu()) : that.getIsDiaodu() != null)
            return false;
        if (getIsMajorStr() != null ? !getIsMajorStr().equals(that.getIsMajorStr()) : that.getIsMajorStr() != null)
            return false;
        if (getIsShowAttendance() != null ? !getIsShowAttendance().equals(that.getIsShowAttendance()) : that.getIsShowAttendance() != null)
            return false;
        if (getIsShowTrainingColumn() != null ? !getIsShowTrainingColumn().equals(that.getIsShowTrainingColumn()) : that.getIsShowTrainingColumn() != null)
            return false;
        if (getIsOilCheck() != null ? !getIsOilCheck().equals(that.getIsOilCheck()) : that.getIsOilCheck() != null)
            return false;
        if (getMaintenanceCarManager() != null ? !getMaintenanceCarManager().equals(that.getMaintenanceCarManager()) : that.getMaintenanceCarManager() != null)
            return false;
        if (getMaintenanceAuditor() != null ? !getMaintenanceAuditor().equals(that.getMaintenanceAuditor()) : that.getMaintenanceAuditor() != null)
            return false;
        if (getMaintenanceApprover() != null ? !getMaintenanceApprover().equals(that.getMaintenanceApprover()) : that.getMaintenanceApprover() != null)
            return false;
        if (getOneKeyRepairAndMaintainSwitch() != null ? !getOneKeyRepairAndMaintainSwitch().equals(that.getOneKeyRepairAndMaintainSwitch()) : that.getOneKeyRepairAndMaintainSwitch() != null)
            return false;
        if (getIsHaveCarCompile() != null ? !getIsHaveCarCompile().equals(that.getIsHaveCarCompile()) : that.getIsHaveCarCompile() != null)
            return false;
        if (getSeeDiaoBo() != null ? !getSeeDiaoBo().equals(that.getSeeDiaoBo()) : that.getSeeDiaoBo() != null)
            return false;
        if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null)
            return false;
        // Field order here differs from hashCode's. Both methods cover the same seventeen fields,
        // and equality does not depend on the order the fields are checked in.
        if (getIsReimbursementCheck() != null ? !getIsReimbursementCheck().equals(that.getIsReimbursementCheck()) : that.getIsReimbursementCheck() != null)
            return false;
        if (getAppTrainingModuleName() != null ? !getAppTrainingModuleName().equals(that.getAppTrainingModuleName()) : that.getAppTrainingModuleName() != null)
            return false;
        // The final comparison is returned directly, and reaching it means the sixteen earlier
        // fields all matched.
        return getEnableAppMeetingFeature() != null ? getEnableAppMeetingFeature().equals(that.getEnableAppMeetingFeature()) : that.getEnableAppMeetingFeature() == null;
    }

    /**
     * Multiplies the running value by 31 before adding each field's hash, with null adding 0 and
     * int overflow wrapping. In a fresh bean only the two "NO" defaults are non-null. The result
     * is then "NO".hashCode() times 31^5 (for mIsHaveCarCompile) plus "NO".hashCode() times 31^4
     * (for mSeeDiaoBo), since five and four fields are folded after them.
     */
    @Override
    public int hashCode() {
        int result = getIsDriver() != null ? getIsDriver().hashCode() : 0;
        result = 31 * result + (getIsCheck() != null ? getIsCheck().hashCode() : 0);
        result = 31 * result + (getIsDiaodu() != null ? getIsDiaodu().hashCode() : 0);
        result = 31 * result + (getIsMajorStr() != null ? getIsMajorStr().hashCode() : 0);
        result = 31 * result + (getIsShowAttendance() != null ? getIsShowAttendance().hashCode() : 0);
        result = 31 * result + (getIsShowTrainingColumn() != null ? getIsShowTrainingColumn().hashCode() : 0);
        result = 31 * result + (getIsOilCheck() != null ? getIsOilCheck().hashCode() : 0);
        result = 31 * result + (getMaintenanceCarManager() != null ? getMaintenanceCarManager().hashCode() : 0);
        result = 31 * result + (getMaintenanceAuditor() != null ? getMaintenanceAuditor().hashCode() : 0);
        result = 31 * result + (getMaintenanceApprover() != null ? getMaintenanceApprover().hashCode() : 0);
        result = 31 * result + (getOneKeyRepairAndMaintainSwitch() != null ? getOneKeyRepairAndMaintainSwitch().hashCode() : 0);
        result = 31 * result + (getIsHaveCarCompile() != null ? getIsHaveCarCompile().hashCode() : 0);
        result = 31 * result + (getSeeDiaoBo() != null ? getSeeDiaoBo().hashCode() : 0);
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        result = 31 * result + (getAppTrainingModuleName() != null ? getAppTrainingModuleName().hashCode() : 0);
        result = 31 * result + (getEnableAppMeetingFeature() != null ? getEnableAppMeetingFeature().hashCode() : 0);
        // Reimbursement is folded last here, even though equals checks it before the training
        // name. Hashes only need to agree for equal beans, so its position does not matter.
        result = 31 * result + (getIsReimbursementCheck() != null ? getIsReimbursementCheck().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through getters and wraps each value in single quotes.
     * A null field therefore prints as 'null', which looks the same as the literal text "null". A
     * new bean prints mIsDriver='null' and mIsHaveCarCompile='NO'.
     */
    @Override
    public String toString() {
        return "WorkPlateAuthBean{" +
                "mIsDriver='" + mIsDriver + '\'' +
                ", mIsCheck='" + mIsCheck + '\'' +
                ", mIsDiaodu='" + mIsDiaodu + '\'' +
                ", mIsMajorStr='" + mIsMajorStr + '\'' +
                ", mIsShowAttendance='" + mIsShowAttendance + '\'' +
                ", mIsShowTrainingColumn='" + mIsShowTrainingColumn + '\'' +
                ", mIsOilCheck='" + mIsOilCheck + '\'' +
                ", mMaintenanceCarManager='" + mMaintenanceCarManager + '\'' +
                ", mMaintenanceAuditor='" + mMaintenanceAuditor + '\'' +
                ", mMaintenanceApprover='" + mMaintenanceApprover + '\'' +
                ", mOneKeyRepairAndMaintainSwitch='" + mOneKeyRepairAndMaintainSwitch + '\'' +
                ", mIsHaveCarCompile='" + mIsHaveCarCompile + '\'' +
                ", mSeeDiaoBo='" + mSeeDiaoBo + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mAppTrainingModuleName='" + mAppTrainingModuleName + '\'' +
                ", mIsReimbursementCheck='" + mIsReimbursementCheck + '\'' +
                '}';
    }
}
