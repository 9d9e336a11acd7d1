/*
 * Holds one leasing company record filled from the JSON list the server returns. All values,
 * including timestamps, are kept as strings and nothing is parsed or checked here. The field names
 * must match the response keys for the values to be filled in.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean;

public class RentCompanyBean {

    private String userServiceOrganId;  //	用车人与租赁公司关联ID
    private String dateCreated; //创建时间
    private String lastUpdated;  //修改时间
    private String organId;  //用车人所在机构ID
    /**
     * The selection screen copies this id into SelectRentCompanyFinishEvent when the company is
     * tapped.
     */
    private String serviceOrganId; //租赁公司ID
    private String type;  //租赁公司类型
    /**
     * The adapter shows this name and its first character, and the selection screen copies it into
     * the event. A null name shows a blank initial.
     */
    private String serviceOrganName;  //租赁公司名称
    private String psign;
    private String areaId;  //地区Id
    private String logicDelete;

    public String getUserServiceOrganId() {
        return userServiceOrganId;
    }

    public void setUserServiceOrganId(String userServiceOrganId) {
        this.userServiceOrganId = userServiceOrganId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public void setServiceOrganId(String serviceOrganId) {
        this.serviceOrganId = serviceOrganId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServiceOrganName() {
        return serviceOrganName;
    }

    public void setServiceOrganName(String serviceOrganName) {
        this.serviceOrganName = serviceOrganName;
    }

    public String getPsign() {
        return psign;
    }

    public void setPsign(String psign) {
        this.psign = psign;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getLogicDelete() {
        return logicDelete;
    }

    public void setLogicDelete(String logicDelete) {
        this.logicDelete = logicDelete;
    }
}
