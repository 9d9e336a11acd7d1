/*
 * Serializable holder of one bid count, kept as a string, so a reader parses it itself.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoBidCountEvent implements Serializable {
    private String bidCount;

    public String getBidCount() {
        return bidCount;
    }

    public void setBidCount(String bidCount) {
        this.bidCount = bidCount;
    }

}
