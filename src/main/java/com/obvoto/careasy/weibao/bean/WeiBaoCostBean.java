/*
 * Serializable row of one cost item, holding name, work time, unit price, count, cost, rebate and
 * a rebate note. All are strings, so cost is never computed from price and count here and any
 * arithmetic needs parsing first.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoCostBean implements Serializable {
    private String cost;
    private String name;
    private String workTime;
    private String price;
    private String count;
    /**
     * The rebate and its note are independent; either can be set without the other.
     */
    private String rebate;
    private String rebateNote;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getRebateNote() {
        return rebateNote;
    }

    public void setRebateNote(String rebateNote) {
        this.rebateNote = rebateNote;
    }

}
