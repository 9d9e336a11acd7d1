/*
 * Serializable holder of one int position, which reads zero until setPosition is called.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoBidFinishEvent implements Serializable {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
