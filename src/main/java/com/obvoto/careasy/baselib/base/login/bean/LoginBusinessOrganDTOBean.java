/*
 * Holds one organisation record of the logged-in user as eleven String fields, each with a plain
 * getter and setter. Nothing is validated, converted or defaulted, so a value that was never set
 * reads back as null. Callers that treat a field as a flag or a type must therefore compare its
 * text.
 */
package com.obvoto.careasy.baselib.base.login.bean;

/**
 * One organisation of the logged-in user, as stored in the loginBusinessOrganDTOList preference.
 */
public class LoginBusinessOrganDTOBean {
    private String organId;
    private String organName;
    private String deptName;
    private String roleType;
    private String userRealName;
    private String deploySign;
    /**
     * Kept as text, not as a boolean, so a check against it is a string comparison. An unset value
     * is null, not false.
     */
    private String isDriver;
    private String serviceUrl;
    private String authId;
    private String platformType;
    /**
     * Text like isDriver, so callers compare strings and must handle null when the value was never
     * set.
     */
    private String defaultOrganSwitch;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getIsDriver() {
        return isDriver;
    }

    public void setIsDriver(String isDriver) {
        this.isDriver = isDriver;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getDefaultOrganSwitch() {
        return defaultOrganSwitch;
    }

    public void setDefaultOrganSwitch(String defaultOrganSwitch) {
        this.defaultOrganSwitch = defaultOrganSwitch;
    }
}
