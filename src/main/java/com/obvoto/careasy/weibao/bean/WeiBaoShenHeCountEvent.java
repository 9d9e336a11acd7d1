/*
 * Serializable holder of one check count, kept as a string and never parsed here.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoShenHeCountEvent implements Serializable {
    private String checkCount;

    public String getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

}
