/*
 * Holds one scheduled line as text fields, plus five lists of station and loop entries and a
 * selection flag that is not part of the line data. Every accessor only reads or replaces a field.
 * The object does no checking and keeps whatever list references it is handed.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance requires every non-transient field value, including each
 * element inside the lists, to be serializable as well.
 */
public class ScheduledBusLineBean implements Serializable{
    /**
     * This is the only field with a non-null default: it starts false and changes only through
     * setSelected. The accessor pair is isSelected/setSelected rather than getIsSelected.
     */
    private boolean isSelected = false;
    private String classLineId;

    private String dateCreated;

    private String lastUpdated;

    private String organId;

    private String classLineName;

    private String sortNo;

    /**
     * The cycle rule and loop time stay as raw text, so this class does not check any format for
     * them.
     */
    private String cycleRule;

    private String endStation;

    private String startStation;

    private String loopTime;

    private String lineName;

    /**
     * A String rather than a boolean, read through getIsFollow, so callers must compare its text
     * and allow for null.
     */
    private String isFollow;

    /**
     * Each of the five lists stays null until set. Setters store the given reference and getters
     * return it unchanged, so edits made through a returned list show up in this bean.
     */
    private List<ClassLineStationListBean> classLineStationList;

    private List<BusLoopListBean> loopList;

    private List<AfterLoopListBean> afterLoopList;

    private List<StationNameListBean> stationNameList;

    private List<AfterStationNameListBean> afterStationNameList;

    public String getClassLineId() {
        return classLineId;
    }

    public void setClassLineId(String classLineId) {
        this.classLineId = classLineId;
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

    public String getClassLineName() {
        return classLineName;
    }

    public void setClassLineName(String classLineName) {
        this.classLineName = classLineName;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getCycleRule() {
        return cycleRule;
    }

    public void setCycleRule(String cycleRule) {
        this.cycleRule = cycleRule;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(String loopTime) {
        this.loopTime = loopTime;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public List<ClassLineStationListBean> getClassLineStationList() {
        return classLineStationList;
    }

    public void setClassLineStationList(List<ClassLineStationListBean> classLineStationList) {
        this.classLineStationList = classLineStationList;
    }

    public List<BusLoopListBean> getLoopList() {
        return loopList;
    }

    public void setLoopList(List<BusLoopListBean> loopList) {
        this.loopList = loopList;
    }

    public List<AfterLoopListBean> getAfterLoopList() {
        return afterLoopList;
    }

    public void setAfterLoopList(List<AfterLoopListBean> afterLoopList) {
        this.afterLoopList = afterLoopList;
    }

    public List<StationNameListBean> getStationNameList() {
        return stationNameList;
    }

    public void setStationNameList(List<StationNameListBean> stationNameList) {
        this.stationNameList = stationNameList;
    }

    public List<AfterStationNameListBean> getAfterStationNameList() {
        return afterStationNameList;
    }

    public void setAfterStationNameList(List<AfterStationNameListBean> afterStationNameList) {
        this.afterStationNameList = afterStationNameList;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
