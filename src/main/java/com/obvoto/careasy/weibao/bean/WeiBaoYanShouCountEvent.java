/*
 * Serializable holder of one acceptance count, kept as a string and never parsed here.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoYanShouCountEvent implements Serializable {
    private String acceptCount;

    public String getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(String acceptCount) {
        this.acceptCount = acceptCount;
    }

}
