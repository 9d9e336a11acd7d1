package com.obvoto.careasy.vehiclestatistics.bean;

import java.util.List;

/** Usage rates of a range: the rate of the whole range and one per period. */
public class UsageRateModel {
    private String totalRate;
    private List<UsageRateBean> list;

    public String getTotalRate() { return totalRate; }
    public void setTotalRate(String totalRate) { this.totalRate = totalRate; }
    public List<UsageRateBean> getList() { return list; }
    public void setList(List<UsageRateBean> list) { this.list = list; }
}
