/*
 * Holds one application as read for the check lists: the applicant and their department, where the
 * trip starts, ends and passes through, its passengers and cars, and its flow and check states.
 * Every field has a getter and none has a setter, so nothing in the class sets a value, and any
 * field left unfilled reads as null.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * One application in the check lists (applicant, department, places, cars, check state).
 */
public class ApplyBaseBean implements Serializable {

    /**
     * applyId and applySn are kept separately, and neither is derived from the other.
     */
    private String applyId;
    private String applySn;
    private String type;
    private String applyType;
    private String orderEntry;
    private String startTime;
    private String applyUserRealName;
    private String applyUserDuty;
    private String applyUserPhone;
    private String deptId;
    private String deptName;
    private String selectCarType;
    /**
     * The status and model fields stay plain strings; any comparison or parsing is left to the
     * caller.
     */
    private String flowStatus;
    private String outerFlowStatus;
    private String checkStatus;
    private String checkModel;
    /**
     * upPlaceDTO and downPlaceDTO each hold a single place, kept apart from the applyAddressList
     * list.
     */
    private ApplyAddressBean upPlaceDTO;
    private ApplyAddressBean downPlaceDTO;
    /**
     * Serializing this bean also writes these lists, which only succeeds if ApplyAddressBean,
     * ApplyUserBean and ApplyCarinfoBean are Serializable too.
     */
    private List<ApplyAddressBean> applyAddressList;
    private List<ApplyUserBean> applyUserList;
    private List<ApplyCarinfoBean> applyCarinfoList;

    public String getApplyId() {
        return applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public String getType() {
        return type;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getApplyUserRealName() {
        return applyUserRealName;
    }

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getSelectCarType() {
        return selectCarType;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public String getOuterFlowStatus() {
        return outerFlowStatus;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckModel() {
        return checkModel;
    }

    public ApplyAddressBean getUpPlaceDTO() {
        return upPlaceDTO;
    }

    public ApplyAddressBean getDownPlaceDTO() {
        return downPlaceDTO;
    }

    public List<ApplyAddressBean> getApplyAddressList() {
        return applyAddressList;
    }

    public List<ApplyUserBean> getApplyUserList() {
        return applyUserList;
    }

    public List<ApplyCarinfoBean> getApplyCarinfoList() {
        return applyCarinfoList;
    }
}
