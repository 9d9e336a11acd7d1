package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * A reason offered when a green-travel car use is cancelled; choosed marks the picked one.
 */
public class GreenTravelCarCancleReasonBean implements Serializable {

    private String reason;
    private boolean choosed;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
