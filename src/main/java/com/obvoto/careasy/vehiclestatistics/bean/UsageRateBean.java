package com.obvoto.careasy.vehiclestatistics.bean;

/** Usage rate of one day or month of a range. */
public class UsageRateBean {
    private String date;
    private String rate;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
}
