package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class BranchListBean implements Serializable {

    private String branchName;
    private String branchId;

    public String getBranchName() {
        return branchName;
    }

    public String getBranchId() {
        return branchId;
    }
}
