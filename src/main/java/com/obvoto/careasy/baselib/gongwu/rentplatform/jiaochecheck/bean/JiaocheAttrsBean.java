package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import java.io.Serializable;

/** One extra-fee item of a car return (reviewFeeConfList): rule name, label, default fee and the entered contents. */
public class JiaocheAttrsBean implements Serializable {
    private String name;
    private String desc;
    private String isShow;
    private String fee;
    private String contents;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getFee() {
        return fee;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
