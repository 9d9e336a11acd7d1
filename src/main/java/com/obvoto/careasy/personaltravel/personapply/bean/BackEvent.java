package com.obvoto.careasy.personaltravel.personapply.bean;

import java.io.Serializable;

/**
 * Whether back on a tab clears its form instead of leaving.
 */
public class BackEvent implements Serializable {

    private boolean canBack;
    private int position;

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
