/*
 * Holds four code lists of NameDesBean entries: oil types, oil reasons, statuses and log content
 * values. Each getter returns the stored list itself, or null if it was never set. CheckListModel
 * carries one instance of this class next to its page of results.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * BackEnum
 */
public class BackEnum implements Serializable {

    /**
     * Each list is held by reference; changing a returned list changes what later getter calls
     * return.
     */
    private List<NameDesBean> oilTypeList;
    private List<NameDesBean> oilReasonList;
    private List<NameDesBean> statusList;
    private List<NameDesBean> oilLogContentList;

    public List<NameDesBean> getOilTypeList() {
        return oilTypeList;
    }

    public void setOilTypeList(List<NameDesBean> oilTypeList) {
        this.oilTypeList = oilTypeList;
    }

    public List<NameDesBean> getOilReasonList() {
        return oilReasonList;
    }

    public void setOilReasonList(List<NameDesBean> oilReasonList) {
        this.oilReasonList = oilReasonList;
    }

    public List<NameDesBean> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<NameDesBean> statusList) {
        this.statusList = statusList;
    }

    public List<NameDesBean> getOilLogContentList() {
        return oilLogContentList;
    }

    public void setOilLogContentList(List<NameDesBean> oilLogContentList) {
        this.oilLogContentList = oilLogContentList;
    }
}
