/*
 * Serializable data holder for one apply order: plain string fields, the car as an
 * ApplyCarDTOBean, and a list of ApplyOrderListBean entries, each naming a repair organ with its
 * score and win values. The accessors store and return values as given, with no parsing, copying
 * or checks, so a field that was never set reads as null. Nested objects are serialized along with
 * the order, so both nested types implement Serializable as well.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also requires the runtime list in applyOrderList to be serializable, as
 * ArrayList is.
 */
public class WeiBaoApplyOrderBean implements Serializable {
    private String applySn;
    /**
     * signStatus, checkStatus and status are free strings; this class does not check their values.
     */
    private String signStatus;
    private String type;
    /**
     * The car of the order; null until set.
     */
    private ApplyCarDTOBean applyCarDTO;
    /**
     * Kept as received; nothing here parses it into a date.
     */
    private String dateCreated;
    private String applyRealName;
    private String applyUserPhone;
    /**
     * Held by reference: a caller that changes the list passed in or returned changes this order.
     */
    private List<ApplyOrderListBean> applyOrderList;
    private String applyId;
    private String taskId;
    private String areaId;
    private String checkStatus;
    private String isHistory;
    private String classify;
    private String status;

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public List<ApplyOrderListBean> getApplyOrderList() {
        return applyOrderList;
    }

    public void setApplyOrderList(List<ApplyOrderListBean> applyOrderList) {
        this.applyOrderList = applyOrderList;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A static nested class, so it can be created and serialized without an outer order.
     */
    public static class ApplyOrderListBean implements Serializable {
        private String areaId;
        private String repairOrganName;
        private String repairOrganId;
        /**
         * The score is kept as text and must be parsed before numeric use; for example,
         * Float.parseFloat("4") gives 4.0.
         */
        private String score;
        /**
         * Stored as a string, not a boolean; its values are not checked here.
         */
        private String win;
        private String applyOrderId;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getRepairOrganName() {
            return repairOrganName;
        }

        public void setRepairOrganName(String repairOrganName) {
            this.repairOrganName = repairOrganName;
        }

        public String getRepairOrganId() {
            return repairOrganId;
        }

        public void setRepairOrganId(String repairOrganId) {
            this.repairOrganId = repairOrganId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getWin() {
            return win;
        }

        public void setWin(String win) {
            this.win = win;
        }

        public String getApplyOrderId() {
            return applyOrderId;
        }

        public void setApplyOrderId(String applyOrderId) {
            this.applyOrderId = applyOrderId;
        }

    }

}
