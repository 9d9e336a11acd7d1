/*
 * Carries the chosen service organ and the usage-period settings from one step of car application
 * to another, as getter and setter pairs with no logic. Most values, including the
 * isOpenServiceTime flag, are Strings. Only isServiceCenter is a real boolean; it chooses between
 * showing one service center and a filter across several vehicle offices.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ApplyCarSelectCompanyFinishEvent {

    private String openServiceDay;//开启用车周期数
    private String serviceDayType;//单位
    private String day;//周期数
    /**
     * Accessed as isServiceCenter()/setServiceCenter() by bean convention. It defaults to false,
     * which means several offices, until it is set.
     */
    private boolean isServiceCenter;//true服务中心fasle 多个车管所 区分显示车管所筛选还是服务中心
    private String serviceOrganId; //服务中心id
    private String serviceOrganName;//中心名称
    private String isOpenServiceTime;//是否开启限用周期
    private String startServiceTime;//开始周期
    private String endServiceTime;//结束周期

    public String getOpenServiceDay() {
        return openServiceDay;
    }

    public void setOpenServiceDay(String openServiceDay) {
        this.openServiceDay = openServiceDay;
    }

    public String getServiceDayType() {
        return serviceDayType;
    }

    public void setServiceDayType(String serviceDayType) {
        this.serviceDayType = serviceDayType;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIsOpenServiceTime() {
        return isOpenServiceTime;
    }

    public void setIsOpenServiceTime(String isOpenServiceTime) {
        this.isOpenServiceTime = isOpenServiceTime;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    public String getEndServiceTime() {
        return endServiceTime;
    }

    public void setEndServiceTime(String endServiceTime) {
        this.endServiceTime = endServiceTime;
    }

    public boolean isServiceCenter() {
        return isServiceCenter;
    }

    public void setServiceCenter(boolean serviceCenter) {
        isServiceCenter = serviceCenter;
    }

    public String getServiceOrganId() {
        return serviceOrganId;
    }

    public void setServiceOrganId(String serviceOrganId) {
        this.serviceOrganId = serviceOrganId;
    }

    public String getServiceOrganName() {
        return serviceOrganName;
    }

    public void setServiceOrganName(String serviceOrganName) {
        this.serviceOrganName = serviceOrganName;
    }
}
