/*
 * Serializable pair of a name and a cost string; the cost is never parsed or totalled in this
 * class.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoWrapBean implements Serializable {
    private String name;
    private String cost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

}
