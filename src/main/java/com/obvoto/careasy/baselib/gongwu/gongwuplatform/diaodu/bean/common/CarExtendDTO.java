package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.common;

import java.io.Serializable;

/** Extended data of a car (frame number) in the car lists of dispatch and reimbursement. */
public class CarExtendDTO implements Serializable {
    private String carframeNo;

    public String getCarframeNo() {
        return carframeNo;
    }

    public void setCarframeNo(String carframeNo) {
        this.carframeNo = carframeNo;
    }
}
