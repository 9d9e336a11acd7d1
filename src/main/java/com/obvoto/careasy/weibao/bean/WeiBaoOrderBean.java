/*
 * Serializable summary of one order as a list row, holding its serial number, status, type,
 * history flag, creation time, applicant and two nested objects. Status, type and the history flag
 * are strings, so any test on them compares text. The applicant name and phone here are separate
 * copies of data and are not tied to any other bean.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoOrderBean implements Serializable {
    /**
     * Two identifiers are kept: applySn and applyId, read through different getters, so a caller
     * must pick the right one.
     */
    private String applySn;
    private String status;
    private String type;
    private String isHistory;
    /**
     * Both nested objects are null until set; a reader of getApplyOrderDTO().getRepairOrganName()
     * must null-check the first call.
     */
    private ApplyCarDTOBean applyCarDTO;
    private String dateCreated;
    private String applyRealName;
    private String applyUserPhone;
    private ApplyOrderDTOBean applyOrderDTO;
    private String applyId;
    /**
     * The area id is a string with no range or lookup check here.
     */
    private String areaId;

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public ApplyCarDTOBean getApplyCarDTO() {
        return applyCarDTO;
    }

    public void setApplyCarDTO(ApplyCarDTOBean applyCarDTO) {
        this.applyCarDTO = applyCarDTO;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getApplyRealName() {
        return applyRealName;
    }

    public void setApplyRealName(String applyRealName) {
        this.applyRealName = applyRealName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public void setApplyUserPhone(String applyUserPhone) {
        this.applyUserPhone = applyUserPhone;
    }

    public ApplyOrderDTOBean getApplyOrderDTO() {
        return applyOrderDTO;
    }

    public void setApplyOrderDTO(ApplyOrderDTOBean applyOrderDTO) {
        this.applyOrderDTO = applyOrderDTO;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Static and Serializable, so it can be deserialized alone and serialized along with the outer
     * bean.
     */
    public static class ApplyOrderDTOBean implements Serializable {
        private String applyOrderId;
        private String repairOrganName;

        public String getApplyOrderId() {
            return applyOrderId;
        }

        public void setApplyOrderId(String applyOrderId) {
            this.applyOrderId = applyOrderId;
        }

        public String getRepairOrganName() {
            return repairOrganName;
        }

        public void setRepairOrganName(String repairOrganName) {
            this.repairOrganName = repairOrganName;
        }

    }

}
