/*
 * Holds one form attribute config: a description that AttrFlags and TaskAttrHelper use as the
 * lookup key, plus string flags for required and shown.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class GongwuDriverTaskAddAttrsBean implements Serializable {

    private String cnfDesc;
    private String isRequire;
    private String isShow;

    public String getCnfDesc() {
        return cnfDesc;
    }

    public String getIsRequire() {
        return isRequire;
    }

    public String getIsShow() {
        return isShow;
    }
}
